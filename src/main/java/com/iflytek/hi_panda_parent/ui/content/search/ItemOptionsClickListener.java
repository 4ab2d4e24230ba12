/*
 * Click handler for a single-track row. It builds the options menu and shows it in a ListDialog.
 * The track, its ResourceInfo and the fragment are kept in fields that every menu action reads
 * through its owner reference. The actions call back into the fragment or start screens with the
 * fragment's startActivity.
 */
package com.iflytek.hi_panda_parent.ui.content.search;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.content.AlbumTrack;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;

import java.util.ArrayList;

/**
 * One instance is created for each bind of a single row in the adapter. The fields therefore
 * always describe that row's current track.
 */
class ItemOptionsClickListener implements View.OnClickListener {
    final ContentSearchObsalinFragment fragment;
    final AlbumTrack track;
    final ResourceInfo resource;

    ItemOptionsClickListener(ContentSearchObsalinFragment fragment, AlbumTrack track, ResourceInfo resource) {
        this.fragment = fragment;
        this.track = track;
        this.resource = resource;
    }

    @Override
    public void onClick(View v) {
        // 显示菜单
        ArrayList<ListDialog.SimpleAdapter.ItemData> items = new ArrayList<>();
        // The subtitle entry needs both the device-wide subtitle setting and subtitles on this
        // track. Its label comes from the device's name for subtitles.
        if (AppController.getInstance().getDeviceController().isSubtitleInAlbum() && track.hasSubtitle()){
            items.add(new ListDialog.SimpleAdapter.ItemData(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.Subtitle), new SubtitleClickListener(this)));
        }
        // The two device actions are always offered. Whether they act or open the content guide is
        // decided later, inside each action.
        items.add(new ListDialog.SimpleAdapter.ItemData(fragment.getString(R.string.device_play), new DevicePlayClickListener(this)));
        items.add(new ListDialog.SimpleAdapter.ItemData(fragment.getString(R.string.add_to_device_play_list), new AddToPlayListClickListener(this)));
        // The collect entry is offered only when the collection controller does not report the
        // resource as already collected. This is checked each time the menu opens.
        if (!AppController.getInstance().getCollectionController().isCollected(resource)) {
            items.add(new ListDialog.SimpleAdapter.ItemData(String.format(fragment.getString(R.string.add_to_user_collection),
                    AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.UserCollection)), new CollectClickListener(this)));
        }
        items.add(new ListDialog.SimpleAdapter.ItemData(fragment.getString(R.string.enter_album), new EnterAlbumClickListener(this)));

        // The entries were added in a fixed order, so the dialog lists them in that order:
        // subtitle, device play, add to play list, collect, enter album.
        new ListDialog.Builder(v.getContext())
                .setLayoutManager(new LinearLayoutManager(v.getContext()))
                .setItemDecoration(new RecyclerViewListDecoration(v.getContext(), LinearLayout.VERTICAL, false, false))
                .setAdapter(new ListDialog.SimpleAdapter(items))
                .show();
    }
}
