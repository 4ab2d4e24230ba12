/*
 * Callback that receives a clicked item view and its adapter position.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
