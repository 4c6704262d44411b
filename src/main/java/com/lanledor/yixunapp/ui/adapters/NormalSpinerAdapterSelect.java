/*
 * Specializes AbstractSpinerAdapterSelect to String items, adding nothing beyond the constructor.
 */
package com.lanledor.yixunapp.ui.adapters;

import android.content.Context;

/**
 * 功能：自定义的普通适配器
 * 拓展：自己可扩展功能
 */
public class NormalSpinerAdapterSelect  extends AbstractSpinerAdapterSelect<String>{
	public NormalSpinerAdapterSelect(Context context) {
		super(context);
	}
}
