/*
 * Only a holder for TopicPost, one post under a topic. The post's counts are strings, its images
 * form a comma list, and its replies are embedded as unparsed JSON text.
 */
package com.lanledor.yixunapp.model;

/**
 * 话题详情
 */
public class TopicDetailModel {

	/**
	 * 话题下的一条帖子；计数为字符串
	 */
	public static class TopicPost {
		private int id;
		private String content;
		private String image;// 逗号分隔的图片地址
		private String authorName;
		private String authorHeadImg;
		private String createdAt;// 毫秒字符串
		/**
		 * praiserNum and replyNum are strings. praiserNum has a setter so a like can update it
		 * locally after parsing, for example "5" becomes "6".
		 */
		private String praiserNum;
		private String replyNum;
		/**
		 * The getter returns the raw string, which may be null or empty. Parse it, for example
		 * with Gson into a list of Reply, before showing the replies.
		 */
		private String commentList;// 回复列表，[Reply] 的 JSON 文本

		public int getId() {
			return id;
		}

		public String getContent() {
			return content;
		}

		public String getImage() {
			return image;
		}

		public String getAuthorName() {
			return authorName;
		}

		public String getAuthorHeadImg() {
			return authorHeadImg;
		}

		public String getCreatedAt() {
			return createdAt;
		}

		public String getPraiserNum() {
			return praiserNum;
		}

		public void setPraiserNum(String praiserNum) {
			this.praiserNum = praiserNum;
		}

		public String getReplyNum() {
			return replyNum;
		}

		public String getCommentList() {
			return commentList;
		}
	}
}
