/*
 * Lets the user switch a device's monthly traffic limit on or off, set the monthly limit and pick
 * the day of the month it resets. On create it loads the device status and listens for a local
 * "BROADCAST_ACTION_DEVICE_STATE" broadcast, which redraws the switch, limit and reset day from
 * the device controller's current values. Each change (toggle, new limit from
 * InputContentActivity, new day from a wheel dialog) goes out as an OurRequest whose task shows or
 * hides loading and reports errors or an offline device. The shown switch state lives in switchOn
 * and changes only when the values are refreshed.
 */
package com.iflytek.hi_panda_parent.ui.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.InputContentActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.NumberSelectDialog;
import com.iflytek.hi_panda_parent.ui.view.WheelView.Adapters.NumericWheelAdapter;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;
import java.util.Calendar;

public class DeviceTrafficControlActivity extends BaseActivity {
    /**
     * Request code that routes the limit-editing screen's result back in onActivityResult.
     */
    private static final int REQUEST_CODE_MAX_TRAFFIC = 1000;

    private TextView titleView;
    private TextView subtitleView;

    private TextView maxTitleView;
    private TextView maxValueView;
    private ImageView maxArrowView;

    private TextView resetDayTitleView;
    private TextView resetDayValueView;
    private ImageView resetDayArrowView;

    private ImageView switchView;
    /**
     * Last switch state read from the controller. toggleSwitch sends its inverse, and the limit
     * and reset-day rows accept taps only while it is true.
     */
    private boolean switchOn;

    private LinearLayout maxLayout;
    private LinearLayout resetDayLayout;

    private final int maxRetries = 5;

