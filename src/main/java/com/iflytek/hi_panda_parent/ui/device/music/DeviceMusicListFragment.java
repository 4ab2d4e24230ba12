/*
 * Shows the device's music play list, where tapping a row sends a delete request and each row's
 * icon toggles the track as a favourite. On view creation the fragment applies the skin, registers
 * a local broadcast receiver and then asks the device controller to fetch the media list. The rows
 * are filled only when that broadcast arrives: the receiver copies the controller's list into the
 * shared musics field and redraws the adapter. Each network action builds an OurRequest whose task
 * checks its state, showing a loading indicator while Getting and hiding it and reporting the
 * error code once finished. The receiver is registered in onViewCreated and removed in
 * onDestroyView, so it exists only while the view does.
 */
package com.iflytek.hi_panda_parent.ui.device.music;

import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.api.FaultTextResolver;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.DividerItemDecoration;
import com.iflytek.hi_panda_parent.utility.ViewStyler;
import com.iflytek.hi_panda_parent.utility.DialogHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 设备音乐列表
 */
public class DeviceMusicListFragment extends BaseFragment {
    /**
     * initViews attaches the adapter, the divider and emptyView to this list.
     */
    private LoadMoreRecyclerView recyclerView;
    // 空视图
    private ImageView emptyView;
    // 音乐列表
    private ArrayList<ResourceInfo> musics = new ArrayList<>();
    // 分隔条装饰
    private DividerItemDecoration dividerDecoration;

    /**
     * Takes no arguments, so the fragment needs no bundle state.
     */
    public static DeviceMusicListFragment newInstance() {
        return new DeviceMusicListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_7f0a00d2, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Skin goes first because onSkinChanged uses recyclerView, emptyView and
        // dividerDecoration, which initViews set in onCreateView; the receiver is registered
        // before loadMusics so a broadcast sent after the fetch starts already has a receiver.
        onSkinChanged();
        registerBroadcast();
        loadMusics();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Pairs with registerBroadcast in onViewCreated; without it the receiver would keep
        // updating recyclerView after the view is gone.
        unregisterBroadcast();

        super.onDestroyView();
    }

    private void initViews(View view) {
        // 空视图
        emptyView = (ImageView) view.findViewById(R.id.empty_view);
        // 列表
        recyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.rv);
        // Tells RecyclerView that adapter changes do not alter its own size, so content updates
        // skip a full relayout.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        dividerDecoration = new DividerItemDecoration(getContext(), 1, false, true);
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setAdapter(new PlayListAdapter());

