package com.lanledor.yixunapp.utils;

import android.os.Environment;

import java.io.File;

/**
 * Storage helpers for the cache screen.
 */
public class Utils {

	public static boolean isExternalMediaMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Deletes everything inside dir; dir itself stays. */
	public static void deleteFiles(String dir) {
		File[] files = new File(dir).listFiles();
		if (files == null) return;
		for (File f : files) {
			if (f.isDirectory()) deleteFiles(f.getPath());
			f.delete();
		}
	}

	/** Total bytes of the files under dir. */
	public static long calculateFileSize(String dir) {
		File f = new File(dir);
		if (!f.isDirectory()) return f.length();
		long size = 0;
		File[] files = f.listFiles();
		if (files != null) {
			for (File c : files) size += calculateFileSize(c.getPath());
		}
		return size;
	}
}
