package com.iflytek.hi_panda_parent.framework;

import android.app.Dialog;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.ad.OperationStartAdActivity;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;
import com.iflytek.hi_panda_parent.ui.task.TaskTestBase;
import com.obsalin.android.common.request.OurRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Back from the background, the screen on top shows the start ad and asks about a task that is due. */
public class ForegroundTest extends TaskTestBase {

    @Test
    public void startAdAndTaskReminderOnReturnToForeground() {
        // the study device (1088) has its start ad on in the stand-in's catalogue
        signInWithDevice("13800012050", "1088000000012050");
        OurRequest add = new OurRequest();
        AppController.getInstance().getTaskController().addTask(add, new Date(System.currentTimeMillis() / 60000 * 60000 - 20 * 60000), 1, false);
        done(add);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        waitFor(() -> AppController.getInstance().getDeviceController().getOperationInfo("1004").getContents().size() == 1);
        dismissDialogs();
        shadowOf(main).clearNextStartedActivities();

        screen.pause().stop();
        screen.restart().start().resume();
        waitFor(() -> true);
        android.content.Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(OperationStartAdActivity.class.getName(), ad.getComponent().getClassName());
        Dialog ask = ShadowDialog.getLatestDialog();
        waitFor(() -> ask.isShowing() && findText(ask.getWindow().getDecorView(), main.getString(R.string.completed)) != null);
        // the ad shows its image with the skip countdown rather than closing at once
        OperationStartAdActivity shown = Robolectric.buildActivity(OperationStartAdActivity.class, ad).setup().get();
        waitFor(() -> shown.findViewById(R.id.tv_skip).isShown());
        assertFalse(shown.isFinishing());
    }
}
