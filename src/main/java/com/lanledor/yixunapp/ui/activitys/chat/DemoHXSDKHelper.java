package com.lanledor.yixunapp.ui.activitys.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.lanledor.yixunapp.utils.LogUtils;

/**
 * Keeps the chat account (login name and password) of the last chat login, so that a started
 * app logs in to the chat server again without asking.
 */
public class DemoHXSDKHelper {
	private static final String TAG = "DemoHXSDKHelper";
	private static DemoHXSDKHelper instance;
	private SharedPreferences prefs;
	private String hxId, password;

	public DemoHXSDKHelper() {
		instance = this;
	}

	public static synchronized DemoHXSDKHelper getInstance() {
		if (instance == null) {
			instance = new DemoHXSDKHelper();
		}
		return instance;
	}

	/** Reads the stored account and, if there is one, logs in to the chat server with it. */
	public void onInit(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("hx_helper", Context.MODE_PRIVATE);
		hxId = prefs.getString("hx_id", null);
		password = prefs.getString("hx_password", null);
		if (isLogined()) {
			EMChatManager.getInstance().login(hxId, password, new EMCallBack() {
				@Override
				public void onSuccess() {
					LogUtils.d(TAG, "chat login resumed");
				}

				@Override
				public void onError(int code, String message) {
					LogUtils.e(TAG, "chat login failed: " + message);
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
		}
	}

	/** True once a chat login has succeeded and not been logged out. */
	public boolean isLogined() {
		return !TextUtils.isEmpty(hxId) && !TextUtils.isEmpty(password);
	}

	public String getHXId() {
		return hxId;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
		save("hx_id", hxId);
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
		save("hx_password", password);
	}

	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		setHXId(null);
		setPassword(null);
		EMChatManager.getInstance().logout();
		if (callback != null) {
			callback.onSuccess();
		}
	}

	private void save(String key, String value) {
		if (prefs != null) {
			prefs.edit().putString(key, value).commit();
		}
	}
}
