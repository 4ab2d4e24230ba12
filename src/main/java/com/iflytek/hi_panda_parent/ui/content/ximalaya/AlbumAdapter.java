/*
 * Shows Ximalaya albums in a RecyclerView, one row per Album, with a cover, a title, up to three
 * tags and a formatted play count. The RecyclerView callbacks hand off to createAlbumViewHolder
 * and bindAlbum, which are public so other code can reuse the same inflation and binding. Binding
 * reads the list given to the constructor, refreshes the row's theme, then fills the views.
 * Tapping a row opens XimalayaAlbumActivity with that Album as an extra. The holder's applyTheme
 * styles backgrounds, text and the headphone icon through ViewStyler resource keys.
 */
package com.iflytek.hi_panda_parent.ui.content.ximalaya;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.content.CountFormatter;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyler;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter {
    /**
     * The list is stored exactly as passed to the constructor. getItemCount treats null as empty,
     * but bindAlbum indexes it directly, so binding only happens for positions below its size.
     */
    private List<Album> albums;

    public AlbumAdapter(List<Album> albums) {
        this.albums = albums;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAlbumViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because there is a single view type and onCreateViewHolder returns only
        // AlbumViewHolder instances.
        bindAlbum(((AlbumViewHolder)holder), position);
    }

    public AlbumViewHolder createAlbumViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vh_ximalaya_album, parent, false));
    }

    public void bindAlbum(AlbumViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        // This runs on every bind, recycled rows included, before any content is set.
        holder.refreshTheme();

        final Album album = albums.get(position);
        // The cover loads as a bitmap scaled with fitCenter, and the skin's placeholder drawable
        // shows until the large cover URL arrives.
        Glide.with(context).asBitmap()
                .load(album.getCoverUrlLarge())
                .placeholder(AppController.getInstance()
                        .getSkinController()
                        .getDrawable("ic_content_placeholder"))
                .fitCenter()
                .into(holder.cover);

        holder.title.setText(album.getAlbumTitle());

        // Tags arrive as one comma-separated string, and null becomes empty. Splitting "" gives
        // one empty element, so a missing tag string hides every tag view through the isEmpty
        // checks, not through the length-zero branch.
        String tagStr = album.getAlbumTags() == null ? "" : album.getAlbumTags();
        String[] tags = tagStr.split(",");

        // Length zero only happens when the string is nothing but commas, for example ",,",
        // because split drops trailing empty strings.
        if (tags.length == 0) {
            holder.tag1.setVisibility(View.GONE);
            holder.tag2.setVisibility(View.GONE);
            holder.tag3.setVisibility(View.GONE);
        } else {
            // Each tag view is set visible or gone explicitly, so a recycled holder never shows
            // tags left over from an earlier album. Tags past the third are ignored. For example,
            // "kids,,music,story" shows kids, hides tag2, shows music and drops story.
            if (tags.length > 0 && !TextUtils.isEmpty(tags[0])) {
                holder.tag1.setVisibility(View.VISIBLE);
                holder.tag1.setText(tags[0]);
            } else {
                holder.tag1.setVisibility(View.GONE);
            }

            if (tags.length > 1 && !TextUtils.isEmpty(tags[1])) {
                holder.tag2.setVisibility(View.VISIBLE);
                holder.tag2.setText(tags[1]);
            } else {
                holder.tag2.setVisibility(View.GONE);
            }

            if (tags.length > 2 && !TextUtils.isEmpty(tags[2])) {
                holder.tag3.setVisibility(View.VISIBLE);
                holder.tag3.setText(tags[2]);
            } else {
                holder.tag3.setVisibility(View.GONE);
            }
        }

        holder.playCount.setText(CountFormatter.formatCount(album.getPlayCount()));

        // The listener captures this album and context and is replaced on every bind, so a
        // recycled row opens the album it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, XimalayaAlbumActivity.class);
                intent.putExtra("INTENT_KEY_XIMALAYA_ALBUM",
                        album);

                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums == null ? 0 : albums.size();
    }

    /**
     * The holder looks up the row's views once, when it is created, and applyTheme styles them
     * with ViewStyler keys.
     */
    protected class AlbumViewHolder extends BaseThemeHolder {
        private final ImageView cover;
        private final TextView title;
        private final TextView playCount;
        private final TextView tag1;
        private final TextView tag2;
        private final TextView tag3;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView)itemView.findViewById(R.id.iv_ximalaya_album_cover);
            title = (TextView)itemView.findViewById(R.id.tv_ximalaya_album_title);
            playCount = (TextView)itemView.findViewById(R.id.tv_ximalaya_play_count);
            tag1 = (TextView)itemView.findViewById(R.id.tv_ximalaya_album_tag1);
            tag2 = (TextView)itemView.findViewById(R.id.tv_ximalaya_album_tag2);
            tag3 = (TextView)itemView.findViewById(R.id.tv_ximalaya_album_tag3);
        }

        /**
         * The headphone icon next to the play count is looked up by id on each call instead of
         * being kept in a field.
         */
        @Override
        protected void applyTheme(Context context) {
            // background
            ViewStyler.applyPressedBackground(itemView,
                    "color_cell_1");

            // texts
            ViewStyler.styleText(title,
                    "text_size_cell_3",
                    "text_color_cell_1");

            // tags
            ViewStyler.applyBackgroundWithStroke(tag1,
                    null,
                    "radius_button_2",
                    "color_line_5");

            ViewStyler.applyBackgroundWithStroke(tag2,
                    null,
                    "radius_button_2",
                    "color_line_5");

            ViewStyler.applyBackgroundWithStroke(tag3,
                    null,
                    "radius_button_2",
                    "color_line_5");

            // tag text
            ViewStyler.styleText(tag1,
                    "text_size_label_10",
                    "text_color_label_3");

            ViewStyler.styleText(tag2,
                    "text_size_label_10",
                    "text_color_label_3");

            ViewStyler.styleText(tag3,
                    "text_size_label_10",
                    "text_color_label_3");

            // play count
            ViewStyler.styleText(playCount,
                    "text_size_cell_7",
                    "text_color_cell_2");

            // ic
            ViewStyler.loadImageResource(context,
                    ((ImageView)itemView.findViewById(R.id.iv_ximalaya_play_count)),
                    "ic_headphone");
        }
    }
}
