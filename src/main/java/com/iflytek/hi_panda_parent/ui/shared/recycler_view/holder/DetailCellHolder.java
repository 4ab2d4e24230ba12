/*
 * Holds a detail row with label, title, value and extra texts, a collect icon, a clock icon and a
 * subtitle icon, and styles them all from skin keys. setArrowVisibility toggles the subtitle icon
 * and moves the title's end padding with it, but only when the device controller reports the
 * subtitle feature.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

public class DetailCellHolder extends BaseThemeHolder {
    /**
     * Read once, when the holder is created, so a later change in the device controller does not
     * affect holders that already exist.
     */
    private boolean hasFeature = AppController.getInstance().getDeviceController().isSubtitleInAlbum();

    public final TextView label;

    public final TextView title;

    public final TextView value;

    public final TextView extra;
    /**
     * 收藏图标
     */
    public final ImageView collectIcon;

    public final ImageView clockIcon;

    /**
     * 字幕图标
     */
    private final ImageView expandIcon;

    /**
     * The space_s dimension in pixels, kept so the title clears the subtitle icon while that icon
     * is shown.
     */
    private int paddingEnd;

    public DetailCellHolder(View view) {
        super(view);

        label = (TextView) view.findViewById(R.id.label);
        title = (TextView) view.findViewById(R.id.title);
        value = (TextView) view.findViewById(R.id.value);
        extra = (TextView) view.findViewById(R.id.extra);
        collectIcon = (ImageView) view.findViewById(R.id.collect_icon);
        // Bound to the more_icon id but themed with the clock image.
        clockIcon = (ImageView) view.findViewById(R.id.more_icon);
        expandIcon = (ImageView) view.findViewById(R.id.expand_icon);
        paddingEnd = view.getContext().getResources().getDimensionPixelSize(R.dimen.space_s);
    }

    @Override
    protected void applyTheme(Context context) {
        ViewStyler.styleText(label, "text_size_cell_1", "text_color_cell_2");

        ViewStyler.styleText(title, "text_size_cell_3", "text_color_cell_1");

        ViewStyler.styleText(value, "text_size_cell_5", "text_color_cell_2");

        ViewStyler.styleText(extra, "text_size_cell_5", "text_color_cell_2");

        ViewStyler.applySelectorBackground(context, collectIcon, "ic_content_not_collect", "ic_content_collect");

        ViewStyler.applyPressedBackground(itemView, "color_cell_1");

        ViewStyler.loadImageResource(context, clockIcon, "ic_album_clock");

        // The play icon has no field and is looked up on each theme pass; it is assumed to exist
        // in the layout.
        ViewStyler.loadImageResource(context, (ImageView) itemView.findViewById(R.id.play_icon), "ic_headphone");

        ViewStyler.loadImageResource(context, expandIcon, "ic_subtitles");

    }

    /**
     * Does nothing when the feature is off. The visibility is read back after it is set, so only
     * GONE removes the padding; VISIBLE and INVISIBLE both keep the space_s end padding.
     */
    public void setArrowVisibility(int visibility) {
        if (!hasFeature) {
            return;
        }
        expandIcon.setVisibility(visibility);
        if (expandIcon.getVisibility() == View.GONE) {
            title.setPadding(0, 0, 0, 0);
        } else {
            title.setPadding(0, 0, paddingEnd, 0);
        }
    }
}
