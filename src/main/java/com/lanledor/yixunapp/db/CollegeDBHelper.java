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
 * 数据库帮助类
 */
public class CollegeDBHelper extends OrmLiteSqliteOpenHelper {

    /**
     * This file stores the same PerUserInfoModel table as PerUserDBHelper, but in a separate
     * database file.
     */
    public static final String DATABASE_NAME = "commondb.db";// 数据库名称
    /**
     * Raising this runs onUpgrade, which drops the table and every stored row.
     */
    private static final int DATABASE_VERSION = 1;// 数据库版本
    private Dao<PerUserInfoModel, String> perUserInfoDao = null;

    public CollegeDBHelper(Context context) {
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
            // A failure here is only logged, so the database opens without the table.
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
            // true makes the drop ignore errors, such as a missing table. All stored rows are lost
            // before the table is recreated.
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
        // Clears the cached DAO so the next getPerUserDataDao call builds a fresh one.
        perUserInfoDao = null;
    }

    /*
	 * 创建dao
	 */
    public Dao<PerUserInfoModel, String> getPerUserDataDao() throws SQLException {
        // The DAO is built once and cached until close().
        if (perUserInfoDao == null) {
            perUserInfoDao = getDao(PerUserInfoModel.class);
        }
        return perUserInfoDao;
    }

}
