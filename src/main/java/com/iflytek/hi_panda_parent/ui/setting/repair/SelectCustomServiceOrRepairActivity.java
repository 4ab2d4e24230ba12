/*
 * Shows an after-sales screen for one device and decides which warranty services it may offer. The
 * device arrives as an intent extra, the views are bound and styled, then a server time request is
 * sent. When that request succeeds, the time elapsed since the device's activation (or its expiry
 * time) sets warrantyType. updateWarrantyViews turns warrantyType into button visibility, and the
 * request screens receive it as an extra. Until the request succeeds, the five buttons in
 * setButtonsClickable stay unclickable, and a failure offers a retry or leaving the screen.
 */
package com.iflytek.hi_panda_parent.ui.setting.repair;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingHelpActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingNetworkDetectActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ToastDialog;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;

public class SelectCustomServiceOrRepairActivity extends BaseActivity {

    /**
     * Compared as an exact string with deviceInfo.getActiveTime(); on a match, computeWarrantyType
     * grants RETURN_ELIGIBLE without parsing any date. It has the same shape as the
     * yyyy-MM-dd'T'HH:mm:ss pattern used for the real activation time.
     */
    private static final String DEFAULT_DEVICE_TIME = "1970-01-01T00:00:00";

    private TextView onlineServiceText;
    private TextView manualServiceText;
    private TextView requestRepairText;
    private TextView quitText;
    private TextView requestReturnText, requestExchangeText;
    private TextView afterSalesTypeText;
    private TextView afterSalesPolicyText;
    private TextView requestRepairOnSiteText, requestRepairBySelfText;

    /**
     * Read from the launching intent in loadDeviceInfo, which onCreate calls before initViews
     * because initViews and updateWarrantyViews dereference it. It is forwarded unchanged to each
     * request screen under INTENT_KEY_DEVICE_INFO.
     */
    private DeviceInfo2 deviceInfo;
    //保修类型 0 免费退；1 免费换；2 免费保修；3 自行维修（或技术员上门）
    @WarrantyType
    private int warrantyType = WarrantyType.SELF_REPAIR_ONLY;

    /**
     * Reads the serialized device under the same key this screen uses when it forwards the device
     * to RepairRequestActivity and RepairBySelfConfirmActivity.
     */
    private void loadDeviceInfo() {
        Intent intent = getIntent();
        deviceInfo = (DeviceInfo2) intent.getSerializableExtra("INTENT_KEY_DEVICE_INFO");
    }

    private void initViews() {
        setToolbarTitleRes(R.string.after_sales_repair);

        // The toolbar's end action opens the network detection screen with auto_start set to true.
        setToolbarEndText(v -> {
            Intent intent = new Intent(this, SettingNetworkDetectActivity.class);
            intent.putExtra("auto_start", true);
            startActivity(intent);
        }, R.string.device_detect_by_self);

        onlineServiceText = findViewById(R.id.tv_online_service);
        manualServiceText = findViewById(R.id.tv_manual_service);
        requestRepairText = findViewById(R.id.tv_request_repair);
        quitText = findViewById(R.id.tv_quit);

        requestExchangeText = findViewById(R.id.tv_request_exchange);
        requestReturnText = findViewById(R.id.tv_request_return);
        afterSalesTypeText = findViewById(R.id.tv_afte_sales_type);
        requestRepairBySelfText = findViewById(R.id.tv_request_repair_by_self);
        requestRepairOnSiteText = findViewById(R.id.tv_request_repair_on_site);
        ImageView afterSalesDeadlineHelpImage = findViewById(R.id.iv_help);
        afterSalesPolicyText = findViewById(R.id.tv_after_sales_policy);

        onlineServiceText.setOnClickListener(v -> openOnlineService(v));
        manualServiceText.setOnClickListener(v -> callManualService(v));
        requestRepairText.setOnClickListener(v -> openRepairRequest(v));
        quitText.setOnClickListener(v -> openRepairRecords(v));

        requestReturnText.setOnClickListener(v -> showRequestReturnHint(v));
        requestExchangeText.setOnClickListener(v -> openExchangeRequest(v));
        requestRepairBySelfText.setOnClickListener(v -> openSelfRepairGuide(v));
        requestRepairOnSiteText.setOnClickListener(v -> onRepairOnSiteClick(v));

        afterSalesDeadlineHelpImage.setOnClickListener(v -> showAfterSalesDeadline(v));
        // On-site repair visibility is set here only, from device support. updateWarrantyViews
        // never touches this view, so the warranty type does not hide it.
        if (AppController.getInstance().getDeviceController().isRepairOnSiteSupported(deviceInfo.getDeviceId())) {
            requestRepairOnSiteText.setVisibility(View.VISIBLE);
        } else {
            requestRepairOnSiteText.setVisibility(View.GONE);
        }
        afterSalesPolicyText.setOnClickListener(v -> openWarrantyClause(v));

        // At this point warrantyType still holds its default SELF_REPAIR_ONLY. Among the
        // warranty-driven buttons, only self-repair is shown until loadWarrantyInfo succeeds and
        // calls this again.
        updateWarrantyViews();

        // Must come after the listeners are attached, because View.setOnClickListener makes a view
        // clickable again. These five stay disabled until the warranty type has loaded.
        setButtonsClickable(false);
    }

