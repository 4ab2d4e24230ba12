/*
 * Shows a full-screen modal with one wheel of choices, an optional title, a unit label and a
 * confirm button, and passes the text of the chosen item to a listener. Callers fill a
 * NumberSelectParams through NumberSelectBuilder. create() hands that same object to the private
 * constructor, and onCreate reads it to find, style and fill the views. Tapping the dimmed
 * backdrop dismisses the dialog only when cancelable is set. The confirm button does not dismiss
 * the dialog itself, so the listener has to do that through the DialogInterface it receives.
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

public class NumberSelectDialog extends Dialog {
    private TextView titleView;
    private TextView unitView;
    private WheelView numberWheel;
    private Button confirmButton;
    /**
     * Shared with the builder that made this dialog, not copied, so builder setters called before
     * onCreate runs still reach it. The cancelable flag is read again on every backdrop tap.
     */
    private NumberSelectParams params;

    /**
     * The unit text is written as given, so an empty or null unit leaves the label blank but still
     * laid out.
     */
    private void setUnit(CharSequence unit) {
        if (TextUtils.isEmpty(unit)) {
            this.unitView.setText(unit);
        } else {
            this.unitView.setText(unit);
        }
    }

    /**
     * Visibility 8 is View.GONE, so an empty or null title collapses the header and frees its
     * space; 0 is View.VISIBLE.
     */
    private void updateTitle(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            this.titleView.setVisibility(8);
        } else {
            this.titleView.setVisibility(0);
            this.titleView.setText(text);
        }
    }

    /**
     * The adapter is installed first so that the index passed to setCurrentItem refers to its
     * items; invalidate then asks for a redraw with the new content.
     */
    private void setNumberAdapter(WheelViewAdapter adapter, int defaultIndex) {
        this.numberWheel.setViewAdapter(adapter);
        this.numberWheel.setCurrentItem(defaultIndex);
        this.numberWheel.invalidate();
    }

    /**
     * Each call replaces the button's earlier click listener. On click, the listener gets the
     * display text of the wheel's current item. For example, with items "1" to "10" and index 2
     * selected, it receives "3". With a null listener the button does nothing. An empty or null
     * label falls back to the R.string.confirm resource.
     */
    public void setConfirmAction(CharSequence confirmText, final NumberSelectListener listener) {
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(NumberSelectDialog.this, NumberSelectDialog.this.numberWheel.getViewAdapter().getItemText(NumberSelectDialog.this.numberWheel.getCurrentItem()).toString());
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
        setContentView(R.layout.dialog_wheel);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // -1 is MATCH_PARENT on both sides, so the window covers the screen and the backdrop
            // view can catch taps around the card; setWindowAnimations(0) clears the window's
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
        this.unitView = (TextView) findViewById(R.id.tv_numeral_measure);
        this.numberWheel = (WheelView) findViewById(R.id.wv_number);
        this.confirmButton = (Button) findViewById(R.id.btn_positive);
        ViewStyles.setSolidBackground(flContent, "color_pop_view_2");
        ViewStyles.setStrokedBackground(llDialog, "color_pop_view_1", "radius_pop_view_1");
        ViewStyles.setTextSizeAndColor(this.titleView, "text_size_title_2", "text_color_title_2");
        ViewStyles.setTextSizeAndColor(this.unitView, "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_0), "color_line_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_1), "color_line_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_2), "color_line_1");
        ViewStyles.setComplexBackground(getContext(), this.confirmButton, "text_size_button_1",
                "text_color_button_3", "color_pop_view_1", null, "radius_pop_view_1",
                false, false, true, true);
        // Backdrop taps dismiss only when params.cancelable is true, and the flag is checked at
        // tap time, not at creation.
        flContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NumberSelectDialog.this.params.cancelable) {
                    NumberSelectDialog.this.dismiss();
                }
            }
        });
        // Setting even a null listener makes the card clickable, so taps on it are used up there
        // and never reach the backdrop's dismiss handler.
        llDialog.setOnClickListener(null);
        this.numberWheel.setVisibleItems(5);
        this.numberWheel.setCyclic(this.params.cyclic);
        // The colour and size come from the app's style manager keys, so the wheel follows the
        // active theme the same way the ViewStyles calls above do.
        int shadowColor = AppController.getInstance().getStyleManager().getColor("color_pop_view_1");
        int itemsColor = AppController.getInstance().getStyleManager().getTextColor("text_color_cell_3");
        int itemsSize = AppController.getInstance().getStyleManager().getTextSize("text_size_cell_3");
        this.numberWheel.setWheelStyle(shadowColor, itemsColor, itemsSize);
        updateTitle(this.params.title);
        setUnit(this.params.unit);
        setNumberAdapter(this.params.adapter, this.params.index);
        setConfirmAction(this.params.confirmText, this.params.listener);
    }

    /**
     * Private, so dialogs are built only through NumberSelectBuilder; params.context must be
     * non-null for the Dialog super call, and the builder's constructor sets it.
     */
    private NumberSelectDialog(NumberSelectParams params) {
        super(params.context, R.style.fullscreen_dialog);
        this.params = params;
    }

    /**
     * Holds every option with its default: cyclic and cancelable on, start index 0, everything
     * else null. The fields are private, so only the enclosing dialog and its builder can reach
     * them.
     */
    public static class NumberSelectParams {
        private CharSequence confirmText = null;
        private int index = 0;
        private NumberSelectListener listener = null;
        private Context context = null;
        private boolean cancelable = true;
        private CharSequence title = null;
        private CharSequence unit = null;
        private BaseWheelAdapter adapter = null;
        private boolean cyclic = true;
    }

    /**
     * Receives the dialog so the callback can dismiss it, plus the selected item's text rather
     * than its index.
     */
    public interface NumberSelectListener {
        void onConfirm(DialogInterface dialogInterface, String value);
    }

    /**
     * Each setter writes into one params object and returns the builder for chaining; the Res
     * variants resolve their string through the context at call time.
     */
    public static class NumberSelectBuilder {
        private NumberSelectParams params = new NumberSelectParams();

        public NumberSelectBuilder(Context context) {
            this.params.context = context;
        }

        /**
         * Dialog.setCancelable controls cancelling with the Back key, and cancelling on an outside
         * touch is turned on only for cancelable dialogs. Every dialog this builder creates
         * receives the same params object.
         */
        public NumberSelectDialog create() {
            NumberSelectDialog dlg = new NumberSelectDialog(this.params);
            dlg.setCancelable(this.params.cancelable);
            if (this.params.cancelable) {
                dlg.setCanceledOnTouchOutside(true);
            }
            return dlg;
        }

        public NumberSelectBuilder setAdapter(BaseWheelAdapter adapter) {
            this.params.adapter = adapter;
            return this;
        }

        public NumberSelectBuilder setCancelable(boolean cancelable) {
            this.params.cancelable = cancelable;
            return this;
        }

        public NumberSelectBuilder setIndex(int index) {
            this.params.index = index;
            return this;
        }

        public NumberSelectBuilder setCyclic(boolean cyclic) {
            this.params.cyclic = cyclic;
            return this;
        }

        public NumberSelectBuilder setTitleRes(int textId) {
            this.params.title = this.params.context.getText(textId);
            return this;
        }

        public NumberSelectBuilder setTitle(String title) {
            this.params.title = title;
            return this;
        }

        /**
         * The label is resolved at once; an id that does not exist makes getText throw
         * Resources.NotFoundException.
         */
        public NumberSelectBuilder setConfirmText(int textId, NumberSelectListener positiveListener) {
            this.params.confirmText = this.params.context.getText(textId);
            this.params.listener = positiveListener;
            return this;
        }

        public NumberSelectBuilder setConfirmAction(CharSequence text, NumberSelectListener listener) {
            this.params.confirmText = text;
            this.params.listener = listener;
            return this;
        }

        public NumberSelectBuilder setUnitRes(int textId) {
            this.params.unit = this.params.context.getText(textId);
            return this;
        }

        public NumberSelectBuilder setUnit(String unit) {
            this.params.unit = unit;
            return this;
        }

        /**
         * Runs create() and then show(); onCreate, and with it all view setup, runs during that
         * first show.
         */
        public NumberSelectDialog show() {
            NumberSelectDialog dlg = create();
            dlg.show();
            return dlg;
        }
    }
}
