/*
 * Handles the play choice from an item menu: with a bound device it asks the menu's adapter to
 * play the item on the device, otherwise it opens ContentGuideActivity from the adapter's
 * activity.
 */
package com.iflytek.hi_panda_parent.ui.content.thirdparty;

import android.content.Intent;
import android.view.View;

import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.content.ContentGuideActivity;

class PlayOrGuideClickListener implements View.OnClickListener {
    final ItemMenuClickListener itemMenu;

    PlayOrGuideClickListener(ItemMenuClickListener menu) {
        itemMenu = menu;
    }

    @Override
    public void onClick(View view) {
        // The bound state is read at click time, not when the menu opened.
        if (AppController.getInstance().getDeviceService().isDeviceBound()) {
            itemMenu.adapter.playOnDevice(itemMenu.item);
        } else {
            Intent i = new Intent(view.getContext(), ContentGuideActivity.class);
            itemMenu.adapter.activityRef.get().startActivity(i);
        }
    }
}
