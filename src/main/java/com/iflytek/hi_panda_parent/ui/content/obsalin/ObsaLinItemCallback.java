/*
 * Declares a single callback that hands one AlbumTrack to its implementer.
 */
package com.iflytek.hi_panda_parent.ui.content.obsalin;

import com.iflytek.hi_panda_parent.controller.content.AlbumTrack;

/**
 * 类描述: 回调
 */

public interface ObsaLinItemCallback {
    void onItem(AlbumTrack track);
}
