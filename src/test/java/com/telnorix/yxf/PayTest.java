/*
 * Robolectric tests for TypeActivity's purchase sections and for PayActivity's checkout with
 * IabHelper and a BackendServer. Clicking an option in TypeActivity starts PayActivity with the
 * order's extras and sets the static Contants.payKind and payMoney. pay() feeds that same intent
 * into a real PayActivity. IabHelper.paidOrderId decides the purchase outcome: left null, buying
 * logs an error and grants nothing; set, the order is granted once. tearDown resets these statics
 * and the session so each test starts unpaid and signed out.
 */
package com.telnorix.yxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telnorix.yxf.activity.PayActivity;
import com.telnorix.yxf.activity.SplashActivity;
import com.telnorix.yxf.activity.TypeActivity;
import com.telnorix.yxf.billing.IabHelper;
import com.telnorix.yxf.util.DeviceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Purchases (TypeActivity) and payment (PayActivity, BillingHelper, the billing stand-in). */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	@After
	public void tearDown() {
		TestSupport.signOut();
		IabHelper.paidOrderId = null;
		Contants.transBalance = 0;
		Contants.gold = 0;
		Contants.payKind = 0;
		Contants.payMoney = null;
	}

	/**
	 * The TYPE extra chooses the section: 2 shows the trans-page block and hides the upgrade
	 * block, and 1 lists the gold options.
	 */
	private static TypeActivity type(int section) {
		return Robolectric.buildActivity(TypeActivity.class, new Intent().putExtra("TYPE", section)).setup().get();
	}

	/**
	 * Clicks an option, checks that it started PayActivity and returns that intent for its extras
	 * to be read or replayed.
	 */
	private static Intent click(TypeActivity type, int id) {
		type.findViewById(id).performClick();
		Intent pay = shadowOf(type).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		return pay;
	}

	/**
	 * Returns the drawable resource the view's background came from, which tells a selected option
	 * from an unselected one.
	 */
	private static int background(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void eachSectionOpensPaymentWithItsOrder() {
		TestSupport.signIn("10004", "Dave", 1000, 2, 1);
		// The balance has to be set before the screen is built, since the label shown at creation
		// must contain 500.
		Contants.transBalance = 500;
		TypeActivity type = type(2);
		assertEquals(View.VISIBLE, type.findViewById(R.id.ll_gettranspage).getVisibility());
		assertEquals(View.GONE, type.findViewById(R.id.sl_update).getVisibility());

		// Extras are joined into one string so one assert checks them all. The fourth trans option
		// carries money 399, SIGN 4, TYPE "3" and TRANSBALANCE "11000", and payKind matches SIGN
		// here and in both cases below.
		Intent pay = click(type, R.id.select_trans_four);
		assertEquals("com.yangmeizi3.trans.399 399 4 3 11000", pay.getStringExtra("PURCHASEID") + " " + pay.getStringExtra("MONEY") + " "
				+ pay.getIntExtra("SIGN", 0) + " " + pay.getStringExtra("TYPE") + " " + pay.getStringExtra("TRANSBALANCE"));
		assertEquals(4, Contants.payKind);
		// Only the clicked option switches to the selected background; its neighbour keeps the
		// default one.
		assertEquals(R.drawable.trans_page_default_select_bg, background(type, R.id.select_trans_four));
		assertEquals(R.drawable.trans_page_bg, background(type, R.id.select_trans_five));

		// The upgrade option rl_type6 costs 249 with SIGN 2, TYPE "2" and LONG "3", and also
		// stores "249" in payMoney.
		pay = click(type, R.id.rl_type6);
		assertEquals("com.yangmeizi.upgrade.249 249 2 2 3", pay.getStringExtra("PURCHASEID") + " " + pay.getStringExtra("MONEY") + " "
				+ pay.getIntExtra("SIGN", 0) + " " + pay.getStringExtra("TYPE") + " " + pay.getStringExtra("LONG"));
		assertEquals(2, Contants.payKind);
		assertEquals("249", Contants.payMoney);
		assertEquals(R.drawable.upgradebgselect, background(type, R.id.rl_type6));
		assertEquals(R.drawable.upgradebg, background(type, R.id.rl_type0));

		pay = click(type, R.id.select_gole_two);
		assertEquals("com.yangmeizi.gold.50 50 1", pay.getStringExtra("PURCHASEID") + " " + pay.getStringExtra("MONEY") + " " + pay.getIntExtra("SIGN", 0));
		assertEquals(1, Contants.payKind);
		assertEquals("50", Contants.payMoney);

		TextView balance = (TextView) type.findViewById(R.id.user_transpage);
		// The spaces around the number keep 500 from matching inside a longer value such as 11500.
		assertTrue(balance.getText().toString().contains(" 500 "));
		Contants.transBalance = 11500;
		// Broadcasting action.change.userTransPage makes the screen reread Contants.transBalance;
		// idle() delivers the broadcast before the label is checked.
		type.sendBroadcast(new Intent("action.change.userTransPage"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(balance.getText().toString().contains(" 11500 "));
	}

	@Test
	public void paymentResultDialogRefreshesGoldFromServer() {
		TestSupport.server();
		TestSupport.signIn("10001", "Alice", 0, 1, 1);
		TypeActivity type = type(1);
		Intent pay = click(type, R.id.select_gole_one);
		// Even a cancelled payment shows the paypalinfo dialog. Its OK asks the server for gold,
		// which turns Alice's local 0 into the server's 100.
		shadowOf(type).receiveResult(pay, Activity.RESULT_CANCELED, null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(type.getString(R.string.paypalinfo), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitUntil(() -> Contants.gold == 100);
	}

	@Test
	public void withoutSessionGoesToSplash() {
		// Without a session, TypeActivity sends the user to SplashActivity and finishes.
		TypeActivity type = type(0);
		assertEquals(SplashActivity.class.getName(), TestSupport.nextStarted(type));
		assertTrue(type.isFinishing());
	}

	/**
	 * Opens the section, clicks the option and starts PayActivity with the intent that click
	 * produced, as the app itself does.
	 */
	private static PayActivity pay(int option, int section) {
		return Robolectric.buildActivity(PayActivity.class, click(type(section), option)).setup().get();
	}

	private static String orderDir(String userId) {
		// Orders are stored per user under yangmeizi/googleorder on external storage; an empty
		// directory after a purchase means no order is waiting.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/yangmeizi/googleorder/" + userId;
	}

	@Test
	public void unpaidPurchaseGrantsNothing() {
		BackendServer server = TestSupport.server();
		TestSupport.signIn("10002", "Bob", 5, 0, 1);
		PayActivity pay = pay(R.id.select_gole_one, 1);
		assertEquals(pay.getString(R.string.pay_money, "20"), ((TextView) pay.findViewById(R.id.tv_pay_money)).getText().toString());
		// With paidOrderId left null the purchase fails, logged as "Error purchasing" under
		// MyLog1. Bob keeps 5 gold on the server and no order file is saved.
		pay.findViewById(R.id.bt_pay).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("MyLog1").stream().anyMatch(l -> l.msg.contains("Error purchasing")));
		assertEquals(5, server.gold("10002"), 0);
		assertTrue(DeviceUtil.listFiles(orderDir("10002")).isEmpty());
	}

	@Test
	public void paidPurchaseIsGrantedOnceAndItsFileRemoved() {
		BackendServer server = TestSupport.server();
		TestSupport.signIn("10004", "Dave", 1000, 2, 1);
		// Setting an order id before paying makes the purchase succeed under that id.
		IabHelper.paidOrderId = "GPA.3311-0001";
		PayActivity pay = pay(R.id.select_trans_four, 2);
		assertEquals(pay.getString(R.string.pay_trans, "11000"), ((TextView) pay.findViewById(R.id.tv_pay_detail)).getText().toString());
		pay.findViewById(R.id.bt_pay).performClick();
		TestSupport.waitUntil(() -> pay.getString(R.string.infosuccess).equals(ShadowToast.getTextOfLatestToast()));
		// The server transfer balance becomes 11500, including the 11000 this option grants, and
		// the saved order file is deleted after the grant.
		assertEquals(11500, server.transferBalance("10004"), 0);
		assertTrue(DeviceUtil.listFiles(orderDir("10004")).isEmpty());

		// Paying again reuses the same order id, so the server rejects it as already handled. The
		// balance stays at 11500 and no file is left behind.
		pay.findViewById(R.id.bt_pay).performClick();
		TestSupport.waitUntil(() -> "该订单已处理过".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11500, server.transferBalance("10004"), 0);
		assertTrue(DeviceUtil.listFiles(orderDir("10004")).isEmpty());
	}
}
