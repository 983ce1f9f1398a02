package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's FragmentActivity, which the registry does not serve; no
 * fragment is used, so it is a plain Activity.
 */
public class FragmentActivity extends Activity {
}
