package com.telnorix.yxf.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog that screens show while a request runs.
 */
public class LoadingDialog {

	public static Dialog create(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		return dialog;
	}

	public static Dialog create(Context context, int msgId) {
		return create(context, context.getString(msgId));
	}
}
