package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's ActivityCompat, which the registry does not serve; it hands
 * on to the platform's own Activity.requestPermissions.
 */
public class ActivityCompat {
	/**
	 * Unlike the library, this has no fallback below API 23.
	 */
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}
}
