/*
 * Binds AlbumInfo2 entries into list rows that show a cover, a name, a description and a formatted
 * play count. BaseContentAdapter holds the list and the placeholder, onBindViewHolder fills a
 * ListViewHolder, and tapping a row starts ObsaLinAlbumActivity with the "album_id" extra. Unlike
 * the grid adapter, rows keep the width set in their layout, and the cover loads straight into the
 * ImageView.
 */
package com.iflytek.hi_panda_parent.ui.content.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.album.AlbumInfo2;
import com.iflytek.hi_panda_parent.ui.content.CountFormatter;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinAlbumActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

public class AlbumListAdapter extends BaseContentAdapter<AlbumListAdapter.ListViewHolder> {

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewTypes) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_list, parent, false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        // Refreshes the holder's theme on every bind, before new content is set.
        holder.refreshTheme();

        // Needs items to be set. While it is null, getItemCount returns zero, so no bind happens.
        final AlbumInfo2 album = items.get(position);

        Glide.with(holder.itemView.getContext())
                .load(album.getCoverUrl())
                .placeholder(placeholderRes)
                .centerCrop()
                .into(holder.coverImage);

        holder.titleText.setText(album.getName());
        holder.subtitleText.setText(album.getDescription());

        // CountFormatter turns the raw play count into display text instead of a plain number.
        holder.countText.setText(CountFormatter.formatCount(album.getPlayCount()));

        // Replaced on every bind so a recycled row opens the album it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ObsaLinAlbumActivity.class);
                intent.putExtra("album_id", album.getId());
                v.getContext().startActivity(intent);
            }
        });
    }

    static class ListViewHolder extends BaseThemeHolder {

        private final ImageView coverImage;
        private final TextView titleText;
        private final TextView subtitleText;
        private final TextView countText;

        public ListViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.item_album_grid_iv_cover_image);
            titleText = itemView.findViewById(R.id.holder_title_tv);
            subtitleText = itemView.findViewById(R.id.holder_subtitle_tv);
            countText = itemView.findViewById(R.id.holder_listen_count_tv);
        }

        @Override
        protected void applyTheme(Context context) {
            // Gives the whole row a pressed-state background from a skin color key, then styles
            // each text view from skin size and color keys.
            ViewStyler.applyPressedBackground(itemView, "color_bg_1");
            ViewStyler.styleText(titleText, "text_size_cell_3", "text_color_cell_1");
            ViewStyler.styleText(subtitleText, "text_size_cell_6", "text_color_cell_2");
            ViewStyler.styleText(countText, "text_size_cell_8", "text_color_cell_7");
            // Adds the headphone icon beside the count, with its size and padding taken from
            // dimension resources.
            ViewStyler.styleTextWithIcon(countText, "text_size_cell_8", "text_color_cell_7", "ic_headphone", R.dimen.size_headphone, R.dimen.size_headphone, R.dimen.cell_3_drawable_padding);
        }

    }

}
