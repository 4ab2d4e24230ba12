/*
 * Callback for a long press on a list item, given view and position, returning a boolean.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view;

import android.view.View;

public interface OnItemLongClickListener2 {
    public abstract boolean onItemLongClick(View view, int position);
}
