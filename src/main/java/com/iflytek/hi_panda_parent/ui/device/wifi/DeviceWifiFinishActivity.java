/*
 * Serves as the last page of Wi-Fi setup, where the user confirms whether the device got online.
 * onCreate reads the device id into the inherited deviceId field before initViews, which hides the
 * first intro text when that id is empty. The success button stays disabled during a 20-second
 * countdown that shows the remaining seconds. After the countdown, the button asks for
 * confirmation and starts the inherited family-bind flow. Reset restarts configuration by QR code
 * or by scan, skip finishes the page, and the timer is cancelled in onDestroy.
 */
package com.iflytek.hi_panda_parent.ui.device.wifi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.device.BaseDeviceBindFinishActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingHelpActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ToolbarEndMoreDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.BuildFlavorUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

/**
 * 配网最后页
 */
public class DeviceWifiFinishActivity extends BaseDeviceBindFinishActivity {

    /**
     * Countdown length in milliseconds, which is 20 seconds; the timer ticks one second apart.
     */
    private static final long COUNT_DOWN_DURATION = 20000L;

    private CountDownTimer countDownTimer;
    private Button btnSuccess;
    private Button btnReset;
    private Button btnSkip;


    private TextView tvIntro1;

    /**
     * 初始化界面
     */
    private void initViews() {
        setToolbarTitleRes(R.string.config_wifi_result);
        // Offers the same help menu as the hotspot page: the guide page, plus the video tutorial
        // when isAlphaEggBuild() is false.
        setToolbarEndText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ToolbarEndMoreDialog.IconAdapter.IconItem> items = new ArrayList<>();
                items.add(new ToolbarEndMoreDialog.IconAdapter.IconItem("ic_wifi_guide",
                        getString(R.string.device_wifi_guide), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent =
                                new Intent(v.getContext(), SettingHelpActivity.class);
                        intent.putExtra("title", v.getContext().getString(R.string.device_wifi_guide));
                        intent.putExtra("url",
                                "file:///android_asset/device_wifi_help/device_wifi_help_android.html");
                        v.getContext().startActivity(intent);
                    }
                }));

                if (!BuildFlavorUtil.isAlphaEggBuild()) {
                    items.add(new ToolbarEndMoreDialog.IconAdapter.IconItem("ic_video_tutorial",
                            getString(R.string.video_tutorial), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent =
                                    new Intent(v.getContext(),
                                            DeviceWifiVideoTutorialActivity.class);
                            v.getContext().startActivity(intent);
                        }
                    }));
                }

                new ToolbarEndMoreDialog.ToolbarEndMoreDialogBuilder(v.getContext())
                        .setLayoutManager(new LinearLayoutManager(v.getContext()))
                        .setItemDecoration(new RecyclerViewListDecoration(v.getContext(),
                                1, false, false))
                        .setAdapter(new ToolbarEndMoreDialog.IconAdapter(items)).show();
            }
        }, R.string.device_wifi_help);
        // Only the toolbar arrow is hidden; the system back key still works through onBackPressed.
        findViewById(R.id.iv_toolbar_back).setVisibility(View.GONE);
        tvIntro1 = (TextView) findViewById(R.id.tv_intro_1);
        btnSuccess = (Button) findViewById(R.id.btn_success);
        btnReset = (Button) findViewById(R.id.btn_reset);
        btnSkip = (Button) findViewById(R.id.btn_skip);
        // Without a device id, the first intro line is hidden.
        if (TextUtils.isEmpty(deviceId)) {
            tvIntro1.setVisibility(View.GONE);
        }
        // 成功连接W-FI
        btnSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the confirmation dialog, continue_wait only cancels the dialog so the user
                // can keep waiting. Confirming calls startFamilyBindFlow.
                new ConfirmDialog2.ConfirmDialogBuilder(v.getContext())
                        .setMessage(R.string.is_device_connect_wifi_success)
                        .setNegativeButton(R.string.continue_wait,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                        .setPositiveButton(R.string.connect_wifi_success,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startFamilyBindFlow();
                                    }
                                }).show();
            }
        });
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 开始配网流程
                Intent intent;
                // The method extra decides where setup restarts. "qr_code" goes to
                // DeviceWifiSelectActivity, passing the method and the device id as its SSID
                // extra. Any other value goes to DeviceWifiScanActivity.
                if (AppUtils.objectsEqual(getIntent().getStringExtra("set_device_wifi_method"), "qr_code")) {
                    intent = new Intent(v.getContext(), DeviceWifiSelectActivity.class);
                    intent.putExtra("set_device_wifi_method", "qr_code");
                    intent.putExtra("INTENT_KEY_DEVICE_SSID", deviceId);
                } else {
                    intent = new Intent(v.getContext(), DeviceWifiScanActivity.class);
                }
                // 关闭多余Activity
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target page in the
                // task and finishes the pages above it.
                v.getContext().startActivity(intent);
            }
        });
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        //倒计时
        countDownTimer = new CountDownTimer(COUNT_DOWN_DURATION, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The label shows whole seconds left by integer division; for example, a tick at
                // 19400 ms shows 19.
                btnSuccess.setText(getString(R.string.wait_device_connect_wifi, millisUntilFinished / 1000L));
            }

            @Override
            public void onFinish() {
                // When the countdown ends, all three flags cleared before start are set back. The
                // label switches from the seconds count to config_success.
                btnSuccess.setClickable(true);
                btnSuccess.setEnabled(true);
                btnSuccess.setFocusable(true);
                btnSuccess.setText(R.string.config_success);
            }
        };
        // btnSuccess不可用
        btnSuccess.setClickable(false);
        // The button is disabled before start() is called, so the first tick already finds it
        // unusable.
        btnSuccess.setEnabled(false);
        btnSuccess.setFocusable(false);
        countDownTimer.start();
    }


    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundColor(findViewById(R.id.ll_content), "color_bg_1");
        // 那张图
        ViewStyles.setImage(this, (ImageView) findViewById(R.id.iv_banner),
                "ic_connect_wifi_finished");
        // 文字
        ViewStyles.setTextStyle(tvIntro1, "text_size_label_5",
                "text_color_label_2");
        // 文字
        ViewStyles.setTextStyle(((TextView) findViewById(R.id.tv_intro_2)), "text_size_label_5",
                "text_color_label_2");

        // The success button gets the primary button style, and reset and skip get their own,
        // weaker looks.
        ViewStyles.setButtonStyle(this, btnSuccess,
                "text_size_button_1", "text_color_button_1",
                "ic_btn_bg_corner1_2");
        //重置
        ViewStyles.setButtonStyle(this, btnReset,
                "text_size_button_1", "text_color_button_4",
                "ic_btn_bg_corner1_1");
        //跳过
        ViewStyles.setButtonStyle(this, btnSkip,
                "text_size_button_1", "text_color_button_7",
                "ic_btn_bg_corner1_3");
    }

    /**
     * 重写退回按钮
     */
    @Override
    public void onBackPressed() {
        // Back always goes to the scan page, whatever the setup method, unlike reset, which
        // honours the QR code method.
        Intent intent = new Intent(this, DeviceWifiScanActivity.class);
        // 关闭多余Activity
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_wifi_finish);
        // deviceId is inherited from BaseDeviceBindFinishActivity. It must be set before initViews
        // reads it.
        deviceId = getIntent().getStringExtra("INTENT_KEY_DEVICE_ID");
        initViews();
        refreshSkin();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks, so onTick and onFinish no longer touch the button after
        // the page is destroyed.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }


    @Override
    protected void onBindFinished() {
        // This page only finishes itself when binding ends, whereas the fast-bind page clears the
        // whole activity stack.
        finishActivity();
    }
}
