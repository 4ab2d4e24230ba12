/*
 * Toggles one on/off setting, held as the integer mode, where 1 means on and any other value shows
 * as off. mode is read from INTENT_KEY_TYPE (default 0) before the views are set up. Each tap
 * flips it, redraws the switch and sets a RESULT_OK result carrying the new mode under the same
 * key. If the switch is never tapped, no result is set.
 */
package com.iflytek.hi_panda_parent.ui.device.wifi_manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class DeviceWifiAdvancedSettingActivity extends BaseActivity {
    private int mode;
    private ImageView switchIcon;

    private void readIntent() {
        mode = getIntent().getIntExtra("INTENT_KEY_TYPE", 0);
    }

    private void initViews() {
        setToolbarTitleRes(R.string.advanced_setting);
        switchIcon = (ImageView) findViewById(R.id.iv_switch);
        switchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than 1, including 0 or an unexpected number, is treated as off,
                // so the tap turns it on.
                setSwitchState(mode != 1);
            }
        });
    }

    private void updateSwitchIcon() {
        if (mode == 1) {
            ViewStyles.setBackgroundImageByName(this, switchIcon, "ic_switch_on");
        }
        else {
            ViewStyles.setBackgroundImageByName(this, switchIcon, "ic_switch_off");
        }
    }

    private void setSwitchState(boolean state) {
        // Normalises mode to exactly 0 or 1, whatever value came in through the intent.
        mode = state ? 1 : 0;
        updateSwitchIcon();

        Intent intent = new Intent();
        intent.putExtra("INTENT_KEY_TYPE", mode);
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setSolidBackground(findViewById(R.id.cl_content), "color_bg_1");
        updateSwitchIcon();
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_title), "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_subtitle), "text_size_cell_5", "text_color_cell_2");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_wifi_advanced_setting);

        readIntent();
        initViews();
        refreshSkin();
    }
}
