package com.lanledor.yixunapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanledor.yixunapp.model.UserModel;
import com.lanledor.yixunapp.utils.LogUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 数据库帮助类
 */
public class SqlLiteHelper extends OrmLiteSqliteOpenHelper {

    /**
     * This file holds only the UserModel table.
     */
    private static final String DATABASE_NAME = "YXDB.db";// 数据库名称
    /**
     * Bumping this triggers onUpgrade, which drops the user table and its rows.
     */
    private static final int DATABASE_VERSION = 1;// 数据库版本
    private Dao<UserModel, Integer> userDao = null;

    public SqlLiteHelper(Context context) {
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
            // A failure is logged and swallowed, leaving the database without the user table.
            TableUtils.createTable(connectionSource, UserModel.class);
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
            // true ignores errors from a missing table. Stored users are discarded, not migrated.
            TableUtils.dropTable(connectionSource, UserModel.class, true);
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
        // Clears the cached DAO so getUserDataDao creates a new one after reopening.
        userDao = null;
    }

    /*
	 * 创建dao
	 */
    public Dao<UserModel, Integer> getUserDataDao() throws SQLException {
        if (userDao == null) {
            // Built on first use and kept until close().
            userDao = getDao(UserModel.class);
        }
        return userDao;
    }

}
