package com.android.billingclient.api;

/** Stand-in for the store billing library's SkuDetails; the store is not reached, so no price is known. */
public class SkuDetails {
	private final String sku;

	SkuDetails(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return "";
	}
}
