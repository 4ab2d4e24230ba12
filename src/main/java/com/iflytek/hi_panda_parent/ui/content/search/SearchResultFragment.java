/*
 * Runs a keyword search for albums and single tracks and shows both result sets in one list.
 * performSearch clears the list and starts two independent requests. Each request callback fills
 * its own backing list, marks its half as loaded and calls updateResults. Only when both halves
 * are loaded does updateResults rebuild the shared items list of section headers, at most ten rows
 * each, "more" rows and a divider. The nested adapter then renders that list by row class. Tapping
 * a single row opens a two-action dialog that sends the track to a bound device through the device
 * controller.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.content.AlbumInfo4;
import com.iflytek.hi_panda_parent.controller.content.ContentItem;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.api.FaultTextResolver;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.content.ContentGuideActivity;
import com.iflytek.hi_panda_parent.ui.content.CountFormatter;
import com.iflytek.hi_panda_parent.ui.content.thirdparty.ThirdPartyAlbumActivity;
import com.iflytek.hi_panda_parent.ui.shared.dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.glide.PressedDarkImageViewTarget;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.DividerItemDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.TimeFormatter;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;

/**
 * Owns all search state: the two result lists, their loaded flags, the flattened row list the
 * adapter reads and the latest request of each kind.
 */
public class SearchResultFragment extends SearchBaseActivity {
    /**
     * Full album result of the latest finished album request; rows show at most ten of it, and the
     * "more" action passes the whole list on.
     */
    private ArrayList<AlbumInfo4> albums;
    private ArrayList<ContentItem> singles;
    /**
     * Set false by performSearch and true by the album callback, whether it succeeded or failed;
     * updateResults waits for both flags.
     */
    private boolean albumsLoaded;
    private boolean singlesLoaded;
    /**
     * Mixed row list of SectionItem, AlbumInfo4, DividerItem, ContentItem and MoreEntry objects;
     * the adapter holds this same instance, so it is cleared and refilled in place and never
     * reassigned.
     */
    private ArrayList<Object> items;

    private RecyclerView resultList;
    private TextView emptyView;
    private String keyword;
    /**
     * Latest album request; a callback whose request is no longer this one drops its result.
     */
    private OurRequest albumsRequest;
    private OurRequest singlesRequest;

    /**
     * Arguments are an empty bundle; the keyword arrives later through performSearch.
     */
    public static SearchResultFragment newInstance() {
        SearchResultFragment fragment = new SearchResultFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lists are created here, before any view exists, so initViews can hand the items instance to
     * the adapter.
     */
    public SearchResultFragment() {
        this.albums = new ArrayList<>();
        this.singles = new ArrayList<>();
        this.albumsLoaded = false;
        this.singlesLoaded = false;
        this.items = new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(2131361997, container, false);
        // initViews must run before onSkinChanged, because the skin step styles resultList and
        // would otherwise meet a null field.
        initViews(root);
        onSkinChanged();
        return root;
    }

    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();
        // Re-applied on each skin change so the list background follows the active theme.
        ViewStyler.applyBackground(resultList, "color_bg_1");
    }

    /**
     * Binds the list and the empty-state text; the adapter is wired to the fragment's own items
     * list, so later changes only need a notify call.
     */
    private void initViews(View root) {
        this.resultList = (RecyclerView) root.findViewById(R.id.rv_result_list);
        this.resultList.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.resultList.addItemDecoration(new DividerDecoration());
        this.resultList.setAdapter(new SearchAdapter(items));

        this.emptyView = (TextView) root.findViewById(R.id.tv_empty_text);
    }

    @Override
    protected CharSequence createTitle(Context context) {
        return context.getString(2131624496);
    }

    /**
     * Starts a new search. Any earlier requests are superseded by reassigning the request fields
     * inside requestAlbums and requestSingles.
     */
    @Override
    protected void performSearch(String key) {
        this.keyword = key;
        // Both flags are reset before either request starts, so a fast response cannot make
        // updateResults render with the other half still holding old data.
        this.singlesLoaded = false;
        this.albumsLoaded = false;
        // Old rows are removed and the adapter told at once, so stale results don't stay visible
        // while the new requests run.
        items.clear();
        this.resultList.getAdapter().notifyDataSetChanged();
        requestAlbums();
        requestSingles();
    }

