/*
 * Creates, shows and dismisses LoadingDialog instances with a few defaults. show and
 * showWithMessage both end in showWithOptions with cancelable true. That method creates a dialog
 * only when none is passed in, and returns it so the caller can later pass it to dismissLoading or
 * clearWindowFlag.
 */
package com.iflytek.hi_panda_parent.ui.shared.loading;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 显示加载对话框帮助类
 */
public class LoadingDialogHelper {
    /**
     * 显示加载对话框
     */
    public static LoadingDialog show(Activity activity, LoadingDialog dialog) {
        return showWithMessage(activity, dialog, null);
    }

    /**
     * 显示加载对话框并设置文字
     */
    public static LoadingDialog showWithMessage(Activity activity,
                                                LoadingDialog dialog, String message) {
        return showWithOptions(activity, dialog, message, true);
    }

    /**
     * 显示加载对话框并配置
     */
    public static LoadingDialog showWithOptions(Activity activity,
                                                LoadingDialog dialog, String message, boolean cancelable) {

        // A newly created dialog blocks back-button cancelling regardless of the cancelable
        // argument, while a passed-in dialog keeps its own setting. The message is used only in
        // this constructor, so it is ignored for an existing dialog.
        if (dialog == null) {
            dialog = new LoadingDialog(activity, message);
            // 阻止返回
            dialog.setCancelable(false);
        }

        // 不与输入法交互
        if (!cancelable) {
            // With cancelable false, the window gets FLAG_ALT_FOCUSABLE_IM, the Android flag that
            // inverts whether the window interacts with the input method. clearWindowFlag removes
            // it again.
            Window window = dialog.getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        }

        // Showing is skipped for a finishing activity, but the dialog is still returned.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 取消加载对话框
     */
    public static void dismissLoading(LoadingDialog dialog) {
        // 加载框关闭
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 恢复与输入法的交互
     */
    public static void clearWindowFlag(LoadingDialog dialog) {
        // Acts only while the dialog is showing. A null or hidden dialog keeps its flags.
        if (null != dialog && dialog.isShowing()) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

}
