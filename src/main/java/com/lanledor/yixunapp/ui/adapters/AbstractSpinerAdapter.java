/*
 * Adapter base for dropdown lists: refreshData swaps in the item list and selected index, and
 * getView draws each item's text in a plain TextView coloured by the overridable textColor.
 */
package com.lanledor.yixunapp.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter of the dropdown lists: one text row per item.
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	public static interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mObjects = new ArrayList<T>();
	/**
	 * Subclasses read this to mark the chosen row.
	 */
	protected int mSelectItem = 0;

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void refreshData(List<T> objects, int selIndex) {
		mObjects = objects;
		// Negative indexes clamp to 0, so -1 selects the first row.
		mSelectItem = selIndex < 0 ? 0 : selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled view only when it is a TextView; otherwise a new one is made.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		// 10 dp in pixels: a density of 2.0 gives 20 px of padding on each side.
		int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setTextSize(15);
		// String.valueOf shows each item through toString and prints a null item as the text null.
		tv.setText(String.valueOf(mObjects.get(position)));
		tv.setTextColor(textColor());
		return tv;
	}

	/** Colour of the row text. */
	protected int textColor() {
		return Color.DKGRAY;
	}
}
