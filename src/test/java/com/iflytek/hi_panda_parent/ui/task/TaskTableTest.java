/*
 * Checks the header of the daily task table. Two tasks are added for today and one is completed;
 * the table must then show four day tabs with today selected, 50% progress, a message and the
 * auto-play switch. Tapping the switch turns auto-play off in the device controller and changes
 * its label.
 */
package com.iflytek.hi_panda_parent.ui.task;

import android.view.View;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.task.TaskInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class TaskTableTest extends TaskTestBase {

    /**
     * Reads a TextView's text by id. A missing view gives a NullPointerException, and a view of
     * another type gives a ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void dailyTableShowsDaysProgressAndAutoPlay() {
        signInWithDevice();
        OurRequest first = new OurRequest();
        // Times just after midnight keep both tasks inside today.
        AppController.getInstance().getTaskController().addTask(first, todayAt(0, 0), 1, false);
        done(first);
        OurRequest second = new OurRequest();
        AppController.getInstance().getTaskController().addTask(second, todayAt(0, 1), 2, false);
        done(second);
        TaskInfo wakeUp = AppController.getInstance().getTaskController().getTasks().get(0);
        OurRequest complete = new OurRequest();
        AppController.getInstance().getTaskController().completeTask(complete, wakeUp.getTaskId());
        done(complete);

        TaskTableActivity table = Robolectric.buildActivity(TaskTableActivity.class).setup().get();
        TaskTabLayout tabs = table.findViewById(R.id.tab_layout);
        // There is one tab per day up to today, so the count is today's index plus 1. The asserts
        // then fix that index at 3 and expect the last tab to be selected.
        waitFor(() -> tabs.getTabCount() == AppController.getInstance().getTaskController().getTodayIndex() + 1);
        assertEquals(4, tabs.getTabCount());
        assertEquals(3, tabs.getSelectedTabPosition());
        // One of the two tasks is completed, which gives 1 / 2 = 50%.
        assertEquals("50%", text(table, R.id.tv_percent));
        assertEquals("真棒", text(table, R.id.tv_message));

        TextView autoPlay = table.findViewById(R.id.tv_auto_play);
        assertEquals(View.VISIBLE, autoPlay.getVisibility());
        assertEquals(table.getString(R.string.task_auto_play_on), autoPlay.getText().toString());
        autoPlay.performClick();
        // The switch goes through the device controller, so the label is checked only after its
        // enabled flag has turned false.
        waitFor(() -> !AppController.getInstance().getDeviceController().isEnabled());
        assertEquals(table.getString(R.string.task_auto_play_off), autoPlay.getText().toString());
    }
}
