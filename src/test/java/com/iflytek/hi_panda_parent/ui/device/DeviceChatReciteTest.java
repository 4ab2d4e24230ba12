/*
 * Runs two device-grid features end to end against the test server. The first test seeds two chats
 * and reads them back in the chat screen. Only one of them carries a voice clip. A tap on that
 * clip's question makes the app fetch and store it. The second test opens the report centre. It
 * checks the page its web view loads and the device nickname the page's script bridge hands out.
 */
package com.iflytek.hi_panda_parent.ui.device;

import android.webkit.WebView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.device.chat.DeviceChatActivity;
import com.iflytek.hi_panda_parent.ui.device.recite.DeviceReciteReportActivity;
import com.iflytek.hi_panda_parent.ui.shared.JsBridge;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.utility.player.MediaPlayService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceChatReciteTest extends DeviceGridTestBase {

    private static final String PHONE = "13800006642";
    private static final String DEVICE = "1096000000006642";

    @Test
    public void voiceChatHistoryListsWhatTheChildAndTheDeviceSaidAndPlaysTheChildsVoice() {
        signInWithDevice(PHONE, DEVICE);
        // A 3200-byte clip of zeros, so the file size is the only thing the last wait can check.
        byte[] voice = new byte[3200];
        server.addChat(DEVICE, "今天天气怎么样", "今天晴天", voice);
        // A null clip makes this chat's row show no voice mark.
        server.addChat(DEVICE, "讲个故事", "从前有座山", null);
        // the chat screen plays clips through the app's media play service, bound as the system binds it
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Hands the service's real binder to any bindService call that names MediaPlayService, so
        // the chat screen gets a working player service.
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, MediaPlayService.class),
                org.robolectric.Robolectric.buildService(MediaPlayService.class).create().get().onBind(new android.content.Intent()));
        // Every media source reports a 100 ms duration and prepares with no delay, so playback
        // starts and ends at once.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0));
        DeviceChatActivity chat = openFromGrid("对讲", DeviceChatActivity.class);
        waitText(chat, "今天晴天");
        waitText(chat, "从前有座山");
        // only the chat with a clip shows the voice mark; a tap fetches the clip and plays it as WAV
        android.view.View question = findText(root(chat), "今天天气怎么样");
        // Walks up from the text view to the direct child of the recycler. This makes findViewById
        // search only this chat's row, not the first row on screen.
        android.view.View row = question;
        while (row.getParent() != chat.findViewById(R.id.recycler_view)) row = (android.view.View) row.getParent();
        assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.iv_item_voice).getVisibility());
        row = findText(root(chat), "讲个故事");
        while (row.getParent() != chat.findViewById(R.id.recycler_view)) row = (android.view.View) row.getParent();
        assertEquals(android.view.View.GONE, row.findViewById(R.id.iv_item_voice).getVisibility());
        // The tap makes the screen fetch the clip and write it into the device controller's voice
        // directory.
        question.performClick();
        java.io.File voices = AppController.getInstance().getDeviceController().getVoiceDir(chat);
        // Passes once the directory holds exactly one file of 44 + 3200 = 3244 bytes: the raw clip
        // behind a standard 44-byte WAV header.
        waitFor(() -> voices.listFiles() != null && voices.listFiles().length == 1 && voices.listFiles()[0].length() == 44 + voice.length);
    }

    @Test
    public void reciteReportPageLoadsAndItsBridgeNamesTheDevice() {
        signInWithDevice(PHONE, DEVICE);
        DeviceReciteReportActivity report = openFromGrid(RuntimeEnvironment.getApplication().getString(R.string.report_center), DeviceReciteReportActivity.class);
        WebView web = report.findViewById(R.id.wv_report);
        // The report page is a local web page, and its URL ends in index.html.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/index.html"));
        // The page's script reaches the app through the interface registered under the name
        // appBridge.
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("appBridge");
        assertEquals("Kid", bridge.getDeviceBindNickname());
    }
}
