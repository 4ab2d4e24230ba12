/*
 * Second step of setting up a device through the phone's hotspot. It shows the instructions, and
 * the next button opens DeviceConnectWifiScanActivity with values relayed from the previous
 * screen. It keeps no state apart from the button reference.
 */
package com.iflytek.hi_panda_parent.ui.device.connect;

import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

/**
 * 无线热点配网第二步 配网方式
 */
public class DeviceConnectWifiModeActivity extends BaseActivity {

    private TextView nextButton;

    private void initViews() {
        initToolbar("2/4");
        nextButton = findViewById(R.id.tv_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only family id, device type, target Wi-Fi and hotspot config are copied. Other
                // extras on the incoming intent, such as INTENT_KEY_DEVICE_SSID, are not passed
                // on.
                Intent intent = new Intent(DeviceConnectWifiModeActivity.this, DeviceConnectWifiScanActivity.class);
                intent.putExtra("INTENT_KEY_FAMILY_ID", getIntent().getStringExtra("INTENT_KEY_FAMILY_ID"));
                intent.putExtra("device_type", getIntent().getStringExtra("device_type"));
                intent.putExtra("INTENT_KEY_TARGET_WIFI", getIntent().getSerializableExtra("INTENT_KEY_TARGET_WIFI"));
                // The cast picks the Parcelable putExtra overload. When no hotspot config was
                // read, a null is relayed.
                intent.putExtra("INTENT_KEY_WIFI_CONFIGURATION_AP", (WifiConfiguration) getIntent().getParcelableExtra("INTENT_KEY_WIFI_CONFIGURATION_AP"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setSolidBackground(findViewById(R.id.window_bg), "color_bg_1");
        ViewStyles.setTextSizeAndColor(((TextView) findViewById(R.id.tv_enter)), "text_size_label_2", "text_color_label_2");
        ViewStyles.setTextSizeAndColor(((TextView) findViewById(R.id.tv_step_1)), "text_size_label_4", "text_color_label_3");
        ViewStyles.setTextSizeAndColor(((TextView) findViewById(R.id.tv_step_2)), "text_size_label_4", "text_color_label_3");
        ViewStyles.loadImageInto(this, ((ImageView) findViewById(R.id.iv_device)), "ic_connect_wifi_finished");

        ViewStyles.setTextStyleAndBackground(this, nextButton, "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_2");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_connect_wifi_mode);
        initViews();
        refreshSkin();
    }
}
