/*
 * Robolectric tests of the first-start flow: the launcher activity, the protocol consent dialog,
 * the chooser between login and register, visitor mode, registration and login. launch() first
 * checks that the app's launcher entry resolves to StartActivity, then starts it. Most tests click
 * buttons in the newest answerable dialog and then check the next started activity. The
 * registration tests read back from the test server the verification code sent to a number.
 */
package com.iflytek.hi_panda_parent.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.shared.loading_dialog.LoadingDialog;
import com.iflytek.hi_panda_parent.ui.user.UserLoginActivity;
import com.iflytek.hi_panda_parent.ui.user.UserLoginOrRegisterActivity;
import com.iflytek.hi_panda_parent.ui.user.UserRegisterActivity;
import com.iflytek.hi_panda_parent.ui.visitor.VisitorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    /**
     * Resolves the package's MAIN and LAUNCHER intent and requires its first match to be
     * StartActivity. It then starts that activity with the same intent, as the launcher would.
     */
    private StartActivity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // get(0) throws if no launcher activity resolves.
        assertEquals(StartActivity.class.getName(), found.get(0).activityInfo.name);
        return Robolectric.buildActivity(StartActivity.class, main).setup().get();
    }

    /**
     * Searches from the newest dialog backwards, so the top one of stacked dialogs is found first.
     * LoadingDialog instances are skipped, and null means no answerable dialog is showing.
     */
    private static Dialog showingDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof LoadingDialog)) {
                return shown.get(i);
            }
        }
        return null;
    }

    /**
     * performClick returns true only when the button has a click listener, so the assertion also
     * proves the button is wired. Idling the main looper then runs posted work, such as the next
     * dialog or activity start.
     */
    private static void click(Dialog dialog, int buttonId) {
        assertTrue(dialog.findViewById(buttonId).performClick());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Agreeing to the consent clears the protocol update flag and starts the login or register
     * chooser.
     */
    @Test
    public void consentOnFirstStartThenChooser() {
        StartActivity start = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        click(consent, R.id.btn_positive);
        assertFalse(AppController.getInstance().getUserController().needsProtocolUpdate());
        assertEquals(UserLoginOrRegisterActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingTwiceEntersVisitorMode() {
        StartActivity start = launch();
        // The first refusal brings up a second dialog; refusing that one as well starts visitor
        // mode.
        click(ShadowDialog.getLatestDialog(), R.id.btn_negative);
        // The second refusal goes to the newest answerable dialog, the one the first refusal
        // brought up.
        click(showingDialog(), R.id.btn_negative);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(VisitorActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The chooser as the first start leaves it, once the user agreed to the protocol. */
    private UserLoginOrRegisterActivity chooser() {
        // Agreeing in the consent dialog leads to the chooser, which next() hands back.
        StartActivity start = launch();
        click(ShadowDialog.getLatestDialog(), R.id.btn_positive);
        return next(start, UserLoginOrRegisterActivity.class);
    }

    @Test
    public void chooserHelpOpensDrawerWithProfileAndSettings() {
        UserLoginOrRegisterActivity chooser = chooser();
        clickText(chooser, chooser.getString(R.string.help));
        androidx.drawerlayout.widget.DrawerLayout drawer = chooser.findViewById(R.id.drawer_layout);
        // the drawer slides in over a few frames
        waitFor(() -> {
            // Each check moves the main clock on by 50 ms and lets computeScroll step the drawer's
            // slide, so the loop ends once the drawer is fully open.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            drawer.computeScroll();
            return drawer.isDrawerOpen(androidx.core.view.GravityCompat.START);
        });
        // Laid out so that isShown reflects the drawer's views.
        layout(root(chooser));
        assertTrue(chooser.findViewById(R.id.tv_user_name).isShown());
        clickText(chooser, chooser.getString(R.string.about_us));
        next(chooser, com.iflytek.hi_panda_parent.ui.setting.SettingAboutActivity.class);
        // The drawer's icon leads to the login screen.
        assertTrue(chooser.findViewById(R.id.rl_icon).performClick());
        next(chooser, UserLoginActivity.class);
    }

    @Test
    public void chooserButtonsReadLoginAndRegister() {
        UserLoginOrRegisterActivity chooser = chooser();
        // The two buttons are clicked on the same chooser, one after the other.
        clickText(chooser, chooser.getString(R.string.login));
        next(chooser, UserLoginActivity.class);
        clickText(chooser, chooser.getString(R.string.register));
        next(chooser, UserRegisterActivity.class);
    }

    @Test
    public void registerScreenGetCodeButtonSendsTheCode() {
        UserLoginOrRegisterActivity chooser = chooser();
        clickText(chooser, chooser.getString(R.string.register));
        UserRegisterActivity register = next(chooser, UserRegisterActivity.class);
        ((EditText) register.findViewById(R.id.et_phone_number)).setText("13800000004");
        // The same tick is clicked before sending on the register and login screens alike.
        register.findViewById(R.id.iv_selected).performClick();
        clickText(register, register.getString(R.string.get_verify_code));
        // Success is seen on the server side, as a code recorded for the number.
        waitFor(() -> server.lastSmsCode("13800000004") != null);
    }

    @Test
    public void visitorEntersTheStartAgain() {
        StartActivity start = launch();
        click(ShadowDialog.getLatestDialog(), R.id.btn_negative);
        click(showingDialog(), R.id.btn_negative);
        VisitorActivity visitor = next(start, VisitorActivity.class);
        clickText(visitor, visitor.getString(R.string.login));
        next(visitor, StartActivity.class);
        assertTrue(visitor.isFinishing());
    }

    @Test
    public void registerWithSmsCodeThenLogin() {
        // The protocol is agreed first, so the register screen can be opened directly.
        agreeProtocol();
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_nick_name)).setText("Mum");
        ((EditText) register.findViewById(R.id.et_phone_number)).setText("13800000001");
        ((EditText) register.findViewById(R.id.et_password)).setText("abc12345");
        register.findViewById(R.id.iv_selected).performClick();
        register.findViewById(R.id.btn_sms).performClick();
        // The code the server sent is then typed into the SMS field.
        waitFor(() -> server.lastSmsCode("13800000001") != null);
        ((EditText) register.findViewById(R.id.et_sms)).setText(server.lastSmsCode("13800000001"));
        register.findViewById(R.id.tv_toolbar_end).performClick();
        // A dialog shows after submit and is dismissed before the login is checked.
        waitFor(() -> showingDialog() != null);
        showingDialog().dismiss();
        waitFor(() -> AppController.getInstance().getUserController().isLoggedIn());
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still returns it.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A header value outside ASCII (here Latin-1 "café") is kept as received and the answers still arrive. */
    @Test
    public void answersWithANonAsciiHeaderStillArrive() {
        server.answerHeader("X-Note", "caf\u00e9");
        signIn("13800000046");
        assertTrue(AppController.getInstance().getUserController().isLoggedIn());
    }

    @Test
    public void wrongPasswordIsRefused() {
        agreeProtocol();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000002");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong1234");
        login.findViewById(R.id.iv_selected).performClick();
        login.findViewById(R.id.tv_toolbar_end).performClick();
        waitFor(() -> showingDialog() != null);
        assertFalse(AppController.getInstance().getUserController().isLoggedIn());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
