/*
 * Builds and shows a full-screen confirmation dialog with a title, an optional message, an
 * optional checkbox row and up to two buttons. ConfirmDialogBuilder collects values into a
 * ConfirmParams object and hands that same object to the dialog. onCreate inflates the layout,
 * styles the views through ViewStyles and then applies the params. Button taps go through one
 * shared listener to the caller's DialogInterface listeners. Taps on the area around the card
 * dismiss the dialog only when it is cancelable. Callers read the checkbox state back with
 * isChecked once the dialog has been created.
 */
package com.iflytek.hi_panda_parent.ui.shared.pop_dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class ConfirmDialog extends Dialog {
    /**
     * These view references stay null until onCreate finds them in the inflated layout, and the
     * private setters below dereference them, so they are only called from onCreate.
     */
    private LinearLayout checkboxLayout;
    private TextView titleView;
    private TextView messageView;
    private TextView checkboxHint;
    private Button positiveButton;
    private Button negativeButton;
    private ImageView checkBox;
    private ImageView divider0;
    private ImageView divider1;
    //按钮点击事件
    private final View.OnClickListener buttonListener = new View.OnClickListener() {
        // Matches the view by identity and passes the standard BUTTON_POSITIVE or BUTTON_NEGATIVE
        // constant. A button without a listener does nothing.
        @Override
        public void onClick(View v) {
            // Neither branch dismisses the dialog, so a listener that wants it closed must call
            // dismiss on the DialogInterface it receives. The listeners are read from params at
            // click time.
            if (v == positiveButton && params.positiveListener != null) {
                params.positiveListener.onClick(ConfirmDialog.this, DialogInterface.BUTTON_POSITIVE);
            } else if (v == negativeButton && params.negativeListener != null) {
                params.negativeListener.onClick(ConfirmDialog.this, DialogInterface.BUTTON_NEGATIVE);
            }
        }
    };
    /**
     * This is the builder's own params object, not a copy, so setter calls on that builder still
     * change what this dialog shows before onCreate and what its buttons and backdrop do
     * afterwards.
     */
    private ConfirmParams params = null;

    /**
     * Holds builder values until onCreate applies them. A null message, hint or button text hides
     * that part, while a null title falls back to a default string.
     */
    private static class ConfirmParams {

        private Context context = null;

        private CharSequence title = null;
        private CharSequence message = null;

        private CharSequence checkboxHint = null;
        private boolean checked = false;

        private CharSequence positiveText = null;
        private DialogInterface.OnClickListener positiveListener = null;

        private CharSequence negativeText = null;
        private DialogInterface.OnClickListener negativeListener = null;

        private boolean cancelable = false;
    }

    public static class ConfirmDialogBuilder {
        private ConfirmParams params = new ConfirmParams();

        public ConfirmDialogBuilder(Context context) {
            params.context = context;
        }

        /**
         * Creates the dialog without showing it. Its views are built only when it is shown, so
         * isChecked returns false until then. Outside-touch cancel is turned on only for a
         * cancelable dialog. Because the window fills the screen, taps around the card are handled
         * by the content listener set in onCreate, which checks the same flag.
         */
        public ConfirmDialog build() {
            ConfirmDialog dialog = new ConfirmDialog(params);
            dialog.setCancelable(params.cancelable);
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            return dialog;
        }

        public ConfirmDialogBuilder setCancelable(boolean val) {
            params.cancelable = val;
            return this;
        }

        /**
         * The resource overloads for hint, message and title resolve through getString, which
         * drops styling. The button overloads use getText and keep styled text.
         */
        public ConfirmDialogBuilder setCheckboxHint(int id) {
            params.checkboxHint = params.context.getString(id);
            return this;
        }

        public ConfirmDialogBuilder setCheckboxHint(CharSequence text) {
            params.checkboxHint = text;
            return this;
        }

        public ConfirmDialogBuilder setChecked(boolean val) {
            params.checked = val;
            return this;
        }

        public ConfirmDialogBuilder setMessage(int id) {
            params.message = params.context.getString(id);
            return this;
        }

        public ConfirmDialogBuilder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public ConfirmDialogBuilder setNegativeButton(int id, DialogInterface.OnClickListener listener) {
            params.negativeText = params.context.getText(id);
            params.negativeListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.negativeText = text;
            params.negativeListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setPositiveButton(int id, DialogInterface.OnClickListener listener) {
            params.positiveText = params.context.getText(id);
            params.positiveListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.positiveText = text;
            params.positiveListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setTitle(int id) {
            params.title = params.context.getString(id);
            return this;
        }

        public ConfirmDialogBuilder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        /**
         * Builds and shows in one step. Keep the returned dialog to call isChecked later.
         */
        public ConfirmDialog show() {
            ConfirmDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    /**
     * Private, so dialogs come only from the builder. The fullscreen_dialog style and the
     * MATCH_PARENT window set in onCreate make the area around the card part of this dialog's own
     * layout.
     */
    private ConfirmDialog(ConfirmParams params) {
        super(params.context, R.style.fullscreen_dialog);
        this.params = params;
    }

    //更新按钮
    private void updateButtons() {
        // Styles both buttons from their current visibility, so it must run after every visibility
        // change. When both buttons show, the divider between them appears, and the positive and
        // negative buttons get opposite values in the last two flags (true/false and false/true).
        // Otherwise the divider is hidden and both buttons get true for both flags.
        final boolean positiveVisible = positiveButton.getVisibility() == View.VISIBLE;
        final boolean negativeVisible = negativeButton.getVisibility() == View.VISIBLE;
        if (positiveVisible && negativeVisible) {
            divider1.setVisibility(View.VISIBLE);
            ViewStyles.setComplexBackground(getContext(), positiveButton, "text_size_button_1",
                    "text_color_button_3",
                    "color_pop_view_1", null, "radius_pop_view_1",
                    false, false, true, false);
            ViewStyles.setComplexBackground(getContext(), negativeButton, "text_size_button_1",
                    "text_color_button_3",
                    "color_pop_view_1", null, "radius_pop_view_1",
                    false, false, false, true);
        } else {
            divider1.setVisibility(View.GONE);
            ViewStyles.setComplexBackground(getContext(), positiveButton, "text_size_button_1",
                    "text_color_button_3",
                    "color_pop_view_1", null, "radius_pop_view_1",
                    false, false, true, true);
            ViewStyles.setComplexBackground(getContext(), negativeButton, "text_size_button_1",
                    "text_color_button_3",
                    "color_pop_view_1", null, "radius_pop_view_1",
                    false, false, true, true);
        }
    }

    //设置检查框提示
    private void setCheckboxHint(CharSequence text) {
        // Does nothing before onCreate has found the views. An empty or null hint hides the whole
        // row, box included, and isChecked then still reports the box's selected state as set from
        // params.checked.
        if (checkboxHint != null) {
            if (TextUtils.isEmpty(text)) {
                checkboxLayout.setVisibility(View.GONE);
            } else {
                checkboxHint.setText(text);
                checkboxLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    //是否选中
    private void setChecked(boolean val) {
        checkBox.setSelected(val);
    }

    //设置标题
    private void setTitleText(CharSequence title) {
        // An empty title never hides the title view; the R.string.hint text is shown instead.
        if (titleView != null && divider0 != null) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            } else {
                titleView.setText(R.string.hint);
            }
        }
    }

    //设置内容
    private void setMessageText(CharSequence message) {
        if (messageView != null) {
            // An empty or null message removes the view from the layout with GONE, so no blank gap
            // is left under the title.
            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            }
        }
    }

    //设置负向按钮
    private void setNegativeText(CharSequence text) {
        // The shared listener is attached even when the button ends up hidden. updateButtons then
        // restyles both buttons for the new combination.
        negativeButton.setOnClickListener(buttonListener);
        if (TextUtils.isEmpty(text)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(text);
            negativeButton.setVisibility(View.VISIBLE);
        }
        updateButtons();
    }

    //设置正向按钮
    private void setPositiveText(CharSequence text) {
        positiveButton.setOnClickListener(buttonListener);
        if (TextUtils.isEmpty(text)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(text);
            positiveButton.setVisibility(View.VISIBLE);
        }
        updateButtons();
    }

    /**
     * Reads the live selected state, which the checkbox row toggles on each tap. Before onCreate
     * the view is null, so false is returned whatever setChecked was given.
     */
    public boolean isChecked() {
        if (checkBox == null) {
            return false;
        }
        return checkBox.isSelected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_checkbox_confirm);

        // Stretches the window over the whole screen and turns off its animation, so the layout's
        // fl_content frame acts as the backdrop behind the card.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
            window.setWindowAnimations(0);
        }
        PopDialogUtils.applyStatusBarTheme(this, "color_pop_view_2");
        FrameLayout contentView = (FrameLayout) findViewById(R.id.fl_content);
        ViewStyles.setSolidBackground(contentView, "color_pop_view_2");
        LinearLayout dialogView = (LinearLayout) findViewById(R.id.ll_dialog);
        this.checkboxLayout = (LinearLayout) findViewById(R.id.ll_checkbox);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.messageView = (TextView) findViewById(R.id.tv_message_content);
        this.checkboxHint = (TextView) findViewById(R.id.tv_checkbox_hint);
        this.positiveButton = (Button) findViewById(R.id.btn_positive);
        this.negativeButton = (Button) findViewById(R.id.btn_negative);
        this.checkBox = (ImageView) findViewById(R.id.iv_check_box);
        this.divider0 = (ImageView) findViewById(R.id.iv_divider_0);
        this.divider1 = (ImageView) findViewById(R.id.iv_divider_1);
        ViewStyles.setStrokedBackground(dialogView, "color_pop_view_1", "radius_pop_view_1");
        ViewStyles.setTextSizeAndColor(titleView, "text_size_title_2", "text_color_title_2");
        ViewStyles.setTextSizeAndColor(messageView, "text_size_label_3", "text_color_label_2");
        ViewStyles.setSelectedStateBackground(getContext(), checkBox, "icon_checkbox_unselected", "icon_checkbox_selected");
        ViewStyles.setTextSizeAndColor(checkboxHint, "text_size_label_5", "text_color_label_3");
        ViewStyles.setSolidBackground(divider0, "color_line_1");
        ViewStyles.setSolidBackground(divider1, "color_line_1");
        // The flag is read from params at tap time. A non-cancelable dialog ignores backdrop taps.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (params.cancelable) {
                    dismiss();
                }
            }
        });
        // Setting even a null listener marks the card clickable, so taps inside the card are
        // consumed instead of reaching the backdrop listener and dismissing the dialog.
        dialogView.setOnClickListener(null);
        // Params are applied only after every view has been found, because the setters use those
        // fields. Positive is set before negative, so the second updateButtons call sees the final
        // visibility of both buttons.
        setTitleText(params.title);
        setMessageText(params.message);
        setCheckboxHint(params.checkboxHint);
        setChecked(params.checked);
        setPositiveText(params.positiveText);
        setNegativeText(params.negativeText);
        // A tap anywhere on the checkbox row flips the box's selected state, which isChecked reads
        // back; no callback is fired.
        checkboxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setSelected(!checkBox.isSelected());
            }
        });
    }


}
