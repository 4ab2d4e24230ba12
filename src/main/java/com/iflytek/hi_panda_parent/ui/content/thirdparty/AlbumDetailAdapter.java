/*
 * Lists an album's tracks beneath one header row that shows the album cover and author. Position 0
 * is always the header, and every later position p maps to tracks.get(p - 1), so the item count is
 * the track count plus one. With a null track list only the header appears. Tapping a track row
 * hands its ContentItem to the OnAlbumSelectedListener. The cover uses a placeholder resolved from
 * the skin and an error drawable that the constructor picks from the album source.
 */
package com.iflytek.hi_panda_parent.ui.content.thirdparty;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.content.AlbumInfo4;
import com.iflytek.hi_panda_parent.controller.content.ContentItem;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.content.CountFormatter;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.DetailCellHolder;
import com.iflytek.hi_panda_parent.utility.TimeFormatter;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AlbumDetailAdapter extends RecyclerView.Adapter<BaseThemeHolder> {

    private WeakReference<BaseActivity> activityRef;
    private int placeholderRes;
    private int errorRes;
    /**
     * Tracks in display order, offset by one row for the header; may be null.
     */
    private ArrayList<ContentItem> tracks;
    /**
     * Called with the ContentItem of the tapped track row.
     */
    private OnAlbumSelectedListener listener;
    private AlbumInfo4 albumInfo;
    
    public AlbumDetailAdapter(BaseActivity activity, AlbumInfo4 albumInfo,
                              ArrayList<ContentItem> tracks, OnAlbumSelectedListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.albumInfo = albumInfo;
        this.tracks = tracks;
        this.listener = listener;
        // The placeholder drawable id is looked up by name once and reused for every cover load.
        placeholderRes = AppController.getInstance().getSkinController().getDrawableId(
                "ic_content_placeholder");
        // The error drawable is set only when the source equals "kaola"; for other sources the
        // field keeps its default value.
        if (TextUtils.equals(albumInfo.getSource(), "kaola")) {
            errorRes = R.drawable.ic_iflytek_like;
        }
    }

    @Override
    public BaseThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 builds the header and any other type builds a detail cell, matching the values
        // from getItemViewType.
        switch (viewType) {
            case 0:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.activity_album_header, parent, false));
            default:
                return new DetailCellHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.device_cell_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(BaseThemeHolder holder, int position) {
        // Reapplied on every bind because holders are recycled.
        holder.refreshTheme();
        if (holder instanceof HeaderViewHolder) {
            final HeaderViewHolder vh = (HeaderViewHolder) holder;
            // The cover is requested as a bitmap into the header image, with the placeholder shown
            // while loading.
            Glide.with(vh.itemView.getContext()).asBitmap()
                    .load(albumInfo.getCoverUrl())
                    .placeholder(placeholderRes)
                    .error(errorRes)
                    .into(vh.coverImage);
            // The author name is inserted into the header title format string resource.
            vh.titleView.setText(String.format(vh.itemView.getContext()
                    .getString(R.string.album_header_title_format), albumInfo.getAuthor()));
        } else if (holder instanceof DetailCellHolder) {
            DetailCellHolder vh = (DetailCellHolder) holder;
            // One is subtracted for the header row: position 1 reads tracks.get(0), position 2
            // reads tracks.get(1).
            final ContentItem info = tracks.get(position - 1);
            // The number shown equals the adapter position, which makes it the track's 1-based
            // index; the first track shows "1".
            vh.label.setText(String.valueOf(position));
            vh.title.setText(info.getTitle());
            // Duration and play count are turned into display text by the shared formatters.
            vh.value.setText(TimeFormatter.formatDuration(info.getDuration()));
            vh.extra.setText(CountFormatter.formatCount(info.getPlayCount()));
            final ResourceInfo item
                    = new ResourceInfo(info.getTitle(), info.getUrl(),
                    4, info.getId());
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAlbumSelected(info);
                }
            });
            // Track rows in this list show neither the collect icon nor the arrow.
            vh.collectIcon.setVisibility(View.GONE);
            vh.setArrowVisibility(View.GONE);
        }
    }

    @Override
    
    public int getItemCount() {
        // One extra row for the header; a null track list still yields 1, so the header always
        // shows.
        return tracks != null ? tracks.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a track row.
        switch (position) {
            case 0:
                return 0;
            default:
                return 1;
        }
    }

    /**
     * The decoration image is themed in applyTheme but never bound to album data.
     */
    private class HeaderViewHolder extends BaseThemeHolder {

        private final ImageView decorImage;
        private final ImageView coverImage;
        private final TextView titleView;

        public HeaderViewHolder(View view) {
            super(view);
            decorImage = (ImageView)view.findViewById(R.id.decoration_image);
            coverImage = (ImageView)view.findViewById(R.id.image);
            titleView = (TextView)view.findViewById(R.id.album_info);
        }

        @Override
        protected void applyTheme(Context context) {
            // Sets the header background colour, decoration image, and title text style by
            // resource name.
            ViewStyler.applyBackground(itemView, "color_bg_1");
            ViewStyler.loadImageResource(context, decorImage, "ic_ximalaya_album_decoration");
            ViewStyler.styleText(titleView, "text_size_cell_5", "text_color_cell_2");
        }
    }
}
