/*
 * Menu action in the message long-press dialog. It closes the dialog, then deletes only the
 * long-pressed message, by its id, through the owning activity, which reloads the list afterwards.
 */
package com.iflytek.hi_panda_parent.ui.setting;

import android.app.Dialog;
import android.view.View;

import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;

class DeleteListener implements ListDialog.NewSimpleAdapter.ItemClickListener {
    final MessageLongClickListener listener;

    DeleteListener(MessageLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(Dialog dialog, View itemView, ListDialog.NewSimpleAdapter.ItemData itemData) {
        dialog.dismiss();
        listener.adapter.activity.deleteMessage(listener.message.getId());
    }
}
