package com.iflytek.hi_panda_parent.ui.task;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A signed-in parent with a family and a bound study device (type 1088 of the stand-in's catalogue:
 * study plan, system and custom tasks, task auto-play), as the bind flow leaves it.
 */
public abstract class TaskTestBase extends AppTestBase {

    protected static final String PHONE = "13800000009";
    protected static final String DEVICE = "1088000000000001";

    protected static void done(OurRequest request) {
        waitFor(request::isFinished);
        assertEquals(0, request.attempts);
    }

    protected void signInWithDevice() {
        agreeProtocol();
        AppController app = AppController.getInstance();
        OurRequest sms = new OurRequest();
        app.getUserManager().requestRegisterSmsCode(sms, PHONE);
        done(sms);
        OurRequest register = new OurRequest();
        app.getUserManager().register(register, PHONE, "abc12345", server.lastSmsCode(PHONE), "Mum");
        done(register);
        OurRequest login = new OurRequest();
        app.getUserController().requestLogin(login, PHONE, "abc12345");
        done(login);
        OurRequest family = new OurRequest();
        app.getFamilyController().createFamily(family, "Home", "");
        done(family);
        DeviceInfo2 device = new DeviceInfo2();
        device.setDeviceId(DEVICE);
        device.setBindFamilyId((String) family.extras.get("family_id"));
        device.setBindNickname("Kid");
        OurRequest bind = new OurRequest();
        app.getDeviceController().requestDeviceInfo(bind, device);
        done(bind);
        OurRequest refresh = new OurRequest();
        app.getFamilyController().refreshAllFamilyData(refresh);
        done(refresh);
        app.getDeviceController().selectDevice(DEVICE);
        waitFor(() -> DEVICE.equals(app.getDeviceController().getCurrentDeviceId())
                && app.getDeviceController().isAutoPlaySupported());
    }

    protected static Date todayAt(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** Lays the tree out on a phone-sized screen so lists bind their rows. */
    protected static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2400);
    }

    protected static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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
