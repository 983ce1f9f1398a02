package com.android.billingclient.api;

/** Stand-in for the store billing library's listener of the same name; see BillingClient. */
public interface ConsumeResponseListener {
	void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
