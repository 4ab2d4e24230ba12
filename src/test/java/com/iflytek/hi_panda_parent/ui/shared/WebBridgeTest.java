/*
 * Drives the recite report screen's JavaScript bridge directly, as the page's script would, and
 * checks that it reports the selected device, sets the toolbar title and turns on the share
 * button. The share button then offers WeChat, which starts WXEntryActivity, and QQ, which here
 * ends with the not-installed message. The order matters: the share button stays invisible until
 * setShareOption enables it.
 */
package com.iflytek.hi_panda_parent.ui.shared;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.device.recite.DeviceReciteReportActivity;
import com.iflytek.hi_panda_parent.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** An in-app page talks to the app through its JS bridge and shares itself to WeChat and QQ (stand-ins). */
public class WebBridgeTest extends AppTestBase {

    @Test
    public void reportPageBridgeTurnsOnSharingToWeChatAndQq() {
        String device = "1083000000012060";
        signInWithDevice("13800012060", device);
        DeviceReciteReportActivity report = Robolectric.buildActivity(DeviceReciteReportActivity.class).setup().get();
        WebView web = report.findViewById(R.id.wv_report);
        DeviceReciteReportActivity.ReportJsBridge bridge =
                (DeviceReciteReportActivity.ReportJsBridge) shadowOf(web).getJavascriptInterface("appBridge");
        // The bridge hands the page the device the signed-in account has selected.
        assertEquals(device, bridge.getSelectDeviceId());
        bridge.setToolbarTitle("Reading report");
        waitText(report, "Reading report");

        // the page offers sharing as a web link to WeChat friends and QQ
        View share = report.findViewById(R.id.iv_toolbar_right_square_1);
        assertEquals(View.INVISIBLE, share.getVisibility());
        // Enabling sharing through the bridge makes the button visible, but not at once, hence the
        // wait.
        bridge.setShareOption(true, 0, 3, "");
        waitFor(() -> share.getVisibility() == View.VISIBLE);
        share.performClick();
        clickInDialog(report.getString(R.string.wechat));
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // The WeChat entry screen is built from the started intent and finishes by itself once it
        // has handled it.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        waitFor(entry::isFinishing);

        // the QQ stand-in is a phone without QQ
        dismissDialogs();
        share.performClick();
        clickInDialog(report.getString(R.string.qq));
        waitFor(() -> dialogWith(report.getString(R.string.the_phone_is_not_installed_qq)) != null);
    }
}
