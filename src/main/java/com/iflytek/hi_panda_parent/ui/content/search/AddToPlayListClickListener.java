/*
 * Menu action for a single-track row. When the device controller reports music push as enabled, it
 * passes the owning menu's resource to the fragment's playAlbum, which sends it through the device
 * controller's loadDevice. Otherwise it opens the content guide screen.
 */
package com.iflytek.hi_panda_parent.ui.content.search;

import android.content.Intent;
import android.view.View;

import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.content.ContentGuideActivity;

class AddToPlayListClickListener implements View.OnClickListener {
    final ItemOptionsClickListener owner;

    AddToPlayListClickListener(ItemOptionsClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The push setting is read on each click, so the chosen branch follows its current value.
        if (AppController.getInstance().getDeviceController().isMusicPushEnabled()) {
            owner.fragment.playAlbum(owner.resource);
        } else {
            Intent intent = new Intent(v.getContext(), ContentGuideActivity.class);
            owner.fragment.startActivity(intent);
        }
    }
}
