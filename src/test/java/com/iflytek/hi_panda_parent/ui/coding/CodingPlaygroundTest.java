/*
 * Tests the coding playground that the main screen's grid opens: its WebView page, the JavaScript
 * interface registered as appBridge, and the app version check that gates it. open() clicks the
 * coding cell, checks that the bundled page was loaded and reports progress 100. call() invokes a
 * bridge method by reflection, the way the page would. The first test saves, reloads, starts and
 * stops a program and reads what the server got for the device. The second publishes a newer
 * version and checks the update hint.
 */
package com.iflytek.hi_panda_parent.ui.coding;

import android.webkit.WebView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.device.DeviceGridTestBase;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CodingPlaygroundTest extends DeviceGridTestBase {

    private static final String DEVICE = "1089000000001011";

    /** The playground the main screen's coding cell opens, with its page loaded, as the WebView reports it. */
    private static WebView open(MainActivity main) {
        assertTrue(gridCell(main, main.getString(R.string.coding)).performClick());
        CodingPlaygroundActivity playground = next(main, CodingPlaygroundActivity.class);
        WebView web = playground.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("file:///android_asset/scratch/vertical.html"));
        // Robolectric renders no page, so load completion is reported by hand through the chrome
        // client the activity installed.
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        return web;
    }

    private static Object bridge(WebView web) {
        return shadowOf(web).getJavascriptInterface("appBridge");
    }

    private static void call(Object bridge, String method, Object... args) throws Exception {
        // Methods are matched on name and argument count only, so the first declared method with
        // that arity is the one called.
        for (java.lang.reflect.Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                // On the main thread, a waitFor on a condition that is already true follows the
                // call; the save test's worker thread skips it and waits for the saved dialog
                // instead.
                if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no bridge method " + method);
    }

    @Test
    public void savesLoadsRunsAndStopsTheProgramOnTheDevice() throws Exception {
        signInWithDevice("13800001011", DEVICE);
        MainActivity main = openMain();
        // the main screen's own version check a moment after it opens: the server's version info lets the playground
        // open (code 1099) and offers no update
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        waitFor(() -> "1099".equals(AppController.getInstance().getShareController().getAppVersionInfo().getVersionCode()));
        assertFalse(AppController.getInstance().getShareController().hasNewVersion());
        waitFor(() -> gridCell(main, main.getString(R.string.coding)) != null);

        WebView web = open(main);
        // Before anything is saved, the page is asked to load with no argument.
        assertEquals("javascript:fromXml()", shadowOf(web).getLastEvaluatedJavascript());
        // the page saves the program (from a worker thread, as the bridge runs)
        Thread save = new Thread(() -> {
            try {
                // The XML is passed as a quoted string with escaped inner quotes, as the page
                // would send it; the boolean fills the method's second parameter.
                call(bridge(web), "saveWithIsShowRemind", "\"<xml><block type=\\\"say\\\"/></xml>\"", true);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        save.start();
        // join makes the bridge call finish before the main thread starts waiting for the save
        // dialog.
        save.join();
        waitFor(() -> dialogWith(web.getContext().getString(R.string.save_success)) != null);

        WebView again = open(main);
        // Reopening hands the stored XML back to the page, with each slash escaped as \/, which
        // shows the saved program is what returns.
        assertEquals("javascript:fromXml(\"<xml><block type=\\\"say\\\"\\/><\\/xml>\")", shadowOf(again).getLastEvaluatedJavascript());

        call(bridge(again), "start", "\"print('hi')\"");
        waitFor(() -> AppController.getInstance().getDeviceController().isDataReady());
        // The data the server holds for the device under 3801 must contain the program text that
        // was passed to start.
        String sent = server.deviceData(DEVICE, "3801");
        assertTrue(sent, sent != null && sent.contains("print('hi')"));

        call(bridge(again), "stop");
        // A stop shows up first as isDataReady turning false, then as a running flag of 0 under
        // 3802.
        waitFor(() -> !AppController.getInstance().getDeviceController().isDataReady());
        assertTrue(server.deviceData(DEVICE, "3802"), server.deviceData(DEVICE, "3802").contains("\"running\":0"));
    }

    @Test
    public void anOutdatedAppShowsTheUpdateHintAndLivesThroughADeviceState() throws Exception {
        // The newer version is published before sign-in, so the check that the main screen makes a
        // moment after it opens picks it up.
        server.publishVersion(30000, "3.0.0", "Faster start", "apk bytes".getBytes());
        signInWithDevice("13800001012", "1089000000001012");
        MainActivity main = openMain();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        waitFor(() -> "30000".equals(AppController.getInstance().getShareController().getAppVersionInfo().getVersionCode()));
        dismissDialogs();
        waitFor(() -> gridCell(main, main.getString(R.string.coding)) != null);
        assertTrue(gridCell(main, main.getString(R.string.coding)).performClick());
        CodingPlaygroundActivity playground = next(main, CodingPlaygroundActivity.class);
        waitFor(() -> dialogWith(playground.getString(R.string.please_update_you_app_version)) != null);

        // the device's state arrives while the hint shows
        com.obsalin.android.common.request.OurRequest state = new com.obsalin.android.common.request.OurRequest();
        // A device status request that done() completes while the hint is showing must leave the
        // playground open.
        AppController.getInstance().getDeviceController().requestDeviceStatus(state);
        done(state);
        assertFalse(playground.isFinishing());
    }
}
