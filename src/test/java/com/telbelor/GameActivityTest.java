package com.telbelor;

import static org.junit.Assert.*;

import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class GameActivityTest extends GameTest {
	@Test
	public void gameActivitySetsItselfGoing() {
		NeActivity game = startGame();
		assertSame(game, NeActivity.getInstance());
		assertNotNull(game.getStartTime());
		assertTrue(game.findViewById(android.R.id.content).isShown());
	}

	private static boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void placementContentOpensAndClosesThroughTheGame() {
		startGame();
		NotificationCenter.sharedInstance().postNotification(NotificationCenter.NotificationID.NotificationPlacementContentLoaded, null);
		idle();
		assertTrue(PlacementController.isPlacementContentOpened);
		assertTrue(logged("NeActivity", "onPlacementContentLoaded"));

		NotificationCenter.sharedInstance().postNotification(NotificationCenter.NotificationID.NotificationPlacementContentClosed, null);
		idle();
		assertFalse(PlacementController.isPlacementContentOpened);
		assertTrue(logged("ExternalTools", "onPlacementContentClosed"));

		NotificationCenter.sharedInstance().postNotification(NotificationCenter.NotificationID.NotificationUnlockReward, null);
		idle();
		assertTrue(logged("PlacementController", "notification_unlock_reward"));
	}

	@Test
	public void phoneScreenReportsItsSize() {
		NeActivity game = startGame();
		AppScreenManager screen = new AppScreenManager(game);
		assertEquals(320, screen.GetWidth());
		assertEquals(470, screen.GetHeight());
		assertEquals("portrait", screen.getOrientation());
		assertEquals("normal", screen.getParadigm());
		assertFalse(screen.isTablet());
	}

	@Test
	public void tabletScreenGoesFullScreen() {
		RuntimeEnvironment.setQualifiers("xlarge-land-mdpi");
		NeActivity game = startGame();
		AppScreenManager screen = new AppScreenManager(game);
		assertEquals("landscape", screen.getOrientation());
		assertEquals("xlarge", screen.getParadigm());
		assertTrue(screen.isTablet());
		assertNotEquals(0, game.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}
