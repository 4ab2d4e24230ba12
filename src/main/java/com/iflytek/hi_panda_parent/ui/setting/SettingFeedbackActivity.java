/*
 * Runs a chat-style feedback screen. Messages are loaded and sent through the feedback service
 * using OurRequest objects, whose queued tasks are executed as each request changes state. Every
 * source of messages funnels into appendMessages: the initial load, new-message loads, older local
 * messages, sent text and picked images. appendMessages merges into the shared items list, removes
 * duplicates, sorts by time and keeps the user's scroll anchor. While the screen is resumed, new
 * messages are polled every 15 seconds and also fetched when the unread-count broadcast arrives.
 * The feedback service's view state is set to 1 in onCreate and back to 0 in onDestroy.
 */
package com.iflytek.hi_panda_parent.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.PlaceholderMessage;
import com.iflytek.hi_panda_parent.controller.feedback.FeedbackMessage;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.glide.ImageCompressTransformation;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;

/**
 * 意见与反馈
 *
 */
public class SettingFeedbackActivity extends BaseActivity implements FeedbackView {

    /**
     * This request code ties the gallery pick to its handling in onActivityResult.
     */
    private final static int REQUEST_PICK_IMG = 13;

    private EditText messageInput;

    private SwipeRefreshLayout swipeRefreshLayout;

    private ImageView addPictureButton;

    private ImageView fullscreenImage;

    private RecyclerView recyclerView;

    /**
     * Holds FeedbackMessage and PlaceholderMessage objects in ascending time order. appendMessages
     * replaces this reference with a new list, so it must also pass the new list to the adapter.
     */
    private ArrayList<Object> items = new ArrayList<>();

    /**
     * The no-argument Handler binds to the looper of the constructing thread. That is the main
     * thread here, so the polling runnable runs on the UI thread.
     */
    private Handler handler = new Handler();

    private RefreshRunnable refreshRunnable = new RefreshRunnable();

