/*
 * Holds one event's full detail as read-only values, plus a list of participants that can grow.
 * Times and head counts arrive as strings, so parse them before doing arithmetic or comparing. The
 * image and tags strings are comma lists and must be split.
 */
package com.lanledor.yixunapp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情；时间为毫秒字符串，人数为字符串
 */
public class EventDetailModel {
	private int id;
	private String name;
	private String content;
	private String image;// 逗号分隔的图片地址
	private String rules;
	private String phoneNumber;
	private String tags;// 逗号分隔
	private String address;
	private String authorId;
	private String authorHeadImg;
	private String chatRoomId;
	/**
	 * Both schedule times are millisecond strings and may be null; use Long.parseLong on them
	 * before building a date.
	 */
	private String scheduleStartAt;
	private String scheduleEndAt;
	/**
	 * Planned and actual head counts are strings. For example, "12" joined of "30" planned must be
	 * parsed to 12 and 30 before they can be compared.
	 */
	private String planAmount;
	private String realAmount;
	/**
	 * Unlike the counts, cost is a float, so an absent value reads as 0.0 rather than null.
	 */
	private float cost;
	private String voteType;
	private ActivityType activityType;
	/**
	 * EventUsers is an inner, non-static class. Each instance is bound to an enclosing
	 * EventDetailModel, so code outside this class must create one as detail.new EventUsers().
	 */
	private List<EventUsers> joinUserLists;

	/**
	 * 参与活动的用户
	 */
	public class EventUsers {
		private String id;
		private String headimgurl;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getHeadimgurl() {
			return headimgurl;
		}

		public void setHeadimgurl(String headimgurl) {
			this.headimgurl = headimgurl;
		}
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getImage() {
		return image;
	}

	public String getRules() {
		return rules;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getTags() {
		return tags;
	}

	public String getAddress() {
		return address;
	}

	public String getAuthorId() {
		return authorId;
	}

	public String getAuthorHeadImg() {
		return authorHeadImg;
	}

	public String getChatRoomId() {
		return chatRoomId;
	}

	public String getScheduleStartAt() {
		return scheduleStartAt;
	}

	public String getScheduleEndAt() {
		return scheduleEndAt;
	}

	public String getPlanAmount() {
		return planAmount;
	}

	public String getRealAmount() {
		return realAmount;
	}

	public float getCost() {
		return cost;
	}

	public String getVoteType() {
		return voteType;
	}

	public ActivityType getActivityType() {
		return activityType;
	}

	/**
	 * Never null: the list is created when absent, so added users stay on this model.
	 */
	public List<EventUsers> getJoinUserLists() {
		if (joinUserLists == null) {
			joinUserLists = new ArrayList<EventUsers>();
		}
		return joinUserLists;
	}
}
