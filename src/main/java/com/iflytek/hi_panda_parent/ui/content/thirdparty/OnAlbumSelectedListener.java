/*
 * Callback that receives the ContentItem of a track the user tapped.
 */
package com.iflytek.hi_panda_parent.ui.content.thirdparty;

import com.iflytek.hi_panda_parent.controller.content.ContentItem;

public interface OnAlbumSelectedListener {
    void onAlbumSelected(ContentItem info);
}
