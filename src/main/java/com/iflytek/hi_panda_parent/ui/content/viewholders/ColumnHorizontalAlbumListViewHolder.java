/*
 * Column card that shows its albums in one horizontal scrolling row, with items sized so three fit
 * across the screen width.
 */
package com.iflytek.hi_panda_parent.ui.content.viewholders;

import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.content.adapters.AlbumListHorizontalAdapter;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;

public class ColumnHorizontalAlbumListViewHolder extends ColumnAlbumListViewHolder {
	public static final int layoutId = R.layout.item_content_recommend_horizontal_list;
	public ColumnHorizontalAlbumListViewHolder(View itemView) {
		super(itemView);
		albumRecycler.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
		// Gaps are drawn before the first and after the last item as well, which is why the width
		// below subtracts four gaps for three items.
		RecyclerViewListDecoration decoration = new RecyclerViewListDecoration.Builder(itemView.getContext())
				.setSizeRes(R.dimen.size_10)
				.setDrawFirst().setDrawLast().setColorKey("color_bg_1").setOrientation(RecyclerView.HORIZONTAL)
				.build();
		albumRecycler.addItemDecoration(decoration);
		// three items per screen width, separated by four gaps
		DisplayMetrics metrics = itemView.getContext().getResources().getDisplayMetrics();
		// Example: a 1080 px screen with a 30 px gap gives (1080 - 30 * 4) / 3 = 320 px per item;
		// integer division drops any remainder.
		int size = (metrics.widthPixels - itemView.getContext().getResources().getDimensionPixelSize(R.dimen.size_10 )* 4) / 3;
		albumRecycler.setAdapter(new AlbumListHorizontalAdapter(size));
	}
}
