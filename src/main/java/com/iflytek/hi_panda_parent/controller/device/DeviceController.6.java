package com.iflytek.hi_panda_parent.controller.device;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cache.DataCache;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.iflytek.hi_panda_parent.controller.assistant.AssistantContent;
import com.iflytek.hi_panda_parent.controller.base.BaseController;
import com.iflytek.hi_panda_parent.controller.device.contacts.DeviceContact;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.ProductRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ApiConstants;
import com.iflytek.hi_panda_parent.utility.BuildFlavorUtil;
import com.iflytek.hi_panda_parent.utility.CryptoUtil;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;
import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import json.GsonFactory;

public class DeviceController extends BaseController {
    private PeriodicRefreshTask refreshTask = new PeriodicRefreshTask();
    private FavoriteDeleteTask pollTask = new FavoriteDeleteTask();
    private long lastRequestTime = 0L;
    private int currentIndex = -1;
    private long lastSyncTime = 0L;
    private boolean isLoading = false;
    private boolean autoMode = false;
    private boolean paused = false;

    private int pageSize = 10;
    private int defaultVersion = 1999;

    private ArrayList<DeviceContact> contactList = new ArrayList<>();

    private ArrayList<SwitchItem> cachedDevices = null;

    private long configVersion = -1L;
    private ArrayList<com.iflytek.hi_panda_parent.controller.device.electronics_control.DeviceInfo> electronicsControls = new ArrayList<>();

    private ArrayList<AlarmItem> alarmList2 = null;

    private int durationSeconds = -1;
    private long startTime = 0L;
    private ArrayList<Integer> adjustLevels = null;

    private int currentLevel = 0;
    private ArrayList<ModeInfo> categoryList = new ArrayList<>();

    private ArrayList<MediaFile> chatList = new ArrayList<>();

    /**
     * Arrays.asList gives a fixed-size list backed by the array, so callers of getHiddenFunctions
     * cannot add or remove entries; doing so throws UnsupportedOperationException.
     */
    private List<String> allowedTypes = Arrays.asList(DeviceController.excludedKeyCodes);
    private ArrayList<DeviceInfo2> deviceList = loadDeviceListFromCache();
    /**
     * Field initializers run in textual order, so deviceId must be loaded here before the two
     * fields below derive the device type from it.
     */
    private String deviceId = loadSelectDeviceId();
    private ArrayList<DeviceBaseConfig> deviceConfigList = loadLocalDeviceBaseConfigs();
    private JsonObject deviceConfig = loadLocalDeviceConfig(extractDeviceType(deviceId));
    private ArrayList<OperationInfo> deviceSettings = loadLocalOperationConfigs(extractDeviceType(deviceId));

    /**
     * Source retention only: these constants are checked at compile time and leave nothing to
     * inspect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigSource {
        int MODE_NONE = 0;
        int MODE_ALTERNATE = 1;
    }

    /**
     * 设备功能枚举.
     */
    public enum Function {
        /**
         * 播放控制
         */
        PlayControl,
        /**
         * 音乐推送
         */
        MusicPush,
        SubtitleInPlayList,
        SubtitleInAlbum,
        /**
         * 任务
         */
        Task,
        /**
         * 系统任务
         */
        SystemTask,
        /**
         * 自定义任务
         */
        CustomTask,
        Warning,
        /**
         * 拦截陌生号码
         */
        InterceptUnfamiliarNumber,
        VolteSwitch,
        AirClean,
        AudioCallJustalk,
        /**
         * 方向控制
         */
        DirectionControl,
        /**
         * 音量调节
         */
        Volume,
        CUSTOMER_SERVICE,
        /**
         * 软件版本
         */
        SoftwareVersion,
        /**
         * 硬件版本
         */
        HardwareVersion,
        ReciteReport,
        /**
         * 设备密码
         */
        DevicePassword,
        DeviceRealTimeState,
        OperationRecord,
        /**
         * 生活场景锁屏
         */
        LifeSceneLockScreen,
        /**
         * 儿童模式
         */
        ChildMode,
        SendHint,
        ArithmeticHelper,
        PowerOff,
        /**
         * 低电量提醒
         */
        LowBatteryHint
    }

