/*
 * Menu action that opens the subtitle screen for the menu's track, passing the track's resource
 * id. ItemOptionsClickListener offers it only when subtitles are enabled on the device and the
 * track has subtitles.
 */
package com.iflytek.hi_panda_parent.ui.content.search;

import android.content.Intent;
import android.view.View;

import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinSubtitleActivity;

class SubtitleClickListener implements View.OnClickListener {
    final ItemOptionsClickListener owner;

    SubtitleClickListener(ItemOptionsClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), ObsaLinSubtitleActivity.class);
        // The resource id comes from the AlbumTrack, the same value used to build the row's
        // ResourceInfo.
        intent.putExtra("INTENT_KEY_RES_ID",owner.track.getResId());
        owner.fragment.startActivity(intent);
    }
}
