package com.iflytek.hi_panda_parent.controller.device;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.iflytek.hi_panda_parent.controller.base.BaseController;
import com.iflytek.hi_panda_parent.controller.device.contacts.DeviceContact;
import com.iflytek.hi_panda_parent.controller.family.FamilyDetail;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.ProductRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ApiConstants;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import json.GsonFactory;
import storage.PrefsStore;

/**
 * Holds the selected device, its cached lists and configs, and builds the device requests. Config
 * getters read the selected device config and fall back to the bundled defaults when a key is
 * missing or unparsable.
 */
public class DeviceController extends BaseController {
    private PeriodicRefreshTask refreshTask = new PeriodicRefreshTask();
    private FavoriteDeleteTask pollTask = new FavoriteDeleteTask();
    private long timestamp = 0L;
    private int currentIndex = -1;
    private boolean autoMode = false;
    private boolean paused = false;
    private boolean refreshing = false;
    private int pageSize = 10;
    private boolean dirty = false;
    private boolean autoPlayOn = true;
    private ArrayList<DeviceContact> contactList = new ArrayList<>();
    private ArrayList<SwitchItem> cachedDevices = null;
    private ArrayList<AlarmItem> alarmList2 = null;
    private AlarmItem defaultScene = null;
    private boolean adjustEnabled = false;
    private AppInfo appInfo = new AppInfo();
    private boolean dataReady = false;
    /**
     * These five fields initialise in the order written. deviceId must load before deviceConfig
     * and deviceSettings, because both derive the device type from it. Moving those two above
     * deviceId would make them read a null id.
     */
    private ArrayList<DeviceInfo2> deviceList = loadDeviceListFromCache();
    private String deviceId = loadSelectDeviceId();
    private ArrayList<DeviceInfo> deviceConfigList = loadLocalDeviceBaseConfigs();
    private JsonObject deviceConfig = loadLocalDeviceConfig(extractDeviceType(deviceId));
    private ArrayList<OperationInfo> deviceSettings = loadLocalOperationConfigs(extractDeviceType(deviceId));

