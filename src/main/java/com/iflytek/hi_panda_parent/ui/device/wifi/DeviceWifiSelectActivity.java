/*
 * Collects the Wi‑Fi network and password that a device should join, then hands them to one of
 * three configuration screens. The SSID is prefilled from the phone's current connection once
 * onCreate has returned. It can then be replaced from the saved-network list dialog or through the
 * public selectScanResult and setWifiConfig methods; each path updates wifiConfig and mirrors it
 * into ssidView and passwordInput. Pressing next, or the keyboard's next or enter action, requires
 * an SSID, stores the password, saves the config through the device controller and starts the
 * screen named by the set_device_wifi_method extra.
 */
package com.iflytek.hi_panda_parent.ui.device.wifi;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceWifiController;
import com.iflytek.hi_panda_parent.controller.device.WifiConfig2;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.app_const.AppConstants2;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingHelpActivity;
import com.iflytek.hi_panda_parent.ui.shared.ByteLengthFilter;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ToolbarEndMoreDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.BuildFlavorUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceWifiSelectActivity extends BaseActivity
{
    /**
     * The one config object shared by the prefill, the selection methods and the next button.
     * setWifiConfig swaps it for another instance.
     */
    private WifiConfig2 wifiConfig = new WifiConfig2();

    private TextView ssidView;
    private EditText passwordInput;
    private ImageView passwordToggle;
    private Button nextButton;



    /**
     * setFilters replaces the whole array, so any filters already on the field are copied first
     * and a ByteLengthFilter built with 30 is appended after them.
     */
    private void addPasswordLengthFilter()
    {
        ByteLengthFilter lengthLimitFilter = new ByteLengthFilter(this, 30);
        List<InputFilter> filterList = new ArrayList<>();
        Collections.addAll(filterList, passwordInput.getFilters());
        filterList.add(lengthLimitFilter);
        passwordInput.setFilters(filterList.toArray(new InputFilter[filterList.size()]));
    }

    private void initViews()
    {
        // 标题
        setToolbarTitleRes(R.string.input_wifi_info);

        // 右侧按钮
        setToolbarEndText(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The help menu is rebuilt on every tap. The video tutorial entry is left out when
                // BuildFlavorUtil reports an alpha egg build.
                ArrayList<ToolbarEndMoreDialog.IconAdapter.IconItem> itemList = new ArrayList<>();

                itemList.add(new ToolbarEndMoreDialog.IconAdapter.IconItem("ic_wifi_guide",
                        getString(R.string.device_wifi_guide), new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(v.getContext(), SettingHelpActivity.class);
                        intent.putExtra("title", v.getContext().getString(R.string.device_wifi_guide));
                        // Opens a help page bundled in the app's assets inside
                        // SettingHelpActivity.
                        intent.putExtra("url", "file:///android_asset/device_wifi_help/device_wifi_help_android.html");
                        v.getContext().startActivity(intent);
                    }
                }));
                if (!BuildFlavorUtil.isAlphaEggBuild())
                {
                    itemList.add(new ToolbarEndMoreDialog.IconAdapter.IconItem("ic_video_tutorial",
                            getString(R.string.video_tutorial), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent = new Intent(v.getContext(),
                                    DeviceWifiVideoTutorialActivity.class);
                            v.getContext().startActivity(intent);
                        }
                    }));
                }

                new ToolbarEndMoreDialog.ToolbarEndMoreDialogBuilder(v.getContext())
                        .setLayoutManager(new LinearLayoutManager(v.getContext()))
                        .setItemDecoration(new RecyclerViewListDecoration(v.getContext(),
                                LinearLayout.VERTICAL, false, false))
                        .setAdapter(new ToolbarEndMoreDialog.IconAdapter(itemList)).show();
            }
        }, R.string.device_wifi_help);

        ssidView = findViewById(R.id.tv_ssid);
        passwordInput = findViewById(R.id.et_password);
        passwordToggle = findViewById(R.id.iv_password_visibility_change);
        nextButton = findViewById(R.id.btn_next);

        // The SSID field is not typed into. Tapping it opens the saved-network list instead.
        ssidView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showWifiListDialog();
            }
        });

        passwordToggle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Selected means the password is hidden. A tap on a selected toggle shows the text
                // and deselects it, and a tap on an unselected toggle hides the text and selects
                // it. refreshSkin maps the two states to the ic_pwd_on and ic_pwd_off images.
                if (v.isSelected())
                {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Puts the cursor back at the end of the text after the input type changes.
                    passwordInput.setSelection(passwordInput.length());
                    passwordToggle.setSelected(false);
                }
                else
                {
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                    passwordInput.setSelection(passwordInput.length());
                    passwordToggle.setSelected(true);
                }
            }
        });

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // IME_NULL is the action reported for a hardware enter key. Returning true
                // consumes every action, including ones not handled here, so the editor's default
                // handling never runs.
                if (actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_NULL)
                {
                    nextButton.performClick();
                }
                return true;
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Stops with a message while no network has been chosen, either by the prefill or
                // by a selection.
                if (TextUtils.isEmpty(wifiConfig.getSsid()))
                {
                    DialogUtils.showMessage(DeviceWifiSelectActivity.this, getString(R.string.select_wifi_first));
                    return;
                }
                String password = passwordInput.getText().toString();
                // The password is read from the field at tap time and may be empty. This screen
                // always sets phone AP to false.
                wifiConfig.setPassword(password);
                wifiConfig.setPhoneAp(false);

                //保存WIFI配置
                AppController.getInstance().getDeviceController().saveWifiConfig(wifiConfig);

                //跳转到下一页
                String deviceIdOrAddress = getIntent().getStringExtra("INTENT_KEY_DEVICE_SSID");
                // The default is needed because switching on a null String throws
                // NullPointerException. Any unrecognised value also falls through to the "wifi"
                // branch.
                String target = getIntent().getStringExtra("set_device_wifi_method");
                if (null == target)
                {
                    target = "wifi";
                }
                switch (target)
                {
                    // The QR code flow forwards the device id and device type, while the other
                    // branches forward different extras.
                    case "qr_code":
                    {
                        Intent intent = new Intent(DeviceWifiSelectActivity.this,
                                DeviceWifiQrCodeSettingActivity.class);
                        intent.putExtra("INTENT_KEY_DEVICE_ID",
                                getIntent().getStringExtra("INTENT_KEY_DEVICE_ID"));
                        intent.putExtra("device_type",
                                getIntent().getStringExtra("device_type"));
                        //传递WIFI设置给下一个页面执行
                        intent.putExtra("INTENT_KEY_TARGET_WIFI", wifiConfig);
                        startActivity(intent);
                        break;
                    }
                    // The BLE flow forwards only the device address together with the config.
                    case "ble":
                    {
                        //蓝牙配网
                        Intent intent = new Intent(DeviceWifiSelectActivity.this,
                                DeviceWifiBleSettingActivity.class);
                        //传递设备地址
                        intent.putExtra("device_address",
                                getIntent().getStringExtra("device_address"));
                        //传递WIFI设置给下一个页面执行
                        intent.putExtra("INTENT_KEY_TARGET_WIFI", wifiConfig);
                        startActivity(intent);
                        break;
                    }
                    case "wifi":
                    default:
                    {
                        Intent intent = new Intent(DeviceWifiSelectActivity.this,
                                DeviceWifiStartActivity.class);
                        // Passes on the INTENT_KEY_DEVICE_SSID extra that was read before the
                        // switch.
                        intent.putExtra("INTENT_KEY_DEVICE_SSID", deviceIdOrAddress);
                        //传递WIFI设置给下一个页面执行
                        intent.putExtra("INTENT_KEY_TARGET_WIFI", wifiConfig);
                        startActivity(intent);
                        break;
                    }
                }
            }
        });

        // 取消该设备的通知
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The same extra identifies the notification. cancel removes only one posted with this tag
        // and the hashCode of the value as its id, and a missing extra skips this step.
        String mac = getIntent().getStringExtra("INTENT_KEY_DEVICE_SSID");
        if (null != mac)
        {
            notificationManager.cancel(AppConstants2.DEVICE_WIFI_NOTIFICATION_CHANNEL_ID,
                    mac.hashCode());
        }

        // Runs after passwordInput has been found, since it edits that field's filters.
        addPasswordLengthFilter();

        //延后填充当前WIFI
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                // The Handler is bound to the main looper, so the prefill runs only after
                // onCreate, including refreshSkin, has finished.
                fillCurrentWifi();
            }
        });
    }

    /**
     * 自动填充当前WIFI的SSID与密码.
     *
     */
    private void fillCurrentWifi()
    {
        //清空信息
        ssidView.setText("");
        // Both fields are cleared first, so they stay empty whenever the connection check below
        // fails.
        passwordInput.setText("");

        WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo mConnectionInfo = mWifiManager.getConnectionInfo();

        //当前WIFI的频段是否不被支持
        boolean inRange = false;
        // getFrequency needs API 21. Below that, and when there is no connection info, inRange
        // stays false and the band check is skipped.
        if (android.os.Build.VERSION.SDK_INT >= 21 && null != mConnectionInfo)
        {
            inRange = AppUtils.isInRange(
                    mConnectionInfo.getFrequency());
        }
        // Prefills only for a connection with a non-empty BSSID, an SSID other than the literal
        // "0x", and a band that the frequency check does not reject.
        if (null != mConnectionInfo
                && !TextUtils.isEmpty(mConnectionInfo.getBSSID())
                && !"0x".equals(mConnectionInfo.getSSID())
                && !inRange)
        {
            // The cached password is looked up by the quote-stripped SSID, and it fills the field
            // only when it is non-empty.
            wifiConfig.setSsid(DeviceWifiController.stripSsidQuotes(mConnectionInfo.getSSID()));
            wifiConfig.setBssid(mConnectionInfo.getBSSID());
            ssidView.setText(wifiConfig.getSsid());
            String passwordCache = AppController.getInstance().getDeviceController().getWifiPassword(wifiConfig.getSsid());
            if (!TextUtils.isEmpty(passwordCache))
            {
                passwordInput.setText(passwordCache);
                // 默认将光标移到最后
                passwordInput.setSelection(passwordInput.length());
            }
        }
    }

    private void showWifiListDialog()
    {
        // The dialog lists the configs stored by the device controller, and DeviceWifiListAdapter
        // is given this activity.
        ArrayList<WifiConfig2> dataList = AppController.getInstance().getDeviceController().getWifiConfigList();
        new ListDialog.Builder(this)
                .setLayoutManager(new LinearLayoutManager(this))
                .setItemDecoration(new RecyclerViewListDecoration(this, RecyclerView.VERTICAL, false, false))
                .setAdapter(new DeviceWifiListAdapter(this, dataList))
                .setCancelable(true)
                .show();
    }

    /**
     * Always overwrites the password field with the saved password for this SSID. When nothing is
     * saved, whatever the user had typed is replaced.
     */
    public void selectScanResult(ScanResult scanResult)
    {
        wifiConfig.setSsid(DeviceWifiController.stripSsidQuotes(scanResult.SSID));
        wifiConfig.setBssid(scanResult.BSSID);
        ssidView.setText(wifiConfig.getSsid());
        String savedPassword = AppController.getInstance().getDeviceController().getWifiPassword(wifiConfig.getSsid());
        passwordInput.setText(savedPassword);
        passwordInput.setSelection(passwordInput.length());
    }

    public void setWifiConfig(WifiConfig2 wifiConfig)
    {
        // Replaces the shared config object, so a later tap on next saves and forwards this
        // instance, together with whatever password is in the field at that moment.
        this.wifiConfig = wifiConfig;
        ssidView.setText(wifiConfig.getSsid());
        passwordInput.setText(wifiConfig.getPassword());
        passwordInput.setSelection(passwordInput.length());
    }

    @Override
    protected void refreshSkin()
    {
        // Runs once from onCreate after initViews, because it styles ssidView, passwordInput,
        // passwordToggle and nextButton, which are assigned there.
        super.refreshSkin();

        // 背景色
        ViewStyles.setSolidBackground(findViewById(R.id.window_bg), "color_bg_1");
        // 装饰图片
        ViewStyles.loadImageInto(this, ((ImageView) findViewById(R.id.iv_banner)),
                "ic_connect_wifi_finished");
        // SSID输入框
        ViewStyles.setTextStyle(ssidView, "text_size_input_1", "text_color_input_2",
                "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
        ViewStyles.loadImageInto(this, (ImageView) findViewById(R.id.iv_ssid_more), "ic_down_arrow");
        // 密码输入框
        ViewStyles.setTextStyle(passwordInput, "text_size_input_1", "text_color_input_2",
                "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
        // 显示密码按钮
        ViewStyles.setSelectedStateBackground(this, passwordToggle, "ic_pwd_on", "ic_pwd_off");
        // 下一步按钮
        ViewStyles.setTextStyleAndBackground(this, nextButton, "text_size_button_1",
                "text_color_button_1", "ic_btn_bg_corner1_2");
        // 不支持兼容性提示
        ViewStyles.setTextSizeAndColor(((TextView) findViewById(R.id.tv_not_support)),
                "text_size_label_5", "text_color_label_2");

        // 底部提示
        TextView tvInputWifiHint = (TextView) findViewById(R.id.tv_input_wifi_hint);
        String inputWifiHint = getString(R.string.input_wifi_hint);
        // Colours the hint from its first "W" through the end with text_color_label_1. The text
        // before that keeps text_color_label_3, which is set on the view below.
        SpannableString spannableString = new SpannableString(inputWifiHint);
        spannableString.setSpan(new ForegroundColorSpan(AppController.getInstance().getSkinController()
                .getColor("text_color_label_1")), inputWifiHint.indexOf("W"), inputWifiHint.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvInputWifiHint.setText(spannableString);
        ViewStyles.setTextSizeAndColor(((TextView) findViewById(R.id.tv_input_wifi_hint)),
                "text_size_label_5", "text_color_label_3");

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews looks up views, and refreshSkin has to follow
        // initViews.
        setContentView(R.layout.activity_device_wifi_select);
        initViews();
        refreshSkin();
    }


}
