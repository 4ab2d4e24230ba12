/*
 * Shows the family groups tab: a recycler list fed by FamilyGroupAdapter, an empty-state view, a
 * pull-to-refresh wrapper and a banner image that follows the list's first row. loadGroups
 * rebuilds the shared groups list from the family controller and notifies the adapter. It runs at
 * setup and, through a local broadcast receiver, whenever the family list or the group unread
 * counts change. The receiver is registered from onViewCreated until onDestroyView. A device
 * config broadcast only renames the title and rebinds the rows, and onSkinChanged reapplies all
 * skin styling.
 */
package com.iflytek.hi_panda_parent.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.family.FamilyDetail;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.DividerItemDecoration;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;

public class HomeFragment3 extends BaseFragment {

    /**
     * Shared by reference with the adapter. loadGroups clears and refills this same list instead
     * of replacing it, so the adapter keeps seeing the current data.
     */
    private ArrayList<FamilyItem> groups = new ArrayList<>();
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Posts reloads triggered by broadcasts to a later turn of the message loop.
     */
    private Handler handler = new Handler();
    private DividerItemDecoration itemDecoration;
    private ImageView bannerImage;
    private TextView titleText;
    private ImageView createGroupIcon;
    private TextView labelText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_3, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Skin styling runs once the view exists, so getView is no longer null, and before the
        // receiver can deliver any broadcast.
        onSkinChanged();
        registerFamilyReceiver();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Unregistering along with the view keeps broadcasts from touching views this fragment no
        // longer holds.
        unregisterFamilyReceiver();
        super.onDestroyView();
    }

    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();
        View rootView =getView();
        // getView is null before onCreateView and after the view is destroyed, and styling then
        // has nothing to act on.
        if(rootView==null){
            return;
        }
        ViewStyler.applyRefreshColors(refreshLayout);
        ViewStyler.applyBackground(emptyLayout,"color_bg_1");
        ViewStyler.applyBackground(rootView.findViewById(com.google.android.material.R.id.fill),"color_bg_1");
        // Rebinding every row reruns the adapter's bind, which calls refreshTheme on each holder.
        recyclerView.getAdapter().notifyDataSetChanged();
        itemDecoration.prepareDivider();
        ViewStyler.loadBackgroundImage(getActivity(),createGroupIcon,"home_create_group");
        ViewStyler.styleText(labelText,"text_size_label_3","text_color_label_2");
        ViewStyler.loadBackgroundImage(getActivity(),bannerImage,"bg_home_banner");
        ViewStyler.styleText(titleText,"text_size_title_1","text_color_title_1");
    }

    // The banner follows the first list item while it is visible, otherwise it stays hidden above the top
    public int getBannerTopMargin() {
        Resources resources = AppController.getInstance().getAppContext().getResources();
        // The default margin is negative, which pushes the banner above the top edge. For example,
        // when row 0 sits at y = -40 after a scroll, the banner moves to -40 with it; once row 0
        // leaves the screen, the first visible position is 1 and the default applies again.
        int  topMargin = -resources.getDimensionPixelSize(R.dimen.px_100);
        if(recyclerView != null){
            LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            // Before any row is laid out this returns RecyclerView.NO_POSITION, so the default
            // margin is kept.
            int position = layoutManager.findFirstVisibleItemPosition();
            if(position == 0){
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                if(holder != null && holder.itemView != null){
                    topMargin = (int)holder.itemView.getY();
                }
            }
        }

        return topMargin;
    }

    private void bindViews(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops at once, and the reload is left to MainActivity; the host
                // activity must be a MainActivity for this cast to succeed.
                refreshLayout.setRefreshing(false);
                ((MainActivity)getActivity()).refreshHomeData(true);
            }
        });
        // emptyLayout has to be bound before setupRecyclerView, because the loadGroups call inside
        // it toggles this view.
        emptyLayout = view.findViewById(R.id.empty_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        createGroupIcon = view.findViewById(R.id.home_create_group_icon);
        labelText = view.findViewById(R.id.home_create_group_text);
        setupRecyclerView();
        // The banner has to be found before the first setBannerTopMargin call just below.
        bannerImage = view.findViewById(R.id.banner_image);
        // Each scroll recomputes the banner position so that the banner moves with the first row.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int topMargin = getBannerTopMargin();
                setBannerTopMargin(topMargin);
            }
        });
        // Initial placement: with no rows laid out yet, this gives the hidden default.
        int topMargin = getBannerTopMargin();
        setBannerTopMargin(topMargin);

        titleText = view.findViewById(R.id.group_icon_text);
        titleText.setText(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup));
    }

    private void setBannerTopMargin(int topMargin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)bannerImage.getLayoutParams();
        layoutParams.topMargin = topMargin;
        bannerImage.setLayoutParams(layoutParams);
    }

    private void registerFamilyReceiver() {
        IntentFilter filter = new IntentFilter("BROADCAST_ACTION_FAMILY_INFO_LIST");
        filter.addAction("BROADCAST_ACTION_GROUP_UNREAD_COUNT");
        filter.addAction("BROADCAST_ACTION_SELECT_DEVICE_CONFIG");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(familyReceiver, filter);
    }

    private void unregisterFamilyReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(familyReceiver);
    }

    private BroadcastReceiver familyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Broadcasts are ignored until the user controller reports ready, so nothing is read
            // from the controllers before then.
            if (!AppController.getInstance().getUserController().isReady()) {
                return;
            }
            String action = intent.getAction();
            switch (action){
                // A device config change affects only names, so the title is reset and the rows
                // are rebound without reloading the family list.
                case "BROADCAST_ACTION_SELECT_DEVICE_CONFIG":{
                    titleText.setText(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup));
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
                break;
                // Changes to the family list and to group unread counts both reload the full list,
                // posted to the handler so the reload runs after onReceive returns.
                default:{
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadGroups();
                        }
                    });
                }
            }
        }
    };

    private void setupRecyclerView() {
        //显示效果
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        itemDecoration = new DividerItemDecoration(getActivity(),
                1, false, true);
        recyclerView.addItemDecoration(itemDecoration);
        FamilyGroupAdapter adapter = new FamilyGroupAdapter(groups);
        recyclerView.setAdapter(adapter);
        loadGroups();
    }

    private void loadGroups() {
        // Clearing first means a null list from the controller leaves the list empty, which shows
        // the empty view.
        groups.clear();
        ArrayList<FamilyDetail> list = AppController.getInstance().getFamilyController().getFamilyList();
        if (list != null) {
            for (FamilyDetail familyInfo : list) {
                FamilyItem homeItem = new FamilyItem();
                homeItem.setFamily(familyInfo);
                groups.add(homeItem);
            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        // The empty view depends only on the families; the adapter still shows its banner row when
        // this list is empty.
        if (groups.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }
}
