/*
 * Makes a dialog's status bar match the activity beneath it. The activity's system UI visibility
 * flags are copied to the dialog window. On API 21 and later, the dialog's status bar color
 * becomes the activity's color with a skin tint composited over it. getActivity walks
 * ContextWrapper base contexts to find that activity, and nothing happens when none is found.
 */
package com.iflytek.hi_panda_parent.ui.shared.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import androidx.core.graphics.ColorUtils;
import android.view.Window;
import android.view.WindowManager;

import com.iflytek.hi_panda_parent.framework.AppController;

/**
 * @Description: 对话框样式功能类
 */
public class DialogStyler {
    /**
     * 设置状态栏样式的
     */
    public static void applyStatusBarStyle(Dialog dialogInstance, String tintColorKey) {
        if (dialogInstance == null) {
            return;
        }
        Window statusWindow = dialogInstance.getWindow();
        Context context = dialogInstance.getContext();
        Activity activity = getActivity(context);

        // 操作分别是状态栏是否启动或者是隐藏
        if (statusWindow != null && statusWindow.getDecorView() != null && activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
            // Copying the flags keeps the status bar shown or hidden exactly as in the activity
            // while the dialog is up.
            int systemUIVisible = activity.getWindow().getDecorView().getSystemUiVisibility();
            statusWindow.getDecorView().setSystemUiVisibility(systemUIVisible);
            if (Build.VERSION.SDK_INT >= 21) {
                statusWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                int statusBarColor = activity.getWindow().getStatusBarColor();
                // compositeColors draws the tint over the activity's color, so a semi-transparent
                // tint gives a darkened shade of it and an opaque tint replaces it.
                statusWindow.setStatusBarColor(ColorUtils.compositeColors(AppController.getInstance().getSkinController().getColor(tintColorKey), statusBarColor));
            }
        }
    }

    /**
     * Returns null when the chain ends at a context that is neither an Activity nor a wrapper.
     */
    public static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }
}
