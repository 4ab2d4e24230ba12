/*
 * Holds the album list and the skin placeholder drawable that both album adapters share;
 * subclasses bind items by position.
 */
package com.iflytek.hi_panda_parent.ui.content.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.controller.album.AlbumInfo2;
import com.iflytek.hi_panda_parent.framework.AppController;

import java.util.ArrayList;

public abstract class BaseContentAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    protected ArrayList<AlbumInfo2> items;
    protected int placeholderRes;

    protected BaseContentAdapter() {
        this.loadPlaceholder();
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws every row. Later edits to that list
     * appear only after another notify call.
     */
    public void setItems(ArrayList<AlbumInfo2> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The constructor reads the placeholder id once; calling this again only affects rows bound
     * afterwards.
     */
    public void loadPlaceholder() {
        placeholderRes = AppController.getInstance().getSkinController().getDrawableId("ic_content_placeholder");
    }
}
