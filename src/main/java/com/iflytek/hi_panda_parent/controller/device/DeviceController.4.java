package com.iflytek.hi_panda_parent.controller.device;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.hi_panda_parent.controller.base.BaseController;
import com.iflytek.hi_panda_parent.controller.device.contacts.DeviceContact;
import com.iflytek.hi_panda_parent.controller.device.electronics_control.ElectronicsControl;
import com.iflytek.hi_panda_parent.controller.shared.Sex;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.ProductRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ApiConstants;
import com.iflytek.hi_panda_parent.utility.BuildFlavorUtil;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import json.GsonFactory;
import storage.PrefsStore;

public class DeviceController extends BaseController {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigSource {
        int MODE_NONE = 0;
        int MODE_ALTERNATE = 1;
    }

    private long lastRequestTime = 0;
    private int currentIndex = -1;

    private boolean isLoading = false;

    private boolean autoMode = false;
    private boolean paused = false;

    private int pageSize = 10;

    private boolean isLooping = false;

    private int pendingRequests2 = 0;

    private List<String> allowedTypes = Arrays.asList(excludedKeyCodes);
    private ArrayList<SpeechSettings> memberList = new ArrayList<>();

    private boolean firstLoad = true;

    private ArrayList<DeviceContact> contactList = new ArrayList<>();
    private boolean contactsLoaded = false;
    private String cacheKey = "";
    private String lastDeviceId = "";

    private boolean callEnabled = false;
    private boolean autoAnswerEnabled = true;

    private ArrayList<SwitchItem> cachedDevices = null;

    private DeviceScene scene = DeviceScene.Default;
    private boolean isCloudEnabled = false;
    private int limitMax = 500;
    private int currentPage = 1;

    private PhoneNumberResetTask heartbeatTask = new PhoneNumberResetTask();

    private int pageIndex = 0;

    private ArrayList<DeviceInfo2> deviceList;
    private String deviceId;
    private ArrayList<DeviceInfo> deviceConfigList;
    private String devicePassword = "";
    private JsonObject deviceConfig;
    private ArrayList<OperationInfo> deviceSettings;
    private Map<String, String> deviceConfigMap = new HashMap<>();
    private long configVersion = -1;

    private ArrayList<VideoItem> alarmList = new ArrayList<>();
    private ArrayList<String> favoriteIds = new ArrayList<>();

    private ArrayList<ElectronicsControl> electronicsControls = new ArrayList<>();

    private String extraInfo = "";

    private String placeholderValue = "- -";
    private String endTimeText = "- -";

    private ArrayList<AlarmItem> alarmList2 = null;

    private int durationSeconds = -1;
    private long startTime = 0;
    private AlarmItem defaultScene = null;

    private AppInfo appInfo = new AppInfo();

    private PeriodicRefreshTask refreshTask = new PeriodicRefreshTask();
    private FavoriteDeleteTask pollTask = new FavoriteDeleteTask();

    private boolean autoUpgrade = true;

    private ArrayList<Integer> adjustLevels = null;
    private int currentLevel = 0;

    public DeviceController() {
        deviceList = loadDeviceListFromCache();
        // The selected id is loaded before the configs, because both configs are keyed by that
        // device's type.
        deviceId = loadSelectDeviceId();
        deviceConfigList = loadLocalDeviceBaseConfigs();
        deviceConfig = loadLocalDeviceConfig(extractDeviceType(deviceId));
        deviceSettings = loadLocalOperationConfigs(extractDeviceType(deviceId));
    }

    private void stopHeartbeat() {
        mainHandler.removeCallbacks(heartbeatTask);
        heartbeatTask.resetSnapshot();
    }

    private void refreshCachedDevices() {
        cachedDevices = getLampIndicatorList();
    }

