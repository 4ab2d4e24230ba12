/*
 * Searches a keyword through three content-controller queries (albums, extra albums and singles)
 * and shows the merged results in one RecyclerView list. performSearch resets three loaded flags
 * and sends all three requests. Each request's callback drops a response whose keyword is no
 * longer current, fills its own list, sets its flag and calls updateResultList. That method builds
 * rows only once all three flags are true. The rows live in listItems, which ContentSearchAdapter
 * shares by reference. Single rows open an ItemOptionsClickListener menu whose actions call back
 * into playAlbum, addAlbumToPlayList and collectItem.
 */
package com.iflytek.hi_panda_parent.ui.content.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.album.AlbumInfo2;
import com.iflytek.hi_panda_parent.controller.content.AlbumTrack;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ErrorMessageHelper;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.content.CountFormatter;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinAlbumActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.ObsaLinAlbumViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

/**
 * Content-search fragment for ObsaLin albums and singles.
 *
 * <p>A keyword is only searched again when it changed or when the previous
 * search for it has not finished all of its requests.</p>
 */
public class ContentSearchObsalinFragment extends BaseSearchFragment {
    private RecyclerView recyclerView;
    private TextView emptyView;
    private static final int PREVIEW_COUNT = 10;
    private static final int PREVIEW_LIMIT = 10;// 要更多的情况，最多显示条数
    /**
     * Keyword of the current search. Each request copies it when sent and compares the copy with
     * this field when the response arrives.
     */
    private String keyword;
    /**
     * Merged album rows: searchAlbums first, then each extraAlbums entry not already present. The
     * album screen opened from the title or More row receives this same list.
     */
    private ArrayList<AlbumInfo2> albums = new ArrayList<>();
    private ArrayList<AlbumInfo2> searchAlbums = new ArrayList<>();
    private ArrayList<AlbumInfo2> extraAlbums = new ArrayList<>();
    private ArrayList<AlbumTrack> singles = new ArrayList<>();
    /**
     * Set when the matching request finishes for the current keyword, on error as well as success.
     * performSearch clears all three together before sending new requests.
     */
    private boolean albumsLoaded = false;
    private boolean extraAlbumsLoaded = false;
    private boolean singlesLoaded = false;

    /**
     * Row objects for the adapter, one of TitleItem, AlbumInfo2, DividerItem, AlbumTrack or
     * MoreItem. The adapter holds this same list, so it is changed in place and must never be
     * reassigned.
     */
    private ArrayList<Object> listItems = new ArrayList<>();

    private void initViews(View root) {
        // 初始化View
        recyclerView = root.findViewById(R.id.recycler_view);
        // The adapter receives listItems itself and not a copy. Clearing and refilling listItems
        // followed by notifyDataSetChanged is therefore enough to refresh the list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ContentSearchDecoration());
        ContentSearchAdapter contentSearchAdapter = new ContentSearchAdapter(listItems);
        recyclerView.setAdapter(contentSearchAdapter);
        emptyView = root.findViewById(R.id.tv_empty);
    }

