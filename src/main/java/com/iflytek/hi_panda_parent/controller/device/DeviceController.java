package com.iflytek.hi_panda_parent.controller.device;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.iflytek.hi_panda_parent.controller.base.BaseController;
import com.iflytek.hi_panda_parent.controller.device.contacts.DeviceContact;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ApiConstants;
import com.obsalin.android.common.request.CancellableTask;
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
import android.content.Context;
import android.content.res.Resources;
import android.telephony.PhoneNumberUtils;
import androidx.annotation.NonNull;
import cache.ObjectCache;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.assistant.AssistantContent;
import com.iflytek.hi_panda_parent.controller.device.electronics_control.ElectronicsBrand;
import com.iflytek.hi_panda_parent.controller.device.electronics_control.ElectronicsModel;
import com.iflytek.hi_panda_parent.controller.device.electronics_control.ProductType;
import com.iflytek.hi_panda_parent.controller.device.electronics_control.ElectronicsDeviceInfo;
import com.iflytek.hi_panda_parent.controller.family.ChildInfo;
import com.iflytek.hi_panda_parent.controller.family.FamilyDetail;
import com.iflytek.hi_panda_parent.controller.photo.CipherUtils;
import com.iflytek.hi_panda_parent.controller.shared.AppDataStore;
import com.iflytek.hi_panda_parent.controller.shared.Sex;
import com.iflytek.hi_panda_parent.controller.task.TaskTextLimit;
import com.iflytek.hi_panda_parent.controller.user.PurchaseChannel;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.BuildFlavorUtil;
import com.iflytek.hi_panda_parent.utility.CryptoUtil;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.UUID;
import storage.FileStorage;
import ZallaTix.prefs.PrefsHelper;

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
        LowBatteryHint,
        VideoPanel
    }

    private static final String emptyValue = "";

    private static final String INVALID_ID = "-2";

    private static final String[] excludedKeyCodes = {"1099"};

    /**
     * Built with File.separator, e.g. "device_config/0_config_json.txt" on Android.
     */
    private static final String DEFAULT_CONFIG_PATH = "device_config" + File.separator + "0_config_json.txt";

    private OurRequest currentRequest;

    private PeriodicRefreshTask refreshTask = new PeriodicRefreshTask();

    private FavoriteDeleteTask favoriteDeletePoll = new FavoriteDeleteTask();

    private long lastRequestTime = 0L;

    private int powerOffSeconds = -1;

    private long powerOffStartTime = 0L;

    private boolean isLoading = false;

    private boolean alarmEnabled = false;

    private boolean autoMode = false;

    private boolean paused = false;

    private int currentVolume = 50;

    private int volumeRangeMin = 0;

    private int volumeRangeMax = 100;

    private int volumeInterval = 10;

    private DevicePlayMode playMode = DevicePlayMode.AllLoop;

    private boolean isLooping = false;

    private int batteryLevel = 1999;

    private String playingName = "";

    private int playingSource = 0;

    private String playingId = "";

    private int playingState = 0;

    private int connectMode = 1;

    private int playingTime = 0;

    private ScheduleInfo currentSchedule = null;

    private ArrayList<ScheduleInfo> scheduleList = new ArrayList<>();

    private boolean enabled = false;

    private boolean highVolumeWarning = false;

    private boolean autoPlayOn = true;


    private TransferInfo deviceInfo = new TransferInfo();

    private ArrayList<SpeechSettings> memberList = new ArrayList<>();

    private String networkType = "";

    private String wifiSsid = "";

    private boolean firstLoad = true;

    private boolean isSyncing = false;

    private Filter airCleaner = new Filter();

    private ArrayList<DeviceContact> contactList = new ArrayList<>();

    private boolean contactsLoaded = false;

    private DeviceInfo2 currentDevice = null;

    private String phoneNumber = "";

    private Date phoneNumberSetTime = null;

    private String lastDeviceId = "";

    private boolean callEnabled = false;

    private boolean autoAnswerEnabled = true;

    private ArrayList<SwitchItem> lampIndicators = null;

    private DeviceScene scene = DeviceScene.Default;

    private DeviceInfo2 defaultDevice = new DeviceInfo2();

    private boolean silentShutdown = false;

    private boolean trafficControlOn = false;

    private int trafficMax = 500;

    private int trafficResetDay = 1;

    private int trafficUsed = 0;

    private boolean isCollectionLoaded = false;

    private String devicePassword = "";

    private ArrayList<VideoItem> alarmList = new ArrayList<>();

    private ArrayList<String> favoriteIds = new ArrayList<>();

    private ArrayList<ElectronicsDeviceInfo> electronicsControls = new ArrayList<>();

    private String displayName = "";

    private String factoryInfo = "";

    private String storageUsedText = "- -";

    private String storageTotalText = "- -";

    private int reciteReportCount = 0;

    private ArrayList<AlarmItem> lockScreenScenes = null;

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

    /**
     * Arrays.asList gives a fixed-size view of the static array, so add or remove on this list
     * throws UnsupportedOperationException.
     */
    private List<String> allowedTypes = Arrays.asList(excludedKeyCodes);

    private ArrayList<OurRequest> pendingRequests = new ArrayList<>();

    private PhoneNumberResetTask phoneNumberResetTask = new PhoneNumberResetTask();


    /**
     * Field initializers run in textual order, so deviceList and deviceId must stay above
     * deviceConfig and deviceSettings, which derive the device type from deviceId. Moving deviceId
     * below them would pass null to extractDeviceType.
     */
    private ArrayList<DeviceInfo2> deviceList = loadDeviceListFromCache();

    private String deviceId = loadSelectDeviceId();


    /**
     * This reads deviceId, so it must stay below the deviceId initializer; Java runs field
     * initializers top to bottom, and moved higher it would see a null id.
     */
    private JsonObject deviceConfig = loadLocalDeviceConfig(extractDeviceType(deviceId));

    /**
     * Same dependency as deviceConfig: it needs deviceId to be assigned first.
     */
    private ArrayList<OperationInfo> deviceSettings = loadLocalOperationConfigs(extractDeviceType(deviceId));

    public DeviceController() {
        // Runs after all field initializers, so deviceId and deviceConfig are already set here.
        this.lampIndicators = getLampIndicatorList();
        this.lockScreenScenes = loadLockScreenScenes();
        this.startPollTask();
    }

    private void reloadSelectedDeviceConfig() {
        deleteConfigFile(deviceId);
    }

    private void resetPendingName() {
        wifiSsid = networkType;
    }

    private void onSelectDeviceConfigRequest(OurRequest request) {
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
        phoneNumber = "";
        phoneNumberSetTime = null;
        lastDeviceId = "";
    }

    private void onDeviceConfigStateChanged(OurRequest request) {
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
        playingName = "";
        playingSource = 0;
        playingId = "";
        playingState = 0;
        playingTime = 0;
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
            case VideoPanel:
                result = "video_panel";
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
            case "wifi_remote":
                return "wifi_remote";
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

    private void requestDeviceStatusUpdate(OurRequest request, JsonObject switchDatas) {
        final String deviceID = deviceId;
        ArrayList<ControlMessage> sendList = new ArrayList<ControlMessage>();
        ControlMessage kv = new ControlMessage();
        // The message is sent with the same device id as both sender and only recipient.
        kv.setCode("802");
        kv.setContent(switchDatas);
        kv.setDeviceId(deviceID);
        ArrayList<String> toLists = new ArrayList<String>();
        toLists.add(deviceID);
        kv.setTargetIds(toLists);
        sendList.add(kv);
        // The listener is added before requestSetData hands the request on, so it is in place
        // before any reply.
        request.tasks.add(new CancellableTask() {

            @Override
            public void execute() {
                // deviceID was captured when the request was built, so a reply that arrives after
                // the user switched devices leaves the current switch states untouched.
                if (request.isFinished() && request.errorCode == 0 && deviceID.equals(deviceId)) {
                    for (SwitchItem switchItem : lampIndicators) {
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
        powerOffSeconds = -1;
        powerOffStartTime = 0L;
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
            JsonObject defaultConfig = readDefaultDeviceConfig();
            // If the default config also lacks the key, this throws out of the catch, and the file
            // below is not deleted.
            int functionResult = defaultConfig.get("function_config").getAsJsonObject().get(key).getAsInt();
            result = functionResult != 0;

            // Any failure, including a key that is simply missing, deletes the local config file.
            deleteConfigFile(targetDeviceId);
        }
        return result;
    }

    private void postDataList(OurRequest request, ArrayList<KeyValueItem> list) {
        HashMap<String, Object> requestParam = new HashMap<>();
        // Uses the device selected when this is called, not when the reply arrives.
        requestParam.put("device_id", deviceId);
        requestParam.put("data_list", list);
        String json = new GsonFactory().create().toJson(requestParam);
        request.url = ApiConstants.setDeviceServiceConfigUrl;
        request.params.put("json_string", json);
        request.method = OurRequest.ResRequestMethod.PostWithJson;
        request.tasks.add(new CancellableTask() {

            @Override
            public void execute() {
                applyResponseCode(request);
            }
        });

        // Listeners are attached before the request is queued, so none can miss its completion.
        AppController.getInstance().getRequestManager().addRequest(request);
    }

    private void resetReciteReportCount() {
        reciteReportCount = 0;
    }

    private void resetRefreshFlag() {
        alarmEnabled = false;
    }

    private void resetOperationFlag() {
        adjustEnabled = false;
    }

    private void resetVolume() {
        currentLevel = 0;
    }

    private void resetSyncState() {
        isSyncing = false;
    }

    private void resetPlayerStatus() {
        paused = false;
    }

    private void resetPendingFlag() {
        playingState = 0;
    }

    private void resetStorageTotalText() {
        storageTotalText = "- -";
    }

    private void refreshHelperData() {
        factoryInfo = "";
    }

    private void resetPendingItems() {
        favoriteIds = new ArrayList<>();
    }

    private void resetPendingRequest() {
        pendingRequests = new ArrayList<>();
    }

    private boolean hasAudioList() {
        // loadTtsSpeeds is called twice; both calls must see the same list for the check to hold.
        return loadTtsSpeeds() != null && !loadTtsSpeeds().isEmpty();
    }

    private void resetAllState() {
        resetPlayPosition();
        resetPlayState();
        resetRefreshFlag();
        disableLoading();
        resetOperationFlag();
        resetVolumeState();
        resetPlayMode();
        isLooping = false;
        resetVolume();
        resetWifiSettings();
        resetPlayCount();
        clearCurrentSchedule();
        clearScheduleList();
        resetSyncState();
        resetPlayerStatus();
        resetPlaylist();
        clearSelectedKey();
        resetPendingName();
        markFirstLoadDone();
        resetPendingFlag();
        resetStorageTotalText();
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
        resetReciteReportCount();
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
        silentShutdown = false;
    }

    private void requestCloudCollection(final OurRequest request, final long query_time, final int collection_num) {
        final DataQueryRequest req = new DataQueryRequest();
        req.setObjectId(deviceId);
        req.setKeyPrefix("3701");
        req.setStart(query_time);
        req.setCount(collection_num);

        request.tasks.add(new CancellableTask() {

            @Override
            public void execute() {
                if (request.isFinished() && request.errorCode == 0) {
                    ArrayList<MediaFile> tempList = new ArrayList<>();
                    ArrayList<DeviceDataItem> dataLists = (ArrayList<DeviceDataItem>) request.extras.get("data_list");
                    nonNullList(dataLists);

                    // True when the server returned exactly as many items as asked for, e.g. 20 of
                    // 20; 15 of 20 gives false.
                    request.extras.put("RESP_MAP_KEY_BOOLEAN", collection_num == dataLists.size());

                    try {
                        // Items are parsed into tempList before chatList is touched, so one
                        // malformed item leaves chatList as it was, and the broadcast is skipped.
                        for (DeviceDataItem item : dataLists) {
                            MediaFile mediaFile = new MediaFile();
                            mediaFile.setId(item.getId());
                            mediaFile.setKey(item.getKey());
                            JsonObject content = new GsonFactory().create().toJsonTree(item.getValue()).getAsJsonObject();
                            mediaFile.setName(content.get("name").getAsString());
                            mediaFile.setResId(content.get("res_id").getAsString());
                            mediaFile.setSource(content.get("source").getAsString());
                            mediaFile.setDuration(content.get("durationMs").getAsInt());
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
                            if (resourceInfo.getResSource() != 6 || collectionList.contains(resourceInfo)) {
                                updateList.add(resourceInfo);
                            }
                        }
                        // Saves only when something was removed, so an unchanged list causes no
                        // extra request.
                        if (resourceList.size() != updateList.size()) {
                            saveMediaList(new OurRequest(), findCurrentDevice().getBindTargetId(), updateList);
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

    private void postJsonRequest(final OurRequest request, DataQueryRequest body) {
        String json = new GsonFactory().create().toJson(body);
        request.url = ApiConstants.getDatasAppUrl;
        request.params.put("json_string", json);
        request.method = OurRequest.ResRequestMethod.PostWithJson;
        request.tasks.add(new CancellableTask() {

            @Override
            public void execute() {
                applyResponseCode(request);
                if (request.isFinished() && request.errorCode == 0) {
                    try {
                        // applyResponseCode runs first, so parsing happens only when it left
                        // errorCode at 0.
                        JsonObject responseJson = new GsonFactory().create().fromJson(request.body, JsonObject.class);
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
                        request.extras.put("data_list", list);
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
    private ArrayList<ModeInfo> categoryList = new ArrayList<>();

    /**
     * 所有设备基础配置信息。
     */
    private ArrayList<DeviceInfo> deviceConfigList = loadLocalDeviceBaseConfigs();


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

    private void postMediaListRequest(final OurRequest request, final String objectId, final ArrayList<ResourceInfo> mediaList, int playIndex) {
        // Remote mode never sends. The request is marked Success with code -90007 and the
        // callbacks already registered run at once, last-added first. The callback added below is
        // never reached on this path.
        if (isRemoteMode()) {
            request.state = OurRequest.ResRequestState.Success;
            request.errorCode = -90007;
            for (int i = request.tasks.size() - 1; i >= 0; i--) {
                request.tasks.get(i).execute();
            }
            return;
        }
        // The account check comes before the device check, and both come before url and params are
        // set, so a rejected request is never partly filled.
        if (rejectIfStateOne(request)) {
            return;
        }
        if (rejectIfStateTwo(request)) {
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
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
                if (request.isFinished() && request.errorCode == 0 && savedDeviceId.equals(deviceId)) {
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
        return getDeviceConfigDir() + File.separator + "all_device_base_config_json.txt";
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

    private void requestChatList(final OurRequest request, long timeStamp, final String count) {
        //设置接口url。
        request.url = ApiConstants.getChatListUrl;

        request.params.put("parent_id", AppController.getInstance().getUserController().getUserInfo().getUserId());
        request.params.put("device_id", deviceId);
        // The server's chat_id parameter carries the timeStamp argument as a decimal string.
        request.params.put("chat_id", String.valueOf(timeStamp));
        request.params.put("count", count);
        request.method = OurRequest.ResRequestMethod.Get;
        // 9000 ms, set per request; other requests here keep the manager's default.
        request.readTimeout = 9000L;

        //设置普通回调。
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
                if (request.isFinished() && request.errorCode == 0) {
                    try {
                        //解析返回的聊天列表数据。
                        Gson gson = new GsonFactory()
                                .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        JsonObject responseJsonObject =
                                gson.fromJson(request.body, JsonObject.class);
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
                            if (AppController.getInstance().getDataStore().isDeviceChatDeleted(savedDeviceId, info)) {
                                info.setSelected(true);
                            }
                        }
                        request.extras.put("chat_list", chatList);
                    } catch (Exception e) {
                        // Any parse failure is reported as -90002 even though the transport
                        // succeeded.
                        request.errorCode = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().send(request);
    }

    private void resetPagingState() {
        trafficControlOn = false;
        trafficMax = 500;
        trafficResetDay = 1;
        trafficUsed = 0;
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

    private void requestDeviceInfo2(final OurRequest request, final String deviceId) {
        //设置接口url。
        request.url = ApiConstants.getToyConfigUrl;

        //添加参数。
        request.params.put("deviceid", deviceId);

        //设置请求方式。
        request.method = OurRequest.ResRequestMethod.Get;

        //设置普通回调。
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyStatusCode(request);
                if (request.state == OurRequest.ResRequestState.Getting) {
                    onDeviceConfigStateChanged(request);
                    return;
                }
                if (request.isFinished()) {
                    if (request.errorCode == 0) {
                        try {
                            // 校验返回数据格式。
                            JsonObject objJson = new GsonFactory().create().fromJson(request.body, JsonObject.class);
                            setLocalDeviceConfig(request.body, deviceId);
                            // The parameter deviceId shadows the field, so the selected id is
                            // reached through DeviceController.this. The refresh runs only when
                            // the passed value equals the type part of the selected device's id.
                            if (extractDeviceType(DeviceController.this.deviceId).equals(deviceId)) {
                                refreshDeviceConfig();
                            }
                        } catch (Exception e) {
                            request.errorCode = -90002;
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

    private void unbindDevice(final OurRequest request, String deviceId) {
        //设置接口url。
        request.url = ApiConstants.unbindAndDeleteChildUrl;

        //添加参数。
        request.params.put("parent_id", AppController.getInstance().getUserController().getUserInfo().getUserId());
        request.params.put("device_id", deviceId);
        request.params.put("unbind_code", "123456");
        request.method = OurRequest.ResRequestMethod.Post;

        //设置普通回调。
        request.tasks.add(new CancellableTask() {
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

    private void resetVolumeState() {
        currentVolume = 50;
        volumeRangeMin = 0;
        volumeRangeMax = 100;
        volumeInterval = 10;
    }

    private String getContentFilterPath(String deviceType) {
        return getDeviceConfigDir() + File.separator + deviceType + "_content_filter.txt";
    }

    /**
     * 设置孩子昵称。
     *
     * @param request  正在处理的请求信息（注：无需预先设置监听）。
     * @param deviceId 设备ID。
     * @param nickName 昵称。
     */
    private void requestSetNickname(final OurRequest request, String deviceId, String nickName) {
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
        request.tasks.add(new CancellableTask() {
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
        return PrefsHelper.getString("APP_SP_KEY_DEVICE_SELECT_ID","");
    }

    private void requestFavoriteList(final OurRequest request, final long timeStamp, final int count) {
        DataQueryRequest baseQueryRequest = new DataQueryRequest();
        baseQueryRequest.setObjectId(deviceId);
        // Key prefix used for favourite records in the device data store.
        baseQueryRequest.setKeyPrefix("3001");
        baseQueryRequest.setStart(timeStamp);
        baseQueryRequest.setCount(count);
        //设置普通回调。
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished() && request.errorCode == 0) {
                    ArrayList<VideoItem> favoriteList = new ArrayList<>();
                    ArrayList<DeviceDataItem> serverDataItemList = (ArrayList<DeviceDataItem>) request.extras.get("data_list");
                    nonNullList(serverDataItemList);
                    // True when the page came back full, meaning more items may remain. With count
                    // Integer.MAX_VALUE this is true only if exactly that many items returned.
                    request.extras.put("RESP_MAP_KEY_BOOLEAN", count == serverDataItemList.size());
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
                                    resourceInfoList.add(new ResourceInfo(item.getTitle(), item.getFilePath(), 5, item.getKey().substring(5)));
                                    favoriteIds.remove(item.getKey());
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
                            saveMediaList(new OurRequest(), findCurrentDevice().getBindTargetId(), filteredMediaList);
                        }

                        // Sent only after a successful parse. Listeners should re-read the
                        // favourites rather than expect data in the intent.
                        Intent intent = new Intent("BROADCAST_ACTION_DEVICE_FAVORITE");
                        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
                    }catch (NullPointerException e){
                        request.errorCode = -90002;
                    }
                }
            }
        });
        // The parsing callback is registered before this call so it is attached when the transfer
        // request runs.
        postJsonRequest(request, baseQueryRequest);
    }

    private void clearSelectedDevice() {
        currentDevice = null;
    }

    private ArrayList<ResourceInfo> loadSelectDevicePlayList() {
        String json = PrefsHelper.getString("APP_SP_KEY_SELECT_DEVICE_PLAY_LIST", "[]");
        try{
            // Malformed JSON yields an empty list, but a stored literal "null" parses to null.
            return new GsonFactory().create().fromJson(json,new TypeToken<ArrayList<ResourceInfo>>(){}.getType());
        }catch (JsonSyntaxException e){
            return new ArrayList<>();
        }
    }

    private void clearSelectedKey() {
        wifiSsid = "";
    }

    private void requestRemoteControl(OurRequest request) {
        ArrayList<String> keys = new ArrayList<>();
        keys.add("1603");
        requestSelectDeviceState(request, keys);
    }

    private void clearPlayList() {
        categoryList = new ArrayList<>();
    }

    private ArrayList<DeviceInfo2> loadDeviceListFromCache() {
        String json = PrefsHelper.getString("APP_SP_KEY_DEVICE_LIST","[]");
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
    private PeriodicRefreshTask periodicRefreshTask = new PeriodicRefreshTask();
    private FavoriteDeleteTask favoriteDeleteTask = new FavoriteDeleteTask();
    private long lastRefreshTime = 0L;
    private int currentState = -1;
    private long lastPollTime = 0L;
    private boolean infoSynced = false;
    private boolean settingsSynced = false;
    private boolean volumeSynced = false;
    private boolean playModeSynced = false;
    private int volume = 10;
    private int birthYear = 1999;
    private boolean scheduleSynced = false;
    private boolean scheduleListSynced = false;
    private boolean contactsSynced = false;
    private DeviceInfo2 deviceDetail = null;
    private ArrayList<SwitchItem> lampIndicatorList = null;
    private Map<String, String> setterKeyMap = new HashMap<>();
    /**
     * -1 means the SMS read position has not been loaded yet.
     */
    private long lastSmsId = -1L;
    private boolean recordsSynced = false;
    private ArrayList<DeviceInfo2> deviceEntryList = new ArrayList<>();
    private boolean entriesSynced = false;
    /**
     * This holds excludedKeyCodes only until setDeviceBaseConfigs replaces it.
     */
    private List<String> alphaEggDeviceTypes = Arrays.asList(DeviceController.excludedKeyCodes);

    private void loadMessageList(OurRequest request) {
        DataQueryRequest dataQueryRequest = new DataQueryRequest();
        dataQueryRequest.setObjectId(deviceId);
        dataQueryRequest.setKeyPrefix("2901");
        // The query starts at the last read position and asks for up to Integer.MAX_VALUE items,
        // meaning every message after that position.
        dataQueryRequest.setStart(lastSmsId);
        dataQueryRequest.setCount(Integer.MAX_VALUE);
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished() && request.errorCode == 0) {
                    ArrayList<DeviceDataItem> dataList = (ArrayList<DeviceDataItem>) request.extras.get("data_list");
                    Gson gson = new GsonFactory().create();
                    ArrayList<PhoneMessage> messageList = new ArrayList<>();
                    for (DeviceDataItem item : dataList) {
                        PhoneMessage message = new PhoneMessage();
                        message.setId(item.getId());
                        message.setKey(item.getKey());
                        // Each item value is turned back into a JSON tree so that phone, time and
                        // content can be read by name. A missing field throws here.
                        JsonObject feedback = gson.toJsonTree(item.getValue()).getAsJsonObject();
                        message.setPhone(feedback.get("phone").getAsString());
                        message.setTime(feedback.get("time").getAsLong());
                        message.setContent(feedback.get("content").getAsString());
                        message.setRead(0);
                        messageList.add(message);
                    }
                    // The read position and notifications only move when something arrived and the
                    // device's SMS table is there to keep it. Otherwise the same messages are fetched
                    // again next time.
                    if (messageList.size() > 0 && AppController.getInstance().getDataStore().smsTableExists(deviceId)) {
                        DeviceController.this.updateLastSmsId(messageList);
                        DeviceController.this.notifySmsInfo(messageList);
                        DeviceController.this.sendDeviceStateBroadcast();
                    }
                }
            }
        });
        postJsonRequest(request, dataQueryRequest);
    }

    private void sendDeviceStateBroadcast() {
        Intent intent = new Intent();
        intent.setAction("BROADCAST_ACTION_DEVICE_STATE");
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
    }

    private void requestGetData(OurRequest request, String getterId, ArrayList<DeviceSubscription> dataList) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("getter_id", getterId);
        params.put("get_data_list", dataList);
        String jsonString = new GsonFactory().create().toJson(params);
        request.url = ApiConstants.getDataUrl;
        request.params.put("json_string", jsonString);
        request.method = OurRequest.ResRequestMethod.PostWithJson;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                DeviceController.this.applyResponseCode(request);
                if (request.isFinished() && request.errorCode == 0) {
                    try {
                        JsonElement dataNode = new GsonFactory().create().fromJson(request.body, JsonObject.class).get("data_list");
                        // Dates in the records use the "yyyy-MM-dd HH:mm:ss" pattern, matching the
                        // format used for the config files.
                        ArrayList<DeviceDataRecord> records = new GsonFactory().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                                .fromJson(dataNode, new TypeToken<ArrayList<DeviceDataRecord>>() {}.getType());
                        // A missing or null data_list becomes an empty list, so callers always
                        // find a list under "list".
                        ArrayList<DeviceDataRecord> result = records == null ? new ArrayList<DeviceDataRecord>() : records;
                        request.extras.put("list", result);
                    } catch (Exception e) {
                        // A response that cannot be parsed marks the request as failed with
                        // -90002, even though the server call itself succeeded.
                        request.errorCode = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().add(request);
    }

    // Loads the message list first and subscribes the device only when messages were returned.
    private void requestChainedData(final OurRequest outer) {
        final OurRequest first = new OurRequest();
        first.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (first.isFinished() && first.errorCode == 0) {
                    ArrayList<?> dataList = (ArrayList<?>) first.extras.get("data_list");
                    // The subscription only runs when the message query succeeded and returned at
                    // least one item. In every other case the outer request finishes with the
                    // message query's own state and errorCode.
                    if (dataList != null && dataList.size() > 0) {
                        final OurRequest second = new OurRequest();
                        second.tasks.add(new CancellableTask() {
                            @Override
                            public void execute() {
                                if (second.isFinished()) {
                                    // When the subscription runs, its outcome replaces that of the
                                    // message query. A failed subscription therefore fails the
                                    // outer request even though the messages were loaded.
                                    outer.state = second.state;
                                    outer.errorCode = second.errorCode;
                                    // Callbacks run from last to first, so the ones added most
                                    // recently act before those added earlier. State and errorCode
                                    // are copied over first so every outer callback sees the
                                    // result of the inner request.
                                    for (int i = outer.tasks.size() - 1; i >= 0; i--) {
                                        outer.tasks.get(i).execute();
                                    }
                                }
                            }
                        });
                        DeviceController.this.subscribeDevice(second);
                        return;
                    }
                }
                outer.state = first.state;
                outer.errorCode = first.errorCode;
                for (int i = outer.tasks.size() - 1; i >= 0; i--) {
                    outer.tasks.get(i).execute();
                }
            }
        });
        loadMessageList(first);
    }

    private void sendElectronicsListBroadcast() {
        Intent intent = new Intent("BROADCAST_ACTION_ELECTRONICS_DEVICE_LIST_SET");
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
    }

    private JsonObject readDefaultDeviceConfig() {
        try {
            String configString = FileStorage.readAsset(AppController.getInstance().getContext(), DEFAULT_CONFIG_PATH, Charset.forName("UTF-8"));
            return new GsonFactory().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(configString, JsonObject.class);
        } catch (Exception e) {
            // As with the operation config, a missing or broken bundled asset ends in an
            // AssertionError instead of a fallback.
            throw new AssertionError("Read default device config error. Impossible things are happening today.");
        }
    }

    private long getLatestRecordTimestamp() {
        ArrayList<VideoItem> list = alarmList;
        // Returns 0 for a null or empty list. Only timestamps above 0 can replace the starting
        // value.
        long latest = 0L;
        if (list == null) {
            return 0L;
        }
        Iterator<VideoItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            VideoItem record = iterator.next();
            if (record.getId() > latest) {
                latest = record.getId();
            }
        }
        return latest;
    }

    // Reads each setter's SMS read position; the current parent's entry becomes lastSmsId.
    private void loadSmsReadState(OurRequest request) {
        DataQueryRequest dataQueryRequest = new DataQueryRequest();
        dataQueryRequest.setObjectId(deviceId);
        dataQueryRequest.setKeyPrefix("2902");
        dataQueryRequest.setStart(0L);
        dataQueryRequest.setCount(Integer.MAX_VALUE);
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished() && request.errorCode == 0) {
                    try {
                        ArrayList<DeviceDataItem> dataList = (ArrayList<DeviceDataItem>) request.extras.get("data_list");
                        // The map is rebuilt from scratch on each successful load, so setters
                        // missing from the response drop out.
                        DeviceController.this.setterKeyMap.clear();
                        for (DeviceDataItem item : dataList) {
                            if (AppController.getInstance().getUserController().getUserInfo().getId().equals(item.getSetterId())) {
                                // Gson reads a number held in an Object field as a Double, so the
                                // read position comes back as a Double before it is narrowed to
                                // long.
                                DeviceController.this.lastSmsId = ((Double) item.getValue()).longValue();
                            }
                            // One entry is kept per setter; if a setter appears twice, its last
                            // key wins.
                            DeviceController.this.setterKeyMap.put(item.getSetterId(), item.getKey());
                        }
                        // -1 means the read position is unknown. After a successful load with no
                        // entry for this parent, 0 is used, so the next message query starts from
                        // the beginning. lastSmsId is not reset before the loop, so an earlier
                        // value survives when no entry matches.
                        if (DeviceController.this.lastSmsId == -1L) {
                            DeviceController.this.lastSmsId = 0L;
                        }
                    } catch (Exception e) {
                        // Any parse failure puts the position back to unknown rather than keeping
                        // a partly read value.
                        DeviceController.this.lastSmsId = -1L;
                    }
                }
            }
        });
        postJsonRequest(request, dataQueryRequest);
    }

    private ArrayList<OperationInfo> readDefaultOperationConfig() {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            InputStream inputStream = AppController.getInstance().getContext().getAssets()
                    .open("device_config" + File.separator + "0_op_json.txt");
            reader = new BufferedReader(new InputStreamReader(inputStream));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // Lines are joined without separators, which is harmless for JSON but would merge
                // lines in any other format.
                builder.append(line);
            }
            Gson gson = new GsonFactory().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JsonArray array = gson.fromJson(builder.toString(), JsonArray.class);
            ArrayList<OperationInfo> list = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                JsonObject item = array.get(i).getAsJsonObject();
                OperationInfo operationInfo = new OperationInfo();
                operationInfo.setOptId(item.get("optid").getAsString());
                // Each "content" field is a JSON array encoded as a string, so it is parsed again
                // into OperationContentInfo items.
                operationInfo.setContents((ArrayList<OperationContentInfo>) gson.fromJson(item.get("content").getAsString(),
                        new TypeToken<ArrayList<OperationContentInfo>>() {}.getType()));
                list.add(operationInfo);
            }
            return list;
        } catch (Exception e) {
            DebugLog.debug("DeviceController", "read default operation config error", e);
            // The bundled defaults are expected to be present and valid, so a failure here is
            // treated as unrecoverable rather than returning null.
            throw new AssertionError("Read default operation config error. Impossible things are happening today.");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    DebugLog.debug("DeviceController", "close reader error.", e);
                }
            }
        }
    }

    private void resetScheduleSynced() {
        scheduleSynced = false;
    }

    private DevicePlayMode getNextPlayMode() {
        ArrayList<DevicePlayMode> list = getPlayModeList();
        for (int i = 0; i < list.size(); i++) {
            if (playMode.equals(list.get(i))) {
                // The mode list wraps around; for example, with [A, B, C] and the current mode C,
                // the next mode is A.
                if (i == list.size() - 1) {
                    return list.get(0);
                }
                return list.get(i + 1);
            }
        }
        // A current mode that is not in the list falls back to AllLoop.
        return DevicePlayMode.AllLoop;
    }

    private void resetScheduleListSynced() {
        scheduleListSynced = false;
    }

    private void requestSetData(OurRequest request, String setterId, ArrayList<ControlMessage> dataList) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("setter_id", setterId);
        params.put("set_data_list", dataList);
        String jsonString = new GsonFactory().create().toJson(params);
        request.url = ApiConstants.setDataUrl;
        request.params.put("json_string", jsonString);
        request.method = OurRequest.ResRequestMethod.PostWithJson;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                DeviceController.this.applyResponseCode(request);
            }
        });
        AppController.getInstance().getRequestManager().add(request);
    }

    private void requestTransferData(OurRequest request, String transferId) {
        request.url = ApiConstants.getOneDataUrl;
        request.params.put("transfer_id", transferId);
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                DeviceController.this.applyResponseCode(request);
                if (request.isFinished() && request.errorCode == 0) {
                    try {
                        JsonObject root = new GsonFactory().create().fromJson(request.body, JsonObject.class);
                        request.extras.put("key", root.get("key").getAsString());
                        request.extras.put("value", root.get("value"));
                    } catch (Exception e) {
                        request.errorCode = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().add(request);
    }

    private void requestWarningList(OurRequest request, String warningId, String count) {
        request.url = ApiConstants.getWarningListUrl;
        request.params.put("parent_id", AppController.getInstance().getUserController().getUserInfo().getId());
        request.params.put("device_id", deviceId);
        request.params.put("warning_id", warningId);
        request.params.put("count", count);
        request.readTimeout = 9000L;
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                DeviceController.this.applyResponseCode(request);
                if (request.isFinished() && request.errorCode == 0) {
                    try {
                        Gson gson = new GsonFactory().create();
                        ArrayList<WarningRecord> warnings = gson.fromJson(gson.fromJson(request.body, JsonObject.class)
                                .get("warning_list"), new TypeToken<ArrayList<WarningRecord>>() {}.getType());
                        // A missing warning_list becomes an empty list, so "list" is never null
                        // after success.
                        ArrayList<WarningRecord> result = warnings == null ? new ArrayList<WarningRecord>() : warnings;
                        request.extras.put("list", result);
                    } catch (Exception e) {
                        request.errorCode = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().add(request);
    }

    private void resetPlayModeSynced() {
        playModeSynced = false;
    }

    private void setDeviceBaseConfigs(ArrayList<DeviceInfo> configs) {
        deviceConfigList = configs;
        ArrayList<String> types = new ArrayList<>();
        for (DeviceInfo info : configs) {
            // Every entry whose type matches the selected device sends its
            // own broadcast, so duplicate types broadcast more than once.
            if (extractDeviceType(deviceId).equals(info.getDeviceId())) {
                Intent intent = new Intent("BROADCAST_ACTION_SELECT_DEVICE_CONFIG");
                LocalBroadcastManager.getInstance(AppController.getInstance().getContext())
                        .sendBroadcast(intent);
            }
            if (TextUtils.equals(info.getProductSeries(), "alpha_egg")) {
                types.add(info.getDeviceId());
            }
        }
        // The alpha_egg type list is replaced as a whole, dropping the initial excludedKeyCodes
        // values.
        alphaEggDeviceTypes = types;
    }

    private File getDeviceConfigDir() {
        String separator = File.separator;
        File dir = new File(AppController.getInstance().getContext().getFilesDir().getPath()
                + separator + "device" + separator + "config");
        // The directory is created on every call so the config writes that follow have a parent.
        // The result of mkdirs is not checked.
        dir.mkdirs();
        return dir;
    }

    private String getOperationConfigPath(String deviceType) {
        return getDeviceConfigDir() + File.separator + deviceType + "_op_json.txt";
    }

    private void resetBirthYear() {
        birthYear = 1999;
    }

    private String getDeviceConfigPath(String deviceType) {
        return getDeviceConfigDir() + File.separator + deviceType + "_config_json.txt";
    }

    private void resetSettingsSynced() {
        settingsSynced = false;
    }

    private void resetRecordsSynced() {
        recordsSynced = false;
    }

    private void setLocalAllDeviceBaseConfigList(String configString) {
        String path = getAllDeviceBaseConfigPath();
        try {
            FileStorage.writeText(new File(path), configString, Charset.forName("UTF-8"), false);
        } catch (IOException e) {
            DebugLog.debug("DeviceController", "setLocalAllDeviceBaseConfigList error.", e);
        }
    }

    // Reloads the selected device's config and notifies listeners; a changed skin name also triggers a skin broadcast.
    private void refreshDeviceConfig() {
        String deviceType = extractDeviceType(deviceId);
        JsonObject newConfig = loadLocalDeviceConfig(deviceType);
        JsonObject oldConfig = deviceConfig;
        if (oldConfig == null && newConfig == null) {
            return;
        }
        // An unchanged config sends no broadcasts. A config that goes from null to present still
        // counts as a change.
        if (oldConfig != null && oldConfig.equals(newConfig)) {
            return;
        }
        // Both skin names are read before deviceConfig is replaced, since the old one is lost
        // afterwards.
        JsonObject oldName = getFlexibleName(deviceConfig);
        JsonObject newName = getFlexibleName(newConfig);
        deviceConfig = loadLocalDeviceConfig(deviceType);
        lampIndicators = getLampIndicatorList();
        lockScreenScenes = loadLockScreenScenes();
        Intent intent = new Intent("BROADCAST_ACTION_SELECT_DEVICE_CONFIG");
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
        // A missing old skin name always sends the skin broadcast, even when the new name is
        // missing too.
        if (oldName == null || !oldName.equals(newName)) {
            Intent skinIntent = new Intent("BROADCAST_ACTION_SKIN");
            LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(skinIntent);
        }
    }

    private void requestContentFilter(OurRequest request, String targetDeviceId) {
        request.url = ApiConstants.getFilterRegularExpressionUrl;
        request.params.put("device_id", targetDeviceId);
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                DeviceController.this.applyResponseCode(request);
                if (request.isFinished() && request.errorCode == 0) {
                    try {
                        String regEx = new GsonFactory().create().fromJson(request.body, JsonObject.class).get("reg_ex").getAsString();
                        // The device id is read back from the request parameters, so the filter is
                        // stored for the device it was fetched for, even if the selection changed
                        // meanwhile.
                        String requestDeviceId = request.params.get("device_id");
                        DeviceController.this.setLocalContentFilter(regEx, requestDeviceId);
                    } catch (Exception e) {
                        request.errorCode = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().add(request);
    }

    private void clearCurrentSchedule() {
        currentSchedule = null;
    }

    private void setLocalContentFilter(String regEx, String targetDeviceId) {
        String path = getContentFilterPath(targetDeviceId);
        try {
            FileStorage.writeText(new File(path), regEx, Charset.forName("UTF-8"), false);
        } catch (IOException e) {
            // write failures are ignored
        }
    }

    private void refreshOperationConfig() {
        deviceSettings = loadLocalOperationConfigs(extractDeviceType(deviceId));
        Intent intent = new Intent("BROADCAST_ACTION_SELECT_OPERATION_CONFIG");
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
    }

    private void clearScheduleList() {
        scheduleList = new ArrayList<>();
    }

    private void setLocalDeviceConfig(String configString, String deviceType) {
        String path = getDeviceConfigPath(deviceType);
        try {
            FileStorage.writeText(new File(path), configString, Charset.forName("UTF-8"), false);
        } catch (IOException e) {
            DebugLog.debug("DeviceController",
                    "setLocalDeviceConfig error, deviceType:" + deviceType, e);
        }
    }

    private void clearDeviceEntryList() {
        deviceEntryList = new ArrayList<>();
    }

    private void saveDeviceList(ArrayList<DeviceInfo2> list) {
        PrefsHelper.setString("APP_SP_KEY_DEVICE_LIST", new GsonFactory().create().toJson(list));
    }

    private void updateContactList(OurRequest request, ArrayList<DeviceContact> contacts) {
        // The device id is captured when the request is built. If the user switches device before
        // the response arrives, the result is not applied to the newly selected device.
        final String currentDeviceId = deviceId;
        ArrayList<ControlMessage> setDataList = new ArrayList<>();
        ControlMessage setDataItem = new ControlMessage();
        setDataItem.setKey("1604");
        setDataItem.setValue(new GsonFactory().create().toJsonTree(contacts).getAsJsonArray());
        setDataItem.setObjectId(currentDeviceId);
        ArrayList<String> targetIds = new ArrayList<>();
        targetIds.add(currentDeviceId);
        setDataItem.setTargetIds(targetIds);
        setDataList.add(setDataItem);
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished() && request.errorCode == 0 && currentDeviceId.equals(DeviceController.this.deviceId)) {
                    DeviceController.this.contactList = contacts;
                    DeviceController.this.sendDeviceStateBroadcast();
                }
            }
        });
        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getId(), setDataList);
    }

    private void resetEntriesSynced() {
        entriesSynced = false;
    }

    private void setLocalOperationConfig(String configString, String deviceType) {
        String path = getOperationConfigPath(deviceType);
        try {
            FileStorage.writeText(new File(path), configString, Charset.forName("UTF-8"), false);
        } catch (IOException e) {
            DebugLog.debug("DeviceController",
                    "setLocalOperationConfig error, deviceType:" + deviceType, e);
        }
    }

    private JsonObject getFlexibleName(JsonObject config) {
        try {
            // skin_config is itself a JSON string holding flexible_name, so it is parsed a second
            // time. A null config or any missing field yields null instead of throwing.
            String skinConfig = config.get("skin_config").getAsString();
            return new GsonFactory().create().fromJson(skinConfig, JsonObject.class).get("flexible_name").getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    private void clearContactList() {
        contactList = new ArrayList<>();
    }

    private void saveSelectedDeviceId(String selectedId) {
        PrefsHelper.setString("APP_SP_KEY_DEVICE_SELECT_ID", selectedId);
    }

    private void stopPhoneNumberResetTask() {
        mainHandler.removeCallbacks(phoneNumberResetTask);
        phoneNumberResetTask.resetSnapshot();
    }

    private void refreshCachedDevices() {
        lampIndicators = getLampIndicatorList();
    }

    private void subscribeDevice(OurRequest request) {
        final String parentId = AppController.getInstance().getUserController().getUserInfo().getId();

        SetDataRequest setDataRequest = new SetDataRequest();
        setDataRequest.setSetterId(parentId);
        setDataRequest.setObjectId(deviceId);
        setDataRequest.setPushReceiverList(new ArrayList<>());

        ArrayList<KeyValueParcel> setDataList = new ArrayList<>();

        KeyValueParcel setData = new KeyValueParcel();
        final String existingId = setterKeyMap.get(parentId);
        // Each parent gets one key, which is reused while the map holds it. A fresh "2902_" + UUID
        // key is made only when none is stored yet.
        final String objectId = existingId == null ? "2902_" + UUID.randomUUID().toString() : existingId;
        setData.setKey(objectId);
        setData.setValue(lastSmsId);
        setDataList.add(setData);
        setDataRequest.setSetDataList(setDataList);

        final OurRequest finalRequest = request;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The new key is remembered only after a successful response, so a failed request
                // leaves no key behind and the next call generates another.
                if (finalRequest.isFinished() && finalRequest.errorCode == 0) {
                    if (existingId == null) {
                        setterKeyMap.put(parentId, objectId);
                    }
                }
            }
        });

        postSubscribeRequest(request, setDataRequest);
    }

    private void markFirstLoadDone() {
        firstLoad = false;
    }

    private void savePlayList(ArrayList<ResourceInfo> resourceInfos) {
        GsonFactory gsonFactory = new GsonFactory();
        Gson gson = gsonFactory.create();
        String playListJson = gson.toJson(resourceInfos);
        PrefsHelper.setString("APP_SP_KEY_SELECT_DEVICE_PLAY_LIST", playListJson);
    }

    private void resetStorageTexts() {
        storageUsedText = "- -";
        storageTotalText = "- -";
    }

    private void fetchDeviceInfo(OurRequest request, final String targetDeviceId) {
        request.url = ApiConstants.getOperationConfigUrl;
        request.params.put("deviceid", targetDeviceId);
        request.params.put("platform", "Android");
        request.method = OurRequest.ResRequestMethod.Get;
        final OurRequest finalRequest = request;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyStatusCode(finalRequest);

                if (finalRequest.isFinished() && finalRequest.errorCode == 0) {
                    try {
                        GsonFactory gsonFactory = new GsonFactory();
                        Gson gson = gsonFactory.create();
                        // Parsing the response first checks that it is a JSON array; a malformed
                        // body throws into the catch before anything is saved.
                        JsonArray responseArray = gson.fromJson(finalRequest.body, JsonArray.class);
                        setLocalOperationConfig(finalRequest.body, targetDeviceId);
                        // The targetDeviceId parameter carries a device type here (applyDeviceList
                        // passes extracted types), so it is compared with the selected device's
                        // type, not its id.
                        if (extractDeviceType(deviceId).equals(targetDeviceId)) {
                            refreshOperationConfig();
                        }
                    } catch (Exception e) {
                        // Any non-zero errorCode value makes the request count as failed, because
                        // every success check requires errorCode == 0.
                        finalRequest.errorCode = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    private void startPollTask() {
        // Removing any queued copy first keeps the runnable from being posted twice.
        stopPollTask();
        mainHandler.post(refreshTask);
    }

    private void clearRecords() {
        alarmList = new ArrayList<>();
        favoriteIds = new ArrayList<>();
    }

    private void resetStatusCache() {
        appInfo = new AppInfo();
    }

    private void applyDeviceList(
            String targetDeviceId,
            ArrayList<DeviceInfo2> newList) {
        if (targetDeviceId == null) {
            targetDeviceId = "";
        }
        if (newList == null) {
            newList = new ArrayList<>();
        }
        // Builds of this flavor keep only devices whose prefix is in the allowed list
        if (BuildFlavorUtil.isAlphaEggBuild() && newList != null && newList.size() > 0) {
            for (Iterator<DeviceInfo2> each = newList.iterator(); each.hasNext();) {
                DeviceInfo2 deviceInfo2 = each.next();

                if (!alphaEggDeviceTypes.contains(deviceInfo2.getDevicePrefix())) {
                    each.remove();
                }
            }
        }

        String selectedDeviceId = "";
        // An empty list leaves the selection as "". Otherwise the previous target is kept if it is
        // still present, or else the first device is selected.
        if (!newList.isEmpty()) {
            boolean contains = false;
            for (DeviceInfo2 deviceInfo2 : newList) {
                if (deviceInfo2.getDeviceId().equals(targetDeviceId)) {
                    contains = true;
                    break;
                }
            }

            if (!contains) {
                selectedDeviceId = newList.get(0).getDeviceId();
            } else {
                selectedDeviceId = targetDeviceId;
            }
        }

        ArrayList<String> oldTypes = new ArrayList<>();
        // This must run before deviceList is replaced below, because it collects the device types
        // of the previous list.
        for (DeviceInfo2 deviceInfo2 : deviceList) {
            oldTypes.add(extractDeviceType(deviceInfo2.getDeviceId()));
        }
        // Duplicates are removed through a HashSet, so the order of types is not kept.
        oldTypes = new ArrayList<>(new HashSet<>(oldTypes));

        ArrayList<String> nowTypes = new ArrayList<>();
        for (DeviceInfo2 deviceInfo2 : newList) {
            nowTypes.add(extractDeviceType(deviceInfo2.getDeviceId()));
        }
        nowTypes = new ArrayList<>(new HashSet<>(nowTypes));

        // Only types absent from the old list remain. Their configs are fetched once each, while
        // types that disappear trigger no request.
        nowTypes.removeAll(oldTypes);
        for (String deviceType : nowTypes) {
            requestDeviceInfo2(new OurRequest(), deviceType);
            fetchDeviceInfo(new OurRequest(), deviceType);
            requestContentFilter(new OurRequest(), deviceType);
        }

        // The list is persisted and installed before the selection switch, so listeners reacting
        // to the switch already see the new list.
        saveDeviceList(newList);
        deviceList = newList;

        // A changed selection clears the cached play list. The config, operation settings and skin
        // reload only when the device type changes.
        if (!deviceId.equals(selectedDeviceId)) {
            String oldType = extractDeviceType(deviceId);
            String newType = extractDeviceType(selectedDeviceId);
            saveSelectedDeviceId(selectedDeviceId);
            deviceId = selectedDeviceId;
            notifyPlayListChanged(new ArrayList<>());
            if (!oldType.equals(newType)) {
                refreshDeviceConfig();
                refreshOperationConfig();
                AppController.getInstance().getSkinController().setSkin(getSkinName(newType));
            }
            resetAllState();
        }

        // The list broadcast is sent on every call, even when neither the list nor the selection
        // changed.
        Intent intent = new Intent();
        intent.setAction("BROADCAST_ACTION_DEVICE_INFO_LIST");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppController.getInstance().getContext());
        localBroadcastManager.sendBroadcast(intent);
    }

    private void clearBindCode() {
        devicePassword = "";
    }

    private void notifyPlayListChanged(ArrayList<ResourceInfo> resourceInfos) {
        savePlayList(resourceInfos);

        Intent intent = new Intent("BROADCAST_ACTION_SELECT_DEVICE_PLAY_LIST");

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppController.getInstance().getContext());
        localBroadcastManager.sendBroadcast(intent);
    }

    private void postSubscribeRequest(OurRequest request, SetDataRequest setDataRequest) {
        GsonFactory gsonFactory = new GsonFactory();
        Gson gson = gsonFactory.create();

        final String json = gson.toJson(setDataRequest);
        request.url = ApiConstants.addOrUpdateBatchDataAppUrl;
        request.params.put("json_string", json);
        request.method = OurRequest.ResRequestMethod.PostWithJson;
        final OurRequest finalRequest = request;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(finalRequest);
            }
        });
        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    private void resetScene() {
        scene = DeviceScene.Default;
    }

    private void notifySmsInfo(ArrayList<PhoneMessage> newList) {
        AppController.getInstance().getDataStore().saveSmsList(deviceId, newList);

        Intent intent = new Intent("BROADCAST_ACTION_DEVICE_SMS_INFO");

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppController.getInstance().getContext());
        localBroadcastManager.sendBroadcast(intent);
    }

    private void bindDevice(OurRequest request, DeviceInfo2 deviceInfo2) {
        request.url = ApiConstants.createChildAndBindUrl;
        request.params.put("parent_id", AppController.getInstance().getUserController().getUserInfo().getId());
        request.params.put("family_id", deviceInfo2.getBindFamilyId());
        request.params.put("child_nickname", deviceInfo2.getBindNickname());
        request.params.put("child_nickname_in_family", deviceInfo2.getBindNickname());
        request.params.put("child_sex", Sex.Man.ordinalString());
        request.params.put("child_birthday", "2016-01-01");
        request.params.put("device_id_or_bind_code", deviceInfo2.getDeviceId());
        request.params.put("bind_nickname", deviceInfo2.getBindNickname());
        request.params.put("unbind_code", "123456");
        request.method = OurRequest.ResRequestMethod.Post;
        final OurRequest finalRequest = request;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(finalRequest);

                if (finalRequest.isFinished() && finalRequest.errorCode == 0) {
                    try {
                        JsonParser jsonParser = new JsonParser();
                        JsonObject responseObject = jsonParser.parse(finalRequest.body).getAsJsonObject();
                        GsonFactory gsonFactory = new GsonFactory();
                        Gson gson = gsonFactory.create();
                        DeviceInfo2 deviceInfo = gson.fromJson(responseObject.get("device_info"), DeviceInfo2.class);
                        finalRequest.extras.put("device_id", deviceInfo.getDeviceId());
                    } catch (Exception e) {
                        finalRequest.errorCode = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    private void resetState() {
        saveShortAgentIfNeeded();

        lastSmsId = -1;

        // lastSmsId and the key map reset together. The next subscribe then creates a new key
        // and sends -1 until a version is set.
        setterKeyMap = new HashMap<>();
    }

    // Appends an enable flag, the 5-bit function code and the 10-bit heading as binary digits
    private void appendCommandBits(StringBuilder command, int heading, int functionCode) {
        // Normalizes the heading into 0..359. For example, 370 becomes 10, and -30 stays -30 after
        // % and becomes 330 once 360 is added.
        if (heading < 0 || heading >= 360) {
            heading = heading % 360;
        }
        if (heading < 0) {
            heading = heading + 360;
        }

        // Clamps the function code to 0..31 so it fits in the five bits written below.
        if (functionCode < 0) {
            functionCode = 0;
        } else if (functionCode > 31) {
            functionCode = 31;
        }

        // The enable flag is 0 only when the clamped code is 0.
        if (functionCode == 0) {
            command.append("0");
        } else {
            command.append("1");
        }
        // Writes the five code bits from most significant (16) to least (1).
        for (long i = 16; i != 0x0; i = i >>> 1) {
            if ((functionCode & i) == 0x0) {
                command.append("0");
            } else {
                command.append("1");
            }
        }

        // Writes ten heading bits starting at 0x200. Any normalized heading up to 359 fits. For
        // example, code 5 and heading 90 produce "1" + "00101" + "0001011010", which is always 16
        // characters.
        for (long i = 0x200; i != 0x0; i = i >>> 1) {
            if ((heading & i) == 0x0) {
                command.append("0");
            } else {
                command.append("1");
            }
        }
    }

    private void resetElectronicsList() {
        electronicsControls = new ArrayList<>();
    }

    private void updateLastSmsId(ArrayList<PhoneMessage> newList) {
        // Keeps the largest message id, or 0 for an empty list. Ids at or below 0 never raise it.
        long lastId = 0L;
        for (PhoneMessage phoneMessage : newList) {
            if (phoneMessage.getId() > lastId) {
                lastId = phoneMessage.getId();
            }
        }
        lastSmsId = lastId;
    }

    private void clearSmsLoaded() {
        callEnabled = false;
    }

    private void markNeedsRefresh() {
        autoUpgrade = true;
    }

    private String getProductIconForType(String deviceType) {
        // The selected type reads from the in-memory config. Other types are loaded from local
        // storage on each call.
        if (deviceType.equals(extractDeviceType(deviceId))) {
            return getProductIcon();
        }

        JsonObject deviceConfig = loadLocalDeviceConfig(deviceType);
        try {
            // In a device config, skin_config is a string holding JSON and needs a second parse.
            // In the default config it is already an object.
            String skinConfigString = deviceConfig.get("skin_config").getAsString();
            GsonFactory gsonFactory = new GsonFactory();
            Gson gson = gsonFactory.create();
            JsonObject skinConfig = gson.fromJson(skinConfigString, JsonObject.class);
            return skinConfig.get("product_icon").getAsString();
        } catch (Exception e) {
            JsonObject skinConfig = readDefaultDeviceConfig().get("skin_config").getAsJsonObject();
            return skinConfig.get("product_icon").getAsString();
        }
    }

    private void sendSceneListRequest(OurRequest request, ArrayList<SpeechSettings> newList) {
        final ArrayList<SpeechSettings> settingsList = nonNullList(newList);
        // The target is captured now, so the reply updates local state only if the same device is
        // still selected when it arrives.
        final String targetId = deviceId;
        final ArrayList<ControlMessage> controlMessageList = new ArrayList<>();
        ControlMessage controlMessage = new ControlMessage();
        controlMessage.setKey("2001");
        GsonFactory gsonFactory = new GsonFactory();
        Gson gson = gsonFactory.create();
        controlMessage.setValue(gson.toJsonTree(settingsList).getAsJsonArray());
        controlMessage.setObjectId(targetId);
        ArrayList<String> pushReceiverList = new ArrayList<>();
        pushReceiverList.add(targetId);
        controlMessage.setPushReceiverList(pushReceiverList);
        controlMessageList.add(controlMessage);
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished() && request.errorCode == 0) {
                    if (targetId.equals(deviceId)) {
                        memberList = settingsList;
                        sendDeviceStateBroadcast();
                    }
                }
            }
        });
        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getId(), controlMessageList);
    }

    private void clearFactoryInfo() {
        factoryInfo = "";
    }

    private void startFavoriteDeletePoll() {
        // Stopping first also resets the task's start state before it is posted again.
        stopFavoriteDeletePoll();
        mainHandler.post(favoriteDeletePoll);
    }

    private void clearContactsLoaded() {
        contactsLoaded = false;
    }

    private void startPhoneNumberResetTask() {
        // Stopping first removes any queued run and resets the snapshot before the task is posted
        // again.
        stopPhoneNumberResetTask();
        mainHandler.post(phoneNumberResetTask);
    }

    private void fillEmptyNames(ArrayList<ResourceInfo> newList) {
        for (ResourceInfo resourceInfo : newList) {
            // Only entries with an empty source are resolved, and existing sources are left as
            // they are.
            if (TextUtils.isEmpty(resourceInfo.getSource())) {
                resourceInfo.resolveSource();
            }
        }
    }

    private void resetRetry() {
        adjustLevels = null;

        currentLevel = 0;
    }

    private void stopPollTask() {
        mainHandler.removeCallbacks(refreshTask);
    }

    private String decodeBase64(String base64Text) {
        String decodedText = "";
        try {
            // If UTF-8 decoding throws UnsupportedEncodingException, the result is an empty
            // string.
            decodedText = new String(Base64.decode(base64Text, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return decodedText;
    }

    private void sendLimitRequest(OurRequest request, final boolean enabled, final int maxValue, final int resetDay) {
        final String targetId = deviceId;
        final ArrayList<ControlMessage> controlMessageList = new ArrayList<>();
        ControlMessage controlMessage = new ControlMessage();
        controlMessage.setKey("2601");
        JsonObject valueObject = new JsonObject();
        valueObject.addProperty("is_enable", enabled ? 1 : 0);
        valueObject.addProperty("max", maxValue);
        valueObject.addProperty("reset_day", resetDay);
        // The "used" value comes from the trafficUsed field, while resetDay is sent as reset_day
        // and stored in trafficResetDay on success.
        valueObject.addProperty("used", trafficUsed);
        controlMessage.setValue(valueObject);
        controlMessage.setObjectId(targetId);
        ArrayList<String> receiverList = new ArrayList<>();
        receiverList.add(targetId);
        controlMessage.setPushReceiverList(receiverList);
        controlMessageList.add(controlMessage);
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished() && request.errorCode == 0) {
                    // Local values change only on success and only for the device that was
                    // selected when the request was built.
                    if (targetId.equals(deviceId)) {
                        trafficControlOn = enabled;
                        trafficMax = maxValue;
                        trafficResetDay = resetDay;
                        sendDeviceStateBroadcast();
                    }
                }
            }
        });
        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getId(), controlMessageList);
    }

    private void clearLoading() {
        isLoading = false;
    }

    private void stopFavoriteDeletePoll() {
        mainHandler.removeCallbacks(favoriteDeletePoll);
        favoriteDeletePoll.resetStart();
    }

    private void postSettingsRequest(OurRequest request, DeleteDataRequest deleteRequest) {
        GsonFactory gsonFactory = new GsonFactory();
        Gson gson = gsonFactory.create();

        final String json = gson.toJson(deleteRequest);
        request.url = ApiConstants.deleteBatchDataAppUrl;
        request.params.put("json_string", json);
        request.method = OurRequest.ResRequestMethod.PostWithJson;
        final OurRequest finalRequest = request;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(finalRequest);
            }
        });
        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    private ContactInfo getCompanyConfig() {
        try {
            String config = deviceConfig.get("skin_config").getAsString();
            JsonObject jsonObject = new GsonFactory().create().fromJson(config, JsonObject.class);
            GsonFactory gsonFactory = new GsonFactory();
            Gson gson = gsonFactory.create();
            ContactInfo companyInfoSimple = gson.fromJson(jsonObject.get("company"), ContactInfo.class);
            // A missing "company" entry turns into an exception here, so the default config is
            // used instead of returning null.
            checkNotNull(companyInfoSimple);
            return companyInfoSimple;
        } catch (Exception e) {
            JsonObject jsonObject = readDefaultDeviceConfig().get("skin_config").getAsJsonObject();
            GsonFactory gsonFactory = new GsonFactory();
            Gson gson = gsonFactory.create();

            ContactInfo companyInfoSimple = gson.fromJson(jsonObject.get("company"), ContactInfo.class);
            // Falling back also triggers a reload of the selected device's config, so the next
            // call can read the stored one.
            reloadSelectedDeviceConfig();
            return companyInfoSimple;
        }
    }

    public boolean isPlaying() {
        return playingState != 0;
    }

    private void deleteConfigFile(String deviceType) {
        // The argument passes through extractDeviceType, so either a device id or a type selects
        // the same file.
        String configPath = getDeviceConfigPath(extractDeviceType(deviceType));
        File configFile = new File(configPath);
        // A file that does not exist is a no-op and sends no broadcast.
        if (!configFile.exists()) {
            return;
        }
        configFile.delete();
        // The config-exists broadcast goes out only when the deleted type is the selected device's
        // type.
        if (extractDeviceType(deviceType).equals(extractDeviceType(deviceId))) {
            Intent intent = new Intent("BROADCAST_ACTION_SELECT_DEVICE_CONFIG_EXIST_STATE");
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppController.getInstance().getContext());
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    private void resetPlayingState() {
        defaultScene = null;

        durationSeconds = -1;
        startTime = 0;
    }

    private void refreshDeviceEntries() {
        lockScreenScenes = loadLockScreenScenes();
    }

    public String getDeviceFigure() {
        try {
            String config = deviceConfig.get("skin_config").getAsString();
            GsonFactory gsonFactory = new GsonFactory();
            Gson gson = gsonFactory.create();
            JsonObject jsonObject = gson.fromJson(config, JsonObject.class);
            return jsonObject.get("device_figure").getAsString();
        } catch (Exception e) {
            JsonObject jsonObject = readDefaultDeviceConfig().get("skin_config").getAsJsonObject();
            String deviceFigure = jsonObject.get("device_figure").getAsString();
            // The default figure is read before the reload, so the caller gets the fallback value
            // for this call.
            reloadSelectedDeviceConfig();
            return deviceFigure;
        }
    }

    public boolean isFavoriteDeleting() {
        return favoriteDeletePoll.isStarted();
    }

    public void deleteDeviceContact(final OurRequest request, final DeviceContact contact) {
        final OurRequest fetchRequest = new OurRequest();
        fetchRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // A failed or unfinished state fetch copies its state and errorCode onto the
                // caller's request and runs the caller's tasks from last to first, without sending
                // an update.
                if (!fetchRequest.isFinished() || fetchRequest.errorCode != 0) {
                    request.state = fetchRequest.state;
                    request.errorCode = fetchRequest.errorCode;
                    for (int i = request.tasks.size() - 1; i >= 0; i--) {
                        CancellableTask task = request.tasks.get(i);
                        task.execute();
                    }
                    return;
                }

                ArrayList<DeviceContact> newList = new ArrayList<>(contactList);
                // When the contact is not in the current list, nothing is sent and the request is
                // reported as successful.
                if (newList.remove(contact)) {
                    updateContactList(request, newList);
                } else {
                    request.state = OurRequest.ResRequestState.Success;
                    request.errorCode = 0;
                    for (int i = request.tasks.size() - 1; i >= 0; i--) {
                        CancellableTask task = request.tasks.get(i);
                        task.execute();
                    }
                }
            }
        });

        ArrayList<String> typeList = new ArrayList<>();
        typeList.add("1604");
        // The contact list is refreshed (type "1604") before removing, so the removal works on the
        // device's latest contacts.
        requestSelectDeviceState(fetchRequest, typeList);
    }

    public void fetchOnlineStatus(OurRequest request) {
        final String targetId = deviceId;
        request.url = ApiConstants.getDeviceStateUrl;
        request.params.put("parent_id", AppController.getInstance().getUserController().getUserInfo().getId());
        request.params.put("device_id", targetId);
        request.method = OurRequest.ResRequestMethod.Get;
        final OurRequest finalRequest = request;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(finalRequest);

                if (finalRequest.isFinished() && finalRequest.errorCode == 0) {
                    // The online flag is applied only if the same device is still selected. Any
                    // non-zero is_online counts as online.
                    if (targetId.equals(deviceId)) {
                        try {
                            GsonFactory gsonFactory = new GsonFactory();
                            Gson gson = gsonFactory.create();
                            JsonObject jsonObject = gson.fromJson(finalRequest.body, JsonObject.class);
                            int loopingInt = jsonObject.get("is_online").getAsInt();
                            isLooping = loopingInt != 0;
                            sendDeviceStateBroadcast();
                        } catch (Exception e) {
                            finalRequest.errorCode = -90002;
                        }
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    public void deleteSms(long smsId) {
        deleteSmsList(new String[]{String.valueOf(smsId)});
        Intent intent = new Intent("BROADCAST_ACTION_DEVICE_SMS_EDIT_OR_DELETE");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppController.getInstance().getContext());
        localBroadcastManager.sendBroadcast(intent);

        // Once the last stored message for this device is gone, the device's SMS state is cleared.
        if (AppController.getInstance().getDataStore().getSmsCount(deviceId) == 0) {
            setDeviceSmsUnread(deviceId, false);
        }
    }

    public void requestSetVolteSwitch(OurRequest request, final boolean enabled) {
        final String targetId = deviceId;
        final ArrayList<ControlMessage> controlMessageList = new ArrayList<>();
        ControlMessage controlMessage = new ControlMessage();
        controlMessage.setKey("1606");
        controlMessage.setValue(enabled ? 1 : 0);
        controlMessage.setObjectId(targetId);
        ArrayList<String> pushReceiverList = new ArrayList<>();
        pushReceiverList.add(targetId);
        controlMessage.setPushReceiverList(pushReceiverList);
        controlMessageList.add(controlMessage);
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished() && request.errorCode == 0) {
                    if (targetId.equals(deviceId)) {
                        contactSyncEnabled = enabled;
                        sendDeviceStateBroadcast();
                    }
                }
            }
        });
        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getId(), controlMessageList);
    }

    public void requestSetInterceptUnfamiliarNumber(OurRequest request, final boolean enabled) {
        final String targetId = deviceId;
        final ArrayList<ControlMessage> controlMessageList = new ArrayList<>();
        ControlMessage controlMessage = new ControlMessage();
        controlMessage.setKey("1605");
        controlMessage.setValue(enabled ? 1 : 0);
        controlMessage.setObjectId(targetId);
        ArrayList<String> pushReceiverList = new ArrayList<>();
        pushReceiverList.add(targetId);
        controlMessage.setPushReceiverList(pushReceiverList);
        controlMessageList.add(controlMessage);
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished() && request.errorCode == 0) {
                    if (targetId.equals(deviceId)) {
                        contactFilterEnabled = enabled;
                        sendDeviceStateBroadcast();
                    }
                }
            }
        });
        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getId(), controlMessageList);
    }

    public HelpInfo getAutoAnswerConfig(String deviceType) {
        String deviceTypeNow = extractDeviceType(deviceType);
        // The selected type uses the in-memory config, and any other type is loaded from local
        // storage.
        JsonObject deviceConfigNow = deviceTypeNow.equals(extractDeviceType(deviceId)) ? deviceConfig : loadLocalDeviceConfig(deviceTypeNow);
        try {
            String config = deviceConfigNow.get("skin_config").getAsString();
            JsonObject jsonObject = new GsonFactory().create().fromJson(config, JsonObject.class);
            GsonFactory gsonFactory = new GsonFactory();
            Gson gson = gsonFactory.create();
            HelpInfo autoAnswerConfig = gson.fromJson(jsonObject.get("feedback_auto_answer"), HelpInfo.class);
            // A missing "feedback_auto_answer" entry forces the default config instead of
            // returning null.
            checkNotNull(autoAnswerConfig);
            return autoAnswerConfig;
        } catch (Exception e) {
            JsonObject jsonObject =  readDefaultDeviceConfig().get("skin_config").getAsJsonObject();
            GsonFactory gsonFactory = new GsonFactory();
            Gson gson = gsonFactory.create();

            HelpInfo autoAnswerConfig = gson.fromJson(jsonObject.get("feedback_auto_answer"), HelpInfo.class);
            reloadSelectedDeviceConfig();
            return autoAnswerConfig;
        }
    }
    private boolean dataReady = false;

    public enum FlexibleName {
        DeviceChat,
        FamilyChat,
        Subtitle,
        UserCollection,
        AutoPlayChatMsg,
        HomeTabDevice,
        HomeTabContent,
        HomeTabAssistant,
        HomeTabGroup,
        HomeTabSetting
    }



    public String getFlexibleName(FlexibleName name)
    {
        // Switching on a null name throws NullPointerException. Every constant maps to a skin key,
        // so the final "" is reached only if a new constant is added without a case.
        switch (name) {
            case DeviceChat: {
                return getSkinFlexibleName("device_chat");
            }
            case FamilyChat: {
                return getSkinFlexibleName("family_chat");
            }
            case Subtitle: {
                return getSkinFlexibleName("subtitle");
            }
            case UserCollection: {
                return getSkinFlexibleName("user_collection");
            }
            case AutoPlayChatMsg: {
                return getSkinFlexibleName("auto_play_chat_msg");
            }
            case HomeTabDevice: {
                return getSkinFlexibleName("home_tab_device");
            }
            case HomeTabContent: {
                return getSkinFlexibleName("home_tab_content");
            }
            case HomeTabAssistant: {
                return getSkinFlexibleName("home_tab_assistant");
            }
            case HomeTabGroup: {
                return getSkinFlexibleName("home_tab_chat_group");
            }
            case HomeTabSetting: {
                return getSkinFlexibleName("home_tab_setting");
            }
        }

        return "";
    }


    public String getRawConfig()
    {
        String deviceType = extractDeviceType(deviceId);
        try {
            // Any failure to read the content for this device type yields "".
            return readContentFilter(deviceType);
        }
        catch (Exception ignored) {

        }

        return "";
    }


    public boolean isGettingPhoneNumber()
    {
        return phoneNumberResetTask.hasStarted();
    }


    public void deleteFavorites(final OurRequest request, ArrayList<String> ids)
    {
        // The ids are added to favoriteIds right away, whatever the request's outcome.
        favoriteIds.addAll(ids);

        // The id is captured now, so the request targets the device selected at call time even if
        // the selection changes while it is in flight.
        final String currentDeviceId = deviceId;

        ArrayList<String> deviceIds = new ArrayList<>();
        deviceIds.add(currentDeviceId);

        ArrayList<String> stripList = new ArrayList<>();
        for (String id : ids) {
            // Only the first "3001_" is removed. For example, "3001_ab" becomes "ab", and an id
            // without the prefix is sent unchanged.
            stripList.add(id.replaceFirst("3001_", ""));
        }

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The broadcast and the sync start only after a finished request with zero
                // errorCode. Failed or unfinished callbacks do nothing.
                if (!request.isFinished() || request.errorCode != 0) {
                    return;
                }

                Intent intent = new Intent("BROADCAST_ACTION_DEVICE_FAVORITE_DELETING");
                LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
                startFavoriteDeletePoll();
            }
        });

        postJsonRequest(request, "3012", stripList, deviceIds);
    }


    public void requestDeviceStatus(final OurRequest request)
    {
        ArrayList<String> codes = new ArrayList<>();
        codes.add("3802");
        requestSelectDeviceState(request, codes);
    }


    public void setVolume(OurRequest request, final int volume)
    {
        final String currentDeviceId = deviceId;

        ArrayList<ControlMessage> array = new ArrayList<>();

        ControlMessage message = new ControlMessage();
        message.setCode("301");
        JsonObject code = new JsonObject();
        code.add("cur", new JsonPrimitive(volume));
        // The max, min and interval values come from volumeRangeMax, volumeRangeMin and
        // volumeInterval. These are 100, 0 and 10 unless they are changed elsewhere.
        code.add("max", new JsonPrimitive(volumeRangeMax));
        code.add("min", new JsonPrimitive(volumeRangeMin));
        code.add("interval", new JsonPrimitive(volumeInterval));
        message.setValue(code);
        message.setDeviceId(currentDeviceId);
        ArrayList<String> ids = new ArrayList<>();
        ids.add(currentDeviceId);
        message.setTargetIds(ids);
        array.add(message);

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // A result is applied only if the request succeeded and the same device is still
                // selected. This keeps a late reply from writing one device's volume onto another.
                if (!request.isFinished() || request.errorCode != 0 || !currentDeviceId.equals(deviceId)) {
                    return;
                }

                currentVolume = volume;
                sendDeviceStateBroadcast();
            }
        });

        // The control topic is the current user's id, so user info must already be loaded before
        // any control message is sent.
        String topic = AppController.getInstance().getUserController().getUserInfo().getId();
        requestSetData(request, topic, array);
    }

    public void deleteSmsList(String[] infos)
    {
        AppController.getInstance().getDataStore().deleteSms(deviceId, infos);

        Intent intent = new Intent("BROADCAST_ACTION_DEVICE_SMS_EDIT_OR_DELETE");
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);

        // The has-SMS flag is cleared only when the count reaches zero after the deletion. It is
        // never set here.
        long count = AppController.getInstance().getDataStore().getSmsCount(deviceId);
        if (count == 0) {
            setDeviceSmsUnread(deviceId, false);
        }
    }


    /**
     * 把选中设备的一条短信标为已读
     */
    public void markSmsRead(long smsId) {
        AppController.getInstance().getDataStore().markSmsRead(deviceId, String.valueOf(smsId));
        notifySmsReadChanged();
    }

    /**
     * 把选中设备的所有短信标为已读
     */
    public void markAllSmsRead() {
        AppController.getInstance().getDataStore().markAllSmsRead(deviceId);
        notifySmsReadChanged();
    }

    /**
     * 把选中设备中来自这些号码的短信标为已读
     */
    public void markReceiverSmsRead(ArrayList<String> receivers) {
        AppController.getInstance().getDataStore().markSmsReadByPhones(deviceId, receivers);
        notifySmsReadChanged();
    }

    private void notifySmsReadChanged() {
        Intent intent = new Intent("BROADCAST_ACTION_DEVICE_SMS_EDIT_OR_DELETE");
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
        // 未读角标跟着刷新
        sendDeviceStateBroadcast();
    }

    public String getDeviceHelp()
    {
        try {
            // In deviceConfig, skin_config holds a JSON string that must be parsed again. In the
            // default config it is already an object, which is why the fallback below reads it
            // differently.
            String rawJson = deviceConfig.get("skin_config").getAsString();
            JsonObject json = new GsonFactory().create().fromJson(rawJson, JsonObject.class);
            return json.get("device_help").getAsString();
        }
        catch (Exception ignored) {

        }

        // Any failure above falls through to here, including a null deviceConfig or a missing
        // device_help. The answer then comes from the default config, and the selected config is
        // reloaded.
        JsonObject json = readDefaultDeviceConfig();
        String help = json.get("skin_config").getAsJsonObject().get("device_help").getAsString();
        reloadSelectedDeviceConfig();
        return help;
    }


    public boolean isDataReady()
    {
        return dataReady;
    }


    public void deleteIrcode(final OurRequest request, String irCodeId, final String code)
    {
        request.url = ApiConstants.deleteDeviceIrCodeUrl;
        request.params.put("device_id", deviceId);
        request.params.put("ircode_id", irCodeId);
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                if (request.isFinished() && request.errorCode == 0) {
                    try {
                        for (ElectronicsDeviceInfo controls : electronicsControls) {
                            if (code.equals(controls.getCode())) {
                                // The break is required, not just an early exit. Removing from an
                                // ArrayList inside a for-each and then continuing would throw
                                // ConcurrentModificationException. Only the first control whose
                                // code matches is removed; the code parameter is compared, not
                                // irCodeId.
                                electronicsControls.remove(controls);
                                break;
                            }
                        }

                        sendElectronicsListBroadcast();
                    }
                    catch (Exception e) {
                        // A nonzero errorCode value makes every later isFinished and errorCode check
                        // treat this request as failed.
                        request.errorCode = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().send(request);
    }


    public void loadIrcodeList(final OurRequest request)
    {
        request.url = ApiConstants.getDeviceIrCodeUrl;
        request.params.put("device_id", deviceId);
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                if (request.isFinished() && request.errorCode == 0) {
                    try {
                        Gson gson = new GsonFactory().create();
                        JsonObject data = gson.fromJson(request.body, JsonObject.class);

                        // If device_ircode_list is missing, the call throws and the request is
                        // marked failed. electronicsControls keeps its previous contents in that
                        // case.
                        JsonArray array = data.get("device_ircode_list").getAsJsonArray();

                        ArrayList<ElectronicsDeviceInfo> list = gson.fromJson(array, new TypeToken<ArrayList<ElectronicsDeviceInfo>>(){}.getType());
                        list = nonNullList(list);

                        // A successful load replaces the whole list instead of merging into it.
                        electronicsControls = new ArrayList<>(list);
                        sendElectronicsListBroadcast();
                    }
                    catch (Exception e) {
                        request.errorCode = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().send(request);
    }


    public void setSwitchOn(final OurRequest request, final boolean pause)
    {
        final String currentDeviceId = deviceId;

        ArrayList<ControlMessage> array = new ArrayList<>();

        ControlMessage message = new ControlMessage();
        message.setCode("901");
        // pause true sends 100, false sends 0. autoMode takes the same flag only after the device
        // accepts it.
        message.setValue(pause ? 100 : 0);
        message.setDeviceId(currentDeviceId);
        ArrayList<String> ids = new ArrayList<>();
        ids.add(currentDeviceId);
        message.setTargetIds(ids);
        array.add(message);

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (!request.isFinished() || request.errorCode != 0 || !currentDeviceId.equals(deviceId)) {
                    return;
                }

                autoMode = pause;
                sendDeviceStateBroadcast();
            }
        });

        String topic = AppController.getInstance().getUserController().getUserInfo().getId();
        requestSetData(request, topic, array);
    }


    public ArrayList<DeviceFeature> getHomeFunctionList()
    {
        try {
            String rawJson = deviceConfig.get("skin_config").getAsString();
            JsonObject json = new GsonFactory().create().fromJson(rawJson, JsonObject.class);
            ArrayList<DeviceFeature> list = new GsonFactory().create().fromJson(json.get("device_home_function_info"), new TypeToken<ArrayList<DeviceFeature>>(){}.getType());
            checkNotNull(list);
            return list;
        }
        catch (Exception e) {
            // Gson returns null for a null JsonElement. If the default config has no
            // device_home_function_info, this fallback returns null.
            JsonObject json = readDefaultDeviceConfig();
            JsonObject skinConfig = json.get("skin_config").getAsJsonObject();

            ArrayList<DeviceFeature> list = new GsonFactory().create().fromJson(skinConfig.get("device_home_function_info"), new TypeToken<ArrayList<DeviceFeature>>(){}.getType());
            reloadSelectedDeviceConfig();
            return list;
        }
    }


    public boolean isAutoGetPhoneNumberSupported()
    {
        return isCurrentDevice("auto_get_device_phone");
    }


    public void sendIrCode(OurRequest request, String commandCode)
    {
        String currentDeviceId = deviceId;
        ArrayList<String> ids = new ArrayList<>();
        ids.add(currentDeviceId);

        postJsonRequest(request, "3101", commandCode, ids);
    }


    public void loadProductTypes(OurRequest request)
    {
        request.url = ApiConstants.getProductTypeUrl;
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                if (request.isFinished() && request.errorCode == 0) {
                    try {
                        Gson gson = new GsonFactory().create();
                        JsonObject data = gson.fromJson(request.body, JsonObject.class);

                        JsonArray array = data.get("product_type_list").getAsJsonArray();

                        ArrayList<ProductType> list = gson.fromJson(array, new TypeToken<ArrayList<ProductType>>(){}.getType());
                        list = nonNullList(list);
                        request.extras.put("RESP_MAP_KEY_LIST", list);
                    }
                    catch (Exception e) {
                        request.errorCode = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().send(request);
    }


    public void sendWifiReconnect(OurRequest request, ArrayList<WifiConfig> wifiList, int reconnectMode)
    {
        final String currentDeviceId = deviceId;

        // The wifi list is passed through nonNullList before serialization, and the result is used
        // in place of the argument.
        ArrayList<WifiConfig> configs = nonNullList(wifiList);

        ArrayList<ControlMessage> array = new ArrayList<>();

        ControlMessage message = new ControlMessage();
        message.setCode("1701");
        JsonObject code = new JsonObject();
        code.addProperty("reconnect_mode", reconnectMode);
        code.add("wifi_list", new GsonFactory().create().toJsonTree(configs).getAsJsonArray());
        message.setValue(code);
        message.setDeviceId(currentDeviceId);
        ArrayList<String> ids = new ArrayList<>();
        ids.add(currentDeviceId);
        message.setTargetIds(ids);
        array.add(message);

        String topic = AppController.getInstance().getUserController().getUserInfo().getId();
        requestSetData(request, topic, array);
    }



    /**
     * Builds a bit string in this order: an 8-bit header, a 16-bit random field, three
     * appendCommandBits groups, 12 zero bits, four direction bits, then 16 zero bits. The result
     * is passed through BitStringEncoder.
     */
    public String buildCommandCode(int type, int controlCodeA, int controlCodeB, int controlCodeC, int controlCodeD, int controlCodeE, boolean up, boolean down, boolean left, boolean right)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("00001101");
        // 16-bit random value, left-padded with zeros
        {
            // Math.random() is below 1, so the product is at most 65535 and never needs more than
            // 16 bits. The padding then makes the field exactly 16 characters; for example, 5
            // becomes "0000000000000101".
            String text = Integer.toBinaryString((int)(Math.random() * 0b10000000000000000));
            int len = 16 - text.length();
            for (int i = 0; i < len; ++i) {
                builder.append("0");
            }
            builder.append(text);
        }

        appendCommandBits(builder, type, controlCodeA);
        appendCommandBits(builder, controlCodeB, controlCodeC);
        appendCommandBits(builder, controlCodeD, controlCodeE);

        builder.append("000000000000");

        // The direction bits go in the order up, down, left, right. For example, up and right
        // gives "1001".
        builder.append(up ? "1" : "0");
        builder.append(down ? "1" : "0");
        builder.append(left ? "1" : "0");
        builder.append(right ? "1" : "0");

        builder.append("0000000000000000");

        String commandCode = builder.toString();
        commandCode = CipherUtils.binaryStringToHex(commandCode);
        return commandCode;
    }


    public String getCurrentDeviceId()
    {
        return deviceId;
    }


    public boolean isSettingEnabled(String deviceCategoryId)
    {
        // This local variable shadows the deviceId field. The comparison uses the type extracted
        // from the argument, not the selected device.
        String deviceId = extractDeviceType(deviceCategoryId);
        for (DeviceInfo config : deviceConfigList) {
            if (config.getDeviceId().equals(deviceId)) {
                return config.isShowDeviceCodes();
            }
        }
        // An unknown device type counts as disabled.
        return false;
    }



    public void requestAutoGetPhoneNumber(OurRequest request)
    {
        final String currentDeviceId = deviceId;

        ArrayList<String> ids = new ArrayList<>();
        ids.add(currentDeviceId);

        ArrayList<String> codes = new ArrayList<>();
        codes.add("1603");

        postJsonRequest(request, "11", codes, ids);
    }


    public void loadVendorList(OurRequest request, String typeId)
    {
        request.url = ApiConstants.getTypeVendorUrl;
        request.params.put("type_id", typeId);
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                if (request.isFinished() && request.errorCode == 0) {
                    try {
                        Gson gson = new GsonFactory().create();
                        JsonObject data = gson.fromJson(request.body, JsonObject.class);

                        JsonArray array = data.get("vendor_list").getAsJsonArray();

                        ArrayList<ElectronicsBrand> list = gson.fromJson(array, new TypeToken<ArrayList<ElectronicsBrand>>(){}.getType());
                        list = nonNullList(list);
                        request.extras.put("RESP_MAP_KEY_LIST", list);
                    }
                    catch (Exception e) {
                        request.errorCode = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().send(request);
    }


    public void startLockScreen(OurRequest request, final int timeoutSeconds, final AlarmItem alarm)
    {
        final String currentDeviceId = deviceId;

        ArrayList<ControlMessage> array = new ArrayList<>();

        ControlMessage message = new ControlMessage();
        message.setCode("3401");
        JsonObject code = new JsonObject();
        code.add("timeout", new JsonPrimitive(timeoutSeconds));
        // alarm is dereferenced here, so it must not be null.
        code.add("key", new JsonPrimitive(alarm.getKey()));
        code.add("name", new JsonPrimitive(alarm.getName()));
        code.add("extra", alarm.getExtra());
        message.setValue(code);
        message.setDeviceId(currentDeviceId);
        ArrayList<String> ids = new ArrayList<>();
        ids.add(currentDeviceId);
        message.setTargetIds(ids);
        array.add(message);

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (!request.isFinished() || request.errorCode != 0 ||  !currentDeviceId.equals(deviceId)) {
                    return;
                }

                durationSeconds = timeoutSeconds;
                // startTime is taken from server time unless the time controller is set to local
                // time. Together with durationSeconds it gives the moment the timeout started.
                if (!AppController.getInstance().getTimeController().isUseLocalTime()) {
                    startTime = AppController.getInstance().getTimeController().getServerTime();
                }
                else {
                    startTime = System.currentTimeMillis();
                }
                // defaultScene, durationSeconds and startTime change together, and only when the
                // request succeeds for the still-selected device.
                defaultScene = alarm;
                sendDeviceStateBroadcast();
            }
        });

        String topic = AppController.getInstance().getUserController().getUserInfo().getId();
        requestSetData(request, topic, array);
    }


    public Filter getAirCleaner()
    {
        return airCleaner;
    }


    public String getExtraInfo()
    {
        return factoryInfo;
    }


    public DeviceInfo2 findCurrentDevice()
    {
        for (DeviceInfo2 device : deviceList) {
            // This never returns null. If no device matches the selected id, the shared
            // defaultDevice is returned.
            if (device.getDeviceId().equals(deviceId)) {
                return device;
            }
        }
        return defaultDevice;
    }


    public boolean isFunctionEnabled(Function function, String key)
    {
        String functionKey = getFunctionKey(function);
        return isFunctionEnabled(functionKey, key);
    }


    public void downloadFile(final OurRequest request, final DeviceChatInfo info, String downloadPath)
    {
        String baseUrl = info.getRawUrl();
        // When the URL is empty, the method returns before sending, so none of the request's tasks
        // ever run.
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }

        request.url = baseUrl;
        request.params.put("download_file_path", downloadPath);
        request.method = OurRequest.ResRequestMethod.Download;
        // Any headers set on the request before this call are dropped.
        request.headers.clear();


        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyStatusCode(request);

                if (request.isFinished() && request.errorCode == 0) {
                    request.extras.put("download_file_path", request.body);
                }
            }
        });
        AppController.getInstance().getRequestManager().send(request);
    }


    public void requestModelList(OurRequest request, String typeId, String vendorId)
    {
        request.url = ApiConstants.getVendorIrCodeUrl;
        request.params.put("type_id", typeId);
        request.params.put("vendor_id", vendorId);
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                if (request.isFinished() && request.errorCode == 0) {
                    try {
                        Gson gson = new GsonFactory().create();
                        JsonObject data = gson.fromJson(request.body, JsonObject.class);
                        
                        JsonArray array = data.get("ircodes_list").getAsJsonArray();
                        ArrayList<ElectronicsModel> list = gson.fromJson(array, new TypeToken<ArrayList<ElectronicsModel>>(){}.getType());
                        list = nonNullList(list);
                        request.extras.put("RESP_MAP_KEY_LIST", list);
                    }
                    catch (Exception e) {
                        request.errorCode = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().send(request);
    }


    public ArrayList<ScheduleInfo> getAllSchedules()
    {
        // This returns a copy, with currentSchedule placed first when it exists. Changing the copy
        // does not affect scheduleList.
        ArrayList<ScheduleInfo> list = new ArrayList<>(scheduleList);
        if (currentSchedule != null) {
            list.add(0, currentSchedule);
        }
        return list;
    }


    public ArrayList<SwitchItem> getLampIndicatorList()
    {
        try {
            String rawJson = deviceConfig.get("function_config").getAsString();
            JsonObject json = new GsonFactory().create().fromJson(rawJson, JsonObject.class);
            ArrayList<SwitchItem> list = new GsonFactory().create().fromJson(json.get("lamp_indicator_list"), new TypeToken<ArrayList<SwitchItem>>(){}.getType());
            checkNotNull(list);
            return list;
        }
        catch (Exception e) {
            // The function_config fallback follows the same rule: if lamp_indicator_list is
            // missing, the fallback returns null.
            JsonObject json = readDefaultDeviceConfig();
            JsonObject functionConfig = json.get("function_config").getAsJsonObject();

            ArrayList<SwitchItem> list = new GsonFactory().create().fromJson(functionConfig.get("lamp_indicator_list"), new TypeToken<ArrayList<SwitchItem>>(){}.getType());
            reloadSelectedDeviceConfig();
            return list;
        }
    }



    public void loadDeviceList(final OurRequest request)
    {
        // The timestamp records when the request was sent, not when it completed.
        lastRequestTime = System.currentTimeMillis();

        request.url = ApiConstants.getToyAllConfigUrl;
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {

                applyStatusCode(request);

                // onSelectDeviceConfigRequest is called three times: before sending, while the
                // request is in the Getting state, and after it finishes. The last call happens on
                // both success and failure.
                if (request.state == OurRequest.ResRequestState.Getting) {
                    onSelectDeviceConfigRequest(request);
                }
                else if (request.isFinished()) {
                    if (request.errorCode == 0) {
                        try {
                            JsonArray array = new GsonFactory().create().fromJson(request.body, JsonArray.class);
                            ArrayList<DeviceInfo> list = new ArrayList<>();

                            for (int i = 0; i < array.size(); ++i) {
                                // Each entry is parsed inside its own try, so a malformed entry is
                                // skipped without losing the others. Only a failure to parse the
                                // whole array marks the request as failed.
                                try {
                                    JsonObject info = array.get(i).getAsJsonObject();
                                    // the "v1_app" entry carries the app-wide base config, not a device
                                    if (AppUtils.objectsEqual("v1_app", info.get("deviceid").getAsString())) {
                                        DeviceSettings settings = new GsonFactory().create().fromJson(info.get("productcontent").getAsString(), DeviceSettings.class);
                                        checkNotNull(settings);
                                        ObjectCache.getInstance(AppController.getInstance().getContext()).put("app_base_config", settings);
                                        AppController.getInstance().getUserController().updateBaseConfig(settings);
                                    }
                                    else {
                                        list.add(new DeviceInfo(info));
                                    }
                                }
                                catch (Exception ignored) {

                                }
                            }

                            // The in-memory list is updated before the raw response is saved. If
                            // saving throws, the request is marked failed even though the list has
                            // already changed.
                            setDeviceBaseConfigs(list);
                            setLocalAllDeviceBaseConfigList(request.body);
                        }
                        catch (Exception e) {
                            request.errorCode = -90002;
                        }
                    }

                    onSelectDeviceConfigRequest(request);
                }
            }
        });
        onSelectDeviceConfigRequest(request);
        AppController.getInstance().getRequestManager().send(request);
    }

    /**
     * A lastSmsId of -1 means the SMS read position has not been loaded yet, so it is
     * fetched first and the chained request only runs once that succeeds.
     */
    public void loadDeviceInfo(OurRequest request) {
        if (lastSmsId == -1L) {
            OurRequest tempRequest = new OurRequest();
            tempRequest.tasks.add(new CancellableTask() {
                @Override
                public void execute() {
                    // Success means finished with errorCode 0. Any other outcome is copied onto the
                    // caller's request, and its callbacks run last-added first, as if it had
                    // failed itself.
                    if (tempRequest.isFinished() && tempRequest.errorCode == 0) {
                        requestChainedData(request);
                    } else {
                        request.state = tempRequest.state;
                        request.errorCode = tempRequest.errorCode;
                        int i = request.tasks.size() - 1;
                        while (i >= 0) {
                            request.tasks.get(i).execute();
                            i--;
                        }
                    }
                }
            });
            loadSmsReadState(tempRequest);
        } else {
            requestChainedData(request);
        }
    }

    public List<String> getHiddenFunctions() {
        return allowedTypes;
    }

    public ArrayList<SwitchItem> getCachedItems() {
        return lampIndicators;
    }

    /**
     * The device config keeps function_config as a JSON string. Any failure falls back to the
     * bundled defaults: a missing key, unparsable text, a null deviceConfig, or a null list caught
     * by checkNotNull.
     */
    public ArrayList<VoiceInfo> loadTtsSpeeds() {
        try {
            String strPlayMode = deviceConfig.get("function_config").getAsString();
            JsonObject function_config = new GsonFactory().create().fromJson(strPlayMode, JsonObject.class);
            ArrayList<VoiceInfo> tts_config = new GsonFactory().create().fromJson(function_config.get("tts_speed"), new TypeToken<ArrayList<VoiceInfo>>() {
            }.getType());
            checkNotNull(tts_config);
            return tts_config;
        } catch (Exception e) {
        }
        // In the default config the same section is already a JsonObject, not a string. The
        // selected device config is then reloaded so later reads can use it again.
        JsonObject default_config = readDefaultDeviceConfig();
        JsonObject function_config = default_config.get("function_config").getAsJsonObject();
        ArrayList<VoiceInfo> tts_config = new GsonFactory().create().fromJson(function_config.get("tts_speed"), new TypeToken<ArrayList<VoiceInfo>>() {
        }.getType());
        reloadSelectedDeviceConfig();
        return tts_config;
    }

    public void requestBalanceQuery(OurRequest request, String phoneNum) {
        request.url = ApiConstants.getConsumeByPhonenumUrl;
        request.params.put("phone_num", phoneNum);
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                DeviceController.this.applyResponseCode(request);
            }
        });

        AppController.getInstance().getRequestManager().send(request);
    }

    public void fetchMediaList(OurRequest request) {
        final String currentDeviceId = deviceId;
        request.url = ApiConstants.getSuggestListUrl;
        // The response is only applied if the same device is still selected when it arrives. A
        // reply for a device the user has since left is dropped.
        request.params.put("parent_or_child_id", AppController.getInstance().getUserController().getUserInfo().getId());
        if (findCurrentDevice() != null && findCurrentDevice().getBindTargetId() != null)
            request.params.put("object_parent_or_child_id", findCurrentDevice().getBindTargetId());
        else {
            // With no current device or no bind target, the parameter is still sent, as an empty
            // string.
            request.params.put("object_parent_or_child_id", "");
        }
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                DeviceController.this.applyResponseCode(request);
                if (request.isFinished() && request.errorCode == 0) {
                    if (currentDeviceId.equals(deviceId)) {
                        try {
                            Gson gson = new GsonFactory().create();
                            JsonObject jsonObj = gson.fromJson(request.body, JsonObject.class);
                            JsonArray jsonArray = jsonObj.get("media_list").getAsJsonArray();
                            ArrayList<ResourceInfo> list = gson.fromJson(jsonArray, new TypeToken<ArrayList<ResourceInfo>>() {
                            }.getType());
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            for (ResourceInfo item : list) {
                                // Items without a resource id get one digested from name plus URL.
                                // The same name and URL always give the same id across fetches.
                                if (TextUtils.isEmpty(item.getResId())) {
                                    item.setResId(CryptoUtil.digest(item.getName() + item.getUrl()));
                                }
                                if (TextUtils.isEmpty(item.getSource())) {
                                    item.resolveSource();
                                }

                            }
                            notifyPlayListChanged(list);
                            request.extras.put("list", list);
                        } catch (Exception e) {
                            // A finished request whose body cannot be parsed is marked with
                            // -90002, so callbacks see a failure even though the transport
                            // succeeded.
                            request.errorCode = -90002;
                        }
                    }
                }
            }
        });

        AppController.getInstance().getRequestManager().send(request);
    }

    public void setDeviceTime(OurRequest request, boolean cloudSync, Date localTime) {
        final String currentDeviceId = deviceId;
        ArrayList<ControlMessage> controlMessageList = new ArrayList<>();
        ControlMessage contactMessage = new ControlMessage();
        contactMessage.setKey("3201");
        JsonObject jsonObject = new JsonObject();
        // The device receives 1 or 0 for cloud sync, and its local time in the "yyyy-MM-dd
        // HH:mm:ss" form, for example "2020-01-02 03:04:05".
        jsonObject.addProperty("sync_time", cloudSync ? 1 : 0);
        jsonObject.addProperty("device_time", DateUtil.format(localTime, "yyyy-MM-dd HH:mm:ss"));
        contactMessage.setValue(jsonObject);
        contactMessage.setObjectId(currentDeviceId);
        ArrayList<String> receivers = new ArrayList<>();
        receivers.add(currentDeviceId);
        contactMessage.setPushReceiverList(receivers);
        controlMessageList.add(contactMessage);
        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getId(), controlMessageList);
    }

    @NonNull
    public DeviceSettings loadAppBaseConfig() {
        ObjectCache cache = ObjectCache.getInstance(AppController.getInstance().getContext());
        DeviceSettings config = (DeviceSettings) cache.get("app_base_config", DeviceSettings.class);
        // Never returns null. A missing cache entry yields a fresh default object.
        return config == null ? new DeviceSettings() : config;
    }

    public int getLampLevel() {
        return currentLevel;
    }

    public ShowRule loadLaunchAd() {
        try {
            // skin_config follows the same string-in-config and default-fallback pattern as
            // loadTtsSpeeds.
            String strPlayMode = deviceConfig.get("skin_config").getAsString();
            JsonObject device_config = new GsonFactory().create().fromJson(strPlayMode, JsonObject.class);
            ShowRule launch_ad = new GsonFactory().create().fromJson(device_config.get("launch_ad_info"), ShowRule.class);
            checkNotNull(launch_ad);
            return launch_ad;
        } catch (Exception e) {
        }
        JsonObject default_config = readDefaultDeviceConfig();
        JsonObject device_config = default_config.get("skin_config").getAsJsonObject();
        ShowRule launch_ad = new GsonFactory().create().fromJson(device_config.get("launch_ad_info"), ShowRule.class);
        reloadSelectedDeviceConfig();
        return launch_ad;
    }

    public boolean needsDownload() {
        //如果没有选中设备，不需要下载
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        // A download is needed when either the per-type config file or the shared base-config file
        // is absent. Both must exist to skip it.
        File file = new File(getDeviceConfigPath(extractDeviceType(deviceId)));
        File baseConfigFile = new File(getAllDeviceBaseConfigPath());
        return !file.exists() || !baseConfigFile.exists();
    }

    public void syncAll(OurRequest request) {
        requestCloudCollection(request, 0, Integer.MAX_VALUE);
    }

    public void queryThemeList(OurRequest request, String theme) {
        request.url = ApiConstants.getMediaByThemeUrl;
        request.params.put("device_id", deviceId);
        request.params.put("theme", theme);
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                DeviceController.this.applyResponseCode(request);
                if (request.isFinished() && request.errorCode == 0) {
                    try {
                        Gson gson = new GsonFactory().create();
                        JsonObject jsonObj = gson.fromJson(request.body, JsonObject.class);
                        JsonArray jsonArray = jsonObj.get("resultContent").getAsJsonArray();
                        ArrayList<ResourceInfo> list = gson.fromJson(jsonArray, new TypeToken<ArrayList<ResourceInfo>>() {
                        }.getType());
                        request.extras.put("RESP_MAP_KEY_LIST", list);
                    } catch (Exception e) {
                        // A parse failure is reported as an empty list, not an error code, so
                        // callers still see a success.
                        request.extras.put("RESP_MAP_KEY_LIST", new ArrayList<>());
                    }
                }
            }
        });

        AppController.getInstance().getRequestManager().send(request);
    }

    public void setWarningTime(OurRequest request, TimeRange remoteProtect) {
        final String currentDeviceId = deviceId;
        ArrayList<ControlMessage> controlMessageList = new ArrayList<>();
        ControlMessage tempMessage = new ControlMessage();
        tempMessage.setKey("1801");
        JsonArray jsonArray = new JsonArray();
        // The range is sent as a one-element array under key 1801.
        jsonArray.add(remoteProtect.toJson());
        tempMessage.setValue(jsonArray);
        tempMessage.setObjectId(currentDeviceId);
        ArrayList<String> receivers = new ArrayList<>();
        receivers.add(currentDeviceId);
        tempMessage.setPushReceiverList(receivers);
        controlMessageList.add(tempMessage);
        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getId(), controlMessageList);
    }

    public ArrayList<AssistantContent> loadTipConfig() {
        try {
            // tip_config holds the JSON array itself as a string, with no enclosing object.
            String strPlayMode = deviceConfig.get("tip_config").getAsString();
            ArrayList<AssistantContent> tip_config = new GsonFactory().create().fromJson(strPlayMode, new TypeToken<ArrayList<AssistantContent>>() {
            }.getType());
            checkNotNull(tip_config);
            return tip_config;
        } catch (Exception e) {
        }
        JsonArray default_config = readDefaultDeviceConfig().get("tip_config").getAsJsonArray();
        ArrayList<AssistantContent> tip_config = new GsonFactory().create().fromJson(default_config, new TypeToken<ArrayList<AssistantContent>>() {
        }.getType());
        reloadSelectedDeviceConfig();
        return tip_config;
    }

    public ArrayList<Integer> getLampLevels() {
        return adjustLevels;
    }

    public ArrayList<AlarmItem> loadLockScreenScenes() {
        try {
            String content = deviceConfig.get("function_config").getAsString();
            JsonObject function_config = new GsonFactory().create().fromJson(content, JsonObject.class);
            ArrayList<AlarmItem> scenes = new GsonFactory().create().fromJson(function_config.get("lock_screen_scene"), new TypeToken<ArrayList<AlarmItem>>() {
            }.getType());
            checkNotNull(scenes);
            return scenes;
        } catch (Exception e) {
        }
        JsonObject default_config = readDefaultDeviceConfig();
        JsonObject function_config = default_config.get("function_config").getAsJsonObject();
        ArrayList<AlarmItem> scenes = new GsonFactory().create().fromJson(function_config.get("lock_screen_scene"), new TypeToken<ArrayList<AlarmItem>>() {
        }.getType());
        reloadSelectedDeviceConfig();
        return scenes;
    }

    public boolean isKaolaEnabled() {
        try {
            String strPlayMode = deviceConfig.get("content_config").getAsString();
            JsonObject content_config = new GsonFactory().create().fromJson(strPlayMode, JsonObject.class);
            // Any nonzero enable value counts as enabled, not just 1.
            int enable = content_config.get("kaola_config").getAsJsonObject().get("enable").getAsInt();
            return enable != 0;
        } catch (Exception e) {
        }
        JsonObject default_config = readDefaultDeviceConfig();
        int enable = default_config.get("content_config").getAsJsonObject().get("kaola_config").getAsJsonObject().get("enable").getAsInt();
        reloadSelectedDeviceConfig();
        return enable != 0;
    }

    /**
     * 设备可用的喜马拉雅分类(content_config.ximalaya_config.category_list)，未配置时为空
     */
    public ArrayList<Category> getXimalayaCategories() {
        try {
            JsonObject content_config = new GsonFactory().create().fromJson(deviceConfig.get("content_config").getAsString(), JsonObject.class);
            ArrayList<Category> categories = new GsonFactory().create().fromJson(content_config.get("ximalaya_config").getAsJsonObject().get("category_list"), new TypeToken<ArrayList<Category>>() {
            }.getType());
            if (categories != null) {
                return categories;
            }
        } catch (Exception e) {
        }
        return new ArrayList<>();
    }

    /**
     * 设备是否开放喜马拉雅内容(content_config.ximalaya_config.enable)，未配置时不开放
     */
    public boolean isXimalayaEnabled() {
        try {
            JsonObject content_config = new GsonFactory().create().fromJson(deviceConfig.get("content_config").getAsString(), JsonObject.class);
            return content_config.get("ximalaya_config").getAsJsonObject().get("enable").getAsInt() != 0;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 喜马拉雅入口图片(skin_config.content_ximalaya)，未配置时为空
     */
    public String getXimalayaEntryImageUrl() {
        try {
            JsonObject skin_config = new GsonFactory().create().fromJson(deviceConfig.get("skin_config").getAsString(), JsonObject.class);
            return skin_config.get("content_ximalaya").getAsString();
        } catch (Exception e) {
        }
        return "";
    }

    public void fetchDeviceList(OurRequest request) {
        request.url = ApiConstants.getMediaThemeUrl;
        request.params.put("device_id", deviceId);
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                DeviceController.this.applyResponseCode(request);
                if (request.isFinished() && request.errorCode == 0) {
                    try {
                        Gson gson = new GsonFactory().create();
                        JsonObject jsonObj = gson.fromJson(request.body, JsonObject.class);
                        JsonArray jsonArray = jsonObj.get("resultContent").getAsJsonArray();
                        ArrayList<ModeInfo> list = gson.fromJson(jsonArray, new TypeToken<ArrayList<ModeInfo>>() {
                        }.getType());
                        // If parsing fails, the previous categoryList is kept. The state broadcast
                        // below is sent either way.
                        categoryList = nonNullList(list);
                    } catch (Exception e) {
                    }
                    sendDeviceStateBroadcast();
                }
            }
        });

        AppController.getInstance().getRequestManager().send(request);
    }

    public void saveModel(OurRequest request, final String irCodeId, final ElectronicsDeviceInfo newDeviceInfo) {
        request.url = ApiConstants.setDeviceIrCodeUrl;
        request.params.put("device_id", deviceId);
        request.params.put("ircode_id", irCodeId);
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                DeviceController.this.applyResponseCode(request);
                if (request.isFinished() && request.errorCode == 0) {
                    // contains relies on equals, while the replacement loop matches by id. If no
                    // id matches, the list is left unchanged.
                    if (electronicsControls.contains(newDeviceInfo)) {
                        for (int i = 0; i < electronicsControls.size(); i++) {
                            if (electronicsControls.get(i).getId().equals(newDeviceInfo.getId())) {
                                electronicsControls.set(i, newDeviceInfo);
                                break;
                            }
                        }
                    } else {
                        electronicsControls.add(newDeviceInfo);
                    }
                    sendElectronicsListBroadcast();
                }
            }
        });

        AppController.getInstance().getRequestManager().send(request);
    }

    public long getRemainingTime() {
        long endTime;
        long now;
        // The end time is startTime plus durationSeconds in milliseconds, measured against server
        // time unless local time is configured. Example: startTime 1,000,000 with 30 seconds ends
        // at 1,030,000; at 1,010,000 this returns 20,000. A negative result means the end has
        // passed.
        if (!AppController.getInstance().getTimeController().useLocalTime()) {
            endTime = startTime + durationSeconds * 1000;
            now = AppController.getInstance().getTimeController().getServerTime();
        } else {
            endTime = startTime + durationSeconds * 1000;
            now = System.currentTimeMillis();
        }
        return endTime - now;
    }

    public ArrayList<ResourceInfo> getMediaList() {
        return loadSelectDevicePlayList();
    }

    public boolean isFunctionEnabled(Function function) {
        return isFunctionEnabled(function, deviceId);
    }

    public void queryFilterState(final OurRequest request) {
        ArrayList<String> keys = new ArrayList<>();
        keys.add("2102");
        requestSelectDeviceState(request, keys);
    }

    public void requestLockScreenState(final OurRequest request) {
        ArrayList<String> keys = new ArrayList<>();
        keys.add("3401");
        requestSelectDeviceState(request, keys);
    }

    public void setPowerStateLamp(final OurRequest request, boolean isOpen) {
        final String currentDeviceId = deviceId;
        ArrayList<String> receivers = new ArrayList<>();
        receivers.add(currentDeviceId);
        // The switch state goes to the device as 1 for open and 0 for closed, under key 3102.
        postJsonRequest(request, "3102", (isOpen ? 1 : 0), receivers);
    }

    public void saveMediaList(final OurRequest request, String childId, final ArrayList<ResourceInfo> mediaList) {
        final String currentDeviceId = deviceId;
        request.url = ApiConstants.setSuggestListUrl;

        // Names are filled before serialization, so the posted JSON and the list passed to the
        // listeners match.
        fillEmptyNames(mediaList);

        HashMap<String, Object> params = new HashMap<>();
        params.put("parent_or_child_id", AppController.getInstance().getUserController().getUserInfo().getId());
        params.put("object_parent_or_child_id", childId);
        params.put("media_list", mediaList);

        request.params.put("json_string", new GsonFactory().create().toJson(params));
        request.method = OurRequest.ResRequestMethod.PostWithJson;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                DeviceController.this.applyResponseCode(request);
                if (request.isFinished() && request.errorCode == 0) {
                    // Listeners only hear about the saved list if the device that was selected
                    // when saving is still selected.
                    if (currentDeviceId.equals(deviceId)) {
                        notifyPlayListChanged(mediaList);
                    }
                }
            }
        });

        AppController.getInstance().getRequestManager().send(request);
    }

    public int getBatteryLevel() {
        // Without a current device the fixed value 1999 is returned, whatever batteryLevel
        // holds.
        return !TextUtils.isEmpty(deviceId) ? batteryLevel : 1999;
    }

    public boolean isFunctionAvailable(DeviceFeature feature) {
        // A null feature or a feature without a name is never available.
        if (feature != null && feature.getName() != null) {
            String key = feature.getName();
            switch (key) {
                case "group":
                    return true;
                case "tts_speed":
                    return hasAudioList();
                case "clock":
                    // A clock needs both conditions: the device must not match "wish_schedule",
                    // and the config key must be enabled.
                    return !isCurrentDevice("wish_schedule") && isFunctionEnabled(getSettingKey(key), deviceId);
                case "device_password":
                    if (isCurrentDevice("device_state_entrance")) {
                        return false;
                    }
                    return isFunctionEnabled(getSettingKey(key), deviceId);
                case "arithmetic_server":
                    if (isCurrentDevice("device_state_entrance")) {
                        return false;
                    }
                    return isFunctionEnabled(getSettingKey(key), deviceId);
                case "lamp_indicator_list":
                    return hasDevices();
                case "video_monitor_justalk":
                case "video_call_justalk":
                    // When the flavor is not restricted, these cases fall through into default and
                    // use the config key. The default label's position among the cases does not
                    // affect matching.
                    if (BuildFlavorUtil.isAlphaEggBuild()) {
                        return false;
                    }
                default:
                    return isFunctionEnabled(getSettingKey(key), deviceId);
                case "device_chat":
                    return true;
                case "collection":
                    return true;
            }
        }
        return false;
    }

    public void queryInterestTags(OurRequest request, String currentDeviceId) {
        request.url = ApiConstants.getAllTagListUrl;
        request.params.put("device_id", currentDeviceId);
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                DeviceController.this.applyResponseCode(request);
                if (request.isFinished() && request.errorCode == 0) {
                    try {
                        Gson gson = new GsonFactory().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        JsonObject jsonObj = gson.fromJson(request.body, JsonObject.class);
                        ArrayList<TagGroup> list = new GsonFactory().create().fromJson(jsonObj.get("tag_list"), new TypeToken<ArrayList<TagGroup>>() {
                        }.getType());
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        request.extras.put("RESP_MAP_KEY_DEVICE_INTEREST_TAG_LIST", list);
                    } catch (Exception e) {
                        request.errorCode = -90002;
                    }
                }
            }
        });

        AppController.getInstance().getRequestManager().send(request);
    }

    public void updateDeviceContact(OurRequest request, final DeviceContact contact) {
        // The contact list (state key 1604) is fetched first, so the edit is checked against the
        // device's current list.
        final OurRequest tempRequest = new OurRequest();
        tempRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // 检查通讯录是否成功获取
                if (tempRequest.isFinished() && tempRequest.errorCode == 0) {
                    // 复制数据
                    ArrayList<DeviceContact> copy = new ArrayList<>(contactList);

                    // 查找当前联系人在列表中的位置
                    int pos = copy.indexOf(contact);
                    if (pos != -1) {
                        // 检查是否与其他联系人重复
                        for (int i = 0; i < copy.size(); i++) {
                            // A name already used by a different entry is rejected with -90008.
                            // The state is still set to Success, so callbacks must check errorCode.
                            if (i != pos && contact.getName().equals(copy.get(i).getName())) {
                                request.state = OurRequest.ResRequestState.Success;
                                request.errorCode = -90008;

                                for (int j = request.tasks.size() - 1; j >= 0; j--) {
                                    request.tasks.get(j).execute();
                                }
                                return;
                            }
                        }

                        // 更新该联系人的信息
                        DeviceContact temp = copy.get(pos);
                        temp.setName(contact.getName());
                        temp.setPhoneNumber(contact.getPhoneNumber());
                        updateContactList(request, copy);
                    } else {
                        request.state = OurRequest.ResRequestState.Success;
                        // -90010 means the contact is no longer in the fetched list. It is again
                        // delivered with a Success state and callbacks run last-added first.
                        request.errorCode = -90010;

                        for (int i = request.tasks.size() - 1; i >= 0; i--) {
                            request.tasks.get(i).execute();
                        }
                    }
                } else {
                    // A failed list fetch passes its state and code through to the caller's
                    // request unchanged.
                    request.state = tempRequest.state;
                    request.errorCode = tempRequest.errorCode;

                    for (int i = request.tasks.size() - 1; i >= 0; i--) {
                        request.tasks.get(i).execute();
                    }
                }
            }
        });
        ArrayList<String> keys = new ArrayList<>();
        keys.add("1604");
        requestSelectDeviceState(tempRequest, keys);
    }

    public ArrayList<MediaFile> getTagList() {
        return chatList;
    }
    private long timestamp = 0L;
    private boolean refreshing = false;
    private boolean dirty = false;

    /**
     * 请求选中设备当前的网络状态: 连接的Wi-Fi(604)和网络模式(609)
     */
    public void requestDeviceInfo(OurRequest request) {
        ArrayList<String> keys = new ArrayList<>();
        keys.add("604");
        keys.add("609");
        requestSelectDeviceState(request, keys);
    }

    public void requestDeviceInfo(OurRequest request, String deviceId) {
        request.url = ApiConstants.getDeviceBindInfoUrl;
        request.params.put("device_id", deviceId);
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                DeviceController.this.applyResponseCode(request);

                // The body is parsed only for a finished request with code 0. Any other code
                // leaves extras untouched.
                if (request.isFinished()
                    && request.errorCode == 0) {
                    try {
                        JsonObject jsonObject = new JsonParser().parse(request.body).getAsJsonObject();

                        boolean cannotReplaceBind = jsonObject.get("cannot_replace_bind")
                                .getAsBoolean();
                        request.extras.put("cannot_replace_bind",
                                cannotReplaceBind);

                        // device_info and bind_family_info are parsed only when
                        // cannot_replace_bind is true. Otherwise those extras stay unset.
                        if (cannotReplaceBind) {
                            DeviceInfo2 deviceInfo = new GsonFactory().create()
                                    .fromJson(jsonObject.get(
                                            "device_info"),
                                            DeviceInfo2.class);
                            FamilyDetail familyDetail = new GsonFactory().create()
                                    .fromJson(jsonObject
                                            .get("bind_family_info"), FamilyDetail.class);
                            request.extras.put("device_info", deviceInfo);
                            request.extras.put("bind_family_info", familyDetail);
                        }
                    } catch (Exception ex) {
                        // A parse failure, such as a missing cannot_replace_bind key, turns a
                        // success into the non-zero code -90002. Callers checking errorCode == 0
                        // then never see half-filled extras.
                        request.errorCode = -90002;
                    }
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    public void requestSendSms(OurRequest request, String to, String message) {
        // The selected device is read once here. A later change of selection does not redirect
        // this message.
        String deviceId = this.deviceId;
        ArrayList<String> ids = new ArrayList<>();
        ids.add(deviceId);

        JsonObject control = new JsonObject();
        control.addProperty("phone", to);
        control.addProperty("content", message);

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished()) {
                    int mResult = request.errorCode;
                }
            }
        });

        postJsonRequest(request, "2903", control, ids);
    }

    public void uploadDeviceItems(OurRequest request, ArrayList<ResourceInfo> songItems, int i) {
        String deviceId = "";
        try {
            deviceId = findCurrentDevice().getBindTargetId();
        } catch (Exception ex) {
            // no current device: the empty id is sent
        }
        postMediaListRequest(request, deviceId, songItems, i);
    }

    public ArrayList<TransferInfo> getLanguageList() {
        try {
            // function_config is stored in the selected device config as a JSON string and has to
            // be parsed a second time. The default config holds it as an object, hence
            // getAsJsonObject in the fallback.
            String content = deviceConfig.get("function_config").getAsString();
            JsonObject jsonObject = new GsonFactory().create().fromJson(content, JsonObject.class);
            ArrayList<TransferInfo> languageList = new GsonFactory().create()
                    .fromJson(jsonObject.get("language"), new TypeToken<ArrayList<TransferInfo>>() {
                    }.getType());
            nonNullList(languageList);
            return languageList;
        } catch (Exception ex) {
            JsonObject jsonObject = readDefaultDeviceConfig().get("function_config").getAsJsonObject();
            ArrayList<TransferInfo> languageList = new GsonFactory().create()
                    .fromJson(jsonObject.get("language"), new TypeToken<ArrayList<TransferInfo>>() {
                    }.getType());
            // After falling back to the default config, the selected device config is reloaded for
            // later calls. The same pattern follows in every config getter below.
            reloadSelectedDeviceConfig();
            return languageList;
        }
    }

    public void queryDeviceState2(OurRequest request) {
        String deviceId = this.deviceId;
        ArrayList<String> ids = new ArrayList<>();
        ids.add(deviceId);
        String gettingDeviceCommand = "2106";
        // Command 2106 is sent as the payload of command 11, addressed to the selected device.
        postJsonRequest(request, "11", gettingDeviceCommand, ids);
    }
    public void toggleSwitch(OurRequest request, SwitchItem switchItem) {
        JsonObject deviceStates = new JsonObject();
        for (SwitchItem s : lampIndicators) {
            int value = s.isOn() ? 1 : 0;
            // Only the switch whose key matches is flipped. value ^ 1 maps 1 to 0 and 0 to 1.
            // Every other cached switch is sent with its current state, so the update carries the
            // full map. lampIndicators must be non-null and every key must be non-null, or this
            // loop throws.
            boolean isCurrentDevice = s.getKey().equals(switchItem.getKey())
                    || (s.getKey() != null && s.getKey().equals(switchItem.getKey()));
            deviceStates.addProperty(s.getKey(), isCurrentDevice ? value ^ 1 : value);
        }
        requestDeviceStatusUpdate(request, deviceStates);
    }

    public ArrayList<DeviceInfo.ConnectWifiMethod> getConnectWifiMethods(String type) {
        for (DeviceInfo deviceInfo : deviceConfigList) {
            if (deviceInfo.getDeviceId().equals(type)) {
                return deviceInfo.getConnectWifiMethods();
            }
        }
        // An unknown type yields an empty list, not null.
        return new ArrayList<>();
    }

    public ArrayList<PhoneMessage> queryRecords (ArrayList<String> group, long start) {
        return AppController.getInstance().getDataStore().queryRecords(deviceId, group, start);
    }

    public boolean isSubtitleInAlbum() {
        return isFunctionEnabled(Function.SubtitleInAlbum);
    }

    public void onAutoGetPhoneNumberRequested() {
        startPhoneNumberResetTask();
    }

    public ArrayList<DeviceContact> getContacts() {
        return contactList;
    }

    public long getLatestSmsTime(String group) {
        return AppController.getInstance().getDataStore().queryTimestamp(deviceId, group);
    }


    public boolean isDirty() {
        return dirty;
    }

    public void requestAppInfo(OurRequest request) {
        request.url = ApiConstants.getCurrentFunctionUrl;
        request.params.put("device_id", deviceId);
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                DeviceController.this.applyResponseCode(request);

                if (request.isFinished()
                    && request.errorCode == 0) {
                    try {
                        Gson gson = new GsonFactory().create();
                        JsonObject object = gson.fromJson(request.body, JsonObject.class);
                        // appInfo is replaced only when app_info parses. On failure the status
                        // cache is reset instead.
                        DeviceController.this.appInfo = gson.fromJson(
                                object.get("app_info").getAsJsonObject(), new TypeToken<AppInfo>() {
                                }.getType());
                    } catch (Exception ex) {
                        DeviceController.this.resetStatusCache();
                    }

                    // The broadcast is sent for every successful response, even when parsing
                    // app_info failed.
                    DeviceController.this.sendDeviceStateBroadcast();
                }

            }
        });
        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    public void stopProgram(OurRequest request) {
        final String id = this.deviceId;
        ArrayList<ControlMessage> msgs = new ArrayList<>();
        ControlMessage info = new ControlMessage();
        info.setCommandId("3802");
        JsonObject latestBook = new JsonObject();
        // running 0 is sent. On success dataReady is cleared for the still-selected device.
        latestBook.addProperty("running", 0);
        info.setValue(latestBook);
        info.setDeviceId(id);
        ArrayList<String> ids = new ArrayList<>();
        ids.add(id);
        info.setTargetIds(ids);
        msgs.add(info);
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The id is captured when the command is built. State is applied only if the
                // selected device is still the same when the response arrives, so a reply for a
                // device the user has switched away from is dropped.
                if (request.isFinished() && request.errorCode == 0
                        && id.equals(DeviceController.this.deviceId)) {
                    DeviceController.this.dataReady = false;
                    DeviceController.this.sendDeviceStateBroadcast();
                }

            }
        });
        requestSetData(request, AppController.getInstance().getAccountController().getUserInfo().getId(), msgs);
    }

    /**
     * inner完成后把结果(状态、错误码、返回内容、extras)转给outer, 并按后加先执行的顺序执行outer的回调
     */
    private void attachRequest(final OurRequest outer, final OurRequest inner) {
        inner.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (inner.isFinished()) {
                    outer.state = inner.state;
                    outer.errorCode = inner.errorCode;
                    outer.body = inner.body;
                    outer.extras.putAll(inner.extras);
                    for (int i = outer.tasks.size() - 1; i >= 0; i--) {
                        outer.tasks.get(i).execute();
                    }
                }
            }
        });
    }

    public void forwardDeviceRequest(OurRequest request, String deviceId) {
        // Unbinding runs on a new request built from the caller's params, not on the passed
        // request itself.
        OurRequest studyFacade = new OurRequest();
        attachRequest(request, studyFacade);

        final String id = deviceId;
        unbindDevice(studyFacade, id);
    }

    public String getLikeEntryImageUrl() {
        try {
            String skinConfig = deviceConfig.get("skin_config").getAsString();
            JsonObject jsonObject = new GsonFactory().create().fromJson(skinConfig, JsonObject.class);
            String recommendText = jsonObject.get("content_daily_recommend").getAsString();
            return recommendText;
        } catch (Exception ex) {
            JsonObject jsonObject = readDefaultDeviceConfig().get("skin_config").getAsJsonObject();
            String recommendText = jsonObject.get("content_daily_recommend").getAsString();
            reloadSelectedDeviceConfig();
            return recommendText;
        }
    }

    public ArrayList<PhoneMessage> getSmsRecordsSince(ArrayList<String> phones, long timestamp) {
        return AppController.getInstance().getDataStore().queryRecordsByTime(deviceId, phones, timestamp);
    }

    public boolean isStudyTaskEntryEnabled() {
        try {
            String obsalinConfig = deviceConfig.get("content_config").getAsString();
            JsonObject jsonObject = new GsonFactory().create().fromJson(obsalinConfig, JsonObject.class);
            int enable = jsonObject.get("obsalin_config").getAsJsonObject().get("study_plan").getAsInt();
            // Any non-zero study_plan value counts as enabled, for example 2 as well as 1.
            return enable != 0;
        } catch (Exception ex) {
            int enable = readDefaultDeviceConfig().get("content_config").getAsJsonObject().get("obsalin_config").getAsJsonObject().get("study_plan").getAsInt();
            reloadSelectedDeviceConfig();
            return enable != 0;
        }
    }

    public void getDeviceDebugInfo(OurRequest request, String sn) {
        ArrayList<String> cmdIds = new ArrayList<>();
        cmdIds.add("3301");
        cmdIds.add("3302");
        // With an empty serial the method returns before any task is added or request is sent, so
        // no callback runs.
        if (TextUtils.isEmpty(sn)) return;

        ArrayList<DeviceSubscription> subscriptions = new ArrayList<>();
        for (String cmdId : cmdIds) {
            DeviceSubscription subscription = new DeviceSubscription();
            subscription.setDeviceId(sn);
            subscription.setCommandId(cmdId);
            subscription.setMode(1);
            subscription.setParams(new ArrayList<>());
            subscriptions.add(subscription);
        }

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished()&&request.errorCode == 0) {
                    ArrayList<DeviceDataRecord> records = (ArrayList<DeviceDataRecord>) request.extras.get("list");
                    // A key the device never reported keeps the placeholders: level -1 and auto upload off.
                    request.extras.put("RESP_MAP_KEY_LEVEL", -1);
                    request.extras.put("RESP_MAP_KEY_AUTO_UPLOAD", false);
                    for (DeviceDataRecord record: records) {
                        try {
                            String commandId = record.getKey();
                            // The record value arrives as a Double and is truncated to int, so 2.0
                            // becomes 2. A value of any other type throws here and falls to the
                            // catch below.
                            int value = ((Double) record.getValue()).intValue();
                            switch (commandId) {
                            case "3301" :
                                request.extras.put("RESP_MAP_KEY_LEVEL", value);

                                break;
                            case "3302" :
                                // Only the value 1 means auto upload is on. Any other number
                                // counts as off.
                                request.extras.put("RESP_MAP_KEY_AUTO_UPLOAD", value == 1);
                                break;
                            }

                        } catch (Exception ex) {
                            // When the device reports the string "NULL", both results get
                            // placeholders: level -1 and auto upload off.
                            if ("NULL".equals(record.getValue())) {
                                request.extras.put("RESP_MAP_KEY_LEVEL", -1);
                                request.extras.put("RESP_MAP_KEY_AUTO_UPLOAD", false);
                            }

                        }

                    }

                }

            }
        });

        requestGetData(request, AppController.getInstance().getAccountController().getUserInfo().getId(), subscriptions);
    }
    public void startProgram(OurRequest request, String mode) {
        final String id = deviceId;
        ArrayList<String> ids = new ArrayList<>();
        ids.add(deviceId);
        JsonObject modeObj = new JsonObject();
        // The mode string is sent as given. On success dataReady is set for the still-selected
        // device.
        modeObj.addProperty("python", mode);

        request.tasks.add(new CancellableTask() {

            @Override
            public void execute() {
                // Same guard as in stopRunning: dataReady is set only when the reply belongs to
                // the device that is still selected.
                if (request.isFinished() && request.errorCode == 0
                        && id.equals(DeviceController.this.deviceId)) {
                    DeviceController.this.dataReady = true;
                    DeviceController.this.sendDeviceStateBroadcast();
                }
            }
        });

        String pythonModeCommand = "3801";
        postJsonRequest(request, pythonModeCommand, modeObj, ids);
    }

    public void setDeviceAddress(OurRequest request,
            String deviceId,
            Region region) {
        request.url = ApiConstants.updateAddressUrl;
        request.params.put("parent_id", AppController.getInstance().getAccountController().getUserInfo().getId());
        request.params.put("device_id", deviceId);
        request.params.put("province", region.getProvince());
        request.params.put("city", region.getCity());
        request.params.put("county", region.getCounty());
        request.params.put("town", region.getTown());
        request.method = OurRequest.ResRequestMethod.Post;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                DeviceController.this.applyResponseCode(request);

                if (request.isFinished()
                    && request.errorCode == 0) {
                    // The device id is read back from the request params. Every cached device with
                    // that id gets the new region, and then the whole list is saved.
                    String boundDeviceId = request.params.get("device_id");
                    for (DeviceInfo2 deviceInfo : DeviceController.this.deviceList) {
                        if (deviceInfo.getDeviceId().equals(boundDeviceId)) {
                            deviceInfo.setAddress(region);
                        }
                    }
                    DeviceController.this.saveDeviceList(DeviceController.this.deviceList);
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    public long getCountByIds(ArrayList<String> group) {
        return AppController.getInstance().getDataStore().queryCount(deviceId, group);
    }


    public boolean isObsalinEnabled() {
        try {
            String obsalinConfig = deviceConfig.get("content_config").getAsString();
            JsonObject jsonObject = new GsonFactory().create().fromJson(obsalinConfig, JsonObject.class);
            int enable = jsonObject.get("obsalin_config").getAsJsonObject().get("enable").getAsInt();
            return enable != 0;
        } catch (Exception ex) {
            int enable = readDefaultDeviceConfig().get("content_config").getAsJsonObject().get("obsalin_config").getAsJsonObject().get("enable").getAsInt();
            reloadSelectedDeviceConfig();
            return enable != 0;
        }
    }

    public void requestAllHistory(OurRequest request) {
        // A start of 0 and a count of Integer.MAX_VALUE ask for the full favorite history in one
        // page.
        requestFavoriteList(request, 0L, Integer.MAX_VALUE);
    }

    public void sendDeviceDebugCommand(OurRequest request, String deviceId, int value) {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(deviceId);
        String settingDeviceCommand = "3303";
        postJsonRequest(request, settingDeviceCommand, value, ids);
    }

    public String getKaolaEntryImageUrl() {
        try {
            String skinConfig = deviceConfig.get("skin_config").getAsString();
            JsonObject jsonObject = new GsonFactory().create().fromJson(skinConfig, JsonObject.class);
            String kaolaText = jsonObject.get("content_kaola").getAsString();
            return kaolaText;
        } catch (Exception ex) {
            JsonObject jsonObject = readDefaultDeviceConfig().get("skin_config").getAsJsonObject();
            String kaolaText = jsonObject.get("content_kaola").getAsString();
            reloadSelectedDeviceConfig();
            return kaolaText;
        }
    }

    public ArrayList<PhoneMessage> getReceiverSmsList(ArrayList<String> phones) {
        return AppController.getInstance().getDataStore().queryRecordList(deviceId, phones);
    }


    public boolean isLikeEntryEnabled() {
        try {
            String obsalinConfig = deviceConfig.get("content_config").getAsString();
            JsonObject jsonObject = new GsonFactory().create().fromJson(obsalinConfig, JsonObject.class);
            int enable = jsonObject.get("obsalin_config").getAsJsonObject().get("like_recommend").getAsInt();
            return enable != 0;
        } catch (Exception ex) {
            int enable = readDefaultDeviceConfig().get("content_config").getAsJsonObject().get("obsalin_config").getAsJsonObject().get("like_recommend").getAsInt();
            reloadSelectedDeviceConfig();
            return enable != 0;
        }
    }
    public void cancelLockScreen(OurRequest request) {
        if (defaultScene == null) {
            // With no scene chosen yet, the first alarm becomes the default and is kept for later
            // calls. lockScreenScenes must then be non-null and non-empty.
            defaultScene = lockScreenScenes.get(0);
        }
        startLockScreen(request, -1, defaultScene);
    }

    public void forwardSendRequest(OurRequest request, String deviceId, String newName) {
        OurRequest studyFacade = new OurRequest();
        attachRequest(request, studyFacade);
        // As in forwardDeviceRequest, the nickname change runs on a new request built from the
        // caller's params.
        requestSetNickname(studyFacade, deviceId, newName);
    }

    public String getSearchEntryImageUrl() {
        try {
            String skinConfig = deviceConfig.get("skin_config").getAsString();
            JsonObject jsonObject = new GsonFactory().create().fromJson(skinConfig, JsonObject.class);
            String moreText = jsonObject.get("content_more").getAsString();
            return moreText;
        } catch (Exception ex) {
            JsonObject jsonObject = readDefaultDeviceConfig().get("skin_config").getAsJsonObject();
            String moreText = jsonObject.get("content_more").getAsString();
            reloadSelectedDeviceConfig();
            return moreText;
        }
    }

    public String getGroupName(String type) {
        // Unlike getGroupItems and getSkinName, this method extracts the device type from its
        // argument before matching.
        String deviceType = extractDeviceType(type);
        for (DeviceInfo deviceInfo : deviceConfigList) {
            if (deviceInfo.getDeviceId().equals(deviceType)) {
                return deviceInfo.getDeviceName();
            }
        }
        // An unknown type yields an empty name.
        return "";
    }

    public boolean isRecommendEntryEnabled() {
        try {
            String obsalinConfig = deviceConfig.get("content_config").getAsString();
            JsonObject jsonObject = new GsonFactory().create().fromJson(obsalinConfig, JsonObject.class);
            int enable = jsonObject.get("obsalin_config").getAsJsonObject().get("recommend_to_device").getAsInt();
            return enable != 0;
        } catch (Exception ex) {
            int enable = readDefaultDeviceConfig().get("content_config").getAsJsonObject().get("obsalin_config").getAsJsonObject().get("recommend_to_device").getAsInt();
            reloadSelectedDeviceConfig();
            return enable != 0;
        }
    }

    public void requestDevicePassword(OurRequest request) {
        ArrayList<String> deviceCommands = new ArrayList<>();
        deviceCommands.add("2501");
        requestSelectDeviceState(request, deviceCommands);
    }
    public void setSmartMode(OurRequest request, boolean run) {
        final String id = deviceId;
        ArrayList<ControlMessage> msgs = new ArrayList<>();
        ControlMessage info = new ControlMessage();
        info.setCommandId("3501");
        // The flag goes to the device as 1 or 0.
        info.setValue(run ? 1 : 0);
        info.setDeviceId(id);
        ArrayList<String> ids = new ArrayList<>();
        ids.add(id);
        info.setTargetIds(ids);
        msgs.add(info);
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // adjustEnabled is updated only on success and only if the selection has not
                // changed since the call.
                if (request.isFinished() && request.errorCode == 0
                        && id.equals(DeviceController.this.deviceId)) {
                    DeviceController.this.adjustEnabled = run;
                    DeviceController.this.sendDeviceStateBroadcast();
                }

            }
        });

        requestSetData(request, AppController.getInstance().getAccountController().getUserInfo().getId(), msgs);
    }

    public void sendCommand(OurRequest request, VideoItem item) {
        String deviceId = this.deviceId;
        ArrayList<String> ids = new ArrayList<>();
        ids.add(deviceId);
        String subtitleCommand = "3013";
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished()) {
                    int mResult = request.errorCode;
                }
            }
        });

        postJsonRequest(request, subtitleCommand, item, ids);
    }

    public String getRecommendEntryImageUrl() {
        try {
            String skinConfig = deviceConfig.get("skin_config").getAsString();
            JsonObject jsonObject = new GsonFactory().create().fromJson(skinConfig, JsonObject.class);
            String recommendText = jsonObject.get("content_recommend_to_device").getAsString();
            return recommendText;
        } catch (Exception ex) {
            JsonObject jsonObject = readDefaultDeviceConfig().get("skin_config").getAsJsonObject();
            String recommendText = jsonObject.get("content_recommend_to_device").getAsString();
            reloadSelectedDeviceConfig();
            return recommendText;
        }
    }

    public ArrayList<WifiConfig2> getWifiConfigList() {
        String jsonString = PrefsHelper.getString("APP_SP_KEY_DEVICE_WIFI_SAVE_LIST", "");
        try {
            ArrayList<WifiConfig2> wifiConfigs = new GsonFactory().create().fromJson(decodeBase64(jsonString), new TypeToken<ArrayList<WifiConfig2>>() {
            }.getType());
            // A null result from Gson, as for empty input, is turned into an empty list. Any
            // decode or parse failure also returns an empty list, so callers never receive null.
            return (wifiConfigs == null) ? new ArrayList<>() : wifiConfigs;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
    public String getSkinName(String type) {
        for (DeviceInfo deviceInfo : deviceConfigList) {
            if (deviceInfo.getDeviceId().equals(type)) {
                return deviceInfo.getSkinName();
            }
        }
        // "skin1" is returned when no base config matches the type.
        return "skin1";
    }

    public boolean hasLanguageList() {
        return getLanguageList() != null && !getLanguageList().isEmpty();
    }

    /**
     * 下发 2100 指令
     *
     * @param control 指令值
     */
    public void sendPlayControl(OurRequest request, final int control) {

        // Captured at send time. The callback applies the result only when the same device is
        // still selected, so a late reply for a previous device cannot overwrite the current one's
        // state.
        final String currentDeviceId = deviceId;

        ArrayList<ControlMessage> select = new ArrayList<>();
        ControlMessage powerSwitch = new ControlMessage();
        powerSwitch.setKey("2100");
        powerSwitch.setValue(control);
        powerSwitch.setObjectId(currentDeviceId);
        ArrayList<String> receivers = new ArrayList<>();
        receivers.add(currentDeviceId);
        powerSwitch.setPushReceiverList(receivers);
        select.add(powerSwitch);

        // Decided before sending, from the remaining time at that moment. On success with the
        // reset, duration becomes -1 and the start time is reset to now.
        final boolean resetAudioFlag = (control == 0) && (airCleaner.getRemainingTime() > 0L);
        // 值为 0 且仍有剩余时长时，同时下发 2105 复位
        if (resetAudioFlag) {
            ControlMessage resetAudioControl = new ControlMessage();
            resetAudioControl.setKey("2105");

            JsonObject restoreAudio = new JsonObject();
            restoreAudio.add("index", new JsonPrimitive(0));
            restoreAudio.add("timeout", new JsonPrimitive(-1));
            restoreAudio.add("ctrl", new JsonPrimitive(1));
            JsonArray valueArray = new JsonArray();
            valueArray.add(restoreAudio);
            resetAudioControl.setValue(valueArray);
            resetAudioControl.setObjectId(currentDeviceId);
            ArrayList<String> resetReceivers = new ArrayList<>();
            resetReceivers.add(currentDeviceId);
            resetAudioControl.setPushReceiverList(resetReceivers);
            select.add(resetAudioControl);
        }

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (!request.isFinished()) {
                    return;
                }

                // 如果请求处理成功且选中设备未改变，则更新状态
                if (request.errorCode == 0) {
                    if (currentDeviceId.equals(deviceId)) {
                        airCleaner.setStatus(control);
                        if (resetAudioFlag) {
                            airCleaner.setDuration(-1);
                            airCleaner.setStartTime(System.currentTimeMillis());
                        }
                        sendDeviceStateBroadcast();
                    }
                }
            }
        });

        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getId(), select);
    }

    public void requestSubscribeProgram(final OurRequest request, int programId, boolean subscribe, Date date) {
        request.url = ApiConstants.updateProgramUrl;
        request.params.put("parent_id", AppController.getInstance().getUserController().getUserInfo().getId());
        request.params.put("device_id", deviceId);
        request.params.put("program_id", String.valueOf(programId));
        request.params.put("is_subscribe", subscribe ? "1" : "0");
        // The date uses the pattern yyyy-MM-dd, and subscribe is sent as "1" or "0".
        request.params.put("date", DateUtil.format(date, "yyyy-MM-dd"));
        request.method = OurRequest.ResRequestMethod.Post;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
            }
        });
        AppController.getInstance().getRequestManager().send(request);
    }

    public String getStudyTaskEntryImageUrl() {
        try {
            // In the stored device config, skin_config is a JSON string that must be parsed again,
            // while in the default config it is already an object. Any failure, such as a missing
            // key or bad JSON, returns the default value and reloads the selected config.
            String json = deviceConfig.get("skin_config").getAsString();
            JsonObject object = new GsonFactory().create().fromJson(json, JsonObject.class);
            return object.get("content_study_plan").getAsString();
        } catch (Exception e) {
            String url = readDefaultDeviceConfig().get("skin_config").getAsJsonObject().get("content_study_plan").getAsString();
            reloadSelectedDeviceConfig();
            return url;
        }
    }

    public AlarmItem getCurrentLifeScene() {
        return defaultScene;
    }

    /**
     * 从本地数据库中获取选中设备的所有成员
     *
     * @return
     */
    public ArrayList<PhoneMessage> getDeviceMembers() {
        return AppController.getInstance().getDataStore().queryAllSms(deviceId);
    }

    public boolean isSilentShutdown() {
        return silentShutdown;
    }

    /**
     * 下发 2103 开关指令
     */
    public void sendSwitchControl(final OurRequest request, final boolean isSet) {
        final String currentDeviceId = deviceId;

        ArrayList<ControlMessage> controlMessageList = new ArrayList<>();
        ControlMessage controlMessage = new ControlMessage();
        controlMessage.setKey("2103");
        controlMessage.setValue(isSet ? 1 : 0);
        controlMessage.setObjectId(currentDeviceId);
        ArrayList<String> receiverList = new ArrayList<>();
        receiverList.add(currentDeviceId);
        controlMessage.setPushReceiverList(receiverList);
        controlMessageList.add(controlMessage);

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished() && request.errorCode == 0 && currentDeviceId.equals(deviceId)) {
                    airCleaner.setEnabled(isSet);
                    sendDeviceStateBroadcast();
                }
            }
        });

        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getId(), controlMessageList);
    }

    /**
     * 更新当前设备的标签、孩子性别和生日
     */
    public void requestUpdateInterest(final OurRequest request, final ArrayList<InterestTag> tags, final Sex sex, final Date birthday) {
        final DeviceInfo2 device = getCurrentDevice();
        request.url = ApiConstants.updateInterestTagListAndChildInfoUrl;
        request.params.put("parent_id", AppController.getInstance().getUserController().getUserInfo().getId());
        request.params.put("device_id", device.getDeviceId());
        JsonArray array = new JsonArray();
        // Null tags send an empty id array, but the stored device entries then receive null tags.
        if (tags != null) {
            for (InterestTag tag : tags) {
                array.add(Integer.valueOf(tag.getTagId()));
            }
        }
        request.params.put("tag_id_list", new GsonFactory().create().toJson(array));
        request.params.put("child_sex", sex.ordinalString());
        // Formatted with the default locale of the running device.
        request.params.put("child_birthday", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(birthday));
        request.method = OurRequest.ResRequestMethod.Post;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
                if (request.isFinished() && request.errorCode == 0) {
                    ArrayList<FamilyDetail> familyList = AppController.getInstance().getFamilyController().getFamilyList();
                    if (familyList != null) {
                        // 只更新该设备所在家庭中对应的孩子
                        for (FamilyDetail family : familyList) {
                            // Only the family whose id equals the device's family id is changed,
                            // and within it only the first child with the device's child id. The
                            // loop stops after that family.
                            if (!family.getFamilyId().equals(device.getBindFamilyId())) {
                                continue;
                            }
                            if (family.getChildList() != null) {
                                for (ChildInfo child : family.getChildList()) {
                                    if (child.getChildId().equals(device.getBindTargetId())) {
                                        child.setSex(sex);
                                        child.setBirthday(birthday);
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                        // The family list is set back even when no family or child matched.
                        AppController.getInstance().getFamilyController().setFamilyList(familyList);
                    }
                    // Every stored entry with the same device id gets the tags, then the whole
                    // list is saved.
                    for (DeviceInfo2 item : deviceList) {
                        if (item.getDeviceId().equals(device.getDeviceId())) {
                            item.setTags(tags);
                        }
                    }
                    saveDeviceList(deviceList);
                }
            }
        });
        AppController.getInstance().getRequestManager().send(request);
    }

    public ArrayList<AlarmItem> getLifeScenes() {
        return lockScreenScenes;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isFunctionAvailable(String key) {
        // In the alpha egg build, a key must also appear in the hidden functions list. In every
        // build, it must match a DeviceInfo id in deviceConfigList.
        if (BuildFlavorUtil.isAlphaEggBuild()) {
            if (!getHiddenFunctions().contains(key)) {
                return false;
            }
        }
        for (DeviceInfo deviceInfo : deviceConfigList) {
            if (deviceInfo.getDeviceId().equals(key)) {
                return true;
            }
        }
        return false;
    }

    public void requestSetSpeakerMode(final OurRequest request, final boolean on) {

        final String currentDeviceId = deviceId;

        ArrayList<ControlMessage> select = new ArrayList<>();
        ControlMessage setMode = new ControlMessage();
        setMode.setKey("2104");
        // On sends 2 and also marks the status as 1 locally. Off sends 0 and leaves the status as
        // it is.
        setMode.setValue(on ? 2 : 0);
        setMode.setObjectId(currentDeviceId);
        ArrayList<String> receivers = new ArrayList<>();
        receivers.add(currentDeviceId);
        setMode.setPushReceiverList(receivers);
        select.add(setMode);

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (!request.isFinished()) {
                    return;
                }

                // 如果请求处理成功且选中设备未改变，则更新设置参数
                if (request.errorCode == 0) {
                    if (currentDeviceId.equals(deviceId)) {
                        airCleaner.setUsage(on ? 2 : 0);
                        if (on) {
                            airCleaner.setStatus(1);
                        }
                        sendDeviceStateBroadcast();
                    }
                }
            }
        });

        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getId(), select);
    }

    /**
     * 退出登录，清空数据
     */
    public void clearDeviceList() {
        // Saving null clears the stored device list.
        saveDeviceList(null);
    }

    public ArrayList<TaskTextLimit> getTaskEncourageList() {
        Gson gson = new GsonFactory().create();
        try {
            ArrayList<TaskTextLimit> list = gson.fromJson(gson.fromJson(deviceConfig.get("skin_config").getAsString(),
                    JsonObject.class).get("task_encourage_list").getAsJsonArray(),
                    new TypeToken<ArrayList<TaskTextLimit>>() {
                    }.getType());
            // Forces the fallback when parsing yields null, for example when the list is JSON
            // null.
            checkNotNull(list);
            return list;
        } catch (Exception e) {
            ArrayList<TaskTextLimit> list = gson.fromJson(readDefaultDeviceConfig().get("skin_config").getAsJsonObject()
                    .get("task_encourage_list").getAsJsonArray(),
                    new TypeToken<ArrayList<TaskTextLimit>>() {
                    }.getType());
            reloadSelectedDeviceConfig();
            return list;
        }
    }

    public boolean isMusicPushEnabled() {
        return isFunctionEnabled(Function.MusicPush);
    }

    public void setScheduleList(final OurRequest request, final ArrayList<ScheduleInfo> scheduleList) {
        setScheduleList(request, scheduleList, true);
    }

    public void clearDeviceSms() {
        AppController.getInstance().getDataStore().deletePhoneMessages(deviceId);
        // The SMS flag is cleared along with the stored messages before listeners are notified.
        setDeviceSmsUnread(deviceId, false);

        Intent intent = new Intent("BROADCAST_ACTION_DEVICE_SMS_EDIT_OR_DELETE");
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
    }

    public String getCurrentNetworkType() {
        return networkType;
    }

    /**
     * 通过类型查找消息配置，找不到时返回空对象
     *
     * @param type
     * @return
     */
    public ModeInfo findNoticeByType(String type) {
        // A null or empty type is looked up as "notice". Never returns null: an unmatched type
        // yields a new empty ModeInfo.
        if (TextUtils.isEmpty(type)) {
            type = "notice";
        }
        for (ModeInfo info : categoryList) {
            if (TextUtils.equals(info.getKey(), type)) {
                return info;
            }
        }
        return new ModeInfo();
    }

    public boolean isEnabled() {
        return autoPlayOn;
    }

    public void requestStateUpdate(OurRequest request) {
        ArrayList<String> select = new ArrayList<>();
        select.add("1502");
        requestSelectDeviceState(request, select);
    }

    public void setScheduleList(final OurRequest request, final ArrayList<ScheduleInfo> scheduleList, boolean isRemoveLrc) {
        final ScheduleInfo readWrite;
        final ArrayList<ScheduleInfo> readOnlyList = new ArrayList<>();

        ScheduleInfo tempReadWrite = null;
        for (ScheduleInfo item : scheduleList) {
            // Mutates the caller's items. An empty set time becomes the current local time, and
            // music is cleared when isRemoveLrc is false.
            if (TextUtils.isEmpty(item.getSetTime())) {
                item.setSetTime(DateUtil.format(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));
            }
            if (!isRemoveLrc) {
                item.setMusic(null);
            }
            // Only the first DeviceReadWrite item is used. Later DeviceReadWrite items go into
            // neither message, and items of any other type are dropped as well.
            if (tempReadWrite == null && item.getType() == ScheduleInfo.Type.DeviceReadWrite) {
                tempReadWrite = item;
            } else if (item.getType() == ScheduleInfo.Type.DeviceReadOnly) {
                readOnlyList.add(item);
            }
        }

        readWrite = tempReadWrite;

        final String currentDeviceId = deviceId;

        ArrayList<ControlMessage> select = new ArrayList<>();
        // serializeNulls keeps null fields in the payload as JSON null instead of omitting them.
        Gson gson = new GsonFactory().registerTypeAdapter(ScheduleInfo.class, new ScheduleInfoSerializer()).serializeNulls().create();
        // 发送只读日程列表
        ControlMessage readOnly = new ControlMessage();
        readOnly.setKey("401");
        readOnly.setValue(gson.toJsonTree(readOnlyList).getAsJsonArray());
        readOnly.setObjectId(currentDeviceId);
        ArrayList<String> receivers = new ArrayList<>();
        receivers.add(currentDeviceId);
        readOnly.setPushReceiverList(receivers);
        select.add(readOnly);

        ControlMessage readWriteSchedule = new ControlMessage();
        readWriteSchedule.setKey("402");
        // With no read-write item, 402 still goes out carrying an empty object. 401 always goes
        // out, even as an empty array.
        if (readWrite == null) {
            readWriteSchedule.setValue(new JsonObject());
        } else {
            readWriteSchedule.setValue(gson.toJsonTree(readWrite).getAsJsonObject());
        }
        readWriteSchedule.setObjectId(currentDeviceId);
        ArrayList<String> readWriteReceivers = new ArrayList<>();
        readWriteReceivers.add(currentDeviceId);
        readWriteSchedule.setPushReceiverList(readWriteReceivers);
        select.add(readWriteSchedule);

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (!request.isFinished()) {
                    return;
                }

                // 如果请求处理成功且选中设备未改变，则更新日程
                if (request.errorCode == 0) {
                    if (currentDeviceId.equals(deviceId)) {
                        // Both fields are replaced together only after success, so local schedules
                        // never reflect a failed send.
                        currentSchedule = readWrite;
                        DeviceController.this.scheduleList = readOnlyList;
                        sendDeviceStateBroadcast();
                    }
                }
            }
        });

        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getId(), select);
    }

    public void onBatteryChanged(int value) {
        if (isFunctionEnabled(Function.LowBatteryHint)) {
            // The value packs two fields: the thousands digit and the lowest three digits. For
            // 1018 the thousands digit is 1 and the low part is 18; for 18 they are 0 and 18.
            int thousandsDigit = value / 1000 % 10;
            int newLevel = value % 1000;
            int lastLevel = this.batteryLevel % 1000;
            // 千位为 0，且从 20 及以上降到 20 以下时，发送低电量提示
            if (thousandsDigit == 0 && lastLevel >= 20 && newLevel < 20) {
                Intent intent = new Intent();
                intent.setAction("BROADCAST_ACTION_LOW_BATTERY_HINT");
                LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
            }
        }
        // This assigns the field. It runs even when the hint
        // is disabled or not allowed, so the next call always compares against the last reported
        // value.
        batteryLevel = value;
    }

    public String getDeviceIcon(String type) {
        for (DeviceInfo deviceInfo : deviceConfigList) {
            if (deviceInfo.getDeviceId().equals(type)) {
                return deviceInfo.getDeviceIcon();
            }
        }
        return "ico";
    }

    /**
     * 获取搜索标识
     *
     * @return
     */
    public String getSearchKey() {
        try {
            // content_config follows the same rule as skin_config: a string in the stored config,
            // an object in the default one.
            String contentConfig = deviceConfig.get("content_config").getAsString();
            JsonObject contentJson = new GsonFactory().create().fromJson(contentConfig, JsonObject.class);
            String toyConfig = contentJson.get("obsalin_config").getAsJsonObject().get("search_key").getAsString();
            return toyConfig;
        } catch (Exception e) {
            String url = readDefaultDeviceConfig().get("content_config").getAsJsonObject().get("obsalin_config").getAsJsonObject().get("search_key").getAsString();
            reloadSelectedDeviceConfig();
            return url;
        }
    }

    public boolean isRequesting() {
        return isCollectionLoaded;
    }

    public void requestPlayMode(final OurRequest request) {
        // When rejectIfStateOne returns true, nothing is captured or sent and no callback is added
        // here.
        if (rejectIfStateOne(request)) {
            return;
        }

        final String currentDeviceId = deviceId;

        ArrayList<ControlMessage> select = new ArrayList<>();
        ControlMessage modeControl = new ControlMessage();
        modeControl.setKey("106");
        modeControl.setValue(getNextPlayMode().getValue());
        modeControl.setObjectId(currentDeviceId);
        ArrayList<String> receivers = new ArrayList<>();
        receivers.add(currentDeviceId);
        modeControl.setPushReceiverList(receivers);
        select.add(modeControl);

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (!request.isFinished()) {
                    return;
                }

                // 如果请求处理成功且选中设备未改变，则更新播放模式
                if (request.errorCode == 0) {
                    if (currentDeviceId.equals(deviceId)) {
                        playMode = getNextPlayMode();
                        sendDeviceStateBroadcast();
                    }
                }
            }
        });

        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getId(), select);
    }

    /**
     * 根据DeviceID获取公司品牌信息
     *
     * @param deviceId
     * @return
     */
    public ContactInfo getCompanyInfo(String deviceId) {
        String type = extractDeviceType(deviceId);
        // The selected device's type is served by getCompanyConfig. Other types are read from
        // their stored config; a failure there falls back to the default without reloading
        // anything.
        if (type.equals(extractDeviceType(this.deviceId))) {
            return getCompanyConfig();
        }

        JsonObject config = loadLocalDeviceConfig(type);
        try {
            String json = config.get("skin_config").getAsString();
            JsonObject object = new GsonFactory().create().fromJson(json, JsonObject.class);
            ContactInfo contactInfo = new GsonFactory().create().fromJson(object.get("company"), ContactInfo.class);
            checkNotNull(contactInfo);
            return contactInfo;
        } catch (Exception e) {
            JsonObject readWrite = readDefaultDeviceConfig().get("skin_config").getAsJsonObject();
            ContactInfo contactInfo = new GsonFactory().create().fromJson(readWrite.get("company"), ContactInfo.class);
            return contactInfo;
        }
    }

    public int getTrafficMax() {
        return trafficMax;
    }

    /**
     * True once trafficUsed reaches trafficMax, which starts at 500.
     */
    public boolean isTrafficUsedOverMax() {
        return trafficUsed >= trafficMax;
    }

    /**
     * 查询 2001 状态后，替换或追加一项并下发
     *
     * @param request
     * @param appTimePointId
     * @param hiddenTimePointId
     */
    public void updateTimePoint(final OurRequest request, final int appTimePointId, final int hiddenTimePointId) {
        // This is a two-step chain. It first queries key 2001 with an internal request, and only
        // after that succeeds does it send the updated list.
        final OurRequest wrapper = new OurRequest();

        wrapper.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (wrapper.isFinished() && wrapper.errorCode == 0) {
                    // Works on a copy, so memberList itself is not changed here. indexOf relies on
                    // SpeechSettings.equals: an equal entry is replaced in place, otherwise the
                    // new one is appended.
                    ArrayList<SpeechSettings> speechList = new ArrayList<>(memberList);
                    SpeechSettings settings = new SpeechSettings(appTimePointId, hiddenTimePointId);
                    int arrayIndex = speechList.indexOf(settings);
                    if (arrayIndex >= 0) {
                        speechList.set(arrayIndex, settings);
                    } else {
                        speechList.add(settings);
                    }

                    final OurRequest sendRequest = new OurRequest();
                    sendRequest.tasks.add(new CancellableTask() {
                        @Override
                        public void execute() {
                            if (!sendRequest.isFinished()) {
                                return;
                            }

                            request.state = sendRequest.state;
                            request.errorCode = sendRequest.errorCode;
                            // The caller's request is never sent itself. Its state and errorCode
                            // are copied from the inner request, and its tasks are run by hand,
                            // last added first.
                            for (int i = request.tasks.size() - 1; i >= 0; i--) {
                                request.tasks.get(i).execute();
                            }
                        }
                    });

                    sendSceneListRequest(sendRequest, speechList);
                } else {
                    // 查询失败时把结果交回调用方
                    request.state = wrapper.state;
                    request.errorCode = wrapper.errorCode;
                    // The caller's tasks also run here, so they see the failed query's state and
                    // errorCode without anything being sent.
                    for (int i = request.tasks.size() - 1; i >= 0; i--) {
                        request.tasks.get(i).execute();
                    }
                }
            }
        });

        ArrayList<String> select = new ArrayList<>();
        select.add("2001");
        requestSelectDeviceState(wrapper, select);
    }

    public int getTrafficResetDay() {
        return trafficResetDay;
    }

    public boolean isAutoAnswerEnabled() {
        return autoAnswerEnabled;
    }

    /**
     * 查询设备 wifi 列表，结果以 RESP_MAP_KEY_LIST 存入请求
     */
    public void requestWifiList(final OurRequest request) {
        final String deviceIdCopy = deviceId;
        final ArrayList<String> keyList = new ArrayList<String>();
        keyList.add("1701");
        // With no selected device, the method returns before registering its callback or sending,
        // so the request's tasks never run.
        if (TextUtils.isEmpty(deviceIdCopy)) {
            return;
        }

        ArrayList<DeviceSubscription> select = new ArrayList<>();
        for (String key : keyList) {
            DeviceSubscription deviceDeviceSubscription = new DeviceSubscription();
            deviceDeviceSubscription.setObjectId(deviceIdCopy);
            deviceDeviceSubscription.setKey(key);
            deviceDeviceSubscription.setHandle(1);
            deviceDeviceSubscription.setPushReceiverList(new ArrayList<String>());
            select.add(deviceDeviceSubscription);
        }

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (!request.isFinished()) {
                    return;
                }

                if (request.errorCode != 0) {
                    return;
                }

                // Any failure, including an empty record list or a missing wifi_list, stores an
                // empty list under RESP_MAP_KEY_LIST. After success, callers therefore always find
                // a list there.
                try {
                    ArrayList<DeviceDataRecord> dataList = (ArrayList<DeviceDataRecord>) request.extras.get("list");

                    Gson gson = new GsonFactory().create();
                    ArrayList<WifiConfig> array1 = gson.fromJson(gson.toJsonTree(dataList.get(0).getValue()).getAsJsonObject().get("wifi_list").getAsJsonArray(), new TypeToken<ArrayList<WifiConfig>>() {
                    }.getType());
                    request.extras.put("RESP_MAP_KEY_LIST", array1);
                } catch (Exception e) {
                    request.extras.put("RESP_MAP_KEY_LIST", new ArrayList<>());
                }
            }
        });

        requestGetData(request, AppController.getInstance().getUserController().getUserInfo().getId(), select);
    }

    public void startAudioTimer(OurRequest request, int duration) {
        // Captured so the callback can tell whether the selected device changed while the request
        // was in flight.
        final String deviceId = this.deviceId;

        ArrayList<ControlMessage> messages = new ArrayList<>();

        ControlMessage message1 = new ControlMessage();
        message1.setCode("2105");

        JsonObject body = new JsonObject();
        body.add("index", new JsonPrimitive(0));
        body.add("timeout", new JsonPrimitive(duration));
        body.add("ctrl", new JsonPrimitive(1));

        JsonArray array = new JsonArray();
        array.add(body);

        message1.setContent(array);
        message1.setDeviceId(deviceId);

        ArrayList<String> notified1 = new ArrayList<>();
        notified1.add(deviceId);
        message1.setTargetIds(notified1);

        messages.add(message1);

        // An extra status message is sent only when the timer starts from the idle state
        final boolean sendStatusMessage = airCleaner.getStatus() == 0 && duration > 0;
        if (sendStatusMessage) {
            ControlMessage message2 = new ControlMessage();
            message2.setCode("2100");
            message2.setContent(3);
            message2.setDeviceId(deviceId);

            ArrayList<String> notified2 = new ArrayList<>();
            notified2.add(deviceId);
            message2.setTargetIds(notified2);

            messages.add(message2);
        }

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Local state changes only on a finished request with errorCode 0, and only if the
                // same device is still selected; otherwise the response is dropped.
                if (!request.isFinished() ||
                        request.errorCode != 0 ||
                        !deviceId.equals(DeviceController.this.deviceId)) {
                    return;
                }
                // The start time is taken when the success callback runs, not when the request was
                // sent.
                airCleaner.setDuration(duration);
                airCleaner.setStartTime(System.currentTimeMillis());
                // Uses the flag computed before sending, so local status becomes 3 only when the
                // extra "2100" message with content 3 went out.
                if (sendStatusMessage) {
                    airCleaner.setStatus(3);
                }
                sendDeviceStateBroadcast();
            }
        });

        // The callback is added before sending, so it is already in the request's task list when
        // the response is handled.
        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getUserId(), messages);
    }

    /**
     * Looks in the device-type settings first, then in the built-in defaults; an id found in
     * neither raises AssertionError.
     */
    public OperationInfo getOperationInfo(String optId) {
        try {
            for (OperationInfo info : deviceSettings) {
                if (info.getOptId().equals(optId)) {
                    return info;
                }
            }
            // Thrown only to reach the empty catch, so a miss in deviceSettings always falls
            // through to the default configuration.
            throw new Exception("operation info not found in selectOperationInfoList. OperationId:" + optId);
        } catch (Exception e) {
        }
        // Fall back to the built-in default configuration
        ArrayList<OperationInfo> defaultDeviceSettings = readDefaultOperationConfig();
        for (OperationInfo info : defaultDeviceSettings) {
            if (info.getOptId().equals(optId)) {
                return info;
            }
        }
        throw new AssertionError("default operation info not found.");
    }

    public boolean isTrafficControlOn() {
        return trafficControlOn;
    }

    public boolean isAutoMode() {
        return autoMode;
    }

    public void searchWifiVideoTutorial(OurRequest request, String param) {
        request.url = ApiConstants.getHelpVideoUrl;
        request.params.put("keyword", param);
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
                // A response is parsed only on a finished request with errorCode 0; any parse
                // failure, including a missing "video_list", turns it into -90002.
                if (request.isFinished() && request.errorCode == 0) {
                    try {
                        Gson gson = new GsonFactory().create();
                        JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                        JsonElement listElement = jsonObject.get("video_list");
                        ArrayList<VideoTutorialItem> list = gson.fromJson(listElement,
                                new TypeToken<ArrayList<VideoTutorialItem>>() {
                                }.getType());
                        ArrayList resultList = nonNullList(list);
                        // Callers read the parsed list from request.extras under
                        // "RESP_MAP_KEY_LIST".
                        request.extras.put("RESP_MAP_KEY_LIST", resultList);
                    } catch (Exception e) {
                        request.errorCode = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    public void setCountdown(OurRequest request, int timeout) {
        final String deviceId = this.deviceId;

        ArrayList<ControlMessage> messages = new ArrayList<>();
        ControlMessage message = new ControlMessage();
        message.setCode("202");

        JsonObject body = new JsonObject();
        body.add("index", new JsonPrimitive(0));
        body.add("timeout", new JsonPrimitive(timeout));
        body.add("ctrl", new JsonPrimitive(2));

        JsonArray array = new JsonArray();
        array.add(body);

        message.setContent(array);
        message.setDeviceId(deviceId);

        ArrayList<String> notifiedList = new ArrayList<>();
        notifiedList.add(deviceId);
        message.setTargetIds(notifiedList);

        messages.add(message);

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (!request.isFinished() ||
                        request.errorCode != 0 ||
                        !deviceId.equals(DeviceController.this.deviceId)) {
                    return;
                }
                // The timeout is kept as seconds, and getRemainingTime multiplies it by 1000.
                powerOffSeconds = timeout;
                // The sync time must come from the same clock that getRemainingTime reads later,
                // or the remaining time drifts by the clock offset.
                if (!AppController.getInstance().getTimeController().isUsingLocalTime()) {
                    powerOffStartTime = AppController.getInstance().getTimeController().getServerTime();
                } else {
                    powerOffStartTime = System.currentTimeMillis();
                }
                sendDeviceStateBroadcast();
            }
        });

        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getUserId(), messages);
    }

    public void setDeviceSmsUnread(String deviceId, boolean state) {
        AppDataStore db = AppController.getInstance().getDataStore();
        // Updates the stored flag when a row exists for the device and inserts one otherwise,
        // storing it as 1 or 0.
        if (db.isDeviceSmsUnreadExists(deviceId)) {
            db.updateDeviceSmsUnread(deviceId, state ? 1 : 0);
        } else {
            db.insertDeviceSmsUnread(deviceId, state ? 1 : 0);
        }
        sendDeviceStateBroadcast();
    }

    public File getVoiceDir(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable; then an internal
        // "device" directory is used and created.
        File dirFile = context.getExternalFilesDir("device");
        if (null == dirFile) {
            dirFile = new File(context.getFilesDir().getPath() + File.separator + "device");
            dirFile.mkdirs();
        }
        return dirFile;
    }

    public String getDevicePhoneNumber() {
        return phoneNumber;
    }

    public TransferInfo getDeviceInfo() {
        return deviceInfo;
    }

    public boolean isDeviceOnline() {
        // Counts as online only while isLooping is set and the scene is anything but Turn_Off.
        return isLooping && scene != DeviceScene.Turn_Off;
    }

    public void requestProductTypeList(OurRequest request) {
        request.url = ApiConstants.getProductTypeUrl;
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Same parse rule as requestHelpVideoList: failures and a missing
                // "product_type_list" become -90002.
                applyResponseCode(request);
                if (request.isFinished() && request.errorCode == 0) {
                    try {
                        Gson gson = new GsonFactory().create();
                        JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                        JsonElement listElement = jsonObject.get("product_type_list");
                        ArrayList<DeviceType> list = gson.fromJson(listElement,
                                new TypeToken<ArrayList<DeviceType>>() {
                                }.getType());
                        ArrayList resultList = nonNullList(list);
                        request.extras.put("RESP_MAP_KEY_LIST", resultList);
                    } catch (Exception e) {
                        request.errorCode = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    public void setTransferInfo(OurRequest request, String source, String sourceEnt, String target, String targetEnt) {
        final String deviceId = this.deviceId;

        ArrayList<ControlMessage> messages = new ArrayList<>();

        ControlMessage message = new ControlMessage();
        message.setCode("1901");

        JsonObject body = new JsonObject();
        body.addProperty("source", source);
        body.addProperty("source_ent", sourceEnt);
        body.addProperty("target", target);
        body.addProperty("target_ent", targetEnt);

        message.setContent(body);
        message.setDeviceId(deviceId);

        ArrayList<String> notified = new ArrayList<>();
        notified.add(deviceId);
        message.setTargetIds(notified);

        messages.add(message);

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (!request.isFinished() ||
                        request.errorCode != 0 ||
                        !deviceId.equals(DeviceController.this.deviceId)) {
                    return;
                }

                // All four fields are applied together and only after the device accepted the
                // "1901" message.
                deviceInfo.setSourceCode(source);
                deviceInfo.setSourceEnt(sourceEnt);
                deviceInfo.setTargetCode(target);
                deviceInfo.setTargetEnt(targetEnt);

                sendDeviceStateBroadcast();
            }
        });

        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getUserId(), messages);
    }

    public ArrayList<String> getDeletingFavoriteIds() {
        return favoriteIds;
    }

    public Date getNotifyTime() {
        return phoneNumberSetTime;
    }

    public int getVolume() {
        return currentVolume;
    }

    public void setEnabled(OurRequest request, boolean enabled) {
        final String deviceId = this.deviceId;

        ArrayList<ControlMessage> messages = new ArrayList<>();
        ControlMessage message = new ControlMessage();
        message.setCode("1301");
        message.setContent(enabled ? 1 : 0);
        message.setDeviceId(deviceId);

        ArrayList<String> notified = new ArrayList<>();
        notified.add(deviceId);
        message.setTargetIds(notified);

        messages.add(message);

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (!request.isFinished() ||
                        request.errorCode != 0 ||
                        !deviceId.equals(DeviceController.this.deviceId)) {
                    return;
                }
                DeviceController.this.enabled = enabled;
                sendDeviceStateBroadcast();
            }
        });

        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getUserId(), messages);
    }

    public DevicePlayMode getPlayMode() {
        return playMode;
    }

    public int getVolumeInterval() {
        return volumeInterval;
    }

    public void loadCloudyCollection(OurRequest request, boolean nextPage) {
        // A next-page load starts from 0, a refresh from the newest chat time; the limit is
        // effectively unbounded.
        long startTime = nextPage ? 0L : getMaxChatTime();
        requestCloudCollection(request, startTime, Integer.MAX_VALUE);
    }

    public void setSyncing(OurRequest request, boolean isSyncing) {
        final String deviceId = this.deviceId;

        // This setting goes out as key "201" through postDataList instead of as a control message.
        ArrayList<KeyValueItem> params = new ArrayList<>();
        KeyValueItem entity = new KeyValueItem();
        params.add(entity);
        entity.setKey("201");
        entity.setValue(isSyncing ? "1" : "0");

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (!request.isFinished() ||
                        request.errorCode != 0 ||
                        !deviceId.equals(DeviceController.this.deviceId)) {
                    return;
                }
                DeviceController.this.isSyncing = isSyncing;
                sendDeviceStateBroadcast();
            }
        });

        postDataList(request, params);
    }

    public String getStorageTotalText() {
        return storageTotalText;
    }

    public int getPlayingTime() {
        return playingTime;
    }

    public DeviceInfo2 getCurrentDevice() {
        return currentDevice != null ? currentDevice : findCurrentDevice();
    }

    /**
     * Reads the device contacts (state type "1604") first, then validates and writes the merged
     * list through the caller's request.
     */
    public void batchImportContacts(final OurRequest request, final ArrayList<DeviceContact> contactList) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.isFinished() && productRequest.errorCode == 0) {
                    // At most 32 contacts are allowed on a device
                    if ((DeviceController.this.contactList.size() + contactList.size()) > 32) {
                        request.state = productRequest.state;
                        request.errorCode = -90009;
                    }
                    if (request.errorCode != -90009) {
                        // The set starts with the stored numbers and is shared with the new ones,
                        // so a number repeated within the new list also fails with -90008.
                        HashSet<String> ids = new HashSet<>();
                        for (DeviceContact contact : DeviceController.this.contactList) {
                            ids.add(contact.getNumber());
                        }
                        for (DeviceContact contact : contactList) {
                            if (!ids.add(contact.getNumber())) {
                                request.state = productRequest.state;
                                request.errorCode = -90008;
                                // The first clashing number is handed back under
                                // "RESP_MAP_KEY_STRING".
                                request.extras.put("RESP_MAP_KEY_STRING", contact.getNumber());
                                break;
                            }
                        }
                    }
                    if (request.errorCode == -90009 || request.errorCode == -90008) {
                        // On an early failure the caller's callbacks run here, last added first,
                        // because no second request is sent to trigger them.
                        for (int i = request.tasks.size() - 1; i >= 0; i--) {
                            request.tasks.get(i).execute();
                        }
                        return;
                    }
                    // New contacts are appended after the stored ones; the stored list is copied,
                    // not modified.
                    ArrayList<DeviceContact> list = new ArrayList<>(DeviceController.this.contactList);
                    list.addAll(contactList);
                    updateContactList(request, list);
                } else {
                    // A failed state query passes its state and code on to the caller's request
                    // before running its callbacks.
                    request.state = productRequest.state;
                    request.errorCode = productRequest.errorCode;
                    for (int i = request.tasks.size() - 1; i >= 0; i--) {
                        request.tasks.get(i).execute();
                    }
                }
            }
        });

        ArrayList<String> types = new ArrayList<>();
        types.add("1604");
        requestSelectDeviceState(productRequest, types);
    }

    public void loadFavorites(OurRequest request, boolean loadMore) {
        // Load-more starts from 0 with a limit of 100; a refresh starts from the latest timestamp
        // with a limit of 50.
        long startTime = loadMore ? 0L : getLatestRecordTimestamp();
        int limit = loadMore ? 100 : 50;
        requestFavoriteList(request, startTime, limit);
    }

    public void setArithmeticHelper(OurRequest request, boolean isPlaying) {
        final String deviceId = this.deviceId;

        ArrayList<ControlMessage> messages = new ArrayList<>();
        ControlMessage message = new ControlMessage();
        message.setCode("1201");
        message.setContent(isPlaying ? 1 : 0);
        message.setDeviceId(deviceId);

        ArrayList<String> notified = new ArrayList<>();
        notified.add(deviceId);
        message.setTargetIds(notified);

        messages.add(message);

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (!request.isFinished() ||
                        request.errorCode != 0 ||
                        !deviceId.equals(DeviceController.this.deviceId)) {
                    return;
                }
                paused = isPlaying;
                sendDeviceStateBroadcast();
            }
        });

        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getUserId(), messages);
    }

    public String getStorageUsedText() {
        return storageUsedText;
    }

    public String getPlayingName() {
        return playingName;
    }

    public String getCurrentWifiSsid() {
        return wifiSsid;
    }

    /**
     * 设备是否在用电话卡联网: 网络模式(609)为 2G/3G/4G 时才算有卡
     */
    public boolean hasSimCard() {
        return "2G".equals(networkType) || "3G".equals(networkType) || "4G".equals(networkType);
    }

    public void requestNewerChats(OurRequest request, long endTime) {
        // Only the sign of the count differs from requestOlderChats.
        requestChatList(request, endTime, "15");
    }

    public String getPlayingId() {
        // A null id is reported as an empty string.
        if (playingId == null) {
            return "";
        }
        return playingId;
    }

    public ArrayList<ModeInfo> getModeInfoList() {
        return categoryList;
    }

    public void sendVideoItem(OurRequest request, VideoItem item) {
        String deviceId = this.deviceId;

        ArrayList<String> devIdList = new ArrayList<>();
        devIdList.add(deviceId);

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished()) {
                    int code = request.errorCode;
                }
            }
        });

        postJsonRequest(request, "3011", item, devIdList);
    }

    public void requestNewerWarnings(OurRequest request, String endTime) {
        requestWarningList(request, endTime, "15");
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    public void setFirstLoad(OurRequest request, boolean firstLoad) {
        final String deviceId = this.deviceId;

        ArrayList<KeyValueItem> params = new ArrayList<>();
        KeyValueItem entity = new KeyValueItem();
        params.add(entity);
        // Sent as key "101" through postDataList, like setSyncing.
        entity.setKey("101");
        entity.setValue(firstLoad ? "1" : "0");

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (!request.isFinished() ||
                        request.errorCode != 0 ||
                        !deviceId.equals(DeviceController.this.deviceId)) {
                    return;
                }
                DeviceController.this.firstLoad = firstLoad;
                sendDeviceStateBroadcast();
            }
        });

        postDataList(request, params);
    }

    public AppInfo getAppInfo() {
        // While offline, a fresh placeholder with status 1 is returned and the stored appInfo is
        // left as it is.
        if (!isDeviceOnline()) {
            AppInfo appInfo = new AppInfo();
            appInfo.setAppName(AppController.getInstance().getContext().getString(R.string.device_function_offline));
            appInfo.setDescribe(AppController.getInstance().getContext().getString(R.string.device_function_offline));
            appInfo.setNeedDisturbHint(1);
            return appInfo;
        }
        return appInfo;
    }

    public int getPlayingSourceType() {
        return playingSource;
    }

    public boolean hasShortAgentUnread() {
        return AppController.getInstance().getDataStore().countUnreadSms(deviceId) > 0;
    }

    public void requestOlderChats(OurRequest request, long endTime) {
        // Uses "-15" where requestNewerChats uses "15".
        requestChatList(request, endTime, "-15");
    }

    public void setDeviceAutoUploadLog(OurRequest request, String userId, boolean allow) {
        ArrayList<ControlMessage> messages = new ArrayList<>();
        ControlMessage message = new ControlMessage();
        message.setCode("3302");
        message.setContent(allow ? 1 : 0);
        message.setDeviceId(userId);
        ArrayList<String> notified = new ArrayList<>();
        notified.add(userId);
        message.setTargetIds(notified);
        messages.add(message);
        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getUserId(), messages);
    }

    public boolean hasNewShortAgentUnread() {
        return AppController.getInstance().getDataStore().hasDeviceUnreadSms(deviceId);
    }

    public void loadDevice(OurRequest request, ResourceInfo delegate) {
        ArrayList<ResourceInfo> list = new ArrayList<>();
        list.add(delegate);
        // Wraps the single item so it goes through the list loader.
        loadDeviceList(request, list);
    }

    public void requestOlderWarnings(OurRequest request, String startTime) {
        // Uses "-15" where requestNewerWarnings uses "15".
        requestWarningList(request, startTime, "-15");
    }

    /**
     * 发送控制指令，key为3301
     */
    public void setDeviceLogLevel(OurRequest request, String deviceUserId, int code) {
        // The target device is both the object and the only push receiver. The message is sent
        // under the logged-in user's id.
        ArrayList<ControlMessage> controlMessageList = new ArrayList<>();
        ControlMessage controlMessage = new ControlMessage();
        controlMessage.setKey("3301");
        controlMessage.setValue(code);
        controlMessage.setObjectId(deviceUserId);
        ArrayList<String> pushReceiverList = new ArrayList<>();
        pushReceiverList.add(deviceUserId);
        controlMessage.setPushReceiverList(pushReceiverList);
        controlMessageList.add(controlMessage);
        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getUserId(), controlMessageList);
    }

    /**
     * 扩展通用json数据请求
     */
    public void postJsonRequest(final OurRequest request, String productKey, Object value,ArrayList<String> pushReceiverList) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("key", productKey);
        map.put("value", value);
        map.put("push_receiver_list", pushReceiverList);

        // The key, value and receiver list travel as one JSON string in the json_string parameter
        // of a JSON POST.
        String jsonString = new GsonFactory().create().toJson(map);
        request.url = ApiConstants.setOneDataUrl;
        request.params.put("json_string", jsonString);
        request.method = OurRequest.ResRequestMethod.PostWithJson;

        CancellableTask task = new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
                // errorCode == 0 is the success condition throughout this class. The transfer_id is
                // stored in extras only on success.
                if (request.isFinished() && request.errorCode == 0) {
                    try {
                        JsonObject jsonObject = new GsonFactory().create().fromJson(request.body, JsonObject.class);
                        String transferId = jsonObject.get("transfer_id").getAsString();
                        request.extras.put("transfer_id", transferId);
                    } catch (Exception e) {
                        // A missing or non-string transfer_id turns an otherwise successful
                        // response into a failure.
                        request.errorCode = -90002;
                    }
                }
            }
        };
        request.tasks.add(task);
        AppController.getInstance().getRequestManager().sendRequest(request);
    }


    /**
     * 根据前缀和后缀找到对应的设备对象
     *
     * @param start 起始码
     * @param end   结尾码
     * @return 对应的设备详细信息
     */
    public DeviceInfo2 findDeviceInfo(String start, String end) {

        // Returns the first device in list order whose id has both the prefix and the suffix, or
        // null when none matches. The two checks are separate, so they may overlap on a short id.
        for (DeviceInfo2 item : deviceList) {
            String deviceUserId = item.getDeviceId();
            if (deviceUserId.startsWith(start) && deviceUserId.endsWith(end)) {
                return item;
            }
        }

        return null;
    }

    /**
     * 关机倒计时剩余毫秒数: powerOffSeconds 秒的倒计时从 powerOffStartTime 起算, 没有倒计时时为 0
     */
    public long getPowerOffRemainingTime() {
        if (powerOffSeconds < 0) {
            return 0L;
        }
        long now = AppController.getInstance().getTimeController().isUseLocalTime() ?
                System.currentTimeMillis() : AppController.getInstance().getTimeController().getServerTime();
        return powerOffStartTime + powerOffSeconds * 1000L - now;
    }


    public void saveShortAgentIfNeeded() {
        // The SMS table is made once for a short_agent device, before its messages are read or stored.
        if (isCurrentDevice("short_agent") && !AppController.getInstance().getDataStore().smsTableExists(deviceId)) {
            AppController.getInstance().getDataStore().updateDeviceData(deviceId);
        }
    }


    public void loadSingleItem(OurRequest request, ResourceInfo myResourceInfo) {
        ArrayList<ResourceInfo> list = new ArrayList<>();
        list.add(myResourceInfo);
        loadItemsWithDedup(request, list);
    }

    public void sendAutoUpgradeSwitch(OurRequest request, boolean newOn) {
        // The target is captured now, and the local flag is updated only if the send succeeded and
        // the same device is still selected. There is no optimistic update.
        final String id = deviceId;
        ArrayList<ControlMessage> controlMessages = new ArrayList<>();
        ControlMessage controlMessage = new ControlMessage();
        controlMessage.setKey("3601");
        controlMessage.setValue(newOn ? 1 : 0);
        controlMessage.setObjectId(id);
        ArrayList<String> pushReceiverList = new ArrayList<>();
        pushReceiverList.add(id);
        controlMessage.setPushReceiverList(pushReceiverList);
        controlMessages.add(controlMessage);
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished() && request.errorCode == 0) {
                    // This guard stops a reply for the previous device from overwriting the state
                    // of the device selected now.
                    if (id.equals(deviceId)) {
                        autoUpgrade = newOn;
                        sendDeviceStateBroadcast();
                    }
                }
            }
        });
        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getUserId(), controlMessages);
    }

    public void selectDevice(String deviceUserId) {
        // The selection is applied before the broadcast so that receivers read the new device.
        applyDeviceList(deviceUserId, deviceList);
        Intent intent = new Intent("BROADCAST_ACTION_SELECT_DEVICE_CHANGED");
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
    }

    /**
     * @param id 当前设备id
     * @return 返回当前设备对象
     */
    public DeviceInfo2 getDeviceById(String id) {
        for (DeviceInfo2 item : deviceList) {
            if (item.getDeviceId().equals(id)) {
                return item;
            }
        }
        // Never returns null. An unknown id yields a fresh empty DeviceInfo2.
        return new DeviceInfo2();
    }

    public long getPowerOffStartTime() {
        return powerOffStartTime;
    }

    public boolean isPaused() {
        return isSyncing;
    }

    public void loadDeviceList(final OurRequest request, final ArrayList<ResourceInfo> items) {
        final String reqId = deviceId;
        final OurRequest response = new OurRequest();
        response.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (response.isFinished() && response.errorCode == 0) {
                    // The device id was captured when the load started. If the user switched
                    // devices meanwhile, nothing is merged or saved, and the caller just gets the
                    // fetch result.
                    if (reqId.equals(deviceId)) {
                        ArrayList<ResourceInfo> oldData = (ArrayList<ResourceInfo>) response.extras.get("list");
                        oldData.addAll(0, items);
                        // The LinkedHashSet keeps the first copy of each entry and preserves
                        // order. Because the new items were prepended, they win over equal older
                        // entries and stay at the front, with the older ones following behind.
                        ArrayList<ResourceInfo> combined = new ArrayList<>(new LinkedHashSet<>(oldData));

                        // 去重后最多保留 1000 条，新增条目超过 1000 时保留全部新增条目
                        if (combined.size() > 1000) {
                            // The cap is the larger of 1000 and the number of new items, so new
                            // items are never trimmed. For example, 950 stored plus 100 new with
                            // 20 duplicates gives 1030; 30 of the oldest are dropped. With 1200
                            // new items the cap becomes 1200.
                            int keep = items.size() > 1000 ? items.size() : 1000;
                            // Removing from the tail backwards keeps the remaining indices valid
                            // and avoids shifting elements on each removal.
                            for (int i = combined.size() - 1; i >= keep; i--) {
                                combined.remove(i);
                            }
                        }
                        final OurRequest saveRequest = new OurRequest();
                        saveRequest.tasks.add(new CancellableTask() {
                            @Override
                            public void execute() {
                                if (saveRequest.isFinished()) {
                                    // The caller's final state and errorCode come from the save,
                                    // not the fetch, so a successful fetch followed by a failed
                                    // save reports failure.
                                    request.state = saveRequest.state;
                                    request.errorCode = saveRequest.errorCode;
                                    // Caller tasks run from the last added to the first, and the
                                    // same order is used on every completion path in this class.
                                    for (int i = request.tasks.size() - 1; i >= 0; i--) {
                                        CancellableTask item = request.tasks.get(i);
                                        item.execute();
                                    }
                                }
                            }
                        });
                        String bindId = "";
                        try {
                            // Any failure while reading the current device's bind target leaves
                            // the id empty, and the save still goes ahead with it.
                            bindId = findCurrentDevice().getBindTargetId();
                        } catch (Exception ignored) {
                        }
                        saveMediaList(saveRequest, bindId, combined);
                    } else {
                        request.state = response.state;
                        request.errorCode = response.errorCode;
                        for (int i = request.tasks.size() - 1; i >= 0; i--) {
                            CancellableTask item = request.tasks.get(i);
                            item.execute();
                        }
                    }
                } else {
                    request.state = response.state;
                    request.errorCode = response.errorCode;
                    for (int i = request.tasks.size() - 1; i >= 0; i--) {
                        CancellableTask item = request.tasks.get(i);
                        item.execute();
                    }
                }
            }
        });
        fetchMediaList(response);


    }

    public void requestChats(OurRequest request) {
        requestChatList(request, -2L, "-15");
    }

    public void setChildLock(OurRequest request, boolean newLock) {
        final String id = deviceId;
        ArrayList<ControlMessage> controlMessages = new ArrayList<>();
        ControlMessage controlMessage = new ControlMessage();
        controlMessage.setKey("1602");
        controlMessage.setValue(newLock ? 1 : 0);
        controlMessage.setObjectId(id);
        ArrayList<String> pushReceiverList = new ArrayList<>();
        pushReceiverList.add(id);
        controlMessage.setPushReceiverList(pushReceiverList);
        controlMessages.add(controlMessage);
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished() && request.errorCode == 0) {
                    if (id.equals(deviceId)) {
                        contactsLoaded = newLock;
                        sendDeviceStateBroadcast();
                    }
                }
            }
        });
        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getUserId(), controlMessages);
    }

    /**
     * 远程设置设备Wi-Fi: 读出设备已存的Wi-Fi列表(1701), 该网络放到首位后让设备立即重连, 如Wi-Fi管理的保存.
     * 同名的旧项让位, 否则占掉第一个空位; 网络与密码也存到本地.
     */
    public void connectDeviceWifi(final WifiConfig2 config) {
        saveWifiConfig(config);
        final OurRequest listRequest = new OurRequest();
        listRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (listRequest.isFinished() && listRequest.errorCode == 0) {
                    ArrayList<WifiConfig> list = new ArrayList<>((ArrayList<WifiConfig>) listRequest.extras.get("RESP_MAP_KEY_LIST"));
                    int replaced = -1;
                    for (int i = 0; i < list.size() && replaced == -1; i++) {
                        if (list.get(i).getSsid().equals(config.getSsid())) {
                            replaced = i;
                        }
                    }
                    for (int i = 0; i < list.size() && replaced == -1; i++) {
                        if (TextUtils.isEmpty(list.get(i).getSsid())) {
                            replaced = i;
                        }
                    }
                    if (replaced != -1) {
                        list.remove(replaced);
                    }
                    WifiConfig wifi = new WifiConfig();
                    wifi.setSsid(config.getSsid());
                    wifi.setPassword(config.getPassword());
                    list.add(0, wifi);
                    sendWifiReconnect(new OurRequest(), list, 1);
                }
            }
        });
        requestWifiList(listRequest);
    }

    public void saveWifiConfig(WifiConfig2 config) {

        ArrayList<WifiConfig2> wifiConfig2s = getWifiConfigList();

        //替换已保存的同名wifi信息，没有则追加
        boolean found = false;
        // Wifi entries are keyed by SSID. Only the first entry with the same SSID is replaced;
        // otherwise the config is appended.
        for (int i = 0; i < wifiConfig2s.size(); i++) {
            WifiConfig2 test = wifiConfig2s.get(i);
            if (test.getSsid().equals(config.getSsid())) {
                wifiConfig2s.set(i, config);
                found = true;
                break;
            }
        }
        if (!found) {
            wifiConfig2s.add(config);
        }
        // The list is stored as Base64-encoded JSON under one preferences key, replacing the
        // previous value.
        PrefsHelper.setString("APP_SP_KEY_DEVICE_WIFI_SAVE_LIST", base64Encode(new GsonFactory().create().toJson(wifiConfig2s)));
    }

    /**
     * 获取当前设备列表
     *
     * @return 返回设备列表
     */
    public ArrayList<DeviceInfo2> getDeviceList() {
        return deviceList;
    }

    /**
     * 求出当前列表
     *
     * @return 返回当前列表
     */
    public List<PurchaseChannel> getMembers() {
        DeviceSettings config = loadAppBaseConfig();
        return config.getPurchaseChannels();
    }

    public boolean isLoaded() {
        return enabled;
    }

    /**
     * Unlike loadDeviceList, this does not check whether the selected device changed while the
     * fetch was running.
     */
    public void loadItemsWithDedup(final OurRequest request, final ArrayList<ResourceInfo> items) {
        final OurRequest response = new OurRequest();
        response.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (response.isFinished() && response.errorCode == 0) {
                    ArrayList<ResourceInfo> oldData = (ArrayList<ResourceInfo>) response.extras.get("list");
                    oldData.addAll(0, items);
                    // Same merge as in loadDeviceList: new items first, duplicates dropped keeping
                    // the first copy, then capped at max(1000, number of new items).
                    ArrayList<ResourceInfo> combined = new ArrayList<>(new LinkedHashSet<>(oldData));
                    // 去重后最多保留 1000 条，新增条目超过 1000 时保留全部新增条目
                    if (combined.size() > 1000) {
                        int keep = items.size() > 1000 ? items.size() : 1000;
                        for (int i = combined.size() - 1; i >= keep; i--) {
                            combined.remove(i);
                        }
                    }
                    final OurRequest saveRequest = new OurRequest();
                    saveRequest.tasks.add(new CancellableTask() {
                        @Override
                        public void execute() {
                            if (saveRequest.isFinished()) {
                                request.state = saveRequest.state;
                                request.errorCode = saveRequest.errorCode;
                                for (int i = request.tasks.size() - 1; i >= 0; i--) {
                                    CancellableTask item = request.tasks.get(i);
                                    item.execute();
                                }
                            }
                        }
                    });
                    String deviceId = "";
                    try {
                        // This local deliberately shadows the deviceId field inside this callback.
                        // The field itself is not touched here.
                        deviceId = findCurrentDevice().getBindTargetId();
                    } catch (Exception ignored) {
                    }
                    postMediaListRequest(saveRequest, deviceId, combined, 0);
                } else {
                    request.state = response.state;
                    request.errorCode = response.errorCode;
                    for (int i = request.tasks.size() - 1; i >= 0; i--) {
                        CancellableTask item = request.tasks.get(i);
                        item.execute();
                    }
                }
            }
        });
        fetchMediaList(response);
    }

    public void requestWarnings(OurRequest request) {
        requestWarningList(request, "-2", "-15");
    }

    public void sendCurrentLevel(final OurRequest request, int mvalue) {
        final String id = deviceId;
        final int value = mvalue;
        final ArrayList<ControlMessage> controlMessages = new ArrayList<>();
        ControlMessage controlMessage = new ControlMessage();
        controlMessage.setKey("803");
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("current_level", value);
        JsonArray jsonArray = new JsonArray();
        // When no adjust levels are known, adjust_list is sent as an empty array, never omitted.
        if (adjustLevels != null) {
            for (Integer item : adjustLevels) {
                jsonArray.add(item.intValue());
            }
        }
        jsonObject.add("adjust_list", jsonArray);
        controlMessage.setValue(jsonObject);
        controlMessage.setObjectId(id);
        ArrayList<String> pushReceiverList = new ArrayList<>();
        pushReceiverList.add(id);
        controlMessage.setPushReceiverList(pushReceiverList);
        controlMessages.add(controlMessage);
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished() && request.errorCode == 0) {
                    if (id.equals(deviceId)) {
                        // The level is stored only after the server accepts it. The adjust list
                        // that was sent is not changed here.
                        currentLevel = value;
                        sendDeviceStateBroadcast();
                    }
                }
            }
        });
        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getUserId(), controlMessages);
    }

    public ArrayList<SpeechSettings> getSmsList() {
        return memberList;
    }

    public int getReciteReportCount() {
        return reciteReportCount;
    }

    public boolean isMuted() {
        return paused;
    }


    public void sendStatusPayload(OurRequest request, int mtime, int mgrade, int msport, int melectricityConsumtion, int mtimeConsumtion, int mspeedString, boolean meyeProtect, boolean mrecover, boolean mstandby, boolean mlight) {
        // The status fields are packed into one string and sent under key 2201 to the selected
        // device only.
        final String payload = buildCommandCode(mtime, mgrade, msport, melectricityConsumtion, mtimeConsumtion, mspeedString, meyeProtect, mrecover, mstandby, mlight);
        ArrayList<String> receiverList = new ArrayList<>();
        receiverList.add(deviceId);
        postJsonRequest(request, "2201", payload, receiverList);
    }

    public void fetchTotalCount(final OurRequest request) {
        request.url = ApiConstants.getUnreadReportDetailUrl;
        request.params.put("device_user_id", deviceId);
        request.method = OurRequest.ResRequestMethod.Get;
        CancellableTask task = new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
                // The count is applied only if the request's device id still matches the selected
                // device, so a late reply for a previous device is ignored.
                if (request.isFinished() && request.errorCode == 0 && AppUtils.objectsEqual(request.params.get("device_user_id"), deviceId)) {
                    try {
                        JsonObject jsonObject = new GsonFactory().create().fromJson(request.body, JsonObject.class);
                        // On a parse failure, errorCode is set to -90002, so it no longer reads 0
                        // and later success checks on this request fail.
                        reciteReportCount = jsonObject.get("total_count").getAsInt();
                        sendDeviceStateBroadcast();
                    } catch (Exception e) {
                        request.errorCode = -90002;
                    }
                }
            }
        };
        request.tasks.add(task);
        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    public void sendPowerState(OurRequest request, boolean newPower) {
        final String id = deviceId;
        ArrayList<ControlMessage> controlMessages = new ArrayList<>();
        ControlMessage controlMessage = new ControlMessage();
        controlMessage.setKey("801");
        controlMessage.setValue(newPower ? 1 : 0);
        controlMessage.setObjectId(id);
        ArrayList<String> pushReceiverList = new ArrayList<>();
        pushReceiverList.add(id);
        controlMessage.setPushReceiverList(pushReceiverList);
        controlMessages.add(controlMessage);
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished() && request.errorCode == 0) {
                    if (id.equals(deviceId)) {
                        isLoading = newPower;
                        sendDeviceStateBroadcast();
                    }
                }
            }
        });
        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getUserId(), controlMessages);
    }

    public void saveSmsSelection(ArrayList<String> selectedList) {
        AppController.getInstance().getDataStore().deleteSmsList(deviceId, selectedList);
        Intent intent = new Intent("BROADCAST_ACTION_DEVICE_SMS_EDIT_OR_DELETE");
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
        // The edit broadcast goes out first. The SMS flag is cleared only once no messages remain
        // for this device.
        if (AppController.getInstance().getDataStore().getSmsCount(deviceId) == 0) {
            setDeviceSmsUnread(this.deviceId, false);
        }
    }

    public String getDeviceName(String key) {
        // Returns the name of the first config whose id equals the key, or the generic
        // smart-device string when none matches.
        for (DeviceInfo item : deviceConfigList) {
            if (item.getDeviceId().equals(key)) {
                return item.getDeviceName();
            }
        }
        return AppController.getInstance().getContext().getString(R.string.smart_device);
    }

    public String getDeviceModel(String key) {
        // Matching here uses the type part of the key, while getDeviceName and getDeviceType
        // compare the key as given.
        key = extractDeviceType(key);
        for (DeviceInfo item : deviceConfigList) {
            if (item.getDeviceId().equals(key)) {
                return item.getRepairBrandName();
            }
        }
        return "";
    }


    public boolean isSilent() {
        return adjustEnabled;
    }

    public void fetchEnvironmentData(final OurRequest request) {
        request.url = ApiConstants.airPurifierGetDataUrl;
        request.params.put("device_id", deviceId);
        request.method = OurRequest.ResRequestMethod.Get;
        CancellableTask task = new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
                if (request.isFinished() && request.errorCode == 0) {
                    // The reading is applied only if it was requested for the device that is still
                    // selected.
                    if (request.params.get("device_id").equals(deviceId)) {
                        try {
                            JsonObject jsonObject = new GsonFactory().create().fromJson(request.body, JsonObject.class);
                            // All values are parsed before any setter runs. If one field is
                            // missing or not numeric, the exception leaves every stored reading
                            // unchanged and marks the request failed.
                            int temperature = jsonObject.get("temperature").getAsInt();
                            int co2 = jsonObject.get("co2").getAsInt();
                            int pm25 = jsonObject.get("pm25").getAsInt();
                            int tvoc = jsonObject.get("tvoc").getAsInt();
                            int humidity = jsonObject.get("humidity").getAsInt();
                            String time = jsonObject.get("create_time").getAsString();

                            airCleaner.setThreshold(temperature);
                            airCleaner.setLimit(co2);
                            airCleaner.setWarning(pm25);
                            airCleaner.setCritical(tvoc);
                            airCleaner.setCap(humidity);
                            airCleaner.setLabel(time);

                            sendDeviceStateBroadcast();
                        } catch (Exception e) {
                            request.errorCode = -90002;
                        }
                    }
                }
            }
        };
        request.tasks.add(task);
        AppController.getInstance().getRequestManager().sendRequest(request);

    }

    private WeatherInfo weatherInfo = null;

    /**
     * 选中设备所在地的天气, 没有请求到时为null
     */
    public WeatherInfo getWeatherInfo() {
        return weatherInfo;
    }

    /**
     * 刷新空气净化器详情: 请求设备所在地的天气, 同时重新拉取净化器的空气数据
     */
    public void updateAirCleanerInfo(final OurRequest request) {
        fetchEnvironmentData(new OurRequest());

        request.url = ApiConstants.weatherInfoUrl;
        request.params.put("device_id", deviceId);
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
                if (request.isFinished() && request.errorCode == 0 && request.params.get("device_id").equals(deviceId)) {
                    try {
                        JsonObject jsonObject = new GsonFactory().create().fromJson(request.body, JsonObject.class);
                        weatherInfo = new GsonFactory().create().fromJson(jsonObject.get("weather_info"), WeatherInfo.class);
                        sendDeviceStateBroadcast();
                    } catch (Exception e) {
                        request.errorCode = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    /**
     * 换滤网后把滤网寿命(2102)重置为100
     */
    public void refreshFilter(final OurRequest request) {
        final String id = deviceId;
        ArrayList<ControlMessage> controlMessages = new ArrayList<>();
        ControlMessage controlMessage = new ControlMessage();
        controlMessage.setKey("2102");
        controlMessage.setValue(100);
        controlMessage.setObjectId(id);
        ArrayList<String> pushReceiverList = new ArrayList<>();
        pushReceiverList.add(id);
        controlMessage.setPushReceiverList(pushReceiverList);
        controlMessages.add(controlMessage);
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished() && request.errorCode == 0 && id.equals(deviceId)) {
                    airCleaner.setLife(100);
                    sendDeviceStateBroadcast();
                }
            }
        });
        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getId(), controlMessages);
    }

    public void sendAlarmState(OurRequest request, boolean newAlarm) {
        final String id = deviceId;
        ArrayList<ControlMessage> controlMessages = new ArrayList<>();
        ControlMessage controlMessage = new ControlMessage();
        controlMessage.setKey("701");
        controlMessage.setValue(newAlarm ? 1 : 0);
        controlMessage.setObjectId(id);
        ArrayList<String> pushReceiverList = new ArrayList<>();
        pushReceiverList.add(id);
        controlMessage.setPushReceiverList(pushReceiverList);
        controlMessages.add(controlMessage);
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished() && request.errorCode == 0) {
                    if (id.equals(deviceId)) {
                        alarmEnabled = newAlarm;
                        sendDeviceStateBroadcast();
                    }
                }
            }
        });
        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getUserId(), controlMessages);
    }

    public void saveSmsTimestamp(long timestamp) {
        // Without a selected device, nothing is deleted and no broadcast is sent.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        AppController.getInstance().getDataStore().deleteSms(deviceId, String.valueOf(timestamp));
        Intent intent = new Intent("BROADCAST_ACTION_DEVICE_SMS_EDIT_OR_DELETE");
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
        if (AppController.getInstance().getDataStore().getSmsCount(deviceId) == 0) {
            setDeviceSmsUnread(this.deviceId, false);
        }
    }

    public String getDeviceType(String key) {
        for (DeviceInfo item : deviceConfigList) {
            if (item.getDeviceId().equals(key)) {
                return item.getDeviceNickName();
            }
        }
        return AppController.getInstance().getContext().getString(R.string.device);
    }

    public String getDeviceDescription(String key) {
        key = extractDeviceType(key);
        for (DeviceInfo item : deviceConfigList) {
            if (item.getDeviceId().equals(key)) {
                return item.getDisableHint();
            }
        }
        return "";
    }

    @Deprecated
    public void bindDevice2(final OurRequest request, DeviceInfo2 info) {
        final OurRequest response = new OurRequest();
        response.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (response.isFinished() && response.errorCode == 0) {
                    String deviceId = (String) response.extras.get("device_id");
                    final OurRequest deviceIdRequest = new OurRequest();
                    deviceIdRequest.tasks.add(new CancellableTask() {
                        @Override
                        public void execute() {
                            if (deviceIdRequest.isFinished()) {
                                // Once the device-info request finishes, the caller is always
                                // reported as Success with errorCode 0, whatever that inner request
                                // returned.
                                request.state = OurRequest.ResRequestState.Success;
                                request.errorCode = 0;
                                for (int i = request.tasks.size() - 1; i >= 0; i--) {
                                    CancellableTask item = request.tasks.get(i);
                                    item.execute();
                                }
                            }
                        }
                    });
                    // The second lookup uses the type part of the id returned by the first
                    // request, not the full id.
                    requestDeviceInfo2(deviceIdRequest, extractDeviceType(deviceId));
                } else {
                    request.state = response.state;
                    request.errorCode = response.errorCode;
                    for (int i = request.tasks.size() - 1; i >= 0; i--) {
                        CancellableTask item = request.tasks.get(i);
                        item.execute();
                    }
                }
            }
        });
        requestDeviceInfo(response, info);

    }

    public void loadDeviceInfo2(OurRequest request) {
        queryInterestTags(request, deviceId);
    }

    public void requestSetDevicePassword(OurRequest request, String mpassword) {
        final String id = deviceId;
        final String password = mpassword;

        ArrayList<ControlMessage> controlMessages = new ArrayList<>();
        ControlMessage controlMessage = new ControlMessage();
        controlMessage.setKey("2501");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("password", password);
        controlMessage.setValue(jsonObject);
        controlMessage.setObjectId(id);
        ArrayList<String> pushReceiverList = new ArrayList<>();
        pushReceiverList.add(id);
        controlMessage.setPushReceiverList(pushReceiverList);
        controlMessages.add(controlMessage);
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished() && request.errorCode == 0) {
                    if (id.equals(deviceId)) {
                        // The password is cached only after a successful send to the device that
                        // is still selected. No broadcast follows this change.
                        devicePassword = password;
                    }
                }
            }
        });
        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getUserId(), controlMessages);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ChannelMode {
        int FIRST = 1;
        int SECOND = 2;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    /**
     * When usage is 1, the request is finished as Success but with errorCode -90011, and its tasks
     * run at once without any network call. Callers must return when this yields true, or the
     * request would be sent after its callbacks already ran.
     */
    public boolean rejectIfStateOne(OurRequest request) {
        if (airCleaner.getUsage() == 1) {
            request.state = OurRequest.ResRequestState.Success;
            request.errorCode = -90011;

            // 直接执行回调
            for (int index = request.tasks.size() - 1; index >= 0; index--) {
                request.tasks.get(index).execute();
            }
        }
        return airCleaner.getUsage() == 1;
    }

    /**
     * An unknown device type gives 0.
     */
    public int getDeviceCode(String deviceId) {
        String id = extractDeviceType(deviceId);
        for (DeviceInfo deviceInfo : deviceConfigList) {
            if (deviceInfo.getDeviceId().equals(id)) {
                return deviceInfo.getEnableTag();
            }
        }
        return 0;
    }

    /**
     * Same short-circuit as rejectIfStateOne, for usage 2 and with errorCode -90018.
     */
    public boolean rejectIfStateTwo(OurRequest request) {
        if (airCleaner.getUsage() == 2) {
            request.state = OurRequest.ResRequestState.Success;
            request.errorCode = -90018;

            for (int index = request.tasks.size() - 1; index >= 0; index--) {
                request.tasks.get(index).execute();
            }
        }
        return airCleaner.getUsage() == 2;
    }

    /**
     * The key is compared as given, without extractDeviceType, so callers must pass a type rather
     * than a full ID. Unknown types default to "wifi".
     */
    public String getNetworkType(String deviceKey) {
        for (DeviceInfo deviceInfo : deviceConfigList) {
            if (deviceInfo.getDeviceId().equals(deviceKey)) {
                return deviceInfo.getScanQrCodeAction();
            }
        }
        return "wifi";
    }

    public ArrayList<ScheduleInfo> getScheduleList() {
        return scheduleList;
    }

    public boolean isWarningEnabled() {
        return isLoading;
    }

    public boolean isAutoUpdateEnabled() {
        return alarmEnabled;
    }

    /**
     * 获取当前选中设备的 alpha_egg_device_help，解析失败时使用默认配置并重新加载当前设备配置
     *
     * @return
     */
    public String getAlphaEggHelp() {
        String help;
        try {
            // Here skin_config is a JSON string that needs a second parse. The default config
            // holds it as an object, hence getAsJsonObject in the fallback. Any missing key or bad
            // JSON lands in the catch.
            String skinConfig = deviceConfig.get("skin_config").getAsString();
            help = new GsonFactory().build().fromJson(skinConfig, JsonObject.class).get("alpha_egg_device_help").getAsString();
        } catch (Exception exception) {
            help = readDefaultDeviceConfig().get("skin_config").getAsJsonObject().get("alpha_egg_device_help").getAsString();
            // After falling back to the default help, the selected device's config is reloaded.
            reloadSelectedDeviceConfig();
        }
        return help;
    }

    public boolean isInitialized() {
        return autoUpgrade;
    }

    public boolean isDeviceFeatureEnabled(String deviceId) {
        String type = extractDeviceType(deviceId);
        for (DeviceInfo deviceInfo : deviceConfigList) {
            if (deviceInfo.getDeviceId().equals(type)) {
                return deviceInfo.isHavePriceList();
            }
        }
        return false;
    }

    public boolean isDeviceFlagEnabled(String deviceKey) {
        deviceKey = extractDeviceType(deviceKey);
        for (DeviceInfo deviceInfo : deviceConfigList) {
            if (deviceInfo.getDeviceId().equals(deviceKey)) {
                return deviceInfo.isRepairEnabled();
            }
        }
        return false;
    }

    // ~ 报修预检
    private RepairCheckResult repairCheckResult = new RepairCheckResult();

    /**
     * 报修前的预检。服务端没有预检接口, 这里直接以成功结束, 结果里没有任何限制, 调用方接着去选设备
     */
    public void requestRepairCheck(OurRequest request) {
        repairCheckResult = new RepairCheckResult();
        request.state = OurRequest.ResRequestState.Success;
        request.errorCode = 0;
        for (int index = request.tasks.size() - 1; index >= 0; index--) {
            request.tasks.get(index).execute();
        }
    }

    public RepairCheckResult getRepairCheckResult() {
        return repairCheckResult;
    }

    /**
     * 该设备提交报修用的手机号。本地和服务端都没有这项记录, 总是""
     */
    public String getRepairSubmitPhone(String deviceId) {
        return "";
    }

    /**
     * 该设备收到的推送报修状态(1 提示, 2 可继续)。推送里没有这一类消息, 总是0
     */
    public int getPushRepairStatus(String deviceId) {
        return 0;
    }

    public String getPushRepairPhone(String deviceId) {
        return "";
    }

    public boolean isRepairOnSiteSupported(String deviceKey) {
        deviceKey = extractDeviceType(deviceKey);
        for (DeviceInfo deviceInfo : deviceConfigList) {
            if (deviceInfo.getDeviceId().equals(deviceKey)) {
                return deviceInfo.isRepairOnSite();
            }
        }
        return false;
    }

    public String getDeviceNameById(String id) {
        return getGroupName(id);
    }

    public String getDeviceTitle(String id) {
        String deviceKey = extractDeviceType(id);
        for (DeviceInfo deviceInfo : deviceConfigList) {
            if (deviceInfo.getDeviceId().equals(deviceKey)) {
                return deviceInfo.getRepairModel();
            }
        }
        return "";
    }

    public boolean isCurrentDeviceOnline() {
        return isLooping;
    }

    // ~ 调用方使用的其他叫法: 设备在线
    public boolean isDeviceWifiConnected() {
        return isCurrentDeviceOnline();
    }

    public boolean isOnline() {
        return isCurrentDeviceOnline();
    }

    public boolean isConnected() {
        return isCurrentDeviceOnline();
    }

    public boolean isWifiConnected() {
        return isCurrentDeviceOnline();
    }

    // ~ 是否已选中(绑定)设备
    public boolean isDeviceBound() {
        return !TextUtils.isEmpty(deviceId);
    }

    public boolean hasBoundDevice() {
        return isDeviceBound();
    }

    public Filter getFilter() {
        return airCleaner;
    }

    public boolean isFunctionEnabledFor(Function function, String deviceId) {
        return isFunctionEnabled(function, deviceId);
    }

    public String getDeviceTypeName(String type) {
        return getDeviceName(type);
    }

    public String getDeviceIconUrl(String type) {
        return getDeviceIcon(type);
    }

    /**
     * 本地保存的该wifi的密码, 没有时为""
     */
    public String getSavedWifiPassword(String ssid) {
        for (WifiConfig2 config : getWifiConfigList()) {
            if (TextUtils.equals(config.getSsid(), ssid)) {
                return config.getPassword();
            }
        }
        return "";
    }

    public String getWifiPassword(String ssid) {
        return getSavedWifiPassword(ssid);
    }

    // ~ 设备收藏
    public ArrayList<VideoItem> getFavoriteList() {
        return alarmList;
    }

    /**
     * 正在删除(已发出删除、设备尚未同步)的收藏key: 编辑页隐藏它们, 超时后标出它们
     */
    public ArrayList<String> getDeviceFavoriteKeys() {
        return favoriteIds;
    }

    /**
     * 设备连接页列出的设备: 已绑定设备中支持设备连接(device_connect)的
     */
    public ArrayList<DeviceInfo2> getConnectDeviceTypes() {
        ArrayList<DeviceInfo2> devices = new ArrayList<>();
        for (DeviceInfo2 device : deviceList) {
            if (isFunctionEnabled("device_connect", device.getDeviceId())) {
                devices.add(device);
            }
        }
        return devices;
    }

    /**
     * 家庭信息更新后的设备列表: 仍在列表中的选中设备保持选中, 否则选第一个
     */
    public void updateDeviceList(ArrayList<DeviceInfo2> list) {
        applyDeviceList(deviceId, list);
    }

    /**
     * 解绑后清除该设备的本地短信记录
     */
    public void clearDeviceCache(Context context, String deviceId) {
        if (AppController.getInstance().getDataStore().smsTableExists(deviceId)) {
            AppController.getInstance().getDataStore().deletePhoneMessages(deviceId);
        }
        setDeviceSmsUnread(deviceId, false);
    }

    // ~ 内容页和首页使用的其他叫法
    public void requestDeviceStatus4(OurRequest request) {
        loadExtraDeviceConfig(request);
    }

    public void requestOperationConfig(OurRequest request) {
        loadExtraDeviceConfig(request);
    }

    public void requestDeviceInfoList(OurRequest request) {
        loadDeviceList(request);
    }

    // 设备的Glnk domain随设备列表下发
    public void requestDomain(OurRequest request) {
        loadDeviceList(request);
    }

    public void requestDeviceConfigExistState(OurRequest request) {
        fetchDeviceSettings(request);
    }

    public boolean isDeviceConfigMissing() {
        return needsDownload();
    }

    public boolean isGettingDeviceConfig() {
        return isRequestPending();
    }

    public boolean isContentSupported() {
        return isObsalinEnabled();
    }

    public boolean isKaolaEntryEnabled() {
        return isKaolaEnabled();
    }

    public String getDeviceProductImageUrl() {
        return getDeviceFigure();
    }

    public String getSearchHint() {
        return getSearchKey();
    }

    public boolean useNewShortAgent() {
        return isCurrentDevice("short_agent");
    }

    public String getLastMessage() {
        return getCurrentNetworkType();
    }

    public TransferInfo getCurrentTranslation() {
        return getDeviceInfo();
    }

    // ~ 播放控制条使用的其他叫法
    public void requestDeviceState(OurRequest request) {
        fetchOnlineStatus(request);
    }

    /**
     * 查询正在播放的内容(105)
     */
    public void requestMusicState(OurRequest request) {
        ArrayList<String> keys = new ArrayList<>();
        keys.add("105");
        requestSelectDeviceState(request, keys);
    }

    public void requestSwitchPlayState(OurRequest request, int playState) {
        sendPlayControl(request, playState);
    }

    public String getPlayingMusicName() {
        return getPlayingName();
    }

    public boolean isPlayListSupported() {
        return isMusicPushEnabled();
    }

    public String getPlayingContentName() {
        return getPlayingName();
    }

    // ~ 推送到设备: 播放(替换播放列表并从第一首开始)或加入设备播放列表
    public void playResource(OurRequest request, ResourceInfo resourceInfo) {
        ArrayList<ResourceInfo> list = new ArrayList<>();
        list.add(resourceInfo);
        uploadDeviceItems(request, list, 0);
    }

    public void playResourceList(OurRequest request, ArrayList<ResourceInfo> list) {
        uploadDeviceItems(request, list, 0);
    }

    public void playResources(OurRequest request, ArrayList<ResourceInfo> list) {
        uploadDeviceItems(request, list, 0);
    }

    public void playOnDevice(OurRequest request, ArrayList<ResourceInfo> list) {
        uploadDeviceItems(request, list, 0);
    }

    public void addToPlayList(OurRequest request, ResourceInfo resourceInfo) {
        loadDevice(request, resourceInfo);
    }

    public void addResourceToPlaylist(OurRequest request, ResourceInfo resourceInfo) {
        loadDevice(request, resourceInfo);
    }

    public void addResourcesToPlaylist(OurRequest request, ArrayList<ResourceInfo> list) {
        loadDeviceList(request, list);
    }

    public void addToDevicePlaylist(OurRequest request, ArrayList<ResourceInfo> list) {
        loadDeviceList(request, list);
    }

    // ~ 其他页面使用的叫法
    public boolean isAutoPlaySupported() {
        return isCurrentDevice("task_auto_play");
    }

    /**
     * 当前设备类型是否开启家庭功能（功能配置"group"）
     */
    public boolean isFamilyEnabled() {
        return isCurrentDevice("group");
    }

    public int getVolumeStep() {
        return volumeStep;
    }

    public DeviceInfo2 getCurrentDeviceInfo() {
        return findCurrentDevice();
    }

    public boolean hasCurrentDevice() {
        return isDeviceBound();
    }

    public boolean isContentServiceEnabled() {
        return isDeviceBound();
    }

    public boolean isDeviceTypeSupported(String deviceType) {
        for (DeviceInfo info : deviceConfigList) {
            if (info.getDeviceId().equals(deviceType)) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<MediaFile> getCloudyCollectionList() {
        return chatList;
    }

    public ArrayList<MediaFile> getCloudyCollections() {
        return chatList;
    }

    public void refreshCloudyCollection(OurRequest request) {
        syncAll(request);
    }

    /**
     * 流量控制设置(2601)
     */
    public void requestDeviceStatus3(OurRequest request) {
        ArrayList<String> keys = new ArrayList<>();
        keys.add("2601");
        requestSelectDeviceState(request, keys);
    }

    // ~ 设备页其他叫法
    public void requestDeviceStates(OurRequest request, ArrayList<String> keys) {
        requestSelectDeviceState(request, keys);
    }

    public void requestDeviceConfigs(OurRequest request, ArrayList<String> keys) {
        requestSelectDeviceState(request, keys);
    }

    public void updateScheduleList(OurRequest request, ArrayList<ScheduleInfo> scheduleList) {
        setScheduleList(request, scheduleList);
    }

    public void refreshFavorites(OurRequest request) {
        requestAllHistory(request);
    }

    public ArrayList<VideoItem> getUserCollectionItems() {
        return getFavoriteList();
    }

    public void togglePlay(OurRequest request, int control) {
        sendPlayControl(request, control);
    }

    public String getDeviceTypeById(String deviceId) {
        return extractDeviceType(deviceId);
    }

    public void setArithmeticHelperMode(OurRequest request, boolean isOpen) {
        setSyncing(request, isOpen);
    }

    public void setSilentShutdownPlaceholder(OurRequest request, boolean enabled) {
        setEnabled(request, enabled);
    }

    public boolean isWakeSensitivityOn() {
        return isAutoMode();
    }

    public boolean isInterceptUnfamiliarNumberEnabled() {
        return contactFilterEnabled;
    }

    public boolean isVolteEnabled() {
        return contactSyncEnabled;
    }

    public long getLockScreenRemainingMillis() {
        return getRemainingTime();
    }

    /**
     * 当前设备类型的内容过滤正则, 没有时为"(?!)"(什么都不匹配)
     */
    public String getSensitiveWordPattern() {
        try {
            String regEx = readContentFilter(extractDeviceType(deviceId));
            return TextUtils.isEmpty(regEx) ? "(?!)" : regEx;
        } catch (IOException e) {
            return "(?!)";
        }
    }

    /**
     * 获取 after_sales_help，解析失败时使用默认配置
     *
     * @return
     */
    public String[] getAfterSalesHelp() {
        String[] tabFlag;
        try {
            String value = deviceConfig.get("skin_config").getAsString();
            JsonObject jsonValue = new GsonFactory().build().fromJson(value, JsonObject.class);
            // after_sales_help is read as a string array. The default config is used on any
            // failure.
            tabFlag = new GsonFactory().build().fromJson(jsonValue.get("after_sales_help"), new TypeToken<String[]>() {
            }.getType());
        } catch (Exception exception) {
            JsonObject devices = readDefaultDeviceConfig().get("skin_config").getAsJsonObject();
            tabFlag = new GsonFactory().build().fromJson(devices.get("after_sales_help"), new TypeToken<String[]>() {
            }.getType());
        }
        return tabFlag;
    }

    /**
     * 取 16 位设备 ID 的前四位作为设备类型，否则返回 "999"
     *
     * @return
     */
    public String extractDeviceType(String deviceId) {
        // Only an ID of exactly 16 characters yields a type: its first four characters, so
        // "1234567890ABCDEF" gives "1234". Null or any other length falls back to "999", the same
        // value findDeviceIdByNumber returns when nothing matches.
        if (deviceId != null && deviceId.length() == 16) {
            return deviceId.substring(0, 4);
        } else {
            return "999";
        }
    }

    /**
     * 根据条码或型号前缀查找设备类型，找不到时返回 "999"
     */
    public String findDeviceIdByNumber(String deviceCode) {
        if (!TextUtils.isEmpty(deviceCode)) {
            // A 13-character code, "69" plus 11 digits. Its last character is dropped before
            // comparing, so configured product codes must be the 12-character prefix:
            // "6912345678901" is looked up as "691234567890". The first config entry that lists it
            // wins.
            if (deviceCode.matches("69[0-9]{11}")) {
                for (DeviceInfo deviceInfo : deviceConfigList) {
                    DeviceInfo.ProductInfo productInfo = deviceInfo.getProductInfo();
                    if (productInfo != null) {
                        for (String productCode : productInfo.getProductCodes()) {
                            if (AppUtils.objectsEqual(productCode, deviceCode.substring(0, deviceCode.length() - 1))) {
                                return deviceInfo.getDeviceId();
                            }
                        }
                    }
                }
            } else if (deviceCode.matches("^[A-Za-z]*[0-9]*")) {
                for (DeviceInfo deviceInfo : deviceConfigList) {
                    DeviceInfo.ProductInfo productInfo = deviceInfo.getProductInfo();
                    if (productInfo != null) {
                        String model = productInfo.getModel();
                        String sn = productInfo.getSn();
                        if ((!TextUtils.isEmpty(model) && deviceCode.startsWith(model)) || (!TextUtils.isEmpty(sn) && deviceCode.startsWith(sn))) {
                            return deviceInfo.getDeviceId();
                        }
                    }
                }
            }
        }
        return "999";
    }

    /**
     * 当前设备是否有请求进行中（只看第一个匹配当前设备类型的请求）
     *
     * @return
     */
    public boolean isRequestPending() {
        boolean isPending = false;
        for (OurRequest request : pendingRequests) {
            // Only the first pending request for the current device type decides; later ones for
            // the same type are never looked at, even if they are still in flight.
            if (!request.params.get("deviceid").equals(extractDeviceType(deviceId))) {
                continue;
            }
            isPending = request.state == OurRequest.ResRequestState.Getting;
            break;
        }
        // A current request still in the Getting state counts as pending regardless of the list.
        return (currentRequest != null && currentRequest.state == OurRequest.ResRequestState.Getting) || isPending;
    }

    /**
     * 绑定设备，成功后选中新设备
     *
     * @param request
     */
    public void requestDeviceInfo(final OurRequest request, final DeviceInfo2 deviceConfig) {
        final OurRequest innerRequest = new OurRequest();
        // The task is added before chaining, so it sees the outcome of the outer request. A bind
        // refreshes the family data (and with it the device list) before the outer request is
        // told; the selection switches only on errorCode == 0, using the device_id that the bind
        // stored in the inner request's extras.
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished() && request.errorCode == 0) {
                    String deviceId = (String) innerRequest.extras.get("device_id");
                    selectDevice(deviceId);
                }
            }
        });
        AppController.getInstance().getFamilyController().chainRefreshRequest(request, innerRequest);
        bindDevice(innerRequest, deviceConfig);
    }

    public void loadDeviceConfig(OurRequest request) {
        String key = extractDeviceType(deviceId);
        requestDeviceInfo2(request, key);
    }

    public void loadExtraDeviceConfig(OurRequest request) {
        fetchDeviceInfo(request, extractDeviceType(deviceId));
    }

    /**
     * @param request
     * @param number 设置值
     */
    public void setDevicePhoneNumber(final OurRequest request, final String number) {
        // 获取当前的设备 ID 加入列表中
        final String objectId = deviceId;
        ArrayList<ControlMessage> arrayList = new ArrayList<>();
        ControlMessage controlMessage = new ControlMessage();
        controlMessage.setKey("1603");
        controlMessage.setValue(number);
        controlMessage.setObjectId(objectId);
        ArrayList<String> receivers = new ArrayList<>();
        receivers.add(objectId);
        controlMessage.setPushReceiverList(receivers);

        // 成功且设备未切换时更新本地状态
        CancellableTask task = new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished()) {
                    // Both success (errorCode 0) and an unchanged selection are required. Otherwise
                    // phoneNumber and the broadcast are skipped.
                    if (request.errorCode == 0 && objectId.equals(deviceId)) {
                        phoneNumber = number;
                        sendDeviceStateBroadcast();
                    }
                }
            }
        };
        request.tasks.add(task);
        arrayList.add(controlMessage);
        // The domain sent with settings is the current user's ID.
        String domainId = AppController.getInstance().getUserController().getUserInfo().getId();
        requestSetData(request, domainId, arrayList);
    }

    /**
     * 设置静默关机
     *
     * @param request
     * @param isSilent 是否静默式
     */
    public void setSilentShutdown(final OurRequest request, final boolean isSilent) {
        // 获取当前的设备 ID 加入列表中
        final String deviceId = this.deviceId;
        ArrayList<ControlMessage> arrayList = new ArrayList<>();
        ControlMessage controlMessage = new ControlMessage();
        controlMessage.setKey("2401");
        // The flag travels as 1 or 0.
        controlMessage.setValue(isSilent ? 1 : 0);
        controlMessage.setObjectId(deviceId);
        ArrayList<String> receivers = new ArrayList<>();
        receivers.add(deviceId);
        controlMessage.setPushReceiverList(receivers);

        // 成功且设备未切换时更新本地状态
        CancellableTask task = new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished()) {
                    // The local deviceId shadows the field, so the current selection must be read
                    // through DeviceController.this.
                    if (request.errorCode == 0 && deviceId.equals(DeviceController.this.deviceId)) {
                        silentShutdown = isSilent;
                        sendDeviceStateBroadcast();
                    }
                }
            }
        };
        request.tasks.add(task);
        arrayList.add(controlMessage);
        String domainId = AppController.getInstance().getUserController().getUserInfo().getId();
        requestSetData(request, domainId, arrayList);
    }

    /**
     * 设置 touch_switch
     *
     * @param request
     * @param isEnable 是否开启
     */
    public void setTouchSwitch(final OurRequest request, final boolean isEnable) {
        // 获取当前的设备 ID 加入列表中
        final String deviceId = this.deviceId;
        ArrayList<ControlMessage> arrayList = new ArrayList<>();
        ControlMessage controlMessage = new ControlMessage();
        controlMessage.setKey("2701");
        controlMessage.setValue(isEnable ? 1 : 0);
        controlMessage.setObjectId(deviceId);
        ArrayList<String> receivers = new ArrayList<>();
        receivers.add(deviceId);
        controlMessage.setPushReceiverList(receivers);

        // 成功且设备未切换时更新本地状态
        CancellableTask task = new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished()) {
                    if (request.errorCode == 0 && deviceId.equals(DeviceController.this.deviceId)) {
                        isCollectionLoaded = isEnable;
                        sendDeviceStateBroadcast();
                    }
                }
            }
        };
        request.tasks.add(task);
        arrayList.add(controlMessage);
        String domainId = AppController.getInstance().getUserController().getUserInfo().getId();
        requestSetData(request, domainId, arrayList);
    }

    /**
     * 发送控制指令
     *
     * @param request
     * @param controlInfo
     */
    public void sendControlCommand(OurRequest request, final String controlInfo) {
        // Checks run in this order: remote mode (-90007), then usage 1, then usage 2. The first
        // that applies completes the request locally, and the command is not posted.
        if (isRemoteMode()) {
            request.state = OurRequest.ResRequestState.Success;
            request.errorCode = -90007;
            for (int index = request.tasks.size() - 1; index >= 0; index--) {
                request.tasks.get(index).execute();
            }
            return;

        }
        if (rejectIfStateOne(request)) {
            return;
        }
        if (rejectIfStateTwo(request)) {
            return;
        }
        final String objectId = this.deviceId;

        ArrayList<String> receivers = new ArrayList<>();
        receivers.add(objectId);

        postJsonRequest(request, "1401", controlInfo, receivers);
    }

    public void fetchDeviceSettings(OurRequest request) {
        String id = extractDeviceType(deviceId);
        requestContentFilter(request, id);
    }

    /**
     * 发送资源推送消息
     *
     * @param request
     * @param resId
     */
    public void sendResourceCommand(OurRequest request, final String resId) {
        if (isRemoteMode()) {
            request.state = OurRequest.ResRequestState.Success;
            request.errorCode = -90007;
            for (int index = request.tasks.size() - 1; index >= 0; index--) {
                request.tasks.get(index).execute();
            }
            return;
        }
        if (rejectIfStateOne(request)) {
            return;
        }
        if (rejectIfStateTwo(request)) {
            return;
        }

        final String objectId = deviceId;

        ArrayList<String> receivers = new ArrayList<>();
        receivers.add(objectId);

        JsonObject message = new JsonObject();
        message.addProperty("res_id", resId);

        postJsonRequest(request, "1402", message, receivers);
    }

    /**
     * Only the usage 1 check applies here. Key "101" is sent with value 5.
     */
    public void sendVolumeCommand(OurRequest request) {
        if (rejectIfStateOne(request)) {
            return;
        }
        final String objectId = deviceId;

        ArrayList<String> receivers = new ArrayList<>();
        receivers.add(objectId);
        postJsonRequest(request, "101", 5, receivers);
    }

    public void sendVolumeLevel(final OurRequest request, final int level) {
        if (rejectIfStateOne(request)) {
            return;
        }
        final String objectId = deviceId;

        ArrayList<String> receivers = new ArrayList<>();
        receivers.add(objectId);
        // A non-zero level sends 3 and zero sends 2, both under key "101".
        final int value = level != 0 ? 3 : 2;
        CancellableTask task = new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished() && request.errorCode == 0) {
                    objectId.equals(deviceId);
                }
            }
        };
        request.tasks.add(task);
        postJsonRequest(request, "101", value, receivers);
    }

    /**
     * Key "101" with value 4, guarded only by the usage 1 check.
     */
    public void sendLampCommand(OurRequest request) {
        if (rejectIfStateOne(request)) {
            return;
        }
        final String objectId = deviceId;

        ArrayList<String> receivers = new ArrayList<>();
        receivers.add(objectId);
        postJsonRequest(request, "101", 4, receivers);
    }

    /**
     * No remote-mode or usage checks; the payload is always posted under key "1001".
     */
    public void sendDeviceSetting(OurRequest request, final String payload) {

        final String objectId = deviceId;

        ArrayList<String> receivers = new ArrayList<>();
        receivers.add(objectId);
        postJsonRequest(request, "1001", payload, receivers);
    }

    public void clearDeletingFavorites() {
        favoriteIds.clear();
    }

    public DeviceScene getScene() {
        return scene;
    }

    /**
     * 按当前设备支持的功能拼出要查询的状态项并请求
     */
    public void loadSupportedFeatures(OurRequest request) {
        // Which status keys are queried depends on the current device's capabilities. "601",
        // "106", "105", "604", "609" and "2301" are always requested.
        ArrayList<String> keys = new ArrayList<>();
        if (isCurrentDevice("poweroff")) {
            keys.add("202");
        }
        if (isCurrentDevice("lamp_indicator")) {
            keys.add("801");
        }
        if (isCurrentDevice("child_lock")) {
            keys.add("701");
        }
        keys.add("601");
        keys.add("106");
        keys.add("105");
        if (isCurrentDevice("volume")) {
            keys.add("301");
        }
        if (isCurrentDevice("wake_sensitivity")) {
            keys.add("901");
        }
        if (isCurrentDevice("clock")) {
            keys.add("401");
            keys.add("402");
        }
        if (isCurrentDevice("auto_play_chat_msg")) {
            keys.add("1201");
        }
        if (isCurrentDevice("arithmetic")) {
            keys.add("1301");
        }
        if (isCurrentDevice("task_auto_play")) {
            // dirty records whether "1502" is part of this query, and it is reset when it is not.
            dirty = true;
            keys.add("1502");
        } else {
            dirty = false;
        }
        if (hasLanguageList()) {
            keys.add("1901");
        }
        if (hasAudioList()) {
            keys.add("2001");
        }
        keys.add("604");
        keys.add("609");
        if (isFunctionEnabled(Function.AirClean)) {
            keys.add("2100");
            keys.add("2102");
            keys.add("2103");
            keys.add("2104");
            keys.add("2105");
        }
        if (isCurrentDevice("contact")) {
            keys.add("1604");
            keys.add("1602");
            keys.add("1603");
            keys.add("1605");
            keys.add("1606");
        }
        if (hasDevices()) {
            keys.add("802");
        }
        keys.add("2301");
        if (isCurrentDevice("slience_shutdown")) {
            keys.add("2401");
        }
        if (isCurrentDevice("traffic_control")) {
            keys.add("2601");
        }
        if (isCurrentDevice("touch_switch")) {
            keys.add("2701");
        }

        if (isCurrentDevice("short_agent")) {
            // A fresh request is used, so its outcome is not reported through the caller's
            // request.
            loadDeviceInfo(new OurRequest());
        }

        if (isFunctionEnabled(Function.SoftwareVersion)) {
            keys.add("502");
        }
        if (isFunctionEnabled(Function.HardwareVersion)) {
            keys.add("503");
        }
        if (isFunctionEnabled(Function.ChildMode)) {
            keys.add("3501");
        }

        if (isFunctionEnabled(Function.LifeSceneLockScreen)) {
            keys.add("3401");
        }
        if (isCurrentDevice("free_hint")) {
            keys.add("3601");
        }
        if (isCurrentDevice("device_favorite")) {
            keys.add("3002");
        }

        if (isCurrentDevice("lamp_adjust")) {
            keys.add("803");
        }

        requestSelectDeviceState(request, keys);
    }

    public void setTaskAutoPlay(final OurRequest request, final boolean checked) {
        final String objectId = deviceId;
        ArrayList<ControlMessage> arrayList = new ArrayList<>();
        ControlMessage controlMessage = new ControlMessage();
        controlMessage.setKey("1502");
        controlMessage.setValue(checked ? 1 : 0);
        controlMessage.setObjectId(objectId);
        ArrayList<String> receivers = new ArrayList<>();
        receivers.add(objectId);
        controlMessage.setPushReceiverList(receivers);

        // 成功且设备未切换时更新本地状态
        CancellableTask task = new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished()) {
                    // Local autoPlayOn changes only on success and only if the device selection
                    // has not changed meanwhile.
                    if (request.errorCode == 0 && objectId.equals(deviceId)) {
                        autoPlayOn = checked;
                    }
                }
            }
        };
        request.tasks.add(task);
        arrayList.add(controlMessage);
        String domainId = AppController.getInstance().getUserController().getUserInfo().getId();
        requestSetData(request, domainId, arrayList);
    }

    public ScheduleInfo getCurrentSchedule() {
        return currentSchedule;
    }

    public boolean isUpdating() {
        return contactsLoaded;
    }

    public void requestDailyProgramList(final OurRequest request) {
        // 请求服务器的接口进行请求, 并将与该设备相关的参数传进去
        request.url = ApiConstants.getProgramListUrl;
        request.params.put("parent_id",
                AppController.getInstance().getUserController().getUserInfo().getId());
        request.params.put("device_id", deviceId);
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
                if (request.isFinished() && request.errorCode == 0) {
                    try {
                        JsonObject jsonObject = new GsonFactory().build().fromJson(request.body, JsonObject.class);
                        // 数据解析
                        JsonArray array = jsonObject.get("list").getAsJsonArray();
                        ArrayList<ProgramSchedule> resultSchedules = new ArrayList<>();
                        for (int index = 0; index < array.size(); index++) {
                            JsonObject entryObject = array.get(index).getAsJsonObject();
                            ProgramSchedule schedule = new ProgramSchedule();
                            // List dates are parsed as "yyyy-MM-dd" in the default locale.
                            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                                    .parse(entryObject.get("date").getAsString());
                            schedule.setDate(date);
                            // Program times are parsed as "HH:mm" only, so they carry no
                            // meaningful day until the loop below sets it.
                            Gson gson = new GsonFactory().setDateFormat("HH:mm").build();
                            ArrayList<ProgramInfo> programs = gson.fromJson(entryObject.get("program_list"),
                                    new TypeToken<ArrayList<ProgramInfo>>() {
                                    }.getType());
                            // A missing or null program_list becomes an empty list, so every day
                            // still gets an entry.
                            if (programs == null)
                                programs = new ArrayList<>();
                            // 节目时间只含时分，补上当天日期
                            for (ProgramInfo program : programs) {
                                // The year, month and day are copied from the list entry, so
                                // "08:30" becomes 08:30 on that entry's day. The parsed Date
                                // object is changed in place.
                                Date fk = program.getProgramTime();
                                fk.setYear(date.getYear());
                                fk.setMonth(date.getMonth());
                                fk.setDate(date.getDate());
                                program.setProgramTime(fk);
                            }
                            schedule.setProgramList(programs);
                            resultSchedules.add(schedule);
                        }
                        // The result reaches callers only through this extras key. It is set only
                        // if every entry parsed.
                        request.extras.put("RESP_MAP_KEY_DAILY_PROGRAM_LIST_INFO_LIST",
                                resultSchedules);
                    } catch (Exception exception) {
                        // Any parse failure turns the request into a failure with -90002 and
                        // discards all entries, even those already parsed.
                        request.errorCode = -90002;
                    }

                }
            }
        });
        AppController.getInstance().getRequestManager().enqueue(request);
    }

    public void requestDeviceFlags(final OurRequest request) {
        // 请求服务器的接口进行请求, 并将与该设备相关的参数传进去
        request.url = ApiConstants.getDeviceServiceConfigUrl;
        request.params.put("device_id", deviceId);
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
                if (request.isFinished() && request.errorCode == 0) {
                    try {
                        Gson gson = new GsonFactory().setDateFormat("yyyy-MM-dd HH:mm:ss").build();
                        JsonObject jsonObject = gson.fromJson(request.body, JsonObject.class);
                        ArrayList<KeyValueItem> keyValueItems =
                                gson.fromJson(jsonObject.get("data_list"), new TypeToken<ArrayList<KeyValueItem>>() {
                                }.getType());
                        ArrayList<KeyValueItem> dataList = nonNullList(keyValueItems);
                        // An empty data_list resets firstLoad to true and isSyncing to false. A
                        // non-empty list leaves any key it omits at its previous value.
                        if (dataList.isEmpty()) {
                            firstLoad = true;
                            isSyncing = false;
                        }
                        for (KeyValueItem attr : dataList) {
                            switch (attr.getKey()) {
                                case "101":
                                    // Any non-zero number means enabled. A non-numeric value
                                    // throws, and the catch turns the request into -90002.
                                    boolean lower = Integer.valueOf(attr.getValue()) != 0;
                                    firstLoad = lower;
                                    break;
                                case "201":
                                    boolean heightUpgrade = Integer.valueOf(attr.getValue()) != 0;
                                    isSyncing = heightUpgrade;
                                    break;
                            }
                        }
                    } catch (Exception ex) {
                        request.errorCode = -90002;
                    }

                }
            }
        });
        AppController.getInstance().getRequestManager().enqueue(request);
    }
    
    private int volumeMin = 0;
    private int volumeMax = 100;
    private int volumeStep = 10;
    private boolean playStateChanged = false;
    private String notifySetterId = "";
    private boolean contactFilterEnabled = false;
    private boolean contactSyncEnabled = true;

    // Requests the given state keys of the selected device and applies the returned values to this controller.
    public void requestSelectDeviceState(final OurRequest request, final ArrayList<String> keyList) {
        // The selected id is captured now so the callback can tell whether the selection changed
        // while the request was in flight.
        final String currentDeviceId = deviceId;
        // With no selected device or a null key list, nothing is added to the request and no
        // callback is registered.
        if (TextUtils.isEmpty(currentDeviceId) || (keyList == null)) {
            return;
        }
        final ArrayList<DeviceSubscription> list = new ArrayList<>();
        for(String key : keyList){
            // Only keys in this set are subscribed. Any other key is dropped without notice. A key
            // that appears twice in keyList produces two subscriptions.
            if(key.equals("202") || key.equals("801") || key.equals("701") || key.equals("601") || key.equals("106") || key.equals("105") || key.equals("301") || key.equals("901") || key.equals("402") || key.equals("401") || key.equals("1201") || key.equals("1301") || key.equals("1901") || key.equals("107") || key.equals("2001") || key.equals("604") || key.equals("609") || key.equals("2100") || key.equals("2102") || key.equals("2103") || key.equals("2104") || key.equals("2105") || key.equals("1604") || key.equals("1602") || key.equals("1603") || key.equals("1606") || key.equals("802") || key.equals("1502") || key.equals("2301") || key.equals("2106") || key.equals("2301") || key.equals("2401") || key.equals("2501") || key.equals("2601") || key.equals("2701") || key.equals("1605") || key.equals("3001") || key.equals("3002") || key.equals("502") || key.equals("503") || key.equals("3401") || key.equals("3501") || key.equals("3601") || key.equals("3501")
                || key.equals("803") || key.equals("3802")) {
                DeviceSubscription subscription = new DeviceSubscription();
                subscription.setObjectId(currentDeviceId);
                subscription.setKey(key);
                subscription.setHandle(1);
                subscription.setPushReceiverList(new ArrayList<>());
                list.add(subscription);
            }
        }
        // If none of the keys matched, no request is sent and no state broadcast follows.
        if (list.isEmpty()) {
            return;
        }
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Results are applied only once the request has finished with zero errorCode.
                // Otherwise the task returns without touching state or broadcasting.
                if (!request.isFinished() || (request.errorCode != 0)) {
                    return;
                }
                // Results for a device that is no longer selected are discarded whole, so they
                // never overwrite the new device's state.
                if (!currentDeviceId.equals(deviceId)) {
                    return;
                }
                ArrayList<DeviceDataRecord> list = (ArrayList<DeviceDataRecord>)request.extras.get("list");
                Gson gson = new GsonFactory().create();
                for (final DeviceDataRecord record : list) {
                    String key = record.getKey();
                    // Each record is parsed in its own try, so one malformed value does not stop
                    // the remaining records from being applied.
                    try {
                        switch (key) {
                            default:
                                break;
                            case "202": {
                                JsonArray array = gson.toJsonTree(record.getValue()).getAsJsonArray();
                                for (int index = 0; index < array.size(); index++) {
                                    JsonObject item = array.get(index).getAsJsonObject();
                                    // Only entries with ctrl == 2 count here. If several match,
                                    // the last one in the array wins.
                                    if (item.get("ctrl").getAsInt() == 2) {
                                        int timeout = item.get("timeout").getAsInt();
                                        Date setTime = record.getSetTime();
                                        DeviceController.this.powerOffSeconds = timeout;
                                        // The start time is the record's set time in epoch
                                        // milliseconds. A null set time throws and falls to the
                                        // catch below.
                                        DeviceController.this.powerOffStartTime = setTime.getTime();
                                    }
                                }
                                break;
                            }
                            case "801": {
                                // Gson turns untyped JSON numbers into Double, so numeric values
                                // are cast that way. A string value such as "NULL" fails this cast
                                // and is handled in the catch.
                                int alarmEnable = ((Double) record.getValue()).intValue();
                                DeviceController.this.isLoading = alarmEnable != 0;
                                break;
                            }
                            case "701": {
                                int reminder = ((Double) record.getValue()).intValue();
                                DeviceController.this.alarmEnabled = reminder != 0;
                                break;
                            }
                            case "601":// 电量
                                // Battery is accepted only when the device itself set the value.
                                // Parsing through a String works whether the value arrived as a
                                // number or as text.
                                if (record.getSetterId().equals(currentDeviceId)) {
                                    String batteryVal = String.valueOf(record.getValue());
                                    Double battery = Double.parseDouble(batteryVal);
                                    DeviceController.this.onBatteryChanged(battery.intValue());
                                }
                                break;
                            case "106": {//播放模式
                                int playModeVal = ((Double) record.getValue()).intValue();
                                DevicePlayMode playMode;
                                // Codes 1 to 4 map to named modes, and any other code becomes
                                // Shuffle. A mode this device's list does not support falls back
                                // to resetPlayMode instead of being stored.
                                switch (playModeVal) {
                                    case 1:
                                        playMode = DevicePlayMode.SinglePlay;//单曲播放
                                        break;
                                    case 2:
                                        playMode = DevicePlayMode.SingleLoop;//单曲循环
                                        break;
                                    case 3:
                                        playMode = DevicePlayMode.AllPlay;//顺序播放
                                        break;
                                    case 4:
                                        playMode = DevicePlayMode.AllLoop;//列表循环
                                        break;
                                    default:
                                        playMode = DevicePlayMode.Shuffle;//随机播放
                                        break;
                                }
                                if(DeviceController.this.getPlayModeList().contains(playMode)){
                                    DeviceController.this.playMode = playMode;
                                }else {
                                    DeviceController.this.resetPlayMode();
                                }
                                break;
                            }
                            case "105":
                                // Playback info is accepted only when the device itself set it.
                                if (record.getSetterId().equals(currentDeviceId)) {
                                    JsonObject jsonObject = gson.toJsonTree(record.getValue()).getAsJsonObject();
                                    // is_playing, name and time are required. A missing field
                                    // throws, and the whole record goes to the outer catch.
                                    DeviceController.this.playingState = jsonObject.get("is_playing").getAsInt();
                                    DeviceController.this.playingName = jsonObject.get("name").getAsString();
                                    DeviceController.this.playingTime = jsonObject.get("time").getAsInt();
                                    // src and id are optional. If either is missing or malformed,
                                    // both are reset together so they never describe different
                                    // items.
                                    try {
                                        DeviceController.this.playingSource = jsonObject.get("src").getAsInt();
                                        DeviceController.this.playingId = jsonObject.get("id").getAsString();
                                    } catch (Exception e) {
                                        DeviceController.this.playingSource = 0;
                                        DeviceController.this.playingId = "";
                                    }
                                }
                                break;
                            case "301": {
                                JsonObject volumeJson = gson.toJsonTree(record.getValue()).getAsJsonObject();
                                int cur = volumeJson.get("cur").getAsInt();
                                int max = volumeJson.get("max").getAsInt();
                                int min = DeviceController.this.getIntOrDefault(volumeJson, "min", 0);
                                int interval = DeviceController.this.getIntOrDefault(volumeJson, "interval", 10);
                                // The bounds are sanitized before cur is clamped, so cur always
                                // ends up inside a valid [min, max] range. Max is fixed first so
                                // the min check compares against the corrected max.
                                if (max <= 0) {
                                    max = 100;
                                }
                                if (min < 0 || min > max) {
                                    min = 0;
                                }
                                if (interval <= 0 || interval > 100) {
                                    interval = 10;
                                }
                                // After clamping, the percentage below stays within 0 to 100.
                                if (cur < min) {
                                    cur = min;
                                } else if (cur > max) {
                                    cur = max;
                                }
                                // volume as a percentage of the device's range
                                DeviceController.this.currentVolume = (cur - min) * 100 / (max - min);
                                DeviceController.this.volumeMin = min;
                                DeviceController.this.volumeMax = max;
                                DeviceController.this.volumeStep = interval;
                                break;
                            }
                            case "901": {
                                int autoPlay = ((Double) record.getValue()).intValue();
                                DeviceController.this.autoMode = autoPlay > 0;
                                break;
                            }
                            case "1201": {
                                int pausePlay = ((Double) record.getValue()).intValue();
                                DeviceController.this.paused = pausePlay > 0;
                                break;
                            }
                            case "402": {
                                JsonObject scheduleJson = gson.toJsonTree(record.getValue()).getAsJsonObject();
                                ScheduleInfo currentSchedule = null;
                                // An empty object clears the current schedule to null instead of
                                // keeping the old one.
                                if (scheduleJson.size() > 0) {
                                    currentSchedule = gson.fromJson(scheduleJson, (new TypeToken<ScheduleInfo>() {
                                    }).getType());
                                    // The single current schedule is marked read-write, while list
                                    // entries from 401 are marked read-only.
                                    currentSchedule.setType(ScheduleInfo.Type.DeviceReadWrite);
                                }
                                DeviceController.this.currentSchedule = currentSchedule;
                                break;
                            }
                            case "401": {
                                JsonArray scheduleJsonArray = gson.toJsonTree(record.getValue()).getAsJsonArray();
                                ArrayList<ScheduleInfo> scheduleList = gson.fromJson(scheduleJsonArray, (new TypeToken<ArrayList<ScheduleInfo>>() {
                                }).getType());
                                for (ScheduleInfo schedule : scheduleList) {
                                    // Entries without a theme get "notice" so later code always
                                    // sees a non-empty theme.
                                    if (TextUtils.isEmpty(schedule.getTheme())) {
                                        schedule.setTheme("notice");
                                    }
                                    schedule.setType(ScheduleInfo.Type.DeviceReadOnly);
                                }
                                DeviceController.this.scheduleList = scheduleList;
                                break;
                            }
                            case "1301": {
                                int dirty = ((Double) record.getValue()).intValue();
                                DeviceController.this.enabled = dirty != 0;
                                break;
                            }
                            case "1901": {
                                TransferInfo info = gson.fromJson(gson.toJsonTree(record.getValue()).getAsJsonObject(), TransferInfo.class);
                                // If parsing yields null, the previous transfer info is kept.
                                if(info != null) {
                                    DeviceController.this.deviceInfo = info;
                                }
                                break;
                            }
                            case "107": {
                                int connectModeVal = ((Double) record.getValue()).intValue();
                                // Only 1 and 2 are accepted. Any other value leaves connectMode
                                // unchanged.
                                switch (connectModeVal) {
                                    case 1:
                                        DeviceController.this.connectMode = 1;
                                        break;
                                    case 2:
                                        DeviceController.this.connectMode = 2;
                                        break;
                                }
                                break;
                            }
                            case "2001": {
                                ArrayList<SpeechSettings> listData = gson.fromJson(gson.toJsonTree(record.getValue()).getAsJsonArray(), (new TypeToken<ArrayList<SpeechSettings>>() {
                                }).getType());
                                listData = DeviceController.this.nonNullList(listData);
                                DeviceController.this.memberList = listData;
                                break;
                            }
                            case "1502": {
                                int autoPlayStatus = ((Double) record.getValue()).intValue();
                                DeviceController.this.autoPlayOn = autoPlayStatus != 0;
                                break;
                            }
                            case "604": {
                                String name = (String) record.getValue();
                                // The literal string "NULL" is stored as an empty name. Because
                                // the cast to String succeeds, this case is handled here and never
                                // reaches the catch.
                                if("NULL".equals(name)){
                                    DeviceController.this.wifiSsid = "";
                                }else {
                                    DeviceController.this.wifiSsid = name;
                                }
                                break;
                            }
                            case "609": {//网络模式
                                int networkModeVal = ((Double) record.getValue()).intValue();
                                switch (networkModeVal) {
                                    case 0:
                                        // Mode 0 copies wifiSsid. The result therefore depends
                                        // on whether a 604 record was applied earlier in this same
                                        // list or in an earlier response. Unlisted values leave
                                        // the type unchanged.
                                        DeviceController.this.networkType = DeviceController.this.wifiSsid;
                                        break;
                                    case 1:
                                        DeviceController.this.networkType = "2G";
                                        break;
                                    case 2:
                                        DeviceController.this.networkType = "3G";
                                        break;
                                    case 3:
                                        DeviceController.this.networkType = "4G";
                                        break;
                                }
                                break;
                            }
                            case "2100": {
                                int vadStatus = ((Double) record.getValue()).intValue();
                                // Status values outside 0 to 3 are ignored and the previous status
                                // is kept.
                                if(vadStatus>=0 && vadStatus<=3) {
                                    DeviceController.this.airCleaner.setStatus(vadStatus);
                                }
                                break;
                            }
                            case "2102": {
                                int level = ((Double) record.getValue()).intValue();
                                // The level is clamped to 0 to 100 instead of being rejected.
                                if (level < 0) {
                                    level = 0;
                                } else if (level > 100) {
                                    level = 100;
                                }
                                DeviceController.this.airCleaner.setLife(level);
                                break;
                            }
                            case "2103": {
                                int enabled = ((Double) record.getValue()).intValue();
                                DeviceController.this.airCleaner.setEnabled(enabled != 0);
                                break;
                            }
                            case "2104": {
                                int modeVal = ((Double) record.getValue()).intValue();
                                // Only modes 0, 1 and 2 are applied. Anything else keeps the
                                // previous mode.
                                switch (modeVal) {
                                    case 0:
                                        DeviceController.this.airCleaner.setUsage(0);
                                        break;
                                    case 1:
                                        DeviceController.this.airCleaner.setUsage(1);
                                        break;
                                    case 2:
                                        DeviceController.this.airCleaner.setUsage(2);
                                        break;
                                }
                                break;
                            }
                            case "2105": {
                                JsonArray array = gson.toJsonTree(record.getValue()).getAsJsonArray();
                                for (int index = 0; index < array.size(); index++) {
                                    JsonObject item = array.get(index).getAsJsonObject();
                                    // This key uses entries with ctrl == 1, unlike 202, which uses
                                    // ctrl == 2. The last matching entry wins.
                                    if (item.get("ctrl").getAsInt() != 1) {
                                        continue;
                                    }
                                    int timeout = item.get("timeout").getAsInt();
                                    Date setTime = record.getSetTime();
                                    DeviceController.this.airCleaner.setDuration(timeout);
                                    DeviceController.this.airCleaner.setStartTime(setTime.getTime());
                                }
                                break;
                            }
                            case "1604": {
                                JsonArray contactJsonArray = gson.toJsonTree(record.getValue()).getAsJsonArray();
                                DeviceController.this.contactList = gson.fromJson(contactJsonArray, (new TypeToken<ArrayList<DeviceContact>>() {
                                }).getType());
                                DeviceController.this.contactList = DeviceController.this.nonNullList(DeviceController.this.contactList);
                                break;
                            }
                            case "1602": {
                                int loaded = ((Double) record.getValue()).intValue();
                                DeviceController.this.contactsLoaded = loaded != 0;
                                break;
                            }
                            case "1603": {
                                String number = (String) record.getValue();
                                // Only a value that passes the global phone number check is kept.
                                // Anything else clears phoneNumber. The set time and setter are
                                // recorded either way.
                                if (PhoneNumberUtils.isGlobalPhoneNumber(number)) {
                                    DeviceController.this.phoneNumber = number;
                                } else {
                                    DeviceController.this.phoneNumber = "";
                                }
                                DeviceController.this.phoneNumberSetTime = record.getSetTime();
                                DeviceController.this.notifySetterId = record.getSetterId();
                                break;
                            }
                            case "1605": {
                                int filter = ((Double) record.getValue()).intValue();
                                DeviceController.this.contactFilterEnabled = filter != 0;
                                break;
                            }
                            case "1606": {
                                int sync = ((Double) record.getValue()).intValue();
                                DeviceController.this.contactSyncEnabled = sync != 0;
                                break;
                            }
                            case "802": {
                                JsonObject switchJson = gson.toJsonTree(record.getValue()).getAsJsonObject();
                                // Only items whose key appears in the object are updated, and
                                // absent keys keep their current state. An item is enabled only
                                // when its value is exactly 1.
                                for (SwitchItem item : DeviceController.this.lampIndicators) {
                                    JsonElement element = switchJson.get(item.getKey());
                                    if (element == null) {
                                        continue;
                                    }
                                    item.setOpen(element.getAsInt() == 1);
                                }
                                break;
                            }
                            case "2301": {
                                // This value arrives as a String and is parsed to int. Non-numeric
                                // text throws NumberFormatException, which is handled in the
                                // catch.
                                int engineVal = Integer.valueOf((String)record.getValue());
                                DeviceController.this.scene = DeviceScene.valueOf(engineVal);
                                break;
                            }
                            case "2401": {
                                int featureVal = ((Double) record.getValue()).intValue();
                                DeviceController.this.silentShutdown = featureVal>0;
                                break;
                            }
                            case "2601": {
                                JsonObject upcloudSet = gson.toJsonTree(record.getValue()).getAsJsonObject();
                                // Fields are read as double and truncated, so 1.0 and 1.9 both
                                // count as enabled.
                                DeviceController.this.trafficControlOn = (int) upcloudSet.get("is_enable").getAsDouble() == 1;
                                DeviceController.this.trafficMax = (int) upcloudSet.get("max").getAsDouble();
                                DeviceController.this.trafficResetDay = (int) upcloudSet.get("reset_day").getAsDouble();
                                DeviceController.this.trafficUsed = (int) upcloudSet.get("used").getAsDouble();
                                break;
                            }
                            case "2701": {
                                int upcloudSwitch = ((Double) record.getValue()).intValue();
                                DeviceController.this.isCollectionLoaded = upcloudSwitch>0;
                                break;
                            }
                            case "2501": {
                                JsonObject password = gson.toJsonTree(record.getValue()).getAsJsonObject();
                                DeviceController.this.devicePassword = password.get("password").getAsString();
                                break;
                            }
                            case "3002": {// storage used / total
                                JsonObject size = gson.toJsonTree(record.getValue()).getAsJsonObject();
                                long used = size.get("used").getAsLong();
                                // Both sizes are stored as formatted text. Until a record arrives
                                // they hold the "- -" defaults.
                                long total = size.get("total").getAsLong();
                                DeviceController.this.storageUsedText = AppUtils.formatFileSize(used,2);
                                DeviceController.this.storageTotalText = AppUtils.formatFileSize(total,2);
                                break;
                            }
                            case "502": {
                                String deviceName = (String) record.getValue();
                                DeviceController.this.displayName = deviceName;
                                break;
                            }
                            case "503": {
                                String factoryInfo = (String)record.getValue();
                                DeviceController.this.factoryInfo = factoryInfo;
                                break;
                            }
                            case "3401": {
                                JsonObject stateObject = gson.toJsonTree(record.getValue()).getAsJsonObject();
                                String id = stateObject.get("key").getAsString();
                                // The first item with a matching id becomes defaultScene. If none
                                // matches, the previous value stays, but the timeout and start
                                // time below are still applied.
                                for(AlarmItem item : DeviceController.this.lockScreenScenes){
                                    if(item.getId().equals(id)){
                                        DeviceController.this.defaultScene = item;
                                        break;
                                    }
                                }
                                int timeout = stateObject.get("timeout").getAsInt();
                                long startTime = record.getSetTime().getTime();
                                DeviceController.this.durationSeconds = timeout;
                                DeviceController.this.startTime = startTime;
                                break;
                            }
                            case "3501": {
                                // Parsing through a String accepts the value in either numeric or
                                // text form.
                                int adjust = (int)Double.parseDouble(String.valueOf(record.getValue()));
                                DeviceController.this.adjustEnabled = adjust!=0;
                                break;
                            }
                            case "3601": {
                                int updateAuto = ((Double) record.getValue()).intValue();
                                DeviceController.this.autoUpgrade = updateAuto != 0;
                                break;
                            }
                            case "803": {
                                JsonObject adjustJson = gson.toJsonTree(record.getValue()).getAsJsonObject();
                                // A missing adjust_list or current_level throws, and the record
                                // goes to the catch, leaving both fields as they were.
                                JsonArray array = adjustJson.get("adjust_list").getAsJsonArray();
                                DeviceController.this.adjustLevels = gson.fromJson(array, (new TypeToken<ArrayList<Integer>>() {
                                }).getType());
                                DeviceController.this.currentLevel = adjustJson.get("current_level").getAsInt();
                                break;
                            }
                            case "3802": {
                                JsonObject jsonObject = gson.toJsonTree(record.getValue()).getAsJsonObject();
                                int running = jsonObject.get("running").getAsInt();
                                DeviceController.this.dataReady = running!=0;
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        // a "NULL" value clears the state stored for that key
                        if( "NULL".equals(record.getValue()) ){
                            // Each key clears only its own state. A key without a case here keeps
                            // its previous values even when its value is "NULL".
                            switch (key){
                                case "105":
                                    DeviceController.this.resetWifiSettings();
                                    break;
                                case "106":
                                    DeviceController.this.resetPlayMode();
                                    break;
                                case "107":
                                    DeviceController.this.resetPlayCount();
                                    break;
                                case "202":
                                    DeviceController.this.resetPlayPosition();
                                    break;
                                case "301":
                                    DeviceController.this.resetVolumeState();
                                    break;
                                case "401":
                                    DeviceController.this.clearScheduleList();
                                    break;
                                case "402":
                                    DeviceController.this.clearCurrentSchedule();
                                    break;
                                case "502":
                                    DeviceController.this.resetMusicName();
                                    break;
                                case "503":
                                    DeviceController.this.clearFactoryInfo();
                                    break;
                                case "601":
                                    DeviceController.this.resetVolume();
                                    break;
                                case "609":
                                    DeviceController.this.resetPendingName();
                                    break;
                                case "701":
                                    DeviceController.this.resetRefreshFlag();
                                    break;
                                case "801":
                                    DeviceController.this.clearLoading();
                                    break;
                                case "803":
                                    DeviceController.this.resetRetry();
                                    break;
                                case "901":
                                    DeviceController.this.disableLoading();
                                    break;
                                case "1201":
                                    DeviceController.this.resetOperationFlag();
                                    break;
                                case "1301":
                                    DeviceController.this.resetSyncState();
                                    break;
                                case "1502":
                                    DeviceController.this.enableRefresh();
                                    break;
                                case "1602":
                                    DeviceController.this.clearContactsLoaded();
                                    break;
                                case "1604":
                                    DeviceController.this.clearContactList();
                                    break;
                                case "1605":
                                    DeviceController.this.clearSmsLoaded();
                                    break;
                                case "1606":
                                    DeviceController.this.enableSync();
                                    break;
                                case "1901":
                                    DeviceController.this.resetPlayState();
                                    break;
                                case "2001":
                                    DeviceController.this.resetPlaylist();
                                    break;
                                case "2301":
                                    DeviceController.this.resetScene();
                                    break;
                                case "2401":
                                    DeviceController.this.resetConfigDirty();
                                    break;
                                case "2501":
                                    DeviceController.this.clearBindCode();
                                    break;
                                case "2601":
                                    DeviceController.this.resetPagingState();
                                    break;
                                case "2701":
                                    DeviceController.this.resetFavoriteLoading();
                                    break;
                                case "3002":
                                    DeviceController.this.resetStorageTexts();
                                    break;
                                case "3401":
                                    DeviceController.this.resetPlayingState();
                                    break;
                                case "3501":
                                    DeviceController.this.resetPendingRequest();
                                    break;
                                case "3601":
                                    DeviceController.this.markNeedsRefresh();
                                    break;
                                case "3802":
                                    DeviceController.this.dataReady = false;
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Every failure is logged, including ones that were handled as a "NULL"
                        // reset.
                        DebugLog.debug("DeviceFragment", "getSelectDeviceState error.", ex);
                    }
                }
                // One broadcast is sent after all records are processed, even if some of them
                // failed.
                DeviceController.this.sendDeviceStateBroadcast();
            }
        });
        // The request is sent under the id of the current session. The task registered above runs
        // once it completes.
        requestGetData(request, AppController.getInstance().getUserController().getUserInfo().getId(), list);
    }

    public void reloadCloudData(OurRequest productRequest, int limit) {
        // Uses the stored flag and reset day, with the caller's limit in place of trafficMax.
        sendLimitRequest(productRequest, trafficControlOn, limit, trafficResetDay);
    }

    public boolean isEnabledFeature(String name) {
        return false;
    }

    /**
     * 获取电子设备管理列表信息
     */
    public ArrayList<ElectronicsDeviceInfo> getElectronicsDeviceList() {
        return electronicsControls;
    }

    /**
     * Polls remote control until a phone number reset is confirmed or the 60 s window runs out.
     * Each round posts phoneNumberResetTask again.
     */
    private class PhoneNumberResetTask implements Runnable {
        private final long timeoutMs = 60000;
        private final long retryDelayMs = 5000;
        private long startTimeMs = -1;
        private Date snapshotTime;

        private boolean hasStarted() {
            return startTimeMs != -1;
        }

        private void resetSnapshot() {
            startTimeMs = -1;
            // Copies phoneNumberSetTime into a new Date, so later changes to it cannot move the
            // snapshot. Clearing startTimeMs makes the next run open a fresh 60 s window.
            snapshotTime = null == phoneNumberSetTime ? null : new Date(phoneNumberSetTime.getTime());
        }

        @Override
        public void run() {
            // -1 means "not started". Only the first run of a round sets the start time, and later
            // reposts keep it.
            if (startTimeMs == -1) {
                startTimeMs = System.currentTimeMillis();
            }
            final OurRequest productRequest = new OurRequest();
            productRequest.tasks.add(new CancellableTask() {
                @Override
                public void execute() {
                    // Success is reported only if three things hold: the request succeeded, the
                    // number was last set by the current device, and phoneNumberSetTime has moved
                    // past the snapshot taken in resetSnapshot.
                    if (productRequest.isFinished() && productRequest.errorCode == 0 && deviceId.equals(notifySetterId)
                            && phoneNumberSetTime != null && (snapshotTime == null || snapshotTime.before(phoneNumberSetTime))) {
                        Intent intent = new Intent("BROADCAST_ACTION_DEVICE_PHONE_NUMBER_RESET");
                        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
                        stopPhoneNumberResetTask();
                    }
                }
            });
            requestRemoteControl(productRequest);
            // The request above is still sent on the run that passes the limit. With timeoutMs at
            // 60000 and retryDelayMs at 5000, about 12 retries fit before the overtime broadcast.
            if (System.currentTimeMillis() - startTimeMs > timeoutMs) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("BROADCAST_ACTION_DEVICE_PHONE_NUMBER_RESET_OVERTIME");
                        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
                        stopPhoneNumberResetTask();
                    }
                });
            } else {
                mainHandler.postDelayed(phoneNumberResetTask, retryDelayMs);
            }
        }
    }

    /**
     * 获取听写类型
     */
    /**
     * 设备对讲语音的编码: 设备配置了speex时为"speex", 否则为""
     */
    public String getChatAudioEncode(String deviceId) {
        return isFunctionEnabled("speex", deviceId) ? "speex" : "";
    }

    public int getDictationType() {
        try {
            // Here function_config is a JSON string that must be parsed again, while in the
            // default config it is already an object. Any failure on this path, including a
            // missing dictation_type, falls back to the default.
            String function_config = deviceConfig.get("function_config").getAsString();
            GsonFactory factory = new GsonFactory();
            JsonObject res = factory.create().fromJson(function_config, JsonObject.class);
            return res.get("dictation_type").getAsInt();

        } catch (Exception e) {
        }
        return readDefaultDeviceConfig().get("function_config").getAsJsonObject().get("dictation_type").getAsInt();
    }

    public void loadWithRetry(final OurRequest productRequest, final int resetDay) {

        // The resetDay parameter is sent as given, and trafficResetDay is left unchanged.
        sendLimitRequest(productRequest, trafficControlOn, trafficMax, resetDay);
    }

    public boolean isReadyToSync() {
        return isPlaying() && isDeviceOnline();
    }

    public void deleteCloudyCollections(final OurRequest productRequest, final ArrayList<String> ids) {
        final String currentDeviceId = deviceId;

        DeleteDataRequest request = new DeleteDataRequest();
        request.setObjectId(currentDeviceId);
        request.setKeyPrefix("3701_");
        ArrayList<String> keySuffixList = new ArrayList<>();
        for (String id : ids) {
            // Drops the first five characters, the length of the "3701_" prefix above, so each id
            // is expected to carry that prefix. An id shorter than five characters throws.
            keySuffixList.add(id.substring(5));
        }
        request.setKeySuffixList(keySuffixList);
        ArrayList<String> pushReceiverList = new ArrayList<>();
        pushReceiverList.add(currentDeviceId);
        request.setPushReceiverList(pushReceiverList);
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.isFinished() && productRequest.errorCode == 0) {
                    //删除本地资源列表
                    ArrayList<ResourceInfo> delIfos=new ArrayList<>();
                    for (String id:ids){
                        MediaFile mediaFile = chatList.get(chatList.indexOf(new MediaFile(id)));
                        chatList.remove(mediaFile);
                        ResourceInfo resourceInfo = new ResourceInfo(mediaFile.getName(),"",6,mediaFile.getSource(),mediaFile.getResId());
                        delIfos.add(resourceInfo);
                    }
                    if(delIfos.size()>0){
                        // Rewrites the saved media list without the deleted entries. Matching
                        // relies on ResourceInfo equality with the values built above. The save
                        // uses its own request, and its result is not checked.
                        ArrayList<ResourceInfo> resourceInfos = getMediaList();
                        ArrayList<ResourceInfo> res=new ArrayList<>();
                        for(ResourceInfo saveInfo:resourceInfos){
                            if(!delIfos.contains(saveInfo)){
                                res.add(saveInfo);
                            }
                        }
                        saveMediaList(new OurRequest(),findCurrentDevice().getBindTargetId(),res);
                    }
                    //删除成功后发送广播
                    Intent intent = new Intent("BROADCAST_ACTION_CLOUDY_COLLECTION");
                    LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
                }
            }
        });
        postSettingsRequest(productRequest, request);
    }

    public void requestWarningTime(final OurRequest productRequest) {
        ArrayList<String> reportIds = new ArrayList<>();
        // 告警时间段
        reportIds.add("1801");
        final String currentDeviceId = deviceId;
        // Without a device the request is neither sent nor given a task, so none of its tasks run.
        if (TextUtils.isEmpty(currentDeviceId)) {
            return;
        }
        ArrayList<DeviceSubscription> subscriptions = new ArrayList<>();
        for (String reportId : reportIds) {
            DeviceSubscription subscription = new DeviceSubscription();
            subscription.setObjectId(currentDeviceId);
            subscription.setKey(reportId);
            subscription.setHandle(1);
            subscription.setPushReceiverList(new ArrayList<String>());
            subscriptions.add(subscription);
        }
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.isFinished() && productRequest.errorCode == 0) {
                    try {
                        // Only the first record and its first array element are read. A missing
                        // list, a wrong key or a malformed value stores an empty TimeRange, so a
                        // successful request always leaves a value under this key.
                        ArrayList<DeviceDataRecord> list = (ArrayList<DeviceDataRecord>) productRequest.extras.get("list");
                        DeviceDataRecord record = list.get(0);
                        String key = record.getKey();
                        if (!key.equals("1801")) {
                            throw new Exception();
                        }
                        Gson gson = new GsonFactory().create();
                        JsonArray jsonArray = gson.toJsonTree(record.getValue()).getAsJsonArray();
                        JsonObject jsonObject = jsonArray.get(0).getAsJsonObject();
                        TimeRange warningTimeRange = new TimeRange(jsonObject);
                        productRequest.extras.put("RESP_MAP_KEY_WARNING_TIME_INFO", warningTimeRange);
                    } catch (Exception e) {
                        productRequest.extras.put("RESP_MAP_KEY_WARNING_TIME_INFO", new TimeRange());
                    }
                }
            }
        });
        // Subscriptions are requested with the user's id, while each one targets the device id
        // captured above.
        requestGetData(productRequest, AppController.getInstance().getUserController().getUserInfo().getUserId(), subscriptions);
    }

    /**
     * 删除已保存的wifi
     * @param wifiConfig
     */
    public void removeSavedWifi(WifiConfig2 wifiConfig){
        ArrayList<WifiConfig2> wifiList = getWifiConfigList();
        // Only the first entry with a matching SSID is removed. The list is written back even when
        // nothing matched.
        for (int i = 0; i < wifiList.size(); i++) {
            if(wifiList.get(i).getSsid().equals(wifiConfig.getSsid())){
                wifiList.remove(i);
                break;
            }
        }
        //写回缓存
        PrefsHelper.setString("APP_SP_KEY_DEVICE_WIFI_SAVE_LIST",base64Encode(new GsonFactory().create().toJson(wifiList)));
    }

    /**
     * 获取设备配置信息
     */
    public HelpInfo getDeviceConfig() {
        return getAutoAnswerConfig(deviceId);
    }

    /**
     * 保存设备聊天消息，已存在时视为成功
     */
    public boolean saveChatInfo(DeviceChatInfo info) {
        // A null message counts as saved.
        if (info == null) {
            return true;
        }
        // A message already in the database is not inserted again and still counts as success.
        if (AppController.getInstance().getDataStore().isDeviceChatDeleted(deviceId, info)) {
            return true;
        }
        // An insert result of -1 means failure.
        return AppController.getInstance().getDataStore().insertDeviceChatDelete(deviceId, info) != -1L;
    }

    public void requestDeviceDetail(final OurRequest productRequest) {
        productRequest.url = ApiConstants.getDeviceInfoUrl;
        productRequest.params.put("device_id", deviceId);
        productRequest.method = OurRequest.ResRequestMethod.Get;
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(productRequest);
                if (productRequest.isFinished()) {
                    // 只接受当前设备的结果
                    if (productRequest.errorCode == 0 && deviceId.equals(productRequest.params.get("device_id"))) {
                        try {
                            // Dates in the response are parsed with this pattern.
                            Gson gson = new GsonFactory().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                            currentDevice = gson.fromJson(gson.fromJson(productRequest.body, JsonObject.class).get("device_info"), DeviceInfo2.class);
                            sendDeviceStateBroadcast();
                        } catch (Exception e) {
                            // Marks a parse failure as a failed request for later tasks and
                            // callers.
                            productRequest.errorCode = -90002;
                        }
                    } else {
                        clearSelectedDevice();
                        sendDeviceStateBroadcast();
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().sendRequest(productRequest);
    }

    public void reloadWithFlag(OurRequest productRequest, boolean cloudEnabled) {
        // Always sends trafficMax (500) with the stored reset day.
        sendLimitRequest(productRequest, cloudEnabled, trafficMax, trafficResetDay);
    }

    /**
     * 文本中包含设备的产品id时返回true，并在需要时切换到对应设备
     */
    public boolean matchProduct(String text) {
        // The current device's product id is checked first, so a match there never switches
        // devices. Otherwise the first device in deviceList that matches is selected.
        if (text.contains(extractDeviceType(deviceId))) {
            return true;
        }
        for (DeviceInfo2 device : deviceList) {
            if (text.contains(device.getDevicePrefix())) {
                selectDevice(device.getDeviceId());
                return true;
            }
        }
        return false;
    }

    /**
     * 返回远程模式
     */
    public boolean isRemoteMode() {
        return connectMode == ChannelMode.SECOND;
    }

    /**
     * 拉取列表任务
     */
    private class PeriodicRefreshTask implements Runnable {
        @Override
        public void run() {
            // 1 * 60 * 60 * 1000f is 3,600,000 ms, one hour, and the long difference is compared
            // as a float. Until an hour has passed, the check simply repeats every 1000 ms.
            if (System.currentTimeMillis() - lastRequestTime >= 1 * 60 * 60 * 1000f) {
                if (!TextUtils.isEmpty(deviceId)) {
                    loadDeviceConfig(new OurRequest());
                    requestOperationConfig(new OurRequest());
                    fetchDeviceSettings(new OurRequest());
                }
                OurRequest productRequest = new OurRequest();
                productRequest.tasks.add(new CancellableTask() {
                    @Override
                    public void execute() {
                        if (productRequest.isFinished()) {
                            // The next check is queued only after the list request finishes, so
                            // list loads started by this task never overlap.
                            mainHandler.postDelayed(refreshTask, 1000);
                        }
                    }
                });
                loadDeviceList(productRequest);
            } else {
                mainHandler.postDelayed(refreshTask, 1000);
            }
        }
    }

    /**
     * 拉取底座收藏列表
     * 直到已删除列表为空或超时
     */
    private class FavoriteDeleteTask implements Runnable {
        private long startTimeMs = -1;
        private final long timeoutMs = 60000;

        private boolean isStarted() {
            return startTimeMs != -1;
        }

        private void resetStart() {
            startTimeMs = -1;
        }


        @Override
        public void run() {
            if (startTimeMs == -1) {
                startTimeMs = System.currentTimeMillis();
            }
            final OurRequest productRequest = new OurRequest();
            productRequest.tasks.add(new CancellableTask() {
                @Override
                public void execute() {
                    // Polling ends early only after a successful fetch leaves favoriteIds empty.
                    if (productRequest.isFinished() && productRequest.errorCode == 0 && favoriteIds.size() == 0) {
                        stopFavoriteDeletePoll();
                    }
                }
            });
            requestFavoriteList(productRequest, 0, Integer.MAX_VALUE);
            // This follows the same shape as the phone reset task: a 60000 ms limit, one poll
            // every 5000 ms, and the poll is still sent on the run that times out.
            if (System.currentTimeMillis() - startTimeMs > timeoutMs) {
                stopFavoriteDeletePoll();
                Intent intent = new Intent("BROADCAST_ACTION_DEVICE_FAVORITE_DELETE_OVERTIME");
                LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
            } else {
                mainHandler.postDelayed(favoriteDeletePoll, 5000);
            }
        }
    }
}
