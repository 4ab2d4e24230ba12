/*
 * Shows the user's collected albums as a themed, paged list with pull-to-refresh, an empty-state
 * image and tap-through to an album screen. The adapter reads the list owned by the user
 * controller. Refresh and page loads only hand the controller an OurRequest whose callback task
 * restores the refresh and load-more state. A local broadcast receiver re-reads the controller's
 * list and redraws every row. The receiver is registered in onViewCreated and removed in
 * onDestroyView, so it lives as long as the view does.
 */
package com.iflytek.hi_panda_parent.ui.user;

import com.obsalin.android.common.request.CancellableTask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.user.AlbumInfo;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.content.thirdparty.ThirdPartyAlbumActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinAlbumActivity;
import com.iflytek.hi_panda_parent.ui.content.ximalaya.XimalayaAlbumActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.DividerItemDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;
import java.util.List;

public class CollectedAlbumFragment extends BaseFragment {

    /**
     * Stays null until bindViews runs, which is why the receiver checks it before use.
     */
    private AlbumAdapter adapter;
    /**
     * Kept as a field so onSkinChanged can call prepareDivider on the same decoration instance
     * added to the list.
     */
    private DividerItemDecoration itemDecoration;
    private LoadMoreRecyclerView recyclerView;
    private ImageView emptyView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * The argument Bundle is empty, and nothing in this fragment reads it.
     */
    public static CollectedAlbumFragment newInstance() {
        CollectedAlbumFragment fragment = new CollectedAlbumFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run here, before onSkinChanged or any request method, because those
        // dereference recyclerView, refreshLayout and emptyView without null checks.
        View view = inflater.inflate(2131362015, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Styles the freshly bound views before registering for list broadcasts.
        onSkinChanged();

        registerAlbumReceiver();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated; unregistering here stops broadcasts from
        // reaching an adapter whose view is gone.
        unregisterAlbumReceiver();
        super.onDestroyView();
    }

    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();
        View view = getView();
        // Without a view there is nothing to restyle, so it returns before touching the view
        // fields.
        if (view == null) {
            return;
        }

        // Rebinding every row makes each holder call refreshTheme in bindItem, so visible rows
        // pick up the new skin.
        recyclerView.getAdapter().notifyDataSetChanged();


        ViewStyler.loadBackgroundImage(view.getContext(), emptyView, "ic_without_playlist");
        itemDecoration.prepareDivider();

        ViewStyler.applyRefreshColors(refreshLayout);
    }

    private void registerAlbumReceiver() {
        // Only broadcasts with this exact action, sent through LocalBroadcastManager in this
        // process, reach the receiver.
        IntentFilter intentFilter = new IntentFilter("BROADCAST_ACTION_COLLECTED_ALBUM_LIST");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    private void unregisterAlbumReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.unregisterReceiver(receiver);
    }

