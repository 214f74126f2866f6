/*
 * Stand-in for the store's billing service (its in-app billing helper), which can't be had here:
 * the members BillingHelper calls. The store answers unpaid: a purchase ends cancelled by the
 * user. Only a test's own call sets it paid (paidOrderId): a purchase then succeeds with a
 * Purchase whose JSON carries the sku (productId), the developer payload and that order id; it is
 * owned (listed by the inventory) until consumed. Answers arrive on the main thread, as the
 * service's do.
 */
package com.telnorix.yxf.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class IabHelper {
	/** Set by a test: the order id the store gives the purchases it charges; null = unpaid. */
	public static String paidOrderId;
	static final Map<String, Purchase> owned = new HashMap<String, Purchase>();
	private final Handler main = new Handler(Looper.getMainLooper());

	public interface IabSetupListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface ConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface PurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public static class AsyncInProgressException extends Exception {
	}

	public IabHelper(Context context, String publicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(final IabSetupListener listener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
			}
		});
	}

	public void launchPurchaseFlow(Activity act, final String sku, int requestCode, final PurchaseFinishedListener listener,
			final String payload) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (paidOrderId == null) {
					listener.onIabPurchaseFinished(new IabResult(-1005, "User canceled."), null);
					return;
				}
				Purchase purchase = new Purchase(sku, payload, paidOrderId);
				owned.put(sku, purchase);
				listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws AsyncInProgressException {
		final Inventory inventory = new Inventory();
		for (Purchase purchase : owned.values()) {
			inventory.addPurchase(purchase);
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener) throws AsyncInProgressException {
		main.post(new Runnable() {
			@Override
			public void run() {
				owned.remove(purchase.getSku());
				listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
			}
		});
	}
}
