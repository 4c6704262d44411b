/*
 * Opens, hands out and closes one SQLite handle on commondb.db under the app's databases folder.
 * Call openDatabase before getDatabase. If opening throws, the error is logged and getDatabase
 * returns null.
 */
package com.lanledor.yixunapp.ui.activitys.collegeselect;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanledor.yixunapp.utils.LogUtils;

import java.io.File;

public class CollegeNetDBManager {
    public static final String PACKAGE_NAME = "com.lanledor.yixunapp";

    public static final String DB_PATH = "data/data/" + PACKAGE_NAME + "/databases/";
    public static final String DB_NAME = "commondb.db";
    private final int BUFFER_SIZE = 1024;
    private SQLiteDatabase database;
    private Context context;
    private File file = null;

    public CollegeNetDBManager(Context context) {
        this.context = context;
    }

    public void openDatabase() {
        // DB_PATH already ends in "/", so the path becomes
        // "data/data/com.lanledor.yixunapp/databases//commondb.db". The doubled slash acts as a
        // single separator.
        this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
    }

    public SQLiteDatabase getDatabase() {
        return this.database;
    }

    private SQLiteDatabase openDatabase(String dbfile) {
        try {
            file = new File(dbfile);
            if (!file.exists()) {
            }
            // openOrCreateDatabase creates an empty database file when none exists. A missing file
            // therefore yields a database without tables, and the later queries fail instead of
            // this call.
            this.database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
            return this.database;
        } catch (Exception e) {
            LogUtils.e("college db","exception " + e.toString());
        }
        return null;
    }

    /**
     * Does nothing when no database was opened.
     */
    public void closeDatabase() {
        if (this.database != null)
            this.database.close();
    }
}
