package com.iflytek.hi_panda_parent.ui.content;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in parent with a family and a bound device of type 1085 (the stand-in's music device:
 * content, music push, subtitles in albums), as the bind flow leaves it.
 */
public abstract class ContentTestBase extends AppTestBase {

    protected static final String PHONE = "13800000007";
    protected static final String DEVICE = "1085000000000001";

    protected static void done(OurRequest request) {
        waitFor(request::isFinished);
        assertEquals(0, request.attempts);
    }

    protected void signIn() {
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
    }

    protected void signInWithDevice() {
        signIn();
        AppController app = AppController.getInstance();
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
                && app.getDeviceController().isMusicPushEnabled());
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

    static void dump(View v, String indent) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + (v.isShown() ? "" : " HIDDEN") + t + " h=" + v.getHeight() + (v instanceof androidx.recyclerview.widget.RecyclerView && ((androidx.recyclerview.widget.RecyclerView) v).getAdapter() != null ? " n=" + ((androidx.recyclerview.widget.RecyclerView) v).getAdapter().getItemCount() : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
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
        try { waitFor(() -> { layout(root(activity)); return findText(root(activity), text) != null; }); } catch (AssertionError e) { dump(root(activity), ""); throw e; }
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

    protected static void dismissDialogs() {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) d.dismiss();
    }
}
