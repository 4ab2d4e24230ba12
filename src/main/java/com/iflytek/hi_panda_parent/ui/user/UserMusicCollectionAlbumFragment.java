/*
 * Shows the user's collected albums in a paged list with swipe-to-refresh, skin-aware styling and
 * an empty view. The adapter reads its rows from the user controller's collected-album list, and
 * new data reaches it only when the collection broadcast arrives; the refresh and load-more
 * requests update only the paging and refresh controls. Refresh and load-more each disable the
 * other while their request runs, and the request's finish task re-enables it. The receiver is
 * registered in onViewCreated and removed in onDestroyView, so it lives only as long as the view.
 */
package com.iflytek.hi_panda_parent.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.user.AlbumInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.app_const.ErrorMessageHelper;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.content.thirdparty.ThirdPartyAlbumActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinAlbumActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐收藏专辑列表
 */
public class UserMusicCollectionAlbumFragment extends BaseFragment {

    private ImageView emptyIcon;
    private TextView emptyText;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreRecyclerView albumList;
    private Adapter adapter;
    private RecyclerViewListDecoration itemDecoration;

    /**
     * This receiver is the only place the list contents change after creation: on each broadcast
     * it swaps in the controller's current collected-album list and redraws every row. The adapter
     * null check covers a broadcast that arrives before initViews has run.
     */
    private BroadcastReceiver collectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter != null) {
                adapter.setData(AppController.getInstance().getUserController().getCollectedAlbums());
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent with that same action
     * inside this app process reach the receiver.
     */
    private void registerCollectionReceiver() {
        IntentFilter filter = new IntentFilter("BROADCAST_ACTION_COLLECTED_ALBUM_LIST");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(collectionReceiver, filter);
    }

    private void unregisterCollectionReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(collectionReceiver);
    }

    /**
     * Called from onCreateView, before onViewCreated, so every field that onSkinChanged and the
     * request methods use is set by the time they run.
     */
    private void initViews(View rootView) {

        emptyIcon = (ImageView) rootView.findViewById(R.id.iv_empty);
        emptyText = (TextView) rootView.findViewById(R.id.tv_empty);
        emptyText.setText(R.string.no_collection);

        albumList = (LoadMoreRecyclerView) rootView.findViewById(R.id.rv_album);
        albumList.setHasFixedSize(true);
        albumList.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        // The decoration is kept in a field so that onSkinChanged can redraw its divider when the
        // skin changes.
        albumList.addItemDecoration(itemDecoration = new RecyclerViewListDecoration(rootView.getContext(), 1, false, true));
        // The adapter starts from whatever the controller already holds, so previously loaded
        // albums appear at once without waiting for a request.
        adapter = new Adapter(AppController.getInstance().getUserController().getCollectedAlbums());
        albumList.setAdapter(adapter);
        albumList.setEmptyView(rootView.findViewById(R.id.cl_empty));
        albumList.setAutoLoadMoreEnable(true);
        // Scrolling near the end of the list fetches the next page through fetchNextPage.
        albumList.setLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                fetchNextPage();
            }
        });
        // Returning true lets change animations reuse the bound holder instead of cross-fading in
        // a second one, so a notifyDataSetChanged from the receiver or a skin change does not make
        // rows flicker.
        albumList.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
                return true;
            }

            @Override
            public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
                return true;
            }
        });
        albumList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so that the check runs only after the first
                // layout; left attached, every later layout pass could request another page.
                albumList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LinearLayoutManager manager = (LinearLayoutManager) albumList.getLayoutManager();
                // If the whole first page fits on screen, scrolling can never trigger auto-load,
                // so the next page is requested directly. An empty list is hidden behind the empty
                // view and shows no rows at all, so it requests its first page the same way.
                if (adapter.getItemCount() == 0 || manager.findLastCompletelyVisibleItemPosition() ==
                        adapter.getItemCount()) {
                    loadMoreAlbums();
                }
            }
        });

        // Pull-to-refresh reloads the list from the first page through refreshAlbums.
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_album);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshAlbums();
            }
        });
    }

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static UserMusicCollectionAlbumFragment newInstance() {
        UserMusicCollectionAlbumFragment fragment = new UserMusicCollectionAlbumFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();

        // There is nothing to restyle without a view, and the view fields are only set once a view
        // exists.
        View v = getView();
        if (v == null) {
            return;
        }

        // Rebinding every visible row makes each one run updateSkin in onBindViewHolder, so rows
        // already on screen pick up the new skin.
        albumList.getAdapter().notifyDataSetChanged();
        ViewStyles.setImageDrawable(v.getContext(), emptyIcon, "ic_without_playlist");
        ViewStyles.setTextStyle(emptyText, "text_size_label_3", "text_color_label_2");
        itemDecoration.refreshDivider();
        ViewStyles.setSwipeRefreshStyle(refreshLayout);
    }

    /**
     * This method requests the next page when the first layout leaves no room to scroll. Unlike
     * fetchNextPage, it marks the list as loading itself, because it is not started by the list's
     * own load-more listener. Swipe-refresh is disabled while it runs so that a refresh cannot
     * overlap the page request.
     */
    public void loadMoreAlbums() {
        refreshLayout.setEnabled(false);
        albumList.setLoadingMore(true);

        final OurRequest productRequest = new OurRequest();
        // The task is added before the controller call so that it is in place when the request
        // reports back; it does nothing until the request reports itself finished.
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.isFinished()) {
                    refreshLayout.setEnabled(true);

                    if (productRequest.errorCode == 0) {
                        // The controller reports under this key whether more pages remain; passing
                        // the value to finishLoadMore decides whether auto-load keeps firing.
                        boolean hasMore = (boolean) productRequest.extras.get("RESP_MAP_KEY_BOOLEAN");
                        albumList.finishLoadMore(hasMore);
                    } else {
                        DialogUtils.showHintDialog(((BaseActivity) getActivity()), productRequest.errorCode);
                        // On failure the list is told that no more pages remain, in addition to
                        // showing the hint dialog for the error code.
                        albumList.finishLoadMore(false);
                    }
                }
            }
        });
        AppController.getInstance().getUserController().loadMoreCollectedAlbums(productRequest);
    }

    /**
     * This method reloads the collection from the controller. Auto-load is switched off first so
     * that no page request runs alongside the refresh.
     */
    public void refreshAlbums() {
        albumList.setAutoLoadMoreEnable(false);

        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.isFinished()) {
                    // Stops the swipe spinner whether the refresh succeeded or failed.
                    refreshLayout.setRefreshing(false);

                    if (productRequest.errorCode == 0) {
                        boolean hasMore = (boolean) productRequest.extras.get("RESP_MAP_KEY_BOOLEAN");
                        // After a successful refresh, auto-load is re-enabled only if more pages
                        // exist. After a failed refresh it stays off until a later refresh
                        // succeeds.
                        albumList.setAutoLoadMoreEnable(hasMore);
                    } else {
                        DialogUtils.showHintDialog(((BaseActivity) getActivity()), productRequest.errorCode);
                    }

                }
            }
        });
        AppController.getInstance().getUserController().refreshCollectedAlbums(productRequest);
    }

    /**
     * This method runs from the list's load-more listener. It follows the same request-and-finish
     * flow as loadMoreAlbums but leaves the loading state to the list.
     */
    public void fetchNextPage() {
        refreshLayout.setEnabled(false);

        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.isFinished()) {
                    refreshLayout.setEnabled(true);

                    if (productRequest.errorCode == 0) {
                        boolean hasMore = (boolean) productRequest.extras.get("RESP_MAP_KEY_BOOLEAN");
                        albumList.finishLoadMore(hasMore);
                    } else {
                        DialogUtils.showHintDialog(((BaseActivity) getActivity()), productRequest.errorCode);
                        albumList.finishLoadMore(false);
                    }
                }
            }
        });
        AppController.getInstance().getUserController().loadMoreCollectedAlbums(productRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_music_collection_album, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The receiver is removed here, matching its registration in onViewCreated, so a broadcast
        // never reaches a fragment whose views are gone.
        unregisterCollectionReceiver();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Styles are applied before the receiver is registered; the root view already exists at
        // this point, so onSkinChanged does not return early.
        onSkinChanged();
        registerCollectionReceiver();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * This adapter binds AlbumInfo rows to item_user_collected_album views. It holds the list
     * reference it is given, and only the receiver replaces that reference, through setData.
     */
    public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        private ArrayList<AlbumInfo> albums;


        public Adapter(ArrayList<AlbumInfo> data) {
            albums = data;
        }

        private void setData(ArrayList<AlbumInfo> data) {
            albums = data;
        }

        @Override
        public void onBindViewHolder(@NonNull final Adapter.ViewHolder viewHolder, int i) {
            viewHolder.updateSkin();
            final AlbumInfo album = albums.get(i);
            Glide.with(viewHolder.itemView.getContext()).asBitmap().load(album.getAlbumCoverUrl()).placeholder(AppController.getInstance().getSkinManager().getDrawable("ic_content_placeholder")).fitCenter().into(viewHolder.coverImage);
            viewHolder.titleText.setText(album.getAlbumName());
            // At most the first three tags are shown, and a slot is hidden when its entry is
            // missing or empty; for example, tags ["rock", "", "jazz", "pop"] show rock in slot 0,
            // hide slot 1, show jazz in slot 2 and never show pop.
            if (album.getAlbumTag() == null || album.getAlbumTag().isEmpty()) {
                viewHolder.tagText0.setVisibility(View.GONE);
                viewHolder.tagText1.setVisibility(View.GONE);
                viewHolder.tagText2.setVisibility(View.GONE);
            } else {
                if (album.getAlbumTag().size() > 0 && !TextUtils.isEmpty(album.getAlbumTag().get(0))) {
                    viewHolder.tagText0.setVisibility(View.VISIBLE);
                    viewHolder.tagText0.setText(album.getAlbumTag().get(0));
                } else {
                    viewHolder.tagText0.setVisibility(View.GONE);
                }
                if (album.getAlbumTag().size() > 1 && !TextUtils.isEmpty(album.getAlbumTag().get(1))) {
                    viewHolder.tagText1.setVisibility(View.VISIBLE);
                    viewHolder.tagText1.setText(album.getAlbumTag().get(1));
                } else {
                    viewHolder.tagText1.setVisibility(View.GONE);
                }
                if (album.getAlbumTag().size() > 2 && !TextUtils.isEmpty(album.getAlbumTag().get(2))) {
                    viewHolder.tagText2.setVisibility(View.VISIBLE);
                    viewHolder.tagText2.setText(album.getAlbumTag().get(2));
                } else {
                    viewHolder.tagText2.setVisibility(View.GONE);
                }
            }



            // Only source 2 gets a visible source label. For every other source the text is
            // cleared and the label hidden, so a recycled row does not keep an old label.
            if (album.getAlbumSource() == 2) {
                viewHolder.typeText.setText(R.string.ximalaya);
                viewHolder.typeText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.typeText.setText(null);
                viewHolder.typeText.setVisibility(View.GONE);
            }

            // A new listener is set on each bind so that a recycled row opens its current album.
            // Source 1 opens ObsaLinAlbumActivity, source 2 shows the album-not-exist hint instead
            // of opening anything, source 4 opens ThirdPartyAlbumActivity, and any other source
            // makes the click do nothing.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (album.getAlbumSource() == 1) {
                        Intent intent = new Intent(v.getContext(), ObsaLinAlbumActivity.class);
                        intent.putExtra("album_id", album.getAlbumId());
                        v.getContext().startActivity(intent);
                    } else if (album.getAlbumSource() == 2) {
                        DialogUtils.showHintDialog(((BaseActivity) getActivity()), ErrorMessageHelper.ALBUM_NOT_EXIST_CODE);
                    } else if (album.getAlbumSource() == 4) {
                        Intent intent = new Intent(v.getContext(), ThirdPartyAlbumActivity.class);
                        // The third-party screen gets the id as a Long, while source 1 receives it
                        // unchanged.
                        intent.putExtra("album_id", Long.valueOf(album.getAlbumId()));
                        v.getContext().startActivity(intent);
                    }
                }
            });
        }

        @NonNull
        @Override
        public Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Every row uses the same layout; the view type argument is ignored.
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user_collected_album, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, which lets the empty view show instead of the list
            // failing.
            return albums == null ? 0 : albums.size();
        }

        /**
         * This holder looks up its six views once per inflated row so that binds only set their
         * content.
         */
        protected class ViewHolder extends RecyclerViewSkinViewHolder {
            private final ImageView coverImage;
            private final TextView titleText;
            private final TextView tagText0;
            private final TextView tagText1;
            private final TextView tagText2;
            private final TextView typeText;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                coverImage = (ImageView) itemView.findViewById(R.id.iv_item_icon);
                titleText = (TextView) itemView.findViewById(R.id.tv_item_title);
                tagText0 = (TextView) itemView.findViewById(R.id.tv_item_tag_0);
                tagText1 = (TextView) itemView.findViewById(R.id.tv_item_tag_1);
                tagText2 = (TextView) itemView.findViewById(R.id.tv_item_tag_2);
                typeText = (TextView) itemView.findViewById(R.id.tv_item_type);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setBackgroundColor(itemView, "color_cell_1");
                ViewStyles.setTextStyle(titleText, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.setRoundedBackground(tagText0, null, "radius_button_2", "color_line_5");
                ViewStyles.setRoundedBackground(tagText1, null, "radius_button_2", "color_line_5");
                ViewStyles.setRoundedBackground(tagText2, null, "radius_button_2", "color_line_5");
                ViewStyles.setTextStyle(tagText0, "text_size_label_10", "text_color_label_3");
                ViewStyles.setTextStyle(tagText1, "text_size_label_10", "text_color_label_3");
                ViewStyles.setTextStyle(tagText2, "text_size_label_10", "text_color_label_3");
                ViewStyles.setTextStyle(typeText, "text_size_cell_7", "text_color_cell_2");
            }
        }
    }
}
