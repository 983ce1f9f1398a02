package com.android.billingclient.api;

/** Stand-in for the store billing library's BillingResult: the response code of one answer. */
public class BillingResult {
	private final int responseCode;

	BillingResult(int responseCode) {
		this.responseCode = responseCode;
	}

	public int getResponseCode() {
		return responseCode;
	}
}
