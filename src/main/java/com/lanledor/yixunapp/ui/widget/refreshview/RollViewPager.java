/*
 * Shows one picture per URL in mUriList through an internal adapter, and advances one page every
 * ROLL_DELAY ms with the self-rescheduling mRoll runnable. startRoll installs or refreshes the
 * adapter and turns rolling on. After that, touches, attach and detach stop or restart the timer,
 * while mRolling records that rolling was requested. A page listener keeps the caller's dot views
 * in step, and page taps go to the callback. makePage, onPageClick and heightFor can be
 * overridden.
 */
package com.lanledor.yixunapp.ui.widget.refreshview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanledor.yixunapp.YXApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * A banner of pictures that moves to the next page every few seconds while it is on screen and
 * not touched. The page's dot shows the focused drawable, the others the normal one; a tap on a
 * page reports its position.
 */
public class RollViewPager extends ViewPager {
	private static final int ROLL_DELAY = 3000;

	public interface OnPagerClickCallback {
		void onPagerClick(int position);
	}

	protected ArrayList<String> mUriList = new ArrayList<String>();
	private final ArrayList<View> mDots;
	private final int mFocusDot, mNormalDot;
	private final OnPagerClickCallback mCallback;
	private boolean mRolling;
	private final Runnable mRoll = new Runnable() {
		@Override
		public void run() {
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			if (count > 1) {
				// Wraps around: with 3 pages, page 2 moves to (2 + 1) % 3 = 0.
				setCurrentItem((getCurrentItem() + 1) % count);
			}
			// The runnable reschedules itself even with one page, so the timer runs until a touch
			// or detach removes it.
			postDelayed(this, ROLL_DELAY);
		}
	};

	public RollViewPager(Context context, ArrayList<View> dots, int focusDotRes, int normalDotRes,
			OnPagerClickCallback callback) {
		super(context);
		mDots = dots;
		mFocusDot = focusDotRes;
		mNormalDot = normalDotRes;
		mCallback = callback;
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Dots are matched to pages by index; a null list is skipped.
				for (int i = 0; mDots != null && i < mDots.size(); i++) {
					mDots.get(i).setBackgroundResource(i == position ? mFocusDot : mNormalDot);
				}
			}
		});
	}

	public void setUriList(ArrayList<String> uriList) {
		// The adapter reads this list directly, so call startRoll afterwards to have the pages
		// refreshed.
		mUriList = uriList;
	}

	/** Shows the pages and starts rolling them. */
	public void startRoll() {
		if (getAdapter() == null) {
			setAdapter(new Pages());
		} else {
			getAdapter().notifyDataSetChanged();
		}
		mRolling = true;
		// Removing the runnable first means only one roll is pending when startRoll is called
		// again.
		removeCallbacks(mRoll);
		postDelayed(mRoll, ROLL_DELAY);
	}

	/** The view of one page. */
	protected View makePage(int position) {
		ImageView iv = new ImageView(getContext());
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(mUriList.get(position), iv, YXApplication.getNewsIMGOptions());
		return iv;
	}

	protected void onPageClick(int position) {
		if (mCallback != null) {
			mCallback.onPagerClick(position);
		}
	}

	/** Height used when the layout does not fix one. */
	protected int heightFor(int width) {
		// A width of 1080 px gives a banner 432 px high.
		return width * 2 / 5;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightFor(MeasureSpec.getSize(widthMeasureSpec)), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// A touch pauses rolling. The lift or cancel below restarts the full delay, but only
			// if startRoll was called.
			removeCallbacks(mRoll);
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mRolling) {
			removeCallbacks(mRoll);
			postDelayed(mRoll, ROLL_DELAY);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mRolling) {
			removeCallbacks(mRoll);
			postDelayed(mRoll, ROLL_DELAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer without clearing mRolling, so onAttachedToWindow resumes rolling.
		removeCallbacks(mRoll);
		super.onDetachedFromWindow();
	}

	private class Pages extends PagerAdapter {
		@Override
		public int getCount() {
			return mUriList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View page = makePage(position);
			page.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onPageClick(position);
				}
			});
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
