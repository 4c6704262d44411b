package com.lanledor.yixunapp.ui.widget.swipepulltorefresh;

/**
 * The buttons a SwipeMenuCreator adds for a row; no list sets a creator, so none are shown.
 */
public class SwipeMenu {
	public void addMenuItem(SwipeMenuItem item) {
	}
}
