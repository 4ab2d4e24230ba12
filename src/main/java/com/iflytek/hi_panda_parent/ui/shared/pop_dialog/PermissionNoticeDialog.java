/*
 * Shows a full-screen notice with an optional title and message on a themed rounded card.
 * PermissionNoticeBuilder collects the text, message styling, gravity and cancelability into a
 * config. onCreate binds the views, applies that config, and then calls setCancelable, which makes
 * the outer layout dismiss the dialog on tap only when it is cancelable. setTitle and setMessage
 * can change the text after creation.
 */
package com.iflytek.hi_panda_parent.ui.shared.pop_dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.view.CornerLinearLayout;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class PermissionNoticeDialog extends Dialog {
    private PermissionNoticeConfig config;

    private FrameLayout contentLayout;
    private CornerLinearLayout dialogLayout;
    private TextView titleView;
    private TextView messageView;

    /**
     * Private, so dialogs can only be made through PermissionNoticeBuilder.
     */
    private PermissionNoticeDialog(PermissionNoticeConfig config) {
        super(config.context, R.style.fullscreen_dialog);
        this.config = config;
    }

    /**
     * The views are bound in onCreate, so this works only once the dialog is created; before that
     * contentLayout is null.
     */
    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        if (flag) {
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            // The outer layout still takes taps but does nothing with them.
            contentLayout.setOnClickListener(null);
        }
        // Setting even a null listener makes the card clickable, so taps on it are consumed and
        // never reach the outer layout's dismiss listener.
        dialogLayout.setOnClickListener(null);
    }

    private void applyMessage(CharSequence message, String messageColorKey, int gravity) {
        // Empty or null text hides the message view rather than leaving a blank line.
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
        // Styling is applied only when a key was given; otherwise the layout's own text style
        // stays.
        if (!TextUtils.isEmpty(messageColorKey)) {
            ViewStyles.setTextSizeAndColor(messageView, messageColorKey, "text_color_label_7");
        }

        // -1 is the config default and means the layout's gravity is kept.
        if (gravity != -1) {
            messageView.setGravity(gravity);
        }
    }

    private void applyTitle(CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * Reuses the builder's color key and gravity. The views are bound in onCreate, so call this
     * only after the dialog is created.
     */
    public void setMessage(String message) {
        applyMessage(message, config.messageColorKey, config.gravity);
    }

    public void setTitle(String title) {
        applyTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_notice);
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            window.setWindowAnimations(0);
        }

        PopDialogUtils.applyStatusBarTheme(this, "color_pop_view_2");

        contentLayout = (FrameLayout) findViewById(R.id.fl_content);
        dialogLayout = (CornerLinearLayout) findViewById(R.id.ll_dialog);
        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_message);

        // The corner radius and both backgrounds come from the theme by key.
        dialogLayout.setRadius(AppController.getInstance().getThemeManager().getDimension("radius_pop_view_1"));
        ViewStyles.setSolidBackground(dialogLayout, "color_pop_view_1");
        ViewStyles.setSolidBackground(contentLayout, "color_pop_view_2");

        // The config is applied only after every view is bound. setCancelable runs last because it
        // touches both layouts.
        applyTitle(config.title);
        applyMessage(config.message, config.messageColorKey, config.gravity);
        setCancelable(config.cancelable);
    }

    /**
     * Defaults are cancelable, no message styling, and gravity -1, which means no override.
     */
    private static class PermissionNoticeConfig {
        private boolean cancelable = true;
        private String messageColorKey = null;
        private CharSequence message = null;
        private CharSequence title = null;
        private Context context = null;
        private int gravity = -1;
    }

    public static class PermissionNoticeBuilder {
        private PermissionNoticeConfig config = new PermissionNoticeConfig();

        public PermissionNoticeBuilder(Context context) {
            config.context = context;
        }

        public PermissionNoticeDialog create() {
            PermissionNoticeDialog dlg = new PermissionNoticeDialog(config);
            // Only touch-outside cancelling is set here. Tap-to-dismiss wiring waits for onCreate,
            // because setCancelable needs bound views.
            if (config.cancelable) {
                dlg.setCanceledOnTouchOutside(true);
            }
            return dlg;
        }

        public PermissionNoticeBuilder setCancelable(boolean cancelable) {
            config.cancelable = cancelable;
            return this;
        }


        public PermissionNoticeBuilder setMessage(int message) {
            // Resolved through the context right away, which keeps any styled text.
            config.message = config.context.getText(message);
            return this;
        }

        public PermissionNoticeBuilder setMessage(String message) {
            config.message = message;
            return this;
        }

        public PermissionNoticeBuilder setGravity(int gravity) {
            config.gravity = gravity;
            return this;
        }

        public PermissionNoticeBuilder setMessageColor(String colorKey) {
            config.messageColorKey = colorKey;
            return this;
        }

        public PermissionNoticeBuilder setTitle(int title) {
            config.title = config.context.getText(title);
            return this;
        }

        public PermissionNoticeBuilder setTitle(String title) {
            config.title = title;
            return this;
        }

        public PermissionNoticeDialog show() {
            PermissionNoticeDialog dialog = create();
            dialog.show();

            return dialog;
        }
    }
}