    /**
     * Rebuilds the rows from albums and singles, and does nothing until both requests of the
     * current search have reported.
     */
    private void updateResults() {
        if (albumsLoaded && singlesLoaded) {
            items.clear();
            // With both halves empty the list is hidden and the empty text shown; items is still
            // cleared, but the adapter is not notified because the list is not visible.
            if (albums.isEmpty() && singles.isEmpty()) {
                resultList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

            } else {
                resultList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                if (!albums.isEmpty()) {
                    // One listener serves both the section header arrow and the "more" row. It
                    // passes the full album list, page 1, page size 10 and the keyword, so the
                    // next screen can continue loading from there.
                    final View.OnClickListener albumClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ContentSearchAlbumsThirdPartyActivity.class);
                            intent.putParcelableArrayListExtra("INTENT_KEY_ALBUM_LIST", albums);
                            intent.putExtra("INTENT_KEY_LOAD_PAGE", 1);
                            intent.putExtra("INTENT_KEY_LOAD_SIZE", 10);
                            intent.putExtra("INTENT_KEY_CONTENT_SEARCH_KEY", keyword);
                            startActivity(intent);
                        }
                    };
                    SectionItem albumsSection = new SectionItem();
                    albumsSection.setTitle(getString(2131623993));
                    albumsSection.setClickListener(albumClick);
                    this.items.add(albumsSection);
                    // Example: 12 albums give a header, albums 0 to 9 and a "more" row, 12 rows in
                    // all; 7 albums give a header and all 7, with no "more" row. Exactly 10 also
                    // adds a "more" row.
                    if (albums.size() >= 10) {
                        for (int i = 0; i < 10; i++) {
                            items.add(this.albums.get(i));
                        }
                        MoreEntry moreAlbums = new MoreEntry();
                        moreAlbums.setListener(albumClick);
                        items.add(moreAlbums);
                    } else {
                        this.items.addAll(this.albums);
                    }
                }
                // Add a divider element
                if (!singles.isEmpty()) {
                    // The divider only separates two sections. Example: 3 albums and 12 singles
                    // give 1+3+1+1+10+1 = 17 rows.
                    if (!albums.isEmpty())
                        this.items.add(new DividerItem());

                    // Mirrors the album listener but passes the singles list under its own extra
                    // key.
                    final View.OnClickListener singleClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ContentSearchSinglesThirdPartyActivity.class);
                            intent.putParcelableArrayListExtra("INTENT_KEY_SINGLE_LIST", singles);
                            intent.putExtra("INTENT_KEY_LOAD_PAGE", 1);
                            intent.putExtra("INTENT_KEY_LOAD_SIZE", 10);
                            intent.putExtra("INTENT_KEY_CONTENT_SEARCH_KEY", keyword);
                            startActivity(intent);
                        }
                    };
                    SectionItem singlesSection = new SectionItem();
                    singlesSection.setTitle(getString(2131624873));
                    singlesSection.setClickListener(singleClick);
                    this.items.add(singlesSection);
                    if (singles.size() >= 10) {
                        for (int i = 0; i < 10; i++) {
                            items.add(this.singles.get(i));
                        }
                        MoreEntry moreSingles = new MoreEntry();
                        moreSingles.setListener(singleClick);
                        items.add(moreSingles);
                    } else {
                        this.items.addAll(this.singles);
                    }
                }

                // The whole list is refreshed and scrolled to the top, so a new search never opens
                // partway down.
                this.resultList.getAdapter().notifyDataSetChanged();
                this.resultList.getLayoutManager().scrollToPosition(0);
            }
        }
    }

    /**
     * Issues the album search and handles its progress and result in one callback.
     */
    private void requestAlbums() {
        final OurRequest request = new OurRequest();
        // Recorded before the call so the callback can tell whether a newer search has replaced
        // it.
        albumsRequest = request;
        // The callback handles progress as well as completion: it shows the loading indicator
        // while the request is in the Getting state and ignores other unfinished states.
        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                final Activity activity = getActivity();
                // Nothing is touched once the hosting activity is gone, finishing or not a
                // BaseActivity, since the error dialog needs a BaseActivity.
                if (!(activity instanceof BaseActivity) || activity.isFinishing())
                    return;
                else if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                    return;
                }
                else if (!request.isDone()) {
                    return;
                }
                // Loading is hidden before the stale check, so a superseded request still clears
                // the indicator it may have shown.
                hideLoading();
                if (request != albumsRequest) {
                    return;
                }
                // Cleared first so a failed request leaves an empty album half instead of the
                // previous search's albums.
                albums.clear();
                if (request.errorCode == 0) {
                    // The response map is expected to hold an ArrayList of AlbumInfo4 under this
                    // key; the cast is unchecked.
                    ArrayList<AlbumInfo4> data = (ArrayList<AlbumInfo4>) request.extras
                            .get("RESP_MAP_KEY_ALBUM_INFO_LIST");
                    albums.addAll(data);
                } else {
                    DialogHelper.showDialog((BaseActivity)activity, request.errorCode);
                }

                // Set on failure too, so a failed album search still lets the singles half render.
                albumsLoaded = true;
                updateResults();
            }
        });

        // Asks for page 1 with 10 items, matching the ten-row cap and the page and size extras of
        // the "more" action.
        AppController.getInstance().getXimalayaController()
                .searchAlbums(request, "kaola", keyword, 1, 10);
    }

    /**
     * Same flow as requestAlbums for single tracks, using singlesRequest, the singles list and
     * singlesLoaded.
     */
    private void requestSingles() {
        final OurRequest request = new OurRequest();
        singlesRequest = request;
        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                final Activity activity = getActivity();
                if (!(activity instanceof BaseActivity) || activity.isFinishing())
                    return;
                else if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                    return;
                }
                else if (!request.isDone()) {
                    return;
                }
                hideLoading();
                // A reply for an older search is dropped here after the loading indicator is
                // hidden.
                if (request != singlesRequest) {
                    return;
                }
                singles.clear();
                if (request.errorCode == 0) {
                    ArrayList<ContentItem> data = (ArrayList<ContentItem>) request.extras
                            .get("RESP_MAP_KEY_SINGLE_INFO_LIST");
                    singles.addAll(data);
                } else {
                    DialogHelper.showDialog((BaseActivity)activity, request.errorCode);
                }

                // Marked loaded on success and on error alike; updateResults then renders whatever
                // both halves hold.
                singlesLoaded = true;
                updateResults();
            }
        });

        AppController.getInstance().getXimalayaController()
                .searchSingles(request, "kaola", keyword, 1, 10);
    }

    /**
     * Row data for a section header: its title and the click action set on the header arrow.
     */
    private static class SectionItem {
        private String title;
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
     * Marker object; its class alone selects the divider row type.
     */
    private static class DividerItem {
    }

    /**
     * Row data for the trailing "more" entry of a section; it reuses that section's header
     * listener.
     */
    private static class MoreEntry {
        private View.OnClickListener listener;

        public MoreEntry() {
        }

        public View.OnClickListener getListener() {
            return listener;
        }

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Sends one track to the device controller's loadDevice call. Like the search callbacks, the
     * task shows loading in the Getting state, waits until finished, then shows either a message
     * dialog with a device name hint when errorCode is 0 or the error dialog.
     */
    private void addToPlaylist(ResourceInfo resource) {
        final com.obsalin.android.common.request.OurRequest request = new com.obsalin.android.common.request.OurRequest();
        request.tasks.add(new com.obsalin.android.common.request.CancellableTask() {
            @Override
            public void execute() {
                if (request.state == com.obsalin.android.common.request.OurRequest.ResRequestState.Getting) {
                    showLoading();
                    return;
                }
                else if (!request.isFinished()) {
                    return;
                }
                hideLoading();
                if (request.errorCode == 0) {
                    // getActivity is cast without a check here, unlike the search callbacks.
                    DialogHelper.showDialogWithMessage((BaseActivity) getActivity(),
                            request.errorCode, FaultTextResolver.getDeviceNameHint());
                } else {
                    DialogHelper.showDialog((BaseActivity) getActivity(), request.errorCode);
                }

            }
        });
        AppController.getInstance().getDeviceController()
                .loadDevice(request, resource);
    }

    /**
     * Same flow as addToPlaylist but calls loadSingleItem and uses the device model hint on
     * success.
     */
    private void removeFromPlaylist(ResourceInfo resource) {
        final com.obsalin.android.common.request.OurRequest request = new com.obsalin.android.common.request.OurRequest();
        request.tasks.add(new com.obsalin.android.common.request.CancellableTask() {
            @Override
            public void execute() {
                if (request.state == com.obsalin.android.common.request.OurRequest.ResRequestState.Getting) {
                    showLoading();
                    return;
                } else if (!request.isFinished()) {
                    return;
                }
                hideLoading();
                if (request.errorCode == 0) {
                    DialogHelper.showDialogWithMessage((BaseActivity) getActivity(),
                            request.errorCode, FaultTextResolver.getDeviceModelHint());
                } else {
                    DialogHelper.showDialog((BaseActivity) getActivity(), request.errorCode);
                }

            }
        });
        AppController.getInstance().getDeviceController()
                .loadSingleItem(request, resource);
    }

    /**
     * Renders the mixed items list, picking a row type from each object's class.
     */
    public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_SECTION = 0;
        private static final int TYPE_ALBUM = 1;
        private static final int TYPE_DIVIDER = 2;
        private static final int TYPE_SINGLE = 3;
        private static final int TYPE_MORE = 4;

        private int placeholderResId;

        /**
         * The fragment's own items list, shared by reference, so notify calls after updateResults
         * see the new rows.
         */
        private ArrayList<Object> items;

        public SearchAdapter(ArrayList<Object> items) {
            this.items = items;
            this.placeholderResId = AppController.getInstance()
                    .getSkinController().getDrawableId("ic_content_placeholder");
        }

        /**
         * Maps each row object to a view type by class; any other class falls back to 0, the
         * section type.
         */
        @Override
        public int getItemViewType(int position) {
            Object item = items.get(position);
            if (item instanceof SectionItem)
                return TYPE_SECTION;
            else if (item instanceof AlbumInfo4)
                return TYPE_ALBUM;
            else if (item instanceof DividerItem)
                return TYPE_DIVIDER;
            else if (item instanceof ContentItem)
                return TYPE_SINGLE;
            else if (item instanceof MoreEntry)
                return TYPE_MORE;
            else
                return 0;
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // Each view type inflates its own row layout; the "more" row layout is given by a
            // numeric id.
            switch (viewType) {
                case TYPE_SECTION:
                    holder = new SectionHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_section, parent, false));
                    break;
                case TYPE_ALBUM:
                    holder = new AlbumHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_album, parent, false));
                    break;
                case TYPE_SINGLE:
                    holder = new SingleHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_single, parent, false));
                    break;
                case TYPE_MORE:
                    holder = new MoreHolder(LayoutInflater.from(parent.getContext())
                            .inflate(2131362055, parent, false));
                    break;
                case TYPE_DIVIDER:
                    holder = new DividerHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_divider, parent, false));
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The theme is applied on every bind, so recycled holders pick up a skin change that
            // happened after they were created.
            if (holder instanceof BaseThemeHolder) {
                ((BaseThemeHolder) holder).refreshTheme();
            }
            if (holder instanceof SectionHolder) {
                Object item = items.get(position);
                SectionItem si = (SectionItem) item;
                SectionHolder sh = (SectionHolder) holder;
                sh.titleView.setText(si.getTitle());
                // Only the arrow is clickable, not the whole header row.
                sh.arrowView.setOnClickListener(si.getClickListener());
            } else if (holder instanceof AlbumHolder) {
                Object item = items.get(position);
                final AlbumInfo4 albumInfo = (AlbumInfo4) item;
                // Album covers are center-cropped into a target that darkens the image while
                // pressed, with a fixed placeholder.
                Glide.with(holder.itemView.getContext())
                        .load(albumInfo.getCoverUrl())
                        .placeholder(2131165341)
                        .centerCrop()
                        .into(
                                new PressedDarkImageViewTarget(((AlbumHolder)holder).coverView));
                ((AlbumHolder) holder).titleView.setText(albumInfo.getTitle());
                // Each album row opens its own album page. The listener captures the AlbumInfo4
                // bound at this position.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        Intent intent = new Intent(context, ThirdPartyAlbumActivity.class);
                        intent.putExtra("INTENT_KEY_ALBUM_INFO", albumInfo);
                        context.startActivity(intent);

                    }
                });
            } else if (holder instanceof SingleHolder) {
                Object item = items.get(position);
                ContentItem contentInfo = (ContentItem) item;
                // Single covers load as a bitmap fitted inside the view, with no pressed effect.
                Glide.with(holder.itemView.getContext()).asBitmap()
                        .load(contentInfo.getCoverUrl())
                        .placeholder(2131165341)
                        .fitCenter()
                        .into(
                                ((SingleHolder)holder).coverView
                        );
                ((SingleHolder)holder).titleView.setText(contentInfo.getTitle());
                // A duration of 0 hides both the clock icon and the duration text; any other value
                // shows both with the formatted time.
                if (contentInfo.getDuration() == 0) {
                    ((SingleHolder)holder).clockIcon.setVisibility(View.GONE);
                    ((SingleHolder) holder).durationView.setVisibility(View.GONE);
                } else{
                    ((SingleHolder)holder).clockIcon.setVisibility(View.VISIBLE);
                    ((SingleHolder) holder).durationView.setVisibility(View.VISIBLE);
                    ((SingleHolder) holder).durationView
                            .setText(TimeFormatter.formatDuration(contentInfo.getDuration()));
                }
                ((SingleHolder)holder).infoView.setText(
                        CountFormatter.formatCount(contentInfo.getPlayCount()));

                // Built once per bind from the item's title, url and id so both dialog actions
                // send the same resource.
                final ResourceInfo resourceInfo = new ResourceInfo(contentInfo.getTitle(),
                        contentInfo.getUrl(), 4,
                        contentInfo.getId());
                ((SingleHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<ListDialog.DialogItemAdapter.DialogItem> dialogItems =
                                new ArrayList<>();
                        dialogItems.add(new ListDialog.DialogItemAdapter.DialogItem(getString(2131624234), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Without a bound device the user is sent to the guide screen
                                // instead of issuing a request.
                                if (AppController.getInstance().getDeviceController().hasBoundDevice()) {
                                    addToPlaylist(resourceInfo);
                                } else {
                                    Intent intent = new Intent(
                                            v.getContext(), ContentGuideActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }));
                        dialogItems.add(new ListDialog.DialogItemAdapter.DialogItem(
                                getString(2131623984), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same device check as the first action, leading to
                                // removeFromPlaylist instead.
                                if (AppController.getInstance().getDeviceController().hasBoundDevice()) {
                                    removeFromPlaylist(resourceInfo);
                                } else {
                                    Intent intent = new Intent(
                                            v.getContext(), ContentGuideActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }));
                        new ListDialog.Builder(v.getContext())
                                .setLayoutManager(new LinearLayoutManager(v.getContext()))
                                .addItemDecoration(new DividerItemDecoration(v.getContext(),
                                        1, false, false))
                                .setAdapter(new ListDialog.DialogItemAdapter(dialogItems))
                                .showDialog();
                    }
                });
                ((SingleHolder) holder).extraView.setText("");
            } else if (holder instanceof DividerHolder) {
                // Divider rows have nothing to bind
            } else if (holder instanceof MoreHolder) {
                Object item = items.get(position);
                MoreEntry moreEntry = (MoreEntry) item;
                ((MoreHolder) holder).itemView.setOnClickListener(moreEntry.getListener());
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 when no list was given.
            return items == null ? 0 : items.size();
        }

        /**
         * Header row: title text plus a clickable arrow image.
         */
        private class SectionHolder extends BaseThemeHolder {
            private final TextView titleView;
            private final ImageView arrowView;

            public SectionHolder(View itemView) {
                super(itemView);
                this.titleView = itemView.findViewById(R.id.tv_title);
                this.arrowView = itemView.findViewById(R.id.iv_arrow);
            }

            /**
             * Sets background, arrow image and title style from the current skin.
             */
            @Override
            protected void applyTheme(Context context) {
                ViewStyler.applyBackground(itemView, "color_bg_1");
                ViewStyler.loadImageResource(context, this.arrowView, "ic_more_arrow");
                ViewStyler.styleText(this.titleView, "text_size_section_5", "text_color_section_4");
            }
        }

        /**
         * Album row: cover image and title; only the title is styled by the skin.
         */
        private class AlbumHolder extends BaseThemeHolder {
            private final ImageView coverView;
            private final TextView titleView;

            public AlbumHolder(View itemView) {
                super(itemView);
                this.coverView = itemView.findViewById(R.id.iv_cover);
                this.titleView = itemView.findViewById(R.id.tv_title);
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.styleText(this.titleView, "text_size_label_5", "text_color_label_2");
            }
        }

        /**
         * Divider row; its whole look is a skin background image.
         */
        private class DividerHolder extends BaseThemeHolder {
            private final ImageView dividerView;

            public DividerHolder(View itemView) {
                super(itemView);
                this.dividerView = itemView.findViewById(R.id.iv_divider);
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.loadBackgroundImage(context, this.dividerView, "bg_main");
            }
        }

        /**
         * Single track row: cover, title, duration with clock icon, play count and extra text.
         */
        private class SingleHolder extends BaseThemeHolder {
            private final ImageView coverView;
            private final ImageView clockIcon;
            private final TextView titleView;
            private final TextView durationView;
            private final TextView infoView;
            private final TextView extraView;
            private final ImageView subtitleIcon;
            private int coverSize;
            private boolean showExtra;

            public SingleHolder(View itemView) {
                super(itemView);
                this.coverView = itemView.findViewById(R.id.iv_cover);
                this.clockIcon = itemView.findViewById(R.id.iv_clock_icon);
                this.titleView = itemView.findViewById(R.id.tv_title);
                this.durationView = itemView.findViewById(R.id.tv_duration);
                this.infoView = itemView.findViewById(R.id.tv_info);
                this.extraView = itemView.findViewById(R.id.tv_extra);
                this.subtitleIcon = itemView.findViewById(R.id.iv_subtitle_icon);

                // Read once per holder from resources, not again on each bind.
                this.coverSize = itemView.getContext().getResources()
                        .getDimensionPixelSize(2131100001);
            }

            /**
             * The info icon is looked up by id on each theme pass because the holder keeps no
             * field for it.
             */
            @Override
            protected void applyTheme(Context context) {
                ViewStyler.styleText(this.titleView, "text_size_cell_3", "text_color_cell_1");
                ViewStyler.styleText(this.durationView, "text_size_cell_5", "text_color_cell_2");
                ViewStyler.styleText(this.infoView, "text_size_cell_5", "text_color_cell_2");
                ViewStyler.loadImageResource(context, this.clockIcon, "ic_album_clock");
                ViewStyler.loadImageResource(context,
                        (ImageView) itemView.findViewById(R.id.iv_info_icon), "ic_headphone");
                ViewStyler.styleText(this.extraView, "text_size_cell_7", "text_color_cell_2");
                // A pressed background gives the whole row tap feedback, matching its click
                // listener.
                ViewStyler.applyPressedBackground(itemView, "color_cell_1");

                ViewStyler.loadImageResource(context, this.subtitleIcon, "ic_subtitles");
            }
        }

        /**
         * "More" row: a title with pressed feedback; its click action comes from the bound
         * MoreEntry.
         */
        private class MoreHolder extends BaseThemeHolder {
            private final TextView titleView;

            public MoreHolder(View itemView) {
                super(itemView);
                this.titleView = itemView.findViewById(R.id.title_view);
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.applyPressedBackground(itemView, "color_cell_1");
                ViewStyler.styleText(this.titleView, "text_size_cell_3", "text_color_cell_2");
            }
        }
    }
}
