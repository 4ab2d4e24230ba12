/*
 * Shows the user's music list in a pull-to-refresh list and lets the user send one item, or the
 * whole list, to a bound device to play or to download. When the views are built, the adapter
 * takes the user controller's music list. The list is taken again each time a local broadcast with
 * the music-list action arrives. loadData's callbacks only stop the spinner or show errors; they
 * never touch the adapter themselves. Every play or download action follows the same steps: create
 * a request, attach a task that reacts to its state, then hand the request to the device
 * controller. If no device is bound, the action opens the content guide screen instead.
 */
package com.iflytek.hi_panda_parent.ui.user;

import com.obsalin.android.common.request.CancellableTask;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.app_const.ErrorMessageHelper;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.content.ContentGuideActivity;
import com.iflytek.hi_panda_parent.ui.shared.dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.DividerItemDecoration;
import com.iflytek.hi_panda_parent.utility.ViewStyler;
import com.iflytek.hi_panda_parent.utility.DialogHelper;

import java.util.ArrayList;

/**
 * 我的播放界面。
 */
public class PlaylistFragment extends BaseFragment {

    /**
     * Attaches an empty argument bundle; nothing in this class reads the arguments.
     */
    public static PlaylistFragment newInstance() {
        PlaylistFragment fragment = new PlaylistFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private ImageView emptyView;
    private LoadMoreRecyclerView recyclerView;
    private PlaylistAdapter adapter;
    /**
     * Kept as a field so onSkinChanged can call prepareDivider again after a theme change.
     */
    private DividerItemDecoration itemDecoration;
    /**
     * Shown or hidden by the empty-state listener set in initViews, so "play all" and "download
     * all" disappear together with the list rows.
     */
    private LinearLayout bottomBar;
    private TextView playAllButton;
    private TextView downloadAllButton;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        // Must run here, before onViewCreated, because onSkinChanged and loadData use the fields
        // it assigns.
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // getView() is non-null by now, so the theme is applied right away. The receiver is
        // registered before loadData starts a request, so a list broadcast that follows that
        // request can be caught.
        onSkinChanged();
        registerMusicInfoReceiver();
        loadData(false);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated, so the receiver stops updating the adapter
        // once the views are gone.
        unregisterMusicInfoReceiver();
        super.onDestroyView();
    }

    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();
        // getView() is null before onCreateView returns or after the view is destroyed; the method
        // then skips all styling.
        View rootView = getView();
        if (rootView == null)
            return;
        // Rebinds every visible row; bindItemHolder calls refreshTheme, so existing cells take on
        // the new theme too.
        recyclerView.getAdapter().notifyDataSetChanged();

        // 为 empty view 设置背景
        ViewStyler.loadBackgroundImage(rootView.getContext(), (View) emptyView, "ic_without_playlist");

        // 为 recycler view 设置 divider
        itemDecoration.prepareDivider();

        // 为底部栏设置背景
        ViewStyler.applyBackground(bottomBar, "color_bottom_bar_1");

        // 为底部栏的文字增加主题
        ViewStyler.styleText(playAllButton, "text_size_section_2", "text_color_section_4");
        ViewStyler.styleText(downloadAllButton, "text_size_section_2", "text_color_section_4");

        // 为分割线设置背景
        ViewStyler.applyBackground(rootView.findViewById(R.id.iv_divider), "color_line_1");
        ViewStyler.applyBackground(rootView.findViewById(R.id.view_line), "color_line_1");

