/*
 * Creates and migrates the app's local SQLite database at schema version 10, under a file name the
 * caller chooses. onCreate builds the whole current schema for a fresh install. onUpgrade starts
 * at the case matching the stored version and falls through every later case, so each migration
 * step runs in order up to the current schema. The tables hold unread counters, chat records,
 * music entries, deleted chat ids, task records and photo and video file info. During migration,
 * music rows get a column_res_id derived from their name and URL.
 */
package com.iflytek.hi_panda_parent.controller.shared;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iflytek.hi_panda_parent.utility.BytesEncoder;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context, String name) {
        // Raising version 10 requires a matching new case in onUpgrade. The null factory means
        // default cursors are used.
        super(context, name, null, 10);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only for a database with no version yet, so every table an upgrade step
        // leaves in place must also be created here. tb_feedback_msg_info is absent because case 9
        // drops it.
        db.execSQL("create table if not exists tb_msg_group_unread_count " + "(column_group_id TEXT," + "column_unread_count INTEGER)");
        //AI助手
        db.execSQL("create table if not exists tb_assistant_chat" + "(column_chat_id INTEGER PRIMARY KEY AUTOINCREMENT," + "column_type INTEGER," + "column_question_type INTEGER," + "column_question_text TEXT,"
                + "column_question_url TEXT," + "column_answer_string TEXT," + "column_time INTEGER)");

        db.execSQL("create table if not exists tb_unread_count" + " (column_unread_type TEXT," + "column_unread_count INTEGER)");
        //收藏音乐
        db.execSQL("create table if not exists tb_music_collection " + "(column_music_name TEXT," + "column_music_url TEXT," + "column_res_source INTEGER," + "column_res_id TEXT)");

        db.execSQL("create table if not exists tb_device_chat_delete" + " (column_device_id TEXT," + "column_chat_id INTEGER)");
        db.execSQL("create table if not exists tb_task_create_history" + " (task_local_id INTEGER PRIMARY KEY AUTOINCREMENT," + "task_name TEXT," + "task_tts TEXT," + "task_last_create_time BIGINT "
                + ")");
        db.execSQL("create table if not exists tb_task_ask_state" + " (task_id INTEGER," + "task_ask_state INTEGER," + "task_start_date_time INTEGER " + ")");
        // edit_id is NOT NULL, so every insert into this table must supply it.
        db.execSQL("create table if not exists tb_photo_info " + "(photo_info_id INTEGER PRIMARY KEY AUTOINCREMENT,"+"edit_id INTEGER NOT NULL ," + "column_device_id TEXT," + "uploader_type TEXT," + "uploader_id TEXT," + "upload_time TEXT,"
                + "oject_name TEXT," + "file_type TEXT," + "file_path TEXT," + "tip TEXT )");
        // video_length is NOT NULL, so every insert must give a length.
        db.execSQL("create table if not exists tb_record_video_info " + "(video_id INTEGER PRIMARY KEY AUTOINCREMENT," + "column_user_id TEXT," + "column_device_id TEXT," + "file_path TEXT,"
                + "start_time INTEGER," + "file_name TEXT," + "video_length INTEGER NOT NULL)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No case ends with break, so each upgrade runs its own case and all later ones. For
        // example, oldVersion 7 runs cases 7, 8 and 9. An oldVersion outside 1 to 9 reaches
        // default and changes nothing.
        switch (oldVersion) {
            case 1:
                //AI助手
                db.execSQL("create table if not exists tb_assistant_chat" + "(column_chat_id INTEGER PRIMARY KEY AUTOINCREMENT," + "column_type INTEGER," + "column_question_type INTEGER," + "column_question_text TEXT,"
                        + "column_question_url TEXT," + "column_answer_string TEXT," + "column_time INTEGER)");

                db.execSQL("create table if not exists tb_unread_count" + " (column_unread_type TEXT," + "column_unread_count INTEGER)");
                //收藏音乐
                db.execSQL("create table if not exists tb_music_collection " + "(column_music_name TEXT," + "column_music_url TEXT)");

                // AI助手删除同步
                db.execSQL("create table if not exists tb_device_chat_delete" + " (column_device_id TEXT," + "column_chat_id INTEGER)");
            case 2:
                //收藏音乐
                db.execSQL("alter table tb_music_collection add column_res_source integer default 0");
                // Existing rows get an empty res id, which the pass in case 3 looks for.
                db.execSQL("alter table tb_music_collection add column_res_id TEXT DEFAULT " + "\"\"");
            case 3:
                // Wraps the res id backfill so all the row updates commit together.
                db.beginTransaction();
                db.execSQL("create table if not exists tb_feedback_msg_info " + "(msg_id BIGINT," + "user_type INTEGER," + "user_id TEXT," + "user_name TEXT," + "content_type INTEGER," + "content TEXT,"
                        + "time BIGINT" + " )");
                //收藏音乐
                Cursor cursor = db.rawQuery(String.format("select * from %s where %s = \"\"", "tb_music_collection", "column_res_id"), null);
                while (cursor.moveToNext()) {
                    String title = cursor.getString(cursor.getColumnIndex("column_music_name"));
                    String url = cursor.getString(cursor.getColumnIndex("column_music_url"));
                    // The res id is the encoded concatenation of name and URL. For example, name
                    // "A" and URL "b" give encode("Ab").
                    String resId = BytesEncoder.encode(title + url);

                    ContentValues cv = new ContentValues();
                    cv.put("column_res_id", resId);
                    // Matches on both name and URL, so rows sharing the same pair all receive the
                    // same id in one update.
                    db.update("tb_music_collection", cv, "column_music_name is ? and column_music_url is ?", new String[]{title,
                            url});
                }
                cursor.close();
                db.setTransactionSuccessful();
                db.endTransaction();
            case 4:
                db.beginTransaction();
                //收藏音乐
                cursor = db.rawQuery(String.format("select * from %s where %s is null or %s = \"\"", "tb_music_collection", "column_res_id",
                        "column_res_id"), null);
                while (cursor.moveToNext()) {
                    String title = cursor.getString(cursor.getColumnIndex("column_music_name"));
                    String url = cursor.getString(cursor.getColumnIndex("column_music_url"));
                    String resId = BytesEncoder.encode(title + url);

                    ContentValues cv = new ContentValues();
                    cv.put("column_res_id", resId);
                    db.update("tb_music_collection", cv, "column_music_name is ? and column_music_url is ?", new String[]{title,
                            url});
                }
                cursor.close();
                db.setTransactionSuccessful();
                db.endTransaction();
            case 5:
                // Uses if not exists, so this step does nothing to tables that already exist.
                db.execSQL("create table if not exists tb_task_create_history" + " (task_local_id INTEGER PRIMARY KEY AUTOINCREMENT," + "task_name TEXT," + "task_tts TEXT,"
                        + "task_last_create_time BIGINT )");
                db.execSQL("create table if not exists tb_task_ask_state" + " (task_id INTEGER," + "task_ask_state INTEGER," + "task_start_date_time INTEGER " + ")");
            case 6:
                // Drops the older task history table. Because of if not exists, a
                // tb_task_create_history already made in case 5 is left untouched.
                db.execSQL("drop table if exists tb_custom_task_history");
                db.execSQL("create table if not exists tb_task_create_history" + " (task_local_id INTEGER PRIMARY KEY AUTOINCREMENT," + "task_name TEXT," + "task_tts TEXT,"
                        + "task_last_create_time BIGINT )");
            case 7:
                db.execSQL("create table if not exists tb_photo_info" + " (photo_info_id INTEGER PRIMARY KEY AUTOINCREMENT,"+"edit_id INTEGER NOT NULL ,"  + "column_device_id TEXT," + "uploader_type TEXT," + "uploader_id TEXT," + "upload_time TEXT,"+"oject_name TEXT,"
                        + "file_type TEXT," + "file_path TEXT," + "tip TEXT )");
                    db.execSQL("create table if not exists tb_record_video_info " + "(video_id INTEGER PRIMARY KEY AUTOINCREMENT," + "column_user_id TEXT," + "column_device_id TEXT," + "file_path TEXT,"
                            + "start_time INTEGER," + "file_name TEXT," + "video_length INTEGER NOT NULL)");
            case 8:
                // Drops and recreates both media tables, so any rows already in them are lost. An
                // upgrade passing through case 7 creates them there and then recreates them empty
                // here.
                db.execSQL("drop table if exists tb_photo_info");
                db.execSQL("drop table if exists tb_record_video_info");
                db.execSQL("create table if not exists tb_photo_info " + "(photo_info_id INTEGER PRIMARY KEY AUTOINCREMENT,"+"edit_id INTEGER NOT NULL ,"  + "column_device_id TEXT," + "uploader_type TEXT," + "uploader_id TEXT," + "upload_time TEXT,"
                        + "oject_name TEXT," + "file_type TEXT," + "file_path TEXT," + "tip TEXT )");
                db.execSQL("create table if not exists tb_record_video_info " + "(video_id INTEGER PRIMARY KEY AUTOINCREMENT," + "column_user_id TEXT," + "column_device_id TEXT," + "file_path TEXT,"
                        + "start_time INTEGER," + "file_name TEXT," + "video_length INTEGER NOT NULL)");

            // Removes the table created in case 3; fresh installs never create it.
            case 9:
                //删除反馈表
                db.execSQL("drop table if exists tb_feedback_msg_info");
            default:
                break;
        }
    }

    /**
     * An empty override replaces the default downgrade error. A file with a higher version is
     * opened with its schema unchanged and its version set to 10.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
