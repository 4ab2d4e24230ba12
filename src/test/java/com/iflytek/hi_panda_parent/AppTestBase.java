package com.iflytek.hi_panda_parent;

import android.os.Looper;

import com.iflytek.hi_panda_parent.framework.AppController;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubs.server.ApiServer;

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
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // The app's static stores outlive the test's Application in Robolectric: drop them so the next
        // test starts from a fresh install.
        for (Class<?> store : new Class<?>[]{ZallaTix.prefs.PrefsHelper.class}) {
            java.lang.reflect.Field field = store.getDeclaredField("preferences");
            field.setAccessible(true);
            field.set(null, null);
        }
        com.iflytek.hi_panda_parent.framework.ActivityStack.activities.clear();
        // LocalBroadcastManager keeps one instance per process: drop it, or the receivers of this test's
        // never-destroyed activities hear the next test's broadcasts.
        java.lang.reflect.Field broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    /** As if the user had agreed to the protocol at an earlier start. */
    protected static void agreeProtocol() {
        AppController.getInstance().getUserController().setLocalProtocolVersion(1);
        AppController.getInstance().initialize();
    }

    /** Runs the main looper until the condition holds (requests answer on OkHttp threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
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
}
