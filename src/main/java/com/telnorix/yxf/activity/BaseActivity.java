/*
 * Base activity whose main-thread handler maps message codes to empty hook methods that subclasses
 * override. Worker threads post codes such as 200 or 748, and the matching hook then runs on the
 * main thread. It also keeps one loading dialog; each show method dismisses the previous one
 * before creating the next, so only the latest stays open. Static toast and log helpers and small
 * intent launchers round it out.
 */
package com.telnorix.yxf.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.telnorix.yxf.Contants;
import com.telnorix.yxf.R;
import com.telnorix.yxf.widget.LoadingDialog;

public class BaseActivity extends FragmentActivity {

	/**
	 * Codes 404 and 1000 show toasts directly; every other handled code calls its hook, and
	 * unknown codes are ignored.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 200:
				BaseActivity.this.onDataLoaded();
				break;
			case 404:
				BaseActivity.showToastRes(R.string.downloaderror);
				break;
			case 700:
				BaseActivity.this.onMessageCountChanged();
				break;
			case 701:
				BaseActivity.this.onTitleProgressChanged();
				break;
			case 702:
				BaseActivity.this.onOnlineChanged();
				break;

			case 745:
				BaseActivity.this.onUpdate();
				break;
			case 747:
				BaseActivity.this.onTransPageChanged();
				break;
			case 748:
				BaseActivity.this.onUserMessageChanged();
				break;
			case 749:
				BaseActivity.this.onListChanged();
				break;
			case 902:
				BaseActivity.this.onHistoryMessages();
				break;

			case 1000:
				// msg.obj must be a String, or the cast fails.
				BaseActivity.showToast((String) msg.obj);
				break;
	        case 7444:
	        	BaseActivity.this.onSignedIn();
	        	break;
			default:
				break;
			}
		}

	};

	/**
	 * These hooks do nothing here; a subclass overrides only those whose codes it posts, and
	 * onNoData and onDatePicked are never called by handler.
	 */
	public void onSignedIn() {
	}

	public void onMessageCountChanged() {
	}

	public void onListChanged() {
	}

	public void onTitleProgressChanged() {
	}

	public void onOnlineChanged() {
	}

	public void onUpdate() {

	}

	public void onTransPageChanged() {

	}

	public void onUserMessageChanged() {

	}

	public void onDataLoaded() {
	}

	public void onHistoryMessages() {
	}

	public void onNoData() {
	}

	public void onDatePicked(DatePicker datePicker) {
	}

	/**
	 * The only loading dialog shown through this activity's helpers; each show method replaces it.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void showDialog(String msg) {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = LoadingDialog.create(BaseActivity.this, msg);
		dialog.show();
	}

	public void showDialogRes(int msgId) {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = LoadingDialog.create(BaseActivity.this, msgId);
		dialog.show();
	}

	/**
	 * cancelable only controls whether a touch outside the dialog closes it.
	 */
	public void showDialogCancelable(String msg, boolean cancelable) {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = LoadingDialog.create(BaseActivity.this, msg);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.show();
	}

	public void showDialogResCancelable(int msgId, boolean cancelable) {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = LoadingDialog.create(BaseActivity.this, msgId);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.show();
	}

	/**
	 * The reference is kept after dismissing, so a later call simply dismisses it again.
	 */
	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Toasts use Contants.appContext rather than this activity, so they work from static code but
	 * need appContext set first.
	 */
	public static void showToast(String str) {
		Toast.makeText(Contants.appContext, str, Toast.LENGTH_SHORT).show();
	}

	public static void showToastDuration(String str, int duration) {
		Toast.makeText(Contants.appContext, str, duration).show();
	}

	public static void showToastRes(int resId) {
		Toast.makeText(Contants.appContext, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToastResDuration(int resId, int duration) {
		Toast.makeText(Contants.appContext, resId, duration).show();
	}

	public static void logInfo(String info) {
		Log.i("itper", info);
	}

	public static void logWithTag(String TAG, String msg) {
		Log.i(TAG, msg);
	}

	/**
	 * The intent is built with the passed activity, not necessarily this one, and carries no
	 * extras.
	 */
	public void openActivity(Activity packageContext, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(packageContext, cls);
		startActivity(intent);
	}

	public void openActivityWithIntExtra(Activity packageContext,
			Class<?> cls, int num) {
		Intent intent = new Intent();
		intent.setClass(packageContext, cls);
		// The int goes under the key "note".
		intent.putExtra("note", num);
		startActivity(intent);
	}

	/**
	 * Shows title in the shared title bar (layout title_bar), whose back button closes the screen.
	 */
	public void showTitleBar(CharSequence title) {
		((TextView) findViewById(R.id.tv_back_title)).setText(title);
		findViewById(R.id.bt_back_mean).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void openActivityWithStringExtra(Activity packageContext,
			Class<?> cls, String str) {
		Intent intent = new Intent();
		intent.setClass(packageContext, cls);
		// The string goes under the key "str".
		intent.putExtra("str", str);
		startActivity(intent);
	}

}
