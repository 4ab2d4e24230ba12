/*
 * Shows the device's media list and lets the user push an item to the device or add it to
 * collections. onViewCreated applies the skin, registers a local broadcast receiver and starts
 * fetchMediaList. When the receiver gets "BROADCAST_ACTION_SELECT_DEVICE_PLAY_LIST", it copies the
 * device controller's media list into musicList and refreshes the adapter. The adapter binds rows
 * from that same musicList and sends it whole, with a position, when a row is tapped. Each request
 * reports progress through a CancellableTask: the Getting state shows loading, a finished state
 * hides it and toasts the outcome. The receiver is unregistered in onDestroyView.
 */
package com.iflytek.hi_panda_parent.ui.device.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.app_const.AppConstants;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 音响播放列表
 */
public class DeviceMusicPushListFragment extends BaseFragment {
    private LoadMoreRecyclerView recyclerView;
    private ImageView emptyImage;
    private TextView emptyText;
    /**
     * Backing data for the adapter. In the code shown, only the receiver writes it, always in
     * place, so this one list object is shared for the fragment's lifetime.
     */
    private ArrayList<ResourceInfo> musicList = new ArrayList<>();
    private RecyclerViewListDecoration decoration;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Copies the controller's items into this fragment's own list, so later changes to the
            // controller's list are not seen until the next broadcast.
            ArrayList<ResourceInfo> mediaList = AppController.getInstance().getDeviceController().getMediaList();
            musicList.clear();
            musicList.addAll(mediaList);
            // Refreshes the whole data set because the new list can differ in size and order from
            // the old one.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    };

    //添加播放列表选择广播监听
    private void registerPlayListReceiver() {
        // The action string must match the sender's exactly; LocalBroadcastManager only delivers
        // broadcasts sent within this app process.
        IntentFilter filter = new IntentFilter("BROADCAST_ACTION_SELECT_DEVICE_PLAY_LIST");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }

