/*
 * Turns each OurRequest into an OkHttp request and hands it to HttpClientHelper, grouping requests
 * by cache key. Every submitted request joins pendingRequests, and only the first of a group with
 * the same key goes out. When the call finishes, completeDuplicates copies its single response
 * onto every pending request with that key, sets the error code, and posts their task runs to the
 * main thread. resolveUrl may first rewrite the URL from system properties, and older-style
 * requests go to a lazily created older manager.
 */
package com.obsalin.android.common.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iflytek.hi_panda_parent.framework.api.ApiUrls;
import com.iflytek.hi_panda_parent.framework.app_const.ApiConstants;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import ZallaTix.prefs.PrefsHelper;

/**
 * 请求管理: 将{@link OurRequest}交给{@link HttpClientHelper}执行.
 * 状态变化(Getting, 以及 Success/Fail/Timeout)时在主线程执行请求的{@link OurRequest#tasks}.
 * 完成后{@link OurRequest#body}为返回内容, {@link OurRequest#attempts}为结果码(0成功, -90000网络失败, -90001超时).
 */
public class RequestManager {

    /**
     * Used for PostWithJson bodies.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * 未设置超时时间的请求使用的超时时间 ms
     */
    private static final long DEFAULT_TIMEOUT = 20 * 1000;

    /**
     * 设置后(如 "http://127.0.0.1:8080/"), 请求地址中的接口根地址替换为它
     */
    public static final String PROPERTY_API_BASE = "hipanda.api.base";
    /** 外部服务(风修、高德行政区划、帮助页、语音云的音频下载)的替代根地址, 其后接原主机名与路径 */
    public static final String PROPERTY_OUTSIDE_BASE = "hipanda.outside.base";

    /**
     * Requests submitted but not yet completed; duplicates of an in-flight request wait here until
     * its result is copied onto them.
     */
    private List<OurRequest> pendingRequests = new ArrayList<>();

