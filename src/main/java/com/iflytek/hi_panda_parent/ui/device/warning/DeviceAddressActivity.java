/*
 * Lets the user set a device's location by walking down as many as five district levels, then
 * sends the chosen names to the device. level is the current depth, and regionLevel1 to
 * regionLevel5 hold the district loaded or tapped at each depth. loadRegions asks the shared
 * controller for the current district, stores the answer at the current level, moves one level
 * down and lists its children. Tapping a row records it and loads the next level, or submits at
 * level 5; a level with no children also submits. On success the Region is returned through
 * setResult and the screen closes, while Back steps up a level.
 */
package com.iflytek.hi_panda_parent.ui.device.warning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.Region;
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

public class DeviceAddressActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * 1 is the root. loadRegions increments it after listing children, and onBackPressed
     * decrements it.
     */
    private int level = 1;

    private District regionLevel1;
    private District regionLevel2;
    private District regionLevel3;
    private District regionLevel4;
    private District regionLevel5;
    private String deviceId;

    /**
     * Any level outside 1 to 5 falls back to regionLevel1. Before the first load regionLevel1 is
     * null, so the root request passes null.
     */
    private District currentRegion() {
        switch (level) {
            case 1:
                return regionLevel1;
            case 2:
                return regionLevel2;
            case 3:
                return regionLevel3;
            case 4:
                return regionLevel4;
            case 5:
                return regionLevel5;
        }
        return regionLevel1;
    }

    private void loadDeviceId() {
        // An empty or missing intent extra falls back to the controller's current device.
        deviceId = this.getIntent().getStringExtra("INTENT_KEY_DEVICE_ID");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = AppController.getInstance().getDeviceController().getCurrentDeviceId();
        }
    }

    private void initViews() {
        setToolbarTitleRes(R.string.location_management);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerViewListDecoration.Builder(this)
                .setDrawLast()
                .build());
        recyclerView.setAdapter(new AddressAdapter());

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh reruns loadRegions for whatever currentRegion returns at that moment.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRegions();
            }
        });
    }

    /**
     * Loads the districts below the current level and moves on to the next level;
     * submits the address when there is nothing further to choose.
     */
    private void
    loadRegions() {
        // Captured before the request, so the response can be checked against the selection made
        // when it was sent.
        District current = currentRegion();
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    swipeRefreshLayout.setRefreshing(true);
                } else if (productRequest.isFinished()) {


                    swipeRefreshLayout.setRefreshing(false);
                    // A response is used only if a district was requested or this is the root load
                    // at level 1.
                    if (current != null || level == 1) {
                        // The selection at the current level must still be the same object. If the
                        // user tapped another row or went back meanwhile, the response is dropped,
                        // and for the root load this check is skipped.
                        if (current == null || current == currentRegion()) {
                            if (productRequest.errorCode == 0) {
                                District region = (District) productRequest.extras
                                        .get("RESP_MAP_KEY_DISTRICT");
                                // With no district returned, the address is submitted with
                                // whatever levels are already chosen.
                                if (region == null) {
                                    submitAddress();
                                    return;
                                }
                                // The answer replaces the tapped entry at this level; for example,
                                // tapping a level-2 row and getting its answer stores that answer
                                // in regionLevel2. The default branch covers level 1.
                                region.setLevel(level);
                                switch (level) {
                                    default:
                                        regionLevel1 = region;
                                        break;
                                    case 2:
                                        regionLevel2 = region;
                                        break;
                                    case 3:
                                        regionLevel3 = region;
                                        break;
                                    case 4:
                                        regionLevel4 = region;
                                        break;
                                    case 5:
                                        regionLevel5 = region;
                                        break;
                                }

                                ArrayList<District> subRegions = region.getSubDistricts();
                                // A district without children ends the walk, and the address is
                                // submitted at this depth.
                                if (subRegions == null || subRegions.isEmpty()) {
                                    submitAddress();
                                    return;
                                }
                                // Children are tagged with the new level so the row click check in
                                // onBindViewHolder accepts them; the first list is therefore level
                                // 2.
                                level++;
                                for (District subRegion : subRegions) {
                                    subRegion.setLevel(level);
                                }
                                ((AddressAdapter) recyclerView.getAdapter()).setItems(subRegions);
                                recyclerView.scrollToPosition(0);
                            } else {
                                DialogUtils.showHintDialog(DeviceAddressActivity.this, productRequest.errorCode);
                            }
                        }
                    }
                }
            }
        });
        AppController.getInstance().getSharedController().requestDistrict(productRequest, current);
    }

    /**
     * Level 1 is the root and is never sent. Levels 2 to 5 become province, city, county and town,
     * and any unchosen level becomes "".
     */
    private void submitAddress() {
        final Region region = new Region();
        region.setProvince(regionLevel2 != null ? regionLevel2.getDistrictName() : "");
        region.setCity(regionLevel3 != null ? regionLevel3.getDistrictName() : "");
        region.setCounty(regionLevel4 != null ? regionLevel4.getDistrictName() : "");
        region.setTown(regionLevel5 != null ? regionLevel5.getDistrictName() : "");
        OurRequest cmdRequest = new OurRequest();
        cmdRequest.tasks.add(new CancellableTask() {

            @Override
            public void execute() {
                if (cmdRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (cmdRequest.isFinished()) {
                    hideLoading();
                    if (cmdRequest.errorCode == 0) {
                        Intent data = new Intent();
                        data.putExtra("device_address", region);
                        DeviceAddressActivity.this.setResult(Activity.RESULT_OK, data);
                        finish();
                    } else {
                        // On failure only the deepest chosen level is cleared; level and the list
                        // stay as they are.
                        if (regionLevel5 != null) {
                            regionLevel5 = null;
                        } else if (regionLevel4 != null) {
                            regionLevel4 = null;
                        } else if (regionLevel3 != null) {
                            regionLevel3 = null;
                        } else if (regionLevel2 != null) {
                            regionLevel2 = null;
                        }
                        DialogUtils.showHintDialog(DeviceAddressActivity.this, cmdRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().setDeviceAddress(cmdRequest, deviceId, region);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this,findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setSwipeRefreshColor(swipeRefreshLayout);
    }

    @Override
    public void onBackPressed() {
        // Clearing the fields below makes a still-pending loadRegions response fail its identity
        // check.
        swipeRefreshLayout.setRefreshing(false);
        // For example, at level 3 the list holds regionLevel2's children; Back clears levels 2 and
        // 3, shows regionLevel1's children again and leaves level at 2. Those rows were tagged 2
        // earlier, so tapping them still works.
        switch (level) {
            case 3:
                regionLevel3 = null;
                regionLevel2 = null;
                ((AddressAdapter) recyclerView.getAdapter()).setItems(regionLevel1.getSubDistricts());
                break;
            case 4:
                regionLevel4 = null;
                regionLevel3 = null;
                ((AddressAdapter) recyclerView.getAdapter()).setItems(regionLevel2.getSubDistricts());
                break;
            case 5:
                regionLevel5 = null;
                regionLevel4 = null;
                ((AddressAdapter) recyclerView.getAdapter()).setItems(regionLevel3.getSubDistricts());
                break;
            // At levels 1 and 2 the activity closes, and level is still decremented.
            default:
                super.onBackPressed();
        }
        level--;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_address);
        // The device id must be read before any submit, and initViews must come before
        // refreshSkin, which styles swipeRefreshLayout.
        loadDeviceId();
        initViews();
        refreshSkin();
        loadRegions();
    }

    private class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {

        /**
         * Null until the first successful load, which getItemCount reports as zero rows.
         */
        private ArrayList<District> items;

        @NonNull
        @Override
        public AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AddressViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_single_line_2_4, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AddressViewHolder holder, int position) {
            final District district = items.get(position);
            holder.titleText.setText(district.getDistrictName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows from a list whose level no longer matches are ignored. A list never
                    // holds level 1, so there is no case 1.
                    if (district.getLevel() != level) {
                        return;
                    }
                    switch (level) {
                        case 2:
                            regionLevel2 = district;
                            break;
                        case 3:
                            regionLevel3 = district;
                            break;
                        case 4:
                            regionLevel4 = district;
                            break;
                        case 5:
                            regionLevel5 = district;
                            break;
                    }
                    // Level 5 is the deepest level, so its row is submitted without another
                    // request.
                    if (level == 5) {
                        submitAddress();
                    } else {
                        loadRegions();
                    }
                }
            });
            holder.updateSkin();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Keeps the list it is given and rebinds every row.
         */
        private void setItems(ArrayList<District> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * Uses the skin holder; onBindViewHolder calls updateSkin on each bind to apply the row
         * background, title style and arrow image.
         */
        final class AddressViewHolder extends RecyclerViewSkinViewHolder {

            private final TextView titleText;

            public AddressViewHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.tv_item_title);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSimplePressableBackground(this.itemView,"color_cell_1");
                ViewStyles.setTextSizeAndColor(titleText, "text_size_cell_3","text_color_cell_1");
                ImageView arrowImage = itemView.findViewById(R.id.iv_item_arrow);
                ViewStyles.loadImageInto(context, arrowImage, "ic_right_arrow");
            }

        }
    }
}
