/*
 * Constants for a database file "yx.db" at version 1 with one user_data table; SQL_CREATE_TABLE
 * builds "create table user_data (RecNo integer primary key autoincrement, id text,type text)".
 */
package com.lanledor.yixunapp.db;

public interface YXDB {

    public static final String NAME = "yx" + ".db";

    public static final int VERSION = 1;

    public static interface Account {
        public static final String TABLE_NAME = "user_data";

        public static final String COLUMN_RECNO = "RecNo";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_TYPE = "type";


        public static final String SQL_CREATE_TABLE = "create table "
                + TABLE_NAME + " (" + COLUMN_RECNO
                + " integer primary key autoincrement, " + COLUMN_ID
                + " text," + COLUMN_TYPE + " text" + ")";
    }

}
