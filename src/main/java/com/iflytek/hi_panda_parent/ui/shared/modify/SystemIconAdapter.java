/*
 * Adapts a list of drawable resource IDs into a RecyclerView of icons. Each icon has a skinned
 * decoration image. A tap on a row calls the given OnItemChildClickListener with the row view and
 * its current adapter position.
 */
package com.iflytek.hi_panda_parent.ui.shared.modify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.OnItemChildClickListener;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

public class SystemIconAdapter extends RecyclerView.Adapter<SystemIconAdapter.IconViewHolder2> {

    /**
     * Each entry is passed to setImageResource, so it must be a drawable resource ID.
     */
    private ArrayList<Integer> icons;

    private OnItemChildClickListener listener;

    public SystemIconAdapter(ArrayList<Integer> icons, OnItemChildClickListener onItemChildClickListener) {

        this.icons = icons;
        this.listener = onItemChildClickListener;
    }

    /**
     * The position is read when the tap happens, not when the row is bound, so it reflects later
     * inserts or removals. RecyclerView reports NO_POSITION (-1) for a row that is being removed.
     */
    private void onItemClick(IconViewHolder2 holder, View view) {

        if (listener != null) {
            listener.onItemChildClick(holder.itemView, holder.getAdapterPosition());
        }
    }

    @Override
    public void onBindViewHolder(final IconViewHolder2 holder, int position) {

        // The icon image comes from the list, while the decoration comes from the skin in
        // updateSkin.
        holder.iconView.setImageResource(icons.get(position));

        holder.updateSkin();
        holder.itemView.setOnClickListener(view -> {
            SystemIconAdapter.this.onItemClick(holder, view);
        });
    }

    @Override
    public IconViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {

        return new IconViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_icon, parent, false));
    }

    @Override
    public int getItemCount() {
        return icons == null ? 0 : icons.size();
    }

    /**
     * Holds the icon and its overlay. Only the overlay takes its image from the skin, through
     * applySkin.
     */
    class IconViewHolder2 extends RecyclerViewSkinViewHolder {

        private final ImageView iconView;
        private final ImageView decorationView;

        public IconViewHolder2(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.iv_item_icon);
            decorationView = (ImageView) itemView.findViewById(R.id.iv_item_icon_decoration);
        }

        @Override
        protected void applySkin(Context context) {

            ViewStyles.loadImageInto(context, decorationView, "ic_icon_decoration");
        }
    }
}
