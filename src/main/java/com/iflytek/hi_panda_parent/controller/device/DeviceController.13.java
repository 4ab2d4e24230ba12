package com.iflytek.hi_panda_parent.controller.device;
import android.content.Intent;
import android.text.TextUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.iflytek.hi_panda_parent.controller.base.BaseController;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.ProductRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ApiUrl;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Date;
import json.GsonFactory;
import prefs.PrefsStore;

/**
 * 设备Controller
 */
public class DeviceController extends BaseController {

    public void reloadCloudData(ProductRequest productRequest, int limit) {
        // Uses the stored cloud flag and page, with the caller's limit in place of limitMax.
        sendLimitRequest(productRequest, isCloudEnabled, limit, currentPage);
    }

    public boolean isEnabledFeature(String name) {
        return false;
    }

    /**
     * 获取电子设备管理列表信息
     */
    public ArrayList<com.iflytek.hi_panda_parent.controller.device.electronics_control.ElectronicsDeviceInfo> getElectronicsControls() {
        return electronicsControls;
    }

    private boolean isCloudEnabled = false;

    private int limitMax = 500;

    private int currentPage = 1;

    public enum Function {
        /**
         * 播放控制
         */
        PlayControl,
        /**
         * 音乐推送
         */
        MusicPush,
        /**
         * 播放列表中的字幕
         */
        SubtitleInPlayList,
        /**
         * 专辑中的字幕
         */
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
        /**
         * 告警
         */
        Warning,
        /**
         * 陌生号码拦截
         */
        InterceptUnfamiliarNumber,
        /**
         * VoLTE开关
         */
        VolteSwitch,
        /**
         * 空气净化功能
         */
        AirClean,
        /**
         * 语音通话
         */
        AudioCallJustalk,
        /**
         * 设备方向控制
         */
        DirectionControl,
        /**
         * 音量
         */
        Volume,
        /**
         * 客服
         */
        CUSTOMER_SERVICE,
        /**
         * 软件版本
         */
        SoftwareVersion,
        /**
         * 硬件版本
         */
        HardwareVersion,
        /**
         * 背诵上报
         */
        ReciteReport,
        /**
         * 设备密码
         */
        DevicePassword,
        /**
         * 设备实时状态信息
         */
        DeviceRealTimeState,
        /**
         * 设备操作记录
         */
        OperationRecord,
        /**
         * 生活场景锁屏
         */
        LifeSceneLockScreen,
        /**
         * 儿童模式
         */
        ChildMode,
        /**
         * 发送提示
         */
        SendHint,
        /**
         * 算术助手
         */
        ArithmeticHelper,
        /**
         * 设备关机
         */
        PowerOff,
        /**
         * 电量低提醒
         */
        LowBatteryHint
    }

    public enum FlexibleName {
        /**
         * 设备聊天名称
         */
        DeviceChat,
        /**
         * 家庭聊天名称
         */
        FamilyChat,
        /**
         * 字幕名称
         */
        Subtitle,
        /**
         * 用户收藏名称
         */
        UserCollection,
        /**
         * 自动播放聊天消息
         */
        AutoPlayChatMsg,
        /**
         * 首页“设备”tab名称
         */
        HomeTabDevice,
        /**
         * 首页“内容”tab名称
         */
        HomeTabContent,
        /**
         * 首页“助手”tab名称
         */
        HomeTabAssistant,
        /**
         * 首页“圈子”tab名称
         */
        HomeTabGroup,
        /**
         * 首页“设置”tab名称
         */
        HomeTabSetting
    }

    /**
     * Polls remote control until a phone number reset is confirmed or the 60 s window runs out.
     * Each round posts heartbeatTask again.
     */
    private class PhoneNumberResetTask implements Runnable {
        private final long timeoutMs = 60000;
        private final long retryDelayMs = 5000;
        private long startTimeMs = -1;
        private Date snapshotTime;

        private boolean hasStarted() {
            return startTimeMs != -1;
        }

        private void resetSnapshot() {
            startTimeMs = -1;
            // Copies notifyTime into a new Date, so later changes to notifyTime cannot move the
            // snapshot. Clearing startTimeMs makes the next run open a fresh 60 s window.
            snapshotTime = null == notifyTime ? null : new Date(notifyTime.getTime());
        }

