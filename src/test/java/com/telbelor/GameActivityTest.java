/*
 * Checks the game activity's startup, the placement notifications that reach it through
 * NotificationCenter, and how AppScreenManager reads phone and tablet screens.
 */
package com.telbelor;

import static org.junit.Assert.*;

import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

public class GameActivityTest extends GameTest {
	@Test
	public void gameActivitySetsItselfGoing() {
		NeActivity game = startGame();
		assertSame(game, NeActivity.getInstance());
		assertNotNull(game.getStartTime());
		assertTrue(game.findViewById(android.R.id.content).isShown());
	}

	@Test
	public void placementContentOpensAndClosesThroughTheGame() throws Exception {
		NeActivity game = startGame();
		// A loaded notification sets the static open flag and reaches
		// NeActivity.onPlacementContentLoaded exactly once.
		NotificationCenter.sharedInstance().postNotification(NotificationCenter.NotificationID.NotificationPlacementContentLoaded, null);
		idle();
		assertTrue(PlacementController.isPlacementContentOpened);
		assertEquals(1, logCount("NeActivity", "onPlacementContentLoaded"));
		// While content is open the event is held back: sentEvents(1) waits its full ten seconds
		// and finds nothing.
		game.externalTools.logEvents(19);
		assertEquals(Collections.emptyList(), sentEvents(1));

		NotificationCenter.sharedInstance().postNotification(NotificationCenter.NotificationID.NotificationPlacementContentClosed, null);
		idle();
		assertFalse(PlacementController.isPlacementContentOpened);
		assertEquals(1, logCount("ExternalTools", "onPlacementContentClosed"));
		// Closing the content lets the held event out, named ClickHint, with no further logEvents
		// call.
		assertEquals(Arrays.asList("ClickHint"), sentEvents(1));

		NotificationCenter.sharedInstance().postNotification(NotificationCenter.NotificationID.NotificationUnlockReward, null);
		idle();
		assertEquals(1, logCount("PlacementController", "notification_unlock_reward"));
	}

	@Test
	public void phoneScreenReportsItsSize() {
		NeActivity game = startGame();
		AppScreenManager screen = new AppScreenManager(game);
		// Robolectric's default qualifiers give this 320 by 470 portrait, normal-size screen.
		assertEquals(320, screen.GetWidth());
		assertEquals(470, screen.GetHeight());
		assertEquals("portrait", screen.getOrientation());
		assertEquals("normal", screen.getParadigm());
		assertFalse(screen.isTablet());
	}

	@Test
	public void tabletScreenGoesFullScreen() {
		// Qualifiers must be set before the activity is built; an xlarge landscape screen counts
		// as a tablet and gets sticky immersive mode.
		RuntimeEnvironment.setQualifiers("xlarge-land-mdpi");
		NeActivity game = startGame();
		AppScreenManager screen = new AppScreenManager(game);
		assertEquals("landscape", screen.getOrientation());
		assertEquals("xlarge", screen.getParadigm());
		assertTrue(screen.isTablet());
		assertNotEquals(0, game.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}
