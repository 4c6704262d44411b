/*
 * Wraps a list of CollegeModel entries in the field data, read and replaced through
 * getCollegeModel and setCollegeModel, with toString printing that list; the class is Serializable
 * and carries ORMLite annotations.
 */
package com.lanledor.yixunapp.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable
public class Colleges implements Serializable{
	private static final long serialVersionUID = 1L;

	public List<CollegeModel> getCollegeModel() {
		return data;
	}

	public void setCollegeModel(List<CollegeModel> collegeModel) {
		this.data = collegeModel;
	}

	@DatabaseField
	private List<CollegeModel> data;

	@Override
	public String toString() {
		return "Colleges [ CollegeModel=" + data + "]";
	}

}
