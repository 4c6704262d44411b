package com.lanledor.yixunapp.ui.activitys.collegeselect;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.lanledor.yixunapp.utils.LogUtils;

import java.util.ArrayList;

/**
 * Reads the CITY table of commondb.db and posts an ArrayList<MyCollegeRegion> to the handler:
 * what 1 provinces (or every row), 2 the province row of a name, 3 the cities of a province id.
 */
public class CityUtils {
	private Context context;
	private Handler handler;

	public CityUtils(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void initProvince() {
		initProvince(false);
	}

	/** all: every CITY row (provinces have parent_id "0"), else the provinces only. */
	public void initProvince(boolean all) {
		post(context, handler, 1, all ? "SELECT id,name,parent_id FROM CITY"
				: "SELECT id,name,parent_id FROM CITY WHERE parent_id='0'");
	}

	/** The province row named provinceName; its id is the parent id of its cities. */
	public void initCity(String provinceName) {
		post(context, handler, 2, "SELECT id,name,parent_id FROM CITY WHERE name=? AND parent_id='0'",
				String.valueOf(provinceName));
	}

	public void initCities(String provinceId) {
		post(context, handler, 3, "SELECT id,name,parent_id FROM CITY WHERE parent_id=?",
				String.valueOf(provinceId));
	}

	/** Runs a query whose three columns are id, name and parent, and posts the rows as "what". */
	static void post(Context context, Handler handler, int what, String sql, String... args) {
		ArrayList<MyCollegeRegion> list = new ArrayList<MyCollegeRegion>();
		CollegeNetDBManager dbm = new CollegeNetDBManager(context);
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();
		if (db != null) {
			try {
				Cursor cursor = db.rawQuery(sql, args);
				while (cursor.moveToNext()) {
					list.add(new MyCollegeRegion(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
				}
				cursor.close();
			} catch (Exception e) {
				LogUtils.e("CityUtils", "query failed: " + e);
			}
			dbm.closeDatabase();
		}
		handler.obtainMessage(what, list).sendToTarget();
	}
}
