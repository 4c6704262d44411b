package com.lanledor.yixunapp.ui.widget.swipepulltorefresh;

import android.content.Context;

/**
 * The time of the last pull-to-refresh, one label shared by the whole app.
 */
public class RefreshTime {
	private static final String PREF = "refresh_time";
	private static final String KEY = "refresh_time";

	public static String getRefreshTime(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(KEY, "");
	}

	public static void setRefreshTime(Context context, String time) {
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(KEY, time).commit();
	}
}
