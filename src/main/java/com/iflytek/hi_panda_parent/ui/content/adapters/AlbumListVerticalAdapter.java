/*
 * Shows albums as full-width rows, each with a cover, name, description and play count. The flow
 * matches the horizontal adapter: onCreateViewHolder inflates the vertical item layout, and
 * onBindViewHolder reapplies the skin, loads the cover with the base class's placeholder, fills
 * the three text fields and makes a tap on the row open ObsaLinAlbumActivity with the album id.
 * Cells keep the width from the layout, and applySkin adds a pressable row background and a
 * headphone icon before the count.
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
import com.iflytek.hi_panda_parent.ui.content.CountFormatter;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinAlbumActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

/**
 * RecyclerView 专辑纵向列表的适配器，用于显示推荐专辑列表。
 */
public class AlbumListVerticalAdapter extends AlbumListAdapter<AlbumListVerticalAdapter.VerticalAlbumViewHolder> {
    /**
     * 绑定专辑数据到纵向列表项。
     */
    @Override
    public void onBindViewHolder(@NonNull VerticalAlbumViewHolder holder, int position) {
        holder.updateSkin();
        // Non-null here because the base getItemCount returns zero for a null list, so no position
        // is bound in that case.
        final AlbumInfo2 album = this.albums.get(position);
        Glide.with(holder.itemView.getContext())
                .load(album.getCoverUrl())
                .placeholder(placeholderResId)
                .centerCrop()
                .into(holder.icon);
        holder.name.setText(album.getName());
        holder.description.setText(album.getDescription());
        // The raw play count is shown only after CountFormatter.formatCount turns it into text.
        holder.playCount.setText(CountFormatter.formatCount(album.getPlayCount()));
        // Set again on every bind so a recycled row opens the album it currently shows.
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
     * 创建纵向列表项视图持有者。
     */
    @NonNull
    @Override
    public VerticalAlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_content_recommend_album_vertical, parent, false);
        return new VerticalAlbumViewHolder(itemView);
    }

    static class VerticalAlbumViewHolder extends RecyclerViewSkinViewHolder {
        private final ImageView icon;
        private final TextView name;
        private final TextView description;
        private final TextView playCount;

        /**
         * The four child views are looked up once per holder, so binding reuses them instead of
         * searching the view tree each time.
         */
        public VerticalAlbumViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.iv_item_icon);
            this.name = itemView.findViewById(R.id.tv_item_name);
            this.description = itemView.findViewById(R.id.tv_item_description);
            this.playCount = itemView.findViewById(R.id.tv_item_play_count);
        }

        @Override
        protected void applySkin(Context context) {
            // The whole row gets the pressable background because the whole row is the click
            // target set in onBindViewHolder.
            ViewStyles.setSimplePressableBackground(this.itemView, "color_bg_1");
            ViewStyles.setTextSizeAndColor(this.name, "text_size_cell_3", "text_color_cell_1");
            ViewStyles.setTextSizeAndColor(this.description, "text_size_cell_6", "text_color_cell_2");
            ViewStyles.setTextSizeAndColor(this.playCount, "text_size_cell_8", "text_color_cell_7");
            // Puts the ic_headphone drawable at the start of the play count text, using the same
            // size and color keys as the text plus three dimension resources for its measurements
            // and spacing.
            ViewStyles.setTextStartDrawable(
                    this.playCount,
                    "text_size_cell_8",
                    "text_color_cell_7",
                    "ic_headphone",
                    R.dimen.size_12,
                    R.dimen.size_12,
                    R.dimen.size_4
            );
        }
    }
}
