// Stand-in for the Juphoon cloud SDK: the call manager, over the lemon stand-in's call sessions
// (stubs/justalk MtcCall) as the real one is over lemon: an item's server call id is its session
// id. The peer is a stand-in too: a call started with Mtc_CallJ is an outgoing item that the peer
// alerts and answers at once; ringFromStandInPeer() makes it call this app (an incoming item that
// goes to talking once Mtc_CallAnswer answers it); term() ends a call, and so does Mtc_CallTerm,
// without a callback. Callbacks are posted to the main thread.
package com.juphoon.cloud;

import java.util.ArrayList;
import java.util.List;

public class JCCall {

    public static class MediaConfig {
        final int mode;

        private MediaConfig(int mode) {
            this.mode = mode;
        }

        public static MediaConfig generateByMode(int mode) {
            return new MediaConfig(mode);
        }
    }

    /** 最多同时进行的通话数 */
    public int maxCallNum = 1;

    final JCClient client;
    final JCMediaDevice mediaDevice;
    private final JCCallCallback callback;
    private final List<JCCallItem> items = new ArrayList<>();
    private MediaConfig mediaConfig = MediaConfig.generateByMode(0);
    private static JCCall current;

    private JCCall(JCClient client, JCMediaDevice mediaDevice, JCCallCallback callback) {
        this.client = client;
        this.mediaDevice = mediaDevice;
        this.callback = callback;
        current = this;
    }

    public static JCCall create(JCClient client, JCMediaDevice mediaDevice, JCCallCallback callback) {
        return new JCCall(client, mediaDevice, callback);
    }

    public void updateMediaConfig(MediaConfig config) {
        mediaConfig = config;
    }

    public JCCallItem getActiveCallItem() {
        for (JCCallItem item : items) {
            if (item.active) {
                return item;
            }
        }
        return null;
    }

    public boolean term(final JCCallItem item, final int reason, final String description) {
        if (!items.remove(item)) {
            return false;
        }
        item.state = 8;
        item.active = false;
        client.handler.post(() -> callback.onCallItemRemove(item, reason, description));
        return true;
    }

    /**
     * Stand-in control, not part of the SDK's calls from the app: the stand-in peer userId calls
     * this app. The item is added as incoming and, as the stand-in peer connects at once, goes to
     * talking (states 2, 3) when answered. extraParam is the JSON the peer sends (headImage,
     * isCallingFromDevice).
     */
    public JCCallItem ringFromStandInPeer(String userId, boolean video, String extraParam) {
        if (client.getState() != 3 || items.size() >= maxCallNum) {
            return null;
        }
        int sessionId = com.justalk.cloud.lemon.MtcCall.standInIncoming(userId, video);
        final JCCallItem item = new JCCallItem(this, String.valueOf(sessionId), userId, 0, video, extraParam);
        item.active = true;
        items.add(item);
        client.handler.post(() -> callback.onCallItemAdd(item));
        return item;
    }

    /** From the lemon stand-in: a session was started; the stand-in peer alerts and answers. */
    public static void standInSessionStarted(int sessionId, String userId, boolean video) {
        JCCall call = current;
        if (call == null || call.client.getState() != 3 || call.items.size() >= call.maxCallNum) {
            return;
        }
        final JCCallItem item = new JCCallItem(call, String.valueOf(sessionId), userId, 1, video, "");
        item.active = true;
        call.items.add(item);
        call.client.handler.post(() -> call.callback.onCallItemAdd(item));
        call.moveTo(item, 1);
        call.moveTo(item, 2);
        call.moveTo(item, 3);
    }

    /** From the lemon stand-in: the app answered an incoming session. */
    public static void standInSessionAnswered(int sessionId) {
        JCCallItem item = current == null ? null : current.itemOf(sessionId);
        if (item != null) {
            current.moveTo(item, 2);
            current.moveTo(item, 3);
        }
    }

    /** From the lemon stand-in: the app ended a session. */
    public static void standInSessionEnded(int sessionId) {
        JCCallItem item = current == null ? null : current.itemOf(sessionId);
        if (item != null) {
            current.items.remove(item);
            item.state = 8;
            item.active = false;
        }
    }

    private JCCallItem itemOf(int sessionId) {
        for (JCCallItem item : items) {
            if (item.serverCallId.equals(String.valueOf(sessionId))) {
                return item;
            }
        }
        return null;
    }

    private void moveTo(final JCCallItem item, final int state) {
        client.handler.post(() -> {
            if (!items.contains(item)) {
                return;
            }
            item.state = state;
            JCCallItem.ChangeParam change = new JCCallItem.ChangeParam();
            change.state = true;
            change.uploadVideoStreamOther = state == 3 && item.video;
            callback.onCallItemUpdate(item, change);
        });
    }
}
