/*
 * Holds one instance of each controller for the process, created by the Application and reached
 * through getInstance. Each getter builds its controller on first call under the object's lock and
 * returns the same one afterwards. Many extra getters are aliases that delegate to these, so
 * several names share one object. release drops a subset of the controllers so the next getter
 * call builds fresh ones, while others, such as the skin, request, data store and speech objects,
 * persist.
 */
package com.iflytek.hi_panda_parent.framework;

import com.iflytek.hi_panda_parent.controller.feedback.FeedbackController;
import com.iflytek.hi_panda_parent.controller.shared.SettingController;
import com.iflytek.hi_panda_parent.utility.recorder.RecordManager;
import com.iflytek.hi_panda_parent.controller.device.NetworkDetector;
import com.iflytek.hi_panda_parent.controller.cloud.CloudSyncController;
import com.iflytek.hi_panda_parent.controller.album.XimalayaController;
import com.iflytek.hi_panda_parent.controller.assistant.AssistantManager;
import com.iflytek.hi_panda_parent.controller.photo.PhotoController;
import android.content.Context;

import com.iflytek.hi_panda_parent.controller.call.CallController;
import com.iflytek.hi_panda_parent.controller.content.ContentController;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.family.FamilyController;
import com.iflytek.hi_panda_parent.controller.group.GroupController;
import com.iflytek.hi_panda_parent.controller.shared.AppDataStore;
import com.iflytek.hi_panda_parent.controller.shared.AppDatabase;
import com.iflytek.hi_panda_parent.controller.shared.ShareController;
import com.iflytek.hi_panda_parent.controller.speech.SpeechManager;
import com.iflytek.hi_panda_parent.controller.task.TaskController;
import com.iflytek.hi_panda_parent.controller.user.UserManager;
import com.obsalin.android.common.request.RequestManager;

import ui.skin.SkinController;

/**
 * 应用的服务容器：持有各个控制器，按需创建，退出登录时重置
 */
public class AppController {

    /**
     * Set only by create and null until then; if create runs again it is replaced outright, and
     * earlier references keep pointing at the old container.
     */
    private static AppController instance;

    /**
     * Application context taken in the constructor, so the controllers built with it (call,
     * speech, record) get one that lives as long as the process rather than any single screen.
     */
    private final Context context;
    private RequestManager requestManager;
    private UserManager userManager;
    private DeviceController deviceController;
    private SkinController skinController;
    private FamilyController familyController;
    private GroupController groupController;
    private ContentController contentController;
    private CallController callController;
    private TaskController taskController;
    private AppDataStore appDataStore;
    private AppDatabase appDatabase;
    private ShareController shareController;
    private SpeechManager speechManager;