    /**
     * SOURCE retention means the annotation exists for compile-time checks only and is absent from
     * the class file.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigSource {
        int MODE_NONE = 0;
        int MODE_ALTERNATE = 1;
    }

    public void requestDeviceInfo(ProductRequest request, String deviceId) {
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
                    && request.attempts == 0) {
                    try {
                        JsonObject jsonObject = new JsonParser().parse(request.tag).getAsJsonObject();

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
                        // success into the non-zero code -90002. Callers checking attempts == 0
                        // then never see half-filled extras.
                        request.attempts = -90002;
                    }
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    public void sendPhoneMessage(ProductRequest request, String to, String message) {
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
                    int mResult = request.attempts;
                }
            }
        });

        postJsonRequest(request, "2903", control, ids);
    }

    public void uploadDeviceItems(ProductRequest request, ArrayList<ResourceInfo> songItems, int i) {
        String deviceId = "";
        try {
            deviceId = findCurrentDevice().getBindTargetId();
        } catch (Exception ex) {
            // no current device: the empty id is sent
        }
        postMediaListRequest(request, deviceId, songItems, i);
    }

    public ArrayList<UploadItem> getLanguageList() {
        try {
            // function_config is stored in the selected device config as a JSON string and has to
            // be parsed a second time. The default config holds it as an object, hence
            // getAsJsonObject in the fallback.
            String content = deviceConfig.get("function_config").getAsString();
            JsonObject jsonObject = new GsonFactory().create().fromJson(content, JsonObject.class);
            ArrayList<UploadItem> languageList = new GsonFactory().create()
                    .fromJson(jsonObject.get("language"), new TypeToken<ArrayList<UploadItem>>() {
                    }.getType());
            nonNullList(languageList);
            return languageList;
        } catch (Exception ex) {
            JsonObject jsonObject = readDefaultDeviceConfig().get("function_config").getAsJsonObject();
            ArrayList<UploadItem> languageList = new GsonFactory().create()
                    .fromJson(jsonObject.get("language"), new TypeToken<ArrayList<UploadItem>>() {
                    }.getType());
            // After falling back to the default config, the selected device config is reloaded for
            // later calls. The same pattern follows in every config getter below.
            reloadSelectedDeviceConfig();
            return languageList;
        }
    }

    public void queryDeviceState2(ProductRequest request) {
        String deviceId = this.deviceId;
        ArrayList<String> ids = new ArrayList<>();
        ids.add(deviceId);
        String gettingDeviceCommand = "2106";
        // Command 2106 is sent as the payload of command 11, addressed to the selected device.
        postJsonRequest(request, "11", gettingDeviceCommand, ids);
    }
    public void toggleSwitch(ProductRequest request, SwitchItem switchItem) {
        JsonObject deviceStates = new JsonObject();
        for (SwitchItem s : cachedDevices) {
            int value = s.isChecked() ? 1 : 0;
            // Only the switch whose key matches is flipped. value ^ 1 maps 1 to 0 and 0 to 1.
            // Every other cached switch is sent with its current state, so the update carries the
            // full map. cachedDevices must be non-null and every key must be non-null, or this
            // loop throws.
            boolean isCurrentDevice = s.getKey().equals(switchItem.getKey())
                    || (s.getKey() != null && s.getKey().equals(switchItem.getKey()));
            deviceStates.addProperty(s.getKey(), isCurrentDevice ? value ^ 1 : value);
        }
        requestDeviceStatusUpdate(request, deviceStates);
    }

    public ArrayList<DeviceInfo.ConnectWifiMethod> getGroupItems(String type) {
        for (DeviceInfo deviceInfo : deviceConfigList) {
            if (deviceInfo.getType().equals(type)) {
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

    public void reloadDevice() {
        startHeartbeat();
    }

    public ArrayList<DeviceContact> getContacts() {
        return contactList;
    }

    public long getDeviceTimestamp(String group) {
        return AppController.getInstance().getDataStore().queryTimestamp(deviceId, group);
    }


    public boolean isDirty() {
        return dirty;
    }

    public void requestAppInfo(ProductRequest request) {
        request.url = ApiConstants.getCurrentFunctionUrl;
        request.params.put("device_id", deviceId);
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                DeviceController.this.applyResponseCode(request);

                if (request.isFinished()
                    && request.attempts == 0) {
                    try {
                        Gson gson = new GsonFactory().create();
                        JsonObject object = gson.fromJson(request.tag, JsonObject.class);
                        // appInfo is replaced only when app_info parses. On failure the status
                        // cache is reset instead.
                        DeviceController.this.appInfo = (AppInfo) gson.fromJson(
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

    public void stopRunning(ProductRequest request) {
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
                if (request.isFinished() && request.attempts == 0
                        && id.equals(DeviceController.this.deviceId)) {
                    DeviceController.this.dataReady = false;
                    DeviceController.this.sendDeviceStateBroadcast();
                }

            }
        });
        requestSetData(request, AppController.getInstance().getAccountController().getCurrentUser().getId(), msgs);
    }

    public void forwardDeviceRequest(ProductRequest request, String deviceId) {
        // Unbinding runs on a new request built from the caller's params, not on the passed
        // request itself.
        ProductRequest studyFacade = new ProductRequest();
        AppController.getInstance().getCommonController().copyRequestParams(request, studyFacade);

        final String id = deviceId;
        unbindDevice(studyFacade, id);
    }

    public String getDailyRecommendText() {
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

    public ArrayList<PhoneMessage> queryRecordsByTime(ArrayList<String> phones, long timestamp) {
        return AppController.getInstance().getDataStore().queryRecordsByTime(deviceId, phones, timestamp);
    }

    public boolean isStudyPlanEnabled() {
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

    public void updateAutoUploadConfig(ProductRequest request, String sn) {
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
                if (request.isFinished()&&request.attempts == 0) {
                    ArrayList<DeviceDataRecord> records = (ArrayList<DeviceDataRecord>) request.extras.get("list");
                    for (DeviceDataRecord record: records) {
                        try {
                            String commandId = record.getCommandId();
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
                            // placeholders: level -1 and auto upload off. Other failures leave the
                            // keys unset.
                            if ("NULL".equals(record.getValue())) {
                                request.extras.put("RESP_MAP_KEY_LEVEL", -1);
                                request.extras.put("RESP_MAP_KEY_AUTO_UPLOAD", false);
                            }

                        }

                    }

                }

            }
        });

        requestGetData(request, AppController.getInstance().getAccountController().getCurrentUser().getId(), subscriptions);
    }
    public void setPythonMode(ProductRequest request, String mode) {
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
                if (request.isFinished() && request.attempts == 0
                        && id.equals(DeviceController.this.deviceId)) {
                    DeviceController.this.dataReady = true;
                    DeviceController.this.sendDeviceStateBroadcast();
                }
            }
        });

        String pythonModeCommand = "3801";
        postJsonRequest(request, pythonModeCommand, modeObj, ids);
    }

    public void updateDeviceLocation(ProductRequest request,
            String deviceId,
            Region region) {
        request.url = ApiConstants.updateAddressUrl;
        request.params.put("parent_id", AppController.getInstance().getAccountController().getCurrentUser().getId());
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
                    && request.attempts == 0) {
                    // The device id is read back from the request params. Every cached device with
                    // that id gets the new region, and then the whole list is saved.
                    String boundDeviceId = request.params.get("device_id");
                    for (DeviceInfo2 deviceInfo : DeviceController.this.deviceList) {
                        if (deviceInfo.getDeviceId().equals(boundDeviceId)) {
                            deviceInfo.setRegion(region);
                        }
                    }
                    DeviceController.this.saveDeviceList(DeviceController.this.deviceList);
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    public String getWifiName(String deviceId) {
        ArrayList<WifiConfig2> wifiConfigs = getSavedWifiList();
        for (WifiConfig2 wifiConfig : wifiConfigs) {
            if (wifiConfig.getDeviceId().equals(deviceId)) {
                return wifiConfig.getWifiName();
            }
        }
        // An empty name is returned when no saved wifi entry matches the device.
        return "";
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

    public void requestAllHistory(ProductRequest request) {
        // A start of 0 and a count of Integer.MAX_VALUE ask for the full favorite history in one
        // page.
        requestFavoriteList(request, 0L, Integer.MAX_VALUE);
    }

    public void setDeviceValue(ProductRequest request, String deviceId, int value) {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(deviceId);
        String settingDeviceCommand = "3303";
        postJsonRequest(request, settingDeviceCommand, value, ids);
    }

    public String getKaolaText() {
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

    public ArrayList<PhoneMessage> queryRecordsList(ArrayList<String> phones) {
        return AppController.getInstance().getDataStore().queryRecordList(deviceId, phones);
    }


    public boolean isLikeRecommendEnabled() {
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
    public void sendDefaultScene(ProductRequest request) {
        if (defaultScene == null) {
            // With no scene chosen yet, the first alarm becomes the default and is kept for later
            // calls. alarmList2 must then be non-null and non-empty.
            defaultScene = alarmList2.get(0);
        }
        setTimeoutSchedule(request, -1, defaultScene);
    }

    public void forwardSendRequest(ProductRequest request, String deviceId, String newName) {
        ProductRequest studyFacade = new ProductRequest();
        AppController.getInstance().getCommonController().copyRequestParams(request, studyFacade);
        // As in forwardDeviceRequest, the nickname change runs on a new request built from the
        // caller's params.
        requestSetNickname(studyFacade, deviceId, newName);
    }

    public String getMoreText() {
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
            if (deviceInfo.getType().equals(deviceType)) {
                return deviceInfo.getName();
            }
        }
        // An unknown type yields an empty name.
        return "";
    }

    public boolean isRecommendToDevice() {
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

    public void requestDeviceStatus2(ProductRequest request) {
        ArrayList<String> deviceCommands = new ArrayList<>();
        deviceCommands.add("2501");
        requestSelectDeviceState(request, deviceCommands);
    }
    public void setSmartMode(ProductRequest request, boolean run) {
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
                if (request.isFinished() && request.attempts == 0
                        && id.equals(DeviceController.this.deviceId)) {
                    DeviceController.this.adjustEnabled = run;
                    DeviceController.this.sendDeviceStateBroadcast();
                }

            }
        });

        requestSetData(request, AppController.getInstance().getAccountController().getCurrentUser().getId(), msgs);
    }

    public void sendCommand(ProductRequest request, VideoItem item) {
        String deviceId = this.deviceId;
        ArrayList<String> ids = new ArrayList<>();
        ids.add(deviceId);
        String subtitleCommand = "3013";
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished()) {
                    int mResult = request.attempts;
                }
            }
        });

        postJsonRequest(request, subtitleCommand, item, ids);
    }

    public String getRecommendText() {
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

    public ArrayList<WifiConfig2> getSavedWifiList() {
        String jsonString = PrefsStore.getString("APP_SP_KEY_DEVICE_WIFI_SAVE_LIST", "");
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
            if (deviceInfo.getType().equals(type)) {
                return deviceInfo.getSkin();
            }
        }
        // "skin1" is returned when no base config matches the type.
        return "skin1";
    }

    public boolean hasLanguageList() {
        return getLanguageList() != null && !getLanguageList().isEmpty();
    }

    }
