package com.iflytek.hi_panda_parent.controller.device;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.iflytek.hi_panda_parent.controller.base.BaseController;
import com.iflytek.hi_panda_parent.controller.device.contacts.DeviceContact;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.ProductRequest;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.obsalin.android.common.request.CancellableTask;
import json.GsonFactory;
import java.util.ArrayList;
import java.util.Date;

public class DeviceController extends BaseController {
    private static final String INVALID_ID = "-2";
    
    private PeriodicRefreshTask refreshTask = new PeriodicRefreshTask();
    
    private FavoriteDeleteTask pollTask = new FavoriteDeleteTask();
    
    /**
     * Stays -1 until a 202 record with ctrl == 2 sets a timeout.
     */
    private int countdownTimeout = -1;
    private long lastSyncTime = 0L;
    private boolean alarmEnabled = false;
    private boolean reminderEnabled = false;
    private boolean autoMode = false;
    private boolean paused = false;
    private int defaultVolume = 50;
    private int volumeMin = 0;
    private int volumeMax = 100;
    private int volumeStep = 10;
    private DevicePlayMode playMode = DevicePlayMode.AllLoop;
    private boolean playStateChanged = false;
    private String pendingKey = "";
    private int playingSource = 0;
    private String playingId = "";
    private int pendingRequests2 = 0;
    private int connectMode = 1;
    private int errorCount = 0;
    private ScheduleInfo currentSchedule = null;
    private ArrayList<ScheduleInfo> scheduleList = new ArrayList<>();
    private boolean configDirty = false;
    private boolean autoPlayOn = true;
    private TransferInfo deviceInfo = new TransferInfo();
    private ArrayList<SpeechSettings> memberList = new ArrayList<>();
    private String currentName = "";
    private String currentDeviceType = "";
    private AudioSettings audioSettings = new AudioSettings();
    private ArrayList<DeviceContact> contactList = new ArrayList<>();
    private boolean contactsLoaded = false;
    private String cacheKey = "";
    private Date notifyTime = null;
    private String notifySetterId = "";
    private boolean contactFilterEnabled = false;
    private boolean contactSyncEnabled = true;
    private ArrayList<SwitchItem> cachedDevices = null;
    private DeviceScene scene = DeviceScene.Default;
    private boolean featureEnabled = false;
    private boolean isCloudEnabled = false;
    private int limitMax = 500;
    private int currentPage = 1;
    private int pageIndex = 0;
    private boolean isCollectionLoaded = false;
    private String devicePassword = "";
    private String displayName = "";
    private String extraInfo = "";
    /**
     * Both texts show "- -" until a 3002 record supplies formatted sizes.
     */
    private String placeholderValue = "- -";
    private String endTimeText = "- -";
    private ArrayList<AlarmItem> alarmList2 = null;
    private int durationSeconds = -1;
    private long startTime = 0L;
    private AlarmItem defaultScene = null;
    private boolean adjustEnabled = false;
    private boolean autoUpgrade = true;
    private ArrayList<Integer> adjustLevels = null;
    private int currentLevel = 0;
    private boolean dataReady = false;
    /**
     * Field initializers run in textual order. deviceSettings reads selectDeviceId, so
     * selectDeviceId must stay declared above it.
     */
    private ArrayList<DeviceInfo2> deviceList = loadDeviceListFromCache();
    private String selectDeviceId = loadSelectDeviceId();
    private ArrayList<DeviceInfo> deviceConfigList = loadLocalDeviceBaseConfigs();
    private ArrayList<OperationInfo> deviceSettings = loadLocalOperationConfigs(extractDeviceType(selectDeviceId));

