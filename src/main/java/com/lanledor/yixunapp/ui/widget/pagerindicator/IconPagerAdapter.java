package com.lanledor.yixunapp.ui.widget.pagerindicator;

/**
 * Each page index maps to an icon given as a String, and getCount() should match the pager's
 * count.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    String getIconUrl(int index);

    // From PagerAdapter
    int getCount();
}
