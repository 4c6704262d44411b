/*
 * Builds one tab per adapter page in a horizontal LinearLayout inside the scroll view. mLabels is
 * kept in step with the layout's children, so one index picks both a label and its tab.
 * setViewPager binds a pager and registers this view as its page listener. Page selections and tab
 * taps both end in selectTab, which recolours the labels, scrolls the chosen tab to the middle and
 * triggers the underline drawn in dispatchDraw. Every pager event is forwarded to a listener given
 * to this view. setViewPager must run before notifyDataSetChanged or setCurrentItem.
 */
package com.lanledor.yixunapp.ui.widget.pagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling row of tabs, one per page of a ViewPager, titled by the adapter's getPageTitle.
 * The current page's tab is highlighted and underlined; a tap on a tab opens its page.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
	private final LinearLayout mTabLayout;
	private final List<TextView> mLabels = new ArrayList<TextView>();
	private final Paint mLinePaint = new Paint();
	protected ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mSelected;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		// Fill viewport plus weight-1 tabs lets a few tabs stretch across the full width, while
		// many tabs scroll.
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		mLinePaint.setColor(0xFF2DB7F5);
	}

	/** The view of one tab; subclasses may wrap the label with more. */
	protected View createTab(int index, CharSequence title, TextView label) {
		return label;
	}

	@Override
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		mLabels.clear();
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			final int index = i;
			CharSequence title = adapter.getPageTitle(i);
			TextView label = new TextView(getContext());
			label.setText(title == null ? "" : title);
			label.setTextSize(15);
			label.setGravity(Gravity.CENTER);
			label.setPadding(pad, pad, pad, pad);
			// The view returned by the hook gets the click handler and the layout slot. The plain
			// label is kept in mLabels so it can be recoloured.
			View tab = createTab(i, title, label);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			mLabels.add(label);
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
		}
		// Keeps the selection within the new page count; with no pages it becomes 0, and selectTab
		// finds no tab to change.
		if (mSelected >= count) {
			mSelected = Math.max(0, count - 1);
		}
		selectTab(mSelected);
		requestLayout();
	}

	private void selectTab(int position) {
		mSelected = position;
		for (int i = 0; i < mLabels.size(); i++) {
			mLabels.get(i).setTextColor(i == position ? 0xFF2DB7F5 : 0xFF666666);
			mTabLayout.getChildAt(i).setSelected(i == position);
		}
		if (position < mTabLayout.getChildCount()) {
			final View tab = mTabLayout.getChildAt(position);
			// This is posted so it runs after layout, since tabs that were just added still report
			// a left of 0. It centres the tab: a tab at left 400 and width 100 in a 300 px view
			// scrolls to 300.
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mSelected < mTabLayout.getChildCount()) {
			View tab = mTabLayout.getChildAt(mSelected);
			float h = 3 * getResources().getDisplayMetrics().density;
			canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), mLinePaint);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		if (mViewPager == view) {
			return;
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		// This replaces any listener set on the pager this way; callers pass their own listener to
		// setOnPageChangeListener here instead.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mViewPager.setCurrentItem(item);
		// Selecting here as well updates the tabs when the pager reports no change, as happens for
		// the page already shown.
		selectTab(item);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
