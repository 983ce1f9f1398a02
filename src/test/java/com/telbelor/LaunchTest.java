/*
 * Follows StartActivity from launch to the game. It asks for read and write storage permission and
 * shows a spinner. It starts NeActivity once both are granted: up front, through the permission
 * result, or after the user returns from the app's settings page. It also checks that a destroyed
 * launcher ignores later notifications and that a new intent brings a running game forward.
 */
package com.telbelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import com.zalsaren.mystrackmemoriesofshad.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class LaunchTest extends GameTest {
	private static final String[] STORAGE = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/**
	 * setup() runs create, start and resume; idling lets work posted during them finish.
	 */
	private ActivityController<StartActivity> launch() {
		ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
		idle();
		return controller;
	}

	private static void grantStorage() {
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
	}

	private static Intent assertGameStarted(StartActivity activity) {
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(NeActivity.class.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void grantedStorageOpensTheGame() {
		grantStorage();
		StartActivity activity = launch().get();
		// The spinner is the first dialog shown and is still up here.
		assertTrue(ShadowDialog.getShownDialogs().get(0).isShowing());

		// Robolectric starts no activity by itself: the game opens from the launcher's intent.
		NeActivity game = Robolectric.buildActivity(NeActivity.class, assertGameStarted(activity)).setup().get();
		idle();
		// The game's own setup connects billing, and its decor view must hide the navigation bar.
		assertTrue(PurchaseController.getInstance().IsInitializeBilling());
		assertNotEquals(0, game.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	@Test
	public void grantingTheRequestOpensTheGame() {
		StartActivity activity = launch().get();
		assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		shadowOf(activity).getNextStartedActivity(); // the system's permission request
		// Nothing else was started, so the game waits for the permission answer.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Granting both permissions in the result callback starts the game.
		activity.onRequestPermissionsResult(198, STORAGE, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		idle();
		assertGameStarted(activity);
	}

	@Test
	public void refusalLeadsToSettingsAndBackToTheGame() {
		ActivityController<StartActivity> controller = launch();
		StartActivity activity = controller.get();
		// Denying both shows an alert with the storage-denied text; its negative button opens this
		// app's details page in Settings.
		activity.onRequestPermissionsResult(198, STORAGE, new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.str_storage_permission_denied), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + activity.getPackageName(), settings.getData().toString());

		// Leaving for Settings and coming back with storage granted must start the game on restart
		// and resume.
		controller.pause().stop();
		grantStorage();
		controller.restart().resume();
		idle();
		assertGameStarted(activity);
	}

	@Test
	public void spinnerShowsUntilStop() {
		ActivityController<StartActivity> controller = launch();
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner instanceof CustomProgressDialog);
		assertTrue(spinner.isShowing());
		assertEquals(View.VISIBLE, spinner.findViewById(R.id.progressBar).getVisibility());

		// Stopping the launcher hides the spinner's bar and dismisses the dialog.
		controller.pause().stop();
		idle();
		assertEquals(View.GONE, spinner.findViewById(R.id.progressBar).getVisibility());
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
	}

	@Test
	public void destroyedLauncherHearsNoMore() {
		grantStorage();
		ActivityController<StartActivity> controller = launch();
		StartActivity activity = controller.get();
		assertGameStarted(activity);

		controller.pause().stop().destroy();
		// The start from launch was consumed above, so any new start would show up here; a
		// destroyed launcher must not react to a cold-start notification.
		NotificationCenter.sharedInstance().postNotification(NotificationCenter.NotificationID.NotificationColdStart, null);
		idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** Robolectric's task manager records no startActivityIfNeeded, so the launcher notes it here. */
	public static class ForwardingStartActivity extends StartActivity {
		Intent forward = null;

		@Override
		public boolean startActivityIfNeeded(Intent intent, int requestCode) {
			forward = intent;
			return true;
		}
	}

	@Test
	public void newIntentBringsTheGameForward() {
		ActivityController<ForwardingStartActivity> controller = Robolectric.buildActivity(ForwardingStartActivity.class).setup();
		// With no game instance yet, a new intent forwards nothing; once startGame has set the
		// instance, it forwards an intent for NeActivity with REORDER_TO_FRONT.
		controller.newIntent(new Intent());
		assertNull(controller.get().forward);
		startGame();
		controller.newIntent(new Intent());
		Intent forward = controller.get().forward;
		assertEquals(NeActivity.class.getName(), forward.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, forward.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	}
}
