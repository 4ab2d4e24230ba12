/*
 * Shows a full-screen popup that holds a wheel picker with a title, a subtitle and a confirm
 * button, all styled from skin keys. WheelDialogBuilder fills a private WheelDialogParams.
 * create() applies the cancel setting, and onCreate styles the views, sets up the wheel with five
 * visible rows, the cyclic flag, the adapter and the first selected item, and then hooks up the
 * confirm button. Pressing confirm passes the text of the selected item to the ConfirmListener
 * together with the dialog, so the listener decides whether to dismiss it. The cancelable flag
 * controls cancelling the dialog and also whether a tap on the root dismisses it.
 */
package com.iflytek.hi_panda_parent.ui.shared.dialog;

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
import com.iflytek.hi_panda_parent.ui.view.WheelView.WheelView;
import com.iflytek.hi_panda_parent.ui.view.WheelView.Adapters.NumericWheelAdapter;
import com.iflytek.hi_panda_parent.ui.view.WheelView.Adapters.WheelViewAdapter;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

/**
 * 滚轮自定义弹窗类
 *
 */
public class WheelDialog2 extends Dialog {

    /**
     * value is the display text of the selected wheel item, not its index.
     */
    public interface ConfirmListener {
        void onConfirm(DialogInterface dialog, String value);
    }

    private WheelDialogParams params;
    private TextView titleView;
    private TextView subtitleView;
    private WheelView wheelView;
    private Button confirmButton;

    /**
     * Private, so the only way to get an instance is through WheelDialogBuilder.
     */
    private WheelDialog2(WheelDialogParams params) {
        super(params.context, R.style.ipmp_ui_dialog_semi_transparent);
        this.params = params;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.dialog_wheel_list2);
        Window window = getWindow();
        if (window != null) {
            // Full-screen window, so the root layout covers the whole screen and handles the taps
            // around the card.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setWindowAnimations(0);
        }

        DialogStyler.applyStatusBarStyle(this, "color_pop_view_2");

