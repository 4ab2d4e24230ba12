/*
 * Home-screen section that shows content categories as swipeable pages of five, each page a
 * one-row RecyclerView grid inside a ViewPager. setCategoryInfoList grows or shrinks the page list
 * to fit the data, then gives each page's adapter its slice of the list. The pager adapter keeps
 * the page views itself and returns POSITION_NONE, so the ViewPager rebuilds its pages on every
 * change. Tapping a category opens one of two category screens depending on whether it has
 * subcategories, and the "more" arrow opens the content home screen.
 */
package com.iflytek.hi_panda_parent.ui.home;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.album.CategoryInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinCategoryActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinCategorySubActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinHomeActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.SimpleGridDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;
import java.util.List;

public class ContentTypeFlipper extends LinearLayout {

    private static final int ROWS_PER_PAGE = 1;
    /**
     * Five items in one row. The grid's span count, its decoration and the slice size all use this
     * value.
     */
    private static final int ITEMS_PER_PAGE = ROWS_PER_PAGE * 5;

    private ImageView moreIcon;
    private AdapterViewpager pager;

    public ContentTypeFlipper(Context context) {
        super(context);
        init();
    }

    public ContentTypeFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentTypeFlipper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // In the layout editor nothing is inflated, so moreIcon and pager stay null there.
        if (isInEditMode()) {
            return;
        }

