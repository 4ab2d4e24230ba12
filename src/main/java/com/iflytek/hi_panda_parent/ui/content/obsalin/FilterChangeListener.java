package com.iflytek.hi_panda_parent.ui.content.obsalin;

import com.iflytek.hi_panda_parent.controller.album.SingleInfo;

/**
 * Single-method callback that receives the changed SingleInfo filter.
 */
public interface FilterChangeListener {
    void onFilterChanged(SingleInfo filter);
}
