/*
 * Wraps the list-view form of an event in the static nested Event class. Event is Serializable and
 * can be put into an Intent or Bundle. Most values are strings, as in EventDetailModel, but
 * participants come as one string here rather than as a list.
 */
package com.lanledor.yixunapp.model;

import java.io.Serializable;

/**
 * 活动列表的实体类
 */
public class EventModel {

	/**
	 * 列表中的一个活动；时间为毫秒字符串，人数为字符串
	 */
	public static class Event implements Serializable {
		/**
		 * Java serialization checks this fixed value. Adding a field keeps older serialized copies
		 * readable, but removing or retyping a field can break them.
		 */
		private static final long serialVersionUID = 1L;

		private int id;
		private String name;
		private String content;
		private String rules;
		private String phoneNumber;
		private String image;// 逗号分隔的图片地址
		private String address;
		private String scheduleStartAt;
		private String scheduleEndAt;
		/**
		 * Both counts are strings. Parse them, for example "8" of "20", before showing progress or
		 * checking whether the event is full.
		 */
		private String realAmount;// 已报名人数
		private String planAmount;// 计划人数
		private float cost;
		/**
		 * This is a string, while EventTags.EventTag.getId returns an int. Compare them with
		 * String.valueOf(tag.getId()).equals(categoryTagId).
		 */
		private String categoryTagId;
		private String tags;
		private String voteType;
		/**
		 * This is raw text, not a parsed list. Check it with TextUtils.isEmpty before treating the
		 * event as having participants.
		 */
		private String joinUserList;// 参与者，空表示无人报名
		private ActivityType activityType;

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

		public String getAddress() {
			return address;
		}

		public String getScheduleStartAt() {
			return scheduleStartAt;
		}

		public String getScheduleEndAt() {
			return scheduleEndAt;
		}

		public String getRealAmount() {
			return realAmount;
		}

		public String getPlanAmount() {
			return planAmount;
		}

		public float getCost() {
			return cost;
		}

		public String getCategoryTagId() {
			return categoryTagId;
		}

		public String getTags() {
			return tags;
		}

		public String getRules() {
			return rules;
		}

		public String getPhoneNumber() {
			return phoneNumber;
		}

		public String getVoteType() {
			return voteType;
		}

		public String getJoinUserList() {
			return joinUserList;
		}

		public ActivityType getActivityType() {
			return activityType;
		}
	}
}
