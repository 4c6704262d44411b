/*
 * Holds one college list item that can be serialized; it declares no fields yet.
 */
package com.lanledor.yixunapp.model;

import java.io.Serializable;

/**
 * 学校/公司/组织，Colleges 列表的一项
 */
public class CollegeModel implements Serializable {
	private static final long serialVersionUID = 1L;
}
