package com.iflytek.hi_panda_parent.controller.device;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.base.BaseController;
import com.iflytek.hi_panda_parent.controller.device.contacts.DeviceContact;
import com.iflytek.hi_panda_parent.controller.shared.AppDataStore;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.ProductRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ApiConstants;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;
import json.GsonFactory;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

public class DeviceController extends BaseController {

    private static final String INVALID_ID = "-2";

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
    private int pageSize = 10;
    private DevicePlayMode playMode = DevicePlayMode.AllLoop;
    private boolean isLooping = false;

    private String pendingKey = "";
    private int playingSource = 0;
    private String playingId = "";
    private int errorCount = 0;
    private boolean enabled = false;
    private TransferInfo deviceInfo = new TransferInfo();
    private String currentName = "";
    private boolean firstLoad = true;
    private boolean isSyncing = false;
    private Filter audioSettings = new Filter();
    private ArrayList<DeviceContact> contactList = new ArrayList<>();

    private WeatherInfo currentDevice = null;

    private String cacheKey = "";
    private Date notifyTime = null;
    private DeviceScene scene = DeviceScene.Default;

    private boolean isCloudEnabled = false;
    private ArrayList<VideoItem> alarmList = new ArrayList<>();
    private ArrayList<String> favoriteIds = new ArrayList<>();

    private String placeholderValue = "- -";
    private String endTimeText = "- -";

    private AppInfo appInfo = new AppInfo();
    private ArrayList<ModeInfo> categoryList = new ArrayList<>();

    /**
     * Field initializers run in declaration order: deviceId must be loaded before deviceSettings,
     * which is chosen by its device type.
     */
    private ArrayList<DeviceInfo2> deviceList = loadDeviceListFromCache();

    private String deviceId = loadSelectDeviceId();

    private ArrayList<DeviceInfo> deviceConfigList = loadLocalDeviceBaseConfigs();
    private ArrayList<OperationInfo> deviceSettings = loadLocalOperationConfigs(extractDeviceType(deviceId));

