package com.lanledor.yixunapp.ui.widget.sweetdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An alert card: a type mark (a red cross for ERROR_TYPE), a title, a message and one confirm
 * button. The button closes the dialog and then calls the confirm listener.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
	public static final int ERROR_TYPE = 1;

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	private final TextView mTitle, mContent;
	private OnSweetClickListener mConfirmListener;

	public SweetAlertDialog(Context context, int alertType) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float d = context.getResources().getDisplayMetrics().density;
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER_HORIZONTAL);
		int pad = (int) (20 * d);
		box.setPadding(pad, pad, pad, pad);
		box.setMinimumWidth((int) (260 * d));
		box.setBackgroundDrawable(round(Color.WHITE, 8 * d));
		if (alertType == ERROR_TYPE) {
			TextView mark = new TextView(context);
			mark.setText("✕");
			mark.setTextSize(30);
			mark.setTextColor(0xFFF27474);
			mark.setGravity(Gravity.CENTER);
			box.addView(mark);
		}
		mTitle = text(box, 19, 0xFF575757);
		mContent = text(box, 15, 0xFF797979);
		Button confirm = new Button(context);
		confirm.setText("确定");
		confirm.setTextColor(Color.WHITE);
		confirm.setBackgroundDrawable(round(alertType == ERROR_TYPE ? 0xFFF27474 : 0xFF8CD4F5, 5 * d));
		confirm.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (120 * d), LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = pad;
		box.addView(confirm, lp);
		setContentView(box);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	private static GradientDrawable round(int color, float radius) {
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(color);
		bg.setCornerRadius(radius);
		return bg;
	}

	private TextView text(LinearLayout box, int sp, int color) {
		TextView tv = new TextView(getContext());
		tv.setTextSize(sp);
		tv.setTextColor(color);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, (int) (8 * getContext().getResources().getDisplayMetrics().density), 0, 0);
		tv.setVisibility(View.GONE);
		box.addView(tv);
		return tv;
	}

	public SweetAlertDialog setTitleText(String text) {
		mTitle.setText(text);
		mTitle.setVisibility(text == null ? View.GONE : View.VISIBLE);
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		mContent.setText(text);
		mContent.setVisibility(text == null ? View.GONE : View.VISIBLE);
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		mConfirmListener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (mConfirmListener != null) {
			mConfirmListener.onClick(this);
		}
	}
}
