/*
 * Base holder for column cards whose albums sit in a nested RecyclerView found under the item
 * view; subclasses choose its layout manager and adapter.
 */
package com.iflytek.hi_panda_parent.ui.content.viewholders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.content.adapters.AlbumListAdapter;

public class ColumnAlbumListViewHolder extends ColumnViewHolder {
	public RecyclerView albumRecycler;
	protected ColumnAlbumListViewHolder(View itemView) {
		super(itemView);
		albumRecycler = (RecyclerView)itemView.findViewById(R.id.rv_item_albums);
	}

	@Override
	protected void applySkin(Context context) {
		super.applySkin(context);
		// Only an AlbumListAdapter reloads its placeholder image; then every row is rebound so the
		// new skin reaches the visible items.
		if (albumRecycler.getAdapter() instanceof AlbumListAdapter) {
			((AlbumListAdapter)albumRecycler.getAdapter()).loadPlaceholder();
		}
		albumRecycler.getAdapter().notifyDataSetChanged();
	}
}
