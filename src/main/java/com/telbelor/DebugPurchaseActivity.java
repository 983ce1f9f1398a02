/*
 * Test-only purchase screen. It reads the sku from the intent and, on each resume, asks Yes or No
 * in a dialog. Either answer records the choice and posts NotificationDebugPurchaseComplete. This
 * activity observes that notification and finishes. onStop then posts Succeeded or Failed for
 * DebugPurchase, based on the recorded choice. The observer is registered in onCreate and removed
 * in onDestroy.
 */
package com.telbelor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

public class DebugPurchaseActivity extends FragmentActivity
{
	private static final String TAG = "DebugPurchaseActivity";

	/**
	 * Last created instance, used as the dialog context and for runOnUiThread.
	 */
	private static DebugPurchaseActivity _activity = null;
	private String sProductId = "";
	private Boolean bPurchaseSucceeded = false;

	public void onBackPressed()
	{
		Log.d( TAG, "onBackPressed" );

		super.onBackPressed();
	}

	protected void onCreate( Bundle savedInstanceState )
	{
		Log.d( TAG, "onCreate" );
		super.onCreate( savedInstanceState );
		_activity = this;
		NotificationCenter.sharedInstance().addObserver( this, "onPurchaseProductCompleted", NotificationCenter.NotificationID.NotificationDebugPurchaseComplete, null );

		try
		{
			// A missing extra gives null, which the dialog then shows as the product name.
			sProductId = getIntent().getStringExtra( DebugPurchase.BUY_PRODUCT );
			Log.d(TAG, "onCreate sProductId = " + sProductId );
		}
		catch (Exception e)
		{
			Log.e( TAG, " - onCreate:" + ( e.getMessage() == null ? "onCreate failed!" : e.getMessage() ) );
		}
	}

	protected void onDestroy()
	{
		Log.d( TAG, "onDestroy" );
		try
		{
			Log.d( TAG, "On destroy - Destroy Activity" );
			NotificationCenter.sharedInstance().removeObserver( this );

			super.onDestroy();
		}
		catch (Exception e)
		{
			Log.e( TAG, " - onDestroy:" + ( e.getMessage() == null ? "onDestroy failed!" : e.getMessage() ) );
		}
	}

	protected void onPause()
	{
		Log.d( TAG, "onPause" );
		try
		{
			super.onPause();
		}
		catch (Exception e)
		{
			Log.e( TAG, " - onPause:" + ( e.getMessage() == null ? "onPause failed!" : e.getMessage() ) );
		}
	}

	public void onPurchaseProductCompleted( NotificationCenter.Notification notification )
	{
		Log.d( TAG, "onPurchaseProductCompleted" );
		Log.d( TAG, "onPurchaseProductCompleted sku = " + (String)notification.getInfo() );

		// Finishing is posted to the UI thread because the notification may be delivered on the
		// poster's thread.
		_activity.runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				finish();
			}
		} );
	}

	/**
	 * The dialog is rebuilt on every resume, so returning to this screen without answering asks
	 * again.
	 */
	protected void onResume()
	{
		Log.d( TAG, "onResume" );
		try
		{
			super.onResume();
			Log.d(TAG, "onResume sProductId = " + sProductId );

			AlertDialog.Builder OutOfResourcemidlet = new AlertDialog.Builder( _activity );
			OutOfResourcemidlet.setMessage( "Do you buy \"" + sProductId + "\"?" );
			OutOfResourcemidlet.setTitle( "Debug purchase" );
			OutOfResourcemidlet.setPositiveButton( "Yes", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick( DialogInterface dialog, int whichButton )
				{
					dialog.dismiss();
					// Records the choice, which onStop reports to DebugPurchase.
					bPurchaseSucceeded = true;
					NotificationCenter.sharedInstance().postNotification( NotificationCenter.NotificationID.NotificationDebugPurchaseComplete, sProductId );
				}
			} );

			OutOfResourcemidlet.setNegativeButton( "No", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick( DialogInterface dialog, int whichButton )
				{
					dialog.dismiss();
					// Also posted on No, so the activity closes and onStop reports Failed.
					bPurchaseSucceeded = false;
					NotificationCenter.sharedInstance().postNotification( NotificationCenter.NotificationID.NotificationDebugPurchaseComplete, sProductId );
				}
			} );

			OutOfResourcemidlet.create().show();
		}
		catch (Exception e)
		{
			Log.e( TAG, " - onResume:" + ( e.getMessage() == null ? "onResume failed!" : e.getMessage() ) );
		}
	}

	protected void onStart()
	{
		Log.d( TAG, "onStart" );
		try
		{
			super.onStart();
		}
		catch (Exception e)
		{
			Log.e( TAG, " - onStart:" + ( e.getMessage() == null ? "onStart failed!" : e.getMessage() ) );
		}
	}

	/**
	 * onStop also runs if the user leaves without answering. bPurchaseSucceeded is still false
	 * then, so Failed is posted.
	 */
	protected void onStop()
	{
		Log.d( TAG, "onStop" );
		try
		{
			if ( bPurchaseSucceeded )
			{
				NotificationCenter.sharedInstance().postNotification( NotificationCenter.NotificationID.NotificationDebugPurchaseSucceeded, sProductId );
			}
			else
			{
				NotificationCenter.sharedInstance().postNotification( NotificationCenter.NotificationID.NotificationDebugPurchaseFailed, sProductId );
			}

			super.onStop();
		}
		catch (Exception e)
		{
			Log.e( TAG, " - onStop:" + ( e.getMessage() == null ? "onStop failed!" : e.getMessage() ) );
		}
	}

	/**
	 * Only logs focus changes and takes no action.
	 */
	public void onWindowFocusChanged( boolean hasFocus )
	{
		Log.d( TAG, "onWindowFocusChanged hasFocus = " + hasFocus );

		if ( hasFocus )
		{
			Log.d( TAG, "onWindowFocusChanged" );
		}
	}

}
