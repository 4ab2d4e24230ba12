package com.iflytek.hi_panda_parent.ui.task;

import android.view.View;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.task.TaskInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskAddTest extends TaskTestBase {

    /** The table's add entry of today, as a finger on it would open it. */
    private TaskAddMainActivity openAdd() {
        TaskTableActivity table = Robolectric.buildActivity(TaskTableActivity.class).setup().get();
        waitFor(() -> ((TaskTabLayout) table.findViewById(R.id.tab_layout)).getTabCount() == 4);
        clickText(table, table.getString(R.string.add_growth_plan));
        return next(table, TaskAddMainActivity.class);
    }

    /** Clicks the "add" of the row that shows the name. */
    private static void clickAddOf(android.app.Activity activity, String name) {
        waitText(activity, name);
        View row = (View) findText(root(activity), name).getParent().getParent();
        assertTrue(row.findViewById(R.id.tv_item_add).performClick());
        waitFor(() -> true);
    }

    /** Types the text in the input screen the row opened and hands its result back. */
    private static void input(android.app.Activity from, String text) {
        com.iflytek.hi_panda_parent.ui.shared.modify.InputContentActivity input = next(from, com.iflytek.hi_panda_parent.ui.shared.modify.InputContentActivity.class);
        ((android.widget.EditText) input.findViewById(R.id.et_content)).setText(text);
        assertTrue(input.findViewById(R.id.tv_toolbar_end).performClick());
        shadowOf(from).receiveResult(input.getIntent(), shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        waitFor(() -> true);
    }

    private static ArrayList<String> taskNames() {
        ArrayList<String> names = new ArrayList<>();
        for (TaskInfo t : AppController.getInstance().getTaskController().getTasks()) names.add(t.getName());
        return names;
    }

    @Test
    public void serverTemplateAddsAtTheNextHourAndAClashIsRefused() {
        signInWithDevice();
        OurRequest busy = new OurRequest();
        AppController.getInstance().getTaskController().addTask(busy, todayAt(13, 0), 3, false);
        done(busy);

        // 13:00 is taken by 读书: the server refuses, the app names the clash and, cancelled, adds nothing
        TaskAddMainActivity add = openAdd();
        clickText(add, add.getString(R.string.system_task));
        clickAddOf(add, "刷牙");
        TaskAddReminderActivity reminder = next(add, TaskAddReminderActivity.class);
        assertTrue(reminder.findViewById(R.id.btn_create).performClick());
        waitFor(() -> dialogWith(reminder.getString(R.string.cancel_set)) != null);
        assertNotNull(findTextContaining(dialogWith(reminder.getString(R.string.cancel_set)).getWindow().getDecorView(), "读书"));
        clickInDialog(reminder.getString(R.string.cancel_set));
        assertEquals("[读书]", taskNames().toString());

        // the user replaces it
        clickAddOf(add, "刷牙");
        TaskAddReminderActivity second = next(add, TaskAddReminderActivity.class);
        assertTrue(second.findViewById(R.id.btn_create).performClick());
        clickInDialog(second.getString(R.string.remove_and_add));
        waitFor(() -> "[刷牙]".equals(taskNames().toString()));
        assertEquals(todayAt(13, 0), AppController.getInstance().getTaskController().getTasks().get(0).getStartTime());
    }

    /** Opens the custom tab of the add screen and its form for a new custom task. */
    private TaskAddCustomActivity openNewCustom() {
        TaskAddMainActivity add = openAdd();
        clickText(add, add.getString(R.string.custom_task));
        clickText(add, add.getString(R.string.add_custom_task));
        return next(add, TaskAddCustomActivity.class);
    }

    @Test
    public void customReminderIsAddedAndKeptInTheLocalHistory() {
        signInWithDevice();
        TaskAddCustomActivity custom = openNewCustom();
        clickText(custom, custom.getString(R.string.task_name));
        input(custom, "喝水");
        clickText(custom, custom.getString(R.string.task_description));
        input(custom, "该喝水啦");
        assertTrue(custom.findViewById(R.id.btn_create).performClick());
        waitFor(() -> "[喝水]".equals(taskNames().toString()));
        assertEquals(todayAt(13, 0), AppController.getInstance().getTaskController().getTasks().get(0).getStartTime());

        // the next add screen lists it under the history, ready to add again
        assertEquals("喝水", AppController.getInstance().getTaskController().getCustomTaskHistoryList().get(0).getName());
        TaskAddMainActivity again = openAdd();
        clickText(again, again.getString(R.string.custom_task));
        waitText(again, again.getString(R.string.custom_task_history));
        waitText(again, "喝水");
    }

    /** A description typed on two lines (the box takes five) is taken as typed. */
    @Test
    public void twoLineDescriptionIsTaken() {
        signInWithDevice();
        TaskAddCustomActivity custom = openNewCustom();
        clickText(custom, custom.getString(R.string.task_description));
        input(custom, "该喝水啦\n一杯就好");
        waitText(custom, "该喝水啦\n一杯就好");
    }
}
