/*
 * Asks the user to run a network check before continuing an after-sales repair. The loading button
 * opens SettingNetworkDetectActivity with auto start. Until that screen returns a result, Next
 * only shows a message asking for the check first. Once a result arrives, success or failure, the
 * result text is shown, the button is set to full progress, and Next is rebound to open
 * SelectCustomServiceOrRepairActivity with the device info this page received.
 */
package com.iflytek.hi_panda_parent.ui.setting.repair;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingNetworkDetectActivity;
import com.iflytek.hi_panda_parent.ui.view.LoadingButton;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

/**
 * 让用户检测网络页面
 */
public class RepairNetworkDetectPromptActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches for the detection screen.
     */
    private static final int REQUEST_NETWORK_DETECT = 1000;

    private TextView tvResult;
    private TextView tvNext;
    private LoadingButton loadingButton;

    private void onNextClick(View v) {
        Intent intent = new Intent(v.getContext(), SelectCustomServiceOrRepairActivity.class);
        intent.putExtra("INTENT_KEY_DEVICE_INFO", getIntent().getSerializableExtra("INTENT_KEY_DEVICE_INFO"));
        // The device info extra is forwarded exactly as this page received it.
        v.getContext().startActivity(intent);
    }

    private void initViews() {
        setToolbarTitleRes(R.string.after_sales_repair);

        loadingButton = (LoadingButton) findViewById(R.id.loading_button);
        loadingButton.setOnClickListener(v -> onStartDetectClick(v));
        tvResult = (TextView) findViewById(R.id.tv_result);
        tvNext = (TextView) findViewById(R.id.tv_next);
        // Initial listener, replaced in onActivityResult once a detection result arrives.
        tvNext.setOnClickListener(v -> onNextWithoutDetectClick(v));
    }

    private void onStartDetectClick(View v) {
        Intent intent = new Intent(v.getContext(), SettingNetworkDetectActivity.class);
        // Asks the detection screen to start checking as soon as it opens.
        intent.putExtra("auto_start", true);
        startActivityForResult(intent, REQUEST_NETWORK_DETECT);
    }

    private static void onNextWithoutDetectClick(View v) {
        DialogUtils.showMessage(v.getContext(), v.getContext().getString(R.string.plz_detect_network_first));
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setSolidBackground(findViewById(R.id.window_bg), "color_bg_1");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_prompt), "text_size_label_2", "text_color_label_2");
        ViewStyles.setTextSizeAndColor(tvResult, "text_size_label_6", "text_color_label_2");
        ViewStyles.setTextStyleAndBackground(this, tvNext, "text_size_button_1", "text_color_button_2", "ic_btn_bg_corner1_4");
        loadingButton.applyTheme();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requires an OK result, the detection request code and a non-null intent; anything else
        // leaves Next showing the message.
        if (resultCode == RESULT_OK && requestCode == REQUEST_NETWORK_DETECT && data != null) {
            // A missing boolean extra reads as false, which shows the failure text.
            boolean result = data.getBooleanExtra("boolean", false);
            if (result) {
                tvResult.setText(R.string.detect_network_result_ok);
            } else {
                tvResult.setText(R.string.detect_network_result_wrong);
            }
            loadingButton.setProgress(100);
            // Even a failed detection unlocks Next; only the result text differs.
            tvNext.setOnClickListener(v -> onNextClick(v));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_network_detect_prompt);
        // initViews must run first, because refreshSkin uses loadingButton and tvNext.
        initViews();
        refreshSkin();
    }
}
