// Stand-in for the iFlytek push client (com.iflytek.pushclient): the receiver base the app
// extends. It turns the client's broadcasts (bind, unbind, message, notification click, state,
// tags) into the callbacks below. A test delivers a push by sending ACTION_MESSAGE to the app's
// package with the JSON payload in EXTRA_CONTENT.
package com.iflytek.pushclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;

public abstract class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_BIND = "com.iflytek.pushclient.action.BIND";
    public static final String ACTION_UNBIND = "com.iflytek.pushclient.action.UNBIND";
    public static final String ACTION_MESSAGE = "com.iflytek.pushclient.action.MESSAGE";
    public static final String ACTION_CLICK = "com.iflytek.pushclient.action.CLICK";
    public static final String ACTION_STATE = "com.iflytek.pushclient.action.STATE";
    public static final String ACTION_TAGS = "com.iflytek.pushclient.action.TAGS";

    public static final String EXTRA_DID = "did";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_STATE = "state";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TAGS = "tags";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        String appId = intent.getStringExtra(EXTRA_APP_ID);
        int state = intent.getIntExtra(EXTRA_STATE, 0);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        switch (action) {
            case ACTION_BIND:
                onBind(context, intent.getStringExtra(EXTRA_DID), appId, state);
                break;
            case ACTION_UNBIND:
                onUnBind(context, intent.getStringExtra(EXTRA_DID), appId, state);
                break;
            case ACTION_MESSAGE:
                onMessage(context, content, content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8));
                break;
            case ACTION_CLICK:
                onClickNotification(context, appId, content, intent.getStringExtra(EXTRA_TYPE), intent.getStringExtra(EXTRA_TITLE));
                break;
            case ACTION_STATE:
                onStateChanged(context, state);
                break;
            case ACTION_TAGS:
                onTags(context, appId, intent.getStringExtra(EXTRA_TAGS), state);
                break;
            default:
                break;
        }
    }

    /** did: 绑定得到的设备id (失败时为空) */
    protected abstract void onBind(Context context, String did, String appId, int state);

    protected abstract void onUnBind(Context context, String did, String appId, int state);

    protected abstract void onMessage(Context context, String content, byte[] binaryContent);

    protected abstract void onClickNotification(Context context, String appId, String content, String type, String title);

    protected abstract void onStateChanged(Context context, int state);

    protected abstract void onTags(Context context, String appId, String tags, int state);
}
