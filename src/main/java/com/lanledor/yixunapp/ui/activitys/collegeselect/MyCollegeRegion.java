package com.lanledor.yixunapp.ui.activitys.collegeselect;

/**
 * One row of commondb.db (province, city, college, academy, profession or class).
 */
public class MyCollegeRegion {
	private String id;
	private String name;
	private String parent_id;

	public MyCollegeRegion(String id, String name, String parent_id) {
		this.id = id;
		this.name = name;
		this.parent_id = parent_id;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getParent_id() {
		return parent_id;
	}

	@Override
	public String toString() {
		return name;
	}
}
