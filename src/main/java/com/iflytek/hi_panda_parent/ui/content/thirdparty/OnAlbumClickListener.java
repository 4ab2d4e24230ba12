/*
 * Callback for a tap on one content item in an album list.
 */
package com.iflytek.hi_panda_parent.ui.content.thirdparty;

import com.iflytek.hi_panda_parent.controller.content.ContentItem;

public interface OnAlbumClickListener {
    void onItemClick(ContentItem item);
}
