package com.telbelor;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Java's calls into the game. The purchase flag and the launch count live in the application's
 * SharedPreferences. purchaseResult, goToMainMenu, fullHideWait and fullBack go to the native game
 * engine, which is not part of this project: here they only log what the engine would receive.
 */
public class Callback {
	private static final String TAG = "Callback";
	private static final String PREFERENCES = "Callback";
	private static final String PORT_IAP_PUR = "port_iap_pur";
	static final String COUNT_SESSION = "count_session";

	/**
	 * Reads through the current game activity, so it needs NeActivity.onCreate to have run first;
	 * until then getInstance returns null and this call throws.
	 */
	static SharedPreferences preferences() {
		return NeActivity.getInstance().getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static void purchaseResult(Boolean result) {
		Log.d(TAG, "engine: purchaseResult " + result);
	}

	public static void goToMainMenu() {
		Log.d(TAG, "engine: goToMainMenu");
	}

	public static void fullHideWait() {
		Log.d(TAG, "engine: fullHideWait");
	}

	public static void fullBack() {
		Log.d(TAG, "engine: fullBack");
	}

	/** 1 when the full game is bought. */
	public static boolean IsPortIapPur() {
		// A missing key reads as 0, and any stored value other than 1 counts as not bought.
		return preferences().getInt(PORT_IAP_PUR, 0) == 1;
	}

	public static void SetPortIapPur(int value) {
		Log.d(TAG, "SetPortIapPur " + value);
		// apply writes to disk in the background, but later reads in this process see the new
		// value at once.
		preferences().edit().putInt(PORT_IAP_PUR, value).apply();
	}

	public static String getStringById(String name) {
		// Needs externalTools, which NeActivity creates in onCreate.
		return NeActivity.getInstance().externalTools.getStringResourceByName(name);
	}

	/** How many times the game activity has been launched. */
	public static int GetCountSession() {
		return preferences().getInt(COUNT_SESSION, 0);
	}
}
