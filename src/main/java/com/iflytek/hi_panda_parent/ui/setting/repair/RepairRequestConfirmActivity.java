/*
 * Shows the last confirmation screen of a repair order: a hint text with bold passages, plus
 * Cancel and Confirm buttons. initViews reads the sender, receiver, device and problem details
 * from the launching Intent once. The Confirm listener captures those values and passes them
 * through onConfirmClick into sendRepairRequest. That method builds an OurRequest, attaches a task
 * that shows or hides loading and reacts to the outcome, then hands the request and the values to
 * the user controller's submitRepairOrder. Success opens RepairRequestResultActivity, failure
 * shows an error dialog, and Cancel simply goes back.
 */
package com.iflytek.hi_panda_parent.ui.setting.repair;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

public class RepairRequestConfirmActivity extends BaseActivity {

    TextView tvHint;
    TextView tvCancel;
    TextView tvConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_request_confirm);
        // Must run before refreshSkin, which styles the three TextViews found here; reversing the
        // order would hand ViewStyles null views.
        initViews();
        refreshSkin();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        // The string arguments name skin entries that ViewStyles resolves; Cancel and Confirm use
        // different color and background entries so the two buttons look distinct.
        ViewStyles.setTextSizeAndColor(tvHint, "text_size_label_2", "text_color_label_2");
        ViewStyles.setTextStyleAndBackground(this, tvCancel, "text_size_button_1", "text_color_button_7",
                "ic_btn_bg_corner1_3");
        ViewStyles.setTextStyleAndBackground(this, tvConfirm, "text_size_button_1", "text_color_button_1",
                "ic_btn_bg_corner1_2");
    }


    private void initViews() {
        setToolbarTitleRes(R.string.mail_repair_remind);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        // The bold ranges below are fixed character offsets into this resource string, as
        // start-inclusive, end-exclusive pairs; for example 0 to 6 bolds the first six characters.
        // They only line up while the text keeps its current wording in every translation, and
        // every end offset, up to 416, must not exceed the string's length or setSpan throws.
        SpannableString spannableString = new SpannableString(getString(R.string.mail_repair_remind_detail));
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 73, 79, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 303, 307, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 412, 416, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvHint.setText(spannableString);

        //寄件信息
        Intent intent = getIntent();
        // An extra the caller did not put comes back as null, or as false or 1 for the two
        // primitive extras below, and is passed on unchanged to submitRepairOrder.
        String senderName = intent.getStringExtra("senderName");
        String senderPhone = intent.getStringExtra("senderPhone");
        String senderProvince = intent.getStringExtra("senderProvince");
        String senderCity = intent.getStringExtra("senderCity");
        String senderCounty = intent.getStringExtra("senderCounty");
        String senderStreet = intent.getStringExtra("senderStreet");
        //收件信息
        String receiverName = intent.getStringExtra("receiverName");
        String receiverPhone = intent.getStringExtra("receiverPhone");
        String receiverProvince = intent.getStringExtra("receiverProvince");
        String receiverCity = intent.getStringExtra("receiverCity");
        String receiverCounty = intent.getStringExtra("receiverCounty");
        String receiverStreet = intent.getStringExtra("receiverStreet");
        //商品信息
        //获取设备信息
        DeviceInfo2 repairDevice = (DeviceInfo2) intent.getSerializableExtra("repairDevice");
        //获取颜色信息
        String deviceColor = intent.getStringExtra("deviceColor");
        //获取是否在保修期内
        boolean inWarrantyPeriod = intent.getBooleanExtra("inWarrantyPeriod", false);
        //获取业务类型
        int businessType = intent.getIntExtra("businessType", 1);
        //获取问题类型 大范围
        String problemTypeBigRange = intent.getStringExtra("problemTypeBigRange");
        //获取问题类型 小范围
        String problemTypeSmallRange = intent.getStringExtra("problemTypeSmallRange");
        //获取问题描述
        String problemDescription = intent.getStringExtra("problemDescription");
        //获取所选渠道
        String selectedChannel = intent.getStringExtra("selectedChannel");
        //获取购买订单号
        String purchaseOrderId = intent.getStringExtra("purchaseOrderId");
        //获取取件时间
        String pickUpTime = intent.getStringExtra("pickUpTime");

        // The lambda captures these effectively final locals, so every tap resubmits exactly the
        // values read when the screen was created, not values re-read from the Intent.
        tvConfirm.setOnClickListener(v -> onConfirmClick(senderName, senderPhone, senderProvince, senderCity, senderCounty,
                senderStreet, receiverName, receiverPhone, receiverProvince, receiverCity, receiverCounty, receiverStreet,
                repairDevice, deviceColor, inWarrantyPeriod, businessType, problemTypeBigRange, problemTypeSmallRange, problemDescription,
                selectedChannel, purchaseOrderId, pickUpTime, v));
        // Cancel delegates to onBackPressed, so it behaves the same as the system back action.
        tvCancel.setOnClickListener(v -> onCancelClick(v));
    }

    /**
     * Each call builds and submits its own OurRequest with the captured values.
     */
    private void onConfirmClick(String senderName, String senderPhone, String senderProvince, String senderCity, String senderCounty,
                                String senderStreet, String receiverName, String receiverPhone, String receiverProvince, String receiverCity, String receiverCounty,
                                String receiverStreet, DeviceInfo2 repairDevice, String deviceColor, boolean inWarrantyPeriod, int businessType,
                                String problemTypeBigRange, String problemTypeSmallRange,
                                String problemDescription, String selectedChannel, String purchaseOrderId, String pickUpTime, View v) {
        sendRepairRequest(senderName, senderPhone, senderProvince, senderCity, senderCounty,
                senderStreet, receiverName, receiverPhone, receiverProvince, receiverCity, receiverCounty,
                receiverStreet, repairDevice, deviceColor, inWarrantyPeriod, businessType,
                problemTypeBigRange, problemTypeSmallRange, problemDescription, selectedChannel, purchaseOrderId, pickUpTime);
    }

    private void onCancelClick(View v) {
        onBackPressed();
    }

    private void sendRepairRequest(String senderName, String senderPhone, String senderProvince, String senderCity, String senderCounty,
                                   String senderStreet, String receiverName, String receiverPhone, String receiverProvince, String receiverCity, String receiverCounty,
                                   String receiverStreet, DeviceInfo2 repairDevice, String deviceColor, boolean inWarrantyPeriod, int businessType,
                                   String problemTypeBigRange, String problemTypeSmallRange,
                                   String problemDescription, String selectedChannel, String purchaseOrderId, String pickUpTime) {
        // productRequest is effectively final so the anonymous task below can read its state,
        // errorCode and extras each time it runs.
        OurRequest productRequest = new OurRequest();
        // The task is added before submitRepairOrder, so it is in place when the request starts
        // reporting state.
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Returns without touching the UI once the activity is gone, so a response
                // arriving after the screen closes shows no loading, dialog or new screen.
                if (isActivityDead()) {
                    return;
                }
                // Getting marks the request as in flight; a state that is neither Getting nor
                // finished makes the task do nothing.
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    // errorCode of 0 means success. Any other value is treated as an error code and
                    // passed to the dialog with the response hint.
                    if (productRequest.errorCode == 0) {
                        Intent intent = new Intent(RepairRequestConfirmActivity.this, RepairRequestResultActivity.class);
                        startActivity(intent);
                    } else {
                        // The hint text is taken from the request's extras under this key and
                        // shown alongside the error code.
                        String hint = (String) productRequest.extras.get("RESP_MAP_KEY_STRING");
                        DialogUtils.showDialogWithMessage(RepairRequestConfirmActivity.this, productRequest.errorCode, hint);
                    }
                }
            }
        });
        // Starts the request; its outcome reaches this screen only through the task added above.
        AppController.getInstance().getUserController().submitRepairOrder(productRequest, senderName, senderPhone, senderProvince, senderCity, senderCounty,
                senderStreet, receiverName, receiverPhone, receiverProvince, receiverCity, receiverCounty,
                receiverStreet, repairDevice, deviceColor, inWarrantyPeriod, businessType,
                problemTypeBigRange, problemTypeSmallRange, problemDescription, selectedChannel, purchaseOrderId, pickUpTime);
    }
}
