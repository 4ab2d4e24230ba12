package com.iflytek.hi_panda_parent.ui.assistant;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.player.MediaPlayService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class AssistantTest extends AppTestBase {

    private static final String PHONE = "13800001103";
    /** 1085: a type with music push, so a long answer can be pushed to it. */
    private static final String DEVICE = "1085000000001103";

    @Before
    public void deviceAndMedia() {
        grantAndFakeMedia();
    }

    static void grantAndFakeMedia() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the microphone hears a tone; any net audio lasts a minute
        microphoneHearsATone();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** The assistant screen as the assistant tab opens it, bound to the app's media play service as the system binds it. */
    static AssistantActivity open() {
        MediaPlayService service = Robolectric.buildService(MediaPlayService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MediaPlayService.class), service.onBind(new Intent()));
        ActivityController<AssistantActivity> screen = Robolectric.buildActivity(AssistantActivity.class).setup();
        return screen.get();
    }

    static void ask(AssistantActivity screen, String question) {
        EditText input = screen.findViewById(R.id.et_message);
        if (input.getVisibility() != View.VISIBLE) screen.findViewById(R.id.iv_change).performClick();
        input.setText(question);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /** Press the talk button, speak for the given time, let go. */
    static void talk(AssistantActivity screen, long millis) throws InterruptedException {
        View button = screen.findViewById(R.id.btn_record);
        if (button.getVisibility() != View.VISIBLE) screen.findViewById(R.id.iv_change).performClick();
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(millis);
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + millis, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void typedAndSpokenQuestionsAnswerPlayAndPush() throws Exception {
        signInWithDevice(PHONE, DEVICE);
        AssistantActivity screen = open();
        waitText(screen, "我是全宇宙最厉害最聪明的语音助手");

        ask(screen, "今天星期几");
        waitText(screen, "你说的是：今天星期几");
        talk(screen, 1500);
        waitText(screen, "你说的是：你好");

        // an answer with audio plays at once; after 20 s of it the screen offers to push it to the device
        ask(screen, "播放小星星");
        waitText(screen, "小星星");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(22));
        Thread.sleep(1500); // the service reads the player's position once a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        clickInDialog(RuntimeEnvironment.getApplication().getString(R.string.push));
        clickInDialog(RuntimeEnvironment.getApplication().getString(R.string.device_play));
        waitFor(() -> server.pushedLists().contains("小星星"));

        // the questions and answers are kept
        AssistantActivity again = open();
        waitText(again, "你说的是：今天星期几");
        assertNotNull(findText(root(again), "你说的是：你好"));
    }
}
