/*
 * Creates and migrates the app's SQLite database at version 12. It holds tables for chat, unread
 * counts, the music collection, tasks, photos, videos, SMS flags, pushed messages and search
 * history. A fresh install runs onCreate, which builds the latest schema directly. An existing
 * file runs onUpgrade, whose switch falls through from the stored version to the last case, so
 * every later step runs in order. Both paths share the same create statements, so editing one
 * statement changes fresh installs and upgrades alike.
 */
package com.iflytek.hi_panda_parent.controller.shared;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iflytek.hi_panda_parent.utility.CryptoUtil;

public class AppDatabaseHelper extends SQLiteOpenHelper {

    private static final String SQL_CREATE_GROUP_UNREAD_COUNT = "create table if not exists " +
            "tb_msg_group_unread_count " +
            "(" +
            "column_group_id TEXT," +
            "column_unread_count INTEGER" +
            ")";
    private static final String SQL_CREATE_ASSISTANT_CHAT = "create table if not exists " +
            "tb_assistant_chat" +
            "(" +
            "column_chat_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "column_type INTEGER," +
            "column_question_type INTEGER," +
            "column_question_text TEXT," +
            "column_question_url TEXT," +
            "column_answer_string TEXT," +
            "column_time INTEGER" +
            ")";
    private static final String SQL_CREATE_UNREAD_COUNT = "create table if not exists " +
            "tb_unread_count " +
            "(" +
            "column_unread_type TEXT," +
            "column_unread_count INTEGER" +
            ")";
    /**
     * The current music schema, with both resource columns. onCreate uses it, while an upgrade
     * from version 1 builds the two-column table and adds these columns in case 2, so both routes
     * end with the same four columns.
     */
    private static final String SQL_CREATE_MUSIC_COLLECTION = "create table if not exists " +
            "tb_music_collection " +
            "(" +
            "column_music_name TEXT," +
            "column_music_url TEXT," +
            "column_res_source INTEGER," +
            "column_res_id TEXT" +
            ")";
    /**
     * Used only in case 1 of onUpgrade. It leaves column_res_source and column_res_id for case 2's
     * ALTER statements to add.
     */
    private static final String SQL_CREATE_MUSIC_COLLECTION_V1 = "create table if not exists " +
            "tb_music_collection " +
            "(" +
            "column_music_name TEXT," +
            "column_music_url TEXT" +
            ")";
    private static final String SQL_CREATE_DEVICE_CHAT_DELETE = "create table if not exists " +
            "tb_device_chat_delete " +
            "(" +
            "column_device_id TEXT," +
            "column_chat_id INTEGER" +
            ")";

    /**
     * Existing music rows get 0 as their resource source and the default given here as res_id.
     * Cases 3 and 4 of onUpgrade later replace such res_id values.
     */
    private static final String SQL_ADD_MUSIC_RES_SOURCE = "alter table tb_music_collection add column_res_source integer default 0";
    private static final String SQL_ADD_MUSIC_RES_ID = "alter table tb_music_collection add column_res_id TEXT DEFAULT \"\"";

    private static final String SQL_CREATE_FEEDBACK_MSG_INFO = "create table if not exists tb_feedback_msg_info (" +
            "msg_id BIGINT," +
            "user_type INTEGER," +
            "user_id TEXT," +
            "user_name TEXT," +
            "content_type INTEGER," +
            "content TEXT," +
            "time BIGINT" +
            " )";

    private static final String SQL_CREATE_TASK_CREATE_HISTORY = "create table if not exists tb_task_create_history (" +
            "task_local_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "task_name TEXT," +
            "task_tts TEXT," +
            "task_last_create_time BIGINT" +
            " )";

    private static final String SQL_CREATE_TASK_ASK_STATE = "create table if not exists tb_task_ask_state (" +
            "task_id INTEGER," +
            "task_ask_state INTEGER," +
            "task_start_date_time INTEGER" +
            " )";

    //照片表
    private static final String SQL_CREATE_PHOTO_INFO = "create table if not exists tb_photo_info (" +
            "photo_info_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "edit_id INTEGER NOT NULL ," +
            "column_device_id TEXT," +
            "uploader_type TEXT," +
            "uploader_id TEXT," +
            "upload_time TEXT," +
            "oject_name TEXT," +
            "file_type TEXT," +
            "file_path TEXT," +
            "tip TEXT" +
            " )";

