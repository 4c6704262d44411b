/*
 * Overrides the tab hook so that, when the bound pager's adapter is an IconPagerAdapter, each tab
 * becomes a vertical stack with a 20dp icon from getIconUrl above the title label. For any other
 * adapter the plain label is used. The parent still keeps and recolours the label and puts the
 * click handler on the returned stack.
 */
package com.lanledor.yixunapp.ui.widget.pagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanledor.yixunapp.YXApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A TabPageIndicator whose tabs also show an icon above the title when the pager's adapter is an
 * IconPagerAdapter; its getIconUrl gives the icon's image URL.
 */
public class TabPageIndicatorEvent extends TabPageIndicator {
	public TabPageIndicatorEvent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createTab(int index, CharSequence title, TextView label) {
		// setViewPager assigns mViewPager before the parent's notifyDataSetChanged calls this
		// hook, so the pager is bound here.
		PagerAdapter adapter = mViewPager.getAdapter();
		if (!(adapter instanceof IconPagerAdapter)) {
			return label;
		}
		int size = (int) (20 * getResources().getDisplayMetrics().density);
		LinearLayout tab = new LinearLayout(getContext());
		tab.setOrientation(LinearLayout.VERTICAL);
		tab.setGravity(Gravity.CENTER);
		ImageView icon = new ImageView(getContext());
		icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		tab.addView(icon, new LinearLayout.LayoutParams(size, size));
		// The padding scales with the icon: at density 2 the icon is 40 px, with 4 px of padding
		// above and 8 px below.
		label.setPadding(label.getPaddingLeft(), size / 10, label.getPaddingRight(), size / 5);
		tab.addView(label);
		ImageLoader.getInstance().displayImage(((IconPagerAdapter) adapter).getIconUrl(index), icon,
				YXApplication.getCategoryTagIMGoptions());
		return tab;
	}
}
