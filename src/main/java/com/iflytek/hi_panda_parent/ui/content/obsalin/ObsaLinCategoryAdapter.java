/*
 * Binds CategoryInfo entries to rows with an icon, a name and an arrow, and turns a tap into
 * navigation one level deeper. An entry with subcategories opens another ObsaLinCategoryActivity;
 * any other entry opens ObsaLinCategorySubActivity. Both screens receive the entry's id and name
 * and the can-study flag given to setData, so the flag carries down the whole tree. Data arrives
 * only through setData, and the owner follows it with a notify call.
 */
package com.iflytek.hi_panda_parent.ui.content.obsalin;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.album.CategoryInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

/**
 * 玩具云分类列表适配器
 */

public class ObsaLinCategoryAdapter extends RecyclerView.Adapter<ObsaLinCategoryAdapter.ItemViewHolder> {

    /**
     * Null until setData is called; the list reference is kept as given, so the caller's later
     * changes to that list appear on the next notify.
     */
    private ArrayList<CategoryInfo> categories;

    private boolean onlyShowCanStudy;

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        // Restyling on every bind is what lets the owner's notifyDataSetChanged after a skin
        // change recolor rows that already exist.
        holder.updateSkin();
        final CategoryInfo info = categories.get(position);
        // The placeholder drawable comes from the current skin and is shown while the icon URL
        // loads.
        Glide.with(context).asBitmap().load(info.getIconUrl())
                .placeholder(AppController.getInstance().getSkinController().getDrawable("ic_content_placeholder"))
                .fitCenter().into(holder.icon);
        holder.title.setText(info.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches pass identical extras; only the target screen differs. Both target
                // screens close themselves if the id or name is empty.
                if (info.hasSubCategories()) {
                    // 有子分类
                    Intent intent = new Intent(context, ObsaLinCategoryActivity.class);
                    intent.putExtra("category_id", info.getId());
                    intent.putExtra("category_name", info.getName());
                    intent.putExtra("INTENT_KEY_IS_ONLY_SHOW_CAN_STUDY", onlyShowCanStudy);
                    context.startActivity(intent);
                } else {
                    // 无子分类
                    Intent intent = new Intent(context, ObsaLinCategorySubActivity.class);
                    intent.putExtra("category_id", info.getId());
                    intent.putExtra("category_name", info.getName());
                    intent.putExtra("INTENT_KEY_IS_ONLY_SHOW_CAN_STUDY", onlyShowCanStudy);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_obsalin_sub_category, parent, false);
        return new ItemViewHolder(view);
    }

    public void setData(ArrayList<CategoryInfo> categories, boolean onlyShowCanStudy) {
        this.categories = categories;
        this.onlyShowCanStudy = onlyShowCanStudy;
    }

    @Override
    public int getItemCount() {
        // Zero before the first setData, so the list is drawn empty while the first request is in
        // flight.
        return categories == null ? 0 : categories.size();
    }

    static class ItemViewHolder extends RecyclerViewSkinViewHolder {

        private final ImageView icon;

        private final TextView title;

        private final ImageView arrow;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_item_icon);
            title = (TextView) itemView.findViewById(R.id.tv_item_title);
            arrow = (ImageView) itemView.findViewById(R.id.iv_item_arrow);
        }

        /**
         * Sets the row's pressable background, the title's text size and color, and the arrow
         * image, all from skin keys.
         */
        @Override
        protected void applySkin(Context context) {
            ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
            ViewStyles.setTextSizeAndColor(title, "text_size_cell_3", "text_color_cell_1");
            ViewStyles.loadImageInto(context, arrow, "ic_right_arrow");
        }
    }

}
