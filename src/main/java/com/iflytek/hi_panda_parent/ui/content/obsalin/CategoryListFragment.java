/*
 * Loads the categories under one category id through getXimalayaController and shows them in a
 * swipe-to-refresh list with dividers. fetchCategories runs when the view is created and on each
 * pull to refresh. Its request callback optionally keeps only the entries whose isCanStudy is true
 * and passes the result to the list's adapter. Views must be bound in onCreateView before
 * onViewCreated runs, because onSkinChanged and the callback both use refreshLayout and
 * recyclerView.
 */
package com.iflytek.hi_panda_parent.ui.content.obsalin;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ZallaTix.OurRequestManager.RequestListener;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.album.CategoryInfo;
import ZallaTix.OurRequestManager.OurRequest;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.DividerItemDecoration;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;

public class CategoryListFragment extends BaseFragment {
    private String categoryId;
    private boolean onlyShowCanStudy;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DividerItemDecoration itemDecoration;


    /**
     * The name parameter is stored under "category_id" and later sent as the category to request;
     * the boolean becomes the study-only filter.
     */
    public static CategoryListFragment newInstance(String name,boolean isOnlyShowCanStudy) {
        CategoryListFragment fragment = new CategoryListFragment();
        Bundle args = new Bundle();
        args.putSerializable("category_id", name);
        args.putBoolean("is_only_show_can_study",isOnlyShowCanStudy);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, categoryId stays null and the filter stays false.
        if (getArguments() != null) {
            categoryId = getArguments().getString("category_id");
            onlyShowCanStudy = getArguments().getBoolean("is_only_show_can_study");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        bindViews(view);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Skin styling runs first and needs the adapter that bindViews set; loadData then starts
        // the first fetch.
        onSkinChanged();
        loadData();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();

        ViewStyler.applyRefreshColors(refreshLayout);
        // Rebinding every row lets each holder pick up the new skin.
        recyclerView.getAdapter().notifyDataSetChanged();

        itemDecoration.prepareDivider();
    }

    private void bindViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchCategories();
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // A single decoration instance is kept in a field so that onSkinChanged can call
        // prepareDivider on the same divider later.
        itemDecoration = new DividerItemDecoration(getContext(), 1);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setAdapter(new ObsaLinCategoryAdapter());
    }

    private void loadData() {
        fetchCategories();
    }

    private void fetchCategories() {
        final OurRequest request = new OurRequest();
        request.callbacks.add(new RequestListener(){
            @Override
            public void onComplete(){
                // Only a finished request stops the spinner and updates the list; in any other
                // state this listener does nothing.
                if (request.isDone()) {
                    refreshLayout.setRefreshing(false);
                    if (request.errorCode == 0) {
                        ArrayList<CategoryInfo> data = (ArrayList<CategoryInfo>) request.extras.get("RESP_MAP_KEY_CATEGORY_INFO_LIST");
                        ArrayList<CategoryInfo> showData= new ArrayList<CategoryInfo>();
                        // With the filter on, three entries of which two report isCanStudy give
                        // the adapter those two, in their original order; with the filter off the
                        // adapter gets a new list holding all three.
                        if(onlyShowCanStudy) {
                            for (CategoryInfo categoryInfo : data) {
                                if (categoryInfo.isCanStudy()) {
                                    showData.add(categoryInfo);
                                }
                            }
                        }else{
                            showData.addAll(data);
                        }

                        // The adapter receives the flag as well, together with the list that was
                        // already filtered here.
                        ObsaLinCategoryAdapter adapter = (ObsaLinCategoryAdapter) recyclerView.getAdapter();
                        adapter.setData(showData,onlyShowCanStudy);
                        adapter.notifyDataSetChanged();

                    } else {
                        // A nonzero errorCode shows an error dialog and leaves the current rows in
                        // place.
                        DialogHelper.showDialog((BaseActivity) getActivity(), request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getXimalayaController().requestTypeCategories(request, categoryId);
    }
}
