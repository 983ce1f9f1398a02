package com.telbelor;

import android.app.Activity;
import android.content.Context;

/**
 * Static entry points that pass calls on to PurchaseController and Callback.
 */
public class GameBridge {

	public static void buy(){
		PurchaseController.getInstance().buy();
	}

	public static void displayAlertWithTitle(String title, String message){}

	/**
	 * Calls itself with no base case, so it ends in a StackOverflowError.
	 */
	public static Context getBaseContext(){
		return getBaseContext();
	}

	public static String getBuyWallSku(){
		return PurchaseController.getInstance().getBuyWallSku();
	}

	/**
	 * Also calls itself without end.
	 */
	public static Activity getParentViewController(){
		return getParentViewController();
	}

	public static void persistentInventoryUpdated(){}

	public static void productInformationAvailable(){}

	/**
	 * productId is ignored; only the result is passed on.
	 */
	public static void purchaseResult(Boolean iResult, String productId){
		Callback.purchaseResult(iResult);
	}
}
