/*
 * Callback that receives the Track a user tapped in a sound list.
 */
package com.iflytek.hi_panda_parent.ui.content.ximalaya;

import com.ximalaya.ting.android.opensdk.model.track.Track;

/**
 * 声音列表中点击某一条声音的回调
 */
public interface TrackClickListener {
    void onTrackClick(Track track);
}