    /**
     * A configVersion of -1 means no config has been loaded yet, so the selected device id is
     * fetched first and the chained request only runs once that succeeds.
     */
    public void loadDeviceInfo(ProductRequest request) {
        if (configVersion == -1L) {
            ProductRequest tempRequest = new ProductRequest();
            tempRequest.tasks.add(new CancellableTask() {
                @Override
                public void execute() {
                    // Success means finished with attempts 0. Any other outcome is copied onto the
                    // caller's request, and its callbacks run last-added first, as if it had
                    // failed itself.
                    if (tempRequest.isFinished() && tempRequest.attempts == 0) {
                        requestChainedData(request);
                    } else {
                        request.state = tempRequest.state;
                        request.attempts = tempRequest.attempts;
                        int i = request.tasks.size() - 1;
                        while (i >= 0) {
                            request.tasks.get(i).execute();
                            i--;
                        }
                    }
                }
            });
            loadSelectedDeviceId(tempRequest);
        } else {
            requestChainedData(request);
        }
    }

    public List<String> getHiddenFunctions() {
        return allowedTypes;
    }

    public ArrayList<SwitchItem> getCachedItems() {
        return cachedDevices;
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

    public void queryByPhone(ProductRequest request, String phoneNum) {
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

    public void fetchMediaList(ProductRequest request) {
        final String currentDeviceId = deviceId;
        request.url = ApiConstants.getSuggestListUrl;
        // The response is only applied if the same device is still selected when it arrives. A
        // reply for a device the user has since left is dropped.
        request.params.put("parent_or_child_id", AppController.getInstance().getUserController().getCurrentUser().getId());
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
                if (request.isFinished() && request.attempts == 0) {
                    if (currentDeviceId.equals(deviceId)) {
                        try {
                            Gson gson = new GsonFactory().create();
                            JsonObject jsonObj = gson.fromJson(request.tag, JsonObject.class);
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
                            request.attempts = -90002;
                        }
                    }
                }
            }
        });

