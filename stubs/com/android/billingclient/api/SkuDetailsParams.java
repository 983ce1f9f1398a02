package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the store billing library's SkuDetailsParams: the products asked about. */
public class SkuDetailsParams {
	private final List<String> skusList;
	private final String type;

	private SkuDetailsParams(List<String> skusList, String type) {
		this.skusList = skusList;
		this.type = type;
	}

	List<String> getSkusList() {
		return skusList;
	}

	String getType() {
		return type;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private List<String> skusList;
		private String type;

		public Builder setSkusList(List<String> skusList) {
			this.skusList = skusList;
			return this;
		}

		public Builder setType(String type) {
			this.type = type;
			return this;
		}

		public SkuDetailsParams build() {
			return new SkuDetailsParams(skusList, type);
		}
	}
}
