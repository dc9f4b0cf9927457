// Stand-in for the in-app billing helper (com.example.android.trivialdrivesample.util): an item's
// store listing. The stand-in has no store, so no inventory holds one.
package com.example.android.trivialdrivesample.util;

public class SkuDetails {
	private final String mPrice;

	public SkuDetails(String price) {
		mPrice = price;
	}

	public String getPrice() {
		return mPrice;
	}
}
