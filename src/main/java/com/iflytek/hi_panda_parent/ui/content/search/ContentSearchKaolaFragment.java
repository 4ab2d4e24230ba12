/*
 * Runs a keyword search against the "kaola" source and shows the matching albums and single tracks
 * in one scrolling list. search resets the shared state and starts two independent requests. Each
 * response callback fills its own list, marks its loaded flag and calls refreshList, which builds
 * rows only once both flags are set. The rows form one mixed list of section headers, albums, a
 * divider, singles and "more" rows, and the Adapter maps each row to a view type by its class.
 * onCreateView must run before search, because search uses the list view.
 */
package com.iflytek.hi_panda_parent.ui.content.search;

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
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.content.AlbumInfo4;
import com.iflytek.hi_panda_parent.controller.content.ContentItem;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ErrorMessageHelper;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.content.ContentGuideActivity;
import com.iflytek.hi_panda_parent.ui.content.CountFormatter;
import com.iflytek.hi_panda_parent.ui.content.thirdparty.ThirdPartyAlbumActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

/**
 * Tab page for the kaola results. The list view must exist before search touches it, so search
 * returns early while getView() is null.
 */
public class ContentSearchKaolaFragment extends BaseSearchFragment {
    /**
     * Page size sent with both search requests and handed to the full-result screens. Only page 1
     * is fetched here.
     */
    private final static int PAGE_SIZE = 10;
    /**
     * Rows shown per section before a "more" row is added. With PAGE_SIZE also 10, a full first
     * page of 10 results gives a header, 10 rows and a more row, while 7 results give a header and
     * 7 rows with no more row.
     */
    private final static int MAX_SIZE = 10;

    /**
     * Shown instead of recyclerView when both result lists come back empty.
     */
    private TextView emptyView;
    private RecyclerView recyclerView;


    /**
     * Keyword of the latest search. Response callbacks compare their own captured keyword with it
     * to drop stale responses, and the section click listeners read it at click time.
     */
    private String keyword;
    /**
     * Holds the last album response for the current keyword only; it is cleared whenever such a
     * response arrives, success or failure.
     */
    private ArrayList<AlbumInfo4> albums = new ArrayList<>();
    /**
     * Holds the last singles response for the current keyword and is cleared the same way as
     * albums.
     */
    private ArrayList<ContentItem> singles = new ArrayList<>();


    /**
     * Set once the album response for keyword has been processed. refreshList waits for both
     * flags, and search resets both.
     */
    private boolean albumsLoaded = false;
    private boolean singlesLoaded = false;
    /**
     * Flat row list shared by reference with the Adapter, so refreshList edits it in place and
     * then notifies the adapter. It holds SectionItem, AlbumInfo4, DividerItem, ContentItem and
     * MoreItem objects in display order.
     */
    private ArrayList<Object> items = new ArrayList<>();

