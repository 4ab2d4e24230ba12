/*
 * Creates and opens the log database file, which holds one table: an autoincrement integer id, an
 * integer time and a text content column. LogDao obtains its writable connection through this
 * helper, and onCreate runs only when the database file does not exist yet.
 */
package com.iflytek.hi_panda_parent.controller.log;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 日志数据库
 */
public class LogDbHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "log.db";
    public static final int DB_VERSION = 1;
    /**
     * With AUTOINCREMENT, SQLite never reuses ids, even after deletes. So id order stays insertion
     * order, which LogDao's range queries and deleteUpTo depend on.
     */
    private static final String CREATE_TABLE_SQL =
            "create table if not exists " + LogDao.TABLE_NAME + " ("
                    + LogDao.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + LogDao.COLUMN_TIME + " INTEGER,"
                    + LogDao.COLUMN_CONTENT + " TEXT"
                    + ")";

    public LogDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2)
    {

    }
}
