/*
 * Converts dp and sp lengths to whole pixels using the display's density and its scaled font
 * density.
 */
package com.pelletia.smarthome_doctor.util;

import android.content.Context;

/**
 * dp、sp 与像素之间的换算
 */
public final class DensityUtil {

	private DensityUtil() {
	}

	/**
	 * dp 转为像素
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The +0.5 rounds positive results to nearest: 3dp at density 1.5 is 4.5, which becomes 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * sp 转为像素（文字大小）
	 */
	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
}
