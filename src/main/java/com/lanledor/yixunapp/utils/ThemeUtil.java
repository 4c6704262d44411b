/*
 * Converts an sp size to pixels with the device's display metrics, dropping any fractional pixel.
 */
package com.lanledor.yixunapp.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversions for drawing.
 */
public class ThemeUtil {

	public static int spToPx(Context context, int sp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				context.getResources().getDisplayMetrics());
	}
}
