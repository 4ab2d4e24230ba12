/*
 * Shows albums as a row of fixed-width cells. onCreateViewHolder inflates the horizontal item
 * layout and passes the constructor's width to the holder, which writes it into each cell's layout
 * params. onBindViewHolder reapplies the skin, loads the cover through Glide with the base class's
 * placeholder, sets the name, and makes a tap open ObsaLinAlbumActivity with the album id. The
 * list itself arrives through the base class's setAlbums.
 */
package com.iflytek.hi_panda_parent.ui.content.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.album.AlbumInfo2;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinAlbumActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

/**
 * RecyclerView 专辑横向列表的适配器，用于显示推荐专辑列表。
 */
public class AlbumListHorizontalAdapter extends AlbumListAdapter<AlbumListHorizontalAdapter.HorizontalAlbumViewHolder> {
    /**
     * Written into each cell's LayoutParams.width, so it is a pixel size or one of the
     * LayoutParams size constants.
     */
    private int itemWidth;

    /**
     * 创建横向专辑列表适配器。
     */
    public AlbumListHorizontalAdapter(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    /**
     * 绑定专辑数据到横向列表项。
     */
    @Override
    public void onBindViewHolder(@NonNull HorizontalAlbumViewHolder holder, int position) {
        holder.updateSkin();
        // RecyclerView binds only positions below getItemCount, which is zero for a null list, so
        // albums is non-null here.
        final AlbumInfo2 album = this.albums.get(position);
        Glide.with(holder.itemView.getContext())
                .load(album.getCoverUrl())
                .placeholder(placeholderResId)
                .centerCrop()
                .into(holder.icon);
        holder.name.setText(album.getName());
        // Each bind replaces the listener, so a recycled cell opens the album it now shows, not
        // the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ObsaLinAlbumActivity.class);
                intent.putExtra("album_id", album.getId());
                v.getContext().startActivity(intent);
            }
        });
    }

    /**
     * 创建横向列表项视图持有者。
     */
    @NonNull
    @Override
    public HorizontalAlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_content_recommend_album_horizontal, parent, false);
        return new HorizontalAlbumViewHolder(itemView, this.itemWidth);
    }

    static class HorizontalAlbumViewHolder extends RecyclerViewSkinViewHolder {
        private final ImageView icon;
        private final TextView name;

        public HorizontalAlbumViewHolder(View itemView, int itemWidth) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.iv_item_icon);
            this.name = itemView.findViewById(R.id.tv_item_name);

            // Inflating with the parent and attachToRoot false gives the view layout params from
            // that parent, so lp is set here; only the width is replaced and the height stays as
            // the layout defines it.
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.width = itemWidth;
            itemView.setLayoutParams(lp);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setTextSizeAndColor(this.name, "text_size_label_5", "text_color_label_2");
        }
    }
}
