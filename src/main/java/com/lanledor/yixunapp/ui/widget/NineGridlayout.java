/*
 * Shows up to nine picture cells from a URL array, reusing existing child views and loading each
 * image through the shared ImageLoader. onMeasure and onLayout share columns() and cellSize(). A
 * cell is always a third of the inner width, with three columns, or two when there are exactly
 * four children. Each click handler reads mUrls at tap time, so a reused cell opens the latest
 * list, which keeps every URL, even those past nine.
 */
package com.lanledor.yixunapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Square thumbnails of a post's pictures: three to a row, or two by two for four. A tap opens
 * the picture viewer on all the pictures at the tapped one.
 */
public class NineGridlayout extends ViewGroup {
	private ArrayList<String> mUrls = new ArrayList<String>();
	private int mGap;

	public NineGridlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGap = (int) (4 * getResources().getDisplayMetrics().density);
	}

	public void setImagesData(String[] urls) {
		mUrls = new ArrayList<String>(Arrays.asList(urls == null ? new String[0] : urls));
		// Only the first nine URLs get a cell; children left over from a longer list are removed
		// from the end.
		int n = Math.min(mUrls.size(), 9);
		while (getChildCount() > n) {
			removeViewAt(getChildCount() - 1);
		}
		for (int i = 0; i < n; i++) {
			CustomImageView iv;
			if (i < getChildCount()) {
				iv = (CustomImageView) getChildAt(i);
			} else {
				iv = new CustomImageView(getContext());
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				final int index = i;
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils.imageBrower(index, mUrls, getContext());
					}
				});
				addView(iv);
			}
			ImageLoader.getInstance().displayImage(mUrls.get(i), iv, YXApplication.getNewsIMGOptions());
		}
		requestLayout();
	}

	private int columns() {
		return getChildCount() == 4 ? 2 : 3;
	}

	private int cellSize(int width) {
		// This divides by three even with two columns, so a four-picture grid uses the same cell
		// size. Example: width 320, no padding and a gap of 8 px give (320 - 16) / 3 = 101.
		return (width - getPaddingLeft() - getPaddingRight() - 2 * mGap) / 3;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cell = cellSize(width);
		// Ceiling division: five children in three columns give (5 + 2) / 3 = 2 rows, so the
		// height is 2 * 101 + 8 plus padding.
		int rows = (getChildCount() + columns() - 1) / columns();
		int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(spec, spec);
		}
		int height = rows == 0 ? 0 : rows * cell + (rows - 1) * mGap + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = cellSize(r - l);
		for (int i = 0; i < getChildCount(); i++) {
			int x = getPaddingLeft() + (i % columns()) * (cell + mGap);
			int y = getPaddingTop() + (i / columns()) * (cell + mGap);
			getChildAt(i).layout(x, y, x + cell, y + cell);
		}
	}
}
