/*
 * Mutable holder for a bucket name and its image list, with a count that is kept separately.
 */
package com.lanledor.yixunapp.sendpost;

import java.util.List;

/**
 * 用来存储一个图片文件夹信息，以及该文件夹下的图片
 * 
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
