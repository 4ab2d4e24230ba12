/*
 * Binds CategoryInfo items, given once in the constructor, to rows that show an icon and a name,
 * and turns a tap into navigation deeper into the category tree. The onlyShowCanStudy flag is not
 * applied here: the list is shown exactly as given, and the flag is only forwarded in each
 * launched intent. Each row holder styles its title from the current skin when refreshTheme runs
 * at bind time.
 */
package com.iflytek.hi_panda_parent.ui.content.obsalin;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.album.CategoryInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CategoryViewHolder> {
    /**
     * Kept by reference; a null list gives zero rows, so no row is ever bound against it.
     */
    private ArrayList<CategoryInfo> categories;
    private boolean onlyShowCanStudy;

    /**
     * There is no setter, so the shown rows change only through a new adapter or through changes
     * to this same list followed by a notify call.
     */
    public CategoryListAdapter(ArrayList<CategoryInfo> categories, boolean onlyShowCanStudy) {
        this.categories = categories;
        this.onlyShowCanStudy = onlyShowCanStudy;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public CategoryViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        bindItemViewHolder(holder,position);
    }

    public void bindItemViewHolder(CategoryViewHolder holder, int position) {
        // The row's context is captured here and reused by the click listener to start activities.
        final Context context = holder.itemView.getContext();

        holder.refreshTheme();

        final CategoryInfo category = categories.get(position);
        // The icon loads asynchronously through Glide and shows the skin's content placeholder
        // until the image arrives.
        Glide.with(context)
                .load(category.getIconUrl())
                .placeholder(AppController.getInstance().getSkinController().getDrawableId("ic_content_placeholder"))
                .into(holder.icon);
        holder.title.setText(category.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Categories with sub-categories open ObsaLinCategoryActivity and others open
                // ObsaLinCategorySubActivity. Both get the same extras, so the filter follows the
                // user down the tree. The filter key here differs from the fragment argument key,
                // so receivers must read "INTENT_KEY_IS_ONLY_SHOW_CAN_STUDY".
                if (category.hasSubCategories()) {
                    Intent intent = new Intent(context, ObsaLinCategoryActivity.class);
                    intent.putExtra("category_id", category.getId());
                    intent.putExtra("category_name", category.getName());
                    intent.putExtra("INTENT_KEY_IS_ONLY_SHOW_CAN_STUDY",onlyShowCanStudy);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ObsaLinCategorySubActivity.class);
                    intent.putExtra("category_id", category.getId());
                    intent.putExtra("category_name", category.getName());
                    intent.putExtra("INTENT_KEY_IS_ONLY_SHOW_CAN_STUDY",onlyShowCanStudy);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    /**
     * Looks up the icon and title views once in the constructor; applyTheme styles only the title,
     * because the icon is set by Glide at bind time.
     */
    protected class CategoryViewHolder extends BaseThemeHolder {
        private final ImageView icon;
        private final TextView title;

        public CategoryViewHolder(View view) {
            super(view);

            icon = (ImageView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.title);
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.styleText(title, "text_size_label_5", "text_color_label_2");
        }
    }
}
