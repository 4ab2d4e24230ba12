/*
 * Shows the device's stored text messages as a list with pull-to-refresh and load-more, and each
 * row opens a detail screen. The adapter copies its rows from the device controller when it is
 * built and again whenever a local broadcast with either device SMS action arrives. requestSmsList
 * only asks the device controller to load device info and then stops the spinner; the request's
 * task never touches the adapter, so rows change only through reloadItems. onCreate runs initData,
 * initViews, refreshSkin and registerSmsReceiver in that order, and onDestroy unregisters the
 * receiver.
 */
package com.iflytek.hi_panda_parent.ui.device.short_agent;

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
import com.iflytek.hi_panda_parent.controller.device.PhoneMessage;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;
import java.util.Date;

public class DeviceSmsListActivity extends BaseActivity {

    /**
     * Created in initViews; the receiver skips reloading while this is still null.
     */
    private DeviceSmsAdapter adapter;
    private LoadMoreRecyclerView recyclerView;
    private ImageView emptyView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Runs for either action registered in registerSmsReceiver and rebuilds every row from the
     * device controller. reloadItems already notifies the adapter, so the extra notify here only
     * redraws a second time.
     */
    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter != null) {
                adapter.reloadItems();
                adapter.notifyDataSetChanged();
            }
        }
    };

    private void initViews() {
        setToolbarTitleRes(R.string.take_sms);
        //编辑按钮
        setToolbarEndText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceSmsListActivity.this, DeviceSmsEditActivity.class);
                intent.putExtra("INTENT_KEY_TYPE", 0);
                DeviceSmsListActivity.this.startActivity(intent);
            }
        }, R.string.edit);
        emptyView = (ImageView) findViewById(R.id.iv_empty);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerViewListDecoration(this, 1, false, false));
        adapter = new DeviceSmsAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
        // Load-more and pull-down both make the same requestSmsList call with no paging arguments,
        // so reaching the list's end starts the same load as a pull-down.
        recyclerView.setLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestSmsList();
            }
        });
        //下拉刷新
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestSmsList();
            }
        });
    }

    /**
     * Builds a request with one task that stops the refresh spinner and reports a failure, then
     * hands the request to the device controller to run.
     */
    private void requestSmsList() {
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            // The task may run before the request completes, so it only acts once the request is
            // finished. It then always stops the refresh spinner. A non-zero errorCode value is
            // passed to the hint dialog.
            @Override
            public void execute() {
                if (request.isFinished()) {
                    refreshLayout.setRefreshing(false);
                    if (request.errorCode != 0) {
                        DialogUtils.showHintDialog(DeviceSmsListActivity.this, request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().loadDeviceInfo(request);
    }


    private void registerSmsReceiver() {
        // Both actions go to the same receiver, which does the same full reload for each.
        IntentFilter intentFilter = new IntentFilter("BROADCAST_ACTION_DEVICE_SMS_INFO");
        intentFilter.addAction("BROADCAST_ACTION_DEVICE_SMS_EDIT_OR_DELETE");
        LocalBroadcastManager.getInstance(this).registerReceiver(smsReceiver, intentFilter);
    }

    /**
     * Pairs with registerSmsReceiver and is called from onDestroy, so the app-wide
     * LocalBroadcastManager stops holding this activity's receiver.
     */
    private void unregisterSmsReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(smsReceiver);
    }

    /**
     * Compares only the year fields, each parsed as an integer from its formatted string, and
     * takes the current time from the device clock. A time in the current year, or in a later one,
     * shows as month/day without zero padding (month 3, day 5 gives 3/5). A time in an earlier
     * year also shows its year in front.
     */
    private String formatSmsTime(long smsTime){
        Date date = new Date(smsTime);
        Date now = new Date();
        if(Integer.parseInt(DateUtil.format(date, "yyyy")) >= Integer.parseInt(DateUtil.format(now, "yyyy")))
            return DateUtil.format(date, "M/d");
        return DateUtil.format(date, "yyyy/M/d");
    }

    /**
     * Asks the device controller to save the short-agent data if it decides that is needed, then
     * starts the first load. It is called from onCreate before initViews.
     */
    private void initData(){
        AppController.getInstance().getDeviceController().saveShortAgentIfNeeded();
        requestSmsList();
    }


    @Override
    protected void refreshSkin() {
        // Notifying the adapter rebinds every visible row, and each bind calls updateSkin, so rows
        // pick up the new skin. recyclerView must already be set by initViews.
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        recyclerView.getAdapter().notifyDataSetChanged();
        ViewStyles.setBackgroundImage(this, emptyView, "ic_no_sms");
        ViewStyles.setSwipeRefreshColor(refreshLayout);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // refreshSkin needs the views that initViews finds, and the receiver is registered last so
        // that the adapter it reloads already exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_sms_list);
        initData();
        initViews();
        refreshSkin();
        registerSmsReceiver();

    }

    @Override
    protected void onDestroy() {
        unregisterSmsReceiver();
        super.onDestroy();
    }


    private class DeviceSmsAdapter extends RecyclerView.Adapter<SmsViewHolder>{
        /**
         * Owned by the adapter and never reassigned. reloadItems clears it and refills it in
         * place.
         */
        private ArrayList<PhoneMessage> items = new ArrayList<>();

        private void reloadItems(){
            items.clear();
            // Copies whatever list getDeviceMembers returns, so every row is one of its
            // PhoneMessage objects.
            items.addAll(AppController.getInstance().getDeviceController().getDeviceMembers());
            notifyDataSetChanged();
        }

        private DeviceSmsAdapter(){
            // Fills the rows at construction, so the list shows the controller's current data
            // before any request finishes.
            reloadItems();
        }



        @NonNull
        @Override
        public SmsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SmsViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_device_sms, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SmsViewHolder holder, int position) {
            // The skin is applied again on every bind, so a skin change only needs
            // notifyDataSetChanged.
            holder.updateSkin();
            PhoneMessage message = items.get(position);
            // A read value of 1 hides the notification icon; any other value, 0 included, shows
            // it.
            if(message.getRead() == 1){
                holder.notificationIcon.setVisibility(View.GONE);
            }else {
                holder.notificationIcon.setVisibility(View.VISIBLE);
            }
            holder.phoneText.setText(message.getPhone());
            String timeStr = formatSmsTime(message.getTime());
            holder.timeText.setText(timeStr);
            holder.contentText.setText(message.getContent());
            // Each bind sets a new listener that captures this row's message and replaces the
            // listener left by the view's previous item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DeviceSmsListActivity.this, DeviceSmsDetailActivity.class);
                    // The message goes into the intent as an extra, which the putExtra overload
                    // allows only for a Serializable or Parcelable type.
                    intent.putExtra("INTENT_KEY_DEVICE_SMS", message);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }


    /**
     * Looks up its four child views once in the constructor. applySkin then sets the row
     * background and the size and colour of each text.
     */
    protected class SmsViewHolder extends RecyclerViewSkinViewHolder {

        private ImageView notificationIcon;
        private TextView phoneText;
        private TextView timeText;
        private TextView contentText;

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setSolidBackground(itemView,"color_cell_1");
            ViewStyles.setTextSizeAndColor(phoneText, "text_size_cell_3", "text_color_cell_1");
            ViewStyles.setTextSizeAndColor(timeText, "text_size_cell_3", "text_color_cell_1");
            ViewStyles.setTextSizeAndColor(contentText, "text_size_cell_5", "text_color_cell_2");
        }

        private SmsViewHolder(View view) {
            super(view);
            notificationIcon = (ImageView) view.findViewById(R.id.iv_notification);
            phoneText = (TextView) view.findViewById(R.id.tv_phone);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            contentText = (TextView) view.findViewById(R.id.tv_content);
        }
    }


}
