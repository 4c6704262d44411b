// Stand-in for ShareSDK's Platform (cn.sharesdk.framework), which no registry serves. Plain: showUser
// authorises a local account of the platform on this device (a stable user id kept in preferences)
// and answers with its profile; share hands the text and link to Android's share sheet.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_WEBPAGE = 4;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isAuthValid() {
		return db.getUserId() != null;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void SSOSetting(boolean disabled) {
	}

	/** Authorises (creating the local account once) and reports the profile with ACTION_USER_INFOR. */
	public void showUser(String account) {
		SharedPreferences sp = prefs();
		String id = sp.getString(name + ".id", null);
		if (id == null) {
			id = name.toLowerCase() + "_" + UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(name + ".id", id).commit();
		}
		String nick = db.getUserName();
		HashMap<String, Object> res = new HashMap<String, Object>();
		for (String k : new String[] { "nickname", "screen_name" }) {
			res.put(k, nick);
		}
		for (String k : new String[] { "headimgurl", "figureurl_qq_1", "profile_image_url", "province", "city", "location", "gender", "sex" }) {
			res.put(k, "");
		}
		if (listener != null) {
			listener.onComplete(this, ACTION_USER_INFOR, res);
		}
	}

	public void share(ShareParams sp) {
		ShareSDK.context.startActivity(sp.chooser().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	private static SharedPreferences prefs() {
		return ShareSDK.context.getSharedPreferences("sharesdk_accounts", Context.MODE_PRIVATE);
	}

	/** The platform's stored account. */
	public class PlatformDb {

		public String getUserId() {
			return prefs().getString(name + ".id", null);
		}

		public String getUserName() {
			String id = getUserId();
			return id == null ? null : name + "用户" + id.substring(id.length() - 4);
		}
	}

	public static class ShareParams {
		public String text, title, titleUrl, url, imageUrl;
		public int shareType;

		/** Android's share sheet (an ACTION_SEND chooser) for the title, and the text followed by the link. */
		public Intent chooser() {
			String link = url != null ? url : titleUrl;
			Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, title)
					.putExtra(Intent.EXTRA_TEXT, text == null ? link : link == null ? text : text + " " + link);
			return Intent.createChooser(send, title);
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
