/*
 * Shows a word-report web page in a WebView and lets that page switch on and configure sharing
 * through a JavaScript bridge. The page calls setShareOption on the "appBridge" object, which
 * makes the toolbar share button visible and stores the share mode, platform bit flags and URL
 * prefix in fields. showShareDialog reads those fields later when the button is tapped. In mode 0
 * a tap shares a link. In mode 1 it captures the whole WebView into a JPEG in the external cache
 * and shares that image. Load errors while offline show a retry layout. onCreate must run initUrl
 * before initWebView, because initWebView loads url.
 */
package com.iflytek.hi_panda_parent.ui.device.recite;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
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
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.JsBridge;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ShareDialog;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.NetworkUtil;
import com.iflytek.hi_panda_parent.utility.ShareUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 单词报告
 */
public class DeviceReciteReportActivity extends BaseActivity {

    private WebView webView;

    private ViewGroup networkErrorLayout;
    private TextView retryButton;

    /**
     * Set when an offline load error shows the error layout, so the next onPageFinished keeps that
     * layout visible instead of hiding it; that callback then clears the flag.
     */
    private boolean loadFailed = false;

    /**
     * Platform bits tested against shareFlags with hasShareFlag; for example, flags 5 (1 | 4) show
     * the WeChat and Moments items but not QQ.
     */
    private static final int SHARE_NONE = 0;
    private static final int SHARE_WECHAT = 1 << 0;
    private static final int SHARE_WECHAT_ALT = 1;
    private static final int SHARE_QQ = 1 << 1;
    private static final int SHARE_MOMENTS = 1 << 2;
    /**
     * Static, so a single SDK handle is shared by every instance of this activity; each is created
     * lazily on the first tap of its share item.
     */
    private static IWXAPI wxApi;
    private static Tencent tencentSdk;
    /**
     * Filled by the page through setShareOption; empty means buildShareUrl shares the raw page
     * URL.
     */
    private String shareUrlPrefix = "";
    /**
     * 0 shares a link and 1 shares a screenshot; any other value makes a share tap do nothing
     * beyond creating the SDK handle.
     */
    private int shareMode;
    private int shareFlags;

    private String url;

    /**
     * Sets the fixed report page address that initWebView loads.
     */
    private void initUrl() {
        url = "https://h5.example/h5_picturebook_cn_learn/index.html";
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        setToolbarTitleRes(R.string.report_center);
        setToolbarRightIcon(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        }, "ic_toolbar_share");
        // Hidden until the page calls setShareOption with enabled true.
        rightSquareButton.setVisibility(View.INVISIBLE);
        webView = findViewById(R.id.wv_report);

        // The page's script reaches ReportJsBridge under this name.
        webView.addJavascriptInterface(new ReportJsBridge(this), "appBridge");
        //支持Js脚本
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setPluginState(WebSettings.PluginState.ON);
        ws.setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks plain-http subresources on an https page; before API 21 the platform default
            // is left unchanged.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //设置webview
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                DebugLog.debug("ReciteReport", "curr:" + webView.getUrl());
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After a failed offline load the error layout stays up and only the flag is
                // reset. For example, the first load fails offline and the layout shows; the user
                // retries once online, the flag is already false, and this branch hides the
                // layout.
                if (!loadFailed) {
                    networkErrorLayout.setVisibility(View.GONE);
                } else {
                    loadFailed = false;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError errorResponse) {
                super.onReceivedError(view, request, errorResponse);

                // Only errors with no network connection at all are handled here; errors while
                // connected leave the page as the WebView renders it. This overload is only called
                // on API 23 and later.
                if (!NetworkUtil.isAnyNetworkConnected(DeviceReciteReportActivity.this)) {
                    DialogUtils.showHintDialog(DeviceReciteReportActivity.this, -90000);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    loadFailed = true;
                }
            }

