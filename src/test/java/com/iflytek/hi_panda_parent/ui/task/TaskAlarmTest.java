/*
 * Checks the alarm the app schedules for a task that has started and the question it asks about an
 * overdue one. After a task is added through the controller, Robolectric's AlarmManager shadow
 * exposes the next alarm, its trigger time and the broadcast it will send to TaskAlarmReceiver.
 * The second test opens the table before adding the task, so a screen is there to show the
 * completion question.
 */
package com.iflytek.hi_panda_parent.ui.task;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.task.TaskAlarmReceiver;
import com.iflytek.hi_panda_parent.controller.task.TaskInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class TaskAlarmTest extends TaskTestBase {

    /**
     * Rounds the current time down to whole seconds before going back; for example 12:00:07.450
     * minus 5 minutes gives 11:55:07.000, so the stored and asserted start times have no
     * milliseconds to differ on.
     */
    private static Date minutesAgo(int minutes) {
        return new Date((System.currentTimeMillis() / 1000 - minutes * 60L) * 1000);
    }

    @Test
    public void taskJustStartedSetsAlarmFifteenMinutesLater() {
        signInWithDevice();
        Date start = minutesAgo(5);
        OurRequest add = new OurRequest();
        AppController.getInstance().getTaskController().addTask(add, start, 1, false);
        done(add);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        // A task started 5 minutes ago gets its alarm at start plus 15 minutes, which is 10
        // minutes from now.
        assertEquals(start.getTime() + 15 * 60 * 1000, alarm.triggerAtTime);
        // The shadow of the PendingIntent keeps the intent it wraps, so its target and action can
        // be checked.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(TaskAlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals("BROADCAST_ACTION_ALARM_ASK_IF_TASK_IS_COMPLETE", fired.getAction());
    }

    @Test
    public void overdueTaskAsksIfCompleteAndCompletesIt() {
        signInWithDevice();
        TaskTableActivity table = Robolectric.buildActivity(TaskTableActivity.class).setup().get();
        OurRequest add = new OurRequest();
        AppController.getInstance().getTaskController().addTask(add, minutesAgo(20), 1, false);
        done(add);
        // A task 20 minutes old is already past the 15-minute mark; the wait polls until the
        // latest dialog offers the completed option.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), table.getString(R.string.completed)) != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        clickText(ask.getWindow().getDecorView(), table.getString(R.string.completed));
        // Choosing completed sends the completion, and the first task only turns completed once
        // that request returns, hence the polling.
        waitFor(() -> {
            TaskInfo task = AppController.getInstance().getTaskController().getTasks().get(0);
            return task.isCompleted();
        });
    }
}
