/*
 * Shows a full-screen splash dialog and a loading indicator, then starts NeActivity once external
 * storage access is settled. Start events go through the shared NotificationCenter: each onStart
 * posts a cold start the first time and a warm start afterwards, and the handlers registered in
 * onCreate react to them. On API 23 and up, onStart checks read and write storage permission and
 * requests both if either is missing. A grant re-posts the cold start. A denial shows a dialog
 * whose callback, execute, opens the app's settings page. When the user comes back from settings,
 * the warm-start handler launches NeActivity. The flags bPermissionGranted, bFirstStarted and
 * bStoppedWithoutPermission carry this state between lifecycle calls.
 */
package com.telbelor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Window;

import com.zalsaren.mystrackmemoriesofshad.R;

import java.util.Arrays;
import java.util.List;

public class StartActivity extends Activity implements AlertDialogBuilder.IClickHandler {
	private static final String TAG = "StartActivity";

	static {
		// Loaded in a static initializer so the native library is present before any instance code
		// of this class runs.
		System.loadLibrary("bfgCrypto");
	}
	/**
	 * Set in onCreate and used as the Context for the permission checks, the permission request
	 * and the Progressor.
	 */
	public static StartActivity sStartActivity;

	/**
	 * Request code passed to requestPermissions; onRequestPermissionsResult acts only on this
	 * value.
	 */
	private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 198;
	/**
	 * Only ever set to true, either in onStart when both permissions are held or on a granted
	 * request result.
	 */
	private boolean bPermissionGranted = false;
	/**
	 * Stays 0 until the first onStart records the device API level.
	 */
	private int sdkInt = 0;
	/**
	 * Set by the first cold-start handling, even without permission, so every later onStart posts
	 * a warm start.
	 */
	private boolean bFirstStarted = false;
	/**
	 * Written in each onStop as the inverse of bPermissionGranted at that moment.
	 */
	private boolean bStoppedWithoutPermission = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sStartActivity = this;
		
		// The dialog is held in a static field so the static splashHide can dismiss it; onStop
		// calls that.
		m_Splash = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		m_Splash.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_Splash.setContentView(R.layout.main_layout);
		
