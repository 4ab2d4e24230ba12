/*
 * Shows a web page, named by the launching intent's "url" extra, inside a WebView. Before loading,
 * placeholders in that url are filled with the current user and device ids, a timestamp and a
 * hash, and a token fetched first can optionally be appended. The WebViewClient hands payment-app
 * scheme links to an external app and shows or hides a network-error layout through the loadFailed
 * flag; the retry button reloads the page. When a page asks for a file, the WebChromeClient stores
 * its callback, and the activity runs a storage-permission flow through several dialogs before
 * starting a chooser. That callback is answered either with the chooser's result in
 * onActivityResult or with null through clearFilePathCallback.
 */
package com.iflytek.hi_panda_parent.ui.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.JsBridge;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.PermissionNoticeDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.utility.CryptoUtil;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.NetworkUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.RequestManager;

import java.util.ArrayList;

public class SettingHelpActivity extends BaseActivity {

    /**
     * Same value as PackageManager.PERMISSION_GRANTED; compared against grantResults in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_GRANTED_CODE = 0;
    /**
     * Request codes that tell the storage permission result and the file chooser result apart from
     * other results this activity may receive.
     */
    private static final int REQUEST_CODE_PERMISSION = 1000;
    private static final int REQUEST_CODE_FILE_CHOOSER = 1001;
    private WebView webView;
    private String title;
    private Uri pendingUri;

    private TextView retryButton;

    /**
     * Callback from the page's pending file request. It is non-null only while a request is open,
     * must be answered once, and is then nulled together with fileChooserParams.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private WebChromeClient.FileChooserParams fileChooserParams;

    private ConfirmDialog2 monitorPermissionDialog;
    private ConfirmDialog2 storagePermissionDialog;
    /**
     * Notice shown alongside the system permission prompt; created on first need, then reused and
     * re-shown on later checks.
     */
    private PermissionNoticeDialog storageNoticeDialog;
    private ViewGroup networkErrorLayout;
    /**
     * Set by onReceivedError when offline, so that the next onPageFinished keeps the error layout
     * visible; that call resets the flag.
     */
    private boolean loadFailed = false;
    private int requestCode = 1234;
    /**
     * Package-private so OpenInBrowserListener can read it. initWebView rewrites it once
     * placeholders are filled, so the browser menu and the token request both see the filled url.
     */
    String url;

