// Stand-in for the in-app billing helper (com.example.android.trivialdrivesample.util): an owned
// item with the developer payload it was bought with.
package com.example.android.trivialdrivesample.util;

public class Purchase {
	private final String mSku;
	private final String mDeveloperPayload;

	public Purchase(String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