    //取消播放列表选择广播监听
    private void unregisterPlayListReceiver() {
        // Paired with registerPlayListReceiver in onViewCreated and called from onDestroyView. This
        // way the receiver never touches the recyclerView of a destroyed view, and a recreated
        // view registers once again.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    /**
     * Must run before onSkinChanged, which dereferences recyclerView, emptyImage, emptyText and
     * decoration.
     */
    private void initViews(View view) {
        emptyImage = (ImageView) view.findViewById(R.id.iv_empty);
        emptyText = (TextView) view.findViewById(R.id.tv_empty);
        emptyText.setText(R.string.no_collection);
        recyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.rv_music_push_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        decoration = new RecyclerViewListDecoration(getContext(),
                RecyclerView.VERTICAL, false, true);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(new DeviceMusicPushListAdapter());
        recyclerView.finishLoadMore(false);
        recyclerView.setEmptyView(view.findViewById(R.id.ll_empty));
    }

    public static DeviceMusicPushListFragment newInstance() {
        return new DeviceMusicPushListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_music_push_list, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        unregisterPlayListReceiver();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Skinning needs the views built in onCreateView. The receiver is registered before the
        // fetch starts, so any broadcast sent while the fetch runs is received.
        onSkinChanged();
        registerPlayListReceiver();
        loadPlayList();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The request carries no list back here; rows only appear when the receiver copies the
     * controller's list. On success nothing is shown; a non-zero errorCode shows an error toast.
     */
    private void loadPlayList() {
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode != 0) {
                        // Casts the host to BaseActivity, so this fragment must be hosted by a
                        // BaseActivity subclass.
                        DialogUtils.showErrorToast((BaseActivity) getActivity(), productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().fetchMediaList(productRequest);
    }

    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();
        // Rebinding every row runs each holder's updateSkin, so visible rows take on the new skin.
        recyclerView.getAdapter().notifyDataSetChanged();
        ViewStyles.setImageDrawable(getContext(), emptyImage, "ic_without_playlist");
        decoration.refreshDivider();
        ViewStyles.setTextStyle(emptyText, "text_size_label_3", "text_color_label_2");
    }

    protected class DeviceMusicPushListAdapter extends RecyclerView.Adapter<DeviceMusicPushListAdapter.ViewHolder> {

        /**
         * @param position 歌曲在列表中的位置
         */
        private void sendItemToDevice(int position) {
            // Sends the full musicList plus the tapped index; for example, tapping the third row
            // sends position 2. A zero errorCode shows the push hint as a result toast.
            OurRequest productRequest = new OurRequest();
            productRequest.tasks.add(new CancellableTask() {
                @Override
                public void execute() {
                    if (productRequest.state == OurRequest.ResRequestState.Getting) {
                        showLoading();
                    } else if (productRequest.isFinished()) {
                        hideLoading();
                        if (productRequest.errorCode == 0) {
                            DialogUtils.showResultToast((BaseActivity) getActivity(),
                                    productRequest.errorCode, AppConstants.getPushHint());
                        } else {
                            DialogUtils.showErrorToast((BaseActivity) getActivity(), productRequest.errorCode);
                        }
                    }
                }
            });
            AppController.getInstance().getDeviceController().uploadDeviceItems(productRequest, musicList, position);
        }

        private void collectItem(ResourceInfo music, final ImageView imageView) {
            // addCollections takes a list, so the single item is wrapped in a one-element list.
            ArrayList<ResourceInfo> collectList = new ArrayList<>();
            collectList.add(music);
            // Held weakly so the pending request does not keep the row's view alive; if the view
            // is gone by completion, only the toast is shown.
            final WeakReference<ImageView> imageRef = new WeakReference<>(imageView);
            OurRequest productRequest = new OurRequest();
            productRequest.tasks.add(new CancellableTask() {
                @Override
                public void execute() {
                    BaseActivity activity = (BaseActivity) getActivity();
                    // Returns before touching loading or toasts once the activity is gone or
                    // finishing, so a late result is dropped silently.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    if (productRequest.state == OurRequest.ResRequestState.Getting) {
                        activity.showLoading();
                    } else if (productRequest.isFinished()) {
                        activity.hideLoading();
                        int resultCode = productRequest.errorCode;
                        if (resultCode == 0) {
                            ImageView imageView = imageRef.get();
                            if (imageView != null) {
                                // Marking the view selected makes the next tap on it open the
                                // cancel dialog instead of collecting again.
                                imageView.setSelected(true);
                            }
                            DialogUtils.showToast(activity, getString(R.string.collect_success,
                                    AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.UserCollection)));
                        } else {
                            DialogUtils.showErrorToast(activity, resultCode);
                        }
                    }
                }
            });
            AppController.getInstance().getCollectionController().addCollections(productRequest, collectList);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.updateSkin();
            final ResourceInfo music = musicList.get(position);
            // Numbering is 1-based for display: position 0 shows "1".
            holder.indexView.setText(String.valueOf(position + 1));
            holder.titleView.setText(music.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's current adapter position at click time rather than the
                    // bound position, so a row that moved since binding still sends its present
                    // index.
                    sendItemToDevice(holder.getAdapterPosition());
                }
            });
            // The selected state records whether the item is collected, and the click handler
            // below branches on it.
            holder.endImageView.setSelected(AppController.getInstance()
                    .getCollectionController().isCollected(music));
            holder.endImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.endImageView.isSelected()) {
                        DialogUtils.showCancelCollectionDialog((BaseActivity) holder.itemView.getContext(), music, holder.endImageView);
                    } else {
                        collectItem(music, holder.endImageView);
                    }
                }
            });
            // 资源来源：5 为设备，6 为云端
            if (music.getResSource() == 5) {
                // Sources 5 and 6 hide the collect button and show a source label instead; for
                // example, source 6 shows the cloudy label. Any other value shows the collect
                // button and hides the label.
                holder.endImageView.setVisibility(View.GONE);
                holder.typeView.setVisibility(View.VISIBLE);
                holder.typeView.setText(R.string.device);
            } else if (music.getResSource() == 6) {
                holder.endImageView.setVisibility(View.GONE);
                holder.typeView.setVisibility(View.VISIBLE);
                holder.typeView.setText(R.string.cloudy);
            } else {
                holder.endImageView.setVisibility(View.VISIBLE);
                holder.typeView.setVisibility(View.GONE);
            }

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_push_list, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Counts the items currently in the shared musicList; the list starts empty, so the
            // count is 0 until the first broadcast fills it.
            return musicList == null ? 0 : musicList.size();
        }

        protected class ViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView indexView;
            private final TextView titleView;
            private final TextView typeView;
            private final ImageView endImageView;

            public ViewHolder(View itemView) {
                super(itemView);
                indexView = (TextView) itemView.findViewById(R.id.tv_item_index);
                titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
                typeView = (TextView) itemView.findViewById(R.id.tv_item_type);
                endImageView = (ImageView) itemView.findViewById(R.id.iv_item_end_image);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setBackgroundColor(itemView, "color_cell_1");
                ViewStyles.setTextStyle(indexView, "text_size_cell_3", "text_color_cell_3");
                ViewStyles.setTextStyle(titleView, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.setCornerBackground(typeView, null, "radius_button_2", "color_line_5");
                ViewStyles.setTextStyle(typeView, "text_size_label_10",
                        "text_color_label_3");
                ViewStyles.setSelectableImage(context, endImageView,
                        "ic_content_not_collect", "ic_content_collect");
            }
        }
    }
}
