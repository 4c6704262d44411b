/*
 * Holds one post's detail as plain fields with a getter and setter each: text and image, tags,
 * author data, counts, a related activity, and a list of Reply objects. Nearly every value is a
 * String, counts included, so callers must parse before doing arithmetic. The replys list is
 * created lazily by getReplys, so code can append to it without a null check. The class is
 * Serializable and carries the ORMLite table annotation, but no field here has a DatabaseField
 * annotation.
 */
package com.lanledor.yixunapp.model;

import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public class PostDetialModel implements Serializable{
	
	/**
	 * The id is the only numeric field and is 0 until setId is called, while every String field
	 * starts as null.
	 */
	private int id;
	private String name;
	private String content;
	private String image;
	
	/**
	 * Tags and tag ids are kept as raw strings; nothing in this class splits or validates them.
	 */
	private String tags;
	private String operateTag;
	private String orderindex;
	private String topicTagId;
	private String categoryTagId;
	
	private String authorId;// 发布者Id
	private String authorName;// 发布者姓名
	private String authorHeadImg;// 发布者头像
	/**
	 * Unlike the deleteFlag in SharePostModel, this keeps an underscore name, so its accessors are
	 * getDelete_flag and setDelete_flag.
	 */
	private String delete_flag;
	private String collegeName;
	private String createdAt;
	/**
	 * The counts from here down are strings and may be null; for example, Integer.parseInt on "12"
	 * gives 12, and that parse is needed before incrementing or comparing.
	 */
	private String praiserNum;//点赞量
	private String browseNum;//被查看量
	private String replyNum;//评论数
	private String collecterNum;//被收藏量
	private String readNum;//已读
	/**
	 * commentList is a single string kept apart from the replys list; this class derives neither
	 * one from the other.
	 */
	private String commentList;//回复列表
	private String relatedActivityName;//关联活动名称
	private String relatedActivityDesc;
	private String relatedActivityId;
	private String authorProf;
	private String authorClassLevel;
	
	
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

	/**
	 * Returns the stored list, first creating an empty ArrayList when it is null, so the result is
	 * never null and additions go into the field itself.
	 */
	public List<Reply> getReplys() {
		if(replys==null) {
			replys = new ArrayList<Reply>();
		}
		return replys;
	}

	/**
	 * Stores the given reference as is; passing null makes the next getReplys call replace it with
	 * a fresh empty list.
	 */
	public void setReplys(List<Reply> replys) {
		this.replys = replys;
	}

	/**
	 * Declared after its accessors; stays null until setReplys or getReplys assigns it.
	 */
	private List<Reply> replys;
	 
	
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
	public String getOrderindex() {
		return orderindex;
	}
	public void setOrderindex(String orderindex) {
		this.orderindex = orderindex;
	}
	public String getTopicTagId() {
		return topicTagId;
	}
	public void setTopicTagId(String topicTagId) {
		this.topicTagId = topicTagId;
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
	public String getBrowseNum() {
		return browseNum;
	}
	public void setBrowseNum(String browseNum) {
		this.browseNum = browseNum;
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
	public String getReadNum() {
		return readNum;
	}
	public void setReadNum(String readNum) {
		this.readNum = readNum;
	}
	public String getCommentList() {
		return commentList;
	}
	public void setCommentList(String commentList) {
		this.commentList = commentList;
	}
	/**
	 * Prints most fields, including replys, but leaves out the three related-activity fields,
	 * authorProf and authorClassLevel.
	 */
	@Override
	public String toString() {
		return "PostDetialModel [id=" + id + ", name=" + name + ", content="
				+ content + ", image=" + image + ", tags=" + tags
				+ ", operateTag=" + operateTag + ", orderindex=" + orderindex
				+ ", topicTagId=" + topicTagId + ", categoryTagId="
				+ categoryTagId + ", authorId=" + authorId + ", authorName="
				+ authorName + ", authorHeadImg=" + authorHeadImg
				+ ", delete_flag=" + delete_flag + ", collegeName="
				+ collegeName + ", createdAt=" + createdAt + ", praiserNum="
				+ praiserNum + ", browseNum=" + browseNum + ", replyNum="
				+ replyNum + ", collecterNum=" + collecterNum + ", readNum="
				+ readNum + ", commentList=" + commentList + ", replys="
				+ replys + "]";
	}
	
	
}
