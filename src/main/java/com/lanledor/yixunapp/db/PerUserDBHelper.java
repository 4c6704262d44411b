package com.lanledor.yixunapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanledor.yixunapp.model.PerUserInfoModel;
import com.lanledor.yixunapp.utils.LogUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 个人收藏数据库帮助类
 */
public class PerUserDBHelper extends OrmLiteSqliteOpenHelper {

    /**
     * A separate file from commondb.db, though it holds the same PerUserInfoModel table.
     */
    public static final String DATABASE_NAME = "peruserinfo.db";// 数据库名称
    /**
     * Increasing this runs onUpgrade, which discards all saved favourites.
     */
    private static final int DATABASE_VERSION = 1;// 数据库版本
    private Dao<PerUserInfoModel, String> perUserInfoDao = null;

    public PerUserDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * This is called when the database is first created. Usually you should
     * call createTable statements here to create the tables that will store
     * your data.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // A SQLException is only logged, so the helper keeps running without the table.
            TableUtils.createTable(connectionSource, PerUserInfoModel.class);
        } catch (SQLException e) {
            LogUtils.e(SqlLiteHelper.class.getName(), "fail create database",
                    e);
            e.printStackTrace();
        }
    }

    /**
     * This is called when your application is upgraded and it has a higher
     * version number. This allows you to adjust the various data to match the
     * new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        try {
            // ignoreErrors is true, so a missing table does not stop the recreate. Existing rows
            // are not migrated.
            TableUtils.dropTable(connectionSource, PerUserInfoModel.class, true);
            onCreate(db, connectionSource);
        } catch (SQLException e) {
            Log.e(SqlLiteHelper.class.getName(), "fail update database", e);
            e.printStackTrace();
        }
    }

    /**
     * Close the database connections and clear any cached DAOs.
     */
    @Override
    public void close() {
        super.close();
        // Dropping the cached DAO forces getPerUserDataDao to recreate it after reopening.
        perUserInfoDao = null;
    }

    /*
	 * 创建dao
	 */
    public Dao<PerUserInfoModel, String> getPerUserDataDao() throws SQLException {
        if (perUserInfoDao == null) {
            // Created on first request and reused until close().
            perUserInfoDao = getDao(PerUserInfoModel.class);
        }
        return perUserInfoDao;
    }

}
