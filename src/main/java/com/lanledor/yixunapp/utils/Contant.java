package com.lanledor.yixunapp.utils;

import android.os.Environment;

/**
 * 常量: video recording settings and the local files a recorded video and its thumbnail are moved to.
 */
public class Contant {
	/** 视频时长上限 (seconds) */
	public static final int DEFAULT_DURATION_LIMIT = 59;
	/** 水印图片 */
	public static final String WATER_MARK_PATH = "assets://watermark.png";
	public static final String VIDEOPATH = Environment.getExternalStorageDirectory().getPath() + "/yixun_video.mp4";
	public static final String THUMBPATH = Environment.getExternalStorageDirectory().getPath() + "/yixun_video_thumb.jpg";
}
