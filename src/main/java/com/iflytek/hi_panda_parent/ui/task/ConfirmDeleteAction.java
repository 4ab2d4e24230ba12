/*
 * Positive-button handler for the delete confirmation dialog: it asks the fragment held by the
 * given ConfirmDeleteListener to delete that listener's task, then dismisses the dialog.
 */
package com.iflytek.hi_panda_parent.ui.task;

import android.content.DialogInterface;

class ConfirmDeleteAction implements DialogInterface.OnClickListener {

    final ConfirmDeleteListener listener;

    ConfirmDeleteAction(ConfirmDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.fragment.deleteTask(listener.taskInfo);
        dialog.dismiss();
    }
}
