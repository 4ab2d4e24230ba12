// Stand-in for the Juphoon cloud SDK: call events.
package com.juphoon.cloud;

/**
 * Receives JCCall's call events on the main thread.
 */
public interface JCCallCallback {

    void onCallItemAdd(JCCallItem item);

    void onCallItemRemove(JCCallItem item, int reason, String description);

    void onCallItemUpdate(JCCallItem item, JCCallItem.ChangeParam changeParam);

    void onMissedCallItem(JCCallItem item);

    void onDtmfReceived(JCCallItem item, int value);

    void onMessageReceive(String type, String content, JCCallItem item);
}
