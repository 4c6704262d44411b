/*
 * Wraps a ListView backed by a NormalSpinerAdapter in a focusable popup that closes on outside
 * touches. The adapter is subclassed inline so that the text colour given to the protected
 * constructor reaches it; subclasses choose their background and text colours there. Data comes in
 * through refreshData. A row tap dismisses the popup before reporting the position.
 */
package com.lanledor.yixunapp.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanledor.yixunapp.ui.adapters.AbstractSpinerAdapter;
import com.lanledor.yixunapp.ui.adapters.NormalSpinerAdapter;

import java.util.List;

/**
 * A dropdown list of strings. A tap closes it and reports the row's position.
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;
	private NormalSpinerAdapter mAdapter;

	public SpinerPopWindow(Context context) {
		this(context, 0xFFFFFFFF, 0xFF444444);
	}

	protected SpinerPopWindow(Context context, int bgColor, final int textColor) {
		super(context);
		ListView list = new ListView(context);
		// A zero cache colour hint stops the list painting its default colour while it scrolls
		// over a custom background.
		list.setCacheColorHint(0);
		mAdapter = new NormalSpinerAdapter(context) {
			@Override
			protected int textColor() {
				return textColor;
			}
		};
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		setContentView(list);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A background drawable, together with setOutsideTouchable, lets taps outside the popup
		// dismiss it.
		setBackgroundDrawable(new ColorDrawable(bgColor));
	}

	public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	/** A null list is ignored. */
	public void refreshData(List<String> list, int selIndex) {
		if (list != null) {
			mAdapter.refreshData(list, selIndex);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		dismiss();
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(pos);
		}
	}
}
