package com.lanledor.yixunapp.ui.widget.swipepulltorefresh;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons revealed when a row is swiped left, filled by a SwipeMenuCreator.
 */
public class SwipeMenu {
	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
