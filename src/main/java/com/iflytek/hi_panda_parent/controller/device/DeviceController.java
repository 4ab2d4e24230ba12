package com.iflytek.hi_panda_parent.controller.device;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.iflytek.hi_panda_parent.controller.base.BaseController;
import com.iflytek.hi_panda_parent.controller.device.contacts.DeviceContact;
import com.iflytek.hi_panda_parent.controller.device.electronics_control.ElectronicsDevice;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.ProductRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ApiConstants;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import json.GsonFactory;

public class DeviceController extends BaseController {

    /**
     * SOURCE retention: the annotation is not kept at runtime, so reflection cannot see it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigSource {
        int MODE_NONE = 0;
        int MODE_ALTERNATE = 1;
    }

    /**
     * Every constant needs a case in getFunctionKey, or it is silently treated as disabled.
     */
    public enum Function {
        PlayControl,
        MusicPush,
        SubtitleInPlayList,
        SubtitleInAlbum,
        Task,
        SystemTask,
        CustomTask,
        Warning,
        InterceptUnfamiliarNumber,
        VolteSwitch,
        AirClean,
        AudioCallJustalk,
        DirectionControl,
        Volume,
        CUSTOMER_SERVICE,
        SoftwareVersion,
        HardwareVersion,
        ReciteReport,
        DevicePassword,
        DeviceRealTimeState,
        OperationRecord,
        LifeSceneLockScreen,
        ChildMode,
        SendHint,
        ArithmeticHelper,
        PowerOff,
        LowBatteryHint
    }

    private static final String emptyValue = "";

    private static final String INVALID_ID = "-2";

    private static final String[] excludedKeyCodes = {"1099"};

    /**
     * Built with File.separator, e.g. "device_config/0_config_json.txt" on Android.
     */
    private static final String DEFAULT_CONFIG_PATH = "device_config" + File.separator + "0_config_json.txt";

    private ProductRequest currentRequest;

    private PeriodicRefreshTask refreshTask = new PeriodicRefreshTask();

    private FavoriteDeleteTask pollTask = new FavoriteDeleteTask();

    private long lastRequestTime = 0L;

    private int currentIndex = -1;

    private long lastSyncTime = 0L;

    private boolean isLoading = false;

    private boolean alarmEnabled = false;

    private boolean autoMode = false;

    private boolean paused = false;

    private int defaultVolume = 50;

    private int pageOffset = 0;

    private int maxPageSize = 100;

    private int pageSize = 10;

    private DevicePlayMode playMode = DevicePlayMode.AllLoop;

    private boolean isLooping = false;

    private int defaultVersion = 1999;

    private String pendingKey = "";

    private int playingSource = 0;

    private String playingId = "";

    private int pendingRequests2 = 0;

    private int connectMode = 1;

    private int errorCount = 0;

    private ScheduleInfo currentSchedule = null;

    private ArrayList<ScheduleInfo> scheduleList = new ArrayList<>();

    private boolean enabled = false;

    private boolean highVolumeWarning = false;

    private boolean autoPlayOn = true;

    private DeviceInfo2 deviceInfo = new DeviceInfo2();

    private ArrayList<SpeechSettings> memberList = new ArrayList<>();

    private String currentDeviceType = "";

    private String currentName = "";

    private boolean firstLoad = true;

    private boolean isSyncing = false;

    private Filter audioSettings = new Filter();

    private ArrayList<DeviceContact> contactList = new ArrayList<>();

    private boolean contactsLoaded = false;

    private WeatherInfo currentDevice = null;

    private String cacheKey = "";

    private Date notifyTime = null;

    private String lastDeviceId = "";

    private boolean callEnabled = false;

    private boolean autoAnswerEnabled = true;

    private ArrayList<SwitchItem> cachedDevices = null;

    private DeviceScene scene = DeviceScene.Default;

    private DeviceInfo defaultDevice = new DeviceInfo();

    private boolean featureEnabled = false;

    private boolean isCloudEnabled = false;

    private int limitMax = 500;

    private int currentPage = 1;

    private int pageIndex = 0;

    private boolean isCollectionLoaded = false;

    private String devicePassword = "";

    private Map<String, String> deviceConfigMap = new HashMap<>();

    private long configVersion = -1L;

