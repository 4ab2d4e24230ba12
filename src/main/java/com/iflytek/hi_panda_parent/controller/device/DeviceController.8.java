package com.iflytek.hi_panda_parent.controller.device;

import android.content.Intent;
import android.text.TextUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.iflytek.hi_panda_parent.controller.base.BaseController;
import com.iflytek.hi_panda_parent.controller.family.ChildInfo;
import com.iflytek.hi_panda_parent.controller.family.FamilyDetail;
import com.iflytek.hi_panda_parent.controller.shared.Sex;
import com.iflytek.hi_panda_parent.controller.task.TaskMessageRange;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.ProductRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ApiConstants;
import com.iflytek.hi_panda_parent.utility.BuildFlavorUtil;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import json.GsonFactory;

public class DeviceController extends BaseController {
    private static final String INVALID_ID = "-2";

    private PeriodicRefreshTask refreshTask = new PeriodicRefreshTask();
    private FavoriteDeleteTask pollTask = new FavoriteDeleteTask();

    private long lastRequestTime = 0L;

    private int currentIndex = -1;
    private boolean isLoading = false;
    private boolean autoMode = false;
    private boolean paused = false;
    private int defaultVolume = 50;

    private int pageOffset = 0;
    private int pageSize = 10;

    private DevicePlayMode playMode = DevicePlayMode.AllLoop;
    private boolean isLooping = false;

    private int defaultVersion = 1999;
    private String pendingKey = "";
    private int playingSource = 0;
    private int errorCount = 0;

    private ScheduleInfo currentSchedule = null;
    private ArrayList<ScheduleInfo> scheduleList = new ArrayList<>();

    private boolean enabled = false;
    private boolean autoPlayOn = true;

    private TransferInfo deviceInfo = new TransferInfo();

    private ArrayList<SpeechSettings> memberList = new ArrayList<>();

    private String currentDeviceType = "";

    private Filter audioSettings = new Filter();

    private boolean autoAnswerEnabled = true;

    private boolean featureEnabled = false;

    private int limitMax = 500;

    private int currentPage = 1;
    private int pageIndex = 0;

    private boolean isCollectionLoaded = false;

    private String displayName = "";

    private ArrayList<AlarmItem> alarmList2 = null;

    private AlarmItem defaultScene = null;

    private ArrayList<ModeInfo> categoryList = new ArrayList<>();

    private ArrayList<DeviceInfo2> deviceList = loadLocalDeviceList();

    private String deviceId = loadSelectDeviceId();

    private ArrayList<DeviceInfo> deviceConfigList = loadLocalDeviceBaseConfigs();

    /**
     * Field initializers run in declaration order, so deviceId must be initialised above these two
     * lines for extractDeviceType to see the selected id.
     */
    private JsonObject deviceConfig = loadLocalDeviceConfig(extractDeviceType(deviceId));
    private ArrayList<OperationInfo> deviceSettings = loadLocalOperationConfigs(extractDeviceType(deviceId));

    /**
     * SOURCE retention means the annotation is discarded at compile time; only its int constants
     * remain usable.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigSource {
        int MODE_NONE = 0;
        int MODE_ALTERNATE = 1;
    }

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
    }

    /**
     * 下发 2100 指令
     *
     * @param control 指令值
     */
    public void sendPlayControl(ProductRequest request, final int control) {

        // Captured at send time. The callback applies the result only when the same device is
        // still selected, so a late reply for a previous device cannot overwrite the current one's
        // state.
        final String currentDeviceId = deviceId;

        ArrayList<ControlMessage> select = new ArrayList<>();
        ControlMessage powerSwitch = new ControlMessage();
        powerSwitch.setKey("2100");
        powerSwitch.setValue(control);
        powerSwitch.setObjectId(currentDeviceId);
        ArrayList<String> select2 = new ArrayList<>();
        select2.add(currentDeviceId);
        powerSwitch.setPushReceiverList(select2);
        select.add(powerSwitch);

        // Decided before sending, from the remaining time at that moment. On success with the
        // reset, duration becomes -1 and the start time is reset to now.
        final boolean resetAudioFlag = (control == 0) && (audioSettings.getRemainingTime() > 0L);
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
            ArrayList<String> select3 = new ArrayList<>();
            select3.add(currentDeviceId);
            resetAudioControl.setPushReceiverList(select3);
            select.add(resetAudioControl);
        }

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (!request.isFinished()) {
                    return;
                }

