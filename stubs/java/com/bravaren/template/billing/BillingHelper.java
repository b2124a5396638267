// Stand-in for the in-app billing helper BuyCoinsActivity uses. It answers unpaid: setup
// succeeds, the inventory holds no purchase, a purchase flow ends in failure. Results reach the
// listeners on the main looper. Only a test's own call of addTestPurchase puts a purchase into
// the inventory; nothing in the app calls it.
package com.bravaren.template.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class BillingHelper {

	public interface OnSetupFinishedListener {
		void onSetupFinished(BillingResult result);
	}

	public interface OnInventoryListener {
		void onQueryInventoryFinished(BillingResult result, Inventory inventory);
	}

	public interface OnPurchaseFinishedListener {
		void onIabPurchaseFinished(BillingResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, BillingResult result);
	}

	private static final String TAG = "BillingHelper";

	private static final Inventory inventory = new Inventory();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean debugLogging;

	public BillingHelper(Context context, String publicKey) {
	}

	/**
	 * For tests only: an owned purchase of this sku that the next inventory query reports.
	 */
	public static void addTestPurchase(String sku) {
		inventory.add(new Purchase(sku));
	}

	public void enableDebugLogging(boolean enable) {
		debugLogging = enable;
	}

	public void startSetup(final OnSetupFinishedListener listener) {
		logDebug("startSetup");
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onSetupFinished(new BillingResult(BillingResult.RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final OnInventoryListener listener) {
		logDebug("queryInventoryAsync");
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(new BillingResult(BillingResult.RESULT_OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, final OnPurchaseFinishedListener listener) {
		logDebug("launchPurchaseFlow " + sku);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onIabPurchaseFinished(new BillingResult(BillingResult.RESULT_BILLING_UNAVAILABLE, "Billing unavailable."), null);
			}
		});
	}

	/**
	 * Consumes an owned purchase: it leaves the inventory and the result is a success; a
	 * purchase the inventory does not hold gives a failure.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		logDebug("consumeAsync " + purchase);
		final boolean owned = inventory.remove(purchase);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (owned) {
					listener.onConsumeFinished(purchase, new BillingResult(BillingResult.RESULT_OK, "Successful consume of sku " + purchase.getSku()));
				} else {
					listener.onConsumeFinished(purchase, new BillingResult(BillingResult.RESULT_ITEM_NOT_OWNED, "Item not owned."));
				}
			}
		});
	}

	/**
	 * No purchase flow is ever started, so no activity result belongs to billing.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * Drops the results not yet delivered.
	 */
	public void dispose() {
		logDebug("dispose");
		handler.removeCallbacksAndMessages(null);
	}

	private void logDebug(String message) {
		if (debugLogging) {
			Log.d(TAG, message);
		}
	}
}
