package com.lanledor.yixunapp.ui.widget.swipepulltorefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu (background, width in pixels, icon); never shown, see SwipeMenu.
 */
public class SwipeMenuItem {
	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
	}

	public void setWidth(int width) {
	}

	public void setIcon(int resId) {
	}
}
