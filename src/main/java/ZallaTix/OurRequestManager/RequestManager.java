/*
 * Turns OurRequest objects into OkHttp requests, sends them through HttpHelper and writes the
 * outcome back into each request before notifying its listeners. submit marks a request Getting
 * and adds it to pendingRequests. If an earlier request with the same key is still pending, no new
 * call is made and the new request waits for that one's result. When a call finishes,
 * completeDuplicates copies its body and state into every pending request with that key, removes
 * them and posts their listeners to handler. Listeners run once at submit, with state Getting, and
 * again after completion.
 */
package ZallaTix.OurRequestManager;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.hi_panda_parent.framework.AppController;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ZallaTix.prefs.PrefsHelper;
import ZallaTix.startup.Bootstrap;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestManager {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static final String TAG = "c";

    private List<OurRequest> pendingRequests = new ArrayList<>();

    /**
     * Created with the constructing thread's Looper, so that thread must have one. Completion
     * listeners run on that thread after the current message.
     */
    private Handler handler = new Handler();

    public RequestManager() {
        Bootstrap.init();
    }

    public void submit(final OurRequest request) {
        // A call from any thread other than the main one is recorded as an analytics event
        // carrying the url, and the request still proceeds.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("url", request.url);
            MobclickAgent.onEvent(AppController.getInstance().getAppContext(), "test", map);
        }
        pendingRequests.add(request);
        request.state = OurRequest.ResRequestState.Getting;
        // Listeners first see the request in state Getting, before any network work.
        runCallbacks(request);

        // check duplicate
        if (isDuplicate(request)) {
            // The earlier request with this key fills this one in through completeDuplicates.
            return;
        }

        // if not duplicate, use real http request and handle all pending requests
        Request.Builder requestBuilder = new Request.Builder().cacheControl(CacheControl.FORCE_NETWORK);
        if (request.headers != null) {
            for (String key : request.headers.keySet()) {
                requestBuilder.addHeader(key, request.headers.get(key));
            }
        }
        // 登录后的请求带上用户token
        String token = PrefsHelper.getString("APP_SP_KEY_USER_TOKEN", "");
        // A token header already supplied by the caller wins over the stored one.
        if (!android.text.TextUtils.isEmpty(token) && !request.headers.containsKey("token")) {
            requestBuilder.addHeader("token", token);
        }
        // 设置了接口根地址(hipanda.api.base)时替换
        String apiUrl = com.obsalin.android.common.request.RequestManager.resolveUrl(request.url);
        // Get resolves the URL after appending the query string, while the other methods use
        // apiUrl, resolved from the bare url.
        if (request.method == OurRequest.ResRequestMethod.Get) {
            requestBuilder.url(com.obsalin.android.common.request.RequestManager.resolveUrl(buildUrl(request)));
        } else if (request.method == OurRequest.ResRequestMethod.Post) {
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            for (String key : request.params.keySet()) {
                formBodyBuilder.add(key, request.params.get(key));
            }
            requestBuilder.url(apiUrl).post(formBodyBuilder.build());
        } else if (request.method == OurRequest.ResRequestMethod.PostWithJson) {
            // The JSON body comes prebuilt in params under json_string. Being a param, it is also
            // part of the duplicate key.
            String json = request.params.get("json_string");
            RequestBody body = RequestBody.create(json, JSON_MEDIA_TYPE);
            requestBuilder.url(apiUrl).post(body);
        } else if (request.method == OurRequest.ResRequestMethod.Download) {

            // Download sends a plain GET, and the target path is passed in params as
            // download_file_path.
            requestBuilder.url(apiUrl);
        } else {
            throw new RuntimeException("invalid requestMethod.");
        }
        Request okRequest = requestBuilder.build();
        HttpHelper.ResponseCallback callback = new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(Call call, String response) {
                // For Download, response is the file path rather than body text.
                request.body = response;
                request.state = OurRequest.ResRequestState.Success;
                completeDuplicates(request);
            }

            @Override
            public void onError(Call call, IOException e) {
                // Only a socket timeout maps to Timeout. Non-2xx statuses and other failures
                // become Fail.
                if (e instanceof SocketTimeoutException) {
                    request.state = OurRequest.ResRequestState.Timeout;
                } else {
                    request.state = OurRequest.ResRequestState.Fail;
                }
                completeDuplicates(request);
            }
        };
        if (request.method == OurRequest.ResRequestMethod.Download) {
            HttpHelper.download(okRequest, request.params.get("download_file_path"),
                    callback, request.timeout);
        } else {
            HttpHelper.enqueue(okRequest, callback, request.timeout);
        }
    }

    /**
     * Example: url /p with params {q: "a b"} gives /p?q=a+b. Values are URL-encoded as UTF-8, keys
     * are appended as they are, and pair order follows the HashMap, not insertion order.
     */
    private String buildUrl(OurRequest request) {
        StringBuilder builder = new StringBuilder(request.url);
        if (request.params.isEmpty()) {
            return builder.toString();
        }
        // append params
        builder.append("?");
        for (Map.Entry<String, String> entry : request.params.entrySet()) {
            try {
                builder.append(entry.getKey());
                builder.append("=");
                builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new AssertionError("jvm not support utf-8, impossible!");
            }
            builder.append("&");
        }
        String url = builder.toString();
        // Removes the & left after the last pair.
        if (url.endsWith("&")) {
            return url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * The request being checked is already in pendingRequests, so one match is itself, and a
     * second match means an earlier request with that key is still in flight. Example: submitting
     * the same Get url twice gives count 2 on the second call, which returns true.
     */
    private boolean isDuplicate(OurRequest oRequest) {
        if (pendingRequests.isEmpty()) {
            return false;
        } else {
            int count = 0;
            for (OurRequest request : pendingRequests) {
                if (request.buildKey().equals(oRequest.buildKey())) {
                    count++;
                    if (count > 1) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private void completeDuplicates(final OurRequest request) {
        List<OurRequest> completedList = new ArrayList<>();
        // The finished request matches its own key, so it is updated and notified along with its
        // duplicates.
        for (final OurRequest req : pendingRequests) {
            if (req.buildKey().equals(request.buildKey())) {
                req.body = request.body;
                req.state = request.state;
                req.fromCache = request.fromCache;
                req.errorCode = request.errorCode;
                // Listeners are posted rather than run inline, so they run after this loop and the
                // removal below.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        runCallbacks(req);
                    }
                });
                // Matches are removed after the loop, because removing from pendingRequests while
                // iterating it would throw ConcurrentModificationException.
                completedList.add(req);
            }
        }
        // remove pending requests
        pendingRequests.removeAll(completedList);
    }

    private void runCallbacks(OurRequest request) {
        // Runs listeners from the last added to the first. The list is not cleared, so the same
        // listeners fire again on the next call.
        for (int i = request.callbacks.size() - 1; i >= 0; i--) {
            request.callbacks.get(i).onComplete();
        }
    }
}
