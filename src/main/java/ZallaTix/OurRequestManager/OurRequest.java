/*
 * Holds one request's inputs (url, method, headers, params, timeout), the result fields that
 * RequestManager fills in (state, body, error code, cache flag) and the listeners told about it.
 * The constructor creates the maps and list empty and sets state to Ready.
 */
package ZallaTix.OurRequestManager;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OurRequest {
    public enum ResRequestMethod {
        Get,
        Post,
        PostWithJson,
        Download,
    }

    public enum ResRequestState {
        Ready,
        Getting,
        Success,
        Fail,
        Timeout,
        Cancelled
    }

    public String url;
    public ResRequestMethod method;
    public Map<String, String> headers;
    public Map<String, String> params;
    public ResRequestState state;
    public String body;
    public int errorCode;
    public boolean fromCache;
    /**
     * In milliseconds. It is passed through to HttpHelper, which applies it as its
     * TimeUnit.MILLISECONDS value; zero (not set) keeps HttpHelper's shared timeouts.
     */
    public long timeout;
    public long retryInterval;
    // 用于保存用户自定义的数据
    public Map<String, Object> extras;
    public ArrayList<RequestListener> callbacks;


    public OurRequest() {
        state = ResRequestState.Ready;
        headers = new HashMap<>();
        params = new HashMap<>();
        extras = new HashMap<>();
        callbacks = new ArrayList<>();
    }

    /**
     * The key is the url followed by params as JSON, so method and headers do not change it. Two
     * requests with the same url and params share a key, and RequestManager treats them as
     * duplicates.
     */
    public String buildKey() {
        StringBuilder res = new StringBuilder();
        if (!TextUtils.isEmpty(url)) {
            res.append(url);
        }
        if (!params.isEmpty()) {
            res.append(new JSONObject(params).toString());
        }
        return res.toString();
    }

    /**
     * True for Success, Fail, Timeout and Cancelled.
     */
    public boolean isDone() {
        return !state.equals(ResRequestState.Ready) && !state.equals(ResRequestState.Getting);
    }
}
