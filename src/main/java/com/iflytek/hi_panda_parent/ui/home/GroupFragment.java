/*
 * Shows the group tab's family list with an empty-state view, pull to refresh and a banner image
 * that follows the list's first row. bindViews finds the views and calls setupList, which builds a
 * GroupAdapter over the shared groups list and loads it. loadGroups rebuilds that list from the
 * family controller, wrapping each FamilyDetail in a FamilyMemberHolder, then notifies the adapter
 * and shows or hides the empty view. A local broadcast receiver is registered in onViewCreated and
 * unregistered in onDestroyView. On a family or unread update it reloads the list, and on a device
 * config change it refreshes the title and rows. A scroll listener moves the banner by rewriting
 * its top margin.
 */
package com.iflytek.hi_panda_parent.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.family.FamilyDetail;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

/**
 * 组首页的群组家庭列表和横幅
 */
public class GroupFragment extends BaseFragment {

    /**
     * The adapter holds this exact list, so it must be changed in place and never reassigned, or
     * the adapter would keep showing the old one.
     */
    private ArrayList<FamilyMemberHolder> groups = new ArrayList<>();

    private TextView toolbarTitle;
    private SwipeRefreshLayout refreshLayout;

    private RelativeLayout emptyView;

    // 家庭列表
    private RecyclerView groupList;
    private RecyclerViewListDecoration listDecoration;

    // 无家庭时的引导视图
    private ImageView createIntroIcon;
    private TextView createIntroText;

    // 顶部横幅
    private ImageView bannerImage;
    /**
     * Bound to the looper of the thread that creates the fragment; the receiver posts list reloads
     * through it.
     */
    private Handler handler = new Handler();


    // 注册广播接收器
    private void registerBroadcastReceiver() {
        // The family list and unread actions both reload the list, while the device config action
        // only refreshes names.
        IntentFilter intentFilter = new IntentFilter("BROADCAST_ACTION_FAMILY_INFO_LIST");
        intentFilter.addAction("BROADCAST_ACTION_GROUP_UNREAD_COUNT");
        intentFilter.addAction("BROADCAST_ACTION_SELECT_DEVICE_CONFIG");
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
    }

    // 注销广播接收器
    private void unregisterBroadcastReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    private void setupList() {
        groupList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Kept in a field so onSkinChanged can call refreshDivider on it.
        listDecoration = new RecyclerViewListDecoration(getActivity(), 1, false, true);
        groupList.addItemDecoration(listDecoration);

        // 初始化家庭列表适配器
        GroupAdapter adapter = new GroupAdapter(groups);
        groupList.setAdapter(adapter);
        loadGroups();
    }

    private void bindViews(View rootView) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_main_group);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once and the reload is left to the host, which is cast
                // to MainActivity, so this fragment expects to sit inside that activity.
                refreshLayout.setRefreshing(false);
                ((MainActivity) (getActivity())).refreshHomeData(true);
            }
        });

        emptyView = (RelativeLayout) rootView.findViewById(R.id.ll_no_group);

        groupList = (RecyclerView) rootView.findViewById(R.id.rv_group);
        createIntroIcon = (ImageView) rootView.findViewById(R.id.iv_create_group_intro);
        createIntroText = (TextView) rootView.findViewById(R.id.tv_create_group_intro);
        // This must come after emptyView and groupList are found, because setupList calls
        // loadGroups, which uses both.
        setupList();

        // 配置横幅
        bannerImage = (ImageView) rootView.findViewById(R.id.iv_banner);
        // The banner position is recomputed on every scroll so it tracks the banner row.
        groupList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                setBannerTopMargin(computeBannerTop());
            }
        });
        // This sets an initial position. If the first row has no laid-out holder yet,
        // computeBannerTop returns its default negative offset.
        setBannerTopMargin(computeBannerTop());

        toolbarTitle = (TextView) rootView.findViewById(R.id.tv_toolbar_title);
        toolbarTitle.setText(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup));
    }

    private void loadGroups() {
        // Cleared in place because the adapter holds this list.
        groups.clear();
        ArrayList<FamilyDetail> families = AppController.getInstance().getFamilyController().getFamilyList();
        // A null family list leaves groups empty, and the empty view is then shown.
        if (families != null) {
            for (FamilyDetail family : families) {
                FamilyMemberHolder member = new FamilyMemberHolder();
                member.setMember(family);
                groups.add(member);
            }
        }
        // The adapter's count is still 1 here when groups is empty, because of the banner row.
        groupList.getAdapter().notifyDataSetChanged();

        if (groups.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored while no user is logged in.
            if (!AppController.getInstance().getUserController().isLoggedIn()) {
                return;
            }
            switch (intent.getAction()) {
                case "BROADCAST_ACTION_SELECT_DEVICE_CONFIG":
                    toolbarTitle.setText(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup));
                    groupList.getAdapter().notifyDataSetChanged();
                    break;
                default:
                    // The reload is posted to the handler, so it runs on the handler's looper
                    // after onReceive returns.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadGroups();
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();

        // Skin changes can arrive when no view exists, so styling stops there.
        View view = getView();
        if (view == null) {
            return;
        }

        ViewStyles.setSwipeRefreshColor(refreshLayout);
        ViewStyles.setSolidBackground(emptyView, "color_bg_1");
        ViewStyles.setSolidBackground(view.findViewById(R.id.fill), "color_bg_1");

        groupList.getAdapter().notifyDataSetChanged();
        listDecoration.refreshDivider();

        ViewStyles.setBackgroundImage(getActivity(), createIntroIcon, "home_create_group");
        ViewStyles.setTextSizeAndColor(createIntroText, "text_size_label_3", "text_color_label_2");

        ViewStyles.setBackgroundImage(getActivity(), bannerImage, "bg_home_banner");

        ViewStyles.setTextSizeAndColor(toolbarTitle, "text_size_title_1", "text_color_title_1");
    }

    /**
     * Starts from minus the size_114 dimension in pixels. Only when position 0 is the first
     * visible row and its holder exists does top become that row's Y. For example, with the banner
     * row scrolled 40 px up, Y is -40, so the margin becomes -40. Once the row scrolls out of
     * view, the default offset is used again.
     */
    public int computeBannerTop() {
        int top = -1 * AppController.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.size_114);
        // groupList is null until bindViews finds it, so calls before that get the default.
        if (groupList != null) {
            int position = ((LinearLayoutManager)groupList.getLayoutManager()).findFirstVisibleItemPosition();
            if (position == 0) {
                RecyclerView.ViewHolder holder = groupList.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    View v = holder.itemView;
                    if (v != null) {
                        top = (int) v.getY();
                    }
                }
            }

        }
        return top;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_group, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view goes away, which pairs with the registration in
        // onViewCreated.
        unregisterBroadcastReceiver();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // The skin is applied before the receiver starts, so the first broadcast updates views
        // that are already styled.
        onSkinChanged();
        registerBroadcastReceiver();
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * The cast requires the banner's parent to be a FrameLayout. setLayoutParams writes the params
     * back so the new margin takes effect on the next layout.
     */
    private void setBannerTopMargin(int top) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bannerImage.getLayoutParams();
        params.topMargin = top;
        bannerImage.setLayoutParams(params);
    }
}
