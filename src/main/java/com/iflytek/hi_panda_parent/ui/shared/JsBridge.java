/*
 * Exposes app values and UI actions to JavaScript running in a WebView; each @JavascriptInterface
 * method can be called by page script. Getters read the current user and device from
 * AppController. Methods that touch views pass their work to runOnUiThread, since bridge calls
 * arrive on a WebView thread rather than the main thread.
 */
package com.iflytek.hi_panda_parent.ui.shared;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.CryptoUtil;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.iflytek.hi_panda_parent.utility.VersionUtils;

/**
 * JavaScript桥
 */
public class JsBridge {
    private final static int TOAST_SHORT = 0;
    private final static int TOAST_LONG = 1;

    protected FragmentActivity activity;

    public JsBridge(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing unless the host activity is a BaseActivity.
     */
    private void showToolbarTitle(String title) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).initToolbar(title);
        }
    }

    /**
     * Maps a millisecond duration onto the two Toast lengths: 3000 or more gives LENGTH_LONG,
     * while 2000 stays LENGTH_SHORT.
     */
    private void showToast(String message, long duration) {
        int toastDuration = Toast.LENGTH_SHORT;
        if (duration >= 3000) {
            toastDuration = Toast.LENGTH_LONG;
        }
        Toast.makeText(activity, message, toastDuration).show();
    }

    @JavascriptInterface
    public void closeH5() {
        DebugLog.debug("JSBridge", "closeH5");
        // Called straight from the bridge thread, unlike the title and toast methods.
        activity.finish();
    }

    @JavascriptInterface
    public String getAppVersion() {
        return VersionUtils.getVersionName(AppController.getInstance().getContext());
    }

    @JavascriptInterface
    public int getAppType() {
        return 0;
    }

    @JavascriptInterface
    public String getDeviceBindNickname() {
        DebugLog.debug("JSBridge", "getDeviceBindNickname");
        return AppController.getInstance().getDeviceManager().getCurrentDevice().getBindNickname();
    }

    @JavascriptInterface
    public String getDeviceType() {
        DebugLog.debug("JSBridge", "getDeviceType");
        return "0030";
    }

    @JavascriptInterface
    public String getParentId() {
        DebugLog.debug("JSBridge", "getParentId");
        return AppController.getInstance().getUserManager().getUserInfo().getParentId();
    }

    @JavascriptInterface
    public String getProductType() {
        DebugLog.debug("JSBridge", "getProductType");
        return "0001";
    }

    @JavascriptInterface
    public String getSelectDeviceId() {
        DebugLog.debug("JSBridge", "getSelectDeviceId");
        return AppController.getInstance().getDeviceManager().getCurrentDeviceId();
    }

    @JavascriptInterface
    public String getToken() {
        DebugLog.debug("JSBridge", "getToken");
        // The page gets a hash of a fixed key prefix joined with the access token, not the raw
        // token.
        String rawString = "YOUR_JS_BRIDGE_APP_KEY" + AppController.getInstance().getUserManager().getUserInfo().getAccessToken();
        String sign = CryptoUtil.hash(rawString);
        return sign;
    }

    @JavascriptInterface
    public String getUserPhone() {
        return AppController.getInstance().getUserManager().getUserInfo().getPhone();
    }

    @JavascriptInterface
    public void setToolbarTitle(final String title) {
        DebugLog.debug("JSBridge", "setToolbarTitle:" + title);
        activity.runOnUiThread(() -> showToolbarTitle(title));
    }

    @JavascriptInterface
    public void toast(String durationStr, final String msg) {
        // A non-numeric durationStr throws NumberFormatException here, on the bridge thread,
        // before anything is posted.
        final long duration = Long.parseLong(durationStr);
        activity.runOnUiThread(() -> showToast(msg, duration));
    }
}
