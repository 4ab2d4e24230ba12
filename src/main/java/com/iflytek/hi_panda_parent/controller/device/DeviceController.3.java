package com.iflytek.hi_panda_parent.controller.device;
import android.content.Intent;
import android.text.TextUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.iflytek.hi_panda_parent.controller.base.BaseController;
import com.iflytek.hi_panda_parent.controller.device.contacts.DeviceContact;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.ProductRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ApiConstants;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jsonutil.GsonFactory;
import storage.FileStorage;
import storage.PrefsStore;

public class DeviceController extends BaseController {
    private static final String INVALID_ID = "-2";
    private static final String DEFAULT_CONFIG_PATH = "device_config" + File.separator + "0_config_json.txt";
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
    private DevicePlayMode playMode = DevicePlayMode.AllLoop;
    private int birthYear = 1999;
    private ScheduleInfo currentSchedule = null;
    private ArrayList<ScheduleInfo> scheduleList = new ArrayList<>();
    private boolean scheduleSynced = false;
    private boolean scheduleListSynced = false;
    private DeviceState deviceState = new DeviceState();
    private ArrayList<DeviceContact> contactList = new ArrayList<>();
    private boolean contactsSynced = false;
    private DeviceDetail deviceDetail = null;
    private ArrayList<SwitchItem> lampIndicatorList = null;
    private Map<String, String> setterKeyMap = new HashMap<>();
    /**
     * -1 means the SMS read position has not been loaded yet.
     */
    private long lastSmsId = -1L;
    private ArrayList<DeviceRecord> deviceRecordList = new ArrayList<>();
    private boolean recordsSynced = false;
    private ArrayList<DeviceListEntry> deviceEntryList = new ArrayList<>();
    private boolean entriesSynced = false;
    /**
     * This holds excludedKeyCodes only until setDeviceBaseConfigs replaces it.
     */
    private List<String> alphaEggDeviceTypes = Arrays.asList(DeviceController.excludedKeyCodes);
    /**
     * Fields are initialised in the order written. deviceId has to be loaded before the three
     * fields below, which derive the device type from it.
     */
    private ArrayList<DeviceInfo2> deviceList = loadDeviceListFromCache();
    private String deviceId = loadSelectDeviceId();
    private ArrayList<DeviceInfo> deviceBaseConfigs = loadLocalDeviceBaseConfigs();
    private JsonObject deviceConfig = loadLocalDeviceConfig(extractDeviceType(deviceId));
    private ArrayList<OperationInfo> deviceSettings = loadLocalOperationConfigs(extractDeviceType(deviceId));

