/*
 * Long-press handler for one chat bubble. It stores the adapter, context and message it was
 * created for, opens a list dialog, and hands itself to a DeleteConfirmListener, which later
 * deletes that message. Returning true consumes the long press.
 */
package com.iflytek.hi_panda_parent.ui.group;

import android.content.Context;
import android.view.View;

import com.iflytek.hi_panda_parent.controller.group.MsgInfo;
import com.iflytek.hi_panda_parent.utility.DialogUtils;

class MessageLongClickListener implements View.OnLongClickListener {
    final GroupChatActivity.Adapter adapter;
    final Context context;
    final MsgInfo info;
    MessageLongClickListener(GroupChatActivity.Adapter adapter, Context context, MsgInfo info) {
        this.adapter = adapter;
        this.context = context;
        this.info = info;
    }

    @Override
    public boolean onLongClick(View view) {
        DialogUtils.showListDialog(context, new DeleteConfirmListener(this));
        return true;
    }
}
