package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Stand-in for the expansion-file downloader library's DownloaderService. It asks its subclass for
 * the licence key, salt and alarm receiver, then checks the licence; the licence server is not
 * reached here and always refuses, so nothing is downloaded and the service stops itself.
 */
public abstract class DownloaderService extends Service {
	private static final String TAG = "DownloaderService";

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand alarm receiver = " + getAlarmReceiverClassName());
		if (!isLicensed(getPublicKey(), getSALT())) {
			Log.d(TAG, "licence refused: nothing to download");
			stopSelf(startId);
		}
		return START_NOT_STICKY;
	}

	/** Stands for the licence server, which always refuses. */
	private boolean isLicensed(String publicKey, byte[] salt) {
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The library returns a binder for its download clients; this gives none.
		return null;
	}
}
