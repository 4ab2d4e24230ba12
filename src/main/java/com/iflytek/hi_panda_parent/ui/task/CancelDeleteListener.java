/*
 * Negative-button handler for the delete confirmation dialog: clicking it only dismisses the
 * dialog and leaves the task as it is.
 */
package com.iflytek.hi_panda_parent.ui.task;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {

    final ConfirmDeleteListener listener;

    CancelDeleteListener(ConfirmDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
