/*
 * Keeps the chat groups of the signed-in parent and moves their messages between the server, a
 * local data store and the UI. The group list lives in memory in groupList and is mirrored as JSON
 * in shared preferences; updateGroupList rewrites both and then sends a local broadcast. Each
 * server call fills an OurRequest with url, params and method. It then appends a CancellableTask
 * that turns the reply into request.errorCode and request.extras, and submits the request. Unsent
 * messages are kept in a separate store table with a negative msgId equal to minus their row id,
 * and the send and delete paths use that sign and the send state to pick the table.
 */
package com.iflytek.hi_panda_parent.controller.group;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.iflytek.hi_panda_parent.controller.base.BaseController;
import com.iflytek.hi_panda_parent.controller.group.MsgInfo.MsgType;
import com.iflytek.hi_panda_parent.controller.group.MsgInfo.SendState;
import com.iflytek.hi_panda_parent.controller.shared.AppDataStore;
import com.iflytek.hi_panda_parent.controller.speech.SpeechManager;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ApiConstants;
import com.iflytek.hi_panda_parent.framework.app_const.AppConstants2;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest.ResRequestMethod;
import com.obsalin.android.common.request.OurRequest.ResRequestState;

import com.iflytek.hi_panda_parent.utility.gson.JsonBuilder;
import ZallaTix.prefs.PrefsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class GroupController extends BaseController {
    private static final long NEW_MSG_ID_TAG = -1L;
    /**
     * This signed count is passed unchanged as msg_count by requestOldMsgList and
     * requestLatestMsgs. getLocalMsgListBefore also passes it as the count for queryMsgsAroundId.
     */
    private static final String OLDER_MSG_COUNT = "-15";
    /**
     * Page size for requestNewMsgList and for the local recent-message query. It is kept as a
     * string because it goes straight into request params and store queries.
     */
    private static final String PAGE_MSG_COUNT = "15";

    /**
     * Start id sent as msg_id_start by requestLatestMsgs on the first fetch of a group.
     */
    private static final long NEW_MSG_ID = -2L;

    /**
     * In-memory copy of the group list, replaced as a whole by updateGroupList and read by
     * getGroup, getGroupId and getGroupList.
     */
    private ArrayList<GroupInfo> groupList;

    /**
     * Restores the last saved group list from preferences, so lookups work before any server
     * refresh.
     */
    public GroupController() {
        this.groupList = this.loadGroupList();
    }

    /**
     * 把群组消息保存到持久化存储中
     */
    private void saveGroupList(ArrayList<GroupInfo> groupList) {
        // Uses the same date pattern as loadGroupList, so Date fields written here parse back on
        // the next load.
        PrefsHelper.setString("APP_SP_KEY_GROUP_LIST", new JsonBuilder().dateFormat("yyyy-MM-dd HH:mm:ss").create()
                .toJson(groupList));
    }

    private ArrayList<GroupInfo> loadGroupList() {
        ArrayList<GroupInfo> result = null;
        // The "[]" default makes a first run load an empty list instead of failing.
        String groupListString = PrefsHelper.getString("APP_SP_KEY_GROUP_LIST", "[]");
        // A corrupt stored string throws JsonSyntaxException, which is caught and turned into an
        // empty list.
        try {
            result = new JsonBuilder().dateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(groupListString, new TypeToken<ArrayList<GroupInfo>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            result = new ArrayList<GroupInfo>();
        }
        return result;
    }

    /**
     * 获取消息列表
     */
    private void requestMsgList(final OurRequest request, String groupId, long msgIdStart, String msgCount) {
        // The parent id is sent both as the requester and as the object id. msg_id_start and
        // msg_count choose the page and are sent as strings.
        request.url = ApiConstants.getMsgListUrl;
        final String parentId = AppController.getInstance().getUserController().getUserInfo().getParentId();
        request.params.put("parent_or_child_id", parentId);
        request.params.put("object_parent_or_child_id", parentId);
        request.params.put("msg_group_id", groupId);
        request.params.put("msg_id_start", "" + msgIdStart);
        request.params.put("msg_count", msgCount);
        request.method = ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {

            @Override
            public void execute() {
                // applyResponseCode sets the request state and errorCode from the reply. The body
                // is parsed only when the request is finished with code 0.
                applyResponseCode(request);
                if (request.isFinished()) {
                    if (request.errorCode == 0) {
                        try {
                            Gson gson = new JsonBuilder().dateFormat("yyyy-MM-dd HH:mm:ss").create();
                            JsonObject jsonObj = gson.fromJson(request.body, JsonObject.class);
                            // Both ids are read before the list. A missing key makes get() return
                            // null, so the call throws and the catch below maps it to -90002.
                            long lastReadMsgId = jsonObj.get("last_read_msg_id").getAsLong();
                            long lastMsgId = jsonObj.get("last_msg_id").getAsLong();
                            ArrayList<MsgInfo> msgList = gson.fromJson(jsonObj.get("msg_info_list"),
                                    new TypeToken<ArrayList<MsgInfo>>() {
                                    }.getType());
                            // A null or missing msg_info_list becomes an empty list, so a
                            // successful reply always puts a list in extras.
                            if (msgList == null) {
                                msgList = new ArrayList<>();
                            }
                            //将富文本消息的json字符串转换成对象
                            for (MsgInfo msg : msgList) {
                                // Rich IcoUrlAndText messages hold a JSON object with text and url
                                // keys in msgContent. Every other type uses the raw content as its
                                // text.
                                if (msg.getMsgType() == MsgType.IcoUrlAndText) {
                                    JsonObject contentObject = gson.fromJson(msg.getMsgContent(), JsonObject.class);
                                    msg.setText(contentObject.get("text").getAsString());
                                    msg.setUrl(contentObject.get("url").getAsString());
                                } else {
                                    msg.setText(msg.getMsgContent());
                                }

                                //更新消息的已读状态
                                if (parentId.equals(msg.getParentOrChildId())) {
                                    msg.setRead(true);
                                } else {
                                    if (msg.getMsgId() > lastReadMsgId && msg.getMsgType().equals(MsgType.IcoUrlAndText)) {
                                        msg.setRead(false);
                                    } else {
                                        msg.setRead(true);
                                    }
                                }
                                //存入数据库
                                AppController.getInstance().getDataStore().saveSendMsg(msg);
                            }
                            // Results reach the caller's tasks through extras, under the same keys
                            // as the JSON.
                            request.extras.put("last_read_msg_id", lastReadMsgId);
                            request.extras.put("last_msg_id", lastMsgId);
                            request.extras.put("msg_info_list", msgList);
                        } catch (Exception e) {
                            // Any parse or store failure in the loop, including a missing text or
                            // url key, is reported as -90002 instead of being thrown.
                            request.errorCode = -90002;
                        }
                    }
                }
            }

        });

        AppController.getInstance().getRequestManager().submit(request);
    }

    /**
     * 发送消息
     */
    private void sendMsgRequest(final OurRequest request, final MsgInfo msgInfo) {
        // msg_type is sent as the enum's numeric code; for example, IcoUrlAndText goes as "3004".
        request.url = ApiConstants.addMsgUrl;
        request.params.put("parent_or_child_id", msgInfo.getParentOrChildId());
        request.params.put("msg_group_id", msgInfo.getMsgGroupId());
        request.params.put("msg_type", "" + msgInfo.getMsgType().value());
        request.params.put("msg_content", msgInfo.getMsgContent());
        request.params.put("msg_size", msgInfo.getMsgSize());
        request.method = ResRequestMethod.Post;

        request.tasks.add(new CancellableTask() {

            @Override
            public void execute() {
                applyResponseCode(request);
                if (request.isFinished()) {
                    if (request.errorCode == 0) {
                        try {
                            Gson gson = new JsonBuilder().create();
                            JsonObject jsonObj = gson.fromJson(request.body, JsonObject.class);
                            long msgId = jsonObj.get("msg_id").getAsLong();
                            // A negative id means the message was stored earlier as unsent. That
                            // row is deleted while msgInfo still carries its unsent id, and only
                            // then is the server's msg_id put in its place.
                            if (msgInfo.getMsgId() < 0) {
                                AppController.getInstance().getDataStore().deleteUnsentMsg(msgInfo);
                            }
                            msgInfo.setMsgId(msgId);
                            // On success, the local time becomes the message time and the message
                            // is written to the sent-message table.
                            msgInfo.setSendState(MsgInfo.SendState.Sent);
                            msgInfo.setMsgTime(new Date());
                            //存入数据库
                            AppController.getInstance().getDataStore().saveSendMsg(msgInfo);
                            request.extras.put("msg_info", msgInfo);
                        } catch (Exception e) {
                            request.errorCode = -90002;
                        }
                    }
                    // This is also reached when parsing failed above and set -90002, so every
                    // finished failure stores the message as unsent.
                    if (request.errorCode != 0) {
                        msgInfo.setSendState(MsgInfo.SendState.Unsent);
                        msgInfo.setMsgTime(new Date());
                        // A message already in the unsent table (negative id) is updated in place.
                        // Otherwise a new row is inserted and its id is stored negated; for
                        // example, row 7 gives msgId -7.
                        if (msgInfo.getMsgId() < 0) {
                            AppController.getInstance().getDataStore().updateUnsentMsg(msgInfo);
                        } else {
                            long rowId = AppController.getInstance().getDataStore().insertUnsentMsg(msgInfo);
                            msgInfo.setMsgId(0 - rowId);
                        }
                        request.extras.put("msg_info", msgInfo);
                    }
                }
            }

        });

        AppController.getInstance().getRequestManager().submit(request);
    }

    /**
     * 更新群组消息列表
     */
    public void updateGroupList(ArrayList<GroupInfo> groupList) {
        // Null is stored as an empty list, so groupList is never null after this call.
        if (groupList == null) {
            groupList = new ArrayList<GroupInfo>();
        }
        this.saveGroupList(groupList);
        this.groupList = groupList;
        //发送群组更新广播
        Intent intent = new Intent("BROADCAST_ACTION_GROUP_INFO_LIST");
        // The intent carries no extras, so it only signals that the list changed.
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
    }

    /**
     * 更新群组消息未读数
     */
    public void setUnreadCount(String groupId, int unreadCount) {
        AppDataStore dataStore = AppController.getInstance().getDataStore();
        // Updates the group's unread row if it exists and inserts it otherwise, then a data-less
        // local broadcast signals the change.
        if (dataStore.isMsgGroupUnreadExists(groupId)) {
            dataStore.updateMsgGroupUnreadCount(groupId, unreadCount);
        } else {
            dataStore.insertMsgGroupUnreadCount(groupId, unreadCount);
        }
        //发送群群组未读数的广播
        Intent intent = new Intent("BROADCAST_ACTION_GROUP_UNREAD_COUNT");
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
    }

    public void updateMsgInfo(MsgInfo msgInfo) {
        AppController.getInstance().getDataStore().updateMsg(msgInfo);
    }

    /**
     * 删除消息
     */
    public void deleteMsgInfo(MsgInfo msgInfo) {
        // Unsent messages live in their own table, so the send state decides which table the row
        // is removed from.
        if (msgInfo.getSendState() == SendState.Unsent) {
            AppController.getInstance().getDataStore().deleteUnsentMsg(msgInfo);
        } else {
            AppController.getInstance().getDataStore().deleteSendMsg(msgInfo);
        }
    }

    /**
     * 获取Group的缓存文件目录
     */
    public File getVoiceDir(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable. In that case an
        // app-private "group" folder under getFilesDir is created and used.
        File dir = context.getExternalFilesDir("group");
        if (dir == null) {
            dir = new File(context.getFilesDir().getPath() + File.separator + "group");
            dir.mkdirs();
        }
        return dir;
    }

    public String getGroupId(String familyId) {
        // Only the first family of each group is compared. When nothing matches, the method
        // returns "" instead of null.
        for (GroupInfo groupInfo : this.groupList) {
            if (groupInfo.getFamilyList().get(0).getFamilyId().equals(familyId)) {
                return groupInfo.getGroupId();
            }
        }
        return "";
    }

    /**
     * 进入群组聊天，清除该群组的通知（通知id为群组id去掉前两个字符）
     */
    public void enterGroup(String groupId) {
        NotificationManager notificationManager = (NotificationManager) AppController.getInstance().getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is groupId without its first two characters, parsed as an integer;
        // for example, "ab1024" cancels 1024. The length check keeps the substring non-empty, and
        // Integer.valueOf throws if the rest is not numeric.
        if (notificationManager != null && groupId != null && groupId.length() > 2) {
            notificationManager.cancel(AppConstants2.XPUSH_NOTIFICATION_CHANNEL_ID, Integer.valueOf(groupId.substring(2)));
        }
        // the group's message tables are made on first entry
        AppController.getInstance().getDataStore().createMsgTable(groupId);
        AppController.getInstance().getDataStore().createUnsentMsgTable(groupId);
    }

    public GroupInfo getGroup(String groupId) {
        // Linear search by id; returns null when the group is not in the cached list.
        for (GroupInfo groupInfo : this.groupList) {
            if (groupInfo.getGroupId().equals(groupId)) {
                return groupInfo;
            }
        }
        return null;
    }

    public ArrayList<GroupInfo> getGroupList() {
        // Returns the cached list itself, not a copy, so changes made by callers affect the
        // lookups here.
        return this.groupList;
    }

    /**
     * 获取群组消息未读数
     */
    public int getUnreadCount(String groupId) {
        // Reads the count stored by setUnreadCount.
        return AppController.getInstance().getDataStore().queryGroupUnreadCount(groupId);
    }

    /**
     * 获取消息列表
     */
    public ArrayList<MsgInfo> getLocalMsgListFrom(String groupId, long id) {
        // Returns the stored messages from the given id onward, followed by the latest unsent
        // messages, with "2" passed as the query count. The unsent messages are appended after the
        // others, not merged by time.
        ArrayList<MsgInfo> latestMsgLists = AppController.getInstance().getDataStore().queryMsgsFromId(groupId, id);
        ArrayList<MsgInfo> sendMsgs = AppController.getInstance().getDataStore().queryLatestUnsentMsgs(groupId, "2");
        latestMsgLists.addAll(sendMsgs);
        // Splits content the same way as requestMsgList, except that bad rich-content JSON is only
        // logged and leaves text and url as they were.
        for (MsgInfo msg : latestMsgLists) {
            if (msg.getMsgType() == MsgType.IcoUrlAndText) {
                try {
                    JsonObject contentObject = new JsonBuilder().dateFormat("yyyy-MM-dd HH:mm:ss").create()
                            .fromJson(msg.getMsgContent(), JsonObject.class);
                    msg.setText(contentObject.get("text").getAsString());
                    msg.setUrl(contentObject.get("url").getAsString());
                } catch (Exception e) {
                    DebugLog.debug("GroupController", "msg info content parse error", e);
                }
            } else {
                msg.setText(msg.getMsgContent());
            }
        }
        return latestMsgLists;
    }

    /**
     * 获取历史消息列表
     */
    public ArrayList<MsgInfo> getLocalMsgListBefore(String groupId, long id) {
        // Returns rows as stored, without filling text and url from msgContent.
        return AppController.getInstance().getDataStore().queryMsgsAroundId(groupId, OLDER_MSG_COUNT, id);
    }

    public ArrayList<MsgInfo> getLocalMsgList(String groupId) {
        // Works like getLocalMsgListFrom, but starts from the most recent stored messages, with
        // PAGE_MSG_COUNT as the count.
        ArrayList<MsgInfo> latestMsgLists = AppController.getInstance().getDataStore().queryRecentMsgs(groupId, PAGE_MSG_COUNT);
        ArrayList<MsgInfo> sendMsgs = AppController.getInstance().getDataStore().queryLatestUnsentMsgs(groupId, "2");
        latestMsgLists.addAll(sendMsgs);
        for (MsgInfo msg : latestMsgLists) {
            if (msg.getMsgType() == MsgType.IcoUrlAndText) {
                try {
                    JsonObject contentObject = new JsonBuilder().dateFormat("yyyy-MM-dd HH:mm:ss").create()
                            .fromJson(msg.getMsgContent(), JsonObject.class);
                    msg.setText(contentObject.get("text").getAsString());
                    msg.setUrl(contentObject.get("url").getAsString());
                } catch (Exception e) {
                    DebugLog.debug("GroupController", "msg info content parse error", e);
                }
            } else {
                msg.setText(msg.getMsgContent());
            }
        }
        return latestMsgLists;
    }

    /**
     * 清空群组消息
     */
    public void clearGroupMsgs(String groupId) {
        // Creates the tables first, as enterGroup does, so a group that was never entered can also
        // be cleared.
        AppController.getInstance().getDataStore().createMsgTable(groupId);
        AppController.getInstance().getDataStore().createUnsentMsgTable(groupId);
        // Each row goes through deleteMsgInfo, which picks the table by send state. The unsent
        // query below passes Integer.MAX_VALUE as its count.
        for (MsgInfo msgInfo : AppController.getInstance().getDataStore().queryMsgsFromId(groupId, 0)) {
            deleteMsgInfo(msgInfo);
        }
        for (MsgInfo msgInfo : AppController.getInstance().getDataStore().queryLatestUnsentMsgs(groupId, String.valueOf(Integer.MAX_VALUE))) {
            deleteMsgInfo(msgInfo);
        }
    }

    /**
     * 下载消息文件
     */
    public void requestDownloadVoice(final OurRequest request, final MsgInfo msgInfo, String downloadFilePath) {
        String url = msgInfo.getUrl();
        // Without a url nothing is submitted and the request's tasks never run, so the caller gets
        // no callback.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        request.url = url;
        request.params.put("download_file_path", downloadFilePath);
        request.method = ResRequestMethod.Download;
        // Clears any headers already set on this request, so none of them are sent with the file
        // download.
        request.headers.clear();

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Downloads check the HTTP status through applyStatusCode instead of a JSON reply
                // code. On success the response body is stored as download_file_path.
                applyStatusCode(request);
                if (request.isFinished() && request.errorCode == 0) {
                    request.extras.put("download_file_path", request.body);
                }
            }
        });

        AppController.getInstance().getRequestManager().submit(request);
    }

    public void requestNewMsgList(OurRequest request, String groupId, long lastMsgId) {
        // Pages forward from lastMsgId with the PAGE_MSG_COUNT count.
        this.requestMsgList(request, groupId, lastMsgId, PAGE_MSG_COUNT);
    }

    public void requestOldMsgList(OurRequest request, String groupId, long olderMsgId) {
        this.requestMsgList(request, groupId, olderMsgId, OLDER_MSG_COUNT);
    }

    /**
     * 第一次获取消息时使用
     */
    public void requestLatestMsgs(OurRequest request, String groupId) {
        // Pairs NEW_MSG_ID with the older-page count for the first fetch of a group.
        this.requestMsgList(request, groupId, NEW_MSG_ID, OLDER_MSG_COUNT);
    }

    /**
     * 发送消息
     */
    public void requestSendMsg(final OurRequest request, final MsgInfo msgInfo) {
        // 发送地是自己
        msgInfo.setParentOrChildId(AppController.getInstance().getUserController().getUserInfo().getParentId());
        // Rich messages go through speech recognition first. The outer request is marked Getting
        // and its tasks run, last added first, so callers see it in progress. It is never
        // submitted itself; its tasks run again later, after results are copied onto it from
        // sendRequest or set in onError.
        if (msgInfo.getMsgType() == MsgType.IcoUrlAndText) {
            request.state = ResRequestState.Getting;
            for (int i = request.tasks.size() - 1; i >= 0; i--) {
                request.tasks.get(i).execute();
            }
            AppController.getInstance().getSpeechManager().recognizeAudioFile(msgInfo.getFilePath(), new SpeechManager.RecognitionCallback() {
                @Override
                public void onResult(String text, String url) {
                    msgInfo.setText(text);
                    msgInfo.setUrl(url);
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("text", msgInfo.getText());
                    hashMap.put("url", msgInfo.getUrl());
                    // HTML escaping is off, so characters such as & or < in the recognized text or
                    // url stay literal in msgContent.
                    msgInfo.setMsgContent(new JsonBuilder().disableHtmlEscaping().create().toJson(hashMap));

                    final OurRequest sendRequest = new OurRequest();
                    // Once sendRequest is finished, this copies its state, errorCode and extras
                    // onto the outer request and runs the caller's tasks, so they see the send
                    // result.
                    sendRequest.tasks.add(new CancellableTask() {
                        @Override
                        public void execute() {
                            if (sendRequest.isFinished()) {
                                request.state = sendRequest.state;
                                request.errorCode = sendRequest.errorCode;
                                request.extras.putAll(sendRequest.extras);
                                for (int i = request.tasks.size() - 1; i >= 0; i--) {
                                    request.tasks.get(i).execute();
                                }
                            }
                        }
                    });
                    sendMsgRequest(sendRequest, msgInfo);
                }

                @Override
                public void onError(int code) {
                    // A recognition failure is handled like a failed send. The message is stored
                    // as unsent under the same negative-id rule as sendMsgRequest, and then the
                    // caller's tasks run with state Fail.
                    request.state = ResRequestState.Fail;
                    request.errorCode = code;
                    msgInfo.setSendState(SendState.Unsent);
                    msgInfo.setMsgTime(new Date());
                    if (msgInfo.getMsgId() < 0) {
                        AppController.getInstance().getDataStore().updateUnsentMsg(msgInfo);
                    } else {
                        long rowId = AppController.getInstance().getDataStore().insertUnsentMsg(msgInfo);
                        msgInfo.setMsgId(0 - rowId);
                    }
                    request.extras.put("msg_info", msgInfo);
                    for (int i = request.tasks.size() - 1; i >= 0; i--) {
                        request.tasks.get(i).execute();
                    }
                }
            });
        } else {
            // Plain messages send their text directly as msgContent.
            msgInfo.setMsgContent(msgInfo.getText());
            this.sendMsgRequest(request, msgInfo);
        }
    }

    /**
     * 反馈内容
     */
    public void complainGroup(final OurRequest request, String groupID, String content) {
        // The feedback body is a JSON object with groupID and content, sent along with the parent
        // id and the current device id. content_type is sent as "6".
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("groupID", groupID);
        hashMap.put("content", content);
        request.url = ApiConstants.createFeedbackUrl;
        request.params.put("parent_id", AppController.getInstance().getUserController().getUserInfo().getParentId());
        request.params.put("device_id", AppController.getInstance().getDeviceController().getCurrentDeviceId());
        request.params.put("content_type", ((Integer) 6).toString());
        request.params.put("content", new JsonBuilder().create().toJson(hashMap));
        request.method = ResRequestMethod.Post;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
            }
        });

        AppController.getInstance().getRequestManager().submit(request);
    }

    public void reloadGroupList() {
        // Re-reads the list from preferences and passes it through updateGroupList, which saves it
        // back and broadcasts again.
        this.updateGroupList(this.loadGroupList());
    }
}
