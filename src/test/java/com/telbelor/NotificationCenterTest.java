/*
 * Checks that NotificationCenter calls observers by method name, only for their notification ID
 * and only on the main looper, and that it stops after removeObserver.
 */
package com.telbelor;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class NotificationCenterTest extends GameTest {
	public static class Listener {
		final List<Object> received = new ArrayList<Object>();

		public void onPosted(NotificationCenter.Notification notification) {
			received.add(notification.getInfo());
		}
	}

	@Test
	public void deliversByMethodNameOnTheMainLooper() {
		NotificationCenter center = NotificationCenter.sharedInstance();
		Listener listener = new Listener();
		Listener misnamed = new Listener();
		// An observer registered with a method that does not exist is skipped and does not block
		// later observers of the same ID.
		center.addObserver(misnamed, "noSuchMethod", NotificationCenter.NotificationID.NotificationMainMenu, null);
		center.addObserver(listener, "onPosted", NotificationCenter.NotificationID.NotificationMainMenu, null);
		center.postNotification(NotificationCenter.NotificationID.NotificationMainMenu, "menu");
		// The WarmStart post reaches no one, since both observers listen only for MainMenu.
		center.postNotification(NotificationCenter.NotificationID.NotificationWarmStart, "warm");
		// Posting only queues delivery; nothing arrives until the main looper idles.
		assertTrue(listener.received.isEmpty());
		idle();
		assertEquals(1, listener.received.size());
		assertEquals("menu", listener.received.get(0));
		assertTrue(misnamed.received.isEmpty());

		center.removeObserver(listener);
		center.postNotification(NotificationCenter.NotificationID.NotificationMainMenu, "again");
		idle();
		assertEquals(1, listener.received.size());
	}
}
