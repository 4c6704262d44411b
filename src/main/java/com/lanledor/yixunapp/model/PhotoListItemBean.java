/*
 * Describes one album row: a title plus an int type that tells the adapter which row layout to
 * use. Content rows collect image addresses in images.
 */
package com.lanledor.yixunapp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表的一行：日期标题行，或最多三张图的内容行
 */
public class PhotoListItemBean {
	private String title;
	private int type;
	/**
	 * Starts empty and is never replaced. Callers add addresses to the list returned by getImages,
	 * and each row holds at most three of them.
	 */
	private List<String> images = new ArrayList<String>();

	public PhotoListItemBean(String title, int type) {
		this.title = title;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public List<String> getImages() {
		return images;
	}
}
