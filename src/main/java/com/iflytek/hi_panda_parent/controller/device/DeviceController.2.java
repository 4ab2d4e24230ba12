package com.iflytek.hi_panda_parent.controller.device;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.iflytek.hi_panda_parent.controller.base.BaseController;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.ProductRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ApiConstants;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import json.GsonFactory;
import storage.FileStorage;
import storage.PrefsStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设备数据控制器
 */
public class DeviceController extends BaseController {

    private PeriodicRefreshTask refreshTask = new PeriodicRefreshTask();
    private FavoriteDeleteTask pollTask = new FavoriteDeleteTask();
    private long lastRequestTime = 0;

    private int currentIndex = -1;


    private long lastSyncTime = 0;


    private boolean isLoading = false;

    private boolean alarmEnabled = false;

    private boolean autoMode = false;

    private boolean paused = false;

    private int defaultVolume = 50;

    private int pageOffset = 0;

    private int maxPageSize = 100;

    private int pageSize = 10;

    private boolean autoPlayOn = true;


    private TransferInfo deviceInfo = new TransferInfo();

    private String currentName = "";

    private String currentDeviceType = "";

    private boolean firstLoad = true;

    private WeatherInfo currentDevice = null;


    private String lastDeviceId = "";

    private boolean autoAnswerEnabled = true;
    private boolean isCloudEnabled = false;

    private int limitMax = 500;
    private int currentPage = 1;
    private int pageIndex = 0;

    private boolean isCollectionLoaded = false;

    private static final String INVALID_ID = "-2";

    private ArrayList<VideoItem> alarmList = new ArrayList<>();
    private ArrayList<String> favoriteIds = new ArrayList<>();
    private ArrayList<ModeInfo> categoryList = new ArrayList<>();
    private ArrayList<MediaFile> chatList = new ArrayList<>();


    /**
     * Field initializers run in textual order, so deviceList and deviceId must stay above
     * deviceConfig and deviceSettings, which derive the device type from deviceId. Moving deviceId
     * below them would pass null to extractDeviceType.
     */
    private ArrayList<DeviceInfo2> deviceList = loadDeviceListFromCache();


    /**
     * Empty string when no device has been selected yet; the config loaders below are then called
     * with whatever type extractDeviceType returns for "".
     */
    private String deviceId = loadSelectDeviceId();

    /**
     * 所有设备基础配置信息。
     */
    private ArrayList<DeviceInfo> deviceConfigList = loadLocalDeviceBaseConfigs();

    /**
     * 已选设备配置信息。
     */
    private JsonObject deviceConfig = loadLocalDeviceConfig(extractDeviceType(deviceId));

    /**
     * 所有操作配置信息。
     */
    private ArrayList<OperationInfo> deviceSettings = loadLocalOperationConfigs(extractDeviceType(deviceId));


    /**
     * SOURCE retention: the annotation is dropped at compile time, so only the int constants
     * remain at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigSource {
        int MODE_NONE = 0;

        int MODE_ALTERNATE = 1;
    }


    /**
     * 获取本地保存的所有设备基础配置信息列表。
     *
     * @return 所有设备基础配置信息列表。
     */
    private ArrayList<DeviceInfo> loadLocalDeviceBaseConfigs() {
        String filePath = getAllDeviceBaseConfigPath();
        StringBuilder deviceJsonText = new StringBuilder();
        String line;
        ArrayList<DeviceInfo> deviceList = new ArrayList<>();
        BufferedReader reader = null;
        try {
            FileInputStream fis = new FileInputStream(filePath);
            reader = new BufferedReader(new InputStreamReader(fis));
            // readLine strips line breaks, so lines are joined with no separator before parsing.
            while ((line = reader.readLine()) != null) {
                deviceJsonText.append(line);
            }
            GsonFactory factory = new GsonFactory()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss");
            Gson gson = factory.create();
            // An empty file makes fromJson return null; the size() call then throws and the outer
            // catch returns the empty list.
            JsonArray deviceJsonArray = gson.fromJson(deviceJsonText.toString(), JsonArray.class);
            for (int i = 0; i < deviceJsonArray.size(); i++) {
                // A bad entry is skipped on its own, so one malformed device does not discard the
                // rest. Contrast loadLocalOperationConfigs, where one bad entry fails the whole
                // load.
                try {
                    JsonObject deviceJsonObject = deviceJsonArray.get(i).getAsJsonObject();
                    DeviceInfo deviceInfo = new DeviceInfo(deviceJsonObject);
                    deviceList.add(deviceInfo);
                } catch (Exception e) {
                    // 跳过无法解析的条目。
                }
            }
        } catch (Exception e) {
            DebugLog.debug("DeviceController", "getLocalAllDeviceBaseConfigList error.", e);
        } finally {
            if (reader != null) {
                //关闭文件流
                try {
                    reader.close();
                } catch (IOException e) {
                    DebugLog.info("DeviceController", "close reader error.", e);
                }
            }
        }
        return deviceList;
    }


