/*
 * Helpers to show, dismiss and adjust a LoadingDialog that accept a null dialog. showDialog
 * creates a dialog only when none is passed and returns it, so callers keep the result and hand it
 * back on later calls.
 */
package com.iflytek.hi_panda_parent.ui.shared.loading_dialog;

import android.app.Activity;
import android.view.WindowManager;

public class LoadingDialogUtil {

    public static void dismissDialog(LoadingDialog loadingDialog) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public static void clearTouchBlock(LoadingDialog loadingDialog) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    public static LoadingDialog showDialog(Activity activity, LoadingDialog loadingDialog) {
        return showDialog(activity, loadingDialog, null);
    }

    public static LoadingDialog showDialog(Activity activity, LoadingDialog loadingDialog, String message) {
        return showDialog(activity, loadingDialog, message, true);
    }

    /**
     * A newly created dialog is made non-cancelable. When isBlockTouch is false,
     * FLAG_ALT_FOCUSABLE_IM is set on the window, and clearTouchBlock removes it again. show is
     * skipped while the activity is finishing, but the dialog is still returned.
     */
    public static LoadingDialog showDialog(Activity activity, LoadingDialog loadingDialog, String message, boolean isBlockTouch) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity, message);
            loadingDialog.setCancelable(false);
        }

        if (!isBlockTouch && loadingDialog.getWindow() != null) {
            loadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        if (!activity.isFinishing()) {
            loadingDialog.show();
        }
        return loadingDialog;
    }

}
