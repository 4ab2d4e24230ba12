/*
 * Handles the cancel button of the delete-task confirmation dialog by only dismissing it, so the
 * task stays as it was.
 */
package com.iflytek.hi_panda_parent.ui.task;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final DeleteTaskClickListener listener;

    DeleteCancelListener(DeleteTaskClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
