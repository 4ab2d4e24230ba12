/*
 * Shows the device operation record page, a fixed HTTPS address, in a WebView with JavaScript
 * enabled and a JsBridge exposed to the page as appBridge. Navigation stays inside the WebView
 * only for HTTPS links on the page's own host whose hit test reports no known tap target. Every
 * other link is handed to another app with ACTION_VIEW. An error layout with a retry button is
 * shown when a load fails while no network is connected, and the loadFailed flag tells the next
 * onPageFinished whether to hide it. onCreate must run initUrl before initWebView, because the
 * host check and the first load both read url.
 */
package com.iflytek.hi_panda_parent.ui.device.state;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.JsBridge;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.NetworkUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class DeviceOperationRecordActivity extends BaseActivity {

    private WebView webView;
    private String url;
    /**
     * Set only by onReceivedError while offline. The onPageFinished for that failed load resets it
     * and leaves the error layout showing, so a later finish without an error hides the layout.
     */
    private boolean loadFailed = false;
    private ViewGroup errorLayout;
    private TextView retryButton;

    /**
     * Reloads the current page. The error layout stays visible until a page finishes while
     * loadFailed is false.
     */
    private void reloadPage(View v) {
        webView.reload();
    }

    private void initUrl() {
        url = "https://h5.example/h5-device-record/index.html/#/";
    }

    /**
     * Accepts only HTTPS URLs whose host matches the record page's host, ignoring case; a missing
     * host fails. For example, the record host over http returns false, and so does any other host
     * over https.
     */
    private boolean isRecordPageUrl(String target) {
        if (!URLUtil.isHttpsUrl(target)) {
            return false;
        }
        String host = Uri.parse(target).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {

        //标题
        setToolbarTitleRes(R.string.operation_record);

        webView = (WebView) findViewById(R.id.wv_report);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the JsBridge instance as window.appBridge.
        webView.addJavascriptInterface(new JsBridge(this), "appBridge");
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        //允许http与https混合显示
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!loadFailed) {
                    errorLayout.setVisibility(View.GONE);
                } else {
                    loadFailed = false;
                }

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors that arrive while any network is connected leave the error layout and the
                // flag unchanged. The fixed code is what the hint dialog receives.
                if (!NetworkUtil.isAnyNetworkConnected(DeviceOperationRecordActivity.this)) {
                    DialogUtils.showHintDialog(DeviceOperationRecordActivity.this, -90000);
                    errorLayout.setVisibility(View.VISIBLE);
                    loadFailed = true;
                }

            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                HitTestResult hitTestResult = view.getHitTestResult();
                if (hitTestResult != null && hitTestResult.getType() != HitTestResult.UNKNOWN_TYPE || !isRecordPageUrl(url)) {
                    // 弹出系统浏览器
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

        });
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);
        errorLayout = (ViewGroup) findViewById(R.id.layout_webview_network_error_load_failed);
        retryButton = (TextView) findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(
                v -> reloadPage(v));
    }


    /**
     * Styles errorLayout and retryButton, which are found in initWebView, so it must run after
     * that method.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, errorLayout, "bg_main");
        ViewStyles.setTextSizeAndColor(retryButton, "text_size_label_3", "text_color_label_2");
        ViewStyles.setTextStyleAndBackground(this, retryButton, "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_2");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_operation_record);
        initUrl();
        initWebView();
        refreshSkin();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers affects every WebView in the process, not just this one, so it is matched by
        // resumeTimers in onResume.
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

}