    private ArrayList<VideoItem> alarmList = new ArrayList<>();

    private ArrayList<String> favoriteIds = new ArrayList<>();

    private ArrayList<ElectronicsDevice> electronicsControls = new ArrayList<>();

    private String displayName = "";

    private String extraInfo = "";

    private String placeholderValue = "- -";

    private String endTimeText = "- -";

    private int retryCount = 0;

    private ArrayList<AlarmItem> alarmList2 = null;

    private int durationSeconds = -1;

    private long startTime = 0L;

    private AlarmItem defaultScene = null;

    private boolean adjustEnabled = false;

    private AppInfo appInfo = new AppInfo();

    private boolean autoUpgrade = true;

    private ArrayList<Integer> adjustLevels = null;

    private int currentLevel = 0;

    private ArrayList<VoiceInfo> ttsSpeeds = new ArrayList<>();

    private ArrayList<MediaFile> chatList = new ArrayList<>();

    private boolean pendingRefresh = false;

    /**
     * Arrays.asList gives a fixed-size view of the static array, so add or remove on this list
     * throws UnsupportedOperationException.
     */
    private List<String> allowedTypes = Arrays.asList(excludedKeyCodes);

    private ArrayList<ProductRequest> pendingRequests = new ArrayList<>();

    private PhoneNumberResetTask heartbeatTask = new PhoneNumberResetTask();

    // The following initializers depend on each other and must keep this order.
    private ArrayList<DeviceInfo> deviceList = loadLocalDevices();

    private String deviceId = loadCurrentDeviceId();

    private ArrayList<DeviceTypeInfo> deviceTypes = loadDeviceTypes();

    /**
     * This reads deviceId, so it must stay below the deviceId initializer; Java runs field
     * initializers top to bottom, and moved higher it would see a null id.
     */
    private JsonObject deviceConfig = loadLocalDeviceConfig(extractDeviceType(deviceId));

    /**
     * Same dependency as deviceConfig: it needs deviceId to be assigned first.
     */
    private ArrayList<OperationInfo> deviceSettings = loadDeviceSettings(extractDeviceType(deviceId));

