/*
 * Holds a track row in an album list: index, title, duration with a clock icon, play count with a
 * headphone icon, a heart image and a subtitle icon. applySkin styles the texts, passes the heart
 * the not-collected and collected image names, and loads the fixed icons. setSubtitleVisibility
 * shows or hides the subtitle icon and adjusts the title's right padding. It runs only when a
 * device flag, read once per holder, reports subtitles in albums.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class SingleViewHolder extends RecyclerViewSkinViewHolder
{
    public static final int layoutRes = R.layout.item_obsalin_single;

    public final TextView index;

    public final TextView title;

    public final TextView duration;

    public final TextView playCount;

    public final ImageView heart;

    public final ImageView durationIcon;

    private final ImageView subtitleIcon;

    /**
     * Read at construction, so a recycled holder keeps the value it was created with.
     */
    private boolean subtitleEnabled = AppController.getInstance().getDeviceController().isSubtitleInAlbum();

    private int rightPadding;

    public SingleViewHolder(View itemView)
    {
        super(itemView);

        index = (TextView) itemView.findViewById(R.id.tv_item_index);
        title = (TextView) itemView.findViewById(R.id.tv_item_title);
        duration = (TextView) itemView.findViewById(R.id.tv_item_time_length);
        playCount = (TextView) itemView.findViewById(R.id.tv_item_play_count);
        heart = (ImageView) itemView.findViewById(R.id.iv_item_heart);
        durationIcon = (ImageView) itemView.findViewById(R.id.iv_item_time_length);
        subtitleIcon = (ImageView) itemView.findViewById(R.id.iv_item_subtitle);

        // Pixel size of R.dimen.size_26, put on the title's right side while the subtitle icon is
        // not GONE.
        rightPadding = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.size_26);
    }

    @Override
    protected void applySkin(Context context)
    {
        ViewStyles.setTextSizeAndColor(index, "text_size_cell_1", "text_color_cell_2");

        ViewStyles.setTextSizeAndColor(title, "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setTextSizeAndColor(duration, "text_size_cell_5", "text_color_cell_2");
        ViewStyles.setTextSizeAndColor(playCount, "text_size_cell_5", "text_color_cell_2");

        ViewStyles.setSelectedStateBackground(context, heart,
            "ic_content_not_collect", "ic_content_collect");
        ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
        ViewStyles.loadImageInto(context, durationIcon, "ic_album_clock");
        ViewStyles.loadImageInto(context, (ImageView) itemView.findViewById(R.id.iv_item_play_count),
            "ic_headphone");
        ViewStyles.loadImageInto(context, subtitleIcon, "ic_subtitles");
    }

    public void setSubtitleVisibility(int visibility)
    {
        // With subtitles disabled the call is ignored, leaving the icon and title padding as the
        // layout set them.
        if (!subtitleEnabled)
        {
            return;
        }

        subtitleIcon.setVisibility(visibility);

        // Checks the resulting visibility, so only GONE clears the padding; INVISIBLE still keeps
        // the right padding of rightPadding pixels, and every branch zeroes the other three sides.
        if (subtitleIcon.getVisibility() == View.GONE)
        {
            title.setPadding(0, 0, 0, 0);
        }
        else
        {
            title.setPadding(0, 0, rightPadding, 0);
        }
    }
}
