package com.iflytek.hi_panda_parent.ui.task;

import android.view.View;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.framework.AppController;

import org.junit.Before;

import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A signed-in parent with a family and a bound study device (type 1088 of the stand-in's catalogue:
 * study plan, system and custom tasks, task auto-play), as the bind flow leaves it.
 */
public abstract class TaskTestBase extends AppTestBase {

    protected static final String PHONE = "13800000009";
    protected static final String DEVICE = "1088000000000001";

    /** Task days follow the local clock: tests run at a local noon, so "20 minutes ago" is always today. */
    @Before
    public void atLocalNoon() {
        long minuteOfDay = System.currentTimeMillis() / 60000 % (24 * 60);
        TimeZone.setDefault(new SimpleTimeZone((int) (12 * 60 - minuteOfDay) * 60000, "noon"));
    }

    protected void signInWithDevice() {
        signInWithDevice(PHONE, DEVICE);
        waitFor(() -> AppController.getInstance().getDeviceController().isAutoPlaySupported());
    }

    protected static Date todayAt(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** Clicks the row (the nearest clickable view) that shows the text, as a finger on it would. */
    protected static void clickText(View root, String text) {
        layout(root);
        View view = findText(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
        waitFor(() -> true);
    }
}
