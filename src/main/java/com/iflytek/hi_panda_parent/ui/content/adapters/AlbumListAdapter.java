/*
 * Base for album list adapters: it holds the album list and a placeholder drawable id that
 * subclasses read while binding. The constructor resolves the placeholder, so it is set before any
 * row binds, and setAlbums swaps the list and redraws every row.
 */
package com.iflytek.hi_panda_parent.ui.content.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.controller.album.AlbumInfo2;
import com.iflytek.hi_panda_parent.framework.AppController;

import java.util.ArrayList;

/**
 * RecyclerView 专辑列表的适配器基类，包含专辑数据和占位图加载。
 */
public abstract class AlbumListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected ArrayList<AlbumInfo2> albums;
    protected int placeholderResId;

    protected AlbumListAdapter() {
        loadPlaceholder();
    }

    /**
     * 加载占位图资源。
     */
    public void loadPlaceholder() {
        placeholderResId = AppController.getInstance().getResourceManager().getDrawableId("ic_content_placeholder");
    }

    /**
     * 设置专辑数据并刷新列表。
     */
    public void setAlbums(ArrayList<AlbumInfo2> albums) {
        // Stores the caller's list itself, not a copy; null is allowed and shows as zero rows.
        this.albums = albums;
        notifyDataSetChanged();
    }

    /**
     * 返回专辑数量。
     */
    @Override
    public int getItemCount() {
        return albums == null ? 0 : albums.size();
    }
}
