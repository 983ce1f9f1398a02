/*
 * Lazily created singleton that simulates a store purchase. buy clears the bought flag, waits 100
 * ms on a new thread, then starts DebugPurchaseActivity on the UI thread with the sku as an extra.
 * That activity posts a succeeded or failed notification, and the observers registered in the
 * constructor turn it into the _isBought flag. isBought reflects only the latest result.
 */
package com.telbelor;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class DebugPurchase
{
	private static final String TAG = "DebugPurchase";

	public static String DEBUG_NOTIFICATION_PURCHASE_COMPLETE = "Purchase product is completed";
	public static String DEBUG_NOTIFICATION_PURCHASE_SUCCEEDED = "Purchase product is succeeded";
	public static String DEBUG_NOTIFICATION_PURCHASE_FAILED = "Purchase product is failed";
	public static String BUY_PRODUCT = "Buy product";

	private static DebugPurchase _instance = null;
	private Boolean _isBought = false;

	private DebugPurchase()
	{
		// The string arguments name the handler methods below, so they must change together.
		NotificationCenter.sharedInstance().addObserver( this, "onPurchaseProductSucceeded", NotificationCenter.NotificationID.NotificationDebugPurchaseSucceeded, null );
		NotificationCenter.sharedInstance().addObserver( this, "onPurchaseProductFailed", NotificationCenter.NotificationID.NotificationDebugPurchaseFailed, null );
	}

	public static DebugPurchase getInstance()
	{
		if (null == _instance)
		{
			// The constructor, and so the observer registration, runs only on this first call.
			_instance = new DebugPurchase();
		}

		return _instance;
	}

	public void buy( final Activity activity, final String sku )
	{
		Log.d(TAG, "buy sku = " + sku );
		// Cleared first so an earlier success cannot be read as the result of this purchase.
		_isBought = false;

		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					sleep( 100 );
					activity.runOnUiThread( new Runnable()
					{
						@Override
						public void run()
						{
							Log.d( TAG, "buy::runOnUiThread sku = " + sku );
							Intent intent = new Intent( activity, DebugPurchaseActivity.class );
							intent.putExtra( BUY_PRODUCT, sku );
							activity.startActivity( intent );
						}
					} );
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}

	public Boolean isBought()
	{
		return _isBought;
	}

	public void onPurchaseProductFailed( NotificationCenter.Notification notification )
	{
		Log.d( TAG, "onPurchaseProductFailed" );
		_isBought = false;
	}

	public void onPurchaseProductSucceeded( NotificationCenter.Notification notification )
	{
		Log.d( TAG, "onPurchaseProductSucceeded" );
		_isBought = true;
	}

	public void restore( String sku )
	{

	}

}
