/*
 * Menu action that passes the owning menu's resource to the fragment's collectItem, which wraps it
 * in a one-element list for the collection controller.
 */
package com.iflytek.hi_panda_parent.ui.content.search;

import android.view.View;

class CollectClickListener implements View.OnClickListener {
    final ItemOptionsClickListener owner;

    CollectClickListener(ItemOptionsClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.fragment.collectItem(owner.resource);
    }
}
