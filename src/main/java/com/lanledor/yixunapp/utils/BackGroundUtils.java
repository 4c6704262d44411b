package com.lanledor.yixunapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * Small previews of picked photos, decoded down to about a third of the screen width and kept in
 * memory by file name.
 */
public class BackGroundUtils {
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private static String name(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static Bitmap getBitmap(Context context, String path) {
		String key = name(path);
		Bitmap bitmap = cache.get(key);
		if (bitmap != null) {
			return bitmap;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int target = Math.max(1, context.getResources().getDisplayMetrics().widthPixels / 3);
		opts.inSampleSize = 1;
		while (opts.outWidth / (opts.inSampleSize * 2) >= target) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap != null) {
			cache.put(key, bitmap);
		}
		return bitmap;
	}

	public static void removeImageCache(String fileName) {
		if (fileName != null) {
			cache.remove(fileName);
		}
	}
}
