package com.iflytek.hi_panda_parent.ui.device;

import android.webkit.WebView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.device.chat.DeviceChatActivity;
import com.iflytek.hi_panda_parent.ui.device.recite.DeviceReciteReportActivity;
import com.iflytek.hi_panda_parent.ui.shared.JsBridge;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceChatReciteTest extends DeviceGridTestBase {

    private static final String PHONE = "13800006642";
    private static final String DEVICE = "1096000000006642";

    @Test
    public void voiceChatHistoryListsWhatTheChildAndTheDeviceSaid() {
        signInWithDevice(PHONE, DEVICE);
        server.addChat(DEVICE, "今天天气怎么样", "今天晴天");
        server.addChat(DEVICE, "讲个故事", "从前有座山");
        DeviceChatActivity chat = openFromGrid("对讲", DeviceChatActivity.class);
        waitText(chat, "今天天气怎么样");
        waitText(chat, "今天晴天");
        waitText(chat, "从前有座山");
    }

    @Test
    public void reciteReportPageLoadsAndItsBridgeNamesTheDevice() {
        signInWithDevice(PHONE, DEVICE);
        DeviceReciteReportActivity report = openFromGrid(RuntimeEnvironment.getApplication().getString(R.string.report_center), DeviceReciteReportActivity.class);
        WebView web = report.findViewById(R.id.wv_report);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/index.html"));
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("appBridge");
        assertEquals("Kid", bridge.getDeviceBindNickname());
    }
}
