/*
 * Checks NotObbReader against small generated expansion files, and checks that the downloader
 * service stops and is restarted by the alarm receiver; obb writes ASCII text to a temp file
 * removed when the JVM exits.
 */
package com.telbelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ExpansionTest extends GameTest {
	private static File obb(String content) throws Exception {
		File file = File.createTempFile("main", ".obb");
		file.deleteOnExit();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.US_ASCII));
		return file;
	}

	private static String read(InputStream stream) throws Exception {
		// The whole entry must arrive in a single read, with the buffer sized from available().
		byte[] bytes = new byte[stream.available()];
		stream.read(bytes);
		return new String(bytes, StandardCharsets.US_ASCII);
	}

	@Test
	public void readsEachEntry() throws Exception {
		// Header lines alternate name and byte length, and a blank line ends them; the data
		// follows in the same order, so intro.png takes the 3 bytes "abc" and sound.ogg the next
		// 2, "de".
		NotObbReader reader = new NotObbReader(obb("intro.png\n3\nsound.ogg\n2\n\nabcde").getPath());
		assertTrue(reader.exists());
		assertTrue(reader.isValid());
		assertEquals("abc", read(reader.getInputStream("intro.png")));
		assertEquals("de", read(reader.getInputStream("sound.ogg")));
		assertNull(reader.getInputStream("missing.png"));
	}

	@Test
	public void lengthMismatchIsInvalidAndMissingFileDoesNotExist() throws Exception {
		// A declared total of 3 bytes against 4 data bytes makes the file invalid even though it
		// exists.
		NotObbReader longer = new NotObbReader(obb("intro.png\n3\n\nabcd").getPath());
		assertTrue(longer.exists());
		assertFalse(longer.isValid());

		NotObbReader missing = new NotObbReader(new File("no-such.obb").getAbsolutePath());
		assertFalse(missing.exists());
		assertFalse(missing.isValid());
		assertNull(missing.getInputStream("intro.png"));
	}

	@Test
	public void downloaderIsRefusedAndAlarmRestartsIt() {
		// The service stops itself on its first start command; the alarm receiver must then start
		// it again.
		NotDownloaderService service = Robolectric.buildService(NotDownloaderService.class).create().startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());

		new NotAlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(NotDownloaderService.class.getName(), started.getComponent().getClassName());
	}
}
