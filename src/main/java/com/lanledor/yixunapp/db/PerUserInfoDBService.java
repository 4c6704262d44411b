/*
 * Saves PerUserInfoModel rows and finds them by the pair of info_id and UserInfoType. The
 * constructor gets PerUserDBHelper through OpenHelperManager and caches its DAO. HasInfo queries
 * that pair, createInfo calls HasInfo so a pair is not stored twice, and delInfo removes rows by
 * the same pair.
 */
package com.lanledor.yixunapp.db;

import android.content.Context;

import com.lanledor.yixunapp.model.PerUserInfoModel;
import com.lanledor.yixunapp.ui.dialog.UserInfoType;
import com.lanledor.yixunapp.utils.LogUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

/**
 * 保存个人收藏功能
 */
public class PerUserInfoDBService {
	private static final String TAG = "PerUserInfoDBService" ;
	private Context context;
	private PerUserDBHelper perUserDBHelper = null;
	private Dao<PerUserInfoModel, String> perUserInfoDao = null;

	public PerUserInfoDBService(Context context) {
		this.context = context;
		try {
			perUserInfoDao = getHelper().getPerUserDataDao();
		} catch (SQLException e) {
			e.printStackTrace();

		}
	}

	private synchronized PerUserDBHelper getHelper() {
		if (perUserDBHelper == null) {
			perUserDBHelper = OpenHelperManager.getHelper(context,
					PerUserDBHelper.class);
		}
		return perUserDBHelper;
	}

	/**
	 * True when at least one row matches both id and type; a SQLException is logged and gives
	 * false.
	 */
	public boolean HasInfo(String id, UserInfoType type) {
		QueryBuilder<PerUserInfoModel, String> builder = perUserInfoDao
				.queryBuilder();
		boolean result = false;
		try {
			builder.where().eq("info_id", id).and().eq("type", type);
			if (builder.query().size() > 0) {
				result = true;
			}
			LogUtils.e(TAG,"找到 " + type + " 的数据" + result);
			return result;

		} catch (SQLException e) {
			e.printStackTrace();
			LogUtils.e(TAG," " + type + "数据库查询异常,默认返回false"
					+ e.toString());
		}
		return result;
	}

	public void createInfo(PerUserInfoModel userInfo, UserInfoType type) {
		// Writes only when HasInfo finds no row for this info_id and type, and a failed lookup
		// also leads to a write attempt.
		if (HasInfo(userInfo.getInfo_id(), type)) {
			LogUtils.e(TAG,"已经有一条" + type + "记录，无须插入");
		} else {
			try {
				perUserInfoDao.createOrUpdate(userInfo);
				LogUtils.e(TAG,"增加一条" + type + "记录成功");
			} catch (SQLException e) {
				e.printStackTrace();
				LogUtils.e(TAG,"增加一条" + type + "记录失败" + e.toString());
			}
		}
	}

	public void delInfo(PerUserInfoModel userInfo, UserInfoType type) {
		DeleteBuilder<PerUserInfoModel, String> dbbuild = perUserInfoDao
				.deleteBuilder();
		try {
			// Deletes every row with this info_id and type and logs the count; zero matches is not
			// an error.
			dbbuild.where().eq("info_id", userInfo.getInfo_id()).and()
					.eq("type", type);
			int countDel = dbbuild.delete();
			LogUtils.e(TAG,"删除" + countDel + "条" + type + "记录成功");
		} catch (SQLException e) {
			e.printStackTrace();
			LogUtils.e(TAG,"数据库删除" + type + "记录异常");
		}

	}

	public void close() {
		// Only clears the helper reference; perUserInfoDao keeps its value.
		perUserDBHelper = null;
	}

}
