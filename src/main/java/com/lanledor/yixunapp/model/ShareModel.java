/*
 * Collects the title, text, link, image and event id for one share action. It is Serializable, so
 * it can be passed between screens in an Intent.
 */
package com.lanledor.yixunapp.model;

import java.io.Serializable;

/**
 * 分享内容
 */
public class ShareModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String url;
	private String imgUrl;
	/**
	 * voteType is copied as is from the event's own voteType string. Its values are not
	 * interpreted here.
	 */
	private String voteType;
	/**
	 * eventId has a setter but no getter. Inside this class it is only stored and carried along
	 * with the object.
	 */
	private String eventId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getVoteType() {
		return voteType;
	}

	public void setVoteType(String voteType) {
		this.voteType = voteType;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
}
