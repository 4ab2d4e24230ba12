/*
 * Keeps the app's local data in one SQLite database per account: group chat messages, with a
 * delivered table and an unsent table per group, SMS tables per device, unread counters, pushed
 * notifications, photo and video-record indexes, music favourites, assistant chat, search history
 * and task state. The constructor opens the database through initDatabase, and every method then
 * works on the single shared DATABASE handle. Per-group and per-device table names are a prefix
 * plus the id, wrapped by quoteIdentifier, and must be created with createMsgTable,
 * createUnsentMsgTable or createSmsTable before they are read or written. This class never creates
 * the fixed-name tables itself. Unsent messages expose their autoincrement row id negated as the
 * message id, and every unsent-table lookup negates it back.
 */
package com.iflytek.hi_panda_parent.controller.shared;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.iflytek.hi_panda_parent.controller.assistant.AssistantRecord;
import com.iflytek.hi_panda_parent.controller.assistant.AssistantResType;
import com.iflytek.hi_panda_parent.controller.assistant.AssistantType;
import com.iflytek.hi_panda_parent.controller.call.VideoRecordInfo;
import com.iflytek.hi_panda_parent.controller.device.DeviceChatInfo;
import com.iflytek.hi_panda_parent.controller.device.PhoneMessage;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.controller.group.MsgInfo;
import com.iflytek.hi_panda_parent.controller.photo.PhotoSyncRecord;
import com.iflytek.hi_panda_parent.controller.task.IntervalNotificationTask;
import com.iflytek.hi_panda_parent.controller.task.NotificationTask;
import com.iflytek.hi_panda_parent.controller.task.TaskInfo;
import com.iflytek.hi_panda_parent.controller.user.PushedMessage;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.utility.BuildFlavorUtil;
import com.iflytek.hi_panda_parent.utility.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Holds one writable database handle for the whole life of the instance; no method here closes it,
 * and every query closes its own cursor before returning.
 */
public class AppDataStore {
    private static final String COLUMN_MSG_ID = "column_msg_id";
    static final String COLUMN_USER_ID = "column_user_id";
    private static final String COLUMN_SEND_TIME = "column_send_time";
    private static final String COLUMN_MSG_TYPE = "column_msg_type";
    private static final String COLUMN_CONTENT = "column_content";
    private static final String COLUMN_SIZE = "column_size";
    private static final String COLUMN_CONTENT_CACHE = "column_content_cache";
    private static final String COLUMN_IS_READ = "column_is_read";
    private static final String COLUMN_IS_DELETED = "column_is_deleted";
    /**
     * Prefix of the per-group delivered-message tables; msgTableName appends the group id and
     * quotes the result.
     */
    private static final String TABLE_NAME = "tb_msg_";
    /**
     * Set only by initDatabase, from the cloud id or the default name, and then passed to
     * AppDatabaseHelper.
     */
    private String DB_FILE_NAME;
    /**
     * Fixed key value of the single row in UNREAD_COUNT_TABLE that holds the invite-apply unread
     * count; the query, insert, update and exists methods for that count all use it as their key.
     */
    private static final String INVITE_APPLY_TYPE = "invite_apply";
    //历史消息审核维护中
    private static final String HISTORY_MSG_AUDITING = "\u5386\u53f2\u6d88\u606f\u5ba1\u6838\u7ef4\u62a4\u4e2d";

    /**
     * Autoincrement key of the unsent tables; the app-side message id is this value negated, for
     * example row 7 becomes message id -7.
     */
    private static final String COLUMN_FAKE_MSG_ID = "column_fake_msg_id";
    /**
     * Prefix of the per-group unsent-message tables, combined with the group id in
     * unsentMsgTableName.
     */
    private static final String UNSENT_TABLE_NAME = "tb_unsend_msg_";

    private static final int ZERO_VALUE = 0;
    /**
     * hasDeviceUnreadSms compares the stored unread value against this constant.
     */
    private static final int ONE_VALUE = 1;

    /**
     * One row per group id holding that group's unread count; callers choose between insert and
     * update by checking isMsgGroupUnreadExists first.
     */
    static final String MSG_GROUP_UNREAD_TABLE = "tb_msg_group_unread_count";
    static final String COLUMN_GROUP_ID = "column_group_id";
    static final String COLUMN_UNREAD_COUNT = "column_unread_count";
    /**
     * Unread counters keyed by COLUMN_UNREAD_TYPE rather than by group; the invite-apply count is
     * the only key used in this class.
     */
    static final String UNREAD_COUNT_TABLE = "tb_unread_count";

    /**
     * One row per device holding the value that updateDeviceSmsUnread and insertDeviceSmsUnread
     * store and that hasDeviceUnreadSms reads.
     */
    static final String TABLE_DEVICE_SMS_UNREAD = "tb_device_sms_unread";
    static final String COLUMN_HAS_UNREAD_SMS = "column_has_unread_sms";

    /**
     * Prefix of the per-device SMS tables; smsTableName quotes prefix plus device id, while
     * smsTableExists passes the bare name because sqlite_master stores names unquoted.
     */
    static final String TABLE_SMS_INFO_PREFIX = "tb_sms_info_";
    static final String COLUMN_SMS_ID = "column_sms_id";
    static final String COLUMN_KEY = "column_key";
    static final String COLUMN_PHONE = "column_phone";
    static final String COLUMN_TIME = "column_time";
    static final String COLUMN_SMS_CONTENT = "column_sms_content";
    /**
     * Same column text as COLUMN_IS_READ; the SMS and pushed-message tables both use it as their
     * read flag.
     */
    static final String COLUMN_IS_READ_FLAG = "column_is_read";

    /**
     * Assistant conversation rows, addressed by COLUMN_CHAT_ID for paging, deletion and the
     * maximum-id lookup.
     */
    static final String TABLE_ASSISTANT_CHAT = "tb_assistant_chat";
    static final String COLUMN_CHAT_ID = "column_chat_id";
    static final String COLUMN_TYPE = "column_type";
    static final String COLUMN_QUESTION_TYPE = "column_question_type";
    static final String COLUMN_QUESTION_TEXT = "column_question_text";
    static final String COLUMN_QUESTION_URL = "column_question_url";
    static final String COLUMN_TITLE = "column_title";
    static final String COLUMN_ANSWER_STRING = "column_answer_string";

    /**
     * Photo sync index; FILE_PATH holds the local file path and stays null until one is set, which
     * is what queryPhotoInfosWithoutFile selects on.
     */
    static final String PHOTO_INFO_TABLE = "tb_photo_info";
    static final String PHOTO_INFO_ID = "photo_info_id";
    static final String EDIT_ID = "edit_id";
    static final String COLUMN_DEVICE_ID = "column_device_id";
    static final String UPLOADER_TYPE = "uploader_type";
    static final String UPLOADER_ID = "uploader_id";
    static final String UPLOAD_TIME = "upload_time";
    /**
     * The string must match the column name in the schema exactly as spelled here, since every
     * photo lookup and delete goes through it.
     */
    static final String OBJECT_NAME = "oject_name";
    static final String FILE_TYPE = "file_type";
    static final String FILE_PATH = "file_path";
    static final String TIP = "tip";

    /**
     * Video call records, keyed for lookups and deletes by FILE_PATH and ordered by START_TIME
     * when listed.
     */
    static final String RECORD_VIDEO_TABLE = "tb_record_video_info";
    static final String VIDEO_ID = "video_id";
    static final String START_TIME = "start_time";
    static final String FILE_NAME = "file_name";
    static final String VIDEO_LENGTH = "video_length";

    /**
     * Favourite music entries, identified by the pair of resource source and resource id.
     */
    static final String MUSIC_COLLECTION_TABLE = "tb_music_collection";
    static final String COLUMN_MUSIC_NAME = "column_music_name";
    static final String COLUMN_MUSIC_URL = "column_music_url";
    static final String COLUMN_RES_SOURCE = "column_res_source";
    static final String COLUMN_RES_ID = "column_res_id";

    /**
     * Task creation history; TASK_LOCAL_ID is the row key, and the code carries it in the task
     * object's interval field.
     */
    static final String TABLE_TASK_CREATE_HISTORY = "tb_task_create_history";
    static final String TASK_LOCAL_ID = "task_local_id";
    static final String TASK_NAME = "task_name";
    static final String TASK_TTS = "task_tts";
    static final String TASK_LAST_CREATE_TIME = "task_last_create_time";

    /**
     * Pushed notifications; COLUMN_ID comes from the message object, and COLUMN_OUT_EFFECT_TIME is
     * an expiry text that queries turn into seconds with strftime.
     */
    static final String PUSHED_MSG_TABLE = "tb_pushed_msg";
    static final String COLUMN_ID = "column_id";
    static final String COLUMN_NEED_POPUP = "column_need_popup";
    /**
     * Column name as stored in the schema; reads and writes of the description must use this exact
     * spelling.
     */
    static final String COLUMN_DESCRIPTION = "column_descrption";
    static final String COLUMN_IMG_URL = "column_img_url";
    static final String COLUMN_PUSH_TIME = "column_push_time";
    static final String COLUMN_ACCEPTOR_DEVICE_TYPE = "column_acceptor_device_type";
    static final String COLUMN_JUMP_TYPE = "column_jump_type";
    static final String COLUMN_JUMP_URL = "column_jump_url";
    static final String COLUMN_MSG_TIPS = "column_msg_tips";
    static final String COLUMN_OUT_EFFECT_TIME = "column_out_effect_time";
    static final String COLUMN_IS_ALERT = "column_is_alert";
    static final String COLUMN_UNREAD_TYPE = "column_unread_type";

    /**
     * Every search inserts one row; duplicates are folded only when read back by
     * querySearchHistory.
     */
    static final String SEARCH_HISTORY_TABLE = "tb_search_history";
    static final String SEARCH_HISTORY_WORD = "search_history_word";
    static final String SEARCH_HISTORY_ID = "search_history_id";

    /**
     * Device chat ids recorded as deleted, checked with isDeviceChatDeleted.
     */
    static final String DEVICE_CHAT_DELETE_TABLE = "tb_device_chat_delete";

    /**
     * One row per task id recording the ask state (written only as 1) and the start date in
     * seconds.
     */
    static final String TABLE_TASK_ASK_STATE = "tb_task_ask_state";
    static final String TASK_ID = "task_id";
    static final String TASK_ASK_STATE = "task_ask_state";
    static final String TASK_START_DATE_TIME = "task_start_date_time";

    static final String TABLE_CUSTOM_TASK_HISTORY = "tb_custom_task_history";
    static final String TABLE_FEEDBACK_MSG_INFO = "tb_feedback_msg_info";

    /**
     * The shared open database used by every method; it is replaced each time initDatabase runs.
     */
    private SQLiteDatabase DATABASE;
    static final String USER_ID = "user_id";
    static final String USER_NAME = "user_name";
    static final String USER_TYPE = "user_type";
    static final String TIME = "time";
    static final String MSG_ID_KEY = "msg_id";
    static final String CONTENT_TYPE = "content_type";
    static final String CONTENT = "content";

    /**
     * Opens the database at construction, so AppController's context and user info must already be
     * available when the store is created.
     */
    public AppDataStore() {
        initDatabase();
    }

    /**
     * Counts sqlite_master entries of type table with the exact given name; the name is compared
     * unquoted, so callers pass the raw prefix plus id.
     */
    private boolean tableExists(String tableName) {
        String sql = String.format("select %s from sqlite_master where type = 'table' and name = ?", "count(*)");
        Cursor c = DATABASE.rawQuery(sql, new String[]{tableName});
        boolean hasTable = false;
        if (c.moveToNext()) {
            // The result column is labelled with the literal text count(*), because that text is
            // formatted into the select list without an alias.
            int count = c.getInt(c.getColumnIndex("count(*)"));
            if (count > 0) {
                hasTable = true;
            }
        }
        c.close();
        return hasTable;
    }

