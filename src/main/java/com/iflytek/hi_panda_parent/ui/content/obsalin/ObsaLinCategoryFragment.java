/*
 * Fragment form of the category list. It is created through newInstance with a category id and a
 * can-study flag, requests that category's children and shows them with ObsaLinCategoryAdapter.
 * Arguments are read in onCreate, views are built in onCreateView, and onViewCreated applies the
 * skin before starting the first load. Unlike the activity, its request callback reacts only to
 * the finished state: it stops the pull-to-refresh spinner and builds a new filtered list for the
 * adapter each time.
 */
package com.iflytek.hi_panda_parent.ui.content.obsalin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.album.CategoryInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

/**
 * 玩具云分类列表fragment
 */
@SuppressWarnings("unchecked")
public class ObsaLinCategoryFragment extends BaseFragment {
    private static final String KEY_CATEGORY_ID = "category_id";
    private static final String KEY_ONLY_SHOW_CAN_STUDY = "is_only_show_can_study";

    /**
     * Packs the id and flag into the arguments Bundle; onCreate reads them back under the same two
     * keys.
     */
    public static ObsaLinCategoryFragment newInstance(String categoryId, boolean isOnlyShowCanStudy) {
        ObsaLinCategoryFragment fragment = new ObsaLinCategoryFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_CATEGORY_ID, categoryId);
        args.putBoolean(KEY_ONLY_SHOW_CAN_STUDY, isOnlyShowCanStudy);
        fragment.setArguments(args);
        return fragment;
    }

    // 分类ID
    private String categoryId;

    // 是否仅显示可学习的内容
    private boolean onlyShowCanStudy;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private RecyclerViewListDecoration decoration;

    private void initData() {
        loadCategories();
    }

    private void initViews(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays visible until the request callback reports finished and calls
                // setRefreshing(false).
                loadCategories();
            }
        });
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The decoration is kept in a field so onSkinChanged can redraw the divider with the new
        // skin.
        decoration = new RecyclerViewListDecoration(getContext(), 1);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(new ObsaLinCategoryAdapter());
    }

    private void loadCategories() {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Only the finished state is handled and no loading dialog is shown, so the first
                // load, started from onViewCreated, runs without any progress indicator.
                if (productRequest.isFinished()) {
                    swipeRefreshLayout.setRefreshing(false);
                    // On a non-zero errorCode the hint dialog is shown through the host activity,
                    // which is cast to BaseActivity, so the fragment has to be hosted by one.
                    if (productRequest.errorCode == 0) {
                        // 请求成功
                        ArrayList<CategoryInfo> tempCategories = (ArrayList<CategoryInfo>) productRequest.extras.get("RESP_MAP_KEY_CATEGORY_INFO_LIST");
                        // Because each success builds a new list, the adapter never shares a list
                        // with this fragment. Example: children A (can study) and B (cannot) give
                        // [A] with the flag set and [A, B] without it.
                        ArrayList<CategoryInfo> choosedCategories = new ArrayList<>();
                        if (onlyShowCanStudy) {
                            for (CategoryInfo categoryInfo : tempCategories) {
                                if (categoryInfo.isCanStudy()) {
                                    choosedCategories.add(categoryInfo);
                                }
                            }
                        } else {
                            choosedCategories.addAll(tempCategories);
                        }
                        ObsaLinCategoryAdapter adapter = (ObsaLinCategoryAdapter) recyclerView.getAdapter();
                        adapter.setData(choosedCategories, onlyShowCanStudy);
                        adapter.notifyDataSetChanged();
                    } else {
                        // 请求失败, 显示提示框告知用户
                        DialogUtils.showHintDialog((BaseActivity)getActivity(), productRequest.errorCode);
                    }
                }
            }
        });

        AppController.getInstance().getContentController().requestCategoryList(productRequest, categoryId);
    }

    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();
        // Uses the views built by initViews, so it only works after onCreateView has run;
        // onViewCreated calls it for the first styling.
        ViewStyles.setSwipeRefreshColor(swipeRefreshLayout);
        recyclerView.getAdapter().notifyDataSetChanged();
        decoration.refreshDivider();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, categoryId stays null and onlyShowCanStudy stays false.
        if (getArguments() != null) {
            categoryId = getArguments().getString(KEY_CATEGORY_ID);
            onlyShowCanStudy = getArguments().getBoolean(KEY_ONLY_SHOW_CAN_STUDY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_obsalin_album, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView has built the views, which both onSkinChanged and the request
        // callback depend on.
        onSkinChanged();
        initData();
        super.onViewCreated(view, savedInstanceState);
    }

}
