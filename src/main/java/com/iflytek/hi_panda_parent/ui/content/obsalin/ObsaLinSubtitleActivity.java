/*
 * Shows the HTML subtitle of one resource in a WebView. onCreate sets up the views, reads the
 * resource id from the intent and either finishes or starts loadSubtitle, then applies the skin.
 * loadSubtitle attaches a state callback to a request. The callback shows or hides loading and
 * then loads the returned HTML or shows the error hint. Pull-to-refresh repeats the load, and the
 * WebView is paused and resumed with the activity.
 */
package com.iflytek.hi_panda_parent.ui.content.obsalin;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

public class ObsaLinSubtitleActivity extends BaseActivity {
    private WebView webView;
    private SwipeRefreshLayout refreshLayout;
    private String resourceId;

    /**
     * A missing or empty id finishes the activity. The return keeps loadSubtitle from sending a
     * request with no id.
     */
    private void readResourceId() {
        resourceId = getIntent().getStringExtra("INTENT_KEY_RES_ID");
        if (TextUtils.isEmpty(resourceId)) {
            finish();
            return;
        }
        loadSubtitle();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initViews() {
        initToolbar(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.Subtitle));
        this.webView = this.findViewById(R.id.web_view);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; progress is shown by showLoading from the
                // request callback instead.
                refreshLayout.setRefreshing(false);
                loadSubtitle();
            }
        });
    }

    private void loadSubtitle() {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    // errorCode is used as the result code. 0 is success, and any other value goes
                    // to the hint dialog.
                    int resultCode = productRequest.errorCode;
                    if (resultCode == 0) {
                        String subtitle = (String) productRequest.extras.get("RESP_MAP_KEY_SUBTITLE");
                        // A successful response without a subtitle shows an empty page rather than
                        // passing null.
                        if (null == subtitle) {
                            subtitle = "";
                        }
                        // With no base URL, the string is rendered as UTF-8 HTML.
                        webView.loadDataWithBaseURL(null, subtitle, "text/html", "utf-8", null);
                    } else {
                        DialogUtils.showHintDialog(ObsaLinSubtitleActivity.this, resultCode);
                    }
                }
            }
        });
        AppController.getInstance().getContentController().requestSubtitle(productRequest, resourceId);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.setSwipeRefreshColor(refreshLayout);
        ViewStyles.setSolidBackground(webView, "color_bg_1");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toy_cloud_subtitle);

        // initViews must come first because the request callback writes to webView, and
        // refreshSkin styles the views found there.
        initViews();
        readResourceId();
        refreshSkin();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers acts on all WebViews in the process, so it is paired with resumeTimers in
        // onResume.
        webView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }
}