            //处理页面内部自定义协议
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                DebugLog.debug("ReciteReport", "shouldOverrideUrlLoading:" + url);
                // Links from a hit target or with a non-http scheme are handed to other apps
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                // By operator precedence this reads (hit target known) OR (scheme is neither http
                // nor https). Tapped links and custom schemes are handed to another app through
                // ACTION_VIEW.
                if (hitTestResult != null && hitTestResult.getType() != WebView.HitTestResult.UNKNOWN_TYPE
                        || (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url))) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        // With no app to handle the URI, the exception is swallowed and the
                        // navigation is dropped.
                        return true;
                    }
                } else if (URLUtil.isHttpsUrl(url)) {
                    // https links without a hit target open in this WebView. Plain http links
                    // without one reach the final return and are not loaded.
                    view.loadUrl(url);
                    return true;
                }
                // Every path returns true, so the WebView never performs a navigation by itself.
                return true;
            }


        });
        webView.loadUrl(url);

        networkErrorLayout = findViewById(R.id.layout_webview_network_error_load_failed);
        retryButton = findViewById(R.id.btn_retry);
        retryButton.setOnClickListener((view) -> onRetryClick(view));

    }

    /**
     * Prefix plus the Base64 of the current URL's UTF-8 bytes; NO_WRAP keeps line breaks out of
     * the result. For example, prefix "p?u=" and URL "ab" give "p?u=YWI=". An empty prefix or an
     * encoding failure falls back to the raw URL.
     */
    private String buildShareUrl() {
        String shareUrl = "";
        if (!TextUtils.isEmpty(shareUrlPrefix)) {
            try {
                shareUrl = shareUrlPrefix + Base64.encodeToString(webView.getUrl().getBytes("UTF-8"), Base64.NO_WRAP);
            } catch (UnsupportedEncodingException e) {
            }
        }
        return shareUrl.isEmpty() ? webView.getUrl() : shareUrl;
    }

    /**
     * True when any bit of flag is set in the page-supplied shareFlags.
     */
    private boolean hasShareFlag(int flag) {
        return (shareFlags & flag) != 0;
    }

    private void onRetryClick(View view) {
        // Reloads the current page; onPageFinished then decides whether the error layout hides.
        webView.reload();
    }

    /**
     * Builds one dialog item per enabled platform flag, in the order WeChat, Moments, QQ. Each
     * item reads shareMode only when tapped, so the latest page settings apply.
     */
    private void showShareDialog() {
        ArrayList<ShareDialog.Adapter.ShareItem> shareItems = new ArrayList<>();
        if (hasShareFlag(SHARE_WECHAT)) {
            shareItems.add(new ShareDialog.Adapter.ShareItem(getString(R.string.wechat), R.drawable.common_ic_we_chat_round, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (wxApi == null) {
                        wxApi = WXAPIFactory.createWXAPI(DeviceReciteReportActivity.this, "YOUR_WECHAT_APP_ID", true);
                        wxApi.registerApp("YOUR_WECHAT_APP_ID");
                    }

                    if (shareMode == 0) {
                        // Differs from the Moments item only in the final argument: 0 here, 1
                        // there.
                        ShareUtil.shareWebToWechat(DeviceReciteReportActivity.this, wxApi, buildShareUrl(), getString(R.string.share_recite_report_title), getString(R.string.share_recite_report_summary), R.drawable.recite_report_share_icon, 0);
                    } else if (shareMode == 1) {
                        Bitmap bitmap=captureWebView(webView);
                        // saveBitmapToFile recycles the bitmap, so it must not be used after this
                        // call.
                        File file = saveBitmapToFile(bitmap);
                        if (file == null) {
                            DialogUtils.showMessage(DeviceReciteReportActivity.this, getString(R.string.share_fail));
                            return;
                        }
                        ShareUtil.shareImageToWechat(DeviceReciteReportActivity.this, wxApi, file.getAbsolutePath(), getString(R.string.share_recite_report_title), getString(R.string.share_recite_report_summary), R.drawable.recite_report_share_icon, 0);
                    }
                }
            }));
        }
        if (hasShareFlag(SHARE_MOMENTS)) {
            shareItems.add(new ShareDialog.Adapter.ShareItem(getString(R.string.wechat_timeline), R.drawable.common_ic_moments_round, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (wxApi == null) {
                        wxApi = WXAPIFactory.createWXAPI(DeviceReciteReportActivity.this, "YOUR_WECHAT_APP_ID", true);
                        wxApi.registerApp("YOUR_WECHAT_APP_ID");
                    }
                    if (shareMode == 0) {
                        ShareUtil.shareWebToWechat(DeviceReciteReportActivity.this, wxApi, buildShareUrl(), getString(R.string.share_recite_report_title), getString(R.string.share_recite_report_summary), R.drawable.recite_report_share_icon, 1);
                    } else if (shareMode == 1) {
                        Bitmap bitmap=captureWebView(webView);
                        File file = saveBitmapToFile(bitmap);
                        if (file == null) {
                            DialogUtils.showMessage(DeviceReciteReportActivity.this, getString(R.string.share_fail));
                            return;
                        }
                        ShareUtil.shareImageToWechat(DeviceReciteReportActivity.this, wxApi, file.getAbsolutePath(), getString(R.string.share_recite_report_title), getString(R.string.share_recite_report_summary), R.drawable.recite_report_share_icon, 1);
                    }

                }
            }));
        }
        if (hasShareFlag(SHARE_QQ)) {
            shareItems.add(new ShareDialog.Adapter.ShareItem(getString(R.string.qq), R.drawable.common_ic_qq_round, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tencentSdk == null) {
                        // The third argument is the FileProvider authority the QQ SDK uses for
                        // shared files.
                        tencentSdk = Tencent.createInstance("YOUR_QQ_APP_ID", DeviceReciteReportActivity.this, "com.iflytek.hi_panda_parent.allFileProvider");
                    }
                    if (shareMode == 0) {
                        // Link mode passes the page's current URL directly, without the prefix
                        // encoding used for WeChat.
                        ShareUtil.shareWebToQq(DeviceReciteReportActivity.this, tencentSdk, webView.getUrl(), getString(R.string.share_recite_report_title), getString(R.string.share_recite_report_summary), R.drawable.recite_report_share_icon, shareListener);
                    } else if (shareMode == 1) {
                        Bitmap bitmap=captureWebView(webView);
                        File file = saveBitmapToFile(bitmap);
                        if (file == null) {
                            DialogUtils.showMessage(DeviceReciteReportActivity.this, getString(R.string.share_fail));
                            return;
                        }
                        ShareUtil.shareImageToQq(DeviceReciteReportActivity.this, tencentSdk,file.getAbsolutePath(), shareListener);
                    }

                }
            }));
        }

        new ShareDialog.ShareDialogBuilder(this)
                .setAdapter(new ShareDialog.Adapter(shareItems))
                .show();
    }

    /**
     * Receives QQ share results, both from direct share calls and through onActivityResult. Only
     * an error gives the user feedback; completion, cancel and warnings are ignored.
     */
    IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError error) {
            DialogUtils.showMessage(DeviceReciteReportActivity.this, getString(R.string.share_fail));
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWarning(int i) {

        }
    };

    // 保存到sdcard
    public File saveBitmapToFile(Bitmap bitmap) {
        // Writes to a single fixed file name, so every capture replaces the previous one.
        String path = AppController.getInstance().getContext().getExternalCacheDir() + File.separator;
        File imagePath = new File(path, "share.jpg");
        if (imagePath.exists()) imagePath.delete();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imagePath);
            // Quality 30 of 100 keeps the file small for sharing at the cost of visible JPEG
            // artifacts.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
            fos.flush();
            fos.close();
            bitmap.recycle();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Returns null on any write failure; every share handler checks for null and shows the
            // share-failure message.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return imagePath;
    }

    /**
     * Measuring with UNSPECIFIED specs lets the WebView report its full content size instead of
     * its on-screen size, so the bitmap covers the whole report. This relies on
     * enableSlowWholeDocumentDraw in onCreate.
     */
    public Bitmap captureWebView(WebView webView) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // 利用构造的MeasureSpec来获得WebView的宽高
        webView.measure(w, h);

        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();
        // RGB_565 uses 2 bytes per pixel and no alpha. For example, a 1080 by 5000 capture needs
        // about 10.8 MB.
        Bitmap bitmap = Bitmap.createBitmap(webView.getMeasuredWidth(),
                webView.getMeasuredHeight(), Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int iHeight = bitmap.getHeight();
        canvas.drawBitmap(bitmap, 0, iHeight, paint);
        // Renders the WebView into the bitmap through the canvas.
        webView.draw(canvas);

        return bitmap;
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, networkErrorLayout, "bg_main");

        ViewStyles.setTextSizeAndColor(retryButton, "text_size_label_3", "text_color_label_2");
        ViewStyles.setTextStyleAndBackground(this, retryButton, "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_2");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the QQ SDK only once it has been created by a QQ share tap.
        if (tencentSdk != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
    }

    @Override
    public void onBackPressed() {
        // Walks back through the page's history first; the activity closes only when no earlier
        // page remains.
        if (webView == null || !webView.canGoBack()) {
            super.onBackPressed();
        } else {
            DebugLog.debug("ReciteReport", "goback");
            webView.goBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any WebView is created, hence before setContentView inflates the layout;
        // without it, whole-page captures would only cover the visible area.
        if (Build.VERSION.SDK_INT >= 21) {
            WebView.enableSlowWholeDocumentDraw();
        }

        setContentView(R.layout.activity_device_recite);

        initUrl();
        initWebView();

        refreshSkin();
    }

    @Override
    protected void onPause() {
        super.onPause();

        webView.onPause();
        // pauseTimers pauses JavaScript timers for every WebView in the process, not just this
        // one; onResume resumes them.
        webView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();

        webView.onResume();
        webView.resumeTimers();
    }

    /**
     * Methods marked JavascriptInterface are called on a WebView background thread, so each one
     * moves its UI work to the main thread.
     */
    public class ReportJsBridge extends JsBridge {
        public ReportJsBridge(FragmentActivity activity) {
            super(activity);
        }

        @JavascriptInterface
        public void setShareOption(boolean enabled, int mode, int flags, String urlPrefix) {
            DebugLog.debug("JSBridge", "setShareOption:" + enabled);

            // Posted so the field writes and the button change happen on the UI thread, the same
            // thread showShareDialog reads them on.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (enabled) {
                        rightSquareButton.setVisibility(View.VISIBLE);
                        shareMode = mode;
                        shareFlags = flags;
                        shareUrlPrefix = urlPrefix;
                    } else {
                        // Disabling hides the button but keeps the previous mode, flags and
                        // prefix.
                        rightSquareButton.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

        @Override
        @JavascriptInterface
        public void setToolbarTitle(String title) {
            DebugLog.debug("JSBridge", "setToolbarTitle:" + title);

            // Replaces the toolbar title with one chosen by the page, overriding the title set in
            // initWebView.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initToolbar(title);
                }
            });
        }
    }
}