        // 为 refresh layout 设置 color
        ViewStyler.applyRefreshColors(refreshLayout);
    }

    //region 广播接收歌曲信息列表
    private void registerMusicInfoReceiver() {
        // Only intents with exactly this action string reach musicInfoReceiver.
        IntentFilter filter = new IntentFilter("BROADCAST_ACTION_PUSH_MUSIC_INFO_LIST");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(musicInfoReceiver, filter);
    }

    private void unregisterMusicInfoReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(musicInfoReceiver);
    }

    /**
     * Ignores the intent's extras. It reads the list again from the user controller, hands it to
     * the adapter, and redraws every row.
     */
    private BroadcastReceiver musicInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 更新歌曲列表
            adapter.setItems(
                    AppController.getInstance().getUserController().getMusicInfoList());
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    };
    //endregion

    private void initViews(View rootView) {
        emptyView = (ImageView) rootView.findViewById(R.id.iv_empty);
        recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.recycler_view);
        // setHasFixedSize tells the RecyclerView that content changes won't alter its own size, so
        // it can skip a full layout pass.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        recyclerView.addItemDecoration(
                itemDecoration = new DividerItemDecoration(rootView.getContext(), 1, false, true));
        adapter = new PlaylistAdapter();
        // setItems stores whatever list object the controller returns, without copying it; the
        // play-all and download-all buttons later act on this same object.
        adapter.setItems(AppController.getInstance().getUserController().getMusicInfoList());
        recyclerView.setAdapter(adapter);
        recyclerView.finishLoadMore(false);
        recyclerView.setEmptyView(emptyView);
        // The listener only switches the bottom bar, so the bar matches whether the list shows
        // rows or the empty image.
        recyclerView.setOnEmptyStateChangeListener(new LoadMoreRecyclerView.OnEmptyStateChangeListener() {
            @Override
            public void onEmptyStateChanged(boolean isEmpty) {
                if (isEmpty) {
                    bottomBar.setVisibility(View.GONE);
                } else {
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }
        });

        bottomBar = (LinearLayout) rootView.findViewById(R.id.ll_bottom_bar);
        playAllButton = (TextView) rootView.findViewById(R.id.tv_play_all);
        downloadAllButton = (TextView) rootView.findViewById(R.id.tv_download_all);

        // Sends the adapter's current list, as it stands at click time. With no bound device it
        // opens the content guide instead and sends nothing.
        playAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ResourceInfo> items = adapter.getItems();
                if(AppController.getInstance().getDeviceController().hasBoundDevice())
                    playAll(items);
                else {
                    Intent intent = new Intent(v.getContext(), ContentGuideActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Mirrors the play-all handler, but calls downloadAll for the whole list.
        downloadAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ResourceInfo> items = adapter.getItems();
                if(AppController.getInstance().getDeviceController().hasBoundDevice())
                    downloadAll(items);
                else {
                    Intent intent = new Intent(v.getContext(), ContentGuideActivity.class);
                    startActivity(intent);
                }
            }
        });

        refreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.srl_refresh);
        // Passes true so the loadData callbacks know to stop the spinner and to show errors.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
    }

    //region 播放
    private void playItem(final ResourceInfo resourceInfo) {
        // The attached task checks the request state each time it runs. While the state is Getting
        // it shows the loading animation. Once the request is finished it hides the animation and
        // shows a dialog: the play hint for error code 0, or the message for any other code.
        final OurRequest apiRequest = new OurRequest();
        apiRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (apiRequest.state == OurRequest.ResRequestState.Getting) {
                    // 显示加载动画
                    showLoading();
                } else if (apiRequest.isFinished()) {
                    // 隐藏加载动画
                    hideLoading();

                    if (apiRequest.errorCode == 0) {
                        // 成功提示
                        DialogHelper.showDialogWithMessage(
                                (BaseActivity) getActivity(),
                                apiRequest.errorCode,
                                ErrorMessageHelper.buildPlayHint());
                    } else {
                        // 处理错误
                        DialogHelper.showDialog(
                                (BaseActivity) getActivity(), apiRequest.errorCode);
                    }
                }
            }
        });
        // The task is added before the request is handed over, so it is already in place for the
        // first state change.
        AppController.getInstance().getDeviceController().playResource(apiRequest, resourceInfo);
    }

    /**
     * Same request-and-task pattern as playItem, except that success shows the push hint and the
     * request goes to loadSingleItem.
     */
    private void downloadItem(final ResourceInfo resourceInfo) {
        final OurRequest apiRequest = new OurRequest();
        apiRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (apiRequest.state == OurRequest.ResRequestState.Getting) {
                    // 显示加载动画
                    showLoading();
                } else if (apiRequest.isFinished()) {
                    // 隐藏加载动画
                    hideLoading();

                    if (apiRequest.errorCode == 0) {
                        // 成功提示
                        DialogHelper.showDialogWithMessage(
                                (BaseActivity) getActivity(),
                                apiRequest.errorCode,
                                ErrorMessageHelper.buildPushHint());
                    } else {
                        // 处理错误
                        DialogHelper.showDialog(
                                (BaseActivity) getActivity(), apiRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().loadSingleItem(apiRequest, resourceInfo);
    }

    private void playAll(final ArrayList<ResourceInfo> items) {
        // A null or empty list shows a simple dialog and returns at once, so no request is created
        // and no loading animation appears.
        if (items == null || items.isEmpty()) {
            DialogHelper.showSimpleDialog(getContext(),
                    getString(R.string.dialog_message_empty_playlist));
            return;
        }
        // From here on, same as playItem, but the whole list goes to playResourceList.
        final OurRequest apiRequest = new OurRequest();
        apiRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (apiRequest.state == OurRequest.ResRequestState.Getting) {
                    // 显示加载动画
                    showLoading();
                } else if (apiRequest.isFinished()) {
                    // 隐藏加载动画
                    hideLoading();

                    if (apiRequest.errorCode == 0) {
                        // 成功提示
                        DialogHelper.showDialogWithMessage(
                                (BaseActivity) getActivity(),
                                apiRequest.errorCode,
                                ErrorMessageHelper.buildPlayHint());
                    } else {
                        // 处理错误
                        DialogHelper.showDialog(
                                (BaseActivity) getActivity(), apiRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().playResourceList(apiRequest, items);
   }

    private void downloadAll(final ArrayList<ResourceInfo> items) {
        // Same guard as playAll: a null or empty list only shows a message dialog.
        if (items == null || items.isEmpty()) {
            DialogHelper.showSimpleDialog(getContext(),
                    getString(2131624640));
            return;
        }
        // Same pattern as downloadItem, but the whole list goes to loadItemsWithDedup and success
        // shows the push hint.
        final OurRequest apiRequest = new OurRequest();
        apiRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (apiRequest.state == OurRequest.ResRequestState.Getting) {
                    // 显示加载动画
                    showLoading();
                } else if (apiRequest.isFinished()) {
                    // 隐藏加载动画
                    hideLoading();

                    if (apiRequest.errorCode == 0) {
                        // 成功提示
                        DialogHelper.showDialogWithMessage(
                                (BaseActivity) getActivity(),
                                apiRequest.errorCode,
                                ErrorMessageHelper.buildPushHint());
                    } else {
                        // 处理错误
                        DialogHelper.showDialog(
                                (BaseActivity) getActivity(), apiRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().loadItemsWithDedup(apiRequest, items);
    }
    //endregion

    //region 加载数据
    private void loadData(final boolean isRefresh) {
        final OurRequest apiRequest = new OurRequest();
        // Example: on a pull refresh, if this check is true and the gateway request finishes with
        // code 0, loadData(true) runs again. If the check is then false, the else branch requests
        // the music list, and its task stops the spinner.
        if (AppController.getInstance().getUserController().shouldRequestGateway()) {
            apiRequest.tasks.add(new CancellableTask() {
                @Override
                public void execute() {
                    if (apiRequest.isFinished()) {
                        // 成功或错误码 2011 时重新加载
                        if (apiRequest.errorCode == 0 ||
                                apiRequest.errorCode == 2011) {
                            // getActivity() returns null once the fragment is detached; the rerun
                            // is then dropped. runOnUiThread makes the rerun happen on the main
                            // thread, whichever thread executes this task.
                            Activity activity = getActivity();
                            if(activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadData(isRefresh);
                                    }
                                });
                            }
                        } else if (isRefresh) {
                            refreshLayout.setRefreshing(false);
                            // 处理错误
                            DialogHelper.showDialog(
                                    (BaseActivity) getActivity(), apiRequest.errorCode);
                        }
                    }
                }
            });
            AppController.getInstance().getUserController()
                    .requestGateway(apiRequest);
        } else {
            apiRequest.tasks.add(new CancellableTask() {
                @Override
                public void execute() {
                    // Acts only for a finished pull refresh: it stops the spinner and shows a
                    // dialog if the code is not 0. A successful load changes no rows here; the
                    // broadcast receiver does that.
                    if (apiRequest.isFinished() && isRefresh) {
                        refreshLayout.setRefreshing(false);
                        if (apiRequest.errorCode != 0) {
                            // 处理错误
                            DialogHelper.showDialog(
                                    (BaseActivity) getActivity(), apiRequest.errorCode);
                        }
                    }
                }
            });
            AppController.getInstance().getUserController()
                    .requestMusicInfoList(apiRequest);
        }
    }
    //endregion

    //region 播放歌曲列表
    public class PlaylistAdapter extends RecyclerView.Adapter {
        /**
         * Null until setItems is called; getItemCount treats null as zero rows, so the empty view
         * shows.
         */
        private ArrayList<ResourceInfo> items;

        private void setItems(ArrayList<ResourceInfo> items) {
            this.items = items;
        }

        private ArrayList<ResourceInfo> getItems() {
            return items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same cell layout, so viewType is passed along but never changes
            // the holder.
            return createItemHolder(parent, viewType);
        }

        public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_music, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((ItemViewHolder) holder, position);
        }

        public void bindItemHolder(ItemViewHolder itemHolder, final int position) {
            // Called on every bind, so a recycled holder also picks up the current theme, not the
            // one it was created with.
            itemHolder.refreshTheme();

            final ResourceInfo resourceInfo = items.get(position);
            // position counts from zero, while the label counts from one: the first row, position
            // 0, shows "1".
            itemHolder.indexView.setText(String.valueOf(position + 1));
            itemHolder.titleView.setText(resourceInfo.getName());

            // Only a resource source of 2 shows the prompt badge. Every other value clears the
            // text and hides the view; this matters because a recycled holder may still show the
            // badge from a previous row.
            if (resourceInfo.getResSource() == 2) {
                itemHolder.badgeView.setText(R.string.title_default_resource_prompt);
                itemHolder.badgeView.setVisibility(View.VISIBLE);
            } else {
                itemHolder.badgeView.setText(null);
                itemHolder.badgeView.setVisibility(View.GONE);
            }

            // Each tap builds a new two-entry dialog (play, download) bound to this row's
            // resource, captured as final when the row was bound.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This local list holds the dialog entries and hides the adapter's own items
                    // field inside this handler.
                    ArrayList<ListDialog.DialogItemAdapter.DialogItem> items = new ArrayList<>();
                    items.add(new ListDialog.DialogItemAdapter.DialogItem(
                            getString(R.string.module_play), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Like the bottom-bar buttons, this entry opens the content guide when
                            // no device is bound, and otherwise sends only this one resource.
                            if(AppController.getInstance().getDeviceController().hasBoundDevice())
                                playItem(resourceInfo);
                            else {
                                Intent intent = new Intent(v.getContext(), ContentGuideActivity.class);
                                startActivity(intent);
                            }
                        }
                    }));
                    items.add(new ListDialog.DialogItemAdapter.DialogItem(
                            getString(R.string.module_download), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(AppController.getInstance().getDeviceController().hasBoundDevice())
                                downloadItem(resourceInfo);
                            else {
                                Intent intent = new Intent(v.getContext(), ContentGuideActivity.class);
                                startActivity(intent);
                            }
                        }
                    }));

                    // The dialog gets its own layout manager and divider; the divider's last flag
                    // differs from the one used for the main list.
                    new ListDialog.Builder(v.getContext())
                            .setLayoutManager(new LinearLayoutManager(v.getContext()))
                            .addItemDecoration(new DividerItemDecoration(v.getContext(), 1, false, false))
                            .setAdapter(new ListDialog.DialogItemAdapter(items))
                            .showDialog();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Guards against items being null, which is possible before setItems runs.
            return items == null ? 0 : items.size();
        }

        /**
         * Looks up the three text views once, when the holder is built, so binding each row only
         * sets text and visibility.
         */
        protected class ItemViewHolder extends BaseThemeHolder {
            private final TextView indexView;
            private final TextView titleView;
            private final TextView badgeView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                indexView = (TextView) itemView.findViewById(R.id.tv_index);
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                badgeView = (TextView) itemView.findViewById(R.id.tv_badge);
            }

            /**
             * The index and the title share one text size but use different colours; the badge
             * uses its own size and colour, so it stands out from the title.
             */
            @Override
            protected void applyTheme(Context context) {
                // 设置背景
                ViewStyler.applyBackground(itemView, "color_cell_1");

                // 序号
                ViewStyler.styleText(indexView, "text_size_cell_3", "text_color_cell_3");

                // 标题
                ViewStyler.styleText(titleView, "text_size_cell_3", "text_color_cell_1");

                // 标记
                ViewStyler.styleText(badgeView, "text_size_cell_7", "text_color_cell_2");
            }
        }
    }
    //endregion
}
