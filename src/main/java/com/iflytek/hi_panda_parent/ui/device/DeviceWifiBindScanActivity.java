/*
 * Shows an add-device screen with three entry buttons, each opening its own activity: QR code
 * scanning, device Wi-Fi setup and bind info. onCreate reads the device type extra, wires up the
 * views and click listeners, then applies skin styling. refreshSkin has to run after initViews,
 * because it styles the view fields that initViews fills in. The family ID extra this activity
 * receives is passed on to the scan and bind screens. The Wi-Fi screen gets no extras, and the
 * scan button is held back while the call controller reports an active call.
 */
package com.iflytek.hi_panda_parent.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.device.bind.DeviceBindInfoActivity;
import com.iflytek.hi_panda_parent.ui.device.bind.DeviceBindScanQrCodeActivity;
import com.iflytek.hi_panda_parent.ui.device.wifi.DeviceWifiScanActivity;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.DialogUtils;

public class DeviceWifiBindScanActivity extends BaseActivity {

    private static final int REQUEST_CODE = 100;

    private Button btnScan;
    private Button btnWifi;
    private Button btnBind;

    private TextView tvScanDescription;
    private TextView tvWifiDescription;
    private TextView tvBindDescription;
    private TextView tvScan;
    private TextView tvWifi;
    private TextView tvBind;

    private ImageView ivBanner;
    private ImageView ivScan;
    private ImageView ivWifi;
    private ImageView ivBind;
    /**
     * Starts as an empty string, but readDeviceType overwrites it with the "device_type" extra,
     * which is null when the intent has no such key.
     */
    String deviceType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_wifi_bind_scan);
        // Runs before initViews so the device type is already set when the views and listeners are
        // built.
        readDeviceType();
        initViews();
        // Must come after initViews: refreshSkin uses ivBanner, the buttons and the text views,
        // which are null until findViewById has filled them.
        refreshSkin();
    }

    private void readDeviceType() {
        deviceType = getIntent().getStringExtra("device_type");
    }

    private void initViews() {
        setToolbarTitleRes(R.string.add_device);

        ivBanner = (ImageView) findViewById(R.id.iv_banner);
        ivScan = (ImageView) findViewById(R.id.iv_scan);
        tvScan = (TextView) findViewById(R.id.tv_scan);
        tvScanDescription = (TextView) findViewById(R.id.tv_scan_decription);
        ivWifi = (ImageView) findViewById(R.id.iv_wifi);
        tvWifi = (TextView) findViewById(R.id.tv_wifi);
        tvWifiDescription = (TextView) findViewById(R.id.tv_wifi_decription);
        ivBind = (ImageView) findViewById(R.id.iv_bind);
        tvBind = (TextView) findViewById(R.id.tv_bind);
        tvBindDescription = (TextView) findViewById(R.id.tv_bind_decription);

        btnScan = (Button) findViewById(R.id.btn_scan);
        btnWifi = (Button) findViewById(R.id.btn_wifi);
        btnBind = (Button) findViewById(R.id.btn_bind);

        tvScan.setText(getString(R.string.qr_code));
        tvScanDescription.setText(R.string.scan_description);

        tvWifi.setText(R.string.device_wifi_connect);
        tvWifiDescription.setText(R.string.device_wifi_description);

        tvBind.setText(R.string.bind_device);
        tvBindDescription.setText(R.string.device_bind_description);
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // None and Monitor both fall through to opening the QR scanner, and Call only
                // shows a hint dialog. Any state not listed here does nothing on click.
                switch (AppController.getInstance().getCallController().getCallState()) {
                    case None:
                    case Monitor:
                        intent = new Intent(DeviceWifiBindScanActivity.this, DeviceBindScanQrCodeActivity.class);
                        // Passes on the family ID this screen was started with, so the scanner
                        // gets null if the caller sent none.
                        intent.putExtra("INTENT_KEY_FAMILY_ID", getIntent().getStringExtra("INTENT_KEY_FAMILY_ID"));
                        startActivity(intent);
                        break;
                    case Call:
                        DialogUtils.showMessage(DeviceWifiBindScanActivity.this,
                                DeviceWifiBindScanActivity.this.getString(R.string.current_in_call_hint));
                        break;
                }
            }
        });

        btnWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the scan and bind buttons, this launch sends no family ID.
                Intent intent = new Intent(DeviceWifiBindScanActivity.this, DeviceWifiScanActivity.class);
                startActivity(intent);
            }
        });

        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceWifiBindScanActivity.this, DeviceBindInfoActivity.class);
                // Same pass-through of the family ID as the scan button, but with no call-state
                // check before opening the bind screen.
                intent.putExtra("INTENT_KEY_FAMILY_ID", getIntent().getStringExtra("INTENT_KEY_FAMILY_ID"));
                startActivity(intent);
            }
        });
    }


    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        // Runs again whenever the skin changes, so every image, tint and text style is set here
        // rather than in the layout.
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.loadImageInto(this, ivBanner, "ic_add_device_logo");
        ViewStyles.setPressedBackgroundTint(this, btnScan, "ic_btn_bg_corner3_1");
        ViewStyles.setPressedBackgroundTint(this, btnWifi, "ic_btn_bg_corner3_2");
        ViewStyles.setPressedBackgroundTint(this, btnBind, "ic_btn_bg_corner3_3");
        ViewStyles.loadImageInto(this, ivScan, "ic_scan_1");
        ViewStyles.loadImageInto(this, ivWifi, "ic_connect_wifi_1");
        ViewStyles.loadImageInto(this, ivBind, "ic_bind_1");
        ViewStyles.setTextSizeAndColor(tvScan, "text_size_button_1", "text_color_button_13");
        ViewStyles.setTextSizeAndColor(tvScanDescription, "text_size_button_3", "text_color_button_8");
        ViewStyles.setTextSizeAndColor(tvWifi, "text_size_button_1", "text_color_button_14");
        ViewStyles.setTextSizeAndColor(tvWifiDescription, "text_size_button_3", "text_color_button_8");
        ViewStyles.setTextSizeAndColor(tvBind, "text_size_button_1", "text_color_button_15");
        ViewStyles.setTextSizeAndColor(tvBindDescription, "text_size_button_3", "text_color_button_8");
    }
}
