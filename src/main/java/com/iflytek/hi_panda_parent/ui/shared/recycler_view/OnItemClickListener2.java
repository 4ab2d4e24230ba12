/*
 * Callback for a click on a list item, given its view and position.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view;

import android.view.View;

public interface OnItemClickListener2 {
    public abstract void onItemClick(View view, int position);
}
