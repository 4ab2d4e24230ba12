/*
 * Fills a RecyclerView with AlbumInfo2 rows, each bound to a LabelCellHolder inflated from
 * item_label_cell. The list comes in through setAlbums and the navigation extras through the
 * four-argument constructor, and neither is read until a row is bound or clicked. Binding sets
 * cover, title, three tag labels, play count, arrow and click target from the item at that
 * position, so each view state is set again on every bind and a recycled row keeps nothing from
 * its previous item.
 */
package com.iflytek.hi_panda_parent.ui.content.obsalin;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.album.AlbumInfo2;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.content.CountFormatter;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.LabelCellHolder;

import java.util.ArrayList;
import java.util.Date;

/**
 * Album rows with cover, name, up to three labels and play count. A click opens
 * ObsaLinAlbumActivity and passes through the start-time window and start activity given here.
 */
public class AlbumListAdapter extends RecyclerView.Adapter<LabelCellHolder> {
    /**
     * Held by reference and not copied here; it is null until setAlbums is called, and
     * getItemCount reports that as zero rows.
     */
    private ArrayList<AlbumInfo2> albums;
    /**
     * Put unchanged into every album intent, together with the two limits and the start activity
     * below.
     */
    private Date startTime;
    private Date startTimeLowerLimit;
    private Date startTimeUpperLimit;
    private Class<?> startActivity;


    /**
     * Leaves the start-time window and start activity null; the click intent still sends those
     * keys, with null values.
     */
    public AlbumListAdapter() {

    }

    public AlbumListAdapter(Date startTime, Date startTimeLowerLimit, Date startTimeUpperLimit, Class<?> startActivity) {
        this.startTime = startTime;
        this.startTimeLowerLimit = startTimeLowerLimit;
        this.startTimeUpperLimit = startTimeUpperLimit;
        this.startActivity = startActivity;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter afterwards for RecyclerView to
     * redraw the rows.
     */
    public void setAlbums(ArrayList<AlbumInfo2> albums) {
        this.albums = albums;
    }

    @Override
    public LabelCellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public LabelCellHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new LabelCellHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_label_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(LabelCellHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    public void bindItemViewHolder(LabelCellHolder holder, int position) {
        final Context context = holder.itemView.getContext();

        // The theme is refreshed before the content is set, so a recycled holder takes on the
        // current skin.
        holder.refreshTheme();

        final AlbumInfo2 albumInfo = albums.get(position);
        Glide.with(context).asBitmap()
                .load(albumInfo.getCoverUrl())
                .placeholder(AppController.getInstance().getSkinController().getDrawableId("ic_content_placeholder"))
                .fitCenter()
                .into(holder.icon);
        holder.title.setText(albumInfo.getName());
        // A label is shown only when a tag exists at its index and is non-empty, and is hidden
        // otherwise, because the holder may come from a row with more tags. For tags ["a", "",
        // "c"] the first label shows a, the second is hidden and the third shows c; a fourth tag
        // is never shown.
        if (albumInfo.getTags() == null || albumInfo.getTags().isEmpty()) {
            holder.labelOne.setVisibility(View.GONE);
            holder.labelTwo.setVisibility(View.GONE);
            holder.labelThree.setVisibility(View.GONE);
        } else {
            if (albumInfo.getTags().size() > 0 && !TextUtils.isEmpty(albumInfo.getTags().get(0))) {
                holder.labelOne.setVisibility(View.VISIBLE);
                holder.labelOne.setText(albumInfo.getTags().get(0));
            } else {
                holder.labelOne.setVisibility(View.GONE);
            }
            if (albumInfo.getTags().size() > 1 && !TextUtils.isEmpty(albumInfo.getTags().get(1))) {
                holder.labelTwo.setVisibility(View.VISIBLE);
                holder.labelTwo.setText(albumInfo.getTags().get(1));
            } else {
                holder.labelTwo.setVisibility(View.GONE);
            }
            if (albumInfo.getTags().size() > 2 && !TextUtils.isEmpty(albumInfo.getTags().get(2))) {
                holder.labelThree.setVisibility(View.VISIBLE);
                holder.labelThree.setText(albumInfo.getTags().get(2));
            } else {
                holder.labelThree.setVisibility(View.GONE);
            }
        }

        holder.value.setText(CountFormatter.formatCount(albumInfo.getPlayCount()));

        // A new listener is set on every bind and captures this row's albumInfo, so a recycled row
        // opens the album it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, ObsaLinAlbumActivity.class);
                intent.putExtra("album_id", albumInfo.getId());
                intent.putExtra("album_type", albumInfo.getType());
                intent.putExtra("start_time", startTime);
                intent.putExtra("start_time_lower_limit", startTimeLowerLimit);
                intent.putExtra("start_time_upper_limit", startTimeUpperLimit);
                intent.putExtra("start_activity", startActivity);
                context.startActivity(intent);
            }
        });

        // The arrow follows hasSubtitle and is set in both branches, for the same recycling reason
        // as the labels.
        if (albumInfo.hasSubtitle()) {
            holder.setArrowVisibility(View.VISIBLE);
        } else {
            holder.setArrowVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return albums == null ? 0 : albums.size();
    }


}
