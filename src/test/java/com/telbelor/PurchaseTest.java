/*
 * Runs the purchase flow end to end against the billing client's static list of held purchases. It
 * covers unpaid, paid and repeated purchases, no network, failed billing setup, a destroyed game,
 * the GameBridge entry points and the debug purchase screen. Engine calls are counted from
 * Callback's log lines, and setUserPaysForTest decides per test whether the user pays.
 */
package com.telbelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.zalsaren.mystrackmemoriesofshad.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class PurchaseTest extends GameTest {
	/**
	 * Counts Callback's "engine: " log lines, the only trace those engine calls leave.
	 */
	private static int engineCalls(String call) {
		return logCount("Callback", "engine: " + call);
	}

	@SuppressWarnings("unchecked")
	private static List<Purchase> held() throws Exception {
		return (List<Purchase>) getStatic(BillingClient.class, "heldPurchases");
	}

	private static void assertFailedDialog(NeActivity game, int message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(game.getString(R.string.str_inapp_purchase), shadowOf(dialog).getTitle());
		assertEquals(game.getString(message), shadowOf(dialog).getMessage());
	}

	@Test
	public void unpaidPurchaseLeavesTheGameLocked() {
		NeActivity game = startGame();
		// Billing is ready after start, yet the buy ends unbought when the user does not pay, and
		// fullHideWait still reaches the engine.
		assertTrue(game.externalTools.checkEnableInAppPurchase());
		game.externalTools.buyPress();
		idle();
		assertFalse(game.externalTools.isFullBought());
		assertFalse(Callback.IsPortIapPur());
		assertTrue(engineCalls("fullHideWait") > 0);
	}

	@Test
	public void paidPurchaseUnlocksSurvivesRelaunchAndResets() throws Exception {
		BillingClient.setUserPaysForTest(true);
		ActivityController<NeActivity> first = Robolectric.buildActivity(NeActivity.class).setup();
		idle();
		first.get().externalTools.buyPress();
		idle();
		assertTrue(first.get().externalTools.isFullBought());
		assertEquals(1, held().size());
		assertTrue(held().get(0).isAcknowledged());
		first.pause().stop().destroy();

		// Clearing the stored flag and relaunching shows the flag is rebuilt from the held,
		// acknowledged purchase; buying again then only calls fullBack.
		Callback.SetPortIapPur(0);
		NeActivity game = startGame();
		assertTrue(Callback.IsPortIapPur());
		game.externalTools.buyPress();
		idle();
		assertEquals(1, engineCalls("fullBack"));

		// resetAndroidBuy clears both the bought state and the list of held purchases.
		PurchaseController.getInstance().resetAndroidBuy();
		idle();
		assertFalse(game.externalTools.isFullBought());
		assertTrue(held().isEmpty());
	}

	@Test
	public void purchaseWithoutNetworkShowsNoInternet() {
		NeActivity game = startGame();
		ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes internetConnection false; buying then shows the failed
		// dialog with the no-connection text.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(game.externalTools.internetConnection());
		game.externalTools.buyPress();
		idle();
		assertFailedDialog(game, R.string.str_no_internet_connection);
		assertTrue(engineCalls("fullHideWait") > 0);
	}

	@Test
	public void purchaseAfterBillingFailedShowsPurchaseFailed() {
		NeActivity game = startGame();
		// After a billing setup failure, purchases are disabled and buying shows the general
		// purchase-failed text.
		NotificationCenter.sharedInstance().postNotification(NotificationCenter.NotificationID.NotificationBillingInitFailed, null);
		idle();
		assertFalse(game.externalTools.checkEnableInAppPurchase());
		game.externalTools.buyPress();
		idle();
		assertFailedDialog(game, R.string.str_purchase_failed);
		assertTrue(engineCalls("fullHideWait") > 0);
	}

	@Test
	public void destroyedGameStopsListeningToBilling() {
		ActivityController<NeActivity> controller = Robolectric.buildActivity(NeActivity.class).setup();
		idle();
		// Once destroyed, the controller no longer hears the failure notification, so billing
		// still counts as initialised.
		controller.pause().stop().destroy();
		NotificationCenter.sharedInstance().postNotification(NotificationCenter.NotificationID.NotificationBillingInitFailed, null);
		idle();
		assertTrue(PurchaseController.getInstance().IsInitializeBilling());
	}

	@Test
	public void gameBridgeAnswers() {
		NeActivity game = startGame();
		assertEquals(PurchaseController.productId, GameBridge.getBuyWallSku());
		assertSame(game, GameBridge.getParentViewController());
		assertSame(game.getBaseContext(), GameBridge.getBaseContext());
		GameBridge.buy();
		// Reporting success through GameBridge does not by itself set the stored purchase flag.
		GameBridge.purchaseResult(true, PurchaseController.productId);
		idle();
		assertFalse(Callback.IsPortIapPur());
	}

	private boolean debugPurchase(boolean yes) throws Exception {
		NeActivity game = startGame();
		game.externalTools.testBuyPress();
		Intent intent = null;
		// testBuyPress starts the debug screen asynchronously, so this polls up to 100 times, 20
		// ms apart, idling the looper each time.
		for (int i = 0; i < 100 && intent == null; i++) {
			Thread.sleep(20);
			idle();
			intent = shadowOf(game).getNextStartedActivity();
		}
		assertEquals(PurchaseController.productId, intent.getStringExtra(DebugPurchase.BUY_PRODUCT));
		ActivityController<DebugPurchaseActivity> controller = Robolectric.buildActivity(DebugPurchaseActivity.class, intent).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you buy \"" + PurchaseController.productId + "\"?", shadowOf(dialog).getMessage());
		// Yes or no on the confirmation dialog; either way the debug activity finishes.
		dialog.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		idle();
		return game.externalTools.isTestBought();
	}

	@Test
	public void debugPurchaseYesBuys() throws Exception {
		assertTrue(debugPurchase(true));
		// A fresh ExternalTools also sees the purchase, so the bought state is not kept per
		// instance.
		assertTrue(new ExternalTools(NeActivity.getInstance()).isFullBought());
	}

	@Test
	public void debugPurchaseNoDoesNotBuy() throws Exception {
		assertFalse(debugPurchase(false));
	}
}
