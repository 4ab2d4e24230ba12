/*
 * Shows the installed version name and lets the user ask the update controller whether a newer
 * build exists. A red dot mirrors the controller's new-version flag. It is set once when the views
 * are built and again whenever a local broadcast on the version-code action arrives; that receiver
 * is registered in onCreate and removed in onDestroy. Pressing the check button sends a request
 * whose task shows a loading state. The task then offers the update dialog, says the current
 * version is the newest, or shows an error hint.
 */
package com.iflytek.hi_panda_parent.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.shared.AppVersionInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.PermissionDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.update.ApkDownloader;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.VersionUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

public class SettingAboutActivity extends BaseActivity {

    private Button checkVersionButton;
    private TextView versionText;

    /**
     * Visible only while the update controller reports a newer version; see refreshRedDot.
     */
    private ImageView redDot;

    /**
     * Every broadcast on this action refreshes the red dot; paired with unregisterUpdateReceiver in
     * onDestroy.
     */
    private void registerUpdateReceiver() {
        IntentFilter filter = new IntentFilter("BROADCAST_ACTION_SHARE_SERVER_VERSION_CODE");
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, filter);
    }

    private void unregisterUpdateReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
    }

    /**
     * Ignores the intent's contents and simply re-reads the controller flag.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshRedDot();
        }
    };

    private void showUpdateDialog(final AppVersionInfo appVersionInfo) {
        // The result can arrive after the user has left the page, and missing version info leaves
        // nothing to show, so both cases return without a dialog.
        if (this.isFinishing() || appVersionInfo == null) {
            return;
        }

        // Draws size_15 spacing in the popup colour before the first and after the last
        // description row.
        RecyclerViewListDecoration decoration = new RecyclerViewListDecoration.Builder(this)
                .setColorKey("color_pop_view_1").setSizeRes(R.dimen.size_15)
                .setDrawFirst().setDrawLast().build();
        // The dialog shows the title and version id, the version description as a list, and two
        // buttons. It is built non-cancelable, so the buttons are the way to close it.
        new PermissionDialog.Builder(this)
                .setTitleResource(R.string.new_version_found)
                .setMessage(appVersionInfo.getVersionId())
                .setMessageTextSize("text_size_label_2")
                .setGravity(Gravity.CENTER)
                .setItemDecoration(decoration)
                .setAdapter(new PermissionDialog.UpdateAdapter(appVersionInfo.getDescription()))
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The dialog is closed first, then a downloader built from the same
                        // version info is started.
                        dialogInterface.dismiss();
                        ApkDownloader apkDownloader = new ApkDownloader(appVersionInfo);
                        apkDownloader.startOrInstall();
                    }
                })
                .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void initViews() {
        // 工具栏标题
        setToolbarTitleRes(R.string.about_us);

        // 当前版本号
        String versionName = VersionUtils.getVersionName(this);
        versionText = (TextView) findViewById(R.id.tv_version_info);
        // The version_info string is a format pattern that takes the version name as its one
        // argument.
        versionText.setText(String.format(getString(R.string.version_info), versionName));

        checkVersionButton = (Button) findViewById(R.id.btn_check_version);
        checkVersionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkVersion();
            }
        });

        redDot = (ImageView) findViewById(R.id.iv_red_dot);

        // Sets the dot's first state here, because the receiver only reacts to later broadcasts.
        refreshRedDot();
    }

    private void refreshRedDot() {
        if (AppController.getInstance().getUpdateController().hasNewVersion()) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.GONE);
        }
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");

        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_app_name), "text_size_label_3", "text_color_label_2");
        ViewStyles.setTextStyle(versionText, "text_size_label_3", "text_color_label_2");

        ViewStyles.setButtonStyle(this, checkVersionButton, "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner2_2");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_about);
        initViews();
        // Registered after initViews so that redDot exists before any broadcast can call
        // refreshRedDot. refreshSkin runs last because it styles versionText and
        // checkVersionButton, which initViews assigns.
        registerUpdateReceiver();
        refreshSkin();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so that no broadcast reaches the receiver while the
        // activity tears down.
        unregisterUpdateReceiver();
        super.onDestroy();
    }

    /**
     * 检查版本
     */
    public void checkVersion() {
        // 请求检查新版本
        final OurRequest productRequest = new OurRequest();
        // The task is added before requestVersionCheck starts the request, so the loading state is not
        // missed. execute runs on each state change: loading while Getting, result once finished.
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Getting means the request is in flight; any other state that is not finished
                // does nothing.
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    int errorCode = productRequest.errorCode;
                    // Zero is success; any other code is passed to showHintDialog.
                    if (errorCode == 0) {
                        // 如果服务器检测有新版本，就展示下载引导界面
                        if (AppController.getInstance().getUpdateController().hasNewVersion()) {
                            // The version info is taken from the request's extras under this key;
                            // showUpdateDialog returns quietly if it is null.
                            AppVersionInfo appVersionInfo = (AppVersionInfo) productRequest.extras.get("RESP_MAP_KEY_VERSION_INFO");
                            showUpdateDialog(appVersionInfo);
                        } else {
                            //如果没有新版本，就提示当前是最新版本
                            DialogUtils.showMessage(SettingAboutActivity.this, getString(R.string.current_version_is_newest));
                        }
                    } else {
                        DialogUtils.showHintDialog(SettingAboutActivity.this, errorCode);
                    }
                }
            }
        });

        // Each button press builds a fresh request, so repeated presses run independent checks,
        // each with its own loading and result handling.
        AppController.getInstance().getUpdateController().requestVersionCheck(productRequest);
    }
}
