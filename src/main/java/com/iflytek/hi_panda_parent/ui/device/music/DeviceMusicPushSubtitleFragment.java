/*
 * Shows subtitle HTML in a WebView inside a SwipeRefreshLayout. A pull-to-refresh stops the
 * spinner and notifies the host, which must implement OnSubtitleRefreshListener; onAttach throws
 * otherwise. The host sends content back through loadSubtitle. The WebView is paused and resumed
 * along with the fragment.
 */
package com.iflytek.hi_panda_parent.ui.device.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

/**
 * 音响字幕
 */
public class DeviceMusicPushSubtitleFragment extends BaseFragment {
    /**
     * Fallback markup shown by loadSubtitle when the subtitle is null or empty.
     */
    private static final String EMPTY_SUBTITLE_HTML = "<div align=\"center\">\n"
            + "\t<p style=\"margin-left:0in;text-align:center;\">\n"
            + "\t\t<span style=\"font-size:14.0pt;font-family:微软雅黑;color:black;\">暂无字幕</span>\n"
            + "\t</p>\n"
            + "</div>";
    private WebView webView;
    private SwipeRefreshLayout refreshLayout;
    private OnSubtitleRefreshListener listener;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initViews(View view) {
        webView = (WebView) view.findViewById(R.id.web_view);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_subtitle);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the spinner at once. New content arrives later through loadSubtitle and is
                // not tied to this gesture.
                refreshLayout.setRefreshing(false);
                if (listener != null) {
                    listener.onSubtitleRefresh();
                }
            }
        });
    }

    public static DeviceMusicPushSubtitleFragment newInstance() {
        return new DeviceMusicPushSubtitleFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_music_push_subtitle, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        onSkinChanged();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();
        ViewStyles.setBackgroundColor(webView, "color_bg_1");
        ViewStyles.setRefreshLayoutSkin(refreshLayout);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time, so a host that does not implement the listener crashes here
        // rather than on the first refresh.
        if (!(context instanceof OnSubtitleRefreshListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnSubtitleRefreshListener");
        }
        listener = (OnSubtitleRefreshListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes a refresh after detach do nothing, thanks to the null check
        // in onRefresh.
        listener = null;
    }

    /**
     * Needs webView, so it may only be called after onCreateView has run. Both null and "" load
     * EMPTY_SUBTITLE_HTML, and a null base URL is passed.
     */
    public void loadSubtitle(String subtitle) {
        if (TextUtils.isEmpty(subtitle)) {
            webView.loadDataWithBaseURL(null, EMPTY_SUBTITLE_HTML, "text/html", "utf-8", null);
        } else {
            webView.loadDataWithBaseURL(null, subtitle, "text/html", "utf-8", null);
        }
    }

    public interface OnSubtitleRefreshListener {
        void onSubtitleRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers is global to all WebViews in the process, so it is paired with resumeTimers
        // in onResume.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }
}
