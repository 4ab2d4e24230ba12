/*
 * Shows search results for one keyword as a single scrolling list of album and single-track rows.
 * performSearch increments a serial, resets three loaded flags and starts three requests: exact
 * albums, related albums and singles. Each response is dropped if its captured serial no longer
 * matches; otherwise it fills its own list, sets its flag and calls updateResultList. That method
 * builds rows only once all three flags are set, writing into the shared items list that
 * SearchResultAdapter reads and maps to view holders. Tapping a single opens an action dialog
 * whose entries call addToPlaylist, removeFromPlaylist or addToCollection, and each of these sends
 * its own request and reports the result in a dialog.
 */
package com.iflytek.hi_panda_parent.ui.content.search;

import ZallaTix.OurRequestManager.OurRequest;
import ZallaTix.OurRequestManager.RequestListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.album.AlbumInfo2;
import com.iflytek.hi_panda_parent.controller.content.AlbumTrack;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.api.FaultTextResolver;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.content.ContentGuideActivity;
import com.iflytek.hi_panda_parent.ui.content.CountFormatter;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinAlbumActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinSubtitleActivity;
import com.iflytek.hi_panda_parent.ui.shared.dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.DividerItemDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.LabelCellHolder;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;

/**
 * 内容搜索结果界面
 */
public class SearchResultFragment2 extends SearchBaseActivity {


    /**
     * Set by performSearch before any request is sent; requestAlbums, requestRelatedAlbums and
     * requestSingles read it when calling the controller, so it must hold the new query first.
     */
    private String keyword;

    /**
     * 当前搜索的序号，用于忽略之前搜索的响应
     */
    private int searchSerial;

    /**
     * 搜索出来的精确的专辑
     */
    private ArrayList<AlbumInfo2> searchedAlbums = new ArrayList<AlbumInfo2>();


    /**
     * 搜索出来的相关专辑
     */
    private ArrayList<AlbumInfo2> relatedAlbums = new ArrayList<AlbumInfo2>();

    /**
     * 合并后的专辑
     */
    private ArrayList<AlbumInfo2> mergedAlbums = new ArrayList<AlbumInfo2>();


    /**
     * 搜索后的单曲集合
     */
    private ArrayList<AlbumTrack> singles = new ArrayList<AlbumTrack>();

    /**
     * 专辑加载请求是否结束
     */
    private boolean albumsLoaded = false;

    /**
     * 相关专辑加载请求是否结束
     */
    private boolean relatedLoaded = false;


    /**
     * 单曲加载请求是否结束
     */
    private boolean singlesLoaded = false;

    /**
     * 适配的Item集合
     */
    private ArrayList<Object> items = new ArrayList<Object>();

    /**
     * Assigned in initViews. performSearch and updateResultList call its adapter and layout
     * manager, so onCreateView must have run before a search starts.
     */
    private RecyclerView resultList;
    /**
     * Shown in place of the list only when all three searches have finished and both the merged
     * album list and the singles list are empty.
     */
    private TextView emptyView;

