package com.iflytek.hi_panda_parent.controller.device;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.iflytek.hi_panda_parent.controller.base.BaseController;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.ProductRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ApiConstants;
import com.iflytek.hi_panda_parent.utility.AppUtils;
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

    /**
     * The values looked up through isFunctionEnabled when building the status query.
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
        ReciteReport, // 背诵报告
        DevicePassword,
        DeviceRealTimeState, // 设备实时状态
        OperationRecord, // 操作记录
        LifeSceneLockScreen,
        ChildMode,          // 孩子模式开关
        SendHint,
        ArithmeticHelper, // 速算助手
        PowerOff, // 关机
        LowBatteryHint;
    }

    /**
     * Source-only retention: these int constants mark allowed values for readers and tools and
     * leave no trace at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigSource {
        int MODE_NONE = 0;
        int MODE_ALTERNATE = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ChannelMode {
        int FIRST = 1;
        int SECOND = 2;
    }

    private ProductRequest currentRequest;

    private PeriodicRefreshTask refreshTask = new PeriodicRefreshTask();

    private FavoriteDeleteTask pollTask = new FavoriteDeleteTask();

    private long lastRequestTime = 0;

    private int currentIndex = -1;

    private long lastSyncTime = 0;

    private boolean isLoading = false;

    private boolean alarmEnabled = false;
    private boolean autoMode = false;

    private boolean paused = false;

    private int pageSize = 10;

    private ScheduleInfo currentSchedule = null;

    private ArrayList<ScheduleInfo> scheduleList = new ArrayList<>();

    private boolean dirty = false;

    private boolean autoPlayOn = true;

    private boolean firstLoad = true;

    private boolean isSyncing = false;

    private Filter audioSettings = new Filter();

    private boolean contactsLoaded = false;

    private String cacheKey = "";

    private DeviceScene scene = DeviceScene.Default;

    private boolean featureEnabled = false;

    private boolean isCollectionLoaded = false;

    private String devicePassword = "";

    private ArrayList<String> favoriteIds = new ArrayList<>();

    private boolean autoUpgrade = true;

    private ArrayList<ProductRequest> pendingRequests = new ArrayList<>();

    /**
     * Field initializers run in textual order. deviceId must be loaded before deviceConfig and
     * deviceSettings, which derive the device type from it.
     */
    private ArrayList<DeviceInfo2> deviceList = loadDeviceList();

    /**
     * 当前选中的设备 ID
     */
    private String deviceId = loadSelectedDeviceId();

    /**
     * 设备类型配置列表
     */
    private ArrayList<DeviceInfo> deviceConfigList = loadDeviceConfigList();

    /**
     * 当前选中设备类型的配置
     */
    private JsonObject deviceConfig = loadLocalDeviceConfig(extractDeviceType(deviceId));

    /**
     * 当前选中设备类型的设置项列表
     */
    private ArrayList<OperationInfo> deviceSettings = loadLocalOperationConfigs(extractDeviceType(deviceId));

    public String getHelpText() {
        return devicePassword;
    }

    /**
     * When usage is 1, the request is finished as Success but with attempts -90011, and its tasks
     * run at once without any network call. Callers must return when this yields true, or the
     * request would be sent after its callbacks already ran.
     */
    public boolean rejectIfStateOne(ProductRequest request) {
        if (audioSettings.getUsage() == 1) {
            request.state = OurRequest.ResRequestState.Success;
            request.attempts = -90011;

            // 直接执行回调
            for (int index = request.tasks.size() - 1; index >= 0; index--) {
                request.tasks.get(index).execute();
            }
        }
        return audioSettings.getUsage() == 1;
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
     * Same short-circuit as rejectIfStateOne, for usage 2 and with attempts -90018.
     */
    public boolean rejectIfStateTwo(ProductRequest request) {
        if (audioSettings.getUsage() == 2) {
            request.state = OurRequest.ResRequestState.Success;
            request.attempts = -90018;

            for (int index = request.tasks.size() - 1; index >= 0; index--) {
                request.tasks.get(index).execute();
            }
        }
        return audioSettings.getUsage() == 2;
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

    public ArrayList<ScheduleInfo> getScheduleList2() {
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

    public String getDeviceNameById(String id) {
        return getProductIcon(extractDeviceType(id));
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
        return AppController.getInstance().getDeviceStateManager().isOnline(deviceId);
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
        for (ProductRequest request : pendingRequests) {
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
    public void requestDeviceInfo(final ProductRequest request, final DeviceInfo2 deviceConfig) {
        final ProductRequest innerRequest = new ProductRequest();
        // The task is added before attaching, so it sees the outcome of the outer request. The
        // selection switches only on attempts == 0, using the device_id that the bind stored in
        // the inner request's extras.
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished() && request.attempts == 0) {
                    String deviceId = (String) innerRequest.extras.get("device_id");
                    selectDevice(deviceId);
                }
            }
        });
        AppController.getInstance().getRequestHelper().attach(request, innerRequest);
        bindDevice(innerRequest, deviceConfig);
    }

    public void loadDeviceConfig(ProductRequest request) {
        String key = extractDeviceType(deviceId);
        requestDeviceInfo2(request, key);
    }

    public void loadExtraDeviceConfig(ProductRequest request) {
        requestExtraConfig(request, extractDeviceType(deviceId));
    }

    /**
     * @param request
     * @param deviceKey 设置值
     */
    public void sendContactRequest(final ProductRequest request, final String deviceKey) {
        // 获取当前的设备 ID 加入列表中
        final String objectId = deviceId;
        ArrayList<ControlMessage> arrayList = new ArrayList<>();
        ControlMessage controlMessage = new ControlMessage();
        controlMessage.setKey("1603");
        controlMessage.setValue(deviceKey);
        controlMessage.setObjectId(objectId);
        ArrayList<String> receivers = new ArrayList<>();
        receivers.add(objectId);
        controlMessage.setPushReceiverList(receivers);

        // 成功且设备未切换时更新本地状态
        CancellableTask task = new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished()) {
                    // Both success (attempts 0) and an unchanged selection are required. Otherwise
                    // cacheKey and the broadcast are skipped.
                    if (request.attempts == 0 && objectId.equals(deviceId)) {
                        cacheKey = deviceKey;
                        sendDeviceStateBroadcast();
                    }
                }
            }
        };
        request.tasks.add(task);
        arrayList.add(controlMessage);
        // The domain sent with settings is the current user's ID.
        String domainId = AppController.getInstance().getUserController().getCurrentUser().getId();
        requestSetData(request, domainId, arrayList);
    }

    /**
     * 设置静默关机
     *
     * @param request
     * @param isSilent 是否静默式
     */
    public void setSilentShutdown(final ProductRequest request, final boolean isSilent) {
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
                    if (request.attempts == 0 && deviceId.equals(DeviceController.this.deviceId)) {
                        featureEnabled = isSilent;
                        sendDeviceStateBroadcast();
                    }
                }
            }
        };
        request.tasks.add(task);
        arrayList.add(controlMessage);
        String domainId = AppController.getInstance().getUserController().getCurrentUser().getId();
        requestSetData(request, domainId, arrayList);
    }

    /**
     * 设置 touch_switch
     *
     * @param request
     * @param isEnable 是否开启
     */
    public void setTouchSwitch(final ProductRequest request, final boolean isEnable) {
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
                    if (request.attempts == 0 && deviceId.equals(DeviceController.this.deviceId)) {
                        isCollectionLoaded = isEnable;
                        sendDeviceStateBroadcast();
                    }
                }
            }
        };
        request.tasks.add(task);
        arrayList.add(controlMessage);
        String domainId = AppController.getInstance().getUserController().getCurrentUser().getId();
        requestSetData(request, domainId, arrayList);
    }

    /**
     * 发送控制指令
     *
     * @param request
     * @param controlInfo
     */
    public void sendControlCommand(ProductRequest request, final String controlInfo) {
        // Checks run in this order: remote mode (-90007), then usage 1, then usage 2. The first
        // that applies completes the request locally, and the command is not posted.
        if (isRemoteMode()) {
            request.state = OurRequest.ResRequestState.Success;
            request.attempts = -90007;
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

    public void fetchDeviceSettings(ProductRequest request) {
        String id = extractDeviceType(deviceId);
        requestRegexConfig(request, id);
    }

    /**
     * 发送资源推送消息
     *
     * @param request
     * @param resId
     */
    public void sendResourceCommand(ProductRequest request, final String resId) {
        if (isRemoteMode()) {
            request.state = OurRequest.ResRequestState.Success;
            request.attempts = -90007;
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
    public void sendVolumeCommand(ProductRequest request) {
        if (rejectIfStateOne(request)) {
            return;
        }
        final String objectId = deviceId;

        ArrayList<String> receivers = new ArrayList<>();
        receivers.add(objectId);
        postJsonRequest(request, "101", 5, receivers);
    }

    public void sendVolumeLevel(final ProductRequest request, final int level) {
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
                if (request.isFinished() && request.attempts == 0) {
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
    public void sendLampCommand(ProductRequest request) {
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
    public void sendDeviceSetting(ProductRequest request, final String payload) {

        final String objectId = deviceId;

        ArrayList<String> receivers = new ArrayList<>();
        receivers.add(objectId);
        postJsonRequest(request, "1001", payload, receivers);
    }

    public void clearPendingItems() {
        favoriteIds.clear();
    }

    public DeviceScene getScene() {
        return scene;
    }

    /**
     * 按当前设备支持的功能拼出要查询的状态项并请求
     */
    public void loadSupportedFeatures(ProductRequest request) {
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
            loadDeviceInfo(new ProductRequest());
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

    public void setTaskAutoPlay(final ProductRequest request, final boolean checked) {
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
                    if (request.attempts == 0 && objectId.equals(deviceId)) {
                        autoPlayOn = checked;
                    }
                }
            }
        };
        request.tasks.add(task);
        arrayList.add(controlMessage);
        String domainId = AppController.getInstance().getUserController().getCurrentUser().getId();
        requestSetData(request, domainId, arrayList);
    }

    public ScheduleInfo getCurrentSchedule() {
        return currentSchedule;
    }

    public boolean isUpdating() {
        return contactsLoaded;
    }

    public void requestDailyProgramList(final ProductRequest request) {
        // 请求服务器的接口进行请求, 并将与该设备相关的参数传进去
        request.url = ApiConstants.getProgramListUrl;
        request.params.put("parent_id",
                AppController.getInstance().getUserController().getCurrentUser().getId());
        request.params.put("device_id", deviceId);
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
                if (request.isFinished() && request.attempts == 0) {
                    try {
                        JsonObject jsonObject = new GsonFactory().build().fromJson(request.tag, JsonObject.class);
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
                        request.attempts = -90002;
                    }

                }
            }
        });
        AppController.getInstance().getRequestManager().enqueue(request);
    }

    public void requestDeviceFlags(final ProductRequest request) {
        // 请求服务器的接口进行请求, 并将与该设备相关的参数传进去
        request.url = ApiConstants.getDeviceServiceConfigUrl;
        request.params.put("device_id", deviceId);
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
                if (request.isFinished() && request.attempts == 0) {
                    try {
                        Gson gson = new GsonFactory().setDateFormat("yyyy-MM-dd HH:mm:ss").build();
                        JsonObject jsonObject = gson.fromJson(request.tag, JsonObject.class);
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
                        request.attempts = -90002;
                    }

                }
            }
        });
        AppController.getInstance().getRequestManager().enqueue(request);
    }

}
