/*
 * Describes one HTTP request and its outcome as a mutable record: the caller fills url, method,
 * headers, params and extras, and the same object later carries state, response headers, body and
 * error code. Headers keeps name/value pairs in one flat list, with checked and unchecked add
 * paths and lookup that ignores case. The KEY_ constants name extras entries such as a JSON body,
 * a media type or file paths, and buildCacheKey turns url and params into a string key.
 */
package com.obsalin.android.common.request;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

public class OurRequest {

    public enum ResRequestMethod {
        Get,
        Post,
        PostWithJson,
        Download,
        PutWithFile,
        GetSync,
        DownloadSync;


    }

    /**
     * 请求状态
     */
    public enum ResRequestState {
        Ready,
        Getting,
        Success,
        Fail,
        Timeout,
        Cancelled
    }

    /**
     * 请求头 list
     */
    public static class Headers {

        /**
         * Flat list alternating name and value, so pair n sits at indexes 2n and 2n+1 and size()
         * is half the list length.
         */
        private List<String> entries = new ArrayList<>();

        /**
         * Accepts only visible ASCII: any char at or below space or at or above 0x7f is rejected,
         * so empty names, spaces and non-ASCII text all fail.
         */
        static void checkName(String name) {
            Objects.requireNonNull(name, "name == null");
            if (name.isEmpty()) throw new IllegalArgumentException("name is empty");
            for (int i = 0, length = name.length(); i < length; i++) {
                char c = name.charAt(i);
                if (c <= '\u0020' || c >= '\u007f') {
                    throw new IllegalArgumentException(String.format(Locale.CHINA,
                            "Unexpected char %#04x at %d in header name: %s", (int) c, i, name));
                }
            }
        }

        static void checkValue(String value, String name) {
            if (value == null) {
                throw new NullPointerException("value for name " + name + " == null");
            }
            for (int i = 0, length = value.length(); i < length; i++) {
                char c = value.charAt(i);
                // Values may contain spaces and tabs but no other control chars and no non-ASCII.
                if ((c <= '\u001f' && c != '\t') || c >= '\u007f') {
                    throw new IllegalArgumentException(String.format(Locale.CHINA,
                            "Unexpected char %#04x at %d in %s value: %s", (int) c, i, name, value));
                }
            }
        }

        public Headers() {
        }

        public Headers add(String name, String value) {
            checkName(name);
            checkValue(value, name);
            return addLenient(name, value);
        }

        /**
         * Skips the checks and is used for response headers; the value is trimmed, so " x " is
         * stored as "x".
         */
        Headers addLenient(String name, String value) {
            entries.add(name);
            entries.add(value.trim());
            return this;
        }

        public void clear() {
            entries.clear();
        }

        @Nullable
        public String get(String name) {
            // Scans from the last pair backwards, so after add("A","1") and add("a","2"), get("A")
            // returns "2".
            for (int i = entries.size() - 2; i >= 0; i -= 2) {
                if (name.equalsIgnoreCase(entries.get(i))) {
                    return entries.get(i + 1);
                }
            }

            return null;
        }

        public String nameAt(int position) {
            return entries.get(position * 2);
        }

        public Set<String> names() {
            // Case-insensitive set, so "A" and "a" collapse into one name.
            TreeSet<String> result = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
            for (int i = 0, size = size(); i < size; i++) {
                result.add(nameAt(i));
            }
            return Collections.unmodifiableSet(result);
        }

        public Headers replace(String name, String value) {
            return replaceLenient(name, value);
        }

        public Headers removeAll(String name) {
            for (int i = 0; i < entries.size(); i += 2) {
                if (name.equalsIgnoreCase(entries.get(i))) {
                    entries.remove(i); // name
                    entries.remove(i); // value
                    // Both removals shift later pairs down by two, and stepping i back makes the
                    // loop re-check the same index.
                    i -= 2;
                }
            }
            return this;
        }


        /**
         * Checks name and value, then drops every pair whose name matches ignoring case and
         * appends one, leaving a single entry.
         */
        public Headers replaceLenient(String name, String value) {
            checkName(name);
            checkValue(value, name);
            removeAll(name);
            addLenient(name, value);
            return this;
        }

        public int size() {
            return entries.size() / 2;
        }

    }

    /**
     * 请求状态
     */
    public ResRequestState state = ResRequestState.Ready;

    /**
     * url
     */
    public String url;

    /**
     * 请求方式,GET POST or others
     */
    public ResRequestMethod method;

    /**
     * 请求头，可多个
     */
    public Headers headers = new Headers();
    /**
     * 传递参数，可多个
     */
    public Map<String, String> params = new HashMap<>();

    public class ExtraMap<K, V> {
        private Map<K, V> map = new HashMap<>();

        public <T> T get(K key) {
            // Unchecked cast: the type comes from the call site, so a wrong type fails with
            // ClassCastException where the result is assigned.
            return (T) map.get(key);
        }

        public V put(K key, V value) {
            return map.put(key, value);
        }

        public void putAll(ExtraMap<? extends K, ? extends V> extra) {
            this.map.putAll(extra.map);
        }

        /**
         * The constructor is private on an inner class, so only OurRequest creates instances, each
         * tied to its owning request.
         */
        private ExtraMap() {
        }
    }
    /**
     * 附加参数
     */
    public ExtraMap<String, Object> extras = new ExtraMap<>();

    public static final String KEY_JSON_STRING = "json_string";
    public static final String KEY_MEDIA_TYPE = "media_type";
    public static final String KEY_FILE_PATH = "file_path";
    public static final String KEY_DOWNLOAD_FILE_PATH = "download_file_path";

    /**
     * 响应的头
     */
    public Headers responseHeaders;
    /**
     * 响应内容
     */
    public String body;
    /**
     * attemps的最大次数
     */
    public int maxAttempts;
    /**
     * 结果码, 0为成功
     */
    public int errorCode;
    /**
     * 此请求优先级
     */
    public int priority;
    /**
     * 是否是从缓存中获取的 data
     */
    public boolean fromCache;
    /**
     * 连接超时时间 ms
     */
    public long connectTimeout;
    /**
     * 读取超时时间 ms
     */
    public long readTimeout;
    /**
     * 可取消的任务
     */
    public ArrayList<CancellableTask> tasks = new ArrayList<>();

    /**
     * 是否已经请求完毕，即不处于 Ready 或 Getting 状态
     */
    public boolean isFinished() {
        // Success, Fail, Timeout and Cancelled all count as finished.
        return !(state.equals(ResRequestState.Ready)
                || state.equals(ResRequestState.Getting));
    }

    public String buildCacheKey() {
        StringBuilder stringBuilder = new StringBuilder();
        // Example: url "u" with params {k=v} gives u{"k":"v"}; with no url and no params the key
        // is empty.
        if (!TextUtils.isEmpty(url)) {
            stringBuilder.append(url);
        }

        if (!params.isEmpty()) {
            stringBuilder.append(new JSONObject(params).toString());
        }

        return stringBuilder.toString();
    }


    public void setUrl(String url) {
        this.url = url;
    }
}
