/*
 * Shows the content home screen for the currently selected device as a two-column staggered
 * RecyclerView fed by one shared list of mixed objects. ContentAdapter turns each object into a
 * row type: Integer markers for fixed rows, EntryItem shortcuts, CategoryInfo cells and
 * RecommendInfo columns. refreshContent picks one of four states (no device, missing config,
 * content unsupported, full content) and inflates the matching ViewStub overlay the first time it
 * is needed. In the full state it rebuilds the fixed rows and starts the category and recommend
 * requests, whose callbacks splice their results into the same list. Local broadcasts about device
 * and config state either re-run refreshContent or only redraw the list.
 */
package com.iflytek.hi_panda_parent.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.album.AlbumInfo2;
import com.iflytek.hi_panda_parent.controller.album.CategoryInfo;
import com.iflytek.hi_panda_parent.controller.content.RecommendInfo;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.controller.device.OperationContentInfo;
import com.iflytek.hi_panda_parent.controller.device.OperationInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.content.adapters.AlbumListAdapter;
import com.iflytek.hi_panda_parent.ui.content.kaola.KaolaHomeActivity;
import com.iflytek.hi_panda_parent.ui.content.search.ContentSearchActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinAlbumActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinCategoryActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinCategorySubActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinDeviceLikeRecommendActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinRecommendMoreActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinRecommendToDeviceActivity;
import com.iflytek.hi_panda_parent.ui.content.viewholders.ColumnAlbumListViewHolder;
import com.iflytek.hi_panda_parent.ui.content.viewholders.ColumnHorizontalAlbumListViewHolder;
import com.iflytek.hi_panda_parent.ui.content.viewholders.ColumnThreeAlbumsViewHolder;
import com.iflytek.hi_panda_parent.ui.content.viewholders.ColumnTwoAlbumsViewHolder;
import com.iflytek.hi_panda_parent.ui.content.viewholders.ColumnVerticalAlbumListViewHolder;
import com.iflytek.hi_panda_parent.ui.content.viewholders.ColumnViewHolder;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectAddDeviceActivity;
import com.iflytek.hi_panda_parent.ui.shared.FrameAnimator;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.task.TaskAddMainActivity;
import com.iflytek.hi_panda_parent.ui.view.CustomViewFlipper;
import com.iflytek.hi_panda_parent.ui.view.RatioImageView;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

/**
 * The adapter is given this fragment's items list itself, so any change to items only reaches the
 * screen after a notifyDataSetChanged call on contentList's adapter.
 */
public class ContentFragment extends BaseFragment {

    private FrameLayout deviceLayout;
    private ImageView bannerImage;
    private ImageView arrowImage;
    private TextView titleText;
    private FrameLayout titleLayout;
    /**
     * Null until the no-config overlay is inflated; setupLoadingView builds a new FrameAnimator
     * each time it runs and passes the previous instance in as its last argument.
     */
    private FrameAnimator loadingView;
    private FrameLayout retryLayout;
    /**
     * Part of the no-config overlay, looked up when that overlay is inflated; it is shown instead
     * of retryLayout while the device config is still being fetched.
     */
    private FrameLayout gettingConfigLayout;
    private TextView retryButton;
    private ImageView moreIcon;
    /**
     * The three overlay layouts are null until their ViewStub is first inflated, and the setup
     * methods use that null as a guard to do nothing.
     */
    private FrameLayout noDeviceLayout;
    private FrameLayout noConfigLayout;
    private FrameLayout noContentLayout;
    private ImageView deviceImage;
    private TextView noContentIntro;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView contentList;

    /**
     * Row order produced by rebuildItems and the load callbacks: search marker, banner marker, an
     * optional category marker, CategoryInfo cells, enabled EntryItems, an optional padding
     * searchEntry, then RecommendInfo columns at the end.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * Holds the grid categories from the last successful category response, after the ones not
     * shown in the grid were removed; every category flipper row binds this field rather than its
     * list item. Null until the first successful load.
     */
    private ArrayList<CategoryInfo> categories;
    /**
     * Built once in initEntries. Because removeAll compares by equals, removing these also removes
     * every Integer in items with the same value as a marker, not just one copy.
     */
    private ArrayList<Object> fixedItems;

