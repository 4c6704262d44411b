package com.lanledor.yixunapp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * An ImageView clipped to a rounded rectangle; a radius of half the size or more gives a circle.
 */
public class MyRoundImageView extends ImageView {
	private int mRound;
	private final Path mPath = new Path();

	public MyRoundImageView(Context context) {
		super(context);
	}

	/** Corner radius in pixels. */
	public void setRound(int px) {
		mRound = px;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mRound > 0) {
			float r = Math.min(mRound, Math.min(getWidth(), getHeight()) / 2f);
			mPath.reset();
			mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, Path.Direction.CW);
			canvas.clipPath(mPath);
		}
		super.onDraw(canvas);
	}
}
