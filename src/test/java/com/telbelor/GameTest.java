package com.telbelor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Robolectric keeps the app's static state between tests, so each test starts with fresh
 * singletons and an empty store.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	@Before
	public void resetProcess() throws Exception {
		// Sends app logs to stdout as well, for reading failed runs.
		ShadowLog.stream = System.out;
		// AppsFlyer logs the events it sends only with its debug log on.
		AppsFlyerLib.getInstance().setDebugLog(true);
		// Clearing these singletons lets the next getInstance or sharedInstance build a fresh one.
		// The field names must match the classes' own.
		setStatic(NotificationCenter.class, "instance", null);
		setStatic(PurchaseController.class, "instance", null);
		setStatic(DebugPurchase.class, "_instance", null);
		setStatic(NeActivity.class, "sInstance", null);
		((List<?>) getStatic(BillingClient.class, "heldPurchases")).clear();
		BillingClient.setUserPaysForTest(false);
		// A static flag that would otherwise carry over from an earlier test.
		PlacementController.isPlacementContentOpened = false;
	}

	static Object getStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** How many times the app logged exactly this message under this tag. */
	static int logCount(String tag, String message) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(message)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The names of the game's events that AppsFlyer logged as sent, sorted, once at least this
	 * many are there or ten seconds have passed: AppsFlyer sends from its own threads.
	 */
	static List<String> sentEvents(int atLeast) throws InterruptedException {
		String mark = "sendTrackingWithEvent: ";
		List<String> sent = new ArrayList<String>();
		// Polls every 100 ms for at most 100 passes, about ten seconds. The list is rebuilt from
		// all logs on each pass, so nothing is counted twice.
		for (int tries = 0; tries < 100 && sent.size() < atLeast; tries++) {
			Thread.sleep(100);
			sent.clear();
			for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
				int at = item.msg.indexOf(mark);
				// AppsFlyer's own Launch event is left out, so only the game's events count.
				if (item.tag.startsWith("AppsFlyer") && at >= 0 && !item.msg.endsWith(mark + "Launch")) {
					sent.add(item.msg.substring(at + mark.length()));
				}
			}
		}
		// Sorted so tests can compare without depending on send order.
		Collections.sort(sent);
		return sent;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The game activity as StartActivity opens it, set up and with billing connected. */
	static NeActivity startGame() {
		// setup runs the activity through create, start and resume. idle then runs work posted
		// during them, such as the billing connection.
		NeActivity activity = Robolectric.buildActivity(NeActivity.class).setup().get();
		idle();
		return activity;
	}
}
