/*
 * Shows the device type passed in the "device_type" extra, with its icon and name, and offers the
 * Wi-Fi setup methods that type supports plus a bind option. initContent reads the supported
 * methods from the device controller and shows a row for each of Bluetooth, QR code and
 * access-point mode. The first supported one, in that order, is marked as recommended. Tapping a
 * row opens the matching setup or bind screen in onClick, forwarding the device id and type from
 * this activity's own intent.
 */
package com.iflytek.hi_panda_parent.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.device.bind.DeviceBindInfoActivity;
import com.iflytek.hi_panda_parent.ui.device.wifi.DeviceWifiBleScanDevicesActivity;
import com.iflytek.hi_panda_parent.ui.device.wifi.DeviceWifiScanActivity;
import com.iflytek.hi_panda_parent.ui.device.wifi.DeviceWifiSelectActivity;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class DeviceWifiBindActivity extends BaseActivity implements View.OnClickListener {

    private TextView deviceNameView;
    private TextView bleTitleView;
    private ConstraintLayout bleLayout;
    private ConstraintLayout qrLayout;
    private TextView qrTitleView;
    private ConstraintLayout wifiLayout;
    private TextView wifiTitleView;
    private ConstraintLayout bindLayout;
    private TextView bindIntroView;

    /**
     * Must run before refreshSkin, which styles the view fields set here.
     */
    private void initContent(){
        setToolbarTitleRes(R.string.device_connect);

        // device icon
        String type = getIntent().getStringExtra("device_type");
        ImageView iconView = (ImageView) findViewById(R.id.iv_device_icon);
        String iconUrl = AppController.getInstance().getDeviceController().getDeviceIcon(type);
        RequestBuilder requestBuilder =
                Glide.with(this).asBitmap().load(iconUrl).placeholder(R.drawable.common_ic_device_placeholder);
        ((RequestBuilder) ((RequestBuilder) requestBuilder.transform(new CircleCrop())).centerCrop()).into(iconView);
        // device name
        deviceNameView = (TextView) findViewById(R.id.tv_device_name);
        String deviceName = AppController.getInstance().getDeviceController().getDeviceName(type);
        deviceNameView.setText(deviceName);

        boolean supportBle = false;
        boolean supportQrCode = false;
        boolean supportAp = false;

        // Null entries are skipped and types other than "ap", "ble" and "qr_code" are ignored;
        // duplicates just set the same flag again.
        for (DeviceInfo.ConnectWifiMethod method :
                AppController.getInstance().getDeviceController().getConnectWifiMethods(type)) {
            if (method == null) {
                continue;
            }

            if ("ap".equals(method.getType())) {
                supportAp = true;
            } else if ("ble".equals(method.getType())) {
                supportBle = true;
            } else if ("qr_code".equals(method.getType())) {
                supportQrCode = true;
            }
        }

        String recommendText = getString(R.string.recommend);
        // ble layout
        bleLayout = (ConstraintLayout) findViewById(R.id.cl_method_ble);
        bleTitleView = (TextView) findViewById(R.id.tv_title_ble);
        // Rows are only made visible and clickable here. A row for an unsupported method keeps the
        // visibility it has in the layout and gets no click listener, so onClick never receives
        // its id.
        if (supportBle) {
            bleLayout.setVisibility(View.VISIBLE);
            bleLayout.setOnClickListener(this);
            // Bluetooth comes first in the preference order, so whenever it is supported its title
            // carries the recommend suffix.
            String title = getString(R.string.set_wifi_by_bluetooth) + "(" + recommendText + ")";
            bleTitleView.setText(title);
        }

        // qr code layout
        qrLayout = (ConstraintLayout) findViewById(R.id.cl_method_qr_code);
        qrTitleView = (TextView) findViewById(R.id.tv_title_qr_code);
        if (supportQrCode) {
            qrLayout.setVisibility(View.VISIBLE);
            qrLayout.setOnClickListener(this);
            String title;
            // The QR row is recommended only when Bluetooth is absent. For example, with methods
            // [qr_code, ap] the QR title gets the suffix and the Wi-Fi title does not.
            if (supportBle) {
                title = getString(R.string.set_wifi_by_qr_code);
            } else {
                title = getString(R.string.set_wifi_by_qr_code) + "(" + recommendText + ")";
            }
            qrTitleView.setText(title);
        }

        // wifi layout
        wifiLayout = (ConstraintLayout) findViewById(R.id.cl_method_wifi);
        wifiTitleView = (TextView) findViewById(R.id.tv_title_wifi);
        if (supportAp) {
            wifiLayout.setVisibility(View.VISIBLE);
            wifiLayout.setOnClickListener(this);
            String title;
            // Access-point mode is recommended only when neither Bluetooth nor QR code is
            // supported.
            if (supportBle || supportQrCode) {
                title = getString(R.string.set_wifi_by_wifi);
            } else {
                title = getString(R.string.set_wifi_by_wifi) + "(" + recommendText + ")";
            }
            wifiTitleView.setText(title);
        }

        // bind layout
        bindLayout = (ConstraintLayout) findViewById(R.id.cl_method_bind);
        bindIntroView = (TextView) findViewById(R.id.tv_intro_bind);
        // The bind row is clickable whatever methods the type supports.
        bindLayout.setOnClickListener(this);
        bindIntroView.setText(getString(R.string.bind_device_to_flexible_name, AppController.getInstance().getDeviceController().getFlexibleName
                (DeviceController.FlexibleName.HomeTabGroup)));
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setSolidBackground(findViewById(R.id.window_bg), "color_bg_1");
        ViewStyles.setTextSizeAndColor(deviceNameView, "text_size_label_5", "text_color_label_2");
        ViewStyles.setTextSizeAndColor(bleTitleView, "text_size_button_1", "text_color_button_3");
        ViewStyles.setTextSizeAndColor((TextView)findViewById(R.id.tv_intro_ble), "text_size_button_4", "text_color_button_3");
        ViewStyles.setTextSizeAndColor(qrTitleView, "text_size_button_1", "text_color_button_3");
        ViewStyles.setTextSizeAndColor((TextView)findViewById(R.id.tv_intro_qr_code), "text_size_button_4", "text_color_button_3");
        ViewStyles.setTextSizeAndColor(wifiTitleView, "text_size_button_1", "text_color_button_3");
        ViewStyles.setTextSizeAndColor((TextView)findViewById(R.id.tv_intro_wifi), "text_size_button_4", "text_color_button_3");
        ViewStyles.setTextSizeAndColor((TextView)findViewById(R.id.tv_title_bind), "text_size_button_1", "text_color_button_3");
        ViewStyles.setTextSizeAndColor(bindIntroView, "text_size_button_4", "text_color_button_3");

        // Every row is styled even when hidden, which works because initContent finds each view
        // whether or not its method is supported.
        ViewStyles.setPressedBackgroundTint(this, bleLayout, "ic_btn_bg_corner3_1");
        ViewStyles.setPressedBackgroundTint(this, qrLayout, "ic_btn_bg_corner3_1");
        ViewStyles.setPressedBackgroundTint(this, wifiLayout, "ic_btn_bg_corner3_1");
        ViewStyles.setPressedBackgroundTint(this, bindLayout, "ic_btn_bg_corner3_1");
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        // Each branch builds a new intent from this activity's extras. Only the bind screen also
        // receives the family id, and only the QR path passes "qr_code" as the
        // "set_device_wifi_method" extra.
        if (id == R.id.cl_method_bind) {
            intent = new Intent(this, DeviceBindInfoActivity.class);
            intent.putExtra("INTENT_KEY_FAMILY_ID", getIntent().getStringExtra("INTENT_KEY_FAMILY_ID"));
            intent.putExtra("INTENT_KEY_DEVICE_ID", getIntent().getStringExtra("INTENT_KEY_DEVICE_ID"));
            intent.putExtra("device_type", getIntent().getStringExtra("device_type"));
            startActivity(intent);
        } else if (id == R.id.cl_method_ble) {
            intent = new Intent(this, DeviceWifiBleScanDevicesActivity.class);
            intent.putExtra("INTENT_KEY_DEVICE_ID", getIntent().getStringExtra("INTENT_KEY_DEVICE_ID"));
            intent.putExtra("device_type", getIntent().getStringExtra("device_type"));
            startActivity(intent);
        } else if (id == R.id.cl_method_qr_code) {
            intent = new Intent(this, DeviceWifiSelectActivity.class);
            intent.putExtra("set_device_wifi_method", "qr_code");
            intent.putExtra("INTENT_KEY_DEVICE_ID", getIntent().getStringExtra("INTENT_KEY_DEVICE_ID"));
            intent.putExtra("device_type", getIntent().getStringExtra("device_type"));
            startActivity(intent);
        } else if (id == R.id.cl_method_wifi) {
            intent = new Intent(this, DeviceWifiScanActivity.class);
            intent.putExtra("INTENT_KEY_DEVICE_ID", getIntent().getStringExtra("INTENT_KEY_DEVICE_ID"));
            intent.putExtra("device_type", getIntent().getStringExtra("device_type"));
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_wifi_bind);
        initContent();
        refreshSkin();
    }
}
