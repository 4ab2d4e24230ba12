/*
 * Holds a row of an icon, a title and a right arrow, each looked up once by id. A skin change
 * restyles the pressable row background, the title text and the arrow image, so the icon image is
 * left to the code that binds the row.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class IconViewHolder extends RecyclerViewSkinViewHolder
{
    /**
     * Layout whose ids the constructor looks up.
     */
    public static final int layoutRes = R.layout.item_icon;

    public final ImageView icon;
    public final TextView title;
    public final ImageView arrow;

    public IconViewHolder(View itemView)
    {
        super(itemView);

        title = (TextView) itemView.findViewById(R.id.tv_item_title);
        icon = (ImageView) itemView.findViewById(R.id.iv_item_icon);
        arrow = (ImageView) itemView.findViewById(R.id.iv_item_arrow);
    }

    @Override
    protected void applySkin(Context context)
    {
        ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
        ViewStyles.setTextSizeAndColor(title, "text_size_cell_3", "text_color_cell_1");
        ViewStyles.loadImageInto(context, arrow, "ic_right_arrow");
    }
}
