/*
 * Shows a full-screen modal message with an optional title and text, which closes on any tap and
 * can also close after a set delay. ToastBuilder fills ToastParams, and create() hands them to the
 * dialog together with the dismiss listener. onCreate finds and styles the views, then applies
 * title, message and gravity, so the public setters take effect only after onCreate has run.
 * show() starts the auto-dismiss timer on the dialog's own Handler before the window appears.
 */
package com.iflytek.hi_panda_parent.ui.shared.pop_dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class ToastDialog extends Dialog {
    private TextView titleView;
    private TextView messageView;
    /**
     * Created with the dialog, so it posts to the Looper of the thread that builds the dialog; if
     * that thread has no Looper, construction throws.
     */
    private Handler handler = new Handler();
    private ToastParams params;

    protected ToastDialog(ToastParams params) {
        super(params.context, R.style.fullscreen_dialog);
        this.params = params;
    }

    /**
     * Ignored until onCreate has found the view. An empty or null message hides the view with
     * View.GONE (8); any other message is set and shown with View.VISIBLE (0).
     */
    public void setMessage(CharSequence message) {
        if (this.messageView == null) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            this.messageView.setVisibility(8);
            return;
        }
        this.messageView.setText(message);
        this.messageView.setVisibility(0);
    }

    public void setMessageGravity(int gravity) {
        if (this.messageView != null) {
            this.messageView.setGravity(gravity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 below is MATCH_PARENT on both sides, so the window covers the screen and the backdrop
        // receives taps outside the card.
        setContentView(R.layout.dialog_toast);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = -1;
            lp.height = -1;
            window.setAttributes(lp);
            window.setWindowAnimations(0);
        }
        PopDialogUtils.applyStatusBarTheme(this, "color_pop_view_2");
        FrameLayout flContent = (FrameLayout) findViewById(R.id.fl_content);
        ViewStyles.setSolidBackground(flContent, "color_pop_view_2");
        // Every backdrop tap dismisses; there is no cancelable check.
        flContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastDialog.this.dismiss();
            }
        });
        LinearLayout llDialog = (LinearLayout) findViewById(R.id.ll_dialog);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.messageView = (TextView) findViewById(R.id.tv_message);
        ViewStyles.setStrokedBackground(llDialog, "color_pop_view_1", "radius_pop_view_1");
        ViewStyles.setTextSizeAndColor(this.titleView, "text_size_title_2", "text_color_title_2");
        ViewStyles.setTextSizeAndColor(this.messageView, "text_size_label_3", "text_color_label_2");
        // Applied after the view lookups, because setTitle, setMessage and setMessageGravity do
        // nothing while their views are still null.
        setTitle(this.params.title);
        setMessage(this.params.message);
        setMessageGravity(this.params.gravity);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (title != null && this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    @Override
    public void show() {
        // Dismiss automatically once the configured duration has passed
        if (!(isShowing() || this.params.duration <= 0)) {
            // Clears any dismiss still pending from an earlier show, so only one timer is live.
            // The timer is set only when the dialog is not yet showing and duration is positive.
            // With a duration of 2000, a fresh show closes the dialog two seconds later, while a
            // repeat show on a visible dialog keeps the first timer.
            this.handler.removeCallbacksAndMessages(null);
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastDialog.this.dismiss();
                }
            }, this.params.duration);
        }
        super.show();
    }

    /**
     * duration is in milliseconds, as passed to postDelayed, and 0 or less means no auto-dismiss;
     * gravity 17 is Gravity.CENTER, the default alignment of the message text.
     */
    public static class ToastParams {
        public long duration = 0;
        public DialogInterface.OnDismissListener onDismissListener = null;
        private Context context = null;
        private CharSequence title = null;
        private CharSequence message = null;
        private int gravity = 17;
    }

    public static class ToastBuilder {
        private ToastParams params = new ToastParams();

        public ToastBuilder(Context context) {
            this.params.context = context;
        }

        /**
         * Always cancelable, whatever the caller sets. The dismiss listener from params is
         * attached only here, so setting it after create() does not affect that dialog.
         */
        public ToastDialog create() {
            ToastDialog dlg = new ToastDialog(this.params);
            dlg.setCancelable(true);
            dlg.setCanceledOnTouchOutside(true);
            dlg.setOnDismissListener(this.params.onDismissListener);
            return dlg;
        }

        public ToastBuilder setDuration(long duration) {
            this.params.duration = duration;
            return this;
        }

        public ToastBuilder setMessageRes(int textId) {
            this.params.message = this.params.context.getText(textId);
            return this;
        }

        public ToastBuilder setMessage(CharSequence message) {
            this.params.message = message;
            return this;
        }

        public ToastBuilder setGravity(int gravity) {
            this.params.gravity = gravity;
            return this;
        }

        public ToastBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.params.onDismissListener = onDismissListener;
            return this;
        }

        public ToastBuilder setTitleRes(int textId) {
            this.params.title = this.params.context.getText(textId);
            return this;
        }

        public ToastBuilder setTitle(CharSequence title) {
            this.params.title = title;
            return this;
        }

        public ToastDialog show() {
            ToastDialog dlg = create();
            dlg.show();
            return dlg;
        }
    }
}
