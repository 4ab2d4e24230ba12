/*
 * Holds the views of one settings-style row: an icon, a title, a right arrow and a notification
 * image, each found once by id in the constructor. A skin change restyles only the row background,
 * the title text and the arrow image, so the icon and notification images are left to the code
 * that binds the row.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class IconAndTextViewHolder extends RecyclerViewSkinViewHolder
{
    /**
     * Layout this holder is built from; each id looked up in the constructor has to exist in it.
     */
    public static final int layoutRes = R.layout.item_setting;

    public final ImageView icon;
    public final TextView title;
    public final ImageView arrow;
    public final ImageView notification;

    public IconAndTextViewHolder(View itemView)
    {
        super(itemView);

        icon = (ImageView) itemView.findViewById(R.id.iv_item_icon);
        title = (TextView) itemView.findViewById(R.id.tv_item_title);
        arrow = (ImageView) itemView.findViewById(R.id.iv_item_arrow);
        notification = (ImageView) itemView.findViewById(R.id.iv_item_notification);
    }

    @Override
    protected void applySkin(Context context)
    {
        ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
        ViewStyles.setTextSizeAndColor(title, "text_size_cell_3", "text_color_cell_1");
        ViewStyles.loadImageInto(context, arrow, "ic_right_arrow");
    }

}
