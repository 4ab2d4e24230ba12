/*
 * Shows one row per appliance type loaded from the device controller, with the brand and model
 * already set on the device for that type, and opens the brand and model setting for a tapped row.
 * Two requests run together at start and on pull-to-refresh. loadTypes fills the adapter's own
 * list, while loadDeviceElectronics only reports errors and relies on the controller's broadcast
 * of the saved appliance list. Rows look up that appliance list in the controller each time they
 * bind, so a plain notifyDataSetChanged is enough to show new data.
 */
package com.iflytek.hi_panda_parent.ui.device.electronics_control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.electronics_control.ElectronicsDeviceInfo;
import com.iflytek.hi_panda_parent.controller.device.electronics_control.ProductType;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import java.util.ArrayList;

/**
 * Appliance IR control of the current device (grid "intelligent_control"). Lists the appliance
 * types the server knows, each with the brand and model set on the device, and opens the brand and
 * model setting of the tapped type. The toolbar button opens the voice command examples.
 */
public class DeviceElectronicsListActivity extends BaseActivity {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecyclerViewListDecoration listDecoration;
    /**
     * Created in initViews; refreshSkin and the receiver both use it, so neither may run before it
     * exists.
     */
    private TypeAdapter adapter;

    /**
     * The controller sends this after the device's appliance list was loaded, saved or deleted.
     */
    private BroadcastReceiver electronicsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a redraw is needed, because rows read the controller's appliance list at bind
            // time through findDeviceElectronics.
            adapter.notifyDataSetChanged();
        }
    };

    private void initViews() {
        setToolbarTitleRes(R.string.electronics_control);
        setToolbarEndText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceElectronicsListActivity.this, DeviceElectronicsHelpActivity.class);
                startActivity(intent);
            }
        }, R.string.example);

        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both loads run again, but only loadTypes ends the refresh spinner when it
                // finishes.
                loadTypes();
                loadDeviceElectronics();
            }
        });
        recyclerView = findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listDecoration = new RecyclerViewListDecoration(this, LinearLayoutManager.VERTICAL, false, true);
        recyclerView.addItemDecoration(listDecoration);
        adapter = new TypeAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * 获取家电类型列表
     */
    private void loadTypes() {
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The task may run after the activity is gone; it then returns before touching
                // views or dialogs.
                if (isActivityDead()) {
                    return;
                }
                // Getting shows the loading view; any finished state hides it and ends
                // pull-to-refresh, whether the request succeeded or not.
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    refreshLayout.setRefreshing(false);
                    if (request.errorCode == 0) {
                        // The controller puts the type list under this key; the old rows are
                        // replaced, not merged.
                        ArrayList<ProductType> list = (ArrayList<ProductType>) request.extras.get("RESP_MAP_KEY_LIST");
                        adapter.types.clear();
                        adapter.types.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        // On error the previous types stay on screen and a hint dialog shows the
                        // text for the error code.
                        DialogUtils.showHintDialog(DeviceElectronicsListActivity.this, request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().loadProductTypes(request);
    }

    /**
     * 获取设备上已设置的家电; 结果由列表广播刷新
     */
    private void loadDeviceElectronics() {
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (isActivityDead()) {
                    return;
                }
                // Success needs no handling here, since the controller's list broadcast triggers
                // the redraw; only errors are shown.
                if (request.isFinished() && request.errorCode != 0) {
                    DialogUtils.showHintDialog(DeviceElectronicsListActivity.this, request.errorCode);
                }
            }
        });
        AppController.getInstance().getDeviceController().loadIrcodeList(request);
    }

    /**
     * The appliance of the given type set on the device, or null when none is set.
     */
    private ElectronicsDeviceInfo findDeviceElectronics(String typeId) {
        // A linear scan that returns the first entry with a matching type id, skipping a null list
        // and null entries; it runs once per bound row.
        ArrayList<ElectronicsDeviceInfo> list = AppController.getInstance().getDeviceController().getElectronicsDeviceList();
        if (list != null) {
            for (ElectronicsDeviceInfo info : list) {
                if (info != null && TextUtils.equals(info.getTypeId(), typeId)) {
                    return info;
                }
            }
        }
        return null;
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setSolidBackground(findViewById(R.id.window_bg), "color_bg_1");
        ViewStyles.setSwipeRefreshColor(refreshLayout);
        listDecoration.refreshDivider();
        // Rebinds every row so that onBindViewHolder calls updateSkin with the new skin.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_electronics_list);
        // initViews must run before refreshSkin, which uses the views it assigns.
        initViews();
        refreshSkin();
        // Registered before the loads start, so the list broadcast caused by loadIrcodeList is not
        // missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(electronicsReceiver,
                new IntentFilter("BROADCAST_ACTION_ELECTRONICS_DEVICE_LIST_SET"));
        loadTypes();
        loadDeviceElectronics();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver no longer touches the adapter
        // after destroy.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(electronicsReceiver);
        super.onDestroy();
    }

    private class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.TypeViewHolder> {
        /**
         * Starts empty and is filled only by loadTypes.
         */
        private ArrayList<ProductType> types = new ArrayList<>();

        class TypeViewHolder extends RecyclerViewSkinViewHolder {
            private TextView nameView;
            private TextView valueView;
            private ImageView arrowView;

            public TypeViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_name);
                valueView = itemView.findViewById(R.id.tv_value);
                arrowView = itemView.findViewById(R.id.iv_arrow);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
                ViewStyles.setTextSizeAndColor(nameView, "text_size_label_3", "text_color_label_2");
                ViewStyles.setTextSizeAndColor(valueView, "text_size_label_5", "text_color_label_3");
                ViewStyles.loadImageInto(context, arrowView, "ic_right_arrow");
            }
        }

        @NonNull
        @Override
        public TypeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new TypeViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_device_electronics, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TypeViewHolder viewHolder, int position) {
            // Skin is applied on every bind, so rows created before a skin change are restyled.
            viewHolder.updateSkin();
            final ProductType type = types.get(position);
            viewHolder.nameView.setText(type.getName());
            // A type set on the device shows its brand and model, else nothing
            ElectronicsDeviceInfo info = findDeviceElectronics(type.getId());
            if (info != null) {
                // Brand and model are joined with a space; for example, brand A and model B show
                // as "A B".
                viewHolder.valueView.setText(info.getBrandName() + " " + info.getModelName());
            } else {
                // Cleared explicitly because a recycled holder may still show another row's value.
                viewHolder.valueView.setText("");
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DeviceElectronicsListActivity.this, DeviceElectronicsBrandAndModelSettingActivity.class);
                    // The setting screen gets the tapped type's id and name as extras.
                    intent.putExtra("INTENT_KEY_TYPE_ID", type.getId());
                    intent.putExtra("INTENT_KEY_TYPE_NAME", type.getName());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return types.size();
        }
    }
}
