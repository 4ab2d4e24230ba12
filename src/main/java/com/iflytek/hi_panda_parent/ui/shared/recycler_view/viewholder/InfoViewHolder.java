/*
 * Holds a row with a title, a content text and an optional right arrow. Whether the arrow shows is
 * fixed when the holder is built, and the one-argument constructor shows it. A skin change
 * restyles the pressable background, both texts (the content smaller and in a second color) and
 * the arrow image.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class InfoViewHolder extends RecyclerViewSkinViewHolder
{
    public static final int layoutRes = R.layout.item_info;

    public final TextView title;
    public final TextView content;
    public final ImageView arrow;

    public InfoViewHolder(View itemView)
    {
        // Defaults to showing the arrow.
        this(itemView, true);
    }

    @Override
    protected void applySkin(Context context)
    {
        ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
        ViewStyles.setTextSizeAndColor(title, "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setTextSizeAndColor(content, "text_size_cell_5", "text_color_cell_2");
        ViewStyles.loadImageInto(context, arrow, "ic_right_arrow");
    }

    public InfoViewHolder(View itemView, boolean showArrow)
    {
        super(itemView);

        title = (TextView) itemView.findViewById(R.id.tv_item_title);
        content = (TextView) itemView.findViewById(R.id.tv_item_content);
        arrow = (ImageView) itemView.findViewById(R.id.iv_item_arrow);

        // The hidden case uses GONE rather than INVISIBLE, so a hidden arrow takes no space in the
        // row.
        if (showArrow)
        {
            arrow.setVisibility(View.VISIBLE);
        }
        else
        {
            arrow.setVisibility(View.GONE);
        }
    }
}
