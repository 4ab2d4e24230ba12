package ZallaTix.OurRequestManager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.e;
import okhttp3.f;
import okhttp3.v;
import okhttp3.x;
import okhttp3.z;

/**
 * 生命周期和{@link Process}一致
 */
public class HttpHelper {
    /**
     * Shared by all calls. setTimeouts replaces it, and buildClient may derive a per-call copy
     * from it.
     */
    private static v client = new v();
    /**
     * 用于在子线程中发起主线程操作
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Context appContext;

    public interface Callback2 {
        void onSuccess(e call, String response);
        void onError(e call, IOException e);
    }

    public static void init(Context context) {
        // Only the application context is kept, so the helper can live as long as the process.
        appContext = context.getApplicationContext();
    }

    /**
     * All three values are in milliseconds. Only calls started after this use the new values.
     */
    public static void setTimeouts(long connectTimeout, long readTimeout, long writeTimeout) {
        v.a builder = client.x();
        builder.a(connectTimeout, TimeUnit.MILLISECONDS);
        builder.b(readTimeout, TimeUnit.MILLISECONDS);
        builder.c(writeTimeout, TimeUnit.MILLISECONDS);
        client = builder.b();
    }

    /**
     * The callback always runs on the main thread. A non-successful response is reported through
     * onError, not onSuccess. A null callback is allowed.
     */
    public static void enqueue(x request, final Callback2 callback, long timeout) {
        v client = buildClient(timeout);
        client.a(request).a(new f() {
            @Override
            public void onFailure(final e call, final IOException ex) {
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
            public void onResponse(final e call, final z response) throws IOException {
                if (!response.d()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(call, new IOException("Unexpected code " + response));
                            }
                        }
                    });
                } else {
                    // The string is obtained here on the callback's own thread, before posting.
                    // The main thread then gets only the finished string.
                    final String body = response.h().g();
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
     * Writes the response into filePath in 2048-byte chunks. On success, onSuccess receives
     * filePath, not the content.
     */
    public static void download(x request, final String filePath,
                                final Callback2 callback, long timeout) {
        v client = buildClient(timeout);
        client.a(request).a(new f() {
            @Override
            public void onFailure(final e call, final IOException ex) {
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
            public void onResponse(final e call, final z response) {
                if (!response.d()) {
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
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    try {
                        is = response.h().d();
                        fos = new FileOutputStream(filePath);
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        // Posted only after the loop finishes, so the file is fully written by the
                        // time onSuccess runs.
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
    private static v buildClient(long timeout) {
        // The shared client is reused only when all three of its values equal timeout. Otherwise a
        // new client is built for this call.
        v client1;
        if (client.a() == timeout && client.c() == timeout && client.b() == timeout) {
            client1 = client;
        } else {
            // rebuild httpclient.
            client1 = client.x()
                    .a(timeout, TimeUnit.MILLISECONDS)
                    .c(timeout, TimeUnit.MILLISECONDS)
                    .b(timeout, TimeUnit.MILLISECONDS)
                    .b();
        }
        return client1;
    }
}
