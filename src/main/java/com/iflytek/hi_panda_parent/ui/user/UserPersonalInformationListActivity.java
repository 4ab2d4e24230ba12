/*
 * Shows the list of collected personal information as a remote page in a WebView, with JavaScript
 * and DOM storage enabled and a plain JsBridge registered as "appBridge". initWebView loads
 * INFO_URL and installs a client that keeps untapped https links on INFO_URL's host in the WebView
 * and sends every other link to an ACTION_VIEW intent. onReceivedError sets loadFailed only when
 * offline, and the next onPageFinished consumes that flag, so the error layout stays up until a
 * clean load. Retry reloads, and lifecycle methods pause, resume and destroy the WebView.
 */
package com.iflytek.hi_panda_parent.ui.user;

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
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.JsBridge;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.NetworkUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

/*
* 查看已收集的个人信息列表
* */
public class UserPersonalInformationListActivity extends BaseActivity {

    /**
     * Its host is also the reference for isInfoHost, so changing it changes which navigations stay
     * inside the WebView.
     */
    private static final String INFO_URL =
            "https://tcwx.openspeech.cn/vnxt/h5_user_personal_information/";
    //页面加载失败
    private boolean loadFailed = false;
    private WebView webView;

    private TextView retryButton;
    private ViewGroup errorLayout;

    private void initWebView() {
        super.setToolbarTitleRes(R.string.collected_personal_information_list);
        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Added before the first loadUrl so the page sees "appBridge" from its first load.
        webView.addJavascriptInterface(new JsBridge(this), "appBridge");
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //根据加载是否失败来设置加载失败界面的显示状态
                if (!loadFailed) {
                    errorLayout.setVisibility(View.GONE);
                } else {
                    loadFailed = false;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                //无网络时提示并显示加载失败界面
                if (!NetworkUtil.isAnyNetworkConnected(UserPersonalInformationListActivity.this)) {
                    DialogUtils.showHintDialog(UserPersonalInformationListActivity.this, -90000);
                    errorLayout.setVisibility(View.VISIBLE);
                    loadFailed = true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                DebugLog.debug("UserPersonalInformationList", "shouldOverrideUrlLoading:" + url);
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                // 非点击触发的本站https链接在WebView内加载，其余交给系统处理
                if ((hitTestResult == null || hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE)
                        && isInfoHost(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                // True cancels the default navigation in both branches. Same-host URLs are loaded
                // explicitly instead.
                return true;
            }
        });
        WebChromeClient webChromeClient = new WebChromeClient();
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(INFO_URL);
        errorLayout = findViewById(R.id.layout_webview_network_error_load_failed);
        retryButton = findViewById(R.id.btn_retry);
        //按钮添加事件
        retryButton.setOnClickListener(this::onRetryClick);
    }

    /**
     * Reloads the current page. onPageFinished hides the error layout unless the reload fails
     * offline again.
     */
    private void onRetryClick(View view) {
        webView.reload();
    }

    /**
     * Requires an https scheme and a host equal to INFO_URL's host, ignoring case. An http URL on
     * that host returns false.
     */
    private static boolean isInfoHost(String url) {
        return URLUtil.isHttpsUrl(url)
                && Uri.parse(INFO_URL).getHost().equalsIgnoreCase(Uri.parse(url).getHost());
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, errorLayout, "bg_main");
        //textView的文字颜色和字号
        ViewStyles.setTextSizeAndColor(retryButton, "text_size_label_3", "text_color_label_2");
        //button的样式
        ViewStyles.setTextStyleAndBackground(this, retryButton, "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_2");
    }

    @Override
    public void onBackPressed() {
        if (webView != null) {
            // The page hears about every back press, then either history steps back or the
            // activity closes. The script call is asynchronous and may finish after either of
            // those.
            webView.evaluateJavascript("javascript:onAppBackButtonClick()", null);
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout, then view lookup in initWebView, then styling of those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_personal_information_list);
        initWebView();
        refreshSkin();
    }

    @Override
    protected void onDestroy() {
        // Nulling after destroy makes onBackPressed fall through to the default back handling.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // pauseTimers is process-wide and pauses JavaScript timers in every WebView. onResume
        // resumes them.
        super.onPause();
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
