// Stand-in for the in-app billing helper (com.example.android.trivialdrivesample.util): there is
// no Google Play billing service here, so the store answers unpaid. Setup succeeds, an inventory
// holds no purchase and no price, and a purchase flow fails without a purchase.
//
// For tests only: IabHelper.purchase(sku, developerPayload) records a purchase, after which
// inventories and purchase flows of that sku return it; purchase(sku, null) withdraws it.
// Nothing in the app calls it. Callbacks arrive on the main thread, as the app expects.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class IabHelper {
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	private static final Map<String, Purchase> sPurchases = new HashMap<String, Purchase>();

	/** For tests only: records (or, with a null payload, withdraws) the purchase of sku. */
	public static synchronized void purchase(String sku, String developerPayload) {
		if (developerPayload == null) {
			sPurchases.remove(sku);
		} else {
			sPurchases.put(sku, new Purchase(sku, developerPayload));
		}
	}

	private static synchronized Map<String, Purchase> purchases() {
		return new HashMap<String, Purchase>(sPurchases);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(boolean querySkuDetails, final QueryInventoryFinishedListener listener) {
		final Inventory inventory = new Inventory(purchases());
		mHandler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."), inventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) {
		final Purchase purchase = purchases().get(sku);
		mHandler.post(new Runnable() {
			public void run() {
				if (purchase != null) {
					listener.onIabPurchaseFinished(new IabResult(true, "Success."), purchase);
				} else {
					listener.onIabPurchaseFinished(new IabResult(false, "Purchase failed: not paid."), null);
				}
			}
		});
	}

	/** Drops the callbacks still pending. */
	public void dispose() {
		mHandler.removeCallbacksAndMessages(null);
	}
}