    /**
     * The arguments bundle is empty. Nothing here reads arguments, and the keyword arrives later
     * through search.
     */
    public static ContentSearchObsalinFragment newInstance() {
        ContentSearchObsalinFragment fragment = new ContentSearchObsalinFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Rebuilds the rows from the three result lists. Each request callback calls it, and it
     * returns early until the last of the three has finished.
     */
    private void updateResultList() {
        // 三个请求都完成后才合并展示
        if (!albumsLoaded || !singlesLoaded || !extraAlbumsLoaded) {
            return;
        }

        listItems.clear();

        // albums is rebuilt from scratch on every merge, so rows from an earlier keyword do not
        // remain.
        albums.clear();
        albums.addAll(searchAlbums);

        // Duplicates are detected with AlbumInfo2's equals. Search results keep their order and
        // come first, and new extras are appended after them.
        for (AlbumInfo2 extra: extraAlbums) {
            if (!albums.contains(extra)) {
                albums.add(extra);
            }
        }

        // Nothing is found only when both albums and singles are empty. In that case the empty
        // text replaces the list and the adapter is not notified.
        if (albums.isEmpty() && singles.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if (!albums.isEmpty()) {
                // One listener serves both the album title arrow and the More row. It sends the
                // full merged list, not only the previewed rows.
                View.OnClickListener albumClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ContentSearchAlbumsObsalinActivity.class);
                        intent.putParcelableArrayListExtra("INTENT_KEY_ALBUM_LIST", albums);
                        startActivity(intent);
                    }
                };
                TitleItem itemTitle = new TitleItem();
                itemTitle.setTitle(getString(R.string.album));
                itemTitle.setClickListener(albumClickListener);
                listItems.add(itemTitle);
                int n = albums.size();
                // Lists of PREVIEW_LIMIT or more get a More row. For example, 13 albums give a
                // title, the first 10 albums and a More row, so 12 rows in all. Exactly 10 albums
                // also get the More row. 7 albums give a title plus 7 rows.
                if (n >= PREVIEW_LIMIT) {
                    for (int i = 0; i < PREVIEW_LIMIT; i++) {
                        listItems.add(albums.get(i));
                    }

                    MoreItem item = new MoreItem();
                    item.setClickListener(albumClickListener);
                    listItems.add(item);
                } else {
                    listItems.addAll(albums);
                }
            }
            if (!singles.isEmpty()) {
                // The divider goes only between the two sections, so it is added only when an
                // album section precedes the singles.
                if (!albums.isEmpty()) {
                    listItems.add(new DividerItem());
                }
                View.OnClickListener singleClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ContentSearchSinglesObsalinActivity.class);
                        intent.putParcelableArrayListExtra("INTENT_KEY_SINGLE_LIST", singles);
                        startActivity(intent);
                    }
                };
                TitleItem singleTitle = new TitleItem();
                singleTitle.setTitle(getString(R.string.single));
                singleTitle.setClickListener(singleClickListener);
                listItems.add(singleTitle);
                int n = singles.size();
                if (n >= PREVIEW_LIMIT) {
                    for (int i = 0; i < PREVIEW_LIMIT; i++) {
                        listItems.add(singles.get(i));
                    }
                    MoreItem item = new MoreItem();
                    item.setClickListener(singleClickListener);
                    listItems.add(item);
                } else {
                    listItems.addAll(singles);
                }
            }
            // The list scrolls back to the top so that a new result set starts at its first row.
            recyclerView.getAdapter().notifyDataSetChanged();
            recyclerView.getLayoutManager().scrollToPosition(0);
        }

    }

    /**
     * Submits the resources to the collection controller. The callback shows the loading indicator
     * while the request state is Getting. Once finished, it hides the indicator and shows either a
     * success message with the device's name for user collections or the error hint dialog.
     */
    private void addItemsToCollection(ArrayList<ResourceInfo> resInfos) {
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    // 显示等待提示
                    showLoading();
                } else if (request.isFinished()) {
                    // 取消等待提示
                    hideLoading();
                    // 处理错误信息
                    if (request.errorCode == 0) {
                        // 收藏成功
                        DialogUtils.showMessage(getActivity(), String.format(getString(R.string.collect_success),
                                AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.UserCollection)));
                    } else {
                        // This callback, unlike the search callbacks, does not check that the
                        // activity is still present before casting it.
                        DialogUtils.showHintDialog((BaseActivity) getActivity(), request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getCollectionController().addCollections(request, resInfos);
    }

    /**
     * Sends the album search for the current keyword. The callback's result fills searchAlbums and
     * feeds the merge in updateResultList.
     */
    private void requestAlbums() {
        // Captured now so the callback can tell whether a newer search has replaced this one
        // before its response arrived.
        final String requestKeyword = keyword;
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                Activity activity = getActivity();
                // If the fragment is detached or its activity is finishing, the response is
                // ignored without hiding the indicator or setting albumsLoaded.
                if (!(activity instanceof BaseActivity) || activity.isFinishing()) {
                    return;
                }
                if (request.state == OurRequest.ResRequestState.Getting) {
                    // 显示等待提示
                    showLoading();
                } else if (request.isFinished()) {
                    // 取消等待提示
                    hideLoading();
                    // The indicator is hidden before this check, so a stale response still closes
                    // it. A stale response leaves the lists and flags alone, because the newer
                    // search already reset them and sent its own requests.
                    if (!requestKeyword.equals(keyword)) {
                        return;
                    }
                    // The list is cleared before the error branch. A failed request therefore
                    // leaves an empty album list rather than results from an earlier keyword.
                    searchAlbums.clear();
                    if (request.errorCode == 0) {
                        // 搜索成功
                        ArrayList<AlbumInfo2> albumList = (ArrayList<AlbumInfo2>) request.extras.get("RESP_MAP_KEY_ALBUM_INFO_LIST");
                        searchAlbums.addAll(albumList);
                    } else {
                        DialogUtils.showHintDialog((BaseActivity) activity, request.errorCode);
                    }
                    // 标记：已经加载到结果
                    albumsLoaded = true;
                    updateResultList();
                }
            }
        });
        AppController.getInstance().getContentController().searchAlbums(request, keyword);
    }

    /**
     * Same flow as requestAlbums, filling extraAlbums from the controller's extra-album search. It
     * uses the same response key for the album list.
     */
    private void requestExtraAlbums() {
        final String requestKeyword = keyword;
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                Activity activity = getActivity();
                if (!(activity instanceof BaseActivity) || activity.isFinishing()) {
                    return;
                }
                if (request.state == OurRequest.ResRequestState.Getting) {
                    // 显示等待提示
                    showLoading();
                } else if (request.isFinished()) {
                    // 取消等待提示
                    hideLoading();
                    if (!requestKeyword.equals(keyword)) {
                        return;
                    }
                    extraAlbums.clear();
                    if (request.errorCode == 0) {
                        // 搜索成功
                        ArrayList<AlbumInfo2> albumList = (ArrayList<AlbumInfo2>) request.extras.get("RESP_MAP_KEY_ALBUM_INFO_LIST");
                        extraAlbums.addAll(albumList);
                    } else {
                        DialogUtils.showHintDialog((BaseActivity) activity, request.errorCode);
                    }
                    // 标记：已经加载到结果
                    extraAlbumsLoaded = true;
                    updateResultList();
                }
            }
        });
        AppController.getInstance().getContentController().searchExtraAlbums(request, keyword);
    }

    /**
     * Same flow as requestAlbums, filling singles from the single-track search under its own
     * response key.
     */
    private void requestSingles() {
        final String requestKeyword = keyword;
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                Activity activity = getActivity();
                if (!(activity instanceof BaseActivity) || activity.isFinishing()) {
                    return;
                }
                if (request.state == OurRequest.ResRequestState.Getting) {
                    // 显示等待提示
                    showLoading();
                } else if (request.isFinished()) {
                    // 取消等待提示
                    hideLoading();
                    if (!requestKeyword.equals(keyword)) {
                        return;
                    }
                    singles.clear();
                    if (request.errorCode == 0) {
                        // 搜索成功
                        ArrayList<AlbumTrack> singleList = (ArrayList<AlbumTrack>) request.extras.get("RESP_MAP_KEY_SINGLE_INFO_LIST");
                        singles.addAll(singleList);
                    } else {
                        DialogUtils.showHintDialog((BaseActivity) activity, request.errorCode);
                    }
                    // 标记：已经加载到结果
                    singlesLoaded = true;
                    updateResultList();
                }
            }
        });
        AppController.getInstance().getContentController().searchSingles(request, keyword);
    }

    /**
     * Sends the resource to the device controller's loadDevice. On success it shows the play hint
     * dialog, and on failure the error hint dialog. The menu action in AddToPlayListClickListener
     * calls this method.
     */
    public void playAlbum(ResourceInfo resInfo) {
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    // 显示等待提示
                    showLoading();
                } else if (request.isFinished()) {
                    // 取消等待提示
                    hideLoading();
                    // 处理错误信息
                    if (request.errorCode == 0) {
                        DialogUtils.showDialogWithMessage((BaseActivity) getActivity(), request.errorCode, ErrorMessageHelper.buildPlayHint());
                    } else {
                        DialogUtils.showHintDialog((BaseActivity) getActivity(), request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().loadDevice(request, resInfo);
    }

    /**
     * Sends the resource to the device controller's loadSingleItem. On success it shows the push
     * hint dialog, and on failure the error hint dialog. The menu action in
     * DevicePlayClickListener calls this method.
     */
    public void addAlbumToPlayList(ResourceInfo resInfo) {
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    // 显示等待提示
                    showLoading();
                } else if (request.isFinished()) {
                    // 取消等待提示
                    hideLoading();
                    // 处理错误信息
                    if (request.errorCode == 0) {
                        DialogUtils.showDialogWithMessage((BaseActivity) getActivity(), request.errorCode, ErrorMessageHelper.buildPushHint());
                    } else {
                        DialogUtils.showHintDialog((BaseActivity) getActivity(), request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().loadSingleItem(request, resInfo);
    }

    /**
     * Wraps a single resource in a list because addItemsToCollection takes a batch.
     */
    public void collectItem(ResourceInfo resInfo) {
        ArrayList<ResourceInfo> resInfos = new ArrayList<>();
        resInfos.add(resInfo);
        addItemsToCollection(resInfos);
    }

    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();
        // recyclerView must already exist when this runs, which is why onCreateView calls this
        // method only after initViews.
        ViewStyles.setSolidBackground(recyclerView, "color_bg_1");
    }

    @Override
    protected CharSequence getTabTitle(Context context) {
        return context.getString(R.string.obsalin);
    }

    /**
     * Null or empty keywords are ignored, so the current results stay on screen.
     */
    @Override
    protected void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        performSearch(keyword);
    }

    /**
     * The empty check repeats the one in search, so this method is also guarded when called
     * directly.
     */
    private void performSearch(String newKeyword) {
        if (TextUtils.isEmpty(newKeyword)) {
            return;
        }
        boolean sameKeyword = newKeyword.equals(this.keyword);
        // The same keyword is searched again only when at least one of its three requests has not
        // finished. A repeated search re-sends all three requests. Responses from the earlier,
        // unfinished run carry the same keyword text, so they also pass the stale check.
        if (sameKeyword && singlesLoaded && albumsLoaded && extraAlbumsLoaded) {
            return; // 相同关键字已加载完成，无需再次搜索
        }
        // Without a view, recyclerView is unset. The method returns before storing the keyword, so
        // a later call with the same keyword is not skipped.
        if (getView() == null) {
            return;
        }
        // The keyword is stored before the requests are sent, because each request copies this
        // field as its stale-check value.
        keyword = newKeyword;
        albumsLoaded = false;
        singlesLoaded = false;
        extraAlbumsLoaded = false;
        listItems.clear();
        // The old rows are cleared at once, so previous results do not stay visible while the new
        // requests are pending.
        recyclerView.getAdapter().notifyDataSetChanged();
        requestAlbums();
        requestExtraAlbums();
        requestSingles();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_content_search_obsalin, container, false);
        initViews(root);
        // Skin styles are applied once here, after the views exist.
        onSkinChanged();
        return root;
    }

    /**
     * Maps each row object in the shared list to one of five view types and binds it. Album and
     * single rows also carry click handling.
     */
    public class ContentSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<Object> items;
        private int placeholderResId;

        public static final int VIEW_TYPE_TITLE = 0;
        public static final int VIEW_TYPE_ALBUM = 1;
        public static final int VIEW_TYPE_DIVIDER = 2;
        public static final int VIEW_TYPE_SINGLE = 3;
        public static final int VIEW_TYPE_MORE = 4;

        public ContentSearchAdapter(ArrayList<Object> items) {
            this.items = items;
            this.placeholderResId = AppController.getInstance().getSkinController().getImageResId("ic_content_placeholder");
        }

        @Override
        public int getItemCount() {
            // A null list is treated as zero rows.
            return this.items == null ? 0 : this.items.size();
        }

        /**
         * The type is chosen from the row object's class. Any unrecognised object falls back to
         * the title type.
         */
        @Override
        public int getItemViewType(int position) {
            Object obj = items.get(position);
            int viewType;
            if (obj instanceof TitleItem) {
                viewType = VIEW_TYPE_TITLE;
            } else if (obj instanceof AlbumInfo2) {
                viewType = VIEW_TYPE_ALBUM;
            } else if (obj instanceof DividerItem) {
                viewType = VIEW_TYPE_DIVIDER;
            } else if (obj instanceof AlbumTrack) {
                viewType = VIEW_TYPE_SINGLE;
            } else if (obj instanceof MoreItem) {
                viewType = VIEW_TYPE_MORE;
            } else {
                viewType = VIEW_TYPE_TITLE;
            }
            return viewType;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // updateSkin runs before data is bound on every bind, including for recycled holders.
            if (holder instanceof RecyclerViewSkinViewHolder) {
                ((RecyclerViewSkinViewHolder) holder).updateSkin();
            }
            if (holder instanceof TitleViewHolder) {
                TitleItem item = (TitleItem) items.get(position);
                TitleViewHolder viewHolder = (TitleViewHolder) holder;
                viewHolder.titleView.setText(item.getTitle());
                // The title's arrow icon, not the whole row, carries the listener that opens the
                // full result screen.
                viewHolder.moreIcon.setOnClickListener(item.getClickListener());
            } else if (holder instanceof ObsaLinAlbumViewHolder) {
                final AlbumInfo2 item = (AlbumInfo2) items.get(position);
                // Album covers load through Glide into the icon with the skin's placeholder shown
                // until the bitmap arrives. This branch uses the fragment's activity as the Glide
                // context.
                RequestBuilder<Bitmap> loadImage = Glide.with(getActivity())
                        .asBitmap()
                        .load(item.getCoverUrl())
                        .placeholder(AppController.getInstance().getSkinController().getImageResId("ic_content_placeholder"))
                        .fitCenter();

                ObsaLinAlbumViewHolder viewHolder = (ObsaLinAlbumViewHolder) holder;
                loadImage.into(viewHolder.icon);
                viewHolder.title.setText(item.getName());
                //先判断是否有标签
                if (item.getTags() != null && !item.getTags().isEmpty()) {
                    if (item.getTags().size() > 0 && !TextUtils.isEmpty(item.getTags().get(0))) {
                        viewHolder.tag1.setVisibility(View.VISIBLE);
                        viewHolder.tag1.setText(item.getTags().get(0));
                    } else {
                        viewHolder.tag1.setVisibility(View.GONE);
                    }
                    if (item.getTags().size() > 1 && !TextUtils.isEmpty(item.getTags().get(1))) {
                        viewHolder.tag2.setVisibility(View.VISIBLE);
                        viewHolder.tag2.setText(item.getTags().get(1));
                    } else {
                        viewHolder.tag2.setVisibility(View.GONE);
                    }
                    if (item.getTags().size() > 2 && !TextUtils.isEmpty(item.getTags().get(2))) {
                        viewHolder.tag3.setVisibility(View.VISIBLE);
                        viewHolder.tag3.setText(item.getTags().get(2));
                    } else {
                        viewHolder.tag3.setVisibility(View.GONE);
                    }

                } else {
                    viewHolder.tag1.setVisibility(View.GONE);
                    viewHolder.tag2.setVisibility(View.GONE);
                    viewHolder.tag3.setVisibility(View.GONE);
                }
                viewHolder.playCount.setText(CountFormatter.formatCount(item.getPlayCount()));
                // Album rows open the album screen directly with the id and type. Only single rows
                // go through the options menu.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        Intent intent = new Intent(context, ObsaLinAlbumActivity.class);
                        intent.putExtra("album_id", item.getId());
                        intent.putExtra("album_type", item.getType());
                        context.startActivity(intent);
                    }
                });
                // setSubtitleVisibility does nothing when subtitles in albums were disabled at
                // construction time.
                if(item.hasSubtitle()){
                    viewHolder.setSubtitleVisibility(View.VISIBLE);
                }else {
                    viewHolder.setSubtitleVisibility(View.GONE);
                }
            } else if (holder instanceof DividerViewHolder) {

            } else if (holder instanceof SingleViewHolder2) {
                final AlbumTrack item = (AlbumTrack) items.get(position);
                RequestBuilder<Bitmap> loadImage = Glide.with(holder.itemView.getContext())
                        .asBitmap()
                        .load(item.getCoverUrl())
                        .placeholder(AppController.getInstance().getSkinController().getImageResId("ic_content_placeholder"))
                        .fitCenter();
                SingleViewHolder2 viewHolder = (SingleViewHolder2) holder;
                loadImage.into(viewHolder.iconView);
                viewHolder.titleView.setText(item.getName());

                // The clock icon and duration text are shown or hidden together, based on whether
                // the duration string is empty.
                if (TextUtils.isEmpty(item.getDuration())) {
                    viewHolder.timeIcon.setVisibility(View.GONE);
                    viewHolder.durationView.setVisibility(View.GONE);
                } else {
                    viewHolder.timeIcon.setVisibility(View.VISIBLE);
                    viewHolder.durationView.setVisibility(View.VISIBLE);
                    viewHolder.durationView.setText(item.getDuration());
                }
                viewHolder.playCountView.setText(CountFormatter.formatCount(item.getPlayCount()));
                // This ResourceInfo is shared by every action in the row's options menu, including
                // the collected check and the calls to playAlbum, addAlbumToPlayList and
                // collectItem.
                ResourceInfo resInfo = new ResourceInfo(item.getName(), item.getUrl(), 1, item.getResId());
                viewHolder.itemView.setOnClickListener(new ItemOptionsClickListener(ContentSearchObsalinFragment.this,item, resInfo));
                // The type label is always cleared, so a single row shows no type text.
                viewHolder.typeView.setText("");

                if (item.hasSubtitle()) {
                    viewHolder.setSubtitleVisibility(View.VISIBLE);
                } else {
                    viewHolder.setSubtitleVisibility(View.GONE);
                }

            } else if (holder instanceof MoreViewHolder) {
                // The More row's whole item view takes the same listener as its section's title
                // arrow.
                MoreItem item = (MoreItem) items.get(position);
                ((MoreViewHolder) holder).itemView.setOnClickListener(item.getClickListener());
            }
        }

        /**
         * Inflates the layout that matches the view type from getItemViewType.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView;
            switch (viewType) {
                case VIEW_TYPE_TITLE:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_search_title, parent, false);
                    return new TitleViewHolder(itemView);
                case VIEW_TYPE_ALBUM:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_obsalin_album, parent, false);
                    return new ObsaLinAlbumViewHolder(itemView);

                case VIEW_TYPE_DIVIDER:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_search_divider, parent, false);
                    return new DividerViewHolder(itemView);
                case VIEW_TYPE_SINGLE:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_search_single, parent, false);
                    return new SingleViewHolder2(itemView);
                case VIEW_TYPE_MORE:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_search_more_result, parent, false);
                    return new MoreViewHolder(itemView);
            }

            // getItemViewType only returns the five constants above, so this line is not reached
            // through it.
            return null;
        }

        private class LabelViewHolder extends RecyclerViewSkinViewHolder {
            private final ImageView iconView;
            private final TextView nameView;

            public LabelViewHolder(View itemView) {
                super(itemView);
                this.iconView = itemView.findViewById(R.id.iv_item_icon);
                this.nameView = itemView.findViewById(R.id.tv_item_name);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setTextSizeAndColor(nameView, "text_size_label_5", "text_color_label_2");
            }
        }

        private class MoreViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView moreText;

            public MoreViewHolder(View itemView) {
                super(itemView);
                this.moreText = itemView.findViewById(R.id.tv_more);
            }


            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
                ViewStyles.setTextSizeAndColor(moreText, "text_size_cell_3", "text_color_cell_2");
            }
        }

        /**
         * Holds the views of a single-track row. It reads the subtitle setting and padding once,
         * when the holder is created.
         */
        private class SingleViewHolder2 extends RecyclerViewSkinViewHolder {
            private final ImageView iconView;
            private final ImageView timeIcon;
            private final TextView titleView;
            private final TextView durationView;
            private final TextView playCountView;
            private final TextView typeView;
            private final ImageView subtitleIcon;
            private boolean subtitleEnabled;
            private int subtitlePadding;

            public SingleViewHolder2(View itemView) {
                super(itemView);
                this.iconView = itemView.findViewById(R.id.iv_item_icon);
                this.timeIcon = itemView.findViewById(R.id.iv_item_time_length);
                this.titleView = itemView.findViewById(R.id.tv_item_title);
                this.durationView = itemView.findViewById(R.id.tv_item_time_length);
                this.playCountView = itemView.findViewById(R.id.tv_item_play_count);
                this.typeView = itemView.findViewById(R.id.tv_item_type);
                subtitleIcon = itemView.findViewById(R.id.iv_item_subtitle);
                // The title's end padding, in pixels, used while the subtitle icon is visible.
                subtitlePadding = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.size_26);
                subtitleEnabled = AppController.getInstance().getDeviceController().isSubtitleInAlbum();
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.setTextSizeAndColor(durationView, "text_size_cell_5", "text_color_cell_2");
                ViewStyles.setTextSizeAndColor(playCountView, "text_size_cell_5", "text_color_cell_2");
                ViewStyles.loadImageInto(context, timeIcon, "ic_album_clock");
                ViewStyles.loadImageInto(context, (ImageView) itemView.findViewById(R.id.iv_item_play_count), "ic_headphone");
                ViewStyles.setTextSizeAndColor(typeView, "text_size_cell_7", "text_color_cell_2");
                ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
                ViewStyles.loadImageInto(context, subtitleIcon, "ic_subtitles");
            }

            /**
             * The icon's visibility is set first and then read back, so the title padding follows
             * the icon's actual state: zero when it is GONE, subtitlePadding otherwise.
             */
            public void setSubtitleVisibility(int visibility) {
                if (!subtitleEnabled) {
                    return;
                }
                subtitleIcon.setVisibility(visibility);
                if (subtitleIcon.getVisibility() == View.GONE) {
                    titleView.setPadding(0, 0, 0, 0);
                } else {
                    titleView.setPadding(0, 0, subtitlePadding, 0);
                }
            }
        }

        private class DividerViewHolder extends RecyclerViewSkinViewHolder {
            private final ImageView dividerView;

            public DividerViewHolder(View itemView) {
                super(itemView);
                this.dividerView = itemView.findViewById(R.id.iv_divider);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setBackgroundImage(context, dividerView, "bg_main");
            }
        }

        private class TitleViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView titleView;
            private final ImageView moreIcon;

            public TitleViewHolder(View itemView) {
                super(itemView);
                this.titleView = itemView.findViewById(R.id.tv_item_title);
                this.moreIcon = itemView.findViewById(R.id.iv_item_more);
            }


            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSolidBackground(itemView, "color_bg_1");
                ViewStyles.loadImageInto(context, moreIcon, "ic_more_arrow");
                ViewStyles.setTextSizeAndColor(titleView, "text_size_section_5", "text_color_section_4");
            }
        }


    }

    /**
     * Section header row: label text plus the listener for its arrow icon.
     */
    private static class TitleItem {
        private String title;
        private View.OnClickListener clickListener;

        public View.OnClickListener getClickListener() {
            return clickListener;
        }

        public String getTitle() {
            return title;
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

    /**
     * Marker row between the album and single sections. It has no data, and its type alone selects
     * the divider layout.
     */
    private static class DividerItem {

    }

    /**
     * Row placed after a section's first PREVIEW_LIMIT entries. It holds the same listener as that
     * section's title.
     */
    private static class MoreItem {
        private View.OnClickListener clickListener;

        public View.OnClickListener getClickListener() {
            return clickListener;
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }

}