    /**
     * Bound to the main looper, so completion tasks run on the UI thread whatever thread the
     * network callback uses.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public RequestManager() {
    }

    /**
     * 提交请求. 与正在执行的请求(相同url与参数)重复时不再发起网络请求, 随其一同完成.
     */
    public void submit(final OurRequest request) {
        // Added before the duplicate check, so isDuplicate counts this request itself.
        pendingRequests.add(request);
        request.state = OurRequest.ResRequestState.Getting;
        // Lets the tasks react to the Getting state at once, before any network work and even for
        // a duplicate.
        runTasks(request);

        // check duplicate
        if (isDuplicate(request)) {
            return;
        }

        // FORCE_NETWORK skips any HTTP cache.
        Request.Builder requestBuilder = new Request.Builder().cacheControl(CacheControl.FORCE_NETWORK);
        for (String name : request.headers.names()) {
            requestBuilder.addHeader(name, request.headers.get(name));
        }
        // 登录后的请求带上用户token
        String token = PrefsHelper.getString("APP_SP_KEY_USER_TOKEN", "");
        // An explicitly set token header wins; the stored token is added only when present and not
        // already set.
        if (!TextUtils.isEmpty(token) && request.headers.get(ApiConstants.tokenKey) == null) {
            requestBuilder.addHeader(ApiConstants.tokenKey, token);
        }
        String url = resolveUrl(request.url);
        if (request.method == OurRequest.ResRequestMethod.Get
                || request.method == OurRequest.ResRequestMethod.GetSync) {
            // GET-style methods carry the params in the query string.
            requestBuilder.url(buildUrl(url, request.params));
        } else if (request.method == OurRequest.ResRequestMethod.Post) {
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            for (String key : request.params.keySet()) {
                formBodyBuilder.add(key, request.params.get(key));
            }
            requestBuilder.url(url).post(formBodyBuilder.build());
        } else if (request.method == OurRequest.ResRequestMethod.PostWithJson) {
            // Only params "json_string" becomes the body.
            String json = request.params.get(OurRequest.KEY_JSON_STRING);
            requestBuilder.url(url).post(RequestBody.create(json, JSON_MEDIA_TYPE));
        } else if (request.method == OurRequest.ResRequestMethod.PutWithFile) {
            // The file path and media type come from reserved params keys.
            File file = new File(request.params.get(OurRequest.KEY_FILE_PATH));
            MediaType mediaType = MediaType.parse(request.params.get(OurRequest.KEY_MEDIA_TYPE));
            requestBuilder.url(url).put(RequestBody.create(file, mediaType));
        } else if (request.method == OurRequest.ResRequestMethod.Download
                || request.method == OurRequest.ResRequestMethod.DownloadSync) {
            requestBuilder.url(url);
        } else {
            throw new RuntimeException("invalid requestMethod.");
        }

        HttpClientHelper.ResultCallback callback = new HttpClientHelper.ResultCallback() {
            @Override
            public void onSuccess(Call call, int code, OurRequest.Headers headers, String body) {
                request.responseHeaders = headers;
                request.body = body;
                // A response with any status counts as received, but only 2xx becomes Success; a
                // 404 sets Fail while its body is still stored.
                request.state = (code >= 200 && code < 300)
                        ? OurRequest.ResRequestState.Success : OurRequest.ResRequestState.Fail;
                completeDuplicates(request);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Timeouts are kept apart so that completeDuplicates can set -90001 instead of
                // -90000.
                if (e instanceof SocketTimeoutException) {
                    request.state = OurRequest.ResRequestState.Timeout;
                } else {
                    request.state = OurRequest.ResRequestState.Fail;
                }
                completeDuplicates(request);
            }
        };
        // A zero or negative connectTimeout means unset.
        long timeout = request.connectTimeout > 0 ? request.connectTimeout : DEFAULT_TIMEOUT;
        if (request.method == OurRequest.ResRequestMethod.Download
                || request.method == OurRequest.ResRequestMethod.DownloadSync) {
            // Downloads write to the file path named in params, and the same callback reports the
            // outcome.
            HttpClientHelper.enqueueDownload(requestBuilder.build(),
                    request.params.get(OurRequest.KEY_DOWNLOAD_FILE_PATH), callback, timeout);
        } else {
            HttpClientHelper.enqueue(requestBuilder.build(), callback, timeout);
        }
    }

    /**
     * These aliases all forward to submit.
     */
    public void sendRequest(OurRequest request) { submit(request); }

    public void addRequest(OurRequest request) { submit(request); }

    public void send(OurRequest request) { submit(request); }

    public void add(OurRequest request) { submit(request); }

    public void enqueue(OurRequest request) { submit(request); }

    private ZallaTix.OurRequestManager.RequestManager olderRequestManager;

    /**
     * 旧版请求({@link ZallaTix.OurRequestManager.OurRequest})交给ZallaTix的RequestManager执行
     */
    public void submit(ZallaTix.OurRequestManager.OurRequest request) {
        // Created on the first older-style submit and reused after that.
        if (olderRequestManager == null) {
            olderRequestManager = new ZallaTix.OurRequestManager.RequestManager();
        }
        olderRequestManager.submit(request);
    }

    public void sendRequest(ZallaTix.OurRequestManager.OurRequest request) { submit(request); }

    public void addRequest(ZallaTix.OurRequestManager.OurRequest request) { submit(request); }

