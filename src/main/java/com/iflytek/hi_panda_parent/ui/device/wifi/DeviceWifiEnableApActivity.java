/*
 * Guides the user to turn on the phone's hotspot, then moves on to the Wi-Fi finish page once the
 * hotspot is on. onCreate builds the views in their first state, styles them and registers a
 * receiver for the system hotspot-state broadcast. The receiver stays registered until onDestroy,
 * so it still fires while the user is away in the system settings. Tapping the enable button opens
 * system settings and sets returnedFromSettings; onResume then switches the page to a second state
 * that shows the hints and a confirm button. Both the receiver and the confirm button forward the
 * incoming device id to DeviceWifiFinishActivity.
 */
package com.iflytek.hi_panda_parent.ui.device.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingHelpActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ToolbarEndMoreDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.utility.BuildFlavorUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

/**
 * 打开热点页
 */
public class DeviceWifiEnableApActivity extends BaseActivity {

    // 对应隐藏的 WifiManager.WIFI_AP_STATE_CHANGED_ACTION
    private static final String ACTION_AP_STATE_CHANGED = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    // 对应隐藏的 WifiManager.EXTRA_WIFI_AP_STATE
    private static final String EXTRA_WIFI_STATE = "wifi_state";
    // 对应隐藏的 WifiManager.WIFI_AP_STATE_ENABLED
    private static final int AP_STATE_ENABLED = 13;

