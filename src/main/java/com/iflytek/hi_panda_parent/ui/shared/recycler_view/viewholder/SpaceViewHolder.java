/*
 * Holds an empty spacer row whose height is set as the row's minimum height; it needs no skin
 * styling.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder;

import android.content.Context;
import android.view.View;

import com.iflytek.hi_panda_parent.R;

public class SpaceViewHolder extends RecyclerViewSkinViewHolder
{
    public static final int layoutRes = R.layout.item_space;

    public SpaceViewHolder(View itemView)
    {
        super(itemView);
    }

    public void setHeight(int pixel)
    {
        // Only a minimum, so the row can still be taller if its layout asks for more.
        itemView.setMinimumHeight(pixel);
    }

    public SpaceViewHolder(View itemView, int height)
    {
        super(itemView);

        setHeight(height);
    }

    @Override
    protected void applySkin(Context context)
    {
        // no skin needed.
    }
}
