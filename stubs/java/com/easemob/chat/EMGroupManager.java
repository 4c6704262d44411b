// Stand-in for the Easemob chat SDK's group manager (com.easemob.chat.EMGroupManager), which no
// registry serves: joins groups through the stub server's chat host (POST /chat/joinGroup).
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class EMGroupManager {

	private static final EMGroupManager INSTANCE = new EMGroupManager();
	private final Set<String> joined = Collections.synchronizedSet(new HashSet<String>());

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	/** Groups are kept in the process, so there is nothing to load. */
	public void loadAllGroups() {
	}

	/** Joins the logged-in user to the group, on a background thread; the callback runs there too. */
	public void joinGroup(final String groupId, final EMCallBack callback) {
		final String user = EMChatManager.getInstance().getCurrentUser();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String error = EMChatManager.post("joinGroup", "user", user, "groupId", groupId);
				if (error == null) {
					joined.add(groupId);
					callback.onSuccess();
				} else {
					callback.onError(1, error);
				}
			}
		}).start();
	}

	boolean isJoined(String groupId) {
		return joined.contains(groupId);
	}
}
