package com.iflytek.hi_panda_parent.ui.glnk;

import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import glnk.client.GlnkClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GlnkTest extends AppTestBase {

    /** On a mobile network the screens ask first; the positive button connects. */
    private static void confirmNetwork(String button) {
        if (dialogWith(button) != null) {
            clickInDialog(button);
        }
    }

    /** Pushes the joystick to its right edge and waits for the packet the camera gets. */
    private static int[] pushRight(View joystick) {
        return push(joystick, joystick.getWidth() * 0.95f, joystick.getHeight() / 2f);
    }

    /** Presses the joystick at (x, y) and waits for the packet the camera gets. */
    private static int[] push(View joystick, float x, float y) {
        long t = SystemClock.uptimeMillis();
        GlnkClient.lastReceived = null;
        joystick.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        joystick.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        waitFor(() -> GlnkClient.lastReceived != null && GlnkClient.lastReceived.length == 16);
        byte[] d = GlnkClient.lastReceived;
        int[] ints = new int[4];
        for (int i = 0; i < 4; i++) {
            ints[i] = (d[i * 4] & 0xff) << 24 | (d[i * 4 + 1] & 0xff) << 16 | (d[i * 4 + 2] & 0xff) << 8 | (d[i * 4 + 3] & 0xff);
        }
        return ints;
    }

    /** Lifts the finger and waits for the stop packet. */
    private static void release(View joystick) {
        long t = SystemClock.uptimeMillis();
        GlnkClient.lastReceived = null;
        joystick.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(() -> GlnkClient.lastReceived != null && GlnkClient.lastReceived[15] == 0);
    }

    private static void idleSeconds(int seconds) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void callConnectsSendsJoystickAndHangsUp() {
        signInWithDevice("13800001111", "1086000000001111");
        GlnkCallActivity call = Robolectric.buildActivity(GlnkCallActivity.class).setup().get();
        confirmNetwork(call.getString(R.string.shared_continue_connect));
        // the link comes up, the user info goes to the device and it accepts: the call turns landscape
        waitFor(() -> call.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        layout(root(call));
        int[] packet = pushRight(call.findViewById(R.id.glnk_call_move_control));
        assertEquals(0x00008003, packet[1]);
        assertEquals(1, packet[3]);

        assertTrue(call.findViewById(R.id.glnk_call_hang_up).performClick());
        idleSeconds(3);
        assertTrue(call.isFinishing());
    }

    /** Pressed again right after a release and held still, the joysticks still move the robot. */
    @Test
    public void callJoysticksPressedAgainAtOnceMoveTheRobot() {
        signInWithDevice("13800001115", "1086000000001115");
        GlnkCallActivity call = Robolectric.buildActivity(GlnkCallActivity.class).setup().get();
        confirmNetwork(call.getString(R.string.shared_continue_connect));
        waitFor(() -> call.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        layout(root(call));
        View move = call.findViewById(R.id.glnk_call_move_control);
        pushRight(move);
        release(move);
        assertEquals(1, pushRight(move)[3]);

        View head = call.findViewById(R.id.glnk_call_head_control);
        push(head, head.getWidth() * 0.05f, head.getHeight() / 2f);
        release(head);
        assertEquals(999, pushRight(head)[2]);
    }

    /** The connected call asks for landscape; the system turns the same screen, which then shows the video. */
    @Test
    public void callTurnedLandscapeShowsTheVideo() {
        signInWithDevice("13800001114", "1086000000001114");
        ActivityController<GlnkCallActivity> screen = Robolectric.buildActivity(GlnkCallActivity.class).setup();
        GlnkCallActivity call = screen.get();
        confirmNetwork(call.getString(R.string.shared_continue_connect));
        waitFor(() -> call.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        assertSame(call, screen.get());
        assertEquals(View.GONE, call.findViewById(R.id.glnk_call_layout_status).getVisibility());
    }

    @Test
    public void monitorShowsVideoSendsJoystickAndLeaves() {
        signInWithDevice("13800001112", "1086000000001112");
        GlnkMonitorActivity monitor = Robolectric.buildActivity(GlnkMonitorActivity.class).setup().get();
        confirmNetwork(monitor.getString(R.string.i_got_it));
        // the handshake is answered: the (blank) video is put in the portrait container
        ViewGroup video = monitor.findViewById(R.id.cl_portrait);
        waitFor(() -> video.getChildCount() == 1);

        layout(root(monitor));
        int[] packet = pushRight(monitor.findViewById(R.id.control_move));
        assertEquals(0x00008003, packet[1]);
        assertEquals(1, packet[3]);

        monitor.onBackPressed();
        assertTrue(monitor.isFinishing());
    }

    /** Pushed straight up from rest (angle 0, as after a release), the joystick still moves the camera. */
    @Test
    public void monitorJoystickPushedStraightUpMovesTheCamera() {
        signInWithDevice("13800001113", "1086000000001113");
        GlnkMonitorActivity monitor = Robolectric.buildActivity(GlnkMonitorActivity.class).setup().get();
        confirmNetwork(monitor.getString(R.string.i_got_it));
        ViewGroup video = monitor.findViewById(R.id.cl_portrait);
        waitFor(() -> video.getChildCount() == 1);

        layout(root(monitor));
        View joystick = monitor.findViewById(R.id.control_move);
        int[] packet = push(joystick, joystick.getWidth() / 2f, joystick.getHeight() * 0.05f);
        assertEquals(0x00008003, packet[1]);
        assertEquals(0, packet[2]);
        assertEquals(1, packet[3]);
    }
}
