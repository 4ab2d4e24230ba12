// Stand-in for the vendor push aggregator (com.obsalin.android.push): the receiver base the app
// extends. It turns the aggregator's broadcasts (register result, pass-through message,
// notification arrived or clicked) into the callbacks below. A test or a tool delivers a push by
// sending such a broadcast to the app's package, e.g.
//   new Intent(PushReceiver.ACTION_PASS_THROUGH).setPackage(pkg).putExtra("push_type", 2).putExtra("content", json)
package com.obsalin.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Turns a broadcast into one abstract callback chosen by its action; a missing action or an
 * unknown one is dropped. A missing push type gives 0, and a missing message id or registration id
 * gives "", while content may stay null. newIntent addresses such a broadcast to the app's own
 * package.
 */
public abstract class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_REGISTER = "com.obsalin.android.push.action.REGISTER";
    public static final String ACTION_UNREGISTER = "com.obsalin.android.push.action.UNREGISTER";
    public static final String ACTION_PASS_THROUGH = "com.obsalin.android.push.action.PASS_THROUGH";
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.obsalin.android.push.action.NOTIFICATION_ARRIVED";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.obsalin.android.push.action.NOTIFICATION_CLICKED";

    public static final String EXTRA_PUSH_TYPE = "push_type";
    public static final String EXTRA_REG_ID = "reg_id";
    public static final String EXTRA_MESSAGE_ID = "message_id";
    public static final String EXTRA_CONTENT = "content";

    static Intent newIntent(Context context, String action, int pushType) {
        return new Intent(action).setPackage(context.getPackageName()).putExtra(EXTRA_PUSH_TYPE, pushType);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        int pushType = intent.getIntExtra(EXTRA_PUSH_TYPE, 0);
        String messageId = intent.getStringExtra(EXTRA_MESSAGE_ID);
        if (messageId == null) {
            messageId = "";
        }
        String content = intent.getStringExtra(EXTRA_CONTENT);
        switch (action) {
            case ACTION_REGISTER:
                String regId = intent.getStringExtra(EXTRA_REG_ID);
                onRegisterResult(context, pushType, regId == null ? "" : regId);
                break;
            case ACTION_UNREGISTER:
                onUnRegisterResult(context, pushType);
                break;
            case ACTION_PASS_THROUGH:
                onReceivePassThroughMessage(context, pushType, messageId, content);
                break;
            case ACTION_NOTIFICATION_ARRIVED:
                onNotificationMessageArrived(context, pushType, messageId, content);
                break;
            case ACTION_NOTIFICATION_CLICKED:
                onNotificationMessageClicked(context, pushType, messageId, content);
                break;
            default:
                break;
        }
    }

    protected abstract void onReceivePassThroughMessage(Context context, @PushType int pushType, String messageId, String message);

    protected abstract void onRegisterResult(Context context, @PushType int pushType, @NonNull String regId);

    protected abstract void onUnRegisterResult(Context context, @PushType int pushType);

    protected abstract void onNotificationMessageArrived(Context context, @PushType int pushType, String messageId, String message);

    protected abstract void onNotificationMessageClicked(Context context, @PushType int pushType, String messageId, String message);
}
