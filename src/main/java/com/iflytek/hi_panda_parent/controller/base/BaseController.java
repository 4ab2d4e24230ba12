/*
 * Base for controllers. It gives them a main-thread Handler and helpers that fill a request's
 * errorCode. applyStatusCode sets errorCode from the request state alone. applyResponseCode, on
 * success, reads the code from the response body through parseResultCode. Both change the given
 * request and return it.
 */
package com.iflytek.hi_panda_parent.controller.base;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obsalin.android.common.request.OurRequest;

import java.util.ArrayList;

public class BaseController {
    /**
     * Bound to the main Looper, so runnables posted to it run on the main thread whichever thread
     * posts them.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 解析返回内容中的result字段; JSON数组视为成功(0), 解析失败返回-90002.
     */
    private int parseResultCode(String json) {
        // A JSON object gives its integer result field, and a top-level array gives 0; for example
        // {"result":3} gives 3. A body of {}, {"result":"x"}, null or any other element falls
        // through to -90002.
        try {
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(json);
            if (element instanceof JsonObject) {
                return ((JsonObject) element).getAsJsonPrimitive("result").getAsInt();
            } else if (element instanceof JsonArray) {
                return 0;
            }
        } catch (Exception e) {
        }
        return -90002;
    }


    /**
     * 检查参数是否非空,若为空则抛出异常.
     *
     * @param arg 待检查的参数
     * @throws Exception 参数为空时抛出
     */
    protected void checkNotNull(Object arg) throws Exception {
        if (arg == null) {
            throw new Exception("object is null.");
        }
    }

    /**
     * 根据请求状态设置{@link OurRequest#attempts}字段的错误码: 成功为0, 失败为-90000, 超时为-90001.
     */
    public OurRequest applyStatusCode(OurRequest request) {
        // The errorCode field carries the error code here. A state not listed leaves it as it was.
        switch (request.state) {
            case Success:
                request.errorCode = 0;
                break;
            case Fail:
                request.errorCode = -90000;
                break;
            case Timeout:
                request.errorCode = -90001;
                break;
        }
        return request;
    }

    /**
     * 成功时从返回内容中解析错误码, 失败为-90000, 超时为-90001.
     */
    public OurRequest applyResponseCode(OurRequest request) {
        switch (request.state) {
            case Success:
                // Success does not imply 0 here: the body's own result code is used, so
                // {"result":5} leaves errorCode 5.
                request.errorCode = parseResultCode(request.body);
                break;
            case Fail:
                request.errorCode = -90000;
                break;
            case Timeout:
                request.errorCode = -90001;
                break;
        }
        return request;
    }

    /**
     * 给定参数处理后可以确保返回一个非空的list.若原始list为null，则将返回一个长度为0的list.
     *
     * @param rawList 原始list
     * @param <T>     待处理的list中的数据类型
     * @return 非空的list
     */
    protected <T> ArrayList<T> nonNullList(ArrayList<T> rawList) {
        return rawList == null ? new ArrayList<T>() : rawList;
    }

}