    public DeviceController() {
        // Runs after all field initializers, so deviceId and deviceConfig are already set here.
        this.cachedDevices = getLampIndicatorList();
        this.alarmList2 = loadLockScreenScenes();
        this.startPollTask();

        // Queued on the handler rather than run inline, so the other controllers are told about
        // this one only after the constructor has returned.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                AppController.getInstance().getDataSyncController().onDeviceControllerCreated();
                AppController.getInstance().getCacheController().onDeviceControllerCreated();
            }
        });
    }

    private void reloadSelectedDeviceConfig() {
        deleteConfigFile(deviceId);
    }

    private void resetPendingName() {
        currentName = currentDeviceType;
    }

    private void onSelectDeviceConfigRequest(ProductRequest request) {
        OurRequest.ResRequestState state = request.state;
        // Ready is tested first, so a request is stored once it is ready. Listeners get a
        // broadcast when it starts fetching and again when it finishes.
        if (state == OurRequest.ResRequestState.Ready) {
            currentRequest = request;
        } else if (state == OurRequest.ResRequestState.Getting) {
            Intent intent = new Intent("BROADCAST_ACTION_REQUEST_GET_SELECT_DEVICE_CONFIG_STATE_CHANGE");
            LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
        } else if (request.isFinished()) {
            Intent intent = new Intent("BROADCAST_ACTION_REQUEST_GET_SELECT_DEVICE_CONFIG_STATE_CHANGE");
            LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
            // Cleared on any finish, success or error, so a new select request can take its place.
            currentRequest = null;
        }
    }

    private void clearNotifyState() {
        cacheKey = "";
        notifyTime = null;
        lastDeviceId = "";
    }

    private void onDeviceConfigStateChanged(ProductRequest request) {
        OurRequest.ResRequestState state = request.state;
        if (state == OurRequest.ResRequestState.Ready) {
            pendingRequests.add(request);
        } else if (state == OurRequest.ResRequestState.Getting) {
            // The request must carry a "deviceid" param, or this throws. The param holds a device
            // type, so it is compared against the type of the selected id.
            if (request.params.get("deviceid").equals(extractDeviceType(deviceId))) {
                Intent intent = new Intent("BROADCAST_ACTION_REQUEST_GET_SELECT_DEVICE_CONFIG_STATE_CHANGE");
                LocalBroadcastManager.getInstance(AppController.getInstance().getContext())
                        .sendBroadcast(intent);
            }
        } else if (request.isFinished()) {
            if (request.params.get("deviceid").equals(extractDeviceType(deviceId))) {
                Intent intent = new Intent("BROADCAST_ACTION_REQUEST_GET_SELECT_DEVICE_CONFIG_STATE_CHANGE");
                LocalBroadcastManager.getInstance(AppController.getInstance().getContext())
                        .sendBroadcast(intent);
            }
            // A finished request is dropped from the pending list whatever device it was for, so
            // the list never holds completed requests.
            pendingRequests.remove(request);
        }
    }

    private String getSkinFlexibleName(String configKey) {
        String result = null;
        try {
            // Like function_config, skin_config is a JSON string in the local config but an object
            // in the default one.
            String skinConfigStr = deviceConfig.get("skin_config").getAsString();
            JsonObject skinConfig = new GsonFactory().create().fromJson(skinConfigStr, JsonObject.class);
            result = skinConfig.get("flexible_name").getAsJsonObject().get(configKey).getAsString();
        } catch (Exception e) {
            // Fall back to the bundled default config and drop the broken local copy
            JsonObject config = readDefaultDeviceConfig();
            result = config.get("skin_config").getAsJsonObject().get("flexible_name").getAsJsonObject()
                    .get(configKey).getAsString();
            // The local config is deleted whenever lookup fails, even if only this one key is
            // missing.
            reloadSelectedDeviceConfig();
        }
        return result;
    }

    private void resetWifiSettings() {
        pendingKey = "";
        playingSource = 0;
        playingId = "";
        pendingRequests2 = 0;
        errorCount = 0;
    }

    private String base64Encode(String s) {
        try {
            // Base64.DEFAULT wraps lines at 76 characters and ends with a newline, e.g. "abc"
            // encodes to "YWJj\n".
            return Base64.encodeToString(s.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support.
            return "";
        }
    }

    /**
     * Maps each Function to its config key; several keys differ from the constant name, e.g. Task
     * gives "study_plan" and PowerOff gives "poweroff".
     */
    private String getFunctionKey(Function functionEnum) {
        String result = "";
        switch (functionEnum) {
            case PlayControl:
                result = "play_ctrl";
                break;
            case MusicPush:
                result = "music_push";
                break;
            case Task:
                result = "study_plan";
                break;
            case SystemTask:
                result = "system_task";
                break;
            case CustomTask:
                result = "custom_task";
                break;
            case SubtitleInPlayList:
                result = "subtitle_in_playlist";
                break;
            case SubtitleInAlbum:
                result = "subtitle_in_album";
                break;
            case Warning:
                result = "warning";
                break;
            case InterceptUnfamiliarNumber:
                result = "intercept_unfamiliar_phone";
                break;
            case VolteSwitch:
                result = "volte_switch";
                break;
            case AirClean:
                result = "air_clean";
                break;
            case AudioCallJustalk:
                result = "audio_call_justalk";
                break;
            case DirectionControl:
                result = "direction_control";
                break;
            case Volume:
                result = "volume";
                break;
            case CUSTOMER_SERVICE:
                result = "customer_service";
                break;
            case SoftwareVersion:
                result = "software_version";
                break;
            case HardwareVersion:
                result = "hardware_version";
                break;
            case ReciteReport:
                result = "recite_report";
                break;
            case DevicePassword:
                result = "device_password";
                break;
            case DeviceRealTimeState:
                result = "device_real_time_state";
                break;
            case OperationRecord:
                result = "operation_record";
                break;
            case LifeSceneLockScreen:
                result = "life_scene_lock_screen";
                break;
            case ChildMode:
                result = "child_mode";
                break;
            case SendHint:
                result = "send_hint";
                break;
            case ArithmeticHelper:
                result = "arithmetic_server";
                break;
            case PowerOff:
                result = "poweroff";
                break;
            case LowBatteryHint:
                result = "low_battery_hint";
                break;
        }
        return result;
    }

    private void resetPlayMode() {
        playMode = DevicePlayMode.AllLoop;
    }

    /**
     * Acts as an allow list: known keys come back unchanged, spelling included. Unknown keys and
     * null give "".
     */
    private String getSettingKey(String functionKey) {
        if (functionKey == null) {
            return "";
        }

        switch (functionKey) {
            case "coding":
                return "coding";
            case "intelligent_control":
                return "intelligent_control";
            case "study_plan":
                return "study_plan";
            case "arithmetic":
                return "arithmetic";
            case "continue_play":
                return "continue_play";
            case "lamp_indicator":
                return "lamp_indicator";
            case "lamp_adjust":
                return "lamp_adjust";
            case "wifi_manager":
                return "wifi_manager";
            case "move_control":
                return "move_control";
            case "balance_query":
                return "balance_query";
            case "contact":
                return "contact";
            case "clock":
                return "clock";
            case "slience_shutdown":
                return "slience_shutdown";
            case "interest_tag":
                return "interest_tag";
            case "cloud_collection":
                return "cloud_collection";
            case "short_agent":
                return "short_agent";
            case "warning":
                return "warning";
            case "warning_time":
                return "warning_time";
            case "wish_schedule":
                return "wish_schedule";
            case "traffic_control":
                return "traffic_control";
            case "child_lock":
                return "child_lock";
            case "touch_switch":
                return "touch_switch";
            case "device_state_entrance":
                return "device_state_entrance";
            case "free_hint":
                return "free_hint";
            case "wake_sensitivity":
                return "wake_sensitivity";
            case "auto_play_chat_msg":
                return "auto_play_chat_msg";
            case "task_auto_play":
                return "task_auto_play";
            case "recite_report":
                return "recite_report";
            case "device_password":
                return "device_password";
            case "device_connect":
                return "device_connect";
            case "volume":
                return "volume";
            case "video_call_justalk":
                return "video_call_justalk";
            case "video_monitor_justalk":
                return "video_monitor_justalk";
            case "device_favorite":
                return "device_favorite";
            case "device_album":
                return "device_album";
            case "poweroff":
                return "poweroff";
            case "arithmetic_server":
                return "arithmetic_server";
            default:
                return "";
        }
    }

    private void resetPlayCount() {
        connectMode = 1;
    }

    private void requestDeviceStatusUpdate(ProductRequest request, JsonObject switchDatas) {
        final String deviceID = deviceId;
        ArrayList<KeyValueItem> sendList = new ArrayList<KeyValueItem>();
        KeyValueItem kv = new KeyValueItem();
        // The message is sent with the same device id as both sender and only recipient.
        kv.setMessageType("802");
        kv.setData(switchDatas);
        kv.setFrom(deviceID);
        ArrayList<String> toLists = new ArrayList<String>();
        toLists.add(deviceID);
        kv.setToList(toLists);
        sendList.add(kv);
        // The listener is added before requestSetData hands the request on, so it is in place
        // before any reply.
        request.listeners.add(new CancellableTask() {

            @Override
            public void execute() {
                // deviceID was captured when the request was built, so a reply that arrives after
                // the user switched devices leaves the current switch states untouched.
                if (request.isFinished() && request.errorCode == 0 && deviceID.equals(deviceId)) {
                    for (SwitchItem switchItem : cachedDevices) {
                        // Keys absent from switchDatas leave that switch as it was; a value of 1
                        // means open and any other integer means closed.
                        JsonElement toggle = switchDatas.get(switchItem.getKey());
                        if (toggle == null)
                            continue;
                        boolean isOpen = toggle.getAsInt() == 1;
                        switchItem.setOpen(isOpen);
                    }
                    sendDeviceStateBroadcast();
                }
            }
        });
        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getUserId(), sendList);
    }

    private void resetPlayPosition() {
        currentIndex = -1;
        lastSyncTime = 0L;
    }

    /**
     * Only a missing key, or a null config, falls back to the default. An explicit JSON null or a
     * non-numeric value still throws.
     */
    private int getIntOrDefault(JsonObject config, String key, int defaultValue) {
        try {
            return config.get(key).getAsInt();
        } catch (NullPointerException e) {
            return defaultValue;
        }
    }

    private boolean isFunctionEnabled(String key, String targetDeviceId) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        String deviceType = extractDeviceType(targetDeviceId);
        JsonObject config;
        if (deviceType.equals(extractDeviceType(deviceId)))
            config = deviceConfig;
        else {
            config = loadLocalDeviceConfig(deviceType);
        }
        boolean result = false;
        try {
            // The local config stores function_config as a JSON string that must be parsed again.
            // The default config in the catch holds it as a nested object instead.
            String functionConfigStr = config.get("function_config").getAsString();
            JsonObject functionConfig = new GsonFactory().create().fromJson(functionConfigStr, JsonObject.class);
            int functionResult = functionConfig.get(key).getAsInt();
            // Any nonzero value enables the function, e.g. 2 counts as on.
            result = functionResult != 0;
        } catch (Exception e) {
            // Fall back to the bundled default config and drop the broken local copy
            JsonObject config2 = readDefaultDeviceConfig();
            // If the default config also lacks the key, this throws out of the catch, and the file
            // below is not deleted.
            int functionResult = config2.get("function_config").getAsJsonObject().get(key).getAsInt();
            result = functionResult != 0;

            // Any failure, including a key that is simply missing, deletes the local config file.
            deleteConfigFile(targetDeviceId);
        }
        return result;
    }

    private void postDataList(ProductRequest request, ArrayList<ConfigDataItem> list) {
        HashMap<String, Object> requestParam = new HashMap<>();
        // Uses the device selected when this is called, not when the reply arrives.
        requestParam.put("device_id", deviceId);
        requestParam.put("data_list", list);
        String json = new GsonFactory().create().toJson(requestParam);
        request.url = ApiConstants.setDeviceServiceConfigUrl;
        request.params.put("json_string", json);
        request.method = OurRequest.ResRequestMethod.PostWithJson;
        request.listeners.add(new CancellableTask() {

            @Override
            public void execute() {
                applyResponseCode(request);
            }
        });

        // Listeners are attached before the request is queued, so none can miss its completion.
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    private void resetRetryCount() {
        retryCount = 0;
    }

    private boolean hasAudioList() {
        // getAudioList is called twice; both calls must see the same list for the check to hold.
        return getAudioList() != null && !getAudioList().isEmpty();
    }

    private void resetAllState() {
        resetPlayPosition();
        resetPlayState();
        resetRefreshFlag();
        disableLoading();
        resetOperationFlag();
        resetPagingParams();
        resetPlayMode();
        isLooping = false;
        resetVolume();
        resetWifiSettings();
        resetPlayCount();
        resetSelectedConfig();
        resetScheduleList();
        resetSyncState();
        resetPlayerStatus();
        resetPlaylist();
        clearSelectedKey();
        resetPendingName();
        markFirstLoadDone();
        resetPendingFlag();
        resetEndTimeText();
        clearContactsLoaded();
        enableSync();
        refreshHelperData();
        clearSelectedDevice();
        clearNotifyState();
        clearSmsLoaded();
        resetPlayingState();
        refreshCachedDevices();
        resetConfigDirty();
        resetScene();
        resetPagingState();
        resetFavoriteLoading();
        resetPendingItems();
        resetState();
        clearRecords();
        resetElectronicsList();
        resetRetryCount();
        clearBindCode();
        resetPendingRequest();
        refreshDeviceEntries();
        resetRetry();
        resetStatusCache();
        clearPlayList();
        // Broadcast last, so receivers see state that is already fully reset.
        sendDeviceStateBroadcast();
    }

    private void resetConfigDirty() {
        featureEnabled = false;
    }

    private void requestCloudCollection(final ProductRequest request, final long query_time, final int collection_num) {
        final DataQueryRequest req = new DataQueryRequest();
        req.setDeviceId(deviceId);
        req.setMsgType("3701");
        req.setQueryTime(query_time);
        req.setCount(collection_num);

        request.listeners.add(new CancellableTask() {

            @Override
            public void execute() {
                if (request.isFinished() && request.errorCode == 0) {
                    ArrayList<MediaFile> tempList = new ArrayList<>();
                    ArrayList<DeviceDataItem> dataLists = (ArrayList<DeviceDataItem>) request.respMap.get("data_list");
                    nonNullList(dataLists);

                    // True when the server returned exactly as many items as asked for, e.g. 20 of
                    // 20; 15 of 20 gives false.
                    request.respMap.put("RESP_MAP_KEY_BOOLEAN", collection_num == dataLists.size());

                    try {
                        // Items are parsed into tempList before chatList is touched, so one
                        // malformed item leaves chatList as it was, and the broadcast is skipped.
                        for (DeviceDataItem item : dataLists) {
                            MediaFile mediaFile = new MediaFile();
                            mediaFile.setId(item.getId());
                            mediaFile.setTime(item.getTime());
                            JsonObject content = new GsonFactory().create().toJsonTree(item.getContent()).getAsJsonObject();
                            mediaFile.setName(content.get("name").getAsString());
                            mediaFile.setResId(content.get("res_id").getAsString());
                            mediaFile.setSource(content.get("source").getAsString());
                            mediaFile.setDurationMs(content.get("durationMs").getAsInt());
                            tempList.add(mediaFile);
                        }

                        // A full query replaces the list, a partial one merges into it
                        if (query_time == 0L && collection_num == Integer.MAX_VALUE) {
                            chatList.clear();
                            chatList.addAll(tempList);
                        } else {
                            for (MediaFile temp : tempList) {
                                // Matching uses MediaFile.equals; a match is replaced in place, so
                                // it keeps its position in the list.
                                if (chatList.contains(temp)) {
                                    chatList.set(chatList.indexOf(temp), temp);
                                } else {
                                    chatList.add(temp);
                                }
                            }
                        }

                        final ArrayList<ResourceInfo> collectionList = new ArrayList<>();
                        for (MediaFile mediaFile : chatList) {
                            collectionList.add(new ResourceInfo(mediaFile.getResId(), "", 6,
                                    mediaFile.getSource(), mediaFile.getName()));
                        }

                        // Drop collected resources that are no longer in the cloud collection
                        ArrayList<ResourceInfo> resourceList = getMediaList();
                        ArrayList<ResourceInfo> updateList = new ArrayList<>();
                        for (ResourceInfo resourceInfo : resourceList) {
                            // Resources of type 6 are the ones built from chatList above; other
                            // types are always kept.
                            if (resourceInfo.getType() != 6 || collectionList.contains(resourceInfo)) {
                                updateList.add(resourceInfo);
                            }
                        }
                        // Saves only when something was removed, so an unchanged list causes no
                        // extra request.
                        if (resourceList.size() != updateList.size()) {
                            saveMediaList(new ProductRequest(), findCurrentDevice().getBindTargetId(), updateList);
                        }

                        Intent intent = new Intent("BROADCAST_ACTION_CLOUDY_COLLECTION");
                        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
                    } catch (NullPointerException ex) {
                        // A missing name, res_id, source or durationMs in any item lands here.
                        request.errorCode = -90002;
                    }
                }
            }
        });
        postJsonRequest(request, req);
    }

    private void resetMusicName() {
        displayName = "";
    }

    private void postJsonRequest(final ProductRequest request, DataQueryRequest body) {
        String json = new GsonFactory().create().toJson(body);
        request.url = ApiConstants.getDatasAppUrl;
        request.params.put("json_string", json);
        request.method = OurRequest.ResRequestMethod.PostWithJson;
        request.listeners.add(new CancellableTask() {

            @Override
            public void execute() {
                applyResponseCode(request);
                if (request.isFinished() && request.errorCode == 0) {
                    try {
                        // applyResponseCode runs first, so parsing happens only when it left
                        // errorCode at 0.
                        JsonObject responseJson = new GsonFactory().create().fromJson(request.response, JsonObject.class);
                        JsonElement dataList = responseJson.get("data_list");

                        Type listType = new TypeToken<ArrayList<DeviceDataItem>>() {
                        }.getType();
                        // Dates in items must match "yyyy-MM-dd HH:mm:ss". Any mismatch or other
                        // parse failure sets -90002.
                        ArrayList<DeviceDataItem> list = new GsonFactory().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                                .fromJson(dataList, listType);

                        // A missing or null data_list becomes an empty list, so later listeners
                        // always find a list under "data_list" on success.
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        request.respMap.put("data_list", list);
                    } catch (Exception e) {
                        request.errorCode = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    private void resetPlaylist() {
        memberList = new ArrayList<>();
    }
}
