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
import com.iflytek.hi_panda_parent.controller.device.electronics_control.ElectronicsBrand;
import com.iflytek.hi_panda_parent.controller.device.electronics_control.ElectronicsControl;
import com.iflytek.hi_panda_parent.controller.device.electronics_control.ElectronicsModel;
import com.iflytek.hi_panda_parent.controller.device.electronics_control.ProductType;
import com.iflytek.hi_panda_parent.controller.photo.BitStringEncoder;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.ProductRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ApiConstants;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import cache.ObjectCache;
import json.GsonFactory;

public class DeviceController extends BaseController
{
    private PeriodicRefreshTask refreshTask = new PeriodicRefreshTask();
    private FavoriteDeleteTask pollTask = new FavoriteDeleteTask();
    private long lastRequestTime = 0;
    private int currentIndex = -1;
    private long lastSyncTime = 0;
    private boolean isLoading = false;
    private boolean autoMode = false;
    private boolean paused = false;
    private int defaultVolume = 50;
    private int pageOffset = 0;
    private int maxPageSize = 100;
    private int pageSize = 10;
    private ScheduleInfo currentSchedule = null;
    private ArrayList<ScheduleInfo> scheduleList = new ArrayList<>();
    private Filter audioSettings = new Filter();
    private DeviceInfo2 defaultDevice = new DeviceInfo2();
    private ArrayList<String> favoriteIds = new ArrayList<>();
    private ArrayList<ElectronicsControl> electronicsControls = new ArrayList<>();
    private String extraInfo = "";
    private int durationSeconds = -1;
    private long startTime = 0;
    private AlarmItem defaultScene = null;
    private boolean dataReady = false;

    /**
     * Field initializers run in textual order, so heartbeatTask, deviceList and deviceId must stay
     * above the lines that read deviceId. If deviceConfig or deviceSettings moved above deviceId,
     * extractDeviceType would receive null.
     */
    private PhoneNumberResetTask heartbeatTask = new PhoneNumberResetTask();
    private ArrayList<DeviceInfo2> deviceList = loadDeviceListFromCache();
    private String deviceId = loadSelectDeviceId();

