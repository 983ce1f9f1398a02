/*
 * Exercises ExternalTools on a started game: screen wake and touch settings, saving media to
 * public storage, AppsFlyer events, event parameters, simple queries and opening pages. Each test
 * begins from GameTest's reset state and idles the main looper before checking UI changes.
 */
package com.telbelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ExternalToolsTest extends GameTest {
	/**
	 * The first child of the activity's content frame; it is compared by identity to see whether
	 * the view was replaced.
	 */
	private static View content(NeActivity game) {
		return ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static boolean keepsScreenOn(NeActivity game) {
		return (game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	@Test
	public void noSleepAndMultiTouchReplaceTheContent() {
		NeActivity game = startGame();
		game.externalTools.AndroidNoSleep(1);
		idle();
		View awake = content(game);
		assertTrue(keepsScreenOn(game));
		assertTrue(awake.getKeepScreenOn());
		// A second request for the same state keeps the current view instead of building a new
		// one.
		game.externalTools.AndroidNoSleep(1);
		idle();
		assertSame(awake, content(game));

		game.externalTools.AndroidNoSleep(0);
		idle();
		assertFalse(keepsScreenOn(game));
		assertFalse(content(game).getKeepScreenOn());
		// Turning the wake lock off clears both the window flag and the view flag, and installs a
		// new content view.
		assertNotSame(awake, content(game));

		View before = content(game);
		game.externalTools.EnableMultiTouchAndroid(true);
		idle();
		assertNotSame(before, content(game));
	}

	private static Intent lastBroadcast() {
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		return broadcasts.get(broadcasts.size() - 1);
	}

	/**
	 * Native graphics makes the bitmap below really encode and decode.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void savesMusicAndPhotosWithAMediaScan() throws Exception {
		NeActivity game = startGame();
		byte[] song = { 1, 2, 3, 4 };
		// Only the last path segment names the file: "sounds/music/theme" is written as
		// Game_theme.mp3 in the public Music folder, followed by a media scan broadcast for it.
		game.externalTools.AndroidSaveToMusics("sounds/music/theme", song);
		File music = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Game_theme.mp3");
		assertArrayEquals(song, Files.readAllBytes(music.toPath()));
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, lastBroadcast().getAction());
		assertEquals(Uri.fromFile(music), lastBroadcast().getData());

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		game.externalTools.AndroidSaveToPhotos("shot", png.toByteArray());
		File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Game_shot.jpg");
		byte[] jpeg = Files.readAllBytes(photo.toPath());
		// 0xFF 0xD8 is the JPEG start marker, so the PNG input was re-encoded as JPEG.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		assertEquals(Uri.fromFile(photo), lastBroadcast().getData());

		// Bytes that are no image send no new broadcast and are reported only in the ExternalTools
		// log.
		game.externalTools.AndroidSaveToPhotos("broken", new byte[] { 1, 2, 3 });
		assertEquals(Uri.fromFile(photo), lastBroadcast().getData());
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ExternalTools")) {
			logged |= item.msg.startsWith("AndroidSaveToPhotos error");
		}
		assertTrue(logged);
	}

	@Test
	public void codedEventsReachAppsFlyer() throws Exception {
		NeActivity game = startGame();
		// Six calls across the three arities must lead to exactly three sent events; sentEvents
		// sorts the names, so the send order does not matter.
		game.externalTools.logEvents(3);
		game.externalTools.logEventsWithOneParam(1, "yes");
		game.externalTools.logEventsWithTwoParam(3, "intro", "no");
		game.externalTools.logEvents(1);
		game.externalTools.logEventsWithOneParam(3, "yes");
		game.externalTools.logEventsWithTwoParam(12, "intro", "no");
		assertEquals(Arrays.asList("EndCutScene", "EndIntro", "StartGame"), sentEvents(3));
		// No log line may contain the text DevKey.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("DevKey"));
		}
	}

	@Test
	public void eventParamsHoldUserSessionAndGameTime() {
		NeActivity game = startGame();
		// Moves the start back by (26·60+5)·60+3 = 93903 s plus 500 ms; hours are not folded into
		// days and the half second is dropped, giving "26h:5m:3s".
		game.startTime = new Date(System.currentTimeMillis() - ((26 * 60 + 5) * 60 + 3) * 1000L - 500);
		Map<String, Object> params = game.externalTools.getEventParam();
		assertEquals(game.externalTools.GDPRLoadData(), params.get("user_id"));
		assertNotNull(params.get("user_id"));
		assertEquals(1, params.get("session"));
		assertEquals("26h:5m:3s", params.get("game_time"));

		// The launch count lives in SharedPreferences, which persist within one test, so a second
		// launch reads 2.
		startGame();
		assertEquals(2, Callback.GetCountSession());
	}

	@Test
	public void queriesAnswerFromTheApp() {
		NeActivity game = startGame();
		assertEquals("1", game.externalTools.GetBuildVersion());
		assertEquals(Locale.getDefault().getLanguage(), game.externalTools.getLang());
		assertEquals("Game", game.externalTools.getStringResourceByName("app_name"));
		// Robolectric reports an active network by default, so this holds without setup.
		assertTrue(game.externalTools.internetConnection());
	}

	private static void assertViewed(NeActivity game, String url) {
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	@Test
	public void linksOpenTheirPages() {
		NeActivity game = startGame();
		// openURL sends ACTION_VIEW for the given address; the privacy, support and terms calls do
		// the same for fixed pages.
		game.externalTools.openURL("https://example.org/page");
		assertViewed(game, "https://example.org/page");
		game.externalTools.showPrivacy();
		assertViewed(game, "http://studio.example/privacy-policy/");
		game.externalTools.showSupport();
		assertViewed(game, "http://studio.example/game-support/");
		game.externalTools.showTerms();
		assertViewed(game, "http://studio.example/terms-of-use");
	}
}
