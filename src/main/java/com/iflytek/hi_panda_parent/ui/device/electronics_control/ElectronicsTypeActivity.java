/*
 * Shows a two-column staggered grid of electronics types, with a full-width header at adapter
 * position 0 followed by one cell per ElectronicsTypeItem. onCreate installs the layout manager,
 * the spacing decoration and the adapter, and then loadTypes builds a fixed list and hands it to
 * the adapter. The header shifts every item's adapter position up by one, and the decoration asks
 * the adapter for view types to work out each item's column. Tapping a type cell starts
 * ElectronicsModelActivity.
 */
package com.iflytek.hi_panda_parent.ui.device.electronics_control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.ElectronicsTypeItem;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;

public class ElectronicsTypeActivity extends BaseActivity {
    private RecyclerView typeRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronics_type);

        // Order matters: initViews installs the adapter that loadTypes, reached through
        // initData, casts and fills; reversed, getAdapter() returns null.
        initViews();
        initData();

        refreshSkin();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        // Only the root background is themed here; the header and cells restyle themselves through
        // refreshTheme each time they are bound.
        ViewStyler.applyBackground(findViewById(R.id.main), "color_bg_1");
    }

    private void initViews() {
        setToolbarTitleRes(R.string.title_settings_electronics);

        typeRecyclerView = (RecyclerView) findViewById(R.id.type_recycler_view);

        // The span count of 2 here must match the 2 passed to GridSpacingDecoration, because the
        // decoration computes columns on its own and does not read them from the layout manager.
        typeRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        typeRecyclerView.addItemDecoration(new GridSpacingDecoration(2, getResources().
                getDimensionPixelSize(R.dimen.padding_generality_3)));

        typeRecyclerView.setAdapter(new TypeAdapter2());
    }

    private void initData() {
        loadTypes();
    }

    private void loadTypes() {
        
        // The list holds only the type cells; the adapter adds the header itself, so list index i
        // shows at adapter position i + 1.
        ArrayList<ElectronicsTypeItem> typeItems = new ArrayList<>();
        String url = "http://cdn.example/pic/2ee1f3e4ce48461aa7a19e3427063c46.jpg";
        typeItems.add(new ElectronicsTypeItem(0, "空调设置", url));
        typeItems.add(new ElectronicsTypeItem(0, "电视设置", url));
        typeItems.add(new ElectronicsTypeItem(0, "风扇设置", url));
        typeItems.add(new ElectronicsTypeItem(0, "机顶盒设置", url));
        typeItems.add(new ElectronicsTypeItem(0, "净化器设置", url));
        typeItems.add(new ElectronicsTypeItem(0, "加湿器设置", url));
        typeItems.add(new ElectronicsTypeItem(0, "加热器设置", url));

        TypeAdapter2 adapter = (TypeAdapter2) typeRecyclerView.getAdapter();
        adapter.setItems(typeItems);
        // setItems only swaps the list reference, so without this notify the grid keeps showing
        // just the header that it counted before.
        typeRecyclerView.getAdapter().notifyDataSetChanged();
    }


    /**
     * Splits the horizontal spacing so that both outer edges get the full spacing and the gap
     * between columns also totals the spacing, while every cell gives up the same width.
     */
    private class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;

        private int spacing;

        private int edgeSpacing;

        private GridSpacingDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            // Total horizontal offset per cell: with spanCount 2 and spacing 12, this is 3 * 12 /
            // 2 = 18.
            this.edgeSpacing = (spanCount + 1) * spacing / spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The header spans both columns, so it gets no offsets at all.
            if (isHeader(parent, view)) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            int idx = getSpanIndex(parent, view);
            // When idx is -1, no header was found above the item, and outRect keeps whatever
            // values it came in with.
            if (idx >= 0) {
                // With spacing 12 and edgeSpacing 18: column 0 gets left 12 and right 6, and
                // column 1 gets left 6 and right 12, so the edges get 12 and the middle gap is 6 +
                // 6 = 12.
                int left = spacing - spacing * idx / spanCount;
                int right = edgeSpacing - left;
                outRect.set(left, 0, right, spacing);
            }
        }

        // Column of an item, counted from the nearest header above it; -1 if none
        private int getSpanIndex(RecyclerView parent, View child) {
            int childPos = parent.getChildAdapterPosition(child);

            // View type 1 marks a type cell; for -1 (no adapter position), getItemViewType also
            // returns 1, but the loop then starts at -2 and never runs, so the result is -1.
            if (parent.getAdapter().getItemViewType(childPos) == 1) {
                for (int i = childPos - 1; i >= 0; --i) {
                    if (parent.getAdapter().getItemViewType(i) == 0) {

                        // childPos - i is the distance from the header: a distance of 1 gives
                        // column 0, 2 gives 2 % 2 == 0 and so column 1, and 3 gives column 0
                        // again.
                        if ((childPos - i) % spanCount != 0) {
                            return (childPos - i) % spanCount - 1;
                        } else if ((childPos - i) % spanCount == 0) {
                            return spanCount - 1;
                        }
                    }
                }
            }

            return -1;
        }

        private boolean isHeader(RecyclerView recyclerView, View childView) {
            int pos = recyclerView.getChildAdapterPosition(childView);
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // getChildAdapterPosition returns -1 for a view without an adapter position, so the
            // range check keeps getItemViewType from being asked about invalid positions.
            return adapter != null && (pos >= 0 && pos < adapter.getItemCount())
                    && adapter.getItemViewType(pos) == 0;
        }
    }

    /**
     * Holds the item list without the header; getItemViewType and getItemCount add the header in
     * front of it.
     */
    private class TypeAdapter2 extends RecyclerView.Adapter {
        private ArrayList<ElectronicsTypeItem> typeItems;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((BaseThemeHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        private class HeaderViewHolder extends BaseThemeHolder {

            private HeaderViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void applyTheme(Context theme) {
                ViewStyler.styleText((TextView) itemView.findViewById(R.id.title_text), "text_size_label_6",
                        "text_color_label_3");
            }
        }

        private class TypeViewHolder extends BaseThemeHolder {

            private final TextView titleView;

            private final TextView subtitleView;

            private final ImageView iconView;

            private TypeViewHolder(View itemView) {
                super(itemView);
                this.titleView = (TextView) itemView.findViewById(R.id.device_title_text);
                this.subtitleView = (TextView) itemView.findViewById(R.id.device_subtitle_text);
                this.iconView = (ImageView) itemView.findViewById(R.id.device_icon);
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.applyPressedImageBackground(context, itemView, "ic_btn_bg_corner2_5");
                ViewStyler.styleText(titleView, "text_size_label_3", "text_color_label_2");
                ViewStyler.styleText(subtitleView, "text_size_label_8", "text_color_label_3");
            }
        }
        private void setItems(ArrayList<ElectronicsTypeItem> items) {
            typeItems = items;
        }

        public BaseThemeHolder createHolder(ViewGroup parent, int i) {
            // Any view type other than 0 gets a type cell, so only position 0 is inflated as the
            // header.
            if (i != 0) {
                return new TypeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_model_type,
                        parent, false));
            }

            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_model_title,
                    parent, false));
        }

        public void bindViewHolder(BaseThemeHolder holder, int position) {
            // The theme is reapplied on every bind, so recycled holders pick up skin changes made
            // since they were created.
            holder.refreshTheme();
            if (holder instanceof HeaderViewHolder) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder
                        .itemView.getLayoutParams();
                // Full span makes the header cover both columns of the staggered grid instead of
                // taking a single cell.
                params.setFullSpan(true);
                holder.itemView.setLayoutParams(params);

            } else if (holder instanceof TypeViewHolder) {
                TypeViewHolder deviceHolder = (TypeViewHolder) holder;

                // The position is shifted by one to skip the header; this is safe because
                // getItemCount is the list size plus 1 and only position 0 is a header.
                final ElectronicsTypeItem electronicsTypeItem = typeItems.get(position - 1);

                deviceHolder.titleView.setText(electronicsTypeItem.getName());
                // A recycled holder may still be loading an earlier item's image, so clearing
                // first cancels that load before the new one starts.
                Glide.with(deviceHolder.itemView.getContext()).clear(deviceHolder.iconView);
                Glide.with(deviceHolder.itemView.getContext())
                    .load(electronicsTypeItem.getImageUrl())
                    .into(deviceHolder.iconView);

                // Every cell opens the same ElectronicsModelActivity; the intent carries no data
                // about which type was tapped.
                deviceHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), ElectronicsModelActivity.class);
                        v.getContext().startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // With no list set, the count is 1, so only the header is shown.
            return typeItems != null ? typeItems.size() + 1 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is the header (type 0), and every later position is a type cell
            // (type 1), which is the rule that getSpanIndex and isHeader depend on.
            if (position == 0) {
                return 0;
            }

            return 1;
        }
    }
}
