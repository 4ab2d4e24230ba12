package com.iflytek.hi_panda_parent.controller.device;
import android.content.Intent;
import android.text.TextUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.base.BaseController;
import com.iflytek.hi_panda_parent.controller.user.PurchaseChannel;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.ProductRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ApiUrls;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import json.GsonFactory;
import prefs.PrefsStore;

public class DeviceController extends BaseController {

    /**
     * With SOURCE retention these constants exist only at compile time and are not visible through
     * reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigSource {
        int MODE_NONE = 0;
        int MODE_ALTERNATE = 1;
    }


    private PeriodicRefreshTask refreshTask = new PeriodicRefreshTask();
    private FavoriteDeleteTask pollTask = new FavoriteDeleteTask();
    private long lastRequestTime = 0;
    private int currentIndex = -1;
    private long lastSyncTime = 0;
    private boolean isLoading = false;
    private boolean alarmEnabled = false;
    private boolean autoMode = false;
    private boolean paused = false;
    private int maxPageSize = 100;
    private int pageSize = 10;
    private DevicePlayMode playMode = DevicePlayMode.AllLoop;
    private int defaultVersion = 1999;
    private String playingId = "";
    private int pendingRequests2 = 0;
    private int connectMode = 1;
    private boolean enabled = false;
    private ArrayList<SpeechSettings> memberList = new ArrayList<>();
    private boolean firstLoad = true;
    private boolean isSyncing = false;
    private Filter audioSettings = new Filter();
    private boolean contactsLoaded = false;
    private String devicePassword = "";
    private int retryCount = 0;
    private boolean adjustEnabled = false;
    private boolean autoUpgrade = true;
    private ArrayList<Integer> adjustLevels = null;
    private int currentLevel = 0;

    //全部设备列表
    private ArrayList<DeviceInfo2> deviceList = loadDeviceListFromCache();
    //当前设备id
    private String deviceId = loadSelectDeviceId();
    private ArrayList<DeviceInfo> deviceConfigList = loadLocalDeviceBaseConfigs();
    /**
     * Field initializers run in textual order, so deviceId must be initialized above this line,
     * where it is used.
     */
    private ArrayList<OperationInfo> deviceSettings = loadLocalOperationConfigs(extractDeviceType(deviceId));