    /**
     * SOURCE retention means these int constants are checked only at compile time and leave no
     * annotation at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigSource {
        int MODE_NONE = 0;
        int MODE_ALTERNATE = 1;
    }

    private void loadMessageList(ProductRequest request) {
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
                if (request.isFinished() && request.attempts == 0) {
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
                    // current device is online. Otherwise the same messages are fetched again next
                    // time.
                    if (messageList.size() > 0 && DeviceController.this.isCurrentDeviceOnline()) {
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

    private void requestGetData(ProductRequest request, String getterId, ArrayList<DeviceSubscription> dataList) {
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
                if (request.isFinished() && request.attempts == 0) {
                    try {
                        JsonElement dataNode = new GsonFactory().create().fromJson(request.tag, JsonObject.class).get("data_list");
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
                        request.attempts = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().add(request);
    }

    // Loads the message list first and subscribes the device only when messages were returned.
    private void requestChainedData(final ProductRequest outer) {
        final ProductRequest first = new ProductRequest();
        first.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (first.isFinished() && first.attempts == 0) {
                    ArrayList<?> dataList = (ArrayList<?>) first.extras.get("data_list");
                    // The subscription only runs when the message query succeeded and returned at
                    // least one item. In every other case the outer request finishes with the
                    // message query's own state and attempts.
                    if (dataList != null && dataList.size() > 0) {
                        final ProductRequest second = new ProductRequest();
                        second.tasks.add(new CancellableTask() {
                            @Override
                            public void execute() {
                                if (second.isFinished()) {
                                    // When the subscription runs, its outcome replaces that of the
                                    // message query. A failed subscription therefore fails the
                                    // outer request even though the messages were loaded.
                                    outer.state = second.state;
                                    outer.attempts = second.attempts;
                                    // Callbacks run from last to first, so the ones added most
                                    // recently act before those added earlier. State and attempts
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
                outer.attempts = first.attempts;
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
        ArrayList<DeviceRecord> list = deviceRecordList;
        // Returns 0 for a null or empty list. Only timestamps above 0 can replace the starting
        // value.
        long latest = 0L;
        if (list == null) {
            return 0L;
        }
        Iterator<DeviceRecord> iterator = list.iterator();
        while (iterator.hasNext()) {
            BaseRecord record = iterator.next();
            if (record.getTimestamp() > latest) {
                latest = record.getTimestamp();
            }
        }
        return latest;
    }

    // Reads each setter's SMS read position; the current parent's entry becomes lastSmsId.
    private void loadSmsReadState(ProductRequest request) {
        DataQueryRequest dataQueryRequest = new DataQueryRequest();
        dataQueryRequest.setObjectId(deviceId);
        dataQueryRequest.setKeyPrefix("2902");
        dataQueryRequest.setStart(0L);
        dataQueryRequest.setCount(Integer.MAX_VALUE);
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished() && request.attempts == 0) {
                    try {
                        ArrayList<DeviceDataItem> dataList = (ArrayList<DeviceDataItem>) request.extras.get("data_list");
                        // The map is rebuilt from scratch on each successful load, so setters
                        // missing from the response drop out.
                        DeviceController.this.setterKeyMap.clear();
                        for (DeviceDataItem item : dataList) {
                            if (AppController.getInstance().getSession().getParentInfo().getId().equals(item.getSetterId())) {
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

    private void resetDeviceState() {
        deviceState.reset();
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

    private void requestSetData(ProductRequest request, String setterId, ArrayList<SetDataItem> dataList) {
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

    private void requestTransferData(ProductRequest request, String transferId) {
        request.url = ApiConstants.transferDataUrl;
        request.params.put("transfer_id", transferId);
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                DeviceController.this.applyResponseCode(request);
                if (request.isFinished() && request.attempts == 0) {
                    try {
                        JsonObject root = new GsonFactory().create().fromJson(request.tag, JsonObject.class);
                        request.extras.put("key", root.get("key").getAsString());
                        request.extras.put("value", root.get("value"));
                    } catch (Exception e) {
                        request.attempts = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().add(request);
    }

    private void requestWarningList(ProductRequest request, String warningId, String count) {
        request.url = ApiConstants.warningListUrl;
        request.params.put("parent_id", AppController.getInstance().getSession().getParentInfo().getId());
        request.params.put("device_id", deviceId);
        request.params.put("warning_id", warningId);
        request.params.put("count", count);
        request.timeout = 9000L;
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                DeviceController.this.applyResponseCode(request);
                if (request.isFinished() && request.attempts == 0) {
                    try {
                        Gson gson = new GsonFactory().create();
                        ArrayList<WarningInfo> warnings = gson.fromJson(gson.fromJson(request.tag, JsonObject.class)
                                .get("warning_list"), new TypeToken<ArrayList<WarningInfo>>() {}.getType());
                        // A missing warning_list becomes an empty list, so "list" is never null
                        // after success.
                        ArrayList<WarningInfo> result = warnings == null ? new ArrayList<WarningInfo>() : warnings;
                        request.extras.put("list", result);
                    } catch (Exception e) {
                        request.attempts = -90002;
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
        deviceBaseConfigs = configs;
        ArrayList<String> types = new ArrayList<>();
        for (DeviceInfo info : configs) {
            // Every entry whose type matches the selected device applies its config and sends its
            // own broadcast, so duplicate types broadcast more than once.
            if (extractDeviceType(deviceId).equals(info.getDeviceType())) {
                AppController.getInstance().getConfigManager().applyBaseConfig(info.getConfig());
                Intent intent = new Intent("BROADCAST_ACTION_SELECT_DEVICE_CONFIG");
                LocalBroadcastManager.getInstance(AppController.getInstance().getContext())
                        .sendBroadcast(intent);
            }
            if (TextUtils.equals(info.getSeries(), "alpha_egg")) {
                types.add(info.getDeviceType());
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
        lampIndicatorList = getLampIndicatorList();
        Intent intent = new Intent("BROADCAST_ACTION_SELECT_DEVICE_CONFIG");
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
        // A missing old skin name always sends the skin broadcast, even when the new name is
        // missing too.
        if (oldName == null || !oldName.equals(newName)) {
            Intent skinIntent = new Intent("BROADCAST_ACTION_SKIN");
            LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(skinIntent);
        }
    }

    private void requestContentFilter(ProductRequest request, String targetDeviceId) {
        request.url = ApiConstants.regExUrl;
        request.params.put("device_id", targetDeviceId);
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                DeviceController.this.applyResponseCode(request);
                if (request.isFinished() && request.attempts == 0) {
                    try {
                        String regEx = new GsonFactory().create().fromJson(request.tag, JsonObject.class).get("reg_ex").getAsString();
                        // The device id is read back from the request parameters, so the filter is
                        // stored for the device it was fetched for, even if the selection changed
                        // meanwhile.
                        String requestDeviceId = request.params.get("device_id");
                        DeviceController.this.setLocalContentFilter(regEx, requestDeviceId);
                    } catch (Exception e) {
                        request.attempts = -90002;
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
        PrefsStore.put("APP_SP_KEY_DEVICE_LIST", new GsonFactory().create().toJson(list));
    }

    private void updateContactList(ProductRequest request, ArrayList<DeviceContact> contacts) {
        // The device id is captured when the request is built. If the user switches device before
        // the response arrives, the result is not applied to the newly selected device.
        final String currentDeviceId = deviceId;
        ArrayList<SetDataItem> setDataList = new ArrayList<>();
        SetDataItem setDataItem = new SetDataItem();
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
                if (request.isFinished() && request.attempts == 0 && currentDeviceId.equals(DeviceController.this.deviceId)) {
                    DeviceController.this.contactList = contacts;
                    DeviceController.this.sendDeviceStateBroadcast();
                }
            }
        });
        requestSetData(request, AppController.getInstance().getSession().getParentInfo().getId(), setDataList);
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
        PrefsStore.put("APP_SP_KEY_DEVICE_SELECT_ID", selectedId);
    }
}
