/*
 * Shows an air cleaner's filter name, filter days, dust level and air-quality readings, all read
 * from the device controller held by AppController. onCreate binds the views, applies skin styles,
 * registers a local receiver and then fills the views. The receiver runs the same fill again
 * whenever BROADCAST_ACTION_DEVICE_STATE arrives, and onDestroy unregisters it. Pull-to-refresh
 * sends a refreshAirCleanerDetail request. Its callback only stops the spinner and reports errors;
 * the views change only when loadDeviceData runs.
 */
package com.iflytek.hi_panda_parent.ui.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.AirCleanerInfo;
import com.iflytek.hi_panda_parent.controller.device.AirQualityInfo;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo;
import ZallaTix.OurRequestManager.OurRequest;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.device.warning.DeviceAddressActivity;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class DeviceAirCleanDetailActivity extends BaseActivity {
    private ImageView backButton;
    private TextView locationText;

    private TextView filterNameText;
    private TextView filterDaysText;
    private TextView aqiText;
    private TextView vocText;
    private TextView tempText;
    private TextView dustText;
    private TextView formaldehydeText;
    private TextView humidityText;
    private TextView pm10Text;

    private SwipeRefreshLayout refreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131361832);

        // initViews must run first: refreshSkin and loadDeviceData both dereference the view
        // fields it assigns, so they would hit null fields if the order changed.
        initViews();
        refreshSkin();

        // 注册数据更新广播
        registerStateReceiver();

        // 初始化界面
        loadDeviceData();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the receiver from running loadDeviceData on a
        // finished activity; it pairs with the registration in onCreate.
        unregisterStateReceiver();

        super.onDestroy();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.setImageDrawable(this, backButton, "ic_back_light");

        final Context context = this;
        ViewStyles.setTextStyleWithDrawable(locationText, "text_size_title_1", "text_color_title_1",
                "location", 2131099879, 2131099912, 2131100125);

        ViewStyles.setBackground(context, findViewById(2131231892), "bg_weather");
        ViewStyles.setBackground(context, findViewById(2131231056), "weather_humidity");
        ViewStyles.setBackground(context, findViewById(2131231210), "weather_wind");
        ViewStyles.setBackground(context, findViewById(2131231012), "weather_clothing");

        ViewStyles.setTextStyle(filterNameText, "text_size_label_6", "text_color_label_5");
        ViewStyles.setTextStyle(filterDaysText, "text_size_label_11", "text_color_label_5");
        ViewStyles.setTextStyle(aqiText, "text_size_label_2", "text_color_label_5");
        ViewStyles.setTextStyle(vocText, "text_size_label_2", "text_color_label_5");
        ViewStyles.setTextStyle(tempText, "text_size_label_2", "text_color_label_5");
        ViewStyles.setTextStyle(dustText, "text_size_label_6", "text_color_label_5");
        ViewStyles.setTextStyle(formaldehydeText, "text_size_label_2", "text_color_label_5");
        // Two labels are looked up by id here because initViews keeps no field for them.
        ViewStyles.setTextStyle((TextView) findViewById(2131231860), "text_size_label_6", "text_color_label_5");
        ViewStyles.setTextStyle(pm10Text, "text_size_label_2", "text_color_label_5");
        ViewStyles.setTextStyle((TextView) findViewById(2131231586), "text_size_label_6", "text_color_label_5");
        ViewStyles.setTextStyle(humidityText, "text_size_label_6", "text_color_label_5");

        ViewStyles.setRefreshLayoutStyle(refreshLayout);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_toolbar_back);
        locationText = (TextView) findViewById(2131231842);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Tapping the location starts the address screen with an intent that carries no extras.
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), DeviceAddressActivity.class);
                v.getContext().startActivity(intent);
            }
        });

        filterNameText = (TextView) findViewById(2131231623);
        filterDaysText = (TextView) findViewById(2131231829);
        aqiText = (TextView) findViewById(2131231854);
        vocText = (TextView) findViewById(2131231602);
        tempText = (TextView) findViewById(2131231855);
        dustText = (TextView) findViewById(2131231634);
        formaldehydeText = (TextView) findViewById(2131231635);
        humidityText = (TextView) findViewById(2131231585);
        pm10Text = (TextView) findViewById(2131231861);

        refreshLayout = (SwipeRefreshLayout) findViewById(2131231522);
        // A pull calls requestRefresh, and the spinner stays on until that request's callback sees
        // it done.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestRefresh();
            }
        });
    }

    /**
     * Rebuilds the labels from the controller's current device, filter info and air-quality info.
     * It sends no request itself, which is why both onCreate and every broadcast can call it.
     */
    private void loadDeviceData() {
        DeviceInfo deviceInfo = AppController.getInstance().getDeviceController().getCurrentDevice();
        AirCleanerInfo filterInfo = AppController.getInstance().getDeviceController().getAirCleanerInfo();
        AirQualityInfo airQualityData = AppController.getInstance().getDeviceController().getAirQualityInfo();

        // The location text keeps its previous value when there is no current device or the device
        // has no address.
        if (deviceInfo != null && deviceInfo.getAddress() != null) {
            locationText.setText(deviceInfo.getAddress().toDisplayString("·", 3));
        }

        // 滤芯名称
        filterNameText.setText(filterInfo.getFilterName());
        // A new listener is set on each reload; setOnClickListener replaces the old one, so
        // repeated broadcasts do not stack click handlers.
        filterNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceAirCleanDetailActivity.this,
                        DeviceAirCleanRefreshFilterActivity.class);
                startActivity(intent);
            }
        });

        // 9999 表示无数据
        if (filterInfo.getFilterDays() == 9999) {
            filterDaysText.setText("- -");
        } else {
            // Otherwise the day count is the format argument of a string resource, so a value of
            // 30 yields that template filled with 30.
            String dayText = getString(2131624187, filterInfo.getFilterDays());
            filterDaysText.setText(dayText);
        }

        // Without air-quality data every reading shows the placeholder. Dust is handled separately
        // below because it comes from the filter info, not the air-quality info.
        if (airQualityData == null) {
            aqiText.setText("- -");
            vocText.setText("- -");
            tempText.setText("- -");
            formaldehydeText.setText("- -");
            humidityText.setText("- -");
            pm10Text.setText("- -");
        } else {
            // Temperature is the only reading that goes through a formatted string resource; the
            // others are set as the getters return them.
            aqiText.setText(airQualityData.getAqi());

            vocText.setText(airQualityData.getVoc());

            String tempUnit = getString(2131623992, airQualityData.getTemperature());
            tempText.setText(tempUnit);

            formaldehydeText.setText(airQualityData.getFormaldehyde());

            humidityText.setText(airQualityData.getHumidity());

            pm10Text.setText(airQualityData.getPm10());
        }

        // Dust percent uses the same 9999 no-data value as filter days.
        if (filterInfo.getDustPercent() == 9999) {
            dustText.setText("- -");
        } else {
            dustText.setText(getString(2131624443, filterInfo.getDustPercent()));
        }
    }


    /**
     * 注册设备状态相关广播
     */
    private void registerStateReceiver() {
        // The receiver is registered with LocalBroadcastManager, so only broadcasts sent through
        // the app-local manager reach deviceStateReceiver.
        IntentFilter filter = new IntentFilter("BROADCAST_ACTION_DEVICE_STATE");
        LocalBroadcastManager.getInstance(this).registerReceiver(
                deviceStateReceiver, filter);
    }

    /**
     * 解除广播
     */
    private void unregisterStateReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                deviceStateReceiver);
    }

    /**
     * 设备状态更新时的广播回调
     */
    private BroadcastReceiver deviceStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // LocalBroadcastManager delivers on the main thread, so this reload can touch the
            // views directly.
            loadDeviceData();
        }
    };

    /**
     * Each pull builds a fresh request. The listener closes over it to read its done flag and
     * error code.
     */
    private void requestRefresh() {
        OurRequest request = new OurRequest();
        request.callbacks.add(new ZallaTix.OurRequestManager.RequestListener() {
            @Override
            public void onComplete() {
                // Returns early once the activity is gone, so neither the refresh layout nor a
                // dialog is touched after teardown.
                if (isActivityDead()) return;

                // Only a finished request ends the spinner; callbacks that arrive in any other
                // state change nothing.
                if (request.isDone()) {
                    refreshLayout.setRefreshing(false);

                    // A non-zero errorCode means failure, and the dialog helper receives the code
                    // itself.
                    if (request.errorCode != 0) {
                        DialogUtils.showDialog(DeviceAirCleanDetailActivity.this, request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().refreshAirCleanerDetail(request);
    }

}
