/*
 * Draws either a ring or a filled circle with a tick, depending on mChecked, and flips that flag
 * on each finger lift while the view is enabled. It is a 24dp square unless the layout sets
 * another size. setChecked only redraws and notifies no one.
 */
package com.lanledor.yixunapp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round check box drawn in code: a grey ring when off, a filled circle with a white tick when on.
 * A tap toggles it.
 */
public class TouchCheckBox extends View {
	private boolean mChecked;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mTick = new Path();

	public TouchCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int d = (int) (24 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(d, widthMeasureSpec), resolveSize(d, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()) {
			// The flag flips before super.onTouchEvent runs; when super then performs a click, a
			// click listener sees the new state.
			setChecked(!mChecked);
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example: a 48 px view gives r = 22 and a stroke of max(2, 3.67). The tick runs from 11
		// px left of centre to a point 7.3 px below, then up to 11 px right of centre and 7.3 px
		// above it.
		float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2f - 2;
		mPaint.setStrokeWidth(Math.max(2, r / 6));
		mPaint.setStyle(mChecked ? Paint.Style.FILL : Paint.Style.STROKE);
		mPaint.setColor(mChecked ? 0xFF2DB7F5 : 0xFFBBBBBB);
		canvas.drawCircle(w / 2, h / 2, r, mPaint);
		if (mChecked) {
			mTick.reset();
			mTick.moveTo(w / 2 - r / 2, h / 2);
			mTick.lineTo(w / 2 - r / 8, h / 2 + r / 3);
			mTick.lineTo(w / 2 + r / 2, h / 2 - r / 3);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(0xFFFFFFFF);
			canvas.drawPath(mTick, mPaint);
		}
	}
}
