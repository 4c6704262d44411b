/*
 * Holds one comment as read-only text, plus its nested replies of the same type. Only praiseNum
 * and the child list change after the comment is built, which lets a screen update a like count or
 * add a reply in place without reloading.
 */
package com.lanledor.yixunapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子或活动的一条评论，含其下的回复
 */
public class Reply implements Serializable {
	/**
	 * Fixed so that adding fields keeps older serialized copies readable. The default child list
	 * is an ArrayList, which is itself serializable.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String authorId;
	private String authorName;
	private String authorHeadImg;
	private String content;
	private String createdAt;// 毫秒字符串
	/**
	 * This is a string. A local like must parse it, add one and store it back, for example "3"
	 * becomes "4" through setPraiseNum.
	 */
	private String praiseNum;
	private String replyToUserId;// 被回复者，仅回复中有
	private String replyToUserName;
	/**
	 * Replies are Reply objects of this same type, so a tree can nest any depth. Top-level
	 * comments and their replies share every field.
	 */
	private List<Reply> childCommentList;

	public String getId() {
		return id;
	}

	public String getAuthorId() {
		return authorId;
	}

	public String getAuthorName() {
		return authorName;
	}

	public String getAuthorHeadImg() {
		return authorHeadImg;
	}

	public String getContent() {
		return content;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getReplyToUserId() {
		return replyToUserId;
	}

	public String getReplyToUserName() {
		return replyToUserName;
	}

	/**
	 * Never null: a missing list is created and kept, so added replies stay on this comment.
	 */
	public List<Reply> getChildCommentList() {
		if (childCommentList == null) {
			childCommentList = new ArrayList<Reply>();
		}
		return childCommentList;
	}

	@Override
	public String toString() {
		// childCommentList is concatenated through its own toString, which calls this method on
		// each child. Deep reply trees therefore produce long nested output.
		return "Reply [id=" + id + ", authorId=" + authorId + ", authorName=" + authorName + ", content=" + content
				+ ", createdAt=" + createdAt + ", praiseNum=" + praiseNum + ", replyToUserId=" + replyToUserId
				+ ", replyToUserName=" + replyToUserName + ", childCommentList=" + childCommentList + "]";
	}
}