        LayoutInflater.from(getContext()).inflate(R.layout.view_content_type_flipper, this);
        moreIcon = findViewById(R.id.iv_item_more);
        moreIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ObsaLinHomeActivity.class);
                getContext().startActivity(intent);
            }
        });
        ViewPager viewPager = findViewById(R.id.view_pager);
        pager = new AdapterViewpager();
        viewPager.setAdapter(pager);

        // Applied once here. applySkin is public, so it can be called again later to restyle the
        // section.
        applySkin();
    }

    public void applySkin() {
        ViewStyles.setSolidBackground(findViewById(R.id.ll_content), "color_bg_1");
        TextView title = findViewById(R.id.tv_item_type);
        ViewStyles.setTextSizeAndColor(title, "text_size_section_1", "text_color_section_4");
        ViewStyles.loadImageInto(getContext(), moreIcon, "ic_more_arrow");
    }

    /**
     * The page count is ceil(size / 5). Example: 12 categories need 3 pages. With 1 page already
     * built, 2 new pages are added; with 4 built, the pages from index 3 on are dropped. A null or
     * empty list gives 0 pages and removes every page.
     */
    public void setCategoryInfoList(ArrayList<CategoryInfo> categoryList) {
        int currentPages = pager.getCount();
        int newPages = 0;
        if (categoryList != null && !categoryList.isEmpty()) {
            newPages = (int) Math.ceil((double) categoryList.size() / ITEMS_PER_PAGE / ROWS_PER_PAGE);
        }

        if (currentPages < newPages) {
            // A single LayoutParams instance is set on every new page. Each page gets a five-span
            // grid, a spacing decoration and its own category adapter.
            RecyclerView.LayoutParams layoutParams =
                    new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < newPages - currentPages; i++) {
                RecyclerView pageView = new RecyclerView(getContext());
                pageView.setLayoutParams(layoutParams);
                pageView.setHasFixedSize(true);
                pageView.setLayoutManager(new GridLayoutManager(getContext(), ITEMS_PER_PAGE));
                pageView.addItemDecoration(
                        new SimpleGridDecoration(
                                ITEMS_PER_PAGE,
                                getResources().getDimensionPixelSize(R.dimen.size_9),
                                getResources().getDimensionPixelSize(R.dimen.size_15),
                                false));
                pageView.setAdapter(new Adapter());
                pager.addPage(pageView);
            }
        } else if (currentPages > newPages) {
            for (int i = 0; i < currentPages - newPages; i++) {
                pager.removePages(newPages, currentPages - newPages);
            }
        }
        // Because getItemPosition returns POSITION_NONE, this makes the ViewPager destroy and
        // re-instantiate the pages it currently shows.
        pager.notifyDataSetChanged();

        // Every page before the last gets exactly five items, and the last gets the remainder. For
        // 12 items the ranges are 0–5, 5–10 and 10–12. The slices are subList views of
        // categoryList, not copies.
        for (int i = 0; i < newPages; i++) {
            Adapter adapter = (Adapter) pager.getPage(i).getAdapter();
            if (i < newPages - 1) {
                adapter.setCategories(categoryList.subList(
                        i * ITEMS_PER_PAGE, (i + 1) * ITEMS_PER_PAGE));
            } else {
                adapter.setCategories(categoryList.subList(
                        i * ITEMS_PER_PAGE, categoryList.size()));
            }
            adapter.notifyDataSetChanged();
        }
    }

    protected class AdapterViewpager extends PagerAdapter {

        /**
         * Owns the page views, while the ViewPager only attaches and detaches them. Pages
         * therefore survive destroyItem and can be added again later.
         */
        private ArrayList<RecyclerView> pages;

        public AdapterViewpager() {
            pages = new ArrayList<>();
        }

        /**
         * Collects the views first and removes them afterwards, stopping at the current count, so
         * a range past the end removes only the pages that exist.
         */
        private void removePages(int startPos, int count) {
            ArrayList<RecyclerView> removed = new ArrayList<>();
            for (int i = startPos; i < startPos + count
                    && i < getCount(); i++) {
                removed.add(pages.get(i));
            }
            pages.removeAll(removed);
        }

        public void addPage(RecyclerView holder) {
            pages.add(holder);
        }

        /**
         * Returns null for an index outside the current pages.
         */
        public RecyclerView getPage(int index) {
            if (index >= 0 && index < getCount()) {
                return pages.get(index);
            }
            return null;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only detaches the view from the container; it stays in pages for the next
            // instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The page view itself serves as the key object, which matches the identity check in
            // isViewFromObject.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting every page as changed forces a full rebuild on notifyDataSetChanged. This
            // keeps the ViewPager in step when pages are added or removed.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    protected class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        private List<CategoryInfo> categories;

        /**
         * Stores the slice without notifying; setCategoryInfoList calls notifyDataSetChanged right
         * after.
         */
        private void setCategories(List<CategoryInfo> categories) {
            this.categories = categories;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Context context = holder.itemView.getContext();
            holder.updateSkin();
            CategoryInfo category = categories.get(position);
            Glide.with(context)
                    .load(category.getIconUrl())
                    .placeholder(AppController.getInstance().getSkinManager().getDrawable("ic_content_placeholder"))
                    .transform(new CircleCrop())
                    .into(holder.icon);
            holder.title.setText(category.getName());
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Categories with subcategories open ObsaLinCategoryActivity and the rest open
                    // ObsaLinCategorySubActivity. Both receive the id and the name under the same
                    // extra keys.
                    if (category.hasSubCategories()) {
                        Intent intent = new Intent(context, ObsaLinCategoryActivity.class);
                        intent.putExtra("category_id", category.getId());
                        intent.putExtra("category_name", category.getName());
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ObsaLinCategorySubActivity.class);
                        intent.putExtra("category_id", category.getId());
                        intent.putExtra("category_name", category.getName());
                        context.startActivity(intent);
                    }
                }
            });
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_obsalin_category_small, parent, false));
        }

        @Override
        public int getItemCount() {
            return categories == null ? 0 : categories.size();
        }

        protected class ViewHolder extends RecyclerViewSkinViewHolder {

            private final ImageView icon;
            private final TextView title;

            public ViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv_item_icon);
                title = itemView.findViewById(R.id.tv_item_title);
            }

            /**
             * Only the title style is skinned here; the icon is loaded per item by Glide in
             * onBindViewHolder.
             */
            @Override
            protected void applySkin(Context context) {
                ViewStyles.setTextSizeAndColor(title, "text_size_label_5", "text_color_label_2");
            }
        }
    }
}
