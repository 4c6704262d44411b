/*
 * Builds a dialog with no title whose content is a centred vertical box holding a spinner above a
 * text label. The box has a rounded, translucent dark background and sits on a transparent window.
 * Subclasses pass their own message to the protected constructor; the public constructor supplies
 * a default message.
 */
package com.lanledor.yixunapp.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small loading dialog: a spinner over a label.
 */
public class DialogLoading extends Dialog {
	private TextView mText;

	public DialogLoading(Context context) {
		this(context, "加载中...");
	}

	protected DialogLoading(Context context, CharSequence msg) {
		super(context);
		// This must come before setContentView, because the platform requires window features to
		// be requested first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float d = context.getResources().getDisplayMetrics().density;
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		// Sizes are dp values times density: at density 2 the padding is 40 px and the corner
		// radius is 16 px.
		int pad = (int) (20 * d);
		box.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC000000);
		bg.setCornerRadius(8 * d);
		box.setBackgroundDrawable(bg);
		box.addView(new ProgressBar(context));
		mText = new TextView(context);
		mText.setTextColor(0xFFFFFFFF);
		mText.setPadding(0, (int) (10 * d), 0, 0);
		mText.setText(msg);
		box.addView(mText);
		setContentView(box);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCanceledOnTouchOutside(false);
	}

	/** The label under the spinner, for callers that show progress in it. */
	public TextView getTextView(Context context) {
		return mText;
	}
}
