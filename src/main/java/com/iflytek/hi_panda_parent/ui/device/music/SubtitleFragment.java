/*
 * Shows a subtitle as HTML in a WebView inside a swipe-to-refresh layout and leaves the reload
 * itself to the hosting activity. onAttach requires the context to implement
 * OnSubtitleRefreshListener and throws otherwise. A pull gesture stops the spinner at once and
 * calls that listener, and the host supplies text through loadSubtitle. WebView timers are paused
 * and resumed along with the fragment.
 */
package com.iflytek.hi_panda_parent.ui.device.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

/**
 * 播放器页面:字幕
 */
public class SubtitleFragment extends BaseFragment {
    private WebView webView;
    private SwipeRefreshLayout refreshLayout;
    // 触发外部刷新
    private OnSubtitleRefreshListener listener;

    public static SubtitleFragment newInstance() {
        return new SubtitleFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_7f0a00d3, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        onSkinChanged();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement the interface; attaching to any other context fails immediately
        // with a RuntimeException.
        if (context instanceof OnSubtitleRefreshListener) {
            listener = (OnSubtitleRefreshListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnSubtitleRefreshListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so a refresh after detach does not reach the old activity; onRefresh checks for
        // null.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers acts on all WebViews in the app process, not only this one, and onResume
        // restarts them.
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();

        // WebView
        ViewStyler.applyBackground(webView, "color_bg_1");
        // 刷新
        ViewStyler.applyRefreshColors(refreshLayout);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initViews(View view) {
        // WebView
        webView = (WebView) view.findViewById(R.id.wv);

        // 触发刷新
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // 刷新触发
            @Override
            public void onRefresh() {
                // The spinner is stopped at once because the fragment is not told when the host
                // finishes reloading.
                refreshLayout.setRefreshing(false);
                if (listener != null) {
                    listener.onSubtitleRefresh();
                }
            }
        });
    }

    /**
     * Needs onCreateView to have run, since webView is set there. A null or empty subtitle is
     * swapped for a fixed centered "no subtitle" notice; both cases load the HTML as UTF-8 with no
     * base URL.
     */
    public void loadSubtitle(String subtitle) {
        if (TextUtils.isEmpty(subtitle)) {
            subtitle = "<div align=\"center\">\n" +
                    "\t<p style=\"margin-left:0in;text-align:center;\">\n" +
                    "\t\t<span style=\"font-size:14.0pt;font-family:微软雅黑;color:black;\">暂无字幕</span>\n" +
                    "\t</p>\n" +
                    "</div>";
            webView.loadDataWithBaseURL(null, subtitle, "text/html", "utf-8", null);
        } else {
            webView.loadDataWithBaseURL(null, subtitle, "text/html", "utf-8", null);
        }
    }

    /**
     * Implemented by the hosting activity, which onAttach checks.
     */
    public interface OnSubtitleRefreshListener {
        // 触发刷新
        void onSubtitleRefresh();
    }
}
