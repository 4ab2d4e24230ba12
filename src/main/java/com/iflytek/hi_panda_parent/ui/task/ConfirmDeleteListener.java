/*
 * Click handler for a task's delete entry: it opens a confirmation dialog whose confirm button
 * runs ConfirmDeleteAction and whose cancel button runs CancelDeleteListener. Both buttons receive
 * this listener, so ConfirmDeleteAction can read the fragment and task stored here when the user
 * confirms.
 */
package com.iflytek.hi_panda_parent.ui.task;

import android.content.Context;
import android.view.View;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.task.TaskInfo;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;

class ConfirmDeleteListener implements View.OnClickListener {

    final TaskTableDailyFragment fragment;
    final TaskInfo taskInfo;

    ConfirmDeleteListener(TaskTableDailyFragment fragment, TaskInfo taskInfo) {
        this.fragment = fragment;
        this.taskInfo = taskInfo;
    }

    @Override
    public void onClick(View v) {
        final Context context = v.getContext();
        new ConfirmDialog2.ConfirmDialogBuilder(v.getContext())
                .setMessage(context.getString(R.string.confirm_delete_task))
                .setPositiveButton(R.string.confirm, new ConfirmDeleteAction(this))
                .setNegativeButton(R.string.cancel, new CancelDeleteListener(this))
                .show();
    }
}