    /**
     * video_length is NOT NULL with no default, so every insert into this table must supply it.
     */
    private static final String SQL_CREATE_RECORD_VIDEO_INFO = "create table if not exists tb_record_video_info (" +
            "video_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "column_user_id TEXT," +
            "column_device_id TEXT," +
            "file_path TEXT," +
            "start_time INTEGER," +
            "file_name TEXT," +
            "video_length INTEGER NOT NULL" +
            ")";

    private static final String SQL_CREATE_DEVICE_SMS_UNREAD = "create table if not exists " +
            "tb_device_sms_unread " +
            "(" +
            "column_device_id TEXT," +
            "column_has_unread_sms INTEGER" +
            ")";

    /**
     * column_id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, so an insert may supply the
     * message's own id. A second insert with the same id fails on the key constraint.
     */
    private static final String SQL_CREATE_PUSHED_MSG = "create table if not exists " +
            "tb_pushed_msg " +
            "(" +
            "column_id INTEGER PRIMARY KEY," +
            "column_need_popup INTEGER," +
            "column_title TEXT," +
            "column_descrption TEXT," +
            "column_img_url TEXT," +
            "column_push_time TEXT," +
            "column_acceptor_device_type TEXT," +
            "column_jump_url TEXT," +
            "column_jump_type INTEGER," +
            "column_msg_tips TEXT," +
            "column_out_effect_time TEXT," +
            "column_is_alert INTEGER," +
            "column_is_read INTEGER" +
            ")";

    private static final String SQL_CREATE_SEARCH_HISTORY = "create table if not exists tb_search_history (" +
            "search_history_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "search_history_word TEXT" +
            ")";


    //照片sql语句
    private static final String SQL_DROP_PHOTO_INFO = "drop table if exists tb_photo_info";

    private static final String SQL_DROP_RECORD_VIDEO_INFO = "drop table if exists tb_record_video_info";

    //反馈表
    private static final String SQL_DROP_FEEDBACK_MSG_INFO = "drop table if exists tb_feedback_msg_info";

    //历史记录
    private static final String SQL_DROP_CUSTOM_TASK_HISTORY = "drop table if exists tb_custom_task_history";

    /**
     * Passes version 12 and no cursor factory. When the stored file reports a lower version,
     * SQLiteOpenHelper calls onUpgrade; when it reports a higher one, it calls onDowngrade.
     */
    public AppDatabaseHelper(Context context, String name) {
        super(context, name, null, 12);
    }

