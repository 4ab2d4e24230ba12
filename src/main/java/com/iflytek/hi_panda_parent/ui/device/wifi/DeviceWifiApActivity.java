/*
 * Collects the SSID and password of the phone's own hotspot before device Wi-Fi setup continues.
 * On creation the views are bound, then the hotspot configuration is read from WifiManager by
 * reflection. If it passes the emoji and UTF-8 byte-length checks, both fields are filled and
 * locked; if a check fails, a dialog can send the user to system settings, and onResume reads the
 * configuration again on return. If the reflective read throws, the fields stay editable and get
 * byte-length and emoji filters. The next button validates the values and starts
 * DeviceWifiStartActivity with them, the forwarded device SSID and any hotspot configuration that
 * was loaded.
 */
package com.iflytek.hi_panda_parent.ui.device.wifi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.WifiConfig2;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingHelpActivity;
import com.iflytek.hi_panda_parent.ui.shared.EmojiInputFilter2;
import com.iflytek.hi_panda_parent.ui.shared.ByteLengthFilter;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ToolbarEndMoreDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.utility.BuildFlavorUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.DialogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入热点信息
 */
public class DeviceWifiApActivity extends BaseActivity {

    private TextView hintText;
    private EditText ssidInput;
    private EditText passwordInput;
    private ImageView passwordShowIcon;
    private Button btnNext;
    /**
     * Holds the last hotspot configuration that passed every check in loadApConfiguration; it is
     * null until then and is passed as-is to the next screen.
     */
    private WifiConfiguration apConfiguration;

    /**
     * Set when the error dialog sends the user to settings, so the next onResume re-reads the
     * hotspot configuration once and then clears it.
     */
    private boolean checkApiLater = false;

