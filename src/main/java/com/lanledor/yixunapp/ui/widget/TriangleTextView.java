/*
 * Fills the top-left half of its bounds with a triangle whose top-left corner can be rounded, and
 * draws a label rotated 45 degrees counterclockwise about the center. The constructor reads text,
 * size, colour, font, radius and triangle colour from XML attributes into one shared Paint.
 * onMeasure derives the text height and onSizeChanged stores the center. onDraw uses both,
 * switching the Paint's colour between the triangle and the text on each pass.
 */
package com.lanledor.yixunapp.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.utils.ThemeUtil;
import com.lanledor.yixunapp.utils.TypefaceUtil;

public class TriangleTextView extends View {
    public static final int NONE = 0;
    public static final int OBLIQUELINE = 1;

    /**
     * Radius in pixels of the rounded top-left corner; 0 leaves a sharp corner.
     */
    private int mRadius = 0;
    private Path mPath = new Path();

    private String mText;
    private int mTriangleColor;
    private int mTextColor;
    private int mTextSize;
    private Typeface mTypeface;

    /**
     * Center of the view, set in onSizeChanged. It is both the rotation pivot and the horizontal
     * anchor of the text.
     */
    private int mX;
    private int mY;
    private Paint mPaint;
    /**
     * Height of the bounds of "88", used to lift the text off the center.
     */
    private int mTextHeight;


    public TriangleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TriangleTextView);

        mText = a.getString(R.styleable.TriangleTextView_ttv_text);
        mTextSize = a.getDimensionPixelSize(
                R.styleable.TriangleTextView_ttv_textSize, ThemeUtil.spToPx(
                        getContext(), 12));
        mTextColor = a.getColor(
                R.styleable.TriangleTextView_ttv_textColor, 0xFF000000);

        String path = a
                .getString(R.styleable.TriangleTextView_ttv_fontPath);
        int style = a.getInteger(R.styleable.TriangleTextView_ttv_textStyle, 0);
        mTypeface = TypefaceUtil.load(context, path, style);

        mRadius = a.getDimensionPixelSize(R.styleable.TriangleTextView_ttv_radius, 0);
        mTriangleColor = a.getColor(R.styleable.TriangleTextView_ttv_triangleColor, 0xFF000000);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTypeface(mTypeface);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);

        // Recycled only after every attribute is read, since the TypedArray must not be used
        // afterwards.
        a.recycle();

    }

    public TriangleTextView(Context context) {
        // With null attrs, every attribute takes the default shown in the other constructor, and
        // the text starts as null.
        this(context, null);
    }

    public void setText(String text) {
        this.mText = text;
        invalidate();
    }

    public void setTriangleColor(int triangleColor) {
        this.mTriangleColor = triangleColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureBaseSize();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mX = w / 2;
        mY = h / 2;
    }


    private void measureBaseSize() {
        mPaint.setTextSize(mTextSize);
        mPaint.setTypeface(mTypeface);
        Rect mBound = new Rect();
        // Measures the digit height; for example, bounds from -20 to 0 give 20, so the text is
        // drawn 20 px above the center along the rotated axis.
        mPaint.getTextBounds("88", 0, 2, mBound);
        mTextHeight = mBound.height();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int wid = getMeasuredWidth();
        int hei = getMeasuredHeight();
        mPaint.setColor(mTriangleColor);
        mPath.reset();
        // The path runs from the bottom-left corner up to (0, mRadius) and curves through control
        // point (0,0) to (mRadius, 0). It then goes to the top-right corner and closes back along
        // the diagonal. With a 100×100 view and radius 10, the triangle spans (0,100), (0,0) and
        // (100,0), with the corner rounded over 10 px.
        mPath.moveTo(0, hei);
        mPath.lineTo(0, mRadius);
        mPath.quadTo(0, 0, mRadius, 0);
        mPath.lineTo(wid, 0);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        canvas.save();

        // Null text becomes "" so drawText cannot throw.
        if (mText == null) {
            mText = "";
        }
        // Rotating -45° about the center lays the text parallel to the diagonal edge. Subtracting
        // mTextHeight then moves it toward the filled corner.
        canvas.rotate(-45, mX, mY);
        mPaint.setColor(mTextColor);
        canvas.drawText(mText, mX, mY - mTextHeight, mPaint);
    }


}