    private void subscribeDevice(ProductRequest request) {
        final String parentId = AppController.getInstance().getUserController().getUserInfo().getId();

        SetDataRequest setDataRequest = new SetDataRequest();
        setDataRequest.setSetterId(parentId);
        setDataRequest.setObjectId(deviceId);
        setDataRequest.setPushReceiverList(new ArrayList<>());

        ArrayList<KeyValueParcel> setDataList = new ArrayList<>();

        KeyValueParcel setData = new KeyValueParcel();
        final String existingId = deviceConfigMap.get(parentId);
        // Each parent gets one key, which is reused while the map holds it. A fresh "2902_" + UUID
        // key is made only when none is stored yet.
        final String objectId = existingId == null ? "2902_" + UUID.randomUUID().toString() : existingId;
        setData.setKey(objectId);
        setData.setValue(configVersion);
        setDataList.add(setData);
        setDataRequest.setSetDataList(setDataList);

        final ProductRequest finalRequest = request;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The new key is remembered only after a successful response, so a failed request
                // leaves no key behind and the next call generates another.
                if (finalRequest.isFinished() && finalRequest.attempts == 0) {
                    if (existingId == null) {
                        deviceConfigMap.put(parentId, objectId);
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
        PrefsStore.putString("APP_SP_KEY_SELECT_DEVICE_PLAY_LIST", playListJson);
    }

    private void resetPlaceholders() {
        placeholderValue = "- -";
        endTimeText = "- -";
    }

    private void fetchDeviceInfo(ProductRequest request, final String targetDeviceId) {
        request.url = ApiConstants.getOperationConfigUrl;
        request.params.put("deviceid", targetDeviceId);
        request.params.put("platform", "Android");
        request.method = OurRequest.ResRequestMethod.Get;
        final ProductRequest finalRequest = request;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyStatusCode(finalRequest);

                if (finalRequest.isFinished() && finalRequest.attempts == 0) {
                    try {
                        GsonFactory gsonFactory = new GsonFactory();
                        Gson gson = gsonFactory.create();
                        // Parsing the response first checks that it is a JSON array; a malformed
                        // body throws into the catch before anything is saved.
                        JsonArray responseArray = gson.fromJson(finalRequest.tag, JsonArray.class);
                        saveOperationConfig(finalRequest.tag, targetDeviceId);
                        // The targetDeviceId parameter carries a device type here (applyDeviceList
                        // passes extracted types), so it is compared with the selected device's
                        // type, not its id.
                        if (extractDeviceType(deviceId).equals(targetDeviceId)) {
                            reloadOperationConfig();
                        }
                    } catch (Exception e) {
                        // Any non-zero attempts value makes the request count as failed, because
                        // every success check requires attempts == 0.
                        finalRequest.attempts = -90002;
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

                if (!allowedTypes.contains(deviceInfo2.getDevicePrefix())) {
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
            requestDeviceInfo2(new ProductRequest(), deviceType);
            fetchDeviceInfo(new ProductRequest(), deviceType);
            requestRegexConfig(new ProductRequest(), deviceType);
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
                reloadOperationConfig();
                AppController.getInstance().getSkinController().setSkin(getSkinName(newType));
            }
            resetAllState();
            AppController.getInstance().getContentController().onSelectedDeviceChanged();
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

    private void postSubscribeRequest(ProductRequest request, SetDataRequest setDataRequest) {
        GsonFactory gsonFactory = new GsonFactory();
        Gson gson = gsonFactory.create();

        final String json = gson.toJson(setDataRequest);
        request.url = ApiConstants.addOrUpdateBatchDataAppUrl;
        request.params.put("json_string", json);
        request.method = OurRequest.ResRequestMethod.PostWithJson;
        final ProductRequest finalRequest = request;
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
        AppController.getInstance().getDatabaseController().saveSmsList(deviceId, newList);

        Intent intent = new Intent("BROADCAST_ACTION_DEVICE_SMS_INFO");

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppController.getInstance().getContext());
        localBroadcastManager.sendBroadcast(intent);
    }

    private void bindDevice(ProductRequest request, DeviceInfo2 deviceInfo2) {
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
        final ProductRequest finalRequest = request;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(finalRequest);

                if (finalRequest.isFinished() && finalRequest.attempts == 0) {
                    try {
                        JsonParser jsonParser = new JsonParser();
                        JsonObject responseObject = jsonParser.parse(finalRequest.tag).getAsJsonObject();
                        GsonFactory gsonFactory = new GsonFactory();
                        Gson gson = gsonFactory.create();
                        DeviceInfo2 deviceInfo = gson.fromJson(responseObject.get("device_info"), DeviceInfo2.class);
                        finalRequest.extras.put("device_id", deviceInfo.getDeviceId());
                    } catch (Exception e) {
                        finalRequest.attempts = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    private void resetState() {
        saveShortAgentIfNeeded();

        configVersion = -1;

        // configVersion and the key map reset together. The next subscribe then creates a new key
        // and sends -1 until a version is set.
        deviceConfigMap = new HashMap<>();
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
        configVersion = lastId;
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

    private void sendSceneListRequest(ProductRequest request, ArrayList<SpeechSettings> newList) {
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
                if (request.isFinished() && request.attempts == 0) {
                    if (targetId.equals(deviceId)) {
                        memberList = settingsList;
                        sendDeviceStateBroadcast();
                    }
                }
            }
        });
        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getId(), controlMessageList);
    }

    private void clearSelectedDevice2() {
        extraInfo = "";
    }

    private void startSyncTask() {
        // Stopping first also resets the task's start state before it is posted again.
        stopSyncTask();
        mainHandler.post(pollTask);
    }

    private void clearContactsLoaded() {
        contactsLoaded = false;
    }

    private void startHeartbeat() {
        // Stopping first removes any queued run and resets the snapshot before the task is posted
        // again.
        stopHeartbeat();
        mainHandler.post(heartbeatTask);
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

    private void sendLimitRequest(ProductRequest request, final boolean enabled, final int maxValue, final int pageValue) {
        final String targetId = deviceId;
        final ArrayList<ControlMessage> controlMessageList = new ArrayList<>();
        ControlMessage controlMessage = new ControlMessage();
        controlMessage.setKey("2601");
        JsonObject valueObject = new JsonObject();
        valueObject.addProperty("is_enable", enabled ? 1 : 0);
        valueObject.addProperty("max", maxValue);
        valueObject.addProperty("reset_day", pageValue);
        // The "used" value comes from the pageIndex field, while pageValue is sent as reset_day
        // and stored in currentPage on success.
        valueObject.addProperty("used", pageIndex);
        controlMessage.setValue(valueObject);
        controlMessage.setObjectId(targetId);
        ArrayList<String> receiverList = new ArrayList<>();
        receiverList.add(targetId);
        controlMessage.setPushReceiverList(receiverList);
        controlMessageList.add(controlMessage);
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished() && request.attempts == 0) {
                    // Local values change only on success and only for the device that was
                    // selected when the request was built.
                    if (targetId.equals(deviceId)) {
                        isCloudEnabled = enabled;
                        limitMax = maxValue;
                        currentPage = pageValue;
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

    private void stopSyncTask() {
        mainHandler.removeCallbacks(pollTask);
        pollTask.resetStart();
    }

    private void postSettingsRequest(ProductRequest request, DeleteDataRequest deleteRequest) {
        GsonFactory gsonFactory = new GsonFactory();
        Gson gson = gsonFactory.create();

        final String json = gson.toJson(deleteRequest);
        request.url = ApiConstants.deleteBatchDataAppUrl;
        request.params.put("json_string", json);
        request.method = OurRequest.ResRequestMethod.PostWithJson;
        final ProductRequest finalRequest = request;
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

    private boolean hasPendingRequests() {
        return pendingRequests2 != 0;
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
        alarmList2 = loadLockScreenScenes();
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

    public boolean isSyncRunning() {
        return pollTask.isStarted();
    }

    public void removeContact(final ProductRequest request, final DeviceContact contact) {
        final ProductRequest fetchRequest = new ProductRequest();
        fetchRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // A failed or unfinished state fetch copies its state and attempts onto the
                // caller's request and runs the caller's tasks from last to first, without sending
                // an update.
                if (!fetchRequest.isFinished() || fetchRequest.attempts != 0) {
                    request.state = fetchRequest.state;
                    request.attempts = fetchRequest.attempts;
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
                    updateContacts(request, newList);
                } else {
                    request.state = OurRequest.ResRequestState.Success;
                    request.attempts = 0;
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

    public void fetchOnlineStatus(ProductRequest request) {
        final String targetId = deviceId;
        request.url = ApiConstants.getDeviceStateUrl;
        request.params.put("parent_id", AppController.getInstance().getUserController().getUserInfo().getId());
        request.params.put("device_id", targetId);
        request.method = OurRequest.ResRequestMethod.Get;
        final ProductRequest finalRequest = request;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(finalRequest);

                if (finalRequest.isFinished() && finalRequest.attempts == 0) {
                    // The online flag is applied only if the same device is still selected. Any
                    // non-zero is_online counts as online.
                    if (targetId.equals(deviceId)) {
                        try {
                            GsonFactory gsonFactory = new GsonFactory();
                            Gson gson = gsonFactory.create();
                            JsonObject jsonObject = gson.fromJson(finalRequest.tag, JsonObject.class);
                            int loopingInt = jsonObject.get("is_online").getAsInt();
                            isLooping = loopingInt != 0;
                            sendDeviceStateBroadcast();
                        } catch (Exception e) {
                            finalRequest.attempts = -90002;
                        }
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    public void deleteSms(long smsId) {
        editSms(new String[]{String.valueOf(smsId)});
        Intent intent = new Intent("BROADCAST_ACTION_DEVICE_SMS_EDIT_OR_DELETE");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppController.getInstance().getContext());
        localBroadcastManager.sendBroadcast(intent);

        // Once the last stored message for this device is gone, the device's SMS state is cleared.
        if (AppController.getInstance().getDatabaseController().getSmsCount(deviceId) == 0) {
            updateSmsState(deviceId, false);
        }
    }

    public void setAutoAnswerEnabled(ProductRequest request, final boolean enabled) {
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
                if (request.isFinished() && request.attempts == 0) {
                    if (targetId.equals(deviceId)) {
                        autoAnswerEnabled = enabled;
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
}
