/*
 * Shows a guide screen with the selected device's figure image and a partly highlighted intro
 * text. onCreate inflates the layout, finds the views, applies skin styling, loads the figure
 * through Glide and then registers a local broadcast receiver. While the screen is open, a
 * "BROADCAST_ACTION_SELECT_DEVICE_CONFIG" broadcast reloads the figure. onDestroy unregisters the
 * receiver.
 */
package com.iflytek.hi_panda_parent.ui.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class ContentGuideActivity extends BaseActivity {
    private ImageView deviceImage;
    private TextView noContentIntro;

    /**
     * Reloads the figure each time the device configuration broadcast arrives, so the image
     * follows the device chosen elsewhere while this screen stays open.
     */
    private BroadcastReceiver deviceConfigReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadDeviceImage();
        }
    };

    /**
     * Registers with LocalBroadcastManager, so only broadcasts sent through that same manager in
     * this process reach the receiver. The registration must be paired with
     * unregisterDeviceConfigReceiver in onDestroy.
     */
    private void registerDeviceConfigReceiver() {
        IntentFilter filter = new IntentFilter("BROADCAST_ACTION_SELECT_DEVICE_CONFIG");
        LocalBroadcastManager.getInstance(this).registerReceiver(deviceConfigReceiver, filter);
    }

    private void unregisterDeviceConfigReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deviceConfigReceiver);
    }

    private void initViews() {
        setToolbarTitleRes(R.string.device_guide);
        deviceImage = findViewById(R.id.iv_device);
        noContentIntro= findViewById(R.id.tv_no_content_intro);
    }

    /**
     * Reads the figure source from the device controller on every call, so a call made after the
     * selection changes picks up the new figure. The placeholder shows until Glide delivers the
     * bitmap. deviceImage must already be set by initViews.
     */
    private void loadDeviceImage() {
        Glide.with(this).asBitmap().load(AppController.getInstance().getDeviceController().getDeviceFigure()).placeholder(R.drawable.common_ic_device_figure_placeholder).into(deviceImage);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this,findViewById(R.id.window_bg),"bg_home");
        ViewStyles.loadImageInto(this,findViewById(R.id.iv_light),"ic_play_guide_bg");
        String string=getString(R.string.long_press_device_voice_button);
        SpannableString spanString = new SpannableString(string);
        // The span runs from the first occurrence of the R.string.you text to the end of the
        // string. For example, in a 20-character string where that text starts at index 12,
        // characters 12 to 19 take the label_1 colour.
        int index=string.indexOf(getString(R.string.you));
        ForegroundColorSpan span = new ForegroundColorSpan(AppController.getInstance().getSkinManager().getColor("text_color_label_1"));
        spanString.setSpan(span, index, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The base size and colour are applied before setText, so the span's colour overrides the
        // base colour only on the highlighted tail.
        ViewStyles.setTextSizeAndColor(noContentIntro,"text_size_label_3","text_color_label_2");
        noContentIntro.setText(spanString);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_guide);
        initViews();
        // refreshSkin writes into noContentIntro, so it must run after initViews has found that
        // view.
        refreshSkin();
        loadDeviceImage();
        registerDeviceConfigReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterDeviceConfigReceiver();
    }
}
