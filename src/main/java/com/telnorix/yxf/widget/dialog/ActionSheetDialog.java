/*
 * Builds a list dialog whose rows appear in the order addAlbumItem and addCameraItem were called,
 * with an optional cancel button. Each row's label and listener sit at the same index of two
 * parallel lists, and build routes a tap on row which to the listener at that index.
 */
package com.telnorix.yxf.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of choices (album, camera) with a cancel button.
 */
public class ActionSheetDialog {

	private final Context context;
	private final List<CharSequence> labels = new ArrayList<CharSequence>();
	private final List<DialogInterface.OnClickListener> listeners = new ArrayList<DialogInterface.OnClickListener>();
	private int cancelText;
	private DialogInterface.OnClickListener cancelListener;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	/**
	 * A second call replaces the first, since the dialog has only one cancel button.
	 */
	public ActionSheetDialog addCancelItem(int text, DialogInterface.OnClickListener listener) {
		cancelText = text;
		cancelListener = listener;
		return this;
	}

	public ActionSheetDialog addAlbumItem(int text, DialogInterface.OnClickListener listener) {
		return addItem(text, listener);
	}

	public ActionSheetDialog addCameraItem(int text, DialogInterface.OnClickListener listener) {
		return addItem(text, listener);
	}

	private ActionSheetDialog addItem(int text, DialogInterface.OnClickListener listener) {
		labels.add(context.getString(text));
		listeners.add(listener);
		return this;
	}

	public Dialog build() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(labels.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listeners.get(which).onClick(dialog, which);
			}
		});
		// Without a cancel listener no cancel button is added, even if a text was given.
		if (cancelListener != null) {
			builder.setNegativeButton(cancelText, cancelListener);
		}
		return builder.create();
	}
}
