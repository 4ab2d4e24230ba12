/*
 * Shows the locally stored pushed messages, lets the user open, mark read or delete them, and asks
 * the server for new ones. onCreate builds the views, applies the skin and registers a local
 * broadcast receiver, and only then loads messages. The first rows therefore come from the data
 * store, and the server request follows. The messages list is shared: the adapter reads it, and
 * refreshList empties and refills that same object from the data store after every change and on
 * every unread broadcast. On destroy the activity sends that broadcast itself and then
 * unregisters.
 */
package com.iflytek.hi_panda_parent.ui.setting;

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

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.user.PushedMessage;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SettingMessageCenterActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerViewListDecoration decoration;
    /**
     * Stays null until loadMessages runs; getItemCount treats null as zero rows. After that,
     * refreshList refills it in place and never replaces the reference.
     */
    private ArrayList<PushedMessage> messages;

    /**
     * Registered in onCreate and removed in onDestroy through LocalBroadcastManager, so it only
     * receives broadcasts sent inside this app's process.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this one action can arrive, because the filter in registerMessageReceiver admits
            // nothing else.
            switch (action) {
                case "BROADCAST_ACTION_PUSHED_MSG_UNREAD":
                    refreshList();
                    break;
            }
        }
    };

    private void loadMessages() {
        // The list is filled from local storage before the server is asked, so stored rows show at
        // once. The task in requestMessages does not touch the list; the rows change only when
        // refreshList runs.
        messages = AppController.getInstance().getDataStore().queryActivePushedMsgs();

        requestMessages();
    }

    private void initViews() {
        setToolbarTitleRes(R.string.message_center);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Kept in a field so that refreshSkin can redraw the divider after a skin change.
        decoration = new RecyclerViewListDecoration(this, 1, false, true);
        recyclerView.addItemDecoration(decoration);
        // The adapter reads the activity's messages field, so it has to be attached before
        // refreshList or refreshSkin call getAdapter().
        recyclerView.setAdapter(new Adapter());

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once, because requestMessages shows its own
                // loading view while the request runs.
                refreshLayout.setRefreshing(false);
                requestMessages();
            }
        });
    }

    /**
     * Runs after each mutation and on each unread broadcast, so the screen always matches what the
     * data store now holds instead of patching single rows. It needs messages to be non-null.
     */
    private void refreshList() {
        ArrayList<PushedMessage> ret = AppController.getInstance().getDataStore().queryActivePushedMsgs();
        // Clearing and adding to the same list keeps the adapter's view of the data valid without
        // handing it a new list.
        messages.clear();
        messages.addAll(ret);
        // Notifies for the whole list, because a bulk action can change any number of rows and
        // unread markers.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Each of the four mutators follows one pattern: change the data through the user controller,
     * then reload from the store.
     */
    final void clearAllMessages() {
        AppController.getInstance().getUserController().deleteAllPushedMessages();
        refreshList();
    }

    final void deleteMessage(int messageId) {
        AppController.getInstance().getUserController().deletePushedMessage(messageId);
        refreshList();
    }

    /**
     * The task runs on each state change of the request. Getting shows the loading view and a
     * finished request hides it. A non-zero errorCode value on finish is passed to showHintDialog.
     */
    private void requestMessages() {
        // Each call builds a fresh request, so a pull-to-refresh during an earlier request gets
        // its own task and state.
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();

                    if (request.errorCode != 0) {
                        DialogUtils.showHintDialog(SettingMessageCenterActivity.this, request.errorCode);
                    }
                }
            }
        });
        // The controller drives the request and runs the task above on each of its state changes.
        AppController.getInstance().getUserController().requestPushedMessages(request);
    }

    final void markAllRead() {
        AppController.getInstance().getUserController().markAllPushedMessagesRead();
        refreshList();
    }

    /**
     * Called by MarkReadListener with the id of the long-pressed message.
     */
    final void markRead(int messageId) {
        AppController.getInstance().getUserController().markPushedMessageRead(messageId);
        refreshList();
    }

    private void registerMessageReceiver() {
        IntentFilter filter = new IntentFilter();
        // Filters on the same action string that onReceive checks and that onDestroy sends.
        filter.addAction("BROADCAST_ACTION_PUSHED_MSG_UNREAD");
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, filter);
    }

    private void unregisterMessageReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }

    /**
     * Needs refreshLayout, recyclerView and decoration, so it runs after initViews. Rebinding
     * every row re-runs holder.updateSkin for each visible item.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider), "color_line_0");
        ViewStyles.setSwipeRefreshColor(refreshLayout);
        recyclerView.getAdapter().notifyDataSetChanged();
        decoration.refreshDivider();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_pushed_msg_center);

        initViews();
        refreshSkin();
        registerMessageReceiver();
        loadMessages();
    }

    @Override
    protected void onDestroy() {
        // The broadcast is sent on the application context, before this activity's receiver is
        // unregistered.
        Intent intent = new Intent("BROADCAST_ACTION_PUSHED_MSG_UNREAD");
        LocalBroadcastManager.getInstance(AppController.getInstance().getAppContext()).sendBroadcast(intent);
        unregisterMessageReceiver();
        super.onDestroy();
    }

    protected class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        /**
         * MessageLongClickListener and the four menu actions reach the activity through this
         * field.
         */
        final SettingMessageCenterActivity activity = SettingMessageCenterActivity.this;

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_setting_pushed_message, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Runs on every bind, which is how the notifyDataSetChanged in refreshSkin restyles
            // each visible row.
            holder.updateSkin();

            final PushedMessage message = messages.get(position);
            holder.titleView.setText(message.getTitle());
            // Parses the stored time, which has no zone, then shows only the month and day, each
            // followed by a literal Chinese character.
            Date date = DateUtil.parse(message.getTime(), "yyyy-MM-dd'T'HH:mm:ss");
            holder.timeView.setText(DateUtil.format(date, "MM'月'dd'日'"));
            holder.contentView.setText(message.getContent());
            // A new listener on each bind captures this row's message, so a reused holder never
            // acts on a message from an earlier position.
            holder.itemView.setOnLongClickListener(new MessageLongClickListener(Adapter.this, message));
            // A read state of exactly 1 hides the unread dot; any other value shows it.
            holder.notificationView.setVisibility((message.getReadState() == 1) ? View.GONE : View.VISIBLE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<>();
                    // Logs an analytics event with the message's read value before the detail
                    // screen opens.
                    map.put("msg_read", message.getReadEventValue());
                    MobclickAgent.onEvent(SettingMessageCenterActivity.this, "push_msg_click_type", map);

                    Intent intent = new Intent(SettingMessageCenterActivity.this, SettingPushedMsgDetailActivity.class);
                    // The whole message goes into the intent, so PushedMessage has to be a type
                    // that putExtra accepts, such as Parcelable or Serializable.
                    intent.putExtra("pushed_msg", message);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Guards the window before loadMessages has set the list.
            return messages == null ? 0 : messages.size();
        }

        protected class ViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView titleView;
            private final TextView timeView;
            private final TextView contentView;
            /**
             * Only styled in applySkin; binding never changes it.
             */
            private final ImageView arrowView;
            private final ImageView notificationView;

            public ViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                timeView = (TextView) itemView.findViewById(R.id.tv_time);
                contentView = (TextView) itemView.findViewById(R.id.tv_content);
                arrowView = (ImageView) itemView.findViewById(R.id.iv_arrow);
                notificationView = (ImageView) itemView.findViewById(R.id.iv_notification);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
                ViewStyles.setTextSizeAndColor(timeView, "text_size_cell_7", "text_color_cell_2");
                ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.setTextSizeAndColor(contentView, "text_size_cell_5", "text_color_cell_2");
                ViewStyles.loadImageInto(context, arrowView, "ic_right_arrow");
            }
        }
    }
}
