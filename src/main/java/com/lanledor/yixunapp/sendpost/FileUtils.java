package com.lanledor.yixunapp.sendpost;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compressed copies of photos about to be uploaded, kept in one temp folder.
 */
public class FileUtils {
	private static final String SDPATH = Environment.getExternalStorageDirectory().getPath() + "/yixun/formats/";

	/** Saves bitmap as SDPATH/name.jpg and returns that path. */
	public static String saveBitmap(Bitmap bm, String picName) {
		File dir = new File(SDPATH);
		dir.mkdirs();
		File f = new File(dir, picName + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(f);
			try {
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f.getPath();
	}

	/** Empties the temp folder. */
	public static void deleteDir() {
		File[] files = new File(SDPATH).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			f.delete();
		}
	}

	/** Deletes the file at path, if any; null is allowed. */
	public static void delFile2(String path) {
		if (path != null) {
			new File(path).delete();
		}
	}

	/** Writes a JPEG copy of src at quality 80 to dest; when src cannot be decoded, src itself is returned. */
	public static File compressFile(String src, String dest) {
		Bitmap bm = BitmapFactory.decodeFile(src);
		if (bm == null) {
			return new File(src);
		}
		File out = new File(dest);
		if (out.getParentFile() != null) {
			out.getParentFile().mkdirs();
		}
		try {
			FileOutputStream os = new FileOutputStream(out);
			try {
				bm.compress(Bitmap.CompressFormat.JPEG, 80, os);
			} finally {
				os.close();
			}
		} catch (IOException e) {
			return new File(src);
		}
		return out;
	}
}
