/*
 * Only a holder for the nested CircleTag type, which has no fields.
 */
package com.lanledor.yixunapp.model;

/**
 * 圈子分类标签
 */
public class CircleTags {

	public static class CircleTag {
	}
}
