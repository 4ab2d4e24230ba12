/*
 * Lets the user choose the Wi-Fi network and password a device should join, then passes them to
 * the device controller. One WifiConfig2 instance is shared by every path. After onCreate it is
 * prefilled from the phone's current connection. fillFromScanResult can overwrite it,
 * setWifiConfig can replace it, and the Connect button reads it. Saved passwords are looked up
 * from the device controller by SSID.
 */
package com.iflytek.hi_panda_parent.ui.device.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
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

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceWifiController;
import com.iflytek.hi_panda_parent.controller.device.WifiConfig2;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.ByteLengthFilter;
import com.iflytek.hi_panda_parent.ui.shared.dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceWifiConnectActivity extends BaseActivity {
    private TextView ssidView;
    private EditText passwordEdit;
    private ImageView passwordToggle;
    private Button connectButton;

    /**
     * Never null. The connect handler writes the password and phone-AP flag into whichever
     * instance is current, so after setWifiConfig those writes land on the caller's object.
     */
    private WifiConfig2 wifiConfig = new WifiConfig2();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_wifi_connect);
        initViews();
        refreshSkin();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyler.applyBackground(findViewById(R.id.id_7f080494), "color_bg_1");

        ViewStyler.applyImage(this, (ImageView) findViewById(R.id.id_7f080119),
                "ic_connect_wifi_finished");

        ViewStyler.applyInputStyle(ssidView,
                "text_size_input_1",
                "text_color_input_2",
                "text_color_input_1",
                "color_input_1",
                "radius_input_1",
                "color_line_4"
        );
        ViewStyler.applyImage(this, (ImageView) findViewById(R.id.iv_down_arrow), "ic_down_arrow");

        ViewStyler.applyInputStyle(passwordEdit,
                "text_size_input_1",
                "text_color_input_2",
                "text_color_input_1",
                "color_input_1",
                "radius_input_1",
                "color_line_4"
        );
        ViewStyler.applySelectorImage(this, passwordToggle, "ic_pwd_on", "ic_pwd_off");

        ViewStyler.applyButtonStyle(this, connectButton,
                "text_size_button_1",
                "text_color_button_1",
                "ic_btn_bg_corner1_2"
        );

        ViewStyler.applyTextStyle((TextView) findViewById(R.id.tv_hint_connect_wifi),
                "text_size_label_5", "text_color_label_2");

        TextView hintDeviceApView = (TextView) findViewById(R.id.tv_hint_device_ap);
        String hint = getString(R.string.device_wifi_connect_activity_0225);
        SpannableString spannableString = new SpannableString(hint);
        // highlight the hint from the first "W" to the end
        spannableString.setSpan(new ForegroundColorSpan(
                        AppController.getInstance().getSkinController().getColor("text_color_label_1")),
                hint.indexOf("W"), hint.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintDeviceApView.setText(spannableString);
        // The base size and colour are applied after the span is set, but the ForegroundColorSpan
        // still overrides the view's text colour for its range, so the tail keeps
        // text_color_label_1.
        ViewStyler.applyTextStyle((TextView) findViewById(R.id.tv_hint_device_ap),
                "text_size_label_5", "text_color_label_3");
    }


    private void initViews() {
        setToolbarTitleRes(R.string.device_wifi_connect_activity_0226);

        ssidView = (TextView) findViewById(R.id.tv_device_wifi);
        passwordEdit = (EditText) findViewById(R.id.et_device_wifi_password);
        passwordToggle = (ImageView) findViewById(R.id.iv_device_wifi_password_toggle);
        connectButton = (Button) findViewById(R.id.btn_connect);

        ssidView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWifiListDialog();
            }
        });
        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selected means the password is masked, since the else branch sets that pairing.
                // A tap on a selected toggle reveals the text and deselects; a tap on an
                // unselected one masks it and selects.
                if (view.isSelected()) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Changing the input type can move the caret, so it is put back at the end.
                    passwordEdit.setSelection(passwordEdit.length());
                    passwordToggle.setSelected(false);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordEdit.setSelection(passwordEdit.length());
                    passwordToggle.setSelected(true);
                }
            }
        });
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard's Next action or an Enter key (IME_NULL) submits through the same
                // checks as tapping Connect.
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_NULL) {
                    connectButton.performClick();
                }
                // Returns true for every action, so default editor handling never runs, even for
                // actions that do not connect.
                return true;
            }
        });
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an SSID there is nothing to join, so a message dialog is shown and
                // nothing is sent.
                if (TextUtils.isEmpty(wifiConfig.getSsid())) {
                    DialogHelper.showSimpleDialog(DeviceWifiConnectActivity.this,
                            getString(R.string.device_wifi_connect_activity_038b));
                    return;
                }

                // The password is read from the field at tap time, so whatever is in the box now
                // is what gets sent.
                String password = passwordEdit.getText().toString();
                wifiConfig.setPassword(password);
                // Marks the target as an ordinary network rather than the phone's own access point
                // before handing it off.
                wifiConfig.setPhoneAp(false);

                AppController.getInstance().getDeviceController().connectDeviceWifi(wifiConfig);
            }
        });

        setupFilters();
        // Posted to the main thread's queue, so the prefill runs only after onCreate, including
        // refreshSkin, has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                fillCurrentWifi();
            }
        });
    }

    /**
     * Both fields are cleared first, so the form stays blank if no usable connection is found.
     * wifiConfig itself is not reset.
     */
    private void fillCurrentWifi() {
        ssidView.setText("");
        passwordEdit.setText("");

        WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(WIFI_SERVICE);
        if (wifiManager == null) {
            return;
        }

        WifiInfo info = wifiManager.getConnectionInfo();
        boolean is5G = false;
        // getFrequency exists only from API 21, so on older phones is5G stays false and the
        // frequency check is skipped.
        if (info != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            is5G = AppUtils.isInRange(info.getFrequency());
        }
        // A connection is used only when it has a BSSID, its SSID is not the literal "0x", and the
        // frequency check left is5G false.
        if (info != null && !TextUtils.isEmpty(info.getBSSID())
                && !"0x".equals(info.getSSID())
                && !is5G) { // 不是5G网络
            // getSSID can return the name wrapped in double quotes. The stripped result is what is
            // shown, stored and used as the saved-password key.
            wifiConfig.setSsid(DeviceWifiController.stripSsidQuotes(info.getSSID()));
            wifiConfig.setBssid(info.getBSSID());
            ssidView.setText(wifiConfig.getSsid());

            String password = AppController.getInstance().getDeviceController().getSavedWifiPassword(wifiConfig.getSsid());
            // An empty or missing saved password leaves the field blank.
            if (!TextUtils.isEmpty(password)) {
                passwordEdit.setText(password);
                passwordEdit.setSelection(passwordEdit.length());
            }
        }
    }

    /**
     * Shows the controller's current network list in a cancelable list dialog. Handling a chosen
     * entry is left to WifiListAdapter, which receives this activity.
     */
    private void showWifiListDialog() {
        ArrayList<WifiConfig2> wifiConfigs = AppController.getInstance().getDeviceController().getWifiConfigList();

        ListDialog.Builder builder = new ListDialog.Builder(this);
        builder.setLayoutManager(new LinearLayoutManager(this))
                .addItemDecoration(new RecyclerViewListDecoration(
                        this, 1, false, false))
                .setAdapter(new WifiListAdapter(this, wifiConfigs))
                .setCancelable(true)
                .showDialog();
    }

    /**
     * setFilters replaces the whole array, so the filters already on the field are copied first
     * and the ByteLengthFilter built with 31 is appended after them.
     */
    private void setupFilters() {
        ByteLengthFilter byteLengthFilter =
                new ByteLengthFilter(this, 31);

        List<InputFilter> filters = new ArrayList<>();
        Collections.addAll(filters, passwordEdit.getFilters());
        filters.add(byteLengthFilter);
        InputFilter[] array = new InputFilter[filters.size()];
        passwordEdit.setFilters(filters.toArray(array));
    }

    /**
     * Replaces the shared config object outright and mirrors its SSID and password into the views.
     * It must not be called before initViews has assigned them.
     */
    public void setWifiConfig(WifiConfig2 wifiConfig) {
        this.wifiConfig = wifiConfig;
        this.ssidView.setText(wifiConfig.getSsid());
        this.passwordEdit.setText(wifiConfig.getPassword());
        passwordEdit.setSelection(passwordEdit.length());
    }

    /**
     * Unlike setWifiConfig, this updates the existing config in place, so fields other than SSID
     * and BSSID keep their values. The saved password is written even when empty.
     */
    public void fillFromScanResult(ScanResult scanResult) {
        wifiConfig.setSsid(DeviceWifiController.stripSsidQuotes(scanResult.SSID));
        wifiConfig.setBssid(scanResult.BSSID);

        ssidView.setText(wifiConfig.getSsid());
        String password = AppController.getInstance().getDeviceController().getSavedWifiPassword(wifiConfig.getSsid());
        passwordEdit.setText(password);
        passwordEdit.setSelection(passwordEdit.length());
    }
}
