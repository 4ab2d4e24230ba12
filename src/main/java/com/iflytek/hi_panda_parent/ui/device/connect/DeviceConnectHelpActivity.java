/*
 * Shows the device network-setup help screen: it sets the toolbar title, then styles the page
 * title and four reason texts from skin keys.
 */
package com.iflytek.hi_panda_parent.ui.device.connect;

import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

/**
 * 设备配网疑问解答
 */
public class DeviceConnectHelpActivity extends BaseActivity{

    private void initTitle() {
        setToolbarTitleRes(R.string.common_question);
    }
    
    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.setSolidBackground(findViewById(R.id.window_bg), "color_bg_1");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_title), "text_size_label_3", "text_color_label_2");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_reason_1), "text_size_label_5", "text_color_label_3");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_reason_2), "text_size_label_5", "text_color_label_3");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_reason_3), "text_size_label_5", "text_color_label_3");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_reason_4), "text_size_label_5", "text_color_label_3");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_connect_help);
        initTitle();
        // refreshSkin looks its views up with findViewById, so it must run after setContentView.
        refreshSkin();
    }
}
