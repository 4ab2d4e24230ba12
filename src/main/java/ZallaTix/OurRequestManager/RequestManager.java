package ZallaTix.OurRequestManager;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.hi_panda_parent.framework.AppComponents;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ZallaTix.startup.Bootstrap;
import okhttp3.d;
import okhttp3.e;
import okhttp3.p;
import okhttp3.t;
import okhttp3.x;
import okhttp3.y;

public class RequestManager {

    public static final t JSON_MEDIA_TYPE = t.a("application/json; charset=utf-8");

    public static final String TAG = "c";

    private List<OurRequest> pendingRequests = new ArrayList<>();

    /**
     * The no-argument Handler binds to the looper of the thread that builds this manager.
     * Completion callbacks run there.
     */
    private Handler handler = new Handler();

    public RequestManager() {
        Bootstrap.init();
    }

    /**
     * The request is added to the pending list before the duplicate check. Because of that, a
     * count above one means an identical request is already in flight.
     */
    public void submit(final OurRequest request) {
        // Off the main thread, an event tagged with the url is recorded before the request is
        // handled.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("url", request.url);
            MobclickAgent.onEvent(AppComponents.getInstance().getAppContext(), "test", map);
        }
        pendingRequests.add(request);
        request.state = OurRequest.ResRequestState.Getting;
        // Listeners fire once here with state Getting, and again once the request completes.
        runCallbacks(request);

        // check duplicate
        if (isDuplicate(request)) {
            // No second network call is made. This request is completed when the in-flight one
            // with the same key finishes.
            return;
        }

        // if not duplicate, use real http request and handle all pending requests
        x.a requestBuilder = new x.a().a(d.a);
        if (request.headers != null) {
            for (String key : request.headers.keySet()) {
                requestBuilder.b(key, request.headers.get(key));
            }
        }
        // A null method matches no branch and ends in the RuntimeException below.
        if (request.method == OurRequest.ResRequestMethod.Get) {
            requestBuilder.a(buildUrl(request));
        } else if (request.method == OurRequest.ResRequestMethod.Post) {
            p.a formBodyBuilder = new p.a();
            for (String key : request.params.keySet()) {
                formBodyBuilder.a(key, request.params.get(key));
            }
            requestBuilder.a(request.url).a(formBodyBuilder.a());
        } else if (request.method == OurRequest.ResRequestMethod.PostWithJson) {
            // Only params "json_string" becomes the body. Any other params are not sent.
            String json = request.params.get("json_string");
            y body = y.create(JSON_MEDIA_TYPE, json);
            requestBuilder.a(request.url).a(body);
        } else if (request.method == OurRequest.ResRequestMethod.Download) {

            requestBuilder.a(request.url);
        } else {
            throw new RuntimeException("invalid requestMethod.");
        }
        x okRequest = requestBuilder.a();
        HttpHelper.Callback2 callback2 = new HttpHelper.Callback2() {
            @Override
            public void onSuccess(e call, String response) {
                request.body = response;
                request.state = OurRequest.ResRequestState.Success;
                completeDuplicates(request);
            }

            @Override
            public void onError(e call, IOException e) {
                if (e instanceof SocketTimeoutException) {
                    request.state = OurRequest.ResRequestState.Timeout;
                } else {
                    request.state = OurRequest.ResRequestState.Fail;
                }
                completeDuplicates(request);
            }
        };
        if (request.method == OurRequest.ResRequestMethod.Download) {
            // The target path comes from params, so it is also part of the dedupe key.
            HttpHelper.download(okRequest, request.params.get("download_file_path"),
                    callback2, request.timeout);
        } else {
            HttpHelper.enqueue(okRequest, callback2, request.timeout);
        }
    }

    /**
     * Keys are appended as they are, and values are URL-encoded. For example, "/p" with {a: "1 2"}
     * gives "/p?a=1+2". Pair order follows HashMap iteration.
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
        // Strips the "&" left after the last pair.
        if (url.endsWith("&")) {
            return url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * True only when at least two pending requests, the new one included, share the key.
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

    /**
     * Copies the result onto every pending request with the same key, including the one that ran.
     * It then removes them all. Collecting them first avoids changing the list while iterating it.
     */
    private void completeDuplicates(final OurRequest request) {
        List<OurRequest> completedList = new ArrayList<>();
        for (final OurRequest req : pendingRequests) {
            if (req.buildKey().equals(request.buildKey())) {
                req.body = request.body;
                req.state = request.state;
                req.fromCache = request.fromCache;
                req.errorCode = request.errorCode;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        runCallbacks(req);
                    }
                });
                completedList.add(req);
            }
        }
        // remove pending requests
        pendingRequests.removeAll(completedList);
    }

    /**
     * Runs listeners in reverse order, so the most recently added one runs first.
     */
    private void runCallbacks(OurRequest request) {
        for (int i = request.callbacks.size() - 1; i >= 0; i--) {
            request.callbacks.get(i).onComplete();
        }
    }
}
