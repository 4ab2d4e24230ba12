/*
 * Shows the air cleaner's remaining filter percentage in DeviceAirCleanFilterRestView and lets the
 * user reset the filter or pull to reload its state. onCreate binds the views, styles them,
 * registers a local receiver and sets the gauge. Each BROADCAST_ACTION_DEVICE_STATE broadcast sets
 * the gauge again from the controller's air cleaner info. The button sends resetAirCleanerFilter
 * and the pull gesture sends refreshAirCleanerFilter. Both callbacks show loading in the Getting
 * state, then clear it, stop the spinner and report errors when done, without writing the
 * percentage.
 */
package com.iflytek.hi_panda_parent.ui.device;

import ZallaTix.OurRequestManager.OurRequest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class DeviceAirCleanRefreshFilterActivity extends BaseActivity {
    private ImageView backButton;
    private DeviceAirCleanFilterRestView filterView;
    private TextView filterTitleText;
    private TextView descriptionText;
    private Button actionButton;

    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131361833);

        // initViews must come before refreshSkin, which calls applyThemeColors on filterView and
        // styles the other fields that initViews assigns.
        initViews();
        refreshSkin();

        // 注册数据更新广播
        registerStateReceiver();

        // 初始化界面
        updatePercent();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps broadcasts from updating the gauge after teardown.
        unregisterStateReceiver();

        super.onDestroy();
    }

    private void initViews() {
        titleView = (TextView) findViewById(2131231842);
        titleView.setText(2131624403);

        backButton = (ImageView) findViewById(R.id.iv_toolbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 中心滤芯圆环
        filterView = (DeviceAirCleanFilterRestView) findViewById(2131230769);

        filterTitleText = (TextView) findViewById(2131231624);
        filterTitleText.setText(2131624402);

        // 滤芯说明
        descriptionText = (TextView) findViewById(R.id.tv_description);
        descriptionText.setText(2131624794);

        // 按钮
        actionButton = (Button) findViewById(2131230805);
        actionButton.setText(2131624793);
        // The button triggers a filter reset, while the pull gesture below triggers the reload.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFilterData();
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(2131231522);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFilterData();
            }
        });
    }

    /**
     * Sends a filter reset. The single listener handles both the Getting state and completion, so
     * it drives both showLoading and hideLoading.
     */
    private void requestFilterData() {
        OurRequest request = new OurRequest();
        request.callbacks.add(new ZallaTix.OurRequestManager.RequestListener() {
            @Override
            public void onComplete() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isDone()) {
                    hideLoading();
                    refreshLayout.setRefreshing(false);

                    // A non-zero errorCode is shown in a dialog; success shows nothing and leaves
                    // the gauge untouched.
                    if (request.errorCode != 0) {
                        DialogUtils.showDialog(DeviceAirCleanRefreshFilterActivity.this, request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().resetAirCleanerFilter(request);
    }

    /**
     * Follows the same callback flow as requestFilterData but calls refreshAirCleanerFilter, the
     * action tied to pull-to-refresh.
     */
    private void refreshFilterData() {
        OurRequest request = new OurRequest();
        request.callbacks.add(new ZallaTix.OurRequestManager.RequestListener() {
            @Override
            public void onComplete() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isDone()) {
                    hideLoading();
                    refreshLayout.setRefreshing(false);

                    if (request.errorCode != 0) {
                        DialogUtils.showDialog(DeviceAirCleanRefreshFilterActivity.this,
                                request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().refreshAirCleanerFilter(request);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        // Re-reads the gauge's paints from the skin, because the text and background helpers below
        // do not style the custom view.
        filterView.applyThemeColors();

        final Context context = this;
        ViewStyles.setImageDrawable(this, backButton, "ic_back_light");
        ViewStyles.setTextStyle(titleView, "text_size_title_1", "text_color_title_1");
        ViewStyles.setBackground(context, findViewById(2131231892), "bg_weather");
        ViewStyles.setTextStyle(filterTitleText, "text_size_label_3", "text_color_label_7");
        ViewStyles.setTextStyle(descriptionText, "text_size_label_6", "text_color_label_7");
        ViewStyles.setButtonStyle(this, actionButton, "text_size_label_3", "text_color_label_7",
                "ic_btn_bg_corner1_6");

        ViewStyles.setRefreshLayoutStyle(refreshLayout);
    }

    /**
     * Reads the filter percent from the controller's air cleaner info. A negative value makes the
     * gauge show its placeholder, and values above 100 show as 100. Theme colours are applied
     * again after setPercent, which only posts the redraw, so that redraw uses the current skin.
     */
    private void updatePercent() {
        filterView.setPercent(AppController.getInstance().getDeviceController().getAirCleanerInfo().getFilterPercent());
        filterView.applyThemeColors();
    }

    /**
     * 注册设备状态相关广播
     */
    private void registerStateReceiver() {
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
            // Each device-state broadcast updates only the gauge; titles and the button keep what
            // initViews set.
            updatePercent();
        }
    };
}
