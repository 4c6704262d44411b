/*
 * Holds one system message or chat session. Its type is stored as a raw int that matches a
 * MessageType value, and unReadNum applies to sessions. MessageType maps its constants to the
 * numeric codes.
 */
package com.lanledor.yixunapp.model;

/**
 * 一条系统消息或一个聊天会话
 */
public class MessageInfoBean {
	private int id;
	/**
	 * To turn this into an enum, loop over MessageType.values() and compare each value() with it.
	 * A code with no match, such as 0 when the field is absent, finds no constant.
	 */
	private int messageType;// MessageType 的数值
	private int relatedInfoId;// 相关帖子或活动的 id
	private int fromUserId;
	private String fromUserName;
	private String fromUserHeadImg;
	private String content;
	/**
	 * This is a boxed Long, so it is null when absent. Auto-unboxing a null into a long throws
	 * NullPointerException, so check it first.
	 */
	private Long createdAt;// 毫秒
	private int unReadNum;// 会话的未读数

	/**
	 * 消息类型：1x 帖子/活动的评论与回复，2x 报名与退出活动，3x 关注与取消关注
	 */
	public enum MessageType {
		/**
		 * The codes are explicit and not ordinal(). For example, JOIN_ACTIVITY has ordinal 4 but
		 * value 20. Reordering the constants keeps the codes as long as value() is used.
		 */
		COMMENT_POSTS(10), COMMENT_ACTIVITY(11), REPLAY_COMMENT_POSTS(12), REPLAY_COMMENT_ACTIVITY(13),
		JOIN_ACTIVITY(20), EXIT_ACTIVITY(21), USER_ATTENTION(30), CANCEL_ATTENTION(31);

		private final int value;

		MessageType(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public int getId() {
		return id;
	}

	public int getMessageType() {
		return messageType;
	}

	public int getRelatedInfoId() {
		return relatedInfoId;
	}

	public int getFromUserId() {
		return fromUserId;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public String getFromUserHeadImg() {
		return fromUserHeadImg;
	}

	public String getContent() {
		return content;
	}

	public Long getCreatedAt() {
		return createdAt;
	}

	public int getUnReadNum() {
		return unReadNum;
	}
}
