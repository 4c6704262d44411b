/*
 * Reads college, academy, profession, class and city lists from commondb.db through
 * CollegeNetDBManager. Each method opens its own connection, runs one query and maps every row to
 * a new College or City that carries only the columns of that level. Errors are printed and
 * swallowed, so callers get an empty or partial list rather than an exception. The work is done on
 * disk and returns synchronously.
 */
package com.lanledor.yixunapp.ui.activitys.collegeselect;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CollegeNetUtils {

	private Context context;
	private Handler handler;

	public CollegeNetUtils(Context context) {
		this.context = context;
	}

	public List<College> initCollege()
	{
		CollegeNetDBManager dbm = new CollegeNetDBManager(context);
		dbm.openDatabase();

		// If opening failed this is null; rawQuery then throws inside the try, the catch prints
		// it, and an empty list is returned.
		SQLiteDatabase db = dbm.getDatabase();

		List<College> list = new ArrayList<College>();
		try {

			String sql = "SELECT id,name,province,city FROM COLLEGE";
			Cursor cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				College college = new College();
				// Columns are read by position in the SELECT list: 0 id, 1 name, 2 province, 3
				// city.
				college.setCollegeId(cursor.getString(0));
				college.setCollegeName(cursor.getString(1));
				college.setCollegeProvince(cursor.getString(2));
				college.setCollegeCity(cursor.getString(3));
				list.add(college);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		dbm.closeDatabase();
		if (db != null)
			db.close();
		return list;
	}


	/**
	 * Loads the academies belonging to the given college.
	 */

	public List<College> initAcadeMy(String pcode)
	{
		CollegeNetDBManager dbm = new CollegeNetDBManager(context);
		dbm.openDatabase();

		SQLiteDatabase db = dbm.getDatabase();

		List<College> list = new ArrayList<College>();
		try {

			String sql = "SELECT id,name FROM ACADEMY WHERE parent_id=?";
			// String.valueOf keeps a null pcode from reaching the bind as null, which would throw;
			// it binds the text "null" instead, so only rows whose parent_id is that text match.
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(pcode) });

			while (cursor.moveToNext()) {
				College college = new College();
				college.setAdademyId(cursor.getString(0));
				college.setAdademyName(cursor.getString(1));
				list.add(college);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		dbm.closeDatabase();
		if (db != null)
			db.close();
		return list;
	}

	public List<College> initProfession(String pcode)
	{
		CollegeNetDBManager dbm = new CollegeNetDBManager(context);
		dbm.openDatabase();

		SQLiteDatabase db = dbm.getDatabase();

		// Logs the requested parent code at error level under the tag AIITEC on every call.
		Log.e("AIITEC", "code=" + pcode);
		List<College> list = new ArrayList<College>();
		try {

			String sql = "SELECT id,name FROM PROFESSION WHERE parent_id=?";
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(pcode) });

			while (cursor.moveToNext()) {
				College college = new College();
				college.setProfessionId(cursor.getString(0));
				college.setProfessionName(cursor.getString(1));
				list.add(college);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		dbm.closeDatabase();
		if (db != null)
			db.close();
		return list;
	}

	/**
	 * Loads the classes belonging to the given profession.
	 */

	public List<College> initClasses(String pcode)
	{
		CollegeNetDBManager dbm = new CollegeNetDBManager(context);
		dbm.openDatabase();

		SQLiteDatabase db = dbm.getDatabase();

		Log.e("AIITEC", "code=" + pcode);
		List<College> list = new ArrayList<College>();
		try {

			String sql = "SELECT id,name FROM CLASSES WHERE parent_id=?";
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(pcode) });

			// Each row becomes a College with only classesId and classesName set; its parent and
			// upper-level fields stay null.
			while (cursor.moveToNext()) {
				College college = new College();
				college.setClassesId(cursor.getString(0));
				college.setClassesName(cursor.getString(1));
				list.add(college);
			}
			dbm.closeDatabase();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}




	/**
	 * Loads the provinces, stored in CITY with parent_id 0.
	 */

	public List<City> initProvince()
	{
		CollegeNetDBManager dbm = new CollegeNetDBManager(context);
		dbm.openDatabase();

		SQLiteDatabase db = dbm.getDatabase();

		List<City> list = new ArrayList<City>();
		try {

			// Provinces are the CITY rows whose parent_id is the text '0'.
			String sql = "SELECT id,name FROM CITY WHERE parent_id='0'";
			Cursor cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				City city = new City();
				city.setProvinceName(cursor.getString(1));
				// The province row's own id is stored through setParent_id, which is the value
				// initCities filters parent_id on. For example, a province with id 5 is listed
				// with parent_id 5, and initCities("5") returns its cities.
				city.setParent_id(cursor.getString(0));
				list.add(city);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		dbm.closeDatabase();
		if (db != null)
			db.close();
		return list;
	}

	public List<City> initCities(String pcode)
	{
		CollegeNetDBManager dbm = new CollegeNetDBManager(context);
		dbm.openDatabase();

		SQLiteDatabase db = dbm.getDatabase();

		List<City> list = new ArrayList<City>();
		try {

			String sql = "SELECT id,name FROM CITY WHERE parent_id=?";
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(pcode) });

			while (cursor.moveToNext()) {
				City city = new City();
				// Only the name is kept; the city id in column 0 is selected but not stored.
				city.setCityName(cursor.getString(1));
				list.add(city);
			}
			dbm.closeDatabase();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
