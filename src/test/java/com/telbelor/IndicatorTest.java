/*
 * Checks Progressor in its dialog and in-activity modes, its delayed showLoadingAsync and its
 * expansion-file progress dialog. It also checks the AlertDialogBuilder helpers. The main looper
 * is driven by hand, so each change shows only after idle().
 */
package com.telbelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;

import com.zalsaren.mystrackmemoriesofshad.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class IndicatorTest extends GameTest {
	@Test
	public void dialogLoadingShowsAndHides() {
		NeActivity game = startGame();
		Progressor progressor = new Progressor(game, "test", Progressor.PROGRESS_DIALOG);
		progressor.showLoading();
		idle();
		// The same view is checked again after hiding, when it must be GONE.
		View bar = ShadowDialog.getLatestDialog().findViewById(R.id.progressBar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertTrue(progressor.isDialogShow());
		progressor.hideLoading();
		idle();
		assertEquals(View.GONE, bar.getVisibility());
		assertFalse(progressor.isDialogShow());
	}

	@Test
	public void inActivityLoadingShowsAndHides() {
		NeActivity game = startGame();
		// In bar mode the indicator is the activity's own progressBar, not a dialog.
		Progressor progressor = new Progressor(game, "test", Progressor.PROGRESS_BAR);
		View bar = game.findViewById(R.id.progressBar);
		progressor.showLoading();
		// A show and a hide queued back to back end hidden, so the two are applied in call order.
		progressor.hideLoading();
		idle();
		assertEquals(View.GONE, bar.getVisibility());
		progressor.showLoading();
		idle();
		assertEquals(View.VISIBLE, bar.getVisibility());
	}

	@Test
	public void hideWithinTwoSecondsCancelsAnAsyncShowThatCanBeAskedAgain() throws Exception {
		NeActivity game = startGame();
		Progressor cancelled = new Progressor(game, "cancelled", Progressor.PROGRESS_DIALOG);
		Progressor shown = new Progressor(game, "shown", Progressor.PROGRESS_DIALOG);
		// Two async shows start together; hiding one within the delay cancels only that one, and
		// the other appears after about two seconds.
		cancelled.showLoadingAsync();
		shown.showLoadingAsync();
		Thread.sleep(200);
		cancelled.hideLoading();
		idle();
		assertFalse(shown.isDialogShow());
		Thread.sleep(2300);
		idle();
		assertFalse(cancelled.isDialogShow());
		assertTrue(shown.isDialogShow());

		// showLoadingAsync returns at once while the delay runs elsewhere, and a Progressor that
		// was cancelled can be asked again.
		long asked = System.currentTimeMillis();
		cancelled.showLoadingAsync();
		assertTrue(System.currentTimeMillis() - asked < 1000);
		Thread.sleep(2300);
		idle();
		assertTrue(cancelled.isDialogShow());
	}

	@Test
	public void obbProgressShowsItsTextAndPercent() {
		NeActivity game = startGame();
		Progressor progressor = new Progressor(game, "obb", Progressor.PROGRESS_DIALOG);
		// The title is set before showing, so the dialog reads "Loading game data". Updates add to
		// it: 40 gives "Loading game data: 40 %" and a text gives ": unpacking".
		progressor.setObbProgressTitle();
		progressor.obbProgressShow();
		idle();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(progressor.isDialogShow());
		assertEquals("Loading game data", shadowOf(dialog).getMessage().toString());
		progressor.setObbProgress(40);
		idle();
		assertEquals("Loading game data: 40 %", shadowOf(dialog).getMessage().toString());
		progressor.setObbProgress("unpacking");
		idle();
		assertEquals("Loading game data: unpacking", shadowOf(dialog).getMessage().toString());
		progressor.obbProgressHide();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(progressor.isDialogShow());
	}

	private static AlertDialog latestAlert(String title, String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title, shadowOf(dialog).getTitle());
		assertEquals(message, shadowOf(dialog).getMessage());
		return dialog;
	}

	@Test
	public void alertDialogsShowAndAnswer() throws Exception {
		final NeActivity game = startGame();
		AlertDialogBuilder.operationFailedDialog(game, "Failed", "It failed", "Close");
		AlertDialog failed = latestAlert("Failed", "It failed");
		assertEquals("Close", failed.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		// Clicking the only button, the negative one, dismisses the dialog.
		failed.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(failed.isShowing());

		final int[] reason = { -1 };
		// With a handler, the negative click reaches execute with 0.
		AlertDialogBuilder.operationFailedDialog(game, "Failed", "Try again", "Retry", new AlertDialogBuilder.IClickHandler() {
			@Override
			public void execute(int i) {
				reason[0] = i;
			}
		});
		latestAlert("Failed", "Try again").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(0, reason[0]);

		// showSuccessDialog is called from another thread; the dialog appears once the main looper
		// runs.
		Thread engine = new Thread(new Runnable() {
			@Override
			public void run() {
				AlertDialogBuilder.showSuccessDialog(game, "Done", "It worked", "OK");
			}
		});
		engine.start();
		engine.join();
		idle();
		assertEquals("OK", latestAlert("Done", "It worked").getButton(AlertDialog.BUTTON_POSITIVE).getText());
	}
}
