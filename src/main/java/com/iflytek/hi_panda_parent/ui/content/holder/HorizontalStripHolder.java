/*
 * Sets up a card whose inner list scrolls sideways. Colored dividers sit before, between and after
 * the items, and the album grid adapter is given a width so that three items share what remains of
 * the screen.
 */
package com.iflytek.hi_panda_parent.ui.content.holder;

import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.content.adapter.AlbumGridAdapter;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.DividerItemDecoration;

public class HorizontalStripHolder extends RecyclerCardHolder {

  public HorizontalStripHolder(View itemView) {
    super(itemView);

    recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    DividerItemDecoration decor = new DividerItemDecoration.Builder(itemView.getContext())
        .setDividerSizeRes(R.dimen.margin_middle)
        .showFirstDivider()
        .showLastDivider()
        .setColorName("color_bg_1")
        .setOrientation(0)
        .build();
    recyclerView.addItemDecoration(decor);

    // Three items with a first and a last divider make four margin_middle gaps. For example,
    // 1080px minus 4 × 24px leaves 984, and integer division passes 328 to the adapter.
    int screenWidth = itemView.getContext().getResources().getDisplayMetrics().widthPixels
        - itemView.getContext().getResources().getDimensionPixelSize(R.dimen.margin_middle) * 4;
    // An adapter is set here so that RecyclerCardHolder.applyTheme has one to rebind.
    recyclerView.setAdapter(new AlbumGridAdapter(screenWidth / 3));
  }
}
