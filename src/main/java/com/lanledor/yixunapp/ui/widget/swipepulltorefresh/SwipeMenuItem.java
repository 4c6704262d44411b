package com.lanledor.yixunapp.ui.widget.swipepulltorefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: background, width in pixels and icon.
 */
public class SwipeMenuItem {
	private Drawable mBackground;
	private int mWidth;
	private int mIcon;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	public Drawable getBackground() {
		return mBackground;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public int getWidth() {
		return mWidth;
	}

	public void setIcon(int resId) {
		mIcon = resId;
	}

	public int getIcon() {
		return mIcon;
	}
}
