/*
 * Robolectric tests of the settings area and the screens reached from it: help pages, the version
 * update, the message centre, the engineering screen, feedback, network diagnosis, pushed
 * messages, customer service and the network-check prompt. Tests either open a screen directly or
 * go through MainActivity on its settings tab, then assert on views, started intents and what the
 * test server recorded. showingDialog, laidOut and clickMenu let a test answer a list dialog by a
 * row's title, and tapCentre delivers a raw touch for the loading button. Going offline is
 * simulated by marking every network disconnected in the connectivity shadow and calling the
 * page's WebViewClient error callback directly.
 */
package com.iflytek.hi_panda_parent.ui.setting;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.shared.loading_dialog.LoadingDialog;
import com.obsalin.android.common.request.OurRequest;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends AppTestBase {

    public static final String PHONE = "13800000010";

    /**
     * Returns the newest showing dialog that is not a LoadingDialog, or null when there is none.
     */
    static Dialog showingDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof LoadingDialog)) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Lays out a list and returns its rows. */
    public static RecyclerView laidOut(RecyclerView list) {
        // Lays the list out at exactly 480 by 2000 pixels, so every row of a short list is
        // created. It returns the same list, so calls can be chained.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** Clicks the menu row of the showing list dialog whose title is the text. */
    static void clickMenu(String text) {
        Dialog dialog = showingDialog();
        assertNotNull(dialog);
        // The dialog's list is laid out here, because its rows do not exist until layout.
        RecyclerView list = laidOut(dialog.findViewById(R.id.rv_dialog));
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_item_title);
            // contentEquals compares against any CharSequence, so a styled title matches its plain
            // text.
            if (title != null && text.contentEquals(title.getText())) {
                list.getChildAt(i).performClick();
                // Idles the main looper so that the row's action has run before the caller checks.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        // When nothing matches, the error lists the rows, the laid-out count and the adapter
        // count. An adapter count above the child count points to rows that were never laid out.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) rows.append(list.getChildAt(i)).append(' ');
        throw new AssertionError("no menu row " + text + " in " + list.getChildCount() + "/" + list.getAdapter().getItemCount() + dialog + ": " + rows);
    }

    @Test
    public void helpPageOpensInBrowser() {
        agreeProtocol();
        // The url and title extras are what the help screen is given. setClassName makes the
        // intent point at that screen.
        Intent intent = new Intent().putExtra("url", server.baseUrl() + "help/index.html").putExtra("title", "Help");
        SettingHelpActivity help = Robolectric.buildActivity(SettingHelpActivity.class,
                intent.setClassName("com.iflytek.hi_panda_parent", SettingHelpActivity.class.getName())).setup().get();
        // The toolbar's first right button opens the menu that holds the browser row.
        help.findViewById(R.id.iv_toolbar_right_square_1).performClick();
        clickMenu(help.getString(R.string.open_in_browser));
        Intent browser = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser gets the page's url unchanged.
        assertEquals(Uri.parse(server.baseUrl() + "help/index.html"), browser.getData());
    }

    @Test
    public void helpPageFromSettingTabOffersRetryWhenOffline() {
        signIn(PHONE);
        org.robolectric.android.controller.ActivityController<com.iflytek.hi_panda_parent.ui.home.MainActivity> screen = settingsTab();
        com.iflytek.hi_panda_parent.ui.home.MainActivity main = screen.get();
        clickText(main, main.getString(R.string.use_help));
        SettingHelpActivity help = next(main, SettingHelpActivity.class);
        // The panel is looked up before the failure, so the final assertion checks this same view.
        View errorPanel = help.findViewById(R.id.layout_webview_network_error_load_failed);
        layout(root(help));
        // Before any failure, no retry text is shown anywhere on the screen.
        assertEquals(null, findText(root(help), help.getString(R.string.retry)));

        // the phone goes offline and the page fails to load
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) help.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Every network the shadow reports is marked disconnected with the same type, so the
        // page's error handling finds no connection.
        for (android.net.NetworkInfo info : connectivity.getAllNetworkInfo()) {
            shadowOf(connectivity).setNetworkInfo(info.getType(), org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.DISCONNECTED, info.getType(), 0, false, android.net.NetworkInfo.State.DISCONNECTED));
        }
        android.webkit.WebView page = help.findViewById(R.id.wv_help);
        // The error is delivered straight to the page's WebViewClient as a main-frame host lookup
        // failure. The anonymous request and error supply only what that callback can ask for.
        shadowOf(page).getWebViewClient().onReceivedError(page, new android.webkit.WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://help.example/"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        }, new android.webkit.WebResourceError() {
            public int getErrorCode() { return android.webkit.WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "offline"; }
        });
        // Closes the dialogs the failure raised, so the retry text can be clicked.
        dismissDialogs();
        clickText(help, help.getString(R.string.retry));
        assertTrue(errorPanel.isShown());
        // Retry reloads the page exactly once, and the error panel stays shown while still
        // offline.
        assertEquals(1, shadowOf(page).getReloadInvocations());
        // This test built the main screen's controller itself, so it destroys the screen here.
        screen.pause().stop().destroy();
    }

    @Test
    public void aboutFindsNewVersionThenDownloadsAndInstalls() {
        agreeProtocol();
        server.publishVersion(30000, "3.0.0", "Faster start", "apk bytes".getBytes());
        SettingAboutActivity about = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
        about.findViewById(R.id.btn_check_version).performClick();
        // The check answers with a dialog once the server replies.
        waitFor(() -> showingDialog() != null);
        assertTrue(AppController.getInstance().getUpdateController().hasNewVersion());
        // The positive button starts the download, which ends by asking to install the file.
        showingDialog().findViewById(R.id.btn_positive).performClick();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The install intent is started through the application, so it is read from the
        // application's shadow, not the activity's.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is saved in the share directory as package name, underscore and version code,
        // for example com.iflytek.hi_panda_parent_30000.apk. Its length must equal the 9 published
        // bytes.
        java.io.File apk = new java.io.File(AppController.getInstance().getShareController().getShareDir(app),
                "com.iflytek.hi_panda_parent_30000.apk");
        assertTrue(apk.exists());
        assertEquals("apk bytes".length(), apk.length());
    }

    @Test
    public void messageCentreListsMarksReadDeletesAndOpensDetail() {
        signIn(PHONE);
        server.pushMessage(1, "Sale", "Half price", false);
        server.pushMessage(2, "News", "New stories", false);
        SettingMessageCenterActivity centre = Robolectric.buildActivity(SettingMessageCenterActivity.class).setup().get();
        RecyclerView list = centre.findViewById(R.id.recycler_view);
        // Both pushed messages must show as rows.
        waitFor(() -> laidOut(list).getChildCount() == 2);

        View first = list.getChildAt(0);
        // The first row shows the unread dot.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_notification).getVisibility());
        // A long press opens the row menu; marking the message read hides the dot.
        first.performLongClick();
        clickMenu(centre.getString(R.string.readed));
        assertEquals(View.GONE, laidOut(list).getChildAt(0).findViewById(R.id.iv_notification).getVisibility());

        laidOut(list).getChildAt(0).performLongClick();
        // Delete removes the row from the list and the message from the stored active messages,
        // leaving one of each.
        clickMenu(centre.getString(R.string.delete));
        assertEquals(1, laidOut(list).getChildCount());
        assertEquals(1, AppController.getInstance().getDataStore().queryActivePushedMsgs().size());

        // Either of the remaining messages may be first, so the detail's title may be either one.
        laidOut(list).getChildAt(0).performClick();
        Intent detail = shadowOf(centre).getNextStartedActivity();
        assertEquals(SettingPushedMsgDetailActivity.class.getName(), detail.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<SettingPushedMsgDetailActivity> screen =
                Robolectric.buildActivity(SettingPushedMsgDetailActivity.class, detail).setup();
        String title = ((TextView) screen.get().findViewById(R.id.tv_title)).getText().toString();
        assertTrue(title, title.equals("Sale") || title.equals("News"));
        // back from the detail: the list shows the message read
        screen.pause().stop().destroy();
        // The list is checked again once the detail screen is gone.
        waitFor(() -> laidOut(list).getChildAt(0).findViewById(R.id.iv_notification).getVisibility() == View.GONE);
    }

    @Test
    public void engineeringScreenFromHiddenAssistantCommand() {
        signIn(PHONE);
        com.iflytek.hi_panda_parent.ui.assistant.AssistantActivity assistant =
                Robolectric.buildActivity(com.iflytek.hi_panda_parent.ui.assistant.AssistantActivity.class).setup().get();
        android.widget.EditText input = assistant.findViewById(R.id.et_message);
        // The text is sent as with the keyboard's send action. Instead of sending it as a message,
        // the assistant starts the debug screen.
        input.setText("$3954728510&");
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        Intent next = shadowOf(assistant).getNextStartedActivity();
        assertEquals(SettingDebugActivity.class.getName(), next.getComponent().getClassName());
        SettingDebugActivity debug = Robolectric.buildActivity(SettingDebugActivity.class, next).setup().get();
        String info = ((TextView) debug.findViewById(R.id.et_device_info)).getText().toString();
        // The device info must be filled in: neither empty nor the text null.
        assertTrue(info, info.length() > 0 && !info.equals("null"));
    }

    @Test
    public void feedbackChatSendsTextOpenedDirectly() {
        signIn(PHONE);
        SettingFeedbackActivity feedback = Robolectric.buildActivity(SettingFeedbackActivity.class).setup().get();
        android.widget.EditText input = feedback.findViewById(R.id.et_message);
        input.setText("The robot is quiet");
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        // The server must receive the text, and then the input field clears.
        waitFor(() -> server.feedbacks().contains("The robot is quiet"));
        waitFor(() -> input.getText().length() == 0);
        RecyclerView list = feedback.findViewById(R.id.recycler_view);
        // At least one item, as the chat may hold more than the message just sent.
        assertTrue(list.getAdapter().getItemCount() >= 1);
    }

    /** A finger tap on the middle of the view (the loading button takes touches in its circle only). */
    static void tapCentre(View view) {
        // Sends a down and then an up event at the same centre point, with event times and meta
        // state of 0, so together they read as a tap. A view that has not been laid out has width
        // 0, and the tap then lands at 0,0.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void networkDiagnosisRunsChecksReportsAndSharesTheFailingLog() throws Exception {
        signIn(PHONE);
        // open listens on a free loopback port. closed is bound and then closed, so connections to
        // its port are refused.
        java.net.ServerSocket open = new java.net.ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress());
        java.net.ServerSocket closed = new java.net.ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress());
        closed.close();
        // Test 1 connects to the open port and test 4 to the closed one; tests 2 and 3 use the
        // server's time address and a plain text.
        server.addNetworkTest(1, "Socket", "1", "tcp://127.0.0.1:" + open.getLocalPort());
        server.addNetworkTest(2, "Web", "3", server.baseUrl() + "helper/get_current_time");
        server.addNetworkTest(3, "Speech", "2", "hello");
        server.addNetworkTest(4, "Closed", "1", "tcp://127.0.0.1:" + closed.getLocalPort());
        SettingNetworkDetectActivity detect = Robolectric.buildActivity(SettingNetworkDetectActivity.class).setup().get();
        RecyclerView list = detect.findViewById(R.id.recycler_view);
        // The run is started from the first row's loading button once five rows are shown.
        waitFor(() -> laidOut(list).getChildCount() == 5);
        tapCentre(list.getChildAt(0).findViewById(R.id.loading_button));
        // The test takes controller state 2 together with a reported result as the end of the run.
        waitFor(() -> AppController.getInstance().getNetworkDetectController().getState() == 2 && !server.testResults().isEmpty());
        // The socket is closed only after the run, so test 1 could connect while the tests ran.
        open.close();
        // Only the failing test is reported: every result carries test_id 4.
        assertEquals(4, server.testResults().get(0).get("test_id").getAsLong());
        for (JsonObject result : server.testResults()) assertEquals(4, result.get("test_id").getAsLong());

        laidOut(list).getChildAt(0).findViewById(R.id.tv_hint).performClick();
        SettingNetworkDetectAbnormalLogActivity log = next(detect, SettingNetworkDetectAbnormalLogActivity.class);
        String text = ((TextView) log.findViewById(R.id.tv_content)).getText().toString();
        // The abnormal log names only the failing test, together with its exception.
        assertTrue(text, text.contains("[NAME]:            Closed") && text.contains("[EXCEPTION]") && !text.contains("Socket"));

        android.content.pm.ResolveInfo wechat = new android.content.pm.ResolveInfo();
        wechat.activityInfo = new android.content.pm.ActivityInfo();
        wechat.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        wechat.activityInfo.applicationInfo.packageName = "com.tencent.mm";
        wechat.activityInfo.packageName = "com.tencent.mm";
        wechat.activityInfo.name = "com.tencent.mm.ui.tools.ShareImgUI";
        shadowOf(log.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/*"), wechat);
        log.findViewById(R.id.tv_toolbar_end).performClick();
        clickInDialog(log.getString(R.string.wechat));
        Intent share = shadowOf(log).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share intent must be aimed at the package registered above.
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
    }

    @Test
    public void pushedMessagePopsUpOnTheMainScreen() {
        signInWithDevice("13800001010", "1085000000001010");
        server.pushMessage(7, "Summer camp", "Sign up now", true, "1085");
        com.iflytek.hi_panda_parent.ui.home.MainActivity main =
                Robolectric.buildActivity(com.iflytek.hi_panda_parent.ui.home.MainActivity.class).setup().get();
        // The popup is a fragment added under the tag pushed_message_dialog some time after the
        // screen starts.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("pushed_message_dialog") != null);
        PushedMsgDialog popup = (PushedMsgDialog) main.getSupportFragmentManager().findFragmentByTag("pushed_message_dialog");
        waitFor(() -> popup.getView() != null);
        assertEquals("Summer camp", ((TextView) popup.getView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Sign up now", ((TextView) popup.getView().findViewById(R.id.tv_content)).getText().toString());
        // shown once: the message is marked alerted and read
        assertEquals(null, AppController.getInstance().getUserController().findPushedMsg("1085"));
        // Tapping the window background closes the popup.
        popup.getView().findViewById(R.id.window_bg).performClick();
        waitFor(() -> !popup.isAdded());
    }

    /** The main screen on its settings tab, for a parent with the device. */
    private com.iflytek.hi_panda_parent.ui.home.MainActivity settingsTab(String phone, String device) {
        // Signs in with the device bound, then opens the main screen on its settings tab. The
        // activity's controller is not kept, so the screen is not destroyed by these tests.
        signInWithDevice(phone, device);
        return settingsTab().get();
    }

    @Test
    public void customerServiceOfTheDeviceTypeOpensForTheParent() {
        // a phone watch (1077) offers customer service
        com.iflytek.hi_panda_parent.ui.home.MainActivity main = settingsTab("13800001012", "1077000000001012");
        clickText(main, main.getString(R.string.custom_service_and_feedback));
        Intent service = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingHelpActivity.class.getName(), service.getComponent().getClassName());
        // The service page's url ends with the signed-in user's id as customerId.
        assertTrue(service.getStringExtra("url").endsWith("customerId=" + AppController.getInstance().getUserController().getUserInfo().getUserId()));
    }

    @Test
    public void servicePhoneOfTheDeviceTypeIsDialled() {
        // the coding robot (1089) has no customer service, only its service phone
        com.iflytek.hi_panda_parent.ui.home.MainActivity main = settingsTab("13800001014", "1089000000001014");
        clickText(main, main.getString(R.string.custom_service_and_feedback));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:400-800-1089"), dial.getData());
    }

    @Test
    public void pushedMessageShowsItsImageAndOpensItsLink() throws Exception {
        String page = server.baseUrl() + "outside/events/open-day.html";
        // The link uses the app's open_url_out_of_app scheme and carries the page url,
        // URL-encoded, as its url parameter. The last argument supplies the message's image bytes.
        server.pushMessage(8, "Open day", "Come and see", false, "1085",
                "hipanda://open_url_out_of_app?url=" + java.net.URLEncoder.encode(page, "UTF-8"), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        com.iflytek.hi_panda_parent.ui.home.MainActivity main = settingsTab("13800001013", "1085000000001013");
        clickText(main, main.getString(R.string.message_center));
        SettingMessageCenterActivity centre = next(main, SettingMessageCenterActivity.class);
        clickText(centre, "Open day");
        SettingPushedMsgDetailActivity detail = next(centre, SettingPushedMsgDetailActivity.class);
        // The image and the arrow both show, because the message has an image and a link.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.riv_image).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_arrow).getVisibility());
        // The bottom bar opens the decoded page url with ACTION_VIEW.
        assertTrue(detail.findViewById(R.id.rl_bottom).performClick());
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse(page), open.getData());
    }

    @Test
    public void mainScreenOffersThePublishedVersionWithItsNameAndNotes() {
        signIn(PHONE);
        server.publishVersion(30000, "3.0.0", "Faster start, new stories", "apk bytes".getBytes());
        Robolectric.buildActivity(com.iflytek.hi_panda_parent.ui.home.MainActivity.class).setup();
        // the main screen checks a moment after it opens
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        waitFor(() -> dialogWith("3.0.0") != null);
        // The same offer dialog also carries the version's notes.
        assertNotNull(dialogWith("Faster start, new stories"));
        Dialog offer = dialogWith("3.0.0");
        offer.onBackPressed();
        // built not cancelable: the user answers with update or later
        assertTrue(offer.isShowing());
    }

    @Test
    public void messageSubscriptionSwitchOpenedDirectly() {
        signIn(PHONE);
        SettingMessageSubscriptionActivity screen = Robolectric.buildActivity(SettingMessageSubscriptionActivity.class).setup().get();
        // The condition holds at once, so the switch is read only after whatever waitFor does
        // before it checks.
        waitFor(() -> true);
        boolean was = AppController.getInstance().getUserController().isMessageSubscribed();
        screen.findViewById(R.id.iv_switch).performClick();
        // Waits for the flag to flip from the value read, whichever value that was.
        waitFor(() -> AppController.getInstance().getUserController().isMessageSubscribed() != was);
        // No error dialog is left showing.
        assertEquals(null, showingDialog());
    }

    @Test
    public void networkCheckPromptRunsTheCheckThenUnlocksNext() {
        signIn(PHONE);
        server.addNetworkTest(1, "Web", "3", server.baseUrl() + "helper/get_current_time");
        com.iflytek.hi_panda_parent.controller.device.DeviceInfo2 device = new com.iflytek.hi_panda_parent.controller.device.DeviceInfo2();
        device.setDeviceId("1085000000001010");
        Intent intent = new Intent().setClassName("com.iflytek.hi_panda_parent",
                com.iflytek.hi_panda_parent.ui.setting.repair.RepairNetworkDetectPromptActivity.class.getName())
                .putExtra("INTENT_KEY_DEVICE_INFO", device);
        com.iflytek.hi_panda_parent.ui.setting.repair.RepairNetworkDetectPromptActivity prompt = Robolectric.buildActivity(
                com.iflytek.hi_panda_parent.ui.setting.repair.RepairNetworkDetectPromptActivity.class, intent).setup().get();
        // Next, tapped before any check, shows a prompt and starts no screen.
        prompt.findViewById(R.id.tv_next).performClick();
        waitFor(() -> dialogWith(prompt.getString(R.string.plz_detect_network_first)) != null);
        assertEquals(null, shadowOf(prompt).peekNextStartedActivity());
        dismissDialogs();

        tapCentre(prompt.findViewById(R.id.loading_button));
        // Peeking leaves the request in place for next() below. Its intent is used later to
        // deliver the check's result.
        Intent check = shadowOf(prompt).peekNextStartedActivityForResult().intent;
        SettingNetworkDetectActivity detect = next(prompt, SettingNetworkDetectActivity.class);
        waitFor(() -> AppController.getInstance().getNetworkDetectController().getState() == 2);
        detect.findViewById(R.id.tv_toolbar_end).performClick();
        assertTrue(detect.isFinishing());
        // Hands the finished check's result code and intent back to the prompt by hand, as the
        // started-for-result request.
        shadowOf(prompt).receiveResult(check, shadowOf(detect).getResultCode(), shadowOf(detect).getResultIntent());
        // The prompt now shows the check's result as passed.
        assertEquals(prompt.getString(R.string.detect_network_result_ok), ((TextView) prompt.findViewById(R.id.tv_result)).getText().toString());
        prompt.findViewById(R.id.tv_next).performClick();
        Intent nextIntent = shadowOf(prompt).getNextStartedActivity();
        assertEquals(com.iflytek.hi_panda_parent.ui.setting.repair.SelectCustomServiceOrRepairActivity.class.getName(), nextIntent.getComponent().getClassName());
        // The device passed on to the next screen is the same one the prompt was given.
        assertEquals("1085000000001010", ((com.iflytek.hi_panda_parent.controller.device.DeviceInfo2) nextIntent.getSerializableExtra("INTENT_KEY_DEVICE_INFO")).getDeviceId());
    }

    @Test
    public void settingsTabHelpRowOpensTheDeviceHelpPage() throws Exception {
        signInWithDevice("13800000013", "1083000000000013");
        com.iflytek.hi_panda_parent.ui.home.MainActivity main = settingsTab().get();
        clickText(main, main.getString(R.string.use_help));
        SettingHelpActivity help = next(main, SettingHelpActivity.class);
        // the device type's help page, reached through the outside base
        String shown = shadowOf((android.webkit.WebView) help.findViewById(R.id.wv_help)).getLastLoadedUrl();
        // The help page loaded is the device type's page, rewritten onto the test server's outside
        // path.
        assertEquals(server.baseUrl() + "outside/www.help.example/help/device_help.html", shown);
        // Fetches that address itself to confirm the server serves it with status 200 as HTML.
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(shown).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(page.getContentType().startsWith("text/html"));
    }

    @Test
    public void customerServiceRowShowsNoBadge() {
        // the stand-in's watch (1078) offers customer service, which has no unread marker
        signInWithDevice("13800001011", "1078000000001011");
        // Waits until the device enables customer service, before the settings tab is opened.
        waitFor(() -> AppController.getInstance().getDeviceController().isFunctionEnabled(
                com.iflytek.hi_panda_parent.controller.device.DeviceController.Function.CUSTOMER_SERVICE));
        com.iflytek.hi_panda_parent.ui.home.MainActivity main = settingsTab().get();
        String service = main.getString(R.string.custom_service_and_feedback);
        waitText(main, service);
        // Climbs from the title text up to the view that is a direct child of the list, which is
        // the row.
        View row = findText(root(main), service);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // the row as the list first shows it (a rebind may hand it a recycled row's state)
        RecyclerView list = (RecyclerView) row.getParent();
        int position = list.getChildAdapterPosition(row);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // Creates and binds a new holder for the row's position, so that state from a recycled row
        // cannot affect the check.
        RecyclerView.ViewHolder fresh = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(fresh, position);
        assertEquals(service, ((TextView) fresh.itemView.findViewById(R.id.tv_item_title)).getText().toString());
        // The customer service row shows no badge.
        assertEquals(View.GONE, fresh.itemView.findViewById(R.id.iv_item_notification).getVisibility());
    }
}