    /**
     * Must run before onSkinChanged and search, which both use recyclerView.
     */
    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ContentSearchDecoration());
        // The adapter keeps this same items instance, so items must only be cleared and refilled,
        // never reassigned.
        recyclerView.setAdapter(new Adapter(items));

        emptyView = view.findViewById(R.id.tv_empty);
    }

    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();
        // 背景
        ViewStyles.setSolidBackground(recyclerView, "color_bg_1");
    }


    /**
     * Creates the fragment with an empty argument bundle; the keyword arrives later through
     * search.
     */
    public static ContentSearchKaolaFragment newInstance() {

        Bundle args = new Bundle();

        ContentSearchKaolaFragment fragment = new ContentSearchKaolaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CharSequence getTabTitle(Context context) {
        return context.getString(R.string.kaola_fm);
    }

    @Override
    protected void search(String keyword) {
        // A null or empty keyword is ignored, and the current results stay in place.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Repeating a keyword whose two requests have both finished does nothing. If either
        // request is still pending for the same keyword, both requests are sent again.
        if (keyword.equals(this.keyword) && singlesLoaded && albumsLoaded) {
            return;
        }
        // Without a view, recyclerView may not be set. The keyword is not stored in that case, so
        // a later call with the same keyword still runs.
        if (getView() == null) {
            return;
        }
        this.keyword = keyword;
        // Clearing both flags first makes refreshList ignore the first response until the other
        // one also arrives.
        singlesLoaded = albumsLoaded = false;
        // Old rows are removed at once so that results for the previous keyword never show beside
        // the new ones.
        items.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
        // Both requests run independently. Their completion order does not matter, because
        // refreshList waits for both.
        requestAlbums();
        requestSingles();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onSkinChanged runs after initViews because it styles recyclerView.
        View view = inflater.inflate(R.layout.fragment_content_search_kaola, container, false);
        initViews(view);
        onSkinChanged();
        return view;
    }

    /**
     * Rebuilds the rows from albums and singles. Each response callback calls it, but it does
     * nothing until both loaded flags are true, so the list is built once per search.
     */
    private void refreshList() {
        if (!albumsLoaded || !singlesLoaded) {
            return;
        }

        items.clear();
        // When both lists are empty only visibility changes. items stays empty as search left it,
        // and the adapter was already notified of that there.
        if (albums.isEmpty() && singles.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            if (!albums.isEmpty()) {
                // One listener serves both the album header and the more row. It reads albums and
                // keyword when tapped, not when it is built, and sends the loaded list together
                // with page 1 and PAGE_SIZE to the full-list screen.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ContentSearchAlbumsThirdPartyActivity.class);
                        intent.putParcelableArrayListExtra("INTENT_KEY_ALBUM_LIST",
                                albums);
                        intent.putExtra("INTENT_KEY_LOAD_PAGE", 1);
                        intent.putExtra("INTENT_KEY_LOAD_SIZE", PAGE_SIZE);
                        intent.putExtra("INTENT_KEY_CONTENT_SEARCH_KEY", keyword);
                        startActivity(intent);
                    }
                };

                SectionItem sectionItem = new SectionItem();
                sectionItem.setTitle(getString(R.string.album));
                sectionItem.setClickListener(onClickListener);
                items.add(sectionItem);

                // Example: 10 albums add a header, albums 0 to 9 and a more row. 12 albums would
                // add the same rows, since only MAX_SIZE items are copied.
                if (albums.size() >= MAX_SIZE) {
                    for (int i = 0; i < MAX_SIZE; i++) {
                        items.add(albums.get(i));
                    }
                    MoreItem moreItem = new MoreItem();
                    moreItem.setClickListener(onClickListener);
                    items.add(moreItem);
                } else {
                    items.addAll(albums);
                }
            }

            if (!singles.isEmpty()) {
                // The divider only separates two sections, so it is added only when an album
                // section comes before the singles.
                if (!albums.isEmpty()) {
                    items.add(new DividerItem());
                }

                // Same as the album listener, but opens the singles screen with the singles list
                // under INTENT_KEY_SINGLE_LIST.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ContentSearchSinglesThirdPartyActivity.class);
                        intent.putParcelableArrayListExtra("INTENT_KEY_SINGLE_LIST",
                                singles);
                        intent.putExtra("INTENT_KEY_LOAD_PAGE", 1);
                        intent.putExtra("INTENT_KEY_LOAD_SIZE", PAGE_SIZE);
                        intent.putExtra("INTENT_KEY_CONTENT_SEARCH_KEY", keyword);
                        startActivity(intent);
                    }
                };

                SectionItem sectionItem = new SectionItem();
                sectionItem.setTitle(getString(R.string.single));
                sectionItem.setClickListener(onClickListener);
                items.add(sectionItem);

                if (singles.size() >= MAX_SIZE) {
                    for (int i = 0; i < MAX_SIZE; i++) {
                        items.add(singles.get(i));
                    }

                    MoreItem moreItem = new MoreItem();
                    moreItem.setClickListener(onClickListener);
                    items.add(moreItem);
                } else {
                    items.addAll(singles);
                }
            }

            // Scrolling to position 0 makes each new result set open at its top, not at the
            // previous scroll offset.
            recyclerView.getAdapter().notifyDataSetChanged();
            recyclerView.getLayoutManager().scrollToPosition(0);
        }
    }

    /**
     * Sends resourceInfo to the device controller's loadDevice. The task runs on request state
     * changes: while the state is Getting it shows the loading indicator, and once the request
     * finishes it hides the indicator and shows a dialog for errorCode.
     */
    final void playOnDevice(final ResourceInfo resourceInfo) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    // Zero errorCode is handled as success and shows the play hint. Any other value
                    // goes to the generic hint dialog.
                    if (productRequest.errorCode == 0) {
                        DialogUtils.showDialogWithMessage(
                                ((BaseActivity) getActivity()),
                                productRequest.errorCode,
                                ErrorMessageHelper.buildPlayHint());
                    } else {
                        DialogUtils.showHintDialog((BaseActivity) getActivity(), productRequest.errorCode);
                    }
                }
            }
        });

        AppController.getInstance().getDeviceController().loadDevice(productRequest, resourceInfo);
    }

    /**
     * Same flow as playOnDevice, but goes through loadSingleItem and shows the push hint on
     * success.
     */
    final void playInApp(final ResourceInfo resourceInfo) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        DialogUtils.showDialogWithMessage(
                                ((BaseActivity) getActivity()),
                                productRequest.errorCode,
                                ErrorMessageHelper.buildPushHint());
                    } else {
                        DialogUtils.showHintDialog((BaseActivity) getActivity(), productRequest.errorCode);
                    }
                }
            }
        });

        AppController.getInstance().getDeviceController().loadSingleItem(productRequest, resourceInfo);
    }

    /**
     * Wraps one resource in a one-element list, so single and batch adds share the same request
     * handling.
     */
    private void addToPlayList(ResourceInfo resourceInfo) {
        ArrayList<ResourceInfo> resourceInfoList = new ArrayList<>();
        resourceInfoList.add(resourceInfo);
        addAllToPlayList(resourceInfoList);
    }

    /**
     * Adds resources to the user's collection through the collection controller. On success it
     * shows the collect_success text, formatted with the device controller's flexible name for the
     * user collection; otherwise it shows a hint dialog for errorCode.
     */
    private void addAllToPlayList(ArrayList<ResourceInfo> resourceInfoList) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();

                    if (productRequest.errorCode == 0) {
                        DialogUtils.showMessage(getActivity(), String.format(getString(R.string.collect_success), AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.UserCollection)));
                    } else {
                        DialogUtils.showHintDialog((BaseActivity) getActivity(), productRequest.errorCode);
                    }
                }
            }
        });

        AppController.getInstance().getCollectionController().addCollections(productRequest, resourceInfoList);
    }

    /**
     * Fetches page 1 of kaola albums for keyword. The keyword is captured now so that the callback
     * can tell whether a newer search has started since.
     */
    private void requestAlbums() {
        final String requestKeyword = keyword;
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The callback can fire after the fragment has left its activity or while the
                // activity is closing. It then does nothing: it does not hide the loading
                // indicator and does not set albumsLoaded.
                Activity activity = getActivity();
                if (!(activity instanceof BaseActivity) || activity.isFinishing()) {
                    return;
                }

                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    // Loading is hidden before the keyword check, so a stale response still
                    // removes the indicator.
                    hideLoading();
                    // A response for a keyword searched before the current one is dropped.
                    if (!requestKeyword.equals(keyword)) {
                        return;
                    }
                    albums.clear();
                    if (productRequest.errorCode == 0) {
                        // On success the album list is read from the request extras under
                        // RESP_MAP_KEY_ALBUM_INFO_LIST.
                        ArrayList<AlbumInfo4> value = (ArrayList<AlbumInfo4>) productRequest.extras.get("RESP_MAP_KEY_ALBUM_INFO_LIST");
                        albums.addAll(value);
                    } else {
                        DialogUtils.showHintDialog((BaseActivity) activity, productRequest.errorCode);
                    }
                    // Set on failure too, so an error leaves an empty album section and does not
                    // stop the singles from showing.
                    albumsLoaded = true;
                    refreshList();
                }
            }
        });

        AppController.getInstance().getSearchController().searchAlbums(productRequest, "kaola", keyword, 1, PAGE_SIZE);
    }

    /**
     * Works like requestAlbums, but for single tracks. It uses the same staleness and activity
     * checks, and on success reads the results from RESP_MAP_KEY_SINGLE_INFO_LIST into singles.
     */
    private void requestSingles() {
        final String requestKeyword = keyword;
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                Activity activity = getActivity();
                if (!(activity instanceof BaseActivity) || activity.isFinishing()) {
                    return;
                }

                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (!requestKeyword.equals(keyword)) {
                        return;
                    }
                    singles.clear();
                    if (productRequest.errorCode == 0) {
                        ArrayList<ContentItem> value = (ArrayList<ContentItem>) productRequest.extras.get("RESP_MAP_KEY_SINGLE_INFO_LIST");
                        singles.addAll(value);
                    } else {
                        DialogUtils.showHintDialog((BaseActivity) activity, productRequest.errorCode);
                    }
                    // As with albums, a failure still counts as loaded, so refreshList can show
                    // the album results alone.
                    singlesLoaded = true;
                    refreshList();
                }
            }
        });

        AppController.getInstance().getSearchController().searchSingles(productRequest, "kaola", keyword, 1, PAGE_SIZE);
    }

    /**
     * Binds the fragment's mixed row list. Each object's class decides the row type, and each type
     * has its own layout and view holder.
     */
    public class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View type ids. getItemViewType and onCreateViewHolder must use the same set.
         */
        public static final int TYPE_TITLE = 0;
        public static final int TYPE_ALBUM = 1;
        public static final int TYPE_DIVIDER = 2;
        public static final int TYPE_SINGLE = 3;
        public static final int TYPE_MORE = 4;

        private ArrayList<Object> items;
        private int placeholderId;

        public Adapter(ArrayList<Object> items) {
            this.items = items;
            this.placeholderId = AppController.getInstance().getSkinManager().getSkinResId("ic_content_placeholder");
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            Object item = items.get(position);
            // Objects of any class not listed here fall back to TYPE_TITLE.
            if (item instanceof SectionItem) {
                return TYPE_TITLE;
            } else if (item instanceof AlbumInfo4) {
                return TYPE_ALBUM;
            } else if (item instanceof ContentSearchKaolaFragment.DividerItem) {
                return TYPE_DIVIDER;
            } else if (item instanceof ContentItem) {
                return TYPE_SINGLE;
            } else if (item instanceof MoreItem) {
                return TYPE_MORE;
            }
            return TYPE_TITLE;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Every holder created in onCreateViewHolder extends RecyclerViewSkinViewHolder, so
            // each bind refreshes the holder's skin before binding data.
            if (holder instanceof RecyclerViewSkinViewHolder) {
                ((RecyclerViewSkinViewHolder) holder).updateSkin();
            }

            if (holder instanceof TitleViewHolder) {
                SectionItem sectionItem = (SectionItem) items.get(position);
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.title.setText(sectionItem.getTitle());
                // Listeners are set on every bind because a recycled holder would otherwise keep
                // the previous row's listener. Only the arrow icon, not the whole header row,
                // opens the full list.
                titleViewHolder.moreIcon.setOnClickListener(sectionItem.getClickListener());
            } else if (holder instanceof AlbumViewHolder) {
                final AlbumInfo4 albumInfo4 = (AlbumInfo4) items.get(position);
                // Album covers are center-cropped, and the kaola drawable shows while a cover
                // loads.
                Glide.with(holder.itemView.getContext())
                        .load(albumInfo4.getCoverUrl())
                        .placeholder(R.drawable.common_kaola_content_pic)
                        .centerCrop()
                        .into(((AlbumViewHolder) holder).icon);
                ((AlbumViewHolder) holder).title.setText(albumInfo4.getTitle());

                // Tapping an album opens ThirdPartyAlbumActivity with the album in the
                // INTENT_KEY_ALBUM_INFO extra. The row's own context starts it, not the fragment.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        Intent intent = new Intent(context, ThirdPartyAlbumActivity.class);
                        intent.putExtra("INTENT_KEY_ALBUM_INFO", albumInfo4);
                        context.startActivity(intent);
                    }
                });
            } else if (holder instanceof DividerViewHolder) {
                // nothing to bind
            } else if (holder instanceof SingleViewHolder2) {
                ContentItem contentItem = (ContentItem) items.get(position);
                // Single-track covers load as bitmaps and are fitted, not cropped.
                Glide.with(holder.itemView.getContext())
                        .asBitmap()
                        .load(contentItem.getCoverUrl())
                        .placeholder(R.drawable.common_kaola_content_pic)
                        .fitCenter()
                        .into(((SingleViewHolder2) holder).icon);
                ((SingleViewHolder2) holder).title.setText(contentItem.getTitle());
                // A zero duration hides both the clock icon and the duration text. Any other value
                // makes both visible again, because a recycled holder may have hidden them; the
                // value is formatted by DateUtil.formatDurationMs.
                if (contentItem.getDuration() == 0) {
                    ((SingleViewHolder2) holder).timeIcon.setVisibility(View.GONE);
                    ((SingleViewHolder2) holder).duration.setVisibility(View.GONE);
                } else {
                    ((SingleViewHolder2) holder).timeIcon.setVisibility(View.VISIBLE);
                    ((SingleViewHolder2) holder).duration.setVisibility(View.VISIBLE);
                    ((SingleViewHolder2) holder).duration.setText(DateUtil.formatDurationMs(contentItem.getDuration()));
                }
                ((SingleViewHolder2) holder).playCount.setText(CountFormatter.formatCount(contentItem.getPlayCount()));

                // Built once per bind from the track's title, url and id, and captured by both
                // dialog entries below.
                final ResourceInfo resourceInfo = new ResourceInfo(contentItem.getTitle(), contentItem.getUrl(), 4, contentItem.getId());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This local list only feeds the option dialog; it shadows the adapter's
                        // items field.
                        ArrayList<ListDialog.SimpleAdapter.ItemData> items = new ArrayList<>();
                        items.add(new ListDialog.SimpleAdapter.ItemData(getString(R.string.device_play), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both entries need music push to be enabled; without it they open
                                // ContentGuideActivity instead. This entry, labelled device_play,
                                // calls playInApp, and the next one calls playOnDevice.
                                if (AppController.getInstance().getDeviceController().isMusicPushEnabled()) {
                                    playInApp(resourceInfo);
                                } else {
                                    Intent intent = new Intent(v.getContext(), ContentGuideActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }));
                        items.add(new ListDialog.SimpleAdapter.ItemData(getString(R.string.add_to_device_play_list), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (AppController.getInstance().getDeviceController().isMusicPushEnabled()) {
                                    playOnDevice(resourceInfo);
                                } else {
                                    Intent intent = new Intent(v.getContext(), ContentGuideActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }));
                        // A new dialog is built on each tap, listing the two entries vertically
                        // with a list decoration.
                        new ListDialog.Builder(v.getContext())
                                .setLayoutManager(new LinearLayoutManager(v.getContext()))
                                .setItemDecoration(new RecyclerViewListDecoration(v.getContext(), LinearLayoutManager.VERTICAL, false, false))
                                .setAdapter(new ListDialog.SimpleAdapter(items))
                                .show();
                    }
                });

                ((SingleViewHolder2) holder).typeLabel.setText("");
            } else if (holder instanceof MoreViewHolder) {
                // The whole more row is clickable and uses the same listener as its section
                // header.
                MoreItem moreItem = (MoreItem) items.get(position);
                ((MoreViewHolder) holder).itemView.setOnClickListener(moreItem.getClickListener());
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            RecyclerView.ViewHolder viewHolder = null;
            // i is the view type from getItemViewType. Each case inflates its own layout without
            // attaching it to the parent, as RecyclerView requires.
            switch (i) {
                case TYPE_TITLE:
                    View titleView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_content_search_title, viewGroup, false);
                    viewHolder = new TitleViewHolder(titleView);
                    break;
                case TYPE_ALBUM:
                    View albumView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_third_party_album, viewGroup, false);
                    viewHolder = new AlbumViewHolder(albumView);
                    break;
                case TYPE_DIVIDER:
                    View dividerView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_content_search_divider, viewGroup, false);
                    viewHolder = new DividerViewHolder(dividerView);
                    break;
                case TYPE_SINGLE:
                    View singleView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_content_search_single, viewGroup, false);
                    viewHolder = new SingleViewHolder2(singleView);
                    break;
                case TYPE_MORE:
                    View moreView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_content_search_more_result, viewGroup, false);
                    viewHolder = new MoreViewHolder(moreView);
                    break;
            }
            return viewHolder;
        }

        /**
         * Section header row: a title and the arrow icon that opens the section's full list.
         */
        private class TitleViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView title;
            private final ImageView moreIcon;

            public TitleViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.tv_item_title);
                moreIcon = itemView.findViewById(R.id.iv_item_more);
            }

            /**
             * The background and arrow image come from skin keys; the title uses the section text
             * size and color keys.
             */
            @Override
            protected void applySkin(Context context) {
                // 背景
                ViewStyles.setSolidBackground(itemView, "color_bg_1");

                // 图标
                ViewStyles.loadImageInto(context, moreIcon, "ic_more_arrow");

                ViewStyles.setTextSizeAndColor(title, "text_size_section_5", "text_color_section_4");
            }
        }

        /**
         * Album row. The cover and title are bound in onBindViewHolder, and only the title style
         * comes from the skin.
         */
        private class AlbumViewHolder extends RecyclerViewSkinViewHolder {
            private final ImageView icon;
            private final TextView title;

            public AlbumViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv_item_icon);
                title = itemView.findViewById(R.id.tv_item_title);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setTextSizeAndColor(title, "text_size_cell_3", "text_color_cell_1");
            }
        }

        /**
         * Divider row between the two sections; its image takes the bg_main skin background.
         */
        private class DividerViewHolder extends RecyclerViewSkinViewHolder {
            private final ImageView divider;

            public DividerViewHolder(View itemView) {
                super(itemView);
                divider = itemView.findViewById(R.id.iv_divider);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setBackgroundImage(context, divider, "bg_main");
            }
        }

        /**
         * Row for a single track: cover, title, duration with a clock icon, play count, type label
         * and an optional subtitle icon.
         */
        private class SingleViewHolder2 extends RecyclerViewSkinViewHolder {
            private final ImageView icon;
            private final ImageView timeIcon;
            private final TextView title;
            private final TextView duration;
            private final TextView playCount;
            private final TextView typeLabel;
            private final ImageView subtitle;
            private boolean subtitleShown;
            private int subtitlePadding;

            public SingleViewHolder2(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv_item_icon);
                timeIcon = itemView.findViewById(R.id.iv_item_time_length);
                title = itemView.findViewById(R.id.tv_item_title);
                duration = itemView.findViewById(R.id.tv_item_time_length);
                playCount = itemView.findViewById(R.id.tv_item_play_count);
                typeLabel = itemView.findViewById(R.id.tv_item_type);
                subtitle = itemView.findViewById(R.id.iv_item_subtitle);

                // Right padding given to the title while the subtitle icon shows, so the text
                // stays clear of the icon.
                subtitlePadding = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.size_26);
                // Read once when the holder is created, so a later change of the setting does not
                // reach existing holders.
                subtitleShown = AppController.getInstance().getDeviceController().isSubtitleInAlbum();
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setTextSizeAndColor(title, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.setTextSizeAndColor(duration, "text_size_cell_5", "text_color_cell_2");
                ViewStyles.setTextSizeAndColor(playCount, "text_size_cell_5", "text_color_cell_2");
                ViewStyles.loadImageInto(context, timeIcon, "ic_album_clock");
                ViewStyles.loadImageInto(context, (ImageView) itemView.findViewById(R.id.iv_item_play_count), "ic_headphone");
                ViewStyles.setTextSizeAndColor(typeLabel, "text_size_cell_7", "text_color_cell_2");
                // 背景
                ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
                // 字幕图标
                ViewStyles.loadImageInto(context, subtitle, "ic_subtitles");
            }

            /**
             * Does nothing when subtitles are off, leaving the icon and the padding as they are.
             * Otherwise it applies v and pads the title for any state except GONE, so INVISIBLE
             * still reserves the space.
             */
            public void setSubtitleVisibility(int v) {
                if (!subtitleShown) {
                    return;
                }
                subtitle.setVisibility(v);
                if (subtitle.getVisibility() == View.GONE) {
                    title.setPadding(0, 0, 0, 0);
                } else {
                    title.setPadding(0, 0, subtitlePadding, 0);
                }
            }
        }

        /**
         * Row shown after MAX_SIZE items of a section; its click listener comes from MoreItem.
         */
        private class MoreViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView moreText;

            public MoreViewHolder(View itemView) {
                super(itemView);
                moreText = itemView.findViewById(R.id.tv_more);
            }

            @Override
            protected void applySkin(Context context) {
                // 背景
                ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");

                ViewStyles.setTextSizeAndColor(moreText, "text_size_cell_3", "text_color_cell_2");
            }
        }
    }

    /**
     * Header row model: a title and the listener that opens that section's full list.
     */
    private static class SectionItem {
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
     * Model for the more row; it holds only the section's shared listener.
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

    /**
     * Marker with no data. Its class alone tells getItemViewType to use TYPE_DIVIDER.
     */
    private static class DividerItem {

    }
}
