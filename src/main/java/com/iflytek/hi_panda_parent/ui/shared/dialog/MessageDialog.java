/*
 * Shows a full-screen message dialog with a title, an optional message, an optional checkbox row
 * and up to two buttons. The constructor is private, so dialogs are only made through
 * MessageDialogBuilder. The builder fills a MessageDialogParams object, and the dialog reads it
 * once in onCreate to bind, style and fill its views. The view setters are private, so content is
 * fixed once the dialog is created. One shared click listener routes both buttons, and isChecked
 * lets a button listener read the checkbox state while the dialog is still open.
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

/**
 * 消息对话框
 */
public class MessageDialog extends Dialog {

    // 点击按钮监听器
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Buttons are told apart by identity. Without a listener the dialog is dismissed;
            // otherwise the listener decides, receiving BUTTON_POSITIVE or BUTTON_NEGATIVE.
            if (v == positiveButton) {
                if (params.positiveListener == null) {
                    dismiss();
                } else {
                    params.positiveListener.onClick(MessageDialog.this, BUTTON_POSITIVE);
                }
            } else if (v == negativeButton) {
                if (params.negativeListener == null) {
                    dismiss();
                } else {
                    params.negativeListener.onClick(MessageDialog.this, BUTTON_NEGATIVE);
                }
            }
        }
    };
    // 标题栏
    private ImageView headerDivider;
    private TextView titleText;

    // 提示信息
    private TextView messageText;

    // 左勾容器
    private LinearLayout checkContainer;
    // 左勾
    private ImageView checkIcon;
    // 左勾说明
    private TextView checkText;

    // 底部按钮栏
    private ImageView buttonDivider;

    // 确定按钮
    private Button positiveButton;

    // 取消按钮
    private Button negativeButton;

    // 对话框配置
    private MessageDialogParams params;

    private MessageDialog(MessageDialogParams params) {
        // Uses the same ConfirmDialog window style, and takes its context from params, which the
        // builder always sets.
        super(params.context, R.style.ConfirmDialog);

        this.params = params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_message);

        // 全屏显示
        Window window = getWindow();
        // A full-screen window lets baseDialog act as the backdrop that receives taps around the
        // dialog box.
        if (window != null) {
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
        checkContainer = (LinearLayout) findViewById(R.id.base_dialog_use_check_container);
        titleText = (TextView) findViewById(R.id.base_dialog_title);
        messageText = (TextView) findViewById(2131231746);
        checkText = (TextView) findViewById(R.id.base_dialog_use_check_text);
        positiveButton = (Button) findViewById(R.id.base_dialog_ok);
        negativeButton = (Button) findViewById(R.id.base_dialog_cancel);
        checkIcon = (ImageView) findViewById(R.id.base_dialog_use_check_icon);
        headerDivider = (ImageView) findViewById(R.id.base_dialog_top_divider);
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

        // 复选设置样式
        ViewStyler.applySelectorBackground(getContext(), checkIcon,
                "icon_checkbox_unselected", "icon_checkbox_selected");
        ViewStyler.styleText(checkText, "text_size_label_5",
                "text_color_label_3");

        ViewStyler.applyBackground(headerDivider, "color_line_1");
        ViewStyler.applyBackground(buttonDivider, "color_line_1");


        // Only a dialog whose params say cancelable is dismissed by a backdrop tap. Otherwise the
        // tap is consumed with no effect.
        baseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击空白处时
                if (params.cancelable) {
                    dismiss();
                }
            }
        });
        // A null listener still makes the container clickable in Android, so taps inside the box
        // are consumed and do not trigger the backdrop dismiss.
        dialogContainer.setOnClickListener(null);


        // 设置标题
        setTitleText(params.title);
        // 设置消息内容
        setMessageText(params.message);
        // The checkbox row appears only when the check text is non-empty. setChecked still applies
        // the initial state when the row is hidden, so isChecked then reports params.checked.
        setCheckText(params.checkText);
        setChecked(params.checked);
        // 设置确定按钮内容
        setPositiveButton(params.positiveText);
        // 设置取消按钮
        setNegativeButton(params.negativeText);

        // Tapping anywhere on the row flips the icon's selected state. That state is the only
        // record of the user's choice and is read back through isChecked.
        checkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIcon.setSelected(!checkIcon.isSelected());
            }
        });

    }

    /**
     * 设置标题
     */
    private void setTitleText(CharSequence title) {
        // A null or empty title falls back to the app_name string resource instead of leaving the
        // title text unset. Nothing happens unless both header views are bound.
        if (titleText != null && headerDivider != null) {
            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title);
            } else {
                titleText.setText(R.string.app_name);
            }
        }
    }

    /**
     * 设置消息说明
     */
    private void setMessageText(CharSequence message) {
        if (messageText != null) {
            // A null or empty message sets GONE, so the view takes no layout space.
            if (TextUtils.isEmpty(message)) {
                messageText.setVisibility(View.GONE);
            } else {
                messageText.setText(message);
                messageText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置复选说明文字
     */
    private void setCheckText(CharSequence text) {
        // Visibility is set on the whole row rather than on the text, so an empty text hides the
        // icon too.
        if (checkText != null) {
            if (TextUtils.isEmpty(text)) {
                checkContainer.setVisibility(View.GONE);
            } else {
                checkText.setText(text);
                checkContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置是否选中
     */
    private void setChecked(boolean checked) {
        // Relies on onCreate having bound checkIcon first.
        checkIcon.setSelected(checked);
    }

    /**
     * 设置按钮
     */
    private void setPositiveButton(CharSequence text) {
        // There is no listener argument, because buttonClickListener reads params at tap time.
        // Example: a button added with a null listener dismisses the dialog when tapped.
        positiveButton.setOnClickListener(buttonClickListener);
        if (TextUtils.isEmpty(text)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(text);
            positiveButton.setVisibility(View.VISIBLE);
        }

        updateButtons();
    }

    /**
     * 设置取消按钮
     */
    private void setNegativeButton(CharSequence text) {
        negativeButton.setOnClickListener(buttonClickListener);
        if (TextUtils.isEmpty(text)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(text);
            negativeButton.setVisibility(View.VISIBLE);
        }

        updateButtons();
    }

    /**
     * 更新按钮样式
     */
    private void updateButtons() {
        // onCreate sets the positive button before the negative one, so the first call here still
        // sees the negative button's layout-default visibility, and the second call settles the
        // final look.
        boolean hasPositive = positiveButton.getVisibility() == View.VISIBLE;
        boolean hasNegative = negativeButton.getVisibility() == View.VISIBLE;
        // With one or no visible button, the divider is hidden and both buttons get both of the
        // last two flags. With two, each button gets only one of them.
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
     * Returns false until onCreate has bound the icon, and afterwards returns the icon's selected
     * state. It can be called from a button listener while the dialog is still shown.
     */
    public boolean isChecked() {
        if( this.checkIcon == null ) {
            return false;
        }
        return this.checkIcon.isSelected();
    }

    /**
     * 对话框构建器
     */
    public static class MessageDialogBuilder {
        /**
         * Each builder has one params object, shared by every dialog it creates.
         */
        private MessageDialogParams params;

        public MessageDialogBuilder(Context context) {
            this.params = new MessageDialogParams();
            this.params.context = context;
        }

        /**
         * 设置标题栏
         */
        public MessageDialogBuilder setTitle(int resId) {
            // getString returns plain text, unlike the button setters, which use getText and keep
            // resource styling.
            params.title = params.context.getString(resId);
            return this;
        }

        /**
         * 设置消息说明
         */
        public MessageDialogBuilder setMessage(int resId) {
            params.message = params.context.getString(resId);
            return this;
        }

        /**
         * 设置复选框文字
         */
        public MessageDialogBuilder setCheckText(int resId) {
            // Setting a check text is what makes the checkbox row visible. Without it the row
            // stays hidden.
            params.checkText = params.context.getString(resId);
            return this;
        }

        /**
         * This is only the initial state. The user can flip it by tapping the row.
         */
        public MessageDialogBuilder setChecked(boolean checked) {
            params.checked = checked;
            return this;
        }

        /**
         * 设置左勾选
         */
        public MessageDialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            // A null listener makes this button simply dismiss the dialog.
            params.positiveText = params.context.getText(resId);
            params.positiveListener = listener;
            return this;
        }

        /**
         * 设置右叉按钮
         */
        public MessageDialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            params.negativeText = params.context.getText(resId);
            params.negativeListener = listener;
            return this;
        }

        /**
         * 显示
         */
        public MessageDialog show() {
            MessageDialog dialog = create();
            dialog.show();
            return dialog;
        }

        /**
         * 创建
         */
        public MessageDialog create() {
            // Only cancelable is applied here, and no cancel, dismiss or key listeners are
            // attached by this builder.
            MessageDialog dialog = new MessageDialog(params);
            dialog.setCancelable(params.cancelable);
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            return dialog;
        }
    }

    /**
     * 对话框配置
     */
    private static class MessageDialogParams {
        /**
         * All fields default to null or false, so any text left unset hides its view, except the
         * title, which falls back to the app name.
         */
        private Context context = null;
        private CharSequence title = null;
        private CharSequence message = null;
        private CharSequence checkText = null;
        private boolean checked = false;
        private CharSequence positiveText = null;
        private DialogInterface.OnClickListener positiveListener = null;
        private CharSequence negativeText = null;
        private DialogInterface.OnClickListener negativeListener = null;
        private boolean cancelable = false;
    }

}
