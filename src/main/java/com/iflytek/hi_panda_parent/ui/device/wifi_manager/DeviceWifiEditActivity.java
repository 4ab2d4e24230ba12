/*
 * Edits or adds one Wi-Fi entry (ssid, password, type) and returns it to the caller.
 * loadWifiConfig must run before initViews, because initViews reads wifiConfig to fill the fields
 * and decide on the clear option. The confirm button runs save, which validates the input and, if
 * it passes, returns the updated config with INTENT_KEY_INDEX echoed back. The advanced setting
 * link opens DeviceWifiAdvancedSettingActivity with the current type, and onActivityResult writes
 * the type it returns into wifiConfig.
 */
package com.iflytek.hi_panda_parent.ui.device.wifi_manager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.WifiConfig;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

/**
 * wifi修改及添加页面
 *
 */
public class DeviceWifiEditActivity extends BaseActivity {
    /**
     * Never null after loadWifiConfig. It is changed in place and sent back whole, so fields the
     * page does not edit are returned as received.
     */
    private WifiConfig wifiConfig;

    private EditText ssidEdit;
    private EditText passwordEdit;
    private TextView introView;
    private TextView clearView;
    private TextView settingView;

    /**
     * Request code for the advanced setting page, matched in onActivityResult.
     */
    private final int initialType = 1;

    private void initViews() {
        setToolbarTitleRes(R.string.input_wifi);
        setToolbarEndText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        }, R.string.confirm);

        ssidEdit = (EditText) findViewById(R.id.et_wifi_ssid);
        passwordEdit = (EditText) findViewById(R.id.et_wifi_password);

        introView = (TextView) findViewById(R.id.tv_intro);
        clearView = (TextView) findViewById(R.id.tv_clear);
        settingView =  (TextView)findViewById(R.id.tv_setting);

        if (wifiConfig != null) {
            ssidEdit.setText(wifiConfig.getSsid());
            passwordEdit.setText(wifiConfig.getPassword());
        }

        introView.setText(R.string.wifi_edit_intro);
        settingView.setText(R.string.advanced_setting);
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceWifiEditActivity.this, DeviceWifiAdvancedSettingActivity.class);
                intent.putExtra("INTENT_KEY_TYPE", wifiConfig.getType());
                startActivityForResult(intent, initialType);
            }
        });
        // The clear option appears only for an entry that already has an ssid, since a new entry
        // has nothing to clear.
        if(TextUtils.isEmpty(wifiConfig.getSsid())){
            clearView.setVisibility(View.GONE);
        }else{
            clearView.setText(R.string.clear_setting);
            clearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ConfirmDialog2.ConfirmDialogBuilder(v.getContext()).setMessage(
                            getString(R.string.confirm_do_something, getString(R.string.clear_setting)))
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Empties both fields and saves at once. Because the original
                                    // ssid is not empty, save accepts the empty ssid and returns
                                    // the config with empty ssid and password.
                                    ssidEdit.setText("");
                                    passwordEdit.setText("");
                                    dialog.dismiss();
                                    save();
                                }
                            })
                            .show();
                }
            });
        }
    }

    private void save() {
        String ssid = ssidEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        // An empty ssid is rejected if a password was typed, or if the entry had no ssid before.
        // For example, a new entry with ssid "" and password "12345678" is rejected. An existing
        // entry with both fields empty passes, which is the clear case.
        if (TextUtils.isEmpty(ssid)) {
            if (!TextUtils.isEmpty(password) || TextUtils.isEmpty(wifiConfig.getSsid())) {
                DialogUtils.showMessage(this, getString(R.string.input_wifi_info_first));
                return;
            }
        }

        // An empty password is allowed, but a non-empty one needs at least 8 characters. For
        // example, "abc1234" (7 characters) is rejected.
        if (!TextUtils.isEmpty(password) && password.length() < 8) {
            DialogUtils.showMessage(this, getString(R.string.password_length_short));
            return;
        }

        // The caller supplies the existing ssids. Any non-empty exact match blocks the save. An
        // empty ssid never matches, because empty entries are skipped.
        ArrayList<String> list = getIntent().getStringArrayListExtra("INTENT_KEY_WIFI_SSID_LIST");
        for (String s : list) {
            if (!TextUtils.isEmpty(s) && s.equals(ssid)) {
                DialogUtils.showMessage(this, getString(R.string.alread_has_wifi_with_same_ssid));
                return;
            }
        }

        // Fields are written only after every check has passed, so a rejected save leaves
        // wifiConfig as it was.
        wifiConfig.setSsid(ssid);
        wifiConfig.setPassword(password);

        Intent intent = new Intent();
        // Sends back the index the caller passed in (default 0) alongside the edited config.
        intent.putExtra("INTENT_KEY_INDEX", getIntent()
                .getIntExtra("INTENT_KEY_INDEX", 0));
        intent.putExtra("INTENT_KEY_WIFI_EDIT", wifiConfig);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void loadWifiConfig() {
        wifiConfig = (WifiConfig) getIntent().getSerializableExtra("INTENT_KEY_WIFI_EDIT");
        if (wifiConfig == null) {
            wifiConfig = new WifiConfig();
        }
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setSolidBackground(findViewById(R.id.ll_content), "color_cell_1");
        ViewStyles.setSimplePressableBackground(clearView, "color_cell_1");
        ViewStyles.setBorderedBackground(ssidEdit, "text_size_input_1", "text_color_input_2", "text_color_input_1",
                "color_input_1", "radius_input_1", "color_line_4");
        ViewStyles.setBorderedBackground(passwordEdit, "text_size_input_1", "text_color_input_2", "text_color_input_1",
                "color_input_1", "radius_input_1", "color_line_4");
        ViewStyles.setTextSizeAndColor(introView, "text_size_label_5", "text_color_label_6");
        ViewStyles.setTextSizeAndColor(clearView, "text_size_cell_3", "text_color_cell_5");
        ViewStyles.setTextSizeAndColor(settingView, "text_size_label_5", "text_color_label_1");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The type changes only on RESULT_OK. The advanced page sets a result only after the
        // switch is tapped, so leaving it untouched keeps the current type.
        if (requestCode == initialType && resultCode == RESULT_OK) {
            int type = data.getIntExtra("INTENT_KEY_TYPE", 0);
            wifiConfig.setType(type);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_wifi_edit);

        loadWifiConfig();
        initViews();
        refreshSkin();
    }
}
