/*
 * Takes a repair query code typed by the user and opens the matching repair page in
 * SettingHelpActivity. onCreate inflates the layout, then onPhoneCallBegan sets the title, binds
 * the input and the submit button and attaches the click handler, and only then does onSkinChanged
 * style those bound fields. A tap on submit calls onPhoneCallEnded, which checks the input and
 * starts the page.
 */
package com.iflytek.hi_panda_parent.ui.setting.repair;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppComponents;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingHelpActivity;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

public class RepairQueryActivity extends BaseActivity {

    private EditText queryInput;
    private TextView submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_query);
        onPhoneCallBegan();
        onSkinChanged();
    }

    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();
        // The container takes the bg_main image and the input row takes the color_bg_1 colour.
        ViewStyler.loadBackgroundImage(this, findViewById(R.id.container), "bg_main");
        ViewStyler.applyBackground(findViewById(R.id.layout_input), "color_bg_1");

        ViewStyler.styleEditText(
                queryInput,
                "text_size_input_1",
                "text_color_input_2",
                "text_color_input_1",
                "color_input_1",
                "radius_input_1",
                "color_line_4");

        ViewStyler.styleTextWithBackground(
                this,
                submitButton,
                "text_size_button_1",
                "text_color_button_1",
                "ic_btn_bg_corner1_2");
    }

    private void onPhoneCallBegan() {
        setTitleRes(R.string.title_setting_repair_query);

        queryInput = (EditText) findViewById(R.id.input_code);
        submitButton = (TextView) findViewById(R.id.button_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPhoneCallEnded();
            }
        });
    }

    private void onPhoneCallEnded() {
        // The input is trimmed, so whitespace alone counts as empty: "   " becomes "" and the
        // prompt dialog is shown instead of a page.
        String code = queryInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            DialogHelper.showMessageDialog(this, getString(R.string.tip_please_input_repair_query_code));
            return;
        }

        // The URL comes from the user controller using the code, and the page reuses this screen's
        // title.
        String url = AppComponents.getInstance().getUserController().buildRepairUrl(code);
        Intent intent = new Intent(this, SettingHelpActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", getString(R.string.title_setting_repair_query));
        startActivity(intent);
    }

}
