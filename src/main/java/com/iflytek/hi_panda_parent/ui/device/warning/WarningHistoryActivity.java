/*
 * Shows a device's warning history as a scrolling list, where an entry can carry a voice clip that
 * plays through a bound media service. The full list is fetched on creation and whenever the list
 * is empty. Pull-to-refresh fetches entries newer than the first row and puts them at the top. A
 * timer, running between resume and pause, fetches entries after the last row and adds them at the
 * end. Each fetch goes through a request whose task acts only once the request is finished. Player
 * broadcasts record which clip is playing, so the adapter animates just that row.
 */
package com.iflytek.hi_panda_parent.ui.device.warning;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.controller.device.WarningRecord;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.FrameAnimator;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.player.MediaPlayService;
import com.obsalin.android.common.request.CancellableTask;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.UUID;

public class WarningHistoryActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Rows in display order, shared by every loader and by the adapter. The loaders that remove
     * repeats replace this field with a new list instead of editing it in place, so readers must
     * always go through the field.
     */
    private ArrayList<WarningRecord> warningList = new ArrayList<>();
    /**
     * Null until the service connects and again after it disconnects; playWarning checks for this
     * before using it.
     */
    private MediaPlayService.PlayerBinder mediaPlayBinder;
    /**
     * Last player state reported by broadcast. These start empty and Idle, so no row animates
     * before the first broadcast arrives.
     */
    private String mediaPlayerTag = "";
    private String mediaPlayerPath = "";
    private MediaPlayService.MediaPlayerState mediaPlayerState = MediaPlayService.MediaPlayerState.Idle;

    private void initViews() {
        setToolbarTitleRes(R.string.warning_info);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no rows there is no first id to fetch after, so the whole list is loaded
                // instead.
                if (warningList.isEmpty()) {
                    loadWarnings();
                } else {
                    loadNewerWarnings(warningList.get(0).getWarningId());
                }
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new WarningAdapter());
    }

    private boolean isAtBottom() {
        // True when the list cannot scroll further down, which includes a list too short to scroll
        // at all.
        return !recyclerView.canScrollVertically(1);
    }

    private void loadOlderWarnings(String lastWarningId) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.isFinished()) {
                    if (productRequest.errorCode == 0) {
                        // Read before the list grows, so the view follows the new rows only if the
                        // user was already at the end.
                        boolean isAtBottom = isAtBottom();
                        ArrayList<WarningRecord> olderList;
                        olderList = (ArrayList<WarningRecord>) productRequest.extras.get("list");
                        warningList.addAll(olderList);
                        // Removes repeats, as judged by WarningRecord equality, and keeps each
                        // first occurrence. Rows already shown stay in place, and appended copies
                        // of them are dropped.
                        warningList = new ArrayList<>(new LinkedHashSet<>(warningList));
                        recyclerView.getAdapter().notifyDataSetChanged();
                        if (isAtBottom) {
                            scrollToBottom();
                        }
                    } else {
                        DialogUtils.showHintDialog(WarningHistoryActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().requestOlderWarnings(productRequest, lastWarningId);
    }

    private void loadNewerWarnings(String firstWarningId) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.isFinished()) {
                    // Stops the pull spinner whether the request succeeded or failed.
                    swipeRefreshLayout.setRefreshing(false);
                    if (productRequest.errorCode == 0) {
                        ArrayList<WarningRecord> newerList;
                        newerList = (ArrayList<WarningRecord>) productRequest.extras.get("list");
                        WarningRecord oldFirst = warningList.get(0);
                        // Because the new rows are added before repeats are removed, a fetched
                        // copy of a shown row keeps its new place near the top and the older copy
                        // is dropped.
                        warningList.addAll(0, newerList);
                        warningList = new ArrayList<>(new LinkedHashSet<>(warningList));
                        recyclerView.getAdapter().notifyDataSetChanged();
                        // Delta is where the previously first row now sits, counting any fetched
                        // copy of an old row. For example, 10 rows plus 3 fetched, one already
                        // shown, gives 12 rows and a delta of 3, or 2 when the copy is of the first
                        // row. Scrolling there keeps that row at the top, so the view does not jump.
                        int delta = warningList.indexOf(oldFirst);
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(delta, 0);
                    } else {
                        DialogUtils.showHintDialog(WarningHistoryActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().requestNewerWarnings(productRequest, firstWarningId);
    }

    private void loadWarnings() {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.isFinished()) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (productRequest.errorCode == 0) {
                        boolean isAtBottom = isAtBottom();
                        ArrayList<WarningRecord> tmpList;
                        tmpList = (ArrayList<WarningRecord>) productRequest.extras.get("list");
                        // Replaces the contents in place without removing repeats, since this
                        // fetch returns the whole list.
                        warningList.clear();
                        warningList.addAll(tmpList);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        if (isAtBottom) {
                            scrollToBottom();
                        }
                    } else {
                        DialogUtils.showHintDialog(WarningHistoryActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().requestWarnings(productRequest);
    }

    private void scrollToBottom() {
        int itemCount = recyclerView.getAdapter().getItemCount();
        if (itemCount != 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Asks for the last row to start a full view height above the top edge, which pushes
            // the list to its end. With no rows there is nothing to scroll to.
            layoutManager.scrollToPositionWithOffset(itemCount - 1, -recyclerView.getHeight());
        }
    }

    private void bindMediaService() {
        // Registers for player state broadcasts before binding, so state updates from the
        // connected service reach the adapter.
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_ACTION_MEDIA_PLAYER");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.registerReceiver(mediaPlayerReceiver, filter);
        bindService(new Intent(this, MediaPlayService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindMediaService() {
        // Clears the player through the binder, if it is connected, before the receiver and the
        // connection are released.
        if (mediaPlayBinder != null) {
            mediaPlayBinder.clear();
        }
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.unregisterReceiver(mediaPlayerReceiver);
        unbindService(serviceConnection);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mediaPlayBinder = (MediaPlayService.PlayerBinder) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mediaPlayBinder = null;
        }
    };
    private BroadcastReceiver mediaPlayerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stores the tag, path and state, then rebinds every row. A row animates only when
            // this tag equals its cacheKey and the state is Started.
            mediaPlayerTag = intent.getStringExtra("INTENT_KEY_MEDIA_PLAYER_TAG");
            mediaPlayerPath = intent.getStringExtra("INTENT_KEY_MEDIA_PLAYER_PATH");
            mediaPlayerState = (MediaPlayService.MediaPlayerState) intent.getSerializableExtra("INTENT_KEY_MEDIA_PLAYER_STATE");
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    };

    /**
     * Binds each warning record to a row. Every row shows the same current device name and icon.
     */
    private class WarningAdapter extends RecyclerView.Adapter<WarningAdapter.WarningViewHolder> {

        class WarningViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView timeText;
            private final TextView deviceNameText;
            private final TextView messageText;
            private final ImageView decorationImage;
            private final ImageView deviceIcon;
            private final ImageView voiceIcon;
            private final ImageView downloadStateIcon;
            private FrameAnimator voiceAnimator;
            private FrameAnimator downloadAnimator;

            public WarningViewHolder(View itemView) {
                super(itemView);
                timeText = (TextView) itemView.findViewById(R.id.tv_item_time);
                deviceNameText = (TextView) itemView.findViewById(R.id.tv_item_device_name);
                messageText = (TextView) itemView.findViewById(R.id.tv_item_message);
                decorationImage = (ImageView) itemView.findViewById(R.id.iv_item_device_icon_decoration);
                deviceIcon = (ImageView) itemView.findViewById(R.id.iv_item_device_icon);
                downloadStateIcon = (ImageView) itemView.findViewById(R.id.iv_item_download_state);
                voiceIcon = (ImageView) itemView.findViewById(R.id.iv_item_voice);
                // Caps the message bubble at the screen width minus the size_115 dimension.
                int width = itemView.getContext().getResources().getDisplayMetrics().widthPixels - itemView.getContext().getResources().getDimensionPixelSize(R.dimen.size_115);
                messageText.setMaxWidth(width);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setTextSizeAndColor(timeText, "text_size_chat_2", "text_color_chat_5");
                // The animators are rebuilt each time the skin is applied, so they use the current
                // skin's frames.
                voiceAnimator = new FrameAnimator(voiceIcon, iconIds, 400, null);
                downloadAnimator = new FrameAnimator(downloadStateIcon, "voice_download_loading", null);
                ViewStyles.setTextSizeAndColor(deviceNameText, "text_size_chat_2", "text_color_chat_6");
                ViewStyles.setTextSizeAndColor(messageText, "text_size_chat_1", "text_color_chat_1");
                ViewStyles.setPressedBackgroundImage(context, messageText, "bg_bubble_left", "bg_bubble_left_selected");
                ViewStyles.loadImageInto(context, decorationImage, "ic_icon_decoration");
            }
        }

        /**
         * Frame ids for the voice animation, looked up once from the skin manager when the adapter
         * is built.
         */
        private ArrayList<Integer> iconIds = new ArrayList<>();

        public WarningAdapter() {
            iconIds.add(AppController.getInstance().getSkinManager().getDrawableId("ic_voice_left_03"));
            iconIds.add(AppController.getInstance().getSkinManager().getDrawableId("ic_voice_left_01"));
            iconIds.add(AppController.getInstance().getSkinManager().getDrawableId("ic_voice_left_02"));
        }

        @Override
        public WarningViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WarningViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_warning_info, parent, false));
        }

        @Override
        public void onBindViewHolder(WarningViewHolder holder, final int position) {
            // Rows are recycled, so each branch below sets its views explicitly instead of relying
            // on what an earlier record left.
            holder.updateSkin();
            DeviceInfo2 currentDevice = AppController.getInstance().getDeviceController().getCurrentDevice();
            // Without a current device, the name and icon keep whatever the recycled row last
            // showed.
            if (currentDevice != null) {
                holder.deviceNameText.setText(currentDevice.getBindNickname());
                RequestBuilder<Bitmap> builder = Glide.with(holder.itemView.getContext()).asBitmap().load(currentDevice.getDeviceIdForDisplay())
                        .transform(new CircleCrop());
                builder.placeholder(R.drawable.common_ic_device_placeholder).into(holder.deviceIcon);
            }
            final WarningRecord warning = warningList.get(position);
            holder.timeText.setText(warning.getFormattedTime());
            holder.messageText.setText(warning.getAlternateData());
            // A nonempty display data value marks a voice clip; tapping the message then plays the
            // clip or fetches it.
            if (!TextUtils.isEmpty(warning.getDisplayData())) {
                holder.voiceIcon.setVisibility(View.VISIBLE);
                if (mediaPlayerTag.equals(cacheKey(warning)) && mediaPlayerState == MediaPlayService.MediaPlayerState.Started) {
                    holder.voiceAnimator.start();
                } else {
                    holder.voiceAnimator.stop();
                    ViewStyles.loadImageInto(holder.itemView.getContext(), holder.voiceIcon, "ic_voice_left_03");
                }
                holder.messageText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playWarning(warning);
                    }
                });
            } else {
                holder.voiceIcon.setVisibility(View.GONE);
                // Clears any listener left on the recycled row by an earlier voice record.
                holder.messageText.setOnClickListener(null);
            }
            // 1: voice downloading, 2: voice download failed
            if (warning.getFlag() == 1) {
                holder.downloadAnimator.start();
                holder.downloadStateIcon.setVisibility(View.VISIBLE);
            } else if (warning.getFlag() == 2) {
                holder.downloadAnimator.stop();
                holder.downloadStateIcon.setImageResource(R.drawable.common_ic_download_voice_fail);
                holder.downloadStateIcon.setVisibility(View.VISIBLE);
            } else {
                holder.downloadStateIcon.setVisibility(View.GONE);
                holder.downloadAnimator.stop();
            }
        }

        // Tag that identifies this warning's voice in the media player
        private String cacheKey(WarningRecord warning) {
            // For id 42 and display data abc, this gives device_warning42abc. It must equal the
            // tag sent to the player for the row to animate.
            return "device_warning" + warning.getWarningId() + warning.getDisplayData();
        }

        private void playWarning(final WarningRecord warning) {
            if (TextUtils.isEmpty(warning.getDisplayData())) {
                return;
            }
            // Until the service connects, a tap only logs and does nothing else.
            if (mediaPlayBinder == null) {
                DebugLog.info("Adapter", "media player service binder is null");
            } else {
                String filePath = warning.getNote();
                // A note holding a path to an existing file is a cached clip, and playOrStop
                // toggles its playback.
                if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                    mediaPlayBinder.playOrStop(filePath, cacheKey(warning));
                } else {
                    // Otherwise the clip is downloaded to a random name in the cache directory,
                    // and the row shows flag 1 while the download runs.
                    final String cachePath = getCacheDir() + File.separator + UUID.randomUUID();
                    final OurRequest productRequest = new OurRequest();
                    productRequest.tasks.add(new CancellableTask() {
                        @Override
                        public void execute() {
                            if (productRequest.state == OurRequest.ResRequestState.Getting) {
                                warning.setFlag(1);
                                // The row is found by its record, so the update reaches it
                                // wherever it now sits in the current list.
                                notifyItemChanged(getActivity().warningList.indexOf(warning));
                            } else if (productRequest.isFinished()) {
                                if (productRequest.errorCode == 0) {
                                    // Storing the path in the note lets later taps take the cached
                                    // branch above instead of downloading again.
                                    warning.setNote(cachePath);
                                    warning.setFlag(3);
                                    // Uses play rather than playOrStop, so a fresh download always
                                    // starts playing.
                                    mediaPlayBinder.play(warning.getNote(), cacheKey(warning));
                                } else {
                                    warning.setFlag(2);
                                }
                                notifyItemChanged(getActivity().warningList.indexOf(warning));
                            }
                        }
                    });
                    AppController.getInstance().getShareController().downloadFile(productRequest, warning.getDisplayData(), cachePath);
                }
            }
        }

        /**
         * Lets the download callback reach the activity's current list field.
         */
        final WarningHistoryActivity getActivity() {
            return WarningHistoryActivity.this;
        }

        @Override
        public int getItemCount() {
            return warningList == null ? 0 : warningList.size();
        }
    }

    // Reschedules itself, then polls for warnings after the last one shown
    private class AutoRefreshTask implements Runnable {
        @Override
        public void run() {
            // Scheduling the next run first keeps the cycle going every 9001 ms whichever branch
            // follows; only stopAutoRefresh ends it.
            refreshHandler.postDelayed(refreshTask, 9001L);
            if (warningList.isEmpty()) {
                loadWarnings();
            } else {
                // Fetches records after the last row; loadOlderWarnings adds them at the end.
                loadOlderWarnings(warningList.get(warningList.size() - 1).getWarningId());
            }
        }
    }

    private Handler refreshHandler = new Handler();
    private AutoRefreshTask refreshTask = new AutoRefreshTask();

    public void startAutoRefresh() {
        // Removing any pending run first keeps a single chain, so repeated resumes do not stack
        // pollers.
        stopAutoRefresh();
        refreshHandler.post(refreshTask);
    }

    public void stopAutoRefresh() {
        refreshHandler.removeCallbacks(refreshTask);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setSwipeRefreshColor(swipeRefreshLayout);
        // Rebinds all rows, so each holder applies the new skin on its next bind.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning_history);
        // The views must exist before refreshSkin and the loaders use them.
        initViews();
        refreshSkin();
        bindMediaService();
        // onResume also posts a poll right away, which fetches the full list again if this load
        // has not filled it yet.
        loadWarnings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindMediaService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Polling stops while the screen is paused and restarts in onResume.
        stopAutoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAutoRefresh();
    }
}
