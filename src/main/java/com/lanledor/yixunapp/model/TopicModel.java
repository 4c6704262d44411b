/*
 * Holds one topic as read-only values. Its image field may contain several comma-separated
 * addresses to split before loading.
 */
package com.lanledor.yixunapp.model;

/**
 * 话题
 */
public class TopicModel {
	private int id;
	private String name;
	private String image;// 逗号分隔的图片地址
	private String descriptions;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getDescriptions() {
		return descriptions;
	}
}
