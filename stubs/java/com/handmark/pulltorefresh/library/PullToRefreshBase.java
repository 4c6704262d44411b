// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), which no registry serves:
// a vertical box with a loading header above the refreshable view; pulling down at the top or
// setRefreshing() starts a refresh, onRefreshComplete() ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * This stub has only DISABLED and PULL_FROM_START; the real library also offers PULL_FROM_END,
	 * BOTH and MANUAL_REFRESH_ONLY.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	protected final T mRefreshableView;
	protected final FrameLayout mFrame;
	private final LoadingLayout mHeader;
	private final int mThreshold;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mListener;
	private boolean mRefreshing;
	private float mDownY = -1;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeader = new LoadingLayout(context);
		addView(mHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mFrame = new FrameLayout(context);
		addView(mFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		mRefreshableView = createRefreshableView(context, attrs);
		mFrame.addView(mRefreshableView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its start, so a downward drag means a pull. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final LoadingLayout getLoadingLayoutProxy() {
		return mHeader;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	public final void setRefreshing() {
		setRefreshing(true);
	}

	/** Shows the header and runs the refresh listener (posted), unless a refresh is already running. */
	public final void setRefreshing(boolean doScroll) {
		// doScroll is ignored in this stub, where the header is simply shown; the real library
		// uses it to choose whether to scroll the header into view before refreshing.
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		mHeader.show(mHeader.refreshingText, 0);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mRefreshing && mListener != null) {
					mListener.onRefresh(PullToRefreshBase.this);
				}
			}
		});
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mMode != Mode.DISABLED && !mRefreshing) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN || (action == MotionEvent.ACTION_MOVE && mDownY < 0)) {
				mDownY = isReadyForPull() ? ev.getY() : -1;
			} else if (action == MotionEvent.ACTION_MOVE) {
				float dy = ev.getY() - mDownY;
				if (dy > 0) {
					mHeader.show(dy > mThreshold ? mHeader.releaseText : mHeader.pullText, (int) (dy / 2));
				} else {
					mHeader.setVisibility(View.GONE);
				}
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				boolean pulled = mDownY >= 0 && action == MotionEvent.ACTION_UP && ev.getY() - mDownY > mThreshold;
				mDownY = -1;
				mHeader.setVisibility(View.GONE);
				if (pulled) {
					setRefreshing(true);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/** The header shown while pulling or refreshing: a state line and the last-updated line. */
	public static class LoadingLayout extends LinearLayout {
		/**
		 * The labels are fixed strings here, whereas the real library reads them from its string
		 * resources.
		 */
		final String pullText = "下拉刷新", releaseText = "松开刷新", refreshingText = "正在刷新...";
		private final TextView mState, mLastUpdated;

		LoadingLayout(Context context) {
			super(context);
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER_HORIZONTAL);
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			setPadding(0, pad, 0, pad);
			mState = new TextView(context);
			mLastUpdated = new TextView(context);
			mLastUpdated.setVisibility(View.GONE);
			addView(mState);
			addView(mLastUpdated);
			setVisibility(View.GONE);
		}

		void show(String state, int extraTop) {
			mState.setText(state);
			setPadding(0, getPaddingBottom() + extraTop, 0, getPaddingBottom());
			setVisibility(View.VISIBLE);
		}

		public void setLastUpdatedLabel(CharSequence label) {
			mLastUpdated.setText(label);
			mLastUpdated.setVisibility(label == null ? View.GONE : View.VISIBLE);
		}
	}
}
