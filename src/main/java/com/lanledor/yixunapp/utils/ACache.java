package com.lanledor.yixunapp.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A small disk cache of strings: one file per key under the app's cache folder "ACache".
 */
public class ACache {
	private static ACache instance;
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static synchronized ACache get(Context context) {
		if (instance == null) {
			instance = new ACache(new File(context.getCacheDir(), "ACache"));
		}
		return instance;
	}

	private File file(String key) {
		return new File(dir, CommonUtils.getMD5Str(String.valueOf(key)));
	}

	public void put(String key, String value) {
		try {
			dir.mkdirs();
			Files.write(file(key).toPath(), String.valueOf(value).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			LogUtils.e("ACache", "put " + key, e);
		}
	}

	/** The value stored under key, or null. */
	public String getAsString(String key) {
		File f = file(key);
		try {
			return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
		} catch (IOException e) {
			return null;
		}
	}
}
