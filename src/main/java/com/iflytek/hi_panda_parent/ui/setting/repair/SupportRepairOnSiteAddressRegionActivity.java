/*
 * Lists a fixed set of province and city pairs and returns the one the user taps to the calling
 * activity as an address result. onCreate builds the views and RegionAdapter first, then
 * loadRegions hands the list to the adapter, then refreshSkin styles the screen. Tapping a row
 * stores its pair in province and city and calls returnSelectedRegion, which puts the four address
 * fields in the result intent with RESULT_OK and finishes.
 */
package com.iflytek.hi_panda_parent.ui.setting.repair;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

public class SupportRepairOnSiteAddressRegionActivity extends BaseActivity {
    private TextView hintView;
    private RecyclerView recyclerView;

    /**
     * Address parts sent back as the result; only province and city are assigned in this class,
     * and any part still null is sent as an empty string.
     */
    private String province, city, county, street;

    /**
     * Entries appear in the order they are added, with no sorting or deduplication; the first
     * element of each pair is the province-level name and the second the city.
     */
    private void loadRegions() {
        ArrayList<Pair<String, String>> regions = new ArrayList<>();

        regions.add(new Pair<>("广东省", "佛山市"));
        regions.add(new Pair<>("广东省", "珠海市"));
        regions.add(new Pair<>("广东省", "惠州市"));
        regions.add(new Pair<>("广东省", "深圳市"));
        regions.add(new Pair<>("广东省", "东莞市"));
        regions.add(new Pair<>("广东省", "广州市"));
        regions.add(new Pair<>("广东省", "中山市"));
        regions.add(new Pair<>("河南省", "郑州市"));
        regions.add(new Pair<>("湖北省", "宜昌市"));
        regions.add(new Pair<>("湖北省", "孝感市"));
        regions.add(new Pair<>("湖北省", "武汉市"));
        regions.add(new Pair<>("辽宁省", "沈阳市"));
        regions.add(new Pair<>("山东省", "青岛市"));
        regions.add(new Pair<>("山东省", "济南市"));
        regions.add(new Pair<>("陕西省", "西安市"));
        regions.add(new Pair<>("上海市", "上海城区"));
        regions.add(new Pair<>("贵州省", "贵阳市"));
        regions.add(new Pair<>("重庆市", "重庆城区"));
        regions.add(new Pair<>("安徽省", "合肥市"));
        regions.add(new Pair<>("福建省", "福州市"));
        regions.add(new Pair<>("福建省", "厦门市"));
        regions.add(new Pair<>("湖南省", "长沙市"));
        regions.add(new Pair<>("江苏省", "南京市"));
        regions.add(new Pair<>("江苏省", "无锡市"));
        regions.add(new Pair<>("江苏省", "苏州市"));
        regions.add(new Pair<>("广西壮族自治区", "南宁市"));
        regions.add(new Pair<>("江西省", "南昌市"));
        regions.add(new Pair<>("浙江省", "宁波市"));
        regions.add(new Pair<>("浙江省", "温州市"));
        regions.add(new Pair<>("浙江省", "杭州市"));

        regions.add(new Pair<>("河北省", "石家庄市"));
        regions.add(new Pair<>("山西省", "太原市"));
        regions.add(new Pair<>("四川省", "成都市"));

        regions.add(new Pair<>("北京市", "北京城区"));

        regions.add(new Pair<>("天津市", "天津城区"));

        ((RegionAdapter) recyclerView.getAdapter()).setRegions(regions);
    }

    private void initViews() {
        setToolbarTitleRes(R.string.select_region);

        hintView = (TextView) findViewById(R.id.tv_hint);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerViewListDecoration.Builder(this)
                .setDrawLast()
                .build()
        );
        recyclerView.setAdapter(new RegionAdapter());
    }

    /**
     * Null parts are replaced with empty strings, so the caller gets a non-null String under all
     * four keys.
     */
    private void returnSelectedRegion() {
        Intent data = new Intent();

        data.putExtra("modify_key_address_province", province == null ? "" : province);
        data.putExtra("modify_key_address_city", city == null ? "" : city);
        data.putExtra("modify_key_address_county", county == null ? "" : county);
        data.putExtra("modify_key_address_street", street == null ? "" : street);

        // finish runs right after setResult, so the result is delivered as this screen closes.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        // window_bg and iv_divider are looked up on each skin refresh rather than kept in fields,
        // since they are only styled here.
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");

        ViewStyles.setSolidBackground(hintView, "color_cell_1");

        ViewStyles.setTextSizeAndColor(hintView, "text_size_section_2", "text_color_section_1");

        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider), "color_line_1");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_repair_on_site_address_region);

        initViews();

        loadRegions();

        refreshSkin();
    }


    private class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.RegionViewHolder> {
        private ArrayList<Pair<String, String>> regions;

        /**
         * Keeps the given list reference rather than a copy, then redraws all rows.
         */
        private void setRegions(ArrayList<Pair<String, String>> regions) {
            this.regions = regions;

            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RegionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RegionViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_single_line_2_4, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(@NonNull RegionViewHolder holder, int position) {
            final Pair<String, String> pair = regions.get(position);
            // The row text joins province and city with no separator, so a pair (P, C) shows as
            // PC.
            holder.titleView.setText(String.format("%s%s", pair.first, pair.second));
            // The listener captures this row's pair, so a rebind after recycling replaces it with
            // the pair for the new position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    province = pair.first;
                    city = pair.second;

                    returnSelectedRegion();
                }
            });

            // The skin is applied after binding so the row uses the current skin.
            holder.updateSkin();
        }

        @Override
        public int getItemCount() {
            // regions stays null until setRegions runs, and this check turns that into an empty
            // list.
            return regions == null ? 0 : regions.size();
        }

        /**
         * A row with one title and a trailing arrow; the arrow view is looked up in applySkin
         * rather than kept in a field.
         */
        final class RegionViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView titleView;

            public RegionViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");

                ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_1");

                ViewStyles.loadImageInto(context, (ImageView) itemView.findViewById(R.id.iv_item_arrow), "ic_right_arrow");
            }
        }
    }
}
