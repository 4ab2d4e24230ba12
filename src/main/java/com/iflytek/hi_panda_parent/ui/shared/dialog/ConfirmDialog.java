/*
 * Shows a full-screen confirmation dialog with a title, an optional message and up to two buttons,
 * all configured through ConfirmDialogBuilder. The builder fills one ConfirmDialogParams object
 * and hands that same object to the dialog, which reads it in onCreate to bind, style and fill its
 * views. Both buttons share one click listener that forwards the tap to the listener stored in
 * params, and a button tap never dismisses the dialog by itself. The public setters that touch
 * views need onCreate to have run first, because the view fields are only bound there.
 */
package com.iflytek.hi_panda_parent.ui.shared.dialog;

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
import com.iflytek.hi_panda_parent.utility.ViewStyler;

public class ConfirmDialog extends Dialog {
    // 点击按钮监听器
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Buttons are told apart by identity, and the stored listener receives this dialog
            // plus BUTTON_POSITIVE or BUTTON_NEGATIVE. A button whose listener is null does
            // nothing when tapped, so a listener that wants the dialog closed must call dismiss
            // itself.
            if (v == positiveButton && params.positiveListener != null) {
                params.positiveListener.onClick(ConfirmDialog.this,
                        BUTTON_POSITIVE);
            } else if (v == negativeButton && params.negativeListener != null) {
                params.negativeListener.onClick(ConfirmDialog.this,
                        BUTTON_NEGATIVE);
            }
        }
    };

    // 标题栏
    private TextView titleText;

    // 提示信息
    private TextView messageText;

    // 底部按钮栏
    private ImageView buttonDivider;

    // 确定按钮
    private Button positiveButton;

    // 取消按钮
    private Button negativeButton;

    // 对话框配置
    private ConfirmDialogParams params;

    /**
     * 构造方法
     */
    protected ConfirmDialog(ConfirmDialogParams params) {
        // Takes the context from params, so params must be non-null with its context set, which
        // ConfirmDialogBuilder's constructor guarantees.
        super(params.context, R.style.ConfirmDialog);

        this.params = params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_confirm);

        // 全屏显示
        Window window = getWindow();
        if (window != null) {
            // The window is stretched to MATCH_PARENT in both directions so baseDialog covers the
            // whole screen, and taps around the dialog box land on baseDialog instead of outside
            // the window.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);

            // 禁用出现/消失动画
            window.setWindowAnimations(0);
        }

        DialogStyler.applyStatusBarStyle(this, "color_pop_view_2");

        // 整个对话框
        FrameLayout baseDialog = (FrameLayout) findViewById(R.id.base_dialog);
        ViewStyler.applyBackground(baseDialog, "color_pop_view_2");

        // 对话框
        LinearLayout dialogContainer = (LinearLayout) findViewById(R.id.base_dialog_container);

        // 用户界面
        titleText = (TextView) findViewById(R.id.base_dialog_title);
        messageText = (TextView) findViewById(R.id.message_text);
        positiveButton = (Button) findViewById(R.id.base_dialog_ok);
        negativeButton = (Button) findViewById(R.id.base_dialog_cancel);
        buttonDivider = (ImageView) findViewById(R.id.base_dialog_divider);

        // 为对话框添加样式
        ViewStyler.applyBackgroundWithRadius(dialogContainer,
                "color_pop_view_1",
                "radius_pop_view_1");

        // 设置标题栏样式
        ViewStyler.styleText(titleText, "text_size_title_2",
                "text_color_title_2");
        ViewStyler.styleText(messageText, "text_size_label_3",
                "text_color_label_2");

        ViewStyler.applyBackground(findViewById(R.id.base_dialog_top_divider),
                "color_line_1");
        ViewStyler.applyBackground(buttonDivider, "color_line_1");


        // With cancelable true, a tap anywhere on the full-screen backdrop dismisses the dialog.
        // With it false, the tap is consumed and nothing happens.
        baseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (params.cancelable) {
                    dismiss(); // 点击空白处时
                }
            }
        });
        // Android marks a view clickable even when the listener passed is null, so taps inside the
        // dialog box stop here and never reach baseDialog's dismiss handler above.
        dialogContainer.setOnClickListener(null);


        // 设置标题
        setTitle(params.title);
        // 设置消息内容
        setMessage(params.message);
        // 设置左勾击按钮
        setPositiveButton(params.positiveText, params.positiveListener);
        // 设置右叉按钮
        setNegativeButton(params.negativeText, params.negativeListener);

    }


    /**
     * 设置标题
     */
    @Override
    public void setTitle(CharSequence title) {
        // A null title is ignored and the title view keeps the text the layout gives it. A call
        // made before onCreate is also ignored, because titleText is still null then.
        if (title != null && titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * 设置消息说明
     */
    public void setMessage(CharSequence message) {
        if (messageText != null) {
            // A null or empty message sets GONE, so the message view takes no space in the layout
            // at all rather than leaving an empty gap.
            if (TextUtils.isEmpty(message)) {
                messageText.setVisibility(View.GONE);
            } else {
                messageText.setText(message);
                messageText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置左勾按钮
     */
    public void setPositiveButton(CharSequence text,
                                  DialogInterface.OnClickListener listener) {
        // The listener is written back into the shared params object, which buttonClickListener
        // reads at tap time, so a later call replaces the earlier listener. This method
        // dereferences positiveButton and so must only run after onCreate.
        params.positiveListener = listener;
        this.positiveButton.setOnClickListener(buttonClickListener);
        // An empty text hides the button. Its listener is still stored, but no tap can reach it
        // while the button is gone.
        if (TextUtils.isEmpty(text)) {
            this.positiveButton.setVisibility(View.GONE);
        } else {
            this.positiveButton.setText(text);
            this.positiveButton.setVisibility(View.VISIBLE);

        }

        // Runs after every visibility change so the divider and button styling always match the
        // buttons currently shown.
        updateButtons();
    }

    /**
     * 设置右叉按钮
     */
    public void setNegativeButton(CharSequence text,
                                  DialogInterface.OnClickListener listener) {
        // Mirrors the positive side: the listener goes into params, an empty text hides the
        // button, and views must already be bound.
        params.negativeListener = listener;
        this.negativeButton.setOnClickListener(buttonClickListener);
        if (TextUtils.isEmpty(text)) {
            this.negativeButton.setVisibility(View.GONE);
        } else {
            this.negativeButton.setText(text);
            this.negativeButton.setVisibility(View.VISIBLE);
        }

        updateButtons();
    }

    /**
     * 更新按钮样式
     */
    private void updateButtons() {
        // Only VISIBLE counts as present. Both GONE and INVISIBLE count as absent here.
        boolean hasPositive = (this.positiveButton.getVisibility() == View.VISIBLE);
        boolean hasNegative = (this.negativeButton.getVisibility() == View.VISIBLE);
        // With one or no visible button, the divider is hidden and both buttons get identical
        // styling with both of the last two flags true. Example: positive text set and negative
        // text empty gives hasPositive true and hasNegative false, so this branch runs and the
        // lone positive button gets both flags.
        if (!hasPositive || !hasNegative) {
            // 设置分割线
            buttonDivider.setVisibility(View.GONE);

            ViewStyler.styleTextBoxCorners(getContext(), positiveButton,
                    "text_size_button_1",
                    "text_color_button_3",
                    "color_pop_view_1",
                    null, "radius_pop_view_1",
                    false, false, true, true);

            ViewStyler.styleTextBoxCorners(getContext(), negativeButton,
                    "text_size_button_1",
                    "text_color_button_3",
                    "color_pop_view_1",
                    null, "radius_pop_view_1",
                    false, false, true, true);
        } else {
            // 设置分割线
            buttonDivider.setVisibility(View.VISIBLE);

            // With both buttons visible, the divider is shown between them and the last two flags
            // are split. The positive button gets only the first of them, the negative button only
            // the second.
            ViewStyler.styleTextBoxCorners(getContext(), positiveButton,
                    "text_size_button_1",
                    "text_color_button_3",
                    "color_pop_view_1",
                    null, "radius_pop_view_1",
                    false, false, true, false);

            ViewStyler.styleTextBoxCorners(getContext(), negativeButton,
                    "text_size_button_1",
                    "text_color_button_3",
                    "color_pop_view_1",
                    null, "radius_pop_view_1",
                    false, false, false, true);
        }
    }

    /**
     * 对话框构建器
     */
    public static class ConfirmDialogBuilder {
        /**
         * There is one params object per builder. Every dialog created from the same builder
         * shares it, so a listener set later through one dialog's setters is also seen by the next
         * dialog created.
         */
        private ConfirmDialogParams params;

        /**
         * 构造方法
         */
        public ConfirmDialogBuilder(Context context) {
            params = new ConfirmDialogParams();
            params.context = context;
        }

        /**
         * 设置标题栏
         */
        public ConfirmDialogBuilder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        /**
         * 设置标题栏
         */
        public ConfirmDialogBuilder setTitle(int resId) {
            // Context.getText keeps any styling defined in the string resource, which getString
            // would drop.
            params.title = params.context.getText(resId);
            return this;
        }

        /**
         * 设置消息说明
         */
        public ConfirmDialogBuilder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        /**
         * 设置消息说明
         */
        public ConfirmDialogBuilder setMessage(int resId) {
            params.message = params.context.getText(resId);
            return this;
        }

        /**
         * 设置左勾选
         */
        public ConfirmDialogBuilder setPositiveButton(int resId,
                                                      DialogInterface.OnClickListener listener) {
            // The button text comes only from a resource id. The listener may be null, in which
            // case tapping this button does nothing.
            params.positiveText = params.context.getText(resId);
            params.positiveListener = listener;
            return this;
        }

        /**
         * 设置右叉按钮
         */
        public ConfirmDialogBuilder setNegativeButton(int resId,
                                                      DialogInterface.OnClickListener listener) {
            params.negativeText = params.context.getText(resId);
            params.negativeListener = listener;
            return this;
        }

        /**
         * 设置是否允许点击关闭
         */
        public ConfirmDialogBuilder setCancelable(boolean cancelable) {
            // This one flag drives both Dialog.setCancelable in create and the backdrop tap
            // handler in onCreate. It defaults to false.
            params.cancelable = cancelable;
            return this;
        }

        /**
         * 设置关闭监听
         */
        public ConfirmDialogBuilder setOnDismissListener(
                OnDismissListener listener) {
            // The dismiss listener is stored in params and attached in create.
            params.dismissListener = listener;
            return this;
        }

        public ConfirmDialog create() {
            // create only constructs the dialog. Its views are inflated in onCreate, which Dialog
            // runs when first shown, so the view setters must wait until then.
            ConfirmDialog dialog = new ConfirmDialog(params);

            // 设置是否允许点击关闭
            dialog.setCancelable(params.cancelable);
            // Touch-outside cancelling is only switched on here and never switched off. A
            // non-cancelable dialog leaves it at the Dialog default.
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }

            // 设置取消监听
            dialog.setOnCancelListener(params.cancelListener);
            dialog.setOnDismissListener(params.dismissListener);
            if (params.keyListener != null) {
                dialog.setOnKeyListener(params.keyListener);
            }

            return dialog;
        }

        /**
         * Builds through create, shows at once, and returns the shown dialog so the caller can
         * dismiss it later.
         */
        public ConfirmDialog show() {
            ConfirmDialog dialog = create();
            dialog.show();
            return dialog;
        }

    }

    /**
     * 对话框配置
     */
    private static class ConfirmDialogParams {
        /**
         * The builder and the dialog share this holder by reference. Every field starts as null or
         * false, so an unset message or button text hides its view and an unset listener leaves
         * its button inert.
         */
        private CharSequence positiveText = null;
        private DialogInterface.OnClickListener positiveListener = null;
        private CharSequence negativeText = null;
        private DialogInterface.OnClickListener negativeListener = null;
        private boolean cancelable = false;
        private OnCancelListener cancelListener = null;
        private OnDismissListener dismissListener = null;
        private OnKeyListener keyListener = null;

        private Context context = null;
        private CharSequence title = null;
        private CharSequence message = null;
    }

}
