/*
 * Shows toasts from a string resource or from text; the resource form and the two-argument text
 * form show for the short duration.
 */
package com.ralsarex.mobile72.gsnew.utils;

import android.content.Context;
import android.widget.Toast;

public class UIUtilities {

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		showToast(context, text, false);
	}

	/**
	 * @param isLong 是否长时间显示
	 */
	public static void showToast(Context context, String text, boolean isLong) {
		Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
