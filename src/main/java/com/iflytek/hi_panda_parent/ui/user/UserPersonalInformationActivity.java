/*
 * Displays a remote personal-information page in a WebView with JavaScript and DOM storage
 * enabled, and exposes a bridge object to the page as "appBridge". initWebView loads PREVIEW_URL
 * and installs a client that decides where each navigation goes. Untapped https links on the
 * preview host stay in the WebView, and every other link goes to an ACTION_VIEW intent.
 * onReceivedError and onPageFinished share the loadFailed flag so that an offline failure keeps
 * the error layout up until a later successful load. The bridge's gotoAnywhere opens a uri taken
 * from a JSON payload, but only while the WebView is on the preview host.
 */
package com.iflytek.hi_panda_parent.ui.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.JsBridge;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.NetworkUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;


public class UserPersonalInformationActivity extends BaseActivity {

    /**
     * Loaded once in initWebView. Its host is also the reference for isPreviewHost, so changing it
     * changes which links stay in the WebView and when the bridge will act.
     */
    private static final String PREVIEW_URL =
            "https://tcwx.openspeech.cn/vnxt/h5_user_personal_information/#/userInfoPrew/";
    //页面加载失败
    private boolean loadFailed = false;
    private WebView webView;

    private TextView retryButton;
    private ViewGroup errorLayout;

    private void initWebView() {
        super.setToolbarTitleRes(R.string.personal_information_view_and_download);
        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Registered before loadUrl so the first page already sees "appBridge"; WebView injects
        // added interfaces only on the next page load.
        webView.addJavascriptInterface(new PersonalInfoJsBridge(this), "appBridge");
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets the https page load some http subresources instead of
            // blocking all of them.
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
                if (!NetworkUtil.isAnyNetworkConnected(UserPersonalInformationActivity.this)) {
                    DialogUtils.showHintDialog(UserPersonalInformationActivity.this, -90000);
                    errorLayout.setVisibility(View.VISIBLE);
                    loadFailed = true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                DebugLog.debug("UserPersonalInformation", "shouldOverrideUrlLoading:" + url);
                // A null or UNKNOWN_TYPE hit test means no link or image was tapped, for example a
                // script redirect. A script redirect to the preview host reloads here, while a
                // tapped link goes to the system even when it points to the same host.
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                // 非点击触发的本站https链接在WebView内加载，其余交给系统处理
                if ((hitTestResult == null || hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE)
                        && isPreviewHost(url)) {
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
                // Returning true cancels the WebView's default navigation in both branches.
                // Same-host URLs are loaded explicitly by loadUrl above.
                return true;
            }
        });
        WebChromeClient webChromeClient = new WebChromeClient();
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(PREVIEW_URL);
        errorLayout = findViewById(R.id.layout_webview_network_error_load_failed);
        retryButton = findViewById(R.id.btn_retry);
        //按钮添加事件
        retryButton.setOnClickListener(this::onRetryClick);
    }

    /**
     * Reloads the current page. onPageFinished then hides the error layout unless the reload fails
     * offline again.
     */
    private void onRetryClick(View view) {
        webView.reload();
    }

    /**
     * True only for https URLs whose host equals PREVIEW_URL's host, ignoring case. An http URL on
     * that host returns false, and so does an https URL on any other host.
     */
    private static boolean isPreviewHost(String url) {
        return URLUtil.isHttpsUrl(url)
                && Uri.parse(PREVIEW_URL).getHost().equalsIgnoreCase(Uri.parse(url).getHost());
    }


    /**
     * Adds gotoAnywhere to the shared bridge and uses the activity held by JsBridge.
     */
    private class PersonalInfoJsBridge extends JsBridge {

        public PersonalInfoJsBridge(FragmentActivity activity) {
            super(activity);
        }

        /**
         * Runs on the UI thread. The payload must be JSON with a string "uri" and may carry a
         * boolean "shouldCloseH5". For example, {"uri":"x","shouldCloseH5":true} opens x and then
         * finishes the activity. Malformed JSON or a missing "uri" throws and is caught, so
         * nothing opens and the activity stays.
         */
        private void handleBridgeUri(String uri) {
            if (webView == null || !isPreviewHost(webView.getUrl())) {
                return;
            }
            try {
                Gson gson = new GsonBuilder().create();
                JsonObject result = gson.fromJson(uri, JsonObject.class);
                String uriString = result.get("uri").getAsString();
                AppUtils.openUri(activity, uriString);
                if (result.get("shouldCloseH5") != null) {
                    if (result.get("shouldCloseH5").getAsBoolean()) {
                        activity.finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void gotoAnywhere(String uri) {
            DebugLog.info("JSBridge", "gotoAnywhere");
            if (TextUtils.isEmpty(uri)) return;
            activity.runOnUiThread(() -> {
                handleBridgeUri(uri);
            });
        }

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
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_personal_information);
        initWebView();
        refreshSkin();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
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
