/*
 * Holds a single intro text row; a skin change sets the text's size and color and gives the row a
 * solid background rather than the pressable one used by the clickable cell rows.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class IntroViewHolder extends RecyclerViewSkinViewHolder
{
    public static final int layoutRes = R.layout.item_intro;

    public final TextView intro;

    public IntroViewHolder(View itemView)
    {
        super(itemView);

        intro = (TextView) itemView.findViewById(R.id.tv_item_intro);
    }

    @Override
    protected void applySkin(Context context)
    {
        ViewStyles.setTextSizeAndColor(intro, "text_size_section_2", "text_color_section_3");
        ViewStyles.setSolidBackground(itemView, "color_cell_1");
    }
}
