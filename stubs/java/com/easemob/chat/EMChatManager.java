// Stand-in for the Easemob chat SDK's chat manager (com.easemob.chat.EMChatManager), which no registry
// serves. Talks to the stub server's chat host: login, send, and, while logged in, a background thread
// that polls /chat/fetch every 2 s, files new messages into in-process conversations (unread) and tells
// the event listeners.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

	private static final String HOST = "http://chat.app.example/chat/";
	private static final EMChatManager INSTANCE = new EMChatManager();
	private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
	private final List<EMEventListener> listeners = new CopyOnWriteArrayList<EMEventListener>();
	private volatile String currentUser;
	private volatile Object session;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/** Logs in on a background thread (the callback runs there) and starts fetching messages. */
	public void login(final String username, final String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String error = post("login", "username", username, "password", password);
				if (error != null) {
					callback.onError(1, error);
					return;
				}
				startSession(username);
				callback.onSuccess();
			}
		}).start();
	}

	public synchronized void logout() {
		currentUser = null;
		session = null;
		conversations.clear();
	}

	/** The logged-in user name, or null. */
	public String getCurrentUser() {
		return currentUser;
	}

	public boolean updateCurrentUserNick(String nick) {
		return currentUser != null;
	}

	/** Conversations live in the process, so there is nothing to load. */
	public void loadAllConversations() {
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		return conversations;
	}

	/** The conversation with a user or a joined group, created empty if new. */
	public EMConversation getConversation(String username) {
		return conversation(username, EMGroupManager.getInstance().isJoined(username));
	}

	public void registerEventListener(EMEventListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterEventListener(EMEventListener listener) {
		listeners.remove(listener);
	}

	/** Files the message in its conversation and sends it on a background thread (the callback runs there). */
	public void sendMessage(final EMMessage msg, final EMCallBack callback) {
		final String user = currentUser;
		if (user == null) {
			callback.onError(2, "not logged in");
			return;
		}
		msg.from = user;
		conversation(msg.to, msg.chatType == EMMessage.ChatType.GroupChat).addMessage(msg, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String error = post("send", "from", user, "to", msg.to, "chatType",
						msg.chatType == EMMessage.ChatType.GroupChat ? "group" : "single", "msgId", msg.msgId,
						"body", msg.body, "time", String.valueOf(msg.time));
				if (error == null) {
					callback.onSuccess();
				} else {
					callback.onError(1, error);
				}
			}
		}).start();
	}

	private EMConversation conversation(String id, boolean group) {
		synchronized (conversations) {
			EMConversation c = conversations.get(id);
			if (c == null) {
				c = new EMConversation(id, group);
				conversations.put(id, c);
			}
			return c;
		}
	}

	private synchronized void startSession(final String user) {
		if (!user.equals(currentUser)) {
			conversations.clear();
		}
		currentUser = user;
		final Object mine = new Object();
		session = mine;
		Thread poll = new Thread(new Runnable() {
			@Override
			public void run() {
				while (session == mine) {
					try {
						JSONArray arr = new JSONArray(http("fetch?user=" + URLEncoder.encode(user, "UTF-8"), null));
						for (int i = 0; i < arr.length() && session == mine; i++) {
							JSONObject o = arr.getJSONObject(i);
							boolean group = "group".equals(o.optString("chatType"));
							EMMessage m = new EMMessage(o.optString("msgId"), o.optString("from"), o.optString("to"),
									group ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat, o.optString("body"),
									o.optLong("time"));
							conversation(group ? m.to : m.from, group).addMessage(m, true);
							for (EMEventListener l : listeners) {
								l.onEvent(new EMNotifierEvent());
							}
						}
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						return;
					} catch (Exception e) {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException ie) {
							return;
						}
					}
				}
			}
		}, "chat-fetch");
		poll.setDaemon(true);
		poll.start();
	}

	/** POSTs the form (name, value, ...) to the chat host; null if it answered ok, else the error. */
	static String post(String path, String... pairs) {
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < pairs.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
						.append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
			}
			JSONObject answer = new JSONObject(http(path, form.toString()));
			return answer.optBoolean("ok") ? null : answer.optString("error", "refused");
		} catch (Exception e) {
			return String.valueOf(e);
		}
	}

	private static String http(String path, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(HOST + path).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		if (form != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; in != null && (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		conn.disconnect();
		return buf.toString("UTF-8");
	}
}
