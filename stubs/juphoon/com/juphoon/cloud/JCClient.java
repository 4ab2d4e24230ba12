// Stand-in for the Juphoon cloud SDK: the client. No server is reached. States: 0 not inited,
// 1 idle, 2 logging in, 3 logged in. Every login succeeds and, as the real client sits over lemon,
// logs the lemon stand-in's client in too (logout logs it out); a call the stand-in peer placed
// while no client was logged in rings once one is. Online messages are accepted by the stand-in
// peer. Callbacks are posted to the main thread.
package com.juphoon.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JCClient {

    public static class CreateParam {
        public int sdkLogLevel;

        public CreateParam(Context context) {
        }
    }

    public static class LoginParam {
    }

    final Context context;
    final JCClientCallback callback;
    final Handler handler = new Handler(Looper.getMainLooper());
    private int state = 1;
    private int lastMessageId = 0;

    private JCClient(Context context, JCClientCallback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
    }

    public static JCClient create(Context context, String appKey, JCClientCallback callback, CreateParam param) {
        return new JCClient(context, callback);
    }

    public int getState() {
        return state;
    }

    public void setDisplayName(String displayName) {
    }

    public void setServerAddress(String address) {
    }

    public boolean login(String userId, String password, LoginParam param) {
        if (state != 1 || userId == null || userId.isEmpty()) {
            return false;
        }
        setState(2);
        handler.post(() -> {
            com.justalk.cloud.lemon.MtcApi.login(userId, password);
            setState(3);
            callback.onLogin(true, 0);
            JCCall.standInClientLoggedIn(this);
        });
        return true;
    }

    public void logout() {
        if (state == 1) {
            return;
        }
        setState(1);
        com.justalk.cloud.lemon.MtcCli.standInLoggedOut();
        handler.post(() -> callback.onLogout(0));
    }

    /** Returns the message id (>0), or -1 when not logged in. */
    public int sendOnlineMessage(String userId, String content) {
        if (state != 3) {
            return -1;
        }
        final int id = ++lastMessageId;
        handler.post(() -> callback.onOnlineMessageSendResult(id, true));
        return id;
    }

    private void setState(final int newState) {
        final int old = state;
        state = newState;
        handler.post(() -> callback.onClientStateChange(newState, old));
    }
}
