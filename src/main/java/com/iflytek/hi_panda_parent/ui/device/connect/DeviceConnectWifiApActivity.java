/*
 * First step of setting up a device through the phone's own hotspot: it collects the hotspot name
 * and password and passes them forward. On open, it reads the phone's hotspot configuration
 * through reflection. If the name and password pass the emoji and byte-length checks, it fills and
 * locks both fields. If either fails, a dialog either closes the screen or opens system settings,
 * and onResume reads the configuration again on return. When nothing can be read, the fields stay
 * editable with length and emoji filters. The next button validates the input and forwards it to
 * DeviceConnectWifiModeActivity.
 */
package com.iflytek.hi_panda_parent.ui.device.connect;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.WifiConfig2;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.EmojiInputFilter2;
import com.iflytek.hi_panda_parent.ui.shared.ByteLengthFilter;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 无线热点配网步骤一, wifi热点与密码
 */
public class DeviceConnectWifiApActivity extends BaseActivity {

    private EditText ssidInput;
    private EditText pwdInput;
    private TextView nextButton;
    /**
     * Set only when the hotspot config was read and accepted. Otherwise it stays null and is
     * forwarded as null.
     */
    private WifiConfiguration apConfig;
    /**
     * Set when the user goes to system settings from the error dialog. onResume then uses it to
     * reload the hotspot config once.
     */
    private boolean returnedFromSettings = false;

    /**
     * 设置Input Filters
     */
    private void setupInputFilters() {
        //设置长度过滤, 表情限制过滤
        int SSID_MAX_LENGTH = 32;
        int PWD_MAX_LENGTH = 30;
        ByteLengthFilter ssidLengthFilter = new ByteLengthFilter(this, SSID_MAX_LENGTH);
        ByteLengthFilter pwdLengthFilter = new ByteLengthFilter(this, PWD_MAX_LENGTH);
        // One emoji filter instance is shared by both fields.
        EmojiInputFilter2 emojiInputFilter = new EmojiInputFilter2(this);
        List<InputFilter> ssidFilters = new ArrayList<>();
        Collections.addAll(ssidFilters, ssidInput.getFilters());
        //保留之前的filter，增加长度限制filter与表情过滤filter
        ssidFilters.add(ssidLengthFilter);
        ssidFilters.add(emojiInputFilter);
        ssidInput.setFilters(ssidFilters.toArray(new InputFilter[ssidFilters.size()]));
        List<InputFilter> pwdFilters = new ArrayList<>();
        Collections.addAll(pwdFilters, pwdInput.getFilters());
        pwdFilters.add(pwdLengthFilter);
        pwdFilters.add(emojiInputFilter);
        pwdInput.setFilters(pwdFilters.toArray(new InputFilter[pwdFilters.size()]));
    }

