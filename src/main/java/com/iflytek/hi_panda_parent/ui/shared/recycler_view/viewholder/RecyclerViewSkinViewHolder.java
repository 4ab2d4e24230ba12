/*
 * Base holder that reruns a subclass's applySkin styling only when the current skin name differs
 * from the one last applied. Repeated updateSkin calls under the same skin therefore cost only a
 * string comparison.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.framework.AppController;

public abstract class RecyclerViewSkinViewHolder extends RecyclerView.ViewHolder
{
    public RecyclerViewSkinViewHolder(View itemView)
    {
        super(itemView);
    }

    private String lastSkin = "";

    public final void updateSkin()
    {
        String currentSkin = AppController.getInstance().getSkinManager().getCurrentSkinName();

        if (!lastSkin.equals(currentSkin))
        {
            applySkin(itemView.getContext());
            // Stored only after applySkin returns, so an exception there leaves the skin to be
            // applied again on the next call.
            lastSkin = currentSkin;
        }
    }

    protected abstract void applySkin(Context context);
}
