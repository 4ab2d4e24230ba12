/*
 * Shows a single switch for intercepting unfamiliar numbers on the current device, with a summary
 * that names that device. Tapping the switch does not change the shown state; it sends a request
 * for the opposite value, showing a loading indicator while the request runs and a dialog if it
 * fails. The switch only changes when refreshSkin or a local device-state broadcast reads the
 * controller's value and passes it through setEnabled. The broadcast receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.iflytek.hi_panda_parent.ui.device.contacts;

import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.ViewStyler;
import com.iflytek.hi_panda_parent.utility.DialogHelper;

public class DeviceInterceptSettingActivity extends BaseActivity {
    private ConstraintLayout rootLayout;
    private TextView titleView,  summaryView;
    private ImageView switchView;
    /**
     * Starts false and is changed only through setEnabled, which copies the device controller's
     * value.
     */
    private boolean enabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manage_friend);

        // Must run before refreshSkin, because refreshSkin styles the views that initViews looks
        // up.
        initViews();
        refreshSkin();
        registerStateReceiver();
    }

    @Override
    protected void onDestroy() {
        unregisterStateReceiver();
        super.onDestroy();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        // Draws the icon before setEnabled runs, because setEnabled returns early when the value
        // is unchanged. On first load, a controller value of false would otherwise leave the
        // switch with no image.
        updateSwitchImage();
        ViewStyler.applyBackground(rootLayout, "color_cell_1");
        ViewStyler.styleText(titleView, "text_size_cell_3", "text_color_cell_1");
        ViewStyler.styleText(summaryView, "text_size_cell_5", "text_color_cell_2");

        ViewStyler.applyBackground(findViewById(R.id.iv_divider), "color_line_2");

        setEnabled(AppController.getInstance().getDeviceController().isInterceptUnfamiliarNumberEnabled());
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        setToolbarTitleRes(R.string.device_friend_manage);
        rootLayout = (ConstraintLayout) findViewById(R.id.rootLayout);

        titleView = rootLayout.findViewById(R.id.text_title);
        titleView.setText(R.string.device_intercept_title);
        switchView = rootLayout.findViewById(R.id.switchView);
        summaryView = (TextView) findViewById(R.id.tv_text);
        // Puts the current device's name into the summary string.
        summaryView.setText(getString(R.string.device_friend_intercept_summary, AppController.getInstance().getDeviceController().getCurrentDevice().getDeviceName()));

        // 设置开关状态
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the inverted state without touching the icon; the icon follows the
                // controller's value once it is read again.
                sendInterceptState(!isInterceptEnabled());
            }
        });
    }

    /**
     * @return 当前拦截开关状态
     */
    private boolean isInterceptEnabled() {
        return enabled;
    }

    private void setEnabled(boolean newEnabled) {
        // Same value: skips redrawing the icon.
        if (enabled == newEnabled) {
            return;
        }

        enabled = newEnabled;
        updateSwitchImage();
    }

    /**
     * 换上图片
     */
    private void updateSwitchImage() {
        if (enabled) {
            ViewStyler.applyBackgroundImageByName(this, switchView, "ic_switch_on");
        } else {
            ViewStyler.applyBackgroundImageByName(this, switchView, "ic_switch_off");
        }
    }

    /**
     * The parameter hides the field of the same name, so the request carries the requested value,
     * not the shown one.
     */
    private void sendInterceptState(boolean enabled) {
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Once the activity is dead, each run of the task returns before touching any
                // dialogs or loading views.
                if (isActivityDead()) {
                    return;
                }
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();

                    // A zero errorCode counts as success and shows nothing. Failures show a
                    // dialog, and the switch keeps its old state.
                    if (request.errorCode != 0) {
                        DialogHelper.showDialog(DeviceInterceptSettingActivity.this, request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().requestSetInterceptUnfamiliarNumber(request, enabled);
    }

    /**
     * 注册广播
     */
    private void registerStateReceiver() {
        IntentFilter localIntentFilter = new IntentFilter("BROADCAST_ACTION_DEVICE_STATE");
        LocalBroadcastManager.getInstance(this).registerReceiver(deviceStateReceiver, localIntentFilter);
    }

    private BroadcastReceiver deviceStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored while the user controller reports no connection, or when the
            // intent has no action.
            if (!AppController.getInstance().getUserController().isConnected() || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            // The hash only narrows the match; the equals check decides. The action becomes "0"
            // for the device-state action and "-1" for anything else.
            switch (action.hashCode()) {
                case -1347202029:
                    if (action.equals("BROADCAST_ACTION_DEVICE_STATE")) {
                        action = "0";
                    } else {
                        action = "-1";
                    }
                    break;
                default:
                    action = "-1";
                    break;
            }
            // 48 is the hashCode of "0", the char code of '0'. The == comparison holds because
            // action was assigned that same literal. "-1" matches no case and does nothing.
            switch (action.hashCode()) {
                case 48:
                    if (action == "0") {
                        setEnabled(AppController.getInstance().getDeviceController().isInterceptUnfamiliarNumberEnabled());
                        return;
                    }
                    return;

            }
        }
    };

    private void unregisterStateReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deviceStateReceiver);
    }
}
