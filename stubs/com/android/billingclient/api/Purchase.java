package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the store billing library's Purchase: one product the store holds for this user. */
public class Purchase {
	public static final class PurchaseState {
		public static final int UNSPECIFIED_STATE = 0;
		public static final int PURCHASED = 1;
		public static final int PENDING = 2;
	}

	public static class PurchasesResult {
		private final List<Purchase> purchasesList;

		PurchasesResult(List<Purchase> purchasesList) {
			this.purchasesList = purchasesList;
		}

		public List<Purchase> getPurchasesList() {
			return purchasesList;
		}
	}

	private final String sku;
	private final String purchaseToken;
	private final String packageName;
	private final long purchaseTime;
	private boolean acknowledged = false;

	Purchase(String sku, String purchaseToken, String packageName) {
		this.sku = sku;
		this.purchaseToken = purchaseToken;
		this.packageName = packageName;
		this.purchaseTime = System.currentTimeMillis();
	}

	void acknowledge() {
		acknowledged = true;
	}

	public String getSku() {
		return sku;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	/** The store gives no order numbers here, so the token stands for it. */
	public String getOrderId() {
		return purchaseToken;
	}

	public String getPackageName() {
		return packageName;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	/** Only completed payments are recorded, so a held purchase is always PURCHASED. */
	public int getPurchaseState() {
		return PurchaseState.PURCHASED;
	}

	public String getDeveloperPayload() {
		// Always empty here; the library returns any payload given when acknowledging or
		// consuming.
		return "";
	}

	public boolean isAcknowledged() {
		return acknowledged;
	}
}
