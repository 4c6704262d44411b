/*
 * Only a holder for NewsTag, the read-only id and name of one news category.
 */
package com.lanledor.yixunapp.model;

/**
 * 动态分类标签
 */
public class NewsTags {

	public static class NewsTag {
		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
