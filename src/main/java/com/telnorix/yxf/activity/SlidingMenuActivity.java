/*
 * Activity base that sets up a sliding menu sized from the screen width, with the layout
 * menu_frame as the behind view. It repeats the loading-dialog and toast/log helpers from
 * BaseActivity, because it extends the library's SlidingFragmentActivity instead.
 */
package com.telnorix.yxf.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.telnorix.yxf.Contants;
import com.telnorix.yxf.R;
import com.telnorix.yxf.widget.LoadingDialog;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class SlidingMenuActivity extends SlidingFragmentActivity {

	protected SlidingMenu slidingMenu;

	protected DisplayMetrics metrics;

	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// menu_frame supplies the view that lies behind the sliding content.
		setBehindContentView(R.layout.menu_frame);
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Both the shadow and the offset scale with screen width; for example, 1080 px gives a 27
		// px shadow (1080 / 40) and a 216 px behind offset (1080 / 5), with integer division.
		int width = metrics.widthPixels;

		// configure the SlidingMenu
		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(2);
		slidingMenu.setShadowWidth(width / 40);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setSecondaryShadowDrawable(R.drawable.right_shadow);
		slidingMenu.setBehindOffset(width / 5);
		slidingMenu.setFadeEnabled(true);
		slidingMenu.setFadeDegree(0.4f);
		slidingMenu.setBehindScrollScale(0.0f);
		slidingMenu.setTouchModeAbove(1);

	}

	/**
	 * A new dialog always dismisses the previous one first, as in BaseActivity.
	 */
	public void showDialog(String msg) {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = LoadingDialog.create(SlidingMenuActivity.this, msg);
		dialog.show();
	}

	public void showDialogRes(int msgId) {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = LoadingDialog.create(SlidingMenuActivity.this, msgId);
		dialog.show();
	}

	public void showDialogCancelable(String msg, boolean cancelable) {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = LoadingDialog.create(SlidingMenuActivity.this, msg);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.show();
	}

	public void showDialogResCancelable(int msgId, boolean cancelable) {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = LoadingDialog.create(SlidingMenuActivity.this, msgId);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.show();
	}

	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Unlike in BaseActivity, the toast helpers here are instance methods.
	 */
	public void showToast(String str) {
		Toast.makeText(Contants.appContext, str, Toast.LENGTH_SHORT).show();
	}

	public void showToastRes(int resId) {
		Toast.makeText(Contants.appContext, resId, Toast.LENGTH_SHORT).show();
	}
	
	public void showToastDuration(String str, int duration) {
		Toast.makeText(Contants.appContext, str, duration).show();
	}

	public static void logInfo(String info) {
		Log.i("itper", info);
	}

	public static void logWithTag(String TAG, String msg) {
		Log.i(TAG, msg);
	}

}