    public void startAudioTimer(ProductRequest request, int duration) {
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
        final boolean STATE_NEED_NOTIFY = audioSettings.getStatus() == 0 && duration > 0;
        if (STATE_NEED_NOTIFY) {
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
                // Local state changes only on a finished request with attempts 0, and only if the
                // same device is still selected; otherwise the response is dropped.
                if (!request.isFinished() ||
                        request.attempts != 0 ||
                        !deviceId.equals(DeviceController.this.deviceId)) {
                    return;
                }
                // The start time is taken when the success callback runs, not when the request was
                // sent.
                audioSettings.setDuration(duration);
                audioSettings.setStartTime(System.currentTimeMillis());
                // Uses the flag computed before sending, so local status becomes 3 only when the
                // extra "2100" message with content 3 went out.
                if (STATE_NEED_NOTIFY) {
                    audioSettings.setStatus(3);
                }
                sendDeviceStateBroadcast();
            }
        });

        // The callback is added before sending, so it is already in the request's task list when
        // the response is handled.
        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getUserId(), messages);
    }

    public void saveDeviceList(ArrayList<DeviceInfo2> list) {
        applyDeviceList(deviceId, list);

        AppController.getInstance().getDeviceManager().onDeviceListChanged();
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

    public boolean isCloudEnabled() {
        return isCloudEnabled;
    }

    public boolean isAutoMode() {
        return autoMode;
    }

    public void requestHelpVideoList(ProductRequest request, String param) {
        request.url = ApiConstants.getHelpVideoUrl;
        request.params.put("keyword", param);
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
                // A response is parsed only on a finished request with attempts 0; any parse
                // failure, including a missing "video_list", turns it into -90002.
                if (request.isFinished() && request.attempts == 0) {
                    try {
                        Gson gson = new GsonFactory().create();
                        JsonObject jsonObject = gson.fromJson(request.tag, JsonObject.class);
                        JsonElement listElement = jsonObject.get("video_list");
                        ArrayList<VideoTutorialItem> list = gson.fromJson(listElement,
                                new TypeToken<ArrayList<VideoTutorialItem>>() {
                                }.getType());
                        ArrayList resultList = nonNullList(list);
                        // Callers read the parsed list from request.extras under
                        // "RESP_MAP_KEY_LIST".
                        request.extras.put("RESP_MAP_KEY_LIST", resultList);
                    } catch (Exception e) {
                        request.attempts = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestController().sendRequest(request);
    }

    public void setCountdown(ProductRequest request, int timeout) {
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
                        request.attempts != 0 ||
                        !deviceId.equals(DeviceController.this.deviceId)) {
                    return;
                }
                // The timeout is kept as seconds, and getRemainingTime multiplies it by 1000.
                currentIndex = timeout;
                // The sync time must come from the same clock that getRemainingTime reads later,
                // or the remaining time drifts by the clock offset.
                if (!AppController.getInstance().getTimeController().isUsingLocalTime()) {
                    lastSyncTime = AppController.getInstance().getTimeController().getServerTime();
                } else {
                    lastSyncTime = System.currentTimeMillis();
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

    public File getDeviceDir(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable; then an internal
        // "device" directory is used and created.
        File dirFile = context.getExternalFilesDir("device");
        if (null == dirFile) {
            dirFile = new File(context.getFilesDir().getPath() + File.separator + "device");
            dirFile.mkdirs();
        }
        return dirFile;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public TransferInfo getDeviceInfo() {
        return deviceInfo;
    }

    public boolean isDeviceOnline() {
        // Counts as online only while isLooping is set and the scene is anything but Turn_Off.
        return isLooping && scene != DeviceScene.Turn_Off;
    }

    public void requestProductTypeList(ProductRequest request) {
        request.url = ApiConstants.getProductTypeUrl;
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Same parse rule as requestHelpVideoList: failures and a missing
                // "product_type_list" become -90002.
                applyResponseCode(request);
                if (request.isFinished() && request.attempts == 0) {
                    try {
                        Gson gson = new GsonFactory().create();
                        JsonObject jsonObject = gson.fromJson(request.tag, JsonObject.class);
                        JsonElement listElement = jsonObject.get("product_type_list");
                        ArrayList<DeviceType> list = gson.fromJson(listElement,
                                new TypeToken<ArrayList<DeviceType>>() {
                                }.getType());
                        ArrayList resultList = nonNullList(list);
                        request.extras.put("RESP_MAP_KEY_LIST", resultList);
                    } catch (Exception e) {
                        request.attempts = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestController().sendRequest(request);
    }

    public void setTransferInfo(ProductRequest request, String source, String sourceEnt, String target, String targetEnt) {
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
                        request.attempts != 0 ||
                        !deviceId.equals(DeviceController.this.deviceId)) {
                    return;
                }

                // All four fields are applied together and only after the device accepted the
                // "1901" message.
                deviceInfo.setSource(source);
                deviceInfo.setSourceEnt(sourceEnt);
                deviceInfo.setTarget(target);
                deviceInfo.setTargetEnt(targetEnt);

                sendDeviceStateBroadcast();
            }
        });

        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getUserId(), messages);
    }

    public ArrayList<String> getFavoriteIds() {
        return favoriteIds;
    }

    public Date getNotifyTime() {
        return notifyTime;
    }

    public int getDefaultVolume() {
        return defaultVolume;
    }

    public void setEnabled(ProductRequest request, boolean enabled) {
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
                        request.attempts != 0 ||
                        !deviceId.equals(DeviceController.this.deviceId)) {
                    return;
                }
                DeviceController.this.enabled = enabled;
                sendDeviceStateBroadcast();
            }
        });

        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getUserId(), messages);
    }

    public ArrayList<VideoItem> getAlarmList() {
        // A null list yields a fresh empty list; the field itself stays null.
        if (null == alarmList) {
            return new ArrayList<>();
        }
        return alarmList;
    }

    public DevicePlayMode getPlayMode() {
        return playMode;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void refreshCloudCollection(ProductRequest request, boolean nextPage) {
        // A next-page load starts from 0, a refresh from the newest chat time; the limit is
        // effectively unbounded.
        long startTime = nextPage ? 0L : getMaxChatTime();
        requestCloudCollection(request, startTime, Integer.MAX_VALUE);
    }

    public void setSyncing(ProductRequest request, boolean isSyncing) {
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
                        request.attempts != 0 ||
                        !deviceId.equals(DeviceController.this.deviceId)) {
                    return;
                }
                DeviceController.this.isSyncing = isSyncing;
                sendDeviceStateBroadcast();
            }
        });

        postDataList(request, params);
    }

    public String getEndTimeText() {
        return endTimeText;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public WeatherInfo getCurrentDevice() {
        return currentDevice;
    }

    /**
     * Reads the device contacts (state type "1604") first, then validates and writes the merged
     * list through the caller's request.
     */
    public void addContacts(final ProductRequest request, final ArrayList<DeviceContact> contactList) {
        final ProductRequest productRequest = new ProductRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.isFinished() && productRequest.attempts == 0) {
                    // At most 32 contacts are allowed on a device
                    if ((DeviceController.this.contactList.size() + contactList.size()) > 32) {
                        request.state = productRequest.state;
                        request.attempts = -90009;
                    }
                    if (request.attempts != -90009) {
                        // The set starts with the stored numbers and is shared with the new ones,
                        // so a number repeated within the new list also fails with -90008.
                        HashSet<String> ids = new HashSet<>();
                        for (DeviceContact contact : DeviceController.this.contactList) {
                            ids.add(contact.getNumber());
                        }
                        for (DeviceContact contact : contactList) {
                            if (!ids.add(contact.getNumber())) {
                                request.state = productRequest.state;
                                request.attempts = -90008;
                                // The first clashing number is handed back under
                                // "RESP_MAP_KEY_STRING".
                                request.extras.put("RESP_MAP_KEY_STRING", contact.getNumber());
                                break;
                            }
                        }
                    }
                    if (request.attempts == -90009 || request.attempts == -90008) {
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
                    updateContacts(request, list);
                } else {
                    // A failed state query passes its state and code on to the caller's request
                    // before running its callbacks.
                    request.state = productRequest.state;
                    request.attempts = productRequest.attempts;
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

    public void refreshFavoriteList(ProductRequest request, boolean loadMore) {
        // Load-more starts from 0 with a limit of 100; a refresh starts from the latest timestamp
        // with a limit of 50.
        long startTime = loadMore ? 0L : getLatestTimestamp();
        int limit = loadMore ? 100 : 50;
        requestFavoriteList(request, startTime, limit);
    }

    public void setPaused(ProductRequest request, boolean isPlaying) {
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
                        request.attempts != 0 ||
                        !deviceId.equals(DeviceController.this.deviceId)) {
                    return;
                }
                paused = isPlaying;
                sendDeviceStateBroadcast();
            }
        });

        requestSetData(request, AppController.getInstance().getUserController().getUserInfo().getUserId(), messages);
    }

    public String getPlaceholderValue() {
        return placeholderValue;
    }

    public String getPendingKey() {
        return pendingKey;
    }

    public String getCurrentName() {
        return currentName;
    }

    public void addContact(final ProductRequest request, final DeviceContact delegate) {
        final ProductRequest productRequest = new ProductRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.isFinished() && productRequest.attempts == 0) {
                    // Same 32-contact limit as addContacts, counting the one new contact.
                    if ((DeviceController.this.contactList.size() + 1) > 32) {
                        request.state = productRequest.state;
                        request.attempts = -90009;
                    }
                    if (request.attempts != -90009) {
                        // Duplicate check compares numbers only; a matching name with a different
                        // number is accepted.
                        for (DeviceContact contact : DeviceController.this.contactList) {
                            if (contact.getNumber().equals(delegate.getNumber())) {
                                request.state = productRequest.state;
                                request.attempts = -90008;
                                break;
                            }
                        }
                    }
                    if (request.attempts == -90009 || request.attempts == -90008) {
                        for (int i = request.tasks.size() - 1; i >= 0; i--) {
                            request.tasks.get(i).execute();
                        }
                        return;
                    }
                    ArrayList<DeviceContact> list = new ArrayList<>(DeviceController.this.contactList);
                    // A new DeviceContact is built from the number and name, so the caller's
                    // object is not put into the list.
                    list.add(new DeviceContact(delegate.getNumber(), delegate.getName()));
                    updateContacts(request, list);
                } else {
                    request.state = productRequest.state;
                    request.attempts = productRequest.attempts;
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

    public void requestNewerChats(ProductRequest request, long endTime) {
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

    public ArrayList<ModeInfo> getCategoryList() {
        return categoryList;
    }

    public void sendVideoItem(ProductRequest request, VideoItem item) {
        String deviceId = this.deviceId;

        ArrayList<String> devIdList = new ArrayList<>();
        devIdList.add(deviceId);

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished()) {
                    int code = request.attempts;
                }
            }
        });

        postJsonRequest(request, "3011", item, devIdList);
    }

    public void requestNewerWarnings(ProductRequest request, String endTime) {
        requestWarningList(request, endTime, "15");
    }

    public void setFirstLoad(ProductRequest request, boolean firstLoad) {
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
                        request.attempts != 0 ||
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
            appInfo.setTitle(AppController.getInstance().getContext().getString(R.string.device_function_offline));
            appInfo.setDescription(AppController.getInstance().getContext().getString(R.string.device_function_offline));
            appInfo.setStatus(1);
            return appInfo;
        }
        return appInfo;
    }

    public int getPlayingSource() {
        return playingSource;
    }

    public boolean hasUnreadSms() {
        return AppController.getInstance().getDataStore().countUnreadSms(deviceId) > 0;
    }

    public void requestOlderChats(ProductRequest request, long endTime) {
        // Uses "-15" where requestNewerChats uses "15".
        requestChatList(request, endTime, "-15");
    }

    public void setDeviceAllowed(ProductRequest request, String userId, boolean allow) {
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

    public String getDeviceIcon(String deviceId) {
        for (DeviceInfo info : deviceConfigList) {
            if (info.getDeviceId().equals(deviceId)) {
                return info.getDeviceIcon();
            }
        }

        // Fall back to the bundled placeholder drawable
        Resources resources = AppController.getInstance().getContext().getResources();
        return "android.resource://" + resources.getResourcePackageName(R.drawable
                .common_ic_device_placeholder) + File.separator + resources.getResourceTypeName(R.drawable
                .common_ic_device_placeholder) + File.separator + resources.getResourceEntryName(R.drawable
                .common_ic_device_placeholder);
    }

    public long getRemainingTime() {
        long serverTime;
        long remainValue;
        if (!AppController.getInstance().getTimeController().isUsingLocalTime()) {
            // End time is sync time plus timeout in ms: synced at 1,000,000 with 60 s gives
            // 1,060,000, so at 1,030,000 this returns 30,000; the result turns negative once the
            // countdown has passed.
            serverTime = lastSyncTime + currentIndex * 1000;
            remainValue = AppController.getInstance().getTimeController().getServerTime();
        } else {
            // Before any countdown is set, currentIndex is -1 and lastSyncTime 0, so the result is
            // negative.
            serverTime = lastSyncTime + currentIndex * 1000;
            remainValue = System.currentTimeMillis();
        }
        return serverTime - remainValue;
    }

    public boolean isDeviceSmsUnread() {
        return AppController.getInstance().getDataStore().hasDeviceUnreadSms(deviceId);
    }

    public void loadDevice(ProductRequest request, ResourceInfo delegate) {
        ArrayList<ResourceInfo> list = new ArrayList<>();
        list.add(delegate);
        // Wraps the single item so it goes through the list loader.
        loadDeviceList(request, list);
    }

    public void requestOlderWarnings(ProductRequest request, String startTime) {
        // Uses "-15" where requestNewerWarnings uses "15".
        requestWarningList(request, startTime, "-15");
    }
}
