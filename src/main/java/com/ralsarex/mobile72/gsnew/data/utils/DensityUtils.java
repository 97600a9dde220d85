/*
 * Converts dp to pixels by screen density.
 */
package com.ralsarex.mobile72.gsnew.data.utils;

import android.content.Context;

/**
 * dp 与像素的换算。
 */
public class DensityUtils {

	/**
	 * 按屏幕密度把 dp 换算成像素（四舍五入）。
	 */
	public static int dp2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// 3 dp at density 1.5 gives 4.5 + 0.5, cast to 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
