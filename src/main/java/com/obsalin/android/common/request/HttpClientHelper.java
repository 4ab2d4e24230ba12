/*
 * Runs OkHttp requests and delivers every outcome on the Android main thread. One static client,
 * made at class load, holds the shared settings, and setTimeouts and setMaxRequests change it;
 * init must come first if setTimeouts is to attach a disk cache. Each call goes through
 * buildClient, which reuses that client when the timeout matches and otherwise derives a per-call
 * copy. enqueue reads the whole body as text, while enqueueDownload streams it into a file and
 * reports the file path in place of the body.
 */
package com.obsalin.android.common.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientHelper {
    /**
     * Results arrive on the main thread, and onSuccess is used for any HTTP status code, so
     * callers must check code themselves.
     */
    public interface ResultCallback {
        void onSuccess(Call call, int code, OurRequest.Headers headers, String body);

        void onFailure(Call call, IOException e);
    }

    /**
     * Shared base client; setTimeouts replaces the whole instance, so calls already built keep the
     * earlier one.
     */
    private static OkHttpClient client;
    /**
     * Bound to the main looper, so callbacks posted from OkHttp worker threads run on the UI
     * thread.
     */
    private static Handler mainHandler;
    private static Context appContext;

    static {
        client = new OkHttpClient();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private HttpClientHelper() {
    }

    public static void init(Context context) {
        // Stores the application context, not the one passed in, so the static field holds an
        // app-wide context rather than a screen-level one.
        appContext = context.getApplicationContext();
    }

    /**
     * Returns the Call without starting it, so the caller decides whether to execute or enqueue
     * it.
     */
    static Call newCall(@NonNull Request request, long timeoutMs) {
        OkHttpClient client = buildClient(timeoutMs);
        return client.newCall(request);
    }

    /**
     * 设置超时时间、优先 IPv4 的 DNS 以及请求缓存
     * @param timeoutMs 超时时间，单位：毫秒
     */
    public static void setTimeouts(long timeoutMs){
        OkHttpClient.Builder builder = client.newBuilder();
        builder.callTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        builder.connectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        builder.readTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeoutMs, TimeUnit.MILLISECONDS);

        builder.dns(new Ipv4FirstDns());

        // The cache is attached only when a context is known and the current client has none, so
        // repeated calls keep a single cache; 50 * 1024 * 1024 is 52,428,800 bytes.
        if (appContext != null && client.cache() == null) {
            File cacheDir = new File(appContext.getCacheDir(), "our_request_cache");
            builder.cache(new okhttp3.Cache(cacheDir, 50 * 1024 * 1024));
        }

        client = builder.build();
    }

    /**
     * 设置 okhttp3 的最大并发请求数量
     *
     * @param num 数量
     */
    public static void setMaxRequests(int num) {
        client.dispatcher().setMaxRequests(num);
    }

    static void enqueue(@NonNull Request request, @NonNull ResultCallback callback, long timeoutMs) {
        OkHttpClient client = buildClient(timeoutMs);
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onFailure(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A missing response or body becomes an IOException, so it reaches onFailure
                    // through the catch below.
                    if (response == null || response.body() == null) {
                        throw new IOException();
                    }

                    int code = response.code();
                    OurRequest.Headers headers = new OurRequest.Headers();
                    for (int i = 0; i < response.headers().size(); i++) {
                        headers.addLenient(response.headers().name(i), response.headers().value(i));
                    }
                    // string() reads the whole body into memory on the worker thread before
                    // anything is posted, so the callback never touches the network.
                    String body = response.body().string();

                    mainHandler.post(() -> callback.onSuccess(call, code, headers, body));
                } catch (IOException e) {
                    mainHandler.post(() -> callback.onFailure(call, e));
                }
            }
        });
    }

    static void enqueueDownload(@NonNull Request request, @NonNull String targetFilePath, @NonNull ResultCallback callback, long timeoutMs) {
        OkHttpClient client = buildClient(timeoutMs);
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onFailure(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;

                // Copies in 2048-byte chunks; read returns -1 at the end of the stream, which ends
                // the loop.
                final byte[] buffer = new byte[2048];
                int readLen = -1;

                try {
                    if (response == null || response.body() == null) {
                        throw new IOException(); // 请求失败
                    }

                    final int code = response.code();
                    final OurRequest.Headers headers = new OurRequest.Headers();
                    for (int i = 0; i < response.headers().size(); i++) {
                        headers.addLenient(response.headers().name(i), response.headers().value(i));
                    }

                    inputStream = response.body().byteStream();

                    // FileOutputStream creates or truncates the target, and if an error occurs
                    // midway the partial file stays on disk while onFailure is posted.
                    fileOutputStream = new FileOutputStream(targetFilePath);
                    while ((readLen = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, readLen);
                    }

                    // 下载成功
                    mainHandler.post(() -> callback.onSuccess(call, code, headers, targetFilePath));
                } catch (IOException e) {
                    mainHandler.post(() -> callback.onFailure(call, e));
                } finally {
                    // Both streams are closed whatever the outcome, and errors from close are
                    // ignored so they cannot replace the result already posted.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e1) {
                        }
                    }

                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e1) {
                        }
                    }
                }

            }
        });
    }


    private static OkHttpClient buildClient(long timeoutMs) {
        // Example: if the client holds 10000 ms on all four timeouts, a 10000 ms request reuses
        // it, while a 5000 ms request gets a new client built from it with the same DNS, cache and
        // other settings; that client is not stored, so each mismatching call builds another.
        if (client.callTimeoutMillis() == timeoutMs
                && client.connectTimeoutMillis() == timeoutMs
                && client.readTimeoutMillis() == timeoutMs
                && client.writeTimeoutMillis() == timeoutMs) {
            // 超时时间一致时复用当前 client，否则重新构造一个 okhttp client
            return client;
        } else {
            OkHttpClient.Builder builder = client.newBuilder();
            builder.callTimeout(timeoutMs, TimeUnit.MILLISECONDS);
            builder.connectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
            builder.readTimeout(timeoutMs, TimeUnit.MILLISECONDS);
            builder.writeTimeout(timeoutMs, TimeUnit.MILLISECONDS);
            OkHttpClient newClient = builder.build();
            // 沿用原 client 的最大请求数设置
            newClient.dispatcher().setMaxRequests(client.dispatcher().getMaxRequests());
            return newClient;
        }
    }
}
