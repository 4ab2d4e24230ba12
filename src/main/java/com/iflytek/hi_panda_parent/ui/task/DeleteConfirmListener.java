/*
 * Handles the confirm button of the delete-task dialog: it asks the activity to delete the held
 * task, then dismisses the dialog.
 */
package com.iflytek.hi_panda_parent.ui.task;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteTaskClickListener listener;

    DeleteConfirmListener(DeleteTaskClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.activity.deleteTask(listener.taskInfo);
        dialog.dismiss();
    }
}
