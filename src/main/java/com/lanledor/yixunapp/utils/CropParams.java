package com.lanledor.yixunapp.utils;

import android.content.Context;

/**
 * Settings for an avatar crop; the screens make one but read nothing from it.
 */
public class CropParams {
	public CropParams(Context context) {
	}
}