        @Override
        public void run() {
            // -1 means "not started". Only the first run of a round sets the start time, and later
            // reposts keep it.
            if (startTimeMs == -1) {
                startTimeMs = System.currentTimeMillis();
            }
            final ProductRequest productRequest = new ProductRequest();
            productRequest.tasks.add(new CancellableTask() {
                @Override
                public void execute() {
                    // Success is reported only if three things hold: the request succeeded, the
                    // current device still equals lastDeviceId, and notifyTime has moved past the
                    // snapshot taken in resetSnapshot.
                    if (productRequest.isFinished() && productRequest.attempts == 0 && lastDeviceId.equals(deviceId) && snapshotTime.before(notifyTime)) {
                        Intent intent = new Intent("BROADCAST_ACTION_DEVICE_PHONE_NUMBER_RESET");
                        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
                        stopHeartbeat();
                    }
                }
            });
            requestRemoteControl(productRequest);
            // The request above is still sent on the run that passes the limit. With timeoutMs at
            // 60000 and retryDelayMs at 5000, about 12 retries fit before the overtime broadcast.
            if (System.currentTimeMillis() - startTimeMs > timeoutMs) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("BROADCAST_ACTION_DEVICE_PHONE_NUMBER_RESET_OVERTIME");
                        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
                        stopHeartbeat();
                    }
                });
            } else {
                mainHandler.postDelayed(heartbeatTask, retryDelayMs);
            }
        }
    }

    private ArrayList<com.iflytek.hi_panda_parent.controller.device.electronics_control.ElectronicsDeviceInfo> electronicsControls = new ArrayList<>();

    /**
     * 获取听写类型
     */
    public int getDictationType() {
        try {
            // Here function_config is a JSON string that must be parsed again, while in the
            // default config it is already an object. Any failure on this path, including a
            // missing dictation_type, falls back to the default.
            String function_config = deviceConfig.get("function_config").getAsString();
            GsonFactory factory = new GsonFactory();
            JsonObject res = factory.create().fromJson(function_config, JsonObject.class);
            return res.get("dictation_type").getAsInt();

        } catch (Exception e) {
        }
        return readDefaultDeviceConfig().get("function_config").getAsJsonObject().get("dictation_type").getAsInt();
    }

    public void loadWithRetry(final ProductRequest productRequest, final int currentPage) {

        // The currentPage parameter shadows the field, and the field is left unchanged.
        sendLimitRequest(productRequest, isCloudEnabled, limitMax, currentPage);
    }

    public boolean isReadyToSync() {
        return hasPendingRequests() && isSyncEnabled();
    }

    public void deleteCollectionItems(final ProductRequest productRequest, final ArrayList<String> ids) {
        final String currentDeviceId = deviceId;

        DeleteDataRequest request = new DeleteDataRequest();
        request.setObjectId(currentDeviceId);
        request.setKeyPrefix("3701_");
        ArrayList<String> keySuffixList = new ArrayList<>();
        for (String id : ids) {
            // Drops the first five characters, the length of the "3701_" prefix above, so each id
            // is expected to carry that prefix. An id shorter than five characters throws.
            keySuffixList.add(id.substring(5));
        }
        request.setKeySuffixList(keySuffixList);
        ArrayList<String> pushReceiverList = new ArrayList<>();
        pushReceiverList.add(currentDeviceId);
        request.setPushReceiverList(pushReceiverList);
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.isFinished() && productRequest.attempts == 0) {
                    //删除本地资源列表
                    ArrayList<ResourceInfo> delIfos=new ArrayList<>();
                    for (String id:ids){
                        MediaFile mediaFile = chatList.get(chatList.indexOf(new MediaFile(id)));
                        chatList.remove(mediaFile);
                        ResourceInfo resourceInfo = new ResourceInfo(mediaFile.getName(),"",6,mediaFile.getSource(),mediaFile.getResId());
                        delIfos.add(resourceInfo);
                    }
                    if(delIfos.size()>0){
                        // Rewrites the saved media list without the deleted entries. Matching
                        // relies on ResourceInfo equality with the values built above. The save
                        // uses its own request, and its result is not checked.
                        ArrayList<ResourceInfo> resourceInfos = getMediaList();
                        ArrayList<ResourceInfo> res=new ArrayList<>();
                        for(ResourceInfo saveInfo:resourceInfos){
                            if(!delIfos.contains(saveInfo)){
                                res.add(saveInfo);
                            }
                        }
                        saveMediaList(new ProductRequest(),findCurrentDevice().getBindTargetId(),res);
                    }
                    //删除成功后发送广播
                    Intent intent = new Intent("BROADCAST_ACTION_CLOUDY_COLLECTION");
                    LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
                }
            }
        });
        postSettingsRequest(productRequest, request);
    }

    public void requestWarningTimeInfo(final ProductRequest productRequest) {
        ArrayList<String> reportIds = new ArrayList<>();
        // 告警时间段
        reportIds.add("1801");
        final String currentDeviceId = deviceId;
        // Without a device the request is neither sent nor given a task, so none of its tasks run.
        if (TextUtils.isEmpty(currentDeviceId)) {
            return;
        }
        ArrayList<DeviceSubscription> subscriptions = new ArrayList<>();
        for (String reportId : reportIds) {
            DeviceSubscription subscription = new DeviceSubscription();
            subscription.setObjectId(currentDeviceId);
            subscription.setKey(reportId);
            subscription.setHandle(1);
            subscription.setPushReceiverList(new ArrayList<String>());
            subscriptions.add(subscription);
        }
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.isFinished() && productRequest.attempts == 0) {
                    try {
                        // Only the first record and its first array element are read. A missing
                        // list, a wrong key or a malformed value stores an empty TimeRange, so a
                        // successful request always leaves a value under this key.
                        ArrayList<DeviceDataRecord> list = (ArrayList<DeviceDataRecord>) productRequest.extras.get("list");
                        DeviceDataRecord record = list.get(0);
                        String key = record.getKey();
                        if (!key.equals("1801")) {
                            throw new Exception();
                        }
                        Gson gson = new GsonFactory().create();
                        JsonArray jsonArray = gson.toJsonTree(record.getValue()).getAsJsonArray();
                        JsonObject jsonObject = jsonArray.get(0).getAsJsonObject();
                        TimeRange warningTimeRange = new TimeRange(jsonObject);
                        productRequest.extras.put("RESP_MAP_KEY_WARNING_TIME_INFO", warningTimeRange);
                    } catch (Exception e) {
                        productRequest.extras.put("RESP_MAP_KEY_WARNING_TIME_INFO", new TimeRange());
                    }
                }
            }
        });
        // Subscriptions are requested with the user's id, while each one targets the device id
        // captured above.
        requestGetData(productRequest, AppController.getInstance().getUserController().getUserInfo().getUserId(), subscriptions);
    }

    /**
     * 删除已保存的wifi
     * @param wifiConfig
     */
    public void removeSavedWifi(WifiConfig2 wifiConfig){
        ArrayList<WifiConfig2> wifiList = getSavedWifiList();
        // Only the first entry with a matching SSID is removed. The list is written back even when
        // nothing matched.
        for (int i = 0; i < wifiList.size(); i++) {
            if(wifiList.get(i).getSsid().equals(wifiConfig.getSsid())){
                wifiList.remove(i);
                break;
            }
        }
        //写回缓存
        PrefsStore.putString("APP_SP_KEY_DEVICE_WIFI_SAVE_LIST",base64Encode(new GsonFactory().create().toJson(wifiList)));
    }

    public boolean isDeviceOnline() {
        return callEnabled;
    }

    /**
     * 获取设备配置信息
     */
    public HelpInfo getDeviceConfig() {
        return getAutoAnswerConfig(deviceId);
    }

    /**
     * 保存设备聊天消息，已存在时视为成功
     */
    public boolean saveDeviceChat(DeviceChatInfo info) {
        // A null message counts as saved.
        if (info == null) {
            return true;
        }
        // A message already in the database is not inserted again and still counts as success.
        if (AppController.getInstance().getDatabase().containsDeviceChat(deviceId, info)) {
            return true;
        }
        // An insert result of -1 means failure.
        return AppController.getInstance().getDatabase().insertDeviceChat(deviceId, info) != -1L;
    }

    public void requestDeviceDetail(final ProductRequest productRequest) {
        productRequest.url = ApiUrl.URL_DEVICE_DETAIL;
        productRequest.params.put("device_id", deviceId);
        productRequest.method = OurRequest.ResRequestMethod.Get;
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                handleCommonResult(productRequest);
                if (productRequest.isFinished()) {
                    // 只接受当前设备的结果
                    if (productRequest.attempts == 0 && deviceId.equals(productRequest.params.get("device_id"))) {
                        try {
                            // Dates in the response are parsed with this pattern.
                            Gson gson = new GsonFactory().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                            currentDevice = gson.fromJson(productRequest.response, DeviceDetail.class);
                            notifyCurrentDeviceChanged();
                        } catch (Exception e) {
                            // Marks a parse failure as a failed request for later tasks and
                            // callers.
                            productRequest.attempts = -90002;
                        }
                    } else {
                        resetCurrentDevice();
                        notifyCurrentDeviceChanged();
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().sendRequest(productRequest);
    }

    public void reloadWithCloud(ProductRequest productRequest, boolean cloudEnabled) {
        // Always loads limitMax (500) items at the stored page.
        sendLimitRequest(productRequest, cloudEnabled, limitMax, currentPage);
    }

    /**
     * 文本中包含设备的产品id时返回true，并在需要时切换到对应设备
     */
    public boolean matchProduct(String text) {
        // The current device's product id is checked first, so a match there never switches
        // devices. Otherwise the first device in deviceList that matches is selected.
        if (text.contains(getProductId(deviceId))) {
            return true;
        }
        for (DeviceInfo2 device : deviceList) {
            if (text.contains(device.getProductId())) {
                selectDevice(device.getDeviceId());
                return true;
            }
        }
        return false;
    }

    /**
     * 上次请求时间
     */
    private long lastRequestTime = 0;

    private int currentIndex = -1;

    private long lastSyncTime = 0;

    private boolean isLoading = false;

    private boolean paused = false;

    private int pageOffset = 0;

    /**
     * 已删除列表ID
     */
    private ArrayList<String> favoriteIds = new ArrayList<>();


    /**
     * 连接模式
     */
    private int connectMode = ChannelMode.FIRST;

    /**
     * 当前设备信息
     */
    private DeviceDetail currentDevice = null;

    /**
     * 资源聊天列表
     */
    private ArrayList<MediaFile> chatList =
            new ArrayList<>();

    /**
     * 重置手机号码的通知时间
     */
    private Date notifyTime = null;

    /**
     * 重置手机号码的任务
     */
    private PhoneNumberResetTask heartbeatTask = new PhoneNumberResetTask();

    /**
     * 拉列表任务
     */
    private PeriodicRefreshTask refreshTask = new PeriodicRefreshTask();

    /**
     * 收藏删除轮询任务
     */
    private FavoriteDeleteTask pollTask = new FavoriteDeleteTask();

    /**
     * 上次的设备id
     */
    private String lastDeviceId = "";

    private boolean callEnabled = false;

    /**
     * 设备列表
     */
    private ArrayList<DeviceInfo2> deviceList = readCachedDeviceList();

    /**
     * 当前设备Id
     */
    private String deviceId = readCachedDeviceId();

    /**
     * 设备配置列表
     */
    private ArrayList<DeviceInfo> deviceConfigList = readCachedDeviceConfigList();

    /**
     * 设备功能配置
     */
    private JsonObject deviceConfig = readDeviceConfig(getProductId(deviceId));

    /**
     * 当前设备设置项
     */
    private ArrayList<OperationInfo> deviceSettings = readDeviceSettings(getProductId(deviceId));

    /**
     * 返回远程模式
     */
    public boolean isRemoteMode() {
        return connectMode == ChannelMode.SECOND;
    }

    /**
     * With SOURCE retention these constants are not checked at run time; connectMode is only a
     * plain int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChannelMode {
        int FIRST = 1;
        int SECOND = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigSource {
        int MODE_NONE = 0; //无
        int MODE_ALTERNATE = 1; //交替
    }

    /**
     * 拉取列表任务
     */
    private class PeriodicRefreshTask implements Runnable {
        @Override
        public void run() {
            // 1 * 60 * 60 * 1000f is 3,600,000 ms, one hour, and the long difference is compared
            // as a float. Until an hour has passed, the check simply repeats every 1000 ms.
            if (System.currentTimeMillis() - lastRequestTime >= 1 * 60 * 60 * 1000f) {
                if (!TextUtils.isEmpty(deviceId)) {
                    loadDeviceConfig(new ProductRequest());
                    requestDeviceStatus4(new ProductRequest());
                    fetchDeviceSettings(new ProductRequest());
                }
                ProductRequest productRequest = new ProductRequest();
                productRequest.tasks.add(new CancellableTask() {
                    @Override
                    public void execute() {
                        if (productRequest.isFinished()) {
                            // The next check is queued only after the list request finishes, so
                            // list loads started by this task never overlap.
                            mainHandler.postDelayed(refreshTask, 1000);
                        }
                    }
                });
                loadDeviceList(productRequest);
            } else {
                mainHandler.postDelayed(refreshTask, 1000);
            }
        }
    }

    /**
     * 拉取底座收藏列表
     * 直到已删除列表为空或超时
     */
    private class FavoriteDeleteTask implements Runnable {
        private long startTimeMs = -1;
        private final long timeoutMs = 60000;

        private boolean isStarted() {
            return startTimeMs != -1;
        }

        private void resetStart() {
            startTimeMs = -1;
        }


        @Override
        public void run() {
            if (startTimeMs == -1) {
                startTimeMs = System.currentTimeMillis();
            }
            final ProductRequest productRequest = new ProductRequest();
            productRequest.tasks.add(new CancellableTask() {
                @Override
                public void execute() {
                    // Polling ends early only after a successful fetch leaves favoriteIds empty.
                    if (productRequest.isFinished() && productRequest.attempts == 0 && favoriteIds.size() == 0) {
                        stopSyncTask();
                    }
                }
            });
            requestFavoriteList(productRequest, 0, Integer.MAX_VALUE);
            // This follows the same shape as the phone reset task: a 60000 ms limit, one poll
            // every 5000 ms, and the poll is still sent on the run that times out.
            if (System.currentTimeMillis() - startTimeMs > timeoutMs) {
                stopSyncTask();
                Intent intent = new Intent("BROADCAST_ACTION_DEVICE_FAVORITE_DELETE_OVERTIME");
                LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
            } else {
                mainHandler.postDelayed(pollTask, 5000);
            }
        }
    }



}
