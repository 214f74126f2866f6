/*
 * Wraps AlertDialog.Builder so screens can chain a title, a message and two buttons given as
 * string resource ids. Each setter returns the builder so calls can be chained, and create returns
 * the dialog without showing it, so the caller must call show.
 */
package com.telnorix.yxf.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's confirm dialog: a title, a message and two buttons.
 */
public class CustomDialog {

	public static class DialogBuilder {

		private final AlertDialog.Builder builder;

		public DialogBuilder(Context context) {
			builder = new AlertDialog.Builder(context);
		}

		public DialogBuilder setTitle(int title) {
			builder.setTitle(title);
			return this;
		}

		public DialogBuilder setMessage(int message) {
			builder.setMessage(message);
			return this;
		}

		public DialogBuilder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(text, listener);
			return this;
		}

		public DialogBuilder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			builder.setNegativeButton(text, listener);
			return this;
		}

		public Dialog create() {
			return builder.create();
		}
	}
}
