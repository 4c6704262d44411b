// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), which no registry serves: a plain sign-in
// and share service holding the QQ, Wechat and SinaWeibo platforms.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

	private static final String[] NAMES = { SinaWeibo.NAME, QQ.NAME, Wechat.NAME };
	private static final Platform[] PLATFORMS = new Platform[NAMES.length];
	static Context context;

	/**
	 * initSDK here only keeps the application context, unlike ShareSDK, which also loads the app's
	 * platform settings.
	 */
	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	public static int platformNameToId(String name) {
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equals(name)) {
				return i + 1;
			}
		}
		return 0;
	}

	public static String platformIdToName(int id) {
		return id > 0 && id <= NAMES.length ? NAMES[id - 1] : null;
	}

	public static synchronized Platform getPlatform(String name) {
		int id = platformNameToId(name);
		if (id == 0) {
			return null;
		}
		if (PLATFORMS[id - 1] == null) {
			PLATFORMS[id - 1] = id == 1 ? new SinaWeibo() : id == 2 ? new QQ() : new Wechat();
		}
		return PLATFORMS[id - 1];
	}
}
