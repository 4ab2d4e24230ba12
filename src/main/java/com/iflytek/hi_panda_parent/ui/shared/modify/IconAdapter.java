/*
 * Shows a list of drawable resource IDs as clickable icon items in a RecyclerView.
 * onCreateViewHolder and onBindViewHolder delegate to the public createIconViewHolder and
 * bindIcon. Each holder inflates a layout with an icon image and a decoration image. Binding sets
 * the icon for the position and refreshes the holder's theme. Clicks are forwarded to the shared
 * listener with the holder's adapter position.
 */
package com.iflytek.hi_panda_parent.ui.shared.modify;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.OnItemClickListener;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;

public class IconAdapter extends RecyclerView.Adapter {
    /**
     * Stored as passed in, and may be null; getItemCount treats null as an empty list.
     */
    private ArrayList<Integer> iconResIds;

    private OnItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates IconViewHolder instances.
        bindIcon((IconViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createIconViewHolder(parent, viewType);
    }

    public IconAdapter(ArrayList<Integer> iconResIds, OnItemClickListener listener) {
        this.iconResIds = iconResIds;
        this.listener = listener;
    }

    public IconViewHolder createIconViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ui_shared_icon, parent, false);
        return new IconViewHolder(view);
    }

    public void bindIcon(IconViewHolder holder, int position) {
        // The position indexes iconResIds directly, so position 2 shows the third resource ID.
        holder.iconView.setImageResource(iconResIds.get(position));
        holder.refreshTheme();
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, so bindIcon is never called with it.
        return iconResIds == null ? 0 : iconResIds.size();
    }

    /**
     * An inner (non-static) class, so the click handler can read the adapter's listener field.
     */
    class IconViewHolder extends BaseThemeHolder {
        private final ImageView iconView;
        private final ImageView decorationView;

        public IconViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            decorationView = (ImageView) itemView.findViewById(R.id.iv_decoration);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is checked at click time, so a null listener simply ignores
                    // clicks.
                    if (listener != null) {
                        listener.onItemClick(IconViewHolder.this.itemView, getAdapterPosition());
                    }
                }
            });
        }


        @Override
        protected void applyTheme(Context context) {
            // Only the decoration is themed, loaded by resource name through ViewStyler; the icon
            // keeps the bound resource.
            ViewStyler.loadImageResource(context, decorationView, "ic_icon_decoration");
        }
    }
}
