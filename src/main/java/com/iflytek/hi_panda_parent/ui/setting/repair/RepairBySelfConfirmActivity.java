/*
 * Confirmation page shown before a self-service repair request: cancelling goes back, and agreeing
 * opens RepairRequestActivity. The incoming device info, warranty type and service type extras are
 * forwarded unchanged under the same keys, so the request page sees what this page was given.
 */
package com.iflytek.hi_panda_parent.ui.setting.repair;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

/**
 * 自助服务确认页面
 */
public class RepairBySelfConfirmActivity extends BaseActivity {

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.loadImageInto(this, (ImageView) findViewById(R.id.iv_sign), "ic_notice");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_line_1), "text_size_label_4", "text_color_label_2");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_line_2), "text_size_label_4", "text_color_label_2");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_line_3), "text_size_label_4", "text_color_label_2");
        ViewStyles.setTextStyleAndBackground(this, (TextView) findViewById(R.id.tv_cancel), "text_size_button_1", "text_color_button_7", "ic_btn_bg_corner1_3");
        ViewStyles.setTextStyleAndBackground(this, (TextView) findViewById(R.id.tv_confirm), "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_2");
    }

    public void onCLickCancel(View view) {
        // Behaves as the back key, leaving this page without setting a result.
        onBackPressed();
    }

    /**
     * Does not finish this page, so backing out of the request page returns here.
     */
    public void onClickAgree(View view) {
        Intent intent = new Intent(this, RepairRequestActivity.class);
        intent.putExtra("INTENT_KEY_DEVICE_INFO", getIntent().getSerializableExtra("INTENT_KEY_DEVICE_INFO"));
        // An absent warranty type is forwarded as 0.
        intent.putExtra("INTENT_KEY_WARRANTY_TYPE", getIntent().getIntExtra("INTENT_KEY_WARRANTY_TYPE", 0));
        intent.putExtra("INTENT_KEY_SERVICE_TYPE", getIntent().getStringExtra("INTENT_KEY_SERVICE_TYPE"));
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_by_self_confirm);
        setToolbarTitleRes(R.string.hint);
        refreshSkin();
    }
}
