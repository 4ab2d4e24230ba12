/*
 * Persists the signed-in user's local data in one SQLite database per user: assistant chat
 * history, group messages (sent and still unsent), unread counters, a music collection, deleted
 * device chats, task reminders, photo operations and recorded video calls. All methods share the
 * single open handle in `database`, which the constructor opens and `reset` replaces. Each call
 * builds SQL or ContentValues from a model object, runs it directly on that handle, and maps
 * cursor rows back into fresh model objects. Message tables are per group and created on demand,
 * so the matching create method must run before that group's insert, update or query calls.
 */
package com.iflytek.hi_panda_parent.controller.shared;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.hi_panda_parent.controller.assistant.AssistantRecord;
import com.iflytek.hi_panda_parent.controller.assistant.AssistantResType;
import com.iflytek.hi_panda_parent.controller.assistant.AssistantType;
import com.iflytek.hi_panda_parent.controller.call.CallRecord;
import com.iflytek.hi_panda_parent.controller.cloud.PhotoOperation;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.controller.device.DeviceChatInfo;
import com.iflytek.hi_panda_parent.controller.group.MsgInfo;
import com.iflytek.hi_panda_parent.controller.group.MsgInfo.MsgType;
import com.iflytek.hi_panda_parent.controller.group.MsgInfo.SendState;
import com.iflytek.hi_panda_parent.controller.task.NotificationTask;
import com.iflytek.hi_panda_parent.controller.task.IntervalNotificationTask;
import com.iflytek.hi_panda_parent.controller.task.TaskInfo;
import com.iflytek.hi_panda_parent.framework.AppController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Every public method reads or writes through `database`, so none of them may run before the
 * constructor finishes or while `reset` is between close and reopen.
 */
public class AppDatabase {
	/**
	 * Writable handle shared by all methods, set by `openDatabase` and replaced on each `reset`.
	 */
	private SQLiteDatabase database;
	/**
	 * File name of the open database, chosen in `openDatabase` from the current user id.
	 */
	private String dbName;

	/**
	 * Opens the database immediately, so the current user must already be known to the user
	 * controller when this object is created.
	 */
	public AppDatabase() {
		openDatabase();
	}

	/**
	 * Derives the file name from the current user and opens it writable through DatabaseHelper, so
	 * each user's data lives in a separate file.
	 */
	public void openDatabase() {
		String userId = AppController.getInstance().getUserController()
				.getCurrentUser().getUserId();
		// A user id of "123" gives "123.db"; a null or empty id falls back to the shared
		// "hipanda.db" file.
		if (TextUtils.isEmpty(userId)) {
			dbName = "hipanda.db";
		} else {
			dbName = String.format("%1$s.db", userId);
		}
		// The helper is created per open and only its writable database is kept; schema creation
		// and upgrades happen inside that getWritableDatabase call.
		DatabaseHelper helper = new DatabaseHelper(AppController.getInstance()
				.getAppContext(), dbName);
		database = helper.getWritableDatabase();
	}

	/**
	 * 用户切换(登录/登出)后关闭旧库, 按当前用户重新打开
	 */
	public void reset() {
		// The old handle is closed before the new one is assigned, so a caller still holding a
		// cursor from the previous user's file must not use it afterwards.
		database.close();
		openDatabase();
	}

	// AssistantRecord
	public long insertAssistantChat(AssistantRecord record) {
		// Inserts one assistant exchange and returns the new row id, or -1 when the insert fails;
		// the chat id column is not set here, so the table supplies it. Enum fields are stored as
		// their int values and the time as epoch milliseconds, which `queryAssistantChats` turns
		// back into enums and a Date.
		ContentValues values = new ContentValues();
		values.put("column_type", record.getType().getValue());
		values.put("column_question_type", record.getResType().getValue());
		values.put("column_question_text", record.getTitle());
		values.put("column_question_url", record.getSubtitle());
		values.put("column_answer_string", record.getContent());
		values.put("column_time", record.getTime().getTime());
		return database.insert("tb_assistant_chat", null, values);
	}

	/**
	 * Deletes by chat id and returns the number of rows removed, 0 when no row has that id.
	 */
	public int deleteAssistantChat(long id) {
		return database.delete("tb_assistant_chat", "column_chat_id= ?",
				new String[] { String.valueOf(id) });
	}

