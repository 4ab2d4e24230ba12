/*
 * Lets the user pick an address one administrative level at a time and returns the chosen
 * province, city, county and street names as result extras. The level field says which District is
 * loaded or listed. loadRegions requests the district for the current selection, stores the
 * response in the matching field, advances level and lists its children. Tapping a child selects
 * it and loads that child's own children, and Back shows the parent's children again. The activity
 * finishes with RESULT_OK when a response has no children or when a street is tapped.
 */
package com.iflytek.hi_panda_parent.ui.shared.modify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.shared.District;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

public class InputAddressRegionActivity extends BaseActivity {

    /**
     * Selections per level: province for 2, city for 3, county for 4, street for 5. rootRegion
     * holds the response to the first request, which is sent with no region.
     */
    private District city;
    private District county;
    private District province;
    private District street;
    private District rootRegion;

    /**
     * Current depth; it starts at 1, where the selection is rootRegion, which is still null before
     * the first response.
     */
    private int level = 1;
    private RecyclerView regionList;
    private SwipeRefreshLayout refreshList;

    /**
     * Maps level to the District whose children are requested next; any level outside 2 to 5 falls
     * back to rootRegion.
     */
    private District currentRegion() {
        switch (level) {
            case 5:
                return street;
            case 4:
                return county;
            case 3:
                return city;
            case 2:
                return province;
            default:
                return rootRegion;
        }
    }

    private void initViews() {
        setToolbarTitleRes(R.string.select_region);

        regionList = findViewById(R.id.recycler_view);
        regionList.setHasFixedSize(true);
        regionList.setLayoutManager(new LinearLayoutManager(this));
        regionList.addItemDecoration(new RecyclerViewListDecoration.Builder(this)
                .setDrawLast()
                .build());
        regionList.setAdapter(new AddressRegionAdapter());

        refreshList = findViewById(R.id.swipe_refresh_layout);
        refreshList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRegions();
            }
        });
    }

    /**
     * Unselected levels are sent as empty strings, so the caller always receives all four extras.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("modify_key_address_province", province != null ? province.getDistrictName() : "");
        data.putExtra("modify_key_address_city", city != null ? city.getDistrictName() : "");
        data.putExtra("modify_key_address_county", county != null ? county.getDistrictName() : "");
        data.putExtra("modify_key_address_street", street != null ? street.getDistrictName() : "");
        setResult(RESULT_OK, data);
        finish();
    }

    private void loadRegions() {
        // region is captured now so the callback can tell whether the selection changed while the
        // request was in flight.
        final District region = currentRegion();
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The task checks the request state: the spinner shows while Getting and hides
                // once finished, and only a finished request is processed further.
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    refreshList.setRefreshing(true);
                } else if (productRequest.isFinished()) {
                    refreshList.setRefreshing(false);

                    // Drops a stale response. Because && binds tighter than ||, it returns when
                    // the request was the initial null-region one but level has since left 1, or
                    // when the selection for the current level is no longer the object that was
                    // requested, for example after Back.
                    if (region == null && level != 1 || region != null && region != currentRegion()) {
                        return;
                    }

                    // A non-zero errorCode value counts as a failure. It is shown to the user, and
                    // level and the list stay as they were.
                    if (productRequest.errorCode != 0) {
                        DialogUtils.showHintDialog(InputAddressRegionActivity.this, productRequest.errorCode);
                        return;
                    }

                    District district = (District) productRequest.extras.get("RESP_MAP_KEY_DISTRICT");
                    // A response without a district ends the flow with whatever has been selected
                    // so far.
                    if (district == null) {
                        finishWithResult();
                        return;
                    }
                    // The response object replaces the tapped child in this level's field, so
                    // later Back steps read its children. For example, at level 3 the response
                    // becomes city, level turns to 4, and its children are tagged 4.
                    district.setLevel(level);
                    switch (level) {
                        case 2:
                            province = district;
                            break;
                        case 3:
                            city = district;
                            break;
                        case 4:
                            county = district;
                            break;
                        case 5:
                            street = district;
                            break;
                        default:
                            rootRegion = district;
                            break;
                    }
                    level++;
                    ArrayList<District> subDistricts = district.getSubDistricts();
                    if (subDistricts == null || subDistricts.isEmpty()) {
                        finishWithResult();
                        return;
                    }
                    // Children are tagged with the new level so the click handler can ignore items
                    // from a list that is no longer current.
                    for (District subDistrict : subDistricts) {
                        subDistrict.setLevel(level);
                    }
                    ((AddressRegionAdapter) regionList.getAdapter()).setRegions(subDistricts);
                    regionList.scrollToPosition(0);
                }
            }
        });

        AppController.getInstance().getSharedController().requestDistrict(productRequest, region);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setSwipeRefreshColor(refreshList);
    }

    @Override
    public void onBackPressed() {
        // The spinner is hidden, but the request keeps running; a late response for a cleared
        // selection is then dropped by the stale check in loadRegions.
        refreshList.setRefreshing(false);
        // Each case clears the selection of the level being left and lists the parent's children
        // again. For example, at level 3 province is cleared, rootRegion's children (tagged 2) are
        // shown and level drops to 2. Levels 1 and 2 take the default branch and leave the screen.
        switch (level) {
            case 3:
                province = null;
                ((AddressRegionAdapter) regionList.getAdapter()).setRegions(rootRegion.getSubDistricts());
                break;
            case 4:
                city = null;
                ((AddressRegionAdapter) regionList.getAdapter()).setRegions(province.getSubDistricts());
                break;
            case 5:
                street = null;
                county = null;
                ((AddressRegionAdapter) regionList.getAdapter()).setRegions(city.getSubDistricts());
                break;
            default:
                super.onBackPressed();
                break;
        }
        level--;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_input_address_region);

        initViews();

        refreshSkin();

        loadRegions();
    }

    private class AddressRegionAdapter extends RecyclerView.Adapter<AddressRegionAdapter.AddressRegionViewHolder> {

        private ArrayList<District> regions;

        private void setRegions(ArrayList<District> regions) {
            this.regions = regions;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull AddressRegionViewHolder holder, int position) {
            final District region = regions.get(position);
            holder.titleView.setText(region.getDistrictName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only items tagged with the current level react, so taps on a list left over
                    // from another level do nothing.
                    if (region.getLevel() != level) {
                        return;
                    }
                    // The tapped child becomes the selection for the current level; at level 5
                    // that completes the address, otherwise its children are requested.
                    switch (level) {
                        case 2:
                            province = region;
                            break;
                        case 3:
                            city = region;
                            break;
                        case 4:
                            county = region;
                            break;
                        case 5:
                            street = region;
                            break;
                    }
                    if (level == 5) {
                        finishWithResult();
                    } else {
                        loadRegions();
                    }
                }
            });
            holder.updateSkin();
        }

        @NonNull
        @Override
        public AddressRegionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AddressRegionViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_single_line_2_4, parent, false));
        }

        @Override
        public int getItemCount() {
            return regions == null ? 0 : regions.size();
        }

        final class AddressRegionViewHolder extends RecyclerViewSkinViewHolder {

            private final TextView titleView;

            public AddressRegionViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_item_title);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
                ViewStyles.setTextSizeAndColor(titleView,
                        "text_size_cell_3", "text_color_cell_1");
                ViewStyles.loadImageInto(context, itemView.findViewById(R.id.iv_item_arrow), "ic_right_arrow");
            }
        }
    }
}