    /**
     * 广播的 Receiver
     */
    private BroadcastReceiver apStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_AP_STATE_CHANGED)) {
                // A broadcast without the state extra reads as 0. That does not match
                // AP_STATE_ENABLED, so nothing happens.
                int wifiApState = intent.getIntExtra(EXTRA_WIFI_STATE, 0);
                if (wifiApState == AP_STATE_ENABLED) {
                    // Each broadcast that reports the enabled state starts the finish page, even
                    // while this page is in the background. It passes on the device id this
                    // activity was started with, which is null if the activity got none.
                    Intent finishIntent =
                            new Intent(DeviceWifiEnableApActivity.this,
                                    DeviceWifiFinishActivity.class);
                    finishIntent.putExtra("INTENT_KEY_DEVICE_ID",
                            getIntent().getStringExtra("INTENT_KEY_DEVICE_ID"));
                    startActivity(finishIntent);
                }
            }
        }
    };

    /**
     * Set on the first tap of the enable button and never cleared, so every later onResume shows
     * the second page state.
     */
    private boolean returnedFromSettings = false;

    /**
     * 刷新换肤
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        // The second state is recognised by btnApEnabled being visible. In that state the confirm
        // button takes the text_color_button_2 and ic_btn_bg_corner1_4 look that the enable button
        // has in the first state, and the enable button switches to text_color_button_1 and
        // ic_btn_bg_corner1_7. onResume calls this method again after making btnApEnabled visible,
        // so the styles follow the state.
        if (btnApEnabled.getVisibility() == View.VISIBLE) {
            ViewStyles.setTextStyle(tvHint0, "text_size_label_3", "text_color_label_3");
            ViewStyles.setButtonStyle(this, btnApEnabled, "text_size_button_1",
                    "text_color_button_2", "ic_btn_bg_corner1_4");
            ViewStyles.setButtonStyle(this, btnEnableAp, "text_size_button_1",
                    "text_color_button_1", "ic_btn_bg_corner1_7");
        } else {
            ViewStyles.setButtonStyle(this, btnEnableAp, "text_size_button_1",
                    "text_color_button_2", "ic_btn_bg_corner1_4");
        }

        // 广告条
        ViewStyles.setBackground(this, ivBanner, "ic_open_hotspot");
        // 文字
        ViewStyles.setTextStyle(tvHint1, "text_size_label_3", "text_color_label_8");
        // 文字
        ViewStyles.setTextStyle(tvHint2, "text_size_label_3", "text_color_label_2");
    }

    private ImageView ivBanner; // 广告条
    private TextView tvHint0;

    private TextView tvHint1;
    private TextView tvHint2;

    private Button btnEnableAp;
    private Button btnApEnabled;

    /**
     * 注册广播的 Receiver
     */
    private void registerApStateReceiver() {
        // Registered on the activity context, not through LocalBroadcastManager, because the
        // hotspot state change arrives as a system broadcast.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_AP_STATE_CHANGED);
        registerReceiver(apStateReceiver, filter);
    }

    /**
     * 反初始化
     */
    private void unregisterApStateReceiver() {
        // Must pair with the registration in onCreate, because unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        unregisterReceiver(apStateReceiver);
    }

    /**
     * 初始化
     */
    private void initViews() {
        tvHint0 = (TextView) findViewById(R.id.tv_hint0);
        tvHint1 = (TextView) findViewById(R.id.tv_hint1);
        tvHint2 = (TextView) findViewById(R.id.tv_hint2);
        ivBanner = (ImageView) findViewById(R.id.iv_banner);
        btnEnableAp = (Button) findViewById(R.id.btn_enable_ap);
        btnApEnabled = (Button) findViewById(R.id.btn_ap_enabled);
        // The title is chosen from the layout's initial visibility of btnApEnabled. The views are
        // only forced into the first state at the end of this method.
        if (btnApEnabled.getVisibility() == View.VISIBLE) {
            initToolbar(getString(R.string.select_ap_state));
        } else {
            initToolbar(getString(R.string.enable_phone_ap));
        }
        // The help menu lists the Wi-Fi guide page, which loads a bundled HTML file. It also lists
        // the video tutorial, but only when BuildFlavorUtil.isAlphaEggBuild() is false.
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

        // First-state spacing is size_60 above the banner and size_100 above the enable button.
        // onResume shrinks these to size_20 and size_30 to make room for the hints.
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) ivBanner.getLayoutParams();
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.size_60);
        ivBanner.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) btnEnableAp.getLayoutParams();
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.size_100);
        btnEnableAp.setLayoutParams(layoutParams);

        btnEnableAp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the main system settings screen rather than a hotspot-specific one. If no
                // activity handles the intent, the exception is caught and a message is shown
                // instead.
                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                } catch (Exception e) {
                    DialogUtils.showMessage(DeviceWifiEnableApActivity.this,
                            getString(R.string.cannot_open_setting));
                }
                // The flag is set even when settings failed to open, so the next onResume shows
                // the second state either way.
                if (!returnedFromSettings) {
                    returnedFromSettings = true;
                }
            }
        });

        // Lets the user move on manually when the hotspot broadcast does not arrive. It sends the
        // same target and extras as the receiver.
        btnApEnabled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =
                        new Intent(DeviceWifiEnableApActivity.this,
                                DeviceWifiFinishActivity.class);
                intent.putExtra("INTENT_KEY_DEVICE_ID",
                        getIntent().getStringExtra("INTENT_KEY_DEVICE_ID"));
                startActivity(intent);
            }
        });

        // Forces the first state whatever the layout declares: only the banner and the enable
        // button are visible.
        tvHint0.setVisibility(View.GONE);
        tvHint1.setVisibility(View.GONE);
        tvHint2.setVisibility(View.GONE);
        btnApEnabled.setVisibility(View.GONE);
        btnEnableAp.setVisibility(View.VISIBLE);
    }

    /**
     * 重写退回按钮
     */
    @Override
    public void onBackPressed() {
        // Back returns to DeviceWifiScanActivity instead of the previous screen. With CLEAR_TOP
        // and SINGLE_TOP, an existing scan page in the task is reused and every activity above it,
        // this page included, is finished.
        Intent intent = new Intent(this, DeviceWifiScanActivity.class);
        // 关闭多余Activity
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_wifi_enable_ap);
        // initViews must run before refreshSkin, because refreshSkin reads the view fields and
        // btnApEnabled's visibility.
        initViews();
        refreshSkin();
        registerApStateReceiver();
    }

    @Override
    protected void onDestroy() {
        unregisterApStateReceiver();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Runs on every resume after the first enable tap, including the return from settings. It
        // applies the tighter margins, shows the three hints and the confirm button, then
        // restyles, since refreshSkin depends on btnApEnabled's visibility.
        if (returnedFromSettings) {
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) ivBanner.getLayoutParams();
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.size_20);
            ivBanner.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) btnEnableAp.getLayoutParams();
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.size_30);
            btnEnableAp.setLayoutParams(layoutParams);

            tvHint0.setVisibility(View.VISIBLE);
            tvHint1.setVisibility(View.VISIBLE);
            tvHint2.setVisibility(View.VISIBLE);
            tvHint2.setText(R.string.please_enable_phone_ap);
            btnApEnabled.setVisibility(View.VISIBLE);
            refreshSkin();
        }
        super.onResume();
    }


}
