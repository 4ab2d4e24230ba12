/*
 * Shows each older task fragment inside a real host activity and waits until its own views carry
 * the texts that the server's data or the local store should produce; the last test checks the
 * intent TaskLaunchActivity sends back. show swaps the fragment in over the host's content
 * synchronously, then polls, laying the window out each time so list rows are bound before
 * findText searches them. addHost builds TaskAddMainActivity with a start time of today 13:00 and
 * the table as the screen to return to.
 */
package com.iflytek.hi_panda_parent.ui.task;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.iflytek.hi_panda_parent.controller.task.NotificationTask;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older day, reminder and history fragments and TaskLaunchActivity, opened directly in their hosts. */
public class OlderTaskScreensTest extends TaskTestBase {

    /** Shows the fragment over the host's screen and waits until its own views show the texts. */
    private static void show(FragmentActivity host, Fragment fragment, String... texts) {
        // commitNow attaches the fragment at once, so its view exists before polling starts;
        // android.R.id.content puts it over the host's whole screen.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        for (String text : texts) {
            waitFor(() -> {
                // Layout is redone on each poll because data that arrives later changes the list
                // after the first pass.
                layout(root(host));
                // Searching only the fragment's view keeps a match in the host's own layout from
                // passing the check.
                return findText(fragment.getView(), text) != null;
            });
        }
    }

    private static TaskAddMainActivity addHost() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskAddMainActivity.class);
        intent.putExtra("start_time", todayAt(13, 0));
        intent.putExtra("start_activity", TaskTableActivity.class);
        return Robolectric.buildActivity(TaskAddMainActivity.class, intent).setup().get();
    }

    @Test
    public void dayFragmentListsTodaysTasksInTheTable() {
        signInWithDevice();
        OurRequest add = new OurRequest();
        // done waits for the add request, so the task is stored before the table opens and the day
        // fragment can show it as 09:00 with the name 读书.
        AppController.getInstance().getTaskController().addTask(add, todayAt(9, 0), 3, false);
        done(add);
        TaskTableActivity table = Robolectric.buildActivity(TaskTableActivity.class).setup().get();
        // Waiting for four tabs makes sure the table has built its tabs before today's index is
        // read.
        waitFor(() -> ((TaskTabLayout) table.findViewById(com.iflytek.hi_panda_parent.R.id.tab_layout)).getTabCount() == 4);
        show(table, TaskDayFragment.newInstance(table.getTodayIndex()), "09:00", "读书");
    }

    @Test
    public void reminderFragmentListsTheServerTemplates() {
        signInWithDevice();
        TaskAddMainActivity host = addHost();
        show(host, ReminderTaskFragment.newInstance(), "起床", "刷牙");
    }

    @Test
    public void historyFragmentListsTheLocalCustomTasks() {
        signInWithDevice();
        NotificationTask task = new NotificationTask();
        task.setName("喝水");
        task.setNotification("该喝水啦");
        // The custom task goes straight into the local history store, not to the server, and the
        // history fragment must list it from there.
        AppController.getInstance().getDataStore().insertTaskHistory(task);
        TaskAddMainActivity host = addHost();
        show(host, TaskHistoryFragment.newInstance(), "喝水");
    }

    @Test
    public void launchReturnsToTheStartScreenTellingItATaskWasAdded() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskLaunchActivity.class);
        intent.putExtra("start_activity", TaskCalendarActivity.class);
        // Only create is run, so startTaskActivity(true) is called by hand rather than through the
        // screen.
        TaskLaunchActivity launch = Robolectric.buildActivity(TaskLaunchActivity.class, intent).create().get();
        launch.startTaskActivity(true);
        Intent back = shadowOf(launch).getNextStartedActivity();
        assertEquals(TaskCalendarActivity.class.getName(), back.getComponent().getClassName());
        // The add_task extra tells the start screen a task was added, and FLAG_ACTIVITY_CLEAR_TOP
        // brings back its existing instance instead of stacking a new one.
        assertTrue(back.getBooleanExtra("add_task", false));
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