    /**
     * 获取设备配置中对应字段对应的值的列表。
     *
     * @return 配置列表。
     */
    private ArrayList<DevicePlayMode> getPlayModeList() {
        try {
            String function_config = deviceConfig.get("function_config").getAsString();
            GsonFactory factory = new GsonFactory();
            Gson gson = factory.create();
            JsonObject jsonObject = gson.fromJson(function_config, JsonObject.class);
            JsonArray itemJSONArray = jsonObject.get("play_mode").getAsJsonArray();
            ArrayList<DevicePlayMode> result = new ArrayList<>();
            for (int i = 0; i < itemJSONArray.size(); i++) {
                String configItem = itemJSONArray.get(i).getAsString();
                // Unknown mode names are dropped silently, so the result may be shorter than the
                // array or empty.
                switch (configItem) {
                    case "single_play":
                        result.add(DevicePlayMode.SinglePlay);
                        break;
                    case "single_loop":
                        result.add(DevicePlayMode.SingleLoop);
                        break;
                    case "all_play":
                        result.add(DevicePlayMode.AllPlay);
                        break;
                    case "all_loop":
                        result.add(DevicePlayMode.AllLoop);
                        break;
                    case "shuffle":
                        result.add(DevicePlayMode.Shuffle);
                        break;
                }

            }
            // Only a successfully parsed list is applied; the fallback path returns defaults
            // without applying them.
            applyPlayModeList(result);
            return result;
        } catch (Exception e) {
            JsonArray itemJSONArray = readDefaultDeviceConfig().get("function_config").getAsJsonObject().get("play_mode").getAsJsonArray();
            ArrayList<DevicePlayMode> result = new ArrayList<>();
            for (int i = 0; i < itemJSONArray.size(); i++) {
                String configItem = itemJSONArray.get(i).getAsString();
                switch (configItem) {
                    case "single_play":
                        result.add(DevicePlayMode.SinglePlay);
                        break;
                    case "single_loop":
                        result.add(DevicePlayMode.SingleLoop);
                        break;
                    case "all_play":
                        result.add(DevicePlayMode.AllPlay);
                        break;
                    case "all_loop":
                        result.add(DevicePlayMode.AllLoop);
                        break;
                    case "shuffle":
                        result.add(DevicePlayMode.Shuffle);
                        break;
                }

            }
            reloadSelectedDeviceConfig();
            return result;
        }
    }