    /**
     * 跳转至在线客服系统
     */
    private void openOnlineService(View view) {
        Intent intent = new Intent(view.getContext(), SettingHelpActivity.class);
        intent.putExtra("title", getString(R.string.custom_service_and_feedback));
        String url = "https://service.example/ydgdwx/hotIssues.html?id=YOUR_HOT_ISSUES_ID&customerId=";
        // The current user's id is appended as the value of the trailing customerId parameter.
        url += AppController.getInstance().getUserController().getUserInfo().getId();
        intent.putExtra("url", url);
        intent.putExtra("INTENT_KEY_SHOW_TOOLBAR_END", false);
        view.getContext().startActivity(intent);
    }

    // 拨打人工客服电话
    private void callManualService(View v) {
        callServiceHotline();
    }

    private void callServiceHotline() {
        // The number dialed is the service phone from this device's auto-answer configuration.
        AppUtils.dialPhone(this, AppController.getInstance().getDeviceController()
                .getAutoAnswerConfig(deviceInfo.getDeviceId()).getServicePhone());
    }

    private void showAfterSalesDeadline(View v) {
        new ToastDialog.ToastBuilder(this)
                .setTitleRes(R.string.after_sales_deadline)
                .setMessageRes(R.string.after_sales_deadline_hint)
                .show();
    }

    /**
     * 跳转到保修条款
     */
    private void openWarrantyClause(View v) {
        Intent intent = new Intent(this, SettingHelpActivity.class);
        intent.putExtra("url",
                "https://www.cloud.example/AlphaEggApp/devicehelp/WarrantyClause.html");
        intent.putExtra("title", getString(R.string.after_sales_policy));
        startActivity(intent);
    }

    // 跳转至提交维修申请页
    private void openRepairRequest(View v) {
        // Repair, exchange and on-site requests all open RepairRequestActivity with the same three
        // extras. Only the service type, a localized label string, tells them apart, and
        // warrantyType is sent as it stands at the moment of the tap.
        Intent intent = new Intent(v.getContext(), RepairRequestActivity.class);
        intent.putExtra("INTENT_KEY_DEVICE_INFO", deviceInfo);
        intent.putExtra("INTENT_KEY_WARRANTY_TYPE", warrantyType);
        intent.putExtra("INTENT_KEY_SERVICE_TYPE", getString(R.string.repair));
        v.getContext().startActivity(intent);
    }

