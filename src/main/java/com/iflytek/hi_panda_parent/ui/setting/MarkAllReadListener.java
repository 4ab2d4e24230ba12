/*
 * Menu action in the message long-press dialog. It closes the dialog, then has the owning activity
 * mark all pushed messages read and reload the list from the data store.
 */
package com.iflytek.hi_panda_parent.ui.setting;

import android.app.Dialog;
import android.view.View;

import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;

class MarkAllReadListener implements ListDialog.NewSimpleAdapter.ItemClickListener {
    final MessageLongClickListener listener;

    MarkAllReadListener(MessageLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(Dialog dialog, View itemView, ListDialog.NewSimpleAdapter.ItemData itemData) {
        dialog.dismiss();
        listener.adapter.activity.markAllRead();
    }
}