    private ArrayList<DeviceInfo> deviceConfigList = loadLocalDeviceBaseConfigs();
    /**
     * Both of these use the device type of the device id restored at construction. They reflect
     * that device until something reloads them.
     */
    private JsonObject deviceConfig = loadLocalDeviceConfig(extractDeviceType(deviceId));
    private ArrayList<OperationInfo> deviceSettings = loadLocalOperationConfigs(extractDeviceType(deviceId));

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
    };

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

    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigSource {
        int MODE_NONE = 0;
        int MODE_ALTERNATE = 1;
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


    public boolean isTaskRunning()
    {
        return heartbeatTask.hasStarted();
    }


    public void deleteFavoriteDevices(final ProductRequest request, ArrayList<String> ids)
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
                // attempts. Failed or unfinished callbacks do nothing.
                if (!request.isFinished() || request.attempts != 0) {
                    return;
                }

                Intent intent = new Intent("BROADCAST_ACTION_DEVICE_FAVORITE_DELETING");
                LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
                startSyncTask();
            }
        });

        postJsonRequest(request, "3012", stripList, deviceIds);
    }


    public void requestDeviceStatus(final ProductRequest request)
    {
        ArrayList<String> codes = new ArrayList<>();
        codes.add("3802");
        requestSelectDeviceState(request, codes);
    }


    public void setVolume(ProductRequest request, final int volume)
    {
        final String currentDeviceId = deviceId;

        ArrayList<ControlMessage> array = new ArrayList<>();

        ControlMessage message = new ControlMessage();
        message.setCode("301");
        JsonObject code = new JsonObject();
        code.add("cur", new JsonPrimitive(volume));
        // The max, min and interval values come from maxPageSize, pageOffset and pageSize. These
        // are 100, 0 and 10 unless they are changed elsewhere.
        code.add("max", new JsonPrimitive(maxPageSize));
        code.add("min", new JsonPrimitive(pageOffset));
        code.add("interval", new JsonPrimitive(pageSize));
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
                if (!request.isFinished() || request.attempts != 0 || !currentDeviceId.equals(deviceId)) {
                    return;
                }

                defaultVolume = volume;
                sendDeviceStateBroadcast();
            }
        });

        // The control topic is the current user's id, so user info must already be loaded before
        // any control message is sent.
        String topic = AppController.getInstance().getUserController().getUserInfo().getId();
        sendControlMessages(request, topic, array);
    }

    public void editSms(String[] infos)
    {
        AppController.getInstance().getDatabase().deleteSms(deviceId, infos);

        Intent intent = new Intent("BROADCAST_ACTION_DEVICE_SMS_EDIT_OR_DELETE");
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);

        // The has-SMS flag is cleared only when the count reaches zero after the deletion. It is
        // never set here.
        long count = AppController.getInstance().getDatabase().getSmsCount(deviceId);
        if (count == 0) {
            setHasSms(deviceId, false);
        }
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


    public void deleteIrcode(final ProductRequest request, String irCodeId, final String code)
    {
        request.url = ApiConstants.deleteDeviceIrCodeUrl;
        request.params.put("device_id", deviceId);
        request.params.put("ircode_id", irCodeId);
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                if (request.isFinished() && request.attempts == 0) {
                    try {
                        for (ElectronicsControl controls : electronicsControls) {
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
                        // A nonzero attempts value makes every later isFinished and attempts check
                        // treat this request as failed.
                        request.attempts = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().send(request);
    }


    public void loadIrcodeList(final ProductRequest request)
    {
        request.url = ApiConstants.getDeviceIrCodeUrl;
        request.params.put("device_id", deviceId);
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                if (request.isFinished() && request.attempts == 0) {
                    try {
                        Gson gson = new GsonFactory().create();
                        JsonObject data = gson.fromJson(request.tag, JsonObject.class);

                        // If device_ircode_list is missing, the call throws and the request is
                        // marked failed. electronicsControls keeps its previous contents in that
                        // case.
                        JsonArray array = data.get("device_ircode_list").getAsJsonArray();

                        ArrayList<ElectronicsControl> list = gson.fromJson(array, new TypeToken<ArrayList<ElectronicsControl>>(){}.getType());
                        list = nonNullList(list);

                        // A successful load replaces the whole list instead of merging into it.
                        electronicsControls = new ArrayList<>(list);
                        sendElectronicsListBroadcast();
                    }
                    catch (Exception e) {
                        request.attempts = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().send(request);
    }


    public void setSwitchOn(final ProductRequest request, final boolean pause)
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
                if (!request.isFinished() || request.attempts != 0 || !currentDeviceId.equals(deviceId)) {
                    return;
                }

                autoMode = pause;
                sendDeviceStateBroadcast();
            }
        });

        String topic = AppController.getInstance().getUserController().getUserInfo().getId();
        sendControlMessages(request, topic, array);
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


    public boolean isAutoGetDevicePhone()
    {
        return isCurrentDevice("auto_get_device_phone");
    }


    public void sendCommandWithValue(ProductRequest request, String commandCode)
    {
        String currentDeviceId = deviceId;
        ArrayList<String> ids = new ArrayList<>();
        ids.add(currentDeviceId);

        postJsonRequest(request, "3101", commandCode, ids);
    }


    public void loadProductTypes(ProductRequest request)
    {
        request.url = ApiConstants.getProductTypeUrl;
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                if (request.isFinished() && request.attempts == 0) {
                    try {
                        Gson gson = new GsonFactory().create();
                        JsonObject data = gson.fromJson(request.tag, JsonObject.class);

                        JsonArray array = data.get("product_type_list").getAsJsonArray();

                        ArrayList<ProductType> list = gson.fromJson(array, new TypeToken<ArrayList<ProductType>>(){}.getType());
                        list = nonNullList(list);
                        request.extras.put("RESP_MAP_KEY_LIST", list);
                    }
                    catch (Exception e) {
                        request.attempts = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().send(request);
    }


    public void sendWifiReconnect(ProductRequest request, ArrayList<WifiConfig> wifiList, int reconnectMode)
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
        sendControlMessages(request, topic, array);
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
        commandCode = BitStringEncoder.encode(commandCode);
        return commandCode;
    }


    public String getDeviceId()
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



    public void sendQueryRequest(ProductRequest request)
    {
        final String currentDeviceId = deviceId;

        ArrayList<String> ids = new ArrayList<>();
        ids.add(currentDeviceId);

        ArrayList<String> codes = new ArrayList<>();
        codes.add("1603");

        postJsonRequest(request, "11", codes, ids);
    }


    public void loadVendorList(ProductRequest request, String typeId)
    {
        request.url = ApiConstants.getTypeVendorUrl;
        request.params.put("type_id", typeId);
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                if (request.isFinished() && request.attempts == 0) {
                    try {
                        Gson gson = new GsonFactory().create();
                        JsonObject data = gson.fromJson(request.tag, JsonObject.class);

                        JsonArray array = data.get("vendor_list").getAsJsonArray();

                        ArrayList<ElectronicsBrand> list = gson.fromJson(array, new TypeToken<ArrayList<ElectronicsBrand>>(){}.getType());
                        list = nonNullList(list);
                        request.extras.put("RESP_MAP_KEY_LIST", list);
                    }
                    catch (Exception e) {
                        request.attempts = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().send(request);
    }


    public void setTimeoutSchedule(ProductRequest request, final int timeoutSeconds, final AlarmItem alarm)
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
                if (!request.isFinished() || request.attempts != 0 ||  !currentDeviceId.equals(deviceId)) {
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
        sendControlMessages(request, topic, array);
    }


    public Filter getInfoHolder()
    {
        return audioSettings;
    }


    public String getExtraInfo()
    {
        return extraInfo;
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
        return isFunctionKeyEnabled(functionKey, key);
    }


    public void downloadFile(final ProductRequest request, final DeviceChatInfo info, String downloadPath)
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

                if (request.isFinished() && request.attempts == 0) {
                    request.extras.put("download_file_path", request.tag);
                }
            }
        });
        AppController.getInstance().getRequestManager().send(request);
    }


    public void loadIrcodes(ProductRequest request, String id1, String id)
    {
        request.url = ApiConstants.getVendorIrCodeUrl;
        request.params.put("type_id", id1);
        request.params.put("vendor_id", id);
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);

                if (request.isFinished() && request.attempts == 0) {
                    try {
                        Gson gson = new GsonFactory().create();
                        JsonObject data = gson.fromJson(request.tag, JsonObject.class);
                        
                        JsonArray array = data.get("ircodes_list").getAsJsonArray();
                        ArrayList<ElectronicsModel> list = gson.fromJson(array, new TypeToken<ArrayList<ElectronicsModel>>(){}.getType());
                        list = nonNullList(list);
                        request.extras.put("RESP_MAP_KEY_LIST", list);
                    }
                    catch (Exception e) {
                        request.attempts = -90002;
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



    public void loadDeviceList(final ProductRequest request)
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
                    if (request.attempts == 0) {
                        try {
                            JsonArray array = new GsonFactory().create().fromJson(request.tag, JsonArray.class);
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
                                        AppController.getInstance().getUserController().updateBaseConfig(settings.getConfigValue());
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
                            updateDeviceConfigList(list);
                            saveAllDeviceBaseConfigList(request.tag);
                        }
                        catch (Exception e) {
                            request.attempts = -90002;
                        }
                    }

                    onSelectDeviceConfigRequest(request);
                }
            }
        });
        onSelectDeviceConfigRequest(request);
        AppController.getInstance().getRequestManager().send(request);
    }

}
