/*
 * Shows the remaining filter life on the gauge view and lets the user ask the device to refresh
 * the filter. The gauge is read from the device service's filter data in onCreate and again on
 * every local device-state broadcast. The button's refresh request and the swipe's state query
 * only drive the loading view, the swipe spinner and error dialogs; neither touches the gauge
 * directly. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.iflytek.hi_panda_parent.ui.device.air_cleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

/**
 * @desc: 滤网滤网刷新界面
 */
public class DeviceAirCleanRefreshFilterActivity extends BaseActivity {

    private DeviceAirCleanFilterRestView filterRestView;

    private TextView filterRestLabel;

    private TextView descriptionText;

    private Button refreshButton;

    private ImageView backIcon;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Any broadcast with the device-state action rereads the cached filter percent; the intent's
     * contents are ignored.
     */
    private BroadcastReceiver deviceStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshFilterPercent();
        }
    };

    /**
     * Asks the device service to refresh the filter. The task runs on each request state change:
     * Getting shows the loading view, and a finished request hides it and stops the swipe spinner.
     * A non-zero request.errorCode is passed to the hint dialog as the code to show. The gauge is
     * not updated here; it only changes through refreshFilterPercent.
     */
    private void requestFilterRefresh() {
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting){
                    showLoading();
                }else if (request.isFinished()){
                    hideLoading();
                    refreshLayout.setRefreshing(false);
                    if (request.errorCode != 0){
                        DialogUtils.showHintDialog(DeviceAirCleanRefreshFilterActivity.this, request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceService().refreshFilter(request);
    }

    /**
     * Handles the request exactly like requestFilterRefresh but asks the service for the current
     * filter state; as the swipe action, clearing the spinner when the request finishes is what
     * ends the gesture.
     */
    private void reloadFilterState() {
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting){
                    showLoading();
                }else if (request.isFinished()){
                    hideLoading();
                    refreshLayout.setRefreshing(false);
                    if (request.errorCode != 0){
                        DialogUtils.showHintDialog(DeviceAirCleanRefreshFilterActivity.this, request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceService().queryFilterState(request);
    }

    private void registerDeviceStateReceiver() {
        // LocalBroadcastManager only delivers broadcasts sent through the same manager inside this
        // app process.
        IntentFilter filter = new IntentFilter("BROADCAST_ACTION_DEVICE_STATE");
        LocalBroadcastManager.getInstance(this).registerReceiver(deviceStateReceiver, filter);
    }

    private void unregisterDeviceStateReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deviceStateReceiver);
    }

    /**
     * Must run before refreshSkin and refreshFilterPercent, which both use the view fields set
     * here.
     */
    private void initViews() {
        titleView = findViewById(R.id.tv_toolbar_title);
        titleView.setText(R.string.filter_state);
        backIcon = findViewById(R.id.iv_toolbar_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        filterRestView = findViewById(R.id.arv_item_filter_rest);
        filterRestLabel = findViewById(R.id.tv_filter_rest);
        filterRestLabel.setText(R.string.filter_rest);
        descriptionText = findViewById(R.id.tv_description);
        descriptionText.setText(R.string.refresh_filter_description);

        refreshButton = findViewById(R.id.btn_refresh_filter);
        refreshButton.setText(R.string.refresh_filter);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFilterRefresh();
            }
        });
        refreshLayout = findViewById(R.id.srl_weather);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadFilterState();
            }
        });
    }

    /**
     * A negative life percent makes the gauge show "- -" and values above 100 are capped.
     * setPercent only posts the redraw, so the applyTheme call after it is still picked up by that
     * draw.
     */
    private void refreshFilterPercent() {
        filterRestView.setPercent(AppController.getInstance().getDeviceService().getFilter().getLifePercent());
        filterRestView.applyTheme();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        // applyTheme changes the gauge paints without invalidating, so the new colors show on the
        // gauge's next draw.
        filterRestView.applyTheme();
        ViewStyles.setBackgroundImageByName(this, backIcon, "ic_back_light");
        ViewStyles.setTextSizeAndColor(titleView, "text_size_title_1", "text_color_title_1");
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_weather");
        ViewStyles.setTextSizeAndColor(filterRestLabel, "text_size_label_3", "text_color_label_7");
        ViewStyles.setTextSizeAndColor(descriptionText, "text_size_label_6", "text_color_label_7");
        ViewStyles.setTextStyleAndBackground(this, refreshButton, "text_size_label_3", "text_color_label_7", "ic_btn_bg_corner1_6");

        // 刷新控件
        ViewStyles.setSwipeRefreshColor(refreshLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_air_clean_refresh_filter);
        initViews();
        refreshSkin();
        // Registering before the first read means a change either happens before the read and is
        // seen by it, or after registration and arrives as a broadcast.
        registerDeviceStateReceiver();
        // 刷新滤芯显示状态
        refreshFilterPercent();

    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops further broadcasts from reaching an activity
        // that is being torn down.
        unregisterDeviceStateReceiver();
        super.onDestroy();
    }
}
