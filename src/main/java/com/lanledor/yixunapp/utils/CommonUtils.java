package com.lanledor.yixunapp.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanledor.yixunapp.model.Reply;
import com.lanledor.yixunapp.ui.activitys.ImagePagerActivity;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 常用工具: toasts, screen launches, time and image URL formats, bitmaps.
 */
public class CommonUtils {
	private static final long DAY = 24L * 60 * 60 * 1000;

	/** Shows a short toast; from a worker thread it is posted to the main thread. */
	public static void Toast(final Context context, final String msg) {
		if (context == null) return;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(() -> Toast(context, msg));
		}
	}

	public static void launchActivity(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 0 when offline, 1 on wifi, 2 on any other network. */
	public static int isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) return 0;
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/** Lower-case hex MD5 of the UTF-8 bytes. */
	public static String getMD5Str(String str) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Mainland mobile number: 11 digits starting 13-19. */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
	}

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void closeInputKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (focus != null && imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	public static ProgressDialog showProgress(Context context, String title, String message,
			boolean indeterminate, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/** Shows on (the "done" icon) when state is true, else off. */
	public static void refreshAttenedSta(ImageView off, ImageView on, boolean state) {
		off.setVisibility(state ? View.GONE : View.VISIBLE);
		on.setVisibility(state ? View.VISIBLE : View.GONE);
	}

	/** As above, and the icon now shown pops in. */
	public static void refreshAttenedSta(ImageView off, ImageView on, boolean state, Context context) {
		refreshAttenedSta(off, on, state);
		ScaleAnimation pop = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		pop.setDuration(200);
		(state ? on : off).startAnimation(pop);
	}

	public static void imageBrower(String url, Context context) {
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(url);
		imageBrower(0, urls, context);
	}

	/** Opens the full-screen viewer on urls at index. */
	public static void imageBrower(int index, ArrayList<String> urls, Context context) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, urls);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, index);
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** "2015" → "2015级"; empty for none. */
	public static String formatGrade(String classLevel) {
		return TextUtils.isEmpty(classLevel) || "null".equals(classLevel) ? "" : classLevel + "级";
	}

	/** A w x h centre-cropped thumbnail of a hosted image (Qiniu imageView2); others as they are. */
	public static String formatImgThumbUrl(String url, int w, int h) {
		if (!isHosted(url) || w <= 0 || h <= 0) return url;
		return url + "?imageView2/1/w/" + w + "/h/" + h;
	}

	/** A hosted image scaled to at most 720 px wide, for full-width display. */
	public static String formatImgToPostScreen(String url) {
		return isHosted(url) ? url + "?imageView2/2/w/720" : url;
	}

	private static boolean isHosted(String url) {
		return url != null && url.startsWith("http") && !url.contains("?");
	}

	private static long toLong(String ms) {
		try {
			return Long.parseLong(ms.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	private static String format(String pattern, long ms) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
	}

	/** ms epoch text → "yyyy-MM-dd HH:mm"; "" when not a number. */
	public static String LongToDataStr(String ms) {
		long t = toLong(ms);
		return t < 0 ? "" : format("yyyy-MM-dd HH:mm", t);
	}

	/** Event start → "MM月dd日 HH:mm". */
	public static String LongToEventStartTime2(String ms) {
		long t = toLong(ms);
		return t < 0 ? "" : format("MM月dd日 HH:mm", t);
	}

	public static String LongToEventTime2(String startMs) {
		long t = toLong(startMs);
		return t < 0 ? "" : format("yyyy.MM.dd HH:mm", t);
	}

	/** "yyyy.MM.dd HH:mm - HH:mm" on one day, else both dates in full. */
	public static String LongToEventTime2(String startMs, String endMs) {
		long s = toLong(startMs), e = toLong(endMs);
		if (e < 0) return LongToEventTime2(startMs);
		if (s < 0) return "";
		boolean sameDay = format("yyyyMMdd", s).equals(format("yyyyMMdd", e));
		return format("yyyy.MM.dd HH:mm", s) + " - " + format(sameDay ? "HH:mm" : "yyyy.MM.dd HH:mm", e);
	}

	/** Whole days from now until start, a part day counting as one. */
	public static String CalDays(long now, long start) {
		return String.valueOf((start - now + DAY - 1) / DAY);
	}

	/** An event can be changed or deleted only before it starts. */
	public static boolean isEventCanDel(String startMs) {
		long t = toLong(startMs);
		return t > System.currentTimeMillis();
	}

	/** 今天 / 昨天 / MM月dd日 this year / yyyy年MM月dd日. */
	public static String friendly_Date(long ms) {
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			int days = now.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR);
			if (days == 0) return "今天";
			if (days == 1) return "昨天";
			return format("MM月dd日", ms);
		}
		return format("yyyy年MM月dd日", ms);
	}

	/** 刚刚 / N分钟前 / N小时前 / 昨天 / MM-dd HH:mm. */
	public static String friendly_time(long ms) {
		long ago = System.currentTimeMillis() - ms;
		if (ago < 60 * 1000L) return "刚刚";
		if (ago < 60 * 60 * 1000L) return ago / 60000 + "分钟前";
		if (ago < DAY) return ago / 3600000 + "小时前";
		if (ago < 2 * DAY) return "昨天";
		return format("MM-dd HH:mm", ms);
	}

	/** The replies inside a post's commentList JSON text; null when there are none. */
	public static List<Reply> decode2Obj(String commentList) {
		if (TextUtils.isEmpty(commentList)) return null;
		try {
			return new Gson().fromJson(commentList, new TypeToken<List<Reply>>() {
			}.getType());
		} catch (Exception e) {
			LogUtils.e("CommonUtils", "decode2Obj: " + e.getMessage());
			return null;
		}
	}

	/** Rotation recorded in the photo's EXIF data, in degrees. */
	public static int readPictureDegree(String path) {
		try {
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (o) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
			}
		} catch (Exception e) {
			LogUtils.e("CommonUtils", "readPictureDegree: " + e.getMessage());
		}
		return 0;
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		if (bitmap == null) return null;
		Matrix m = new Matrix();
		m.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}
}