    /**
     * 设置了{@link #PROPERTY_API_BASE}时, 将接口根地址替换为它; 设置了{@link #PROPERTY_OUTSIDE_BASE}时, 外部服务地址亦然
     */
    public static String resolveUrl(String url) {
        String outside = System.getProperty(PROPERTY_OUTSIDE_BASE);
        // External-service URLs are checked first: the scheme and "://" are dropped and the rest,
        // host included, is appended to the override, so override X plus host/path gives X
        // followed by host/path.
        if (!TextUtils.isEmpty(outside) && url != null
                && url.matches("https?://(www\\.sffix\\.cn|restapi\\.amap\\.com|www\\.help\\.example|meepo-[a-z]+\\.xf-yun\\.com)/.*")) {
            return outside + url.substring(url.indexOf("://") + 3);
        }
        String base = System.getProperty(PROPERTY_API_BASE);
        // With no override set, the URL passes through unchanged; null also passes through.
        if (TextUtils.isEmpty(base) || url == null) {
            return url;
        }
        // Only the matching prefix is swapped and the path is kept, so base B followed by the
        // apiBaseUrl path becomes B plus that path.
        if (url.startsWith(ApiConstants.apiBaseUrl)) {
            return base + url.substring(ApiConstants.apiBaseUrl.length());
        }
        // Checked second, so when both prefixes match, the ApiConstants one takes precedence.
        if (url.startsWith(ApiUrls.baseUrl)) {
            return base + url.substring(ApiUrls.baseUrl.length());
        }
        return url;
    }

    /**
     * Keys are appended as they are, and values are URL-encoded.
     */
    private String buildUrl(String url, Map<String, String> params) {
        StringBuilder builder = new StringBuilder(url);
        // Empty params leave the URL untouched.
        if (params.isEmpty()) {
            return builder.toString();
        }
        // Joins with & when the URL already has a query.
        builder.append(url.contains("?") ? "&" : "?");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                builder.append(entry.getKey());
                builder.append("=");
                // URLEncoder uses form encoding, so spaces become +, and a null value throws
                // NullPointerException.
                builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new AssertionError("jvm not support utf-8, impossible!");
            }
            builder.append("&");
        }
        // Drops the trailing &, so a=1&b=2& becomes a=1&b=2.
        builder.setLength(builder.length() - 1);
        return builder.toString();
    }

    /**
     * True only when at least two pending requests, the new one included, share the key.
     */
    private boolean isDuplicate(OurRequest oRequest) {
        int count = 0;
        for (OurRequest request : pendingRequests) {
            // Keys are compared with equals, and the loop returns as soon as a second match is
            // found.
            if (request.buildCacheKey().equals(oRequest.buildCacheKey())) {
                count++;
                if (count > 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Copies the result onto every pending request with the same key, including the one that ran,
     * sets the result code, and then removes them all.
     */
    private void completeDuplicates(final OurRequest request) {
        // Matching by key picks up both the request that ran and any that joined while it was in
        // flight.
        List<OurRequest> completedList = new ArrayList<>();
        for (final OurRequest req : pendingRequests) {
            if (req.buildCacheKey().equals(request.buildCacheKey())) {
                req.body = request.body;
                req.responseHeaders = request.responseHeaders;
                req.state = request.state;
                req.fromCache = request.fromCache;
                // The error code follows the copied state: 0 for Success, -90001 for Timeout, and
                // -90000 for Fail or anything else, including non-2xx responses.
                switch (req.state) {
                    case Success:
                        req.errorCode = 0;
                        break;
                    case Timeout:
                        req.errorCode = -90001;
                        break;
                    default:
                        req.errorCode = -90000;
                        break;
                }
                // Fields are set before posting, so each posted task run sees the final result.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        runTasks(req);
                    }
                });
                completedList.add(req);
            }
        }
        // Removed after the loop, since removing inside the for-each would throw
        // ConcurrentModificationException.
        pendingRequests.removeAll(completedList);
    }

    /**
     * Runs the tasks not cancelled in reverse order, so the most recently added one (the
     * controller's parsing task) runs before the caller's.
     */
    private void runTasks(OurRequest request) {
        // Iterates over a copy, so tasks added or removed while running do not disturb the loop.
        ArrayList<CancellableTask> tasks = new ArrayList<>(request.tasks);
        for (int i = tasks.size() - 1; i >= 0; i--) {
            // Cancellation is checked on every run, so cancelling a task after the Getting run
            // suppresses only its later calls.
            if (!tasks.get(i).isCancelled()) {
                tasks.get(i).execute();
            }
        }
    }
}