                // 如果请求处理成功且选中设备未改变，则更新状态
                if (request.attempts == 0) {
                    if (currentDeviceId.equals(deviceId)) {
                        audioSettings.setStatus(control);
                        if (resetAudioFlag) {
                            audioSettings.setDuration(-1);
                            audioSettings.setStartTime(System.currentTimeMillis());
                        }
                        sendDeviceStateBroadcast();
                    }
                }
            }
        });

        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getId(), select);
    }

    public void requestSubscribeProgram(final ProductRequest request, int programId, boolean subscribe, Date date) {
        request.url = ApiConstants.URL_PROGRAM_SUBSCRIBE;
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
                handleCommonResponse(request);
            }
        });
        AppController.getInstance().getRequestManager().send(request);
    }

    public String getContentStudyPlan() {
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

    public AlarmItem getSelectedSchedule() {
        return defaultScene;
    }

    /**
     * 从本地数据库中获取选中设备的所有成员
     *
     * @return
     */
    public ArrayList<PhoneMessage> getDeviceMembers() {
        return AppController.getInstance().getDatabaseController().getPhoneMessages(deviceId);
    }

    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    /**
     * 下发 2103 开关指令
     */
    public void sendSwitchControl(final ProductRequest request, final boolean isSet) {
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
                if (request.isFinished() && request.attempts == 0 && currentDeviceId.equals(deviceId)) {
                    audioSettings.setSwitchOn(isSet);
                    sendDeviceStateBroadcast();
                }
            }
        });

        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getId(), controlMessageList);
    }

    /**
     * 更新当前设备的标签、孩子性别和生日
     */
    public void updateChildInfo(final ProductRequest request, final ArrayList<DeviceTag> tags, final Sex sex, final Date birthday) {
        final DeviceInfo2 device = getCurrentDevice();
        request.url = ApiConstants.URL_UPDATE_DEVICE_TAGS;
        request.params.put("parent_id", AppController.getInstance().getUserController().getUserInfo().getId());
        request.params.put("device_id", device.getDeviceId());
        JsonArray array = new JsonArray();
        // Null tags send an empty id array, but the stored device entries then receive null tags.
        if (tags != null) {
            for (DeviceTag tag : tags) {
                array.add(Integer.valueOf(tag.getId()));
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
                handleCommonResponse(request);
                if (request.isFinished() && request.attempts == 0) {
                    ArrayList<FamilyDetail> familyList = AppController.getInstance().getFamilyController().getFamilyList();
                    if (familyList != null) {
                        // 只更新该设备所在家庭中对应的孩子
                        for (FamilyDetail family : familyList) {
                            // Only the family whose id equals the device's family id is changed,
                            // and within it only the first child with the device's child id. The
                            // loop stops after that family.
                            if (!family.getId().equals(device.getFamilyId())) {
                                continue;
                            }
                            if (family.getChildren() != null) {
                                for (ChildInfo child : family.getChildren()) {
                                    if (child.getId().equals(device.getChildId())) {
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

    public ArrayList<AlarmItem> getAlarmList() {
        return alarmList2;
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

    public void requestSetSpeakerMode(final ProductRequest request, final boolean on) {

        final String currentDeviceId = deviceId;

        ArrayList<ControlMessage> select = new ArrayList<>();
        ControlMessage setMode = new ControlMessage();
        setMode.setKey("2104");
        // On sends 2 and also marks the status as 1 locally. Off sends 0 and leaves the status as
        // it is.
        setMode.setValue(on ? 2 : 0);
        setMode.setObjectId(currentDeviceId);
        ArrayList<String> select2 = new ArrayList<>();
        select2.add(currentDeviceId);
        setMode.setPushReceiverList(select2);
        select.add(setMode);

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (!request.isFinished()) {
                    return;
                }

                // 如果请求处理成功且选中设备未改变，则更新设置参数
                if (request.attempts == 0) {
                    if (currentDeviceId.equals(deviceId)) {
                        audioSettings.setUsage(on ? 2 : 0);
                        if (on) {
                            audioSettings.setStatus(1);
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

    public ArrayList<TaskMessageRange> getTaskEncourageList() {
        Gson gson = new GsonFactory().create();
        try {
            ArrayList<TaskMessageRange> list = gson.fromJson(gson.fromJson(deviceConfig.get("skin_config").getAsString(),
                    JsonObject.class).get("task_encourage_list").getAsJsonArray(),
                    new TypeToken<ArrayList<TaskMessageRange>>() {
                    }.getType());
            // Forces the fallback when parsing yields null, for example when the list is JSON
            // null.
            checkNotNull(list);
            return list;
        } catch (Exception e) {
            ArrayList<TaskMessageRange> list = gson.fromJson(readDefaultDeviceConfig().get("skin_config").getAsJsonObject()
                    .get("task_encourage_list").getAsJsonArray(),
                    new TypeToken<ArrayList<TaskMessageRange>>() {
                    }.getType());
            reloadSelectedDeviceConfig();
            return list;
        }
    }

    public boolean isMusicPushEnabled() {
        return isFunctionEnabled(Function.MusicPush);
    }

    public void requestSaveSchedules(final ProductRequest request, final ArrayList<ScheduleInfo> scheduleList) {
        sendScheduleUpdate(request, scheduleList, true);
    }

    public void clearDeviceSms() {
        AppController.getInstance().getDatabaseController().deletePhoneMessages(deviceId);
        // The SMS flag is cleared along with the stored messages before listeners are notified.
        setSmsFlag(deviceId, false);

        Intent intent = new Intent("BROADCAST_ACTION_DEVICE_SMS_EDIT_OR_DELETE");
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
    }

    public String getCurrentTimeZone() {
        return currentDeviceType;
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

    public void requestStateUpdate(ProductRequest request) {
        ArrayList<String> select = new ArrayList<>();
        select.add("1502");
        requestSelectDeviceState(request, select);
    }

    public void sendScheduleUpdate(final ProductRequest request, final ArrayList<ScheduleInfo> scheduleList, boolean isRemoveLrc) {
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
        ArrayList<String> select2 = new ArrayList<>();
        select2.add(currentDeviceId);
        readOnly.setPushReceiverList(select2);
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
        ArrayList<String> select3 = new ArrayList<>();
        select3.add(currentDeviceId);
        readWriteSchedule.setPushReceiverList(select3);
        select.add(readWriteSchedule);

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (!request.isFinished()) {
                    return;
                }

                // 如果请求处理成功且选中设备未改变，则更新日程
                if (request.attempts == 0) {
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
        if (isFunctionEnabled(Function.LowBatteryHint) && isHintAllowed()) {
            // The value packs two fields: the thousands digit and the lowest three digits. For
            // 1018 the thousands digit is 1 and the low part is 18; for 18 they are 0 and 18.
            int newVersion = value / 1000 % 10;
            int oldVersion = value % 1000;
            int defaultVersion = this.defaultVersion % 1000;
            // 千位为 0，且从 20 及以上降到 20 以下时，发送低电量提示
            if (newVersion == 0 && defaultVersion >= 20 && oldVersion < 20) {
                Intent intent = new Intent();
                intent.setAction("BROADCAST_ACTION_LOW_BATTERY_HINT");
                LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
            }
        }
        // This assigns the field, not the block-local of the same name. It runs even when the hint
        // is disabled or not allowed, so the next call always compares against the last reported
        // value.
        defaultVersion = value;
    }

    public String getDeviceIcon(String type) {
        for (DeviceInfo deviceInfo : deviceConfigList) {
            if (deviceInfo.getDeviceId().equals(type)) {
                return deviceInfo.getIcon();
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

    public void requestDeviceStatus2(final ProductRequest request) {
        ArrayList<String> select = new ArrayList<>();
        select.add("2601");
        requestSelectDeviceState(request, select);
    }

    public void requestPlayMode(final ProductRequest request) {
        // When rejectIfStateOne returns true, nothing is captured or sent and no callback is added
        // here.
        if (rejectIfStateOne(request)) {
            return;
        }

        final String currentDeviceId = deviceId;

        ArrayList<ControlMessage> select = new ArrayList<>();
        ControlMessage modeControl = new ControlMessage();
        modeControl.setKey("106");
        modeControl.setValue(nextPlayMode().getValue());
        modeControl.setObjectId(currentDeviceId);
        ArrayList<String> select2 = new ArrayList<>();
        select2.add(currentDeviceId);
        modeControl.setPushReceiverList(select2);
        select.add(modeControl);

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (!request.isFinished()) {
                    return;
                }

                // 如果请求处理成功且选中设备未改变，则更新播放模式
                if (request.attempts == 0) {
                    if (currentDeviceId.equals(deviceId)) {
                        playMode = nextPlayMode();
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

    public int getRefreshInterval() {
        return limitMax;
    }

    /**
     * True once pageIndex reaches limitMax, which starts at 500.
     */
    public boolean isRefreshDue() {
        return pageIndex >= limitMax;
    }

    /**
     * 查询 2001 状态后，替换或追加一项并下发
     *
     * @param request
     * @param appTimePointId
     * @param hiddenTimePointId
     */
    public void updateTimePoint(final ProductRequest request, final int appTimePointId, final int hiddenTimePointId) {
        // This is a two-step chain. It first queries key 2001 with an internal request, and only
        // after that succeeds does it send the updated list.
        final ProductRequest wrapper = new ProductRequest();

        wrapper.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (wrapper.isFinished() && wrapper.attempts == 0) {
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

                    final ProductRequest sendRequest = new ProductRequest();
                    sendRequest.tasks.add(new CancellableTask() {
                        @Override
                        public void execute() {
                            if (!sendRequest.isFinished()) {
                                return;
                            }

                            request.state = sendRequest.state;
                            request.attempts = sendRequest.attempts;
                            // The caller's request is never sent itself. Its state and attempts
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
                    request.attempts = wrapper.attempts;
                    // The caller's tasks also run here, so they see the failed query's state and
                    // attempts without anything being sent.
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

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean isReady() {
        return autoAnswerEnabled;
    }

    /**
     * 查询设备 wifi 列表，结果以 RESP_MAP_KEY_LIST 存入请求
     */
    public void requestWifiList(final ProductRequest request) {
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

                if (request.attempts != 0) {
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
}