	public ArrayList<AssistantRecord> queryAssistantChats(long startId, int n) {
		// The sign of n picks the query. 0 fetches the single row whose id equals startId; a
		// negative n fetches up to -n rows with smaller ids, newest first; a positive n fetches up
		// to n rows with larger ids, oldest first. For example startId 50 and n -3 reads ids 49,
		// 48, 47.
		String sql = n == 0 ? String.format(
				"select * from %1$s where %2$s = %3$d",
				"tb_assistant_chat", "column_chat_id", startId)
				: (n < 0 ? String
						.format(
								"select * from %1$s where %2$s < %3$d order by %4$s " +
								"desc limit %5$d",
						"tb_assistant_chat", "column_chat_id", startId,
						"column_chat_id", -n)
						: String.format(
								"select * from %1$s where %2$s > %3$d order by %4$s " +
								"asc limit %5$d",
								"tb_assistant_chat", "column_chat_id", startId,
								"column_chat_id", n));
		Cursor cursor = database.rawQuery(sql, null);
		ArrayList<AssistantRecord> results = new ArrayList<AssistantRecord>();
		if (cursor.moveToFirst()) {
			do {
				AssistantRecord record = new AssistantRecord();
				record.setId(cursor.getLong(cursor
						.getColumnIndex("column_chat_id")));
				record.setType(AssistantType.valueOf(cursor.getInt(cursor
						.getColumnIndex("column_type"))));
				record.setResType(AssistantResType.valueOf(cursor.getInt(cursor
						.getColumnIndex("column_question_type"))));
				record.setTitle(cursor.getString(cursor
						.getColumnIndex("column_question_text")));
				record.setSubtitle(cursor.getString(cursor
						.getColumnIndex("column_question_url")));
				record.setContent(cursor.getString(cursor
						.getColumnIndex("column_answer_string")));

				record.setTime(new Date(cursor.getLong(cursor
						.getColumnIndex("column_time"))));
				// Rows from the forward query already arrive in ascending order and are appended.
				// Rows from the backward query arrive descending and are pushed to the front, so
				// ids 49, 48, 47 end up as [47, 48, 49]. Both directions therefore return the list
				// in ascending id order.
				if (n > 0) {
					results.add(record);
				} else {
					results.add(0, record);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return results;
	}

	public long getMaxAssistantChatId() {
		// The max is aliased to "test" so the cursor can look the value up by that column name.
		String sql = String.format("select max(%1$s) as %2$s from %3$s",
				"column_chat_id", "test", "tb_assistant_chat");
		Cursor cursor = database.rawQuery(sql, null);
		long res = -1;
		if (cursor.moveToFirst()) {
			res = cursor.getLong(cursor.getColumnIndex("test"));
		}
		cursor.close();
		return res;
	}

	// MsgInfo
	public void createMsgTable(String groupId) {
		// Creates the group's message table only if absent, so repeated calls are harmless. It has
		// no primary key; uniqueness of column_msg_id is kept only by the `hasMsg` check in
		// `addSendMsg`. Deletion is soft, through column_is_deleted.
		String sql = "create table if not exists "
				+ getMsgTableName(groupId)
				+ " (column_msg_id BIGINT,column_user_id TEXT,column_send_time BIGINT,column_msg_type " +
				"TEXT,column_content TEXT,column_size TEXT,column_content_cache TEXT,column_is_read " +
				"INTEGER,column_is_deleted INTEGER)";
		database.execSQL(sql);
	}

	/**
	 * Returns false both when a message with the same id already exists in the group table and
	 * when the insert itself fails. It returns true only when a new row was written, with
	 * column_is_deleted starting at 0.
	 */
	public boolean addSendMsg(MsgInfo msgInfo) {
		if (!hasMsg(msgInfo.getMsgId(), msgInfo.getMsgGroupId())) {
			ContentValues values = new ContentValues();
			values.put("column_msg_id", msgInfo.getMsgId());
			values.put("column_user_id", msgInfo.getParentOrChildId());
			values.put("column_send_time", msgInfo.getMsgTime().getTime());
			values.put("column_msg_type", String.valueOf(msgInfo.getMsgType()
					.value()));
			values.put("column_content", msgInfo.getMsgContent());
			values.put("column_size", msgInfo.getMsgSize());
			values.put("column_content_cache", msgInfo.getFilePath());
			values.put("column_is_read", msgInfo.isRead() ? 1 : 0);
			values.put("column_is_deleted", 0);
			long rowId = database.insert(getMsgTableName(msgInfo.getMsgGroupId()),
					null, values);
			Log.d("DataBase", "add in send msg table" + rowId);
			if (rowId != -1) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Soft-deletes rather than removing the row: it rewrites every column and sets
	 * column_is_deleted to 1. The queries skip such rows because they filter on column_is_deleted
	 * = 0, while `hasMsg` still sees them, so the same id cannot be added again.
	 */
	public boolean deleteSendMsg(MsgInfo msgInfo) {
		ContentValues values = new ContentValues();
		values.put("column_msg_id", msgInfo.getMsgId());
		values.put("column_user_id", msgInfo.getParentOrChildId());
		values.put("column_send_time", msgInfo.getMsgTime().getTime());
		values.put("column_msg_type", String.valueOf(msgInfo.getMsgType()
				.value()));
		values.put("column_content", msgInfo.getMsgContent());
		values.put("column_content_cache", msgInfo.getFilePath());
		values.put("column_size", msgInfo.getMsgSize());
		values.put("column_is_read", msgInfo.isRead() ? 1 : 0);
		values.put("column_is_deleted", 1);
		int rowId = database.update(getMsgTableName(msgInfo.getMsgGroupId()),
				values, "column_msg_id=?",
				new String[] { String.valueOf(msgInfo.getMsgId()) });
		Log.d("DataBase", "delete in send msg table" + rowId);
		if (rowId != -1) {
			return true;
		}

		return false;
	}

	/**
	 * Rewrites all fields of the row with the same message id but leaves column_is_deleted alone,
	 * so a soft-deleted message stays hidden after an update.
	 */
	public boolean updateSendMsg(MsgInfo msgInfo) {
		ContentValues values = new ContentValues();
		values.put("column_msg_id", msgInfo.getMsgId());
		values.put("column_user_id", msgInfo.getParentOrChildId());
		values.put("column_send_time", msgInfo.getMsgTime().getTime());
		values.put("column_msg_type", String.valueOf(msgInfo.getMsgType()
				.value()));
		values.put("column_content", msgInfo.getMsgContent());
		values.put("column_content_cache", msgInfo.getFilePath());
		values.put("column_size", msgInfo.getMsgSize());
		values.put("column_is_read", msgInfo.isRead() ? 1 : 0);

		int rowId = database.update(getMsgTableName(msgInfo.getMsgGroupId()),
				values, "column_msg_id=?",
				new String[] { String.valueOf(msgInfo.getMsgId()) });
		if (rowId != -1) {
			return true;
		}
		return false;
	}

	public ArrayList<MsgInfo> querySentMsgsBefore(String groupId, String n,
			long msgId) {
		ArrayList<MsgInfo> msgInfoList = new ArrayList<MsgInfo>();
		String sql;
		// n arrives as text and is parsed with Integer.valueOf, so a non-numeric value throws
		// NumberFormatException. A negative n selects up to |n| live messages with ids below
		// msgId, starting nearest to msgId; for example n "-10" gives limit 10. A non-negative n
		// selects the highest n live ids above msgId, since that query also sorts descending.
		if (Integer.valueOf(n) < 0) {
			String fixedN = String.valueOf(Math.abs(Integer.valueOf(n)));
			sql = String
					.format(
							"select * from %s where %s < %d and %s = 0 order by %s desc limit %s",
							getMsgTableName(groupId), "column_msg_id", msgId,
							"column_is_deleted", "column_msg_id", fixedN);
		} else {
			sql = String
					.format(
							"select * from %s where %s > %d and %s = 0 order by %s desc limit %s",
							getMsgTableName(groupId), "column_msg_id", msgId,
							"column_is_deleted", "column_msg_id", n);
		}
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			do {
				MsgInfo msgInfo = new MsgInfo();
				msgInfo.setMsgId(cursor.getLong(cursor
						.getColumnIndex("column_msg_id")));
				msgInfo.setParentOrChildId(cursor.getString(cursor
						.getColumnIndex("column_user_id")));
				msgInfo
						.setMsgTime(new Date(cursor.getLong(cursor
								.getColumnIndex("column_send_time"))));
				String strMsgType = cursor.getString(cursor
						.getColumnIndex("column_msg_type"));

				if (strMsgType == null) {
					strMsgType = "0";
				}
				msgInfo.setMsgType(MsgType.valueOf(Integer
						.parseInt(strMsgType)));
				msgInfo.setMsgContent(cursor.getString(cursor
						.getColumnIndex("column_content")));
				msgInfo.setMsgSize(cursor.getString(cursor
						.getColumnIndex("column_size")));
				msgInfo.setFilePath(cursor.getString(cursor
						.getColumnIndex("column_content_cache")));
				msgInfo.setRead(cursor.getInt(cursor
						.getColumnIndex("column_is_read")) == 1);
				msgInfo.setMsgGroupId(groupId);
				msgInfo.setSendState(SendState.Sent);
				// Each row goes to the front of the list, reversing the descending cursor order so
				// callers get messages oldest first.
				msgInfoList.add(0, msgInfo);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return msgInfoList;
	}

	public ArrayList<MsgInfo> querySentMsgsFrom(String groupId, long msgId) {
		ArrayList<MsgInfo> msgInfoList = new ArrayList<MsgInfo>();
		// Returns every live message from msgId onward, msgId included and with no limit, oldest
		// first after the front insertion below.
		String sql = String
				.format(
						"select * from %s where %s >= %d and %s = 0 order by %s desc",
						getMsgTableName(groupId), "column_msg_id", msgId,
						"column_is_deleted", "column_msg_id");
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			do {
				MsgInfo msgInfo = new MsgInfo();
				msgInfo.setMsgId(cursor.getLong(cursor
						.getColumnIndex("column_msg_id")));
				msgInfo.setParentOrChildId(cursor.getString(cursor
						.getColumnIndex("column_user_id")));
				msgInfo
						.setMsgTime(new Date(cursor.getLong(cursor
								.getColumnIndex("column_send_time"))));
				String strMsgType = cursor.getString(cursor
						.getColumnIndex("column_msg_type"));

				if (strMsgType == null) {
					strMsgType = "0";
				}
				msgInfo.setMsgType(MsgType.valueOf(Integer
						.parseInt(strMsgType)));
				msgInfo.setMsgContent(cursor.getString(cursor
						.getColumnIndex("column_content")));
				msgInfo.setMsgSize(cursor.getString(cursor
						.getColumnIndex("column_size")));
				msgInfo.setFilePath(cursor.getString(cursor
						.getColumnIndex("column_content_cache")));
				msgInfo.setRead(cursor.getInt(cursor
						.getColumnIndex("column_is_read")) == 1);
				msgInfo.setMsgGroupId(groupId);
				msgInfo.setSendState(SendState.Sent);
				msgInfoList.add(0, msgInfo);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return msgInfoList;
	}

	public ArrayList<MsgInfo> querySentMsgsLimit(String groupId, String n) {
		ArrayList<MsgInfo> msgInfoList = new ArrayList<MsgInfo>();
		// Fetches the n newest live messages of the group. Because Integer.parseInt runs before
		// the query, a non-numeric n throws before any database access.
		String sql = String
				.format(
						"select * from %s where %s = 0 order by %s desc limit %d",
						getMsgTableName(groupId), "column_is_deleted",
						"column_msg_id", Integer.parseInt(n));
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			do {
				MsgInfo msgInfo = new MsgInfo();
				msgInfo.setMsgId(cursor.getLong(cursor
						.getColumnIndex("column_msg_id")));
				msgInfo.setParentOrChildId(cursor.getString(cursor
						.getColumnIndex("column_user_id")));
				msgInfo
						.setMsgTime(new Date(cursor.getLong(cursor
								.getColumnIndex("column_send_time"))));
				String strMsgType = cursor.getString(cursor
						.getColumnIndex("column_msg_type"));

				if (strMsgType == null) {
					strMsgType = "0";
				}
				msgInfo.setMsgType(MsgType.valueOf(Integer
						.parseInt(strMsgType)));
				msgInfo.setMsgContent(cursor.getString(cursor
						.getColumnIndex("column_content")));
				msgInfo.setMsgSize(cursor.getString(cursor
						.getColumnIndex("column_size")));
				msgInfo.setFilePath(cursor.getString(cursor
						.getColumnIndex("column_content_cache")));
				msgInfo.setRead(cursor.getInt(cursor
						.getColumnIndex("column_is_read")) == 1);
				msgInfo.setMsgGroupId(groupId);
				msgInfo.setSendState(SendState.Sent);
				msgInfoList.add(0, msgInfo);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return msgInfoList;
	}

	/**
	 * The group id is appended to a fixed prefix and the whole name is quoted, so the id cannot
	 * end the identifier early inside the SQL text.
	 */
	private String getMsgTableName(String groupId) {
		return quoteIdentifier("tb_msg_" + groupId);
	}

	/**
	 * Wraps the name in double quotes and doubles any embedded quote; for example tb_msg_a"b
	 * becomes "tb_msg_a""b", a single SQLite identifier.
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/**
	 * The second argument is used as the group id of the table name; the check matches any row
	 * with that id, soft-deleted ones included. The table must already exist, or the query fails
	 * with an SQLiteException.
	 */
	private boolean hasMsg(long msgId, String deviceId) {
		Cursor cursor = database.query(getMsgTableName(deviceId), null,
				"column_msg_id=?",
				new String[] { String.valueOf(msgId) }, null, null, null);
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	// unSend msg
	public void createUnsendMsgTable(String groupId) {
		// Unsent messages get a separate per-group table whose AUTOINCREMENT key supplies a local
		// id until the server assigns a real one.
		String sql = "create table if not exists "
				+ getUnsendMsgTableName(groupId)
				+ " (column_fake_msg_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"column_user_id TEXT,column_send_time BIGINT,column_msg_type TEXT," +
				"column_content TEXT,column_size TEXT,column_content_cache TEXT,column_is_read " +
				"INTEGER)";
		database.execSQL(sql);
	}

	/**
	 * Returns the generated local id, or -1 on failure. Callers see unsent messages with the
	 * negated id (see `queryUnsendMsgs`), so a stored id of 7 corresponds to message id -7.
	 */
	public long addUnsendMsg(MsgInfo msgInfo) {
		ContentValues values = new ContentValues();
		values.put("column_user_id", msgInfo.getParentOrChildId());
		values.put("column_send_time", msgInfo.getMsgTime().getTime());
		values.put("column_msg_type", String.valueOf(msgInfo.getMsgType()
				.value()));
		values.put("column_content", msgInfo.getMsgContent());
		values.put("column_size", msgInfo.getMsgSize());
		values.put("column_content_cache", msgInfo.getFilePath());
		values.put("column_is_read", msgInfo.isRead() ? 1 : 0);
		long rowId = database.insert(
				getUnsendMsgTableName(msgInfo.getMsgGroupId()), null, values);
		return rowId;
	}

	public boolean deleteUnsendMsg(MsgInfo msgInfo) {
		// The message id is negated back to the stored local id; message id -7 deletes the row
		// with column_fake_msg_id 7.
		int rowId = database.delete(getUnsendMsgTableName(msgInfo.getMsgGroupId()),
				"column_fake_msg_id= ?",
				new String[] { String.valueOf(-msgInfo.getMsgId()) });
		if (rowId != -1) {
			return true;
		}
		return false;
	}

	public boolean updateUnsendMsg(MsgInfo msgInfo) {
		ContentValues values = new ContentValues();
		values.put("column_user_id", msgInfo.getParentOrChildId());
		values.put("column_send_time", msgInfo.getMsgTime().getTime());
		values.put("column_msg_type", String.valueOf(msgInfo.getMsgType()
				.value()));
		values.put("column_content", msgInfo.getMsgContent());
		values.put("column_content_cache", msgInfo.getFilePath());
		values.put("column_size", msgInfo.getMsgSize());
		values.put("column_is_read", msgInfo.isRead() ? 1 : 0);
		// Matches the row by negating the message id in the same way as `deleteUnsendMsg`.
		int rowId = database.update(
				getUnsendMsgTableName(msgInfo.getMsgGroupId()), values,
				"column_fake_msg_id=?",
				new String[] { String.valueOf(-msgInfo.getMsgId()) });
		if (rowId != -1) {
			return true;
		}
		return false;
	}

	public ArrayList<MsgInfo> queryUnsendMsgs(String groupId, String n) {
		// Only the magnitude of n is used, so "-20" and "20" both give a limit of 20.
		String fixedN = String.valueOf(Math.abs(Integer.valueOf(n)));
		ArrayList<MsgInfo> msgInfoList = new ArrayList<MsgInfo>();
		// Selects up to |n| unsent messages stamped before the current time, newest first;
		// messages whose send time is later than now are left out.
		String sql = String
				.format(
						"select * from %s where %s < %d order by %s desc limit %s",
						getUnsendMsgTableName(groupId), "column_send_time",
						System.currentTimeMillis(), "column_send_time", fixedN);
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			do {
				MsgInfo msgInfo = new MsgInfo();
				// Negating the local id keeps unsent messages at ids of 0 or below, apart from
				// server ids that the sent-message queries use as cursors.
				msgInfo.setMsgId(-cursor.getLong(cursor
						.getColumnIndex("column_fake_msg_id")));
				msgInfo.setParentOrChildId(cursor.getString(cursor
						.getColumnIndex("column_user_id")));
				msgInfo
						.setMsgTime(new Date(cursor.getLong(cursor
								.getColumnIndex("column_send_time"))));
				String strMsgType = cursor.getString(cursor
						.getColumnIndex("column_msg_type"));
				if (strMsgType == null) {
					strMsgType = "0";
				}
				msgInfo.setMsgType(MsgType.valueOf(Integer
						.parseInt(strMsgType)));
				msgInfo.setMsgContent(cursor.getString(cursor
						.getColumnIndex("column_content")));
				msgInfo.setMsgSize(cursor.getString(cursor
						.getColumnIndex("column_size")));
				msgInfo.setFilePath(cursor.getString(cursor
						.getColumnIndex("column_content_cache")));
				msgInfo.setRead(cursor.getInt(cursor
						.getColumnIndex("column_is_read")) == 1);
				msgInfo.setMsgGroupId(groupId);
				msgInfo.setSendState(SendState.Unsent);
				// Front insertion turns the newest-first cursor order into an oldest-first list,
				// matching the sent-message queries.
				msgInfoList.add(0, msgInfo);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return msgInfoList;
	}

	private String getUnsendMsgTableName(String groupId) {
		return quoteIdentifier("tb_unsend_msg_" + groupId);
	}

	// msg group unread count
	public long insertGroupUnreadCount(String groupId, int count) {

		// Adds a counter row without checking for one; callers pair it with `hasGroupUnreadCount`
		// and use `updateGroupUnreadCount` when a row already exists. It returns the row id, or -1
		// on failure.
		ContentValues values = new ContentValues();
		values.put("column_group_id", groupId);
		values.put("column_unread_count", count);
		long rowId = database.insert("tb_msg_group_unread_count", null, values);
		return rowId;
	}

	public void updateGroupUnreadCount(String groupId, int count) {

		ContentValues values = new ContentValues();
		values.put("column_group_id", groupId);
		values.put("column_unread_count", count);
		// Overwrites the count for the group; when no row exists nothing is written.
		database.update("tb_msg_group_unread_count", values,
				"column_group_id=?", new String[] { groupId });
	}

	/**
	 * Returns 0 when the group has no counter row, which is the same as a stored count of 0; use
	 * `hasGroupUnreadCount` to tell them apart.
	 */
	public int getGroupUnreadCount(String groupId) {
		String[] columns = { "column_group_id", "column_unread_count" };
		Cursor cursor = database.query("tb_msg_group_unread_count", columns,
				"column_group_id=?", new String[] { groupId }, null, null, null);
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(cursor
					.getColumnIndex("column_unread_count"));
		}
		cursor.close();
		return count;
	}

	public boolean hasGroupUnreadCount(String groupId) {
		String[] columns = { "column_group_id", "column_unread_count" };
		Cursor cursor = database.query("tb_msg_group_unread_count", columns,
				"column_group_id=?", new String[] { groupId }, null, null, null);
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**
	 * Invitation and application unread counts share tb_unread_count, keyed by the fixed type
	 * "invite_apply". Like the group counter, this inserts blindly, so callers check
	 * `hasInviteUnreadCount` first.
	 */
	public long insertInviteUnreadCount(int count) {

		ContentValues values = new ContentValues();
		values.put("column_unread_type", "invite_apply");
		values.put("column_unread_count", count);
		long rowId = database.insert("tb_unread_count", null, values);
		return rowId;
	}

	public void updateInviteUnreadCount(int count) {

		ContentValues values = new ContentValues();
		values.put("column_unread_type", "invite_apply");
		values.put("column_unread_count", count);
		database.update("tb_unread_count", values, "column_unread_type=?",
				new String[] { "invite_apply" });
	}

	/**
	 * Yields 0 when no "invite_apply" row exists.
	 */
	public int getInviteUnreadCount() {
		String[] columns = { "column_unread_type", "column_unread_count" };
		Cursor cursor = database.query("tb_unread_count", columns,
				"column_unread_type=?", new String[] { "invite_apply" }, null,
				null, null);
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(cursor
					.getColumnIndex("column_unread_count"));
		}
		cursor.close();
		return count;
	}

	public boolean hasInviteUnreadCount() {
		String[] columns = { "column_unread_type", "column_unread_count" };
		Cursor cursor = database.query("tb_unread_count", columns,
				"column_unread_type=?", new String[] { "invite_apply" }, null,
				null, null);
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	// Music Info
	public void replaceMusicCollection(ArrayList<ResourceInfo> musicList) {
		// Clears the whole collection first. A null or empty list therefore leaves the collection
		// empty, and a non-empty list becomes its full new content through one transaction.
		database.delete("tb_music_collection", null, null);
		if (musicList != null && !musicList.isEmpty()) {
			insertMusicList(musicList);
		}
	}

	public ArrayList<ResourceInfo> queryMusicCollection() {
		ArrayList<ResourceInfo> musicCollection = new ArrayList<ResourceInfo>();
		// Rows come back in whatever order the table returns them, with no sort applied.
		String sql = String.format("select * from %s","tb_music_collection");
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			do {
				ResourceInfo mediaResInfo = new ResourceInfo();
				mediaResInfo.setName(cursor.getString(cursor
						.getColumnIndex("column_music_name")));
				mediaResInfo.setUrl(cursor.getString(cursor
						.getColumnIndex("column_music_url")));
				mediaResInfo.setResSource(cursor.getInt(cursor
						.getColumnIndex("column_res_source")));
				mediaResInfo.setResId(cursor.getString(cursor
						.getColumnIndex("column_res_id")));
				musicCollection.add(mediaResInfo);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return musicCollection;
	}

	public boolean hasMusic(ResourceInfo controlItem) {
		if (controlItem == null) {
			return false;
		}
		// A row matches only when both the resource source and the id are equal. A null id is
		// compared as the empty string, so it never matches rows whose id column holds NULL.
		String res_source = String.valueOf(controlItem.getResSource());
		String res_id = controlItem.getResId();
		if (res_id == null) {
			res_id = "";
		}
		String[] columns = { "column_res_source", "column_res_id" };
		Cursor cursor = database.query("tb_music_collection", columns,
				"column_res_source= ? and column_res_id= ?", new String[] {
						res_source, res_id }, null, null, null);
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	public long insertMusic(ResourceInfo controlItem) {

		// Stores one resource with no duplicate check; callers use `hasMusic` to avoid repeats. It
		// returns the row id, or -1 on failure.
		ContentValues values = new ContentValues();
		values.put("column_music_name", controlItem.getName());
		values.put("column_music_url", controlItem.getUrl());
		values.put("column_res_source", controlItem.getResSource());
		values.put("column_res_id", controlItem.getResId());
		long rowId = database.insert("tb_music_collection", null, values);
		return rowId;
	}

	public void insertMusicList(ArrayList<ResourceInfo> musicList) {

        // Wrapping the loop in one transaction commits every insert together instead of once per
        // row.
        database.beginTransaction();
        for (ResourceInfo controlItem : musicList){
	 	    insertMusic(controlItem);
	    }
        database.setTransactionSuccessful();
        database.endTransaction();
	}

	public int deleteMusic(ResourceInfo controlItem) {
		// Deletes every row with the same source and id and returns how many were removed.
		int rowId = database.delete("tb_music_collection",
				"column_res_source= ? and column_res_id= ?",
				new String[] { String.valueOf(controlItem.getResSource()),
						controlItem.getResId() });
		return rowId;
	}

	public void deleteMusicList(ArrayList<ResourceInfo> musicList) {

        // The whole batch is committed at once. A ResourceInfo that matches no row simply deletes
        // nothing.
        database.beginTransaction();
        try {
        for (ResourceInfo controlItem : musicList){
		 	deleteMusic(controlItem);
		 }
        database.setTransactionSuccessful();
        } finally {
        database.endTransaction();
        }
	}

	// Chat Info

	public boolean isChatDeleted(String deviceId, DeviceChatInfo chatInfo) {
		// True once `insertDeviceChatDelete` has recorded this device and chat id pair; the chat
		// is matched only by its id and the given device.
		String[] columns = { "column_device_id", "column_chat_id" };
		Cursor cursor = database.query("tb_device_chat_delete", columns,
				"column_device_id= ? and column_chat_id= ?", new String[] {
						deviceId, String.valueOf(chatInfo.getChatId()) }, null, null,
				null);
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**
	 * Records the device and chat id pair so `isChatDeleted` reports it from then on; it returns
	 * the row id, or -1 on failure.
	 */
	public long insertDeviceChatDelete(String deviceId, DeviceChatInfo chatInfo) {
		ContentValues values = new ContentValues();
		values.put("column_device_id", deviceId);
		values.put("column_chat_id", chatInfo.getChatId());
		long rowId = database.insert("tb_device_chat_delete", null, values);
		return rowId;
	}

	// 查询20个本地命令暂存
	public ArrayList<IntervalNotificationTask> queryTaskCreateHistory() {
		// Reads at most 20 entries, most recently created or saved first. Each row's task_local_id
		// is carried in the interval field of the returned task, and that field is the key used by
		// the delete, update and lookup methods below.
		ArrayList<IntervalNotificationTask> createHistories = new ArrayList<IntervalNotificationTask>();
		String sql = String.format(
				"select * from %s order by %s desc limit %s",
				"tb_task_create_history", "task_last_create_time", 20);
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			do {
				IntervalNotificationTask createHistory = new IntervalNotificationTask();
				createHistory.setInterval(cursor.getInt(cursor
						.getColumnIndex("task_local_id")));
				createHistory.setTaskName(cursor.getString(cursor
						.getColumnIndex("task_name")));
				createHistory.setNotification(cursor.getString(cursor
						.getColumnIndex("task_tts")));
				createHistories.add(createHistory);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return createHistories;
	}

	// 删除taskCreateHistory
	public boolean deleteTaskCreateHistory(IntervalNotificationTask createHistory) {
		// Deletes the entry whose task_local_id equals the task's interval value.
		int rowId = database.delete("tb_task_create_history",
				"task_local_id= ?", new String[] { String
						.valueOf(createHistory.getInterval()) });
		if (rowId != -1) {
			return true;
		}
		return false;
	}

	// 建立taskCreateHistory
	public long insertTaskCreateHistory(NotificationTask notificationTask) {
		// Inserts a new entry stamped with the current time so it sorts first in
		// `queryTaskCreateHistory`; task_local_id is not set here.
		ContentValues values = new ContentValues();
		values.put("task_name", notificationTask.getTaskName());
		values.put("task_tts", notificationTask.getTts());
		values.put("task_last_create_time", System.currentTimeMillis());
		long rowId = database.insert("tb_task_create_history", null, values);
		return rowId;
	}

	// 保存当前taskCreateHistory
	public void saveTaskCreateHistory(IntervalNotificationTask createHistory) {
		// Only refreshes an existing entry, found by its interval value, and its timestamp; when
		// no entry matches, nothing is inserted.
		if (hasTaskCreateHistory(createHistory)) {
			updateTaskCreateHistory(createHistory);
		}
	}

	private boolean updateTaskCreateHistory(IntervalNotificationTask createHistory) {
		ContentValues values = new ContentValues();
		values.put("task_name", createHistory.getTaskName());
		values.put("task_tts", createHistory.getTts());
		values.put("task_last_create_time", System.currentTimeMillis());
		int rowId = database.update("tb_task_create_history", values,
				"task_local_id= ?", new String[] { String
						.valueOf(createHistory.getInterval()) });
		if (rowId != -1) {
			return true;
		}
		return false;
	}

	private boolean hasTaskCreateHistory(IntervalNotificationTask createHistory) {
		String[] columns = { "task_name", "task_tts" };
		Cursor cursor = database.query("tb_task_create_history", columns,
				"task_local_id= ?", new String[] { String
						.valueOf(createHistory.getInterval()) }, null, null,
				null);
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	// 保存任务被提醒的状态
	public void saveTaskAskState(TaskInfo task) {
		// Keeps at most one state row per task written through this method: it inserts when none
		// exists and otherwise updates the existing one, and both paths mark the task as asked.
		if (!hasTaskAskState(task.getTaskId())) {
			insertTaskAskState(task);
		} else {
			insertTaskAskStateFromTask(task);
		}
	}

	// 判断任务是否已经被提醒
	public boolean isTaskAsked(long taskId) {
		// True only when a row exists for the task and its task_ask_state is 1; a missing row
		// counts as not asked.
		String sql = String.format(
				"select * from %s where %s = %s", "tb_task_ask_state",
				"task_id", taskId);
		Cursor cursor = database.rawQuery(sql, null);
		boolean asked = false;
		if (cursor.moveToFirst()) {
			if (cursor.getInt(cursor.getColumnIndex("task_ask_state")) == 1) {
				asked = true;
			} else {
				asked = false;
			}
		} else {
			asked = false;
		}
		cursor.close();
		return asked;
	}

	private long insertTaskAskState(TaskInfo task) {
		ContentValues values = new ContentValues();
		values.put("task_id", task.getTaskId());
		values.put("task_ask_state", 1);
		// The start time is stored in whole seconds, dividing the millisecond value by 1000; for
		// example 1234567 ms becomes 1234 s.
		values.put("task_start_date_time", task.getStartTime().getTime() / 1000);
		long rowId = database.insert("tb_task_ask_state", null, values);
		return rowId;
	}

	private long insertTaskAskStateFromTask(TaskInfo task) {
		ContentValues values = new ContentValues();
		values.put("task_id", task.getTaskId());
		values.put("task_ask_state", 1);
		values.put("task_start_date_time", task.getStartTime().getTime() / 1000);
		// Updates the existing row for the task with the same fields as the insert; the returned
		// value is the number of rows changed.
		long rowId = database.update("tb_task_ask_state", values, "task_id= ?",
				new String[] { String.valueOf(task.getTaskId()) });
		return rowId;
	}

	private boolean hasTaskAskState(long taskId) {
		String sql = String.format(
				"select * from %s where %s = %s", "tb_task_ask_state",
				"task_id", taskId);
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	public boolean savePhotoInfo(PhotoOperation photoInfo) {
		// Looks up an existing record with the same object name before inserting.
		String sql = String.format("select * from %s where %s = ?",
				"tb_photo_info", "oject_name");
		Cursor cursor = database.rawQuery(sql,
				new String[] { String.valueOf(photoInfo.getObjectName()) });
		if (cursor.moveToFirst()) {
			PhotoOperation localPhotoInfo = new PhotoOperation();
			localPhotoInfo.setLocalId(Long.valueOf(cursor.getLong(cursor
					.getColumnIndex("photo_info_id"))));
			localPhotoInfo.setServerId(cursor.getLong(cursor
					.getColumnIndex("edit_id")));
			localPhotoInfo.setDeviceId(cursor.getString(cursor
					.getColumnIndex("column_device_id")));
			localPhotoInfo.setOperatorType(cursor.getString(cursor
					.getColumnIndex("uploader_type")));
			localPhotoInfo.setOperatorId(cursor.getString(cursor
					.getColumnIndex("uploader_id")));
			localPhotoInfo.setTime(cursor.getString(cursor
					.getColumnIndex("upload_time")));
			localPhotoInfo.setObjectName(cursor.getString(cursor
					.getColumnIndex("oject_name")));
			localPhotoInfo.setFileType(cursor.getString(cursor
					.getColumnIndex("file_type")));
			localPhotoInfo.setLocalPath(cursor.getString(cursor
					.getColumnIndex("file_path")));
			localPhotoInfo.setTip(cursor.getString(cursor
					.getColumnIndex("tip")));
			// An existing record that already has a local file path is kept unchanged and false is
			// returned. One without a path is deleted here, so the insert below replaces it rather
			// than adding a duplicate.
			if (!TextUtils.isEmpty(cursor.getString(cursor
					.getColumnIndex("file_path")))) {
				cursor.close();
				return false;
			} else {
				// 没有本地路径时先删除旧记录
				database.delete("tb_photo_info", "oject_name= ?",
						new String[] { cursor.getString(cursor
								.getColumnIndex("oject_name")) });
			}
		}
		cursor.close();
		// Reached when no record existed or the pathless one was removed; the new record is
		// inserted and true is returned.
		ContentValues values = new ContentValues();
		values.put("edit_id", photoInfo.getServerId());
		values.put("column_device_id", photoInfo.getDeviceId());
		values.put("uploader_type", photoInfo.getOperatorType());
		values.put("uploader_id", photoInfo.getOperatorId());
		values.put("upload_time", photoInfo.getTime());
		values.put("oject_name", photoInfo.getObjectName());
		values.put("file_type", photoInfo.getFileType());
		values.put("file_path", photoInfo.getLocalPath());
		values.put("tip", photoInfo.getTip());
		database.insert("tb_photo_info", null, values);
		return true;
	}

	public void deletePhotoInfo(String objeactName) {
		database.delete("tb_photo_info", "oject_name= ?",
				new String[] { objeactName });
	}

	public void deletePhotoInfoItem(PhotoOperation photoInfo) {
		deletePhotoInfo(photoInfo.getObjectName());
	}

	public long getLatestEditId(String deviceId) {
		// Casting to LONG gives numeric affinity in SQLite, so edit ids sort by value, with 10
		// above 9, rather than as text. It returns 0 when the device has no photo records.
		String sql = String.format(
				"select * from %s where %s = ? order by cast(%s as LONG) desc limit %s",
				"tb_photo_info", "column_device_id", "edit_id", 1);
		Cursor cursor = database.rawQuery(sql,
				new String[] { String.valueOf(deviceId) });
		long result = 0;
		if (cursor.moveToFirst()) {
			result = cursor.getLong(cursor.getColumnIndex("edit_id"));
		}
		cursor.close();
		return result;
	}

	public List<PhotoOperation> queryUploadedPhotos(String deviceId) {
		List<PhotoOperation> photoInfos = new ArrayList<PhotoOperation>();
		// Only records that have a local file path are uploaded photos; they come newest edit id
		// first before the final re-sort.
		String sql = String
				.format(
						"select * from %s where %s = ? and %s is not null order by cast(%s as LONG) desc",
						"tb_photo_info", "column_device_id",
						"file_path", "edit_id");
		Cursor cursor = database.rawQuery(sql,
				new String[] { String.valueOf(deviceId) });
		if (cursor.moveToFirst()) {
			do {
				PhotoOperation photoInfo = new PhotoOperation();
				photoInfo.setLocalId(Long.valueOf(cursor.getLong(cursor
						.getColumnIndex("photo_info_id"))));
				photoInfo.setServerId(cursor.getLong(cursor
						.getColumnIndex("edit_id")));
				photoInfo.setDeviceId(cursor.getString(cursor
						.getColumnIndex("column_device_id")));
				photoInfo.setOperatorType(cursor.getString(cursor
						.getColumnIndex("uploader_type")));
				photoInfo.setOperatorId(cursor.getString(cursor
						.getColumnIndex("uploader_id")));
				photoInfo.setTime(cursor.getString(cursor
						.getColumnIndex("upload_time")));
				photoInfo.setObjectName(cursor.getString(cursor
						.getColumnIndex("oject_name")));
				photoInfo.setFileType(cursor.getString(cursor
						.getColumnIndex("file_type")));
				photoInfo.setLocalPath(cursor.getString(cursor
						.getColumnIndex("file_path")));
				photoInfo.setTip(cursor.getString(cursor.getColumnIndex("tip")));
				// 本地文件不存在时删除该记录
				if (!new File(photoInfo.getLocalPath()).exists()) {
					deletePhotoInfoItem(photoInfo);
				} else {
					photoInfos.add(photoInfo);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		// The list is re-sorted by PhotoOperation's own ordering after the rows with missing files
		// have been dropped.
		Collections.sort(photoInfos);
		return photoInfos;
	}

	public List<PhotoOperation> queryPendingPhotos(String deviceId) {
		List<PhotoOperation> photoInfos = new ArrayList<PhotoOperation>();
		// Records without a local file path are still pending; they are returned oldest edit id
		// first so they can be handled in order.
		String sql = String
				.format(
						"select * from %s where %s = ? and %s is null order by cast(%s as LONG) asc",
						"tb_photo_info", "column_device_id",
						"file_path", "edit_id");
		Cursor cursor = database.rawQuery(sql,
				new String[] { String.valueOf(deviceId) });
		if (cursor.moveToFirst()) {
			do {
				PhotoOperation photoInfo = new PhotoOperation();
				photoInfo.setLocalId(Long.valueOf(cursor.getLong(cursor
						.getColumnIndex("photo_info_id"))));
				photoInfo.setServerId(cursor.getLong(cursor
						.getColumnIndex("edit_id")));
				photoInfo.setDeviceId(cursor.getString(cursor
						.getColumnIndex("column_device_id")));
				photoInfo.setOperatorType(cursor.getString(cursor
						.getColumnIndex("uploader_type")));
				photoInfo.setOperatorId(cursor.getString(cursor
						.getColumnIndex("uploader_id")));
				photoInfo.setTime(cursor.getString(cursor
						.getColumnIndex("upload_time")));
				photoInfo.setObjectName(cursor.getString(cursor
						.getColumnIndex("oject_name")));
				photoInfo.setFileType(cursor.getString(cursor
						.getColumnIndex("file_type")));
				photoInfo.setLocalPath(cursor.getString(cursor
						.getColumnIndex("file_path")));
				photoInfo.setTip(cursor.getString(cursor.getColumnIndex("tip")));
				photoInfos.add(photoInfo);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return photoInfos;
	}

	// 插入一条视频通话记录
	public boolean insertRecordVideo(CallRecord callRecord) {
		// The file path, held in the contact photo field, is the identity of a recording, so a
		// second record with the same path is refused with false.
		if (hasRecordVideo(callRecord.getContactPhoto())) {
			return false;
		}
		ContentValues values = new ContentValues();
		// The call record's fields map to columns as they stand: contact name to user id, phone
		// number to device id, contact photo to file path, note to file name and duration to video
		// length.
		values.put("column_user_id", callRecord.getContactName());
		values.put("column_device_id", callRecord.getPhoneNumber());
		values.put("file_path",
				callRecord.getContactPhoto());
		values.put("start_time", callRecord.getCallTime());
		values.put("file_name", callRecord.getNote());
		values.put("video_length", callRecord.getDuration());
		database.insert("tb_record_video_info", null, values);
		return true;
	}

	// 删除一条视频通话记录
	public void deleteRecordVideo(CallRecord callRecord) {
		// Removes every row with this file path.
		database.delete("tb_record_video_info", "file_path= ?",
				new String[] { callRecord.getContactPhoto() });
	}

	// 批量删除视频通话记录
	public void deleteRecordVideos(List<String> paths) {
		// Each path is resolved to the first matching row's video id, which is then deleted; paths
		// with no row are skipped, and a null or empty list does nothing.
		if (paths == null || paths.isEmpty()) {
			return;
		}
		Iterator<String> sIterator = paths.iterator();
		while (sIterator.hasNext()) {
			String sql = String.format(
					"select * from %s where %s = ?",
					"tb_record_video_info", "file_path");
			Cursor cursor = database.rawQuery(sql,
					new String[] { String.valueOf(sIterator.next()) });
			if (cursor.moveToFirst()) {
				long cid = cursor.getLong(cursor
						.getColumnIndex("video_id"));
				database.delete("tb_record_video_info", "video_id= ?",
						new String[] { String.valueOf(cid) });
			}
			cursor.close();
		}
	}

	// 查询视频(按开始时间倒序)
	public List<CallRecord> queryRecordVideos(String deviceId) {
		List<CallRecord> queryCallRecords = new ArrayList<CallRecord>();
		// Only recordings for this device that have a file path are listed, latest start time
		// first, using the same numeric cast as the photo queries.
		String sql = String
				.format(
						"select * from %s where %s = ? and %s is not null order by cast(%s as LONG) " +
						"desc",
						"tb_record_video_info", "column_device_id",
						"file_path", "start_time");
		Cursor cursor = database.rawQuery(sql,
				new String[] { String.valueOf(deviceId) });
		if (cursor.moveToFirst()) {
			do {
				CallRecord callRecord = new CallRecord();
				callRecord.setCallId(cursor.getLong(cursor
						.getColumnIndex("video_id")));
				callRecord.setContactName(cursor.getString(cursor
						.getColumnIndex("column_user_id")));
				callRecord.setPhoneNumber(cursor.getString(cursor
						.getColumnIndex("column_device_id")));
				callRecord.setContactPhoto(cursor.getString(cursor
						.getColumnIndex("file_path")));
				callRecord.setCallTime(cursor.getLong(cursor
						.getColumnIndex("start_time")));
				callRecord.setNote(cursor.getString(cursor
						.getColumnIndex("file_name")));
				callRecord.setDuration(cursor.getLong(cursor
						.getColumnIndex("video_length")));
				queryCallRecords.add(callRecord);
			} while (cursor.moveToNext());
		}
		cursor.close();
		// This pass runs after the cursor is closed and deletes records whose file no longer
		// exists from both the table and the returned list.
		if (queryCallRecords.size() > 0) {
			Iterator<CallRecord> iterator = queryCallRecords.iterator();
			while (iterator.hasNext()) {
				CallRecord callRecord = iterator.next();
				File file = new File(callRecord
						.getContactPhoto());
				if (!file.exists()) {
					deleteRecordVideo(callRecord);  //保持数据库与本地视频强关联，避免保留无效记录在数据库中
					iterator.remove();   //避免Exception
				}
			}
		}
		return queryCallRecords;
	}

	// 查询某条记录是否存在
	public boolean hasRecordVideo(String path) {
		// True when any row has this exact file path; the ordering does not affect the result.
		String sql = String.format(
				"select * from %s where %s = ? order by cast(%s as LONG) desc",
				"tb_record_video_info", "file_path", "video_id");
		Cursor cursor = database.rawQuery(sql,
				new String[] { String.valueOf(path) });
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}
}
