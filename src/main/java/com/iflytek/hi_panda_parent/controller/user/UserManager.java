/*
 * Keeps the signed-in parent's account in memory and in preferences, and runs the account's server
 * calls: password, WeChat and token login, registration, profile, phone and password changes,
 * music and album collections, app config flags, repair orders, privacy export and pushed
 * messages. Each network method fills an OurRequest's url, params and method, appends a
 * CancellableTask that calls applyResponseCode or applyStatusCode and parses the body into
 * r.extras or local state, then hands r to the request manager. Tasks a method adds before its
 * parser read extras the parser writes, so they rely on tasks running last-added first, which the
 * manual forwarding loops here also do. Shared state (userInfo, collectedAlbums, repairOrders,
 * messageOn, fengXiuRepaired, serverProtocolVersion) changes through a few writers that persist
 * and then send a local broadcast, and clearUserData puts all of it back to defaults.
 */
package com.iflytek.hi_panda_parent.controller.user;

import app.config.AppConfig;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;
import storage.FileStorage;
import ZallaTix.prefs.PrefsHelper;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.HuanXinActivityCollector;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.controller.device.DeviceSettings;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.controller.family.FamilyDetail;
import com.iflytek.hi_panda_parent.controller.family.ParentInfo;
import com.iflytek.hi_panda_parent.controller.base.BaseController;
import com.iflytek.hi_panda_parent.controller.shared.Sex;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.api.ApiUrls;
import com.iflytek.hi_panda_parent.framework.app_const.ApiConstants;
import com.iflytek.hi_panda_parent.framework.app_const.ErrorMessageHelper;
import com.iflytek.hi_panda_parent.utility.BytesEncoder;
import com.iflytek.hi_panda_parent.utility.TimeFormatter;
import com.iflytek.hi_panda_parent.utility.gson.JsonBuilder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

// 用户控制器

public class UserManager extends BaseController {

    /**
     * By Java's rules every field initializer runs before this body, so userInfo, collectedAlbums,
     * repairOrders and serverProtocolVersion are already loaded from storage when loadSettings
     * reads the two config flags.
     */
    public UserManager () {
        loadSettings();
    }

    //========================================================================================================================
    //region < 用户信息 >

    private ParentAccount userInfo = loadUserInfo();

    /**
     * Mirrors app config key "201". applyAppConfig sets it, saveSettings persists it, and
     * clearUserData resets it to false, which is also its default when nothing is stored.
     */
    private boolean fengXiuRepaired;

    /**
     * Mirrors app config key "101". It defaults to true when nothing is stored, and clearUserData
     * sets it back to true.
     */
    private boolean messageOn;

    /**
     * 获取用户信息
     * @return
     */
    public UserInfo getUserInfo() {
        // Builds a new UserInfo around the object held in userInfo on each call. Because
        // updateUserInfo swaps in a new ParentAccount at login, a UserInfo obtained earlier still
        // wraps the previous object.
        return new UserInfo(userInfo);
    }

    /**
     * Alias kept for callers that use this name. It returns the same kind of wrapper as
     * getUserInfo.
     */
    public UserInfo getCurrentUser() {
        return getUserInfo();
    }

    /**
     * Another alias of getUserInfo. Despite the name, it returns a UserInfo, not the ParentAccount
     * itself.
     */
    public UserInfo getParentAccount() {
        return getUserInfo();
    }

    /**
     * 更新用户信息
     * @param userInfo
     */
    private void updateUserInfo(ParentAccount userInfo) {

        // 保存用户信息
        saveUserInfo(userInfo);

        // The order matters. The account is persisted first and the field is swapped second, so
        // broadcast receivers that call getUserInfo already see the new data.
        this.userInfo = userInfo;

        // 发送用户信息更新的广播
        Intent intent = new Intent("BROADCAST_ACTION_USER_INFO");
        // The intent carries no extras. Receivers must re-read the account through getUserInfo.
        LocalBroadcastManager.getInstance(AppController.getInstance().getAppContext()).sendBroadcast(intent);
    }

    /**
     * 读取用户缓存
     * @return
     */
    private ParentAccount loadUserInfo() {

        // Every field falls back to an empty value. On a fresh install the token is empty, so
        // isLoggedIn returns false until a login stores one.
        ParentAccount info = new ParentAccount();

        info.setParentId(PrefsHelper.getString("APP_SP_KEY_USER_ID", ""));
        info.setParentPhone(PrefsHelper.getString("APP_SP_KEY_USER_PHONE", ""));
        info.setParentNickname(PrefsHelper.getString("APP_SP_KEY_USER_NAME", ""));
        // Sex is stored as its ordinal. The default 0 is handed to Sex.valueOf(int) just like a
        // stored value.
        info.setParentSex(Sex.valueOf(PrefsHelper.getInt("APP_SP_KEY_USER_SEX", 0)));
        // The birthday is stored as epoch milliseconds. A missing value gives Date(0) rather than
        // null, so saveUserInfo can call getTime on an account that was never saved.
        info.setParentBirthday(new Date(PrefsHelper.getLong("APP_SP_KEY_USER_BIRTHDAY", 0L)));
        info.setParentIconUrl(PrefsHelper.getString("APP_SP_KEY_USER_ICON_URL", ""));
        info.setToken(PrefsHelper.getString("APP_SP_KEY_USER_TOKEN", ""));
        // The session id slot holds the password digest set at login. It is the same value
        // requestLogin sends as password_1.
        info.setSessionId(PrefsHelper.getString("APP_SP_KEY_USER_PASSWORD_WITH_SHA1", ""));

        return info;
    }

    /**
     * 缓存用户信息
     * @param info
     */
    private void saveUserInfo(ParentAccount info) {

        // A null account is skipped entirely. The preferences keep their previous values.
        if (info == null)
            return;

        PrefsHelper.setString("APP_SP_KEY_USER_ID", info.getParentId());
        PrefsHelper.setString("APP_SP_KEY_USER_PHONE", info.getParentPhone());
        PrefsHelper.setString("APP_SP_KEY_USER_NAME", info.getParentNickname());
        // Sex is persisted as ordinal() and read back through Sex.valueOf. Reordering the Sex
        // constants would therefore change what stored values mean.
        PrefsHelper.setInt("APP_SP_KEY_USER_SEX", info.getParentSex().ordinal());
        // The birthday must be non-null here, because getTime is called on it directly.
        // loadUserInfo always supplies a Date.
        PrefsHelper.setLong("APP_SP_KEY_USER_BIRTHDAY", info.getParentBirthday().getTime());
        PrefsHelper.setString("APP_SP_KEY_USER_ICON_URL", info.getParentIconUrl());
        PrefsHelper.setString("APP_SP_KEY_USER_TOKEN", info.getToken());
        PrefsHelper.setString("APP_SP_KEY_USER_PASSWORD_WITH_SHA1", info.getSessionId());
    }

    /**
     * 获取当前用户的登录状态
     * @return 已登录返回true，否则false
     */
    public boolean isLoggedIn () {
        // Being logged in depends only on a non-empty token. clearUserData blanks the token, and a
        // successful login or token refresh sets it.
        return !TextUtils.isEmpty(userInfo.getToken());
    }

    /**
     * 是否已登录并绑定了手机号(游客未登录)
     */
    public boolean isPhoneBound() {
        // clearUserData does not blank the phone, so after logout this returns false only because
        // isLoggedIn fails.
        return isLoggedIn() && !TextUtils.isEmpty(userInfo.getParentPhone());
    }

    //endregion

    //========================================================================================================================
    //region < 音乐收藏 >

    /**
     * 获取音乐收藏列表
     * @return
     */
    public ArrayList<ResourceInfo> getMusicList() {

        // There is no in-memory copy here. Each call reads the collection again from the shared
        // settings controller, so repeated calls in a loop each hit storage.
        ArrayList<ResourceInfo> list = AppController.getInstance().getSharedSettingsController().queryMusicCollection();

        return list;
    }

    /**
     * 从本地收藏中移除给定音乐(发出更新广播)
     * @param list
     */
    private void saveMusicList(ArrayList<ResourceInfo> list) {

        // A null or empty list returns at once, so no delete happens and no broadcast is sent.
        // syncMusicCollection relies on this when nothing is unique to the local list.
        if (null == list || list.isEmpty()) {
            return;
        }

        // 从本地收藏中移除
        AppController.getInstance().getSharedSettingsController().deleteMusicList(list);

        // 发送音乐列表更新广播
        Intent intent = new Intent();
        // This is the same action that setMusicList and mergeMusicList send. Receivers cannot tell
        // a removal from an addition and must reload the whole list.
        intent.setAction("BROADCAST_ACTION_PUSH_MUSIC_INFO_LIST");
        LocalBroadcastManager.getInstance(AppController.getInstance().getAppContext()).sendBroadcast(intent);
    }

    /**
     * 设置音乐收藏列表(发出更新广播)
     * @param list
     */
    public void setMusicList(ArrayList<ResourceInfo> list) {

        // 保存收藏音乐列表
        AppController.getInstance().getSharedSettingsController().replaceMusicCollection(list);

        // 发送音乐列表更新广播
        Intent intent = new Intent();
        // The broadcast is sent on every call, even if the list is null or unchanged.
        // replaceMusicCollection receives the list exactly as given.
        intent.setAction("BROADCAST_ACTION_PUSH_MUSIC_INFO_LIST");
        LocalBroadcastManager.getInstance(AppController.getInstance().getAppContext()).sendBroadcast(intent);
    }

    /**
     * 增加音乐到歌单
     * @param info 待添加的音乐
     * @return 添加成功(本地数据)时返回true，否则false
     */
    public boolean addMusic(ResourceInfo info) {
        // Short-circuit order matters. The insert only runs when hasMusic reports the item as
        // absent, so a duplicate returns false without writing, and an insert that returns -1 also
        // counts as failure.
        return !AppController.getInstance().getSharedSettingsController().hasMusic(info)
                && AppController.getInstance().getSharedSettingsController().insertMusic(info) != -1;
    }

    /**
     * 收藏音乐同步方法
     * @param newList 最新的收藏音乐列表
     */
    private void mergeMusicList(ArrayList<ResourceInfo> newList) {

        // Nothing to merge: no insert, no unread flag and no broadcast.
        if (null == newList || newList.isEmpty()) {
            return;
        }

        // 获取本地音乐列表
        ArrayList<ResourceInfo> oldList = getMusicList();

        // 分离出新增音乐列表
        ArrayList<ResourceInfo> mergeList = new ArrayList<ResourceInfo>();

        // oldSet is seeded with the local items, and add() returns false for anything already
        // present by ResourceInfo equals/hashCode. Only new items reach mergeList, and repeats
        // inside newList are kept once. For example, local {A,B} and new [B,C,C] give mergeList
        // [C].
        HashSet<ResourceInfo> oldSet = new HashSet<ResourceInfo>(oldList);
        for (ResourceInfo info : newList) {
            if (oldSet.add(info)) {
                // The unread flag is raised and the broadcast sent only when at least one new item
                // was inserted. A merge that adds nothing leaves the red-dot state alone.
                mergeList.add(info);
            }
        }

        // 如果新增音乐列表不为空则合并到本地收藏列表
        if (!mergeList.isEmpty()) {

            // 合并到本地列表
            AppController.getInstance().getSharedSettingsController().insertMusicList(mergeList);

            // 注册未读提示
            setUnreadMusicCollection(true);

            // 发送音乐列表更新广播
            Intent intent = new Intent();
            intent.setAction("BROADCAST_ACTION_PUSH_MUSIC_INFO_LIST");
            LocalBroadcastManager.getInstance(AppController.getInstance().getAppContext()).sendBroadcast(intent);
        }
    }

    /**
     * 获取是否有已更新但尚未阅读的收藏音乐
     * @return 有未读音乐收藏返回true，否则false
     */
    public boolean hasUnreadMusicCollection() {
        // The key is suffixed with the parent id, so each account has its own flag. After
        // clearUserData the id is "", so reads fall under the bare key.
        return PrefsHelper.getBoolean("APP_SP_KEY_USER_MUSIC_COLLECTION_UNREAD" + userInfo.getParentId(), false);
    }

    /**
     * 设置是否有已更新但尚未阅读的收藏音乐
     * @param isUnread 有未读音乐收藏传入true，否则false
     */
    public void setUnreadMusicCollection(boolean isUnread) {
        // The flag is written and the broadcast sent even when the value does not change. Callers
        // that want to avoid redundant dot refreshes must check hasUnreadMusicCollection first.
        PrefsHelper.setBoolean("APP_SP_KEY_USER_MUSIC_COLLECTION_UNREAD" + userInfo.getParentId(), isUnread);
        Intent intent = new Intent();
        intent.setAction("BROADCAST_ACTION_IS_SHOW_USER_COLLECTION_UNREAD_DOT");
        LocalBroadcastManager.getInstance(AppController.getInstance().getAppContext()).sendBroadcast(intent);
    }

    /**
     * 登录成功后收藏同步
     */
    private void syncCollectionOnLogin() {

        // This request is created here and is never handed back. Its tasks are only used to chain
        // the upload into the follow-up sync.
        OurRequest r = new OurRequest();

        // While the per-account upload flag is set, local favourites are pushed first and only
        // then synced from the server. Otherwise the server list is fetched and merged straight
        // away.
        if (isMusicCollectionUploadEnabled()) {

            r.tasks.add(new CancellableTask() {
                @Override
                public void execute() {

                    // This task is added before uploadMusicCollection adds its own tasks. With
                    // tasks run last-added first, it runs after the local list has been replaced
                    // by the uploaded prediction.
                    if (r.isFinished()) {

                        // Code 2011 means the server kept only part of the upload. It still counts
                        // as success here, so the sync proceeds. Any other error skips the sync.
                        if (0 == r.errorCode || 2011 == r.errorCode) {

                            // 切回主线程同步收藏
                            mainHandler.post(new Runnable() {
                                // The sync is posted to mainHandler with a new request. It starts
                                // after the current task pass has finished rather than from inside
                                // it, and clearUserData can drop it while it is still queued.
                                @Override
                                public void run() {
                                    // 同步收藏
                                    syncMusicCollection(new OurRequest());
                                }
                            });
                        }
                    }
                }
            });

            // Sends the local list. The task above waits for this request's result.
            uploadMusicCollection(r);
        }

        else {
            // With no pending upload, the caller's request itself carries the fetch, so the
            // caller's tasks see the sync result.
            syncMusicCollection(r);
        }
    }

