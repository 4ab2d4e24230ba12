// Stand-in for the Juphoon cloud SDK: the call manager, over the lemon stand-in's call sessions
// (stubs/justalk MtcCall) as the real one is over lemon: an item's server call id is its session
// id. The peer is a stand-in too: a call started with Mtc_CallJ is an outgoing item that the peer
// alerts and answers at once; ringFromStandInPeer() makes it call this app (an incoming item that
// goes to talking once Mtc_CallAnswer answers it; to an app whose client is not logged in the call
// first comes as the cloud's invite push); term() ends a call, and so does Mtc_CallTerm, without a
// callback. Callbacks are posted to the main thread. The peer can let the app's calls ring instead
// (standInPeerAnswers) and end its call as the call stands (endFromStandInPeer): it hangs up a
// talking call and declines a ringing one.
package com.juphoon.cloud;

import android.content.Context;
import android.content.Intent;

import com.obsalin.android.push.PushReceiver;
import com.obsalin.android.push.PushRegistrar;

import org.json.JSONObject;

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
    private boolean peerAnswers = true;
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

    /** A call the stand-in peer placed while the app's client was not logged in. */
    private static class PendingRing {
        Context app;
        int sessionId;
        String userId;
        boolean video;
        String extraParam;
    }

    private static PendingRing pendingRing;

    /**
     * Stand-in control, not part of the SDK's calls from the app: the stand-in peer userId calls
     * the app of this context. extraParam is the JSON the peer sends (headImage,
     * isCallingFromDevice). The item is added as incoming and, as the stand-in peer connects at
     * once, goes to talking (states 2, 3) when answered. When the app's client is not logged in,
     * the cloud first sends the phone its invite push (a pass-through message with calltype,
     * caller and callid on the phone's push channel) and the call rings once a client of that app
     * has logged in; null is returned then.
     */
    public static JCCallItem ringFromStandInPeer(Context context, String userId, boolean video, String extraParam) {
        JCCall call = current;
        Context app = context.getApplicationContext();
        int sessionId = com.justalk.cloud.lemon.MtcCall.standInIncoming(userId, video);
        if (call != null && call.client.context == app && call.client.getState() == 3) {
            return call.ring(sessionId, userId, video, extraParam);
        }
        PendingRing ring = new PendingRing();
        ring.app = app;
        ring.sessionId = sessionId;
        ring.userId = userId;
        ring.video = video;
        ring.extraParam = extraParam;
        pendingRing = ring;
        String payload;
        try {
            payload = new JSONObject().put("calltype", video ? "video" : "audio").put("caller", userId)
                    .put("callid", String.valueOf(sessionId)).toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        app.sendBroadcast(new Intent(PushReceiver.ACTION_PASS_THROUGH).setPackage(app.getPackageName())
                .putExtra(PushReceiver.EXTRA_PUSH_TYPE, PushRegistrar.getPushType(app))
                .putExtra(PushReceiver.EXTRA_CONTENT, payload));
        return null;
    }

    /** Stand-in control: whether the stand-in peer answers the app's next calls (at once) or lets them ring. */
    public static void standInPeerAnswers(boolean answers) {
        current.peerAnswers = answers;
    }

    /**
     * Stand-in control: the stand-in peer userId ends its call with the app as the call stands: a
     * talking call is hung up (reason 0), one still ringing there is declined (reason 8).
     */
    public static void endFromStandInPeer(String userId) {
        for (JCCallItem item : current.items) {
            if (item.userId.equals(userId)) {
                current.term(item, item.state == 3 ? 0 : 8, "");
                return;
            }
        }
    }

    /** From the JC client stand-in: it logged in; a call the peer placed meanwhile rings now. */
    static void standInClientLoggedIn(JCClient client) {
        PendingRing ring = pendingRing;
        if (ring != null && current != null && current.client == client && client.context == ring.app) {
            pendingRing = null;
            current.ring(ring.sessionId, ring.userId, ring.video, ring.extraParam);
        }
    }

    private JCCallItem ring(int sessionId, String userId, boolean video, String extraParam) {
        if (items.size() >= maxCallNum) {
            com.justalk.cloud.lemon.MtcCall.Mtc_CallTerm(sessionId, 0, "");
            return null;
        }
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
        if (call.peerAnswers) {
            call.moveTo(item, 2);
            call.moveTo(item, 3);
        }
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
