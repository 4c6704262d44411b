/*
 * Holds one home carousel slide: the image to show, its title and the address to open. Its getters
 * are read-only.
 */
package com.lanledor.yixunapp.model;

/**
 * 首页轮播图
 */
public class BannerModel {
	private String image;
	private String title;
	private String redirectUrl;// 点击后打开的地址

	public String getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}
}
