/*
 * A progress dialog whose content is the progress_loading layout. The bar is looked up in onCreate
 * and kept in a static field, so every instance shares the bar of the last one created. show,
 * hide, setVisible and setInVisible change only the bar's visibility, and hide leaves the dialog
 * window itself on screen. onStart keeps the decor view so that onWindowFocusChanged can center
 * the bar once the window has a size.
 */
package com.telbelor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.zalsaren.mystrackmemoriesofshad.R;

public class CustomProgressDialog extends ProgressDialog implements IProgress
{
	private static final String TAG = "CustomProgressDialog";
	
	private static CustomProgressDialog _instance = null;
	private String sName = "";
	private static Window currentWindow = null;
	private static ProgressBar progressBar = null;
	private Activity sActivity = null;
	private static View mDecorView = null;
	
	public CustomProgressDialog(Context context, String name, Activity activity)
	{
		super( context );
		sActivity = activity;
		Log.d( TAG, "CustomProgressDialog name = " + name );
		sName = name;
	}

	/**
	 * Does not call super.hide, so the dialog stays on screen and still blocks input; only the
	 * spinner disappears.
	 */
	@Override
	public void hide()
	{
		Log.d( TAG, "hide " + "sName = " + sName );
		if ( progressBar != null )
		{
			progressBar.setVisibility( View.GONE );
		}
	}
	
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
    	Log.d( TAG, "onCreate " + "sName = " + sName );
        super.onCreate(savedInstanceState);
        
        _instance = this;

        setContentView( R.layout.progress_loading );
        
        progressBar = (ProgressBar) findViewById( R.id.progressBar );
        
        if ( progressBar != null )
        {
        	progressBar.setVisibility( View.GONE );
        	progressBar.setVisibility( View.VISIBLE );
        	progressBar.setIndeterminate( false );
        	progressBar.setFocusable( true );
            progressBar.bringToFront();
        }

        // The back key cannot dismiss it, so code must close it.
        setCancelable( false );
        
        Log.d( TAG, "onCreate " + "end" );
    }
    
    @Override
    public void onStart()
    {
    	Log.d( TAG, "onStart " + "sName = " + sName );
        
        // Kept static for onWindowFocusChanged, which runs after onStart once the window has real
        // dimensions.
        currentWindow = getWindow();
        mDecorView = currentWindow.getDecorView();
		 
        setProgressStyle( ProgressDialog.STYLE_SPINNER );
    }
    
    @Override
    public void onWindowFocusChanged( boolean hasFocus )
    {
    	Log.d( TAG, "onWindowFocusChanged " + "sName = " + sName + "; hasFocus = " + hasFocus );
    	if ( hasFocus )
    	{
    		Log.d( TAG, "onWindowFocusChanged "
    				      + "mDecorView.getWidth() = " + mDecorView.getWidth()
    				      + " mDecorView.getHeight() = "  + mDecorView.getHeight());
    		if ( progressBar != null )
    		{
    			// Uses integer pixel math on offsets from the bar's laid-out position. For
    			// example, a decor 1080 wide and a bar 120 wide give a translationX of 480.
    			progressBar.setTranslationX( ( mDecorView.getWidth() - progressBar.getWidth() ) / 2 );
    			progressBar.setTranslationY( ( mDecorView.getHeight() - progressBar.getHeight() ) / 2 ); 
    		}
    	}
    	
    }

	public void setInVisible()
	{
		Log.d( TAG, "setInVisible " + "sName = " + sName );
		if ( progressBar != null )
		{
			progressBar.setVisibility(View.GONE);
		}
	}

	public void setVisible()
	{
		Log.d( TAG, "setVisible " + "sName = " + sName );
		if ( progressBar != null )
		{
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shows the dialog, which creates the bar on first show, and the bar.
	 */
	@Override
	public void show()
	{
    	Log.d( TAG, "show " + "sName = " + sName );
		super.show();
		// The bar is null only if the layout has no progressBar id, because onCreate runs during
		// the first show.
		if ( progressBar != null )
		{
			progressBar.setVisibility( View.VISIBLE );
		}
	}
    
}
