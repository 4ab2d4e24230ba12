/*
 * A full-screen confirmation dialog with an optional title, message, checkbox row and up to two
 * buttons. A fluent builder fills one params object, and create() builds the dialog around that
 * same object and applies the cancel, dismiss and key settings. onCreate inflates and styles the
 * layout, then copies the title, message, hint and button values from params into the views. Both
 * buttons share one click listener that calls the positive or negative callback held in params;
 * the dialog does not dismiss itself on a button click. Tapping the dim background dismisses it
 * only when cancelable is set.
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
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class ConfirmDialog2 extends Dialog {

    /**
     * Every value the builder collects. The dialog keeps a reference to this object, so builder
     * setters called after create() still change the dialog already built.
     */
    private static class ConfirmParams {
        private CharSequence positiveText = null;
        private DialogInterface.OnClickListener positiveListener = null;
        private CharSequence negativeText = null;
        private DialogInterface.OnClickListener negativeListener = null;
        /**
         * Defaults to false, so a dialog is cancelable neither by back nor by tapping outside
         * unless setCancelable(true) is called.
         */
        private boolean cancelable = false;
        private DialogInterface.OnCancelListener cancelListener = null;
        private DialogInterface.OnDismissListener dismissListener = null;
        private DialogInterface.OnKeyListener keyListener = null;
        /**
         * Resolves string resource ids in the builder's int overloads and becomes the dialog's own
         * context, so it must be set before any of those overloads run.
         */
        private Context context = null;
        private CharSequence title = null;
        private CharSequence message = null;
        /**
         * Null or empty hides the whole checkbox row in setCheckBoxHint.
         */
        private CharSequence checkBoxHint = null;

        private ConfirmParams() {
        }
    }

    /**
     * Each setter only stores a value and returns the builder for chaining; nothing reaches the
     * views until the dialog's onCreate runs.
     */
    public static class ConfirmDialogBuilder {
        private ConfirmParams params = new ConfirmParams();

        public ConfirmDialogBuilder(Context context) {
            params.context = context;
        }

        /**
         * Touch-outside cancelling is switched on only for cancelable dialogs. The cancel and
         * dismiss listeners are passed through even when null, but a null key listener is skipped.
         */
        public ConfirmDialog2 create() {
            ConfirmDialog2 dialog = new ConfirmDialog2(params);
            dialog.setCancelable(params.cancelable);
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(params.cancelListener);
            dialog.setOnDismissListener(params.dismissListener);
            if (params.keyListener != null) {
                dialog.setOnKeyListener(params.keyListener);
            }
            return dialog;
        }

        public ConfirmDialogBuilder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        /**
         * Only a resource-id overload exists here; the text is resolved at once through the stored
         * context.
         */
        public ConfirmDialogBuilder setCheckBoxHint(int resId) {
            params.checkBoxHint = params.context.getText(resId);
            return this;
        }

        public ConfirmDialogBuilder setMessage(int resId) {
            params.message = params.context.getText(resId);
            return this;
        }

        public ConfirmDialogBuilder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public ConfirmDialogBuilder setNegativeButton(int resId,
                                                      DialogInterface.OnClickListener listener) {
            params.negativeText = params.context.getText(resId);
            params.negativeListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setNegativeButton(CharSequence text,
                                                      DialogInterface.OnClickListener listener) {
            params.negativeText = text;
            params.negativeListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            params.cancelListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            params.dismissListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            params.keyListener = listener;
            return this;
        }

        /**
         * The text is resolved now; the listener is kept and later called with BUTTON_POSITIVE by
         * the shared click listener.
         */
        public ConfirmDialogBuilder setPositiveButton(int resId,
                                                      DialogInterface.OnClickListener listener) {
            params.positiveText = params.context.getText(resId);
            params.positiveListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setPositiveButton(CharSequence text,
                                                      DialogInterface.OnClickListener listener) {
            params.positiveText = text;
            params.positiveListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setTitle(int resId) {
            params.title = params.context.getText(resId);
            return this;
        }

        public ConfirmDialogBuilder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        /**
         * Aliases that only forward to the matching setMessage overload.
         */
        public ConfirmDialogBuilder setMessageText(CharSequence message) { return setMessage(message); }
        public ConfirmDialogBuilder setMessageRes(int resId) { return setMessage(resId); }

        /**
         * Same as create() followed by Dialog.show(); the shown dialog is returned so callers can
         * dismiss it later.
         */
        public ConfirmDialog2 show() {
            ConfirmDialog2 dialog = create();
            dialog.show();
            return dialog;
        }
    }

    /**
     * Tells the buttons apart by view identity and reads the listener from params at click time,
     * so a listener replaced later through setPositiveButton or setNegativeButton takes effect. A
     * null listener makes the click do nothing, and the dialog stays open unless the callback
     * dismisses it.
     */
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == positiveButton) {
                if (params.positiveListener != null) {
                    params.positiveListener.onClick(ConfirmDialog2.this, DialogInterface.BUTTON_POSITIVE);
                }
            } else if (v == negativeButton) {
                if (params.negativeListener != null) {
                    params.negativeListener.onClick(ConfirmDialog2.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        }
    };

    /**
     * The checkbox is a plain image; its checked state is its selected flag, drawn by the selector
     * icon set in onCreate.
     */
    private ImageView checkBox;

    private LinearLayout checkBoxLayout;

    private TextView checkBoxHintView;

    private Button positiveButton;

    private Button negativeButton;

    private ImageView dividerView;

    private TextView messageView;

    private TextView titleView;

    /**
     * The builder's params object itself, which the button setters below also write to.
     */
    private ConfirmParams params;

    /**
     * Uses the fullscreen_dialog style; the window is stretched to match its parent in onCreate.
     */
    protected ConfirmDialog2(ConfirmParams p) {
        super(p.context, R.style.fullscreen_dialog);
        params = p;
    }

    // Shows the divider and splits the rounded corners only when both buttons are visible.
    private void updateButtons() {
        // Reads the visibility the button setters have just applied, so it must run after they
        // change it; each setter calls it at its end.
        final boolean isPositiveButtonVisible = positiveButton.getVisibility() == View.VISIBLE;
        final boolean isNegativeButtonVisible = negativeButton.getVisibility() == View.VISIBLE;
        if ((!isPositiveButtonVisible) || (!isNegativeButtonVisible)) {
            dividerView.setVisibility(View.GONE);
            ViewStyles.applyButtonStyle(getContext(), positiveButton,
                    "text_size_button_1", "text_color_button_3",
                    "color_pop_view_1", null, "radius_pop_view_1",
                    false, false, true, true);
            ViewStyles.applyButtonStyle(getContext(), negativeButton,
                    "text_size_button_1", "text_color_button_3",
                    "color_pop_view_1", null, "radius_pop_view_1",
                    false, false, true, true);
        } else {
            dividerView.setVisibility(View.VISIBLE);
            ViewStyles.applyButtonStyle(getContext(), positiveButton,
                    "text_size_button_1", "text_color_button_3",
                    "color_pop_view_1", null, "radius_pop_view_1",
                    false, false, true, false);
            ViewStyles.applyButtonStyle(getContext(), negativeButton,
                    "text_size_button_1", "text_color_button_3",
                    "color_pop_view_1", null, "radius_pop_view_1",
                    false, false, false, true);
        }
    }

    /**
     * The view argument is not used; flipping the selected flag is enough for the selector icon to
     * redraw.
     */
    private void toggleCheckBox(View v) {
        checkBox.setSelected(!checkBox.isSelected());
    }

    public boolean isCheckBoxChecked() {
        // False before onCreate, when checkBox is still null. After that it checks the icon's own
        // visibility and selected flag.
        return checkBox != null && checkBox.getVisibility() == View.VISIBLE && checkBox.isSelected();
    }

    public void setCheckBoxHint(CharSequence hint) {
        // Before onCreate the views are null, so the call is ignored and the hint is not stored.
        if (checkBox == null ||
                checkBoxHintView == null ||
                checkBoxLayout == null) {
            return;
        }

        // Empty or null hides the row. Otherwise the row is shown and the text replaced.
        if (TextUtils.isEmpty(hint)) {
            checkBoxLayout.setVisibility(View.GONE);
        } else {
            checkBoxLayout.setVisibility(View.VISIBLE);
            checkBoxHintView.setText(hint);
        }
    }

    public void setMessage(CharSequence message) {
        // Ignored before onCreate; the message is not stored anywhere for later.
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

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // Stores the listener in params, where the shared click listener reads it. An empty text
        // hides the button, and updateButtons then restyles both buttons for the new count.
        params.negativeListener = listener;
        negativeButton.setOnClickListener(buttonClickListener);
        if (TextUtils.isEmpty(text)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(text);
            negativeButton.setVisibility(View.VISIBLE);
        }
        updateButtons();
    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        params.positiveListener = listener;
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
        // Views exist only after setContentView; every findViewById and setter below depends on
        // this order.
        setContentView(R.layout.dialog_confirm);

        final Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // Matching the parent in both directions lets the dim background layout cover the
            // screen and take outside taps.
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(windowParams);
        }
        if (window != null) {
            // Zero turns off the window's open and close animations.
            window.setWindowAnimations(0);
        }

        // Tints the status bar so it blends with the dim background color.
        PopDialogUtils.applyStatusBarTheme(this, "color_pop_view_2");

        final FrameLayout backgroundLayout = (FrameLayout) findViewById(R.id.fl_content);
        ViewStyles.applyBackgroundColor(backgroundLayout, "color_pop_view_2");
        final LinearLayout dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);
        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_message);
        checkBoxHintView = (TextView) findViewById(R.id.tv_check_box_hint);
        positiveButton = (Button) findViewById(R.id.btn_positive);
        negativeButton = (Button) findViewById(R.id.btn_negative);
        dividerView = (ImageView) findViewById(R.id.iv_divider_1);
        checkBox = (ImageView) findViewById(R.id.iv_check_box);
        checkBoxLayout = (LinearLayout) findViewById(R.id.ll_checkbox);

        ViewStyles.applyRoundedBackground(dialogLayout, "color_pop_view_1", "radius_pop_view_1");
        ViewStyles.applyTextStyle(titleView, "text_size_title_2", "text_color_title_2");
        ViewStyles.applyTextStyle(messageView, "text_size_label_3", "text_color_label_2");
        ViewStyles.applyTextStyle(checkBoxHintView, "text_size_label_6", "text_color_label_2");
        ViewStyles.applyBackgroundColor(findViewById(R.id.iv_divider_0), "color_line_1");
        ViewStyles.applyBackgroundColor(dividerView, "color_line_1");
        ViewStyles.applySelectorIcon(getContext(), checkBox,
                "icon_checkbox_unselected", "icon_checkbox_selected");

        // A background tap calls dismiss(), not cancel(), so the cancel listener set in create()
        // is not called for these taps.
        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (params.cancelable) {
                    dismiss();
                }
            }
        });
        // Setting a click listener, even null, makes the panel clickable, so taps inside the
        // dialog body are consumed and do not reach the background's dismiss handler.
        dialogLayout.setOnClickListener(null);
        checkBox.setOnClickListener((v) -> {
            toggleCheckBox(v);
        });

        // Copies the builder's values into the views, now that they exist; each setter hides its
        // view when the value is empty.
        setTitle(params.title);
        setMessage(params.message);
        setCheckBoxHint(params.checkBoxHint);
        // Positive before negative; updateButtons runs after each call, and the second call sees
        // both final visibilities.
        setPositiveButton(params.positiveText, params.positiveListener);
        setNegativeButton(params.negativeText, params.negativeListener);
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null title leaves the layout's default text. This override fills only titleView and
        // does nothing before onCreate, when titleView is still null.
        if (title == null) {
            return;
        }
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
