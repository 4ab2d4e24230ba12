/*
 * Robolectric tests of the account screens, all sharing one phone number. They check that the
 * login/register chooser's drawer rows open the help, about and network check screens, and that a
 * correct password reaches the main screen and leaves the user controller logged in. They also
 * reset a password with the SMS code the test server recorded and then log in with the new
 * password, and check that the start screen forwards an already logged-in user. Each test begins
 * with agreeProtocol(), and most register the account through the base class first.
 */
package com.iflytek.hi_panda_parent.ui.user;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;
import com.iflytek.hi_panda_parent.ui.home.StartActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingAboutActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingHelpActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingNetworkDetectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    private static final String PHONE = "13800000003";

    /**
     * Waits until the activity has started another one, then takes that intent off the shadow's
     * queue and returns its target class name, so a second call waits for a further start.
     */
    private static String next(android.app.Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void chooserDrawerOpensHelpAboutAndNetworkCheck() {
        agreeProtocol();
        UserLoginOrRegisterActivity chooser = Robolectric.buildActivity(UserLoginOrRegisterActivity.class).setup().get();
        RecyclerView list = chooser.findViewById(R.id.rv_setting);
        // The RecyclerView creates no child rows until it is measured and laid out; without this
        // getChildCount() is 0 and the loop clicks nothing. The 2000-pixel height lets every row
        // be laid out.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        Set<String> opened = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).performClick();
            // Taking the started intent after each click keeps one row's intent from being counted
            // for the next row; rows that start nothing give null and are skipped.
            Intent intent = shadowOf(chooser).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                opened.add(intent.getComponent().getClassName());
            }
        }
        // Passing the set as the message makes a failure show which screens did open.
        assertTrue(opened.toString(), opened.contains(SettingHelpActivity.class.getName()));
        assertTrue(opened.toString(), opened.contains(SettingAboutActivity.class.getName()));
        assertTrue(opened.toString(), opened.contains(SettingNetworkDetectActivity.class.getName()));
    }

    @Test
    public void rightPasswordOpensMainScreen() {
        agreeProtocol();
        register(PHONE, "abc12345", "Dad");
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_password)).setText("abc12345");
        login.findViewById(R.id.iv_selected).performClick();
        login.findViewById(R.id.tv_toolbar_end).performClick();
        assertEquals(MainActivity.class.getName(), next(login));
        assertTrue(AppController.getInstance().getUserController().isLoggedIn());
    }

    @Test
    public void forgotPasswordResetsBySmsCode() {
        agreeProtocol();
        register(PHONE, "abc12345", "Dad");
        UserModifyPwdByPhoneActivity reset = Robolectric.buildActivity(UserModifyPwdByPhoneActivity.class).setup().get();
        ((EditText) reset.findViewById(R.id.et_phone_number)).setText(PHONE);
        // Records the code already stored for this number, possibly null, so the wait below passes
        // only once the SMS button has produced a new code.
        String before = server.lastSmsCode(PHONE);
        reset.findViewById(R.id.btn_sms).performClick();
        waitFor(() -> server.lastSmsCode(PHONE) != null && !server.lastSmsCode(PHONE).equals(before));
        ((EditText) reset.findViewById(R.id.et_sms)).setText(server.lastSmsCode(PHONE));
        ((EditText) reset.findViewById(R.id.et_new_password)).setText("xyz98765");
        reset.findViewById(R.id.tv_toolbar_end).performClick();
        // The reset screen finishing shows the change went through; logging in with the new
        // password then checks that it took effect.
        waitFor(reset::isFinishing);
        logIn(PHONE, "xyz98765");
    }

    @Test
    public void startWhileLoggedInGoesToMainScreen() {
        agreeProtocol();
        register(PHONE, "abc12345", "Dad");
        logIn(PHONE, "abc12345");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // A user who logged in earlier in the test makes the start screen open MainActivity next.
        assertEquals(MainActivity.class.getName(), next(start));
    }
}
