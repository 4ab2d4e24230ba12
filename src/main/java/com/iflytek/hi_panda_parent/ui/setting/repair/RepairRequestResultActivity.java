/*
 * Shows the success screen reached after a repair order is accepted, with a completed loading
 * animation and a Complete button. Complete and back both lead to the repair record list rather
 * than returning to the confirmation screen.
 */
package com.iflytek.hi_panda_parent.ui.setting.repair;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.view.CircleLoadingView;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class RepairRequestResultActivity extends BaseActivity {

    private CircleLoadingView loadingView;
    private TextView completeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_request_result);

        initViews();
        // Runs after initViews because it styles completeButton and themes loadingView, both
        // assigned there.
        refreshSkin();
    }

    private void initViews() {
        setToolbarTitleRes(R.string.commit_success);
        loadingView = (CircleLoadingView) findViewById(R.id.circle_loading_view);
        // Started at 1.0 and switched straight to the success display, since this screen is opened
        // only after the order succeeded.
        loadingView.startAt(1.0F);
        loadingView.showSuccess();
        completeButton = findViewById(R.id.tv_complete);
        completeButton.setOnClickListener(view -> onCompleteClick(view));
    }

    private void onCompleteClick(View view) {
        onBackPressed();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setSolidBackground(findViewById(R.id.window_bg), "color_bg_1");
        TextView commitSuccessText = findViewById(R.id.tv_commit_success);
        ViewStyles.setTextSizeAndColor(commitSuccessText, "text_size_label_2", "text_color_label_2");
        ViewStyles.setTextStyleAndBackground(this, completeButton, "text_size_button_1",
                "text_color_button_2", "ic_btn_bg_corner1_4");
        loadingView.applyTheme();
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP with SINGLE_TOP reuses a record list already in the stack, closing the screens
        // above it including this one and delivering the intent through onNewIntent; if none
        // exists a new list is opened.
        Intent intent = new Intent(this, RepairRecordListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
