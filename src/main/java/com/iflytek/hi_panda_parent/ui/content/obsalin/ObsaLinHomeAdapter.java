/*
 * Binds each category to a grid cell showing its icon and name, and opens the next screen when a
 * cell is tapped. The list passed in is held by reference, so the owning activity can refill it
 * and call notifyDataSetChanged without handing over a new list. Categories with sub-categories
 * open ObsaLinCategoryActivity and the rest open ObsaLinCategorySubActivity, each receiving the
 * category id, its name and the study-only flag.
 */
package com.iflytek.hi_panda_parent.ui.content.obsalin;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.album.CategoryInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

public class ObsaLinHomeAdapter extends RecyclerView.Adapter<ObsaLinHomeAdapter.ViewHolder> {
    private ArrayList<CategoryInfo> items;
    /**
     * Fixed at construction; passed on unchanged to every screen opened from a cell, so the next
     * screen receives the same mode.
     */
    private boolean onlyShowCanStudy;

    public ObsaLinHomeAdapter(ArrayList<CategoryInfo> items, boolean onlyShowCanStudy) {
        this.items = items;
        this.onlyShowCanStudy = onlyShowCanStudy;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        final Context context = viewHolder.itemView.getContext();
        // Applying the skin on every bind is what lets a skin change reach recycled cells when the
        // activity notifies the adapter.
        viewHolder.updateSkin();
        final CategoryInfo info = items.get(i);
        // The skin controller's placeholder drawable is shown while the icon is loading.
        Glide.with(context)
                .load(info.getIconUrl())
                .placeholder(AppController.getInstance().getSkinController().getDrawable("ic_content_placeholder"))
                .into(viewHolder.icon);
        viewHolder.title.setText(info.getName());
        // A new listener is set on each bind so a recycled cell always opens the category it
        // currently shows, captured through the final info.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (info.hasSubCategories()) {
                    Intent intent = new Intent(context, ObsaLinCategoryActivity.class);
                    intent.putExtra("category_id", info.getId());
                    intent.putExtra("category_name", info.getName());
                    intent.putExtra("INTENT_KEY_IS_ONLY_SHOW_CAN_STUDY", onlyShowCanStudy);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ObsaLinCategorySubActivity.class);
                    intent.putExtra("category_id", info.getId());
                    intent.putExtra("category_name", info.getName());
                    intent.putExtra("INTENT_KEY_IS_ONLY_SHOW_CAN_STUDY", onlyShowCanStudy);
                    context.startActivity(intent);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.item_obsalin_category_small, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing.
        return items == null ? 0 : items.size();
    }

    protected class ViewHolder extends RecyclerViewSkinViewHolder {
        private final ImageView icon;
        private final TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_item_icon);
            title = itemView.findViewById(R.id.tv_item_title);
        }

        @Override
        protected void applySkin(Context context) {
            // Only the title is styled by the skin; the icon comes from Glide in onBindViewHolder.
            ViewStyles.setTextSizeAndColor(title, "text_size_label_5", "text_color_label_2");
        }
    }
}
