/*
 * Sets up a card whose inner list runs vertically with an album list adapter. Its rows are
 * separated by a custom colored divider that starts indented from the left.
 */
package com.iflytek.hi_panda_parent.ui.content.holder;

import android.graphics.Canvas;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.content.adapter.AlbumListAdapter;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.DividerItemDecoration;

public class VerticalListHolder extends RecyclerCardHolder {

  public VerticalListHolder(View itemView) {
    super(itemView);
    recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));

    // The divider height is read through the app context, not the item's context. The same value
    // goes to setDividerSize and to the draw call, so the space reserved matches the rectangle
    // drawn.
    final int dividerSize = AppController.getInstance().getAppContext().getResources()
        .getDimensionPixelSize(R.dimen.card_header_height);
    final int inset = itemView.getContext().getResources()
        .getDimensionPixelSize(R.dimen.margin_edge);
    DividerItemDecoration.ColorDivider divider = new DividerItemDecoration.ColorDivider() {
      @Override
      public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        // Draws dividerSize pixels down from top, with the left edge moved in by margin_edge and
        // the right edge left in place; paint is inherited from ColorDivider.
        canvas.drawRect(left + inset, top, right, top + dividerSize, paint);
      }
    };
    divider.setDividerSize(dividerSize);

    DividerItemDecoration decor = new DividerItemDecoration.Builder(itemView.getContext())
        .setDivider(divider)
        .build();

    recyclerView.addItemDecoration(decor);

    // An adapter is set in the constructor so that RecyclerCardHolder.applyTheme finds one when it
    // calls notifyDataSetChanged.
    recyclerView.setAdapter(new AlbumListAdapter());
  }

}