    private void bindViews(View view) {

        emptyView = (ImageView) view.findViewById(R.id.collect_empty_view);
        recyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.album_data);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        itemDecoration = new DividerItemDecoration(view.getContext(), 1, false, true);
        recyclerView.addItemDecoration(itemDecoration);
        // The adapter keeps the controller's list object itself, so the rows reflect that list but
        // redraw only after a notify call.
        adapter = new AlbumAdapter(AppController.getInstance().getUserController().getCollectedAlbums());
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);

        // Scroll-triggered loading starts enabled; its listener below routes each trigger to
        // checkAlbumUpdate.
        recyclerView.setAutoLoadMoreEnable(true);
        recyclerView.setLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                checkAlbumUpdate();
            }
        });

        // Returning true from both overloads lets the animator reuse the same holder for a changed
        // item, so a full notify rebinds rows in place rather than animating a second copy.
        DefaultItemAnimator animator = new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
                // 禁用change动画
                return true;
            }

            @Override
            public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
                return true;
            }
        };
        recyclerView.setItemAnimator(animator);

        // The listener removes itself before doing anything, so the check runs exactly once, after
        // the first layout, when the layout manager can report visible positions.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // 列表未填满一屏时主动加载下一页
                if (lastVisibleItemPosition == adapter.getItemCount()) {
                    loadMoreAlbums();
                }
            }
        });

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout2);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshAlbums();
            }
        });
    }

    /**
     * Auto load-more is switched off for the duration of a refresh so a page load cannot start on
     * top of it. On success the response's boolean extra decides whether it is switched back on:
     * for example, error code 0 with the extra true hides the spinner and re-enables load-more. On
     * error a dialog is shown and load-more stays off until a later successful refresh.
     */
    public void refreshAlbums() {
        recyclerView.setAutoLoadMoreEnable(false);
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
                                  @Override
                                  public void execute() {
                                      // The task may be run before the request completes;
                                      // everything here waits for the finished state.
                                      if (request.isFinished()) {
                                          refreshLayout.setRefreshing(false);
                                          if (request.errorCode == 0) {
                                              boolean enableLoadMore = (Boolean) request.extras.get("RESP_MAP_KEY_BOOLEAN");
                                              recyclerView.setAutoLoadMoreEnable(enableLoadMore);
                                          } else {
                                              DialogHelper.showDialog((BaseActivity) getActivity(), request.errorCode);
                                          }
                                      }
                                  }
                              }
        );
        AppController.getInstance().getUserController().refreshCollectedAlbums(request);

    }

    /**
     * Called from the list's load-more listener. Pull-to-refresh is disabled while the page loads
     * so the two requests cannot overlap. finishLoadMore receives whether more pages remain, or
     * false after an error, which stops further automatic loads.
     */
    public void checkAlbumUpdate() {
        refreshLayout.setEnabled(false);
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
                                  @Override
                                  public void execute() {
                                      if (request.isFinished()) {
                                          refreshLayout.setEnabled(true);
                                          if (request.errorCode == 0) {
                                              boolean canLoadMore = (Boolean) request.extras.get("RESP_MAP_KEY_BOOLEAN");
                                              recyclerView.finishLoadMore(canLoadMore);
                                          } else {
                                              DialogHelper.showDialog((BaseActivity) getActivity(), request.errorCode);
                                              recyclerView.finishLoadMore(false);
                                          }
                                      }
                                  }
                              }
        );
        AppController.getInstance().getUserController().loadMoreCollectedAlbums(request);
    }

    /**
     * Does the same page load as checkAlbumUpdate. It also sets the list's loading flag itself,
     * because its caller is the one-shot layout listener rather than the list's own load-more
     * listener.
     */
    public void loadMoreAlbums() {
        refreshLayout.setEnabled(false);
        recyclerView.setLoadingMore(true);
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
                                  @Override
                                  public void execute() {
                                      if (request.isFinished()) {
                                          refreshLayout.setEnabled(true);
                                          if (request.errorCode == 0) {
                                              boolean canLoadMore = (Boolean) request.extras.get("RESP_MAP_KEY_BOOLEAN");
                                              recyclerView.finishLoadMore(canLoadMore);
                                          } else {
                                              DialogHelper.showDialog((BaseActivity) getActivity(), request.errorCode);
                                              recyclerView.finishLoadMore(false);
                                          }
                                      }
                                  }
                              }
        );
        AppController.getInstance().getUserController().loadMoreCollectedAlbums(request);
    }


    /**
     * Created once with the fragment, so registration and unregistration use the same receiver
     * instance, which unregisterReceiver needs in order to match it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter != null) {
                // Re-reads the controller's list and swaps the reference instead of trusting the
                // one held, then redraws every row.
                ArrayList<AlbumInfo> albumList = AppController.getInstance().getUserController().getCollectedAlbums();
                adapter.setItems(albumList);
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Inner, non-static adapter. It holds a reference to a list it does not copy, and it has a
     * single view type.
     */
    public class AlbumAdapter extends RecyclerView.Adapter {

        /**
         * Resolves its child views once. applyTheme sets their skin keys, and bindItem triggers it
         * through refreshTheme on every bind.
         */
        protected class AlbumViewHolder extends BaseThemeHolder {

            private final ImageView coverView;
            private final TextView titleView;
            private final TextView tagOneView;
            private final TextView tagTwoView;
            private final TextView tagThreeView;
            private final TextView badgeView;

            public AlbumViewHolder(View view) {
                super(view);
                coverView = (ImageView) view.findViewById(R.id.album_image);
                titleView = (TextView) view.findViewById(R.id.album_title);
                tagOneView = (TextView) view.findViewById(R.id.tag_one);
                tagTwoView = (TextView) view.findViewById(R.id.tag_two);
                tagThreeView = (TextView) view.findViewById(R.id.tag_three);
                badgeView = (TextView) view.findViewById(R.id.badge);
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.applyPressedBackground(itemView, "color_cell_1");
                ViewStyler.styleText(titleView, "text_size_cell_3", "text_color_cell_1");
                ViewStyler.applyBackgroundWithStroke(tagOneView, null, "radius_button_2", "color_line_5");
                ViewStyler.applyBackgroundWithStroke(tagTwoView, null, "radius_button_2", "color_line_5");
                ViewStyler.applyBackgroundWithStroke(tagThreeView, null, "radius_button_2", "color_line_5");
                ViewStyler.styleText(tagOneView, "text_size_label_10", "text_color_label_3");
                ViewStyler.styleText(tagTwoView, "text_size_label_10", "text_color_label_3");
                ViewStyler.styleText(tagThreeView, "text_size_label_10", "text_color_label_3");

                ViewStyler.styleText(badgeView, "text_size_cell_7", "text_color_cell_2");
            }

        }

        private ArrayList<AlbumInfo> items;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder ignores viewType and always builds an
            // AlbumViewHolder.
            bindItem((AlbumViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAlbumViewHolder(parent, viewType);
        }

        public AlbumAdapter(ArrayList<AlbumInfo> albums) {
            super();
            items = albums;
        }

        /**
         * Only replaces the reference, so the caller must notify afterwards, as the receiver does.
         */
        private void setItems(ArrayList<AlbumInfo> items) {
            this.items = items;
        }

        public AlbumViewHolder createAlbumViewHolder(ViewGroup parent, int viewType) {
            return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131362165, parent, false));
        }

        public void bindItem(AlbumViewHolder holder, int position) {
            // Restyles first, so a recycled holder shows the current skin before its content is
            // set.
            holder.refreshTheme();
            final AlbumInfo album = items.get(position);
            // Loads the cover as a bitmap with the skin's placeholder. Binding a new request into
            // the same ImageView replaces any earlier load for a recycled holder.
            Glide.with(holder.itemView.getContext()).asBitmap().load(album.getAlbumCoverUrl())
                    .placeholder(AppController.getInstance().getSkinController().getSkinDrawable("ic_content_placeholder"))
                    .fitCenter().into(holder.coverView);

            holder.titleView.setText(album.getAlbumName());

            // 设置标签
            if (album.getAlbumTag() == null || album.getAlbumTag().isEmpty()) {
                holder.tagOneView.setVisibility(View.GONE);
                holder.tagTwoView.setVisibility(View.GONE);
                holder.tagThreeView.setVisibility(View.GONE);
            } else {
                // Each of the up to three tag slots is shown only when the tag list has that index
                // and the string is non-empty. For example, tags ["a", "", "c"] show "a", hide the
                // second slot and show "c". Every slot is set explicitly because holders are
                // recycled.
                if (album.getAlbumTag().size() > 0 && !TextUtils.isEmpty(album.getAlbumTag().get(0))) {
                    holder.tagOneView.setVisibility(View.VISIBLE);
                    holder.tagOneView.setText(album.getAlbumTag().get(0));
                } else {
                    holder.tagOneView.setVisibility(View.GONE);
                }
                if (album.getAlbumTag().size() > 1 && !TextUtils.isEmpty(album.getAlbumTag().get(1))) {
                    holder.tagTwoView.setVisibility(View.VISIBLE);
                    holder.tagTwoView.setText(album.getAlbumTag().get(1));
                } else {
                    holder.tagTwoView.setVisibility(View.GONE);
                }
                if (album.getAlbumTag().size() > 2 && !TextUtils.isEmpty(album.getAlbumTag().get(2))) {
                    holder.tagThreeView.setVisibility(View.VISIBLE);
                    holder.tagThreeView.setText(album.getAlbumTag().get(2));
                } else {
                    holder.tagThreeView.setVisibility(View.GONE);
                }
            }
            // 设置Badge
            if (album.getAlbumSource() == 2) {// 如果是喜马拉雅
                // The badge appears only for source 2.
                holder.badgeView.setText(2131625021);
                holder.badgeView.setVisibility(View.VISIBLE);
            } else {
                // Other sources clear and hide the badge, so a recycled row never keeps a badge
                // from its previous album.
                holder.badgeView.setText(null);
                holder.badgeView.setVisibility(View.GONE);
            }
            // The listener captures the album bound at this moment. Source 1 passes the id as
            // returned. Sources 2 and 4 pass it through Long.valueOf, so their extra is a Long.
            // Any other source value makes the tap do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (album.getAlbumSource() == 1) {  // ToyCloud专辑
                        Intent intent = new Intent(view.getContext(), ObsaLinAlbumActivity.class);
                        intent.putExtra("album_id", album.getAlbumId());
                        view.getContext().startActivity(intent);
                    } else if (album.getAlbumSource() == 2) {// 喜马拉雅专辑
                        Intent intent = new Intent(view.getContext(), XimalayaAlbumActivity.class);
                        intent.putExtra("album_id", Long.valueOf(album.getAlbumId()));
                        view.getContext().startActivity(intent);
                    } else if (album.getAlbumSource() == 4) { // 第三方专辑
                        Intent intent = new Intent(view.getContext(), ThirdPartyAlbumActivity.class);
                        intent.putExtra("album_id", Long.valueOf(album.getAlbumId()));
                        view.getContext().startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty instead of failing.
            return items == null ? 0 : items.size();
        }

    }


}
