/*
 * Drives the weekly task calendar under Robolectric. A task is added through the task controller,
 * then the calendar activity is built and the test reads its hour grid, a RecyclerView whose cells
 * run day by day, 17 per day. Every position is computed as the day index times 17 plus the hour
 * minus 6, so both tests rely on that layout and on the controller's today index. The first test
 * also follows an empty cell's click through the content, album and plan screens to a new album
 * task. The second checks that a late-evening task stays out of the next day's first cell.
 */
package com.iflytek.hi_panda_parent.ui.task;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.task.AlbumTask;
import com.iflytek.hi_panda_parent.controller.task.TaskInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinAlbumActivity;
import com.obsalin.android.common.request.OurRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TaskCalendarTest extends TaskTestBase {

    /**
     * Cells in one day column. With the offset of 6 used below, a day runs from 06:00 to 22:00,
     * and for today index 3 the column starts at position 51 (3 × 17).
     */
    private static final int HOURS_PER_DAY = 17;

    @Test
    public void weekGridShowsTasksAndAnEmptyCellAddsAStudyTaskAtItsHour() {
        signInWithDevice();
        OurRequest add = new OurRequest();
        AppController.getInstance().getTaskController().addTask(add, todayAt(9, 0), 3, false);
        done(add);
        TaskCalendarActivity calendar = Robolectric.buildActivity(TaskCalendarActivity.class).setup().get();
        RecyclerView grid = calendar.findViewById(R.id.rv_task);
        int today = AppController.getInstance().getTaskController().getTodayIndex();
        // Each poll lays the screen out again, because the grid is bound only on layout and stays
        // empty until the task list has arrived.
        waitFor(() -> {
            layout(root(calendar));
            return grid.getAdapter().getItemCount() > 0;
        });
        // Every day the controller lists gets a full column of 17 cells, so the count is the
        // number of days times 17 whether or not a day has tasks.
        assertEquals(AppController.getInstance().getTaskController().getDailyTaskList().size() * HOURS_PER_DAY, grid.getAdapter().getItemCount());

        // the task sits in today's column at 09:00
        int nine = today * HOURS_PER_DAY + 9 - 6;
        // The holder exists only once the cell is scrolled into view and the grid is laid out.
        // Without these two steps findViewHolderForAdapterPosition returns null.
        grid.scrollToPosition(nine);
        layout(root(calendar));
        assertEquals("读书", ((android.widget.TextView) grid.findViewHolderForAdapterPosition(nine).itemView.findViewById(R.id.tv_item_name)).getText().toString());

        // the empty 15:00 cell of today opens the study contents, then the album's plan
        int fifteen = today * HOURS_PER_DAY + 15 - 6;
        // At 15:00 the offset is 9, so for today index 3 the cell is position 60.
        assertTrue(grid.findViewHolderForAdapterPosition(fifteen).itemView.performClick());
        TaskAddMainActivity contents = next(calendar, TaskAddMainActivity.class);
        clickText(contents, "英语启蒙");
        ObsaLinAlbumActivity album = next(contents, ObsaLinAlbumActivity.class);
        clickText(album, album.getString(R.string.add_growth_plan));
        TaskAddOrModifyStudyActivity plan = next(album, TaskAddOrModifyStudyActivity.class);
        assertTrue(plan.findViewById(R.id.btn_confirm).performClick());
        // The add is asynchronous. The new task is the second in the list, and its start time must
        // equal the tapped cell's hour, which has to survive three screens.
        waitFor(() -> AppController.getInstance().getTaskController().getTasks().size() == 2);
        TaskInfo study = AppController.getInstance().getTaskController().getTasks().get(1);
        assertTrue(study instanceof AlbumTask);
        assertEquals(todayAt(15, 0), study.getStartTime());
    }

    @Test
    public void taskAtElevenAtNightStaysOutOfTheNextDaysSixOClockCell() {
        signInWithDevice();
        OurRequest add = new OurRequest();
        // Dated 24 hours before today's 23:00, so it falls on the previous day. By the grid
        // formula its position would be (today − 1) × 17 + 23 − 6, which equals today × 17, the
        // first cell of today's column.
        AppController.getInstance().getTaskController().addTask(add, new java.util.Date(todayAt(23, 0).getTime() - 24 * 3600000L), 3, false);
        done(add);
        TaskCalendarActivity calendar = Robolectric.buildActivity(TaskCalendarActivity.class).setup().get();
        RecyclerView grid = calendar.findViewById(R.id.rv_task);
        waitFor(() -> {
            layout(root(calendar));
            return grid.getAdapter().getItemCount() > 0;
        });
        // yesterday's 23:00 task must not land in today's 06:00 cell
        int six = AppController.getInstance().getTaskController().getTodayIndex() * HOURS_PER_DAY;
        grid.scrollToPosition(six);
        layout(root(calendar));
        // A cell without a task hides its name view, so GONE means nothing was drawn at today's
        // 06:00.
        assertEquals(android.view.View.GONE, grid.findViewHolderForAdapterPosition(six).itemView.findViewById(R.id.tv_item_name).getVisibility());
    }
}
