package com.lanledor.yixunapp.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dropdown adapter that also marks the selected row with a tinted background.
 */
public abstract class AbstractSpinerAdapterSelect<T> extends AbstractSpinerAdapter<T> {

	public AbstractSpinerAdapterSelect(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		v.setBackgroundColor(position == mSelectItem ? 0xFFE3F4FD : 0x00000000);
		return v;
	}
}
