package com.lanledor.yixunapp.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Settings for a square avatar crop: where the cropped image goes, its aspect and size.
 */
public class CropParams {
	public Uri uri;
	public int aspectX = 1;
	public int aspectY = 1;
	public int outputX = 400;
	public int outputY = 400;

	public CropParams(Context context) {
		uri = Uri.fromFile(new File(context.getCacheDir(), "crop_cache_file.jpg"));
	}
}
