/*
 * Opens a cancelable list dialog with four message actions when a message row is long-pressed.
 * Each action listener keeps a reference to this object. It reaches the activity through
 * adapter.activity and the pressed row's message through message, so both fields must be set when
 * this object is built. The activity's adapter builds a new instance on each bind, so every
 * instance belongs to the message the row currently shows.
 */
package com.iflytek.hi_panda_parent.ui.setting;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.user.PushedMessage;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;

import java.util.ArrayList;

class MessageLongClickListener implements View.OnLongClickListener {
    /**
     * The route to the activity whose methods the four menu actions call.
     */
    final SettingMessageCenterActivity.Adapter adapter;
    final PushedMessage message;

    MessageLongClickListener(SettingMessageCenterActivity.Adapter adapter, PushedMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        // The order of the items sets the menu order: mark read, delete, mark all read, delete
        // all.
        ArrayList<ListDialog.NewSimpleAdapter.ItemData> list = new ArrayList<>();
        list.add(new ListDialog.NewSimpleAdapter.ItemData(v.getContext().getString(R.string.readed), new MarkReadListener(MessageLongClickListener.this)));
        list.add(new ListDialog.NewSimpleAdapter.ItemData(v.getContext().getString(R.string.delete), new DeleteListener(MessageLongClickListener.this)));
        list.add(new ListDialog.NewSimpleAdapter.ItemData(v.getContext().getString(R.string.readed_all), new MarkAllReadListener(MessageLongClickListener.this)));
        list.add(new ListDialog.NewSimpleAdapter.ItemData(v.getContext().getString(R.string.delete_all), new DeleteAllListener(MessageLongClickListener.this)));

        new ListDialog.Builder(v.getContext())
                .setLayoutManager(new LinearLayoutManager(v.getContext()))
                .setItemDecoration(new RecyclerViewListDecoration(v.getContext(), 1, false, false))
                .setAdapter(new ListDialog.NewSimpleAdapter(list))
                .setCancelable(true)
                .show();
        // Returning true consumes the long press, so the row's click listener does not also fire
        // and open the detail screen.
        return true;
    }
}
