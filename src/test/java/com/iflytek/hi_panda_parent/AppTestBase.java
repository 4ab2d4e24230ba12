package com.iflytek.hi_panda_parent;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;

import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the API stand-in on a loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ApiServer server;

    @Before
    public void startServer() {
        server = new ApiServer().start();
        System.setProperty("hipanda.api.base", server.baseUrl());
        System.setProperty("hipanda.outside.base", server.baseUrl() + "outside/");
        // the server's pushes reach the app through the push aggregator's pass-through channel, on the main thread
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        server.onPush(content -> new android.os.Handler(Looper.getMainLooper()).post(() -> app.sendBroadcast(
                new Intent(com.obsalin.android.push.PushReceiver.ACTION_PASS_THROUGH).setPackage(app.getPackageName())
                        .putExtra(com.obsalin.android.push.PushReceiver.EXTRA_PUSH_TYPE, com.obsalin.android.push.PushRegistrar.getPushType(app))
                        .putExtra(com.obsalin.android.push.PushReceiver.EXTRA_MESSAGE_ID, java.util.UUID.randomUUID().toString())
                        .putExtra(com.obsalin.android.push.PushReceiver.EXTRA_CONTENT, content))));
    }

    /** Waits until the app's requests in flight (through both its HTTP clients) have answered and the main looper is idle. */
    protected static void requestsAnswered() throws Exception {
        java.util.List<okhttp3.Dispatcher> calls = new java.util.ArrayList<>();
        for (Class<?> helper : new Class<?>[]{com.obsalin.android.common.request.HttpClientHelper.class, ZallaTix.OurRequestManager.HttpHelper.class}) {
            java.lang.reflect.Field client = helper.getDeclaredField("client");
            client.setAccessible(true);
            calls.add(((okhttp3.OkHttpClient) client.get(null)).dispatcher());
        }
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return calls.stream().allMatch(d -> d.runningCallsCount() + d.queuedCallsCount() == 0) && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    @After
    public void stopServer() throws Exception {
        // Let the answers to requests still in flight run in this test, not in the next test's start.
        requestsAnswered();
        server.stop();
        // The app's static stores outlive the test's Application in Robolectric: drop them so the next
        // test starts from a fresh install.
        for (Class<?> store : new Class<?>[]{ZallaTix.prefs.PrefsHelper.class}) {
            java.lang.reflect.Field field = store.getDeclaredField("preferences");
            field.setAccessible(true);
            field.set(null, null);
        }
        // nor do the screens this test left started count for the next one
        java.lang.reflect.Field started = com.iflytek.hi_panda_parent.framework.AppApplication.class.getDeclaredField("startedCount");
        started.setAccessible(true);
        started.setInt(null, 0);
        com.iflytek.hi_panda_parent.framework.ActivityStack.activities.clear();
        com.iflytek.hi_panda_parent.controller.call.JustalkPushHelper.resetInviteReady(null);
        // LocalBroadcastManager keeps one instance per process: drop it, or the receivers of this test's
        // never-destroyed activities hear the next test's broadcasts.
        java.lang.reflect.Field broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // Glide decodes pictures on its own threads and hands them to the main looper. Stop it here, after the
        // last run of the looper (tearDown waits for its threads): what it handed on is dropped with the looper's
        // queue at the next test's start, and no picture can land later, before that test's Application is set
        // up. The next test starts its own Glide.
        com.bumptech.glide.Glide.tearDown();
    }

    /** The main screen, started as at the app's start, with its settings tab tapped. */
    protected static org.robolectric.android.controller.ActivityController<com.iflytek.hi_panda_parent.ui.home.MainActivity> settingsTab() {
        org.robolectric.android.controller.ActivityController<com.iflytek.hi_panda_parent.ui.home.MainActivity> screen =
                Robolectric.buildActivity(com.iflytek.hi_panda_parent.ui.home.MainActivity.class).setup();
        assertTrue(screen.get().findViewById(R.id.ll_setting).performClick());
        return screen;
    }

    /** As if the user had agreed to the protocol at an earlier start. */
    protected static void agreeProtocol() {
        AppController.getInstance().getUserController().setLocalProtocolVersion(1);
        AppController.getInstance().initialize();
    }

    /** Runs the main looper until the condition holds (requests answer on OkHttp threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    protected static void done(OurRequest request) {
        waitFor(request::isFinished);
        assertEquals(0, request.errorCode);
    }

    /** A parent registered by SMS code through the user manager, as the register screen does. */
    protected void register(String phone, String password, String nickname) {
        OurRequest sms = new OurRequest();
        AppController.getInstance().getUserManager().requestRegisterSmsCode(sms, phone);
        done(sms);
        OurRequest register = new OurRequest();
        AppController.getInstance().getUserManager().register(register, phone, password, server.lastSmsCode(phone), nickname);
        done(register);
    }

    /** Logs in through the user controller, as the login screen does. */
    protected static void logIn(String phone, String password) {
        OurRequest login = new OurRequest();
        AppController.getInstance().getUserController().requestLogin(login, phone, password);
        done(login);
    }

    /** A parent registered by SMS code and signed in, as the start screens leave it. */
    protected void signIn(String phone) {
        agreeProtocol();
        register(phone, "abc12345", "Mum");
        logIn(phone, "abc12345");
    }

    /** Signed in with one family "Home", as after the register and family screens. */
    protected void signInWithFamily(String phone) {
        signIn(phone);
        AppController app = AppController.getInstance();
        OurRequest family = new OurRequest();
        app.getFamilyController().createFamily(family, "Home", "Home");
        done(family);
        OurRequest refresh = new OurRequest();
        app.getFamilyController().refreshAllFamilyData(refresh);
        waitFor(refresh::isFinished);
        assertEquals(1, app.getFamilyController().getFamilyList().size());
    }

    /** Signed in, with a family "Home" and the device bound in it as "Kid" and selected, as the bind flow leaves it. */
    protected void signInWithDevice(String phone, String deviceId) {
        signIn(phone);
        AppController app = AppController.getInstance();
        OurRequest family = new OurRequest();
        app.getFamilyController().createFamily(family, "Home", "");
        done(family);
        DeviceInfo2 device = new DeviceInfo2();
        device.setDeviceId(deviceId);
        device.setBindFamilyId((String) family.extras.get("family_id"));
        device.setBindNickname("Kid");
        OurRequest bind = new OurRequest();
        app.getDeviceController().requestDeviceInfo(bind, device);
        done(bind);
        OurRequest refresh = new OurRequest();
        app.getFamilyController().refreshAllFamilyData(refresh);
        done(refresh);
        app.getDeviceController().selectDevice(deviceId);
        waitFor(() -> deviceId.equals(app.getDeviceController().getCurrentDeviceId()));
    }

    /** Lays the tree out on a phone-sized screen so lists bind their rows. */
    protected static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 4000);
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static View findTextContaining(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof android.webkit.WebView && ((android.webkit.WebView) view).getUrl() == null
                && org.robolectric.Shadows.shadowOf((android.webkit.WebView) view).getLastLoadDataWithBaseURL() != null
                && org.robolectric.Shadows.shadowOf((android.webkit.WebView) view).getLastLoadDataWithBaseURL().data.contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTextContaining(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits until the activity shows the text. */
    protected static void waitText(Activity activity, String text) {
        waitFor(() -> {
            layout(root(activity));
            return findText(root(activity), text) != null;
        });
    }

    /** Clicks the row (the nearest clickable view) that shows the text, as a finger on it would. */
    protected static void clickText(Activity activity, String text) {
        waitText(activity, text);
        View view = findText(root(activity), text);
        assertNotNull("no view shows " + text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
        waitFor(() -> true);
    }

    /** The activity the given one started last, built and shown as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The showing dialog that shows the text (list menus, hints), or null. */
    protected static android.app.Dialog dialogWith(String text) {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.app.Dialog d = shown.get(i);
            if (!d.isShowing()) continue;
            View decor = d.getWindow().getDecorView();
            layout(decor);
            if (findText(decor, text) != null) return d;
        }
        return null;
    }

    /** Clicks the row of a showing dialog (menu entry, button) that shows the text. */
    protected static void clickInDialog(String text) {
        waitFor(() -> dialogWith(text) != null);
        View view = findText(dialogWith(text).getWindow().getDecorView(), text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
        waitFor(() -> true);
    }

    /** Pulls the list down as a user does: the layout shows its spinner and calls its refresh listener. */
    protected static void pullToRefresh(androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) throws Exception {
        java.lang.reflect.Field field = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        layout.setRefreshing(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) field.get(layout)).onRefresh();
    }

    protected static void dismissDialogs() {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) d.dismiss();
    }

    /** The feature grid cell titled with the text on the main screen's device page, laid out, or null. */
    protected static View gridCell(com.iflytek.hi_panda_parent.ui.home.MainActivity main, String title) {
        layout(root(main));
        androidx.recyclerview.widget.RecyclerView page = main.findViewById(R.id.recycler_view);
        for (int i = 0; i < page.getChildCount(); i++) {
            androidx.recyclerview.widget.RecyclerView grid = page.getChildAt(i).findViewById(R.id.recycler_view);
            if (grid == null || !(grid.getAdapter() instanceof com.iflytek.hi_panda_parent.ui.home.DeviceAdapter)) continue;
            for (int j = 0; j < grid.getChildCount(); j++) {
                TextView name = grid.getChildAt(j).findViewById(R.id.tv_item_title);
                if (name != null && title.contentEquals(name.getText())) return grid.getChildAt(j);
            }
        }
        return null;
    }

    /** The microphone hears a tone (as long as the app records). */
    protected static void microphoneHearsATone() {
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) data[offset + i] = (byte) (i * 7);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
    }

    /** The phone's address book holds these name/number rows, as the system contacts provider answers a query of phone numbers. */
    protected static void phoneBook(String[]... entries) {
        PhoneBook.entries = entries;
        Robolectric.setupContentProvider(PhoneBook.class, android.provider.ContactsContract.AUTHORITY);
    }

    public static class PhoneBook extends android.content.ContentProvider {
        static String[][] entries;
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            android.database.MatrixCursor rows = new android.database.MatrixCursor(new String[]{
                    android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String[] entry : entries) rows.addRow(entry);
            return rows;
        }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }
}
