/*
 * Wraps one activity's window to read the screen size, orientation and size class, and to hide the
 * status and navigation bars. The constructor captures the decor view and pixel size once, and
 * later calls reuse them. run picks the full-screen treatment: phones, and tablets from KitKat on,
 * go through hideNavigation. Tablets below KitKat use the bUiFlagLayoutHideNavigation flag, set by
 * setUiFlagLayoutHideNavigation, to choose whether content is laid out under the navigation bar.
 */
package com.telbelor;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class AppScreenManager
{
	private static final String TAG = "AppScreenManager";
	
	private Activity appActivity = null;
	private View mDecorView = null;
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Defaults to true, so tablets below KitKat lay content out under the navigation bar unless a
	 * caller turns this off.
	 */
	private Boolean bUiFlagLayoutHideNavigation = true;
	
	/**
	 * With a null activity, nothing is read: the size stays 0x0 and mDecorView stays null.
	 */
	public AppScreenManager( Activity activity )
	{
		appActivity = activity;
		if ( appActivity != null )
		{
			mDecorView = appActivity.getWindow().getDecorView();
			final Display display = appActivity.getWindowManager().getDefaultDisplay();
			// getRealSize exists from API 17 and includes the system bars. Older devices use
			// DisplayMetrics, which can leave out the navigation bar.
			if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 )
			{
				try
				{
					Point displaySize = new Point();
				    display.getRealSize(displaySize);
				  	Log.d( TAG, "displaySize.x = " + displaySize.x + "; displaySize.y = " + displaySize.y );
				    screenWidth = displaySize.x;
				    screenHeight = displaySize.y;
				}
				catch (NoSuchMethodError e)
				{
					Log.e("error", "display.getRealSize can't work");
					Point displaySize = new Point();
					display.getSize(displaySize);
					screenWidth = displaySize.x;
					screenHeight = displaySize.y;
				}

			}
			else
			{
				DisplayMetrics metrics = new DisplayMetrics();
			    display.getMetrics(metrics);
			    screenWidth = metrics.widthPixels;
			    screenHeight = metrics.heightPixels;
			    Log.d( TAG, "onCreate metrics.widthPixels = " + metrics.widthPixels + "; metrics.heightPixels = " + metrics.heightPixels );
			}
		    Log.d( TAG, "screenWidth = " + screenWidth + "; screenHeight = " + screenHeight );
		    
		}
	}

	/**
	 * Returns the height captured at construction. It is not refreshed after rotation, so width
	 * and height stay in their original order.
	 */
	public int GetHeight()
	{
		return screenHeight;
	}
	
	public int GetWidth()
	{
		return screenWidth;
	}
	
	/**
	 * Any exception, such as a null activity, is logged and reported as "undefined".
	 */
	public String getOrientation()
	{
		try
		{
		    final int orientation = appActivity.getResources().getConfiguration().orientation;
		    switch (orientation)
		    {
		        case Configuration.ORIENTATION_LANDSCAPE:
		            return "landscape";
		        case Configuration.ORIENTATION_PORTRAIT:
		            return "portrait";
		        case Configuration.ORIENTATION_SQUARE:
		            return "square";
		        case Configuration.ORIENTATION_UNDEFINED:
		        default:
		            return "undefined";
		    }
		}
		catch (Exception e)
		{
			Log.e( TAG, "getOrientation:" + (e.getMessage() == null?"getOrientation failed!":e.getMessage()) );
		}
		return "undefined";
	}
	
	public String getParadigm()
	{
		try
		{
			// The mask keeps only the size-class bits of screenLayout, so other layout bits such
			// as long or round do not affect the match.
			switch(appActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
			{
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
					return "large";
				case Configuration.SCREENLAYOUT_SIZE_NORMAL:			
					return "normal";
				case Configuration.SCREENLAYOUT_SIZE_SMALL:
					return "small";
				case Configuration.SCREENLAYOUT_SIZE_XLARGE:
					return "xlarge";
				case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
	
				default:
					return "undefined";
			}
		}
		catch (Exception e)
		{
			Log.e( TAG, "getParadigm:" + (e.getMessage() == null?"getParadigm failed!":e.getMessage()) );
		}
		return "undefined";
	}
	
	public void hideNavigation()
	{
        Log.d(TAG, "hideNavigation");
        
		try
		{
			int sdkInt = android.os.Build.VERSION.SDK_INT;
			
			Log.d( TAG, "sdkInt = " + sdkInt );
			
			// From KitKat, IMMERSIVE_STICKY is added so that bars a swipe brings back hide again
			// on their own. Older versions get the same flags without it.
			if ( sdkInt >= android.os.Build.VERSION_CODES.KITKAT )
			{
				mDecorView.setSystemUiVisibility
				(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
		            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
		            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
		            View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
		            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
		            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				);
			}
			else
			{
				mDecorView.setSystemUiVisibility
				(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
		            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
					View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
		            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				);
			}
			
			// getActionBar exists from Honeycomb, and a theme without an action bar returns null,
			// so both are checked.
			if ( sdkInt >= android.os.Build.VERSION_CODES.HONEYCOMB )
			{
				ActionBar actBar = appActivity.getActionBar();
				if ( actBar != null )
				{
					actBar.hide();
				}
			}
		}
		catch (Exception e)
		{
			Log.e( TAG, "hideNavigation:" + (e.getMessage() == null?"hideNavigation failed!":e.getMessage()) );
		}
	}
	
	/**
	 * Physical size in inches is pixels divided by dots per inch on each axis, combined with
	 * Pythagoras. For example, 1080x1920 at 440 dpi gives 2.45 and 4.36 inches, a diagonal of
	 * about 5.0, so the device is not a tablet.
	 */
	public boolean isTablet()
	{
	    DisplayMetrics dm = new DisplayMetrics();
	    appActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    float y = dm.heightPixels / dm.ydpi;
	    float x = dm.widthPixels / dm.xdpi;

	    double diagonalInches = Math.sqrt( x*x + y*y );

	    Log.i( TAG, "isTablet: diagonalInches = " + diagonalInches );
	    
	    return diagonalInches >= 6.5;

	}
	
	/**
	 * Applies the full-screen treatment chosen by device size and SDK level.
	 */
	public void run()
	{
		if ( !isTablet() )
		{
			hideNavigation();
		}
		else // tablets
		{
			Log.d( TAG, "run bUiFlagLayoutHideNavigation = " + bUiFlagLayoutHideNavigation );
			int sdkInt = android.os.Build.VERSION.SDK_INT;
			Log.d( TAG, "sdkInt = " + sdkInt );
			
			if ( sdkInt >= android.os.Build.VERSION_CODES.KITKAT )
			{
				Log.d( TAG, "super full screen is set bUiFlagLayoutHideNavigation = " + bUiFlagLayoutHideNavigation );
					
				// Sets the window-level fullscreen flag before the UI-visibility flags that
				// hideNavigation applies.
				appActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				appActivity.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
				                                  WindowManager.LayoutParams.FLAG_FULLSCREEN );
				hideNavigation();					
			}
			else
			{
				// Below KitKat, HIDE_NAVIGATION is not set on this branch; the flag only chooses
				// whether layout extends under the navigation bar.
				if ( bUiFlagLayoutHideNavigation )
				{
					mDecorView.setSystemUiVisibility
					(
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_FULLSCREEN
					);
				}
				else
				{
					mDecorView.setSystemUiVisibility
					(
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_FULLSCREEN
					);
				}
			}
		}
	}
		
	/**
	 * Boxed Boolean, so a null is stored as given and unboxed only in run's branch for tablets
	 * below KitKat.
	 */
	public void setUiFlagLayoutHideNavigation( Boolean bValue )
	{
		bUiFlagLayoutHideNavigation = bValue;
	}

}
