/*
 * Hosts the web page for closing an account and links it to the app. Page links to an alipay
 * scheme, or not plain http(s), open outside through view intents. A missing network shows an
 * error layout that the retry button reloads from. The page calls deregisterSuccess through the
 * bridge, which clears user data and restarts at the start screen. Pause, resume and destroy drive
 * the WebView's own lifecycle, and back presses go to the page's history before closing the
 * activity.
 */
package com.iflytek.hi_panda_parent.ui.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.ActivityStack;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.home.StartActivity;
import com.iflytek.hi_panda_parent.ui.shared.JsBridge;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.NetworkUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class UserDeregisterActivity extends BaseActivity {

    private WebView webView;

    private static final String closeAccountUrl = "https://deregister.example/vnxt/close-account/";

    private ViewGroup networkErrorLayout;
    private TextView retryButton;

    /**
     * Set when a load fails offline, so the next onPageFinished keeps the error layout shown
     * instead of hiding it.
     */
    private boolean loadFailed = false;

    private void initWebView() {
        initToolbar("");
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Pages reach DeregisterJsBridge under the name appBridge; this needs JavaScript on, which
        // the line above sets.
        webView.addJavascriptInterface(new DeregisterJsBridge(this), "appBridge");
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Alipay links open in the installed app; if starting it throws, a dialog offers
                // the download page. True is returned either way, so the WebView never loads such
                // a URL itself.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        Intent alipayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        alipayIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        alipayIntent.setComponent(null);
                        alipayIntent.setSelector(null);
                        startActivity(alipayIntent);
                    } catch (Exception e) {
                        new ConfirmDialog2.ConfirmDialogBuilder(UserDeregisterActivity.this)
                                .setTitle(R.string.hint)
                                .setMessage(R.string.please_install_alipay_and_retry)
                                .setPositiveButton(
                                        R.string.install_now, (dialog, which) -> openAlipayDownload(dialog, which))
                                .setNegativeButton(R.string.cancel, (dialog, which) -> dismissDialog(dialog, which))
                                .setCancelable(true)
                                .show();
                    }
                    return true;
                }

                // Only an http or https URL whose hit test result is null or unknown is loaded in
                // the WebView; every other URL goes to an outside activity.
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                if ((hitTestResult == null || hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE)
                        && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))) {
                    return false;
                }
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (Exception e) {
                }
                // True even when no activity could be started, so an unhandled scheme is dropped
                // rather than loaded.
                return true;
            }

            private static void dismissDialog(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

            // Closes the dialog, then opens the Alipay download site in whatever app handles view
            // intents.
            private void openAlipayDownload(DialogInterface dialog, int which) {
                dialog.dismiss();
                Uri uri = Uri.parse("https://d.alipay.com");
                Intent intentAli = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intentAli);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors with a network present leave the layout unchanged; only the offline case
                // shows the hint and the error layout.
                if (!NetworkUtil.isAnyNetworkConnected(UserDeregisterActivity.this)) {
                    DialogUtils.showHintDialog(UserDeregisterActivity.this, -90000);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    loadFailed = true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished still fires after a failed load, so the flag lets the error
                // layout outlast that one finish and is then cleared.
                if (!loadFailed) {
                    networkErrorLayout.setVisibility(View.GONE);
                } else {
                    loadFailed = false;
                }
            }
        });

        webView.loadUrl(closeAccountUrl);


        // The client callbacks above use networkErrorLayout, so it must be assigned before any of
        // them run.
        networkErrorLayout = (ViewGroup) findViewById(R.id.layout_webview_network_error_load_failed);

        retryButton = (TextView) findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(this::retry);
    }

    private void retry(View v) {
        // Reloads the current page; if no new offline error comes, onPageFinished hides the error
        // layout.
        webView.reload();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, networkErrorLayout, "bg_main");
        ViewStyles.setTextSizeAndColor(retryButton, "text_size_label_3", "text_color_label_2");
        ViewStyles.setTextStyleAndBackground(this, retryButton, "text_size_button_1",
                "text_color_button_1", "ic_btn_bg_corner1_2");
    }

    @Override
    public void onBackPressed() {
        if (webView != null) {
            // The page is told about the back press first; with a null callback its result has no
            // part in choosing between going back and closing.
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
        setContentView(R.layout.activity_user_deregister);
        initWebView();
        refreshSkin();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            // Cleared after destroy so the null check in onBackPressed sends later back presses to
            // the default handling.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers acts on every WebView in the process, not just this one, and onResume undoes
        // it.
        webView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    private static final class DeregisterJsBridge extends JsBridge {

        public DeregisterJsBridge(FragmentActivity activity) {
            super(activity);
        }

        @JavascriptInterface
        public void deregisterSuccess() {
            // Methods called from JavaScript do not run on the main thread, so the logout and
            // activity changes are posted to it.
            activity.runOnUiThread(this::logoutToStart);
        }

        private void logoutToStart() {
            AppController.getInstance().getUserController().clearUserData();
            // All open activities are finished before StartActivity is started, leaving it as the
            // only screen after the account is closed.
            ActivityStack.finishAll();
            Intent startIntent = new Intent(activity, StartActivity.class);
            activity.startActivity(startIntent);
        }
    }
}