    // Requests the given state keys of the selected device and applies the returned values to this controller.
    public void requestSelectDeviceState(final ProductRequest request, final ArrayList<String> keyList) {
        // The selected id is captured now so the callback can tell whether the selection changed
        // while the request was in flight.
        final String currentDeviceId = selectDeviceId;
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
                // Results are applied only once the request has finished with zero attempts.
                // Otherwise the task returns without touching state or broadcasting.
                if (!request.isFinished() || (request.attempts != 0)) {
                    return;
                }
                // Results for a device that is no longer selected are discarded whole, so they
                // never overwrite the new device's state.
                if (!currentDeviceId.equals(selectDeviceId)) {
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
                                        DeviceController.this.countdownTimeout = timeout;
                                        // The start time is the record's set time in epoch
                                        // milliseconds. A null set time throws and falls to the
                                        // catch below.
                                        DeviceController.this.lastSyncTime = setTime.getTime();
                                    }
                                }
                                break;
                            }
                            case "801": {
                                // Gson turns untyped JSON numbers into Double, so numeric values
                                // are cast that way. A string value such as "NULL" fails this cast
                                // and is handled in the catch.
                                int alarmEnable = ((Double) record.getValue()).intValue();
                                DeviceController.this.alarmEnabled = alarmEnable != 0;
                                break;
                            }
                            case "701": {
                                int reminder = ((Double) record.getValue()).intValue();
                                DeviceController.this.reminderEnabled = reminder != 0;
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
                                    DeviceController.this.pendingRequests2 = jsonObject.get("is_playing").getAsInt();
                                    DeviceController.this.pendingKey = jsonObject.get("name").getAsString();
                                    DeviceController.this.errorCount = jsonObject.get("time").getAsInt();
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
                                DeviceController.this.defaultVolume = (cur - min) * 100 / (max - min);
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
                                DeviceController.this.configDirty = dirty != 0;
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
                                    DeviceController.this.currentName = "";
                                }else {
                                    DeviceController.this.currentName = name;
                                }
                                break;
                            }
                            case "609": {//网络模式
                                int networkModeVal = ((Double) record.getValue()).intValue();
                                switch (networkModeVal) {
                                    case 0:
                                        // Mode 0 copies currentName. The result therefore depends
                                        // on whether a 604 record was applied earlier in this same
                                        // list or in an earlier response. Unlisted values leave
                                        // the type unchanged.
                                        DeviceController.this.currentDeviceType = DeviceController.this.currentName;
                                        break;
                                    case 1:
                                        DeviceController.this.currentDeviceType = "2G";
                                        break;
                                    case 2:
                                        DeviceController.this.currentDeviceType = "3G";
                                        break;
                                    case 3:
                                        DeviceController.this.currentDeviceType = "4G";
                                        break;
                                }
                                break;
                            }
                            case "2100": {
                                int vadStatus = ((Double) record.getValue()).intValue();
                                // Status values outside 0 to 3 are ignored and the previous status
                                // is kept.
                                if(vadStatus>=0 && vadStatus<=3) {
                                    DeviceController.this.audioSettings.setStatus(vadStatus);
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
                                DeviceController.this.audioSettings.setLevel(level);
                                break;
                            }
                            case "2103": {
                                int enabled = ((Double) record.getValue()).intValue();
                                DeviceController.this.audioSettings.setEnabled(enabled != 0);
                                break;
                            }
                            case "2104": {
                                int modeVal = ((Double) record.getValue()).intValue();
                                // Only modes 0, 1 and 2 are applied. Anything else keeps the
                                // previous mode.
                                switch (modeVal) {
                                    case 0:
                                        DeviceController.this.audioSettings.setMode(0);
                                        break;
                                    case 1:
                                        DeviceController.this.audioSettings.setMode(1);
                                        break;
                                    case 2:
                                        DeviceController.this.audioSettings.setMode(2);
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
                                    DeviceController.this.audioSettings.setTimeout(timeout);
                                    DeviceController.this.audioSettings.setStartTime(setTime.getTime());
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
                                // Anything else clears cacheKey. The set time and setter are
                                // recorded either way.
                                if (PhoneNumberUtils.isGlobalPhoneNumber(number)) {
                                    DeviceController.this.cacheKey = number;
                                } else {
                                    DeviceController.this.cacheKey = "";
                                }
                                DeviceController.this.notifyTime = record.getSetTime();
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
                                for (SwitchItem item : DeviceController.this.cachedDevices) {
                                    JsonElement element = switchJson.get(item.getKey());
                                    if (element == null) {
                                        continue;
                                    }
                                    item.setEnabled(element.getAsInt() == 1);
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
                                DeviceController.this.featureEnabled = featureVal>0;
                                break;
                            }
                            case "2601": {
                                JsonObject upcloudSet = gson.toJsonTree(record.getValue()).getAsJsonObject();
                                // Fields are read as double and truncated, so 1.0 and 1.9 both
                                // count as enabled.
                                DeviceController.this.isCloudEnabled = (int) upcloudSet.get("is_enable").getAsDouble() == 1;
                                DeviceController.this.limitMax = (int) upcloudSet.get("max").getAsDouble();
                                DeviceController.this.currentPage = (int) upcloudSet.get("reset_day").getAsDouble();
                                DeviceController.this.pageIndex = (int) upcloudSet.get("used").getAsDouble();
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
                                long total = (int) size.get("total").getAsLong();
                                DeviceController.this.placeholderValue = AppUtils.formatFileSize(used,2);
                                DeviceController.this.endTimeText = AppUtils.formatFileSize(total,2);
                                break;
                            }
                            case "502": {
                                String deviceName = (String) record.getValue();
                                DeviceController.this.displayName = deviceName;
                                break;
                            }
                            case "503": {
                                String factoryInfo = (String)record.getValue();
                                DeviceController.this.extraInfo = factoryInfo;
                                break;
                            }
                            case "3401": {
                                JsonObject stateObject = gson.toJsonTree(record.getValue()).getAsJsonObject();
                                String id = stateObject.get("key").getAsString();
                                // The first item with a matching id becomes defaultScene. If none
                                // matches, the previous value stays, but the timeout and start
                                // time below are still applied.
                                for(AlarmItem item : DeviceController.this.alarmList2){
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
                                    DeviceController.this.resetPagingParams();
                                    break;
                                case "401":
                                    DeviceController.this.resetScheduleList();
                                    break;
                                case "402":
                                    DeviceController.this.resetSelectedConfig();
                                    break;
                                case "502":
                                    DeviceController.this.resetMusicName();
                                    break;
                                case "503":
                                    DeviceController.this.clearSelectedDevice2();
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
                                    DeviceController.this.resetContactList();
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
                                    DeviceController.this.resetPlaceholders();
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
                                    DeviceController.this.resetConfigReady();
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
        requestGetData(request, AppController.getInstance().getSession().getCurrent().getId(), list);
    }
}
