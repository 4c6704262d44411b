/*
 * Wraps a list of Post objects in the field data, as a Serializable holder with the ORMLite table
 * annotation. Each Post is a flat bean of strings plus an int id: content and image, author
 * details, counts, per-viewer flags such as isPraised, isCollected and isAttention, topic and
 * category data, and a related activity. Post is a non-static inner class, so each instance keeps
 * a reference to a PostModel and is built in plain Java as outer.new Post(). Values pass through
 * unchanged; nothing is parsed or checked.
 */
package com.lanledor.yixunapp.model;

import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子的实体类
 */
@DatabaseTable
public class PostModel implements Serializable {

	/**
	 * Returns the field itself, so changes to the returned list show in this model; it is null
	 * until setPosts is called.
	 */
	public List<Post> getPosts() {
		return data;
	}

	public void setPosts(List<Post> posts) {
		this.data = posts;
	}

	/**
	 * Named data while its accessors say posts, which matters to any code that maps fields by
	 * name.
	 */
	private List<Post> data;

	/**
	 * 帖子模型
	 */
	public class Post {

		/**
		 * Getter for topicTagId, declared apart from its field further down; its setter follows
		 * the related-activity accessors.
		 */
		public String getTopicTagId() {
			return topicTagId;
		}

		public String getRelatedActivityName() {
			return relatedActivityName;
		}

		public void setRelatedActivityName(String relatedActivityName) {
			this.relatedActivityName = relatedActivityName;
		}

		public String getRelatedActivityDesc() {
			return relatedActivityDesc;
		}

		public void setRelatedActivityDesc(String relatedActivityDesc) {
			this.relatedActivityDesc = relatedActivityDesc;
		}

		public String getRelatedActivityId() {
			return relatedActivityId;
		}

		public void setRelatedActivityId(String relatedActivityId) {
			this.relatedActivityId = relatedActivityId;
		}

		public void setTopicTagId(String topicTagId) {
			this.topicTagId = topicTagId;
		}

		/**
		 * Only id is an int and defaults to 0; all other fields are Strings that start as null.
		 */
		private int id;
		private String name;
		private String content;
		private String image;
		private String tags;
		private String operateTag;
		private String authorId;// 发布者Id
		private String authorName;// 发布者姓名
		private String authorHeadImg;// 发布者头像
		private String delete_flag;
		private String collegeName;
		private String createdAt;
		/**
		 * Counts arrive as strings, so a value such as "3" must be parsed before it can be added
		 * to or compared numerically.
		 */
		private String praiserNum;// 点赞量
		private String replyNum;// 评论数
		private String collecterNum;// 被收藏量
		private String imageNum;
		private String readNum;// 已读
		/**
		 * isTopic and the is-flags below are strings, so a test must compare text rather than read
		 * a boolean; the values used are not fixed here.
		 */
		private String isTopic;
		private String isPraised;// 是否点赞
		private String isCollected;// 是否收藏
		private String commentList;// 回复列表
		private String isAttention;// 是否关注
		private String topicTagId;
		private String topicContent;
		private String relatedActivityName;// 关联活动名称
		private String relatedActivityDesc;// 关联活动描述
		private String relatedActivityId;// 关联活动Id
		private String authorProf;
		private String authorClassLevel;
		/**
		 * categoryName and descriptions exist only in Post, not in PostDetialModel.
		 */
		private String categoryName;
		private String descriptions;

		public String getTopicContent() {
			return topicContent;
		}

		public void setTopicContent(String topicContent) {
			this.topicContent = topicContent;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getTags() {
			return tags;
		}

		public void setTags(String tags) {
			this.tags = tags;
		}

		public String getOperateTag() {
			return operateTag;
		}

		public void setOperateTag(String operateTag) {
			this.operateTag = operateTag;
		}

		public String getAuthorId() {
			return authorId;
		}

		public void setAuthorId(String authorId) {
			this.authorId = authorId;
		}

		public String getAuthorName() {
			return authorName;
		}

		public void setAuthorName(String authorName) {
			this.authorName = authorName;
		}

		public String getAuthorHeadImg() {
			return authorHeadImg;
		}

		public void setAuthorHeadImg(String authorHeadImg) {
			this.authorHeadImg = authorHeadImg;
		}

		public String getDelete_flag() {
			return delete_flag;
		}

		public void setDelete_flag(String delete_flag) {
			this.delete_flag = delete_flag;
		}

		public String getCollegeName() {
			return collegeName;
		}

		public void setCollegeName(String collegeName) {
			this.collegeName = collegeName;
		}

		public String getCreatedAt() {
			return createdAt;
		}

		public void setCreatedAt(String createdAt) {
			this.createdAt = createdAt;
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

		public void setReplyNum(String replyNum) {
			this.replyNum = replyNum;
		}

		public String getCollecterNum() {
			return collecterNum;
		}

		public void setCollecterNum(String collecterNum) {
			this.collecterNum = collecterNum;
		}

		public String getImageNum() {
			return imageNum;
		}

		public void setImageNum(String imageNum) {
			this.imageNum = imageNum;
		}

		public String getReadNum() {
			return readNum;
		}

		public void setReadNum(String readNum) {
			this.readNum = readNum;
		}

		public String getIsTopic() {
			return isTopic;
		}

		public void setIsTopic(String isTopic) {
			this.isTopic = isTopic;
		}

		public String getIsPraised() {
			return isPraised;
		}

		public void setIsPraised(String isPraised) {
			this.isPraised = isPraised;
		}

		public String getIsCollected() {
			return isCollected;
		}

		public void setIsCollected(String isCollected) {
			this.isCollected = isCollected;
		}

		public String getCommentList() {
			return commentList;
		}

		public void setCommentList(String commentList) {
			this.commentList = commentList;
		}

		public String getIsAttention() {
			return isAttention;
		}

		public String getAuthorProf() {
			return authorProf;
		}

		public void setAuthorProf(String authorProf) {
			this.authorProf = authorProf;
		}

		public String getAuthorClassLevel() {
			return authorClassLevel;
		}

		public void setAuthorClassLevel(String authorClassLevel) {
			this.authorClassLevel = authorClassLevel;
		}

		public void setIsAttention(String isAttention) {
			this.isAttention = isAttention;
		}

		/**
		 * Starts with the outer class name PostModel and covers the fields from id to isAttention
		 * in declaration order, leaving out topicTagId, topicContent, the related-activity fields,
		 * authorProf, authorClassLevel, categoryName and descriptions.
		 */
		@Override
		public String toString() {
			return "PostModel [id=" + id + ", name=" + name + ", content=" + content + ", image=" + image + ", tags=" + tags + ", operateTag="
					+ operateTag + ", authorId=" + authorId + ", authorName=" + authorName + ", authorHeadImg=" + authorHeadImg + ", delete_flag="
					+ delete_flag + ", collegeName=" + collegeName + ", createdAt=" + createdAt + ", praiserNum=" + praiserNum + ", replyNum="
					+ replyNum + ", collecterNum=" + collecterNum + ", imageNum=" + imageNum + ", readNum=" + readNum + ", isTopic=" + isTopic
					+ ", isPraised=" + isPraised + ", isCollected=" + isCollected + ", commentList=" + commentList + ", isAttention=" + isAttention
					+ "]";
		}

		public String getCategoryName() {
			return categoryName;
		}

		public void setCategoryName(String categoryName) {
			this.categoryName = categoryName;
		}

		public String getDescriptions() {
			return descriptions;
		}

		public void setDescriptions(String descriptions) {
			this.descriptions = descriptions;
		}

	}

}
