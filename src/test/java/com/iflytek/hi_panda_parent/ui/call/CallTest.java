package com.iflytek.hi_panda_parent.ui.call;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.call.CallController;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.home.DeviceAdapter;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;

import com.juphoon.cloud.JCCall;
import com.juphoon.cloud.JCCallItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CallTest extends AppTestBase {

    private static final String PHONE = "13800001101";
    private static final String DEVICE = "1086000000001101";
    /** What the device sends with its call. */
    private static final String FROM_DEVICE = "{\"headImage\":\"\",\"isCallingFromDevice\":true}";

    /** The activity the app started last from its own context, built and shown. */
    private static <T extends Activity> T started(Class<T> type) {
        return startedScreen(type).get();
    }

    /** As started, with the controller the system drives the screen through. */
    static <T extends Activity> ActivityController<T> startedScreen(Class<T> type) {
        return Robolectric.buildActivity(type, nextStarted(type)).setup();
    }

    /** The intent of the activity the app started last from its own context, checked to open the type. */
    private static Intent nextStarted(Class<? extends Activity> type) {
        waitDelayed(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The app's last started screen as the system shows it: to a screen whose manifest gives a launch
     * mode other than standard, the open instance on top gets the intent; otherwise a new one opens.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T shown(ActivityController<T> open) throws Exception {
        Class<T> type = (Class<T>) open.get().getClass();
        if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(open.get().getComponentName(), 0).launchMode == ActivityInfo.LAUNCH_MULTIPLE) {
            return started(type);
        }
        return open.newIntent(nextStarted(type)).restart().resume().get();
    }

    /** The floating window's service, as the system starts it for the app's last request (to show the window). */
    static ServiceController<CallFloatWindowService> windowService() {
        java.util.List<Intent> starts = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        Intent start = starts.get(starts.size() - 1);
        assertEquals(CallFloatWindowService.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildService(CallFloatWindowService.class, start).create().startCommand(0, 1);
    }

    /** The talking call's screen shrinks it to the floating window, whose service the system starts as the app asked. */
    private static ServiceController<CallFloatWindowService> shrink(ActivityController<CallActivity> screen) {
        waitDelayed(screen.get()::isConnected);
        assertTrue(screen.get().findViewById(R.id.im_shrink).performClick());
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        ServiceController<CallFloatWindowService> window = windowService();
        assertTrue(CallFloatWindowService.isShowing);
        return window;
    }

    /** Hangs up on the call screen: it closes, and the device's call ends with no other started. */
    private static void hangsUp(CallActivity call) {
        assertTrue(call.findViewById(R.id.im_have_a_rest).performClick());
        waitDelayed(call::isFinishing);
        assertNull(AppController.getInstance().getCallController().getCall().getActiveCallItem());
    }

    /** The held call's ongoing notification, checked to name the device ("Kid") and tell the call's state. */
    static android.app.Notification heldNotification(String state) {
        android.app.Notification held = shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class)).getNotification(2006);
        assertEquals("Kid", String.valueOf(held.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)));
        assertEquals(state, String.valueOf(held.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)));
        return held;
    }

    /** Waits until the condition holds, letting the screens' delayed steps (dial, ring, finish) come due. */
    static void waitDelayed(java.util.function.BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
    }

    /** Taps the video call cell; on a mobile network the app asks first. */
    private static void tapVideoCall(MainActivity main) {
        assertTrue(gridCell(main, main.getString(R.string.video_call)).performClick());
        waitFor(() -> true);
        if (dialogWith(main.getString(R.string.action_continue)) != null) {
            clickInDialog(main.getString(R.string.action_continue));
        }
    }

    /** Signed in with the calling device bound; camera and microphone granted at an earlier call. */
    private void signIn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        signInWithDevice(PHONE, DEVICE);
    }

    @Test
    public void videoCallToDeviceTurnsLandscapeControlsTheDeviceSwitchesToAudioAndHangsUp() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> gridCell(main, main.getString(R.string.video_call)) != null);
        CallController calls = AppController.getInstance().getCallController();

        // the first tap logs in to the call SDK as "wia<user id>"
        tapVideoCall(main);
        waitFor(calls::refreshLoginState);
        dismissDialogs();

        tapVideoCall(main);
        ActivityController<CallActivity> screen = startedScreen(CallActivity.class);
        CallActivity call = screen.get();
        // the stand-in device answers: the screen leaves "dialling" and the timer runs
        waitDelayed(call::isConnected);
        assertTrue(call.findViewById(R.id.chronometer).isShown());

        // the talking screen asks for landscape; the system turns it without making it anew
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, call.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        assertSame(call, screen.get());
        assertTrue(call.isConnected());

        // the device's camera turns; nothing reports a failed send
        String sendFailed = call.getString(R.string.call_activity_011f);
        assertTrue(call.findViewById(R.id.iv_action_up).isShown());
        assertTrue(call.findViewById(R.id.iv_action_up).performClick());
        assertTrue(call.findViewById(R.id.iv_action_left).performClick());
        assertNull(dialogWith(sendFailed));

        View mute = call.findViewById(R.id.ib_mute);
        assertTrue(mute.performClick());
        assertTrue(mute.isSelected());
        assertTrue(call.findViewById(R.id.ib_switch_camera).isShown());
        assertTrue(call.findViewById(R.id.ib_switch_camera).performClick());

        // the call goes on as an audio call: the speaker shows instead of the camera controls
        assertTrue(call.findViewById(R.id.iv_turn_to_audio_right).isShown());
        assertTrue(call.findViewById(R.id.iv_turn_to_audio_right).performClick());
        assertNull(dialogWith(sendFailed));
        dismissDialogs();
        assertTrue(call.findViewById(R.id.ib_speaker).isShown());
        assertFalse(call.findViewById(R.id.ib_switch_camera).isShown());

        assertTrue(call.findViewById(R.id.im_have_a_rest).performClick());
        waitDelayed(call::isFinishing);
        // the screen's last words tell the state, not a resource's name
        assertEquals("Hanging up…", ((TextView) call.findViewById(R.id.tv_tip)).getText().toString());
        waitFor(() -> server.callRecords().size() == 1);
        assertEquals(DEVICE, server.callRecords().get(0).get("to"));
    }

    /** The main screen open, logged in to the call SDK by a first tap on the video call cell. */
    private MainActivity openLoggedIn() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> gridCell(main, main.getString(R.string.video_call)) != null);
        tapVideoCall(main);
        waitFor(AppController.getInstance().getCallController()::refreshLoginState);
        dismissDialogs();
        return main;
    }

    /** The device calls the app: the call screen rings with answer and reject. */
    private CallActivity ring(boolean video) {
        JCCallItem item = JCCall.ringFromStandInPeer(RuntimeEnvironment.getApplication(), "wid" + DEVICE, video, FROM_DEVICE);
        assertNotNull(item);
        CallActivity call = started(CallActivity.class);
        waitText(call, "Kid");
        assertTrue(call.findViewById(R.id.im_answer_video_call).isShown());
        return call;
    }

    @Test
    public void incomingAudioCallIsAnsweredOnTheSpeaker() {
        openLoggedIn();
        CallActivity call = ring(false);
        assertEquals("Incoming call", ((TextView) call.findViewById(R.id.tv_status)).getText().toString());
        assertTrue(call.findViewById(R.id.im_answer_video_call).performClick());
        waitDelayed(call::isConnected);
        // an audio call talks on the earpiece until the user turns the speaker on
        View speaker = call.findViewById(R.id.ib_speaker);
        assertTrue(speaker.isShown());
        assertFalse(speaker.isSelected());
        assertTrue(speaker.performClick());
        assertTrue(speaker.isSelected());

        // the device hangs up
        JCCall sdk = AppController.getInstance().getCallController().getCall();
        sdk.term(sdk.getActiveCallItem(), 0, "");
        waitDelayed(call::isFinishing);
    }

    /** The device calls before the app ever logged in to the call SDK: the cloud's push wakes the app, which logs in and rings. */
    @Test
    public void incomingCallBeforeAnyCallIsAnswered() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> gridCell(main, main.getString(R.string.video_call)) != null);
        assertFalse(AppController.getInstance().getCallController().isInitialized());

        assertNull(JCCall.ringFromStandInPeer(RuntimeEnvironment.getApplication(), "wid" + DEVICE, true, FROM_DEVICE));
        CallActivity call = started(CallActivity.class);
        waitText(call, "Kid");
        assertTrue(call.findViewById(R.id.im_answer_video_call).performClick());
        waitDelayed(call::isConnected);
        assertTrue(call.findViewById(R.id.chronometer).isShown());

        JCCall sdk = AppController.getInstance().getCallController().getCall();
        sdk.term(sdk.getActiveCallItem(), 0, "");
        waitDelayed(call::isFinishing);
    }

    /** The talking call shrinks to the floating window; tapping the video call cell brings it back. */
    @Test
    public void callShrinksToTheFloatWindowAndComesBackFromTheCell() {
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = openLoggedIn();
        tapVideoCall(main);
        ServiceController<CallFloatWindowService> window = shrink(startedScreen(CallActivity.class));

        tapVideoCall(main);
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertTrue(back.getBooleanExtra("INTENT_KEY_CALL_FLOAT_WINDOW", false));
        CallActivity again = started(CallActivity.class);
        assertTrue(again.isConnected());
        assertFalse(CallFloatWindowService.isShowing);

        // hanging up on the returned screen ends the device's call
        hangsUp(again);
        window.destroy();
    }

    /** Shrunk to the floating window, the call's notification names it; tapped, it brings the same call back, which hangs up. */
    @Test
    public void shrunkCallComesBackFromItsNotificationAndHangsUp() throws Exception {
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = openLoggedIn();
        tapVideoCall(main);
        ServiceController<CallFloatWindowService> window = shrink(startedScreen(CallActivity.class));

        heldNotification(main.getString(R.string.call_talking)).contentIntent.send();
        CallActivity back = started(CallActivity.class);
        assertTrue(back.isConnected());
        hangsUp(back);
        window.destroy();
    }

    /** The device lets the first call ring and declines it, answers the next and hangs up: each end says why. */
    @Test
    public void callsTheDeviceDeclinesOrEndsSayWhy() {
        MainActivity main = openLoggedIn();
        JCCall.standInPeerAnswers(false);
        tapVideoCall(main);
        CallActivity declined = started(CallActivity.class);
        waitDelayed(() -> "Ringing…".contentEquals(((TextView) declined.findViewById(R.id.tv_status)).getText()));
        JCCall.endFromStandInPeer("wid" + DEVICE);
        waitDelayed(declined::isFinishing);
        assertEquals("The call was declined", ((TextView) declined.findViewById(R.id.tv_tip)).getText().toString());

        JCCall.standInPeerAnswers(true);
        tapVideoCall(main);
        CallActivity ended = started(CallActivity.class);
        waitDelayed(ended::isConnected);
        JCCall.endFromStandInPeer("wid" + DEVICE);
        waitDelayed(ended::isFinishing);
        assertEquals("Call ended", ((TextView) ended.findViewById(R.id.tv_tip)).getText().toString());
    }

    /** Left without the overlay permission, the call is held by its ongoing notification; tapped, the same screen comes back and hangs up. */
    @Test
    public void heldCallComesBackFromItsNotificationAndHangsUp() throws Exception {
        MainActivity main = openLoggedIn();
        tapVideoCall(main);
        ActivityController<CallActivity> screen = startedScreen(CallActivity.class);
        waitDelayed(screen.get()::isConnected);
        screen.pause().stop();
        waitDelayed(() -> org.robolectric.shadows.ShadowToast.showedToast(main.getString(R.string.no_draw_overlay_permission_hint)));

        android.app.NotificationManager notifications = main.getSystemService(android.app.NotificationManager.class);
        shadowOf(notifications).getNotification(2006).contentIntent.send();
        CallActivity back = shown(screen);
        assertSame(screen.get(), back);
        assertTrue(back.isConnected());
        hangsUp(back);
    }

    /** In the background the device's call rings as a notification; it gives up, and the tapped notification of the ended call is taken by the app's receiver, which clears it. */
    @Test
    public void callEndedInTheBackgroundLeavesANotificationTheAppTakes() throws Exception {
        signIn();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        waitFor(() -> gridCell(main, main.getString(R.string.video_call)) != null);
        tapVideoCall(main);
        waitFor(AppController.getInstance().getCallController()::refreshLoginState);
        dismissDialogs();
        screen.pause().stop();
        assertFalse(com.iflytek.hi_panda_parent.framework.AppApplication.isForeground());

        android.app.NotificationManager notifications = main.getSystemService(android.app.NotificationManager.class);
        assertNotNull(JCCall.ringFromStandInPeer(RuntimeEnvironment.getApplication(), "wid" + DEVICE, false, FROM_DEVICE));
        waitDelayed(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        android.app.Notification ringing = shadowOf(notifications).getAllNotifications().get(0);
        JCCall.endFromStandInPeer("wid" + DEVICE);
        waitDelayed(() -> shadowOf(notifications).getAllNotifications().get(0) != ringing);

        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        waitFor(() -> true);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void incomingCallIsRejected() {
        openLoggedIn();
        CallActivity call = ring(true);
        assertTrue(call.findViewById(R.id.im_refuse_video_call).performClick());
        waitDelayed(call::isFinishing);
        assertNull(AppController.getInstance().getCallController().getCall().getActiveCallItem());
    }
}
