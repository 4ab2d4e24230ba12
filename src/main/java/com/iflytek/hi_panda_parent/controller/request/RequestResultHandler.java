/*
 * Turns finished requests into error codes. On success the code is read from the response body or
 * forced to 0, while failure and timeout get fixed negative codes. Both entry points write the
 * code into the request and return that same object, and the main-thread Handler is there for
 * subclasses.
 */
package com.iflytek.hi_panda_parent.controller.request;

import ZallaTix.OurRequestManager.OurRequest;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Request结果处理器基类
 */

public class RequestResultHandler {
    /**
     * Bound to the main looper, so work posted through it runs on the UI thread.
     */
    protected Handler mainHandler;

    public RequestResultHandler() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public OurRequest parseResult(OurRequest rr) {
        // Any state not listed here leaves errorCode unchanged.
        switch (rr.state) {
            case Success:
                rr.errorCode = parseResultCode(rr.body);
                break;
            case Fail:
                rr.errorCode = -90000;
                break;
            case Timeout:
                rr.errorCode = -90001;
                break;
        }
        return rr;
    }

    /**
     * A JSON object yields its integer result field, so a body with result 3 gives errorCode 3. A
     * JSON array counts as success and gives 0. Anything else, a parse failure, or an object
     * without a numeric result gives -90002.
     */
    private int parseResultCode(String body) {
        try {
            JsonParser parser = new JsonParser();
            JsonElement jsonRoot = parser.parse(body);
            if (jsonRoot instanceof JsonObject) {
                return ((JsonObject) jsonRoot).getAsJsonPrimitive("result").getAsInt();
            } else if (jsonRoot instanceof JsonArray) {
                return 0;
            } else {
                return -90002;
            }
        } catch (Exception e) {
            return -90002;
        }
    }

    /**
     * Unlike parseResult, this gives a successful request 0 without reading its body.
     */
    public OurRequest applyDefaultCode(OurRequest rr) {
        switch (rr.state) {
            case Success:
                rr.errorCode = 0;
                break;
            case Fail:
                rr.errorCode = -90000;
                break;
            case Timeout:
                rr.errorCode = -90001;
                break;
        }
        return rr;
    }

    protected void checkNotNull(Object obj) throws Exception {
        if (obj == null) {
            throw new Exception("object is null.");
        }
    }

    /**
     * Returns the given list, or a fresh empty list for null, so callers can iterate without a
     * null check.
     */
    protected <T> ArrayList<T> nonNullList(ArrayList<T> original) {
        return original == null ? new ArrayList<T>() : original;
    }

}
