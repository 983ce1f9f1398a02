/*
 * Forwards placement-content events from NotificationCenter to an IPlacementActivity. The
 * constructor registers three handler methods by name, and the loaded and closed handlers toggle a
 * static open flag before calling the activity. Because the center delivers through the main
 * looper, these handlers run on the main thread.
 */
package com.telbelor;

import android.util.Log;

import java.util.Hashtable;

public class PlacementController {
	private static final String TAG = "PlacementController";
	
	private String sName = "";
	private IPlacementActivity placementActivity = null;
	/**
	 * Static and volatile, so the flag is shared by all instances and readable from any thread: it
	 * is true between a loaded and a closed event.
	 */
	public static volatile boolean isPlacementContentOpened = false;
	
	public PlacementController(IPlacementActivity placementActivity, String sName) {
		Log.d(TAG, "PlacementController" + " name = " + sName);
		
		this.placementActivity = placementActivity;
		this.sName = sName;
		
		// These strings must match the public method names below exactly, because
		// NotificationCenter finds them by reflection. A mismatch is only logged, and the event is
		// never delivered.
		NotificationCenter.sharedInstance().addObserver(this, "notification_placement_content_loaded", NotificationCenter.NotificationID.NotificationPlacementContentLoaded, null);
		NotificationCenter.sharedInstance().addObserver(this, "notification_placement_content_closed", NotificationCenter.NotificationID.NotificationPlacementContentClosed, null);
		NotificationCenter.sharedInstance().addObserver(this, "notification_unlock_reward", NotificationCenter.NotificationID.NotificationUnlockReward, null);
	}
	
	public void notification_placement_content_loaded(NotificationCenter.Notification notification) {
		Log.i(TAG, "notification_placement_content_loaded");
		final Hashtable<String, Object> infoTable = (Hashtable<String, Object>) notification.getInfo();
		
		isPlacementContentOpened = true;
		placementActivity.onPlacementContentLoaded();
	}
	
	public void notification_placement_content_closed(NotificationCenter.Notification notification) {
		Log.i(TAG, "notification_placement_content_closed");
		Hashtable<String, Object> infoTable = (Hashtable<String, Object>) notification.getInfo();
		
		isPlacementContentOpened = false;
		placementActivity.onPlacementContentClosed();
	}
	
	public void notification_unlock_reward(NotificationCenter.Notification notification) {
		Log.i(TAG, "notification_unlock_reward");
	}

}
