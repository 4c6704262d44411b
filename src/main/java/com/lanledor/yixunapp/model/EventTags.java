/*
 * Only a holder for EventTag, the read-only id, name and icon of one event category.
 */
package com.lanledor.yixunapp.model;

/**
 * 活动分类标签
 */
public class EventTags {

	public static class EventTag {
		private int id;
		private String name;
		private String image;// 标签图标

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getImage() {
			return image;
		}
	}
}