    private AppController(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 由Application在启动时创建
     */
    public static synchronized void create(Context context) {
        // Called from AppApplication.onCreate before anything reads getInstance; it is
        // synchronized on the class, unlike the instance getters, which lock the object.
        instance = new AppController(context);
    }

    public static AppController getInstance() {
        return instance;
    }

    /**
     * 用户同意协议后初始化各个SDK
     */
    public void initialize() {
        // Second route to initSdks, for when onCreate skipped it because a protocol update was
        // still needed.
        AppApplication.initSdks(context);
    }

    /**
     * 对服务容器进行重置
     */
    public synchronized void release() {
        // Nulls the user, device, family, group, content, call, task, share and cloud-sync
        // controllers; the next getter for each creates a new one. It holds the same lock as the
        // getters, so it cannot interleave with a lazy creation. Objects that callers fetched
        // earlier stay in their hands unchanged.
        userManager = null;
        deviceController = null;
        familyController = null;
        groupController = null;
        contentController = null;
        callController = null;
        taskController = null;
        shareController = null;
        // cloudSyncController is declared further down the class; Java allows this forward
        // reference inside a method body.
        cloudSyncController = null;
    }

    /**
     * Both return the same application context.
     */
    public Context getContext() { return context; }
    public Context getAppContext() { return context; }

    /**
     * Lazy-init pattern shared by every getter below: check for null, build, cache. It is
     * synchronized so that two threads calling at once still get one instance.
     */
    public synchronized RequestManager getRequestManager() {
        if (requestManager == null) requestManager = new RequestManager();
        return requestManager;
    }

    public synchronized UserManager getUserController() {
        if (userManager == null) userManager = new UserManager();
        return userManager;
    }
    /**
     * Aliases like these are not synchronized themselves but delegate to the locked getter, so
     * they return the identical UserManager.
     */
    public UserManager getUserManager() { return getUserController(); }
    public UserManager getAccountController() { return getUserController(); }

    public synchronized DeviceController getDeviceController() {
        if (deviceController == null) deviceController = new DeviceController();
        return deviceController;
    }
    public DeviceController getDeviceManager() { return getDeviceController(); }

    public synchronized SkinController getSkinController() {
        if (skinController == null) skinController = new SkinController();
        return skinController;
    }
    public SkinController getSkinManager() { return getSkinController(); }
    /**
     * Every skin alias, here and further down, returns the single SkinController, which release
     * never clears.
     */
    public SkinController getTheme() { return getSkinController(); }
    public SkinController getThemeManager() { return getSkinController(); }

    public synchronized FamilyController getFamilyController() {
        if (familyController == null) familyController = new FamilyController();
        return familyController;
    }

    public synchronized GroupController getGroupController() {
        if (groupController == null) groupController = new GroupController();
        return groupController;
    }

    public synchronized ContentController getContentController() {
        if (contentController == null) contentController = new ContentController();
        return contentController;
    }

    public synchronized CallController getCallController() {
        // Unlike most controllers, CallController takes the application context at creation.
        if (callController == null) callController = new CallController(context);
        return callController;
    }
    public CallController getCallManager() { return getCallController(); }

    public synchronized TaskController getTaskController() {
        if (taskController == null) taskController = new TaskController();
        return taskController;
    }

    public synchronized AppDataStore getDataStore() {
        if (appDataStore == null) appDataStore = new AppDataStore();
        return appDataStore;
    }
    public AppDataStore getDbManager() { return getDataStore(); }

    public synchronized AppDatabase getSharedSettingsController() {
        if (appDatabase == null) appDatabase = new AppDatabase();
        return appDatabase;
    }

    public synchronized ShareController getShareController() {
        if (shareController == null) shareController = new ShareController();
        return shareController;
    }
    /**
     * getTimeController, getVersionManager, getUpdateController and getSharedController all return
     * the ShareController, so state set through one is seen through the others.
     */
    public ShareController getTimeController() { return getShareController(); }

    public synchronized SpeechManager getSpeechManager() {
        if (speechManager == null) speechManager = new SpeechManager(context);
        return speechManager;
    }
    public ShareController getVersionManager() { return getShareController(); }
    public ShareController getUpdateController() { return getShareController(); }
    public ShareController getSharedController() { return getShareController(); }
    /**
     * The photo, assistant, Ximalaya, network detector, record, setting and feedback controllers
     * below follow the same lazy pattern but are not cleared by release, so they survive a reset.
     */
    private PhotoController photoController;
    public synchronized PhotoController getPhotoController() { if (photoController == null) photoController = new PhotoController(); return photoController; }
    public PhotoController getPhotoManager() { return getPhotoController(); }
    private AssistantManager assistantManager;
    public synchronized AssistantManager getAssistantController() { if (assistantManager == null) assistantManager = new AssistantManager(); return assistantManager; }
    private XimalayaController ximalayaController;
    public synchronized XimalayaController getXimalayaController() { if (ximalayaController == null) ximalayaController = new XimalayaController(); return ximalayaController; }
    /**
     * getSearchController returns the ContentController, which release does reset.
     */
    public ContentController getSearchController() { return getContentController(); }
    private CloudSyncController cloudSyncController;
    /**
     * Cloud sync is created here yet nulled by release, unlike its neighbours.
     */
    public synchronized CloudSyncController getCloudSyncController() { if (cloudSyncController == null) cloudSyncController = new CloudSyncController(); return cloudSyncController; }
    public SkinController getStyleManager() { return getSkinController(); }
    public SkinController getThemeConfig() { return getSkinController(); }
    public SkinController getSkin() { return getSkinController(); }
    public SkinController getResourceManager() { return getSkinController(); }
    public SkinController getColorManager() { return getSkinController(); }
    public SkinController getAnimationManager() { return getSkinController(); }
    private NetworkDetector networkDetector;
    public synchronized NetworkDetector getNetworkDetectController() { if (networkDetector == null) networkDetector = new NetworkDetector(); return networkDetector; }
    public FamilyController getFamilyManager() { return getFamilyController(); }
    private RecordManager recordManager;
    /**
     * RecordManager is built with the application context.
     */
    public synchronized RecordManager getRecordManager() { if (recordManager == null) recordManager = new RecordManager(context); return recordManager; }
    private SettingController settingController;
    public synchronized SettingController getSettingController() { if (settingController == null) settingController = new SettingController(); return settingController; }
    public UserManager getCollectionController() { return getUserController(); }
    public DeviceController getDeviceService() { return getDeviceController(); }
    public UserManager getAppInfoManager() { return getUserController(); }
    /**
     * Several differently named getters map to DeviceController (getDeviceService,
     * getUnreadController, getConfigController) or to UserManager; callers get the same object
     * whichever name they use.
     */
    public DeviceController getUnreadController() { return getDeviceController(); }
    private FeedbackController feedbackController;
    public synchronized FeedbackController getFeedbackService() { if (feedbackController == null) feedbackController = new FeedbackController(); return feedbackController; }
    /**
     * getMessageService returns the FeedbackController from getFeedbackService.
     */
    public FeedbackController getMessageService() { return getFeedbackService(); }
    public DeviceController getConfigController() { return getDeviceController(); }
}
