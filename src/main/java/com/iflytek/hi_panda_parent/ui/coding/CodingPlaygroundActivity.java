/*
 * Hosts a block-coding web page from app assets in a WebView and relays between it and the device
 * controller. The page calls appBridge methods to start or stop a program on the device, save its
 * XML, or leave, and each call is handed to the main-thread handler or to a save. Saved XML lives
 * in one file per user and is pushed into the page once loading reaches 100 percent. Device-state
 * broadcasts update the page's playing and online flags and schedule a status poll. On back, the
 * page's current XML is compared with the file, and a save dialog appears when they differ.
 */
package com.iflytek.hi_panda_parent.ui.coding;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;

import storage.FileStorage;
import ZallaTix.prefs.PrefsHelper;

public class CodingPlaygroundActivity extends BaseActivity {
    /**
     * Language and country codes that getLocaleTag compares against the default locale.
     */
    private static final String chineseLanguage = new Locale("zh").getLanguage();
    private static final String chineseCountry = new Locale("zh", "CN").getCountry();
    /**
     * JsBridge.start prepends this line of hashes and a newline to every script before it goes to
     * startProgram.
     */
    private static final String HEADER_SEPARATOR = "####################################################################\n";
    private static final String LOCALE_ZH_TW = "zh-tw";
    private WebView webView;
    /**
     * Set on the first 100 percent progress report, so page setup runs once even if WebView
     * reports 100 again.
     */
    private boolean pageLoaded = false;
    /**
     * Created during construction on the main thread, so posted runnables run there; bridge calls
     * and background saves use it to reach the UI.
     */
    private Handler handler = new Handler();
    /**
     * Built on the first back press with unsaved changes and reused afterwards.
     */
    private SaveConfirmDialog saveDialog;
    /**
     * A single instance lets removeCallbacks in stopStatusPolling cancel exactly what
     * startStatusPolling posted.
     */
    private StatusPollTask statusPollTask = new StatusPollTask();
    /**
     * Receives the local BROADCAST_ACTION_DEVICE_STATE broadcast registered in onCreate.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // webView stays null when the version check in initWebView returns early, and script
            // must not be evaluated on a finished activity.
            if (!CodingPlaygroundActivity.this.isActivityDead() && CodingPlaygroundActivity.this.webView != null) {
                // isDataReady gives the playing state: true keeps one status poll scheduled, false
                // cancels any pending one, and the same value is passed to the page's setPlaying.
                boolean playing = AppController.getInstance().getDeviceController().isDataReady();
                if (playing) {
                    CodingPlaygroundActivity.this.startStatusPolling();
                } else {
                    CodingPlaygroundActivity.this.stopStatusPolling();
                }
                CodingPlaygroundActivity.this.webView.evaluateJavascript("javascript:setPlaying(" + playing + ")", null);
                CodingPlaygroundActivity.this.pushOnlineState();
            }
        }
    };

    /**
     * Exposed to page script as appBridge; JavascriptInterface methods run on a WebView background
     * thread, not the main thread.
     */
    private class JsBridge {
        private JsBridge() {
        }

