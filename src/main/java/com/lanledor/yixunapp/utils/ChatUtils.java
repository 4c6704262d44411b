package com.lanledor.yixunapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.chat.EMGroupManager;
import com.lanledor.yixunapp.ui.activitys.chat.ChatActivity;

/**
 * Group chat helpers: joins an event's chat group and opens it; keeps each group's title so the
 * conversation list can name it.
 */
public class ChatUtils {
	private static final String PREFS = "chat_groups";

	public static void joinGroupChat(final String groupId, final String title, final Activity activity) {
		EMGroupManager.getInstance().joinGroup(groupId, new EMCallBack() {
			@Override
			public void onSuccess() {
				activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(groupId, title).commit();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(activity, ChatActivity.class);
						intent.putExtra("userId", groupId);
						intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
						intent.putExtra("title", title);
						activity.startActivity(intent);
					}
				});
			}

			@Override
			public void onError(int code, String message) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CommonUtils.Toast(activity, "进入聊天室失败");
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** The stored title of a joined group, or the group id. */
	public static String getGroupTitle(Context context, String groupId) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(groupId, groupId);
	}
}
