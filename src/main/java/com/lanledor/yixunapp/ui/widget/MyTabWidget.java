/*
 * Builds a horizontal bar of equal-width tabs, one per LABELS entry. Each tab is a frame holding a
 * text label and a small red dot that starts hidden. A tap restyles every label through
 * setTabsDisplay first and then passes the index and the tapped frame to the listener. The
 * constructor fills mTabs and mDots by the same index, so one index picks both a tab's label and
 * its dot.
 */
package com.lanledor.yixunapp.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bottom bar of the main screen: three tabs, the selected one highlighted, each with a red
 * dot that can be shown for unread news.
 */
public class MyTabWidget extends LinearLayout {
	/**
	 * The length of this array fixes how many tabs and dots are built.
	 */
	private static final String[] LABELS = {"活动", "圈子", "我的"};

	public interface OnTabSelectedListener {
		void onTabSelected(int index, View view);
	}

	private final TextView[] mTabs = new TextView[LABELS.length];
	private final View[] mDots = new View[LABELS.length];
	private OnTabSelectedListener mListener;

	public MyTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setBackgroundColor(0xFFF8F8F8);
		float d = getResources().getDisplayMetrics().density;
		for (int i = 0; i < LABELS.length; i++) {
			final int index = i;
			FrameLayout tab = new FrameLayout(context);
			TextView tv = new TextView(context);
			tv.setText(LABELS[i]);
			tv.setTextSize(15);
			tv.setGravity(Gravity.CENTER);
			int pad = (int) (12 * d);
			tv.setPadding(0, pad, 0, pad);
			tab.addView(tv, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			View dot = new View(context);
			GradientDrawable red = new GradientDrawable();
			red.setShape(GradientDrawable.OVAL);
			red.setColor(0xFFFF3B30);
			dot.setBackgroundDrawable(red);
			dot.setVisibility(GONE);
			// The 8dp dot sits 6dp below the top, centred horizontally. The 22dp left margin then
			// shifts it right, so it lands beside the label text rather than on it.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (8 * d), (int) (8 * d), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			lp.topMargin = (int) (6 * d);
			lp.leftMargin = (int) (22 * d);
			tab.addView(dot, lp);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setTabsDisplay(getContext(), index);
					if (mListener != null) {
						mListener.onTabSelected(index, v);
					}
				}
			});
			// A width of 0 with weight 1 gives each tab an equal share of the bar.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			mTabs[i] = tv;
			mDots[i] = dot;
		}
		// Tab 0 starts selected, and the listener is not called for this.
		setTabsDisplay(context, 0);
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		mListener = listener;
	}

	/** Shows the tab at index as selected and the others as not. */
	public void setTabsDisplay(Context context, int index) {
		// An index outside the tab range leaves every tab unselected.
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setSelected(i == index);
			mTabs[i].setTextColor(i == index ? 0xFF2DB7F5 : 0xFF777777);
			mTabs[i].setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
		}
	}

	/** Shows or hides the red dot on a tab. */
	public void setIndicateDisplay(Context context, int tabIndex, boolean show) {
		// An out-of-range index is ignored.
		if (tabIndex >= 0 && tabIndex < mDots.length) {
			mDots[tabIndex].setVisibility(show ? VISIBLE : GONE);
		}
	}
}
