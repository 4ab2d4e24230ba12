/*
 * Shows a full-screen reminder card with a title, an optional message, an optional date-time line
 * and up to two buttons. RemindBuilder stores the text and listeners in a config. onCreate binds
 * and styles the views, then applies the config; each button setter restyles both buttons
 * according to which ones are visible. Button taps go to the builder's listeners and do not close
 * the dialog on their own. Taps on the outer area close it only when the config is cancelable,
 * which it is not by default.
 */
package com.iflytek.hi_panda_parent.ui.shared.pop_dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.Calendar;
import java.util.Date;

public class RemindDialog extends Dialog {
    private RemindConfig config;

    private TextView titleView;
    private TextView messageView;
    private TextView messageDateTime;
    private Button positiveButton;
    private Button negativeButton;
    private ImageView rightDivider;
    private ImageView leftDivider;
    /**
     * A button without a listener does nothing.
     */
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Neither branch dismisses the dialog; a listener that should close it must call
            // dismiss on the dialog it receives.
            if (v == positiveButton && config.positiveListener != null) {
                config.positiveListener.onClick(RemindDialog.this, DialogInterface.BUTTON_POSITIVE);
            } else if (v == negativeButton && config.negativeListener != null) {
                config.negativeListener.onClick(RemindDialog.this, DialogInterface.BUTTON_NEGATIVE);
            }
        }
    };

    private RemindDialog(RemindConfig config) {
        super(config.context, R.style.fullscreen_dialog);
        this.config = config;
    }

    /**
     * Chooses styles from the buttons' current visibility. When both show, the right divider
     * appears and each button gets a different pair of the final two flags; with one or none, both
     * get the same flags and the divider is hidden. Each button setter calls this, so the last
     * setter run in onCreate settles the final look.
     */
    private void updateButtons() {
        boolean isPositiveVisible = positiveButton.getVisibility() == View.VISIBLE;
        boolean isNegativeVisible = negativeButton.getVisibility() == View.VISIBLE;
        if (isPositiveVisible && isNegativeVisible) {
            rightDivider.setVisibility(View.VISIBLE);
            ViewStyles.setPressableBorderedBackground(getContext(), positiveButton, "text_size_button_1", "text_color_button_3", "color_pop_view_1", null, "radius_pop_view_1", false, false, true, false);
            ViewStyles.setPressableBorderedBackground(getContext(), negativeButton, "text_size_button_1", "text_color_button_3", "color_pop_view_1", null, "radius_pop_view_1", false, false, false, true);
        } else {
            rightDivider.setVisibility(View.GONE);
            ViewStyles.setPressableBorderedBackground(getContext(), positiveButton, "text_size_button_1", "text_color_button_3", "color_pop_view_1", null, "radius_pop_view_1", false, false, true, true);
            ViewStyles.setPressableBorderedBackground(getContext(), negativeButton, "text_size_button_1", "text_color_button_3", "color_pop_view_1", null, "radius_pop_view_1", false, false, true, true);
        }
    }

    private void applyTitle(CharSequence title) {
        // Returns early before onCreate binds the views.
        if (null == titleView || null == leftDivider) {
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            // An empty or null title falls back to the hint string rather than hiding the view.
            titleView.setText(R.string.hint);
        }
    }

    private void setMessage(CharSequence message) {
        if (null == messageView) {
            return;
        }
        // Empty text hides the message view.
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    private void setDateTime(CharSequence dateTime) {
        if (null == messageDateTime) {
            return;
        }
        // Empty text hides the date-time line, so it stays hidden unless RemindBuilder.setDateTime
        // was called.
        if (TextUtils.isEmpty(dateTime)) {
            messageDateTime.setVisibility(View.GONE);
        } else {
            messageDateTime.setText(dateTime);
            messageDateTime.setVisibility(View.VISIBLE);
        }
    }

    private void setNegativeButton(CharSequence text) {
        // The shared listener is attached even when the button ends up hidden; an empty label
        // hides the button.
        negativeButton.setOnClickListener(buttonClickListener);
        if (TextUtils.isEmpty(text)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(text);
            negativeButton.setVisibility(View.VISIBLE);
        }
        updateButtons();
    }

    private void setPositiveButton(CharSequence text) {
        positiveButton.setOnClickListener(buttonClickListener);
        if (TextUtils.isEmpty(text)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(text);
            positiveButton.setVisibility(View.VISIBLE);
        }
        updateButtons();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_remind);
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

        LinearLayout dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);
        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_message_content);
        messageDateTime = (TextView) findViewById(R.id.tv_message_datetime);
        positiveButton = (Button) findViewById(R.id.btn_positive);
        negativeButton = (Button) findViewById(R.id.btn_negative);
        leftDivider = (ImageView) findViewById(R.id.iv_divider_0);
        rightDivider = (ImageView) findViewById(R.id.iv_divider_1);

        ViewStyles.setStrokedBackground(dialogLayout, "color_pop_view_1", "radius_pop_view_1");

        ViewStyles.setTextSizeAndColor(titleView, "text_size_title_2", "text_color_title_2");
        ViewStyles.setTextSizeAndColor(messageView, "text_size_label_3", "text_color_label_2");
        ViewStyles.setTextSizeAndColor(messageDateTime, "text_size_label_3", "text_color_label_2");

        ViewStyles.setSolidBackground(leftDivider, "color_line_1");
        ViewStyles.setSolidBackground(rightDivider, "color_line_1");

        // cancelable is read at tap time, so an outer tap closes the dialog only when the builder
        // allowed cancelling.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.cancelable) {
                    dismiss();
                }
            }
        });
        // Setting even a null listener makes the card clickable, so taps on it stop there instead
        // of reaching the outer layout.
        dialogLayout.setOnClickListener(null);

        applyTitle(config.title);
        setMessage(config.message);
        setDateTime(config.dateTime);
        // The positive button is set first and the negative second, so the second updateButtons
        // call sees both final visibilities.
        setPositiveButton(config.positiveText);
        setNegativeButton(config.negativeText);
    }

    /**
     * Defaults are not cancelable, no buttons and no listeners; a button shows only if text was
     * given for it.
     */
    private static class RemindConfig {
        private Context context = null;
        private CharSequence title = null;
        private CharSequence dateTime = null;
        private CharSequence message = null;
        private CharSequence positiveText = null;
        private CharSequence negativeText = null;
        private DialogInterface.OnClickListener positiveListener = null;
        private DialogInterface.OnClickListener negativeListener = null;
        private boolean cancelable = false;
    }

    public static class RemindBuilder {
        /**
         * Every dialog this builder creates shares this one config object. Button listeners are
         * read at tap time, so replacing them on the builder after create still takes effect,
         * while text is read once in onCreate.
         */
        private RemindConfig config = new RemindConfig();

        public RemindBuilder(Context context) {
            config.context = context;
        }

        public RemindDialog create() {
            RemindDialog dlg = new RemindDialog(config);
            // setCancelable controls back-key cancelling; touch-outside cancelling is turned on
            // only together with it.
            dlg.setCancelable(config.cancelable);
            if (config.cancelable) {
                dlg.setCanceledOnTouchOutside(true);
            }
            return dlg;
        }

        /**
         * 设置是否可以取消
         */
        public RemindBuilder setCancelable(boolean cancelable) {
            config.cancelable = cancelable;
            return this;
        }

        /**
         * 设置对话框的消息内容
         */
        public RemindBuilder setMessage(int message) {
            config.message = config.context.getText(message);
            return this;
        }

        /**
         * 设置对话框的消息内容
         */
        public RemindBuilder setMessage(CharSequence message) {
            config.message = message;
            return this;
        }

        /**
         * 设置对话框显示的日期
         */
        public RemindBuilder setDateTime(Date date) {
            // date must be non-null, since Calendar.setTime reads it.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // Calendar months start at 0, hence the +1. The localized remind_time pattern receives
            // the month and day, and then a space and the 24-hour HH:mm time are appended.
            String dateTime = String.format(config.context.getString(R.string.remind_time), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)) + " " + DateUtil.formatDate(date, "HH:mm");
            config.dateTime = dateTime;
            return this;
        }

        /**
         * 设置对话框的负向按钮文本
         */
        public RemindBuilder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            // Resolved through the builder's context right away; an empty label leaves the button
            // hidden.
            config.negativeText = config.context.getText(text);
            config.negativeListener = listener;
            return this;
        }

        /**
         * 设置对话框的负向按钮文本
         */
        public RemindBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            config.negativeText = text;
            config.negativeListener = listener;
            return this;
        }

        /**
         * 设置对话框的正向按钮文本
         */
        public RemindBuilder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            config.positiveText = config.context.getText(text);
            config.positiveListener = listener;
            return this;
        }

        /**
         * 设置对话框的正向按钮文本
         *
         * @param text 显示文本
         * @param listener 点击按钮回调
         */
        public RemindBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            config.positiveText = text;
            config.positiveListener = listener;
            return this;
        }

        /**
         * 设置对话框的标题
         */
        public RemindBuilder setTitle(int title) {
            // An empty title is shown as the hint string, not hidden.
            config.title = config.context.getText(title);
            return this;
        }

        /**
         * 设置对话框的标题
         */
        public RemindBuilder setTitle(CharSequence title) {
            config.title = title;
            return this;
        }

        public RemindDialog show() {
            RemindDialog dialog = create();
            dialog.show();

            return dialog;
        }
    }
}
