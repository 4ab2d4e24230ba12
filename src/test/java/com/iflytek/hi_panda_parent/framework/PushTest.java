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
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra(PushReceiver.EXTRA_PUSH_TYPE, 2).putExtra(PushReceiver.EXTRA_MESSAGE_ID, "m" + pushType)
                .putExtra(PushReceiver.EXTRA_CONTENT,
                        "{\"content\":{\"push_type\":" + pushType + ",\"push_content\":" + pushContent + "}}"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void familyInviteCountsAndItsTapOpensMainScreen() {
        ErrorDialogTest.loggedIn(server, "13800000021");
        push(PushReceiver.ACTION_NOTIFICATION_ARRIVED, 3001, "{}");
        assertEquals(1, AppController.getInstance().getFamilyController().getUnreadInviteCount());
        // Without the main screen in the stack, the tap opens it with the route to the requests.
        push(PushReceiver.ACTION_NOTIFICATION_CLICKED, 3001, "{}");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("INTENT_VALUE_NOTIFICATION_TYPE_APPLY_INVITE", next.getStringExtra("INTENT_KEY_NOTIFICATION_TYPE"));
    }

    @Test
    public void groupUnreadIsStored() {
        ErrorDialogTest.loggedIn(server, "13800000022");
        push(PushReceiver.ACTION_NOTIFICATION_ARRIVED, 11001, "{\"msg_group_id\":\"G7\",\"unread_count\":4}");
        assertEquals(4, AppController.getInstance().getGroupController().getUnreadCount("G7"));
    }

    @Test
    public void loggedInElsewhereLogsOutToStart() {
        ErrorDialogTest.loggedIn(server, "13800000023");
        String me = AppController.getInstance().getUserController().getUserInfo().getUserId();
        SettingMessageCenterActivity open = Robolectric.buildActivity(SettingMessageCenterActivity.class).setup().get();
        push(PushReceiver.ACTION_NOTIFICATION_ARRIVED, 2001, "{\"parent_id\":\"" + me + "\"}");
        assertTrue(ErrorDialogTest.showingDialog().findViewById(R.id.btn_positive).performClick());
        assertFalse(AppController.getInstance().getUserController().isLoggedIn());
        assertEquals(StartActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());
    }
}