    /**
     * Builds all twelve tables of the current schema in one pass. tb_feedback_msg_info and
     * tb_custom_task_history are not created here, which matches the upgrade path: it drops the
     * first in case 9 and the second in case 6.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_GROUP_UNREAD_COUNT);
        db.execSQL(SQL_CREATE_ASSISTANT_CHAT);
        db.execSQL(SQL_CREATE_UNREAD_COUNT);
        db.execSQL(SQL_CREATE_MUSIC_COLLECTION);
        db.execSQL(SQL_CREATE_DEVICE_CHAT_DELETE);
        db.execSQL(SQL_CREATE_TASK_CREATE_HISTORY);
        db.execSQL(SQL_CREATE_TASK_ASK_STATE);
        db.execSQL(SQL_CREATE_PHOTO_INFO);
        db.execSQL(SQL_CREATE_RECORD_VIDEO_INFO);
        db.execSQL(SQL_CREATE_DEVICE_SMS_UNREAD);
        db.execSQL(SQL_CREATE_PUSHED_MSG);
        db.execSQL(SQL_CREATE_SEARCH_HISTORY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No case ends with break, so execution starts at the stored version and falls through
        // every later case. Example: a database at version 9 drops the feedback table, creates the
        // SMS unread and pushed message tables, and then creates the search history table, ending
        // with version 12's schema. Adding version 13 means raising the constructor's number,
        // adding the new table to onCreate and putting a case 12 before default.
        switch (oldVersion) {
            case 1:
                db.execSQL(SQL_CREATE_ASSISTANT_CHAT);
                db.execSQL(SQL_CREATE_UNREAD_COUNT);
                db.execSQL(SQL_CREATE_MUSIC_COLLECTION_V1);
                db.execSQL(SQL_CREATE_DEVICE_CHAT_DELETE);
            case 2:
                db.execSQL(SQL_ADD_MUSIC_RES_SOURCE);
                db.execSQL(SQL_ADD_MUSIC_RES_ID);
            // Case 3 creates the feedback table and then fills res_id for music rows that still
            // hold the column default. All of this runs inside one transaction, so the updates are
            // committed together.
            case 3: {
                //事务处理：用 name+url 生成空的 res_id
                db.beginTransaction();
                db.execSQL(SQL_CREATE_FEEDBACK_MSG_INFO);
                String sql = String.format("select * from %s where %s = \"\"", "tb_music_collection", "column_res_id");
                Cursor cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex("column_music_name"));
                    String address = cursor.getString(cursor.getColumnIndex("column_music_url"));
                    // The key comes from CryptoUtil.hash of the name and URL joined with no
                    // separator, so rows with the same pair get the same res_id.
                    String key = CryptoUtil.hash(name + address);

                    ContentValues cv = new ContentValues();
                    cv.put("column_res_id", key);

                    // The update matches on name and URL rather than on a row id, so every row
                    // sharing that pair is updated, not only the cursor's current row. Duplicates
                    // simply repeat the same write with the same key.
                    db.update("tb_music_collection", cv, "column_music_name is ? and column_music_url is ?",//where 语句
                            new String[]{name, address});//设置允许被修改的记录的条件,对应于第一个？，这里是列的匹配值
                }

                cursor.close();
                // Marking the transaction successful before endTransaction commits the updates.
                // Ending without this mark would roll them all back.
                db.setTransactionSuccessful();
                db.endTransaction();

            }
            // Case 4 repeats the res_id fill but also selects rows whose res_id is null, which
            // case 3's query does not match. For a database coming up from version 3, it picks up
            // the rows case 3 left with a null res_id.
            case 4:{ //res_id 为 null 或空的记录也重新生成
                // 事务处理：用 name+url 生成 res_id
                db.beginTransaction();
                String sql = String.format("select * from %s where %s is null or %s = \"\"", "tb_music_collection", "column_res_id", "column_res_id");
                Cursor cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex("column_music_name"));
                    String address = cursor.getString(cursor.getColumnIndex("column_music_url"));
                    String key = CryptoUtil.hash(name + address);

                    ContentValues cv = new ContentValues();
                    cv.put("column_res_id", key);

                    db.update("tb_music_collection", cv, "column_music_name is ? and column_music_url is ?",//where 语句
                            new String[]{name, address});//设置允许被修改的记录的条件,对应于第一个？，这里是列的匹配值
                }
                cursor.close();
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        // Case 5 adds the task history and task ask state tables; "if not exists" makes this a
        // no-op for a table that is already present.
        case 5:
            //新增表
            db.execSQL(SQL_CREATE_TASK_CREATE_HISTORY);
            db.execSQL(SQL_CREATE_TASK_ASK_STATE);
        // Case 6 drops the old custom task history table. Creating the task history table again
        // does nothing when case 5 already made it.
        case 6:
            db.execSQL(SQL_DROP_CUSTOM_TASK_HISTORY);
            db.execSQL(SQL_CREATE_TASK_CREATE_HISTORY);
        case 7:
            db.execSQL(SQL_CREATE_PHOTO_INFO);
            db.execSQL(SQL_CREATE_RECORD_VIDEO_INFO);
        // Case 8 drops and recreates the photo and video tables, so any rows stored in them under
        // version 8 are lost. The drop is needed because "if not exists" would otherwise keep the
        // version-7 layout.
        case 8:
            db.execSQL(SQL_DROP_PHOTO_INFO);
            db.execSQL(SQL_DROP_RECORD_VIDEO_INFO);
            db.execSQL(SQL_CREATE_PHOTO_INFO);
            db.execSQL(SQL_CREATE_RECORD_VIDEO_INFO);
        // Case 9 drops the feedback table that case 3 created; onCreate never creates it.
        case 9:
            db.execSQL(SQL_DROP_FEEDBACK_MSG_INFO);
        case 10:
            // Case 10 adds the SMS unread and pushed message tables, and case 11 then adds search
            // history.
            db.execSQL(SQL_CREATE_DEVICE_SMS_UNREAD);
            db.execSQL(SQL_CREATE_PUSHED_MSG);
        case 11:
            db.execSQL(SQL_CREATE_SEARCH_HISTORY);
        // A database already at version 12, or at any unlisted version, gets no change.
        default:
            break;
        }
    }

    /**
     * This empty override replaces SQLiteOpenHelper's default, which throws on a downgrade.
     * Opening a file written by a newer version keeps its tables as they are, and the helper then
     * records version 12.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
