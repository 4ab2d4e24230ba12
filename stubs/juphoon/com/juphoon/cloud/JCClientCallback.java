// Stand-in for the Juphoon cloud SDK: client events.
package com.juphoon.cloud;

public interface JCClientCallback {

    void onClientStateChange(int state, int oldState);

    void onLogin(boolean result, int reason);

    void onLogout(int reason);

    void onOnlineMessageSendResult(int operationId, boolean result);

    void onOnlineMessageReceive(String userId, String content);
}
