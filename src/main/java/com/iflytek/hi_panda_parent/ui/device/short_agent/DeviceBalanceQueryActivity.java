/*
 * Runs a balance and data-usage query for the current device as a chat-style list that mixes
 * command rows, which describe SMS commands sent through the device, with answer rows. Tapping
 * traffic or bill asks the server how to query. The server either returns the figures directly,
 * which are shown at once as an answer, or returns SMS commands, and the one for the tapped type
 * is sent through the device. Each sent command records its receiver and a time mark. When a local
 * new-SMS broadcast arrives, newer messages from those receivers are fetched and appended. A
 * custom command chosen on another screen follows the same send path.
 */
package com.iflytek.hi_panda_parent.ui.device.short_agent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.controller.device.PhoneMessage;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;
import java.util.Date;

import json.GsonFactory;

/**
 * 设备 话费查询页
 */

public class DeviceBalanceQueryActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Shared list that the adapter reads directly; every append is followed by a notify call so
     * the view picks it up.
     */
    private ArrayList<BalanceQueryItem> items = new ArrayList<>();
    /**
     * Newest message time seen so far. -1 means no command has been sent yet, and it keeps
     * refreshNewMessages from fetching anything.
     */
    private long lastQueryTime = -1;
    /**
     * Receivers that commands were sent to, held without duplicates; new SMS are looked up only
     * for these.
     */
    private ArrayList<String> queriedReceivers = new ArrayList<>();
    private TextView trafficButton;
    private TextView billButton;
    private ImageView customCommandIcon;
    private TextView checkMoreText;
    private String phoneNumber;
    private TextView phoneText;
    /**
     * Receiver and message text for each query type. It is rebuilt from every send_msg reply and
     * set to null when parsing fails.
     */
    private SparseArray<Pair<String, String>> commandResults;

    private static final int REQUEST_CODE_CUSTOM_COMMAND = 1;

    /**
     * One list row. It is either a sent command (isCommand true, with type, receiver, command text
     * and its own time) or an answer that wraps a PhoneMessage.
     */
    private class BalanceQueryItem {
        private static final int TYPE_TRAFFIC = 0;
        private static final int TYPE_BILL = 1;
        private static final int TYPE_CUSTOM = 2;

        private boolean isCommand;

        private String receiver;
        private long time;

        private int type;
        private String commandText;

        private PhoneMessage record;

        private String getReceiver() {
            return receiver;
        }

        /**
         * Command rows keep their own time while answer rows take it from the record, so an answer
         * row needs a non-null record.
         */
        private long getTime() {
            return isCommand ? time : getRecord().getTime();
        }

        private int getType() {
            return type;
        }

        private String getCommandText() {
            return commandText;
        }

        private PhoneMessage getRecord() {
            return record;
        }

        private boolean isCommand() {
            return isCommand;
        }

        private void setReceiver(String receiver) {
            this.receiver = receiver;
        }

        private void setTime(long time) {
            this.time = time;
        }

        private void setType(int type) {
            this.type = type;
        }

        private void setCommandText(String commandText) {
            this.commandText = commandText;
        }

        private void setRecord(PhoneMessage record) {
            this.record = record;
        }

        private void setIsCommand(boolean isCommand) {
            this.isCommand = isCommand;
        }
    }

    /**
     * Binds items by kind: command rows go to CommandViewHolder, and every other row goes to
     * ViewHolder.
     */
    protected class Adapter extends RecyclerView.Adapter<RecyclerViewSkinViewHolder> {
        private final int VIEW_TYPE_COMMAND = 0;
        private final int VIEW_TYPE_RESULT = 1;

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewSkinViewHolder holder, int position) {
            // Skin is reapplied on every bind, which is why refreshSkin only has to notify the
            // adapter to restyle rows.
            holder.updateSkin();

            BalanceQueryItem item = items.get(position);
            if (holder instanceof ViewHolder) {
                ViewHolder vh = (ViewHolder) holder;

                DeviceInfo2 deviceInfo2 = AppController.getInstance().getDeviceController().getCurrentDeviceInfo();
                // With no current device info the icon is left as it is. Otherwise Glide loads the
                // device image cropped to a circle, with a placeholder until it arrives.
                if (deviceInfo2 != null) {
                    Glide.with(vh.itemView.getContext())
                            .asBitmap()
                            .load(deviceInfo2.getImageUrl())
                            .transform(new CircleCrop())
                            .placeholder(R.drawable.common_ic_device_placeholder)
                            .into(vh.deviceIcon);
                }

                PhoneMessage record = item.getRecord();
                // Rows bound here always hold a record, since getItemViewType sends only
                // non-command items to this holder.
                vh.timeText.setText(DateUtil.format(new Date(record.getTime()), "yyyy-MM-dd HH:mm:ss"));
                vh.answerText.setText(record.getContent());
            } else if (holder instanceof CommandViewHolder) {
                CommandViewHolder vh = (CommandViewHolder) holder;

                String commandText;
                switch (item.getType()) {
                    case BalanceQueryItem.TYPE_TRAFFIC:
                        commandText = getString(R.string.query_command_traffic);
                        break;
                    case BalanceQueryItem.TYPE_BILL:
                        commandText = getString(R.string.query_command_bill);
                        break;
                    case BalanceQueryItem.TYPE_CUSTOM:
                    // Custom rows and any unknown type share the custom label.
                    default:
                        commandText = getString(R.string.query_custom_command);
                        break;
                }

                // The intro string is filled with the type label, the row's receiver field and its
                // command text field, in that order.
                vh.commandText.setText(getString(R.string.balance_query_intro, commandText, item.getReceiver(), item.getCommandText()));
            }
        }

        @NonNull
        @Override
        public RecyclerViewSkinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Any view type other than the command type gets the result layout.
            if (viewType != VIEW_TYPE_COMMAND) {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_balance_query_result, parent, false));
            } else {
                return new CommandViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_balance_query_command, parent, false));
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            BalanceQueryItem item = items.get(position);
            // The row kind comes only from isCommand, so command and answer rows can be
            // interleaved in any order.
            return item.isCommand() ? VIEW_TYPE_COMMAND : VIEW_TYPE_RESULT;
        }

        protected class ViewHolder extends RecyclerViewSkinViewHolder {
            private final ImageView deviceIcon;
            private final ImageView deviceIconDecoration;
            private final TextView answerText;
            private final TextView timeText;

            public ViewHolder(View itemView) {
                super(itemView);

                timeText = itemView.findViewById(R.id.tv_item_time);
                answerText = itemView.findViewById(R.id.tv_item_answer);
                deviceIconDecoration = itemView.findViewById(R.id.iv_item_device_icon_decoration);
                deviceIcon = itemView.findViewById(R.id.iv_item_device_icon);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.applyTextStyle(timeText, "text_size_chat_2", "text_color_chat_6");
                ViewStyles.applyTextStyle(answerText, "text_size_chat_2", "text_color_chat_1");
                ViewStyles.applySelectorBackground(context, answerText, "bg_bubble_left", "bg_bubble_left_selected");
                ViewStyles.applyImage(context, deviceIconDecoration, "ic_icon_decoration");
            }
        }

        class CommandViewHolder extends RecyclerViewSkinViewHolder {
            private TextView commandText;

            CommandViewHolder(View itemView) {
                super(itemView);

                commandText = itemView.findViewById(R.id.tv_command);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.applyTextStyle(commandText, "text_size_chat_2", "text_color_chat_6");
                ViewStyles.applyRoundBackground(commandText, "color_pop_view_1", "radius_pop_view_1");
            }
        }
    }

    /**
     * Read once at creation. The query buttons, onActivityResult and the label set in initViews
     * all use this cached value.
     */
    private void loadPhoneNumber() {
        // 拿到手机号
        phoneNumber = AppController.getInstance().getDeviceController().getDevicePhoneNumber();
    }

    private void initViews() {
        setToolbarTitleRes(R.string.balance_query);

        checkMoreText = (TextView) findViewById(R.id.tv_check_more);
        checkMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceBalanceQueryActivity.this, DeviceSmsListActivity.class);
                startActivity(intent);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new Adapter());

        phoneText = findViewById(R.id.tv_phone);
        // A null or empty number is shown as the "nothing" text.
        phoneText.setText(getString(R.string.current_device_phone_number_is, TextUtils.isEmpty(phoneNumber)?getString(R.string.nothing):phoneNumber));

        ImageView phoneHintImage = findViewById(R.id.iv_help);
        phoneHintImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showMessage(DeviceBalanceQueryActivity.this, getString(R.string.current_device_phone_number_help));
            }
        });

        customCommandIcon = findViewById(R.id.iv_custom_command);
        customCommandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceBalanceQueryActivity.this, DeviceBalanceQueryCustomCommandActivity
                        .class);
                // The chosen receiver and command come back in onActivityResult under
                // REQUEST_CODE_CUSTOM_COMMAND.
                startActivityForResult(intent, REQUEST_CODE_CUSTOM_COMMAND);
            }
        });

        trafficButton = findViewById(R.id.tv_traffic);
        billButton = findViewById(R.id.tv_bill);

        trafficButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SIM check applies only while the device reports online; an offline device
                // skips it and goes on to the phone-number check. A query starts only when a
                // number is known.
                if (AppController.getInstance().getDeviceController().isDeviceOnline() && !AppController.getInstance().getDeviceController().hasSimCard()) {
                    DialogUtils.showMessage(DeviceBalanceQueryActivity.this, getString(R.string.phone_card_not_exist_can_not_query_balance));
                } else {
                    if(TextUtils.isEmpty(phoneNumber)){
                        DialogUtils.showMessage(DeviceBalanceQueryActivity.this,getString(R.string.phone_number_is_null_can_not_query_balance));
                    }else {
                        queryBalance(BalanceQueryItem.TYPE_TRAFFIC);
                    }
                }
            }
        });

        billButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same checks as the traffic button, but it queries the bill type.
                if (AppController.getInstance().getDeviceController().isDeviceOnline() && !AppController.getInstance().getDeviceController().hasSimCard()) {
                    DialogUtils.showMessage(DeviceBalanceQueryActivity.this, getString(R.string.phone_card_not_exist_can_not_query_balance));
                } else {
                    if(TextUtils.isEmpty(phoneNumber)){
                        DialogUtils.showMessage(DeviceBalanceQueryActivity.this,getString(R.string.phone_number_is_null_can_not_query_balance));
                    }else{
                        queryBalance(BalanceQueryItem.TYPE_BILL);
                    }
                }
            }
        });
    }

    /**
     * Append sms records to items.
     *
     * @param records sms records
     */
    private void appendRecords(ArrayList<PhoneMessage> records) {
        // Each record becomes an answer row, added in the order given.
        for (PhoneMessage record : records) {
            BalanceQueryItem item = new BalanceQueryItem();
            item.setIsCommand(false);
            item.setRecord(record);

            items.add(item);
        }
        // The time mark takes the last record's time but never moves back. With lastQueryTime 1500
        // and a last record at 1200 it stays 1500; with a last record at 1800 it becomes 1800.
        if (records.size() > 0) {
            lastQueryTime = Math.max(
                    records.get(records.size() - 1).getTime(),
                    lastQueryTime);
        }
    }

    /**
     * Get new records from records fetched last time.
     *
     * @return true if there is more records
     */
    private boolean refreshNewMessages() {
        // Nothing is fetched until a command has been sent, since only then are the receiver list
        // and the time mark set.
        if (queriedReceivers.size() == 0 || lastQueryTime == -1) {
            return false;
        }
        ArrayList<PhoneMessage> records = AppController.getInstance().getDeviceController().getSmsRecordsSince(
                queriedReceivers, lastQueryTime);
        // Returning false lets the caller skip the redraw and scroll when nothing is new.
        if (records.size() == 0) {
            return false;
        }
        appendRecords(records);
        return true;
    }

    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast without an action is ignored.
            if (action == null) {
                return;
            }
            switch (action) {
                // Only new-SMS broadcasts are acted on; the other registered action matches no
                // case and does nothing.
                case "BROADCAST_ACTION_DEVICE_SMS_INFO":
                    // 有新的 sms 时
                    if (refreshNewMessages()) {
                        recyclerView.getAdapter().notifyDataSetChanged();

                        scrollToBottom();
                    }
                    break;
            }
        }
    };

    /**
     * Uses the app-local broadcast manager, paired with unregisterSmsReceiver in onDestroy.
     */
    private void registerSmsReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_ACTION_DEVICE_SMS_EDIT_OR_DELETE");
        filter.addAction("BROADCAST_ACTION_DEVICE_SMS_INFO");
        LocalBroadcastManager.getInstance(this).registerReceiver(smsReceiver, filter);
    }

    /**
     * Asks the server how to query this phone number. The reply's rettype chooses between sending
     * an SMS command and showing figures the server already has.
     */
    private void queryBalance(final int type) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();

                    Gson gson = new GsonFactory().create();
                    JsonObject result = gson.fromJson(productRequest.body, JsonObject.class);
                    int res = productRequest.errorCode;
                    if (res == 0) {
                        // Parsing runs inside a try. A missing key or a wrong JSON type ends in a
                        // hint dialog and a null commandResults instead of a crash.
                        try {
                            String returnType = result.get("rettype").getAsString();
                            JsonElement content = result.get("resultContent");
                            switch (returnType) {
                                case "send_msg":
                                    // 发送短信指令
                                    JsonArray list = content.getAsJsonArray();
                                    // commandResults is rebuilt on each reply. Entries with a type
                                    // other than fee or flow are skipped, and a repeated type is
                                    // appended again.
                                    commandResults = new SparseArray<>();
                                    for(JsonElement element:list) {
                                        JsonObject object = element.getAsJsonObject();
                                        String cType = object.get("type").getAsString();
                                        String to = object.get("to").getAsString();
                                        String msg = object.get("msg").getAsString();

                                        // 按类型存命令
                                        if (cType.equals("fee")) {
                                            commandResults.append(BalanceQueryItem.TYPE_BILL, new Pair<>(to, msg));
                                        } else if (cType.equals("flow")){
                                            commandResults.append(BalanceQueryItem.TYPE_TRAFFIC, new Pair<>(to, msg));
                                        }
                                    }

                                    // Only the command for the tapped type is sent. If the reply
                                    // had no entry for that type, command is null and the
                                    // dereference lands in the catch.
                                    Pair<String, String> command = commandResults.get(type);
                                    sendQueryCommand(type, command.first, command.second);

                                    break;
                                case "flow_and_fee":
                                    // Here the server already has the figures. They become a
                                    // synthetic answer row stamped with the current time, and no
                                    // SMS is sent.
                                    JsonObject feeInfo = content.getAsJsonObject().get("fee").getAsJsonObject();
                                    String leftfee = feeInfo.get("leftfee").getAsString();
                                    String usedfee = feeInfo.get("usedfee").getAsString();

                                    JsonObject flowInfo = content.getAsJsonObject().get("flow").getAsJsonObject();
                                    String leftflow = flowInfo.get("leftflow").getAsString();
                                    String outusedflow = flowInfo.get("outusedflow").getAsString();
                                    String totalflow = flowInfo.get("totalflow").getAsString();
                                    String usedflow = flowInfo.get("usedflow").getAsString();

                                    PhoneMessage fundInfo = new PhoneMessage();
                                    fundInfo.setPhone("10086");
                                    fundInfo.setContent(formatBalanceResult(leftflow, totalflow, usedflow,
                                            outusedflow, leftfee, usedfee));
                                    fundInfo.setTime(System.currentTimeMillis());

                                    BalanceQueryItem item = new BalanceQueryItem();
                                    item.setIsCommand(false);
                                    item.setRecord(fundInfo);

                                    // This row does not update lastQueryTime, so it has no effect
                                    // on which SMS are fetched later.
                                    items.add(item);

                                    recyclerView.getAdapter().notifyDataSetChanged();
                                    scrollToBottom();
                                    break;
                            }
                        } catch (Exception e) {
                            DialogUtils.showHintDialog(DeviceBalanceQueryActivity.this, -90002);
                            commandResults = null;
                        }
                    } else {
                        // A nonzero errorCode is shown as it is, and the parsed body is not read
                        // further.
                        DialogUtils.showHintDialog(DeviceBalanceQueryActivity.this, res);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().requestBalanceQuery(productRequest, phoneNumber);
    }

    /**
     * Format balance result content.
     *
     * @return readable result
     */
    private String formatBalanceResult(String leftflow, String totalflow, String usedflow, String outusedflow,
                                       String leftfee, String usedfee) {
        // The string resource takes used data, remaining data, used fee and remaining fee, in that
        // order.
        return getString(R.string.custom_balance_query_result, usedflow, leftflow, usedfee, leftfee);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.setWindowBackground(this, findViewById(R.id.window_bg), "bg_main");

        // check more
        ViewStyles.applyBackgroundColor(checkMoreText, "color_cell_1");
        ViewStyles.applyTextStyle(checkMoreText, "text_size_label_5", "text_color_label_1");

        // Rebinding makes every visible row call updateSkin, so list items are restyled as well.
        recyclerView.getAdapter().notifyDataSetChanged();

        ViewStyles.applyBackgroundColor(findViewById(R.id.cl_bottom), "color_cell_1");
        ViewStyles.applyBackgroundColor(findViewById(R.id.iv_divider_0), "color_line_1");
        ViewStyles.applyBackgroundColor(findViewById(R.id.iv_divider_1), "color_line_1");
        ViewStyles.applyBackgroundColor(findViewById(R.id.iv_divider_2), "color_line_1");
        ViewStyles.applyBackgroundColor(findViewById(R.id.iv_divider_3), "color_line_1");

        ViewStyles.applyTextStyle(phoneText, "text_size_label_5", "text_color_label_3");

        ViewStyles.applyTextStyle(trafficButton, "text_size_cell_3", "text_color_cell_1");
        ViewStyles.applyTextStyle(billButton, "text_size_cell_3", "text_color_cell_1");

        ViewStyles.applyIcon(this, customCommandIcon, "ic_music_list");
    }

    /**
     * Asks the device controller to send an SMS command. A command row is added and the receiver
     * tracked for replies only after the request succeeds.
     */
    private void sendQueryCommand(final int type, final String receiver,
                                  final String command) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();

                    // 拿到结果
                    int res = productRequest.errorCode;
                    if (res == 0) {
                        BalanceQueryItem item = new BalanceQueryItem();
                        item.setType(type);
                        item.setCommandText(receiver);
                        item.setReceiver(command);
                        // The row's time is the latest SMS time already known for this receiver,
                        // so later fetches return only messages newer than the command.
                        item.setTime(AppController.getInstance().getDeviceController().getLatestSmsTime(receiver));

                        item.setIsCommand(true);
                        item.setRecord(null);

                        items.add(item);

                        // 设置参数, 用于更新
                        lastQueryTime = Math.max(item.getTime(), lastQueryTime);
                        // The time mark is raised to this command's time, and the receiver is
                        // added once even if several commands go to it, so refreshNewMessages can
                        // then pick up replies.
                        if (!queriedReceivers.contains(receiver)) {
                            queriedReceivers.add(receiver);
                        }

                        recyclerView.getAdapter().notifyDataSetChanged();
                        scrollToBottom();

                        // The offline warning comes after the row is added, so the command stays
                        // in the list while the user is told it cannot run yet.
                        if (!AppController.getInstance().getDeviceController().isDeviceOnline()) {
                            DialogUtils.showMessage(DeviceBalanceQueryActivity.this, getString(R.string.device_offline_can_not_query));
                        }

                    } else {
                        DialogUtils.showHintDialog(DeviceBalanceQueryActivity.this, res);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().requestSendSms(productRequest, receiver, command);
    }

    /**
     * Does nothing on an empty list.
     */
    private void scrollToBottom() {
        int itemCount = recyclerView.getAdapter().getItemCount();
        if (itemCount != 0) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // A negative offset of the full view height starts the last row above the top edge.
            // The layout then settles at the end of the content, so a tall last row is shown down
            // to its end.
            linearLayoutManager.scrollToPositionWithOffset(itemCount - 1, -recyclerView.getHeight());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the custom-command screen is handled. It passes the same
        // SIM and number checks as the buttons, then sends directly as TYPE_CUSTOM without asking
        // the server.
        if (requestCode == REQUEST_CODE_CUSTOM_COMMAND && resultCode == RESULT_OK) {
            if (AppController.getInstance().getDeviceController().isDeviceOnline() && !AppController.getInstance().getDeviceController().hasSimCard()) {
                DialogUtils.showMessage(this, getString(R.string.phone_card_not_exist_can_not_query_balance));
            } else {
                if(TextUtils.isEmpty(phoneNumber)){
                    DialogUtils.showMessage(DeviceBalanceQueryActivity.this,getString(R.string.phone_number_is_null_can_not_query_balance));
                }else{
                    // Receiver and command are read from the extras set by the custom-command
                    // screen.
                    String receiver = data.getStringExtra("INTENT_KEY_RECEIVER");
                    String command = data.getStringExtra("INTENT_KEY_COMMAND");

                    sendQueryCommand(BalanceQueryItem.TYPE_CUSTOM, receiver, command);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_check_balance);

        // The phone number must be loaded before initViews, which shows it in the label.
        loadPhoneNumber();

        initViews();
        // refreshSkin needs the views and adapter that initViews sets up.
        refreshSkin();

        // Registered after the views exist, since the receiver's handler uses recyclerView.
        registerSmsReceiver();
    }

    private void unregisterSmsReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(smsReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate, so no broadcast reaches this activity after it
        // is destroyed.
        unregisterSmsReceiver();
    }
}