        FrameLayout rootView = (FrameLayout) findViewById(R.id.fl_rootview);
        LinearLayout container = (LinearLayout) findViewById(R.id.ll_container);
        titleView = (TextView) findViewById(R.id.tv_title);
        subtitleView = (TextView) findViewById(R.id.tv_subtitle);
        wheelView = (WheelView) findViewById(R.id.wv_wheel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        ViewStyler.applyBackground(rootView, "color_pop_view_2");
        ViewStyler.applyBackgroundWithRadius(container, "color_pop_view_1", "radius_pop_view_1");
        ViewStyler.styleText(titleView, "text_size_title_2",
                "text_color_title_2");
        ViewStyler.styleText(subtitleView, "text_size_cell_3",
                "text_color_cell_1");
        ViewStyler.applyBackground(findViewById(R.id.view_divider_line_1), "color_line_1");
        ViewStyler.applyBackground(findViewById(R.id.view_divider_line_2), "color_line_1");
        ViewStyler.applyBackground(findViewById(R.id.view_divider_line_3), "color_line_1");
        ViewStyler.styleTextBoxCorners(getContext(), confirmButton,
                "text_size_button_1",
                "text_color_button_3",
                "color_pop_view_1",
                null,
                "radius_pop_view_1",
                false,
                false,
                true,
                true);

        // A tap on the root closes the dialog only when params.cancelable is set.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (params.cancelable) {
                    dismiss();
                }
            }
        });
        // Setting a listener, even a null one, makes the card clickable, so taps on it are taken
        // there and never reach the root's dismiss listener.
        container.setOnClickListener(null);

        wheelView.setVisibleItems(5);
        wheelView.setCyclic(params.cyclic);

        // Skin colours and text size are read once here; the wheel will not pick up a skin change
        // while the dialog is open.
        int backgroundColor = AppController.getInstance().getSkinController().getColor("color_pop_view_1");
        int textColor = AppController.getInstance().getSkinController().getTextColor("text_color_cell_3");
        int textSize = AppController.getInstance().getSkinController().getTextSize("text_size_cell_3");
        wheelView.setStyle(backgroundColor, textColor, textSize);

        setTitleText(params.title);
        setSubtitleText(params.subtitle);
        // The adapter is set before the current item so that the index refers to that adapter's
        // items.
        applyAdapter(params.adapter, params.currentItem);

        setConfirmButton(params.confirmText, params.listener);
    }

    private void setTitleText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(text);
        }
    }

    private void setSubtitleText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(text);
        }
    }

    /**
     * Sets the adapter first, then the selected index, then asks for a redraw so the wheel shows
     * both.
     */
    private void applyAdapter(WheelViewAdapter adapter, int currentItem) {
        wheelView.setViewAdapter(adapter);
        wheelView.setCurrentItem(currentItem);
        wheelView.invalidate();
    }

    /**
     * Public, but only works after onCreate has assigned confirmButton and wheelView. Calling it
     * again replaces the click handler. Null or empty text falls back to the ipmp_ok string.
     */
    public void setConfirmButton(CharSequence buttonText, final ConfirmListener l) {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the click does nothing, and in particular it does not dismiss
                // the dialog.
                if (l != null) {
                    // Reads the adapter text at the current index and turns it into a String, so a
                    // caller that needs a number has to parse it.
                    l.onConfirm(WheelDialog2.this, wheelView.getViewAdapter().getItemText(wheelView.getCurrentItem()).toString());
                }
            }
        });
        if (TextUtils.isEmpty(buttonText)) {
            confirmButton.setText(R.string.ipmp_ok);
        } else {
            confirmButton.setText(buttonText);
        }
    }

    public static class WheelDialogBuilder {
        private WheelDialogParams params = new WheelDialogParams();

        public WheelDialogBuilder(Context context) {
            params.context = context;
        }

        /**
         * Title, subtitle and confirm text are turned into text right away from resource ids using
         * the builder's context.
         */
        public WheelDialogBuilder setTitle(int titleRes) {
            params.title = params.context.getText(titleRes);
            return this;
        }

        public WheelDialogBuilder setSubtitle(int subtitle) {
            params.subtitle = params.context.getText(subtitle);
            return this;
        }

        /**
         * Only NumericWheelAdapter is accepted here, though the dialog itself works with any
         * WheelViewAdapter.
         */
        public WheelDialogBuilder setAdapter(NumericWheelAdapter adapter) {
            params.adapter = adapter;
            return this;
        }

        /**
         * Index into the adapter's items that is selected when the dialog opens; the default is 0.
         */
        public WheelDialogBuilder setCurrentItem(int currentItem) {
            params.currentItem = currentItem;
            return this;
        }

        /**
         * Sets the button text and its listener together; the text resource is resolved
         * immediately.
         */
        public WheelDialogBuilder setConfirmButton(int text, ConfirmListener listener) {
            params.confirmText = params.context.getText(text);
            params.listener = listener;
            return this;
        }

        public WheelDialogBuilder setCyclic(boolean value) {
            params.cyclic = value;
            return this;
        }

        /**
         * Touch-outside cancelling is turned on only for a cancelable dialog. cancelable defaults
         * to true, and no builder method changes it.
         */
        public WheelDialog2 create() {
            WheelDialog2 dialog = new WheelDialog2(params);
            dialog.setCancelable(params.cancelable);
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            return dialog;
        }

        /**
         * Shortcut for create() and then show().
         */
        public WheelDialog2 show() {
            WheelDialog2 dialog = create();
            dialog.show();
            return dialog;
        }

    }

    /**
     * Holds every value the builder collects until onCreate reads it; the defaults are a
     * cancelable, cyclic wheel starting at item 0.
     */
    public static class WheelDialogParams {
        private boolean cancelable = true;
        private Context context = null;
        private CharSequence title = null;
        private CharSequence subtitle = null;
        private NumericWheelAdapter adapter = null;
        private int currentItem = 0;
        private CharSequence confirmText = null;
        private ConfirmListener listener = null;
        private boolean cyclic = true;
    }

}
