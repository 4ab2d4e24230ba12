/*
 * Holds an album row: cover icon, title, play count with a headphone icon, three tag labels and a
 * subtitle icon. applySkin styles the texts, gives each tag a rounded border and loads the fixed
 * icons. setSubtitleVisibility shows or hides the subtitle icon and moves the title's right
 * padding to match. It does this only when the device controller reports subtitles in albums, and
 * that flag is read once, when the holder is created.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class ObsaLinAlbumViewHolder extends RecyclerViewSkinViewHolder
{
    public static final int layoutRes = R.layout.item_obsalin_album;

    public final ImageView icon;

    public final TextView title;

    public final TextView playCount;

    public final TextView tag1;

    public final TextView tag2;

    public final TextView tag3;
    private final ImageView subtitleIcon;

    /**
     * Read at construction, so a holder keeps the value it was created with even if the setting
     * changes later.
     */
    private boolean subtitleEnabled = AppController.getInstance().getDeviceController().isSubtitleInAlbum();

    private int rightPadding;

    public ObsaLinAlbumViewHolder(View itemView)
    {
        super(itemView);

        icon = (ImageView) itemView.findViewById(R.id.iv_item_icon);
        title = (TextView) itemView.findViewById(R.id.tv_item_title);
        tag1 = (TextView) itemView.findViewById(R.id.tv_item_tag_1);
        tag2 = (TextView) itemView.findViewById(R.id.tv_item_tag_2);
        tag3 = (TextView) itemView.findViewById(R.id.tv_item_tag_3);
        subtitleIcon = (ImageView) itemView.findViewById(R.id.iv_item_subtitle);
        playCount = (TextView) itemView.findViewById(R.id.tv_item_play_count);

        // Pixel size of R.dimen.size_26, put on the title's right side while the subtitle icon is
        // not GONE.
        rightPadding = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.size_26);
    }

    @Override
    protected void applySkin(Context context)
    {
        ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
        ViewStyles.setTextSizeAndColor(title, "text_size_cell_3", "text_color_cell_1");

        ViewStyles.setBorderedBackgroundWithRadius(tag1, null, "radius_button_2","color_line_5");
        ViewStyles.setBorderedBackgroundWithRadius(tag2, null, "radius_button_2","color_line_5");
        ViewStyles.setBorderedBackgroundWithRadius(tag3, null, "radius_button_2","color_line_5");

        ViewStyles.setTextSizeAndColor(tag1, "text_size_label_10", "text_color_label_3");
        ViewStyles.setTextSizeAndColor(tag2, "text_size_label_10", "text_color_label_3");
        ViewStyles.setTextSizeAndColor(tag3, "text_size_label_10", "text_color_label_3");

        ViewStyles.loadImageInto(context, subtitleIcon, "ic_subtitles");
        ViewStyles.loadImageInto(context, (ImageView) itemView.findViewById(R.id.iv_item_play_count),
            "ic_headphone");
        ViewStyles.setTextSizeAndColor(playCount, "text_size_cell_7", "text_color_cell_2");
    }

    public void setSubtitleVisibility(int visibility)
    {
        // With subtitles disabled the call does nothing, so the icon and padding stay as the
        // layout set them.
        if (!subtitleEnabled)
        {
            return;
        }

        subtitleIcon.setVisibility(visibility);

        // Tests the resulting visibility, so INVISIBLE keeps the padding like VISIBLE and only
        // GONE removes it. Both branches also set the title's left, top and bottom padding to
        // zero.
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