    // 查询指定的msgId
    private MsgInfo findMsgInfo(long msgId, String groupId) {
        // Reads the first row with the given message id from the group's delivered table,
        // including rows marked deleted, and returns null when none exists; the group table must
        // already exist.
        String tableName = msgTableName(groupId);
        Cursor cursor = DATABASE.query(tableName, null, COLUMN_MSG_ID + "=?", new String[]{String.valueOf(msgId)}, null, null, null);
        if (cursor.moveToFirst()) {
            MsgInfo msgInfo = new MsgInfo();
            msgInfo.setMsgId(cursor.getLong(cursor.getColumnIndex(COLUMN_MSG_ID)));
            msgInfo.setParentOrChildId(cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID)));
            msgInfo.setMsgTime(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_SEND_TIME))));
            String value = cursor.getString(cursor.getColumnIndex(COLUMN_MSG_TYPE));
            // A null type column is read as type 0 so that Integer.parseInt never receives null.
            value = value == null ? "0" : value;
            msgInfo.setMsgType(MsgInfo.MsgType.valueOf(Integer.parseInt(value)));
            msgInfo.setMsgContent(cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT)));
            msgInfo.setMsgSize(cursor.getString(cursor.getColumnIndex(COLUMN_SIZE)));
            msgInfo.setFilePath(cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT_CACHE)));
            msgInfo.setRead(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_READ)) == 1);
            msgInfo.setMsgGroupId(groupId);
            msgInfo.setSendState(MsgInfo.SendState.Sent);
            cursor.close();
            return msgInfo;
        }
        cursor.close();
        return null;
    }

    /**
     * Matches TASK_LOCAL_ID against the task's interval field, which queryTaskHistory fills from
     * that same column, so only tasks read from history can match.
     */
    private boolean taskHistoryExists(IntervalNotificationTask task) {
        String[] columns = new String[]{TASK_NAME, TASK_TTS};
        Cursor cursor = DATABASE.query(TABLE_TASK_CREATE_HISTORY, columns, TASK_LOCAL_ID + "= ?", new String[]{String.valueOf(task.getInterval())}, null, null, null);
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Turns the negative app message id back into the positive row key, for example message id -7
     * deletes fake id 7.
     */
    public boolean deleteUnsentMsg(MsgInfo info) {
        return DATABASE.delete(unsentMsgTableName(info.getMsgGroupId()), COLUMN_FAKE_MSG_ID + "= ?", new String[]{String.valueOf(-info.getMsgId())}) != -1;
    }

    /**
     * Deletes every favourite whose source, bound as a string, and resource id both match, and
     * returns how many rows were removed.
     */
    public int deleteMusicCollectionItem(ResourceInfo resourceInfo) {
        return DATABASE.delete(MUSIC_COLLECTION_TABLE, COLUMN_RES_SOURCE + "= ? and " + COLUMN_RES_ID + "= ?", new String[]{String.valueOf(resourceInfo.getResSource()), resourceInfo.getResId()});
    }

    /**
     * Only whether at least one row has this exact path matters; the ordering does not change the
     * answer.
     */
    public boolean hasRecordVideoFile(String filePath) {
        String sql = String.format("select * from %s where %s = ? order by cast(%s as LONG) desc",
                RECORD_VIDEO_TABLE, FILE_PATH, VIDEO_ID);
        Cursor c = DATABASE.rawQuery(sql, new String[]{String.valueOf(filePath)});
        boolean hasTable = c.moveToFirst();
        c.close();
        return hasTable;
    }

    /**
     * Runs all deletes inside one transaction so that they commit together when
     * setTransactionSuccessful is reached.
     */
    public void deleteMusicCollectionItems(ArrayList<ResourceInfo> resourcePlans) {
        DATABASE.beginTransaction();
        for (ResourceInfo p : resourcePlans) {
            deleteMusicCollectionItem(p);
        }
        DATABASE.setTransactionSuccessful();
        DATABASE.endTransaction();
    }

    public void deletePhoto(PhotoSyncRecord photoSyncRecord) {
        deletePhotoByObjectName(photoSyncRecord.getUniqueObjectName());
    }

    /**
     * The task id is formatted straight into the SQL as a number; with no row the answer is false,
     * and because both writers store state 1, any existing row reads true.
     */
    public boolean isTaskAskConfirmed(long taskId) {
        String sql = String.format("select * from %s where %s = %s", TABLE_TASK_ASK_STATE, TASK_ID, taskId);
        Cursor c = DATABASE.rawQuery(sql, null);
        boolean isAsked = false;
        if (c.moveToFirst()) {
            isAsked = c.getInt(c.getColumnIndex(TASK_ASK_STATE)) == 1;
        }
        c.close();
        return isAsked;
    }

    public void deletePhotoByObjectName(String objectName) {
        DATABASE.delete(PHOTO_INFO_TABLE, OBJECT_NAME + "= ?", new String[]{objectName});
    }

    /**
     * The highest-id row is kept but given a fixed timestamp in the past, so it fails every
     * strftime comparison with now, while any other id is deleted outright; keeping that row
     * leaves queryMaxPushedMsgId's answer unchanged.
     */
    public void expirePushedMsg(int id) {
        if (id == queryMaxPushedMsgId()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_OUT_EFFECT_TIME, "1970-01-01T00:00:00");
            DATABASE.update(PUSHED_MSG_TABLE, contentValues, COLUMN_ID + "=?", new String[]{String.valueOf(id)});
        } else {
            DATABASE.delete(PUSHED_MSG_TABLE, COLUMN_ID + "=?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Offset 0 fetches the single chat with that id; a negative offset fetches up to -offset older
     * ids, and a positive offset up to offset newer ids. For ids 1 to 10, chatID 6 and offset -3,
     * the query yields 5, 4, 3 and the list becomes [3, 4, 5]; offset 2 yields [7, 8].
     */
    public ArrayList<AssistantRecord> queryAssistantChats(long chatID, int offset) {
        String sql;
        if (offset == 0) {
            sql = String.format("select * from %1$s where %2$s = %3$d", TABLE_ASSISTANT_CHAT, COLUMN_CHAT_ID, chatID);
        } else if (offset < 0) {
            sql = String.format("select * from %1$s where %2$s < %3$d order by %4$s desc limit %5$d",
                    TABLE_ASSISTANT_CHAT, COLUMN_CHAT_ID, chatID, COLUMN_CHAT_ID, -offset);
        } else {
            sql = String.format("select * from %1$s where %2$s > %3$d order by %4$s asc limit %5$d",
                    TABLE_ASSISTANT_CHAT, COLUMN_CHAT_ID, chatID, COLUMN_CHAT_ID, offset);
        }
        Cursor c = DATABASE.rawQuery(sql, null);
        ArrayList<AssistantRecord> assistantMessages = new ArrayList<AssistantRecord>();
        if (c.moveToFirst()) {
            do {
                AssistantRecord a = new AssistantRecord();
                a.setId(c.getLong(c.getColumnIndex(AppDataStore.COLUMN_CHAT_ID)));
                a.setType(AssistantType.valueOf(c.getInt(c.getColumnIndex(AppDataStore.COLUMN_TYPE))));
                a.setResType(AssistantResType.valueOf(c.getInt(c.getColumnIndex(AppDataStore.COLUMN_QUESTION_TYPE))));
                a.setTitle(c.getString(c.getColumnIndex(AppDataStore.COLUMN_QUESTION_TEXT)));
                a.setSubtitle(c.getString(c.getColumnIndex(AppDataStore.COLUMN_QUESTION_URL)));
                a.setContent(c.getString(c.getColumnIndex(AppDataStore.COLUMN_ANSWER_STRING)));
                a.setTime(new Date(c.getLong(c.getColumnIndex(AppDataStore.COLUMN_TIME))));
                // Older pages arrive newest first and are prepended, and newer pages arrive oldest
                // first and are appended, so the list is always in ascending id order.
                if (offset > 0) {
                    assistantMessages.add(a);
                } else {
                    assistantMessages.add(0, a);
                }
            } while (c.moveToNext());
        }

        c.close();
        return assistantMessages;
    }

    public void deleteVideoRecord(VideoRecordInfo videoRecordInfo) {
        DATABASE.delete(RECORD_VIDEO_TABLE, FILE_PATH + "= ?", new String[]{videoRecordInfo.getFilePath()});
    }

    /**
     * If a row with this object name already has a non-empty file path it is left untouched and
     * false is returned; a row without a path is deleted and replaced by the new record. True is
     * returned after the insert, whatever the insert's result.
     */
    public boolean savePhotoInfo(PhotoSyncRecord photoSyncRecord) {
        String sql = String.format("select * from %s where %s = ?", PHOTO_INFO_TABLE, OBJECT_NAME);
        Cursor c = DATABASE.rawQuery(sql, new String[]{String.valueOf(photoSyncRecord.getUniqueObjectName())});
        if (c.moveToFirst()) {
            //已有旧记录，查看是否已下载
            PhotoSyncRecord oldPhotoSyncRecord = new PhotoSyncRecord();
            oldPhotoSyncRecord.setLocalId(c.getLong(c.getColumnIndex(PHOTO_INFO_ID)));
            oldPhotoSyncRecord.setRecordId(c.getLong(c.getColumnIndex(EDIT_ID)));
            oldPhotoSyncRecord.setDeviceId(c.getString(c.getColumnIndex(COLUMN_DEVICE_ID)));
            oldPhotoSyncRecord.setOperatorType(c.getString(c.getColumnIndex(UPLOADER_TYPE)));
            oldPhotoSyncRecord.setOperatorId(c.getString(c.getColumnIndex(UPLOADER_ID)));
            oldPhotoSyncRecord.setTime(c.getString(c.getColumnIndex(UPLOAD_TIME)));
            oldPhotoSyncRecord.setUniqueObjectName(c.getString(c.getColumnIndex(OBJECT_NAME)));
            oldPhotoSyncRecord.setFileType(c.getString(c.getColumnIndex(FILE_TYPE)));
            oldPhotoSyncRecord.setExtraInfo(c.getString(c.getColumnIndex(FILE_PATH)));
            oldPhotoSyncRecord.setTip(c.getString(c.getColumnIndex(TIP)));

            // A non-empty path means the photo is already stored locally, so the existing row
            // wins.
            if (!TextUtils.isEmpty(c.getString(c.getColumnIndex(FILE_PATH)))){
                c.close();
                return false;
            }
            deletePhotoByObjectName(c.getString(c.getColumnIndex(OBJECT_NAME)));
        }
        c.close();

        ContentValues values = new ContentValues();
        values.put(EDIT_ID, photoSyncRecord.getRecordId());
        values.put(COLUMN_DEVICE_ID, photoSyncRecord.getDeviceId());
        values.put(UPLOADER_TYPE, photoSyncRecord.getOperatorType());
        values.put(UPLOADER_ID, photoSyncRecord.getOperatorId());
        values.put(UPLOAD_TIME, photoSyncRecord.getTime());
        values.put(OBJECT_NAME, photoSyncRecord.getUniqueObjectName());
        values.put(FILE_TYPE, photoSyncRecord.getFileType());
        values.put(FILE_PATH, photoSyncRecord.getExtraInfo());
        values.put(TIP, photoSyncRecord.getTip());
        DATABASE.insert(PHOTO_INFO_TABLE, null, values);
        return true;
    }

    /**
     * For each path, only the first matching row is looked up and deleted by its video id; a null
     * or empty list does nothing.
     */
    public void deleteRecordVideosByPaths(List<String> allCallRecords) {
        if (allCallRecords != null && !allCallRecords.isEmpty()) {

            for (String path : allCallRecords) {
                String sql = String.format("select * from %s where %s = ?", RECORD_VIDEO_TABLE, AppDataStore.FILE_PATH);
                Cursor c = DATABASE.rawQuery(sql, new String[]{String.valueOf(path)});
                if (c.moveToFirst()) {
                    DATABASE.delete(RECORD_VIDEO_TABLE, VIDEO_ID + "= ?", new String[]{String.valueOf(c.getLong(c.getColumnIndex(VIDEO_ID)))});
                }
                c.close();
            }

        }
    }

    /**
     * Refuses duplicates by file path: returns false without writing when a record for the path
     * exists, otherwise inserts and returns true.
     */
    public boolean saveVideoRecord(VideoRecordInfo videoRecordInfo) {
        if (hasRecordVideoFile(videoRecordInfo.getFilePath())) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_ID, videoRecordInfo.getUserId());
        values.put(COLUMN_DEVICE_ID, videoRecordInfo.getDeviceId());
        values.put(FILE_PATH, videoRecordInfo.getFilePath());
        values.put(START_TIME, videoRecordInfo.getStartTime());
        values.put(FILE_NAME, videoRecordInfo.getFileName());
        values.put(VIDEO_LENGTH, videoRecordInfo.getVideoLength());
        DATABASE.insert(RECORD_VIDEO_TABLE, null, values);
        return true;
    }

    /**
     * Loads the device's photos newest edit id first; a row whose path is set but whose file no
     * longer exists is deleted from the table and left out, while rows with an empty path are
     * kept.
     */
    public List<PhotoSyncRecord> queryPhotoInfos(String deviceId) {
        List<PhotoSyncRecord> photoSyncRecords = new ArrayList<>();
        String sql = String.format("select * from %s where %s = ? order by cast(%s as LONG) desc"
                , PHOTO_INFO_TABLE, COLUMN_DEVICE_ID, AppDataStore.EDIT_ID);
        Cursor c = DATABASE.rawQuery(sql, new String[]{String.valueOf(deviceId)});
        if (c.moveToFirst()) {
            do {
                PhotoSyncRecord photoSyncRecord = new PhotoSyncRecord();
                photoSyncRecord.setLocalId(c.getLong(c.getColumnIndex(PHOTO_INFO_ID)));
                photoSyncRecord.setRecordId(c.getLong(c.getColumnIndex(EDIT_ID)));
                photoSyncRecord.setDeviceId(c.getString(c.getColumnIndex(COLUMN_DEVICE_ID)));
                photoSyncRecord.setOperatorType(c.getString(c.getColumnIndex(UPLOADER_TYPE)));
                photoSyncRecord.setOperatorId(c.getString(c.getColumnIndex(UPLOADER_ID)));
                photoSyncRecord.setTime(c.getString(c.getColumnIndex(UPLOAD_TIME)));
                photoSyncRecord.setUniqueObjectName(c.getString(c.getColumnIndex(OBJECT_NAME)));
                photoSyncRecord.setFileType(c.getString(c.getColumnIndex(FILE_TYPE)));
                photoSyncRecord.setExtraInfo(c.getString(c.getColumnIndex(FILE_PATH)));
                photoSyncRecord.setTip(c.getString(c.getColumnIndex(TIP)));

                // Files are checked here because the table can point at local files removed
                // outside this store.
                if (!TextUtils.isEmpty(photoSyncRecord.getExtraInfo())) {
                    final File file = new File(photoSyncRecord.getExtraInfo());
                    if (!file.exists()) {
                        deletePhoto(photoSyncRecord);
                    } else {
                        photoSyncRecords.add(photoSyncRecord);
                    }
                } else {
                    photoSyncRecords.add(photoSyncRecord);
                }
            } while (c.moveToNext());
        }

        c.close();
        // The natural ordering of PhotoSyncRecord replaces the SQL edit-id order for the returned
        // list.
        Collections.sort(photoSyncRecords);
        return photoSyncRecords;
    }

    /**
     * Updates every pushed-message row, expired or not, with no where clause.
     */
    public void markAllPushedMsgAlertedAndRead() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_IS_ALERT, 1);
        contentValues.put(COLUMN_IS_READ_FLAG, 1);
        DATABASE.update(PUSHED_MSG_TABLE, contentValues, null, null);
    }

    /**
     * Lists the device's records that have a non-null path, latest start time first, then drops
     * any whose file is gone, deleting its row as well.
     */
    public List<VideoRecordInfo> queryVideoRecords(String deviceId) {
        List<VideoRecordInfo> videoRecordInfos = new ArrayList<>();
        String sql = String.format("select * from %s where %s = ? and %s is not null order by cast(%s as LONG) desc"
                , RECORD_VIDEO_TABLE, COLUMN_DEVICE_ID, FILE_PATH, START_TIME);
        Cursor c = DATABASE.rawQuery(sql, new String[]{String.valueOf(deviceId)});
        if (c.moveToFirst()) {
            do {
                VideoRecordInfo videoRecordInfo = new VideoRecordInfo();
                videoRecordInfo.setVideoId(c.getLong(c.getColumnIndex(VIDEO_ID)));
                videoRecordInfo.setUserId(c.getString(c.getColumnIndex(COLUMN_USER_ID)));
                videoRecordInfo.setDeviceId(c.getString(c.getColumnIndex(COLUMN_DEVICE_ID)));
                videoRecordInfo.setFilePath(c.getString(c.getColumnIndex(FILE_PATH)));
                videoRecordInfo.setStartTime(c.getLong(c.getColumnIndex(START_TIME)));
                videoRecordInfo.setFileName(c.getString(c.getColumnIndex(FILE_NAME)));
                videoRecordInfo.setVideoLength(c.getLong(c.getColumnIndex(VIDEO_LENGTH)));
                videoRecordInfos.add(videoRecordInfo);
            } while (c.moveToNext());
        }

        c.close();

        //保证返回的记录对应的文件真实存在
        if (videoRecordInfos.size() > 0) {
            // The iterator's own remove is used so that entries can be dropped during the walk
            // without a ConcurrentModificationException.
            Iterator<VideoRecordInfo> iterator = videoRecordInfos.iterator();
            while (iterator.hasNext()) {
                VideoRecordInfo videoRecordInfo = iterator.next();
                final File file = new File(videoRecordInfo.getFilePath());
                if (!file.exists()) {
                    deleteVideoRecord(videoRecordInfo);
                    iterator.remove();
                }
            }
        }
        return videoRecordInfos;
    }

    /**
     * Clears the whole table first, then inserts the new list in its own transaction; a null or
     * empty list leaves the table empty.
     */
    public void replaceMusicCollection(ArrayList<ResourceInfo> resourceInfos) {
        DATABASE.delete(MUSIC_COLLECTION_TABLE, null, null);
        if (resourceInfos != null && !resourceInfos.isEmpty()) {
            insertMusicCollectionItems(resourceInfos);
        }
    }

    /**
     * Returns the largest edit id stored for the device, compared numerically through the cast, or
     * 0 when the device has no rows.
     */
    public long queryLatestPhotoEditId(String deviceId) {
        long result = 0;
        String sql = String.format("select * from %s where %s = ? order by cast(%s as LONG) desc limit %s"
                , PHOTO_INFO_TABLE, COLUMN_DEVICE_ID, AppDataStore.EDIT_ID, 1);
        Cursor c = DATABASE.rawQuery(sql, new String[]{String.valueOf(deviceId)});
        if (c.moveToFirst()) {
            result = c.getLong(c.getColumnIndex(EDIT_ID));
            c.close();
            return result;
        }
        c.close();
        return result;
    }

    /**
     * Writing COLUMN_ID with its own value leaves the key unchanged; only the alert flag really
     * changes.
     */
    public void markPushedMsgAlerted(int msgId) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, msgId);
        values.put(COLUMN_IS_ALERT, 1);
        DATABASE.update(PUSHED_MSG_TABLE, values, COLUMN_ID + "=?", new String[]{String.valueOf(msgId)});
    }

    /**
     * Returns at most 20 entries, most recently created or refreshed first, with each local row id
     * placed in the interval field.
     */
    public ArrayList<IntervalNotificationTask> queryTaskHistory() {
        ArrayList<IntervalNotificationTask> histories = new ArrayList<>();
        String sql = String.format("select * from %s order by %s desc limit %s"
                , TABLE_TASK_CREATE_HISTORY, TASK_LAST_CREATE_TIME, 20);
        Cursor c = DATABASE.rawQuery(sql, null);
        if (c.moveToFirst()) {
            do {
                final IntervalNotificationTask history = new IntervalNotificationTask();
                history.setInterval(c.getInt(c.getColumnIndex(TASK_LOCAL_ID)));
                history.setName(c.getString(c.getColumnIndex(TASK_NAME)));
                history.setNotification(c.getString(c.getColumnIndex(TASK_TTS)));
                histories.add(history);
            } while (c.moveToNext());
        }

        c.close();
        return histories;
    }

    /**
     * Sets both flags to 1 for the single message id, for example after the user opens that
     * notification.
     */
    public void markPushedMsgReadAndAlerted(int msgId) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, msgId);
        values.put(COLUMN_IS_ALERT, 1);
        values.put(COLUMN_IS_READ_FLAG, 1);
        DATABASE.update(PUSHED_MSG_TABLE, values, COLUMN_ID + "=?", new String[]{String.valueOf(msgId)});
    }

    /**
     * Returns the ids of unexpired messages whose read flag is 1. strftime('%s') turns both the
     * stored expiry and the local current time into epoch seconds, and %% escapes the percent sign
     * for String.format.
     */
    public ArrayList<String> queryActivePushedMsgIds() {
        ArrayList<String> allUnReadMsgTypes = new ArrayList<>();
        String sql = String.format("select %s from %s where strftime('%%s',%s) > strftime('%%s','now','localtime') and %s = %d",
                COLUMN_ID,
                PUSHED_MSG_TABLE,
                COLUMN_OUT_EFFECT_TIME,
                COLUMN_IS_READ_FLAG,
                1
        );
        Cursor c = DATABASE.rawQuery(sql, null);
        while (c.moveToNext()) {
            String msgId = c.getString(c.getColumnIndex(COLUMN_ID));
            allUnReadMsgTypes.add(msgId);
        }

        c.close();
        return allUnReadMsgTypes;
    }

    /**
     * Issues one update per phone number, outside any transaction; the device's SMS table must
     * exist.
     */
    public void markSmsReadByPhones(String deviceId, ArrayList<String> phones) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_IS_READ_FLAG, 1);
        String tableName = smsTableName(deviceId);
        for (String phone : phones) {
            DATABASE.update(tableName, values,
                    COLUMN_PHONE + " = ?", new String[]{phone});
        }
    }

    /**
     * Takes the setNum newest non-deleted messages by id and prepends each, so the list ends up
     * oldest first; for ids 1 to 50 and setNum "20" the result is 31 to 50 in ascending order. A
     * non-numeric setNum throws NumberFormatException.
     */
    public ArrayList<MsgInfo> queryRecentMsgs(String msgGroupId, String setNum) {
        ArrayList<MsgInfo> allMsgs = new ArrayList<>();
        String sql = String.format("select * from %s where %s = 0 order by %s desc limit %d", msgTableName(msgGroupId), COLUMN_IS_DELETED, COLUMN_MSG_ID, Integer.parseInt(setNum));
        Cursor c = DATABASE.rawQuery(sql, null);
        if (c.moveToFirst()) {
            do {
                MsgInfo msg = new MsgInfo();
                msg.setMsgId(c.getLong(c.getColumnIndex(COLUMN_MSG_ID)));
                msg.setParentOrChildId(c.getString(c.getColumnIndex(COLUMN_USER_ID)));
                msg.setMsgTime(new Date(c.getLong(c.getColumnIndex(COLUMN_SEND_TIME))));
                String value = c.getString(c.getColumnIndex(COLUMN_MSG_TYPE));
                value = value == null ? "0" : value;
                msg.setMsgType(MsgInfo.MsgType.valueOf(Integer.parseInt(value)));
                msg.setMsgContent(c.getString(c.getColumnIndex(COLUMN_CONTENT)));
                msg.setMsgSize(c.getString(c.getColumnIndex(COLUMN_SIZE)));
                msg.setFilePath(c.getString(c.getColumnIndex(COLUMN_CONTENT_CACHE)));
                msg.setRead(c.getInt(c.getColumnIndex(COLUMN_IS_READ)) == 1);
                msg.setMsgGroupId(msgGroupId);
                msg.setSendState(MsgInfo.SendState.Sent);
                allMsgs.add(0, msg);
            } while (c.moveToNext());
        }
        c.close();
        return allMsgs;
    }

    /**
     * Marks every SMS in the device's table as read, with no where clause.
     */
    public void markAllSmsRead(String deviceId) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_IS_READ_FLAG, 1);
        String tableName = smsTableName(deviceId);
        DATABASE.update(tableName, values,
                null, null);
    }

    /**
     * Returns 0 when the group has no counter row.
     */
    public int queryGroupUnreadCount(String groupId) {
        int unreadCount = 0;
        String[] columns = new String[]{COLUMN_GROUP_ID, COLUMN_UNREAD_COUNT};
        Cursor c = DATABASE.query(MSG_GROUP_UNREAD_TABLE, columns, COLUMN_GROUP_ID + "=?", new String[]{groupId}, null, null, null);
        if (c.moveToFirst()) {
            unreadCount = c.getInt(c.getColumnIndex(COLUMN_UNREAD_COUNT));
        }
        c.close();
        return unreadCount;
    }

    /**
     * Marks the single SMS with this id as read in the device's table.
     */
    public void markSmsRead(String deviceId, String smsId) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_IS_READ_FLAG, 1);
        String tableName = smsTableName(deviceId);
        DATABASE.update(tableName, values,
                COLUMN_SMS_ID + " = ?", new String[]{smsId});

    }

    /**
     * A negative setNum pages backward and any other value pages forward from msgId, skipping
     * deleted rows. For ids 1 to 10 and msgId 5, setNum -3 reads 4, 3, 2 and returns [2, 3, 4];
     * setNum 3 picks 6, 7, 8 in the inner query, the outer query reverses them, and prepending
     * restores [6, 7, 8].
     */
    public ArrayList<MsgInfo> queryMsgsAroundId(String msgGroupId, String setNum, long msgId) {
        ArrayList<MsgInfo> allMsgs = new ArrayList<>();
        String sql;
        if (Integer.valueOf(setNum) < 0) {
            String num = String.valueOf(Math.abs(Integer.valueOf(setNum)));
            sql = String.format("select * from %s where %s < %d and %s = 0 order by %s desc limit %s", msgTableName(msgGroupId), COLUMN_MSG_ID, msgId, COLUMN_IS_DELETED, COLUMN_MSG_ID, num);
        } else {
            // The inner ascending limit picks the nearest newer messages, and the outer descending
            // order makes the prepend loop below produce ascending output as in the other branch.
            sql = String.format("select * from (select * from %s where %s > %d and %s = 0 order by %s asc limit %s) order by %s desc", msgTableName(msgGroupId), COLUMN_MSG_ID, msgId, COLUMN_IS_DELETED, COLUMN_MSG_ID, setNum, COLUMN_MSG_ID);
        }
        Cursor c = DATABASE.rawQuery(sql, null);
        if (c.moveToFirst()) {
            do {
                MsgInfo msg = new MsgInfo();
                msg.setMsgId(c.getLong(c.getColumnIndex(COLUMN_MSG_ID)));
                msg.setParentOrChildId(c.getString(c.getColumnIndex(COLUMN_USER_ID)));
                msg.setMsgTime(new Date(c.getLong(c.getColumnIndex(COLUMN_SEND_TIME))));
                String value = c.getString(c.getColumnIndex(COLUMN_MSG_TYPE));
                value = value == null ? "0" : value;
                msg.setMsgType(MsgInfo.MsgType.valueOf(Integer.parseInt(value)));
                msg.setMsgContent(c.getString(c.getColumnIndex(COLUMN_CONTENT)));
                msg.setMsgSize(c.getString(c.getColumnIndex(COLUMN_SIZE)));
                msg.setFilePath(c.getString(c.getColumnIndex(COLUMN_CONTENT_CACHE)));
                msg.setRead(c.getInt(c.getColumnIndex(COLUMN_IS_READ)) == 1);
                msg.setMsgGroupId(msgGroupId);
                msg.setSendState(MsgInfo.SendState.Sent);
                allMsgs.add(0, msg);
            } while (c.moveToNext());
        }
        c.close();
        return allMsgs;
    }

    /**
     * With an existing row the state is rewritten through insertTaskAskState, which runs an
     * update; otherwise addTaskAskState inserts a new row. Both paths store state 1 and the start
     * date in seconds.
     */
    public void saveTaskAskState(TaskInfo taskInfo) {
        boolean isRecordExists = hasTaskAskState(taskInfo.getTaskId());
        if (isRecordExists) {
            insertTaskAskState(taskInfo);
        } else {
            addTaskAskState(taskInfo);
        }
    }

    /**
     * Returns every non-deleted message with an id at or above msgId, oldest first, with no size
     * limit.
     */
    public ArrayList<MsgInfo> queryMsgsFromId(String msgGroupId, long msgId) {
        ArrayList<MsgInfo> allMsgs = new ArrayList<>();
        String sql = String.format("select * from %s where %s >= %d and %s = 0 order by %s desc", msgTableName(msgGroupId), COLUMN_MSG_ID, msgId, COLUMN_IS_DELETED, COLUMN_MSG_ID);
        Cursor c = DATABASE.rawQuery(sql, null);
        if (c.moveToFirst()) {
            do {
                MsgInfo msg = new MsgInfo();
                msg.setMsgId(c.getLong(c.getColumnIndex(COLUMN_MSG_ID)));
                msg.setParentOrChildId(c.getString(c.getColumnIndex(COLUMN_USER_ID)));
                msg.setMsgTime(new Date(c.getLong(c.getColumnIndex(COLUMN_SEND_TIME))));
                String value = c.getString(c.getColumnIndex(COLUMN_MSG_TYPE));
                value = value == null ? "0" : value;
                msg.setMsgType(MsgInfo.MsgType.valueOf(Integer.parseInt(value)));
                msg.setMsgContent(c.getString(c.getColumnIndex(COLUMN_CONTENT)));
                msg.setMsgSize(c.getString(c.getColumnIndex(COLUMN_SIZE)));
                msg.setFilePath(c.getString(c.getColumnIndex(COLUMN_CONTENT_CACHE)));
                msg.setRead(c.getInt(c.getColumnIndex(COLUMN_IS_READ)) == 1);
                msg.setMsgGroupId(msgGroupId);
                msg.setSendState(MsgInfo.SendState.Sent);
                allMsgs.add(0, msg);
            } while (c.moveToNext());
        }
        c.close();
        return allMsgs;
    }

    /**
     * Writes only when a history row with the task's interval as local id already exists,
     * refreshing its fields and time; with no such row nothing is stored, and insertTaskHistory is
     * the method that adds rows.
     */
    public void saveTaskHistory(IntervalNotificationTask intervalNotificationTask) {
        if (taskHistoryExists(intervalNotificationTask)) {
            updateTaskHistory(intervalNotificationTask);
        }
    }

    /**
     * The sign of setNum is dropped; it reads the newest |setNum| unsent messages sent strictly
     * before the current clock, returns them oldest first with negated ids, and marks them Unsent.
     */
    public ArrayList<MsgInfo> queryLatestUnsentMsgs(String msgGroupId, String setNum) {
        String num = String.valueOf(Math.abs(Integer.valueOf(setNum)));
        ArrayList<MsgInfo> allMsgs = new ArrayList<>();
        String sql = String.format("select * from %s where %s < %d order by %s desc limit %s", unsentMsgTableName(msgGroupId), COLUMN_SEND_TIME, System.currentTimeMillis(), COLUMN_SEND_TIME, num);
        Cursor c = DATABASE.rawQuery(sql, null);
        if (c.moveToFirst()) {
            do {
                MsgInfo msg = new MsgInfo();
                msg.setMsgId(-c.getLong(c.getColumnIndex(COLUMN_FAKE_MSG_ID)));
                msg.setParentOrChildId(c.getString(c.getColumnIndex(COLUMN_USER_ID)));
                msg.setMsgTime(new Date(c.getLong(c.getColumnIndex(COLUMN_SEND_TIME))));
                String value = c.getString(c.getColumnIndex(COLUMN_MSG_TYPE));
                value = value == null ? "0" : value;
                msg.setMsgType(MsgInfo.MsgType.valueOf(Integer.parseInt(value)));
                msg.setMsgContent(c.getString(c.getColumnIndex(COLUMN_CONTENT)));
                msg.setMsgSize(c.getString(c.getColumnIndex(COLUMN_SIZE)));
                msg.setFilePath(c.getString(c.getColumnIndex(COLUMN_CONTENT_CACHE)));
                msg.setRead(c.getInt(c.getColumnIndex(COLUMN_IS_READ)) == 1);
                msg.setMsgGroupId(msgGroupId);
                msg.setSendState(MsgInfo.SendState.Unsent);
                allMsgs.add(0, msg);
            } while (c.moveToNext());
        }
        c.close();
        return allMsgs;
    }

    /**
     * BETWEEN includes both endpoints in milliseconds; when startTime is after endTime no row can
     * match and the list is empty. The sign of setNum is dropped as in queryLatestUnsentMsgs.
     */
    public ArrayList<MsgInfo> queryUnsentMsgsBetween(String msgGroupId, String setNum, Date startTime, Date endTime) {
        String num = String.valueOf(Math.abs(Integer.valueOf(setNum)));
        ArrayList<MsgInfo> allMsgs = new ArrayList<>();
        String sql = String.format("select * from %s where %s between %d and %d order by %s desc limit %s", unsentMsgTableName(msgGroupId), COLUMN_SEND_TIME, startTime.getTime(), endTime.getTime(), COLUMN_SEND_TIME, num);
        Cursor c = DATABASE.rawQuery(sql, null);
        if (c.moveToFirst()) {
            do {
                MsgInfo msg = new MsgInfo();
                msg.setMsgId(-c.getLong(c.getColumnIndex(COLUMN_FAKE_MSG_ID)));
                msg.setParentOrChildId(c.getString(c.getColumnIndex(COLUMN_USER_ID)));
                msg.setMsgTime(new Date(c.getLong(c.getColumnIndex(COLUMN_SEND_TIME))));
                String value = c.getString(c.getColumnIndex(COLUMN_MSG_TYPE));
                value = value == null ? "0" : value;
                msg.setMsgType(MsgInfo.MsgType.valueOf(Integer.parseInt(value)));
                msg.setMsgContent(c.getString(c.getColumnIndex(COLUMN_CONTENT)));
                msg.setMsgSize(c.getString(c.getColumnIndex(COLUMN_SIZE)));
                msg.setFilePath(c.getString(c.getColumnIndex(COLUMN_CONTENT_CACHE)));
                msg.setRead(c.getInt(c.getColumnIndex(COLUMN_IS_READ)) == 1);
                msg.setMsgGroupId(msgGroupId);
                msg.setSendState(MsgInfo.SendState.Unsent);
                allMsgs.add(0, msg);
            } while (c.moveToNext());
        }
        c.close();
        return allMsgs;
    }

    /**
     * Only updates an existing row; a device with no row is left without one, so callers check
     * isDeviceSmsUnreadExists and use insertDeviceSmsUnread first.
     */
    public void updateDeviceSmsUnread(String deviceId, int unReadCount) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_DEVICE_ID, deviceId);
        values.put(COLUMN_HAS_UNREAD_SMS, unReadCount);
        DATABASE.update(TABLE_DEVICE_SMS_UNREAD, values,
                COLUMN_DEVICE_ID + "= ?", new String[]{deviceId});
    }

    /**
     * Returns 0 when the invite-apply row does not exist yet.
     */
    public int queryInviteApplyUnreadCount() {
        int unReadCount = 0;
        String[] columns = new String[]{COLUMN_UNREAD_TYPE, COLUMN_UNREAD_COUNT};
        Cursor c = DATABASE.query(UNREAD_COUNT_TABLE, columns, COLUMN_UNREAD_TYPE + "=?", new String[]{AppDataStore.INVITE_APPLY_TYPE}, null, null, null);
        if (c.moveToFirst()) {
            unReadCount = c.getInt(c.getColumnIndex(COLUMN_UNREAD_COUNT));

        }
        c.close();
        return unReadCount;
    }

    /**
     * Update-only, like the other counter setters; a group with no row gains none here.
     */
    public void updateMsgGroupUnreadCount(String groupId, int unreadCount) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_GROUP_ID, groupId);
        values.put(COLUMN_UNREAD_COUNT, unreadCount);
        DATABASE.update(MSG_GROUP_UNREAD_TABLE, values, COLUMN_GROUP_ID + "=?", new String[]{groupId});
    }

    /**
     * Over unexpired rows, count of ids minus sum of read flags gives the number with flag 0, for
     * example 5 active rows with 3 read give 2 and true. With no active rows the sum is null, the
     * expression is null, and getInt reads 0, so the answer is false.
     */
    public boolean hasActivePushedUnread() {
        String getUnread = String.format("count(%s) - sum(%s)", AppDataStore.COLUMN_ID, AppDataStore.COLUMN_IS_READ_FLAG);
        String sql = String.format("select %s from %s where strftime('%%s',%s) > strftime('%%s','now','localtime')", getUnread,
                PUSHED_MSG_TABLE, AppDataStore.COLUMN_OUT_EFFECT_TIME);
        Cursor c = DATABASE.rawQuery(sql, null);
        int unreadCount = 0;
        boolean hasUnread = false;
        if (c.moveToNext()) {
            // The column is read by the exact expression text because the select has no alias.
            unreadCount = c.getInt(c.getColumnIndex(getUnread));
            c.close();
            if (unreadCount > 0) {
                hasUnread = true;
            }
        }
        return hasUnread;
    }

    /**
     * Rewrites every stored field of the row with this message id from the object, but leaves the
     * deleted flag as it was.
     */
    public boolean updateMsg(MsgInfo msgInfo) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_MSG_ID, msgInfo.getMsgId());
        contentValues.put(COLUMN_USER_ID, msgInfo.getParentOrChildId());
        contentValues.put(COLUMN_SEND_TIME, msgInfo.getMsgTime().getTime());
        contentValues.put(COLUMN_MSG_TYPE, String.valueOf(msgInfo.getMsgType().value()));
        contentValues.put(COLUMN_CONTENT, msgInfo.getMsgContent());
        contentValues.put(COLUMN_CONTENT_CACHE, msgInfo.getFilePath());
        contentValues.put(COLUMN_SIZE, msgInfo.getMsgSize());
        contentValues.put(COLUMN_IS_READ, msgInfo.isRead() ? 1 : 0);
        return DATABASE.update(msgTableName(msgInfo.getMsgGroupId()), contentValues, COLUMN_MSG_ID + "=?", new String[]{String.valueOf(msgInfo.getMsgId())}) != -1;
    }

    /**
     * The label max(column_id) matches the unaliased select expression; on an empty table the
     * maximum is null and getInt reads it as 0.
     */
    public int queryMaxPushedMsgId() {
        String maxValue = String.format("max(%s)", AppDataStore.COLUMN_ID);
        String sql = String.format("select max(%s) from %s"
                , COLUMN_ID, PUSHED_MSG_TABLE);
        Cursor c = DATABASE.rawQuery(sql, null);
        int result = 0;
        if (c.moveToNext()) {
            result = c.getInt(c.getColumnIndex(maxValue));
            c.close();
        }
        return result;
    }

    /**
     * Finds the row by negating the app message id back to the fake id, and rewrites its fields
     * from the object.
     */
    public boolean updateUnsentMsg(MsgInfo msgInfo) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_USER_ID, msgInfo.getParentOrChildId());
        contentValues.put(COLUMN_SEND_TIME, msgInfo.getMsgTime().getTime());
        contentValues.put(COLUMN_MSG_TYPE, String.valueOf(msgInfo.getMsgType().value()));
        contentValues.put(COLUMN_CONTENT, msgInfo.getMsgContent());
        contentValues.put(COLUMN_CONTENT_CACHE, msgInfo.getFilePath());
        contentValues.put(COLUMN_SIZE, msgInfo.getMsgSize());
        contentValues.put(COLUMN_IS_READ, msgInfo.isRead() ? 1 : 0);
        return DATABASE.update(unsentMsgTableName(msgInfo.getMsgGroupId()), contentValues, COLUMN_FAKE_MSG_ID + "=?", new String[]{String.valueOf(-msgInfo.getMsgId())}) != -1;
    }

    /**
     * The aggregate always returns one row, so the ordering and limit have no effect; an empty
     * table gives null, which getLong reads as 0.
     */
    public long queryMaxMsgId(String msgGroupId) {
        String rid = String.format("max(%s)", AppDataStore.COLUMN_MSG_ID);
        String sql = String.format("select %s from %s order by %s desc limit %s", rid, msgTableName(msgGroupId), COLUMN_MSG_ID, 1);
        Cursor c = DATABASE.rawQuery(sql, null);
        long id = 0;
        while (c.moveToNext()) {
            id = c.getLong(c.getColumnIndex(rid));
            c.close();
        }
        return id;
    }

    /**
     * Update-only counterpart of insertInviteApplyUnreadCount for the single invite-apply row.
     */
    public void updateInviteApplyUnreadCount(int unreadCount) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_UNREAD_TYPE, AppDataStore.INVITE_APPLY_TYPE);
        values.put(COLUMN_UNREAD_COUNT, unreadCount);
        DATABASE.update(UNREAD_COUNT_TABLE, values, COLUMN_UNREAD_TYPE + "=?", new String[]{AppDataStore.INVITE_APPLY_TYPE});
    }

    /**
     * Returns only the first row by push time in descending order, or null when none qualifies.
     */
    public PushedMessage queryPopupPushedMsg(String oldVersionDeviceType) {
        // 与deviceType相关、未失效、需要弹出且尚未弹出的主动推送消息，按推送时间取最新一条
        String sql = String.format("select * from %s " +
                        "where strftime('%%s',%s) > strftime('%%s','now', 'localtime') " +
                        "and %s = %d " +
                        "and %s = %d " +
                        "and %s like ? " +
                        "order by strftime('%%s',%s) desc"
                , PUSHED_MSG_TABLE
                , COLUMN_OUT_EFFECT_TIME
                , COLUMN_NEED_POPUP
                , 1
                , COLUMN_IS_ALERT
                , 0
                , COLUMN_ACCEPTOR_DEVICE_TYPE
                , COLUMN_PUSH_TIME);
        // The device type is matched as a substring with LIKE, so "A" matches a stored "A,B"; any
        // % or _ inside the argument also acts as a wildcard.
        Cursor cursor = DATABASE.rawQuery(sql, new String[]{"%" + oldVersionDeviceType + "%"});
        PushedMessage pushedMessage = null;
        if (cursor.moveToNext()) {
            pushedMessage = new PushedMessage();
            pushedMessage.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
            pushedMessage.setNeedPopup(cursor.getInt(cursor.getColumnIndex(COLUMN_NEED_POPUP)));
            pushedMessage.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
            pushedMessage.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
            pushedMessage.setImgUrl(cursor.getString(cursor.getColumnIndex(COLUMN_IMG_URL)));
            pushedMessage.setPushTime(cursor.getString(cursor.getColumnIndex(COLUMN_PUSH_TIME)));
            pushedMessage.setAcceptorDeviceType(cursor.getString(cursor.getColumnIndex(COLUMN_ACCEPTOR_DEVICE_TYPE)));
            pushedMessage.setJumpType(cursor.getInt(cursor.getColumnIndex(COLUMN_JUMP_TYPE)));
            pushedMessage.setJumpUrl(cursor.getString(cursor.getColumnIndex(COLUMN_JUMP_URL)));
            pushedMessage.setMsgTips(cursor.getString(cursor.getColumnIndex(COLUMN_MSG_TIPS)));
            pushedMessage.setOutEffectTime(cursor.getString(cursor.getColumnIndex(COLUMN_OUT_EFFECT_TIME)));
            pushedMessage.setIsAlert(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_ALERT)));
            pushedMessage.setIsRead(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_READ_FLAG)));
        }
        cursor.close();
        return pushedMessage;
    }

    /**
     * SQL replace substitutes every occurrence of origin in each non-null path, not just a leading
     * one; with origin "/old" and sub "/new", "/old/x.jpg" becomes "/new/x.jpg".
     */
    public void replacePhotoFilePath(String origin, String sub) {
        String sql = String.format("update %s set %s = replace(%s, ?, ?) where %s is not null"
                , PHOTO_INFO_TABLE, AppDataStore.FILE_PATH, AppDataStore.FILE_PATH, AppDataStore.FILE_PATH);
        DATABASE.execSQL(sql, new String[]{origin, sub});
    }

    /**
     * Grouping by the word returns each search term once, newest id first, capped at historyNum
     * rows.
     */
    public ArrayList<String> querySearchHistory(int historyNum) {
        ArrayList<String> searchWords = new ArrayList<>();
        String sql = String.format("select %s from %s group by %s order by %s desc limit %d"
                , AppDataStore.SEARCH_HISTORY_WORD, AppDataStore.SEARCH_HISTORY_TABLE, AppDataStore.SEARCH_HISTORY_WORD, AppDataStore.SEARCH_HISTORY_ID, historyNum);
        Cursor c = DATABASE.rawQuery(sql, null);
        while (c.moveToNext()) {
            String result = c.getString(c.getColumnIndex(AppDataStore.SEARCH_HISTORY_WORD));
            searchWords.add(result);
        }

        c.close();
        return searchWords;
    }

    /**
     * Same substitution as replacePhotoFilePath, applied to the video-record paths.
     */
    public void replaceVideoFilePath(String origin, String sub) {
        String sql = String.format("update %s set %s = replace(%s, ?, ?) where %s is not null"
                , RECORD_VIDEO_TABLE, AppDataStore.FILE_PATH, AppDataStore.FILE_PATH, AppDataStore.FILE_PATH);
        DATABASE.execSQL(sql, new String[]{origin, sub});
    }

    /**
     * Returns every favourite in whatever order SQLite yields, with no sorting.
     */
    public ArrayList<ResourceInfo> queryMusicCollection() {
        ArrayList<ResourceInfo> resourceInfos = new ArrayList<>();
        String sql = String.format("select * from %s"
                , MUSIC_COLLECTION_TABLE);
        Cursor c = DATABASE.rawQuery(sql, null);
        if (c.moveToFirst()) {
            do {
                ResourceInfo r = new ResourceInfo();
                r.setName(c.getString(c.getColumnIndex(COLUMN_MUSIC_NAME)));
                r.setUrl(c.getString(c.getColumnIndex(COLUMN_MUSIC_URL)));
                r.setResSource(c.getInt(c.getColumnIndex(COLUMN_RES_SOURCE)));
                r.setResId(c.getString(c.getColumnIndex(COLUMN_RES_ID)));
                resourceInfos.add(r);
            } while (c.moveToNext());
        }

        c.close();
        return resourceInfos;
    }

    /**
     * Inserts without a chat id and returns the new row id, or -1 when the insert fails.
     */
    public long insertAssistantChat(AssistantRecord assistantRecord) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TYPE, assistantRecord.getType().getValue());
        values.put(COLUMN_QUESTION_TYPE, assistantRecord.getResType().getValue());
        values.put(COLUMN_QUESTION_TEXT, assistantRecord.getTitle());
        values.put(COLUMN_QUESTION_URL, assistantRecord.getSubtitle());
        values.put(COLUMN_ANSWER_STRING, assistantRecord.getContent());
        values.put(COLUMN_TIME, assistantRecord.getTime().getTime());
        return DATABASE.insert(TABLE_ASSISTANT_CHAT, null, values);
    }

    /**
     * Looks up one message by its id, formatted directly into the SQL, and returns null when it is
     * absent.
     */
    public PushedMessage queryPushedMsgById(int msgId) {
        String sql = String.format("select * from %s where %s = %d", PUSHED_MSG_TABLE, COLUMN_ID, msgId);
        Cursor cursor = DATABASE.rawQuery(sql, null);
        if (cursor.moveToNext()) {
            PushedMessage pushedMessage = new PushedMessage();
            pushedMessage.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
            pushedMessage.setNeedPopup(cursor.getInt(cursor.getColumnIndex(COLUMN_NEED_POPUP)));
            pushedMessage.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
            pushedMessage.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
            pushedMessage.setImgUrl(cursor.getString(cursor.getColumnIndex(COLUMN_IMG_URL)));
            pushedMessage.setPushTime(cursor.getString(cursor.getColumnIndex(COLUMN_PUSH_TIME)));
            pushedMessage.setAcceptorDeviceType(cursor.getString(cursor.getColumnIndex(COLUMN_ACCEPTOR_DEVICE_TYPE)));
            pushedMessage.setJumpType(cursor.getInt(cursor.getColumnIndex(COLUMN_JUMP_TYPE)));
            pushedMessage.setJumpUrl(cursor.getString(cursor.getColumnIndex(COLUMN_JUMP_URL)));
            pushedMessage.setMsgTips(cursor.getString(cursor.getColumnIndex(COLUMN_MSG_TIPS)));
            pushedMessage.setOutEffectTime(cursor.getString(cursor.getColumnIndex(COLUMN_OUT_EFFECT_TIME)));
            pushedMessage.setIsAlert(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_ALERT)));
            pushedMessage.setIsRead(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_READ_FLAG)));
            cursor.close();
            return pushedMessage;
        }

        cursor.close();
        return null;
    }

    /**
     * No TASK_LOCAL_ID is supplied here; the last-create time is the current clock in
     * milliseconds, which queryTaskHistory orders on.
     */
    public long insertTaskHistory(NotificationTask task) {
        ContentValues values = new ContentValues();
        values.put(TASK_NAME, task.getName());
        values.put(TASK_TTS, task.getNotification());
        values.put(TASK_LAST_CREATE_TIME, System.currentTimeMillis());
        return DATABASE.insert(TABLE_TASK_CREATE_HISTORY, null, values);
    }

    /**
     * Rewrites the existing row for the task id rather than adding one, setting state 1 and the
     * start date in whole seconds, for example 1,500,000 ms becomes 1500, and returns the number
     * of rows changed.
     */
    private long insertTaskAskState(TaskInfo taskInfo) {
        ContentValues values = new ContentValues();
        values.put(TASK_ID, taskInfo.getTaskId());
        values.put(TASK_ASK_STATE, 1);
        values.put(TASK_START_DATE_TIME, taskInfo.getStartDate().getTime() / 1000L);
        return DATABASE.update(TABLE_TASK_ASK_STATE, values, TASK_ID + "= ?", new String[]{String.valueOf(taskInfo.getTaskId())});
    }

    /**
     * Returns every pushed message, expired or not, in table order.
     */
    public ArrayList<PushedMessage> queryAllPushedMsgs() {
        ArrayList<PushedMessage> pushedMessages = new ArrayList<>();
        String sql = String.format("select * from %s"
                , PUSHED_MSG_TABLE);
        Cursor c = DATABASE.rawQuery(sql, null);
        while (c.moveToNext()) {
            final PushedMessage pushedMessage = new PushedMessage();
            pushedMessage.setId(c.getInt(c.getColumnIndex(COLUMN_ID)));
            pushedMessage.setNeedPopup(c.getInt(c.getColumnIndex(COLUMN_NEED_POPUP)));
            pushedMessage.setTitle(c.getString(c.getColumnIndex(COLUMN_TITLE)));
            pushedMessage.setDescription(c.getString(c.getColumnIndex(COLUMN_DESCRIPTION)));
            pushedMessage.setImgUrl(c.getString(c.getColumnIndex(COLUMN_IMG_URL)));
            pushedMessage.setPushTime(c.getString(c.getColumnIndex(COLUMN_PUSH_TIME)));
            pushedMessage.setAcceptorDeviceType(c.getString(c.getColumnIndex(COLUMN_ACCEPTOR_DEVICE_TYPE)));
            pushedMessage.setJumpType(c.getInt(c.getColumnIndex(COLUMN_JUMP_TYPE)));
            pushedMessage.setJumpUrl(c.getString(c.getColumnIndex(COLUMN_JUMP_URL)));
            pushedMessage.setMsgTips(c.getString(c.getColumnIndex(COLUMN_MSG_TIPS)));
            pushedMessage.setOutEffectTime(c.getString(c.getColumnIndex(COLUMN_OUT_EFFECT_TIME)));
            pushedMessage.setIsAlert(c.getInt(c.getColumnIndex(COLUMN_IS_ALERT)));
            pushedMessage.setIsRead(c.getInt(c.getColumnIndex(COLUMN_IS_READ_FLAG)));
            pushedMessages.add(pushedMessage);
        }

        c.close();
        return pushedMessages;
    }

    /**
     * Records that this chat on this device was deleted, for isDeviceChatDeleted to check later.
     */
    public long insertDeviceChatDelete(String deviceId, DeviceChatInfo chatInfo) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_DEVICE_ID, deviceId);
        values.put(COLUMN_CHAT_ID, chatInfo.getChatId());
        return DATABASE.insert(DEVICE_CHAT_DELETE_TABLE, null, values);
    }

    /**
     * The user name is matched as a substring of the acceptor device-type column, with the same
     * LIKE wildcard behaviour as queryPopupPushedMsg.
     */
    public ArrayList<PushedMessage> queryPushedMsgsByUserName(String userName) {
        ArrayList<PushedMessage> pushedMessages = new ArrayList<>();
        String sql = String.format("select * from %s where %s like ?"
                , PUSHED_MSG_TABLE, COLUMN_ACCEPTOR_DEVICE_TYPE);
        Cursor c = DATABASE.rawQuery(sql, new String[]{"%" + userName + "%"});
        while (c.moveToNext()) {
            PushedMessage pushedMessage = new PushedMessage();
            pushedMessage.setId(c.getInt(c.getColumnIndex(COLUMN_ID)));
            pushedMessage.setNeedPopup(c.getInt(c.getColumnIndex(COLUMN_NEED_POPUP)));
            pushedMessage.setTitle(c.getString(c.getColumnIndex(COLUMN_TITLE)));
            pushedMessage.setDescription(c.getString(c.getColumnIndex(COLUMN_DESCRIPTION)));
            pushedMessage.setImgUrl(c.getString(c.getColumnIndex(COLUMN_IMG_URL)));
            pushedMessage.setPushTime(c.getString(c.getColumnIndex(COLUMN_PUSH_TIME)));
            pushedMessage.setAcceptorDeviceType(c.getString(c.getColumnIndex(COLUMN_ACCEPTOR_DEVICE_TYPE)));
            pushedMessage.setJumpType(c.getInt(c.getColumnIndex(COLUMN_JUMP_TYPE)));
            pushedMessage.setJumpUrl(c.getString(c.getColumnIndex(COLUMN_JUMP_URL)));
            pushedMessage.setMsgTips(c.getString(c.getColumnIndex(COLUMN_MSG_TIPS)));
            pushedMessage.setOutEffectTime(c.getString(c.getColumnIndex(COLUMN_OUT_EFFECT_TIME)));
            pushedMessage.setIsAlert(c.getInt(c.getColumnIndex(COLUMN_IS_ALERT)));
            pushedMessage.setIsRead(c.getInt(c.getColumnIndex(COLUMN_IS_READ_FLAG)));
            pushedMessages.add(pushedMessage);
        }

        c.close();
        return pushedMessages;
    }

    /**
     * Unlike queryPopupPushedMsg this returns every match, ignores expiry, and applies no
     * ordering.
     */
    public ArrayList<PushedMessage> queryPopupPushedMsgsByDevice(String oldVersionDeviceType) {
        // 与deviceType相关、需要弹出且尚未弹出的主动推送消息，不考虑失效时间
        ArrayList<PushedMessage> pushedMessages = new ArrayList<>();
        String sql = String.format("select * from %s where %s = %d and %s = %d and %s like ?"
                , PUSHED_MSG_TABLE, COLUMN_NEED_POPUP, 1, COLUMN_IS_ALERT, 0, COLUMN_ACCEPTOR_DEVICE_TYPE);
        Cursor c = DATABASE.rawQuery(sql, new String[]{"%" + oldVersionDeviceType + "%"});
        while (c.moveToNext()) {
            PushedMessage pushedMessage = new PushedMessage();
            pushedMessage.setId(c.getInt(c.getColumnIndex(COLUMN_ID)));
            pushedMessage.setNeedPopup(c.getInt(c.getColumnIndex(COLUMN_NEED_POPUP)));
            pushedMessage.setTitle(c.getString(c.getColumnIndex(COLUMN_TITLE)));
            pushedMessage.setDescription(c.getString(c.getColumnIndex(COLUMN_DESCRIPTION)));
            pushedMessage.setImgUrl(c.getString(c.getColumnIndex(COLUMN_IMG_URL)));
            pushedMessage.setPushTime(c.getString(c.getColumnIndex(COLUMN_PUSH_TIME)));
            pushedMessage.setAcceptorDeviceType(c.getString(c.getColumnIndex(COLUMN_ACCEPTOR_DEVICE_TYPE)));
            pushedMessage.setJumpType(c.getInt(c.getColumnIndex(COLUMN_JUMP_TYPE)));
            pushedMessage.setJumpUrl(c.getString(c.getColumnIndex(COLUMN_JUMP_URL)));
            pushedMessage.setMsgTips(c.getString(c.getColumnIndex(COLUMN_MSG_TIPS)));
            pushedMessage.setOutEffectTime(c.getString(c.getColumnIndex(COLUMN_OUT_EFFECT_TIME)));
            pushedMessage.setIsAlert(c.getInt(c.getColumnIndex(COLUMN_IS_ALERT)));
            pushedMessage.setIsRead(c.getInt(c.getColumnIndex(COLUMN_IS_READ_FLAG)));
            pushedMessages.add(pushedMessage);
        }

        c.close();
        return pushedMessages;
    }

    /**
     * All inserts share one transaction; because the SMS id is the primary key, a duplicate id
     * makes SQLiteDatabase.insert return -1 instead of throwing, so the rest of the batch still
     * goes in.
     */
    public void saveSmsList(String deviceId, ArrayList<PhoneMessage> smsList) {
        DATABASE.beginTransaction();
        for (final PhoneMessage phoneMessage : smsList) {
            insertSmsRecord(deviceId, phoneMessage);
        }
        DATABASE.setTransactionSuccessful();
        DATABASE.endTransaction();
    }

    /**
     * Unexpired messages only, newest push time first, using the same epoch-second comparison as
     * queryActivePushedMsgIds.
     */
    public ArrayList<PushedMessage> queryActivePushedMsgs() {
        ArrayList<PushedMessage> pushedMessages = new ArrayList<>();
        String sql = String.format("select * from %s where strftime('%%s',%s) > strftime('%%s','now','localtime') order by strftime('%%s', %s) desc",
                PUSHED_MSG_TABLE,
                COLUMN_OUT_EFFECT_TIME,
                COLUMN_PUSH_TIME);

        Cursor c = DATABASE.rawQuery(sql, null);
        while (c.moveToNext()) {
            PushedMessage pushedMessage = new PushedMessage();
            pushedMessage.setId(c.getInt(c.getColumnIndex(COLUMN_ID)));
            pushedMessage.setNeedPopup(c.getInt(c.getColumnIndex(COLUMN_NEED_POPUP)));
            pushedMessage.setTitle(c.getString(c.getColumnIndex(COLUMN_TITLE)));
            pushedMessage.setDescription(c.getString(c.getColumnIndex(COLUMN_DESCRIPTION)));
            pushedMessage.setImgUrl(c.getString(c.getColumnIndex(COLUMN_IMG_URL)));
            pushedMessage.setPushTime(c.getString(c.getColumnIndex(COLUMN_PUSH_TIME)));
            pushedMessage.setAcceptorDeviceType(c.getString(c.getColumnIndex(COLUMN_ACCEPTOR_DEVICE_TYPE)));
            pushedMessage.setJumpType(c.getInt(c.getColumnIndex(COLUMN_JUMP_TYPE)));
            pushedMessage.setJumpUrl(c.getString(c.getColumnIndex(COLUMN_JUMP_URL)));
            pushedMessage.setMsgTips(c.getString(c.getColumnIndex(COLUMN_MSG_TIPS)));
            pushedMessage.setOutEffectTime(c.getString(c.getColumnIndex(COLUMN_OUT_EFFECT_TIME)));
            pushedMessage.setIsAlert(c.getInt(c.getColumnIndex(COLUMN_IS_ALERT)));
            pushedMessage.setIsRead(c.getInt(c.getColumnIndex(COLUMN_IS_READ_FLAG)));
            pushedMessages.add(pushedMessage);
        }

        c.close();
        return pushedMessages;
    }

    /**
     * Adds the device's row; calling it when a row already exists adds another unless the schema
     * forbids it.
     */
    public void insertDeviceSmsUnread(String deviceId, int unreadCount) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_DEVICE_ID, deviceId);
        values.put(COLUMN_HAS_UNREAD_SMS, unreadCount);
        DATABASE.insert(TABLE_DEVICE_SMS_UNREAD, null, values);
    }

    /**
     * The alias "test" names the aggregate so it can be read back; an aggregate always yields one
     * row, and an empty table gives null, which getLong reads as 0.
     */
    public long queryMaxAssistantChatId() {
        long maxId = -1;
        String sql = String.format("select max(%1$s) as %2$s from %3$s", COLUMN_CHAT_ID, "test", TABLE_ASSISTANT_CHAT);
        Cursor c = DATABASE.rawQuery(sql, null);
        if (c.moveToFirst()) {
            maxId = c.getLong(c.getColumnIndex("test"));
        }

        c.close();
        return maxId;
    }

    /**
     * Adds a group's counter row; pair it with isMsgGroupUnreadExists to avoid a second row for
     * the same group.
     */
    public long insertMsgGroupUnreadCount(String groupId, int unreadCount) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_GROUP_ID, groupId);
        values.put(COLUMN_UNREAD_COUNT, unreadCount);
        return DATABASE.insert(MSG_GROUP_UNREAD_TABLE, null, values);
    }

    /**
     * Builds "and (column_phone = ? or column_phone = ? or " for two phones, cuts the final four
     * characters " or ", and closes the bracket; with no phones there is no filter. Returns
     * messages strictly before smsTime, oldest first, and requires the table to exist.
     */
    public ArrayList<PhoneMessage> querySmsBefore(String deviceId, ArrayList<String> phones, long smsTime) {
        StringBuilder sendToWhere = new StringBuilder("");
        ArrayList<String> whereArgs = new ArrayList<>();
        if (phones != null && phones.size() != 0) {
            sendToWhere.append("and (");
            for (String phone : phones) {
                sendToWhere.append(String.format("%s = ? or ", COLUMN_PHONE));
                whereArgs.add(String.valueOf(phone));
            }
        }

        // 去掉末尾多余的 " or "
        String where = "".equals(sendToWhere.toString()) ? "" : sendToWhere.substring(0, sendToWhere.length() - 4) + ")";
        String sql = String.format("select * from %s where %s < %s %s order by %s asc",
                smsTableName(deviceId),
                COLUMN_TIME,
                smsTime,
                where,
                COLUMN_TIME);
        // The phone numbers travel as bind arguments, while smsTime is a long formatted directly
        // into the SQL text.
        Cursor c = DATABASE.rawQuery(sql, whereArgs.toArray(new String[0]));
        ArrayList<PhoneMessage> phoneMessages = new ArrayList<>();
        while (c.moveToNext()) {
            PhoneMessage p = new PhoneMessage();
            p.setId(c.getLong(c.getColumnIndex(COLUMN_SMS_ID)));
            p.setKey(c.getString(c.getColumnIndex(COLUMN_KEY)));
            p.setPhone(c.getString(c.getColumnIndex(COLUMN_PHONE)));
            p.setTime(c.getLong(c.getColumnIndex(COLUMN_TIME)));
            p.setContent(c.getString(c.getColumnIndex(COLUMN_SMS_CONTENT)));
            p.setRead(c.getInt(c.getColumnIndex(COLUMN_IS_READ_FLAG)));
            phoneMessages.add(p);
        }

        c.close();
        return phoneMessages;
    }

    /**
     * Inserts when no row with this id exists in the group table, deleted rows included; a row
     * whose content equals HISTORY_MSG_AUDITING is overwritten with the incoming content unless
     * that content is still the same marker; any other existing row makes it return false.
     */
    public boolean saveSendMsg(MsgInfo msgInfo) {
        MsgInfo taskInfo = findMsgInfo(msgInfo.getMsgId(), msgInfo.getMsgGroupId());
        if (taskInfo == null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_MSG_ID, msgInfo.getMsgId());
            contentValues.put(COLUMN_USER_ID, msgInfo.getParentOrChildId());
            contentValues.put(COLUMN_SEND_TIME, msgInfo.getMsgTime().getTime());
            contentValues.put(COLUMN_MSG_TYPE, String.valueOf(msgInfo.getMsgType().value()));
            contentValues.put(COLUMN_CONTENT, msgInfo.getMsgContent());
            contentValues.put(COLUMN_SIZE, msgInfo.getMsgSize());
            contentValues.put(COLUMN_CONTENT_CACHE, msgInfo.getFilePath());
            contentValues.put(COLUMN_IS_READ, msgInfo.isRead() ? 1 : 0);
            contentValues.put(COLUMN_IS_DELETED, 0);
            //插入发送的消息记录
            long id = DATABASE.insert(msgTableName(msgInfo.getMsgGroupId()), null, contentValues);
            DebugLog.debug("DataBase", "add in send msg table" + id);
            return id != -1;
        } else if (TextUtils.equals(taskInfo.getMsgContent(), HISTORY_MSG_AUDITING)) {
            if (TextUtils.equals(msgInfo.getMsgContent(), taskInfo.getMsgContent())) {
                return false;
            }
            //用审核后的内容更新已有记录
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_MSG_ID, taskInfo.getMsgId());
            contentValues.put(COLUMN_MSG_TYPE, String.valueOf(msgInfo.getMsgType().value()));
            contentValues.put(COLUMN_CONTENT, msgInfo.getMsgContent());
            contentValues.put(COLUMN_SIZE, msgInfo.getMsgSize());
            contentValues.put(COLUMN_CONTENT_CACHE, msgInfo.getFilePath());
            // Only type, content, size and cache change; sender, time, read and deleted flags keep
            // their stored values.
            int id = DATABASE.update(msgTableName(taskInfo.getMsgGroupId()), contentValues, COLUMN_MSG_ID + "=?", new String[]{String.valueOf(taskInfo.getMsgId())});
            DebugLog.debug("DataBase", "update audited msg in send msg table" + id);
            return id != -1;
        } else {
            return false;
        }
    }

    /**
     * Creates the device table first so the query cannot fail on a missing table, then returns the
     * newest SMS time for the phone, or 0 when there is none.
     */
    public long queryLatestSmsTime(String deviceId, String phone) {
        createSmsTable(deviceId);
        String sql = String.format("select %s from %s where %s = ? order by %s desc",
                COLUMN_TIME,
                smsTableName(deviceId),
                COLUMN_PHONE,
                COLUMN_TIME);
        Cursor c = DATABASE.rawQuery(sql, new String[]{String.valueOf(phone)});
        long maxTime = 0;
        if (c.moveToNext()) {
            maxTime = c.getLong(c.getColumnIndex(COLUMN_TIME));
        }

        c.close();
        return maxTime;
    }

    /**
     * Returns the new fake id, the value callers negate to form the unsent message id, or -1 when
     * the insert fails.
     */
    public long insertUnsentMsg(MsgInfo msgInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_USER_ID, msgInfo.getParentOrChildId());
        contentValues.put(COLUMN_SEND_TIME, msgInfo.getMsgTime().getTime());
        contentValues.put(COLUMN_MSG_TYPE, String.valueOf(msgInfo.getMsgType().value()));
        contentValues.put(COLUMN_CONTENT, msgInfo.getMsgContent());
        contentValues.put(COLUMN_SIZE, msgInfo.getMsgSize());
        contentValues.put(COLUMN_CONTENT_CACHE, msgInfo.getFilePath());
        contentValues.put(COLUMN_IS_READ, msgInfo.isRead() ? 1 : 0);
        //插入未发送的消息记录
        return DATABASE.insert(unsentMsgTableName(msgInfo.getMsgGroupId()), null, contentValues);
    }

    /**
     * Builds a "where column_phone = ? or ..." clause, trims the trailing " or ", and reads the
     * first time in descending order, which is the maximum; with no phones it covers the whole
     * table, and 0 means no rows.
     */
    public long queryLatestSmsTimeForPhones(String deviceId, ArrayList<String> phones) {
        StringBuilder sendToWhere = new StringBuilder("");
        ArrayList<String> whereArgs = new ArrayList<>();
        if (phones != null && phones.size() != 0) {
            sendToWhere.append("where ");
            for (String phone : phones) {
                sendToWhere.append(String.format("%s = ? or ", COLUMN_PHONE));
                whereArgs.add(String.valueOf(phone));
            }
        }

        // 去掉末尾多余的 " or "
        String where = "".equals(sendToWhere.toString()) ? "" : sendToWhere.substring(0, sendToWhere.length() - 4);
        String sql = String.format("select %s from %s %s order by %s desc",
                COLUMN_TIME,
                smsTableName(deviceId),
                where,
                COLUMN_TIME);

        Cursor c = DATABASE.rawQuery(sql, whereArgs.toArray(new String[0]));
        long maxTime = 0;
        if (c.moveToNext()) {
            maxTime = c.getLong(c.getColumnIndex(COLUMN_TIME));
        }

        c.close();
        return maxTime;
    }

    /**
     * Adds the single invite-apply counter row; isInviteApplyUnreadExists tells the caller whether
     * one already exists.
     */
    public long insertInviteApplyUnreadCount(int unreadCount) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_UNREAD_TYPE, AppDataStore.INVITE_APPLY_TYPE);
        values.put(COLUMN_UNREAD_COUNT, unreadCount);
        return DATABASE.insert(UNREAD_COUNT_TABLE, null, values);
    }

    /**
     * Uses the same where-clause building as queryLatestSmsTimeForPhones, returning full rows
     * newest first; an empty or null phone list returns every SMS.
     */
    public ArrayList<PhoneMessage> querySmsList(String deviceId, ArrayList<String> phones) {
        StringBuilder sendToWhere = new StringBuilder("");
        ArrayList<String> whereArgs = new ArrayList<>();
        if (phones != null && phones.size() != 0) {
            sendToWhere.append("where ");
            for (String phone : phones) {
                sendToWhere.append(String.format("%s = ? or ", COLUMN_PHONE));
                whereArgs.add(String.valueOf(phone));
            }
        }

        // 去掉末尾多余的 " or "
        String where = "".equals(sendToWhere.toString()) ? "" : sendToWhere.substring(0, sendToWhere.length() - 4);
        String sql = String.format("select * from %s %s order by %s desc",
                smsTableName(deviceId),
                where,
                COLUMN_TIME);
        Cursor c = DATABASE.rawQuery(sql, whereArgs.toArray(new String[0]));
        ArrayList<PhoneMessage> phoneMessages = new ArrayList<>();
        while (c.moveToNext()) {
            PhoneMessage p = new PhoneMessage();
            p.setId(c.getLong(c.getColumnIndex(COLUMN_SMS_ID)));
            p.setKey(c.getString(c.getColumnIndex(COLUMN_KEY)));
            p.setPhone(c.getString(c.getColumnIndex(COLUMN_PHONE)));
            p.setTime(c.getLong(c.getColumnIndex(COLUMN_TIME)));
            p.setContent(c.getString(c.getColumnIndex(COLUMN_SMS_CONTENT)));
            p.setRead(c.getInt(c.getColumnIndex(COLUMN_IS_READ_FLAG)));
            phoneMessages.add(p);
        }

        c.close();
        return phoneMessages;
    }

    public long insertMusicCollectionItem(ResourceInfo resourceInfo) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_MUSIC_NAME, resourceInfo.getName());
        values.put(COLUMN_MUSIC_URL, resourceInfo.getUrl());
        values.put(COLUMN_RES_SOURCE, resourceInfo.getResSource());
        values.put(COLUMN_RES_ID, resourceInfo.getResId());
        return DATABASE.insert(MUSIC_COLLECTION_TABLE, null, values);
    }

    /**
     * Same as querySmsBefore but for times strictly after smsTime, and it creates the device table
     * first so a device that was never synced returns an empty list.
     */
    public ArrayList<PhoneMessage> querySmsAfter(String deviceId, ArrayList<String> phones, long smsTime) {
        createSmsTable(deviceId);
        StringBuilder sendToWhere = new StringBuilder("");
        ArrayList<String> whereArgs = new ArrayList<>();
        if (phones != null && phones.size() != 0) {
            sendToWhere.append("and (");
            for (String phone : phones) {
                sendToWhere.append(String.format("%s = ? or ", COLUMN_PHONE));
                whereArgs.add(String.valueOf(phone));
            }
        }

        // 去掉末尾多余的 " or "
        String where = "".equals(sendToWhere.toString()) ? "" : sendToWhere.substring(0, sendToWhere.length() - 4) + ")";
        String sql = String.format("select * from %s where %s > %s %s order by %s asc",
                smsTableName(deviceId),
                COLUMN_TIME,
                smsTime,
                where,
                COLUMN_TIME);
        Cursor c = DATABASE.rawQuery(sql, whereArgs.toArray(new String[0]));
        ArrayList<PhoneMessage> phoneMessages = new ArrayList<>();
        while (c.moveToNext()) {
            PhoneMessage p = new PhoneMessage();
            p.setId(c.getLong(c.getColumnIndex(COLUMN_SMS_ID)));
            p.setKey(c.getString(c.getColumnIndex(COLUMN_KEY)));
            p.setPhone(c.getString(c.getColumnIndex(COLUMN_PHONE)));
            p.setTime(c.getLong(c.getColumnIndex(COLUMN_TIME)));
            p.setContent(c.getString(c.getColumnIndex(COLUMN_SMS_CONTENT)));
            p.setRead(c.getInt(c.getColumnIndex(COLUMN_IS_READ_FLAG)));
            phoneMessages.add(p);
        }

        c.close();
        return phoneMessages;
    }

    /**
     * Wraps all inserts in one transaction so the set commits together.
     */
    public void insertMusicCollectionItems(ArrayList<ResourceInfo> resourceInfos) {
        DATABASE.beginTransaction();
        for (ResourceInfo p : resourceInfos) {
            insertMusicCollectionItem(p);

        }
        DATABASE.setTransactionSuccessful();
        DATABASE.endTransaction();
    }

    /**
     * Reads every SMS for the device, newest first.
     */
    public ArrayList<PhoneMessage> queryAllSms(String deviceId) {
        ArrayList<PhoneMessage> allMsgs = new ArrayList<>();
        String sql = String.format("select * from %s order by %s desc", smsTableName(deviceId), COLUMN_TIME);
        Cursor c = DATABASE.rawQuery(sql, null);
        while (c.moveToNext()) {
            PhoneMessage p = new PhoneMessage();
            p.setId(c.getLong(c.getColumnIndex(COLUMN_SMS_ID)));
            p.setKey(c.getString(c.getColumnIndex(COLUMN_KEY)));
            p.setPhone(c.getString(c.getColumnIndex(COLUMN_PHONE)));
            p.setTime(c.getLong(c.getColumnIndex(COLUMN_TIME)));
            p.setContent(c.getString(c.getColumnIndex(COLUMN_SMS_CONTENT)));
            p.setRead(c.getInt(c.getColumnIndex(COLUMN_IS_READ_FLAG)));
            allMsgs.add(p);
        }

        c.close();
        return allMsgs;
    }

    /**
     * Inserts the whole list in one transaction; ids already present are not checked before
     * inserting.
     */
    public void savePushedMsgs(ArrayList<PushedMessage> data) {
        DATABASE.beginTransaction();
        for (final PushedMessage pushedMessage : data) {
            insertPushedMsg(pushedMessage);
        }
        DATABASE.setTransactionSuccessful();
        DATABASE.endTransaction();
    }

    /**
     * Group "42" gives "tb_unsend_msg_42" wrapped in double quotes, ready to drop into SQL text.
     */
    private String unsentMsgTableName(String groupId) {
        String name = UNSENT_TABLE_NAME;
        name += groupId;
        return quoteIdentifier(name);
    }

    /**
     * Doubles each embedded double quote and wraps the name in double quotes, so a"b becomes
     * "a""b" and any id text stays a single SQLite identifier.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Refreshes the name, speech text and last-create time to now, which moves the entry to the
     * top of queryTaskHistory.
     */
    private boolean updateTaskHistory(IntervalNotificationTask notificationTask) {
        ContentValues values = new ContentValues();
        values.put(TASK_NAME, notificationTask.getName());
        values.put(TASK_TTS, notificationTask.getNotification());
        values.put(TASK_LAST_CREATE_TIME, System.currentTimeMillis());
        return DATABASE.update(TABLE_TASK_CREATE_HISTORY, values, TASK_LOCAL_ID + "= ?", new String[]{String.valueOf(notificationTask.getInterval())}) != -1;
    }

    /**
     * Appends one row per search even for repeated words; querySearchHistory folds duplicates on
     * reading.
     */
    public void insertSearchHistory(String searchWord) {
        ContentValues values = new ContentValues();
        values.put(AppDataStore.SEARCH_HISTORY_WORD, searchWord);
        DATABASE.insert(SEARCH_HISTORY_TABLE, null, values);
    }

    /**
     * Selects only rows whose path is SQL null, so an empty-string path is not returned; no file
     * check or re-sort is applied.
     */
    public List<PhotoSyncRecord> queryPhotoInfosWithoutFile(String deviceId) {
        List<PhotoSyncRecord> photoSyncRecords = new ArrayList<>();
        String sql = String.format("select * from %s where %s = ? and %s is null order by cast(%s as LONG) desc"
                , PHOTO_INFO_TABLE, COLUMN_DEVICE_ID, AppDataStore.FILE_PATH, AppDataStore.EDIT_ID);
        Cursor c = DATABASE.rawQuery(sql, new String[]{String.valueOf(deviceId)});
        if (c.moveToFirst()) {
            do {
                PhotoSyncRecord photoSyncRecord = new PhotoSyncRecord();
                photoSyncRecord.setLocalId(c.getLong(c.getColumnIndex(PHOTO_INFO_ID)));
                photoSyncRecord.setRecordId(c.getLong(c.getColumnIndex(EDIT_ID)));
                photoSyncRecord.setDeviceId(c.getString(c.getColumnIndex(COLUMN_DEVICE_ID)));
                photoSyncRecord.setOperatorType(c.getString(c.getColumnIndex(UPLOADER_TYPE)));
                photoSyncRecord.setOperatorId(c.getString(c.getColumnIndex(UPLOADER_ID)));
                photoSyncRecord.setTime(c.getString(c.getColumnIndex(UPLOAD_TIME)));
                photoSyncRecord.setUniqueObjectName(c.getString(c.getColumnIndex(OBJECT_NAME)));
                photoSyncRecord.setFileType(c.getString(c.getColumnIndex(FILE_TYPE)));
                photoSyncRecord.setExtraInfo(c.getString(c.getColumnIndex(FILE_PATH)));
                photoSyncRecord.setTip(c.getString(c.getColumnIndex(TIP)));
                photoSyncRecords.add(photoSyncRecord);
            } while (c.moveToNext());
        }

        c.close();
        return photoSyncRecords;
    }

    /**
     * The message's own id becomes the primary key, so a second insert of the same id fails with
     * -1 instead of replacing the row.
     */
    private void insertSmsRecord(String deviceId, PhoneMessage phoneMessage) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SMS_ID, phoneMessage.getId());
        values.put(COLUMN_KEY, phoneMessage.getKey());
        values.put(COLUMN_PHONE, phoneMessage.getPhone());
        values.put(COLUMN_TIME, phoneMessage.getTime());
        values.put(COLUMN_SMS_CONTENT, phoneMessage.getContent());
        values.put(COLUMN_IS_READ_FLAG, phoneMessage.getRead());

        DATABASE.insert(smsTableName(deviceId), null, values);
    }

    /**
     * Group "42" gives "tb_msg_42" wrapped in double quotes.
     */
    private String msgTableName(String groupId) {
        String name = TABLE_NAME;
        name += groupId;
        return quoteIdentifier(name);
    }

    /**
     * Stores the message's own id rather than letting SQLite assign one, so ids stay the values
     * the rest of the class compares against.
     */
    private void insertPushedMsg(PushedMessage pushedMessage) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, pushedMessage.getId());
        values.put(COLUMN_NEED_POPUP, pushedMessage.getNeedPopup());
        values.put(COLUMN_TITLE, pushedMessage.getTitle());
        values.put(COLUMN_DESCRIPTION, pushedMessage.getDescription());
        values.put(COLUMN_IMG_URL, pushedMessage.getImgUrl());
        values.put(COLUMN_PUSH_TIME, pushedMessage.getPushTime());
        values.put(COLUMN_ACCEPTOR_DEVICE_TYPE, pushedMessage.getAcceptorDeviceType());
        values.put(COLUMN_JUMP_TYPE, pushedMessage.getJumpType());
        values.put(COLUMN_JUMP_URL, pushedMessage.getJumpUrl());
        values.put(COLUMN_MSG_TIPS, pushedMessage.getMsgTips());
        values.put(COLUMN_OUT_EFFECT_TIME, pushedMessage.getOutEffectTime());
        values.put(COLUMN_IS_ALERT, pushedMessage.getIsAlert());
        values.put(COLUMN_IS_READ_FLAG, pushedMessage.getIsRead());
        DATABASE.insert(AppDataStore.PUSHED_MSG_TABLE, null, values);
    }

    /**
     * Device ids can hold any characters because quoteIdentifier escapes the full name.
     */
    private String smsTableName(String deviceId) {
        return quoteIdentifier(AppDataStore.TABLE_SMS_INFO_PREFIX + deviceId);
    }

    /**
     * Removes each id inside one transaction so the whole batch commits together; ids that match
     * nothing are skipped without error.
     */
    public void deleteSmsByIds(String deviceId, String[] smsIds) {
        DATABASE.beginTransaction();
        for (String smsId : smsIds) {
            DATABASE.delete(smsTableName(deviceId), AppDataStore.COLUMN_SMS_ID + " = ?", new String[]{smsId});
        }

        DATABASE.setTransactionSuccessful();
        DATABASE.endTransaction();
    }
    /**
     * These one-line forms delegate to the methods above and add no logic of their own.
     */
    public void deleteSms(String deviceId, String[] smsIds) { deleteSmsByIds(deviceId, smsIds); }
    public void deleteSms(String deviceId, String smsId) { deleteSmsByIds(deviceId, new String[]{smsId}); }
    public void deleteSmsList(String deviceId, ArrayList<String> smsIds) { deleteSmsByIds(deviceId, smsIds.toArray(new String[0])); }
    public void deletePhoneMessages(String deviceId) { DATABASE.delete(smsTableName(deviceId), null, null); }
    /**
     * Counts by loading every row into memory, so the cost grows with the table size.
     */
    public int getSmsCount(String deviceId) { return queryAllSms(deviceId).size(); }
    public long queryCount(String deviceId, ArrayList<String> phones) { return querySmsList(deviceId, phones).size(); }
    public ArrayList<PhoneMessage> queryRecords(String deviceId, ArrayList<String> phones, long smsTime) { return querySmsBefore(deviceId, phones, smsTime); }
    public ArrayList<PhoneMessage> queryRecordsByTime(String deviceId, ArrayList<String> phones, long smsTime) { return querySmsAfter(deviceId, phones, smsTime); }
    public ArrayList<PhoneMessage> queryRecordList(String deviceId, ArrayList<String> phones) { return querySmsList(deviceId, phones); }
    public long queryTimestamp(String deviceId, String phone) { return queryLatestSmsTime(deviceId, phone); }
    /**
     * Only makes sure the device's SMS table exists; nothing else about the device is written.
     */
    public void updateDeviceData(String deviceId) { createSmsTable(deviceId); }

    /**
     * Returns false for a null resource; a null resource id is bound as an empty string because
     * Android rejects null bind arguments.
     */
    public boolean isMusicCollected(ResourceInfo resourceInfo) {
        if (resourceInfo == null) {
            return false;
        }
        String resSource = String.valueOf(resourceInfo.getResSource());
        String resId = resourceInfo.getResId();
        if (resId == null) {
            resId = "";
        }
        String[] columns = new String[]{COLUMN_RES_SOURCE, COLUMN_RES_ID};
        Cursor c = DATABASE.query(MUSIC_COLLECTION_TABLE, columns, COLUMN_RES_SOURCE + "= ? and " + COLUMN_RES_ID + "= ?", new String[]{resSource, resId}, null, null, null);
        boolean hasRecord = c.moveToFirst();
        c.close();
        return hasRecord;
    }

    /**
     * Returns the number of counter rows removed for the group.
     */
    public int deleteMsgGroupUnreadCount(String groupId) {
        return DATABASE.delete(MSG_GROUP_UNREAD_TABLE, COLUMN_GROUP_ID + "= ?", new String[]{groupId});
    }

    /**
     * True when the device already has a row, so the caller knows whether to update or insert.
     */
    public boolean isDeviceSmsUnreadExists(String deviceId) {
        boolean isExists = false;
        String[] columns = new String[]{COLUMN_DEVICE_ID, COLUMN_HAS_UNREAD_SMS};
        Cursor c = DATABASE.query(TABLE_DEVICE_SMS_UNREAD, columns, COLUMN_DEVICE_ID + "= ?", new String[]{deviceId}, null, null, null);
        if (c.moveToFirst()) {
            isExists = true;
        }

        c.close();
        return isExists;
    }

    /**
     * Soft delete: the row is rewritten with deleted set to 1, so the listing queries that filter
     * on deleted = 0 skip it, while findMsgInfo still finds it and saveSendMsg will not insert it
     * again.
     */
    public boolean deleteSendMsg(MsgInfo msgInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_MSG_ID, msgInfo.getMsgId());
        contentValues.put(COLUMN_USER_ID, msgInfo.getParentOrChildId());
        contentValues.put(COLUMN_SEND_TIME, msgInfo.getMsgTime().getTime());
        contentValues.put(COLUMN_MSG_TYPE, String.valueOf(msgInfo.getMsgType().value()));
        contentValues.put(COLUMN_CONTENT, msgInfo.getMsgContent());
        contentValues.put(COLUMN_CONTENT_CACHE, msgInfo.getFilePath());
        contentValues.put(COLUMN_SIZE, msgInfo.getMsgSize());
        contentValues.put(COLUMN_IS_READ, msgInfo.isRead() ? 1 : 0);
        contentValues.put(COLUMN_IS_DELETED, 1);
        int id = DATABASE.update(msgTableName(msgInfo.getMsgGroupId()), contentValues, COLUMN_MSG_ID + "=?", new String[]{String.valueOf(msgInfo.getMsgId())});
        DebugLog.debug("DataBase", "delete in send msg table" + id);
        return id != -1;
    }

    /**
     * The SMS id is the primary key, so each id is stored at most once per device; "if not exists"
     * makes repeated calls harmless.
     */
    public void createSmsTable(String deviceId) {
        String sql =
                "create table if not exists " + smsTableName(deviceId) + " (" +
                        "column_sms_id INTEGER PRIMARY KEY," +
                        "column_key TEXT," +
                        "column_phone TEXT," +
                        "column_time BIGINT," +
                        "column_sms_content TEXT," +
                        "column_is_read INTEGER)";

        DATABASE.execSQL(sql);
    }

    /**
     * Counts rows whose read flag is 0; the device table must already exist.
     */
    public int countUnreadSms(String deviceId) {
        int unreadCount = 0;
        String sql = String.format("select %s from %s where %s = 0", "count(*)", smsTableName(deviceId), AppDataStore.COLUMN_IS_READ_FLAG);
        final Cursor c = DATABASE.rawQuery(sql, null);
        if (c.moveToNext()) {
            unreadCount = c.getInt(c.getColumnIndex("count(*)"));
        }
        c.close();
        return unreadCount;
    }

    /**
     * Message id has no key constraint here, so duplicates are avoided only by the lookup in
     * saveSendMsg.
     */
    public void createMsgTable(String groupId) {
        String sql =
                "create table if not exists " + msgTableName(groupId) + " (" +
                        AppDataStore.COLUMN_MSG_ID + " BIGINT," +
                        AppDataStore.COLUMN_USER_ID + " TEXT," +
                        AppDataStore.COLUMN_SEND_TIME + " BIGINT," +
                        AppDataStore.COLUMN_MSG_TYPE + " TEXT," +
                        AppDataStore.COLUMN_CONTENT + " TEXT," +
                        AppDataStore.COLUMN_SIZE + " TEXT," +
                        AppDataStore.COLUMN_CONTENT_CACHE + " TEXT," +
                        AppDataStore.COLUMN_IS_READ + " INTEGER," +
                        AppDataStore.COLUMN_IS_DELETED + " INTEGER)";
        DATABASE.execSQL(sql);
    }

    /**
     * True only when the stored value equals 1, so a stored 3 reads as false; a device with no row
     * reads as false.
     */
    public boolean hasDeviceUnreadSms(String deviceId) {
        int hasUnread = 0;
        String[] columns = new String[]{COLUMN_DEVICE_ID, COLUMN_HAS_UNREAD_SMS};
        Cursor c = DATABASE.query(TABLE_DEVICE_SMS_UNREAD, columns, COLUMN_DEVICE_ID + "= ?", new String[]{deviceId}, null, null, null);
        if (c.moveToFirst()) {
            hasUnread = c.getInt(c.getColumnIndex(COLUMN_HAS_UNREAD_SMS));
        }

        c.close();
        return hasUnread == ONE_VALUE;
    }

    /**
     * AUTOINCREMENT keeps SQLite from reusing ids of deleted rows, so negated unsent ids are not
     * reused after a delete.
     */
    public void createUnsentMsgTable(String groupId){
        String sql =
                "create table if not exists " + unsentMsgTableName(groupId) + " (" +
                        AppDataStore.COLUMN_FAKE_MSG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        AppDataStore.COLUMN_USER_ID + " TEXT," +
                        AppDataStore.COLUMN_SEND_TIME + " BIGINT," +
                        AppDataStore.COLUMN_MSG_TYPE + " TEXT," +
                        AppDataStore.COLUMN_CONTENT + " TEXT," +
                        AppDataStore.COLUMN_SIZE + " TEXT," +
                        AppDataStore.COLUMN_CONTENT_CACHE + " TEXT," +
                        AppDataStore.COLUMN_IS_READ + " INTEGER)";
        DATABASE.execSQL(sql);
    }

    /**
     * In the alpha-egg build it first deletes the database file named after the user id, "null.db"
     * when that id is empty, then opens the file named after the cloud id. Cloud id "abc" opens
     * "abc.db", and an empty cloud id falls back to the default file name.
     */
    public void initDatabase() {
        if (BuildFlavorUtil.isAlphaEggBuild()) {
            String child = AppController.getInstance().getUserController().getUserInfo().getUserId();
            if (TextUtils.isEmpty(child)) {
                child = "null";
            }
            child += ".db";
            AppController.getInstance().getContext().deleteDatabase(child);
        }
        //以 cloudId 命名数据库文件，为空时使用默认名
        String cloudId = AppController.getInstance().getUserController().getUserInfo().getCloudId();
        if (TextUtils.isEmpty(cloudId)) {
            DB_FILE_NAME = "hipanda.db";
        } else {
            DB_FILE_NAME = String.format("%1$s.db", cloudId);
        }
        // Opens and keeps the writable handle that every other method relies on; the fixed tables
        // are expected in the database the helper returns.
        DATABASE = new AppDatabaseHelper(AppController.getInstance().getContext(), DB_FILE_NAME).getWritableDatabase();
    }

    /**
     * The maximum is read before anything changes, then that row is given the past expiry and
     * every other row is deleted; on an empty table the maximum reads as 0 and both statements
     * match nothing.
     */
    public void clearOldPushedMsgs() {
        int maxId = queryMaxPushedMsgId();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_OUT_EFFECT_TIME, "1970-01-01T00:00:00");
        DATABASE.update(PUSHED_MSG_TABLE, contentValues, COLUMN_ID + "=?", new String[]{String.valueOf(maxId)});
        DATABASE.delete(PUSHED_MSG_TABLE, COLUMN_ID + "!=?", new String[]{String.valueOf(maxId)});
    }

    /**
     * Passes the bare prefix plus device id, not the quoted form, because tableExists compares
     * against sqlite_master names.
     */
    public boolean smsTableExists(String deviceId) {
        return tableExists(AppDataStore.TABLE_SMS_INFO_PREFIX + deviceId);
    }

    public void clearSearchHistory() {
        //清空搜索记录表
        DATABASE.delete(AppDataStore.SEARCH_HISTORY_TABLE, null, null);
    }

    /**
     * Returns the number of rows removed, 0 when no chat has that id.
     */
    public int deleteAssistantChat(long chatId) {
        return DATABASE.delete(TABLE_ASSISTANT_CHAT, COLUMN_CHAT_ID + "= ?", new String[]{String.valueOf(chatId)});
    }

    /**
     * Matches both the device id and the chat id; a chat deleted on another device does not count.
     */
    public boolean isDeviceChatDeleted(String deviceId, DeviceChatInfo chatInfo) {
        String[] columns = new String[]{AppDataStore.COLUMN_DEVICE_ID, AppDataStore.COLUMN_CHAT_ID};
        Cursor c = DATABASE.query(AppDataStore.DEVICE_CHAT_DELETE_TABLE, columns, AppDataStore.COLUMN_DEVICE_ID + "= ? and " + AppDataStore.COLUMN_CHAT_ID + "= ?", new String[]{deviceId, String.valueOf(chatInfo.getChatId())}, null, null, null);
        if (c.moveToFirst()) {
            c.close();
            return true;
        }
        c.close();
        return false;
    }

    /**
     * Deletes by the interval field, which holds the local row id for entries read from history.
     */
    public boolean deleteTaskHistory(IntervalNotificationTask task) {
        return DATABASE.delete(AppDataStore.TABLE_TASK_CREATE_HISTORY, TASK_LOCAL_ID + "= ?", new String[]{String.valueOf(task.getInterval())}) != -1;
    }

    /**
     * Existence check that callers pair with insertMsgGroupUnreadCount or
     * updateMsgGroupUnreadCount.
     */
    public boolean isMsgGroupUnreadExists(String groupId) {
        String[] columns = new String[]{AppDataStore.COLUMN_GROUP_ID, AppDataStore.COLUMN_UNREAD_COUNT};
        Cursor c = DATABASE.query(MSG_GROUP_UNREAD_TABLE, columns, COLUMN_GROUP_ID + "=?", new String[]{groupId}, null, null, null);
        if (c.moveToFirst()) {
            c.close();
            return true;
        }
        c.close();
        return false;
    }

    /**
     * Existence check that callers pair with insertInviteApplyUnreadCount or
     * updateInviteApplyUnreadCount.
     */
    public boolean isInviteApplyUnreadExists() {
        String[] columns = new String[]{COLUMN_UNREAD_TYPE, COLUMN_UNREAD_COUNT};
        Cursor c = DATABASE.query(UNREAD_COUNT_TABLE, columns, COLUMN_UNREAD_TYPE + "=?", new String[]{AppDataStore.INVITE_APPLY_TYPE}, null, null, null);
        if (c.moveToFirst()) {
            c.close();
            return true;
        }
        c.close();
        return false;
    }

    /**
     * Formats the task id directly into the SQL and reports whether any row exists for it.
     */
    private boolean hasTaskAskState(long taskId) {
        String sql = String.format("select * from %s where %s = %s", TABLE_TASK_ASK_STATE, AppDataStore.TASK_ID, taskId);
        Cursor c = DATABASE.rawQuery(sql, null);
        boolean hasTaskAskState = false;
        if (c.moveToFirst()) {
            hasTaskAskState = true;
        }
        c.close();
        return hasTaskAskState;
    }

    /**
     * Inserts the first row for the task with state 1 and the start date in seconds, returning the
     * new row id or -1.
     */
    private long addTaskAskState(TaskInfo taskInfo) {
        ContentValues values = new ContentValues();
        values.put(TASK_ID, taskInfo.getTaskId());
        values.put(TASK_ASK_STATE, 1);
        values.put(TASK_START_DATE_TIME, taskInfo.getStartDate().getTime() / 1000L);
        return DATABASE.insert(TABLE_TASK_ASK_STATE, null, values);
    }

}
