/*
 * Callback that receives a long-pressed item view and its position.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}
