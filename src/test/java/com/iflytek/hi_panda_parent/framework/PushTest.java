/*
 * Sends push broadcasts to the app the way the push library delivers them, then checks the
 * controllers' state or the screen the app starts. Each test signs in, sometimes with a bound
 * device, and calls push() with an arrived, clicked or pass-through action and a JSON body; push()
 * idles the main looper so the receiver has finished before the asserts run. Started screens are
 * read from the application's shadow queue, where each getNextStartedActivity call removes one
 * intent, so the order of reads must match the order of starts.
 */
package com.iflytek.hi_panda_parent.framework;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;
import com.iflytek.hi_panda_parent.ui.home.StartActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingMessageCenterActivity;
import com.iflytek.hi_panda_parent.ui.shared.ErrorDialogTest;
import com.obsalin.android.push.PushReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {

    /** A push as the stand-in aggregator delivers it on this phone's channel (Mi push, 2). */
    private static void push(String action, int pushType, String pushContent) {
        // Each push carries channel 2, a message id built from its type ("m3001" for 3001) and the
        // body wrapped as {"content":{"push_type":T,"push_content":P}}.
        Application app = RuntimeEnvironment.getApplication();
        // pushContent is pasted in without quoting, so callers must pass a JSON object such as
        // "{}" or {"msg_group_id":"G7","unread_count":4}.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra(PushReceiver.EXTRA_PUSH_TYPE, 2).putExtra(PushReceiver.EXTRA_MESSAGE_ID, "m" + pushType)
                .putExtra(PushReceiver.EXTRA_CONTENT,
                        "{\"content\":{\"push_type\":" + pushType + ",\"push_content\":" + pushContent + "}}"));
        // Runs the queued broadcast and whatever the receiver posts, so a caller's assertion sees
        // the handled push and not the state before it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void familyInviteCountsAndItsTapOpensMainScreen() {
        signIn("13800000021");
        push(PushReceiver.ACTION_NOTIFICATION_ARRIVED, 3001, "{}");
        // On a fresh sign-in, one arrived invite push takes the unread invite count from 0 to 1.
        assertEquals(1, AppController.getInstance().getFamilyController().getUnreadInviteCount());
        // Without the main screen in the stack, the tap opens it with the route to the requests.
        push(PushReceiver.ACTION_NOTIFICATION_CLICKED, 3001, "{}");
        // No main screen has been built in this test, so the tap's intent targets MainActivity and
        // carries the apply-invite route.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("INTENT_VALUE_NOTIFICATION_TYPE_APPLY_INVITE", next.getStringExtra("INTENT_KEY_NOTIFICATION_TYPE"));
    }

    @Test
    public void groupUnreadIsStored() {
        signIn("13800000022");
        push(PushReceiver.ACTION_NOTIFICATION_ARRIVED, 11001, "{\"msg_group_id\":\"G7\",\"unread_count\":4}");
        // The count comes from the push body's unread_count, keyed by its msg_group_id.
        assertEquals(4, AppController.getInstance().getGroupController().getUnreadCount("G7"));
    }

    @Test
    public void loggedInElsewhereLogsOutToStart() {
        signIn("13800000023");
        String me = AppController.getInstance().getUserController().getUserInfo().getUserId();
        // An open screen is needed so the logout's start of StartActivity can be read from that
        // activity's shadow.
        SettingMessageCenterActivity open = Robolectric.buildActivity(SettingMessageCenterActivity.class).setup().get();
        // parent_id is the signed-in user's own id, which is what makes this push apply to this
        // session.
        push(PushReceiver.ACTION_NOTIFICATION_ARRIVED, 2001, "{\"parent_id\":\"" + me + "\"}");
        // Confirming the error dialog is what signs the user out.
        assertTrue(ErrorDialogTest.showingDialog().findViewById(R.id.btn_positive).performClick());
        assertFalse(AppController.getInstance().getUserController().isLoggedIn());
        assertEquals(StartActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Pops the next queued start from the application; returns null if nothing was started.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void unbindNoticeReopensMainScreenAndItsTapToo() throws Exception {
        String device = "1083000000012030";
        signInWithDevice("13800012030", device);
        // The token authorizes the direct server call below, made as if by another parent.
        String token = AppController.getInstance().getUserController().getUserInfo().getToken();
        // another parent unbinds the device on the server
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(server.baseUrl() + "device/force_unbind")
                .header("token", token).post(new okhttp3.FormBody.Builder().add("device_id", device).build()).build())
                .execute().close();
        push(PushReceiver.ACTION_NOTIFICATION_ARRIVED, 4002, "{\"device_id\":\"" + device + "\"}");
        // peek leaves the intent queued so started() can still read it; waiting is needed because
        // the start may come after the push handler returns.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent main = started();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The message text names the device, which the server reports as "Kid".
        assertTrue(main.getCharSequenceExtra("INTENT_KEY_MESSAGE").toString().contains("Kid"));
        // The tap uses its own type, 4003, with the same device_id as the arrived push.
        push(PushReceiver.ACTION_NOTIFICATION_CLICKED, 4003, "{\"device_id\":\"" + device + "\"}");
        Intent tap = started();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("INTENT_VALUE_NOTIFICATION_TYPE_UNBIND", tap.getStringExtra("INTENT_KEY_NOTIFICATION_TYPE"));
    }

    @Test
    public void familyApplyRefreshesAndItsTapOpensRequestsOverMainScreen() {
        signInWithDevice("13800012031", "1083000000012031");
        push(PushReceiver.ACTION_NOTIFICATION_ARRIVED, 3002, "{}");
        assertEquals(1, AppController.getInstance().getFamilyController().getUnreadInviteCount());
        Robolectric.buildActivity(MainActivity.class).setup();
        // Drops the next queued start, if any, left by the main screen's setup, so the following
        // read gets the tap's intent.
        started();
        push(PushReceiver.ACTION_NOTIFICATION_CLICKED, 3004, "{}");
        // With the main screen now built, the tap opens the requests screen itself rather than
        // routing through MainActivity.
        assertEquals(com.iflytek.hi_panda_parent.ui.family.FamilyRequestAndValidateHomeActivity.class.getName(),
                started().getComponent().getClassName());
    }

    @Test
    public void groupUnreadTapOpensItsFamilyChat() {
        signInWithDevice("13800012032", "1083000000012032");
        String family = AppController.getInstance().getFamilyController().getFamilyList().get(0).getFamilyId();
        // The group id is looked up from the first family so the pushed msg_group_id maps back to
        // that family.
        String group = AppController.getInstance().getGroupController().getGroupId(family);
        push(PushReceiver.ACTION_NOTIFICATION_CLICKED, 11001, "{\"msg_group_id\":\"" + group + "\",\"unread_count\":1}");
        Intent tap = started();
        assertEquals("INTENT_VALUE_NOTIFICATION_TYPE_MSG_GROUP", tap.getStringExtra("INTENT_KEY_NOTIFICATION_TYPE"));
        assertEquals(family, tap.getStringExtra("INTENT_KEY_FAMILY_ID"));
    }

    @Test
    public void loggedInElsewhereTapLogsOutToStart() {
        signIn("13800012033");
        String me = AppController.getInstance().getUserController().getUserInfo().getUserId();
        // Unlike the arrived push, the tap signs out at once with no dialog to confirm.
        push(PushReceiver.ACTION_NOTIFICATION_CLICKED, 2001, "{\"parent_id\":\"" + me + "\"}");
        assertFalse(AppController.getInstance().getUserController().isLoggedIn());
        assertEquals(StartActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void deviceKeyRefreshReachesTheScreens() {
        String device = "1083000000012034";
        signInWithDevice("13800012034", device);
        // A one-element array lets the anonymous receiver set a flag the test can read.
        boolean[] heard = {false};
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .registerReceiver(new android.content.BroadcastReceiver() {
                    @Override
                    public void onReceive(android.content.Context context, Intent intent) {
                        heard[0] = true;
                    }
                }, new android.content.IntentFilter("BROADCAST_ACTION_DEVICE_PHONE_NUMBER_RESET"));
        // A pass-through push for the bound device with a key list must end in the local
        // phone-number-reset broadcast.
        push(PushReceiver.ACTION_PASS_THROUGH, 14003, "{\"object_id\":\"" + device + "\",\"key_list\":[\"1603\"]}");
        waitFor(() -> heard[0]);
    }
}
