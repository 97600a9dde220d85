/*
 * Creates, configures and immediately shows ProgressDialog instances, returning each one so the
 * caller can dismiss it later.
 */
package com.ralsarex.mobile72.gsnew.utils;

import android.app.ProgressDialog;
import android.content.Context;

public final class ProgressDialogUtils {
	private static final String TAG = "ProgressDialogUtils";

	public static ProgressDialog showProgressDialog(Context context,
			String title, String msg, boolean indeterminate) {
		ProgressDialog progressDialog;
		progressDialog = new ProgressDialog(context);
		// A null title leaves the title unset.
		if (title != null) {
			progressDialog.setTitle(title);
		}
		progressDialog.setMessage(msg);
		progressDialog.setIndeterminate(indeterminate);
		progressDialog.show();
		return progressDialog;
	}

	/**
	 * Shows a dialog with no title or message, using the default settings.
	 */
	public static ProgressDialog showProgressDialog(Context context) {
		ProgressDialog progressDialog;
		progressDialog = new ProgressDialog(context);
		progressDialog.show();
		return progressDialog;
	}
	
	/**
	 * 显示带标题的进度条
	 */
	public static ProgressDialog showProgressDialogWithTitle(Context context,
			String title, String msg, boolean indeterminate) {
		ProgressDialog progressDialog;
		progressDialog = new ProgressDialog(context);
		// Unlike showProgressDialog, a null title becomes an empty title rather than being left
		// unset.
		if (title != null) {
			progressDialog.setTitle(title);
		} else {
			progressDialog.setTitle("");
		}

		progressDialog.setMessage(msg);
		progressDialog.setIndeterminate(indeterminate);
		progressDialog.show();
		return progressDialog;
	}
}