    /**
     * 是否需要上传本地收藏，默认为true。
     */
    public boolean isMusicCollectionUploadEnabled() {
        // The default is true, so an account never seen before uploads its local favourites first.
        // uploadMusicCollection clears the flag after the server accepts them.
        return PrefsHelper.getBoolean("APP_SP_KEY_USER_MUSIC_COLLECTION_UPLOAD_PREFIX" + userInfo.getParentId(), true);
    }

    /**
     * 上传云端收藏。
     * @param r
     */
    public void uploadMusicCollection(final OurRequest r) {

        // 获取本地收藏
        final ArrayList<ResourceInfo> list = getMusicList();

        // 返回时，更新本地收藏记录
        r.tasks.add(new CancellableTask() {
            // This task is added before postMusicCollection adds its parser. It reads the
            // "collection_list" extra that the parser writes, which relies on the parser running
            // first.
            @Override
            public void execute() {
                if (r.isFinished()) {

                    // 上传成功、存在过大记录时更新本地记录
                    if (0 == r.errorCode || 2011 == r.errorCode) {
                        // This is not the server's reply. It is the uploaded list with empty-resId
                        // items removed and trimmed by the overflow count, which
                        // postMusicCollection stores as a prediction.
                        ArrayList<ResourceInfo> savedList = (ArrayList<ResourceInfo>) r.extras.get("collection_list");
                        // Replaces the whole local collection with that prediction, so items the
                        // server rejected as over the limit disappear locally too.
                        setMusicList(savedList);

                        // 上传完毕，取消更新标记
                        String jsonString = r.params.get("json_string");
                        // The parent id is read back from the JSON that was actually sent, not
                        // from the current account. The flag cleared belongs to the account whose
                        // list was uploaded, even if userInfo has changed since.
                        JsonObject jo = new JsonBuilder().create().fromJson(jsonString, JsonObject.class);
                        String parentId = jo.get("parent_id").getAsString();
                        // Once cleared, later logins of this account sync without uploading, until
                        // something sets the flag true again.
                        PrefsHelper.setBoolean("APP_SP_KEY_USER_MUSIC_COLLECTION_UPLOAD_PREFIX" + parentId, false);
                    }
                }
            }
        });

        // The local list is sent as the upload body. The prediction written to extras is built
        // from it.
        postMusicCollection(r, list);
    }

    /**
     * 访问服务器同步音乐收藏
     */
    public void syncMusicCollection(final OurRequest r) {

        // 访问服务器合并收藏数据
        r.tasks.add(new CancellableTask() {
            // This runs after fetchMusicCollection's parser, because that parser is added later
            // and tasks run last-added first. That is how "collection_list" is already in extras.
            @Override
            public void execute() {

                // Only a clean 0 result is merged. Parse failures (-90002) and server errors leave
                // the local list untouched.
                if (r.isFinished() && r.errorCode == 0) {

                    // 获取本地列表
                    ArrayList<ResourceInfo> oldList = getMusicList();

                    // 获取服务器返回列表
                    ArrayList<ResourceInfo> newList = (ArrayList<ResourceInfo>) r.extras.get("collection_list");

                    // 分离更新列表
                    ArrayList<ResourceInfo> updateList = new ArrayList<ResourceInfo>();
                    ArrayList<ResourceInfo> mergeList = new ArrayList<ResourceInfo>();

                    // newSet starts as the server list. Local items it did not contain (add
                    // returns true) exist only locally and go to updateList for removal. The rest
                    // are shared and go into mergeSet.
                    HashSet<ResourceInfo> newSet = new HashSet<ResourceInfo>(newList);
                    HashSet<ResourceInfo> mergeSet = new HashSet<ResourceInfo>();
                    // newSet.add also inserts the local items into newSet. That does no harm,
                    // since newSet is not read after this loop.
                    for (ResourceInfo info : oldList) {
                        if (newSet.add(info)) {
                            // 本地独有的收藏，需要从本地移除
                            updateList.add(info);
                        }
                        else {
                            // 共有的收藏，加入合并集合
                            mergeSet.add(info);
                        }
                    }
                    // mergeSet holds the shared items, so only items the server has but the device
                    // lacks reach mergeList. Example: local {A,B} and server {B,C} give updateList
                    // [A], mergeSet {B}, mergeList [C]. saveMusicList then removes A, and
                    // mergeMusicList inserts C and raises the unread flag.
                    for (ResourceInfo info : newList) {
                        if (mergeSet.add(info)) {
                            // 服务器独有的收藏，需要合并至本地
                            mergeList.add(info);
                        }
                    }

                    // 移除本地独有的收藏（发送广播）
                    saveMusicList(updateList);

                    // 合并（发送广播）
                    mergeMusicList(mergeList);
                }
            }
        });

        // Sets r up as the fetch request and sends it. Any task the caller added to r before this
        // call still runs after the merge above.
        fetchMusicCollection(r);
    }

    /**
     * 获取服务器音乐收藏列表
     * @param r
     */
    private void fetchMusicCollection(final OurRequest r) {

        // Reads the server's music collection for the current parent id. The parsed list is stored
        // under extras["collection_list"].
        r.url = ApiUrls.getUserCollectionList;

        // 设置参数
        r.params.put("parent_id", userInfo.getParentId());

        r.method = OurRequest.ResRequestMethod.Get;

        CancellableTask l = new CancellableTask() {
            @Override
            public void execute() {

                // Every parser task in this class calls applyResponseCode(r) first. The errorCode
                // checks that follow depend on it having run.
                applyResponseCode(r);

                if (r.isFinished() && r.errorCode == 0) {

                    try {

                        JsonBuilder jb = new JsonBuilder();
                        Gson gson = jb.create();

                        // 获取收藏列表
                        JsonObject obj = gson.fromJson(r.body, JsonObject.class);
                        JsonElement je = obj.get("collection_list");
                        Type type = new TypeToken<ArrayList<ResourceInfo>>() {}.getType();
                        ArrayList<ResourceInfo> list = gson.fromJson(je, type);

                        // A missing or JSON-null collection_list becomes an empty list.
                        // syncMusicCollection then treats the server as empty and removes every
                        // local favourite.
                        if (null == list) {
                            list = new ArrayList<ResourceInfo>();
                        }

                        // The list is stored in extras under the same key that
                        // syncMusicCollection's task reads.
                        r.extras.put("collection_list", list);

                    } catch (Exception e) {

                        // 解析失败
                        r.errorCode = -90002;
                    }
                }
            }
        };

        r.tasks.add(l);

        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    /**
     * 上传音乐收藏列表并合并到本地
     * @param r
     * @param list 待上传的列表数据（会将结果粘贴至r.extras["collection_list"]）
     */
    public void uploadAndMergeMusic(final OurRequest r, final ArrayList<ResourceInfo> list) {

        // 返回时，更新本地歌单
        r.tasks.add(new CancellableTask() {
            // This runs after postMusicCollection's parser, which is added later, so the trimmed
            // prediction is already in extras.
            @Override
            public void execute() {
                // A finished request with any other error code leaves the local collection
                // untouched.
                if (r.isFinished()) {

                    // 上传成功、存在过大记录时更新本地记录
                    if (0 == r.errorCode || 2011 == r.errorCode) {
                        ArrayList<ResourceInfo> savedList = (ArrayList<ResourceInfo>) r.extras.get("collection_list");
                        // Merges rather than replaces, unlike uploadMusicCollection. Local
                        // favourites that were not in this upload are kept, and the new ones raise
                        // the unread flag.
                        mergeMusicList(savedList);
                    }
                }
            }
        });

        // The given list is sent to the add endpoint. Its trimmed copy becomes the prediction that
        // the task above merges.
        postMusicCollection(r, list);
    }

    /**
     * 上传音乐收藏列表
     * @param r r.extras["collection_list"]中保存着上传时对服务器记录列表的预测结果
     * @param list 预上传列表
     */
    private void postMusicCollection(final OurRequest r, final ArrayList<ResourceInfo> list) {

        // The add endpoint is shared by the initial upload and by adding new favourites. Both send
        // the same JSON shape.
        r.url = ApiUrls.addUserCollectionList;

        // 组装请求参数
        Map map = new HashMap();

        map.put("parent_id", userInfo.getParentId());

        // 滤除Id为空的资源
        final ArrayList<ResourceInfo> filtered = new ArrayList<ResourceInfo>();
        // A null list is sent as an empty collection_list rather than failing.
        if (null != list) {
            for (ResourceInfo info : list) {
                // Items without a resource id are dropped before sending. The prediction is built
                // from filtered, so dropped items never reach the local list through extras.
                if (!TextUtils.isEmpty(info.getResId())) {
                    filtered.add(info);
                }
            }
        }

        // 填入filtered
        map.put("collection_list", filtered);

        // 将json数据转换成字符串
        JsonBuilder jb = new JsonBuilder();
        Gson gson = jb.create();
        // The whole body is serialized into the json_string param. The same string is read back by
        // uploadMusicCollection to recover parent_id.
        String jsonString = gson.toJson(map);

        // 将json字符串填入参数
        r.params.put("json_string", jsonString);

        // PostWithJson sends the json_string param as a JSON body, unlike the plain Post calls
        // that send separate params.
        r.method = OurRequest.ResRequestMethod.PostWithJson;

        CancellableTask l = new CancellableTask() {
            @Override
            public void execute() {

                applyResponseCode(r);

                // 除去错误码为0的情况，还考虑错误码为收藏过大的情况
                if (r.isFinished() && (r.errorCode == 0 || r.errorCode == 2011)) {

                    try {

                        JsonBuilder jb = new JsonBuilder();
                        Gson gson = jb.create();

                        // 获取收藏列表
                        JsonObject obj = gson.fromJson(r.body, JsonObject.class);

                        // overflowCount是服务器告知超量的数目
                        int overflowCount = 0;

                        // With code 2011 the body must contain overflow_count. A missing field
                        // throws, and the request ends as -90002.
                        if (r.errorCode == 2011) {
                            JsonElement je = obj.get("overflow_count");
                            overflowCount = je.getAsInt();
                        }

                        // 裁剪参数列表
                        ArrayList<ResourceInfo> predict = new ArrayList<ResourceInfo>();
                        // Keeps the first size − overflow items, assuming the server drops the
                        // tail. Example: 10 filtered items and overflow_count 3 put the first 7
                        // into extras.
                        predict.addAll(filtered.subList(0, filtered.size() - overflowCount));

                        r.extras.put("collection_list", predict);

                    } catch (Exception e) {

                        // 解析失败
                        r.errorCode = -90002;
                    }
                }
            }
        };

        r.tasks.add(l);

        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    /**
     * 删除音乐收藏
     * @param r
     * @param list
     */
    public void removeMusicCollection(final OurRequest r, final ArrayList<ResourceInfo> list) {

        // For a null or empty list r is never sent, so its tasks never run and the caller gets no
        // callback.
        if (null == list || list.isEmpty()) {
            return;
        }

        r.url = ApiUrls.deleteUserCollectionList;

        // 组装请求参数
        Map map = new HashMap();

        map.put("parent_id", userInfo.getParentId());
        // The list is sent exactly as given. Unlike postMusicCollection, items without a resource
        // id are not filtered out.
        map.put("collection_list", list);

        // 将json数据转换成字符串
        JsonBuilder jb = new JsonBuilder();
        Gson gson = jb.create();
        String jsonString = gson.toJson(map);

        // 将json字符串填入参数
        r.params.put("json_string", jsonString);

        r.method = OurRequest.ResRequestMethod.PostWithJson;

        CancellableTask l = new CancellableTask() {
            @Override
            public void execute() {

                applyResponseCode(r);

                // 处理移除列表结果
                if (r.isFinished() && r.errorCode == 0) {
                    // 更新本地数据
                    saveMusicList(list);
                }
            }
        };

        r.tasks.add(l);

        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    //endregion
    
    //========================================================================================================================
    //region < 专辑收藏 >
    
    private ArrayList<AlbumInfo> collectedAlbums = loadCollectedAlbums();

    /** 缓存专辑列表 */
    private void saveCollectedAlbums(ArrayList<AlbumInfo> list) {
        
        // The whole list is rewritten as one JSON text with the append flag false, which
        // overwrites the file.
        try {
            JsonBuilder jb = new JsonBuilder();
            Gson gson = jb.create();
            String json = gson.toJson(list);
            FileStorage.writeText(getCollectionFile(), json, Charset.forName("UTF-8"), false);
        } catch (IOException e) {
            // An IOException is only printed. Callers go on to update collectedAlbums and
            // broadcast, so the in-memory list still changes.
            e.printStackTrace();
        }
    }

    /** 从本地缓存读取专辑列表 */
    private ArrayList<AlbumInfo> loadCollectedAlbums() {

        // Any failure, including no file on first run or unparseable text, returns an empty list
        // instead of throwing out of the field initializer.
        try {
            String json = FileStorage.readText(getCollectionFile(), Charset.forName("UTF-8"));
            JsonBuilder jb = new JsonBuilder();
            Gson gson = jb.create();

            Type type = new TypeToken<ArrayList<AlbumInfo>>() {}.getType();
            ArrayList<AlbumInfo> list = gson.fromJson(json, type);
            return nonNullList(list);
        } catch (Exception e) {
            return new ArrayList<AlbumInfo>();
        }
    }

    /** 获取专辑收藏本地缓存文件 */
    private File getCollectionFile () {
        // The path is a fixed file under the app's files dir and is not keyed by parent id.
        // clearUserData empties it so the next account does not inherit albums.
        return new File(AppController.getInstance().getAppContext().getFilesDir().getPath()
                + File.separator + "user" + File.separator + "collectedAlbum.txt");
    }

    /** 重置当前用户的本地专辑收藏列表 */
    private void resetCollectedAlbums(ArrayList<AlbumInfo> list) {

        // Null is treated as "no albums". Resetting with null clears the cache file and memory,
        // and sends a RESET broadcast.
        if (null == list) {
            list = new ArrayList<AlbumInfo>();
        }

        applyAlbumList(list, "BROADCAST_EXTRA_VALUE_COLLECTED_ALBUM_LIST_RESET");
    }

    /** 在专辑收藏列表顶部或底部添加专辑 */
    private void addCollectedAlbums(ArrayList<AlbumInfo> list, boolean toTop) {

        // 需要添加非空，添加空列表相当于空添加
        if (null == list || list.isEmpty()) {
            return;
        }

        // Works on a copy. collectedAlbums is never changed in place here, and applyAlbumList
        // swaps in the new list as a whole.
        ArrayList<AlbumInfo> merged = new ArrayList<AlbumInfo>(collectedAlbums);

        if (toTop) {
            // 加到顶部
            merged.addAll(0, list);
            // Inserted before the existing albums in their given order. The extra tells listeners
            // the new items are at the top.
            applyAlbumList(merged, "BROADCAST_EXTRA_VALUE_COLLECTED_ALBUM_LIST_ADD_TO_TOP");
        }
        else {
            // 加到底部
            merged.addAll(list);
            // Appended after the existing albums, which is how loadMoreCollectedAlbums adds the
            // next page.
            applyAlbumList(merged, "BROADCAST_EXTRA_VALUE_COLLECTED_ALBUM_LIST_ADD_TO_BOTTOM");
        }
    }

    /** 从专辑收藏列表中删除给定专辑列表 */
    private void removeCollectedAlbums(ArrayList<AlbumInfo> list) {

        if (null == list || list.isEmpty()) {
            return;
        }

        // 先通过equals函数在原列表的基础上删除选定项
        ArrayList<AlbumInfo> merged = new ArrayList<AlbumInfo>(collectedAlbums);
        // removeAll uses AlbumInfo.equals, so every entry equal to a given album is removed, not
        // just the first one.
        merged.removeAll(list);
        applyAlbumList(merged, "BROADCAST_EXTRA_VALUE_COLLECTED_ALBUM_LIST_DELETE");
    }

    /** 应用专辑列表的修改 */
    private void applyAlbumList(ArrayList<AlbumInfo> list, String action) {

        // A null list is normalized before saving, so the field never becomes null through this
        // path.
        if (null == list) {
            list = new ArrayList<>();
        }

        // 保存到本地缓存
        saveCollectedAlbums(list);

        // Persisted first, then assigned, then broadcast. Receivers that call getCollectedAlbums
        // see the new list together with the action extra that says what kind of change happened.
        this.collectedAlbums = list;

        // 发出专辑收藏列表变更的广播
        Intent intent = new Intent();
        intent.setAction("BROADCAST_ACTION_COLLECTED_ALBUM_LIST");
        intent.putExtra("BROADCAST_EXTRA_KEY_COLLECTED_ALBUM_ACTION", action);
        LocalBroadcastManager.getInstance(AppController.getInstance().getAppContext()).sendBroadcast(intent);
    }

    /** 替换已收藏专辑 */
    private void replaceCollectedAlbum(AlbumInfo info) {

        // 检查原数据是否存在
        int index = collectedAlbums.indexOf(info);
        // indexOf uses AlbumInfo.equals, so info only needs to equal a held album, not be the same
        // object. An album that is not held is ignored.
        if (index < 0) {
            return;
        }

        AlbumInfo old = collectedAlbums.get(index);

        // The same instance means the caller already changed the held object in place. Nothing is
        // saved and no broadcast is sent.
        if (old == info) {
            // 同一对象无需替换
            return;
        }

        // 如果各字段内容都不变则忽略
        if ((old.getAlbumName() != null ? old.getAlbumName().equals(info.getAlbumName()) : info.getAlbumName() == null) &&
                (old.getAlbumCoverUrl() != null ? old.getAlbumCoverUrl().equals(info.getAlbumCoverUrl()) : info.getAlbumCoverUrl() == null) &&
                (old.getAlbumTag() != null ? old.getAlbumTag().equals(info.getAlbumTag()) : info.getAlbumTag() == null))
        {
            // Only name, cover URL and tag are compared, each treating two nulls as equal. A
            // change only in other fields is ignored and not persisted.
            return;
        }

        // 覆盖映射
        collectedAlbums.set(index, info);
        // Changes the held list in place, unlike applyAlbumList. Anyone holding the list from
        // getCollectedAlbums sees the replacement.
        saveCollectedAlbums(collectedAlbums);

        // 发出专辑收藏列表已更新的广播
        Intent intent = new Intent("BROADCAST_ACTION_COLLECTED_ALBUM_LIST");
        intent.putExtra("BROADCAST_EXTRA_KEY_COLLECTED_ALBUM_ACTION", "BROADCAST_EXTRA_VALUE_COLLECTED_ALBUM_LIST_UPDATE");
        LocalBroadcastManager.getInstance(AppController.getInstance().getAppContext()).sendBroadcast(intent);
    }

    /**
     * Returns the live list, not a copy. applyAlbumList replaces this reference, while
     * replaceCollectedAlbum edits it in place.
     */
    public ArrayList<AlbumInfo> getCollectedAlbums () {
        return collectedAlbums;
    }

    /**
     * 拉取默认的专辑收藏列表（前20个）
     * @param r
     */
    public void refreshCollectedAlbums (final OurRequest r) {

        // This task reads the RESP_MAP_KEY_LIST extra written by requestCollectedAlbums' parser,
        // which is added later and runs first.
        r.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // On a clean result, the fetched first page replaces the whole local album list.
                if (r.isFinished() && r.errorCode == 0) {
                    // 重置专辑列表
                    ArrayList<AlbumInfo> list = (ArrayList<AlbumInfo>) r.extras.get("RESP_MAP_KEY_LIST");
                    resetCollectedAlbums(list);
                }
            }
        });

        // Always starts at row 0 with a page of 20, so a refresh drops any pages loaded earlier.
        requestCollectedAlbums(r, 0, 20);
    }

