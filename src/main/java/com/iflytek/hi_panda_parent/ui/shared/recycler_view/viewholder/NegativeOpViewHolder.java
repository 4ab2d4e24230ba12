/*
 * Holds a single operation text row, styled from the skin with text_color_cell_5 and a pressable
 * cell background; the text itself is set by the binding code.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class NegativeOpViewHolder extends RecyclerViewSkinViewHolder
{
    public static final int layoutRes = R.layout.item_operation;

    public final TextView operation;

    public NegativeOpViewHolder(View itemView)
    {
        super(itemView);

        operation = (TextView) itemView.findViewById(R.id.tv_item_operation);
    }

    @Override
    protected void applySkin(Context context)
    {
        ViewStyles.setTextSizeAndColor(operation, "text_size_cell_3", "text_color_cell_5");
        ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
    }
}
