/*
 * Runs OkHttp requests asynchronously and delivers each result to a ResponseCallback on the main
 * thread. A single static client holds the default timeouts: setTimeouts replaces it, and each
 * call goes through buildClient, which either reuses it or derives a per-call client with one
 * timeout for connect, read and write. enqueue reads the whole body as a string, while download
 * streams it into a file and reports the file path as its success value. Both report transport
 * failures, non-2xx statuses and body or file errors through onError, and a null callback drops
 * the result.
 */
package ZallaTix.OurRequestManager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 生命周期和{@link Process}一致
 */
public class HttpHelper {
    /**
     * Shared by every request. setTimeouts swaps it for a rebuilt copy, and buildClient compares a
     * call's timeout against its values.
     */
    private static OkHttpClient client = new OkHttpClient();
    /**
     * 用于在子线程中发起主线程操作
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Context appContext;

    /**
     * Both methods are invoked on the main thread through mainHandler. onSuccess receives the body
     * text from enqueue, or the file path from download.
     */
    public interface ResponseCallback {
        void onSuccess(Call call, String response);
        void onError(Call call, IOException e);
    }

    public static void init(Context context) {
        // Keeps the application context, which lives as long as the process, so no Activity is
        // held by this static field.
        appContext = context.getApplicationContext();
    }

    /**
     * Values are in milliseconds. The new client is built from the current one, so settings not
     * touched here carry over. Calls already enqueued keep the client they started with, while
     * later calls with timeout 0 use these values.
     */
    public static void setTimeouts(long connectTimeout, long readTimeout, long writeTimeout) {
        OkHttpClient.Builder builder = client.newBuilder();
        builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        builder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        client = builder.build();
    }

    /**
     * timeout is in milliseconds, and zero or less keeps the shared client's timeouts. The method
     * returns at once and the result arrives later on the main thread.
     */
    public static void enqueue(Request request, final ResponseCallback callback, long timeout) {
        OkHttpClient client = buildClient(timeout);
        // OkHttp invokes these methods on its own worker thread, so each outcome is handed to
        // mainHandler instead of being delivered directly.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException ex) {
                // Error
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(call, ex);
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // isSuccessful covers codes 200 to 299. For any other status the body is never
                // read, so it is closed here, and the IOException message carries the response's
                // protocol, code, message and URL.
                if (!response.isSuccessful()) {
                    response.close();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(call, new IOException("Unexpected code " + response));
                            }
                        }
                    });
                } else {
                    final String body;
                    try {
                        // string() reads the whole body into memory on the worker thread and
                        // closes it. A read failure goes to onError instead of onSuccess.
                        body = response.body().string();
                    } catch (final IOException ex) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onError(call, ex);
                                }
                            }
                        });
                        // Stops a success callback from also being posted after the error.
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(call, body);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Writes the body to filePath, creating or truncating that file. The timeout follows the same
     * rule as in enqueue.
     */
    public static void download(Request request, final String filePath,
                                final ResponseCallback callback, long timeout) {
        OkHttpClient client = buildClient(timeout);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException ex) {
                // Error
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(call, ex);
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(call, new IOException("Unexpected code " + response));
                            }
                        }
                    });
                } else {
                    InputStream is = null;
                    // Copies in 2048-byte chunks so the body never has to fit in memory. read
                    // returns -1 at the end of the stream.
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    try {
                        is = response.body().byteStream();
                        fos = new FileOutputStream(filePath);
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        // Posted only after the last chunk is written. A failure while opening the
                        // file, reading or writing skips this and goes to the catch.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess(call, filePath);
                                }
                            }
                        });
                    } catch (final IOException ex) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onError(call, ex);
                                }
                            }
                        });
                    } finally {
                        // Closing the body stream also releases the response body. Close failures
                        // are only logged, because a callback has already been posted by then.
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                Log.e("OurOkHttp", "is close exception", e);
                            }
                        }
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                Log.e("OurOkHttp", "fos close exception", e);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 因为是公用的client，需要根据用户提供的timeout值，重新构建一次，这样会降低复用性
     */
    private static OkHttpClient buildClient(long timeout) {
        // The shared client is reused when timeout is not set (zero or less), so its values (set by
        // setTimeouts) apply, or when all three of its values equal timeout. Otherwise a new client
        // is built for this call.
        OkHttpClient callClient;
        // Example: with shared timeouts of 10000 ms, a timeout of 5000 builds a new client, 10000
        // reuses the shared one, and 0 always reuses it.
        if (timeout <= 0 || client.connectTimeoutMillis() == timeout && client.writeTimeoutMillis() == timeout && client.readTimeoutMillis() == timeout) {
            callClient = client;
        } else {
            // rebuild httpclient.
            callClient = client.newBuilder()
                    .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS)
                    .build();
        }
        return callClient;
    }
}
