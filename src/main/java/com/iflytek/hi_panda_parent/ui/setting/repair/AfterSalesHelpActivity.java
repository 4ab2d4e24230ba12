/*
 * Shows the after-sales help text supplied by the device controller and, when the user has repair
 * orders, an entry that opens the repair record list. onCreate binds the views and fills the text,
 * applies the skin styling, then listens for the repair-order-list action on the local broadcast
 * bus. That way the entry and its update dot follow changes to the order list while the page is
 * open. The receiver is registered in onCreate and removed in onDestroy, so it lives for the life
 * of the activity.
 */
package com.iflytek.hi_panda_parent.ui.setting.repair;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.view.CornerLinearLayout;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

/**
 * 售后帮助信息页面
 */
public class AfterSalesHelpActivity extends BaseActivity {

    private TextView tvDesc;
    private TextView tvContent;
    private ConstraintLayout clCheckRecord;
    private ImageView ivNotification;
    private TextView tvHint;

    /**
     * Only the repair-order-list action reaches this receiver, because registerRepairOrderReceiver
     * filters on it. The action check repeats that filter, so any other intent delivered here is
     * ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppUtils.objectsEqual("BROADCAST_ACTION_FX_REPAIR_ORDER_LIST", intent.getAction())) {
                refreshCheckRecordVisibility();
            }
        }
    };

    private void registerRepairOrderReceiver() {
        IntentFilter intentFilter = new IntentFilter("BROADCAST_ACTION_FX_REPAIR_ORDER_LIST");
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app through
        // the same manager reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    private void unregisterRepairOrderReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Must run before the receiver is registered, because refreshCheckRecordVisibility
     * dereferences the view fields bound here, and those are null until findViewById runs.
     */
    private void initViews() {
        setToolbarTitleRes(R.string.after_sales_help);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvContent = (TextView) findViewById(R.id.tv_content);
        clCheckRecord = (ConstraintLayout) findViewById(R.id.cl_check_record);
        ivNotification = (ImageView) findViewById(R.id.iv_notification);
        tvHint = (TextView) findViewById(R.id.tv_hint);

        // Index 0 goes to tvDesc and index 1 to tvContent. A null array or one shorter than two
        // leaves both views with whatever text the layout gives them.
        String[] afterSaleHelpDesc = AppController.getInstance().getDeviceController().getAfterSalesHelp();
        if (afterSaleHelpDesc != null && afterSaleHelpDesc.length >= 2) {
            tvDesc.setText(afterSaleHelpDesc[0]);
            tvContent.setText(afterSaleHelpDesc[1]);
        }

        // Sets the entry's initial state here; later changes arrive through the receiver.
        refreshCheckRecordVisibility();
    }

    private void onCheckRecordClick(View v) {
        Intent intent = new Intent(v.getContext(), RepairRecordListActivity.class);
        startActivity(intent);
    }

    /**
     * Hides the entry and its hint when repair records are disabled or the order list is empty.
     * Otherwise it shows both and the notification dot follows hasRepairOrderUpdate.
     */
    private void refreshCheckRecordVisibility() {
        if (!AppController.getInstance().getUserController().hasRepairRecord()
                || AppController.getInstance().getUserController().getRepairOrders().isEmpty()) {
            clCheckRecord.setVisibility(View.GONE);
            tvHint.setVisibility(View.GONE);
        } else {
            clCheckRecord.setVisibility(View.VISIBLE);
            tvHint.setVisibility(View.VISIBLE);
            // The listener is attached again on every refresh that shows the entry; each call
            // replaces the previous listener.
            clCheckRecord.setOnClickListener(v -> onCheckRecordClick(v));
            // Each refresh resets the dot to the user controller's current update flag, so it can
            // disappear as well as appear.
            ivNotification.setVisibility(AppController.getInstance().getUserController().hasRepairOrderUpdate() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setSolidBackground(findViewById(R.id.window_bg), "color_bg_6");
        CornerLinearLayout cornerLinearLayout = (CornerLinearLayout) findViewById(R.id.cl_content);
        cornerLinearLayout.setRadius(AppController.getInstance().getSkinController().getDimension("radius_view_1"));
        ViewStyles.setSolidBackground(cornerLinearLayout, "color_bg_1");
        ViewStyles.loadImageInto(this, (ImageView) findViewById(R.id.iv_background), "ic_repair_help_bg");
        ViewStyles.setTextSizeAndColor(tvDesc, "text_size_label_5", "text_color_label_5");
        ViewStyles.setTextSizeAndColor(tvContent, "text_size_label_3", "text_color_label_2");
        ViewStyles.setPressedBackgroundTint(this, clCheckRecord, "ic_btn_bg_corner1_4");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_check_record), "text_size_button_1", "text_color_button_2");
        ViewStyles.setTextSizeAndColor(tvHint, "text_size_label_6", "text_color_label_3");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sales_help);
        // Views are bound and filled before refreshSkin styles them and before the receiver can
        // call back into them.
        initViews();
        refreshSkin();
        registerRepairOrderReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterRepairOrderReceiver();
    }
}
