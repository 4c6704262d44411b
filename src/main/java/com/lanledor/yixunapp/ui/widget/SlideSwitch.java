package com.lanledor.yixunapp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round thumb. A tap flips it, a slide sets it by where
 * the thumb is let go. Each change is reported to the SlideListener.
 */
public class SlideSwitch extends View {

	public interface SlideListener {
		void open();

		void close();
	}

	private boolean mOpen;
	private SlideListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mDownX;
	private float mThumbX = -1;// thumb centre while dragging, -1 when not dragging

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSlideListener(SlideListener listener) {
		mListener = listener;
	}

	/** Sets the state and reports it to the listener. */
	public void setState(boolean open) {
		mOpen = open;
		mThumbX = -1;
		invalidate();
		if (mListener != null) {
			if (open) {
				mListener.open();
			} else {
				mListener.close();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float r = getHeight() / 2f;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			mThumbX = Math.max(r, Math.min(getWidth() - r, event.getX()));
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			if (Math.abs(event.getX() - mDownX) < r / 2) {
				setState(!mOpen);
			} else {
				setState(event.getX() > getWidth() / 2f);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mThumbX = -1;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2f;
		float x = mThumbX >= 0 ? mThumbX : (mOpen ? w - r : r);
		mPaint.setColor(x > w / 2 ? 0xFF4CD964 : 0xFFCCCCCC);
		canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, mPaint);
		mPaint.setColor(0xFFFFFFFF);
		canvas.drawCircle(x, r, r - 3, mPaint);
	}
}