        recyclerView.finishLoadMore(false);
        recyclerView.setEmptyView(emptyView);
    }

    /**
     * Redrawing every row makes each holder call refreshTheme with the new skin; the empty image
     * and divider are reloaded from the current skin too.
     */
    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();

        // 列表
        recyclerView.getAdapter().notifyDataSetChanged();
        // 列表空提示
        ViewStyler.loadImageResource(getContext(), emptyView, "ic_without_playlist");
        // 分隔条
        dividerDecoration.prepareDivider();
    }

    /**
     * The fetched list does not come back through this request; the request only drives the
     * loading indicator and error dialog, and musics is filled by refreshReceiver.
     */
    private void loadMusics() {
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();

                    // getActivity is checked because the fragment may be detached by the time the
                    // request finishes.
                    if (request.errorCode != 0 && getActivity() != null) {
                        DialogHelper.showDialog((BaseActivity) getActivity(), request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().fetchMediaList(request);
    }

    private void registerBroadcast() {
        // Only broadcasts with exactly this action string reach refreshReceiver.
        IntentFilter filter = new IntentFilter("BROADCAST_ACTION_SELECT_DEVICE_PLAY_LIST");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, filter);
    }

    private void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
    }

    /**
     * Clears before adding so each broadcast replaces the rows rather than appending; a list of 3
     * followed by a broadcast carrying 2 leaves 2 rows.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<ResourceInfo> playList = AppController.getInstance().getDeviceController().getMediaList();
            musics.clear();
            musics.addAll(playList);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    };

    /**
     * Reads the fragment's musics field directly, so any change to that list shows after
     * notifyDataSetChanged.
     */
    protected class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.PlayListViewHolder> {
        @Override
        public PlayListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PlayListViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_play_list, parent, false));
        }

        @Override
        public void onBindViewHolder(final PlayListViewHolder holder, int position) {
            // Runs before binding so a recycled holder picks up the current skin.
            holder.refreshTheme();

            final ResourceInfo music = musics.get(position);
            // Shown index is 1-based: position 0 displays "1".
            holder.indexText.setText(String.valueOf(position + 1));
            holder.nameText.setText(music.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the holder's position at click time instead of the bound position, so
                    // it stays right after rows move.
                    deleteItem(holder.getAdapterPosition());
                }
            });
            // 收藏按钮
            holder.collectIcon.setSelected(AppController.getInstance().getUserController().isCollected(music));
            // Selection mirrors the user controller's favourite status; a selected icon opens the
            // remove-favourite dialog with the icon passed along, an unselected one calls
            // pushMusic.
            holder.collectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.collectIcon.isSelected()) {
                        //取消收藏
                        DialogHelper.showFavoriteDialog((BaseActivity) holder.itemView.getContext(),
                                music, holder.collectIcon);
                    } else {
                        //收藏
                        pushMusic(music, holder.collectIcon);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 when musics is null.
            return musics == null ? 0 : musics.size();
        }

        /**
         * Sends the whole musics list with the tapped index to uploadDeviceItems and leaves musics
         * unchanged here. On errorCode 0 a message dialog with the device-name hint is shown,
         * otherwise a dialog for the error code.
         */
        private void deleteItem(int index) {
            OurRequest request = new OurRequest();
            request.tasks.add(new CancellableTask() {
                @Override
                public void execute() {
                    if (request.state == OurRequest.ResRequestState.Getting) {
                        showLoading();
                    } else if (request.isFinished()) {
                        hideLoading();
                        if (request.errorCode == 0) {
                            DialogHelper.showDialogWithMessage((BaseActivity) getActivity(), request.errorCode, FaultTextResolver.getDeviceNameHint());
                        } else {
                            DialogHelper.showDialog((BaseActivity) getActivity(), request.errorCode);
                        }
                    }
                }
            });
            AppController.getInstance().getDeviceController().uploadDeviceItems(request, musics, index);
        }

        /**
         * Wraps the single track in a list because collect takes a list.
         */
        private void pushMusic(ResourceInfo music, ImageView imageView) {
            final ArrayList<ResourceInfo> arrayList = new ArrayList<>();
            arrayList.add(music);

            // Held weakly so the pending request does not keep the row's icon alive after the row
            // is recycled or the view destroyed.
            final WeakReference<ImageView> viewRef = new WeakReference<>(imageView);
            OurRequest request = new OurRequest();
            request.tasks.add(new CancellableTask() {
                @Override
                public void execute() {
                    BaseActivity activity = (BaseActivity) getActivity();
                    // Does nothing once the activity is gone or finishing, so the loading
                    // indicator and dialogs never touch a dead activity.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    if (request.state == OurRequest.ResRequestState.Getting) {
                        activity.showLoading();
                    } else if (request.isFinished()) {
                        activity.hideLoading();
                        if (request.errorCode == 0) {
                            ImageView imageView = viewRef.get();
                            if (imageView != null) {
                                // The icon is marked selected only on success; on failure it stays
                                // unselected and the error dialog is shown.
                                imageView.setSelected(true);
                            }

                        } else {
                            DialogHelper.showDialog(activity, request.errorCode);
                        }
                    }
                }
            });
            AppController.getInstance().getUserController().collect(request, arrayList);
        }

        /**
         * Looks up the three child views once so binding does not search the layout again.
         */
        protected class PlayListViewHolder extends BaseThemeHolder {
            private final TextView indexText;
            private final TextView nameText;
            private final ImageView collectIcon;

            public PlayListViewHolder(View itemView) {
                super(itemView);

                indexText = (TextView) itemView.findViewById(R.id.tv_index);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                collectIcon = (ImageView) itemView.findViewById(R.id.iv_collect);
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.applyBackground(itemView, "color_cell_1");
                ViewStyler.styleText(indexText, "text_size_cell_3", "text_color_cell_3");
                ViewStyler.styleText(nameText, "text_size_cell_3", "text_color_cell_1");
                // The two images map to unselected and selected states, matching the isSelected
                // check in the icon's click listener.
                ViewStyler.applySelectorBackground(context, collectIcon, "ic_content_not_collect", "ic_content_collect");
            }
        }
    }
}
