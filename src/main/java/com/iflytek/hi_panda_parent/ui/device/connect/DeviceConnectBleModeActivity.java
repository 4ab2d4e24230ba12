/*
 * First screen of the BLE connect flow, with the toolbar labelled "1/4". It styles its instruction
 * texts and picture from the current skin. Its next button opens DeviceConnectBleScanActivity and
 * passes on the family id from its own launching intent.
 */
package com.iflytek.hi_panda_parent.ui.device.connect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class DeviceConnectBleModeActivity extends BaseActivity {
    private TextView nextButton;

    /**
     * Sets nextButton, which refreshSkin then styles, so onCreate calls this first.
     */
    private void initViews(){
        initToolbar("1/4");
        nextButton = findViewById(R.id.tv_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceConnectBleModeActivity.this,DeviceConnectBleScanActivity.class);
                // Forwards null when this activity was started without "INTENT_KEY_FAMILY_ID".
                intent.putExtra("INTENT_KEY_FAMILY_ID",
                        getIntent().getStringExtra("INTENT_KEY_FAMILY_ID"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void refreshSkin(){
        super.refreshSkin();
        ViewStyles.setTextSizeAndColor((TextView)findViewById(R.id.tv_enter),"text_size_label_2","text_color_label_2");
        ViewStyles.setTextSizeAndColor((TextView)findViewById(R.id.tv_step_1),"text_size_label_4","text_color_label_3");
        ViewStyles.setTextSizeAndColor((TextView)findViewById(R.id.tv_step_2),"text_size_label_4","text_color_label_3");
        // The device picture comes from the skin resource named "ic_connect_wifi_finished" and is
        // loaded again each time refreshSkin runs.
        ViewStyles.loadImageInto(this,(ImageView) findViewById(R.id.iv_device),"ic_connect_wifi_finished");
        ViewStyles.setTextStyleAndBackground(this,nextButton,"text_size_button_1","text_color_button_1","ic_btn_bg_corner1_2");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_connect_ble_mode);
        initViews();
        refreshSkin();
    }
}