    // 跳转至维修记录列表页
    private static void openRepairRecords(View v) {
        Intent intent = new Intent(v.getContext(), RepairRecordListActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing RepairRecordListActivity in the task,
        // finishing the activities above it, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        v.getContext().startActivity(intent);
    }

    private void showRequestReturnHint(View v) {
        // Return has no request screen here; the tap only shows a hint message.
        DialogUtils.showMessage(v.getContext(), getString(R.string.request_return_hint));
    }

    //跳转至换货申请页
    private void openExchangeRequest(View v) {
        // Differs from openRepairRequest only in the service type label.
        Intent intent = new Intent(v.getContext(), RepairRequestActivity.class);
        intent.putExtra("INTENT_KEY_DEVICE_INFO", deviceInfo);
        intent.putExtra("INTENT_KEY_WARRANTY_TYPE", warrantyType);
        intent.putExtra("INTENT_KEY_SERVICE_TYPE", getString(R.string.exchange));
        v.getContext().startActivity(intent);
    }

    private void openSelfRepairGuide(View view) {
        // Self-repair goes to a confirmation screen rather than the request form, with the same
        // three extras.
        Intent intent = new Intent(view.getContext(), RepairBySelfConfirmActivity.class);
        intent.putExtra("INTENT_KEY_DEVICE_INFO", deviceInfo);
        intent.putExtra("INTENT_KEY_WARRANTY_TYPE", warrantyType);
        intent.putExtra("INTENT_KEY_SERVICE_TYPE", getString(R.string.repair_by_self));
        view.getContext().startActivity(intent);
    }

    //跳转至上门维修申请页
    private void onRepairOnSiteClick(View v) {
        // Out of warranty, the user must first agree to the self-repair hint. Agreeing runs
        // onRepairOnSiteConfirmed, which starts the same intent as the else branch; cancelling
        // only closes the dialog.
        if (warrantyType == WarrantyType.SELF_REPAIR_ONLY) {
            new ConfirmDialog2.ConfirmDialogBuilder(v.getContext())
                    .setTitle(R.string.hint)
                    .setMessage(R.string.repair_by_self_hint)
                    .setPositiveButton(R.string.agree, (dialog, which) -> onRepairOnSiteConfirmed(v, dialog, which))
                    .setNegativeButton(R.string.cancel, (dialog, which) -> onDialogCancel(dialog, which))
                    .show();
        } else {
            Intent intent = new Intent(v.getContext(), RepairRequestActivity.class);
            intent.putExtra("INTENT_KEY_DEVICE_INFO", deviceInfo);
            intent.putExtra("INTENT_KEY_WARRANTY_TYPE", warrantyType);
            intent.putExtra("INTENT_KEY_SERVICE_TYPE", getString(R.string.request_repair_on_site));
            v.getContext().startActivity(intent);
        }
    }

    private void onRepairOnSiteConfirmed(View v, DialogInterface dialog, int which) {
        // The dialog is dismissed before the next screen starts.
        dialog.dismiss();
        Intent intent = new Intent(v.getContext(), RepairRequestActivity.class);
        intent.putExtra("INTENT_KEY_DEVICE_INFO", deviceInfo);
        intent.putExtra("INTENT_KEY_WARRANTY_TYPE", warrantyType);
        intent.putExtra("INTENT_KEY_SERVICE_TYPE", getString(R.string.request_repair_on_site));
        v.getContext().startActivity(intent);
    }

    private static void onDialogCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Sets visibility of the return, exchange, repair and self-repair buttons from warrantyType.
     * Return shows only for RETURN_ELIGIBLE, exchange for RETURN_ELIGIBLE and EXCHANGE_ELIGIBLE,
     * repair for every type but SELF_REPAIR_ONLY, and self-repair only for SELF_REPAIR_ONLY. It
     * runs once with the default type in initViews and again after the type is computed.
     */
    private void updateWarrantyViews() {
        // The warranty label shows the device's validity period as given, independent of the
        // computed type.
        afterSalesTypeText.setText(getString(R.string.warranty_is, deviceInfo.getValidityPeriod()));
        switch (warrantyType) {
            case WarrantyType.RETURN_ELIGIBLE:
                //7天以内享受包退服务
                requestExchangeText.setVisibility(View.VISIBLE);
                requestRepairText.setVisibility(View.VISIBLE);
                requestReturnText.setVisibility(View.VISIBLE);
                requestRepairBySelfText.setVisibility(View.GONE);
                break;
            case WarrantyType.EXCHANGE_ELIGIBLE:
                //8-14天享受免费更换服务
                requestExchangeText.setVisibility(View.VISIBLE);
                requestRepairText.setVisibility(View.VISIBLE);
                requestReturnText.setVisibility(View.GONE);
                requestRepairBySelfText.setVisibility(View.GONE);
                break;
            case WarrantyType.REPAIR_ELIGIBLE:
                //15天-1年享受免费保修服务
                requestExchangeText.setVisibility(View.GONE);
                requestRepairText.setVisibility(View.VISIBLE);
                requestReturnText.setVisibility(View.GONE);
                requestRepairBySelfText.setVisibility(View.GONE);
                break;
            case WarrantyType.SELF_REPAIR_ONLY:
                //过保修期请自行维修(或技术员上门维修)
                requestExchangeText.setVisibility(View.GONE);
                requestRepairText.setVisibility(View.GONE);
                requestReturnText.setVisibility(View.GONE);
                requestRepairBySelfText.setVisibility(View.VISIBLE);
                break;
            // A value outside the four constants leaves the current visibilities as they are.
            default:
                break;
        }
    }

    /**
     * Sends a server time request and, once it finishes, derives warrantyType from that time
     * rather than from the phone's clock. The task is registered on the request before
     * requestChinaTime is called.
     */
    private void loadWarrantyInfo() {
        // 获取保修信息
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The same callback serves progress and completion. While the state is Getting it
                // shows the loading indicator; once finished it hides it before branching on
                // errorCode.
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    // errorCode == 0 is taken as success. Any other value goes to the retry/back
                    // dialog.
                    if (productRequest.errorCode == 0) {
                        //获取服务器时间成功
                        String validPeriod = productRequest.extras.get("RESP_MAP_KEY_DATE")
                                + " " + productRequest.extras.get("RESP_MAP_KEY_TIME");
                        // The date and time extras are joined with a single space so the combined
                        // string fits the yyyy-MM-dd HH:mm:ss pattern.
                        Date activeTime = DateUtil.parse(validPeriod, "yyyy-MM-dd HH:mm:ss");
                        // warrantyType must be computed before updateWarrantyViews reads it. The
                        // buttons are enabled only after both steps, so the enabled buttons carry
                        // the computed type.
                        computeWarrantyType(activeTime);
                        updateWarrantyViews();
                        setButtonsClickable(true);
                    } else {
                        new ConfirmDialog2.ConfirmDialogBuilder(SelectCustomServiceOrRepairActivity.this)
                                .setMessage(R.string.fail_get_device_warranty)
                                .setPositiveButton(R.string.retry, (dialog, which) -> onRetryClicked(dialog, which))
                                .setNegativeButton(R.string.back, (dialog, which) -> onBackClicked(dialog, which))
                                .show();
                    }
                }
            }

