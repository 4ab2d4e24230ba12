/*
 * Stores log lines in one SQLite table and reads them back by row id. A single lazily created
 * instance holds one writable database opened through LogDbHelper. insert appends rows whose ids
 * grow with each insert. findEarliest and findLatestBefore locate boundary rows by exact content
 * match. queryRange fetches the rows strictly between two ids, and deleteUpTo removes every row at
 * or below an id.
 */
package com.iflytek.hi_panda_parent.controller.log;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 日志数据库访问
 */
public class LogDao {

    /**
     * Table and column names are shared with LogDbHelper's create statement, so a rename here also
     * changes the schema.
     */
    public static final String TABLE_NAME = "tb_log";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_CONTENT = "content";
    /**
     * Created on the first getInstance call and never reset, so one database connection serves the
     * whole process.
     */
    private static LogDao instance;
    private SQLiteDatabase database;

    /**
     * Private, so the database is opened only through getInstance, and it stays open for the life
     * of the instance.
     */
    private LogDao(Context context) {
        LogDbHelper helper = new LogDbHelper(context);
        database = helper.getWritableDatabase();
    }

    /**
     * Synchronized so that two threads calling this for the first time do not both open the
     * database. The context is used only on that first call; later calls ignore it.
     */
    public synchronized static LogDao getInstance(Context context) {
        if (instance == null) {
            instance = new LogDao(context);
        }
        return instance;
    }

    /**
     * The id of the entry is not written; the table's autoincrement column assigns it. Returns the
     * new row id, or -1 if SQLite reports an error.
     */
    public long insert(LogEntry log) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_TIME, log.getTime());
        cv.put(COLUMN_CONTENT, log.getContent());
        return database.insert(TABLE_NAME, null, cv);
    }


    /**
     * 删除指定id及之前的日志记录
     */
    public void deleteUpTo(long id) {
        // Autoincrement ids start at 1, so for zero or a negative id there is nothing to delete
        // and no statement is run.
        if (id > 0) {
            // The bound is inclusive: deleteUpTo(7) removes ids 1 through 7 and keeps 8 and later.
            database.delete(TABLE_NAME, COLUMN_ID + "<= ?", new String[]{String.valueOf(id)});
        }
    }


    /**
     * Both bounds are exclusive and the rows come back in insertion order. For example, startId 3
     * and endId 8 returns ids 4, 5, 6 and 7. With no matching rows, the result is an empty list,
     * not null.
     */
    public ArrayList<LogEntry> queryRange(long startId, long endId) {
        // 只取 startId 与 endId 之间(不含两端)的日志
        String query = String.format("select * from %1$s where %2$s > %3$d and %4$s < %5$d order by %6$s asc",
                TABLE_NAME, COLUMN_ID, startId, COLUMN_ID, endId, COLUMN_ID);
        Cursor cursor = database.rawQuery(query, null);
        ArrayList<LogEntry> logs = new ArrayList<LogEntry>();
        if (cursor.moveToFirst()) {
            LogEntry log = null;
            do {
                log = new LogEntry();
                // Columns are looked up by name, so the column order of select * does not matter.
                log.setId(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
                log.setTime(cursor.getLong(cursor.getColumnIndex(COLUMN_TIME)));
                log.setContent(cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT)));
                logs.add(log);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return logs;
    }


    /**
     * 查找id较小的某些内容子集的日志中的id最大的条目
     */
    public LogEntry findLatestBefore(long id, String... content) {
        // Returns null when no content values are given or when no row matches.
        LogEntry logEntry = null;
        if (content == null || content.length == 0) {
            return logEntry;
        }
        final StringBuilder builder = new StringBuilder();
        final String[] args = new String[content.length];
        // The query has the form "... where id < X and ( content = ? or content = ? ) order by id
        // desc limit 1". The parentheses keep the id bound applied to every alternative. Content
        // values are bound as arguments rather than spliced into the SQL.
        builder.append(String.format("select * from %1$s where %2$s < %3$d and (",
                TABLE_NAME, COLUMN_ID, id));
        builder.append(String.format(" %1$s = ?", COLUMN_CONTENT));
        // A null element becomes the text "null", so it only matches rows whose content is that
        // exact text.
        args[0] = String.valueOf(content[0]);
        for (int index = 1; index < content.length; index++) {
            builder.append(String.format(" or %1$s = ?", COLUMN_CONTENT));
            args[index] = String.valueOf(content[index]);
        }
        // Descending order with limit 1 picks the matching row nearest below id. For example,
        // START rows at 2 and 5 with id 10 give row 5.
        builder.append(String.format(" ) order by %1$s desc limit 1", COLUMN_ID));
        Cursor cursor = database.rawQuery(builder.toString(), args);
        if (cursor.moveToFirst()) {
            logEntry = new LogEntry();
            logEntry.setId(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
            logEntry.setTime(cursor.getLong(cursor.getColumnIndex(COLUMN_TIME)));
            logEntry.setContent(cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT)));
            cursor.close();
        }
        cursor.close();
        return logEntry;
    }


    /**
     * 查找某些内容子集的日志中的id最小的条目
     */
    public LogEntry findEarliest(String... content) {
        // Same null and empty rules as findLatestBefore, but with no id bound and ascending order,
        // so the oldest row matching any of the values is returned.
        LogEntry logEntry = null;
        if (content == null || content.length == 0) {
            return logEntry;
        }

        final StringBuilder builder = new StringBuilder();
        final String[] args = new String[content.length];
        // There is no other condition, so the or-chain needs no parentheses here.
        builder.append(String.format("select * from %1$s where", TABLE_NAME));
        builder.append(String.format(" %1$s = ?", COLUMN_CONTENT));
        args[0] = String.valueOf(content[0]);
        for (int index = 1; index < content.length; index++) {
            builder.append(String.format(" or %1$s = ?", COLUMN_CONTENT));
            args[index] = String.valueOf(content[index]);
        }
        builder.append(String.format(" order by %1$s asc limit 1", COLUMN_ID));
        Cursor cursor = database.rawQuery(builder.toString(), args);
        if (cursor.moveToFirst()) {
            logEntry = new LogEntry();
            logEntry.setId(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
            logEntry.setTime(cursor.getLong(cursor.getColumnIndex(COLUMN_TIME)));
            logEntry.setContent(cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT)));
            cursor.close();
        }
        cursor.close();
        return logEntry;
    }
}
