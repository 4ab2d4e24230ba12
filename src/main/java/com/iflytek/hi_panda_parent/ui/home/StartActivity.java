/*
 * Launch screen that sends the user to the main screen when logged in, or to the login/register
 * screen otherwise. onCreate first closes the screen if it is not the task root, then sets the
 * layout and skin. When the user controller reports that a protocol update is needed, it shows the
 * update dialog, whose callback runs AppController initialization and then the push path.
 * Otherwise it goes straight to push registration, notification preparation and the login check.
 * startNextScreen ends both paths by finishing this activity.
 */
package com.iflytek.hi_panda_parent.ui.home;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.ActivityStack;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.user.UserLoginOrRegisterActivity;
import com.iflytek.hi_panda_parent.utility.NotificationUtil;
import com.obsalin.android.push.PushRegistrar;

/**
 * 应用启动页面
 */
public class StartActivity extends BaseActivity {

    // ~ Static fields/initializers
    // =============================================

    private static final int START_REQUEST_CODE = 100;

    // ~ Instance fields
    // ========================================================

    private boolean hasStarted = false;

    // ~ Methods
    // ================================================================

    /**
     * 是否使用自定义的视图创建工厂
     *
     * @return true：使用自定义的视图创建工厂
     */
    @Override
    protected boolean useCustomViewFactory() {
        // Returning true opts this screen into the base class's custom view factory.
        return true;
    } // useCustomViewFactory

    /**
     * 初始化应用程序并且跳转到下一界面
     */
    private void initAppThenStart() {
        // Initialization runs before push setup and the login check, so both see an initialized
        // controller; only the protocol-update path reaches this call.
        AppController.getInstance().initialize();

        initPushAndNavigate();

    } // initAppThenStart

    /**
     * 根据当前登录情况设置不同的跳转界面
     */
    private void startNextScreen() {
        if (AppController.getInstance().getUserController().isLoggedIn()) {
            // 已经登录，那么直接到主界面
            startActivity(new Intent(this, MainActivity.class));
        } else {
            // 没有登录，那么需要到登录界面
            startActivity(new Intent(this, UserLoginOrRegisterActivity.class));
        }

        // Finishing removes the launch screen from the back stack, so Back from the next screen
        // does not return here.
        finish();

    } // startNextScreen

    /**
     * 初始化Push信息并且跳转下一界面
     */
    private void initPushAndNavigate() {

        // 注册Push通知
        PushRegistrar.register(this, "YOUR_APP_ID", "YOUR_PUSH_APP_ID", "YOUR_PUSH_APP_KEY");

        // 初始化通知
        NotificationUtil.prepare(this);

        // 启动下一个Activity
        startNextScreen();

    } // initPushAndNavigate

    // ~ Methods from parent class
    // ===================================================

    /**
     * This method will be called when the activity is being created.
     *
     * @param savedInstanceState The saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A second launch into a task that already has activities is handed to ActivityStack and
        // this instance closes; the return skips the layout and navigation below.
        if (!isTaskRoot()) { // 不是最初的Activity，需要关闭
            ActivityStack.handleDuplicateLaunch(this);
            finish();
            return;
        }


        // 设置界面
        setContentView(R.layout.activity_start);

        refreshSkin();

        // 判断是否需要更新协议
        if (AppController.getInstance().getUserController().needsProtocolUpdate()) { // 需要更新协议
            // The method reference defers initialization and navigation until the dialog's
            // callback fires.
            showProtocolUpdateDialog(this::initAppThenStart);

        } else {
            initPushAndNavigate();
        }

    } // onCreate

} // StartActivity
