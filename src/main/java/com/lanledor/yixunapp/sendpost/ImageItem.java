/*
 * Serializable record of one image's id, thumbnail path and full path, with a selection flag that
 * starts false.
 */
package com.lanledor.yixunapp.sendpost;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath; //图片的缩略图
	public String imagePath; //图片的原始路径
	public boolean isSelected = false;
}