            private void onRetryClicked(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Each retry builds a fresh OurRequest and callback rather than reusing the
                // finished one.
                loadWarrantyInfo();
            }

            private void onBackClicked(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Back leaves the screen, since the warranty type could not be loaded.
                finish();
            }
        });
        AppController.getInstance().getShareController().requestChinaTime(productRequest);
    }

    /**
     * Toggles only the online service, hotline, self-repair, on-site and records buttons. The
     * return, exchange and repair buttons are not touched here; under the default warranty type,
     * updateWarrantyViews hides them.
     */
    private void setButtonsClickable(boolean clickable) {
        onlineServiceText.setClickable(clickable);
        manualServiceText.setClickable(clickable);
        requestRepairBySelfText.setClickable(clickable);
        requestRepairOnSiteText.setClickable(clickable);
        quitText.setClickable(clickable);
    }

    private void computeWarrantyType(Date activeTime) {
        // Derives warrantyType from the server time passed in as activeTime. A device whose
        // activation time equals DEFAULT_DEVICE_TIME counts as return-eligible, and no date is
        // parsed.
        if (DEFAULT_DEVICE_TIME.equals(deviceInfo.getActiveTime())) {
            warrantyType = WarrantyType.RETURN_ELIGIBLE;
            return;
        }
        Date firstBootTime = DateUtil.parse(deviceInfo.getActiveTime(),
                "yyyy-MM-dd'T'HH:mm:ss");
        // Elapsed milliseconds between the device's activation time and the server time.
        long offset = activeTime.getTime() - firstBootTime.getTime();
        // Thresholds are in milliseconds and use long literals, because 365 * 24 * 60 * 60 * 1000
        // = 31,536,000,000 does not fit in an int. Example: an offset of 10 days is 864,000,000
        // ms. That is not below 604,800,000 (7 days) but is below 1,296,000,000 (15 days), so the
        // type is EXCHANGE_ELIGIBLE. The expiry time is consulted only once 15 days have passed;
        // without one, the 365-day rule applies.
        if (offset < 7L * 24 * 60 * 60 * 1000) {
            //7天以内享受包退服务
            warrantyType = WarrantyType.RETURN_ELIGIBLE;
        } else if (offset < 15L * 24 * 60 * 60 * 1000) {
            //8-14天享受免费更换服务
            warrantyType = WarrantyType.EXCHANGE_ELIGIBLE;
        } else if (!TextUtils.isEmpty(deviceInfo.getExpireTime())) {
            //有保修截止时间，则用保修截止时间判断保修情况
            Date warrantyEndTime = DateUtil.parse(deviceInfo.getExpireTime(),
                    "yyyy-MM-dd'T'HH:mm:ss");
            // With an expiry time, the server time is compared directly against it, and the
            // 365-day rule is skipped.
            if (activeTime.getTime() < warrantyEndTime.getTime()) {
                //保修期内享受免费保修服务
                warrantyType = WarrantyType.REPAIR_ELIGIBLE;
            } else {
                //过保修期请自行维修(或技术员上门维修)
                warrantyType = WarrantyType.SELF_REPAIR_ONLY;
            }
        } else if (offset < 365L * 24 * 60 * 60 * 1000) {
            //15天-1年享受免费保修服务
            warrantyType = WarrantyType.REPAIR_ELIGIBLE;
        } else {
            //过保修期请自行维修(或技术员上门维修)
            warrantyType = WarrantyType.SELF_REPAIR_ONLY;
        }
    }

    @Override
    protected void refreshSkin() {
        // Styles the two section prompts and the warranty label as labels. Online service and
        // hotline share one button style, the request buttons share another, and the records
        // button has a third.
        super.refreshSkin();
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_custom_service_prompt),
                "text_size_label_6", "text_color_label_2");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_repair_prompt),
                "text_size_label_6", "text_color_label_2");
        ViewStyles.setTextSizeAndColor(afterSalesTypeText, "text_size_label_6",
                "text_color_label_2");

        ViewStyles.setTextStyleAndBackground(this, onlineServiceText, "text_size_button_1",
                "text_color_button_1", "ic_btn_bg_corner1_2");
        ViewStyles.setTextStyleAndBackground(this, manualServiceText, "text_size_button_1",
                "text_color_button_1", "ic_btn_bg_corner1_2");
        ViewStyles.setTextStyleAndBackground(this, requestRepairText, "text_size_button_1",
                "text_color_button_4", "ic_btn_bg_corner1_1");
        ViewStyles.setTextStyleAndBackground(this, requestRepairOnSiteText, "text_size_button_1",
                "text_color_button_4", "ic_btn_bg_corner1_1");
        ViewStyles.setTextStyleAndBackground(this, requestExchangeText, "text_size_button_1",
                "text_color_button_4", "ic_btn_bg_corner1_1");
        ViewStyles.setTextStyleAndBackground(this, requestReturnText, "text_size_button_1",
                "text_color_button_4", "ic_btn_bg_corner1_1");
        ViewStyles.setTextStyleAndBackground(this, requestRepairBySelfText, "text_size_button_1",
                "text_color_button_4", "ic_btn_bg_corner1_1");
        ViewStyles.setTextStyleAndBackground(this, quitText, "text_size_button_1",
                "text_color_label_8", "ic_btn_bg_corner1_3");

        ViewStyles.setTextSizeAndColor(afterSalesPolicyText, "text_size_label_4",
                "text_color_label_4");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_custom_service_or_repair);
        // The order matters. deviceInfo must be loaded before initViews uses it, and refreshSkin
        // needs the view fields bound by initViews. loadWarrantyInfo runs last so its callback
        // finds the views ready.
        loadDeviceInfo();
        initViews();
        refreshSkin();
        loadWarrantyInfo();
    }

    /**
     * Source-retained int constants used in place of an enum. The values 0 to 3 travel as int
     * intent extras under INTENT_KEY_WARRANTY_TYPE.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WarrantyType {
        //免费退
        int RETURN_ELIGIBLE = 0;

        //免费换
        int EXCHANGE_ELIGIBLE = 1;

        //免费保修
        int REPAIR_ELIGIBLE = 2;

        //自行维修（或技术员上门维修）
        int SELF_REPAIR_ONLY = 3;
    }
}
