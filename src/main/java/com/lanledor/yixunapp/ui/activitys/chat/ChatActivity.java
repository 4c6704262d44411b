/*
 * Shows one Easemob conversation and sends text messages to it. The refresh runnable reloads every
 * message, marks them read, and scrolls to the last one. It runs on resume, after each send, and
 * on the UI thread for each chat event. The event listener is registered only between onResume and
 * onPause, so refreshes driven by events happen only while the screen is in front. The adapter
 * reads the messages field on every call, so replacing that list and notifying is enough to
 * redraw.
 */
package com.lanledor.yixunapp.ui.activitys.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.base.BaseActivity;
import com.lanledor.yixunapp.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat with one user (extra "userId", a login name) or, with extra "chatType" CHATTYPE_GROUP, a
 * group (userId = the group id, "title" = its name): the messages so far, new ones as they come,
 * and a text input to send.
 */
public class ChatActivity extends BaseActivity implements EMEventListener {
	/**
	 * Values of the "chatType" extra; a missing extra means a single chat.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	private String toChatUsername;
	private boolean isGroup;
	private EditText etInput;
	private ListView lvMessages;
	/**
	 * Replaced as a whole by refresh rather than edited in place.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter = new MessageAdapter();
	/**
	 * The conversation is looked up by toChatUsername, which is a user or a group id.
	 */
	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
			conversation.markAllMessagesAsRead();
			messages = conversation.getAllMessages();
			adapter.notifyDataSetChanged();
			lvMessages.setSelection(messages.size() - 1);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		isGroup = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE) == CHATTYPE_GROUP;
		String title = getIntent().getStringExtra("title");
		// Without a "title" extra, the user or group id is shown.
		initTitleBar(TextUtils.isEmpty(title) ? toChatUsername : title, "");
		etInput = (EditText) findViewById(R.id.et_chat_input);
		findViewById(R.id.btn_chat_send).setOnClickListener(this);
		lvMessages = (ListView) findViewById(R.id.lv_chat_messages);
		lvMessages.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered before the first refresh, so messages that arrived while paused are loaded at
		// once.
		EMChatManager.getInstance().registerEventListener(this);
		refresh.run();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EMChatManager.getInstance().unregisterEventListener(this);
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// refresh touches views, so it is posted to the UI thread rather than run in the listener
		// call.
		runOnUiThread(refresh);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_chat_send) {
			return;
		}
		String text = etInput.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			return;
		}
		// The recipient is the user or group id. Group chats also need the GroupChat type set
		// below.
		EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
		if (isGroup) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
				// The toast is posted to the UI thread from the send callback.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CommonUtils.Toast(ChatActivity.this, "消息发送失败");
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		etInput.setText("");
		// Reloads the conversation right after sending, without waiting for a chat event.
		refresh.run();
	}

	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.item_chat_message, parent, false);
			}
			EMMessage message = messages.get(position);
			// A message counts as mine only when its sender equals the logged-in chat user; a null
			// sender does not.
			boolean mine = message.getFrom() != null
					&& message.getFrom().equals(EMChatManager.getInstance().getCurrentUser());
			((LinearLayout) convertView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			((TextView) convertView.findViewById(R.id.tv_chat_from)).setText((mine ? "我" : message.getFrom())
					+ "  " + DateFormat.format("MM-dd kk:mm", message.getMsgTime()));
			TextView body = (TextView) convertView.findViewById(R.id.tv_chat_body);
			body.setText(message.getBody());
			// Own messages use the BL colour and others use white, matching the right and left
			// alignment.
			body.setBackgroundColor(getResources().getColor(mine ? R.color.BL : R.color.white));
			return convertView;
		}
	}
}
