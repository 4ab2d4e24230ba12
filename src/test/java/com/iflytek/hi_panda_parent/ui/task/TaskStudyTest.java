/*
 * Exercises the study rows of the task table. Each test adds a study task at 20:00 today through
 * the task controller, opens the table either directly or from the main screen's growth-plan cell,
 * and works through the row's dialog. One test checks that starting the task sends its id to the
 * device through the server. One checks that a new hour from the time picker moves the task. The
 * third checks that the modify screen of an existing plan hides the new-plan summary.
 */
package com.iflytek.hi_panda_parent.ui.task;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.task.TaskInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.view.WheelView.WheelView;
import com.obsalin.android.common.request.OurRequest;

import com.iflytek.hi_panda_parent.ui.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TaskStudyTest extends TaskTestBase {

    /**
     * Shared setup for the first two tests. It returns only once the tab layout has built its 4
     * tabs, so the rows exist before the tests tap them.
     */
    private TaskTableActivity tableWithStudyTask() {
        signInWithDevice();
        OurRequest add = new OurRequest();
        AppController.getInstance().getTaskController().addTask(add, todayAt(20, 0), "经典儿歌", "A1001", 1, 1, false);
        done(add);
        TaskTableActivity table = Robolectric.buildActivity(TaskTableActivity.class).setup().get();
        waitFor(() -> ((TaskTabLayout) table.findViewById(R.id.tab_layout)).getTabCount() == 4);
        return table;
    }

    @Test
    public void studyRowStartsTheTaskOnTheDevice() {
        TaskTableActivity table = tableWithStudyTask();
        long id = AppController.getInstance().getTaskController().getTasks().get(0).getTaskId();
        clickText(root(table), "经典儿歌");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), table.getString(R.string.start_task));
        // The server records what the app sends to the device under the key 1501. The wait ends
        // when that entry appears, and its body must be exactly the task id as JSON.
        waitFor(() -> server.deviceData(DEVICE, "1501") != null);
        assertEquals("{\"task_id\":" + id + "}", server.deviceData(DEVICE, "1501"));
    }

    @Test
    public void studyRowMenuEditsThePlanTime() {
        TaskTableActivity table = tableWithStudyTask();
        clickText(root(table), "经典儿歌");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), table.getString(R.string.modify_task));
        TaskAddOrModifyStudyActivity modify = next(table, TaskAddOrModifyStudyActivity.class);
        clickText(modify, modify.getString(R.string.set_task_time));
        // The hour wheel below is set to item 21 − 6 = 15. Its first item is 06:00, so this
        // selects 21:00, one hour after the task's 20:00.
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.wv_hour)).setCurrentItem(21 - 6);
        assertTrue(picker.findViewById(R.id.btn_positive).performClick());
        assertTrue(modify.findViewById(R.id.btn_confirm).performClick());
        // The change is saved asynchronously, so the test polls the stored start time until its
        // local hour reads 21.
        waitFor(() -> {
            TaskInfo task = AppController.getInstance().getTaskController().getTasks().get(0);
            Calendar c = Calendar.getInstance();
            c.setTime(task.getStartTime());
            return c.get(Calendar.HOUR_OF_DAY) == 21;
        });
    }

    @Test
    public void modifyingAPlanFromTheGrowthPlanCellShowsNoNewPlanSummary() {
        signInWithDevice();
        OurRequest add = new OurRequest();
        AppController.getInstance().getTaskController().addTask(add, todayAt(20, 0), "经典儿歌", "A1001", 1, 1, false);
        done(add);
        // The controller is kept so the main screen can be taken through pause, stop and destroy
        // at the end.
        org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // The growth-plan cell shows up only after the main screen has loaded, hence the wait
        // before the click.
        waitFor(() -> gridCell(main, main.getString(R.string.growth_plan)) != null);
        gridCell(main, main.getString(R.string.growth_plan)).performClick();
        TaskTableActivity table = next(main, TaskTableActivity.class);
        waitText(table, "经典儿歌");
        clickText(root(table), "经典儿歌");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), table.getString(R.string.modify_task));
        TaskAddOrModifyStudyActivity modify = next(table, TaskAddOrModifyStudyActivity.class);
        // the album has loaded: its rows and the confirm button show, the new-plan summary does not
        waitFor(() -> modify.findViewById(R.id.btn_confirm).isShown());
        assertFalse(modify.findViewById(R.id.tv_plan_title).isShown());
        assertFalse(modify.findViewById(R.id.tv_plan_detail).isShown());
        screen.pause().stop().destroy();
    }
}
