package com.lanledor.yixunapp.ui.activitys.collegeselect;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

/**
 * Reads colleges, academies, professions and classes from commondb.db and posts an
 * ArrayList<MyCollegeRegion> to the handler: what 1 colleges, 2 academies, 3 professions
 * (or the college row found by name), 4 classes.
 */
public class CollegeUtils {
	private Context context;
	private Handler handler;

	public CollegeUtils(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/** The colleges of a city; every college when cityName is empty. */
	public void initCollege(String cityName) {
		if (TextUtils.isEmpty(cityName)) {
			CityUtils.post(context, handler, 1, "SELECT id,name,city FROM COLLEGE");
		} else {
			CityUtils.post(context, handler, 1, "SELECT id,name,city FROM COLLEGE WHERE city=?", cityName);
		}
	}

	public void initAcadeMy(String collegeId) {
		CityUtils.post(context, handler, 2, "SELECT id,name,parent_id FROM ACADEMY WHERE parent_id=?",
				String.valueOf(collegeId));
	}

	/** The college row named collegeName (its id first), posted as what 3. */
	public void initAcadeMy(String collegeName, boolean byName) {
		CityUtils.post(context, handler, 3, "SELECT id,name,city FROM COLLEGE WHERE name=?",
				String.valueOf(collegeName));
	}

	public void initProfession(String academyId) {
		CityUtils.post(context, handler, 3, "SELECT id,name,parent_id FROM PROFESSION WHERE parent_id=?",
				String.valueOf(academyId));
	}

	public void initClasses(String professionId) {
		CityUtils.post(context, handler, 4, "SELECT id,name,parent_id FROM CLASSES WHERE parent_id=?",
				String.valueOf(professionId));
	}
}
