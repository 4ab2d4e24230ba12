// Stand-in for the Juphoon cloud SDK: the call manager. The peer is a stand-in too:
// ringFromStandInPeer() makes it call this app (an incoming item that the stand-in peer puts
// through to talking at once), and term() ends a call. Callbacks are posted to the main thread.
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
    private static long lastServerCallId = 0;

    private JCCall(JCClient client, JCMediaDevice mediaDevice, JCCallCallback callback) {
        this.client = client;
        this.mediaDevice = mediaDevice;
        this.callback = callback;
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
     * talking (state 3). extraParam is the JSON the peer sends (headImage, isCallingFromDevice).
     */
    public JCCallItem ringFromStandInPeer(String userId, boolean video, String extraParam) {
        if (client.getState() != 3 || items.size() >= maxCallNum) {
            return null;
        }
        final JCCallItem item = new JCCallItem(this, String.valueOf(++lastServerCallId), userId, 0, video, extraParam);
        item.active = true;
        items.add(item);
        client.handler.post(() -> {
            callback.onCallItemAdd(item);
            if (!items.contains(item)) {
                return;
            }
            item.state = 3;
            JCCallItem.ChangeParam change = new JCCallItem.ChangeParam();
            change.state = true;
            change.uploadVideoStreamOther = video;
            callback.onCallItemUpdate(item, change);
        });
        return item;
    }
}
