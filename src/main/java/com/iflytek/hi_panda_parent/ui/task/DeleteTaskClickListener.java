/*
 * Opens a confirmation dialog, built on the clicked view's context, when the delete entry of a
 * task menu is clicked. It passes itself to both button listeners. The confirm listener uses the
 * activity and task stored here to call deleteTask, and the cancel listener only dismisses.
 */
package com.iflytek.hi_panda_parent.ui.task;

import android.content.Context;
import android.view.View;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.task.TaskInfo;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;

class DeleteTaskClickListener implements View.OnClickListener {
    final TaskCalendarActivity activity;
    final TaskInfo taskInfo;

    DeleteTaskClickListener(TaskCalendarActivity activity, TaskInfo taskInfo) {
        this.activity = activity;
        this.taskInfo = taskInfo;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        new ConfirmDialog2.ConfirmDialogBuilder(v.getContext())
                .setMessage(context.getString(R.string.confirm_delete_task))
                .setPositiveButton(R.string.confirm, new DeleteConfirmListener(this))
                .setNegativeButton(R.string.cancel, new DeleteCancelListener(this))
                .show();
    }
}
