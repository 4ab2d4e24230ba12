/*
 * Callback that receives a clicked view and the position of its item.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view;

import android.view.View;

public interface OnItemChildClickListener {
    void onItemChildClick(View view, int position);
}
