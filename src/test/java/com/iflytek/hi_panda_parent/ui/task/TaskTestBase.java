package com.iflytek.hi_panda_parent.ui.task;

import android.view.View;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.framework.AppController;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A signed-in parent with a family and a bound study device (type 1088 of the stand-in's catalogue:
 * study plan, system and custom tasks, task auto-play), as the bind flow leaves it.
 */
public abstract class TaskTestBase extends AppTestBase {

    protected static final String PHONE = "13800000009";
    protected static final String DEVICE = "1088000000000001";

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
