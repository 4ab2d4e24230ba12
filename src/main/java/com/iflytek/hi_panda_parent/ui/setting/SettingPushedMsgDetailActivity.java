/*
 * Detail screen for one pushed message passed in the pushed_msg extra: it fills in the title,
 * content, time and an optional image, and when the message has a link it makes the bottom row
 * open that link. Opening checks the current device first: a matching device type opens the link
 * directly, a matching product first brings the main screen back to the top, and otherwise a
 * notice is shown. Closing the screen marks the message read and removes its system notification.
 */
package com.iflytek.hi_panda_parent.ui.setting;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.user.PushedMessage;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.app_const.AppConstants2;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.Date;

public class SettingPushedMsgDetailActivity extends BaseActivity {
    private TextView titleView;
    private TextView contentView;
    private TextView timeView;
    /**
     * Set from the intent in onCreate before initViews, which reads it straight away.
     */
    private PushedMessage pushedMsg;
    private ImageView imageView;
    private ImageView arrowView;
    private RelativeLayout bottomLayout;

    private void initViews() {
        setToolbarTitleRes(R.string.message_center);
        imageView = findViewById(R.id.riv_image);
        arrowView = findViewById(R.id.iv_arrow);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        timeView = findViewById(R.id.tv_time);
        bottomLayout = findViewById(R.id.rl_bottom);
        titleView.setText(pushedMsg.getTitle());
        contentView.setText(pushedMsg.getContent());
        // The stored time is parsed as a zone-less date-time and shown as month and day with
        // literal unit characters, followed by hour and minute.
        Date date = DateUtil.parse(pushedMsg.getTime(), "yyyy-MM-dd'T'HH:mm:ss");
        timeView.setText(DateUtil.format(date, "MM'月'dd'日' HH:mm"));
        // Without a link the arrow is hidden and no click listener is set, so the bottom row does
        // nothing.
        if (TextUtils.isEmpty(pushedMsg.getLink())) {
            arrowView.setVisibility(View.GONE);
        } else {
            bottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acceptors are compared with the type extracted from the current device id.
                    if (pushedMsg.getAcceptors().contains(AppController.getInstance().getDeviceController().extractDeviceType(AppController.getInstance().getDeviceController().getCurrentDeviceId()))) {
                        AppUtils.openUri(SettingPushedMsgDetailActivity.this, pushedMsg.getLink());
                    } else if (AppController.getInstance().getDeviceController().matchProduct(pushedMsg.getDeviceId())) {
                        Intent intent = new Intent(SettingPushedMsgDetailActivity.this, MainActivity.class);
                        // CLEAR_TOP with SINGLE_TOP reuses an existing main screen and removes the
                        // activities above it before the link is opened on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        AppUtils.openUri(SettingPushedMsgDetailActivity.this, pushedMsg.getLink());
                    } else {
                        DialogUtils.showMessage(SettingPushedMsgDetailActivity.this, getString(R.string.acceptor_device_not_found));
                    }
                }
            });
        }
        if (TextUtils.isEmpty(pushedMsg.getImageUrl())) {
            imageView.setVisibility(View.GONE);
        } else {
            // Loaded as a bitmap, with the skin's product placeholder shown until the image
            // arrives.
            Glide.with(this).asBitmap().load(pushedMsg.getImageUrl()).placeholder(AppController.getInstance().getSkinManager().getDrawable("ic_product_placeholder")).into(imageView);
        }
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setSolidBackground(findViewById(R.id.cl_content), "color_cell_1");
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setSolidBackground(findViewById(R.id.ll_content), "color_cell_1");
        ViewStyles.setTextSizeAndColor(titleView, "text_size_label_3", "text_color_label_2");
        ViewStyles.setTextSizeAndColor(contentView, "text_size_label_5", "text_color_label_3");
        ViewStyles.setTextSizeAndColor(timeView, "text_size_label_5", "text_color_label_3");
        ViewStyles.loadImageInto(this, arrowView, "ic_more_arrow");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pushed_msg_detail);
        // The extra is required: initViews reads pushedMsg without a null check.
        pushedMsg = getIntent().getParcelableExtra("pushed_msg");
        initViews();
        refreshSkin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The message is marked read when the screen closes, not when it opens.
        AppController.getInstance().getUserController().markPushedMessageRead(pushedMsg.getId());
        NotificationManager notificationManager = (NotificationManager) AppController.getInstance().getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the notification posted under this tag with id 2007, so it no longer shows once
        // the message has been viewed.
        notificationManager.cancel(AppConstants2.XPUSH_NOTIFICATION_CHANNEL_ID, 2007);
    }
}