    /**
     * 发送控制指令，key为3301
     */
    public void sendCommandWithValue(ProductRequest request, String deviceUserId, int code) {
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
    public void postJsonRequest(final ProductRequest request, String productKey, Object value,ArrayList<String> pushReceiverList) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("key", productKey);
        map.put("value", value);
        map.put("push_receiver_list", pushReceiverList);

        // The key, value and receiver list travel as one JSON string in the json_string parameter
        // of a JSON POST.
        String jsonString = new GsonFactory().create().toJson(map);
        request.url = ApiUrls.setOneDataUrl;
        request.params.put("json_string", jsonString);
        request.method = OurRequest.ResRequestMethod.PostWithJson;

        CancellableTask task = new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
                // attempts == 0 is the success condition throughout this class. The transfer_id is
                // stored in extras only on success.
                if (request.isFinished() && request.attempts == 0) {
                    try {
                        JsonObject jsonObject = new GsonFactory().create().fromJson(request.tag, JsonObject.class);
                        String transferId = jsonObject.get("transfer_id").getAsString();
                        request.extras.put("transfer_id", transferId);
                    } catch (Exception e) {
                        // A missing or non-string transfer_id turns an otherwise successful
                        // response into a failure.
                        request.attempts = -90002;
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
    public DeviceInfo2 findDeviceByPrefixSuffix(String start, String end) {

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

    public int getSelectedIndex() {
        return currentIndex;
    }


    public void saveShortAgentIfNeeded() {
        // Device data is updated only when the current device is short_agent and offline.
        if (isCurrentDevice("short_agent") && !isCurrentDeviceOnline()) {
            AppController.getInstance().getDbController().updateDeviceData(deviceId);
        }
    }


    public void loadSingleItem(ProductRequest request, ResourceInfo myResourceInfo) {
        ArrayList<ResourceInfo> list = new ArrayList<>();
        list.add(myResourceInfo);
        loadItemsWithDedup(request, list);
    }

    public void sendAutoUpgradeSwitch(ProductRequest request, boolean newOn) {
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
                if (request.isFinished() && request.attempts == 0) {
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

    public long getTimestamp() {
        return lastSyncTime;
    }

    public boolean isPaused() {
        return isSyncing;
    }

    public void loadDeviceList(final ProductRequest request, final ArrayList<ResourceInfo> items) {
        final String reqId = deviceId;
        final ProductRequest response = new ProductRequest();
        response.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (response.isFinished() && response.attempts == 0) {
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
                        final ProductRequest saveRequest = new ProductRequest();
                        saveRequest.tasks.add(new CancellableTask() {
                            @Override
                            public void execute() {
                                if (saveRequest.isFinished()) {
                                    // The caller's final state and attempts come from the save,
                                    // not the fetch, so a successful fetch followed by a failed
                                    // save reports failure.
                                    request.state = saveRequest.state;
                                    request.attempts = saveRequest.attempts;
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
                        request.attempts = response.attempts;
                        for (int i = request.tasks.size() - 1; i >= 0; i--) {
                            CancellableTask item = request.tasks.get(i);
                            item.execute();
                        }
                    }
                } else {
                    request.state = response.state;
                    request.attempts = response.attempts;
                    for (int i = request.tasks.size() - 1; i >= 0; i--) {
                        CancellableTask item = request.tasks.get(i);
                        item.execute();
                    }
                }
            }
        });
        fetchMediaList(response);


    }

    public void loadAlarmsInit(ProductRequest request) {
        requestChatList(request, -2L, "-15");
    }

    public void sendLockState(ProductRequest request, boolean newLock) {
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
                if (request.isFinished() && request.attempts == 0) {
                    if (id.equals(deviceId)) {
                        contactsLoaded = newLock;
                        sendDeviceStateBroadcast();
                    }
                }
            }
        });
        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getUserId(), controlMessages);
    }

    public void saveWifiDevice(WifiConfig2 config) {

        ArrayList<WifiConfig2> wifiConfig2s = getSavedWifiList();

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
        String str = base64Encode(new GsonFactory().create().toJson(wifiConfig2s));
        PrefsStore.putString("APP_SP_KEY_DEVICE_WIFI_SAVE_LIST", str);
    }

    /**
     * 获取当前设备列表
     *
     * @return 返回设备列表
     */
    public ArrayList<DeviceInfo2> getDevices() {
        return deviceList;
    }

    /**
     * 求出当前列表
     *
     * @return 返回当前列表
     */
    public List<PurchaseChannel> getMembers() {
        AppBaseConfig config = loadAppBaseConfig();
        return config.getPurchaseChannels();
    }

    public boolean isLoaded() {
        return enabled;
    }

    /**
     * Unlike loadDeviceList, this does not check whether the selected device changed while the
     * fetch was running.
     */
    public void loadItemsWithDedup(final ProductRequest request, final ArrayList<ResourceInfo> items) {
        final ProductRequest response = new ProductRequest();
        response.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (response.isFinished() && response.attempts == 0) {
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
                    final ProductRequest saveRequest = new ProductRequest();
                    saveRequest.tasks.add(new CancellableTask() {
                        @Override
                        public void execute() {
                            if (saveRequest.isFinished()) {
                                request.state = saveRequest.state;
                                request.attempts = saveRequest.attempts;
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
                    request.attempts = response.attempts;
                    for (int i = request.tasks.size() - 1; i >= 0; i--) {
                        CancellableTask item = request.tasks.get(i);
                        item.execute();
                    }
                }
            }
        });
        fetchMediaList(response);
    }

    public void loadRecentLog(ProductRequest request) {
        requestWarningList(request, "-2", "-15");
    }

    public void sendCurrentLevel(final ProductRequest request, int mvalue) {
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
                if (request.isFinished() && request.attempts == 0) {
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

    public int getTotalCount() {
        return retryCount;
    }

    public boolean isMuted() {
        return paused;
    }


    public void sendStatusPayload(ProductRequest request, int mtime, int mgrade, int msport, int melectricityConsumtion, int mtimeConsumtion, int mspeedString, boolean meyeProtect, boolean mrecover, boolean mstandby, boolean mlight) {
        // The status fields are packed into one string and sent under key 2201 to the selected
        // device only.
        final String payload = buildCommandCode(mtime, mgrade, msport, melectricityConsumtion, mtimeConsumtion, mspeedString, meyeProtect, mrecover, mstandby, mlight);
        ArrayList<String> receiverList = new ArrayList<>();
        receiverList.add(deviceId);
        postJsonRequest(request, "2201", payload, receiverList);
    }

    public void fetchTotalCount(final ProductRequest request) {
        request.url = ApiUrls.getUnreadReportDetailUrl;
        request.params.put("device_user_id", deviceId);
        request.method = OurRequest.ResRequestMethod.Get;
        CancellableTask task = new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
                // The count is applied only if the request's device id still matches the selected
                // device, so a late reply for a previous device is ignored.
                if (request.isFinished() && request.attempts == 0 && AppUtils.objectsEqual(request.params.get("device_user_id"), deviceId)) {
                    try {
                        JsonObject jsonObject = new GsonFactory().create().fromJson(request.tag, JsonObject.class);
                        // On a parse failure, attempts is set to -90002, so it no longer reads 0
                        // and later success checks on this request fail.
                        retryCount = jsonObject.get("total_count").getAsInt();
                        sendDeviceStateBroadcast();
                    } catch (Exception e) {
                        request.attempts = -90002;
                    }
                }
            }
        };
        request.tasks.add(task);
        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    public void sendPowerState(ProductRequest request, boolean newPower) {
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
                if (request.isFinished() && request.attempts == 0) {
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
        AppController.getInstance().getDbController().deleteSmsList(deviceId, selectedList);
        Intent intent = new Intent("BROADCAST_ACTION_DEVICE_SMS_EDIT_OR_DELETE");
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
        // The edit broadcast goes out first. The SMS flag is cleared only once no messages remain
        // for this device.
        if (AppController.getInstance().getDbController().getSmsCount(deviceId) == 0) {
            updateSmsState(this.deviceId, false);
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

    public boolean isAutoMode() {
        return firstLoad;
    }

    public void fetchEnvironmentData(final ProductRequest request) {
        request.url = ApiUrls.airPurifierGetDataUrl;
        request.params.put("device_id", deviceId);
        request.method = OurRequest.ResRequestMethod.Get;
        CancellableTask task = new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
                if (request.isFinished() && request.attempts == 0) {
                    // The reading is applied only if it was requested for the device that is still
                    // selected.
                    if (request.params.get("device_id").equals(deviceId)) {
                        try {
                            JsonObject jsonObject = new GsonFactory().create().fromJson(request.tag, JsonObject.class);
                            // All values are parsed before any setter runs. If one field is
                            // missing or not numeric, the exception leaves every stored reading
                            // unchanged and marks the request failed.
                            int temperature = jsonObject.get("temperature").getAsInt();
                            int co2 = jsonObject.get("co2").getAsInt();
                            int pm25 = jsonObject.get("pm25").getAsInt();
                            int tvoc = jsonObject.get("tvoc").getAsInt();
                            int humidity = jsonObject.get("humidity").getAsInt();
                            String time = jsonObject.get("create_time").getAsString();

                            audioSettings.setThreshold(temperature);
                            audioSettings.setLimit(co2);
                            audioSettings.setWarning(pm25);
                            audioSettings.setCritical(tvoc);
                            audioSettings.setCap(humidity);
                            audioSettings.setLabel(time);

                            sendDeviceStateBroadcast();
                        } catch (Exception e) {
                            request.attempts = -90002;
                        }
                    }
                }
            }
        };
        request.tasks.add(task);
        AppController.getInstance().getRequestManager().sendRequest(request);

    }

    public void sendAlarmState(ProductRequest request, boolean newAlarm) {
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
                if (request.isFinished() && request.attempts == 0) {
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
        AppController.getInstance().getDbController().deleteSms(deviceId, String.valueOf(timestamp));
        Intent intent = new Intent("BROADCAST_ACTION_DEVICE_SMS_EDIT_OR_DELETE");
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
        if (AppController.getInstance().getDbController().getSmsCount(deviceId) == 0) {
            updateSmsState(this.deviceId, false);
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
    public void bindDevice2(final ProductRequest request, DeviceInfo2 info) {
        final ProductRequest response = new ProductRequest();
        response.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (response.isFinished() && response.attempts == 0) {
                    String deviceId = (String) response.extras.get("device_id");
                    final ProductRequest deviceIdRequest = new ProductRequest();
                    deviceIdRequest.tasks.add(new CancellableTask() {
                        @Override
                        public void execute() {
                            if (deviceIdRequest.isFinished()) {
                                // Once the device-info request finishes, the caller is always
                                // reported as Success with attempts 0, whatever that inner request
                                // returned.
                                request.state = OurRequest.ResRequestState.Success;
                                request.attempts = 0;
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
                    request.attempts = response.attempts;
                    for (int i = request.tasks.size() - 1; i >= 0; i--) {
                        CancellableTask item = request.tasks.get(i);
                        item.execute();
                    }
                }
            }
        });
        requestDeviceInfo(response, info);

    }

    public void loadDeviceInfo2(ProductRequest request) {
        queryInterestTags(request, deviceId);
    }

    public void sendPassword(ProductRequest request, String mpassword) {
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
                if (request.isFinished() && request.attempts == 0) {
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
}
