/*
 * Only a holder for Photo: a public millisecond createdAt and a read-only url.
 */
package com.lanledor.yixunapp.model;

/**
 * 用户相册
 */
public class PhotoModel {

	public static class Photo {
		public long createdAt;// 毫秒
		private String url;

		public String getUrl() {
			return url;
		}
	}
}
