/*
 * Exercises press-to-talk on the assistant screen with a microphone source that fills only half of
 * each read, then checks the WAV file written for a sent question and its replay through the media
 * play service. The recording test registers a local receiver for the media player broadcast to
 * learn which file plays and in what state. The second test checks that a release slightly above
 * the button still sends the question. Each test signs in and grants media before opening the
 * screen.
 */
package com.iflytek.hi_panda_parent.ui.assistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.utility.player.MediaPlayService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicLong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Press-to-talk recording (RecordButton, utility/recorder, WavConverter) and the media play service as the assistant uses them. */
public class PressToTalkTest extends AppTestBase {

    private static final String PHONE = "13800001104";
    private static final String DEVICE = "1085000000001104";

    @Test
    public void recordingIsSentAndReplays() throws Exception {
        signInWithDevice(PHONE, DEVICE);
        AssistantTest.grantAndFakeMedia();
        // the microphone hands over less than asked each time, as it does
        AtomicLong heard = new AtomicLong();
        // Set after grantAndFakeMedia so this source is the one in force when the button is
        // pressed.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Hands over half of what was asked: a request for 3200 bytes fills and reports
                // 1600, each byte (i*3) cast, so the data is not silence.
                int n = size / 2;
                for (int i = 0; i < n; i++) data[offset + i] = (byte) (i * 3);
                try {
                    // The 20 ms sleep paces reads like a real microphone; if interrupted, the read
                    // reports 0 bytes.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                // heard totals the bytes handed over, the upper bound for what the file can hold.
                heard.addAndGet(n);
                return n;
            }
        });
        String[] player = new String[2];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                player[0] = intent.getStringExtra("INTENT_KEY_MEDIA_PLAYER_PATH");
                // String.valueOf turns a missing state into "null", which matches no state the
                // waits below expect.
                player[1] = String.valueOf(intent.getSerializableExtra("INTENT_KEY_MEDIA_PLAYER_STATE"));
            }
        }, new IntentFilter("BROADCAST_ACTION_MEDIA_PLAYER"));

        AssistantActivity screen = AssistantTest.open();
        // too short a press sends nothing
        AssistantTest.talk(screen, 300);
        // A 300 ms press yields the too-short dialog and writes no file.
        assertNotNull(dialogWith(RuntimeEnvironment.getApplication().getString(R.string.record_too_short)));
        File dir = AppController.getInstance().getAssistantController().getRecordDir(screen);
        assertEquals(0, dir.listFiles((d, name) -> name.endsWith(".wav")).length);

        AssistantTest.talk(screen, 1500);
        waitText(screen, "你说的是：你好");
        File[] wavs = dir.listFiles((d, name) -> name.endsWith(".wav"));
        assertEquals(1, wavs.length);
        // WAV header fields are little-endian.
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(wavs[0].toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // For a 44-byte header plus 32000 data bytes, the file is 32044 long and offset 4 must
        // hold 32036.
        assertEquals(wav.capacity() - 8, wav.getInt(4));   // RIFF chunk size
        assertEquals(wav.capacity() - 44, wav.getInt(40)); // data size
        long recorded = wav.getInt(40);
        // The file may hold fewer bytes than were read, but never more and never none.
        assertTrue("recorded " + recorded + " of " + heard.get(), recorded > 0 && recorded <= heard.get());

        // the question replays its recording through the play service; a second tap stops it
        clickText(screen, "你好");
        // The first tap on the question starts playback of the same file path.
        waitFor(() -> wavs[0].getPath().equals(player[0]) && "Started".equals(player[1]));
        clickText(screen, "你好");
        // Either Idle or Stopped is accepted as the stopped state after the second tap.
        waitFor(() -> "Idle".equals(player[1]) || "Stopped".equals(player[1]));
    }

    /**
     * Under xxhdpi one dp is 3 px, so y = -60 px is 20 dp above the button's top edge.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void slightMoveAboveTheButtonKeepsTheRecording() throws Exception {
        signInWithDevice(PHONE, DEVICE);
        AssistantTest.grantAndFakeMedia();
        AssistantActivity screen = AssistantTest.open();
        View button = screen.findViewById(R.id.btn_record);
        if (button.getVisibility() != View.VISIBLE) screen.findViewById(R.id.iv_change).performClick();
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Real time must pass, as the recorder reads on its own thread; 1500 ms clears the
        // too-short limit that 300 ms hit.
        Thread.sleep(1500);
        // 20 dp above the button: well inside the 38 dp cancel margin
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 1500, MotionEvent.ACTION_MOVE, 5, -60, 0));
        // Released at the same raised point; the question must still be sent and answered.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 1500, MotionEvent.ACTION_UP, 5, -60, 0));
        waitText(screen, "你说的是：你好");
    }
}
