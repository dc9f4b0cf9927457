// Stand-in for the in-app billing helper (com.example.android.trivialdrivesample.util): the owned
// items and store listings of a query. The stand-in has no store listings.
package com.example.android.trivialdrivesample.util;

import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> mPurchases;

	Inventory(Map<String, Purchase> purchases) {
		mPurchases = purchases;
	}

	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}

	/** Always null: the stand-in has no store to list a price. */
	public SkuDetails getSkuDetails(String sku) {
		return null;
	}
}
