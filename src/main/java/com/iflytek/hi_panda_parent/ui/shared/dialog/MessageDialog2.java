/*
 * Shows a full-screen, semi-transparent popup with a title and an optional message, styled from
 * named skin keys. MessageDialogBuilder fills a MessageDialogParams holder, create() builds the
 * dialog from it and hooks up the dismiss listener, and onCreate copies the held title, message
 * and gravity into the views. The view setters skip their work until onCreate has found the views.
 * show() can arm a Handler that dismisses the dialog once the timeout in milliseconds passes, but
 * only for timeouts of at least 1000.
 */
package com.iflytek.hi_panda_parent.ui.shared.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

/**
 * 信息提示框
 *
 */
public class MessageDialog2 extends Dialog {

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the dialog; show() uses it for the auto-dismiss timer.
     */
    private Handler handler = new Handler();
    private MessageDialogParams params;
    private TextView titleView;
    private TextView messageView;

    /**
     * Protected so that callers go through MessageDialogBuilder, which also sets the cancel flags
     * and the dismiss listener.
     */
    protected MessageDialog2(MessageDialogParams params) {
        super(params.context, R.style.ipmp_ui_dialog_semi_transparent);
        this.params = params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_msg2);
        Window window = getWindow();
        if (window != null) {
            // Stretches the window over the whole screen so that the root layout, with its popup
            // background colour, covers everything and can catch taps around the card.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setWindowAnimations(0);
        }

        DialogStyler.applyStatusBarStyle(this, "color_pop_view_2");

        FrameLayout rootView = (FrameLayout) findViewById(R.id.fl_rootview);
        ViewStyler.applyBackground(rootView, "color_pop_view_2");
        // A tap on the full-screen root closes the dialog, which acts as "tap outside to close"
        // because the window has no outside area.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout container = (LinearLayout) findViewById(R.id.ll_container);
        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_msg);

        ViewStyler.applyBackgroundWithRadius(container, "color_pop_view_1", "radius_pop_view_1");
        ViewStyler.styleText(titleView, "text_size_title_2", "text_color_title_2");
        ViewStyler.styleText(messageView, "text_size_label_3", "text_color_label_2");

        // These run after the views are found, so the params set through the builder take effect
        // here even though the setters ignore earlier calls.
        setTitle(params.title);
        setMessage(params.message);
        setMessageGravity(params.gravity);
    }

    public void setMessageGravity(int gravity) {
        if (messageView != null) {
            messageView.setGravity(gravity);
        }
    }

    /**
     * A null title is ignored and the layout's own text stays; unlike the message, the title view
     * is never hidden.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (title != null) {
            if (titleView != null) {
                titleView.setText(title);
            }
        }
    }

    /**
     * A null or empty message removes the view with GONE so it takes no space; a later non-empty
     * message makes it visible again.
     */
    public void setMessage(CharSequence message) {
        if (messageView != null) {
            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void show() {
        // The timer is only set up when the dialog is not already showing. Clearing old callbacks
        // first stops a timer left from an earlier show from closing this one early. Example:
        // timeout 3000 closes the dialog 3 s after show(); timeout 500 or 0 sets no timer.
        if (!isShowing()) {
            handler.removeCallbacksAndMessages(null);
            if (params.timeout >= 1000) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, params.timeout);
            }
        }

        super.show();
    }

    /**
     * timeout and onDismissListener are public fields; context, title, message and gravity can
     * only be set through the builder.
     */
    public static class MessageDialogParams {
        public int timeout = 0;
        public DialogInterface.OnDismissListener onDismissListener = null;
        private Context context = null;
        private CharSequence title = null;
        private CharSequence message = null;
        private int gravity = Gravity.CENTER;
    }

    public static class MessageDialogBuilder {
        private MessageDialogParams params = new MessageDialogParams();

        public MessageDialogBuilder(Context context) {
            params.context = context;
        }

        public MessageDialogBuilder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public MessageDialogBuilder setTitle(int titleRes) {
            // Resolves the string resource right away with the builder's context, so the title
            // keeps any styling from the resource.
            params.title = params.context.getText(titleRes);
            return this;
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public MessageDialogBuilder setMessage(int messageRes) {
            params.message = params.context.getText(messageRes);
            return this;
        }

        public MessageDialogBuilder setOnDismissListener(
                DialogInterface.OnDismissListener onDismissListener) {
            params.onDismissListener = onDismissListener;
            return this;
        }

        public MessageDialogBuilder setGravity(int gravity) {
            params.gravity = gravity;
            return this;
        }

        /**
         * Makes the dialog cancelable by the back key and by touch outside, and passes on the
         * dismiss listener, which may be null.
         */
        public MessageDialog2 create() {
            MessageDialog2 dialog = new MessageDialog2(params);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(params.onDismissListener);
            return dialog;
        }

        /**
         * Shortcut for create() and then show(), which also starts the timeout timer if one was
         * set.
         */
        public MessageDialog2 show() {
            MessageDialog2 dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
