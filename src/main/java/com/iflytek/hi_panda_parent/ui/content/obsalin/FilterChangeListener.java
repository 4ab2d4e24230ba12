package com.iflytek.hi_panda_parent.ui.content.obsalin;

import com.iflytek.hi_panda_parent.controller.content.AlbumTrack;

/**
 * Single-method callback that receives the changed AlbumTrack filter.
 */
public interface FilterChangeListener {
    void onFilterChanged(AlbumTrack filter);
}
