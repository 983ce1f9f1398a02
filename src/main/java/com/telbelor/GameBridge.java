/*
 * Static entry points that forward to the NeActivity and PurchaseController singletons and to
 * Callback, so callers without an ExternalTools instance can reach them; several hooks are empty.
 */
package com.telbelor;

import android.app.Activity;
import android.content.Context;

public class GameBridge {

	public static void buy(){
		PurchaseController.getInstance().buy();
	}

	public static void displayAlertWithTitle(String title, String message){}

	public static Context getBaseContext(){
		return NeActivity.getInstance().getBaseContext();
	}

	public static String getBuyWallSku(){
		return PurchaseController.getInstance().getBuyWallSku();
	}

	public static Activity getParentViewController(){
		return NeActivity.getInstance();
	}

	public static void persistentInventoryUpdated(){}

	public static void productInformationAvailable(){}

	/**
	 * Only the result reaches Callback; productId is dropped.
	 */
	public static void purchaseResult(Boolean iResult, String productId){
		Callback.purchaseResult(iResult);
	}
}
