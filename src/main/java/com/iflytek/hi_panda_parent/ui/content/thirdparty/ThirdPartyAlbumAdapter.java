/*
 * Shows one album as a list whose first row is a banner with the album cover and author, followed
 * by one row per track. Row positions are offset by one against the item list, so getItemViewType,
 * getItemCount and onBindViewHolder all rely on the banner staying at position 0. A tap on a track
 * row is passed to the OnAlbumClickListener given at construction, and the adapter starts no
 * playback itself. Skin styling is applied through each holder's updateSkin call on every bind.
 */
package com.iflytek.hi_panda_parent.ui.content.thirdparty;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.content.AlbumInfo4;
import com.iflytek.hi_panda_parent.controller.content.ContentItem;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.content.CountFormatter;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.SingleViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.DateUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ThirdPartyAlbumAdapter extends RecyclerView.Adapter<RecyclerViewSkinViewHolder> {

    private static final int VIEW_TYPE_BANNER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    private WeakReference<BaseActivity> activityRef;
    private ArrayList<ContentItem> items;
    private AlbumInfo4 album;
    private OnAlbumClickListener listener;
    /**
     * Skin resource id shown while a cover loads, looked up once in the constructor.
     */
    private int placeholderRes;
    /**
     * Fallback image for a failed cover load; it is set only when the album source is "kaola", and
     * otherwise it stays 0.
     */
    private int bannerRes;

    public ThirdPartyAlbumAdapter(BaseActivity activity,
                                  AlbumInfo4 album, ArrayList<ContentItem> items,
                                  OnAlbumClickListener listener) {
        // Held weakly so the adapter does not keep the activity reachable.
        activityRef = new WeakReference<BaseActivity>(activity);
        this.album = album;
        this.items = items;
        this.listener = listener;
        placeholderRes = AppController.getInstance().getSkinManager()
                .getResourceId("ic_content_placeholder");
        // TextUtils.equals accepts a null source without throwing and treats it as no match.
        if (TextUtils.equals(album.getSource(), "kaola")) {
            bannerRes = R.drawable.common_kaola_content_pic;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the banner; every other position is a track.
        if (position == 0) {
            return VIEW_TYPE_BANNER;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @NonNull
    @Override
    public RecyclerViewSkinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_BANNER) {
            return new BannerViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_third_party_album_banner, parent, false));
        } else {
            return new SingleViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_obsalin_single, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewSkinViewHolder holder, int position) {
        // Skin is reapplied on every bind, before the data is set, because holders are recycled
        // across rows.
        holder.updateSkin();
        if (holder instanceof BannerViewHolder) {
            BannerViewHolder bvh = (BannerViewHolder) holder;
            Glide.with(bvh.itemView.getContext())
                    .asBitmap()
                    .load(album.getCoverUrl())
                    .placeholder(placeholderRes)
                    .error(bannerRes)
                    .into(bvh.icon);
            // author_is is used as a format string with the author as its single argument.
            bvh.authorText.setText(String.format(bvh.itemView.getContext().getString(R.string.author_is), album.getAuthor()));
        } else if (holder instanceof SingleViewHolder) {
            SingleViewHolder viewHolder = (SingleViewHolder) holder;
            // Row 0 is the banner, so items start at position 1.
            final ContentItem item = items.get(position - 1);
            // The displayed index is the adapter position, which already counts from one here:
            // position 1 shows "1" for items.get(0).
            viewHolder.index.setText(String.valueOf(position));
            viewHolder.title.setText(item.getTitle());
            viewHolder.duration.setText(DateUtil.formatDurationMs(item.getDuration()));
            viewHolder.playCount.setText(CountFormatter.formatCount(item.getPlayCount()));
            new ResourceInfo(item.getTitle(), item.getUrl(),
                    4, item.getId());
            // A new listener is set on each bind so that a recycled row reports the item it now
            // shows, not an earlier one.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
            // Track rows hide the heart icon and ask the holder to hide the subtitle.
            viewHolder.heart.setVisibility(View.GONE);
            viewHolder.setSubtitleVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the banner: 3 items give 4 rows, and a null list still gives 1, the
        // banner alone.
        return items != null ? items.size() + 1 : 1;
    }

    /**
     * Banner row holder. The cover and author are filled in onBindViewHolder, and applySkin sets
     * only the background, the decoration image and the author text style.
     */
    private class BannerViewHolder extends RecyclerViewSkinViewHolder {

        private ImageView icon;
        private ImageView decorationIcon;
        private TextView authorText;

        public BannerViewHolder(View itemView) {
            super(itemView);
            decorationIcon = (ImageView) itemView.findViewById(R.id.iv_icon_decoration);
            icon = (ImageView) itemView.findViewById(R.id.iv_item_icon);
            authorText = (TextView) itemView.findViewById(R.id.tv_item_author);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setSolidBackground(itemView, "color_bg_1");
            ViewStyles.loadImageInto(context, decorationIcon, "ic_ximalaya_album_decoration");
            ViewStyles.setTextSizeAndColor(authorText, "text_size_cell_5", "text_color_cell_2");
        }

    }

}
