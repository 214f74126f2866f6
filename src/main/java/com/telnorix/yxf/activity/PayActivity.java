package com.telnorix.yxf.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnorix.yxf.R;
import com.telnorix.yxf.billing.BillingHelper;
import com.telnorix.yxf.billing.IabHelper;
import com.telnorix.yxf.billing.PurchaseReceiver;

/**
 * Pays for the order TypeActivity chose: shows its money (and the months or the transfer balance
 * where given) and buys PURCHASEID through BillingHelper. While shown, PurchaseReceiver makes it
 * query the inventory again. Back returns to TypeActivity, which asks how the payment went.
 */
public class PayActivity extends BaseActivity implements PurchaseReceiver.UpdateListener {
	private BillingHelper billingHelper;
	private PurchaseReceiver purchaseReceiver = new PurchaseReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		showTitleBar(getTitle());
		((TextView) findViewById(R.id.tv_pay_money)).setText(getString(R.string.pay_money, getIntent().getStringExtra("MONEY")));
		String months = getIntent().getStringExtra("LONG");
		String trans = getIntent().getStringExtra("TRANSBALANCE");
		if (months != null || trans != null) {
			TextView detail = (TextView) findViewById(R.id.tv_pay_detail);
			detail.setText(months != null ? getString(R.string.pay_months, months) : getString(R.string.pay_trans, trans));
			detail.setVisibility(View.VISIBLE);
		}
		billingHelper = new BillingHelper(this, getIntent().getStringExtra("PURCHASEID"));
		billingHelper.setUp();
		findViewById(R.id.bt_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				billingHelper.startPurchase();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(purchaseReceiver, new IntentFilter(PurchaseReceiver.ACTION_PURCHASES_UPDATED));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(purchaseReceiver);
	}

	@Override
	public void onPurchasesUpdated() {
		try {
			billingHelper.helper.queryInventoryAsync(billingHelper.inventoryListener);
		} catch (IabHelper.AsyncInProgressException e) {
			e.printStackTrace();
		}
	}
}
