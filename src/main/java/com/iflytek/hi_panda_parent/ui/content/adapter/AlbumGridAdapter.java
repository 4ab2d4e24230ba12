/*
 * Binds AlbumInfo2 entries into fixed-width grid cells that show a cover and a name. The
 * constructor takes the cell width, and each GridViewHolder forces it onto its inflated root view.
 * BaseContentAdapter supplies the album list and the placeholder drawable. Tapping a cell opens
 * ObsaLinAlbumActivity with the album id as the "album_id" extra.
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
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinAlbumActivity;
import com.iflytek.hi_panda_parent.ui.shared.glide.PressedDarkImageViewTarget;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

public class AlbumGridAdapter extends BaseContentAdapter<AlbumGridAdapter.GridViewHolder> {

    /**
     * Pixel width given to every cell's root view; it is fixed at construction.
     */
    private int itemWidth;

    public AlbumGridAdapter(int itemWidth) {
        super();
        this.itemWidth = itemWidth;
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewTypes) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_grid, parent, false);
        return new GridViewHolder(view, itemWidth);
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder holder, int position) {
        // Refreshes the theme on every bind, so a recycled holder is restyled before its content
        // is replaced.
        holder.refreshTheme();

        final AlbumInfo2 album = items.get(position);

        // Loads the cover through a PressedDarkImageViewTarget that wraps the cover view, not into
        // the ImageView directly, and shows the base class's placeholder until the image arrives.
        Glide.with(holder.itemView.getContext())
                .load(album.getCoverUrl())
                .placeholder(placeholderRes)
                .centerCrop()
                .into(new PressedDarkImageViewTarget(holder.coverImage));

        holder.titleText.setText(album.getName());

        // A new listener is set on every bind, so a recycled cell opens the album it now shows and
        // not the one it held before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ObsaLinAlbumActivity.class);
                intent.putExtra("album_id", album.getId());
                v.getContext().startActivity(intent);
            }
        });
    }

    static class GridViewHolder extends BaseThemeHolder {

        private final ImageView coverImage;
        private final TextView titleText;

        public GridViewHolder(View itemView, int itemWidth) {
            super(itemView);

            coverImage = itemView.findViewById(R.id.item_album_grid_iv_cover_image);
            titleText = itemView.findViewById(R.id.holder_title_tv);

            // The root already has layout params because inflate was given the parent. Only the
            // width is overridden; the height stays as the layout defines it.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = itemWidth;
            itemView.setLayoutParams(params);
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.styleText(titleText, "text_size_label_5", "text_color_label_2");
        }
    }
}
