/*
 * Holds one shared post as a Serializable bean whose fields are all Strings, the id included, with
 * a getter and setter for each. Besides the post, author, count and related-activity fields found
 * in the other post models, it adds circle and source data, a phone number, a post type, activity
 * and vote values, and four reward fields. It has no ORMLite annotation, and its deletion flag is
 * named deleteFlag rather than delete_flag. toString is the one method that does more than read or
 * write a single field.
 */
package com.lanledor.yixunapp.model;

import java.io.Serializable;

public class SharePostModel implements Serializable {
	/**
	 * The id is a String here, while PostDetialModel and Post hold it as an int, so moving ids
	 * between them needs a conversion such as Integer.parseInt.
	 */
	private String id;
	private String name;
	private String content;
	/**
	 * This field is read and written only through getImages and setImages; no getImage or setImage
	 * exists.
	 */
	private String image;
	private String collegeName;
	private String tags;
	private String operateTag;
	private String topicTagId;
	/**
	 * circleTagId, sourceName and phoneNumber have no counterpart in the other post models.
	 */
	private String circleTagId;
	private String sourceName;
	private String phoneNumber;

	private String categoryTagId;// 帖子分类标签ID

	private String authorId;// 发布者Id
	private String authorName;// 发布者姓名
	private String authorHeadImg;// 发布者头像
	/**
	 * Camel case here, where PostDetialModel and Post use delete_flag; code copying between the
	 * models has to map the two names.
	 */
	private String deleteFlag;
	private String createdAt;
	/**
	 * These counts are strings like the rest, so "0" and null are different states, and both must
	 * be handled before parsing.
	 */
	private String browseNum;// 被查看量
	private String praiserNum;// 点赞量
	private String collecterNum;// 被收藏量
	private String replyNum;// 评论数
	private String commentList;// 回复列表

	private String relatedActivityName;// 关联活动名称
	private String relatedActivityDesc;// 关联活动描述
	private String relatedActivityId;// 关联活动Id

	/**
	 * authorClassLevel is declared before authorProf here, the reverse of the other post models.
	 */
	private String authorClassLevel;
	private String authorProf;

	/**
	 * postsType, activityNum and votes are stored as given; nothing here ties their values to the
	 * reward fields below.
	 */
	private String postsType;
	private String activityNum;
	private String votes;

	/**
	 * The four reward fields are independent strings; setting rewardStatus, for instance, leaves
	 * rewardCode and rewardId untouched.
	 */
	private String rewardCode;
	private String rewardStatus;
	private String awards;
	private String rewardId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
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

	/**
	 * Returns the image field; the plural name is the only way to reach it, so code built on
	 * property names sees images, not image.
	 */
	public String getImages() {
		return image;
	}

	/**
	 * Writes the argument straight into image, keeping whatever string form the caller passes.
	 */
	public void setImages(String images) {
		this.image = images;
	}

	public String getCollegeName() {
		return collegeName;
	}

	public void setCollegeName(String collegeName) {
		this.collegeName = collegeName;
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

	public String getTopicTagId() {
		return topicTagId;
	}

	public void setTopicTagId(String topicTagId) {
		this.topicTagId = topicTagId;
	}

	public String getCircleTagId() {
		return circleTagId;
	}

	public void setCircleTagId(String circleTagId) {
		this.circleTagId = circleTagId;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getCategoryTagId() {
		return categoryTagId;
	}

	public void setCategoryTagId(String categoryTagId) {
		this.categoryTagId = categoryTagId;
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

	public String getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getBrowseNum() {
		return browseNum;
	}

	public void setBrowseNum(String browseNum) {
		this.browseNum = browseNum;
	}

	public String getPraiserNum() {
		return praiserNum;
	}

	public void setPraiserNum(String praiserNum) {
		this.praiserNum = praiserNum;
	}

	public String getCollecterNum() {
		return collecterNum;
	}

	public void setCollecterNum(String collecterNum) {
		this.collecterNum = collecterNum;
	}

	public String getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(String replyNum) {
		this.replyNum = replyNum;
	}

	public String getCommentList() {
		return commentList;
	}

	public void setCommentList(String commentList) {
		this.commentList = commentList;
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

	public String getAuthorClassLevel() {
		return authorClassLevel;
	}

	public void setAuthorClassLevel(String authorClassLevel) {
		this.authorClassLevel = authorClassLevel;
	}

	public String getAuthorProf() {
		return authorProf;
	}

	public void setAuthorProf(String authorProf) {
		this.authorProf = authorProf;
	}

	public String getPostsType() {
		return postsType;
	}

	public void setPostsType(String postsType) {
		this.postsType = postsType;
	}

	public String getActivityNum() {
		return activityNum;
	}

	public void setActivityNum(String activityNum) {
		this.activityNum = activityNum;
	}

	public String getVotes() {
		return votes;
	}

	public void setVotes(String votes) {
		this.votes = votes;
	}

	public String getRewardCode() {
		return rewardCode;
	}

	public void setRewardCode(String rewardCode) {
		this.rewardCode = rewardCode;
	}

	public String getRewardStatus() {
		return rewardStatus;
	}

	public void setRewardStatus(String rewardStatus) {
		this.rewardStatus = rewardStatus;
	}

	public String getAwards() {
		return awards;
	}

	public void setAwards(String awards) {
		this.awards = awards;
	}

	public String getRewardId() {
		return rewardId;
	}

	public void setRewardId(String rewardId) {
		this.rewardId = rewardId;
	}


	/**
	 * Prints all thirty-four fields in declaration order, each value wrapped in single quotes, so
	 * a null field appears as 'null'.
	 */
	@Override
	public String toString() {
		return "SharePostModel{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", content='" + content + '\'' +
				", image='" + image + '\'' +
				", collegeName='" + collegeName + '\'' +
				", tags='" + tags + '\'' +
				", operateTag='" + operateTag + '\'' +
				", topicTagId='" + topicTagId + '\'' +
				", circleTagId='" + circleTagId + '\'' +
				", sourceName='" + sourceName + '\'' +
				", phoneNumber='" + phoneNumber + '\'' +
				", categoryTagId='" + categoryTagId + '\'' +
				", authorId='" + authorId + '\'' +
				", authorName='" + authorName + '\'' +
				", authorHeadImg='" + authorHeadImg + '\'' +
				", deleteFlag='" + deleteFlag + '\'' +
				", createdAt='" + createdAt + '\'' +
				", browseNum='" + browseNum + '\'' +
				", praiserNum='" + praiserNum + '\'' +
				", collecterNum='" + collecterNum + '\'' +
				", replyNum='" + replyNum + '\'' +
				", commentList='" + commentList + '\'' +
				", relatedActivityName='" + relatedActivityName + '\'' +
				", relatedActivityDesc='" + relatedActivityDesc + '\'' +
				", relatedActivityId='" + relatedActivityId + '\'' +
				", authorClassLevel='" + authorClassLevel + '\'' +
				", authorProf='" + authorProf + '\'' +
				", postsType='" + postsType + '\'' +
				", activityNum='" + activityNum + '\'' +
				", votes='" + votes + '\'' +
				", rewardCode='" + rewardCode + '\'' +
				", rewardStatus='" + rewardStatus + '\'' +
				", awards='" + awards + '\'' +
				", rewardId='" + rewardId + '\'' +
				'}';
	}
}
