/*
 * Holds one circle. Its image string may contain several addresses, so split it on commas before
 * loading them. The other fields are plain read-only text.
 */
package com.lanledor.yixunapp.model;

/**
 * 圈子
 */
public class CircleModel {
	private String name;
	private String image;// 逗号分隔的图片地址
	private String descriptions;
	private String collegeName;

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getDescriptions() {
		return descriptions;
	}

	public String getCollegeName() {
		return collegeName;
	}
}
