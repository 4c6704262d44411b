package com.lanledor.yixunapp.base;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over {@link #data}. Subclasses set data in their constructors, count and draw the rows.
 */
public abstract class YXBaseAdapter<T> extends BaseAdapter {
	protected List<T> data;

	/** The live list: changes made to it show after notifyDataSetChanged. */
	public List<T> getData() {
		return data;
	}

	/** Keeps the given list itself; the caller calls notifyDataSetChanged. */
	public void setData(List<T> data) {
		this.data = data;
	}
}
