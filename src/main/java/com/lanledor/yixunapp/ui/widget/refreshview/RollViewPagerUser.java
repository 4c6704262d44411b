/*
 * Builds each page of the recommended-user banner in code: a round avatar loaded from the page's
 * entry in mUriList, then a name line and a description line taken from two lists that run in
 * parallel to it. setNameList and setDesList fill those lists, and heightFor fixes the banner's
 * height. Taps arrive through onPageClick and go on to the callback given to the constructor.
 */
package com.lanledor.yixunapp.ui.widget.refreshview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.ui.widget.MyRoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The rolling banner of recommended users: each page shows a round avatar, the name and the
 * description; a tap reports the page's position.
 */
public class RollViewPagerUser extends RollViewPager {

	public interface OnUserPagerClickCallback {
		void onUserPagerClick(int position);
	}

	private final OnUserPagerClickCallback mUserCallback;
	/**
	 * Both lists start empty, so if a setter is never called every page still gets its text line,
	 * just blank.
	 */
	private ArrayList<String> mNameList = new ArrayList<String>();
	private ArrayList<String> mDesList = new ArrayList<String>();

	public RollViewPagerUser(Context context, ArrayList<View> dots, int focusDotRes, int normalDotRes,
			OnUserPagerClickCallback callback) {
		super(context, dots, focusDotRes, normalDotRes, null);
		mUserCallback = callback;
	}

	public void setNameList(ArrayList<String> nameList) {
		mNameList = nameList;
	}

	public void setDesList(ArrayList<String> desList) {
		mDesList = desList;
	}

	@Override
	protected View makePage(int position) {
		float d = getResources().getDisplayMetrics().density;
		LinearLayout page = new LinearLayout(getContext());
		page.setOrientation(LinearLayout.VERTICAL);
		page.setGravity(Gravity.CENTER);
		MyRoundImageView head = new MyRoundImageView(getContext());
		head.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A 35dp radius on the 70dp square avatar is half its side, so MyRoundImageView clips it
		// to a full circle.
		head.setRound((int) (35 * d));
		page.addView(head, new LinearLayout.LayoutParams((int) (70 * d), (int) (70 * d)));
		ImageLoader.getInstance().displayImage(mUriList.get(position), head, YXApplication.getUserIMGOptions());
		// The name or description list may be shorter than the page count; a page past its end
		// gets an empty line rather than an index error.
		page.addView(text(position < mNameList.size() ? mNameList.get(position) : "", 16, 0xFF333333));
		page.addView(text(position < mDesList.size() ? mDesList.get(position) : "", 13, 0xFF888888));
		return page;
	}

	private TextView text(String s, int sp, int color) {
		TextView tv = new TextView(getContext());
		tv.setText(s == null ? "" : s);
		tv.setTextSize(sp);
		tv.setTextColor(color);
		tv.setSingleLine(true);
		tv.setPadding(0, (int) (4 * getResources().getDisplayMetrics().density), 0, 0);
		return tv;
	}

	@Override
	protected void onPageClick(int position) {
		if (mUserCallback != null) {
			mUserCallback.onUserPagerClick(position);
		}
	}

	@Override
	protected int heightFor(int width) {
		// The height ignores the width it is given and is always 140dp, for example 280 px at
		// density 2.
		return (int) (140 * getResources().getDisplayMetrics().density);
	}
}
