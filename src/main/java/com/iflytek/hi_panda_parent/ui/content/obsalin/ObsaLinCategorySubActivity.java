/*
 * Lists the albums of a leaf category and lets the user narrow them by filter values. loadAlbums
 * fetches the albums and a FilterInfo, keeps only study-capable albums when the flag is set, and
 * marks any earlier choices again in the new FilterInfo. It then shows or hides the filter button
 * and rebuilds filteredAlbums for the adapter. The selection lives in each FilterDimension's
 * selected index: onFilterConfirm and tag deletion read it back into selectedFilters, redraw the
 * removable tags in flowLayout and filter again. An album is kept only if its filter text contains
 * every selected value.
 */
package com.iflytek.hi_panda_parent.ui.content.obsalin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.album.AlbumInfo2;
import com.iflytek.hi_panda_parent.controller.album.FilterDimension;
import com.iflytek.hi_panda_parent.controller.album.FilterInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.view.FlowLayout;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 玩具云内容列表界面
 */

@SuppressWarnings("unchecked")
public class ObsaLinCategorySubActivity extends BaseActivity implements AlbumFilterDialog.OnFilterConfirmListener {

    // 分类ID
    private String categoryId;

    // 分类名字
    private String categoryName;

    // 是否仅显示可学习的内容
    private boolean onlyShowCanStudy;

    // 筛选类别
    private FilterInfo filterInfo;

    // 主列表
    private RecyclerView recyclerView;

    // 分割线
    private RecyclerViewListDecoration decoration;

    // 主列表下拉刷新控件
    private SwipeRefreshLayout swipeRefreshLayout;

    // 已选筛选条件列表
    private FlowLayout flowLayout;

    // 初始专辑列表
    private ArrayList<AlbumInfo2> albums = new ArrayList<>();

    // 筛选后专辑列表
    private ArrayList<AlbumInfo2> filteredAlbums = new ArrayList<>();

