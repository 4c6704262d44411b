package com.lanledor.yixunapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid as tall as all its cells whose cells can be reordered: a long press picks a cell up
 * (unless the caller's long-click listener consumes it), and letting go over another cell reports
 * a move from the held position to that one.
 */
public class DragGridView extends GridView {

	public interface OnChanageListener {
		void onChange(int from, int to);
	}

	private OnChanageListener mChangeListener;
	private OnItemLongClickListener mLongClickListener;
	private int mDragPosition = INVALID_POSITION;

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (mLongClickListener == null || !mLongClickListener.onItemLongClick(parent, view, position, id)) {
					mDragPosition = position;
					view.setAlpha(0.5f);
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			}
		});
	}

	public void setOnChangeListener(OnChanageListener listener) {
		mChangeListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		mLongClickListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_UP:
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (to != INVALID_POSITION && to != mDragPosition && mChangeListener != null) {
				mChangeListener.onChange(mDragPosition, to);
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			mDragPosition = INVALID_POSITION;
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setAlpha(1f);
			}
			break;
		}
		return true;
	}
}
