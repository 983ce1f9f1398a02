/*
 * Supplies the expansion-file downloader service with its salt, public key and alarm receiver
 * class name, each override returning a static constant or the receiver's class name.
 */
package com.telbelor;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class NotDownloaderService extends DownloaderService {
	public static final String BASE64_PUBLIC_KEY;
	public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0
    };
	
	static {
        BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }

    @Override
    public String getAlarmReceiverClassName() {
        return NotAlarmReceiver.class.getName();
    }
}
