// Stand-in for the Easemob chat SDK's message (com.easemob.chat.EMMessage), which no registry serves:
// a text message to a user (Chat) or a group (GroupChat).
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {

	public enum ChatType {
		Chat, GroupChat
	}

	final String msgId, to, body;
	String from;
	ChatType chatType;
	final long time;

	EMMessage(String msgId, String from, String to, ChatType chatType, String body, long time) {
		this.msgId = msgId;
		this.from = from;
		this.to = to;
		this.chatType = chatType;
		this.body = body;
		this.time = time;
	}

	/** A text message from the logged-in user to a user name (or, after setChatType(GroupChat), a group id). */
	public static EMMessage createTxtSendMessage(String text, String to) {
		return new EMMessage(UUID.randomUUID().toString(), EMChatManager.getInstance().getCurrentUser(), to,
				ChatType.Chat, text, System.currentTimeMillis());
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getFrom() {
		return from;
	}

	public long getMsgTime() {
		return time;
	}

	/** The message text. */
	public String getBody() {
		return body;
	}
}
