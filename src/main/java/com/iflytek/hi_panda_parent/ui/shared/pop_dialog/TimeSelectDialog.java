/*
 * Shows a full-screen modal with two wheels, one for hours and one for minutes, and reports the
 * picked pair as integers. A TimeSelectBuilder fills TimeSelectParams, and create() passes that
 * same object to the private constructor. onCreate styles the layout and gives each wheel its
 * adapter, start index and cyclic flag. On confirm, each wheel's current item text is parsed as a
 * decimal integer and sent to the listener, while the dialog stays open. Taps on the dimmed
 * backdrop dismiss it only when the params mark it cancelable.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.view.WheelView.Adapters.BaseWheelAdapter;
import com.iflytek.hi_panda_parent.ui.view.WheelView.Adapters.WheelViewAdapter;
import com.iflytek.hi_panda_parent.ui.view.WheelView.WheelView;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class TimeSelectDialog extends Dialog {
    private static final int VISIBLE_ITEMS = 5;
    private TextView titleView;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private Button confirmButton;
    /**
     * Shared with the builder rather than copied, so builder setters called before onCreate still
     * apply; cancelable is read again on each backdrop tap.
     */
    private TimeSelectParams params;

    /**
     * Visibility 8 is View.GONE, so an empty or null title removes the header from the layout; 0
     * is View.VISIBLE.
     */
    private void updateTitle(CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            this.titleView.setVisibility(8);
        } else {
            this.titleView.setVisibility(0);
            this.titleView.setText(title);
        }
    }

    /**
     * The adapter goes in before the index so that setCurrentItem refers to the new items;
     * invalidate then asks for a redraw.
     */
    private void setHourAdapter(WheelViewAdapter adapter, int defaultIndex) {
        this.hourWheel.setViewAdapter(adapter);
        this.hourWheel.setCurrentItem(defaultIndex);
        this.hourWheel.invalidate();
    }

    /**
     * Same steps as setHourAdapter, for the minute wheel; the two wheels keep separate adapters
     * and indexes, so neither limits the other.
     */
    private void setMinuteAdapter(WheelViewAdapter adapter, int defaultIndex) {
        this.minuteWheel.setViewAdapter(adapter);
        this.minuteWheel.setCurrentItem(defaultIndex);
        this.minuteWheel.invalidate();
    }

    /**
     * Each call replaces the button's earlier click listener. On click, each wheel's current item
     * text goes through Integer.valueOf, so an hour of "07" and a minute of "30" arrive as 7 and
     * 30. Item text that is not a plain decimal integer, such as "7h", throws
     * NumberFormatException inside the click handler. With a null listener the button does
     * nothing, and an empty or null label falls back to R.string.confirm.
     */
    public void setConfirmAction(CharSequence confirmText, final TimeSelectListener listener) {
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(TimeSelectDialog.this, Integer.valueOf(TimeSelectDialog.this.hourWheel.getViewAdapter().getItemText(TimeSelectDialog.this.hourWheel.getCurrentItem()).toString()).intValue(), Integer.valueOf(TimeSelectDialog.this.minuteWheel.getViewAdapter().getItemText(TimeSelectDialog.this.minuteWheel.getCurrentItem()).toString()).intValue());
                }
            }
        });
        if (TextUtils.isEmpty(confirmText)) {
            this.confirmButton.setText(R.string.confirm);
        } else {
            this.confirmButton.setText(confirmText);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_select);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // -1 is MATCH_PARENT for width and height, so the window fills the screen and the
            // backdrop can catch taps around the card; setWindowAnimations(0) clears the window's
            // animation style.
            lp.width = -1;
            lp.height = -1;
            window.setAttributes(lp);
            window.setWindowAnimations(0);
        }
        PopDialogUtils.applyStatusBarTheme(this, "color_pop_view_2");
        FrameLayout flContent = (FrameLayout) findViewById(R.id.fl_content);
        LinearLayout llDialog = (LinearLayout) findViewById(R.id.ll_dialog);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.hourWheel = (WheelView) findViewById(R.id.wv_hour);
        this.minuteWheel = (WheelView) findViewById(R.id.wv_minute);
        this.confirmButton = (Button) findViewById(R.id.btn_positive);
        ViewStyles.setSolidBackground(flContent, "color_pop_view_2");
        ViewStyles.setStrokedBackground(llDialog, "color_pop_view_1", "radius_pop_view_1");
        ViewStyles.setTextSizeAndColor(this.titleView, "text_size_title_2", "text_color_title_2");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_hour), "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_minute), "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_0), "color_line_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_1), "color_line_1");
        ViewStyles.setComplexBackground(getContext(), this.confirmButton, "text_size_button_1",
                "text_color_button_3", "color_pop_view_1", null, "radius_pop_view_1",
                false, false, true, true);
        // Dismisses only when params.cancelable is true, and the flag is checked on each tap.
        flContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimeSelectDialog.this.params.cancelable) {
                    TimeSelectDialog.this.dismiss();
                }
            }
        });
        // Setting even a null listener makes the card clickable, so taps on it stop there instead
        // of reaching the backdrop's dismiss handler.
        llDialog.setOnClickListener(null);
        // One set of colour and size values is read once and given to both wheels, so they always
        // look alike.
        int shadowColor = AppController.getInstance().getStyleManager().getColor("color_pop_view_1");
        int itemsColor = AppController.getInstance().getStyleManager().getTextColor("text_color_cell_3");
        int itemsSize = AppController.getInstance().getStyleManager().getTextSize("text_size_cell_3");
        // Each wheel takes its own cyclic flag from the params, so the two may be set differently.
        this.hourWheel.setVisibleItems(5);
        this.hourWheel.setCyclic(this.params.hourCyclic);
        this.hourWheel.setWheelStyle(shadowColor, itemsColor, itemsSize);
        this.minuteWheel.setVisibleItems(5);
        this.minuteWheel.setCyclic(this.params.minuteCyclic);
        this.minuteWheel.setWheelStyle(shadowColor, itemsColor, itemsSize);
        updateTitle(this.params.title);
        setHourAdapter(this.params.hourAdapter, this.params.hourIndex);
        setMinuteAdapter(this.params.minuteAdapter, this.params.minuteIndex);
        setConfirmAction(this.params.confirmText, this.params.listener);
    }

    /**
     * Private, so the only way in is TimeSelectBuilder, whose constructor fills params.context for
     * the Dialog super call.
     */
    private TimeSelectDialog(TimeSelectParams params) {
        super(params.context, R.style.fullscreen_dialog);
        this.params = params;
    }

    /**
     * Holds every option with its default: cancelable and both cyclic flags on, both indexes 0,
     * and adapters, title, label and listener null.
     */
    public static class TimeSelectParams {
        private boolean cancelable = true;
        private Context context = null;
        private CharSequence title = null;
        private BaseWheelAdapter hourAdapter = null;
        private BaseWheelAdapter minuteAdapter = null;
        private int hourIndex = 0;
        private int minuteIndex = 0;
        private boolean hourCyclic = true;
        private boolean minuteCyclic = true;
        private CharSequence confirmText = null;
        private TimeSelectListener listener = null;
    }

    /**
     * hour and minute are the parsed item texts, not indexes; a minute wheel showing "15" at index
     * 3 gives minute 15.
     */
    public interface TimeSelectListener {
        void onConfirm(DialogInterface dialogInterface, int hour, int minute);
    }

    /**
     * Each setter writes into one params object and returns the builder for chaining; the Res
     * variants resolve text through the context when called.
     */
    public static class TimeSelectBuilder {
        private TimeSelectParams params = new TimeSelectParams();

        public TimeSelectBuilder(Context context) {
            this.params.context = context;
        }

        /**
         * Dialog.setCancelable governs cancelling with the Back key, and cancelling on an outside
         * touch is enabled only when cancelable. All dialogs this builder creates share its params
         * object.
         */
        public TimeSelectDialog create() {
            TimeSelectDialog dlg = new TimeSelectDialog(this.params);
            dlg.setCancelable(this.params.cancelable);
            if (this.params.cancelable) {
                dlg.setCanceledOnTouchOutside(true);
            }
            return dlg;
        }

        public TimeSelectBuilder setCancelable(boolean cancelable) {
            this.params.cancelable = cancelable;
            return this;
        }

        public TimeSelectBuilder setHourAdapter(BaseWheelAdapter adapter) {
            this.params.hourAdapter = adapter;
            return this;
        }

        public TimeSelectBuilder setHourIndex(int index) {
            this.params.hourIndex = index;
            return this;
        }

        public TimeSelectBuilder setHourCyclic(boolean cyclic) {
            this.params.hourCyclic = cyclic;
            return this;
        }

        public TimeSelectBuilder setMinuteAdapter(BaseWheelAdapter adapter) {
            this.params.minuteAdapter = adapter;
            return this;
        }

        public TimeSelectBuilder setMinuteIndex(int index) {
            this.params.minuteIndex = index;
            return this;
        }

        public TimeSelectBuilder setMinuteCyclic(boolean cyclic) {
            this.params.minuteCyclic = cyclic;
            return this;
        }

        /**
         * getText runs at once, so an unknown id throws Resources.NotFoundException here rather
         * than when the dialog appears.
         */
        public TimeSelectBuilder setConfirmText(int textId, TimeSelectListener positiveListener) {
            this.params.confirmText = this.params.context.getText(textId);
            this.params.listener = positiveListener;
            return this;
        }

        public TimeSelectBuilder setConfirmAction(CharSequence text, TimeSelectListener listener) {
            this.params.confirmText = text;
            this.params.listener = listener;
            return this;
        }

        public TimeSelectBuilder setTitleRes(int textId) {
            this.params.title = this.params.context.getText(textId);
            return this;
        }

        public TimeSelectBuilder setTitle(String title) {
            this.params.title = title;
            return this;
        }

        /**
         * Runs create() followed by show(); view setup happens in onCreate during that show.
         */
        public TimeSelectDialog show() {
            TimeSelectDialog dlg = create();
            dlg.show();
            return dlg;
        }
    }
}
