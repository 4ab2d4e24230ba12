/*
 * Binds a list of ListItem rows to label-and-value rows with an end arrow image. Each row shows
 * the item's label and title and uses the item's click listener. The list is held by reference, so
 * the owner changes an item's title and then notifies the adapter, as DeviceInterestActivity does
 * for its sex and age rows.
 */
package com.iflytek.hi_panda_parent.ui.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.ListItem;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

public class DeviceInterestAdapter extends RecyclerView.Adapter<DeviceInterestAdapter.ChildViewHolder> {

    /**
     * The caller's list, not a copy; a null list shows no rows.
     */
    private ArrayList<ListItem> items;

    public DeviceInterestAdapter(ArrayList<ListItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull ChildViewHolder holder, int position) {
        holder.updateSkin();
        ListItem item = items.get(position);
        // The label goes in the left text and the title, which holds the value, in the right text.
        holder.titleView.setText(item.getLabel());
        holder.contentView.setText(item.getTitle());
        // The item's listener replaces the one from any earlier binding of this recycled holder.
        holder.itemView.setOnClickListener(item.getClickListener());
    }

    @NonNull
    @Override
    public ChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child_info, parent, false));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Every row uses this one holder type, so no view-type override is needed.
     */
    class ChildViewHolder extends RecyclerViewSkinViewHolder {

        private final TextView titleView;
        private final TextView contentView;
        private final ImageView endImageView;

        public ChildViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_item_title);
            contentView = itemView.findViewById(R.id.tv_item_content);
            endImageView = itemView.findViewById(R.id.iv_item_end_image);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setTextStyle(titleView, "text_size_cell_3", "text_color_cell_1");
            ViewStyles.setTextStyle(contentView, "text_size_cell_5", "text_color_cell_2");
            // The end image is always the right arrow from the skin, whether or not the item has a
            // listener.
            ViewStyles.setImageSource(context, endImageView, "ic_right_arrow");
        }
    }
}
