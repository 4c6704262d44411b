/*
 * Static logging helpers that pass each tag and message to android.util.Log at info, debug or
 * error level.
 */
package com.lanledor.yixunapp.utils;

import android.util.Log;

/**
 * 日志工具: thin wrapper over android.util.Log.
 */
public class LogUtils {

	public static void i(String tag, String msg) {
		// A null msg is logged as the text "null" rather than passed on as null.
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