    private void loadApConfig() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // 因为接口被隐藏了, 所以无法直接掉用。
        try {
            // getWifiApConfiguration is looked up by name on the WifiManager's class. Any failure
            // here, including a null result dereferenced below, lands in the catch block.
            Method getHotSpot = wifiManager.getClass().getDeclaredMethod("getWifiApConfiguration");
            getHotSpot.setAccessible(true);
            WifiConfiguration wifiConfiguration =
                    (WifiConfiguration) getHotSpot.invoke(wifiManager);
            String ssid = wifiConfiguration.SSID;
            String password = wifiConfiguration.preSharedKey;

            if (!TextUtils.isEmpty(ssid)) {
                if (containsEmoji(ssid)) {
                    //ssid包含表情
                    showErrorDialog(R.string.phone_ap_ssid_include_emoji);
                    // Each early return after an error dialog skips setupInputFilters and leaves
                    // the fields empty and editable until settings are revisited.
                    return;
                }
                // Length is counted in UTF-8 bytes, not characters. For example, 11 Chinese
                // characters take 33 bytes and exceed 32, even though that is only 11 characters.
                if (ssid.getBytes("UTF-8").length > 32) {
                    //ssid长度超过32位
                    showErrorDialog(R.string.phone_ap_ssid_out_of_range);
                    return;
                }
            }
            if (!TextUtils.isEmpty(password)) {
                if (containsEmoji(password)) {
                    //password包含表情
                    showErrorDialog(R.string.phone_ap_password_include_emoji);
                    return;
                }
                // A password with 30 bytes passes, and 31 bytes triggers the error.
                if (password.getBytes("UTF-8").length > 30) {
                    //password长度超过30位
                    showErrorDialog(R.string.phone_ap_password_out_of_range);
                    return;
                }
            } else {
                //phone ap no password caution
                pwdInput.setHint(R.string.phone_ap_no_password);
            }
            if (TextUtils.isEmpty(ssid)) {
                // No network name to lock in; leave the fields editable for manual entry.
                setupInputFilters();
                return;
            }
            // With a valid SSID both fields are filled from the system and locked, so the values
            // sent on always match the hotspot config.
            ssidInput.setText(ssid);
            ssidInput.setEnabled(false);
            pwdInput.setText(password);
            pwdInput.setEnabled(false);
            apConfig = wifiConfiguration;
        } catch (Exception e) {
            // Any failure in reading or checking the config falls back to manual entry with the
            // input filters applied.
            setupInputFilters();
        }
    }

    private void initViews() {
        initToolbar("1/4");
        ssidInput = findViewById(R.id.et_ssid);
        pwdInput = findViewById(R.id.et_pwd);
        nextButton = findViewById(R.id.tv_next);

        pwdInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL also counts, so Enter on a hardware keyboard submits too. Returning
                // true consumes every editor action.
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_NULL) {
                    nextButton.performClick();
                }
                return true;
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ssid = ssidInput.getText().toString();
                String pwd = pwdInput.getText().toString();
                // A name made only of spaces is rejected, but the untrimmed text is what gets sent
                // on.
                if (TextUtils.isEmpty(ssid.trim())) {
                    DialogUtils.showMessage(DeviceConnectWifiApActivity.this, getString(R.string.input_ssid_first));
                    return;
                }
                // An empty password is allowed. Otherwise it must be at least 8 characters, so
                // "1234567" is rejected while "12345678" passes.
                if (!TextUtils.isEmpty(pwd) && pwd.length() < 8) {
                    DialogUtils.showMessage(DeviceConnectWifiApActivity.this, getString(R.string.password_length_short));
                    return;
                }
                WifiConfig2 wifiConfig = new WifiConfig2();
                wifiConfig.setSsid(ssid);
                wifiConfig.setPassword(pwd);
                // phoneAp true marks this config as the phone's hotspot. Unlike the BLE path, it
                // is not saved through the device controller here.
                wifiConfig.setPhoneAp(true);
                Intent intent = new Intent(DeviceConnectWifiApActivity.this, DeviceConnectWifiModeActivity.class);
                intent.putExtra("INTENT_KEY_FAMILY_ID", getIntent().getStringExtra("INTENT_KEY_FAMILY_ID"));
                intent.putExtra("device_type", getIntent().getStringExtra("device_type"));
                // Family id, device type and device SSID are relayed unchanged from the launching
                // intent.
                intent.putExtra("INTENT_KEY_DEVICE_SSID", getIntent().getStringExtra("INTENT_KEY_DEVICE_SSID"));
                intent.putExtra("INTENT_KEY_TARGET_WIFI", wifiConfig);
                intent.putExtra("INTENT_KEY_WIFI_CONFIGURATION_AP", apConfig);
                startActivity(intent);
            }
        });
    }

    private boolean containsEmoji(String source) {
        final String patternString = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]";
        Pattern pattern = Pattern.compile(patternString);
        return pattern.matcher(source).find();
    }

    private void showErrorDialog(int messageId) {
        // The dialog cannot be dismissed by back or an outside touch. Cancel closes this screen,
        // and confirm goes to system settings.
        new ConfirmDialog2.ConfirmDialogBuilder(DeviceConnectWifiApActivity.this).setMessage(messageId).setCancelable(false).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Set before leaving, so the next onResume reloads the hotspot config.
                returnedFromSettings = true;
                openSettings();
            }
        }).show();
    }

    private void openSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            // If no activity can handle the settings intent, the screen closes instead of staying
            // in a state it cannot recover from.
            finish();
        }
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setSolidBackground(findViewById(R.id.window_bg), "color_bg_1");
        ViewStyles.setTextSizeAndColor(((TextView) findViewById(R.id.tv_input_ap)), "text_size_label_2", "text_color_label_2");
        ViewStyles.setTextSizeAndColor(((TextView) findViewById(R.id.tv_ssid_name)), "text_size_label_3", "text_color_label_2");
        ViewStyles.setTextSizeAndColor(((TextView) findViewById(R.id.tv_pwd_name)), "text_size_label_3", "text_color_label_2");

        ViewStyles.setTextStyle(ssidInput, "text_size_label_3", "text_color_label_2", "text_color_label_6", "color_bg_1", "radius_input_1", "color_line_4");
        ViewStyles.setTextStyle(pwdInput, "text_size_label_3", "text_color_label_2", "text_color_label_6", "color_bg_1", "radius_input_1", "color_line_4");

        ViewStyles.setTextSizeAndColor(((TextView) findViewById(R.id.tv_support_some_device)), "text_size_label_5", "text_color_label_3");

        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_0), "color_line_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_1), "color_line_1");

        ViewStyles.setTextStyleAndBackground(this, nextButton, "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_2");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_connect_wifi_ap);
        initViews();
        loadApConfig();
        refreshSkin();
    }

    @Override
    protected void onResume() {
        // The flag is cleared before reloading, so a new error dialog during the reload can set it
        // again.
        if (returnedFromSettings) {   //from settings
            returnedFromSettings = false;
            loadApConfig();
        }
        super.onResume();
    }
}
