/*
 * Builds a DialogLoading with a message, sets whether it can be cancelled and its cancel listener,
 * and shows it in one static call. It returns the shown dialog so the caller can dismiss it later.
 */
package com.lanledor.yixunapp.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A progress dialog with a message, built and shown in one call.
 */
public class CustomProgress extends DialogLoading {

	private CustomProgress(Context context, CharSequence msg) {
		super(context, msg);
	}

	public static Dialog show(Context context, CharSequence message, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		// A null message becomes an empty label.
		CustomProgress dialog = new CustomProgress(context, message == null ? "" : message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
