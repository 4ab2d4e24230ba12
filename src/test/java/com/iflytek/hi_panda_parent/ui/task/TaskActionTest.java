/*
 * Adds a task at 23:00 today, opens the table and uses the menu that a click on the 读书 row opens,
 * three times: to open the start-time screen, to complete the task and to delete it after a
 * confirm. The menu is a dialog, so each option is searched for in the latest dialog's window. The
 * deletion is then checked on the server too: completing the deleted task's id again must end with
 * error 14006.
 */
package com.iflytek.hi_panda_parent.ui.task;

import android.app.Dialog;
import android.content.Intent;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.task.TaskInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskActionTest extends TaskTestBase {

    @Test
    public void tableRowMenuChangesTimeCompletesAndDeletesAfterConfirm() {
        signInWithDevice();
        OurRequest add = new OurRequest();
        AppController.getInstance().getTaskController().addTask(add, todayAt(23, 0), 3, false);
        done(add);
        TaskTableActivity table = Robolectric.buildActivity(TaskTableActivity.class).setup().get();
        waitFor(() -> ((TaskTabLayout) table.findViewById(R.id.tab_layout)).getTabCount() == 4);
        // The task is read before deletion so its id can still be used once the list is empty.
        TaskInfo task = AppController.getInstance().getTaskController().getTasks().get(0);

        // change time: the menu opens the start-time screen for this task
        clickText(table.getWindow().getDecorView(), "读书");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), table.getString(R.string.modify_task));
        Intent modify = shadowOf(table).getNextStartedActivity();
        assertEquals(TaskModifyStartTimeActivity.class.getName(), modify.getComponent().getClassName());

        // complete
        clickText(table.getWindow().getDecorView(), "读书");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), table.getString(R.string.complete_task));
        // Completion goes through a request, so the wait polls the controller's list until the
        // first task reports completed.
        waitFor(() -> AppController.getInstance().getTaskController().getTasks().get(0).isCompleted());

        // delete, confirmed
        clickText(table.getWindow().getDecorView(), "读书");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), table.getString(R.string.delete_task));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Deletion only goes ahead from this confirm dialog; performClick returning true shows its
        // positive button has a listener.
        assertTrue(confirm.findViewById(R.id.btn_positive).performClick());
        waitFor(() -> AppController.getInstance().getTaskController().getTasks().isEmpty());
        OurRequest again = new OurRequest();
        AppController.getInstance().getTaskController().completeTask(again, task.getTaskId());
        waitFor(again::isFinished);
        // The server refuses to complete an id it no longer has, and the test expects exactly this
        // code.
        assertEquals(14006, again.errorCode);
    }
}