    /**
     * Created once in onCreate and reused across view recreations; loadCategoryList finds the
     * padding entry by identity (== searchEntry), so these objects must not be replaced.
     */
    private EntryItem kaolaEntry;
    private EntryItem likeEntry;
    private EntryItem recommendEntry;
    private EntryItem searchEntry;
    private EntryItem addTaskEntry;
    /**
     * Registered only between onViewCreated and onDestroyView, so the views it touches exist while
     * it can fire.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the user is logged out are ignored entirely.
            if (!AppController.getInstance().getUserController().isLoggedIn()) return;
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "BROADCAST_ACTION_SELECT_DEVICE_CONFIG":
                    case "BROADCAST_ACTION_REQUEST_GET_SELECT_DEVICE_CONFIG_STATE_CHANGE":
                    case "BROADCAST_ACTION_SELECT_DEVICE_CONFIG_EXIST_STATE":
                    case "BROADCAST_ACTION_DEVICE_INFO_LIST":
                        // A change to the device list or its config can change which of the four
                        // screen states applies, so the whole screen is recomputed.
                        refreshContent();
                        break;
                    case "BROADCAST_ACTION_SELECT_OPERATION_CONFIG":
                        // Only the banner reads operation info, and it does so at bind time, so a
                        // redraw is enough here.
                        contentList.getAdapter().notifyDataSetChanged();
                        break;
                }
            }
        }
    };

    /**
     * Styles the no-content overlay; it is called right after inflation and again on each skin
     * change, and does nothing before the overlay exists.
     */
    private void setupNoContentView() {
        if (noContentLayout == null) return;
        if (getView() == null) return;
        ImageView lightImage = getView().findViewById(R.id.iv_light);
        ViewStyles.loadImageInto(getContext(), lightImage, "ic_play_guide_bg");
        String noContentIntroString = getString(R.string.long_press_device_voice_button);
        SpannableString spannableString = new SpannableString(noContentIntroString);
        // Colors everything from the first occurrence of the "you" string to the end. For example,
        // with a 40-character intro where that text starts at 25, characters 25 to 39 get
        // text_color_label_1.
        int youStart = noContentIntroString.indexOf(getString(R.string.you));
        spannableString.setSpan(new ForegroundColorSpan(AppController.getInstance().getSkinManager().getColor("text_color_label_1")),
                youStart, noContentIntroString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ViewStyles.setTextSizeAndColor(noContentIntro, "text_size_label_3", "text_color_label_2");
        noContentIntro.setText(spannableString);
    }

    /**
     * Styles the no-device overlay and also the toolbar add icon, which refreshContent shows in
     * that state.
     */
    private void setupNoDeviceView() {
        if (noDeviceLayout == null) return;
        if (getView() == null) return;
        ImageView noDeviceImage = noDeviceLayout.findViewById(R.id.iv_no_device);
        ViewStyles.loadImageInto(getActivity(), noDeviceImage, "ic_add_device");
        TextView noDeviceText = noDeviceLayout.findViewById(R.id.tv_no_device);
        ViewStyles.setTextSizeAndColor(noDeviceText, "text_size_label_3", "text_color_label_2");
        TextView noDeviceHintText = noDeviceLayout.findViewById(R.id.tv_no_device_hint);
        ViewStyles.setTextSizeAndColor(noDeviceHintText, "text_size_label_5", "text_color_label_3");

        ViewStyles.setBackgroundImageByName(getActivity(), moreIcon, "ic_add_selected");
    }

    /**
     * Turns the fragment's mixed item list into rows for the two-column staggered grid; the type
     * constants double as the Integer markers stored in items.
     */
    public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public static final int TYPE_BANNER = 0;
        private static final int TYPE_CATEGORY = 1;
        public static final int TYPE_ENTRANCE = 2;
        public static final int TYPE_SEARCH = 7;
        private static final int TYPE_OTHER = 3;
        private static final int TYPE_TWO_ALBUMS = 4;
        private static final int TYPE_HORIZONTAL_LIST = 5;
        private static final int TYPE_VERTICAL_LIST = 6;
        private ArrayList<Object> items;
        private int placeholderDrawable;

        /**
         * Makes a row span both grid columns. Banner, category, column and search rows all call
         * this, so entrance cells are the only half-width rows and sit two per line. The cast
         * relies on the StaggeredGridLayoutManager set in initViews.
         */
        private void setFullSpan(RecyclerView.ViewHolder holder) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Maps each entry of items to a row type. Integer entries are the fixed-row markers and
         * are returned as they are, so a marker's value must be one of the TYPE_ constants.
         * EntryItem and CategoryInfo share the entrance cell. RecommendInfo picks its layout from
         * the show type: above 2 gives the horizontal list, above 1 with at least two albums the
         * two-album row, anything
         * else the vertical list. Any other object falls back to 3 (TYPE_OTHER), which
         * onCreateViewHolder turns into the three-album row.
         */
        @Override
        public int getItemViewType(int position) {
            Object item = items.get(position);
            if (item instanceof Integer) {
                return (int) item;
            } else if (item instanceof EntryItem || item instanceof CategoryInfo) {
                return TYPE_ENTRANCE;
            } else if (item instanceof RecommendInfo) {
                RecommendInfo recommendInfo = (RecommendInfo) item;
                if (recommendInfo.getDisplayStyle() > 2) {
                    return TYPE_HORIZONTAL_LIST;
                } else if (recommendInfo.getDisplayStyle() > 1 && recommendInfo.getAlbums().size() > 1) {
                    return TYPE_TWO_ALBUMS;
                } else {
                    return TYPE_VERTICAL_LIST;
                }
            }
            return 3;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_BANNER:
                    return new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_banner, parent, false));
                case TYPE_CATEGORY:
                    return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_grid, parent, false));
                case TYPE_ENTRANCE:
                    return new EntranceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_entrance, parent, false));
                case TYPE_TWO_ALBUMS:
                    return new ColumnTwoAlbumsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_recommend_two_albums, parent, false));
                case TYPE_VERTICAL_LIST:
                    return new ColumnVerticalAlbumListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_recommend_vertical_list, parent, false));
                case TYPE_HORIZONTAL_LIST:
                    return new ColumnHorizontalAlbumListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_recommend_horizontal_list, parent, false));
                case TYPE_SEARCH:
                    return new SearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_search, parent, false));
                default:
                    return new ColumnThreeAlbumsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_recommend_three_albums, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Skin-aware holders restyle on every bind, so a recycled view picks up a skin change
            // once onSkinChanged calls notifyDataSetChanged.
            if (holder instanceof RecyclerViewSkinViewHolder) {
                ((RecyclerViewSkinViewHolder) holder).updateSkin();
            }
            if (holder instanceof BannerViewHolder) {
                BannerViewHolder bannerHolder = (BannerViewHolder) holder;
                // Holders are recycled, so old pages are cleared first; otherwise each rebind
                // would add another copy of every banner image.
                bannerHolder.flipper.removeAllViews();
                // Banner pages are read from the device controller's operation info at bind time;
                // if that info or its contents are null, the flipper stays empty.
                OperationInfo operationInfo = AppController.getInstance().getDeviceController().getOperationInfo("1007");
                if (operationInfo != null && operationInfo.getContents() != null) {
                    for (OperationContentInfo info : operationInfo.getContents()) {
                        RatioImageView view = new RatioImageView(bannerHolder.itemView.getContext());
                        view.setRatio(0.3943662F);
                        // Each page's listener captures its own OperationContentInfo, so a tap
                        // handles the page that was tapped.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.handleOperationClick(info, getActivity());
                            }
                        });
                        Glide.with(holder.itemView.getContext())
                                .asBitmap()
                                .load(info.getMediaContent())
                                .placeholder(AppController.getInstance().getSkinManager().getDrawableId("ic_operation_placeholder1007"))
                                .centerCrop()
                                .into(view);
                        bannerHolder.flipper.addView(view);
                    }
                    // With zero or one page, flipping is stopped and disabled; with two or more,
                    // for example three, it starts and is enabled.
                    if (operationInfo.getContents().size() < 2) {
                        bannerHolder.flipper.stopFlipping();
                        bannerHolder.flipper.setFlipEnabled(false);
                    } else {
                        bannerHolder.flipper.startFlipping();
                        bannerHolder.flipper.setFlipEnabled(true);
                    }
                }
                setFullSpan(bannerHolder);
            } else if (holder instanceof CategoryViewHolder) {
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                // The flipper gets the filtered categories field, which holds only the grid
                // categories.
                categoryViewHolder.categoryFlipper.setCategoryInfoList(categories);
                setFullSpan(categoryViewHolder);
            } else if (holder instanceof EntranceViewHolder) {
                EntranceViewHolder entranceViewHolder = (EntranceViewHolder) holder;
                // One entrance holder serves both CategoryInfo and EntryItem objects, so the item
                // is read again here to tell which kind it is.
                Object item = items.get(position);
                if (item instanceof CategoryInfo) {
                    CategoryInfo category = (CategoryInfo) item;
                    Glide.with(entranceViewHolder.itemView.getContext())
                            .load(category.getIconUrl())
                            .placeholder(AppController.getInstance().getSkinManager().getDrawableId("ic_content_rect_placeholder"))
                            .centerCrop()
                            .into(entranceViewHolder.iconView);
                    entranceViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Categories with sub-categories open the category screen and the
                            // others open the sub-category screen; both receive the same id and
                            // name extras.
                            if (category.hasSubCategories()) {
                                Intent intent = new Intent(v.getContext(), ObsaLinCategoryActivity.class);
                                intent.putExtra("category_id", category.getId());
                                intent.putExtra("category_name", category.getName());
                                v.getContext().startActivity(intent);
                            } else {
                                Intent intent = new Intent(v.getContext(), ObsaLinCategorySubActivity.class);
                                intent.putExtra("category_id", category.getId());
                                intent.putExtra("category_name", category.getName());
                                v.getContext().startActivity(intent);
                            }
                        }
                    });
                } else if (item instanceof EntryItem) {
                    EntryItem entryItem = (EntryItem) item;
                    Glide.with(entranceViewHolder.itemView.getContext())
                            .load(entryItem.getImageUrl())
                            .placeholder(AppController.getInstance().getSkinManager().getDrawableId("ic_content_rect_placeholder"))
                            .centerCrop()
                            .into(entranceViewHolder.iconView);
                    // The listener was set once in initEntries; only the image URL changes between
                    // refreshes.
                    entranceViewHolder.itemView.setOnClickListener(entryItem.getClickListener());
                }
            } else if (holder instanceof ColumnViewHolder) {
                ColumnViewHolder columnViewHolder = (ColumnViewHolder) holder;
                setFullSpan(columnViewHolder);
                Object item = items.get(position);
                if (item instanceof RecommendInfo) {
                    RecommendInfo recommendInfo = (RecommendInfo) item;
                    columnViewHolder.title.setText(recommendInfo.getName());
                    // The more icon passes the whole RecommendInfo object on as an extra to the
                    // full recommend list screen.
                    columnViewHolder.moreIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), ObsaLinRecommendMoreActivity.class);
                            intent.putExtra("INTENT_KEY_CONTENT_RECOMMEND_ITEM", recommendInfo);
                            v.getContext().startActivity(intent);
                        }
                    });

                    if (columnViewHolder instanceof ColumnTwoAlbumsViewHolder) {
                        ColumnTwoAlbumsViewHolder columnTwoAlbumsViewHolder = (ColumnTwoAlbumsViewHolder) columnViewHolder;
                        // getItemViewType only picks this holder when there are more than one
                        // album, so indices 0 and 1 both exist.
                        AlbumInfo2 firstAlbum = recommendInfo.getAlbums().get(0);
                        Glide.with(columnTwoAlbumsViewHolder.itemView.getContext())
                                .load(firstAlbum.getCoverUrl())
                                .placeholder(placeholderDrawable)
                                .centerCrop()
                                .into(columnTwoAlbumsViewHolder.icon1);
                        columnTwoAlbumsViewHolder.name1.setText(firstAlbum.getName());
                        columnTwoAlbumsViewHolder.description1.setText(firstAlbum.getDescription());
                        columnTwoAlbumsViewHolder.container1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(v.getContext(), ObsaLinAlbumActivity.class);
                                intent.putExtra("album_id", firstAlbum.getId());
                                v.getContext().startActivity(intent);
                            }
                        });

                        AlbumInfo2 secondAlbum = recommendInfo.getAlbums().get(1);
                        Glide.with(columnTwoAlbumsViewHolder.itemView.getContext())
                                .load(secondAlbum.getCoverUrl())
                                .placeholder(placeholderDrawable)
                                .centerCrop()
                                .into(columnTwoAlbumsViewHolder.icon2);
                        columnTwoAlbumsViewHolder.name2.setText(secondAlbum.getName());
                        columnTwoAlbumsViewHolder.description2.setText(secondAlbum.getDescription());
                        columnTwoAlbumsViewHolder.container2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(v.getContext(), ObsaLinAlbumActivity.class);
                                intent.putExtra("album_id", secondAlbum.getId());
                                v.getContext().startActivity(intent);
                            }
                        });
                    } else if (columnViewHolder instanceof ColumnAlbumListViewHolder) {
                        // List-style holders hand the full album list to their inner
                        // AlbumListAdapter instead of binding fixed slots.
                        ColumnAlbumListViewHolder columnVerticalAlbumListViewHolder = (ColumnAlbumListViewHolder) columnViewHolder;
                        AlbumListAdapter albumListAdapter = (AlbumListAdapter) columnVerticalAlbumListViewHolder.albumRecycler.getAdapter();
                        albumListAdapter.setAlbums(recommendInfo.getAlbums());
                    }
                }
            } else if (holder instanceof SearchViewHolder) {
                SearchViewHolder searchViewHolder = (SearchViewHolder) holder;
                setFullSpan(searchViewHolder);
                // The hint text is read from the device controller on each bind, so it follows the
                // current device.
                searchViewHolder.searchText.setText(AppController.getInstance().getDeviceController().getSearchHint());
            }
        }

        /**
         * The placeholder drawable id is looked up once, when the adapter is built in initViews.
         */
        private ContentAdapter(ArrayList<Object> items) {
            this.items = items;
            placeholderDrawable = AppController.getInstance().getSkinManager().getDrawableId("ic_content_placeholder");
        }

        /**
         * Not skin-aware, so its background is applied only once, when the holder is created.
         */
        private class BannerViewHolder extends RecyclerView.ViewHolder {
            private final CustomViewFlipper flipper;

            private BannerViewHolder(View itemView) {
                super(itemView);
                ViewStyles.setSolidBackground(itemView, "color_bg_1");
                flipper = itemView.findViewById(R.id.custom_view_flipper);
            }
        }

        /**
         * Restyles its content type flipper whenever the adapter's bind calls updateSkin.
         */
        private class CategoryViewHolder extends RecyclerViewSkinViewHolder {
            private final ContentTypeFlipper categoryFlipper;

            @Override
            protected void applySkin(Context context) {
                categoryFlipper.applySkin();
            }

            private CategoryViewHolder(View itemView) {
                super(itemView);
                categoryFlipper = itemView.findViewById(R.id.content_type_flipper);
            }
        }

        /**
         * Has nothing to restyle; its image comes from Glide on each bind.
         */
        private class EntranceViewHolder extends RecyclerViewSkinViewHolder {
            private final ImageView iconView;

            @Override
            protected void applySkin(Context context) {
            }

            private EntranceViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.iv_item_main);
            }
        }

        /**
         * Restyles its background, text, search icon and bordered input look on each bind.
         */
        private class SearchViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView searchText;

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSolidBackground(itemView, "color_bg_1");
                ViewStyles.setTextStartDrawable(searchText,
                        "text_size_input_1",
                        "text_color_input_1",
                        "ic_search",
                        R.dimen.size_20,
                        R.dimen.size_20,
                        R.dimen.size_6);
                ViewStyles.setPressableBorderedBackground(searchText,
                        "color_input_1",
                        "radius_input_1",
                        "color_line_4");
            }

            private SearchViewHolder(View itemView) {
                super(itemView);
                searchText = itemView.findViewById(R.id.tv_item_search);
                // The listener is attached once per holder because opening search needs no item
                // data.
                searchText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), ContentSearchActivity.class);
                        v.getContext().startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * A shortcut cell. refreshContent updates its image URL on each full refresh, and initEntries
     * sets its click listener once.
     */
    private static class EntryItem {
        private String imageUrl;
        private View.OnClickListener clickListener;

        public View.OnClickListener getClickListener() {
            return clickListener;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    /**
     * These four requests carry no tasks, so this fragment only sees the result through the
     * broadcasts that stateReceiver listens for.
     */
    private void resetDeviceConfig() {
        AppController.getInstance().getDeviceController().loadDeviceConfig(new OurRequest());
        AppController.getInstance().getDeviceController().requestDeviceInfoList(new OurRequest());
        AppController.getInstance().getDeviceController().requestOperationConfig(new OurRequest());
        AppController.getInstance().getDeviceController().requestDeviceConfigExistState(new OurRequest());
    }

    /**
     * The task runs on each state change of the request: Getting shows the loading UI when
     * withLoading is set, and a finished request hides it and, on errorCode 0, splices the
     * categories into items.
     */
    private void loadCategoryList(boolean withLoading) {
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting && withLoading) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    if (withLoading) hideLoading();
                    if (productRequest.errorCode == 0) {
                        // Replaces categories with the freshly returned list; the loop below then
                        // removes from it the ones meant for entrance cells.
                        categories = (ArrayList<CategoryInfo>) productRequest.extras.get("RESP_MAP_KEY_CATEGORY_INFO_LIST");
                        ArrayList<CategoryInfo> partialCategories = new ArrayList<>();
                        // Splits the response. For example, five categories with two not shown in
                        // the grid leave three in categories for the flipper row and turn two into
                        // entrance cells.
                        for (CategoryInfo categoryInfo : categories) {
                            if (!categoryInfo.isShownInGrid()) {
                                partialCategories.add(categoryInfo);
                            }
                        }
                        categories.removeAll(partialCategories);
                        ArrayList<Object> categoryItems = new ArrayList<>();
                        // Old category cells and the padding search entry are both taken out,
                        // because the new cell count can change whether padding is needed.
                        for (Object item : items) {
                            if (item instanceof CategoryInfo || item == searchEntry) {
                                categoryItems.add(item);
                            }
                        }
                        items.removeAll(categoryItems);
                        // Autoboxing makes this find the category row marker by value; the marker
                        // is absent when content is unsupported.
                        int index = items.indexOf(ContentAdapter.TYPE_CATEGORY);
                        if (index != -1) {
                            // New cells go right after the category marker, ahead of the
                            // EntryItems that rebuildItems placed after them.
                            items.addAll(index + 1, partialCategories);
                        }
                        // The padding entry goes after all entrance cells. For example, with the
                        // marker at 2 and two category cells plus three entries (five, odd),
                        // searchEntry is inserted at 2+1+5 = 8.
                        if (needsPaddingEntry()) {
                            int entryItemCount = countEntryItems();
                            items.add(index + 1 + entryItemCount, searchEntry);
                        }
                        contentList.getAdapter().notifyDataSetChanged();
                    } else {
                        // Failures show a dialog only for loads that show loading; silent loads
                        // fail quietly.
                        if (withLoading) {
                            DialogUtils.showHintDialog((BaseActivity) getActivity(), productRequest.errorCode);
                        }
                    }
                }
            }
        });
        AppController.getInstance().getContentController().requestCategoryList(productRequest, false);
    }

    /**
     * Works like loadCategoryList, but replaces every RecommendInfo in items with the new
     * response.
     */
    private void loadRecommendList(boolean withLoading) {
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting && withLoading) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    if (withLoading) hideLoading();
                    if (productRequest.errorCode == 0) {
                        ArrayList<RecommendInfo> recommendInfoList = (ArrayList<RecommendInfo>) productRequest.extras.get("RESP_MAP_KEY_RECOMMEND_INFO_LIST");
                        ArrayList<Object> recommendItems = new ArrayList<>();
                        for (Object item : items) {
                            if (item instanceof RecommendInfo) {
                                recommendItems.add(item);
                            }
                        }
                        items.removeAll(recommendItems);
                        for (RecommendInfo recommendInfo : recommendInfoList) {
                            // Recommends with a null or empty album list are skipped, so every
                            // column row has at least one album to bind.
                            if (recommendInfo.getAlbums() != null && recommendInfo.getAlbums().size() > 0) {
                                // Appended at the end, so columns always follow the fixed rows and
                                // entrance cells.
                                items.add(recommendInfo);
                            }
                        }
                        contentList.getAdapter().notifyDataSetChanged();
                    } else {
                        if (withLoading) {
                            DialogUtils.showHintDialog((BaseActivity) getActivity(), productRequest.errorCode);
                        }
                    }
                }
            }
        });
        AppController.getInstance().getContentController().requestRecommendList(productRequest, false);
    }

    /**
     * Checks the states in a fixed order (no device, then missing config, then unsupported
     * content, then full content), and exactly one overlay or the device layout ends up visible.
     */
    private void refreshContent() {
        refreshTitle();
        DeviceInfo2 deviceInfo = AppController.getInstance().getDeviceController().getCurrentDevice();
        // Any running animation stops first; only the missing-config branch with a fetch in
        // progress starts it again.
        if (loadingView != null) {
            loadingView.stop();
        }
        // A device with an empty id counts as no device, the same as null.
        if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.getId())) {
            setNoDeviceVisible(true);
            setNoConfigVisible(false);
            setNoContentVisible(false);
            deviceLayout.setVisibility(View.GONE);
            moreIcon.setVisibility(View.VISIBLE);
        } else {
            if (AppController.getInstance().getDeviceController().isDeviceConfigMissing()) {
                setNoConfigVisible(true);
                setNoDeviceVisible(false);
                setNoContentVisible(false);
                deviceLayout.setVisibility(View.GONE);
                moreIcon.setVisibility(View.VISIBLE);
                // While the config is still being fetched, the loading animation replaces the
                // retry button; once fetching ends, the retry button comes back.
                if (AppController.getInstance().getDeviceController().isGettingDeviceConfig()) {
                    retryLayout.setVisibility(View.GONE);
                    gettingConfigLayout.setVisibility(View.VISIBLE);
                    loadingView.start();
                } else {
                    retryLayout.setVisibility(View.VISIBLE);
                    gettingConfigLayout.setVisibility(View.GONE);
                }
            } else if (!AppController.getInstance().getDeviceController().isContentSupported()) {
                setNoConfigVisible(false);
                setNoDeviceVisible(false);
                setNoContentVisible(true);
                deviceLayout.setVisibility(View.GONE);
                moreIcon.setVisibility(View.VISIBLE);
                // The unsupported state shows the device's product image, with a placeholder shown
                // while it loads.
                Glide.with(getContext())
                        .asBitmap()
                        .load(AppController.getInstance().getDeviceController().getDeviceProductImageUrl())
                        .placeholder(R.drawable.common_ic_device_figure_placeholder).into(deviceImage);
            } else {
                setNoConfigVisible(false);
                setNoDeviceVisible(false);
                setNoContentVisible(false);
                deviceLayout.setVisibility(View.VISIBLE);
                moreIcon.setVisibility(View.GONE);
                // Entry images are refreshed before rebuildItems puts the entries back, so the
                // rebuilt rows bind the current URLs.
                likeEntry.setImageUrl(AppController.getInstance().getDeviceController().getLikeEntryImageUrl());
                kaolaEntry.setImageUrl(AppController.getInstance().getDeviceController().getKaolaEntryImageUrl());
                searchEntry.setImageUrl(AppController.getInstance().getDeviceController().getSearchEntryImageUrl());
                recommendEntry.setImageUrl(AppController.getInstance().getDeviceController().getRecommendEntryImageUrl());
                addTaskEntry.setImageUrl(AppController.getInstance().getDeviceController().getStudyTaskEntryImageUrl());
                rebuildItems();
                if (AppController.getInstance().getDeviceController().isContentSupported()) {
                    loadCategoryList(true);
                    loadRecommendList(true);
                }
                // Redraws right away so the fixed rows appear before the category and recommend
                // responses arrive.
                contentList.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * With no device, the title layout is disabled so the device picker can't open, and the banner
     * image and arrow are hidden.
     */
    private void refreshTitle() {
        DeviceInfo2 deviceInfo = AppController.getInstance().getDeviceController().getCurrentDevice();
        if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.getId())) {
            bannerImage.setVisibility(View.INVISIBLE);
            titleText.setText(R.string.no_device);
            arrowImage.setVisibility(View.GONE);
            titleLayout.setEnabled(false);
            ViewStyles.setTextSizeAndColor(titleText, "text_size_title_1", "text_color_title_2");
        } else {
            bannerImage.setVisibility(View.VISIBLE);
            titleText.setText(deviceInfo.getName());
            arrowImage.setVisibility(View.VISIBLE);
            titleLayout.setEnabled(true);
            ViewStyles.setTextSizeAndColor(titleText, "text_size_title_1", "text_color_title_1");
        }
    }

    /**
     * Removes only the fixedItems, keeping CategoryInfo cells and RecommendInfo columns, then puts
     * the markers back at the top. Example: with two category cells left at positions 0 and 1, the
     * three markers push them to 3 and 4, the loop stops at 5, and four enabled entries fill 5 to
     * 8, giving six cells (even), so no padding is added.
     */
    private void rebuildItems() {
        items.removeAll(fixedItems);
        items.add(0, ContentAdapter.TYPE_SEARCH);
        items.add(1, ContentAdapter.TYPE_BANNER);
        int nextIndex = 2;
        if (AppController.getInstance().getDeviceController().isContentSupported()) {
            items.add(2, ContentAdapter.TYPE_CATEGORY);
            nextIndex = 3;
        }
        // skip the category entries already placed after the grid
        while (nextIndex < items.size()) {
            if (!(items.get(nextIndex) instanceof CategoryInfo)) break;
            ++nextIndex;
        }
        if (AppController.getInstance().getDeviceController().isKaolaEntryEnabled()) {
            items.add(nextIndex++, kaolaEntry);
        }
        if (AppController.getInstance().getDeviceController().isLikeEntryEnabled()) {
            items.add(nextIndex++, likeEntry);
        }
        if (AppController.getInstance().getDeviceController().isRecommendEntryEnabled()) {
            items.add(nextIndex++, recommendEntry);
        }
        if (AppController.getInstance().getDeviceController().isStudyTaskEntryEnabled()) {
            items.add(nextIndex++, addTaskEntry);
        }
        // An odd number of half-width cells gets one extra search entry to fill the empty grid
        // slot.
        if (needsPaddingEntry()) {
            items.add(nextIndex++, searchEntry);
        }
    }

    /**
     * The ViewStub can only be inflated once, so the inflated layout is kept in noConfigLayout and
     * reused on later calls.
     */
    private void setNoConfigVisible(boolean visible) {
        if (visible) {
            if (noConfigLayout == null) {
                // With no view attached, it returns without showing anything and leaves the
                // overlay uninflated.
                if (getView() == null) return;
                ViewStub noConfigStub = getView().findViewById(R.id.vs_device_no_config);
                noConfigLayout = (FrameLayout) noConfigStub.inflate();
                retryLayout = noConfigLayout.findViewById(R.id.fl_retry);
                gettingConfigLayout = noConfigLayout.findViewById(R.id.fl_getting_config);
                retryButton = noConfigLayout.findViewById(R.id.btn_retry);
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetDeviceConfig();
                    }
                });
                // Creates loadingView; refreshContent's start call in the missing-config branch
                // comes after this call.
                setupLoadingView();
            }
            noConfigLayout.setVisibility(View.VISIBLE);
        } else {
            if (noConfigLayout != null) {
                noConfigLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates the no-content overlay once, as setNoConfigVisible does; the device image and intro
     * text views are only set from this point on.
     */
    private void setNoContentVisible(boolean visible) {
        if (visible) {
            if (noContentLayout == null) {
                if (getView() == null) return;
                ViewStub noContentStub = getView().findViewById(R.id.vs_device_no_content);
                noContentLayout = (FrameLayout) noContentStub.inflate();
                deviceImage = noContentLayout.findViewById(R.id.iv_device_product);
                noContentIntro = noContentLayout.findViewById(R.id.tv_no_content_intro);
                setupNoContentView();
            }
            noContentLayout.setVisibility(View.VISIBLE);
        } else {
            if (noContentLayout != null) {
                noContentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates the no-device overlay once; tapping anywhere on it opens the add-device screen.
     */
    private void setNoDeviceVisible(boolean visible) {
        if (visible) {
            if (noDeviceLayout == null) {
                if (getView() == null) return;
                ViewStub addDeviceMaskStub = getView().findViewById(R.id.vs_no_device);
                noDeviceLayout = (FrameLayout) addDeviceMaskStub.inflate();
                noDeviceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DeviceConnectAddDeviceActivity.class);
                        startActivity(intent);
                    }
                });
                setupNoDeviceView();
            }
            noDeviceLayout.setVisibility(View.VISIBLE);
        } else {
            if (noDeviceLayout != null) {
                noDeviceLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The filter has to list every action that onReceive handles; an action left out here would
     * never reach it.
     */
    private void registerStateReceiver() {
        IntentFilter filter = new IntentFilter("BROADCAST_ACTION_DEVICE_INFO_LIST");
        filter.addAction("BROADCAST_ACTION_SELECT_OPERATION_CONFIG");
        filter.addAction("BROADCAST_ACTION_SELECT_DEVICE_CONFIG_EXIST_STATE");
        filter.addAction("BROADCAST_ACTION_REQUEST_GET_SELECT_DEVICE_CONFIG_STATE_CHANGE");
        filter.addAction("BROADCAST_ACTION_SELECT_DEVICE_CONFIG");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(stateReceiver, filter);
    }

    private void unregisterStateReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(stateReceiver);
    }

    /**
     * Counts the half-width cells, EntryItem and CategoryInfo alike, across the whole list.
     */
    private int countEntryItems() {
        int entryItemCount = 0;
        for (Object item : items) {
            if (item instanceof EntryItem || item instanceof CategoryInfo) {
                ++entryItemCount;
            }
        }
        return entryItemCount;
    }

    /**
     * Builds the shortcut entries and the fixedItems set once per fragment instance; fixedItems is
     * only used with removeAll, so its order does not matter.
     */
    private void initEntries() {
        kaolaEntry = new EntryItem();
        kaolaEntry.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), KaolaHomeActivity.class);
                startActivity(intent);
            }
        });
        likeEntry = new EntryItem();
        likeEntry.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ObsaLinDeviceLikeRecommendActivity.class);
                startActivity(intent);
            }
        });
        recommendEntry = new EntryItem();
        recommendEntry.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ObsaLinRecommendToDeviceActivity.class);
                startActivity(intent);
            }
        });
        searchEntry = new EntryItem();
        searchEntry.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ContentSearchActivity.class);
                startActivity(intent);
            }
        });
        addTaskEntry = new EntryItem();
        addTaskEntry.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TaskAddMainActivity.class);
                // The task screen is opened with two extras, each set to true, so it shows study
                // tasks only.
                intent.putExtra("is_only_show_study_task", true);
                intent.putExtra("INTENT_KEY_IS_ONLY_SHOW_CAN_STUDY", true);
                startActivity(intent);
            }
        });
        fixedItems = new ArrayList<>();
        fixedItems.add(ContentAdapter.TYPE_BANNER);
        fixedItems.add(ContentAdapter.TYPE_SEARCH);
        fixedItems.add(ContentAdapter.TYPE_CATEGORY);
        fixedItems.add(likeEntry);
        fixedItems.add(kaolaEntry);
        fixedItems.add(recommendEntry);
        fixedItems.add(addTaskEntry);
        fixedItems.add(searchEntry);
    }

    /**
     * Wires the toolbar, the pull-to-refresh and the list; it must run before refreshContent,
     * which uses these fields.
     */
    private void initViews(View rootView) {
        moreIcon = rootView.findViewById(R.id.iv_toolbar_more);
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DeviceConnectAddDeviceActivity.class);
                startActivity(intent);
            }
        });
        deviceLayout = rootView.findViewById(R.id.fl_device);
        refreshLayout = rootView.findViewById(R.id.srl_main_content);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is dismissed right away; progress is shown through the loading UI
                // and the broadcasts that follow instead.
                refreshLayout.setRefreshing(false);
                resetDeviceConfig();
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).refreshHomeData(true);
                }
            }
        });
        contentList = rootView.findViewById(R.id.rv_content);
        // Two columns: entrance cells take one column each, and every other row calls setFullSpan
        // to take both.
        contentList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        contentList.addItemDecoration(new ContentDecoration());
        ContentAdapter mainAdapter = new ContentAdapter(items);
        contentList.setAdapter(mainAdapter);
        bannerImage = rootView.findViewById(R.id.iv_banner);
        titleText = rootView.findViewById(R.id.tv_toolbar_title);
        titleLayout = rootView.findViewById(R.id.fl_toolbar_title_text);
        arrowImage = rootView.findViewById(R.id.iv_toolbar_arrow);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDeviceDialog selectDeviceDialog = new SelectDeviceDialog();
                // The device picker dialog is shown anchored to the title.
                selectDeviceDialog.showAnchored(getFragmentManager(), "MainActivity", titleLayout);
            }
        });
    }

    // an odd number of entrance cells leaves a gap in the two-column grid
    private boolean needsPaddingEntry() {
        // Example: three entries and no category cells give 3 % 2 == 1, so padding is needed.
        return countEntryItems() % 2 == 1;
    }

    /**
     * Styles the no-config overlay's retry button and loading hint and rebuilds the animator; it
     * does nothing until that overlay has been inflated.
     */
    private void setupLoadingView() {
        if (noConfigLayout == null) return;
        if (getView() == null) return;
        ViewStyles.setTextSizeAndColor(retryButton, "text_size_label_3", "text_color_label_2");
        ViewStyles.setTextStyleAndBackground(getActivity(),
                retryButton,
                "text_size_button_1",
                "text_color_button_1",
                "ic_btn_bg_corner1_1");
        ViewStyles.setTextSizeAndColor(getView().findViewById(R.id.tv_loading_hint), "text_size_label_3", "text_color_label_2");
        loadingView = new FrameAnimator(getView().findViewById(R.id.iv_loading), "wifi_connect_loading", null, loadingView);
    }

    /**
     * Restyles the screen after a skin change; the overlay setup methods skip any overlay not yet
     * inflated, and the list redraw lets holders run updateSkin.
     */
    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();
        ViewStyles.setSwipeRefreshColor(refreshLayout);
        contentList.getAdapter().notifyDataSetChanged();
        ViewStyles.setBackgroundImage(getActivity(), bannerImage, "bg_home_banner");
        ViewStyles.loadImageInto(getActivity(), arrowImage, "ic_drop");
        refreshTitle();
        setupNoDeviceView();
        setupNoContentView();
        setupLoadingView();
    }

    /**
     * Entries are created here rather than with the view, so they exist before onViewCreated calls
     * refreshContent and survive view recreation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEntries();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_content, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The receiver is unregistered before the views go away, so onReceive never touches
        // destroyed views.
        unregisterStateReceiver();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Skin styling comes first, then the first refresh, then receiver registration, so the
        // screen already shows a state before any broadcast can change it.
        onSkinChanged();
        refreshContent();
        registerStateReceiver();
        super.onViewCreated(view, savedInstanceState);
    }
}
