package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the store billing library's BillingClient; the store's billing service is not
 * rebuilt. It keeps in memory, for the process, the purchases the store holds for this user, so a
 * new client (a relaunch) sees them, and answers every listener on the main looper, as the service
 * does. The store's payment sheet answers unpaid: the user does not pay, unless a test calls
 * setUserPaysForTest(true).
 */
public class BillingClient {
	public static final class BillingResponseCode {
		public static final int SERVICE_TIMEOUT = -3;
		public static final int FEATURE_NOT_SUPPORTED = -2;
		public static final int SERVICE_DISCONNECTED = -1;
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int SERVICE_UNAVAILABLE = 2;
		public static final int BILLING_UNAVAILABLE = 3;
		public static final int ITEM_UNAVAILABLE = 4;
		public static final int DEVELOPER_ERROR = 5;
		public static final int ERROR = 6;
		public static final int ITEM_ALREADY_OWNED = 7;
		public static final int ITEM_NOT_OWNED = 8;
	}

	public static final class SkuType {
		public static final String INAPP = "inapp";
	}

	public static class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * The library's build() throws unless this is called; here it changes nothing.
		 */
		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	/** What the store holds for this user, kept for the process. */
	private static final List<Purchase> heldPurchases = new ArrayList<Purchase>();
	private static boolean userPays = false;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final PurchasesUpdatedListener purchasesUpdatedListener;
	private boolean connected = false;

	private BillingClient(PurchasesUpdatedListener listener) {
		purchasesUpdatedListener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	/**
	 * For tests only: whether the user pays on the store's payment sheet. No run, start or setting
	 * calls it, so the sheet answers unpaid.
	 */
	public static void setUserPaysForTest(boolean pays) {
		userPays = pays;
	}

	public void startConnection(final BillingClientStateListener listener) {
		connected = true;
		// Setup always answers OK here, and onBillingServiceDisconnected is never called.
		mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
	}

	public void endConnection() {
		connected = false;
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
		final List<SkuDetails> details = new ArrayList<SkuDetails>();
		// Every sku asked about gets details, even one the store does not sell, unlike the
		// library.
		for (String sku : params.getSkusList()) {
			details.add(new SkuDetails(sku));
		}
		final BillingResult result = new BillingResult(answer(BillingResponseCode.OK));
		mainHandler.post(() -> listener.onSkuDetailsResponse(result, connected ? details : null));
	}

	/** Shows the payment sheet; its answer reaches the PurchasesUpdatedListener. */
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		String sku = params.getSkuDetails().getSku();
		int code;
		List<Purchase> purchases = null;
		synchronized (heldPurchases) {
			if (!connected) {
				code = BillingResponseCode.SERVICE_DISCONNECTED;
			} else if (find(sku, null) != null) {
				code = BillingResponseCode.ITEM_ALREADY_OWNED;
			} else if (!userPays) {
				code = BillingResponseCode.USER_CANCELED;
			} else {
				Purchase purchase = new Purchase(sku, UUID.randomUUID().toString(), activity.getPackageName());
				heldPurchases.add(purchase);
				purchases = Collections.singletonList(purchase);
				code = BillingResponseCode.OK;
			}
		}
		final BillingResult result = new BillingResult(code);
		final List<Purchase> answer = purchases;
		mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, answer));
		return new BillingResult(answer(BillingResponseCode.OK));
	}

	public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
		Purchase purchase = connected ? find(null, params.getPurchaseToken()) : null;
		if (purchase != null) {
			purchase.acknowledge();
		}
		final BillingResult result = new BillingResult(answer(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED));
		mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
	}

	public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
		Purchase purchase = connected ? find(null, params.getPurchaseToken()) : null;
		synchronized (heldPurchases) {
			heldPurchases.remove(purchase);
		}
		final BillingResult result = new BillingResult(answer(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED));
		mainHandler.post(() -> listener.onConsumeResponse(result, params.getPurchaseToken()));
	}

	public Purchase.PurchasesResult queryPurchases(String skuType) {
		synchronized (heldPurchases) {
			boolean held = connected && SkuType.INAPP.equals(skuType);
			return new Purchase.PurchasesResult(held ? new ArrayList<Purchase>(heldPurchases) : new ArrayList<Purchase>());
		}
	}

	/** A disconnected client reaches no store. */
	private int answer(int code) {
		return connected ? code : BillingResponseCode.SERVICE_DISCONNECTED;
	}

	/** The held purchase of that sku, or with that token. */
	private static Purchase find(String sku, String token) {
		synchronized (heldPurchases) {
			for (Purchase purchase : heldPurchases) {
				if (purchase.getSku().equals(sku) || purchase.getPurchaseToken().equals(token)) {
					return purchase;
				}
			}
		}
		return null;
	}
}