    /**
     * 拉取更多专辑列表（结果会更新至本地）
     * @param r
     */
    public void loadMoreCollectedAlbums (final OurRequest r) {

        r.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // On success the next page is appended at the bottom. On failure nothing changes
                // locally.
                if (r.isFinished() && r.errorCode == 0) {
                    ArrayList<AlbumInfo> list = (ArrayList<AlbumInfo>) r.extras.get("RESP_MAP_KEY_LIST");
                    addCollectedAlbums(list, false);
                }
            }
        });

        // The offset is the number of albums held now. Example: with 40 held, row=40 and count=20
        // ask for the third page.
        requestCollectedAlbums(r, null == collectedAlbums ? 0 : collectedAlbums.size(), 20);
    }

    /**
     * 获取专辑列表
     * @param r
     * @param row
     * @param count
     */
    private void requestCollectedAlbums (final OurRequest r, int row, final int count) {

        // The albums list for the parent, paged by row and count, which are sent as decimal
        // strings.
        r.url = ApiUrls.getUserAlbumCollectionList;

        // 设置参数
        r.params.put("parent_id", userInfo.getParentId());
        r.params.put("row", String.valueOf(row));
        r.params.put("count", String.valueOf(count));

        r.method = OurRequest.ResRequestMethod.Get;

        CancellableTask l = new CancellableTask() {
            @Override
            public void execute() {

                applyResponseCode(r);

                if (r.isFinished() && r.errorCode == 0) {

                    try {

                        JsonBuilder jb = new JsonBuilder();
                        Gson gson = jb.create();

                        // 获取收藏列表
                        JsonObject obj = gson.fromJson(r.body, JsonObject.class);
                        JsonElement je = obj.get("collection_list");
                        Type type = new TypeToken<ArrayList<AlbumInfo>>() {}.getType();
                        // The parsed page goes through nonNullList before it is stored, so the
                        // callers' tasks can use it without a null check.
                        ArrayList<AlbumInfo> list = nonNullList((ArrayList<AlbumInfo>) gson.fromJson(je, type));

                        r.extras.put("RESP_MAP_KEY_LIST", list);
                        // The BOOLEAN extra is true when the page came back full, so more may
                        // follow. Example: count 20 with 20 albums gives true, and 13 albums gives
                        // false.
                        r.extras.put("RESP_MAP_KEY_BOOLEAN", count == list.size());

                    } catch (Exception e) {

                        // 解析失败
                        r.errorCode = -90002;
                    }
                }
            }
        };

        r.tasks.add(l);

        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    /**
     * 添加专辑收藏
     * @param r
     * @param album
     */
    public void addCollectedAlbum(OurRequest r, AlbumInfo album) {

        // Wraps the single album for the append mode (flag 0). The local album list is not changed
        // here. Only the unread flag may change in postAlbumList.
        ArrayList<AlbumInfo> list = new ArrayList<AlbumInfo>();
        list.add(album);
        postAlbumList(r, list, true);
    }

    /**
     * 更新已收藏专辑的信息
     * @param info
     */
    public void collectAlbum(final AlbumInfo info) {

        // 检查项目是否存在
        int index = collectedAlbums.indexOf(info);
        // The same equality, identity and three-field checks as replaceCollectedAlbum are applied
        // first, so unchanged albums cause no server call.
        if (index < 0) {
            return;
        }

        AlbumInfo old = collectedAlbums.get(index);

        if (old == info) {
            // 同一对象无需更新
            return;
        }

        // 如果各字段内容都不变则忽略
        if ((old.getAlbumName() != null ? old.getAlbumName().equals(info.getAlbumName()) : info.getAlbumName() == null) &&
                (old.getAlbumCoverUrl() != null ? old.getAlbumCoverUrl().equals(info.getAlbumCoverUrl()) : info.getAlbumCoverUrl() == null) &&
                (old.getAlbumTag() != null ? old.getAlbumTag().equals(info.getAlbumTag()) : info.getAlbumTag() == null))
        {
            return;
        }

        // Builds its own request, so the caller gets no result. The local list only changes if the
        // server accepts the replacement.
        OurRequest r = new OurRequest();

        // 成功时修改本地专辑列表
        r.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (r.isFinished() && r.errorCode == 0) {
                    // Runs only after a clean 0. replaceCollectedAlbum then repeats its checks
                    // against the list as it is at that moment.
                    replaceCollectedAlbum(info);
                }
            }
        });

        postAlbumRecord(r, info);
    }

    /**
     * 以替换方式提交单个专辑
     * @param r
     * @param album
     */
    private void postAlbumRecord(OurRequest r, AlbumInfo album) {
        ArrayList<AlbumInfo> list = new ArrayList<AlbumInfo>();
        list.add(album);
        // append=false sends flag 1, the replace mode, for one album.
        postAlbumList(r, list, false);
    }

    /**
     * 收藏专辑
     * @param r
     * @param albums
     * @param append
     */
    private void postAlbumList(final OurRequest r, final ArrayList<AlbumInfo> albums, final boolean append) {

        // Shared by append and replace. The mode is carried in the flag field of the JSON body.
        r.url = ApiUrls.addUserAlbumCollectionList;

        // 组装请求参数
        Map map = new HashMap();

        map.put("parent_id", userInfo.getParentId());

        // The current device id goes into the body, so the album record is tied to whichever
        // device is selected at call time.
        String deviceId = AppController.getInstance().getDeviceController().getCurrentDeviceId();
        map.put("device_id", deviceId);
        // flag=0表示追加，flag=1表示替换
        map.put("flag", append ? 0 : 1);

        map.put("collection_list", albums);

        // 将json数据转换成字符串
        JsonBuilder jb = new JsonBuilder();
        Gson gson = jb.create();
        String jsonString = gson.toJson(map);

        // 将json字符串填入参数
        r.params.put("json_string", jsonString);

        r.method = OurRequest.ResRequestMethod.PostWithJson;

        CancellableTask l = new CancellableTask() {
            @Override
            public void execute() {

                applyResponseCode(r);

                // As with music uploads, 2011 (over the limit) is still parsed so the overflow can
                // trim the accepted list.
                if (r.isFinished() && (r.errorCode == 0 || r.errorCode == 2011)) {

                    try {

                        JsonBuilder jb = new JsonBuilder();
                        Gson gson = jb.create();

                        // 获取收藏列表
                        JsonObject obj = gson.fromJson(r.body, JsonObject.class);

                        // overflowCount是服务器告知超量的数目
                        int overflowCount = 0;

                        // With 2011, overflow_count must be present. Without it the request ends
                        // as -90002.
                        if (r.errorCode == 2011) {
                            JsonElement je = obj.get("overflow_count");
                            overflowCount = je.getAsInt();
                        }

                        // 裁剪参数列表
                        ArrayList<AlbumInfo> filtered = new ArrayList<AlbumInfo>();
                        // Trims the tail the same way as postMusicCollection. Example: 5 sent with
                        // overflow_count 2 counts 3 as accepted. This list is only used for the
                        // emptiness check below.
                        filtered.addAll(albums.subList(0, albums.size() - overflowCount));

                        if (append && !filtered.isEmpty()) {
                            // Only appends that kept at least one album raise the unread flag.
                            // This is the same flag the music collection uses, so both share one
                            // dot.
                            setUnreadMusicCollection(true);
                        }

                    } catch (Exception e) {

                        // 解析失败
                        r.errorCode = -90002;
                    }
                }
            }
        };

        r.tasks.add(l);

        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    /**
     * 删除专辑列表
     * @param r
     * @param albums
     */
    public void deleteCollectedAlbums(final OurRequest r, final ArrayList<AlbumInfo> albums) {

        // For empty input r is never sent and none of its tasks run.
        if (null == albums || albums.isEmpty()) {
            return;
        }

        r.url = ApiUrls.deleteUserAlbumCollectionList;

        // 组装请求参数
        Map map = new HashMap();

        map.put("parent_id", userInfo.getParentId());
        // The device id is sent with deletions too, matching what postAlbumList sends.
        String deviceId = AppController.getInstance().getDeviceController().getCurrentDeviceId();
        map.put("device_id", deviceId);
        map.put("collection_list", albums);

        // 将json数据转换成字符串
        JsonBuilder jb = new JsonBuilder();
        Gson gson = jb.create();
        String jsonString = gson.toJson(map);

        // 将json字符串填入参数
        r.params.put("json_string", jsonString);

        r.method = OurRequest.ResRequestMethod.PostWithJson;

        CancellableTask l = new CancellableTask() {
            @Override
            public void execute() {

                applyResponseCode(r);

                // 处理移除列表结果
                if (r.isFinished() && r.errorCode == 0) {
                    // 更新本地数据
                    removeCollectedAlbums(albums);
                }
            }
        };

        r.tasks.add(l);

        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    /** 删除专辑 */
    public void removeCollectedAlbum(AlbumInfo info) {

        // 如果列表里没有专辑则忽略
        int index = collectedAlbums.indexOf(info);
        // Only albums held locally are sent for deletion. It uses a fresh request, so the caller
        // cannot observe the outcome except through the list-change broadcast.
        if (index < 0) {
            return;
        }

        ArrayList<AlbumInfo> list = new ArrayList<>();
        list.add(info);

        deleteCollectedAlbums(new OurRequest(), list);
    }

    //endregion

    //========================================================================================================================
    //region < 注册 >

    /**
     * 请求注册验证码
     * @param r
     * @param phoneNumber
     */
    public void requestRegisterSmsCode(final OurRequest r, final String phoneNumber){

        // Asks for the registration SMS code. The phone is sent encrypted together with the
        // timestamp its key was derived from.
        r.url = ApiUrls.parentRegisterQuerySms;

        // A single clock reading feeds both the timestamp param and encryptPhone. Two separate
        // readings could differ by a millisecond and give a different key.
        long t = System.currentTimeMillis();

        r.params.put("timestamp", String.valueOf(t));
        r.params.put("phone", encryptPhone(phoneNumber, t));

        r.method = OurRequest.ResRequestMethod.Get;

        CancellableTask l = new CancellableTask() {
            @Override
            public void execute() {
                // There is nothing to parse. Only the response code is applied for the caller's
                // tasks.
                applyResponseCode(r);
            }
        };

        r.tasks.add(l);

        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    /**
     * 注册
     * @param r
     * @param phone
     * @param password
     * @param verificationCode
     * @param nickname
     */
    public void register(final OurRequest r, final String phone, final String password, final String verificationCode, final String nickname){

        r.url = ApiUrls.parentRegister;

        // 第一套密码加密系统的密钥
        final String password3DesKey = "PASSWORD_KEY_PLACEHOLDER";

        // 设置参数
        r.params.put("phone", phone);
        // At registration the password is sent encrypted with the constant key rather than
        // digested, as password_0. Login later sends only the digests.
        r.params.put("password_0", BytesEncoder.encrypt(password, password3DesKey));
        r.params.put("sms_code", verificationCode);
        r.params.put("nickname", nickname);
        // The phone, SMS code and nickname travel as plain Post params. Only the password is
        // transformed.
        r.method = OurRequest.ResRequestMethod.Post;

        CancellableTask l = new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(r);
            }
        };

        r.tasks.add(l);

        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    //endregion

    //========================================================================================================================
    //region < 登录/个人资料 >

    /**
     * 登录
     * @param r
     * @param phoneNumber
     * @param password
     */
    public void requestLogin (final OurRequest r, final String phoneNumber, final String password) {

        r.url = ApiUrls.parentLogin;

        // 第一套密码摘要的盐
        final String password3DesKey = "PASSWORD_SALT_1_PLACEHOLDER";

        // 第二套密码摘要的盐
        final String passwordRsaKey = "PASSWORD_SALT_2_PLACEHOLDER";

        // 设置参数
        r.params.put("phone", phoneNumber);
        // password_1 is sha1(salt1 + password). The same formula produces the session id stored
        // after changePassword and resetPasswordByPhone.
        r.params.put("password_1", BytesEncoder.sha1(password3DesKey + password));
        // password_2 is sha1(sha1(password) + salt2), the second digest scheme, which is also used
        // for old_password_2 in changePassword.
        r.params.put("password_2", BytesEncoder.sha1(BytesEncoder.sha1(password) + passwordRsaKey));
        // The push device id is sent with the login. "0" is used when none has been stored.
        r.params.put("push_did", PrefsHelper.getString("APP_SP_KEY_PUSH_DID", "0"));
        r.method = OurRequest.ResRequestMethod.Post;

        CancellableTask l = new CancellableTask() {
            @Override
            public void execute() {

                applyResponseCode(r);

                if (r.isFinished() && r.errorCode == 0) {

                    try {
                        // 几个关于token的字段需要解析
                        JsonParser parser = new JsonParser();
                        // The token sits at the root of the body, next to parent_info, so the body
                        // is parsed as a tree rather than as a single object.
                        JsonObject rootObj = parser.parse(r.body).getAsJsonObject();

                        // 解析家长信息
                        JsonBuilder jb = new JsonBuilder();
                        Gson gson = jb.create();
                        ParentAccount parent = gson.fromJson(rootObj.get("parent_info"), ParentAccount.class);

                        // The token is copied into the account, and the session id below is copied
                        // from the password_1 that was just sent, because parent_info holds
                        // neither.
                        parent.setToken(rootObj.get("token").getAsString());

                        // 记录密码摘要
                        parent.setSessionId(r.params.get("password_1"));

                        // 执行用户登录
                        updateUserInfo(parent);

                        // 重置共享设置
                        AppController.getInstance().getSharedSettingsController().reset();

                        // 清除推送通知
                        NotificationManager nm = (NotificationManager) AppController.getInstance().getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        // Cancels only the notification with this tag and id. clearUserData
                        // cancels all notifications instead.
                        nm.cancel("HiPandaParent_Xpush_Notification", 2001);

                        // 登录成功，同步收藏
                        syncCollectionOnLogin();

                        // 登录环信
                        if (!ChatClient.getInstance().isLoggedInBefore()) {
                            // The chat login gets its own request whose result nobody reads. It is
                            // skipped when the chat client already reports an earlier login.
                            ensureChatLogin(new OurRequest());
                        }

                        // 获取配置信息
                        pollAppConfig();

                    } catch (Exception e) {

                        // 解析失败
                        r.errorCode = -90002;
                    }
                }
            }
        };

        r.tasks.add(l);

        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    /**
     * 用当前token重新获取用户信息（token一并更新）
     * @param r
     */
    public void requestUserInfo(final OurRequest r) {

        // No params are added here. The request identifies the account only through whatever the
        // request manager attaches.
        r.url = ApiUrls.parentAutoLogin;
        r.method = OurRequest.ResRequestMethod.Post;

        r.tasks.add(new CancellableTask() {
            @Override
            public void execute() {

                applyResponseCode(r);

                if (r.isFinished() && r.errorCode == 0) {

                    try {
                        JsonObject rootObj = new JsonParser().parse(r.body).getAsJsonObject();

                        // 解析家长信息
                        ParentAccount parent = new JsonBuilder().create().fromJson(rootObj.get("parent_info"), ParentAccount.class);

                        // The token from the response replaces the stored one, which makes this a
                        // token refresh as well as a profile reload.
                        parent.setToken(rootObj.get("token").getAsString());

                        // 密码摘要保持不变
                        parent.setSessionId(userInfo.getSessionId());

                        // The session id is kept from the current account, because this response
                        // carries no password data.
                        updateUserInfo(parent);

                    } catch (Exception e) {

                        // 解析失败
                        r.errorCode = -90002;
                    }
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    /**
     * 登出
     * @param r
     */
    public void logout (final OurRequest r) {

        r.url = ApiUrls.parentLogout;

        // 设置参数
        r.params.put("parent_id", userInfo.getParentId());
        r.method = OurRequest.ResRequestMethod.Post;

        CancellableTask l = new CancellableTask() {
            @Override
            public void execute() {

                applyResponseCode(r);

                // The local data is cleared whenever the request finishes, whatever the error
                // code, so the user ends up signed out even if the server call failed.
                if (r.isFinished()) {

                    // 清空用户信息
                    clearUserData();
                }
            }
        };

        r.tasks.add(l);

        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    /**
     * 请求修改用户个人资料
     * @param r
     * @param nickname
     * @param sex
     * @param birthday
     */
    public void modifyUserInfo(final OurRequest r, final String nickname, final Sex sex, final Date birthday){

        r.url = ApiUrls.updateParentInfo;

        r.params.put("parent_id", userInfo.getParentId());
        r.params.put("nickname", nickname);
        // The sex goes as its ordinal string, which matches how saveUserInfo stores it.
        r.params.put("sex", sex.ordinalString());
        // The birthday is formatted as yyyy-MM-dd with the device's default locale. A null
        // birthday would throw here, before the request is sent.
        r.params.put("birthday", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(birthday));
        r.method = OurRequest.ResRequestMethod.Post;

        CancellableTask l = new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(r);
                // The local account changes only after the server accepts the change, so a failed
                // edit leaves the stored profile as it was.
                if (r.isFinished() && r.errorCode == 0) {

                    // 修改本地信息
                    userInfo.setParentNickname(nickname);
                    userInfo.setParentSex(sex);
                    userInfo.setParentBirthday(birthday);

                    // 更新本地信息
                    updateUserInfo(userInfo);

                    // 更新本地信息（需要Merge到FamilyInfo内）
                    ArrayList<FamilyDetail> list = AppController.getInstance().getFamilyController().getFamilyList();
                    // The current parent also appears inside each family's parent list. Matching
                    // entries are patched so family screens show the new profile without a
                    // refetch.
                    for (FamilyDetail family : list) {

                        for (ParentInfo parent : family.getParentList()) {
                            if (parent.getParentId().equals(userInfo.getParentId())) {
                                parent.setNickname(userInfo.getParentNickname());
                                parent.setSex(userInfo.getParentSex());
                                parent.setBirthday(userInfo.getParentBirthday());
                            }
                        }
                    }

                    // setFamilyList receives the same list instance it returned, now edited in
                    // place.
                    AppController.getInstance().getFamilyController().setFamilyList(list);
                }
            }
        };
        r.tasks.add(l);
        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    /**
     * 上传头像
     * @param r
     * @param filetype
     * @param index
     * @param data
     */
    public void modifyUserIcon(final OurRequest r, final String filetype , final String index ,final byte[] data){

        r.url = ApiUrls.updateParentIcon;

        r.params.put("parent_id", userInfo.getParentId());
        r.params.put("icon_type", filetype);
        r.params.put("icon_index", index);

        // A null image becomes an empty string. NO_WRAP keeps the Base64 on one line so it fits a
        // form param.
        String dataString = null == data ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
        r.params.put("icon_data", dataString);

        r.method = OurRequest.ResRequestMethod.Post;

        CancellableTask l = new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(r);
                if (r.isFinished() && r.errorCode == 0) {
                    try {
                    // 解析头像地址
                    JsonParser parser = new JsonParser();
                    JsonObject rootObj = parser.parse(r.body).getAsJsonObject();

                    // The server returns the stored icon URL, which replaces the local one. The
                    // local image bytes are not kept.
                    String url = rootObj.get("parent_icon_url").getAsString();

                    userInfo.setParentIconUrl(url);
                    // 上传后修改本地信息
                    updateUserInfo(userInfo);

                    // 更新本地信息（需要Merge到FamilyInfo内）
                    ArrayList<FamilyDetail> list = AppController.getInstance().getFamilyController().getFamilyList();
                    for (FamilyDetail family : list) {
                        for (ParentInfo parent : family.getParentList()) {
                            if (parent.getParentId().equals(userInfo.getParentId())) {
                                // The parent entries in every family get the same URL, as in
                                // modifyUserInfo.
                                parent.setIconUrl(userInfo.getParentIconUrl());
                            }
                        }
                    }
                    AppController.getInstance().getFamilyController().setFamilyList(list);
                    } catch (Exception e) {

                        // 解析失败
                        r.errorCode = -90002;
                    }

                }
            }

        };

        r.tasks.add(l);

        AppController.getInstance().getRequestManager().sendRequest(r);
    }
    //endregion

    //========================================================================================================================
    //region < 修改手机号码 >

    /**
     * 修改手机请求验证码
     * @param r
     * @param phoneNumber
     */
    public void requestModifyPhoneSms(final OurRequest r, final String phoneNumber){

        r.url = ApiUrls.updateParentPhoneQuerySms;

        long t = System.currentTimeMillis();

        r.params.put("timestamp", String.valueOf(t));
        r.params.put("phone", encryptPhone(phoneNumber, t));
        // Unlike the registration and reset SMS requests, the current parent_id is also sent,
        // since the account already exists.
        r.params.put("parent_id", userInfo.getParentId());

        r.method = OurRequest.ResRequestMethod.Get;

        CancellableTask l = new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(r);
            }
        };

        r.tasks.add(l);

        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    /**
     * 请求修改号码
     * @param r
     * @param phoneNumber
     * @param verificationCode
     */
    public void modifyPhone(final OurRequest r, final String phoneNumber, final String verificationCode) {

        r.url = ApiUrls.updateParentPhone;

        r.params.put("parent_id", userInfo.getParentId());
        // The new phone is sent in plain text here. Only the SMS request encrypted it.
        r.params.put("phone", phoneNumber);
        r.params.put("sms_code", verificationCode);

        r.method = OurRequest.ResRequestMethod.Post;

        CancellableTask l = new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(r);
                if (r.isFinished() && r.errorCode == 0) {

                    // 修改本地信息
                    userInfo.setParentPhone(phoneNumber);

                    // 更新本地信息
                    updateUserInfo(userInfo);

                    // 更新本地信息（需要Merge到FamilyInfo内）
                    ArrayList<FamilyDetail> list = AppController.getInstance().getFamilyController().getFamilyList();
                    for (FamilyDetail family : list) {
                        for (ParentInfo parent : family.getParentList()) {
                            if (parent.getParentId().equals(userInfo.getParentId())) {
                                parent.setPhone(userInfo.getParentPhone());
                            }
                        }
                    }
                    AppController.getInstance().getFamilyController().setFamilyList(list);
                }
            }
        };

        r.tasks.add(l);

        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    /**
     * 请求修改用户密码
     * @param r
     * @param oldPassword
     * @param newPassword
     */
    public void changePassword(final OurRequest r, final String oldPassword, final String newPassword){

        r.url = ApiUrls.modifyParentPassword;

        // 第一套密码摘要的盐
        final String password3DesKey = "PASSWORD_SALT_1_PLACEHOLDER";

        // 第二套密码摘要的盐
        final String passwordRsaKey = "PASSWORD_SALT_2_PLACEHOLDER";

        // 设置参数
        r.params.put("parent_id", userInfo.getParentId());
        // The old password is proved with the same two digests that login uses.
        r.params.put("old_password_1", BytesEncoder.sha1(password3DesKey + oldPassword));
        r.params.put("old_password_2", BytesEncoder.sha1( BytesEncoder.sha1(oldPassword) + passwordRsaKey));

        // 第一套密码加密系统的密钥
        final String password3DesKey0 = "PASSWORD_KEY_PLACEHOLDER";
        // The new password is sent encrypted with the constant key, the same way registration
        // sends it.
        r.params.put("new_password_0", BytesEncoder.encrypt(newPassword, password3DesKey0));

        r.method = OurRequest.ResRequestMethod.Post;

        CancellableTask l = new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(r);
                // On success the stored session id is recomputed with the password_1 formula, so
                // it matches what a fresh login would store.
                if(r.isFinished()&&r.errorCode==0){
                    // 更新本地密码摘要
                    userInfo.setSessionId(BytesEncoder.sha1(password3DesKey + newPassword));
                    updateUserInfo(userInfo);
                }
            }
        };
        r.tasks.add(l);
        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    //endregion

    //========================================================================================================================
    //region < 找回密码 >

    /**
     * 请求重置密码验证码
     * @param r
     * @param phoneNumber
     */
    public void requestResetPasswordSms(final OurRequest r, final String phoneNumber) {

        r.url = ApiUrls.resetParentPasswordQuerySms;

        long t = System.currentTimeMillis();

        r.params.put("timestamp", String.valueOf(t));
        r.params.put("phone", encryptPhone(phoneNumber, t));

        r.method = OurRequest.ResRequestMethod.Get;

        CancellableTask l = new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(r);
            }
        };

        r.tasks.add(l);

        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    /**
     * 重置密码
     * @param r
     * @param phoneNumber
     * @param newPassword
     * @param code
     */
    public void resetPasswordByPhone(final OurRequest r, final String phoneNumber, final String newPassword, final String code){

        r.url = ApiUrls.resetParentPassword;

        // 设置参数
        r.params.put("phone", phoneNumber);

        // 第一套密码加密系统的密钥
        final String password3DesKey0 = "PASSWORD_KEY_PLACEHOLDER";
        // The new password is encrypted like at registration. No digests are sent, because the SMS
        // code proves ownership.
        r.params.put("new_password_0", BytesEncoder.encrypt(newPassword, password3DesKey0));
        r.params.put("sms_code", code);

        r.method = OurRequest.ResRequestMethod.Post;

        CancellableTask l = new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(r);
                // The local digest changes only if the reset phone is the signed-in account's
                // phone. Resetting some other number leaves the stored account alone.
                if (r.isFinished() && r.errorCode == 0) {

                    // 修改本地信息
                    if(phoneNumber.equals(userInfo.getParentPhone())) {

                        // 更新本地密码摘要
                        userInfo.setSessionId(BytesEncoder.sha1("PASSWORD_SALT_1_PLACEHOLDER" + newPassword));

                        // 更新本地信息
                        updateUserInfo(userInfo);
                    }
                }
            }
        };

        r.tasks.add(l);

        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    /**
     * 获取家长信息
     * @param r
     * @param phoneNumber
     */
    public void fetchParentInfo(final OurRequest r, final String phoneNumber){

        // Looks up a parent by phone. The phone is sent in plain text, and the result goes to
        // extras["parent_info"].
        r.url = ApiUrls.queryParent;

        r.params.put("phone",phoneNumber);

        r.method = OurRequest.ResRequestMethod.Get;

        CancellableTask l = new CancellableTask() {
            @Override
            public void execute() {

                applyResponseCode(r);
                if (r.isFinished() && r.errorCode == 0) {

                    try {

                        JsonBuilder jb = new JsonBuilder();
                        Gson gson = jb.create();

                        // 获取家长信息
                        JsonObject obj = gson.fromJson(r.body, JsonObject.class);
                        JsonElement je = obj.get("parent_info");

                        // 解析时所用的日期格式化字符串
                        final String fmt = "yyyy-MM-dd HH:mm:ss";

                        // 使用指定日期格式重建json对象
                        gson = new JsonBuilder().dateFormat(fmt).create();

                        // 结果:父母信息
                        ParentInfo info = gson.fromJson(je, ParentInfo.class);

                        r.extras.put("parent_info", info);

                    } catch (Exception e) {

                        // 解析失败
                        r.errorCode = -90002;
                    }
                }
            }
        };

        r.tasks.add(l);

        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    //endregion

    //========================================================================================================================
    //region < 全局清理 >

    /**
     * 清除用户数据并重置各模块
     */
    public void clearUserData() {

        // 清除所有通知
        NotificationManager nm = (NotificationManager) AppController.getInstance().getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification of this app, not just the push tag that login clears.
        nm.cancelAll();

        // The cloud sync and call controllers are stopped before the account is blanked, while
        // they can still read the old identity.
        AppController.getInstance().getCloudSyncController().shutdown();

        AppController.getInstance().getCallController().logout();

        // 清除用户信息
        userInfo.setParentId("");
        userInfo.setParentNickname("");
        userInfo.setParentIconUrl("");
        userInfo.setToken("");
        userInfo.setSessionId("");
        userInfo.setParentSex(Sex.Unknown);
        // Persisting and broadcasting the blanked account makes listeners see a logged-out user,
        // since the token is now empty.
        updateUserInfo(userInfo);
        HuanXinActivityCollector.removeDelegateAndFinishAllIfNeeded();
        // Finishes chat activities first, then logs out of the chat client. The logout is skipped
        // if no earlier chat login is recorded.
        logoutChat();

        // Empties the shared album cache file and the list, and sends a RESET broadcast.
        resetCollectedAlbums(null);

        fengXiuRepaired = false;
        messageOn = true;
        // The flags go back to the same defaults loadSettings uses.
        // removeCallbacksAndMessages(null) then drops every queued mainHandler job, such as
        // pollAppConfig retries and the deferred collection sync.
        saveSettings();

        // 去掉主线程等待队列
        mainHandler.removeCallbacksAndMessages(null);

        // 对服务容器进行重置
        AppController.getInstance().release();
    }

    //endregion

    //========================================================================================================================
    //region < 疑难解答 >

    /**
     * 获取用户的运营token
     * @param r
     */
    public void requestToken(final OurRequest r) {

        r.url = ApiUrls.getOperationToken;

        // A separate operation token is fetched for the parent. The session token in userInfo is
        // left unchanged.
        r.params.put("parent_id", userInfo.getParentId());
        r.method = OurRequest.ResRequestMethod.Get;

        r.tasks.add(new CancellableTask() {
            @Override
            public void execute() {

                applyResponseCode(r);

                if (r.isFinished() && r.errorCode == 0) {

                    try {

                        JsonBuilder jb = new JsonBuilder();
                        Gson gson = jb.create();

                        // 获取用户token
                        JsonObject obj = gson.fromJson(r.body, JsonObject.class);
                        String token = obj.get("token").getAsString();

                        // The token is returned only through extras["token"] and is not stored.
                        r.extras.put("token", token);

                    } catch (Exception e) {

                        // 解析失败
                        r.errorCode = -90002;
                    }
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    //endregion

    //========================================================================================================================
    //region < 好友管理 >

    /**
     * 批量获取家长信息
     * @param r
     * @param phoneList
     */
    public void queryParentsByPhones(final OurRequest r, ArrayList<String> phoneList) {

        r.url = ApiUrls.queryParentList;

        // 组装电话列表
        JsonArray list = new JsonArray();
        // Each phone becomes its own {"phone": ...} object. phoneList must be non-null, since it
        // is iterated before anything is sent.
        for (String phoneString : phoneList) {
            JsonObject obj = new JsonObject();
            obj.addProperty("phone", phoneString);
            list.add(obj);
        }

        // 组装请求参数
        Map map = new HashMap();

        // The JsonArray is put into a plain map. Gson serializes it as a nested array under
        // phone_list.
        map.put("phone_list", list);

        // 将json数据转换成字符串
        JsonBuilder jb = new JsonBuilder();
        Gson gson = jb.create();
        String jsonString = gson.toJson(map);

        // 将json字符串填入参数
        r.params.put("json_string", jsonString);

        r.method = OurRequest.ResRequestMethod.PostWithJson;

        CancellableTask l = new CancellableTask() {
            @Override
            public void execute() {

                applyResponseCode(r);

                if (r.isFinished() && r.errorCode == 0) {

                    try {

                        JsonBuilder jb = new JsonBuilder();
                        Gson gson = jb.create();

                        // 获取账号列表
                        JsonObject obj = gson.fromJson(r.body, JsonObject.class);

                        JsonElement je = obj.get("parent_info_list");
                        Type type = new TypeToken<ArrayList<ParentInfo>>() {}.getType();
                        ArrayList<ParentInfo> list = gson.fromJson(je, type);

                        // 规避返回空的情况
                        if (null == list) {
                            list = new ArrayList<ParentInfo>();
                        }

                        r.extras.put("parent_info_list", list);

                    } catch (Exception e) {

                        // 解析失败
                        r.errorCode = -90002;
                    }
                }
            }
        };

        r.tasks.add(l);

        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    //endregion

    /**
     * 加密手机号码
     * @param phoneNumber
     * @param timestamp
     * @return
     */
    private static String encryptPhone (String phoneNumber, long timestamp) {
        // The phone is encrypted with a key and an IV that are both digests of a constant plus the
        // decimal timestamp, and the ciphertext is then encoded to text. The same timestamp must
        // be sent alongside, or the values cannot be recomputed from it.
        return BytesEncoder.encode(BytesEncoder.encryptWithIv(phoneNumber, buildTimestampKeyA(timestamp), buildTimestampKeyB(timestamp)));
    }

    /**
     * 构建依赖时间戳的加密密钥子部件A
     * @param timestamp
     * @return
     */
    private static byte[] buildTimestampKeyA (long timestamp) {
        // The key input is the constant followed by the timestamp in decimal. Example: t = 12345
        // gives the constant + "12345".
        return BytesEncoder.digest("PHONE_KEY_SALT_PLACEHOLDER" + timestamp);
    }

    /**
     * 构建依赖时间戳的加密密钥子部件B
     * @param timestamp
     * @return
     */
    private static byte[] buildTimestampKeyB (long timestamp) {
        // Built the same way as the key, with a different constant, so the key and the IV differ
        // for the same timestamp.
        return BytesEncoder.digest("PHONE_IV_SALT_PLACEHOLDER" + timestamp);
    }

    //========================================================================================================================
    //region < 微信登录 >

    /**
     * 微信登录的第一步（上发已获取的微信授权码）
     * @param r
     * @param code
     */
    public void requestWeChatLogin (final OurRequest r, String code) {

        r.url = ApiUrls.weChatLogin;

        // 设置参数
        r.params.put("code", code);
        // The authorization code and push device id go as query params of a Get.
        r.params.put("push_did", PrefsHelper.getString("APP_SP_KEY_PUSH_DID", "0"));
        r.method = OurRequest.ResRequestMethod.Get;

        CancellableTask l = new CancellableTask() {
            @Override
            public void execute() {

                applyResponseCode(r);

                // Code 2020 is parsed as well. In that case no account is returned, only a udid
                // that bindWeChatAccount needs.
                if (r.isFinished() && (r.errorCode == 0 || 2020 == r.errorCode)) {

                    try {

                        JsonBuilder jb = new JsonBuilder();
                        Gson gson = jb.create();

                        JsonObject obj = gson.fromJson(r.body, JsonObject.class);

                        // Code 0 means the WeChat identity is already bound. The steps that follow
                        // match requestLogin's post-login sequence.
                        if (0 == r.errorCode) {

                            // 解析家长信息
                            ParentAccount pai = gson.fromJson(obj.get("parent_info"), ParentAccount.class);
                            // Unlike requestLogin, setSessionId is not called, so the session id
                            // stays whatever parent_info deserialized to.
                            pai.setToken(obj.get("token").getAsString());

                            // 更新用户信息
                            updateUserInfo(pai);

                            // 重置共享设置
                            AppController.getInstance().getSharedSettingsController().reset();

                            // 清除推送通知
                            NotificationManager nm = (NotificationManager) AppController.getInstance().getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                            nm.cancel("HiPandaParent_Xpush_Notification", 2001);

                            // 登录成功，同步收藏
                            syncCollectionOnLogin();

                            // 登录环信
                            if (!ChatClient.getInstance().isLoggedInBefore()) {
                                ensureChatLogin(new OurRequest());
                            }

                            // 获取配置信息
                            pollAppConfig();
                        }
                        else {

                            // 获取临时id
                            String udid = obj.get("udid").getAsString();
                            // The temporary udid goes into the shared RESP_MAP_KEY_STRING extra
                            // for the caller, who passes it to bindWeChatAccount together with a
                            // phone and SMS code.
                            r.extras.put("RESP_MAP_KEY_STRING", udid);
                        }

                    } catch (Exception e) {

                        // 解析失败
                        r.errorCode = -90002;
                    }
                }
            }
        };

        r.tasks.add(l);

        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    /**
     * 请求绑定微信的验证码
     * @param r
     * @param phoneNumber
     */
    public void sendVerifyCode(final OurRequest r, final String phoneNumber) {

        r.url = ApiUrls.bindWeChatQuerySms;

        long t = System.currentTimeMillis();

        r.params.put("timestamp", String.valueOf(t));
        // The bind SMS request encrypts the phone with a timestamp-derived key, like the other SMS
        // requests.
        r.params.put("phone", encryptPhone(phoneNumber, t));

        r.method = OurRequest.ResRequestMethod.Get;

        CancellableTask l = new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(r);
            }
        };

        r.tasks.add(l);

        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    /**
     * 微信登录的第二步
     * @param r
     * @param udid
     * @param phoneNumber
     * @param verificationCode
     */
    public void bindWeChatAccount(final OurRequest r, String udid, String phoneNumber, String verificationCode) {

        r.url = ApiUrls.bindWechat;

        // 设置参数
        r.params.put("udid", udid);
        // The phone goes in plain text here. The udid from requestWeChatLogin links this phone to
        // the WeChat identity.
        r.params.put("phone", phoneNumber);
        r.params.put("sms_code", verificationCode);
        r.params.put("push_did", PrefsHelper.getString("APP_SP_KEY_PUSH_DID", "0"));
        r.method = OurRequest.ResRequestMethod.Post;

        CancellableTask l = new CancellableTask() {
            @Override
            public void execute() {

                applyResponseCode(r);

                if (r.isFinished() && r.errorCode == 0) {

                    try {

                        JsonBuilder jb = new JsonBuilder();
                        Gson gson = jb.create();

                        JsonObject obj = gson.fromJson(r.body, JsonObject.class);

                        // 获取家长信息
                        ParentAccount pai = gson.fromJson(obj.get("parent_info"), ParentAccount.class);
                        // On success the account is stored and the post-login steps run exactly as
                        // in the code 0 branch of requestWeChatLogin.
                        pai.setToken(obj.get("token").getAsString());

                        // 更新用户信息
                        updateUserInfo(pai);

                        // 重置共享设置
                        AppController.getInstance().getSharedSettingsController().reset();

                        // 清除推送通知
                        NotificationManager nm = (NotificationManager) AppController.getInstance().getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        nm.cancel("HiPandaParent_Xpush_Notification", 2001);

                        // 登录成功，同步收藏
                        syncCollectionOnLogin();

                        // 登录环信
                        if (!ChatClient.getInstance().isLoggedInBefore()) {
                            ensureChatLogin(new OurRequest());
                        }

                        // 获取配置信息
                        pollAppConfig();

                    } catch (Exception e) {

                        // 解析失败
                        r.errorCode = -90002;
                    }
                }
            }
        };

        r.tasks.add(l);

        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    //endregion

    //========================================================================================================================
    //region < 环信应用相关 >

    /**
     * 获取环信账号并登录环信
     * @param r
     */
    public void ensureChatLogin (final OurRequest r) {

        // A two-step chain: getUserReq fetches the chat credentials, then subReq logs in with
        // them. r is never sent itself. It only receives the final state and error code, and its
        // tasks are run by hand.
        OurRequest getUserReq = new OurRequest();
        getUserReq.tasks.add(new CancellableTask() {
            @Override
            public void execute() {

                // Only a clean credential fetch goes on to the chat login. Any failure is copied
                // to r right away in the else branch.
                if (getUserReq.isFinished() && getUserReq.errorCode == 0) {

                    String username = (String) getUserReq.extras.get("im_username");
                    String pw = (String) getUserReq.extras.get("im_password");

                    OurRequest subReq = new OurRequest();
                    subReq.tasks.add(new CancellableTask() {
                        @Override
                        public void execute() {

                            if (subReq.isFinished()) {

                                // 将Request的数据返回给外部Request
                                r.state = subReq.state;
                                r.errorCode = subReq.errorCode;

                                // 向外部Request的Listener们广播
                                for (int i = r.tasks.size() - 1; i >= 0; i--) {
                                    // r's tasks are run last-added first, the same order the
                                    // request manager is relied on for elsewhere.
                                    r.tasks.get(i).execute();
                                }
                            }
                        }
                    });

                    loginChat(subReq, username, pw);
                }
                else {

                    // 将Request的数据返回给外部Request
                    r.state = getUserReq.state;
                    // The failure of the credential step is reported as r's result, and the chat
                    // login is never attempted.
                    r.errorCode = getUserReq.errorCode;

                    // 向外部Request的Listener们广播
                    for (int i = r.tasks.size() - 1; i >= 0; i--) {
                        r.tasks.get(i).execute();
                    }
                }
            }
        });

        // Sends the credential request. Everything above happens in its task.
        fetchImCredentials(getUserReq);
    }

    /**
     * 获取环信的用户id和密码
     * @param r
     */
    public void fetchImCredentials(final OurRequest r) {

        r.url = ApiUrls.getImUser;
        r.method = OurRequest.ResRequestMethod.Get;

        r.tasks.add(new CancellableTask() {
            @Override
            public void execute() {

                applyResponseCode(r);

                if (r.isFinished() && r.errorCode == 0) {
                    try {

                        JsonBuilder jb = new JsonBuilder();
                        Gson gson = jb.create();

                        // 获取用户信息的RESP字符串
                        JsonObject obj = gson.fromJson(r.body, JsonObject.class);

                        // Both fields must be present. A missing one throws and ends the request
                        // as -90002, so ensureChatLogin reports failure.
                        String username = obj.get("im_username").getAsString();
                        String pw = obj.get("im_password").getAsString();

                        r.extras.put("im_username", username);
                        r.extras.put("im_password", pw);

                    } catch (Exception e) {

                        // 解析失败
                        r.errorCode = -90002;
                    }
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    private void loginChat(final OurRequest r, String username, String password) {

        ChatClient.getInstance().login(username, password, new com.hyphenate.helpdesk.callback.Callback() {
            @Override
            public void onSuccess() {

                // The SDK callback only posts to mainHandler. r's state and tasks are then handled
                // on the handler's thread, not the SDK's.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        r.state = OurRequest.ResRequestState.Success;
                        r.errorCode = 0;

                        for (int i = r.tasks.size() - 1; i >= 0; i--) {
                            r.tasks.get(i).execute();
                        }
                    }
                });
            }

            @Override
            public void onError(final int i, String s) {

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // The state is set to Success even on error. The failure is carried only
                        // in errorCode, as the helper's chat error code.
                        r.state = OurRequest.ResRequestState.Success;
                        r.errorCode = ErrorMessageHelper.HUAN_XIN_ERROR_CODE;

                        for (int i = r.tasks.size() - 1; i >= 0; i--) {
                            r.tasks.get(i).execute();
                        }
                    }
                });
            }

            // Progress updates are ignored. Only success and error complete r.
            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    private void logoutChat() {

        // No chat logout is attempted unless the client reports an earlier login.
        if (!ChatClient.getInstance().isLoggedInBefore()) {
            return;
        }

        // Logout is fire-and-forget, with true as the first argument. Its callbacks are empty, so
        // clearUserData goes on without waiting.
        ChatClient.getInstance().logout(true, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    //endregion

    //========================================================================================================================
    //region < 全局设置 >

    // 读取全局设置
    private void loadSettings() {
        // A missing key leaves messages on and the repair record off.
        messageOn = PrefsHelper.getBoolean("APP_SP_KEY_IS_MESSAGE_ON", true);
        fengXiuRepaired = PrefsHelper.getBoolean("APP_SP_KEY_IS_FENG_XIU_REPAIRED", false);
    }
    private void saveSettings () {
        // Both flags are written together, from applyAppConfig on change and from clearUserData.
        PrefsHelper.setBoolean("APP_SP_KEY_IS_MESSAGE_ON", messageOn);
        PrefsHelper.setBoolean("APP_SP_KEY_IS_FENG_XIU_REPAIRED", fengXiuRepaired);
    }
    /**
     * Uploads key/value pairs as {"data_list":[{"key":k,"value":v}, ...]} in the json_string body.
     */
    private void uploadAppConfig (final OurRequest r, ArrayList<Pair<String, String>> pairs) {

        r.url = ApiUrls.setUserAppConfig;

        // 拼出json数组参数
        final JsonArray dataList = new JsonArray();
        for (Pair<String, String> pair : pairs) {
            JsonObject pairJson = new JsonObject();
            pairJson.addProperty("key", pair.first);
            pairJson.addProperty("value", pair.second);
            dataList.add(pairJson);
        }

        // 拼出最终的POST内容
        JsonObject paramJson = new JsonObject();
        paramJson.add("data_list", dataList);
        r.params.put("json_string", paramJson.toString());

        r.method = OurRequest.ResRequestMethod.PostWithJson;

        CancellableTask listener = new CancellableTask() {
            @Override
            public void execute() {

                applyResponseCode(r);

                if (r.isFinished() && r.errorCode == 0) {
                    // On success the same pairs are applied locally, so the flags reflect what was
                    // sent without a refetch.
                    applyAppConfig(dataList);
                }
            }
        };
        r.tasks.add(listener);
        AppController.getInstance().getRequestManager().sendRequest(r);
    }
    /**
     * Fetches all user config pairs. A successful parse updates the flags and broadcasts if they
     * changed.
     */
    public void fetchAppConfig (final OurRequest r) {

        r.url = ApiUrls.getUserAppConfig;
        r.method = OurRequest.ResRequestMethod.Get;

        CancellableTask listener = new CancellableTask() {
            @Override
            public void execute() {

                applyResponseCode(r);

                if (r.isFinished() && r.errorCode == 0) {

                    try {

                        JsonBuilder jb = new JsonBuilder();
                        Gson gson = jb.create();

                        // 获取配置列表
                        JsonObject obj = gson.fromJson(r.body, JsonObject.class);
                        // data_list must be an array. A missing or non-array value throws and ends
                        // the request as -90002.
                        JsonArray dataList = obj.get("data_list").getAsJsonArray();

                        applyAppConfig(dataList);

                    } catch (Exception e) {

                        // 解析失败
                        r.errorCode = -90002;
                    }
                }
            }
        };
        r.tasks.add(listener);

        AppController.getInstance().getRequestManager().sendRequest(r);
    }
    private void applyAppConfig (JsonArray dataList) {

        boolean updated = false;

        // Each entry needs both key and value. One bad entry throws, and flags set by earlier
        // entries stay changed without being saved, since saveSettings is never reached.
        for (int i = 0; i < dataList.size(); ++i) {
            JsonObject obj = dataList.get(i).getAsJsonObject();

            String key = obj.get("key").getAsString();
            String value = obj.get("value").getAsString();

            // Only "101" (messages) and "201" (repair record) are known. Any other key is ignored.
            switch (key) {
                case "101":
                    boolean oldMessageOn = messageOn;
                    messageOn = "1".equals(value);
                    // The value "1" means on, and anything else means off. updated accumulates
                    // across entries. Example: "101" with "1" while messageOn is already true
                    // leaves updated false.
                    updated |= (oldMessageOn != messageOn);
                    break;
                case "201":
                    boolean oldFengXiuRepaired = fengXiuRepaired;
                    fengXiuRepaired = "1".equals(value);
                    updated |= (oldFengXiuRepaired != fengXiuRepaired);
                    break;
            }
        }

        // Saving and broadcasting happen only when a flag actually changed, so repeated polls with
        // the same values are silent.
        if (updated) {

            saveSettings();

            // 发出广播
            Intent boardcast = new Intent("BROADCAST_ACTION_USER_APP_CONFIG");
            LocalBroadcastManager.getInstance(AppController.getInstance().getAppContext())
                    .sendBroadcast(boardcast);
        }
    }
    private void enableDefaultConfig (OurRequest r) {

        ArrayList<Pair<String, String>> pairs = new ArrayList<>();
        // Sets key "201" to "1", which marks that this user has submitted a repair order.
        pairs.add(new Pair<>("201", "1"));

        uploadAppConfig(r, pairs);
    }

    /** 轮询配置 */
    private void pollAppConfig () {

        // Each poll uses a new request, so a retry carries none of the earlier attempt's tasks.
        OurRequest r = new OurRequest();

        r.tasks.add(new CancellableTask() {
            @Override
            public void execute() {

                // Retries only on failure. A successful fetch ends polling until the next login
                // calls this again.
                if (r.isFinished() && r.errorCode != 0) {

                    // 5分钟后尝试更新
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pollAppConfig();
                        }
                    }, 5 * 60 * 1000);
                }
            }
        });

        fetchAppConfig(r);
    }

    /**
     * 是否提交过报修(用户中心配置"201")
     */
    public boolean hasRepairRecord () {
        // Reflects config key "201", which submitRepairOrder sets through enableDefaultConfig
        // before posting the order.
        return fengXiuRepaired;
    }
    
    //endregion

    //========================================================================================================================
    //region < 风修 >
    public void submitRepairOrder (final OurRequest r,
                                   String customerName,
                                   String customerPhone,
                                   String province,
                                   String city,
                                   String county,
                                   String detail,
                                   String receiverName,
                                   String receiverPhone,
                                   String receiverProvince,
                                   String receiverCity,
                                   String receiverCounty,
                                   String receiverDetail,
                                   @NonNull DeviceInfo2 device,
                                   String deviceColor,
                                   boolean inWarranty,
                                   int businessType,
                                   String faultTypeName1,
                                   String faultTypeName2,
                                   String faultDescription,
                                   String channelName,
                                   String purchaseOrderId,
                                   String pickUpTime) {

        // The config flag is set first through r1, and the order is posted through r2 only if that
        // succeeds. The caller's r never goes to the request manager and receives the final state
        // from whichever step ended.
        OurRequest r1 = new OurRequest();
        r1.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (r1.isFinished() && r1.errorCode == 0) {

                    OurRequest r2 = new OurRequest();
                    r2.tasks.add(new CancellableTask() {
                        @Override
                        public void execute() {
                            if (r2.isFinished()) {
                                r.state = r2.state;
                                r.errorCode = r2.errorCode;
                                // On the order path all of r2's extras are copied, including the
                                // server message under RESP_MAP_KEY_STRING, before r's tasks run
                                // last-added first.
                                r.extras.putAll(r2.extras);
                                for (int i = r.tasks.size() - 1; i >= 0; i--) {
                                    r.tasks.get(i).execute();
                                }
                            }
                        }
                    });

                    postRepairOrder(r2, customerName, customerPhone, province, city, county, detail, receiverName, receiverPhone, receiverProvince, receiverCity, receiverCounty, receiverDetail, device, deviceColor, inWarranty, businessType, faultTypeName1, faultTypeName2, faultDescription, channelName, purchaseOrderId, pickUpTime);
                }
                else {
                    // If the config upload fails, only state and code are copied. No order is
                    // posted, and r gets no extras.
                    r.state = r1.state;
                    r.errorCode = r1.errorCode;
                    for (int i = r.tasks.size() - 1; i >= 0; i--) {
                        r.tasks.get(i).execute();
                    }
                }
            }
        });

        enableDefaultConfig(r1);
    }
    private void postRepairOrder (final OurRequest r,
                                  String customerName,
                                  String customerPhone,
                                  String province,
                                  String city,
                                  String county,
                                  String detail,
                                  String receiverName,
                                  String receiverPhone,
                                  String receiverProvince,
                                  String receiverCity,
                                  String receiverCounty,
                                  String receiverDetail,
                                  @NonNull DeviceInfo2 device,
                                  String deviceColor,
                                  boolean inWarranty,
                                  int businessType,
                                  String faultTypeName1,
                                  String faultTypeName2,
                                  String faultDescription,
                                  String channelName,
                                  String purchaseOrderId,
                                  String pickUpTime) {

         // An absolute external address is used rather than an ApiUrls entry, so this call goes to
         // a different server from the rest of the class.
         r.url = "https://www.sffix.cn/fixOrder/getFixOrderInfoNew.html";

        Date now = new Date();

        // 先构造字典
        JsonObject obj = new JsonObject();

        // The bill number is a fixed prefix, then the parent id, then the time as yyyyMMddHHmmss.
        // Example: parent id "42" gives prefix + "42" + 14 digits, so two submissions in the same
        // second share a number.
        obj.addProperty("billNo",
                "XFTY"
                        + userInfo.getParentId()
                        + TimeFormatter.formatDate(now, "yyyyMMddHHmmss"));
        // The same now is used as the bill number's time, so the two always agree.
        obj.addProperty("billCreateTime", TimeFormatter.formatDate(now, "yyyy-MM-dd HH:mm:ss"));
        obj.addProperty("billStatus", "订单提交");
        obj.addProperty("billStatusId", 1);

        obj.addProperty("dataSource", "XFTY");
        obj.addProperty("sysFlag", "XFTY");

        obj.addProperty("busiType", businessType);

        // The serial number is preferred as the imei field. The device id is used only when the
        // serial is empty.
        if (TextUtils.isEmpty(device.getSerialNumber())) {
            obj.addProperty("imei", device.getDeviceId());
        }
        else {
            obj.addProperty("imei", device.getSerialNumber());
        }
        obj.addProperty("terminalColor", deviceColor);
        obj.addProperty("brandName", AppController.getInstance().getDeviceController().getDeviceModel(device.getDeviceId()));
        obj.addProperty("terminalType", AppController.getInstance().getDeviceController().getDeviceTitle(device.getDeviceId()));
        obj.addProperty("faultTypeName1", faultTypeName1);
        obj.addProperty("faultTypeName2", faultTypeName2);
        obj.addProperty("faultDetail", faultDescription);
        obj.addProperty("customerName", customerName);
        obj.addProperty("customerMobile", customerPhone);
        obj.addProperty("customerProvince", province);
        obj.addProperty("customerCity", city);
        obj.addProperty("customerCounty", county);
        obj.addProperty("detailAddress", detail);
        obj.addProperty("receiverName", receiverName);
        obj.addProperty("receiverMobile", receiverPhone);
        obj.addProperty("receiverProvince", receiverProvince);
        obj.addProperty("receiverCity", receiverCity);
        obj.addProperty("receiverCounty", receiverCounty);
        obj.addProperty("receiverAddress", receiverDetail);
        obj.addProperty("purchaseChannel", channelName);
        obj.addProperty("purchaseOrderNo", purchaseOrderId);
        obj.addProperty("pickUpTime", pickUpTime);

        obj.addProperty("partnerName", "XFTY");
        // Warranty goes as 1 or 0 rather than a boolean.
        obj.addProperty("warrantyStatus", inWarranty ? 1 : 0);

        // The order object is wrapped in a one-element array. planContent is the exact string that
        // is both signed and sent.
        JsonArray list = new JsonArray();
        list.add(obj);

        String planContent = list.toString();

        // 计算签名并添加至参数
        String rawComponent = planContent + "PARTNER_KEY_PLACEHOLDER";
        // The sign is encode(digest(content + partner key)). The content param below must be this
        // same string, or the signature will not match it.
        String sign = BytesEncoder.encode(BytesEncoder.digest(rawComponent));
        r.params.put("sign", sign);

        // 将内容添加至参数
        r.params.put("content", planContent);

        r.method = OurRequest.ResRequestMethod.Post;

        CancellableTask listener = new CancellableTask() {
            @Override
            public void execute() {

                // applyStatusCode is used instead of applyResponseCode. The error code is then
                // derived from the body's isSucceed field.
                applyStatusCode(r);

                if (r.isFinished()) {

                    try {

                        JsonBuilder jb = new JsonBuilder();
                        Gson gson = jb.create();

                        // 解析返回结果
                        JsonObject obj = gson.fromJson(r.body, JsonObject.class);
                        // isSucceed 1 maps to 0, and any other value maps to -90017.
                        int isSucceed = obj.get("isSucceed").getAsInt();

                        // 根据isSucceed设置错误码
                        if (1 == isSucceed) {
                            r.errorCode = 0;
                        }
                        else {
                            r.errorCode = -90017;
                        }

                        // 获取错误信息
                        String errorMsg = obj.get("errorMsg").getAsString();
                        r.extras.put("RESP_MAP_KEY_STRING", errorMsg);

                    } catch (Exception e) {

                        // 解析失败
                        r.errorCode = -90002;
                    }
                }
            }
        };

        r.tasks.add(listener);

        AppController.getInstance().getRequestManager().sendRequest(r);
    }
    /**
     * Builds a page address with result as the mobileNo query value, inserted as given, together
     * with the partner constant.
     */
    public String parseResultCode(String result) {
        return "https://www.sffix.cn/fixedForXfty/toSchedule.html?mobileNo=" + result + "&vendor=" + "PARTNER_KEY_PLACEHOLDER";
    }

    /** 最近一次获取的报修单列表 */
    private ArrayList<RepairOrder> repairOrders = new ArrayList<>();

    /**
     * Returns the live list. requestRepairOrders replaces the reference after each successful
     * fetch.
     */
    public ArrayList<RepairOrder> getRepairOrders() {
        return repairOrders;
    }

    /**
     * 记录查询报修单所用的手机号
     */
    public void setRepairQueryPhone(String phone) {
        // The query phone is stored per parent id, so each account remembers its own number.
        PrefsHelper.setString("APP_SP_KEY_REPAIR_QUERY_PHONE" + userInfo.getParentId(), phone);
    }

    /**
     * 请求报修查询的短信验证码
     */
    public void requestRepairQuery(final OurRequest r, String phone) {

        // Requests the SMS code for repair queries. The phone is encrypted with the timestamp
        // scheme.
        r.url = ApiConstants.fomsOrderQuerySmsUrl;

        long t = System.currentTimeMillis();

        r.params.put("timestamp", String.valueOf(t));
        r.params.put("phone", encryptPhone(phone, t));

        r.method = OurRequest.ResRequestMethod.Get;

        r.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(r);
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    /**
     * 校验报修查询的短信验证码
     */
    public void checkVerifyCode(final OurRequest r, String phone, String verifyCode) {

        // Checks the code. The phone is sent in plain text, unlike the request step.
        r.url = ApiConstants.checkFomsOrderQuerySmsCodeUrl;

        r.params.put("phone", phone);
        r.params.put("sms_code", verifyCode);

        r.method = OurRequest.ResRequestMethod.Get;

        r.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(r);
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    /**
     * 获取当前用户的报修单列表，保存在本地并发出广播
     */
    public void requestRepairOrders(final OurRequest r) {

        r.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (r.isFinished() && r.errorCode == 0) {

                    // This task runs after requestRepairOrdersByPhone's parser, so the list extra
                    // is set. The cached list is replaced wholesale before the broadcast.
                    repairOrders = (ArrayList<RepairOrder>) r.extras.get("RESP_MAP_KEY_LIST");

                    Intent intent = new Intent("BROADCAST_ACTION_FX_REPAIR_ORDER_LIST");
                    LocalBroadcastManager.getInstance(AppController.getInstance().getAppContext()).sendBroadcast(intent);
                }
            }
        });

        // Uses the saved query phone for this account, falling back to the account's own phone.
        String phone = PrefsHelper.getString("APP_SP_KEY_REPAIR_QUERY_PHONE" + userInfo.getParentId(), userInfo.getParentPhone());
        requestRepairOrdersByPhone(r, phone);
    }

    /**
     * 按手机号获取报修单列表（结果放在r.extras["RESP_MAP_KEY_LIST"]）
     */
    public void requestRepairOrdersByPhone(final OurRequest r, String phone) {

        r.url = ApiConstants.orderListVenderUrl;

        JsonObject obj = new JsonObject();
        obj.addProperty("mobileNo", phone);
        // The content is a small JSON object, signed the same way as postRepairOrder's content.
        obj.addProperty("sysFlag", "XFTY");

        String content = obj.toString();

        // 计算签名并添加至参数
        String sign = BytesEncoder.encode(BytesEncoder.digest(content + "PARTNER_KEY_PLACEHOLDER"));
        r.params.put("sign", sign);
        r.params.put("content", content);

        r.method = OurRequest.ResRequestMethod.Post;

        r.tasks.add(new CancellableTask() {
            @Override
            public void execute() {

                // applyStatusCode is used here too. A finished request with code 0 is then judged
                // by isSucceed in the body.
                applyStatusCode(r);

                if (r.isFinished() && r.errorCode == 0) {

                    try {

                        Gson gson = new JsonBuilder().create();

                        JsonObject obj = gson.fromJson(r.body, JsonObject.class);

                        // 根据isSucceed设置错误码
                        if (1 == obj.get("isSucceed").getAsInt()) {
                            // On isSucceed 1 the data array becomes the list, passed through
                            // nonNullList before it is stored. Otherwise the code becomes -90017
                            // and no list is stored.
                            ArrayList<RepairOrder> list = gson.fromJson(obj.get("data"), new TypeToken<ArrayList<RepairOrder>>() {}.getType());
                            r.extras.put("RESP_MAP_KEY_LIST", nonNullList(list));
                        }
                        else {
                            r.errorCode = -90017;
                        }

                    } catch (Exception e) {

                        // 解析失败
                        r.errorCode = -90002;
                    }
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    /**
     * 是否有未查看过的报修单状态变化
     */
    public boolean hasRepairOrderUpdate() {
        // Compares each order's status with the last status seen for its bill number, default -1.
        // Example: seen 2 and current 3 gives true. A never-opened order counts unless its status
        // is -1.
        for (RepairOrder order : repairOrders) {
            if (PrefsHelper.getInt("APP_SP_KEY_FX_REPAIR_ORDER_STATUS" + order.getBillNo(), -1) != order.getStatus()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取报修单详情页地址（打开详情即视为已查看该单的当前状态）
     */
    public String getRepairOrderUrl(String billNo) {
        // Opening an order records its current status as seen and broadcasts, so
        // hasRepairOrderUpdate turns false for it.
        for (RepairOrder order : repairOrders) {
            if (order.getBillNo().equals(billNo)) {
                PrefsHelper.setInt("APP_SP_KEY_FX_REPAIR_ORDER_STATUS" + billNo, order.getStatus());

                Intent intent = new Intent("BROADCAST_ACTION_FX_REPAIR_ORDER_LIST");
                LocalBroadcastManager.getInstance(AppController.getInstance().getAppContext()).sendBroadcast(intent);
            }
        }
        // The URL is built even when billNo is not in the cached list. In that case nothing is
        // marked as seen.
        return ApiConstants.toXftyOrderPageUrl + "?billNo=" + billNo + "&vendor=" + "PARTNER_KEY_PLACEHOLDER";
    }
    //endregion

    //========================================================================================================================
    //region < 个人信息导出 >

    /**
     * 请求导出个人信息的短信验证码
     */
    public void requestVerifyCode(final OurRequest r, String phoneNumber) {

        // Requests the SMS code for the privacy export. The phone is encrypted with the timestamp
        // scheme.
        r.url = ApiConstants.exportPrivacyQuerySmsUrl;

        long t = System.currentTimeMillis();

        r.params.put("timestamp", String.valueOf(t));
        r.params.put("phone", encryptPhone(phoneNumber, t));

        r.method = OurRequest.ResRequestMethod.Get;

        r.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(r);
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    /**
     * 查询能否导出个人信息；达到导出次数上限(24001~24003)时，
     * 将每日次数放在r.extras["RESP_MAP_KEY_STRING"]，下次可导出时间放在r.extras["RESP_MAP_KEY_DATE"]
     */
    public void requestExport(final OurRequest r) {

        r.url = ApiConstants.exportPrivacyCheckUrl;

        r.params.put("parent_id", userInfo.getParentId());
        r.method = OurRequest.ResRequestMethod.Get;

        r.tasks.add(new CancellableTask() {
            @Override
            public void execute() {

                applyResponseCode(r);

                // Only the limit codes 24001 to 24003 are parsed. Both fields are kept as strings,
                // and a missing one turns the code into -90002.
                if (r.isFinished() && r.errorCode >= 24001 && r.errorCode <= 24003) {

                    try {

                        JsonObject obj = new JsonBuilder().create().fromJson(r.body, JsonObject.class);

                        r.extras.put("RESP_MAP_KEY_STRING", obj.get("time_limit_per_day").getAsString());
                        r.extras.put("RESP_MAP_KEY_DATE", obj.get("next_available_time").getAsString());

                    } catch (Exception e) {

                        // 解析失败
                        r.errorCode = -90002;
                    }
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    /**
     * 提交验证码，将个人信息导出到邮箱
     */
    public void submitVerifyCode(final OurRequest r, String verifyCode, String email) {

        // Sends the SMS code and email with the parent id. Only the response code is applied.
        r.url = ApiConstants.exportPrivacyRegisterUrl;

        r.params.put("parent_id", userInfo.getParentId());
        r.params.put("sms_code", verifyCode);
        r.params.put("email", email);

        r.method = OurRequest.ResRequestMethod.Post;

        r.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(r);
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(r);
    }
    //endregion

    //========================================================================================================================
    //region < 登录别名 >

    public void login(OurRequest r, String phoneNumber, String password) { requestLogin(r, phoneNumber, password); }

    /**
     * Alias of requestLogin.
     */
    public void requestAccountLogin(OurRequest r, String phoneNumber, String password) { requestLogin(r, phoneNumber, password); }

    /**
     * Remote logout. Local data is cleared whenever the request finishes.
     */
    public void logoutRemote(OurRequest r) { logout(r); }

    /**
     * 仅清除本地用户数据(如账号在别处登录)
     */
    public void logout() { clearUserData(); }

    /**
     * Only the nickname and sex are changed. iconUrl is not used, and the stored birthday is sent
     * again.
     */
    public void updateUserInfo(OurRequest r, String nickname, Sex sex, String iconUrl) { modifyUserInfo(r, nickname, sex, userInfo.getParentBirthday()); }

    //endregion

    //========================================================================================================================
    //region < 用户协议及隐私政策 >

    /**
     * 服务器上的协议版本, 未获取到配置前为1
     */
    private int serverProtocolVersion = PrefsHelper.getInt("APP_SP_KEY_SERVER_PROTOCOL_VERSION", 1);

    /**
     * 用户已同意的协议版本, 未同意过为0
     */
    public int getLocalProtocolVersion() {
        // Returns 0 when the user has never agreed, which makes needsProtocolUpdate true.
        return PrefsHelper.getInt("APP_SP_KEY_LOCAL_PROTOCOL_VERSION", 0);
    }

    public void setLocalProtocolVersion(int version) {
        PrefsHelper.setInt("APP_SP_KEY_LOCAL_PROTOCOL_VERSION", version);
    }

    public int getServerProtocolVersion() {
        return serverProtocolVersion;
    }

    /**
     * 未同意过协议, 或服务器上的协议版本更新时需要(重新)同意
     */
    public boolean needsProtocolUpdate() {
        int localVersion = getLocalProtocolVersion();
        // Agreement is needed when nothing has been agreed or the server version is newer.
        // Example: local 2 and server 3 gives true, local 3 and server 3 gives false, and on first
        // run local 0 gives true.
        return localVersion <= 0 || localVersion < serverProtocolVersion;
    }

    /**
     * Alias of needsProtocolUpdate.
     */
    public boolean isProtocolUpdateNeeded() {
        return needsProtocolUpdate();
    }

    /**
     * 应用基础配置更新: 记录服务器协议版本, 需要重新同意时发出广播
     */
    public void updateBaseConfig(DeviceSettings settings) {
        // An unchanged version returns early, so the preference is not rewritten and no broadcast
        // is sent.
        if (settings.getProtocolVersion() == serverProtocolVersion) {
            return;
        }
        serverProtocolVersion = settings.getProtocolVersion();
        // The new version is persisted before the check. A server version at or below the agreed
        // one is stored without a broadcast.
        PrefsHelper.setInt("APP_SP_KEY_SERVER_PROTOCOL_VERSION", serverProtocolVersion);
        if (needsProtocolUpdate()) {
            Intent intent = new Intent("BROADCAST_ACTION_PROTOCOL_AND_POLICY_UPDATE");
            LocalBroadcastManager.getInstance(AppController.getInstance().getAppContext()).sendBroadcast(intent);
        }
    }

    //endregion

    //========================================================================================================================
    //region < 运营推送消息 >

    /**
     * 拉取本地最大消息id之后的推送消息并存入本地
     */
    public void requestMessages(final OurRequest r) {

        r.url = ApiConstants.getMsgsByUserIdUrl;

        r.params.put("parent_id", userInfo.getParentId());
        // The start id is the largest id already stored, so the server returns only later
        // messages.
        r.params.put("msg_id_start", String.valueOf(AppController.getInstance().getDataStore().queryMaxPushedMsgId()));
        r.method = OurRequest.ResRequestMethod.Get;

        r.tasks.add(new CancellableTask() {
            @Override
            public void execute() {

                applyResponseCode(r);

                if (r.isFinished() && r.errorCode == 0) {
                    try {
                        Gson gson = new JsonBuilder().create();
                        JsonObject obj = gson.fromJson(r.body, JsonObject.class);
                        ArrayList<PushedMessage> list = gson.fromJson(obj.get("msg_list"), new TypeToken<ArrayList<PushedMessage>>() {}.getType());
                        // The messages are saved first and then broadcast, so receivers that query
                        // the store see them.
                        AppController.getInstance().getDataStore().savePushedMsgs(nonNullList(list));

                        Intent intent = new Intent("BROADCAST_ACTION_PUSHED_MSG_UNREAD");
                        LocalBroadcastManager.getInstance(AppController.getInstance().getAppContext()).sendBroadcast(intent);
                    } catch (Exception e) {

                        // 解析失败
                        r.errorCode = -90002;
                    }
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    /**
     * Looks the message up in the local store only. No network call is made.
     */
    public PushedMessage findPushedMsgById(int msgId) {
        return AppController.getInstance().getDataStore().queryPushedMsgById(msgId);
    }

    /**
     * 查找需要弹窗提示的消息
     */
    public PushedMessage findPushedMsg(String deviceType) {
        // Delegates to the store's popup query, filtered by the given device type.
        return AppController.getInstance().getDataStore().queryPopupPushedMsg(deviceType);
    }

    /**
     * 标记已读, 并通知消息中心列表和未读标记刷新
     */
    public void markPushedMsgRead(int msgId) {
        // The message is marked both read and alerted, so it neither pops up again nor counts as
        // unread. The broadcast refreshes list and dot.
        AppController.getInstance().getDataStore().markPushedMsgReadAndAlerted(msgId);
        Intent intent = new Intent("BROADCAST_ACTION_PUSHED_MSG_UNREAD");
        LocalBroadcastManager.getInstance(AppController.getInstance().getAppContext()).sendBroadcast(intent);
    }

    /**
     * Alias of markPushedMsgRead.
     */
    public void markPushedMessageRead(int msgId) { markPushedMsgRead(msgId); }

    /**
     * Alias of requestMessages.
     */
    public void requestPushedMessages(OurRequest r) { requestMessages(r); }

    /**
     * 点击消息跳转链接后，该消息记为已读
     */
    public void reportPushedMsgClick(int msgId) { markPushedMsgRead(msgId); }

    /**
     * Unlike markPushedMsgRead, no broadcast is sent. Callers must refresh the unread state
     * themselves.
     */
    public void markAllPushedMessagesRead() {
        AppController.getInstance().getDataStore().markAllPushedMsgAlertedAndRead();
    }

    public void deletePushedMessage(int msgId) {
        // Deletion is delegated to the store's expire call. No broadcast is sent.
        AppController.getInstance().getDataStore().expirePushedMsg(msgId);
    }

    public void deleteAllPushedMessages() {
        // Delegates to the store's clearOldPushedMsgs, again without a broadcast.
        AppController.getInstance().getDataStore().clearOldPushedMsgs();
    }

    /**
     * 上传推送的设备标识(push_did)
     */
    public void uploadPushToken(final OurRequest r) {

        r.url = ApiConstants.updateDidUrl;

        r.params.put("parent_id", userInfo.getParentId());
        // The stored push device id is sent, or "0" when none is stored.
        r.params.put("push_did", PrefsHelper.getString("APP_SP_KEY_PUSH_DID", "0"));
        r.method = OurRequest.ResRequestMethod.Post;

        r.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(r);
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(r);
    }

    /**
     * 应用信息: 应用id为AppConfig中的id, 应用key为Push注册得到的设备标识
     */
    public String getAppId(Context context) {
        // The context is not used. The id is the constant from AppConfig.
        return AppConfig.APP_ID;
    }

    public String getAppKey(Context context) {
        // The context is not used. The key is the stored push device id, defaulting to "0".
        return PrefsHelper.getString("APP_SP_KEY_PUSH_DID", "0");
    }

    /**
     * 上报应用信息, 即上传Push设备标识
     */
    public void reportAppInfo(OurRequest r, String appId, String appKey) {
        // appId and appKey are not sent. uploadPushToken reads the push device id from preferences
        // itself.
        uploadPushToken(r);
    }

    //endregion

    //========================================================================================================================
    //region < 收藏/设置别名 >

    public boolean isCollected(ResourceInfo info) { return getMusicList().contains(info); }

    /**
     * Aliases like this one read the collection again from storage on every call.
     */
    public ArrayList<ResourceInfo> getCollectionList() { return getMusicList(); }

    /**
     * Same as getMusicList.
     */
    public ArrayList<ResourceInfo> getMusicInfoList() { return getMusicList(); }

    /**
     * Same as getMusicList.
     */
    public ArrayList<ResourceInfo> getPushMusicList() { return getMusicList(); }

    /**
     * Both names return the shared unread flag, which albums and music both raise.
     */
    public boolean hasNewCollection() { return hasUnreadMusicCollection(); }

    /**
     * Same flag as hasNewCollection.
     */
    public boolean hasCollectionUpdate() { return hasUnreadMusicCollection(); }

    /**
     * Writes the flag and broadcasts, as setUnreadMusicCollection does.
     */
    public void setCollectionChanged(boolean changed) { setUnreadMusicCollection(changed); }

    /**
     * Uploads and then merges, so local favourites outside list are kept.
     */
    public void addCollections(OurRequest r, ArrayList<ResourceInfo> list) { uploadAndMergeMusic(r, list); }

    /**
     * Same as addCollections.
     */
    public void collect(OurRequest r, ArrayList<ResourceInfo> list) { uploadAndMergeMusic(r, list); }

    /**
     * All four removal aliases reach removeMusicCollection, which ignores empty input without
     * sending r.
     */
    public void deleteCollections(OurRequest r, ArrayList<ResourceInfo> list) { removeMusicCollection(r, list); }

    /**
     * Same as deleteCollections.
     */
    public void removeCollections(OurRequest r, ArrayList<ResourceInfo> list) { removeMusicCollection(r, list); }

    /**
     * Same as deleteCollections.
     */
    public void cancelCollections(OurRequest r, ArrayList<ResourceInfo> list) { removeMusicCollection(r, list); }

    /**
     * Same as deleteCollections.
     */
    public void deleteUserCollection(OurRequest r, ArrayList<ResourceInfo> list) { removeMusicCollection(r, list); }

    /**
     * Uploads the local list and replaces it with the trimmed prediction. It does not fetch from
     * the server.
     */
    public void fetchCollection(OurRequest r) { uploadMusicCollection(r); }

    /**
     * Fetches and merges with the server once, with no upload.
     */
    public void fetchCollectionOnce(OurRequest r) { syncMusicCollection(r); }

    /**
     * 本地收藏待上传时为true: 先上传(fetchCollection/requestGateway)，成功后再同步
     */
    public boolean isCacheValid() { return isMusicCollectionUploadEnabled(); }

    /**
     * Same check as isCacheValid: whether this account's local favourites still need uploading.
     */
    public boolean shouldRequestGateway() { return isMusicCollectionUploadEnabled(); }

    /**
     * Uploads, like fetchCollection.
     */
    public void requestGateway(OurRequest r) { uploadMusicCollection(r); }

    /**
     * Syncs, like fetchCollectionOnce.
     */
    public void requestMusicInfoList(OurRequest r) { syncMusicCollection(r); }

    /**
     * Both names reduce to a non-empty token.
     */
    public boolean isReady() { return isLoggedIn(); }

    /**
     * Same as isReady.
     */
    public boolean isConnected() { return isLoggedIn(); }

    /**
     * 保存编辑后的收藏顺序
     */
    public void saveCollectionOrder(ArrayList<ResourceInfo> list) { setMusicList(list); }

    /**
     * 消息推送开关(用户中心配置"101")
     */
    public boolean isMessageSubscribed() { return messageOn; }

    /**
     * This and the two getters below all return the key "101" flag.
     */
    public boolean isPushMessageEnabled() { return messageOn; }

    /**
     * Same flag as isPushMessageEnabled.
     */
    public boolean isMessageNotifyEnabled() { return messageOn; }

    /**
     * Same flag as isPushMessageEnabled.
     */
    public boolean isExtendFunctionEnabled() { return messageOn; }

    /**
     * Both requests fetch the full config, which refreshes every known flag, not just this one.
     */
    public void requestMessageSubscription(OurRequest r) { fetchAppConfig(r); }

    /**
     * Same fetch as requestMessageSubscription.
     */
    public void requestExtendFunctionState(OurRequest r) { fetchAppConfig(r); }

    /**
     * Uploads key "101" as "1" or "0". The local flag changes only after the server accepts it.
     */
    public void setMessageSubscription(final OurRequest r, boolean enabled) {
        ArrayList<Pair<String, String>> pairs = new ArrayList<>();
        pairs.add(new Pair<>("101", enabled ? "1" : "0"));
        uploadAppConfig(r, pairs);
    }

    /**
     * Writes the same key "101" as setMessageSubscription.
     */
    public void requestSetExtendFunctionEnabled(OurRequest r, boolean enabled) { setMessageSubscription(r, enabled); }

    //endregion
}