    // 筛选条件关键词集合
    private ArrayList<String> selectedFilters = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toy_cloud_category_sub);
        categoryId = getIntent().getStringExtra("category_id");
        categoryName = getIntent().getStringExtra("category_name");
        onlyShowCanStudy = getIntent().getBooleanExtra("INTENT_KEY_IS_ONLY_SHOW_CAN_STUDY", false);
        // A missing id or name closes the screen before any views are set up, because every later
        // step reads recyclerView and the other views.
        if (TextUtils.isEmpty(categoryId) || TextUtils.isEmpty(categoryName)) {
            finish();
        } else {
            // Views come first, then the request, then the skin. refreshSkin also runs
            // updateFilterButton and refreshFilterTags, which hide the filter button and the tag
            // row until data and a selection exist.
            initViews();
            initData();
            refreshSkin();
        }
    }

    private void initViews() {
        initToolbar(categoryName);
        recyclerView = (RecyclerView) findViewById(R.id.rv_category);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        decoration = new RecyclerViewListDecoration(this, 1);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(new ObsaLinCategorySubAdapter());
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_category);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is dismissed at once; loading progress comes from the request
                // callback, and the user's filter selection survives the reload through
                // applyFilterSelection.
                swipeRefreshLayout.setRefreshing(false);
                loadAlbums();
            }
        });

        // 筛选结果展示
        flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        flowLayout.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.size_5));
    }

    private void initData() {
        loadAlbums();
    }

    // 更新顶部筛选按钮显示
    private void updateFilterButton() {
        // The dialog receives this same FilterInfo object, and onFilterConfirm reads the choices
        // back from its dimensions. When there is no usable filter data, the end text view is
        // hidden outright.
        if (hasFilterData()) {
            setToolbarEndText(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumFilterDialog.newInstance(filterInfo).show(getSupportFragmentManager(), toString());
                }
            }, R.string.screen);
        } else {
            findViewById(R.id.tv_toolbar_end).setVisibility(View.GONE);
        }
    }

    // 专辑是否被筛选条件排除
    private boolean isExcluded(AlbumInfo2 info, ArrayList<String> selectedfilters) {
        for (String filter : selectedfilters) {
            // Pattern.quote makes each value match literally, so this is a plain substring check.
            // Example: selected [English, Story] against filter text "English,Song" finds English
            // but not Story, so the album is excluded; an empty selection excludes nothing.
            Pattern p = Pattern.compile(Pattern.quote(filter));
            Matcher m = p.matcher(info.getFilterText());
            if (!m.find()) {
                return true;
            }
        }
        return false;
    }

    // 应用所有筛选条件
    private void applyFilters() {
        // Always rebuilt from the unfiltered albums, so removing a filter brings back albums that
        // a narrower selection had hidden.
        filteredAlbums.clear();
        for (AlbumInfo2 info : albums) {
            if (!isExcluded(info, selectedFilters)) {
                filteredAlbums.add(info);
            }
        }

        // filteredAlbums is cleared and refilled in place on every call, then the adapter is told
        // to redraw.
        if (recyclerView.getAdapter() instanceof ObsaLinCategorySubAdapter) {
            ((ObsaLinCategorySubAdapter) recyclerView.getAdapter()).setAlbums(filteredAlbums);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    // 刷新已选筛选条件展示
    private void refreshFilterTags() {
        if (selectedFilters.isEmpty()) {
            // An empty selection hides the tag row; otherwise every tag view is recreated from
            // selectedFilters, in the same order.
            flowLayout.setVisibility(View.GONE);
        } else {
            flowLayout.setVisibility(View.VISIBLE);
            flowLayout.removeAllViews();
            for (int i = 0; i < selectedFilters.size(); i++) {
                LayoutInflater mInflater = LayoutInflater.from(this);
                View view = mInflater.inflate(R.layout.item_album_filter_with_delete, flowLayout, false);
                TextView textView = (TextView) view.findViewById(R.id.tv_item_title);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_item_delete);
                ViewStyles.setTextStyleAndBackground(this, textView, "text_size_button_3", "text_color_button_8", "ic_btn_bg_corner2_6");
                ViewStyles.loadImageInto(this, imageView, "ic_small_fork");
                textView.setText(selectedFilters.get(i));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting a tag clears that value's selected index in filterInfo, then
                        // rebuilds selectedFilters from every dimension rather than removing the
                        // string directly, so the list and the dimensions stay in step.
                        String strContent = ((TextView) v.findViewById(R.id.tv_item_title)).getText().toString();
                        removeFilterTag(strContent);
                        selectedFilters = collectSelectedFilters();
                        refreshFilterTags();
                        applyFilters();
                    }
                });
                flowLayout.addView(view);
            }
        }
    }

    private void loadAlbums() {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        // 请求成功
                        ArrayList<AlbumInfo2> tempAlbums = (ArrayList<AlbumInfo2>) productRequest.extras.get("RESP_MAP_KEY_ALBUM_INFO_LIST");
                        albums.clear();
                        // The can-study filter is applied before any user filter, so with the flag
                        // set the tags only narrow albums that can be studied.
                        if (onlyShowCanStudy) {
                            for (AlbumInfo2 albumInfo : tempAlbums) {
                                if (albumInfo.canStudy()) {
                                    albums.add(albumInfo);
                                }
                            }
                        } else {
                            albums.addAll(tempAlbums);
                        }
                        // The new FilterInfo replaces the old one, so applyFilterSelection has to
                        // run before updateFilterButton and applyFilters to carry the user's
                        // earlier values into the fresh dimensions; selectedFilters itself is not
                        // recomputed here.
                        filterInfo = (FilterInfo) productRequest.extras.get("RESP_MAP_KEY_FILTER_INFO");
                        applyFilterSelection();
                        updateFilterButton();
                        applyFilters();
                    } else {
                        // 请求失败, 显示提示框告知用户
                        DialogUtils.showHintDialog(ObsaLinCategorySubActivity.this, productRequest.errorCode);
                    }
                }
            }
        });

        AppController.getInstance().getContentController().requestAlbumList(productRequest, categoryId, false);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setSwipeRefreshColor(swipeRefreshLayout);
        recyclerView.getAdapter().notifyDataSetChanged();
        decoration.refreshDivider();
        // The button and tags are redrawn here too, because their text, background and icon styles
        // come from the skin.
        updateFilterButton();
        refreshFilterTags();
    }

    // 是否有可用的筛选信息
    private boolean hasFilterData() {
        // The filter button appears only if the response carried at least one dimension and at
        // least one option combination.
        return filterInfo != null
                && filterInfo.getDimensions() != null
                && !filterInfo.getDimensions().isEmpty()
                && filterInfo.getOptionCombinations() != null
                && !filterInfo.getOptionCombinations().isEmpty();
    }

    // 筛选结果被确认
    @Override
    public void onFilterConfirm() {
        // Each dimension's selected index is the source of truth; the string list is derived from
        // it here.
        selectedFilters = collectSelectedFilters();
        refreshFilterTags();
        applyFilters();
    }

    // 取消包含该条件值的筛选维度的选中状态
    private void removeFilterTag(String strContent) {
        // Only the first dimension with that value selected is cleared, so a value selected in two
        // dimensions leaves the second one selected.
        for (FilterDimension dimension : filterInfo.getDimensions()) {
            for (Object item : dimension.getItems()) {
                // An item matches only if it equals the tag text and is the dimension's currently
                // selected item, so a dimension that merely offers the same value without
                // selecting it is left alone.
                if (item.equals(strContent) && dimension.getSelectedIndex() != -1
                        && item.equals(dimension.getItems().get(dimension.getSelectedIndex()))) {
                    dimension.setSelectedIndex(-1);
                    return;
                }
            }
        }
    }

    // 将各条件值保存入一个集合中
    private ArrayList<String> collectSelectedFilters() {
        ArrayList<String> filters = new ArrayList<>();
        // Requires filterInfo to be set, since it reads the dimensions without a null check.
        // Values come out in dimension order, one per dimension with a selection; for example, an
        // age dimension with index 1 of [0-3, 3-6] and a language dimension at -1 give [3-6].
        for (int i = 0; i < filterInfo.getDimensions().size(); i++) {
            FilterDimension filterDimension = filterInfo.getDimensions().get(i);
            if (filterDimension.getSelectedIndex() != -1) {
                filters.add(filterDimension.getItems().get(filterDimension.getSelectedIndex()));
            }
        }
        return filters;
    }

    // 按已选条件恢复筛选选择
    private void applyFilterSelection() {
        // There is nothing to restore on the first load, while selectedFilters is still empty, or
        // when the response carried no FilterInfo.
        if (filterInfo == null || selectedFilters == null || selectedFilters.isEmpty()) {
            return;
        }

        for (FilterDimension dimension : filterInfo.getDimensions()) {
            if (dimension == null || dimension.getItems() == null) {
                continue;
            }

            // In each dimension the first item found in selectedFilters becomes selected;
            // dimensions without such an item keep the index the new FilterInfo arrived with.
            for (int i = 0; i < dimension.getItems().size(); i++) {
                String item = dimension.getItems().get(i);
                if (item != null && selectedFilters.contains(item)) {
                    dimension.setSelectedIndex(i);
                    break;
                }
            }
        }
    }
}