    /**
     * Redraws the values on each device state broadcast, but only while an account is logged in; a
     * null or unknown action is ignored.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!AppController.getInstance().getAccountController().isLoggedIn()) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "BROADCAST_ACTION_DEVICE_STATE":
                    refreshValues();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Sends the new monthly limit through reloadCloudData. The added task is checked against the
     * request's state each time it runs: it shows loading while the state is Getting and handles
     * the outcome once isFinished is true.
     */
    private void requestMaxTraffic(int newValue) {
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    int result = productRequest.errorCode;
                    // Error code 0 means success, but the device may still be offline. In that
                    // case the user is told either that it is offline with traffic over the limit
                    // or that it is not connected to Wi-Fi. Any other code goes to a hint dialog
                    // keyed by that code.
                    if (result == 0) {
                        if (!AppController.getInstance().getDeviceController().isDeviceOnline()) {
                            if (AppController.getInstance().getDeviceController().isTrafficUsedOverMax()) {
                                DialogUtils.showMessage(DeviceTrafficControlActivity.this, getString(R.string.device_offline_and_used_over_max));
                            } else {
                                DialogUtils.showMessage(DeviceTrafficControlActivity.this, getString(R.string.device_wifi_unconnected_hint));
                            }
                        }
                    } else {
                        DialogUtils.showHintDialog(DeviceTrafficControlActivity.this, result);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().reloadCloudData(productRequest, newValue);
    }

    /**
     * Sends a new reset day through loadWithRetry, with the same loading and result handling as
     * requestMaxTraffic.
     */
    private void requestResetDay(int newPage) {
        int maxN = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        // Clamps the day to the length of the current month: picking 31 in a 30-day month sends
        // 30, and in a non-leap February it sends 28.
        newPage = Math.min(maxN, newPage);
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    int result = productRequest.errorCode;
                    if (result == 0) {
                        if (!AppController.getInstance().getDeviceController().isDeviceOnline()) {
                            if (AppController.getInstance().getDeviceController().isTrafficUsedOverMax()) {
                                DialogUtils.showMessage(DeviceTrafficControlActivity.this, getString(R.string.device_offline_and_used_over_max));
                            } else {
                                DialogUtils.showMessage(DeviceTrafficControlActivity.this, getString(R.string.device_wifi_unconnected_hint));
                            }
                        }
                    } else {
                        DialogUtils.showHintDialog(DeviceTrafficControlActivity.this, result);
                    }
                }

            }
        });
        AppController.getInstance().getDeviceController().loadWithRetry(productRequest, newPage);
    }

    /**
     * Asks the controller to set the opposite of switchOn. The icon is not flipped here; it
     * changes only when refreshValues next reads the controller's state.
     */
    private void toggleSwitch() {
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    int result = productRequest.errorCode;
                    if (result == 0) {
                        if (!AppController.getInstance().getDeviceController().isDeviceOnline()) {
                            if (AppController.getInstance().getDeviceController().isTrafficUsedOverMax()) {
                                DialogUtils.showMessage(DeviceTrafficControlActivity.this, getString(R.string.device_offline_and_used_over_max));
                            } else {
                                DialogUtils.showMessage(DeviceTrafficControlActivity.this, getString(R.string.device_wifi_unconnected_hint));
                            }
                        }
                    } else {
                        DialogUtils.showHintDialog(DeviceTrafficControlActivity.this, result);
                    }

                }
            }
        });
        AppController.getInstance().getDeviceController().reloadWithFlag(productRequest, !switchOn);
    }

    private void refreshSwitchIcon() {
        if (switchOn) {
            ViewStyles.setBackgroundImageByName(this, switchView, "ic_switch_on");
        } else {
            ViewStyles.setBackgroundImageByName(this, switchView, "ic_switch_off");
        }
    }

    /**
     * Keeps switchOn and the icon in step, so switchOn should be changed only through here.
     */
    private void setSwitchOn(boolean on) {
        switchOn = on;
        refreshSwitchIcon();
    }

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent inside this app reach
     * stateReceiver. It is paired with unregisterStateReceiver in onDestroy.
     */
    private void registerStateReceiver() {
        IntentFilter filter = new IntentFilter("BROADCAST_ACTION_DEVICE_STATE");
        LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, filter);
    }

    private void unregisterStateReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
    }

    private void initViews() {
        setToolbarTitleRes(R.string.traffic_control);
        titleView = (TextView) findViewById(R.id.tv_title);
        subtitleView = (TextView) findViewById(R.id.tv_subtitle);

        maxTitleView = (TextView) findViewById(R.id.tv_max_title);
        maxValueView = (TextView) findViewById(R.id.tv_max_value);
        resetDayTitleView = (TextView) findViewById(R.id.tv_reset_day_title);
        resetDayValueView = (TextView) findViewById(R.id.tv_reset_day_value);

        switchView = (ImageView) findViewById(R.id.iv_switch);
        maxArrowView = (ImageView) findViewById(R.id.iv_max_arrow);
        resetDayArrowView = (ImageView) findViewById(R.id.iv_reset_day_arrow);

        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch();
            }
        });
        maxLayout = (LinearLayout) findViewById(R.id.ll_max);
        resetDayLayout = (LinearLayout) findViewById(R.id.ll_reset_day);

        maxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shared text-input screen with the current limit filled in; the edited
                // text comes back in onActivityResult under REQUEST_CODE_MAX_TRAFFIC.
                Intent intent = new Intent(DeviceTrafficControlActivity.this, InputContentActivity.class);
                intent.putExtra("modify_key_title", getString(R.string.month_traffic_limit));
                intent.putExtra("modify_key_content", String.valueOf(AppController.getInstance().getDeviceController().getTrafficMax()));
                intent.putExtra("modify_key_hint", getString(R.string.plz_input_traffic_control_max));
                ArrayList<InputContentActivity.InputRule> list = new ArrayList<>();
                InputContentActivity.InputRule rule;

                // The rule ".+" asks for non-empty text. With numeric input and a 5-character
                // length, the value asked for is at most 99999, well inside int range for parseInt
                // in onActivityResult.
                rule = new InputContentActivity.InputRule(".+", getString(R.string.plz_input_traffic_control_max));
                list.add(rule);
                intent.putExtra("modify_key_rule_list", list);
                intent.putExtra("modify_key_content_input_type", InputType.TYPE_CLASS_NUMBER);
                intent.putExtra("modify_key_content_length", 5);
                intent.putExtra("modify_key_below_hint", getString(R.string.month_traffic_subtitle));
                startActivityForResult(intent, REQUEST_CODE_MAX_TRAFFIC);
            }
        });
        resetDayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // Wheel of days 1 to 31 with a zero-based index, so a stored reset day of 1
                // selects index 0 and a day of 15 selects index 14.
                new NumberSelectDialog.NumberSelectBuilder(context)
                        .setAdapter(new NumericWheelAdapter(context, 1, 31,
                                AppController.getInstance().getSkinController().getColor("text_color_cell_2"),
                                AppController.getInstance().getSkinController().getTextSize("text_size_cell_3")))
                        .setUnitRes(R.string.month_reset)
                        .setTitleRes(R.string.day)
                        .setIndex(AppController.getInstance().getDeviceController().getTrafficResetDay() - 1)
                        .setCyclic(false)
                        .setConfirmText(R.string.confirm, new NumberSelectDialog.NumberSelectListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog, String index) {
                                dialog.dismiss();
                                // The confirmed string is parsed as the day number, then clamped
                                // to the month's length in requestResetDay.
                                int selectPage = Integer.valueOf(index);
                                requestResetDay(selectPage);
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Reads every shown value from the device controller, so it can run any time after initViews.
     * The limit and day rows are clickable only while control is on.
     */
    private void refreshValues() {
        setSwitchOn(AppController.getInstance().getDeviceController().isTrafficControlOn());
        maxLayout.setClickable(switchOn);
        resetDayLayout.setClickable(switchOn);
        maxValueView.setText(getString(R.string.month_traffic_max, AppController.getInstance().getDeviceController().getTrafficMax()));
        resetDayValueView.setText(getString(R.string.month_reset_day, AppController.getInstance().getDeviceController().getTrafficResetDay()));
    }

    /**
     * Requests fresh device status. Unlike the change requests, its task stops early once the
     * activity is dead. On failure it shows the error and redraws from whatever values the
     * controller holds; on success nothing is redrawn here.
     */
    private void loadTrafficInfo() {
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (isActivityDead()) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    int result = productRequest.errorCode;
                    if (result != 0) {
                        DialogUtils.showHintDialog(DeviceTrafficControlActivity.this, result);
                        refreshValues();
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().requestDeviceStatus3(productRequest);
    }

    /**
     * Styles the views found in initViews, so it must run after them.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setSolidBackground(findViewById(R.id.cl_content), "color_bg_1");
        ViewStyles.setSolidBackground(maxLayout, "color_bg_1");
        ViewStyles.setSolidBackground(resetDayLayout, "color_bg_1");
        ViewStyles.loadImageInto(this, maxArrowView, "ic_right_arrow");
        ViewStyles.loadImageInto(this, resetDayArrowView, "ic_right_arrow");

        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_0), "color_line_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_1), "color_line_1");

        ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setTextSizeAndColor(subtitleView, "text_size_cell_5", "text_color_cell_2");

        ViewStyles.setTextSizeAndColor(maxTitleView, "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setTextSizeAndColor(maxValueView, "text_size_cell_5", "text_color_cell_2");
        ViewStyles.setTextSizeAndColor(resetDayTitleView, "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setTextSizeAndColor(resetDayValueView, "text_size_cell_5", "text_color_cell_2");

        ViewStyles.setSimplePressableBackground(maxLayout, "color_cell_1");
        ViewStyles.setSimplePressableBackground(resetDayLayout, "color_cell_1");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result for the limit request is handled; the returned text is parsed
        // and sent as the new limit.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_MAX_TRAFFIC) {
                String newValue = data.getStringExtra("modify_key_content");
                requestMaxTraffic(Integer.parseInt(newValue));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_traffic_control);
        // initViews must come first, because refreshSkin and refreshValues both use the view
        // fields it sets.
        initViews();
        refreshSkin();
        loadTrafficInfo();
        registerStateReceiver();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no broadcast can redraw the views of a destroyed
        // activity.
        unregisterStateReceiver();
        super.onDestroy();
    }
}