        AppController.getInstance().getRequestManager().send(request);
    }

    public void sendDeviceTime(ProductRequest request, boolean cloudSync, Date localTime) {
        final String currentDeviceId = deviceId;
        ArrayList<ControlMessage> controlMessageList = new ArrayList<>();
        ControlMessage contactMessage = new ControlMessage();
        contactMessage.setKey("3201");
        JsonObject jsonObject = new JsonObject();
        // The device receives 1 or 0 for cloud sync, and its local time in the "yyyy-MM-dd
        // HH:mm:ss" form, for example "2020-01-02 03:04:05".
        jsonObject.addProperty("sync_time", cloudSync ? 1 : 0);
        jsonObject.addProperty("device_time", DateUtil.format2(localTime, "yyyy-MM-dd HH:mm:ss"));
        contactMessage.setValue(jsonObject);
        contactMessage.setObjectId(currentDeviceId);
        ArrayList<String> receivers = new ArrayList<>();
        receivers.add(currentDeviceId);
        contactMessage.setPushReceiverList(receivers);
        controlMessageList.add(contactMessage);
        requestSetData(request, AppController.getInstance().getUserController().getCurrentUser().getId(), controlMessageList);
    }

    @NonNull
    public DeviceSettings loadAppBaseConfig() {
        DataCache cache = DataCache.getInstance(AppController.getInstance().getContext());
        DeviceSettings config = (DeviceSettings) cache.get("app_base_config", DeviceSettings.class);
        // Never returns null. A missing cache entry yields a fresh default object.
        return config == null ? new DeviceSettings() : config;
    }

    public int getUnreadCount() {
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
        File file2 = new File(getAllDeviceBaseConfigPath());
        return !file.exists() || !file2.exists();
    }

    public void syncAll(ProductRequest request) {
        requestCloudCollection(request, 0, Integer.MAX_VALUE);
    }

    public void queryThemeList(ProductRequest request, String theme) {
        request.url = ApiConstants.getMediaByThemeUrl;
        request.params.put("device_id", deviceId);
        request.params.put("theme", theme);
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                DeviceController.this.applyResponseCode(request);
                if (request.isFinished() && request.attempts == 0) {
                    try {
                        Gson gson = new GsonFactory().create();
                        JsonObject jsonObj = gson.fromJson(request.tag, JsonObject.class);
                        JsonArray jsonArray = jsonObj.get("resultContent").getAsJsonArray();
                        ArrayList<MusicInfo> list = gson.fromJson(jsonArray, new TypeToken<ArrayList<MusicInfo>>() {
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

    public void sendRemoteCommand(ProductRequest request, TimeRange remoteProtect) {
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
        requestSetData(request, AppController.getInstance().getUserController().getCurrentUser().getId(), controlMessageList);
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

    public ArrayList<Integer> getItemIds() {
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

    public void fetchDeviceList(ProductRequest request) {
        request.url = ApiConstants.getMediaThemeUrl;
        request.params.put("device_id", deviceId);
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                DeviceController.this.applyResponseCode(request);
                if (request.isFinished() && request.attempts == 0) {
                    try {
                        Gson gson = new GsonFactory().create();
                        JsonObject jsonObj = gson.fromJson(request.tag, JsonObject.class);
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

    public void saveIrCode(ProductRequest request, final String irCodeId, final com.iflytek.hi_panda_parent.controller.device.electronics_control.DeviceInfo newDeviceInfo) {
        request.url = ApiConstants.setDeviceIrCodeUrl;
        request.params.put("device_id", deviceId);
        request.params.put("ircode_id", irCodeId);
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                DeviceController.this.applyResponseCode(request);
                if (request.isFinished() && request.attempts == 0) {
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
        long l;
        long l2;
        // The end time is startTime plus durationSeconds in milliseconds, measured against server
        // time unless local time is configured. Example: startTime 1,000,000 with 30 seconds ends
        // at 1,030,000; at 1,010,000 this returns 20,000. A negative result means the end has
        // passed.
        if (!AppController.getInstance().getTimeController().useLocalTime()) {
            l = startTime + durationSeconds * 1000;
            l2 = AppController.getInstance().getTimeController().getServerTime();
        } else {
            l = startTime + durationSeconds * 1000;
            l2 = System.currentTimeMillis();
        }
        return l - l2;
    }

    public ArrayList<ResourceInfo> getMediaList() {
        return loadSelectDevicePlayList();
    }

    public boolean isFunctionEnabled(Function function) {
        return isFunctionEnabledForDevice(function, deviceId);
    }

    public void queryDeviceState(final ProductRequest request) {
        ArrayList<String> keys = new ArrayList<>();
        keys.add("2102");
        requestSelectDeviceState(request, keys);
    }

    public void sendSwitchState(final ProductRequest request, boolean isOpen) {
        final String currentDeviceId = deviceId;
        ArrayList<String> receivers = new ArrayList<>();
        receivers.add(currentDeviceId);
        // The switch state goes to the device as 1 for open and 0 for closed, under key 3102.
        postJsonRequest(request, "3102", (isOpen ? 1 : 0), receivers);
    }

    public void saveMediaList(final ProductRequest request, String childId, final ArrayList<ResourceInfo> mediaList) {
        final String currentDeviceId = deviceId;
        request.url = ApiConstants.setSuggestListUrl;

        // Names are filled before serialization, so the posted JSON and the list passed to the
        // listeners match.
        fillEmptyNames(mediaList);

        HashMap<String, Object> params = new HashMap<>();
        params.put("parent_or_child_id", AppController.getInstance().getUserController().getCurrentUser().getId());
        params.put("object_parent_or_child_id", childId);
        params.put("media_list", mediaList);

        request.params.put("json_string", new GsonFactory().create().toJson(params));
        request.method = OurRequest.ResRequestMethod.PostWithJson;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                DeviceController.this.applyResponseCode(request);
                if (request.isFinished() && request.attempts == 0) {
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

    public int getVersion() {
        // Without a current device the fixed value 1999 is returned, whatever defaultVersion
        // holds.
        return hasCurrentDevice() ? defaultVersion : 1999;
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
                    return !isCurrentDevice("wish_schedule") && isConfigKeyEnabled(getSettingKey(key), deviceId);
                case "device_password":
                    if (isCurrentDevice("device_state_entrance")) {
                        return false;
                    }
                    return isConfigKeyEnabled(getSettingKey(key), deviceId);
                case "arithmetic_server":
                    if (isCurrentDevice("device_state_entrance")) {
                        return false;
                    }
                    return isConfigKeyEnabled(getSettingKey(key), deviceId);
                case "lamp_indicator_list":
                    return hasDevices();
                case "video_monitor_justalk":
                case "video_call_justalk":
                    // When the flavor is not restricted, these cases fall through into default and
                    // use the config key. The default label's position among the cases does not
                    // affect matching.
                    if (BuildFlavorUtil.isRestrictedFlavor()) {
                        return false;
                    }
                default:
                    return isConfigKeyEnabled(getSettingKey(key), deviceId);
                case "device_chat":
                    return true;
                case "collection":
                    return true;
            }
        }
        return false;
    }

    public void queryInterestTags(ProductRequest request, String currentDeviceId) {
        request.url = ApiConstants.getAllTagListUrl;
        request.params.put("device_id", currentDeviceId);
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                DeviceController.this.applyResponseCode(request);
                if (request.isFinished() && request.attempts == 0) {
                    try {
                        Gson gson = new GsonFactory().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        JsonObject jsonObj = gson.fromJson(request.tag, JsonObject.class);
                        ArrayList<TagGroup> list = new GsonFactory().create().fromJson(jsonObj.get("tag_list"), new TypeToken<ArrayList<TagGroup>>() {
                        }.getType());
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        request.extras.put("RESP_MAP_KEY_DEVICE_INTEREST_TAG_LIST", list);
                    } catch (Exception e) {
                        request.attempts = -90002;
                    }
                }
            }
        });

        AppController.getInstance().getRequestManager().send(request);
    }

    public void addContact(ProductRequest request, final DeviceContact contact) {
        // The contact list (state key 1604) is fetched first, so the edit is checked against the
        // device's current list.
        final ProductRequest tempRequest = new ProductRequest();
        tempRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // 检查通讯录是否成功获取
                if (tempRequest.isFinished() && tempRequest.attempts == 0) {
                    // 复制数据
                    ArrayList<DeviceContact> copy = new ArrayList<>(contactList);

                    // 查找当前联系人在列表中的位置
                    int pos = copy.indexOf(contact);
                    if (pos != -1) {
                        // 检查是否与其他联系人重复
                        for (int i = 0; i < copy.size(); i++) {
                            // A name already used by a different entry is rejected with -90008.
                            // The state is still set to Success, so callbacks must check attempts.
                            if (i != pos && contact.getName().equals(copy.get(i).getName())) {
                                request.state = OurRequest.ResRequestState.Success;
                                request.attempts = -90008;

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
                        updateContacts(request, copy);
                    } else {
                        request.state = OurRequest.ResRequestState.Success;
                        // -90010 means the contact is no longer in the fetched list. It is again
                        // delivered with a Success state and callbacks run last-added first.
                        request.attempts = -90010;

                        for (int i = request.tasks.size() - 1; i >= 0; i--) {
                            request.tasks.get(i).execute();
                        }
                    }
                } else {
                    // A failed list fetch passes its state and code through to the caller's
                    // request unchanged.
                    request.state = tempRequest.state;
                    request.attempts = tempRequest.attempts;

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

}
