/*
 * Column card that lists albums vertically, with thin dividers between rows that start some
 * distance in from the left edge.
 */
package com.iflytek.hi_panda_parent.ui.content.viewholders;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.content.adapters.AlbumListVerticalAdapter;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;

public class ColumnVerticalAlbumListViewHolder extends ColumnAlbumListViewHolder {
	public static final int layoutId = R.layout.item_content_recommend_vertical_list;
	public ColumnVerticalAlbumListViewHolder(View itemView) {
		super(itemView);
		albumRecycler.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
		// Both sizes are pixel values read from dimension resources; they are final so the
		// anonymous divider below can capture them.
		final int dividerHeight = AppController.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.divider);
		final int dividerInset = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.size_95);
		// divider starts after the album cover, leaving the left part empty
		RecyclerViewListDecoration.SolidDivider decorator = new RecyclerViewListDecoration.SolidDivider(){
			@Override
			public void drawDivider(Canvas c, int left, int top, int right, int bottom) {
				// Draws a strip dividerHeight tall from the top edge, ignoring the bottom passed
				// in; with left 0, right 1080 and a 285 px inset, the strip spans x 285 to 1080.
				c.drawRect(left + dividerInset, top, right, top + dividerHeight, paint);
			}
		};
		// The size given to the decoration matches the height drawn above.
		decorator.setSize(dividerHeight);
		RecyclerViewListDecoration decoration = new RecyclerViewListDecoration.Builder(itemView.getContext())
				.setDivider(decorator)
				.build();
		albumRecycler.addItemDecoration(decoration);
		albumRecycler.setAdapter(new AlbumListVerticalAdapter());
	}
}
