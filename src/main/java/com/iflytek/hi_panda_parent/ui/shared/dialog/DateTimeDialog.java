/*
 * Shows a full-window themed confirmation with a title, an optional hint message, a formatted
 * month/day/time string and up to two buttons. The Builder fills a private Params and turns the
 * Date into text right inside setDate. create() applies cancelability, and onCreate later pushes
 * each field into the views. Both buttons share one click listener, which calls the stored
 * listener or, when none was given, dismisses the dialog. An empty title is replaced by a fixed
 * string resource rather than hidden.
 */
package com.iflytek.hi_panda_parent.ui.shared.dialog;

import android.app.Dialog;
import android.content.Context;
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
import com.iflytek.hi_panda_parent.utility.TimeFormatter;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期对话框
 *
 */
public class DateTimeDialog extends Dialog {

    private DateTimeDialog.Params params;
    private TextView titleView;
    private TextView messageView;
    private TextView dateView;
    private Button positiveButton;
    private Button negativeButton;
    private ImageView contentDivider;
    private ImageView buttonDivider;

    /**
     * Each button falls back to dismiss() when its listener is null, so a button set without a
     * listener still closes the dialog. When a listener is set, closing the dialog is left to that
     * listener.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == positiveButton) {
                if (params.positiveListener != null) {
                    params.positiveListener.onClick(DateTimeDialog.this, BUTTON_POSITIVE);
                } else {
                    dismiss();
                }
            } else if (v == negativeButton) {
                if (params.negativeListener != null) {
                    params.negativeListener.onClick(DateTimeDialog.this, BUTTON_NEGATIVE);
                } else {
                    dismiss();
                }
            }
        }
    };

    private DateTimeDialog(DateTimeDialog.Params params) {
        // The second argument is the Dialog theme resource id.
        super(params.context, 2131689870);
        this.params = params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_time);
        Window window = getWindow();
        if (null != window) {
            // The full-screen window with no animation lets contentContainer act as the backdrop
            // behind the card.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setWindowAnimations(0);
        }
        DialogStyler.applyStatusBarStyle(this, "color_pop_view_2");
        FrameLayout contentContainer = (FrameLayout) findViewById(R.id.contentContainer);
        ViewStyler.applyBackground(contentContainer, "color_pop_view_2");
        LinearLayout cornerLayout = (LinearLayout) findViewById(R.id.cornerLayout);
        titleView = (TextView) findViewById(R.id.titleView);
        messageView = (TextView) findViewById(R.id.hintView);
        dateView = (TextView) findViewById(R.id.dateView);
        positiveButton = (Button) findViewById(R.id.positiveButton);
        negativeButton = (Button) findViewById(R.id.negativeButton);
        contentDivider = (ImageView) findViewById(R.id.div1);
        buttonDivider = (ImageView) findViewById(R.id.buttonDivider);
        ViewStyler.applyBackgroundWithRadius(cornerLayout, "color_pop_view_1", "radius_pop_view_1");
        ViewStyler.styleText(titleView, "text_size_title_2", "text_color_title_2");
        ViewStyler.styleText(messageView, "text_size_label_3", "text_color_label_2");
        ViewStyler.styleText(dateView, "text_size_label_3", "text_color_label_2");
        ViewStyler.applyBackground(contentDivider, "color_line_1");
        ViewStyler.applyBackground(buttonDivider, "color_line_1");
        // The backdrop listener reads params.cancelable at the moment of the tap. The card's null
        // listener still makes it clickable, so taps on the card do not fall through to the
        // backdrop.
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (params.cancelable) {
                    dismiss();
                }
            }
        });
        cornerLayout.setOnClickListener(null);
        // Runs in the order title, message, date, then buttons. Each button setup ends in
        // updateButtons, so the final styling reflects both buttons' visibility.
        updateTitle(params.title);
        updateMessage(params.message);
        updateDate(params.date);
        setupPositive(params.positiveText);
        setupNegative(params.negativeText);
    }

    private void updateTitle(CharSequence title) {
        // Returns early when titleView or contentDivider was not found in the layout.
        if (titleView == null || contentDivider == null) {
            return;
        }
        // 1. 如果有标题，以标题为准
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            // 2. 否则采用默认标题
            titleView.setText(2131624431);
        }
    }

    /**
     * A null or empty message hides the hint view; otherwise the text is set first and the view is
     * then shown.
     */
    private void updateMessage(CharSequence message) {
        if (messageView == null) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the same show/hide rule as updateMessage to the text that Builder.setDate already
     * formatted.
     */
    private void updateDate(CharSequence date) {
        if (dateView == null) {
            return;
        }
        if (TextUtils.isEmpty(date)) {
            dateView.setVisibility(View.GONE);
        } else {
            dateView.setText(date);
            dateView.setVisibility(View.VISIBLE);
        }
    }


    private void setupPositive(CharSequence text) {
        // The shared listener is attached even while the button is hidden, so making the button
        // visible later needs no rewiring.
        positiveButton.setOnClickListener(clickListener);
        if (TextUtils.isEmpty(text)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(text);
            positiveButton.setVisibility(View.VISIBLE);
        }
        updateButtons();
    }


    private void setupNegative(CharSequence text) {
        negativeButton.setOnClickListener(clickListener);
        if (TextUtils.isEmpty(text)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(text);
            negativeButton.setVisibility(View.VISIBLE);
        }
        updateButtons();
    }

    /**
     * With both buttons visible, the divider shows and the last two corner flags are split between
     * them. With zero or one visible, the divider hides and both buttons get true/true.
     */
    private void updateButtons() {
        boolean positiveVisible = positiveButton.getVisibility() == View.VISIBLE;
        boolean negativeVisible = negativeButton.getVisibility() == View.VISIBLE;
        if (positiveVisible && negativeVisible) {
            buttonDivider.setVisibility(View.VISIBLE);
            ViewStyler.styleTextBoxCorners(getContext(), positiveButton, "text_size_button_1",
                    "text_color_button_3", "color_pop_view_1", null,
                    "radius_pop_view_1", false, false, true, false);
            ViewStyler.styleTextBoxCorners(getContext(), negativeButton, "text_size_button_1",
                    "text_color_button_3", "color_pop_view_1", null,
                    "radius_pop_view_1", false, false, false, true);
        } else {
            buttonDivider.setVisibility(View.GONE);
            ViewStyler.styleTextBoxCorners(getContext(), positiveButton, "text_size_button_1",
                    "text_color_button_3", "color_pop_view_1", null,
                    "radius_pop_view_1", false, false, true, true);
            ViewStyler.styleTextBoxCorners(getContext(), negativeButton, "text_size_button_1",
                    "text_color_button_3", "color_pop_view_1", null,
                    "radius_pop_view_1", false, false, true, true);
        }
    }


    /**
     * cancelable defaults to false here. Without Builder.setCancelable(true), neither the back key
     * nor backdrop taps close the dialog.
     */
    private static class Params {
        private Context context = null;        // 上下文
        private CharSequence title = null;
        private CharSequence message = null;
        private CharSequence date = null;
        private CharSequence positiveText = null;
        private OnClickListener positiveListener = null;
        private CharSequence negativeText = null;
        private OnClickListener negativeListener = null;
        private boolean cancelable = false;
    }

    public static class Builder {

        private Params params;

        /**
         * 对话框构造器
         *
         * @param context 上下文
         */
        public Builder(Context context) {
            params = new Params();
            params.context = context;
        }


        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public Builder setTitleRes(int resId) {
            params.title = params.context.getText(resId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        /**
         * The date must be non-null, because Calendar.setTime reads it. Calendar.MONTH counts from
         * 0, hence the +1. Example: a date of March 5 at 14:07 passes 3 and 5 into the resource
         * format string, then appends a space and "14:07".
         */
        public Builder setDate(Date date) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            params.date = String.format(params.context.getString(2131624798), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)) + " " + TimeFormatter.formatDate(date, "HH:mm");
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            // The text is resolved from the resource id immediately; the listener is read by
            // clickListener on each tap.
            params.positiveText = params.context.getText(textId);
            params.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            params.negativeText = params.context.getText(textId);
            params.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public DateTimeDialog show() {
            DateTimeDialog dialog = create();
            dialog.show();
            return dialog;
        }

        public DateTimeDialog create() {
            // Applies params.cancelable right away so the back key follows it; outside-tap
            // cancelling is added only for cancelable dialogs.
            DateTimeDialog dialog = new DateTimeDialog(params);
            dialog.setCancelable(params.cancelable);
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            return dialog;
        }

    }
}
