/*
 * Static helpers that make a dialog's status bar look like its host activity's. findActivity walks
 * the context wrappers down to an Activity, and applyStatusBarTheme copies that activity's system
 * UI visibility flags onto the dialog window. On API 21 and up, it also lays a theme color over
 * the activity's status bar color.
 */
package com.iflytek.hi_panda_parent.ui.shared.pop_dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;

import com.iflytek.hi_panda_parent.framework.AppController;

public class PopDialogUtils {

    public static Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return ((Activity) context);
        } else if (context instanceof ContextWrapper) {
            // Recurses through base contexts; a chain that ends in a non-Activity context, such as
            // an application context, returns null.
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public static void applyStatusBarTheme(Dialog dialog, String styleName) {
        if (dialog == null) {
            return;
        }

        Window dialogWindow = dialog.getWindow();
        Activity activity = findActivity(dialog.getContext());
        // Any missing window, decor view or activity skips the theming and leaves the dialog's
        // defaults.
        if (dialogWindow == null
                || dialogWindow.getDecorView() == null
                || activity == null
                || activity.getWindow() == null
                || activity.getWindow().getDecorView() == null) {
            return;
        }

        // Carries flags such as light-status-bar or fullscreen over, so the dialog's bar matches
        // the screen beneath.
        dialogWindow.getDecorView().setSystemUiVisibility(
                activity.getWindow().getDecorView().getSystemUiVisibility()
        );
        if (Build.VERSION.SDK_INT >= 21) {
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int statusBarColor = activity.getWindow().getStatusBarColor();
            // The theme color is drawn over the activity's bar color. An opaque theme color simply
            // replaces it, and a translucent one tints it.
            statusBarColor = ColorUtils.compositeColors(
                    AppController.getInstance().getThemeConfig().getColor(styleName), statusBarColor
            );
            dialogWindow.setStatusBarColor(statusBarColor);
        }
    }

}
