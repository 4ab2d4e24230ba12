/*
 * Shows a full-screen warning with an icon and a message on a rounded card. It is closed by a tap
 * on the outer layout or, when a duration is set, by a timer armed in show(). TimeRangeBuilder
 * fills a TimeRangeConfig: the dismiss listener is fixed at create, the message is read in
 * onCreate, and the duration is read in show().
 */
package com.iflytek.hi_panda_parent.ui.shared.pop_dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class TimeRangeFullDialog extends Dialog {
    /**
     * Bound to the thread that constructs the dialog. show() clears it before posting, so a timer
     * from an earlier showing cannot close a later one.
     */
    private Handler handler = new Handler();
    private ImageView iconView;
    private TextView messageView;
    private TimeRangeConfig config;

    protected TimeRangeFullDialog(TimeRangeConfig config) {
        super(config.context, R.style.fullscreen_dialog);
        this.config = config;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_range_is_full);
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            window.setWindowAnimations(0);
        }

        PopDialogUtils.applyStatusBarTheme(this, "color_pop_view_2");

        FrameLayout contentLayout = (FrameLayout) findViewById(R.id.fl_content);
        ViewStyles.setSolidBackground(contentLayout, "color_pop_view_2");
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        messageView = (TextView) findViewById(R.id.tv_message);
        // Empty or null text keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(config.message)) {
            messageView.setText(config.message);
        }
        // The card background is built in code from a color resource and the theme's radius,
        // replacing any background set in the layout.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(getContext().getResources().getColor(R.color.black_alpha_60p));
        gradientDrawable.setCornerRadius(AppController.getInstance().getThemeManager().getDimension("radius_pop_view_1"));
        dialogLayout.setBackgroundDrawable(gradientDrawable);

        ViewStyles.loadImageInto(getContext(), iconView, "ic_toast_warning");
    }

    @Override
    public void show() {
        if (!isShowing()) {
            // Any positive duration, in milliseconds, arms the timer; LampDialog needs at least
            // 1000. Posted only when not already showing, so repeated show() calls add no extra
            // timers. A timer left over from an earlier showing is cleared first.
            handler.removeCallbacksAndMessages(null);
            if (config.duration > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, config.duration);
            }
        }
        super.show();
    }

    public static class TimeRangeConfig {
        /**
         * In milliseconds; 0 or less arms no timer.
         */
        public long duration = 0;
        public DialogInterface.OnDismissListener onDismissListener = null;
        /**
         * Null or empty leaves the layout's text in place.
         */
        public String message;
        private Context context = null;
    }

    public static class TimeRangeBuilder {
        private TimeRangeConfig config = new TimeRangeConfig();

        public TimeRangeBuilder(Context context) {
            config.context = context;
        }

        public TimeRangeFullDialog create() {
            // The dialog is cancelable, including by touch outside. The dismiss listener is copied
            // now, so later builder changes to it do not reach this dialog, while the duration is
            // read again at each show.
            TimeRangeFullDialog dlg = new TimeRangeFullDialog(config);
            dlg.setCancelable(true);
            dlg.setCanceledOnTouchOutside(true);
            dlg.setOnDismissListener(config.onDismissListener);
            return dlg;
        }

        public TimeRangeBuilder setDuration(long duration) {
            config.duration = duration;
            return this;
        }

        public TimeRangeBuilder setMessage(String message) {
            config.message = message;
            return this;
        }

        public TimeRangeBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            config.onDismissListener = onDismissListener;
            return this;
        }

        public TimeRangeFullDialog show() {
            TimeRangeFullDialog dialog = create();
            dialog.show();

            return dialog;
        }
    }
}