        @JavascriptInterface
        public void finish() {
            // Posted because onBackPressed touches the WebView and dialogs, which need the main
            // thread.
            CodingPlaygroundActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    CodingPlaygroundActivity.this.onBackPressed();
                }
            });
        }

        @JavascriptInterface
        public void start(String quotedScript) {
            // The string is unquoted and prefixed on the bridge thread; only the request itself is
            // posted to the main thread.
            final String script = CodingPlaygroundActivity.HEADER_SEPARATOR + CodingPlaygroundActivity.this.unquoteJsString(quotedScript);
            CodingPlaygroundActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    CodingPlaygroundActivity.this.requestStart(script);
                }
            });
        }

        @JavascriptInterface
        public void stop() {
            CodingPlaygroundActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    CodingPlaygroundActivity.this.requestStop();
                }
            });
        }

        @JavascriptInterface
        public void saveWithIsShowRemind(String quotedXml, boolean showResult) {
            // Not posted: saveXmlAsync sees a non-main looper here and writes the file directly on
            // the bridge thread.
            CodingPlaygroundActivity.this.saveXmlAsync(CodingPlaygroundActivity.this.unquoteJsString(quotedXml), showResult);
        }
    }

    /** Periodically asks the service for the device status while a program is playing. */
    private class StatusPollTask implements Runnable {
        private StatusPollTask() {
        }

        /**
         * Each run issues one status request and does not reschedule itself; another run needs
         * another startStatusPolling call.
         */
        @Override
        public void run() {
            AppController.getInstance().getDeviceController().requestDeviceStatus(new OurRequest());
        }
    }

    private String toJsStringLiteral(String xml) {
        // Null or empty XML yields an empty string, so the page gets fromXml() with no argument;
        // otherwise the text is escaped and quoted, e.g. a"b becomes "a\"b" including the outer
        // quotes.
        return TextUtils.isEmpty(xml) ? "" : '\"' + StringEscapeUtils.escapeEcmaScript(xml) + '\"';
    }

    private String getLocaleTag() {
        Locale locale = Locale.getDefault();
        // Returns zh-cn when there is no locale, the language is not Chinese, or the country is
        // CN; only a Chinese locale with another country gets zh-tw, e.g. en_US and zh_CN give
        // zh-cn, while zh_TW and zh_HK give zh-tw.
        if (locale == null || !AppUtils.objectsEqual(locale.getLanguage(), chineseLanguage) || AppUtils.objectsEqual(locale.getCountry(), chineseCountry)) {
            return "zh-cn";
        }
        return LOCALE_ZH_TW;
    }

    private String readSavedXml() {
        // Any failure, including a missing file before the first save, returns null, which
        // loadXmlIntoWeb sends as an empty argument and onBackPressed compares with the page XML.
        try {
            return FileStorage.readText(new File(getXmlFilePath()), Charset.forName("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    private String getXmlFilePath() {
        // Creates files/coding on demand; the mkdirs result is not checked, so a failure shows up
        // later as a read or write exception.
        File file = new File(getFilesDir().getPath() + File.separator + "coding");
        if (!file.exists()) {
            file.mkdirs();
        }
        // One file per user id, e.g. user 42 maps to coding/42_xml.txt, so each account keeps its
        // own saved program.
        return file + File.separator + AppController.getInstance().getUserController().getUserInfo().getUserId() + "_xml.txt";
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void initWebView() {
        setImmersiveMode();
        // Reapplies the fullscreen flags each time the system UI visibility changes, e.g. after
        // the bars are revealed.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                CodingPlaygroundActivity.this.applyFullscreenUi(CodingPlaygroundActivity.this.getWindow().getDecorView());
            }
        });
        // Any version code other than 1099 shows an update message and returns before webView is
        // assigned, leaving it null for the rest of the activity's life.
        if (!AppUtils.objectsEqual(AppController.getInstance().getShareController().getAppVersionInfo().getVersionCode(), "1099")) {
            DialogUtils.showMessage(this, getString(R.string.please_update_you_app_version));
            return;
        }
        this.webView = (WebView) findViewById(R.id.web_view);
        this.webView.setWebChromeClient(new PlaygroundChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // Runs on the first full load only, when the page script exists to receive the
                // online flag, the manual and the saved XML; the view is only then shown and moved
                // to a hardware layer.
                if (i == 100 && !CodingPlaygroundActivity.this.pageLoaded) {
                    CodingPlaygroundActivity.this.pushOnlineState();
                    CodingPlaygroundActivity.this.showFirstUseManual();
                    CodingPlaygroundActivity.this.loadXmlIntoWeb();
                    CodingPlaygroundActivity.this.pageLoaded = true;
                    CodingPlaygroundActivity.this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    CodingPlaygroundActivity.this.webView.setVisibility(View.VISIBLE);
                    CodingPlaygroundActivity.this.hideLoading();
                }
            }
        });
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The WebView stays invisible on a software layer behind the loading indicator until
        // onProgressChanged reaches 100.
        this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.webView.setVisibility(View.INVISIBLE);
        showLoading();
        settings.setAllowFileAccess(true);
        // Registered before loadUrl so page script can call appBridge from its first run.
        this.webView.addJavascriptInterface(new JsBridge(), "appBridge");
        // Loads the bundled page with locale set to zh-cn or zh-tw from getLocaleTag.
        this.webView.loadUrl("file:///android_asset/scratch/vertical.html?locale=" + getLocaleTag());
    }

    private void requestStop() {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (!CodingPlaygroundActivity.this.isActivityDead()) {
                    // Called on each request state change: Getting shows the spinner; on finish it
                    // is hidden and a non-zero errorCode value is shown as a hint.
                    if (productRequest.state == OurRequest.ResRequestState.Getting) {
                        CodingPlaygroundActivity.this.showLoading();
                    } else if (productRequest.isFinished()) {
                        CodingPlaygroundActivity.this.hideLoading();
                        if (productRequest.errorCode != 0) {
                            DialogUtils.showHintDialog(CodingPlaygroundActivity.this, productRequest.errorCode);
                        }
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().stopProgram(productRequest);
    }

    private void requestStart(String script) {
        final OurRequest productRequest = new OurRequest();
        // Same spinner and error-hint handling as requestStop; the isActivityDead check skips UI
        // work once the activity is gone.
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (!CodingPlaygroundActivity.this.isActivityDead()) {
                    if (productRequest.state == OurRequest.ResRequestState.Getting) {
                        CodingPlaygroundActivity.this.showLoading();
                    } else if (productRequest.isFinished()) {
                        CodingPlaygroundActivity.this.hideLoading();
                        if (productRequest.errorCode != 0) {
                            DialogUtils.showHintDialog(CodingPlaygroundActivity.this, productRequest.errorCode);
                        }
                    }
                }
            }
        });
        // The script already begins with HEADER_SEPARATOR, added in JsBridge.start.
        AppController.getInstance().getDeviceController().startProgram(productRequest, script);
    }

    private void loadXmlIntoWeb() {
        // Called only from the first full-progress callback, since fromXml must already exist in
        // page script.
        this.webView.evaluateJavascript("javascript:fromXml(" + toJsStringLiteral(readSavedXml()) + ")", null);
    }

    private void saveXmlAsync(final String xml, final boolean showResult) {
        // On the main thread the write moves to AsyncTask's shared executor to keep file I/O off
        // the UI; from any other thread, such as the JavaScript bridge thread, it runs in place.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    CodingPlaygroundActivity.this.saveXml(xml, showResult);
                }
            });
        } else {
            saveXml(xml, showResult);
        }
    }

    private void saveXml(String xml, boolean showResult) {
        boolean saved = false;
        File file = new File(getXmlFilePath());
        try {
            // Writes with UTF-8, the same charset readSavedXml uses, so reading and writing agree.
            FileStorage.writeText(file, xml, Charset.forName("UTF-8"), false);
            saved = true;
        } catch (IOException e) {
        }
        // With showResult false, both success and failure are silent.
        if (showResult) {
            if (saved) {
                // Toasts are posted to the main-thread handler because this method may run on a
                // background thread; each shows for 1000 ms.
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showMessageDuration(CodingPlaygroundActivity.this, CodingPlaygroundActivity.this.getString(R.string.save_success), 1000L);
                    }
                });
                return;
            }
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showMessageDuration(CodingPlaygroundActivity.this, CodingPlaygroundActivity.this.getString(R.string.save_fail), 1000L);
                }
            });
        }
    }

    private void pushOnlineState() {
        // Passes the boolean as a JS literal, e.g. setDeviceOnline(true).
        this.webView.evaluateJavascript("javascript:setDeviceOnline(" + AppController.getInstance().getDeviceController().isCurrentDeviceOnline() + ")", null);
    }

    private void showFirstUseManual() {
        // The flag defaults to true and is cleared after the first display, so the manual opens
        // automatically only until the flag is cleared.
        if (PrefsHelper.getBoolean("APP_SP_KEY_FIRST_USE_CODE", true)) {
            this.webView.evaluateJavascript("javascript:showManual()", null);
            PrefsHelper.setBoolean("APP_SP_KEY_FIRST_USE_CODE", false);
        }
    }

    private void startStatusPolling() {
        // Removing first keeps at most one poll pending; each broadcast with playing true restarts
        // the 10-second delay.
        stopStatusPolling();
        this.handler.postDelayed(this.statusPollTask, 10000L);
    }

    private void registerStateReceiver() {
        IntentFilter intentFilter = new IntentFilter("BROADCAST_ACTION_DEVICE_STATE");
        // Local broadcasts only; unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.stateReceiver, intentFilter);
    }

    private void stopStatusPolling() {
        this.handler.removeCallbacks(this.statusPollTask);
    }

    /** Turns the JSON-encoded result of evaluateJavascript back into a plain string. */
    private String unquoteJsString(String quoted) {
        if (TextUtils.isEmpty(quoted)) {
            return "";
        }
        // Example: the value "\"<xml/>\"" unescapes to "<xml/>" with outer quotes, which are then
        // stripped; a value without surrounding quotes is returned as unescaped.
        String unescaped = StringEscapeUtils.unescapeJson(quoted);
        if (unescaped.startsWith("\"") && unescaped.endsWith("\"")) {
            return unescaped.substring(1, unescaped.length() - 1);
        }
        return unescaped;
    }

    private void unregisterStateReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.stateReceiver);
    }

    protected void applyFullscreenUi(View view) {
        // Chooses the flag set by whether the API level is at least 19.
        view.setSystemUiVisibility(Build.VERSION.SDK_INT >= 19 ? 5894 : 1799);
    }

    @Override
    public void onBackPressed() {
        // Without a WebView there is no XML to compare, so the activity closes directly.
        if (this.webView == null) {
            super.onBackPressed();
            return;
        }
        // The toXml result arrives asynchronously as a JSON-encoded string, so leaving happens
        // inside this callback, not on return.
        this.webView.evaluateJavascript("javascript:toXml()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String quotedXml) {
                final String xml = CodingPlaygroundActivity.this.unquoteJsString(quotedXml);
                // Unchanged XML exits without asking.
                if (AppUtils.objectsEqual(xml, CodingPlaygroundActivity.this.readSavedXml())) {
                    CodingPlaygroundActivity.super.onBackPressed();
                    return;
                }
                if (CodingPlaygroundActivity.this.saveDialog == null) {
                    // Save writes silently without a toast and leaves at once, while the write may
                    // still be running; Don't save leaves without writing; Cancel only dismisses
                    // and keeps the user on the page.
                    CodingPlaygroundActivity.this.saveDialog = new SaveConfirmDialog(CodingPlaygroundActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CodingPlaygroundActivity.this.saveXmlAsync(xml, false);
                            CodingPlaygroundActivity.super.onBackPressed();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CodingPlaygroundActivity.super.onBackPressed();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CodingPlaygroundActivity.this.saveDialog.dismiss();
                        }
                    });
                }
                CodingPlaygroundActivity.this.saveDialog.show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before initWebView looks up R.id.web_view.
        setContentView(R.layout.activity_program_playground);
        initWebView();
        registerStateReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered before the WebView is destroyed, so no later broadcast reaches the
        // destroyed view.
        unregisterStateReceiver();
        if (this.webView != null) {
            // Skipped when the version check left webView null.
            this.webView.clearCache(true);
            this.webView.destroy();
        }
    }
}
