/*
 * Shows the device information string from AppUtils in a skinned text field on the
 * engineering-mode page. initViews fills the field, and refreshSkin then styles it.
 */
package com.iflytek.hi_panda_parent.ui.setting;

import android.os.Bundle;
import android.widget.EditText;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

/**
 * 调试页，展示设备信息
 */
public class SettingDebugActivity extends BaseActivity {

    private EditText deviceInfoInput;

    private void initViews() {
        // 工具栏标题
        setToolbarTitleRes(R.string.engineering_mode);
        deviceInfoInput = (EditText) this.findViewById(R.id.et_device_info);

        String info = AppUtils.getDeviceInfo(this);
        // A null result is shown as the literal text "null", so a missing value is visible rather
        // than a blank field.
        deviceInfoInput.setText(info == null? "null":info);

    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.setBackgroundImage(this, this.findViewById(R.id.window_bg), "bg_main");

        ViewStyles.setBackgroundColor(this.findViewById(R.id.ll_content), "color_bg_1");

        ViewStyles.setInputStyle(deviceInfoInput,
                "text_size_input_1",
                "text_color_input_2",
                "text_color_input_1",
                "color_input_1",
                "radius_input_1",
                "color_line_4");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_debug);
        // initViews must come before refreshSkin, which styles deviceInfoInput and would otherwise
        // receive an unassigned field.
        initViews();

        refreshSkin();
    }
}