    private void postMediaListRequest(final ProductRequest request, final String objectId, final ArrayList<ResourceInfo> mediaList, int playIndex) {
        // Remote mode never sends. The request is marked Success with code -90007 and the
        // callbacks already registered run at once, last-added first. The callback added below is
        // never reached on this path.
        if (isRemoteMode()) {
            request.state = OurRequest.ResRequestState.Success;
            request.code = -90007;
            for (int i = request.callbacks.size() - 1; i >= 0; i--) {
                request.callbacks.get(i).execute();
            }
            return;
        }
        // The account check comes before the device check, and both come before url and params are
        // set, so a rejected request is never partly filled.
        if (rejectIfAccountInvalid(request)) {
            return;
        }
        if (rejectIfDeviceInvalid(request)) {
            return;
        }

        //设置接口url。
        request.url = ApiConstants.setSuggestListAndPlayIndexUrl;

        //填充空名称。
        fillEmptyNames(mediaList);

        //添加数据。
        HashMap<String, Object> postDataMap = new HashMap<>();
        String parentId = AppController.getInstance().getUserController().getUserInfo().getUserId();
        postDataMap.put("parent_or_child_id", parentId);
        postDataMap.put("object_parent_or_child_id", objectId);
        postDataMap.put("media_list", mediaList);
        postDataMap.put("index", playIndex);
        String jsonString = new GsonFactory().create().toJson(postDataMap);
        request.params.put("json_string", jsonString);
        request.method = OurRequest.ResRequestMethod.PostWithJson;
        // Captured so that a response arriving after the user switched devices does not overwrite
        // the new device's play list.
        final String savedDeviceId = deviceId;
        //设置普通回调。
        request.callbacks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
                if (request.isFinished() && request.code == 0 && savedDeviceId.equals(deviceId)) {
                    notifyPlayListChanged(mediaList);
                }
            }
        });

        AppController.getInstance().getRequestManager().send(request);
    }

    private void enableRefresh() {
        autoPlayOn = true;
    }

    /**
     * 获取存储所有设备基础配置信息的文件路径。
     *
     * @return 存储所有设备基础配置信息的文件路径。
     */
    private String getAllDeviceBaseConfigPath() {
        return getConfigDir() + File.separator + "all_device_base_config_json.txt";
    }

    /**
     * 获取设备配置中对应字段对应的值。
     *
     * @return 配置值。
     */
    private String getProductIcon() {
        try {
            String skinConfigString = deviceConfig.get("skin_config").getAsString();
            JsonObject jsonObject = new GsonFactory().create().fromJson(skinConfigString, JsonObject.class);
            return jsonObject.get("product_icon").getAsString();
        } catch (Exception e) {
            // The default config stores skin_config as an object, while the selected one stores it
            // as a string.
            String skinConfigString = readDefaultDeviceConfig().get("skin_config").getAsJsonObject().get("product_icon").getAsString();
            reloadSelectedDeviceConfig();
            return skinConfigString;
        }
    }

    private boolean isCurrentDevice(String deviceType) {
        return isFunctionEnabled(deviceType, deviceId);
    }

    private void resetFavoriteLoading() {
        isCollectionLoaded = false;
    }

    /**
     * Returns the largest id in chatList, not a time field. It is 0 for a null or empty list, so
     * ids of 0 or below never raise it.
     */
    private long getMaxChatTime() {
        if (chatList == null) {
            return 0;
        }
        long max = 0;
        for (MediaFile mediaFile : chatList) {
            if (mediaFile.getId() > max) {
                max = mediaFile.getId();
            }
        }
        return max;
    }

    private String readContentFilter(String deviceType) throws IOException {
        String filePath = getContentFilterPath(deviceType);
        File file = new File(filePath);
        String content = FileStorage.readToString(file, Charset.forName("UTF-8"));
        return content;
    }

    private boolean hasDevices() {
        // getLampIndicatorList is called twice; both calls must return the same list for the null
        // check to guard the isEmpty call.
        return getLampIndicatorList() != null && !getLampIndicatorList().isEmpty();
    }

    private void requestChatList(final ProductRequest request, long timeStamp, final String count) {
        //设置接口url。
        request.url = ApiConstants.getChatListUrl;

        request.params.put("parent_id", AppController.getInstance().getUserController().getUserInfo().getUserId());
        request.params.put("device_id", deviceId);
        // The server's chat_id parameter carries the timeStamp argument as a decimal string.
        request.params.put("chat_id", String.valueOf(timeStamp));
        request.params.put("count", count);
        request.method = OurRequest.ResRequestMethod.Get;
        // 9000 ms, set per request; other requests here keep the manager's default.
        request.timeout = 9000L;

        //设置普通回调。
        request.callbacks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
                if (request.isFinished() && request.code == 0) {
                    try {
                        //解析返回的聊天列表数据。
                        Gson gson = new GsonFactory()
                                .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        JsonObject responseJsonObject =
                                gson.fromJson(request.response, JsonObject.class);
                        ArrayList<DeviceChatInfo> chatList = gson.fromJson(responseJsonObject.get("chat_list"),
                                new TypeToken<ArrayList<DeviceChatInfo>>() {
                                }.getType());
                        // A response without chat_list yields an empty list rather than null, so
                        // callers can iterate the result.
                        if (chatList == null) {
                            chatList = new ArrayList<>();
                        }
                        // Read back from the params rather than the field, so selection marks use
                        // the device the request was sent for, even if the selection changed
                        // meanwhile.
                        String savedDeviceId = request.params.get("device_id");
                        for (DeviceChatInfo info : chatList) {
                            if (AppController.getInstance().getChatController().isChatSelected(savedDeviceId, info)) {
                                info.setSelected(true);
                            }
                        }
                        request.result.put("chat_list", chatList);
                    } catch (Exception e) {
                        // Any parse failure is reported as -90002 even though the transport
                        // succeeded.
                        request.code = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().send(request);
    }

    private void resetPagingState() {
        isCloudEnabled = false;
        limitMax = 500;
        currentPage = 1;
        pageIndex = 0;
    }


    private JsonObject loadLocalDeviceConfig(String deviceType) {
        String filePath = getDeviceConfigPath(deviceType);
        try {
            File file = new File(filePath);
            String jsonText = FileStorage.readToString(file, Charset.forName("UTF-8"));
            GsonFactory factory = new GsonFactory()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss");
            Gson gson = factory.create();
            return gson.fromJson(jsonText, JsonObject.class);
        } catch (Exception e) {
            DebugLog.debug("DeviceController", "get local device config error, device type " + deviceType, e);
            // Null, not an empty object; every reader of deviceConfig must handle it.
            return null;
        }
    }

    private void requestDeviceInfo2(final ProductRequest request, final String deviceId) {
        //设置接口url。
        request.url = ApiConstants.getToyConfigUrl;

        //添加参数。
        request.params.put("deviceid", deviceId);

        //设置请求方式。
        request.method = OurRequest.ResRequestMethod.Get;

        //设置普通回调。
        request.callbacks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyStatusCode(request);
                if (request.state == OurRequest.ResRequestState.Getting) {
                    onDeviceConfigStateChanged(request);
                    return;
                }
                if (request.isFinished()) {
                    if (request.code == 0) {
                        try {
                            // 校验返回数据格式。
                            JsonObject objJson = new GsonFactory().create().fromJson(request.response, JsonObject.class);
                            saveDeviceConfig(request.response, deviceId);
                            // The parameter deviceId shadows the field, so the selected id is
                            // reached through DeviceController.this. The refresh runs only when
                            // the passed value equals the type part of the selected device's id.
                            if (extractDeviceType(DeviceController.this.deviceId).equals(deviceId)) {
                                refreshDeviceConfig();
                            }
                        } catch (Exception e) {
                            request.code = -90002;
                        }
                    }
                    onDeviceConfigStateChanged(request);
                }
            }
        });
        // State listeners are told once before sending, again while Getting, and once more after
        // finishing, including on failure.
        onDeviceConfigStateChanged(request);
        AppController.getInstance().getRequestManager().send(request);
    }

    private void unbindDevice(final ProductRequest request, String deviceId) {
        //设置接口url。
        request.url = ApiConstants.unbindAndDeleteChildUrl;

        //添加参数。
        request.params.put("parent_id", AppController.getInstance().getUserController().getUserInfo().getUserId());
        request.params.put("device_id", deviceId);
        request.params.put("unbind_code", "123456");
        request.method = OurRequest.ResRequestMethod.Post;

        //设置普通回调。
        request.callbacks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
            }
        });
        AppController.getInstance().getRequestManager().send(request);
    }

    private void resetPlayState() {
        deviceInfo = new TransferInfo();
    }

    private void resetPagingParams() {
        defaultVolume = 50;
        pageOffset = 0;
        maxPageSize = 100;
        pageSize = 10;
    }

    private String getContentFilterPath(String deviceType) {
        return AppController.getInstance().getDeviceController().getConfigDir() + File.separator + deviceType + "_content_filter.txt";
    }

    /**
     * 设置孩子昵称。
     *
     * @param request  正在处理的请求信息（注：无需预先设置监听）。
     * @param deviceId 设备ID。
     * @param nickName 昵称。
     */
    private void requestSetNickname(final ProductRequest request, String deviceId, String nickName) {
        //设置接口url。
        request.url = ApiConstants.updateBindInfoAndChildInfoUrl;

        //添加参数。
        request.params.put("parent_id", AppController.getInstance().getUserController().getUserInfo().getUserId());
        request.params.put("device_id", deviceId);
        // The same nickname is sent in all three fields, so bind and child names stay identical.
        request.params.put("bind_nickname", nickName);
        request.params.put("child_nickname", nickName);
        request.params.put("child_nickname_in_family", nickName);

        request.method = OurRequest.ResRequestMethod.Post;

        //设置普通回调。
        request.callbacks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
            }
        });
        AppController.getInstance().getRequestManager().send(request);
    }

    private void disableLoading() {
        autoMode = false;
    }

    private String loadSelectDeviceId() {
        return PrefsStore.getString("APP_SP_KEY_DEVICE_SELECT_ID","");
    }

    private void requestFavoriteList(final ProductRequest request, final long timeStamp, final int count) {
        DataQueryRequest baseQueryRequest = new DataQueryRequest();
        baseQueryRequest.setObjectId(deviceId);
        // Key prefix used for favourite records in the device data store.
        baseQueryRequest.setKeyPrefix("3001");
        baseQueryRequest.setStart(timeStamp);
        baseQueryRequest.setCount(count);
        //设置普通回调。
        request.callbacks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished() && request.code == 0) {
                    ArrayList<VideoItem> favoriteList = new ArrayList<>();
                    ArrayList<DeviceDataItem> serverDataItemList = (ArrayList<DeviceDataItem>) request.result.get("data_list");
                    normalizeDataList(serverDataItemList);
                    // True when the page came back full, meaning more items may remain. With count
                    // Integer.MAX_VALUE this is true only if exactly that many items returned.
                    request.result.put("RESP_MAP_KEY_BOOLEAN", count == serverDataItemList.size());
                    // Only NullPointerException is caught. A missing title, filePath or durationMs
                    // fails the whole page with -90002, before alarmList or favoriteIds are
                    // touched.
                    try{
                        //解析获取列表的返回数据。
                        Gson gson = new GsonFactory().create();
                        for (DeviceDataItem item : serverDataItemList) {
                            VideoItem favorite = new VideoItem();
                            favorite.setId(item.getId());
                            favorite.setKey(item.getKey());
                            JsonObject jsonObject = gson.toJsonTree(item.getValue()).getAsJsonObject();
                            favorite.setTitle(jsonObject.get("title").getAsString());
                            favorite.setFilePath(jsonObject.get("filePath").getAsString());
                            if (jsonObject.get("actor") != null){
                                favorite.setActor(jsonObject.get("actor").getAsString());
                            }
                            favorite.setDuration(jsonObject.get("durationMs").getAsInt());
                            if (jsonObject.get("size") != null){
                                favorite.setSize(jsonObject.get("size").getAsInt());
                            }
                            favoriteList.add(favorite);
                        }

                        ArrayList<ResourceInfo> resourceInfoList = new ArrayList<>();
                        //全量刷新时，移除已不在收藏中的条目。
                        if (timeStamp == 0 && count == Integer.MAX_VALUE) {
                            for (VideoItem item : alarmList) {
                                // Relies on VideoItem equality. Items equal to a server item are
                                // kept; the rest are dropped from favoriteIds and queued for
                                // removal from the play list.
                                if (!favoriteList.contains(item)) {
                                    resourceInfoList.add(new ResourceInfo(item.getTitle(), item.getFilePath(), 5, item.getId().substring(5)));
                                    favoriteIds.remove(item.getId());
                                }
                            }
                            alarmList.clear();
                            alarmList.addAll(favoriteList);
                        } else {
                            for (VideoItem item : favoriteList) {
                                if (alarmList.contains(item)) {
                                    int index = alarmList.indexOf(item);
                                    // Replaces an equal item in place, so its position in the list
                                    // is kept while its fields are refreshed.
                                    alarmList.set(index, item);
                                } else {
                                    alarmList.add(item);
                                }
                            }
                        }
                        if (resourceInfoList.size() > 0) {
                            ArrayList<ResourceInfo> currentMediaList = getMediaList();
                            ArrayList<ResourceInfo> filteredMediaList = new ArrayList<>();
                            for (ResourceInfo info : currentMediaList) {
                                if (resourceInfoList.contains(info)) {
                                } else {
                                    filteredMediaList.add(info);
                                }
                            }
                            // Sent with a throwaway request, so its outcome is not reported to
                            // this request's callers.
                            saveMediaList(new ProductRequest(), findCurrentDevice().getBindTargetId(), filteredMediaList);
                        }

                        // Sent only after a successful parse. Listeners should re-read the
                        // favourites rather than expect data in the intent.
                        Intent intent = new Intent("BROADCAST_ACTION_DEVICE_FAVORITE");
                        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
                    }catch (NullPointerException e){
                        request.code = -90002;
                    }
                }
            }
        });
        // The parsing callback is registered before this call so it is attached when the transfer
        // request runs.
        requestTransferInfo(request, baseQueryRequest);
    }

    private void clearSelectedDevice() {
        currentDevice = null;
    }

    private ArrayList<ResourceInfo> loadSelectDevicePlayList() {
        String json = PrefsStore.getString("APP_SP_KEY_SELECT_DEVICE_PLAY_LIST", "[]");
        try{
            // Malformed JSON yields an empty list, but a stored literal "null" parses to null.
            return new GsonFactory().create().fromJson(json,new TypeToken<ArrayList<ResourceInfo>>(){}.getType());
        }catch (JsonSyntaxException e){
            return new ArrayList<>();
        }
    }

    private void clearSelectedKey() {
        currentName = "";
    }

    private void requestRemoteControl(ProductRequest request) {
        ArrayList<String> keys = new ArrayList<>();
        keys.add("1603");
        requestSelectDeviceState(request, keys);
    }

    private void clearPlayList() {
        categoryList = new ArrayList<>();
    }

    private ArrayList<DeviceInfo2> loadDeviceListFromCache() {
        String json = PrefsStore.getString("APP_SP_KEY_DEVICE_LIST","[]");
        try{
            // Same rule: a malformed cache gives an empty list, while a stored "null" gives null
            // to the deviceList field.
            return new GsonFactory().create().fromJson(json,new TypeToken<ArrayList<DeviceInfo2>>(){}.getType());
        }catch (JsonSyntaxException e){
            return new ArrayList<>();
        }
    }

    private void enableSync() {
        autoAnswerEnabled = true;
    }

    /**
     * 获取本地保存的操作配置信息列表。
     *
     * @return 操作配置信息列表，读取失败时为null。
     */
    private ArrayList<OperationInfo> loadLocalOperationConfigs(String deviceType) {
        String filePath = getOperationConfigPath(deviceType);
        StringBuilder deviceJsonText = new StringBuilder();
        String line;
        // Stays null until parsing starts, so any failure returns null rather than a partial list.
        ArrayList<OperationInfo> deviceList = null;
        BufferedReader reader = null;
        try {
            FileInputStream fis = new FileInputStream(filePath);
            reader = new BufferedReader(new InputStreamReader(fis));
            while ((line = reader.readLine()) != null) {
                deviceJsonText.append(line);
            }
            GsonFactory factory = new GsonFactory()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss");
            Gson gson = factory.create();
            JsonArray deviceJsonArray = gson.fromJson(deviceJsonText.toString(), JsonArray.class);
            deviceList = new ArrayList<>();
            for (int i = 0; i < deviceJsonArray.size(); i++) {
                JsonObject deviceJsonObject = deviceJsonArray.get(i).getAsJsonObject();
                OperationInfo operationInfo = new OperationInfo();
                operationInfo.setOptId(deviceJsonObject.get("optid").getAsString());
                // Each entry's content is itself a JSON string holding the content array, hence
                // the second fromJson.
                operationInfo.setContents(gson.fromJson(deviceJsonObject.get("content").getAsString(),
                        new TypeToken<ArrayList<OperationContentInfo>>() {
                        }.getType()));
                deviceList.add(operationInfo);
            }
        } catch (Exception e) {
            DebugLog.debug("DeviceController", "get local operation config error, device type " + deviceType, e);
            return null;
        } finally {
            if (reader != null) {
                //关闭文件流
                try {
                    reader.close();
                } catch (IOException e) {
                    DebugLog.info("DeviceController", "close reader error.", e);
                }
            }
        }
        return deviceList;
    }
}
