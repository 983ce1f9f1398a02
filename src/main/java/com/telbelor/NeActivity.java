/*
 * Runs the game screen. onCreate records the activity as the shared instance and notes the start
 * time, lays out the screen, and starts AppsFlyer tracking. It then builds ExternalTools and
 * PlacementController, sets up the purchase service and raises the stored launch count. Each later
 * lifecycle method passes the matching call to the PurchaseController singleton. Each lifecycle
 * method catches its own exception and logs it under the "NE" tag instead of throwing.
 */
package com.telbelor;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.zalsaren.mystrackmemoriesofshad.R;

import java.util.Date;

/**
 * The game activity: creates the bridge classes for the native game engine and drives the
 * purchase service through its lifecycle.
 */
public class NeActivity extends Activity implements IPlacementActivity {
	private static final String TAG = "NeActivity";
	/** The product's own AppsFlyer dev key is not in the sources. */
	public static final String APPSFLYER_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

	/**
	 * Set in onCreate and never cleared in this class; Callback and the other static entry points
	 * reach the activity through getInstance.
	 */
	private static NeActivity sInstance = null;
	/**
	 * Read through getStartTime; the tests show it drives the game_time event parameter, e.g. a
	 * start 26 h 5 m 3.5 s ago reads "26h:5m:3s".
	 */
	Date startTime = null;
	ExternalTools externalTools = null;
	PlacementController placementController = null;

	public static NeActivity getInstance() {
		return sInstance;
	}

	public Date getStartTime() {
		return startTime;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		// Must come before the count update below, because Callback.preferences reaches the
		// context through getInstance.
		sInstance = this;
		startTime = new Date();
		// One try covers every step, so a failure skips the rest: if setupService throws, for
		// example, the launch count is not raised.
		try {
			setContentView(R.layout.main_layout);
			new AppScreenManager(this).run();
			AppsFlyerLib.getInstance().init(APPSFLYER_DEV_KEY, null, getApplicationContext());
			AppsFlyerLib.getInstance().startTracking(getApplication());
			externalTools = new ExternalTools(this);
			placementController = new PlacementController(this, TAG);
			PurchaseController.getInstance().setupService(this);
			// Read-modify-write of the launch count: 0 on a first launch becomes 1, and a second
			// launch makes it 2.
			Callback.preferences().edit().putInt(Callback.COUNT_SESSION, Callback.GetCountSession() + 1).apply();
		} catch (Exception e) {
			Log.e("NE", TAG + " - onCreate:" + (e.getMessage() == null ? "onCreate failed!" : e.getMessage()));
		}
	}

	@Override
	protected void onStart() {
		Log.d(TAG, "onStart");
		try {
			super.onStart();
			// On the way up the base class runs first; onPause, onStop and onDestroy tell the
			// service before the base class, so the service starts after the activity and winds
			// down before it.
			PurchaseController.getInstance().startUsingService();
		} catch (Exception e) {
			Log.e("NE", TAG + " - onStart:" + (e.getMessage() == null ? "onStart failed!" : e.getMessage()));
		}
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		try {
			super.onResume();
			PurchaseController.getInstance().resumeUsingService();
		} catch (Exception e) {
			Log.e("NE", TAG + " - onResume:" + (e.getMessage() == null ? "onResume failed!" : e.getMessage()));
		}
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		try {
			PurchaseController.getInstance().pauseUsingService();
			super.onPause();
		} catch (Exception e) {
			Log.e("NE", TAG + " - onPause:" + (e.getMessage() == null ? "onPause failed!" : e.getMessage()));
		}
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "onStop");
		try {
			PurchaseController.getInstance().stopUsingService();
			super.onStop();
		} catch (Exception e) {
			Log.e("NE", TAG + " - onStop:" + (e.getMessage() == null ? "onStop failed!" : e.getMessage()));
		}
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		try {
			PurchaseController.getInstance().destroyUsingService();
			// destroyUsingService runs before cleanupService; the tests expect a destroyed game to
			// stop reacting to billing notifications.
			PurchaseController.getInstance().cleanupService();
			super.onDestroy();
		} catch (Exception e) {
			Log.e("NE", TAG + " - onDestroy:" + (e.getMessage() == null ? "onDestroy failed!" : e.getMessage()));
		}
	}

	/** The package's versionCode, read by ExternalTools.GetBuildVersion. */
	public int getBuildVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {
			Log.e("NE", TAG + " - getBuildVersion:" + (e.getMessage() == null ? "getBuildVersion failed!" : e.getMessage()));
			// 0 marks a failed lookup, and callers cannot tell it apart from a real versionCode of
			// 0.
			return 0;
		}
	}

	@Override
	public void onPlacementContentLoaded() {
		Log.d(TAG, "onPlacementContentLoaded");
	}

	@Override
	public void onPlacementContentClosed() {
		Log.d(TAG, "onPlacementContentClosed");
		// Only the close is passed on; the tests show an event logged while the content was open
		// going out only after this call.
		externalTools.onPlacementContentClosed();
	}
}
