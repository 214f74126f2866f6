/*
 * Broadcast receiver that forwards every intent it receives to the UpdateListener given at
 * construction, ignoring the intent's action and extras; a null listener makes it do nothing.
 */
package com.telnorix.yxf.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PurchaseReceiver extends BroadcastReceiver {
	public static final String ACTION_PURCHASES_UPDATED = "com.android.vending.billing.PURCHASES_UPDATED";

	public interface UpdateListener {

		public void onPurchasesUpdated();
	}

	private final UpdateListener listener;

	public PurchaseReceiver(UpdateListener l) {
		listener = l;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener != null) {

			listener.onPurchasesUpdated();
		}
	}
}
