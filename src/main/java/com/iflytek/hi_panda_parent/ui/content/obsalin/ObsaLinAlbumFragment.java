/*
 * Shows a pull-to-refresh list of albums for one category. The category id and a can-study filter
 * come from the fragment arguments, while the adapter is built from start-time values and an
 * activity class read from the host activity's intent. onViewCreated applies the skin and then
 * loads; both that first load and every swipe refresh create a request whose task drives the
 * spinner and, on success, gives the filtered albums to the adapter. onSkinChanged uses the views
 * that initViews sets up, so it depends on onCreateView having run first.
 */
package com.iflytek.hi_panda_parent.ui.content.obsalin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.album.AlbumInfo2;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;
import java.util.Date;

public class ObsaLinAlbumFragment extends BaseFragment {
    private static final String KEY_CATEGORY_ID = "category_id";
    private static final String KEY_ONLY_SHOW_CAN_STUDY = "is_only_show_can_study";

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private String categoryId;
    private boolean onlyShowCanStudy;
    private RecyclerViewListDecoration itemDecoration;

    /**
     * The category id and the filter flag travel in the arguments bundle and are read back in
     * onCreate.
     */
    public static ObsaLinAlbumFragment newInstance(String categoryId, boolean isOnlyShowCanStudy) {
        ObsaLinAlbumFragment fragment = new ObsaLinAlbumFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_CATEGORY_ID, categoryId);
        args.putBoolean(KEY_ONLY_SHOW_CAN_STUDY, isOnlyShowCanStudy);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, categoryId stays null and the filter stays off.
        if (getArguments() != null) {
            categoryId = getArguments().getString(KEY_CATEGORY_ID);
            onlyShowCanStudy = getArguments().getBoolean(KEY_ONLY_SHOW_CAN_STUDY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_obsalin_album, container, false);
        initViews(view);
        return view;
    }

    /**
     * The views already exist here because onCreateView ran initViews. The skin is applied before
     * the first load starts.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        onSkinChanged();
        initData();
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // A swipe runs the same loadAlbums as the first load, so each refresh creates a fresh
        // request.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAlbums();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        itemDecoration = new RecyclerViewListDecoration(getContext(), LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);

        // Missing intent extras come back null and are passed to the adapter as null.
        Date date = (Date) getActivity().getIntent().getSerializableExtra("start_time");
        Date lowerLimit = (Date) getActivity().getIntent().getSerializableExtra("start_time_lower_limit");
        Date upperLimit = (Date) getActivity().getIntent().getSerializableExtra("start_time_upper_limit");
        Class activityClass = (Class) getActivity().getIntent().getSerializableExtra("start_activity");
        recyclerView.setAdapter(new ObsaLinCategorySubAdapter(date, lowerLimit, upperLimit,
                activityClass));
    }

    private void initData() {
        loadAlbums();
    }

    /**
     * The task runs on each request state change. The Getting state shows the refresh spinner, and
     * nothing else happens until the request is finished. errorCode == 0 means success; any other
     * value goes to the hint dialog.
     */
    private void loadAlbums() {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // A fragment no longer attached to an activity ignores the request's states
                // entirely.
                if (getActivity() == null) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    refreshLayout.setRefreshing(true);
                    return;
                }
                if (!productRequest.isFinished()) {
                    return;
                }

                refreshLayout.setRefreshing(false);
                if (productRequest.errorCode == 0) {
                    // The album list is read from the request extras under this key.
                    ArrayList<AlbumInfo2> albumInfoList =
                            (ArrayList<AlbumInfo2>) productRequest.extras.get("RESP_MAP_KEY_ALBUM_INFO_LIST");
                    ArrayList<AlbumInfo2> finalAlbumInfoList = new ArrayList<>();
                    // With the filter on, only albums that can be studied are kept. In both cases
                    // the albums are copied into a new list before being handed to the adapter.
                    if (onlyShowCanStudy) {
                        for (AlbumInfo2 albumInfo : albumInfoList) {
                            if (albumInfo.canStudy()) {
                                finalAlbumInfoList.add(albumInfo);
                            }
                        }
                    } else {
                        finalAlbumInfoList.addAll(albumInfoList);
                    }
                    // The cast relies on initViews having installed an ObsaLinCategorySubAdapter
                    // on this list.
                    ObsaLinCategorySubAdapter adapter = (ObsaLinCategorySubAdapter) recyclerView.getAdapter();
                    adapter.setAlbums(finalAlbumInfoList);
                    adapter.notifyDataSetChanged();
                } else {
                    DialogUtils.showHintDialog((BaseActivity) getActivity(), productRequest.errorCode);
                }
            }
        });
        // Passes the category id from the arguments, which is null if no arguments were given.
        AppController.getInstance().getContentController().requestAlbumList(productRequest, this.categoryId, false);
    }

    /**
     * Re-applies the spinner colors, rebinds every row so the holders restyle, and refreshes the
     * divider.
     */
    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();
        ViewStyles.setSwipeRefreshColor(refreshLayout);
        recyclerView.getAdapter().notifyDataSetChanged();
        itemDecoration.refreshDivider();
    }
}
