/*
 * Sets up shared services at process start and counts started activities to tell foreground from
 * background. onCreate initialises prefs, creates the AppController, and starts the SDKs at once
 * only when no protocol update is pending; otherwise initSdks runs only through
 * AppController.initialize. Lifecycle callbacks keep ActivityStack in step with created and
 * destroyed activities. They also flag a resume check when the app comes back from the background.
 */
package com.iflytek.hi_panda_parent.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.obsalin.android.common.request.HttpClientHelper;

import ZallaTix.OurRequestManager.HttpHelper;
import ZallaTix.prefs.PrefsHelper;

/**
 * 应用程序：创建服务容器，跟踪Activity栈和前后台状态
 */
public class AppApplication extends Application implements Application.ActivityLifecycleCallbacks {

    // ~ Static fields/initializers
    // =============================================

    private static int startedCount = 0;

    /** 所有界面都已停止（应用退到后台，而非退出最后一个界面） */
    private static boolean backgrounded = false;

    // ~ Methods
    // ================================================================

    /**
     * 应用是否在前台
     */
    public static boolean isForeground() {
        return startedCount > 0;
    }

    /**
     * 用户同意协议后初始化的SDK
     */
    static void initSdks(Context context) {
        HttpClientHelper.init(context);
        HttpHelper.init(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PrefsHelper.init(this);
        AppController.create(this);
        // AppController.create must run first, since getInstance returns null until then.
        if (!AppController.getInstance().getUserController().needsProtocolUpdate()) {
            initSdks(this);
        }
        registerActivityLifecycleCallbacks(this);
    }

    // ~ Methods from ActivityLifecycleCallbacks
    // ===================================================

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStack.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old count, so only the 0-to-1 transition after a real
        // backgrounding sets the flag. A cold start skips it, because backgrounded is still false
        // then.
        if (startedCount++ == 0 && backgrounded) {
            // 从后台回到前台，下一个恢复的界面做启动广告、任务提醒等检查
            backgrounded = false;
            BaseActivity.setResumeCheckPending(true);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The pre-decrement tests the new count. When the last started activity stops because it
        // is finishing, the app is leaving rather than going to the background, so the flag stays
        // false.
        if (--startedCount == 0 && !activity.isFinishing()) {
            backgrounded = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStack.remove(activity);
    }
}
