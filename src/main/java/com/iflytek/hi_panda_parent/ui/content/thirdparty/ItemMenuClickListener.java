/*
 * Opens a list dialog for one resource item with two choices, play on device and add to device
 * playlist. Each choice gets a listener that holds this menu and reads its adapter and item to run
 * the action or show the guide.
 */
package com.iflytek.hi_panda_parent.ui.content.thirdparty;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;

import java.util.ArrayList;

class ItemMenuClickListener implements View.OnClickListener {
    final ThirdPartySingleListAdapter adapter;
    final ResourceInfo item;

    ItemMenuClickListener(ThirdPartySingleListAdapter adapter, ResourceInfo resourceItem) {
        this.adapter = adapter;
        item = resourceItem;
    }

    @Override
    public void onClick(View v) {
        // The order of the adds sets the order of the rows in the dialog: play first, then add to
        // playlist.
        ArrayList<ListDialog.SimpleAdapter.ItemData> items = new ArrayList<>();
        items.add(new ListDialog.SimpleAdapter.ItemData(
                adapter.activityRef.get().getString(R.string.device_play),
                new PlayOrGuideClickListener(this)));
        items.add(new ListDialog.SimpleAdapter.ItemData(
                adapter.activityRef.get().getString(R.string.add_to_device_play_list),
                new AddToPlaylistOrGuideClickListener(this)));
        // The dialog is built on the clicked view's context, while the row labels come from the
        // adapter's activity.
        new ListDialog.Builder(v.getContext())
                .setLayoutManager(new LinearLayoutManager(v.getContext()))
                .setItemDecoration(new RecyclerViewListDecoration(v.getContext(), 1, false, false))
                .setAdapter(new ListDialog.SimpleAdapter(items))
                .show();
    }
}
