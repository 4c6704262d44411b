package com.lanledor.yixunapp.ui.widget;

import android.content.Context;

/**
 * The overflow menu of the title bar: the same list popup on a dark background.
 */
public class SpinerPopWindowOverFlow extends SpinerPopWindow {

	public SpinerPopWindowOverFlow(Context context) {
		super(context, 0xEE333333, 0xFFFFFFFF);
	}
}
