/*
 * Menu action that opens the album screen for the album containing the menu's track.
 */
package com.iflytek.hi_panda_parent.ui.content.search;

import android.content.Intent;
import android.view.View;

import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinAlbumActivity;

class EnterAlbumClickListener implements View.OnClickListener {
    final ItemOptionsClickListener owner;

    EnterAlbumClickListener(ItemOptionsClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // 显式启动专辑详情页面
        Intent intent = new Intent(v.getContext(), ObsaLinAlbumActivity.class);
        // Only the album id is sent, taken from the track. The adapter's own album rows also send
        // album_type.
        intent.putExtra("album_id", owner.track.getAlbumId());
        owner.fragment.startActivity(intent);
    }
}
