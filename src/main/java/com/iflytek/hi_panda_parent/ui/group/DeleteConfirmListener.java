/*
 * Dialog callback for deleting a chat message: it closes the dialog, then asks the activity behind
 * the listener's adapter to delete that listener's message.
 */
package com.iflytek.hi_panda_parent.ui.group;

import android.app.Dialog;

import com.iflytek.hi_panda_parent.utility.DialogUtils;

class DeleteConfirmListener implements DialogUtils.DialogCallback {
    final MessageLongClickListener listener;
    DeleteConfirmListener(MessageLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDialogReady(Dialog dialog) {
        dialog.dismiss();
        listener.adapter.getOuterActivity().deleteMessage(listener.info);
    }
}
