/*
 * Shows a static help screen of example labels. onCreate sets the layout, titles the toolbar with
 * the example string and applies the skin. refreshSkin gives tv_say its cell style and gives every
 * label in the fan, ac, tv, stereo, air humidifier and heater groups one shared label style. It
 * then colours the five dividers.
 */
package com.iflytek.hi_panda_parent.ui.device.electronics_control;

import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

/**
 * Activity_电控帮助
 */
public class DeviceElectronicsHelpActivity extends BaseActivity {

    /**
     * Only sets the toolbar title from a string resource. No label text is set in code, so the
     * labels show whatever the layout holds.
     */
    private void showExample() {
        setToolbarTitleRes(R.string.example);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        // Here the window background is set with setBackgroundColor, whereas the brand and model
        // screen uses setWindowBackground.
        ViewStyles.setBackgroundColor(findViewById(R.id.window_bg), "color_bg_1");
        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_say), "text_size_cell_4", "text_color_cell_3");

        // All grouped labels share text_size_label_4 and text_color_label_3. The group sizes
        // differ: five fan, six ac, five tv, two stereo, two air humidifier and four heater
        // labels. A label added to the layout needs a matching line here to pick up the skin.
        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_fan_0), "text_size_label_4", "text_color_label_3");
        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_fan_1), "text_size_label_4", "text_color_label_3");
        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_fan_2), "text_size_label_4", "text_color_label_3");
        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_fan_3), "text_size_label_4", "text_color_label_3");
        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_fan_4), "text_size_label_4", "text_color_label_3");

        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_ac_0), "text_size_label_4", "text_color_label_3");
        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_ac_1), "text_size_label_4", "text_color_label_3");
        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_ac_2), "text_size_label_4", "text_color_label_3");
        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_ac_3), "text_size_label_4", "text_color_label_3");
        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_ac_4), "text_size_label_4", "text_color_label_3");
        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_ac_5), "text_size_label_4", "text_color_label_3");

        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_tv_0), "text_size_label_4", "text_color_label_3");
        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_tv_1), "text_size_label_4", "text_color_label_3");
        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_tv_2), "text_size_label_4", "text_color_label_3");
        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_tv_3), "text_size_label_4", "text_color_label_3");
        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_tv_4), "text_size_label_4", "text_color_label_3");


        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_stereo_0), "text_size_label_4", "text_color_label_3");
        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_stereo_1), "text_size_label_4", "text_color_label_3");

        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_air_humidifier_0), "text_size_label_4", "text_color_label_3");
        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_air_humidifier_1), "text_size_label_4", "text_color_label_3");

        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_heater_0), "text_size_label_4", "text_color_label_3");
        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_heater_1), "text_size_label_4", "text_color_label_3");
        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_heater_2), "text_size_label_4", "text_color_label_3");
        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_heater_3), "text_size_label_4", "text_color_label_3");

        // The five dividers, numbered 0 to 4, all take color_line_1.
        ViewStyles.setBackgroundColor(findViewById(R.id.iv_divider_0), "color_line_1");
        ViewStyles.setBackgroundColor(findViewById(R.id.iv_divider_1), "color_line_1");
        ViewStyles.setBackgroundColor(findViewById(R.id.iv_divider_2), "color_line_1");
        ViewStyles.setBackgroundColor(findViewById(R.id.iv_divider_3), "color_line_1");
        ViewStyles.setBackgroundColor(findViewById(R.id.iv_divider_4), "color_line_1");
    }

    /**
     * refreshSkin runs after setContentView because every view it styles is looked up by id in
     * that layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronics_help);
        showExample();
        refreshSkin();
    }
}