    /**
     * Registered only between onResume and onPause. It loads new messages silently, and only when
     * the service reports a positive unread count.
     */
    private BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int unreadCount = AppController.getInstance().getFeedbackService().getUnreadCount();
            if (unreadCount > 0) {
                loadNewMessages(false);
            }
        }
    };

    /**
     * Orders items by ascending time, so the oldest message is at the top and the newest at the
     * bottom. Any item that is neither message type is treated as "now". For example, 10:00
     * against 09:00 returns 1, so the 10:00 message sorts after. Because Collections.sort is
     * stable, items with equal times keep their merge order.
     */
    private Comparator<Object> timeComparator = new Comparator<Object>() {
        @Override
        public int compare(Object lhs, Object rhs) {

            Date time1 = new Date();
            Date time2 = new Date();

            if (lhs instanceof FeedbackMessage) {
                time1 = ((FeedbackMessage) lhs).getTime();
            } else if (lhs instanceof PlaceholderMessage) {
                time1 = ((PlaceholderMessage) lhs).getTime();
            }

            if (rhs instanceof FeedbackMessage) {
                time2 = ((FeedbackMessage) rhs).getTime();
            } else if (rhs instanceof PlaceholderMessage) {
                time2 = ((PlaceholderMessage) rhs).getTime();
            }

            if (time1.after(time2)) {

                return 1;
            } else if (time1.before(time2)) {

                return -1;
            } else {

                return 0;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_feedback);
        // Tells the feedback service that this screen is open. onDestroy resets the state to 0.
        AppController.getInstance().getFeedbackService().setViewState(1);

        initViews();
        refreshSkin();

        // 加载消息
        loadInitialMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 注册未读消息数广播
        registerUnreadReceiver();
        // 启动自动刷新任务
        startAutoRefresh();
    }

    @Override
    protected void onPause() {
        // 注销未读消息数广播
        unregisterUnreadReceiver();
        // 停止自动刷新任务
        stopAutoRefresh();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        AppController.getInstance().getFeedbackService().setViewState(0);
        super.onDestroy();
    }

    private void initViews() {
        messageInput = (EditText) findViewById(R.id.et_message);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        addPictureButton = ((ImageView) findViewById(R.id.iv_add_picture));
        fullscreenImage = (ImageView) findViewById(R.id.show_image_fullscreen);
        fullscreenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fullscreenImage.setVisibility(View.GONE);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The adapter starts with the initial list. Later lists arrive through setItems in
        // appendMessages.
        recyclerView.setAdapter(new FeedbackAdapter(items, this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // lastHeight starts at 0, so the first layout never scrolls. If the height shrinks, for
        // example from 1600 to 900 when the keyboard opens, the list jumps to the newest message.
        // Growing back leaves the position alone.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            private int lastHeight;

            @Override
            public void onGlobalLayout() {

                int currentHeight = recyclerView.getHeight(); // 获取列表高度
                if (lastHeight > currentHeight) { // 列表高度变小（如弹出键盘）时滚动到底部

                    scrollToBottom();
                }
                lastHeight = currentHeight; // 重置上次获取的列表高度
            }
        });
        messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // IME_NULL also covers the Enter key from a hardware keyboard. Returning true
                // consumes every editor action, including ones that are not handled here.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_NULL) {

                    String input = messageInput.getText().toString();
                    if (!TextUtils.isEmpty(input)) {

                        // Type 1 marks a text message. The input is cleared only after the send
                        // succeeds, so failed text stays in the box for a retry.
                        sendMessage(1, input);
                    }
                }
                return true;
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Older messages come synchronously from the local message service, so the spinner
                // is stopped right away inside loadOlderMessages.
                loadOlderMessages();
            }
        });
        addPictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                try {
                    startActivityForResult(intent, REQUEST_PICK_IMG);
                } catch (Exception e) {

                    // startActivityForResult throws when no app can handle ACTION_PICK for images,
                    // and the user is shown a dialog instead.
                    DialogUtils.show(SettingFeedbackActivity.this, R.string.open_photo_album_failed);
                }

            }
        });
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        setToolbarTitleRes(R.string.feedback);

        ViewStyles.applyBackground(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.applyColor(findViewById(R.id.iv_divider), "color_line_1");

        // 设置底栏
        ViewStyles.applyColor(findViewById(R.id.ll_bottom), "color_bottom_bar_1");
        ViewStyles.applyImage(this, addPictureButton, "ic_photo_album");

        // 设置输入框
        ViewStyles.applyInputStyle(messageInput, "text_size_input_1",
                "text_color_input_2", "text_color_input_1",
                "color_input_1", "radius_input_1",
                "color_line_4");

        // 设置下拉刷新样式
        ViewStyles.applySwipeRefresh(swipeRefreshLayout);

        // 通知数据改变，强制更新列表
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * 发送消息
     *
     * @param msgType 消息类型
     * @param content 消息内容
     */
    protected void sendMessage(final int msgType, String content) {

        // The task is executed on each state change of the request. While Getting, the loading
        // indicator is shown. Once finished, it is hidden and errorCode 0 means the sent message
        // is available in the "msg_info" extra.
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {

                if (request.state == OurRequest.ResRequestState.Getting) {

                    showLoading();
                } else if (request.isFinished()) {

                    hideLoading();
                    if (request.errorCode == 0) {

                        // 发送消息成功
                        FeedbackMessage msg = (FeedbackMessage) request.extras.get("msg_info");
                        ArrayList<Object> newMessages = new ArrayList<>();
                        newMessages.add(msg);
                        // 添加到列表
                        appendMessages(newMessages);

                        if (msgType == 1) {

                            // 清空输入框
                            messageInput.setText("");
                        }
                    } else {

                        // On failure only an error dialog is shown. The list is left untouched.
                        DialogUtils.show(SettingFeedbackActivity.this, request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getFeedbackService().sendMessage(request, msgType, content);
    }

    /**
     * 加载初始消息列表
     */
    private void loadInitialMessages() {

        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {

                if (request.isFinished()) {
                    if (request.errorCode == 0) {

                        // 加载成功，初始化列表
                        ArrayList<Object> messages = (ArrayList) request.extras.get("msg_list");
                        // A non-empty first page is shown and then topped up with older local
                        // messages. An empty page or a failed load shows a single placeholder item
                        // instead.
                        if (!messages.isEmpty()) {

                            appendMessages(messages);

                            // 初始化时加载更早的消息
                            loadOlderMessages();
                        } else {

                            addPlaceholderItem();
                        }
                    } else {

                        addPlaceholderItem();
                    }
                }
            }
        });
        AppController.getInstance().getFeedbackService().loadMessages(request,
                20);
    }

    private void addPlaceholderItem() {

        // The placeholder takes the service's last message time, so the time comparator can place
        // it among the real messages. Its text comes from the device config.
        Date lastStamp = AppController.getInstance().getFeedbackService().getLastMessageTime();
        PlaceholderMessage placeholderMessage = new PlaceholderMessage(
                AppController.getInstance().getDeviceController().getDeviceConfig().getText());
        placeholderMessage.setTime(lastStamp);
        ArrayList<Object> messages = new ArrayList<>();
        messages.add(placeholderMessage);
        appendMessages(messages);
    }

    /**
     * 加载新的消息列表
     *
     * @param isPolling 是否显示加载提示
     */
    private void loadNewMessages(final boolean isPolling) {

        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {

                // The loading indicator appears only for isPolling true. Both callers in this
                // class pass false, so these loads run without visible feedback, and failures are
                // ignored.
                if (isPolling && request.state == OurRequest.ResRequestState.Getting) {

                    showLoading();
                } else if (request.isFinished()) {

                    if (isPolling) {

                        hideLoading();
                    }

                    if (request.errorCode == 0) {

                        // 加载成功，添加消息到列表
                        ArrayList<Object> messages = (ArrayList) request.extras.get("msg_list");
                        if (!messages.isEmpty()) {

                            appendMessages(messages);
                        }
                    }
                }
            }
        });
        AppController.getInstance().getFeedbackService().loadMessages(request, 20);
    }

    private void loadOlderMessages() {

        // Stops the pull-to-refresh spinner at once. With an empty list, nothing is fetched.
        swipeRefreshLayout.setRefreshing(false);
        if (!items.isEmpty()) {

            long msgId = -1;
            // Because items are sorted oldest first, the first FeedbackMessage found is the oldest
            // one shown, and its id anchors the fetch. If only the placeholder is present, msgId
            // stays -1.
            for (Object item : items) {

                if (item instanceof FeedbackMessage) {

                    msgId = ((FeedbackMessage) item).getId();
                    break;
                }
            }

            ArrayList<Object> messages = AppController.getInstance().getMessageService().fetchMessages(
                    msgId, 20);
            appendMessages(messages);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_PICK_IMG) {

            if (resultCode == RESULT_OK) {

                // 从图库选择完图片之后，获得所选图片、压缩并发送
                Uri imgUri = data.getData();
                // Glide decodes and transforms the picked image for a 1920x1920 target. The bitmap
                // is then re-encoded as JPEG at quality 40 and sent as a type 2 message in Base64
                // with NO_WRAP, so no line breaks are added.
                Glide.with(this).asBitmap().load(imgUri).transform(new ImageCompressTransformation(this)).into(
                        new CustomTarget<Bitmap>(1920,
                                1920) {

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                                ByteArrayOutputStream os = new ByteArrayOutputStream();
                                resource.compress(Bitmap.CompressFormat.JPEG, 40, os);
                                byte[] imgData = os.toByteArray();

                                String filePath = "";
                                if (imgData != null) {

                                    filePath = Base64.encodeToString(imgData, Base64.NO_WRAP);
                                }

                                sendMessage(2, filePath);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
            }
        }
    }

    /**
     * 注册未读消息数广播
     */
    private void registerUnreadReceiver() {

        // Only local broadcasts with exactly this action string reach unreadReceiver.
        IntentFilter filter = new IntentFilter("BROADCAST_ACTION_USER_FEEDBACK_UNREAD_COUNT");
        LocalBroadcastManager.getInstance(this).registerReceiver(unreadReceiver, filter);
    }

    /**
     * 注销未读消息数广播
     */
    private void unregisterUnreadReceiver() {

        LocalBroadcastManager.getInstance(this).unregisterReceiver(unreadReceiver);
    }

    /**
     * 自动刷新任务
     */
    private class RefreshRunnable implements Runnable {
        @Override
        public void run() {

            // The runnable schedules its next run before loading, so it repeats every 15000 ms (15
            // s) until stopAutoRefresh removes it.
            handler.postDelayed(refreshRunnable,
                    15000L);
            loadNewMessages(false);
        }
    }

    /**
     * 启动自动刷新任务
     */
    public void startAutoRefresh() {

        // Removing pending callbacks first prevents two polling chains when onResume runs again.
        stopAutoRefresh();
        // The first poll runs immediately rather than after a 15-second delay.
        handler.post(refreshRunnable);
    }

    /**
     * 停止自动刷新任务
     */
    public void stopAutoRefresh() {

        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * 将消息添加到列表，去重排序后保持当前的滚动位置
     *
     * @param messages 要添加的消息数组
     */
    private void appendMessages(ArrayList<Object> messages) {

        if (messages == null || messages.isEmpty()) {

            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // 获得目前显示的第一条消息的目标
        int oldFirst = layoutManager.findFirstVisibleItemPosition();
        long oldMessageId = 0;
        boolean bottom = false;
        if (oldFirst != RecyclerView.NO_POSITION) {

            Object oldMessageItem = items.get(oldFirst);
            if (oldMessageItem instanceof FeedbackMessage) {

                oldMessageId = ((FeedbackMessage) oldMessageItem).getId();
            } else if (oldMessageItem instanceof PlaceholderMessage) {

                oldMessageId = -1L;
            }

            if (layoutManager.findLastCompletelyVisibleItemPosition() == items.size() - 1) {

                // 确定是否需要滚到底部
                bottom = true;
            }
        }

        // 添加新的消息到列表
        items.addAll(messages);

        // 消息去重、排序
        items = new ArrayList(new LinkedHashSet(items));
        Collections.sort(items, timeComparator);

        // 更新数据适配器
        FeedbackAdapter adapter = (FeedbackAdapter) recyclerView.getAdapter();
        adapter.setItems(items);

        // 定位到之前的第一条消息
        if (oldFirst != RecyclerView.NO_POSITION) {
            // The anchor is searched for in the merged list. Example: the anchor was at position 0
            // and 20 older messages were merged above it, so it is now at 20 and is scrolled back
            // to the top. If its position is unchanged and the bottom was visible, the list
            // follows new messages to the bottom. If no anchor matches, nothing scrolls.
            for (int i = 0; i < items.size(); i++) {

                Object target = items.get(i);
                boolean isOldFirstMessage = (target instanceof FeedbackMessage
                        && oldMessageId == ((FeedbackMessage) target).getId())
                        || (target instanceof PlaceholderMessage
                        && oldMessageId == -1L);

                if (isOldFirstMessage) {

                    if (i != oldFirst) {

                        layoutManager.scrollToPositionWithOffset(i, 0);
                    } else if (bottom) {

                        // 若底部可见
                        scrollToBottom();
                    }

                    break;
                }
            }
        } else {

            // No item was visible before the merge, for example on the first load, so the list
            // starts at the newest message.
            scrollToBottom();
        }
    }

    /**
     * 将消息列表滚动到底部
     */
    private void scrollToBottom() {

        int pos = recyclerView.getAdapter().getItemCount();
        if (pos == 0) {

            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int height = recyclerView.getHeight();
        // The negative offset of one full view height pushes the last item above the top edge. The
        // layout manager then closes the gap at the end, which leaves the end of the last item at
        // the bottom even when that item is taller than the view.
        layoutManager.scrollToPositionWithOffset(pos - 1, -height);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back first closes the fullscreen image and consumes the key. The activity's default
            // back handling runs only when no image is shown.
            if (fullscreenImage.getVisibility() == View.VISIBLE) {

                fullscreenImage.setVisibility(View.GONE);
                flag = true;
            } else {

                flag = super.onKeyDown(keyCode, event);
            }
        } else {

            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    @Override
    public void showFullscreenImage(Bitmap bitmap) {

        // The overlay stays visible until it is tapped or Back is pressed.
        fullscreenImage.setVisibility(View.VISIBLE);
        fullscreenImage.setImageBitmap(bitmap);
    }
}
