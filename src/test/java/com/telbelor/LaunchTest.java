package com.telbelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherAsksForStorage() {
		ShadowLog.stream = System.out;
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shadowOf(activity).getLastRequestedPermission());
		NeActivity game = Robolectric.buildActivity(NeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PurchaseController.getInstance().IsInitializeBilling());
	}
}
