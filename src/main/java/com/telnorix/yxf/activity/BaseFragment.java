/*
 * Gives fragments the same loading-dialog and toast/log helpers as BaseActivity, building each
 * dialog on the host activity from getActivity(). A new dialog always dismisses the previous one
 * first.
 */
package com.telnorix.yxf.activity;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.telnorix.yxf.Contants;
import com.telnorix.yxf.widget.LoadingDialog;

public class BaseFragment extends Fragment {

	/**
	 * Each fragment keeps its own dialog, separate from the one its host activity keeps.
	 */
	private Dialog dialog;

	public void showDialog(String msg) {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = LoadingDialog.create(getActivity(), msg);
		dialog.show();
	}

	public void showDialogRes(int msgId) {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = LoadingDialog.create(getActivity(), msgId);
		dialog.show();
	}

	public void showDialogCancelable(String msg, boolean cancelable) {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = LoadingDialog.create(getActivity(), msg);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.show();
	}

	public void showDialogResCancelable(int msgId, boolean cancelable) {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = LoadingDialog.create(getActivity(), msgId);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.show();
	}

	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Static toasts use the application context, so they need no attached activity.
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
}
