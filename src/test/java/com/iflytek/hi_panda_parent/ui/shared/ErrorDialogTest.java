/*
 * Checks that a lost session or a token error code shown through the shared hint dialog signs the
 * user out and sends the screen back to StartActivity. showingDialog looks through Robolectric's
 * shown dialogs from newest to oldest and skips loading dialogs, so the tests press the button of
 * the error dialog rather than a spinner that may still be up. Each test signs in through the base
 * class, causes the error, clicks the positive button, then checks the login state and the next
 * started activity.
 */
package com.iflytek.hi_panda_parent.ui.shared;

import android.app.Dialog;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.home.StartActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingMessageCenterActivity;
import com.iflytek.hi_panda_parent.ui.shared.loading_dialog.LoadingDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ErrorDialogTest extends AppTestBase {

    static final String PHONE = "13800000012";

    /**
     * Returns the newest dialog that is still showing and is not a LoadingDialog, or null when
     * there is none, so waitFor can poll it until the error dialog appears.
     */
    public static Dialog showingDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Dialogs are added to the shown list as they open, so walking it backwards meets the
        // latest one first.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof LoadingDialog)) {
                return shown.get(i);
            }
        }
        return null;
    }

    @Test
    public void invalidTokenLogsOutToStart() throws Exception {
        signIn(PHONE);
        // The session ends on the server (as when the account signs in elsewhere): the token is dropped.
        String token = AppController.getInstance().getUserController().getUserInfo().getToken();
        // Logging out straight against the server ends the session there while the app still holds
        // the token, so the app's next request with it is refused.
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "user/parent_logout")
                .header("token", token).post(new FormBody.Builder().build()).build()).execute().close();

        SettingMessageCenterActivity messages = Robolectric.buildActivity(SettingMessageCenterActivity.class).setup().get();
        // The message center's own request fails with the dropped token, and the error dialog
        // appears later, hence the wait.
        waitFor(() -> showingDialog() != null);
        // performClick returns true only when a click listener is set, so this assert also proves
        // the button is wired.
        assertTrue(showingDialog().findViewById(R.id.btn_positive).performClick());
        assertFalse(AppController.getInstance().getUserController().isLoggedIn());
        assertTrue(messages.isFinishing());
        assertEquals(StartActivity.class.getName(),
                shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
    }

    /** Codes 12 (bad token argument) and 13 (token expired) go the way 2010 does: log out to the start. */
    @Test
    public void tokenCodes12And13LogOutToStart() {
        signIn("13800012010");
        for (int code : new int[]{12, 13}) {
            // Each pass logs in again because the previous pass ended logged out.
            logIn("13800012010", "abc12345");
            assertTrue(AppController.getInstance().getUserController().isLoggedIn());
            SettingMessageCenterActivity messages = Robolectric.buildActivity(SettingMessageCenterActivity.class).setup().get();
            // Showing the hint dialog with the code directly leaves the server out, so only
            // DialogUtils' handling of each code is under test.
            com.iflytek.hi_panda_parent.utility.DialogUtils.showHintDialog(messages, code);
            assertTrue(showingDialog().findViewById(R.id.btn_positive).performClick());
            assertFalse(AppController.getInstance().getUserController().isLoggedIn());
            assertEquals(StartActivity.class.getName(),
                    shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
