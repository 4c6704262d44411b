package com.lanledor.yixunapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's preferences (one file). Objects are stored whole: Java-serialized, then Base64 text.
 */
public class SharePrefUtil {
	private static final String TAG = "SharePrefUtil";
	private static final String SP_NAME = "config";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static void saveString(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	/** As saveString; apply writes to disk in the background instead of at once. */
	public static void saveString(Context context, String key, String value, boolean apply) {
		SharedPreferences.Editor editor = sp(context).edit().putString(key, value);
		if (apply) {
			editor.apply();
		} else {
			editor.commit();
		}
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static int getInt(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	/** Stores a Serializable object under key; null removes it. */
	public static void saveObj(Context context, String key, Object obj) {
		if (obj == null) {
			clearSP(context, key);
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(obj);
			out.close();
			saveString(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
		} catch (Exception e) {
			LogUtils.e(TAG, "saveObj " + key, e);
		}
	}

	/** The object saved under key, or null when there is none. */
	public static Object getObj(Context context, String key) {
		String text = getString(context, key, null);
		if (text == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "getObj " + key, e);
			return null;
		}
	}

	public static void clearSP(Context context, String key) {
		sp(context).edit().remove(key).commit();
	}
}
