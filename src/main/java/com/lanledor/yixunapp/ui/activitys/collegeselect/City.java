/*
 * Parcelable holder of a province and city pick, passed between activities as an intent extra; its
 * four strings are written and read in one fixed order.
 */
package com.lanledor.yixunapp.ui.activitys.collegeselect;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked province and/or city. parent_id holds the province's own id (the parent of its cities).
 */
public class City implements Parcelable {
	private String provinceName;
	private String cityName;
	private String parent_id;
	private String cityId;

	public City() {
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written in the same order that createFromParcel reads them; changing one order without
		// the other moves values into the wrong fields, for example a name into an id.
		dest.writeString(provinceName);
		dest.writeString(cityName);
		dest.writeString(parent_id);
		dest.writeString(cityId);
	}

	/**
	 * Rebuilds a City field by field from a parcel made by writeToParcel; Android needs this
	 * static CREATOR to read the extra back.
	 */
	public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
		@Override
		public City createFromParcel(Parcel source) {
			City city = new City();
			city.provinceName = source.readString();
			city.cityName = source.readString();
			city.parent_id = source.readString();
			city.cityId = source.readString();
			return city;
		}

		@Override
		public City[] newArray(int size) {
			return new City[size];
		}
	};
}