    private void loadApConfiguration() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        try {
            // The method is looked up on the runtime class and made accessible before it is
            // invoked. A missing method, a failed invoke or a null result (which throws at
            // config.SSID) all end in the catch below.
            Method method = wifiManager.getClass().getDeclaredMethod("getWifiApConfiguration");
            method.setAccessible(true);
            WifiConfiguration config = (WifiConfiguration) method.invoke(wifiManager);

            String ssid = config.SSID;

            String password = config.preSharedKey;

            // Each failed check shows a dialog and returns before the fields are filled or locked,
            // so apConfiguration keeps its prior value and no input filters are added.
            if(!TextUtils.isEmpty(ssid)) {
                if(containsEmoji(ssid)) {
                    showErrorDialog(R.string.phone_ap_ssid_include_emoji);
                    return;
                }

                // The limit counts UTF-8 bytes, not characters: 11 three-byte characters make 33
                // bytes and fail, while 32 ASCII letters pass.
                if(ssid.getBytes("utf-8").length > 32) {
                    showErrorDialog(R.string.phone_ap_ssid_out_of_range);
                    return;
                }
            }

            if(!TextUtils.isEmpty(password)) {
                if(containsEmoji(password)) {
                    showErrorDialog(R.string.phone_ap_password_include_emoji);
                    return;
                }

                // Same byte rule as the SSID, with a 30-byte cap for the password.
                if(password.getBytes("utf-8").length > 30) {
                    showErrorDialog(R.string.phone_ap_password_out_of_range);
                    return;
                }
            } else {
                // An empty password is accepted as an open hotspot; only the hint changes.
                passwordInput.setHint(R.string.phone_ap_no_password);
            }

            ssidInput.setText(ssid);
            // Fields are locked so the user cannot change values that came from the system
            // configuration.
            ssidInput.setEnabled(false);

            passwordInput.setText(password);
            passwordInput.setEnabled(false);

            apConfiguration = config;
        } catch (Exception ex) {
            // Hotspot configuration unavailable: let the user type it, with limits
            addInputFilters();
        }

    }

    /**
     * Appends to the filters already on each field, so limits declared in the layout still apply.
     * Both fields share one EmojiInputFilter2 instance.
     */
    private void addInputFilters() {
        // These limits match the byte caps checked in loadApConfiguration, so typed values meet
        // the same rules as loaded ones.
        ByteLengthFilter ssidFilter = new ByteLengthFilter(this, 32);
        ByteLengthFilter passwordFilter = new ByteLengthFilter(this, 30);
        EmojiInputFilter2 chinesePattern = new EmojiInputFilter2(this);

        List<InputFilter> filters = new ArrayList<>();

        Collections.addAll(filters, ssidInput.getFilters());

        filters.add(ssidFilter);
        filters.add(chinesePattern);

        // setFilters replaces the field's whole filter array, which is why the existing filters
        // were copied into the list first.
        InputFilter[] ssidFilters = new InputFilter[filters.size()];
        ssidFilters = filters.toArray(ssidFilters);
        ssidInput.setFilters(ssidFilters);

        // A fresh list is needed here; reusing the first one would also give the password field
        // the 32-byte SSID filter.
        filters = new ArrayList<>();
        Collections.addAll(filters, passwordInput.getFilters());
        filters.add(passwordFilter);
        filters.add(chinesePattern);

        InputFilter[] passwordFilters = new InputFilter[filters.size()];
        passwordFilters = filters.toArray(passwordFilters);
        passwordInput.setFilters(passwordFilters);
    }

    private boolean containsEmoji(String text) {
        // The pattern is compiled on every call, and find reports true if any single character
        // anywhere in the text falls in one of the three ranges; an empty string returns false.
        String regEx = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(text);
        return matcher.find();
    }

    private void showErrorDialog(int messageId) {
        // The dialog cannot be cancelled, so the user must choose. Cancel dismisses it and
        // finishes this screen; confirm sets checkApiLater and opens settings, so the hotspot can
        // be changed there and read again on return.
        new ConfirmDialog2.ConfirmDialogBuilder(this).setMessage(messageId).setCancelable(false).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DeviceWifiApActivity.this.finish();
            }
        }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                checkApiLater = true;
                openWifiSettings();
            }
        }).show();
    }

    private void openWifiSettings() {
        // Opens the general system settings screen. If no activity can handle the intent,
        // startActivity throws and this screen finishes instead.
        Intent intnent = new Intent(Settings.ACTION_SETTINGS);
        try{

            startActivity(intnent);
        } catch(Exception e) {
            finish();
        }
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        // Applies skin colors and images by key to the views bound in initViews, so it must run
        // after initViews.
        ViewStyles.setViewBg(findViewById(R.id.window_bg), "color_bg_1");
        ViewStyles.setImage(this, (ImageView) findViewById(R.id.iv_banner), "ic_connect_wifi_finished");
        ViewStyles.setEditText(ssidInput, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
        ViewStyles.setEditText(passwordInput, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
        ViewStyles.setImage(this, passwordShowIcon, "ic_pwd_on", "ic_pwd_off");
        ViewStyles.setButton(this, btnNext, "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_2");
        ViewStyles.setTextView((TextView) findViewById(R.id.tv_not_support), "text_size_label_5", "text_color_label_2");
        ViewStyles.setTextView(hintText, "text_size_label_5", "text_color_label_3");

        String hint = getString(R.string.please_input_phone_ap);
        SpannableString spannableString = new SpannableString(hint);
        int color = AppController.getInstance().getSkinManager().getColor("text_color_label_1");
        // Colors the hint from character index 10 to its end; the string must have at least 10
        // characters or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(color),10, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintText.setText(spannableString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_wifi_ap);
        // initViews must run first, because loadApConfiguration and refreshSkin both use the
        // fields it binds.
        initViews();
        loadApConfiguration();
        refreshSkin();
    }

    private void initViews() {
        initToolbar(getString(R.string.input_phone_ap));
        setToolbarEndText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help menu is rebuilt on each tap. The guide item is always listed; the video
                // tutorial item is added only when BuildFlavorUtil.isAlphaEggBuild() returns
                // false.
                ArrayList<ToolbarEndMoreDialog.IconAdapter.IconItem> iconItems = new ArrayList<>();

                iconItems.add(new ToolbarEndMoreDialog.IconAdapter.IconItem("ic_wifi_guide", getString(R.string.device_wifi_guide), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), SettingHelpActivity.class);
                        intent.putExtra("title", v.getContext().getString(R.string.device_wifi_guide));
                        intent.putExtra("url", "file:///android_asset/device_wifi_help/device_wifi_help_android.html");
                        v.getContext().startActivity(intent);
                    }
                }));
                if(!BuildFlavorUtil.isAlphaEggBuild()) {
                    iconItems.add(new ToolbarEndMoreDialog.IconAdapter.IconItem("ic_video_tutorial", getString(R.string.video_tutorial), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), DeviceWifiVideoTutorialActivity.class);
                            v.getContext().startActivity(intent);
                        }
                    }));
                }

                new ToolbarEndMoreDialog.ToolbarEndMoreDialogBuilder(v.getContext())
                        .setLayoutManager(new LinearLayoutManager(v.getContext()))
                        .setItemDecoration(new RecyclerViewListDecoration(v.getContext(), LinearLayoutManager.VERTICAL, false, false))
                        .setAdapter(new ToolbarEndMoreDialog.IconAdapter(iconItems))
                        .show();
            }

        }, R.string.device_wifi_help);

        hintText = (TextView) findViewById(R.id.tv_input_wifi_hint);
        ssidInput = (EditText) findViewById(R.id.et_ssid);
        passwordInput = (EditText) findViewById(R.id.et_password);
        passwordShowIcon = (ImageView) findViewById(R.id.iv_password_visibility_change);
        btnNext = (Button) findViewById(R.id.btn_next);

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The next action, or an unspecified action (IME_NULL, as from a hardware Enter
                // key), presses the next button. Every action returns true, so the editor's
                // default handling never runs.
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_NULL) {
                    btnNext.performClick();
                }
                return true;
            }
        });

        passwordShowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means the password is masked: a tap on a selected icon shows plain text
                // and deselects it, and the reverse. Changing the input type can move the cursor,
                // so it is put back at the end each time.
                if (v.isSelected()) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordInput.setSelection(passwordInput.length());
                    passwordShowIcon.setSelected(false);
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordInput.setSelection(passwordInput.length());
                    passwordShowIcon.setSelected(true);
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ssid = ssidInput.getText().toString();
                String password = passwordInput.getText().toString();

                // An SSID made only of spaces counts as empty, but the untrimmed value is what
                // gets sent on.
                if (TextUtils.isEmpty(ssid.trim())) {
                    DialogUtils.show(DeviceWifiApActivity.this, R.string.input_ssid_first);
                    return;
                }

                // An empty password passes as an open hotspot; otherwise it needs at least 8
                // characters, so "1234567" is rejected and "12345678" accepted. This counts chars,
                // unlike the byte limits elsewhere.
                if(!TextUtils.isEmpty(password) && password.length() < 8) {
                    DialogUtils.show(DeviceWifiApActivity.this, R.string.password_length_short);
                    return;
                }

                WifiConfig2 wifiConfig = new WifiConfig2();
                wifiConfig.setSsid(ssid);
                wifiConfig.setPassword(password);
                wifiConfig.setPhoneAp(true);

                Intent intent = new Intent(DeviceWifiApActivity.this, DeviceWifiStartActivity.class);
                // The device SSID is forwarded unchanged from the intent that started this screen.
                // apConfiguration may be null if the hotspot configuration was never loaded.
                intent.putExtra("INTENT_KEY_DEVICE_SSID", getIntent().getStringExtra("INTENT_KEY_DEVICE_SSID"));
                intent.putExtra("INTENT_KEY_TARGET_WIFI", wifiConfig);
                intent.putExtra("INTENT_KEY_WIFI_CONFIGURATION_AP", apConfiguration);
                startActivity(intent);
            }
        });


    }

    @Override
    protected void onResume() {
        // Reloads only when returning from the settings opened by the error dialog. The flag is
        // cleared first, so one return triggers one reload, and a new failure can set it again.
        if(checkApiLater) {
            checkApiLater = false;
            loadApConfiguration();
        }
        super.onResume();
    }

}
