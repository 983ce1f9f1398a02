/*
 * Broadcast receiver that starts NotDownloaderService again for any intent it receives, without
 * reading the intent's action; a failure to start the service is logged under "NE", not thrown.
 */
package com.telbelor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The downloader's alarm receiver: starts NotDownloaderService again.
 */
public class NotAlarmReceiver extends BroadcastReceiver {
	private static final String TAG = "NotAlarmReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive");
		try {
			context.startService(new Intent(context, NotDownloaderService.class));
		} catch (Exception e) {
			Log.e("NE", TAG + " - onReceive:" + (e.getMessage() == null ? "onReceive failed!" : e.getMessage()));
		}
	}
}