    /**
     * 获取搜索结果界面的实例
     *
     * @return {@link SearchResultFragment2}
     */
    public static SearchResultFragment2 newInstance() {
        // The arguments Bundle is attached empty, so no values are passed in through it.
        SearchResultFragment2 fragment = new SearchResultFragment2();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Inflates the layout, wires the list and adapter, then applies the current skin so the list
     * background is right from the first display.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content_search_result, container, false);
        initViews(view);
        onSkinChanged();
        return view;
    }

    /**
     * Re-applies the list background from the skin key after the base class has restyled its own
     * views; resultList must already exist, which onCreateView guarantees by calling initViews
     * first.
     */
    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();
        ViewStyler.applyBackground(resultList, "color_bg_1");
    }

    /**
     * The adapter gets a reference to this class's items list rather than a copy. updateResultList
     * and performSearch change that list in place and then call notifyDataSetChanged, with no new
     * list handed over.
     */
    private void initViews(View root) {
        resultList = (RecyclerView) root.findViewById(R.id.rv_list);

        resultList.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultList.addItemDecoration(new DividerDecoration());
        SearchResultAdapter adapter = new SearchResultAdapter(items);
        resultList.setAdapter(adapter);

        emptyView = (TextView) root.findViewById(R.id.tv_result_empty);

    }


    /**
     * Does nothing until all three requests for the current search are done. For example, if exact
     * albums and singles have arrived but related albums have not, it returns at once, and the
     * related-albums callback later builds the whole list.
     */
    private void updateResultList() {
        if (albumsLoaded && singlesLoaded && relatedLoaded) {
            items.clear();
            mergedAlbums.clear();

            // Exact matches come first, then related albums not already present. contains uses
            // AlbumInfo2's equals, so duplicates are dropped only as far as that method treats two
            // albums as equal.
            mergedAlbums.addAll(searchedAlbums);
            for (AlbumInfo2 albumInfo : relatedAlbums) {
                if (!mergedAlbums.contains(albumInfo)) {
                    mergedAlbums.add(albumInfo);
                }
            }
            // Both sections empty: the list is hidden and the empty message shown. The adapter is
            // not notified on this path, but items was already cleared by performSearch and above.
            if (mergedAlbums.isEmpty() && singles.isEmpty()) {
                resultList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                resultList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                if (!mergedAlbums.isEmpty()) {
                    // One listener serves both the section header arrow and the More row. It
                    // passes the whole mergedAlbums list, not just the rows shown here.
                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ContentSearchAlbumsObsalinActivity.class);
                            intent.putParcelableArrayListExtra("INTENT_KEY_ALBUM_LIST", mergedAlbums);
                            startActivity(intent);
                        }
                    };

                    HeaderItem albumHeaderItem = new HeaderItem();
                    albumHeaderItem.setTitle(getString(R.string.content_albums));
                    albumHeaderItem.setClickListener(clickListener);
                    items.add(albumHeaderItem);
                    // At most 10 album rows are shown. Example: 25 albums give a header, 10 album
                    // rows and a More row (12 items); exactly 10 also adds a More row; 9 give a
                    // header and 9 rows with no More row.
                    if (mergedAlbums.size() >= 10) {
                        for (int i = 0; i < 10; i++) {
                            items.add(mergedAlbums.get(i));
                        }
                        MoreItem moreItem = new MoreItem();
                        moreItem.setClickListener(clickListener);
                        items.add(moreItem);
                    } else {
                        items.addAll(mergedAlbums);
                    }
                }

                if (!singles.isEmpty()) {
                    if (!mergedAlbums.isEmpty()) {
                        // The divider row goes in only when both sections have content, so it
                        // always sits between the album and single sections.
                        items.add(new SectionDividerItem());
                    }
                    // Like the album listener, this passes the full singles list, so the next
                    // screen sees every result and not only the first 10.
                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ContentSearchSinglesObsalinActivity.class);
                            intent.putParcelableArrayListExtra("INTENT_KEY_SINGLE_LIST", singles);
                            startActivity(intent);
                        }
                    };

                    HeaderItem singleHeaderItem = new HeaderItem();
                    singleHeaderItem.setTitle(getString(R.string.content_singles));
                    singleHeaderItem.setClickListener(clickListener);
                    items.add(singleHeaderItem);
                    // Same cap as albums: 10 or more singles show 10 rows plus a More row, fewer
                    // show them all.
                    if (singles.size() >= 10) {
                        for (int i = 0; i < 10; i++) {
                            items.add(singles.get(i));
                        }
                        MoreItem moreItem = new MoreItem();
                        moreItem.setClickListener(clickListener);
                        items.add(moreItem);
                    } else {
                        items.addAll(singles);
                    }
                }
                // Refreshes the adapter from the rebuilt items and scrolls to the first row, so a
                // new search does not open at the previous scroll position.
                resultList.getAdapter().notifyDataSetChanged();
                resultList.getLayoutManager().scrollToPosition(0);
            }
        }
    }

    @Override
    protected CharSequence createTitle(Context context) {
        return context.getString(R.string.search_result_title);
    }

    /**
     * Order matters here. The serial is bumped before the requests so each captures the new value.
     * The flags are reset so updateResultList waits for all three new responses. The items are
     * cleared and the adapter notified so old rows disappear while waiting.
     */
    @Override
    protected void performSearch(String query) {
        keyword = query;
        searchSerial++;
        singlesLoaded = false;
        albumsLoaded = false;
        relatedLoaded = false;

        items.clear();
        resultList.getAdapter().notifyDataSetChanged();

        // All three requests are started back to back and may finish in any order; only the last
        // one to finish builds the list.
        requestAlbums();
        requestRelatedAlbums();
        requestSingles();
    }

    /**
     * The serial and the request are captured as finals so the listener can check staleness and
     * read the request's state, error code and extras.
     */
    private void requestAlbums() {
        final int serial = searchSerial;
        final OurRequest request = new OurRequest();
        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                Activity activity = getActivity();
                // The error dialog below casts the activity to BaseActivity, so the callback stops
                // when the host is not one or is finishing. In that case albumsLoaded stays false
                // and the list is not rebuilt for this search.
                if (!(activity instanceof BaseActivity) || activity.isFinishing()) {
                    return;
                }

                // The listener handles both an in-progress state, which shows the loading
                // indicator, and a finished state.
                if (request.state == OurRequest.ResRequestState.Getting) {
                    // 正在加载
                    showLoading();
                } else if (request.isDone()) {
                    // 加载完成
                    hideLoading();
                    // Checked after hideLoading, so a stale response still hides the indicator but
                    // leaves the lists and flags of the newer search alone.
                    if (serial != searchSerial) {
                        return;
                    }
                    // Cleared before filling, so a failed request leaves an empty album section
                    // instead of results from an earlier search.
                    searchedAlbums.clear();
                    if (request.errorCode == 0) {
                        @SuppressWarnings("unchecked")
                        ArrayList<AlbumInfo2> albums = (ArrayList<AlbumInfo2>) request.extras.get("RESP_MAP_KEY_ALBUM_INFO_LIST");
                        searchedAlbums.addAll(albums);
                    } else {
                        // 加载专辑失败
                        DialogHelper.showDialog((BaseActivity) activity, request.errorCode);
                    }

                    // Set on failure as well as success, so one failed request does not stop the
                    // other sections from showing.
                    albumsLoaded = true;
                    updateResultList();
                }
            }
        });

        AppController.getInstance().getXimalayaController().searchAlbums(request, keyword);
    }

    /**
     * Same flow as requestAlbums, but it calls the related-album search and fills relatedAlbums,
     * which updateResultList appends after the exact matches.
     */
    private void requestRelatedAlbums() {
        final int serial = searchSerial;
        final OurRequest request = new OurRequest();
        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                Activity activity = getActivity();
                if (!(activity instanceof BaseActivity) || activity.isFinishing()) {
                    return;
                }

                if (request.state == OurRequest.ResRequestState.Getting) {
                    // 正在加载
                    showLoading();
                } else if (request.isDone()) {
                    // 加载完成
                    hideLoading();
                    // Responses from an older search are dropped here so they cannot overwrite the
                    // related albums of the current one.
                    if (serial != searchSerial) {
                        return;
                    }
                    relatedAlbums.clear();
                    if (request.errorCode == 0) {
                        @SuppressWarnings("unchecked")
                        ArrayList<AlbumInfo2> albums = (ArrayList<AlbumInfo2>) request.extras.get("RESP_MAP_KEY_ALBUM_INFO_LIST");
                        relatedAlbums.addAll(albums);
                    } else {
                        // 加载相关专辑失败
                        DialogHelper.showDialog((BaseActivity) activity, request.errorCode);
                    }

                    relatedLoaded = true;
                    updateResultList();
                }
            }
        });

        AppController.getInstance().getXimalayaController().searchRelatedAlbums(request, keyword);
    }

    /**
     * Same flow as the album requests, but the extras key differs and the entries are AlbumTrack,
     * which the adapter shows with the single-row layout.
     */
    @SuppressWarnings("unchecked")
    private void requestSingles() {
        final int serial = searchSerial;
        final OurRequest request = new OurRequest();
        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                Activity activity = getActivity();
                if (!(activity instanceof BaseActivity) || activity.isFinishing()) {
                    return;
                }

                if (request.state == OurRequest.ResRequestState.Getting) {
                    // 正在加载
                    showLoading();
                } else if (request.isDone()) {
                    // 加载完成
                    hideLoading();
                    if (serial != searchSerial) {
                        return;
                    }
                    singles.clear();
                    if (request.errorCode == 0) {
                        @SuppressWarnings("unchecked")
                        ArrayList<AlbumTrack> albums = (ArrayList<AlbumTrack>) request.extras.get("RESP_MAP_KEY_SINGLE_INFO_LIST");
                        singles.addAll(albums);
                    } else {
                        // 加载单曲失败
                        DialogHelper.showDialog((BaseActivity) activity, request.errorCode);
                    }
                    // Setting this flag last means that if singles finish after both album
                    // requests, this call is the one that builds the list.
                    singlesLoaded = true;
                    updateResultList();
                }
            }
        });

        AppController.getInstance().getXimalayaController().searchSingles(request, keyword);
    }

    /**
     * Sends the track to the device through the device controller. It uses a different request
     * type, whose tasks run on state changes. There is no serial check here, since each call
     * stands alone.
     */
    public void addToPlaylist(ResourceInfo item) {
        final com.obsalin.android.common.request.OurRequest request = new com.obsalin.android.common.request.OurRequest();
        request.tasks.add(new com.obsalin.android.common.request.CancellableTask() {
            @Override
            public void execute() {
                if (request.state == com.obsalin.android.common.request.OurRequest.ResRequestState.Getting) {
                    // 正在加载
                    showLoading();
                } else if (request.isFinished()) {
                    // 加载完成
                    hideLoading();
                    // On success a dialog is shown for error code 0 together with a device-name
                    // hint; on failure the dialog is chosen by the error code alone.
                    if (request.errorCode == 0) {
                        DialogHelper.showDialogWithMessage((BaseActivity) getActivity(), request.errorCode,
                                FaultTextResolver.getDeviceNameHint());
                        // sent
                    } else {
                        // failed
                        DialogHelper.showDialog((BaseActivity) getActivity(), request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().loadDevice(request, item);
    }

    /**
     * Same shape as addToPlaylist, but it calls loadSingleItem and the success dialog carries the
     * device-model hint.
     */
    public void removeFromPlaylist(ResourceInfo item) {
        final com.obsalin.android.common.request.OurRequest request = new com.obsalin.android.common.request.OurRequest();
        request.tasks.add(new com.obsalin.android.common.request.CancellableTask() {
            @Override
            public void execute() {
                if (request.state == com.obsalin.android.common.request.OurRequest.ResRequestState.Getting) {
                    // 正在加载
                    showLoading();
                } else if (request.isFinished()) {
                    // 加载完成
                    hideLoading();
                    if (request.errorCode == 0) {
                        DialogHelper.showDialogWithMessage((BaseActivity) getActivity(), request.errorCode,
                                FaultTextResolver.getDeviceModelHint());
                        // sent
                    } else {
                        // failed
                        DialogHelper.showDialog((BaseActivity) getActivity(), request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().loadSingleItem(request, item);
    }


    /**
     * Wraps the single item in a one-element list so one code path handles collection requests.
     */
    public void addToCollection(ResourceInfo item) {
        ArrayList<ResourceInfo> items = new ArrayList<ResourceInfo>();
        items.add(item);
        addListToCollection(items);
    }

    /**
     * Sends the items to the user controller. On success it shows a message built by inserting the
     * collection's display name from the device controller into the success string; otherwise it
     * shows the error dialog for the code.
     */
    private void addListToCollection(ArrayList<ResourceInfo> items) {
        final com.obsalin.android.common.request.OurRequest request = new com.obsalin.android.common.request.OurRequest();
        request.tasks.add(new com.obsalin.android.common.request.CancellableTask() {
            @Override
            public void execute() {
                if (request.state == com.obsalin.android.common.request.OurRequest.ResRequestState.Getting) {
                    // 正在加载
                    showLoading();
                } else if (request.isFinished()) {
                    // 加载完成
                    hideLoading();
                    if (request.errorCode == 0) {
                        DialogHelper.showSimpleDialog(
                                getActivity(),
                                String.format(
                                        getString(R.string.content_collection_add_success),
                                        AppController.getInstance().getDeviceController().
                                                getFlexibleName(DeviceController.FlexibleName.UserCollection)
                                )
                        );
                    } else {
                        DialogHelper.showDialog((BaseActivity) getActivity(), request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getUserController().addCollections(request, items);
    }


    /**
     * Marker object with no data; getItemViewType maps it to type 2 so a divider row is drawn
     * between sections.
     */
    private static class SectionDividerItem {

    }

    /**
     * 标题头部
     */
    private static class HeaderItem {
        /**
         * Section title shown in the header row.
         */
        private String title;
        /**
         * Attached to the header's arrow icon only, not to the whole header row.
         */
        private View.OnClickListener clickListener;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public View.OnClickListener getClickListener() {
            return clickListener;
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

    }

    /**
     * 加载更多
     */
    private static class MoreItem {
        /**
         * Attached to the whole More row's item view when it is bound.
         */
        private View.OnClickListener clickListener;

        public View.OnClickListener getClickListener() {
            return clickListener;
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }

    /**
     * An inner class rather than static, so its click handlers can call getActivity,
     * startActivity, getString and this screen's playlist and collection methods.
     */
    public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The same list object the enclosing screen fills, so rows reflect updateResultList after
         * each notifyDataSetChanged.
         */
        private ArrayList<Object> items;

        // 占位资源ID
        private int placeholderResId;

        /**
         * Looks up the placeholder drawable id from the skin controller once, when the adapter is
         * built.
         */
        public SearchResultAdapter(ArrayList<Object> items) {
            this.items = items;
            placeholderResId = AppController.getInstance().getSkinController().getResId("ic_content_placeholder");
        }


        /**
         * View type numbers match getItemViewType: 0 header, 1 album (shown with LabelCellHolder),
         * 2 divider, 3 single, 4 More.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_result_header, parent, false));
                case 1:
                    return new LabelCellHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_label_one,  parent, false));
                case 2:
                    return new DividerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_result_divider, parent, false));
                case 3:
                    return new SingleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_result_single, parent, false));
                case 4:
                    return new MoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more, parent, false));
                default:
                    return null;
            }
        }


        /**
         * Themed holders are refreshed on every bind. The branch is then chosen by holder class,
         * and the item at the position is cast to the matching type, which depends on
         * getItemViewType and onCreateViewHolder staying in step.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof BaseThemeHolder) {
                ((BaseThemeHolder) holder).refreshTheme();
            }
            if (holder instanceof HeaderViewHolder) {
                HeaderItem headerItem = (HeaderItem) items.get(position);
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.titleView.setText(headerItem.getTitle());
                // Only the arrow icon opens the full list; the header's title area has no click
                // listener set here.
                headerViewHolder.arrowIcon.setOnClickListener(headerItem.getClickListener());
            } else if (holder instanceof LabelCellHolder) {
                final AlbumInfo2 album = (AlbumInfo2) items.get(position);
                // Loads the album cover as a bitmap with the skin placeholder while loading,
                // scaled with fitCenter.
                Glide.with(getActivity()).asBitmap().load(album.getCoverUrl())
                        .placeholder(AppController.getInstance().getSkinController().getResId("ic_content_placeholder"))
                        .fitCenter()
                        .into(((LabelCellHolder) holder).icon);
                ((LabelCellHolder) holder).title.setText(album.getName());
                // Shows up to three tag labels, each hidden when its tag is missing or empty.
                // Example: tags ["a", "", "c"] show "a", hide the second label and show "c". Every
                // label is set to visible or gone on each bind because holders are reused between
                // rows.
                if( album.getTags() != null && !album.getTags().isEmpty() ){
                    if(album.getTags().size() > 0 && !TextUtils.isEmpty(album.getTags().get(0))){
                        ((LabelCellHolder) holder).labelOne.setVisibility(View.VISIBLE);
                        ((LabelCellHolder) holder).labelOne.setText(album.getTags().get(0));
                    }else{
                        ((LabelCellHolder) holder).labelOne.setVisibility(View.GONE);
                    }
                    if(album.getTags().size() > 1 && !TextUtils.isEmpty(album.getTags().get(1))){
                        ((LabelCellHolder) holder).labelTwo.setVisibility(View.VISIBLE);
                        ((LabelCellHolder) holder).labelTwo.setText(album.getTags().get(1));
                    }else{
                        ((LabelCellHolder) holder).labelTwo.setVisibility(View.GONE);
                    }
                    if(album.getTags().size() > 2 && !TextUtils.isEmpty(album.getTags().get(2))){
                        ((LabelCellHolder) holder).labelThree.setVisibility(View.VISIBLE);
                        ((LabelCellHolder) holder).labelThree.setText(album.getTags().get(2));
                    }else{
                        ((LabelCellHolder) holder).labelThree.setVisibility(View.GONE);
                    }
                }else{
                    ((LabelCellHolder) holder).labelOne.setVisibility(View.GONE);
                    ((LabelCellHolder) holder).labelTwo.setVisibility(View.GONE);
                    ((LabelCellHolder) holder).labelThree.setVisibility(View.GONE);
                }
                ((LabelCellHolder) holder).value.setText(CountFormatter.formatCount(album.getPlayCount()));

                // Opens the album screen with both the album id and its type.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        Intent intent = new Intent(context, ObsaLinAlbumActivity.class);
                        intent.putExtra("album_id", album.getId());
                        intent.putExtra("album_type", album.getType());
                        context.startActivity(intent);
                    }
                });

                // The arrow is shown only for albums that report a subtitle.
                if (album.hasSubtitle()) {
                    ((LabelCellHolder) holder).setArrowVisibility(View.VISIBLE);
                } else {
                    ((LabelCellHolder) holder).setArrowVisibility(View.GONE);
                }

            } else if (holder instanceof DividerViewHolder) {
                // 分隔行无需绑定数据
            } else if (holder instanceof SingleViewHolder) {
                // Track rows use the item view's context for the image load, unlike album rows,
                // which use getActivity.
                final AlbumTrack single = (AlbumTrack) items.get(position);
                Glide.with(holder.itemView.getContext()).asBitmap().load(single.getCoverUrl())
                        .placeholder(AppController.getInstance().getSkinController().getResId("ic_content_placeholder"))
                        .fitCenter()
                        .into(((SingleViewHolder) holder).coverImage);
                ((SingleViewHolder) holder).titleView.setText(single.getName());
                // The clock icon and duration text are shown or hidden together, depending on
                // whether the duration string is empty.
                if (TextUtils.isEmpty(single.getDuration())) {
                    ((SingleViewHolder) holder).clockIcon.setVisibility(View.GONE);
                    ((SingleViewHolder) holder).durationView.setVisibility(View.GONE);
                } else {
                    ((SingleViewHolder) holder).clockIcon.setVisibility(View.VISIBLE);
                    ((SingleViewHolder) holder).durationView.setVisibility(View.VISIBLE);
                    ((SingleViewHolder) holder).durationView.setText(single.getDuration());
                }
                ((SingleViewHolder) holder).infoView.setText(CountFormatter.formatCount(single.getPlayCount()));

                // This ResourceInfo is built on each bind from this row's single. The dialog
                // actions below and the favourite check use it.
                final ResourceInfo controlItem = new ResourceInfo(single.getName(),single.getUrl(),
                        1, single.getResId());

                // 初始化事件响应
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    // The dialog entries are rebuilt on every tap, so the collected check and the
                    // push setting reflect their state at tap time.
                    @Override
                    public void onClick(final View v) {

                        // A local list of dialog entries; inside this listener it hides the
                        // adapter's items field.
                        ArrayList<ListDialog.DialogItemAdapter.DialogItem> items = new ArrayList<>();
                        // The subtitle entry appears only when the device supports subtitles and
                        // this track has one.
                        if (AppController.getInstance().getDeviceController().isSubtitleInAlbum()
                                && single.hasSubtitle()) {
                            items.add(new ListDialog.DialogItemAdapter.DialogItem(
                                    AppController.getInstance().getDeviceController().getFlexibleName
                                            (DeviceController.FlexibleName.Subtitle), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(view.getContext(), ObsaLinSubtitleActivity.class);
                                    intent.putExtra("INTENT_KEY_RES_ID", single.getResId());
                                    startActivity(intent);
                                }
                            }));
                        }
                        // With music push enabled the track is sent to the playlist; otherwise the
                        // guide screen opens instead.
                        items.add(new ListDialog.DialogItemAdapter.DialogItem(getString(R.string.content_play_add), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (AppController.getInstance().getDeviceController().isMusicPushEnabled()) {
                                    addToPlaylist(controlItem);
                                } else {
                                    Intent guideIntent = new Intent(v.getContext(), ContentGuideActivity.class);
                                    startActivity(guideIntent);
                                }
                            }
                        }));

                        // Same gate as adding: removal is sent only with music push enabled,
                        // otherwise the guide screen opens.
                        items.add(new ListDialog.DialogItemAdapter.DialogItem(getString(R.string.content_play_remove), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (AppController.getInstance().getDeviceController().isMusicPushEnabled()) {
                                    removeFromPlaylist(controlItem);
                                } else {
                                    Intent guideIntent = new Intent(v.getContext(), ContentGuideActivity.class);
                                    startActivity(guideIntent);
                                }
                            }
                        }));
                        // The add-to-collection entry is left out when the user controller already
                        // reports this item as collected.
                        if (!AppController.getInstance().getUserController().isCollected(controlItem)) {
                            items.add(new ListDialog.DialogItemAdapter.DialogItem(String.format(getString(R.string.content_play_fav),
                                    AppController.getInstance().getDeviceController().getFlexibleName(
                                            DeviceController.FlexibleName.UserCollection)), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    addToCollection(controlItem);
                                }
                            }));
                        }
                        // Opens the track's album by album id only; unlike album rows, no album
                        // type extra is passed.
                        items.add(new ListDialog.DialogItemAdapter.DialogItem(getString(R.string.content_play_album), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(v.getContext(), ObsaLinAlbumActivity.class);
                                intent.putExtra("album_id", single.getAlbumId());
                                startActivity(intent);
                            }
                        }));

                        // The dialog uses a vertical list with its own divider decoration and an
                        // adapter over the entries built above.
                        new ListDialog.Builder(v.getContext())
                                .setLayoutManager(new LinearLayoutManager(v.getContext()))
                                .addItemDecoration(new DividerItemDecoration(v.getContext(), 1, false, false))
                                .setAdapter(new ListDialog.DialogItemAdapter(items))
                                .showDialog();
                    }
                });

                ((SingleViewHolder) holder).tagView.setText("");

                // Passed through setSubtitleVisibility, which ignores it when the device does not
                // support subtitles.
                if (single.hasSubtitle()) {
                    ((SingleViewHolder) holder).setSubtitleVisibility(View.VISIBLE);
                } else {
                    ((SingleViewHolder) holder).setSubtitleVisibility(View.GONE);
                }

            } else if (holder instanceof MoreViewHolder) {
                // The More row's click opens the same full-list screen as its section header.
                MoreItem moreItem = (MoreItem) items.get(position);
                ((MoreViewHolder) holder).itemView.setOnClickListener(moreItem.getClickListener());
            }
        }

        /**
         * Returns 0 for a null list; otherwise the row count follows the shared items list.
         */
        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Maps each item's class to a view type. Any other object falls back to 0, the header
         * type.
         */
        @Override
        public int getItemViewType(int position) {
            Object object = items.get(position);
            if (object instanceof HeaderItem) {
                return 0;
            } else if (object instanceof AlbumInfo2) {
                return 1;
            } else if (object instanceof SectionDividerItem) {
                return 2;
            } else if (object instanceof AlbumTrack) {
                return 3;
            } else if (object instanceof MoreItem) {
                return 4;
            } else {
                return 0;
            }
        }

        /**
         * Header row with a section title and a tappable arrow; theming uses skin keys for
         * background, arrow image and text style.
         */
        private class HeaderViewHolder extends BaseThemeHolder {
            private final TextView titleView;
            private final ImageView arrowIcon;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_name);
                arrowIcon = (ImageView) itemView.findViewById(R.id.iv_more_arrow);
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.applyBackground(itemView, "color_bg_1");
                ViewStyler.loadImageResource(context, arrowIcon, "ic_more_arrow");
                ViewStyler.styleText(titleView, "text_size_section_5", "text_color_section_4");
            }
        }

        /**
         * Divider row whose image gets its background from the skin's main background key.
         */
        private class DividerViewHolder extends BaseThemeHolder {
            private final ImageView dividerView;

            public DividerViewHolder(View itemView) {
                super(itemView);
                dividerView = (ImageView) itemView.findViewById(R.id.iv_divider);
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.loadBackgroundImage(context, dividerView, "bg_main");
            }
        }

        /**
         * Row for one track: cover, title, duration with clock icon, play count, an empty tag text
         * and an optional subtitle icon.
         */
        private class SingleViewHolder extends BaseThemeHolder {
            private final TextView titleView;
            private final TextView durationView;
            private final TextView infoView;
            private final TextView tagView;
            /**
             * Right padding applied to the title while the subtitle icon is shown, to keep room
             * for the icon.
             */
            private int iconPaddingPx;
            private final ImageView coverImage;
            private final ImageView clockIcon;
            private final ImageView subtitleIcon;
            /**
             * Read once when the holder is created; later changes to device subtitle support are
             * not seen by existing holders.
             */
            private boolean subtitleEnabled;

            public SingleViewHolder(View itemView) {
                super(itemView);
                coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
                clockIcon = (ImageView) itemView.findViewById(R.id.image_play_clock_icon);
                titleView = (TextView) itemView.findViewById(R.id.tv_name);
                durationView = (TextView) itemView.findViewById(R.id.image_play_duration_time);
                infoView = (TextView) itemView.findViewById(R.id.tv_info);
                tagView = (TextView) itemView.findViewById(R.id.tv_tag);
                subtitleIcon = (ImageView) itemView.findViewById(R.id.iv_subtitle);
                iconPaddingPx = itemView.getContext().getResources().getDimensionPixelSize(
                        R.dimen.subtitle_icon_padding);
                subtitleEnabled = AppController.getInstance().getDeviceController().isSubtitleInAlbum();
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.styleText(titleView, "text_size_cell_3", "text_color_cell_1");
                ViewStyler.styleText(durationView, "text_size_cell_5", "text_color_cell_2");
                ViewStyler.styleText(infoView, "text_size_cell_5", "text_color_cell_2");
                ViewStyler.loadImageResource(context, clockIcon, "ic_album_clock");
                // The status icon is looked up by id on each theme pass instead of being kept in a
                // field.
                ViewStyler.loadImageResource(context,
                        (ImageView) itemView.findViewById(R.id.image_play_status_icon), "ic_headphone");
                ViewStyler.styleText(tagView, "text_size_cell_7", "text_color_cell_2");
                ViewStyler.applyPressedBackground(itemView, "color_cell_1");
                ViewStyler.loadImageResource(context, subtitleIcon, "ic_subtitles");
            }

            /**
             * Does nothing when subtitles are off, so the icon keeps its layout-defined
             * visibility. Otherwise GONE clears the title padding, and VISIBLE or INVISIBLE sets
             * the right padding to iconPaddingPx.
             */
            public void setSubtitleVisibility(int visibility) {
                if (!subtitleEnabled) {
                    return;
                }
                subtitleIcon.setVisibility(visibility);
                if (subtitleIcon.getVisibility() == View.GONE) {
                    titleView.setPadding(0, 0, 0, 0);
                } else {
                    titleView.setPadding(0, 0, iconPaddingPx, 0);
                }
            }
        }

        /**
         * More row, themed with a pressed background and label text style from the skin.
         */
        private class MoreViewHolder extends BaseThemeHolder {
            private final TextView titleView;

            public MoreViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_label);
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.applyPressedBackground(itemView, "color_cell_1");
                ViewStyler.styleText(titleView, "text_size_cell_3", "text_color_cell_2");
            }
        }
    }
}
