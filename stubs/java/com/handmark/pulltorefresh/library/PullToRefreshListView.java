// Stand-in for Android-PullToRefresh's PullToRefreshListView (com.handmark.pulltorefresh.library),
// which no registry serves: a pull-to-refresh ListView. Its inner ListView holds one header frame
// and one footer frame (callers count on them), and it reports the last row becoming visible.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private OnLastItemVisibleListener mLastItemListener;
	private int mReportedTotal = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);
		lv.setId(android.R.id.list);
		lv.addHeaderView(new FrameLayout(context), null, false);
		lv.addFooterView(new FrameLayout(context), null, false);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				ListView lv = (ListView) view;
				boolean hasRows = total > lv.getHeaderViewsCount() + lv.getFooterViewsCount();
				if (!hasRows || first + visible < total) {
					mReportedTotal = -1;
				} else if (mReportedTotal != total && mLastItemListener != null) {
					mReportedTotal = total;
					mLastItemListener.onLastItemVisible();
				}
			}
		});
		return lv;
	}

	@Override
	protected boolean isReadyForPull() {
		ListView lv = mRefreshableView;
		if (lv.getVisibility() != View.VISIBLE || lv.getChildCount() == 0) {
			return true;
		}
		return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mLastItemListener = listener;
	}

	/** Moves the empty view into this widget's list area; the ListView shows it while it has no rows. */
	public final void setEmptyView(View emptyView) {
		if (emptyView.getParent() instanceof ViewGroup) {
			((ViewGroup) emptyView.getParent()).removeView(emptyView);
		}
		mFrame.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mRefreshableView.setEmptyView(emptyView);
	}
}
