/*
 * Keeps ActionItems in mItems and a matching row of text views in mTrack; each view holds its own
 * list position. The popup is sized to its content. show measures the row to centre the popup over
 * the anchor. A tap dismisses the popup and then reports the position and that item's action id.
 */
package com.lanledor.yixunapp.ui.widget.quickpopaction;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A small popup row of actions shown over (or, without room, under) an anchor view. A tap on an
 * action closes it and reports the action's position and id.
 */
public class QuickAction extends PopupWindow {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final LinearLayout mTrack;
	private final List<ActionItem> mItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mListener;

	public QuickAction(Context context) {
		super(context);
		mTrack = new LinearLayout(context);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xEE333333);
		bg.setCornerRadius(6 * context.getResources().getDisplayMetrics().density);
		mTrack.setBackgroundDrawable(bg);
		setContentView(mTrack);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A non-null background, together with outside touch, lets taps outside the popup close
		// it.
		setBackgroundDrawable(new GradientDrawable());
	}

	public void addActionItem(ActionItem action) {
		// The position is the item's index in mItems, read before the item is added, so it matches
		// getActionItem(pos).
		final int pos = mItems.size();
		mItems.add(action);
		int pad = (int) (10 * mTrack.getResources().getDisplayMetrics().density);
		TextView tv = new TextView(mTrack.getContext());
		tv.setText(action.getTitle());
		tv.setTextColor(0xFFFFFFFF);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(pad * 2, pad, pad * 2, pad);
		if (action.getIcon() != null) {
			// Icons are scaled to a square twice the padding, 40 px at density 2, and drawn above
			// the title.
			action.getIcon().setBounds(0, 0, pad * 2, pad * 2);
			tv.setCompoundDrawables(null, action.getIcon(), null, null);
		}
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mListener != null) {
					mListener.onItemClick(QuickAction.this, pos, mItems.get(pos).getActionId());
				}
			}
		});
		mTrack.addView(tv);
	}

	public ActionItem getActionItem(int pos) {
		return mItems.get(pos);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mListener = listener;
	}

	public void show(View anchor) {
		int[] loc = new int[2];
		anchor.getLocationOnScreen(loc);
		mTrack.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int w = mTrack.getMeasuredWidth(), h = mTrack.getMeasuredHeight();
		int x = loc[0] + (anchor.getWidth() - w) / 2;
		// The popup goes above the anchor when the space over it exceeds the popup's height,
		// otherwise below. For example, an anchor top of 50 and a popup height of 80 give y = 50 +
		// the anchor height.
		int y = loc[1] > h ? loc[1] - h : loc[1] + anchor.getHeight();
		// x is clamped at 0, so a wide popup over an anchor at the left edge starts at the screen
		// edge.
		showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), y);
	}
}
