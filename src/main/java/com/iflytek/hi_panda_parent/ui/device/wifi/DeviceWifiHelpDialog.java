/*
 * Shows a full-screen help dialog for device Wi-Fi setup with two entries: one opens
 * SettingHelpActivity on a bundled HTML help page, the other opens
 * DeviceWifiVideoTutorialActivity. onCreate sizes the window, then runs initViews before
 * applyTheme, because applyTheme styles the title and subtitle fields that initViews assigns.
 * Tapping the outer container dismisses the dialog.
 */
package com.iflytek.hi_panda_parent.ui.device.wifi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.setting.SettingHelpActivity;
import com.iflytek.hi_panda_parent.ui.shared.dialog.DialogStyler;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

public class DeviceWifiHelpDialog extends Dialog {
    private TextView titleView;
    private TextView subtitleView;

    /**
     * Kept because the click handlers and applyTheme need it after construction, to start
     * activities and to load skin images.
     */
    private Context context;

    DeviceWifiHelpDialog(Context context) {
        super(context, R.style.style_7f0f018e);

        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_device_wifi_help);

        // getWindow can return null, in which case sizing is skipped. Otherwise width and height
        // match the parent, and window animations are turned off by passing 0.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setWindowAnimations(0);
        }

        DialogStyler.applyStatusBarStyle(this, "");

        initViews();
        applyTheme();
    }

    private void applyTheme() {
        ViewStyler.applyTextStyle(titleView, "text_size_button_6", "text_color_button_8");
        ViewStyler.applyTextStyle(subtitleView, "text_size_button_6", "text_color_button_8");

        ViewStyler.applyImage(context, (ImageView) findViewById(R.id.iv_bg), "ic_bg_wifi_help");
        ViewStyler.applyImage(context, (ImageView) findViewById(R.id.iv_guide_icon), "ic_wifi_guide");
        ViewStyler.applyImage(context, (ImageView) findViewById(R.id.iv_video_icon), "ic_video_tutorial");

        ViewStyler.applyBackground( findViewById(R.id.iv_divider), "color_line_1");
    }

    private void initViews() {
        ViewGroup container = (ViewGroup) findViewById(R.id.fl_container);
        // The container acts as a backdrop: a tap on it closes the dialog.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        titleView = (TextView) findViewById(R.id.id_7f080472);
        subtitleView = (TextView) findViewById(R.id.tv_subtitle);

        LinearLayout helpLayout = (LinearLayout) findViewById(R.id.ll_help);
        LinearLayout videoLayout = (LinearLayout) findViewById(R.id.ll_video);

        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help screen receives its title and page through the "title" and "url"
                // extras. The page is a local asset, so no network is needed to load it.
                Intent intent = new Intent(context, SettingHelpActivity.class);
                intent.putExtra("title", context.getString(R.string.device_wifi_help_dialog_0133));
                intent.putExtra("url", "file:///android_asset/device_wifi_help/device_wifi_help_android.html");
                context.startActivity(intent);
            }
        });
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither entry dismisses the dialog, so it is still showing when the user comes
                // back from the launched screen.
                Intent intent = new Intent(context, DeviceWifiVideoTutorialActivity.class);
                context.startActivity(intent);
            }
        });
    }
}
