/*
 * Turns an activity into a loading screen by replacing its whole content with the progress_loading
 * layout in the constructor. show and hide then only toggle the bar's visibility. The bar is held
 * in a static field, so a newer instance redirects the calls of older ones.
 */
package com.telbelor;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.zalsaren.mystrackmemoriesofshad.R;

public class CustomProgressInActivity implements IProgress
{
	private static final String TAG = "CustomProgressInActivity";
	
	private String sName = "";
	private Activity sActivity = null;
	private static ProgressBar progressBar = null;
	
	public CustomProgressInActivity( Activity activity, String name )
	{
		Log.d( TAG, "CustomProgressInActivity name = " + name );
		sActivity = activity;
		sName = name;
        // Replaces any content the activity had set, and must run on the UI thread.
        sActivity.setContentView( R.layout.progress_loading );
        
        progressBar = (ProgressBar)sActivity.findViewById( R.id.progressBar );
        
        if ( progressBar != null )
        {
        	progressBar.setVisibility( View.GONE );
        	progressBar.setVisibility( View.VISIBLE );
        	progressBar.setIndeterminate( false );
        	progressBar.setFocusable( true );
            progressBar.bringToFront();
        }
	}

	@Override
	public void hide()
	{
		Log.d( TAG, "hide sName = " + sName );
		if ( progressBar != null )
		{
			progressBar.setVisibility( View.GONE );
		}
	}

	@Override
	public void show()
	{
		Log.d( TAG, "show sName = " + sName );
		if ( progressBar != null )
		{
			progressBar.setVisibility( View.VISIBLE );
		}
	}

}
