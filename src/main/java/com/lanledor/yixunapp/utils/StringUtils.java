/*
 * Formatting helpers that give the last path segment of a URL, scale byte counts to B, K, M or G
 * with one decimal, and rewrite date strings in the patterns below. The String overloads and the
 * date methods return "" on null or unparsable input.
 */
package com.lanledor.yixunapp.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

	public static String[] unitArray = new String[] { " B", " K", " M", " G" };
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
			Locale.getDefault());
	public static SimpleDateFormat sdfTime = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	public static String getFileNameFromUrl(String url) {
		if (TextUtils.isEmpty(url))
			return "";
		// With no slash, lastIndexOf gives -1, so the whole string is returned. For example,
		// a/b/c.mp4 gives c.mp4.
		return url.substring(url.lastIndexOf("/") + 1);
	}

	public static String formatSizeStr(double size) {
		int unitArrayLen = unitArray.length;
		int index = 0;
		// Division stops at the last unit, G. So 1536 gives 1.5 K, while 2048 GB worth of bytes
		// stays 2048.0 G.
		while (index < unitArrayLen - 1 && size >= 1024) {
			size /= 1024;
			index++;
		}

		return String.format("%.1f", size) + unitArray[index];
	}

	public static String formatSizeStr(String size) {
		if (size != null)
			try {
				return formatSizeStr(Double.valueOf(size));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		return "";
	}

	public static String formatDateStr(String date) {
		if (date != null)
			try {
				// Parsing and then formatting keeps only the yyyy-MM-dd part, because parse
				// ignores any text after the pattern.
				return sdf.format(sdf.parse(date));
			} catch (Exception e) {
				e.printStackTrace();
			}

		return "";
	}

	public static String formatDateTimeStr(String datetime) {
		if (datetime != null)
			try {
				return sdfTime.format(sdfTime.parse(datetime));
			} catch (Exception e) {
				e.printStackTrace();
			}

		return "";
	}
}