		// onCreate already runs on the UI thread, so runOnUiThread shows the splash right away
		// rather than queueing it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_Splash.show();
			}
		});
	
		
		Log.d(TAG, "onCreate");
		// A failure here is only logged and leaves progressor as it was, which is why onStop
		// checks it for null.
		try {
			progressor = new Progressor(sStartActivity, TAG, Progressor.PROGRESS_DIALOG);
			progressor.showLoading();
		} catch (Exception e) {
			Log.e("NE", TAG + " - onCreate:" + (e.getMessage() == null ? "onCreate failed!" : e.getMessage()));
		}
		
		// The method-name strings match the public handler methods below, so renaming a handler
		// means changing its string here too.
		NotificationCenter.sharedInstance().addObserver(this, "_handleColdStart", NotificationCenter.NotificationID.NotificationColdStart, null);
		NotificationCenter.sharedInstance().addObserver(this, "_handleWarmStart", NotificationCenter.NotificationID.NotificationWarmStart, null);
		NotificationCenter.sharedInstance().addObserver(this, "_handleBrandingComplete", NotificationCenter.NotificationID.NotificationBrandingComplete, null);
		NotificationCenter.sharedInstance().addObserver(this, "_handleMainMenu", NotificationCenter.NotificationID.NotificationMainMenu, null);
		NotificationCenter.sharedInstance().addObserver(this, "handlePushNotificationPayload", NotificationCenter.NotificationID.NotificationPushNotificationPayload, null);
	}

    /**
     * Runs only once storage permission is granted or the device is below API 23, where
     * install-time grants apply; the runnable runs inline on the calling thread.
     */
    public void _handleColdStart(NotificationCenter.Notification notification){
    	Log.i(TAG, "_handleColdStart" );
        try {
        	if (bPermissionGranted || sdkInt < Build.VERSION_CODES.M) {
	        	Runnable runnable = new Runnable() {
					@Override
					public void run() {
						startActivity(new Intent(StartActivity.this, NeActivity.class));
					}
				};
				runnable.run();
        	}
        	
        	// Example: on API 23 with permission still pending, no activity starts, but this flag
        	// flips so the next onStart posts NotificationWarmStart.
        	bFirstStarted = true;
		} catch (Exception e) {
			Log.e("NE", TAG + " - _handleColdStart:" + (e.getMessage() == null ? "_handleColdStart failed!" : e.getMessage()));
		}
    }

    /**
     * Handles the return from the settings page. onStop ran without permission
     * (bStoppedWithoutPermission true), the user granted it in settings, and onStart then saw both
     * permissions held and posted a warm start. With all of that true, NeActivity starts here.
     */
    public void _handleWarmStart(NotificationCenter.Notification notification){
    	
        Log.i(TAG, "_handleWarmStart bFirstStarted = " + bFirstStarted + "; bPermissionGranted = " + bPermissionGranted + "; sdkInt = " + sdkInt + "; bStoppedWithoutPermission = " + bStoppedWithoutPermission);
        try {
			// All three flags must hold: onStop must have seen the permission as missing
			// (bStoppedWithoutPermission), a cold start must have run, and the permission must
			// since have been granted.
			if (bStoppedWithoutPermission == true && bFirstStarted == true && bPermissionGranted == true) {
				startActivity(new Intent(this, NeActivity.class));
			}
		} catch (Exception e) {
			Log.e("NE", TAG + " - _handleWarmStart:" + (e.getMessage() == null ? "_handleWarmStart failed!" : e.getMessage()));
		}
    }
    
	@Override
	protected void onNewIntent(Intent intent)
	{
		Log.d(TAG, "onNewIntent");
		try {
			super.onNewIntent(intent);
			// Only when an NeActivity instance exists is it brought forward with REORDER_TO_FRONT;
			// this avoids stacking a second copy.
			if (NeActivity.getInstance() != null) {
				Intent newIntent = new Intent(this, NeActivity.class);
				newIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivityIfNeeded(newIntent, 0);
			}
		} catch (Exception e) {
			Log.e("NE", TAG + " - onNewIntent: " + (e.getMessage() == null ? "onNewIntent failed!" : e.getMessage()));
		}
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		try {
			super.onPause();
		} catch (Exception e) {
			Log.e("NE", TAG + " - onPause:" + (e.getMessage() == null ? "onPause failed!" : e.getMessage()));
		}
	}
	
	private volatile boolean _bDestroyed = false;
	
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		
		try {
			Log.d(TAG, "On destroy - Remove observers");
			NotificationCenter.sharedInstance().removeObserver(this);
		} catch (Exception e) {
			Log.e("NE", TAG + " - onDestroy:" + (e.getMessage() == null ? "onDestroy failed!" : e.getMessage()));
		}

		try {
			Log.d(TAG, "onDestroy - Destroy Activity");
			
			_bDestroyed = true;
			super.onDestroy();
		} catch (Exception e) {
			Log.e("NE", TAG + " - onDestroy:" + (e.getMessage() == null ? "onDestroy failed!" : e.getMessage()));
		}
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		try {
			super.onResume();
		} catch (Exception e) {
			Log.e("NE", TAG + " - onResume:" + (e.getMessage() == null ? "onResume failed!" : e.getMessage()));
		}
	}

	@Override
	public boolean isChangingConfigurations() {
		// Before HONEYCOMB this falls back to a non-zero getChangingConfigurations mask.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			return super.isChangingConfigurations();
		else
			return getChangingConfigurations() != 0;
	}

	@Override
	protected void onStart() {
		Log.d(TAG, "onStart");
		try {
			super.onStart();
			
			String packageName = this.getPackageName();
			// Recorded before the start notification is posted, so the handlers compare against
			// the real API level.
			sdkInt = android.os.Build.VERSION.SDK_INT;
			
			Log.d(TAG, "packageName = " + packageName + "; sdkInt = " + sdkInt);
			if (sdkInt >= Build.VERSION_CODES.M) {
				// Both READ and WRITE must be granted; if either is missing, both are requested
				// together.
				if (ContextCompat.checkSelfPermission(sStartActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && 
					ContextCompat.checkSelfPermission(sStartActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					Log.d(TAG, "= PackageManager.PERMISSION_GRANTED");
					
					bPermissionGranted = true;
				} else {
					Log.d(TAG, "!= PackageManager.PERMISSION_GRANTED");
					ActivityCompat.requestPermissions(	sStartActivity, 
														new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 
														MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
				}
			}
			// First onStart gives NotificationColdStart; every later one gives
			// NotificationWarmStart, because bFirstStarted is then true.
			NotificationCenter.sharedInstance().postNotification(bFirstStarted ? NotificationCenter.NotificationID.NotificationWarmStart : NotificationCenter.NotificationID.NotificationColdStart, null);
		} catch (Exception e) {
			Log.e("NE", TAG + " - onStart:" + (e.getMessage() == null ? "onStart failed!" : e.getMessage()));
		}
	}

	@Override
	protected void onStop() {

		Log.d(TAG, "onStop");
		try {
			// Records whether the screen was left while permission was missing, which the
			// warm-start test needs.
			bStoppedWithoutPermission = !bPermissionGranted;

				if (progressor != null)
					progressor.hideLoading();
			splashHide();

			super.onStop();
		} catch (Exception e) {
			Log.e("NE", TAG + " - onStop:" + (e.getMessage() == null ? "onStop failed!" : e.getMessage()));
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.i(TAG, "onRequestPermissionsResult: requestCode = " + requestCode);
		
		switch(requestCode) {
	        case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
        	
        	Log.i(TAG, "onRequestPermissionsResult: grantResults.length = " + grantResults.length);
			// An empty result array, as for a cancelled request, does nothing. Otherwise only
			// grantResults[0], for READ_EXTERNAL_STORAGE since it was requested first, decides the
			// outcome.
			if (grantResults.length > 0) {
				Log.i(TAG, "onRequestPermissionsResult: grantResults[0] = " + grantResults[0]);
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					bPermissionGranted = true;
					// Re-posts the cold start so _handleColdStart now passes its permission check
					// and launches NeActivity.
					NotificationCenter.sharedInstance().postNotification(NotificationCenter.NotificationID.NotificationColdStart, null);
				} else {
					Log.d(TAG, "onRequestPermissionsResult: call AlertDialogBuilder.showFailedDialog");
					// Passes this as the click handler, so the dialog's button reaches execute
					// with its reason code.
					AlertDialogBuilder.showFailedDialog(this, getString(R.string.str_storage_permission), getString(R.string.str_storage_permission_denied), getString(R.string.common_settings), this);
					shouldShowRequestPermissionRationale(permissions[0]);
				}
			} 
        }}
	}
	
	@Override
	public void execute(int reason) {
		Log.d(TAG, "execute: reason = " + reason);
		
		// Reason 0 opens this app's system settings page
		if (reason == 0) {
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			// Builds a "package:" URI with this app's package name, which the details-settings
			// action needs to open the right page.
			Uri uri = Uri.fromParts("package", getPackageName(), null);
			intent.setData(uri);
			startActivity(intent);
		}		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	
	// ----------------------------------------------------------------------
	
    public void _handleBrandingComplete(final NotificationCenter.Notification notification) {
    	Log.d(TAG, "_handleBrandingComplete");
    }	
	
    // ---------------- Push Notifications ----------------------------
    
    public void handlePushNotificationPayload(final NotificationCenter.Notification notification) {
    	Bundle intentExtras = (Bundle) notification.getInfo();
    }

    public void _handleMainMenu(final NotificationCenter.Notification notification){
    	Log.d(TAG, "_handleMainMenu");
    	// The main-menu action is delegated entirely to Callback.
    	Callback.goToMainMenu();
    }
    
	public static void splashHide() {
		// Static so it can be called without an instance; it dismisses the dialog built in
		// onCreate.
		m_Splash.dismiss();
	}
	
	
	private static List<String> _consumable_skus = Arrays.asList(
			);
	
	private static List<String> _nonconsumable_skus = Arrays.asList(
			"ceunlock"
			);
	
	
	
	/**
	 * Static and shared with static code; onStop hides its loading view when it is not null.
	 */
	private static Progressor progressor = null;
	private static Dialog m_Splash = null;
}