    /**
     * True only when the should_request_token extra parses to 1; the page then loads only after a
     * token request succeeds.
     */
    private boolean shouldRequestToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_help);

        // readIntentExtras must run first, because initWebView parses url and uses title.
        // initWebView must come before refreshSkin, which styles the error layout and retry button
        // that initWebView looks up.
        readIntentExtras();
        initWebView();
        refreshSkin();
    }

    private void readIntentExtras() {
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        // Defaults to 0, so a missing or non-numeric extra means no token. A null extra makes
        // parseInt throw and the catch keeps 0; "1" gives true and "2" gives false.
        int shouldRequestTokenInt = 0;
        try {
            shouldRequestTokenInt =
                    Integer.parseInt(getIntent().getStringExtra("should_request_token"));
        } catch (Exception e) {
            DebugLog.info("SettingHelpActivity", "illegal parameter");
        }
        shouldRequestToken = shouldRequestTokenInt == 1;
        // A missing or empty title falls back to the app name for the toolbar.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        initToolbar(title);
        // The more-menu icon appears only when the INTENT_KEY_SHOW_TOOLBAR_END extra is true (its
        // default) and the url has a scheme other than file. For example, a file: url or a
        // scheme-less path like /help.html gets no menu.
        String scheme = Uri.parse(url).getScheme();
        if (getIntent().getBooleanExtra("INTENT_KEY_SHOW_TOOLBAR_END", true)
                && scheme != null && !scheme.equals("file")) {
            setToolbarRightIcon((View v) -> showMoreMenu(v), "ic_more");
        }
        webView = (WebView) findViewById(R.id.wv_help);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // Page scripts reach JsBridge as the global object appBridge; its methods are callable
        // only because JavaScript is enabled above.
        webView.addJavascriptInterface(new JsBridge(this),"appBridge");
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        // On 5.0 and later, HTTPS pages are refused any HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 5.0
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Here url is the link's own url, which shadows the activity field. Payment-app
                // scheme links go to an external app, and true is returned so the WebView does not
                // try to load them; every other url returns false and loads in place.
                if (url.startsWith("alipays:")
                        || url.startsWith("alipay")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        // startActivity throws when no app handles the scheme, so this dialog
                        // offers the download page or cancel instead.
                        new ConfirmDialog2.ConfirmDialogBuilder(SettingHelpActivity.this)
                                .setTitle(R.string.hint)
                                .setMessage(R.string.please_install_alipay_and_retry)
                                .setPositiveButton(R.string.install_now, (dialog, which)
                                        -> openAlipayDownloadPage(dialog, which))
                                .setNegativeButton(R.string.cancel, (dialog, which)
                                        -> dismissDialog(dialog, which))
                                .setCancelable(true)
                                .show();
                    }
                    return true;
                }

                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The error layout is hidden only after a load that had no offline error. After a
                // failed load it stays up and the flag is cleared, so a later successful retry
                // hides it.
                if (!loadFailed) {
                    networkErrorLayout.setVisibility(View.GONE);
                }else {
                    loadFailed = false;
                }
            }

            private void openAlipayDownloadPage(DialogInterface dialog, int which) {
                dialog.dismiss();
                Uri uri = Uri.parse("https://d.alipay.com");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }

            private static void dismissDialog(DialogInterface dialog, int which) {
                dialog.dismiss();
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                          WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The error layout is shown only when no network is connected; other load errors
                // are left to the WebView's default handling.
                if (!NetworkUtil.isAnyNetworkConnected(SettingHelpActivity.this)) {
                    DialogUtils.showHintDialog(SettingHelpActivity.this, -90000);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    loadFailed = true;
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                          WebResourceResponse errorResponse) {
                // Here url is the activity field, not a parameter. On a 5xx response while that
                // field equals one fixed address, the history is cleared, so the next back press
                // leaves the activity instead of navigating inside the WebView.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (errorResponse.getStatusCode() >= 500) {
                        if (TextUtils.equals(url, "https://beian.miit.gov.cn")) {
                            view.clearHistory();
                        }
                    }
                }
                super.onReceivedHttpError(view, request, errorResponse);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView,
                    ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // Double check that we don't have any existing callbacks
                clearFilePathCallback();
                // The callback and params are kept on the activity so that the permission and
                // chooser results, which arrive later, can answer the request. Returning true
                // tells the WebView the request is being handled.
                SettingHelpActivity.this.filePathCallback = filePathCallback;
                SettingHelpActivity.this.fileChooserParams = fileChooserParams;
                checkStoragePermissionAndChoose();
                return true;
            }


        });

        // There are two placeholder schemes. If the url holds device_id=${device_id} or
        // user_id=${user_id}, those ids are filled in and their concatenation is encrypted into a
        // code parameter. Otherwise the *_1, phone, timestamp, hash and fixed-value placeholders
        // are replaced, each only where present.
        boolean isDeviceIdPlacesHolder = url.contains("device_id=${device_id}");
        boolean isUserIdPlacesHolder = url.contains("user_id=${user_id}");
        if (isDeviceIdPlacesHolder || isUserIdPlacesHolder) {
            String code = "";
            if (isDeviceIdPlacesHolder) {
                url = url.replace("${device_id}",
                        AppController.getInstance().getDeviceManager().getCurrentDeviceId());
                code += AppController.getInstance().getDeviceManager().getCurrentDeviceId();
            }
            if (isUserIdPlacesHolder) {
                url = url.replace("${user_id}",
                        AppController.getInstance().getUserManager().getUserInfo().getUserId());
                code += AppController.getInstance().getUserManager().getUserInfo().getUserId();
            }
            // For example, device id d1 and user id u2 give code "d1u2". The encrypted text is
            // appended with & if the url already has a query, and with ? otherwise. If both ids
            // are empty strings, no code parameter is added.
            if (!TextUtils.isEmpty(code)) {
                String encryptText = CryptoUtil.encryptByPrivateKey(code, "YOUR_RSA_PRIVATE_KEY");

                if (url.contains("?")) {
                    url = url + "&code=" + encryptText;
                } else {
                    url = url + "?code=" + encryptText;
                }
            }
        }else {
            // Seconds since the epoch: 1700000000123 ms becomes "1700000000". The same string
            // fills ${timestamp} and is hashed after a fixed prefix.
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String hash = CryptoUtil.hash("YOUR_HASH_SALT" + timestamp);
            // replace leaves the url unchanged for absent placeholders, so urls without these
            // tokens pass through as they are. A null hash is substituted as empty text.
            url = url.replace("${user_id_1}", AppController.getInstance().getUserManager().getUserInfo().getUserId())
                    .replace("${device_id_1}", AppController.getInstance().getDeviceManager().getCurrentDeviceId())
                    .replace("${user_phone}", AppController.getInstance().getUserManager().getUserInfo().getPhone())
                    .replace("${timestamp}", timestamp)
                    .replace("${hash}", hash != null?hash:"")
                    .replace("${from}", "YOUR_FROM_ID")
                    .replace("${shuoke_id}", "YOUR_SHUOKE_ID");
        }
        // When a token is required, nothing loads until the token request finishes.
        if (shouldRequestToken) {
            loadUrlWithToken();
        } else {
            webView.loadUrl(RequestManager.resolveUrl(url));
        }

        // These views are looked up after loading starts. The WebView callbacks that use
        // networkErrorLayout are delivered on the main thread, so they run only after this method
        // returns.
        networkErrorLayout = (ViewGroup)findViewById(R.id.layout_webview_network_error_load_failed);
        retryButton = (TextView) findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(v -> onRetryClick(v));
    }

    private void showMoreMenu(View v) {
        // A one-item menu whose only entry opens the current url in an outside app.
        ArrayList<ListDialog.SimpleAdapter.ItemData> itemDatas = new ArrayList<>();
        itemDatas.add(new ListDialog.SimpleAdapter.ItemData(getString(R.string.open_in_browser),
                new OpenInBrowserListener(this)
        ));

        new ListDialog.Builder(this)
                .setLayoutManager(new LinearLayoutManager(this))
                .setItemDecoration(new RecyclerViewListDecoration(this,
                        LinearLayoutManager.VERTICAL, false, false))
                .setAdapter(new ListDialog.SimpleAdapter(itemDatas))
                .show();
    }

    private void onRetryClick(View view) {
        // Reload repeats the last load; onPageFinished then hides the error layout, unless this
        // reload also fails while offline.
        webView.reload();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this,networkErrorLayout,"bg_main");
        ViewStyles.setTextSizeAndColor(retryButton, "text_size_label_3", "text_color_label_2");
        ViewStyles.setTextStyleAndBackground(this, retryButton, "text_size_button_1",
                "text_color_button_1", "ic_btn_bg_corner1_2");
    }

    private static final int FLAG_ENABLED = 1;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Chooser results can only come after onShowFileChooser, which the platform calls only on
        // 5.0 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
                if (filePathCallback != null) {
                    // parseResult turns a canceled result into null and a successful pick into the
                    // chosen Uri array. The fields are then cleared, so clearFilePathCallback will
                    // not answer the same callback a second time.
                    filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    filePathCallback = null;
                    fileChooserParams = null;
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        if(webView != null) {
            // The page's onAppBackButtonClick hook is called first, without waiting for its
            // result. Then the WebView goes back through its history, and back leaves the activity
            // only when there is no history.
            webView.evaluateJavascript("javascript:onAppBackButtonClick()", null);
            if(webView.canGoBack()){
                webView.goBack();
            }else {
                super.onBackPressed();
            }
        }else {
            super.onBackPressed();
        }

    }

    /**
     * 打开应用设置界面
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        // Both the settings dialog and the storage notice close before the App Info page opens,
        // where storage permission can be granted manually. If no activity handles that settings
        // action, a hint dialog shows instead.
        dialog.dismiss();

        if (null != storageNoticeDialog && storageNoticeDialog.isShowing()) {
            storageNoticeDialog.dismiss();
        }
        try {
            //Open the specific App Info page:
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);

        } catch (Exception e) {
            DialogUtils.showHintDialog(this,R.string.manual_open_settings);
        }
    }

    private void dismissPermissionDialog(DialogInterface dialog, int which) {
        // The file callback was already answered with null before this dialog was shown, so cancel
        // only closes the dialogs.
        dialog.dismiss();
        if (null != storageNoticeDialog && storageNoticeDialog.isShowing()) {
            storageNoticeDialog.dismiss();
        }
    }

    private void onPermissionConfirmed(DialogInterface dialog, int which) {
        // Confirm on the rationale dialog restarts the check, which keeps the notice up and asks
        // the system again.
        dialog.dismiss();
        checkStoragePermissionAndChoose();
    }

    private void onMonitorPermissionCancelled(DialogInterface dialog, int which) {
        // Cancel on the rationale dialog abandons the file request and answers the page's callback
        // with null.
        dialog.dismiss();
        if (null != storageNoticeDialog && storageNoticeDialog.isShowing()) {
            storageNoticeDialog.dismiss();
        }
        clearFilePathCallback();
    }

    private void clearFilePathCallback() {
        // Answering null tells the page that no file was chosen and lets the WebView accept a
        // later file request. Does nothing when no request is pending.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
            fileChooserParams = null;
        }
    }


    @Override
    protected void onDestroy() {
        // The WebView is destroyed and nulled here, so a token task that runs later sees null and
        // returns.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        // Each dialog is dismissed and nulled only if it is currently showing.
        if (null != storageNoticeDialog && storageNoticeDialog.isShowing()) {
            storageNoticeDialog.dismiss();
            storageNoticeDialog = null;
        }
        if (null != monitorPermissionDialog && monitorPermissionDialog.isShowing()) {
            monitorPermissionDialog.dismiss();
            monitorPermissionDialog = null;
        }
        if (null != storagePermissionDialog && storagePermissionDialog.isShowing()) {
            storagePermissionDialog.dismiss();
            storagePermissionDialog = null;
        }
        super.onDestroy();
    }

    private void loadUrlWithToken() {
        OurRequest productRequest = new OurRequest();
        // The task checks the request's own finished state and error code, so it does nothing if
        // it runs before the request finishes.
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (webView == null) {
                    return;
                }
                if (productRequest.isFinished()) {
                    final int code = productRequest.errorCode;
                    if (code == 0) {
                        String token = (String) productRequest.extras.get("token");
                        String tokenUrl;
                        if (url.contains("?")) {
                            tokenUrl = url + "&token=" + token;
                        } else {
                            tokenUrl = url + "?token=" + token;
                        }
                        webView.loadUrl(RequestManager.resolveUrl(tokenUrl));
                    } else {
                        DialogUtils.showHintDialog(SettingHelpActivity.this, code);
                    }
                }
            }
        });
        AppController.getInstance().getUserManager().requestToken(productRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This pauses page activity and timers while the activity is hidden. pauseTimers is
        // process-wide, so resumeTimers in onResume must balance it.
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the storage request is handled here. An empty grantResults, which the platform
        // delivers when a request is interrupted, counts as denied.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (grantResults.length > 0
                    && grantResults[0] == PERMISSION_GRANTED_CODE) { //Permission granted
                launchFileChooser();

                if (null != storageNoticeDialog && storageNoticeDialog.isShowing()) {
                    storageNoticeDialog.dismiss();
                }

            } else {
                // When a rationale is allowed, the user is asked again through the rationale
                // dialog and the file request stays open. Otherwise, as after a permanent denial,
                // the request is answered with null and the settings dialog is offered.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showMonitorPermissionDialog();
                } else {
                    clearFilePathCallback();
                    showStoragePermissionDialog(permissions.length > 0
                            ? permissions[0] : Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        }
    }

    private void showStoragePermissionDialog(String permission) {
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                getString(R.string.external_storage);
                break;
            default:
                break;
        }

        // Built once and reused on later denials.
        if (null == storagePermissionDialog) {
            storagePermissionDialog =
                    new ConfirmDialog2.ConfirmDialogBuilder(this)
                            .setTitle(R.string.request_permission)
                            .setMessage(R.string.permit_rational_write_external_storage)
                            .setPositiveButton(R.string.go_setting, (dialog, which)
                                    -> openAppSettings(dialog, which))
                            .setNegativeButton(R.string.cancel, (dialog, which)
                                    -> dismissPermissionDialog(dialog, which))
                            .create();
        }

        storagePermissionDialog.show();
    }

    private void showMonitorPermissionDialog() {

        // Built once and reused. Its buttons either re-run the permission check or abandon the
        // file request.
        if (null == monitorPermissionDialog) {
            monitorPermissionDialog =
                    new ConfirmDialog2.ConfirmDialogBuilder(this)
                            .setTitle(R.string.request_permission)
                            .setMessage(R.string.monitor_permission_hint)
                            .setPositiveButton(R.string.confirm, (dialog, which)
                                    -> onPermissionConfirmed(dialog, which))
                            .setNegativeButton(R.string.cancel, (dialog, which)
                                    -> onMonitorPermissionCancelled(dialog, which))
                            .create();
        }
        monitorPermissionDialog.show();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void launchFileChooser() {
        try {
            // createIntent builds a picking intent from the page's accept types and options; its
            // result returns through onActivityResult with REQUEST_CODE_FILE_CHOOSER.
            startActivityForResult(
                    fileChooserParams.createIntent(), REQUEST_CODE_FILE_CHOOSER);
        } catch (Exception e) {
            // If no app can pick files, the user sees a message and the callback gets null, so the
            // WebView is not left waiting.
            DialogUtils.showMessage(this,"Cannot Open File Chooser");
            clearFilePathCallback();
        }
    }

    public void checkStoragePermissionAndChoose() {
        // Runtime permissions exist only on 6.0 and later. Earlier versions, or an already granted
        // permission, go straight to the chooser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // The notice cannot be canceled. It stays up beside the system prompt until a grant or
            // a button in the follow-up dialog dismisses it.
            if (null == storageNoticeDialog) {
                storageNoticeDialog =
                        new PermissionNoticeDialog.PermissionNoticeBuilder(this)
                                .setTitle(String.format(getString(R.string.permission_notice),
                                        getString(R.string.storage)))
                                .setMessage(R.string.permission_storage_notice)
                                .setCancelable(false)
                                .show();
            } else {
                if (!storageNoticeDialog.isShowing()) {
                    storageNoticeDialog.show();
                }
            }

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_PERMISSION);
        } else { //Have permission
            launchFileChooser();
        }
    }

}
