/*
 * Collects an after-sales repair, exchange or on-site repair request for one device and passes it
 * on for confirmation or submission. onCreate reads the device and service type from the launching
 * intent, then picks one of two adapters whose itemTypes list decides which form rows appear. Each
 * row opens an editor activity or dialog, and onActivityResult writes the returned values into the
 * activity's fields and redraws that row. The adapters read and write those same fields directly,
 * so every bind shows the current form state. The commit button validates the fields in a fixed
 * order and hands them to a confirmation screen, while sendRepairRequest posts the same values
 * through the user controller.
 */
package com.iflytek.hi_panda_parent.ui.setting.repair;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.controller.user.PurchaseChannel;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingHelpActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.InputContentActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ToastDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.InfoViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.SpaceViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 报修界面
 */
public class RepairRequestActivity extends BaseActivity {
    /**
     * 被报修的设备
     */
    private DeviceInfo2 repairDevice;
    /**
     * 服务类型：维修 / 换机 / 上门维修
     */
    private String serviceType;
    /**
     * True only when the service type equals the on-site repair string. It selects
     * OnSiteRepairAdapter and the toolbar title, makes the receiver block optional during
     * validation, changes the sender error message, and is forwarded to the result screen.
     */
    private boolean onSiteRepair;
    /**
     * Derived from the warranty type extra in readIntentExtras. When true, the standard form shows
     * the purchase channel row, and commit requires a channel, plus an order id when that channel
     * demands one.
     */
    private boolean inWarrantyPeriod;

    /**
     * Both the list and its adapter are created once in initRecyclerView. Later refreshes look up
     * row positions on the adapter with findPositionOfType.
     */
    private RecyclerView recyclerView;
    private RepairItemAdapter adapter;

    /**
     * Read once from the device controller's getMembers in readIntentExtras; onChannelClick offers
     * one list entry per element.
     */
    private List<PurchaseChannel> userChannels;
    /**
     * Null until the user picks a channel in the list dialog; a null value is forwarded as an
     * empty channel name.
     */
    private PurchaseChannel selectedChannel;

    /**
     * Sender address parts as returned by the contact editor under request code 10020. Street and
     * detail address are joined into one string when forwarded, and all five parts are
     * concatenated for display.
     */
    private String senderProvince;
    private String senderCity;
    private String senderCounty;
    private String senderStreet;
    private String senderAddress;
    /**
     * Receiver parts have the same shape and are overwritten with copies of the sender parts
     * whenever receiverSameAsSender is set.
     */
    private String receiverProvince;
    private String receiverCity;
    private String receiverCounty;
    private String receiverStreet;
    private String receiverAddress;

    /**
     * In on-site mode the sender name, phone and address serve as the single contact, and no
     * receiver values are collected.
     */
    private String senderName;
    private String senderPhone;
    private String receiverName;
    private String receiverPhone;
    /**
     * Toggled by the same-as-sender row. While set, sender edits are copied into the receiver
     * fields, and the receiver row is drawn greyed and cannot be tapped.
     */
    private boolean receiverSameAsSender;
    /**
     * Checked at commit only when the selected channel reports isOrderIdRequired, but it is
     * forwarded in every case.
     */
    private String purchaseOrderId;
    private String deviceColor;
    /**
     * Both ranges come back together from DeviceProblemSelectActivity, and both must be non-empty
     * to commit; the form row shows only the small range.
     */
    private String problemBigRange;
    private String problemSmallRange;
    private String problemDescription;

    /**
     * Null until resetPickUpTime runs, either on the first bind of the pick-up row or after an
     * expired slot at commit. The on-site list has no pick-up row, so there it stays null and is
     * formatted as an empty string.
     */
    private Calendar pickUpTime;
    /**
     * Numeric code set from the service type in readIntentExtras. It keeps the field default of 0
     * when the type matches none of the compared strings.
     */
    private int businessType;

    /**
     * Kept as a field so refreshSkin can ask it to redraw its dividers after a skin change.
     */
    private RecyclerViewListDecoration itemDecoration;
    private TextView commitButton;

    @Override
    protected void onCreate(Bundle bundle) {
        // The order of the steps below matters. readIntentExtras must set onSiteRepair and
        // serviceType before initRecyclerView chooses the adapter and title, and refreshSkin
        // dereferences commitButton, adapter and itemDecoration, which exist only after
        // initRecyclerView.
        super.onCreate(bundle);
        setContentView(R.layout.activity_repair_request);

        readIntentExtras();
        initRecyclerView();

        refreshSkin();
    }

    /**
     * 初始化选中时间
     */
    private void resetPickUpTime() {
        // Both calendars start at the current instant. Only the day, hour and smaller fields of
        // pickUpTime are overwritten below, so its month and year come from now.
        Calendar now = Calendar.getInstance();

        // 仅精确到整点,若不是整点,则取下一整点
        pickUpTime = Calendar.getInstance();
        // Seconds are ignored and only the minute decides. For example 14:20 gives 15, 14:00:45
        // gives 14, and 23:40 gives 24, which the branch for 19 and later turns into the next
        // morning.
        int hour = now.get(Calendar.MINUTE) == 0 ? now.get(Calendar.HOUR_OF_DAY) : (now.get(Calendar.HOUR_OF_DAY) + 1);
        /*
         可选整点为当天9时到18时
         若不满足此范围：
         若9时之前，则选择当天9时；若19时及之后，则选择次日9时
         */
        if (hour < 9) {
            // For example 07:30 rounds up to 8, which is below 9, so the slot becomes 09:00 today.
            pickUpTime.set(Calendar.HOUR_OF_DAY, 9);
        } else if (hour >= 19) {
            // For example 18:30 rounds up to 19, so the slot becomes 09:00 tomorrow. A day number
            // past the end of the month is normalized into the next month by the default lenient
            // calendar.
            pickUpTime.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) + 1);
            pickUpTime.set(Calendar.HOUR_OF_DAY, 9);
        } else {
            // Hours 9 to 18 are kept as computed; for example 18:00 exactly stays 18:00 today, the
            // last slot of the day.
            pickUpTime.set(Calendar.HOUR_OF_DAY, hour);
        }
        // Clearing the smaller fields makes the slot an exact hour, so the formatted value ends in
        // :00:00 and the expiry check compares against the top of the hour.
        pickUpTime.set(Calendar.MINUTE, 0);
        pickUpTime.set(Calendar.SECOND, 0);
        pickUpTime.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Checks the form in a fixed order and stops at the first problem with one message, so the
     * user fixes one field per press. Only when every check passes does it open
     * RepairRequestConfirmActivity with all values as extras. It posts nothing itself.
     */
    private void submitRequestForm() {
        // 发送方地址必填
        if (TextUtils.isEmpty(senderName) ||
                TextUtils.isEmpty(senderPhone) ||
                (TextUtils.isEmpty(senderProvince) && TextUtils.isEmpty(senderCity) && TextUtils.isEmpty(senderCounty)) ||
                TextUtils.isEmpty(senderStreet) ||
                TextUtils.isEmpty(senderAddress)) {
            // Reached when name, phone, street or detail address is empty, or when province, city
            // and county are all empty; any one of those three regions is enough. In on-site mode
            // the sender block is the only contact, so the message asks for contact info instead
            // of sender info.
            if (onSiteRepair) {
                DialogUtils.showMessage(this, getString(R.string.plz_input_repair_contact_info));
            } else {
                DialogUtils.showMessage(this, getString(R.string.plz_input_repair_sender_info));
            }
            return;
        }
        // 上门维修收件方地址选填
        if (!onSiteRepair && (TextUtils.isEmpty(receiverName) ||
                TextUtils.isEmpty(receiverPhone) ||
                (TextUtils.isEmpty(receiverProvince) && TextUtils.isEmpty(receiverCity) && TextUtils.isEmpty(receiverCounty)) ||
                TextUtils.isEmpty(receiverStreet) ||
                TextUtils.isEmpty(receiverAddress))) {
            // The receiver block follows the same rules as the sender block but is skipped
            // entirely in on-site mode.
            DialogUtils.showMessage(this, getString(R.string.plz_input_repair_receiver_info));
            return;
        }

        Calendar now = Calendar.getInstance();
        // Subtracting one minute gives a grace period. With a 15:00 slot, committing at 15:00:40
        // compares 14:59:40 and passes, while committing at 15:01:10 compares 15:00:10 and fails.
        now.add(Calendar.MINUTE, -1);
        // 检查提货时间
        if (now.after(pickUpTime)) {
            // An expired slot is reset to the next valid hour and its row is redrawn, and the user
            // must press commit again. In on-site mode pickUpTime is null, and Calendar.after
            // returns false for an argument that is not a Calendar, so this branch is not taken.
            DialogUtils.showMessage(this, getString(R.string.pick_up_time_is_expired));
            resetPickUpTime();
            adapter.notifyItemChanged(adapter.findPositionOfType(RepairItemAdapter.ITEM_PICK_UP_TIME));
            return;
        }

        // 保修期内的检查
        if (inWarrantyPeriod) {
            // 检查购买渠道
            if (selectedChannel == null) {
                DialogUtils.showMessage(this, getString(R.string.plz_select) + getString(R.string.device_purchase_channel));
                return;
            } else if (selectedChannel.isOrderIdRequired()) {
                // 检查订单编号
                if (TextUtils.isEmpty(purchaseOrderId)) {
                    DialogUtils.showMessage(this, getString(R.string.plz_input) + getString(R.string.order_id));
                    return;
                }
            }
        }

        // Device color is required in both forms.
        if (TextUtils.isEmpty(deviceColor)) {
            DialogUtils.showMessage(this, getString(R.string.plz_input) + getString(R.string.device_color));
            return;
        }

        // 检查问题类型
        if (TextUtils.isEmpty(problemBigRange) || TextUtils.isEmpty(problemSmallRange)) {
            DialogUtils.showMessage(this, getString(R.string.plz_select_problem_type));
            return;
        }

        // 检查问题描述
        if (TextUtils.isEmpty(problemDescription)) {
            DialogUtils.showMessage(this, getString(R.string.plz_input) + getString(R.string.problem_description));
            return;
        }
        // The confirm screen gets street and detail address joined, for example street "S" and
        // address "12" become "S12". It gets the channel by name, or an empty string when none is
        // selected.
        Intent intent = new Intent(this, RepairRequestConfirmActivity.class);
        intent.putExtra("senderName", senderName);
        intent.putExtra("senderPhone", senderPhone);
        intent.putExtra("senderProvince", senderProvince);
        intent.putExtra("senderCity", senderCity);
        intent.putExtra("senderCounty", senderCounty);
        intent.putExtra("senderStreet", senderStreet + senderAddress);
        intent.putExtra("receiverName", receiverName);
        intent.putExtra("receiverPhone", receiverPhone);
        intent.putExtra("receiverProvince", receiverProvince);
        intent.putExtra("receiverCity", receiverCity);
        intent.putExtra("receiverCounty", receiverCounty);
        intent.putExtra("receiverStreet", receiverStreet + receiverAddress);
        intent.putExtra("repairDevice", repairDevice);
        intent.putExtra("deviceColor", deviceColor);
        intent.putExtra("inWarrantyPeriod", inWarrantyPeriod);
        intent.putExtra("businessType", businessType);
        intent.putExtra("problemTypeBigRange", problemBigRange);
        intent.putExtra("problemTypeSmallRange", problemSmallRange);
        intent.putExtra("problemDescription", problemDescription);
        intent.putExtra("selectedChannel", selectedChannel == null ? "" : selectedChannel.getName());
        intent.putExtra("purchaseOrderId", purchaseOrderId);
        // Sent as text in the yyyy-MM-dd HH:mm:ss pattern; on-site requests carry an empty string
        // because pickUpTime stays null there.
        intent.putExtra("pickUpTime", formatPickUpTime(pickUpTime));
        startActivity(intent);
    }

    private String formatPickUpTime(Calendar time) {
        // Returning an empty string for null lets callers pass pickUpTime before any slot exists.
        if (time == null) {
            return "";
        }
        // A new formatter is built on each call with the pattern-only constructor, so it uses the
        // default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(time.getTime());
    }

    /**
     * 拼装机型价格表URL
     */
    private String buildPriceListUrl() {
        // Builds the price page address from values the device controller looks up by device id.
        // The device title fills the model parameter and the device model fills the brandName
        // parameter, both concatenated directly. It needs repairDevice to be non-null.
        DeviceController deviceController = AppController.getInstance().getDeviceController();
        String deviceId = repairDevice.getDeviceId();
        return "https://repair.example/h5_q01/price/?model=" +
                deviceController.getDeviceTitle(deviceId) +
                "&brandName=" +
                deviceController.getDeviceModel(deviceId);
    }

    @SuppressLint("DefaultLocale")
    private void readIntentExtras() {
        // The device must arrive as a Serializable extra under this key; when it is absent the
        // screen is finished.
        repairDevice = (DeviceInfo2) getIntent().getSerializableExtra("INTENT_KEY_DEVICE_INFO");
        if (repairDevice == null) {
            finish();
        }
        // The service type is matched against localized resource strings, so matching depends on
        // the caller passing exactly the same text as these resources in the current locale.
        serviceType = getIntent().getStringExtra("INTENT_KEY_SERVICE_TYPE");
        // Exchange maps to 3, repair and self-repair share 1, and on-site maps to 9. Any other
        // text leaves businessType at its default of 0.
        if (getString(R.string.exchange).equals(serviceType)) {
            businessType = 3;
        } else if (getString(R.string.repair).equals(serviceType) ||
                getString(R.string.repair_by_self).equals(serviceType)) {
            businessType = 1;
        } else if (getString(R.string.request_repair_on_site).equals(serviceType)) {
            businessType = 9;
        }
        onSiteRepair = getString(R.string.request_repair_on_site).equals(serviceType);
        // A missing extra defaults to 0, which counts as in warranty. Only the value 3 makes
        // inWarrantyPeriod false.
        inWarrantyPeriod = getIntent().getIntExtra("INTENT_KEY_WARRANTY_TYPE", 0) != 3;
        // The channel list is read here, before the adapter is built, and is not refreshed while
        // the screen is open.
        userChannels = AppController.getInstance().getDeviceController().getMembers();
    }

    private void initRecyclerView() {
        // On-site uses a fixed title resource. The other branch picks the exchange title for
        // exchange and the repair title for everything else, including unmatched service types.
        if (onSiteRepair) {
            setToolbarTitleRes(R.string.request_repair_on_site);
            adapter = new OnSiteRepairAdapter();
        } else {
            String title;
            if (getString(R.string.repair).equals(serviceType) ||
                    getString(R.string.repair_by_self).equals(serviceType)) {
                title = getString(R.string.request_repair);
            } else if (getString(R.string.exchange).equals(serviceType)) {
                title = getString(R.string.request_exchange);
            } else {
                title = getString(R.string.request_repair);
            }
            initToolbar(title);
            adapter = new RepairRequestAdapter();
        }

        recyclerView = findViewById(R.id.rv_repair);
        // The layout manager is subclassed only to slow down smoothScrollToPosition, which
        // onActivityResult uses to bring the row after an edited field into view.
        recyclerView.setLayoutManager(new LinearLayoutManager(this) {
            private LinearSmoothScroller scroller;

            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                // The scroller is created on first use and then reused; setTargetPosition
                // retargets it on each call.
                if (scroller == null) {
                    scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                        private static final float SPEED = 1500f;// 这里调整移动速度

                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            // The result is milliseconds per pixel. At 480 dpi it is 1500 / 480 =
                            // 3.125 ms, so a 400-pixel scroll takes about 1.25 seconds; denser
                            // screens spend less time per pixel.
                            return SPEED / displayMetrics.densityDpi;
                        }
                    };
                }
                scroller.setTargetPosition(position);
                startSmoothScroll(scroller);
            }
        });
        recyclerView.setAdapter(adapter);
        // With change animations off, notifyItemChanged swaps the row content in place instead of
        // cross-fading the old and new views each time a field is updated.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // The two false arguments are passed through to the decoration unchanged; the decoration
        // is kept in itemDecoration for refreshSkin.
        itemDecoration = new RecyclerViewListDecoration(this, RecyclerView.VERTICAL, false, false);
        recyclerView.addItemDecoration(itemDecoration);

        commitButton = findViewById(R.id.tv_commit);
        // Commit runs submitRequestForm, which validates and opens the confirm screen.
        commitButton.setOnClickListener(this::onCommitClick);
    }

    private void onCommitClick(View v) {
        submitRequestForm();
    }

    @Override
    protected void refreshSkin() {
        // Applies the themed window background and button style, then rebinds every row, because
        // each adapter's onBindViewHolder calls updateSkin on its holder. refreshDivider is called
        // last so the list dividers also follow the current skin.
        super.refreshSkin();

        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setTextStyleAndBackground(this,
                commitButton, "text_size_button_1", "text_color_button_2", "ic_btn_bg_corner1_4");

        adapter.notifyDataSetChanged();
        itemDecoration.refreshDivider();
    }

    private void onConfirmCommit(DialogInterface dialog, int which) {
        // Positive button of the commit dialog: the dialog is closed first, then the request is
        // sent.
        dialog.dismiss();
        sendRepairRequest();
    }

    /**
     * Declared static because it touches no activity state; the negative button only closes the
     * dialog.
     */
    private static void onCancelCommit(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void sendRepairRequest() {
        OurRequest productRequest = new OurRequest();

        // The callback task is added to the request before submitRepairOrder is called, so it is
        // already in place when the controller changes the request's state.
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The task can run after the screen is closed; returning early avoids showing
                // dialogs or starting activities on a dead activity.
                if (isActivityDead()) {
                    return;
                }
                // While the state is Getting, the loading indicator is shown. Once the request is
                // finished it is hidden and the result is handled. Any other state changes
                // nothing.
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    // errorCode == 0 is treated as success here. Any other value is passed to the
                    // error dialog together with the server text stored under RESP_MAP_KEY_STRING.
                    if (productRequest.errorCode == 0) {
                        // 进入报修提交成功页面
                        Intent intent = new Intent(RepairRequestActivity.this, RepairRequestResultActivity.class);
                        // The result screen is told whether this was an on-site request.
                        intent.putExtra("INTENT_KEY_IS_REPAIR_ON_SITE", onSiteRepair);
                        startActivity(intent);
                    } else {
                        String text = (String) productRequest.extras.get("RESP_MAP_KEY_STRING");
                        DialogUtils.showDialogWithMessage(RepairRequestActivity.this, productRequest.errorCode, text);
                    }
                }
            }
        });

        // The arguments mirror the extras given to the confirm screen: street and detail address
        // joined the same way, an empty channel name when none is selected, and the pick-up slot
        // formatted as text.
        AppController.getInstance().getUserController().submitRepairOrder(
                productRequest,
                senderName,
                senderPhone,
                senderProvince,
                senderCity,
                senderCounty,
                senderStreet + senderAddress,
                receiverName,
                receiverPhone,
                receiverProvince,
                receiverCity,
                receiverCounty,
                receiverStreet + receiverAddress,
                repairDevice,
                deviceColor,
                inWarrantyPeriod,
                businessType,
                problemBigRange,
                problemSmallRange,
                problemDescription,
                selectedChannel == null ? "" : selectedChannel.getName(),
                purchaseOrderId,
                formatPickUpTime(pickUpTime));
    }

    private void showCommitConfirmDialog() {
        // Asks for a yes or no confirmation before sending, with a message that the request cannot
        // be edited after commit. Yes dismisses and calls sendRepairRequest; no only dismisses.
        new ConfirmDialog2.ConfirmDialogBuilder(this)
                .setMessage(R.string.cannot_edit_after_commit)
                .setPositiveButton(R.string.yes, this::onConfirmCommit)
                .setNegativeButton(R.string.no, RepairRequestActivity::onCancelCommit)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result returns before data is read, which also covers a cancelled editor that
        // sends back no data.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Each request code matches the one a row's click handler passed to
        // startActivityForResult. After storing the values, each case redraws the edited row and
        // scrolls to the next position so the following field comes into view.
        switch (requestCode) {
            case 10017:
                // InputContentActivity returns its text under modify_key_content. Codes 10017,
                // 10019 and 10029 all read that key and differ only in which field they fill.
                deviceColor = data.getStringExtra("modify_key_content");
                adapter.notifyItemChanged(adapter.findPositionOfType(RepairItemAdapter.ITEM_DEVICE_COLOR));
                recyclerView.smoothScrollToPosition(adapter.findPositionOfType(RepairItemAdapter.ITEM_DEVICE_COLOR) + 1);
                break;
            case 10018:
                // Both problem ranges are replaced together, as the selector returns them.
                problemBigRange = data.getStringExtra("problem_type_big_range");
                problemSmallRange = data.getStringExtra("problem_type_small_range");
                adapter.notifyItemChanged(adapter.findPositionOfType(RepairItemAdapter.ITEM_PROBLEM_TYPE));
                recyclerView.smoothScrollToPosition(adapter.findPositionOfType(RepairItemAdapter.ITEM_PROBLEM_TYPE) + 1);
                break;
            case 10019:
                problemDescription = data.getStringExtra("modify_key_content");
                adapter.notifyItemChanged(adapter.findPositionOfType(RepairItemAdapter.ITEM_PROBLEM_DESCRIPTION));
                recyclerView.smoothScrollToPosition(adapter.findPositionOfType(RepairItemAdapter.ITEM_PROBLEM_DESCRIPTION) + 1);
                break;
            case 10020:
                // Code 10020 is used by the standard sender row and by the on-site contact row, so
                // both end up here. The contact editor returns the same keys it was launched with.
                senderName = data.getStringExtra("INTENT_KEY_NAME");
                senderPhone = data.getStringExtra("phone");
                senderProvince = data.getStringExtra("modify_key_address_province");
                senderCity = data.getStringExtra("modify_key_address_city");
                senderCounty = data.getStringExtra("modify_key_address_county");
                senderStreet = data.getStringExtra("modify_key_address_street");
                senderAddress = data.getStringExtra("modify_key_address_address");
                adapter.notifyItemChanged(adapter.findPositionOfType(RepairItemAdapter.ITEM_SENDER));
                adapter.notifyItemChanged(adapter.findPositionOfType(RepairItemAdapter.ITEM_SENDER));
                // In the standard form with same-as-sender checked, the new sender values are
                // copied over at once so the receiver stays equal to the sender. The on-site
                // adapter has no receiver row, and the instanceof check skips this copy.
                if (adapter instanceof RepairRequestAdapter && receiverSameAsSender) {
                    receiverName = senderName;
                    receiverPhone = senderPhone;
                    receiverProvince = senderProvince;
                    receiverCity = senderCity;
                    receiverCounty = senderCounty;
                    receiverStreet = senderStreet;
                    receiverAddress = senderAddress;
                    adapter.notifyItemChanged(adapter.findPositionOfType(RepairItemAdapter.ITEM_RECEIVER));
                }
                recyclerView.smoothScrollToPosition(adapter.findPositionOfType(RepairItemAdapter.ITEM_SENDER) + 1);
                break;
            case 10021:
                // Receiver results are stored only here; the receiver row cannot be tapped while
                // same-as-sender is checked, so this case runs only when that box is off.
                receiverName = data.getStringExtra("INTENT_KEY_NAME");
                receiverPhone = data.getStringExtra("phone");
                receiverProvince = data.getStringExtra("modify_key_address_province");
                receiverCity = data.getStringExtra("modify_key_address_city");
                receiverCounty = data.getStringExtra("modify_key_address_county");
                receiverStreet = data.getStringExtra("modify_key_address_street");
                receiverAddress = data.getStringExtra("modify_key_address_address");
                adapter.notifyItemChanged(adapter.findPositionOfType(RepairItemAdapter.ITEM_RECEIVER));
                recyclerView.smoothScrollToPosition(adapter.findPositionOfType(RepairItemAdapter.ITEM_RECEIVER) + 1);
                break;
            case 10029:
                purchaseOrderId = data.getStringExtra("modify_key_content");
                adapter.notifyItemChanged(adapter.findPositionOfType(RepairItemAdapter.ITEM_ORDER_ID));
                recyclerView.smoothScrollToPosition(adapter.findPositionOfType(RepairItemAdapter.ITEM_ORDER_ID) + 1);
                break;
            default:
                break;
        }
    }

    /**
     * Shared base of both forms. itemTypes holds ITEM ids in display order, so a position maps to
     * a form field by lookup. getItemViewType then maps several fields onto the same VIEW_TYPE
     * layout, which is why one InfoViewHolder class serves many rows. Subclasses fill itemTypes in
     * their constructors and bind rows from the enclosing activity's fields.
     */
    private abstract static class RepairItemAdapter extends RecyclerView.Adapter<RecyclerViewSkinViewHolder> {
        /**
         * VIEW_TYPE values choose a layout and holder class in onCreateViewHolder.
         */
        static final int VIEW_TYPE_DEVICE_INFO = 0;
        static final int VIEW_TYPE_INFO = 1;
        static final int VIEW_TYPE_RESERVED = 2;
        static final int VIEW_TYPE_TEXT = 3;
        static final int VIEW_TYPE_CONTACT = 4;
        static final int VIEW_TYPE_SELECTABLE = 5;
        static final int VIEW_TYPE_SPACE = 6;
        /**
         * ITEM values name form fields. They are stored in itemTypes and compared in the binders,
         * and share no meaning with the VIEW_TYPE numbers even where the values coincide.
         */
        static final int ITEM_DEVICE_INFO = 0;
        static final int ITEM_SPACE = 1;
        static final int ITEM_SENDER = 2;
        static final int ITEM_SAME_AS_SENDER = 3;
        static final int ITEM_RECEIVER = 4;
        static final int ITEM_PURCHASE_CHANNEL = 5;
        static final int ITEM_ORDER_ID = 6;
        static final int ITEM_DEVICE_COLOR = 7;
        static final int ITEM_PROBLEM_TYPE = 8;
        static final int ITEM_PROBLEM_DESCRIPTION = 9;
        static final int ITEM_SERVICE_STAFF_TEXT = 10;
        static final int ITEM_PRICE_LIST = 11;
        static final int ITEM_PICK_UP_TIME = 12;
        /**
         * ITEM_SPACE can appear several times; every other id is added at most once by the shown
         * constructors and by updateOptionalItems.
         */
        ArrayList<Integer> itemTypes;

        /**
         * Returns the first index of the id, or 0 when the list lacks that row. For example,
         * asking the on-site list for ITEM_PICK_UP_TIME yields 0, the device info row.
         */
        private int findPositionOfType(int type) {
            if (itemTypes.contains(type)) {
                return itemTypes.indexOf(type);
            } else {
                return 0;
            }
        }

        @NonNull
        @Override
        public RecyclerViewSkinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Any view type not listed falls back to the generic info row layout.
            switch (viewType) {
                case VIEW_TYPE_DEVICE_INFO:
                    return new DeviceInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_repair_info, parent, false));
                case VIEW_TYPE_CONTACT:
                    return new ContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_repair_contact, parent, false));
                case VIEW_TYPE_INFO:
                    return new InfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_info, parent, false));
                case VIEW_TYPE_TEXT:
                    return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false));
                case VIEW_TYPE_SELECTABLE:
                    return new SelectableViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_repair_address_option, parent, false));
                case VIEW_TYPE_SPACE:
                    return new SpaceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_space, parent, false));
                default:
                    return new InfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_info, parent, false));
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the list shows nothing before itemTypes is set.
            return itemTypes == null ? 0 : itemTypes.size();
        }

        @Override
        public int getItemViewType(int position) {
            // For example ITEM_DEVICE_COLOR and ITEM_PRICE_LIST both map to VIEW_TYPE_INFO, so the
            // binders must switch on the item id again to tell such rows apart.
            switch (itemTypes.get(position)) {
                case ITEM_DEVICE_INFO:
                    return VIEW_TYPE_DEVICE_INFO;
                case ITEM_SENDER:
                case ITEM_RECEIVER:
                    return VIEW_TYPE_CONTACT;
                case ITEM_PURCHASE_CHANNEL:
                case ITEM_PROBLEM_TYPE:
                case ITEM_PROBLEM_DESCRIPTION:
                case ITEM_DEVICE_COLOR:
                case ITEM_ORDER_ID:
                case ITEM_PRICE_LIST:
                case ITEM_PICK_UP_TIME:
                    return VIEW_TYPE_INFO;
                case ITEM_SAME_AS_SENDER:
                    return VIEW_TYPE_SELECTABLE;
                case ITEM_SERVICE_STAFF_TEXT:
                    return VIEW_TYPE_TEXT;
                case ITEM_SPACE:
                    return VIEW_TYPE_SPACE;
                default:
                    return VIEW_TYPE_INFO;
            }
        }

        /**
         * Header row holding the device name, id, warranty, service type and icon. The views are
         * looked up once in the constructor and filled by the adapters' onBindViewHolder.
         */
        static class DeviceInfoViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView nameText;
            private final TextView idText;
            private final TextView warrantyText;
            private final TextView serviceTypeText;
            private final ImageView iconView;

            @Override
            protected void applySkin(Context context) {
                // Only text styles and the background are themed here; the icon comes from the
                // Glide load in the binder.
                ViewStyles.setSolidBackground(itemView, "color_cell_1");
                ViewStyles.setTextSizeAndColor(nameText, "text_size_cell_2", "text_color_cell_1");
                ViewStyles.setTextSizeAndColor(idText, "text_size_cell_6", "text_color_cell_2");
                ViewStyles.setTextSizeAndColor(warrantyText, "text_size_cell_6", "text_color_cell_1");
                ViewStyles.setTextSizeAndColor(serviceTypeText, "text_size_cell_6", "text_color_cell_1");
            }

            private DeviceInfoViewHolder(View itemView) {
                super(itemView);

                nameText = itemView.findViewById(R.id.tv_item_device_name);
                idText = itemView.findViewById(R.id.tv_item_device_id);
                warrantyText = itemView.findViewById(R.id.tv_item_warranty);
                serviceTypeText = itemView.findViewById(R.id.tv_item_service_type);
                iconView = itemView.findViewById(R.id.iv_item_device_icon);

                ((ImageView) itemView.findViewById(R.id.iv_item_help)).setOnClickListener(v -> onHelpClick(v));
            }

            private static void onHelpClick(View v) {
                // Shows the after-sales deadline title and hint from string resources in a
                // toast-style dialog.
                new ToastDialog.ToastBuilder(v.getContext())
                        .setTitleRes(R.string.after_sales_deadline)
                        .setMessageRes(R.string.after_sales_deadline_hint)
                        .show();
            }
        }

        /**
         * One layout serves the sender, the receiver and the on-site contact. While the contact is
         * incomplete, hintText is shown in place of the name, phone and address views.
         */
        static class ContactViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView titleText;
            private final TextView nameText;
            private final TextView phoneText;
            private final TextView addressText;
            private final TextView hintText;
            private final ImageView arrowIcon;

            @Override
            protected void applySkin(Context context) {
                // A pressable background gives touch feedback, since the binders make these rows
                // open the contact editor.
                ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
                ViewStyles.setTextSizeAndColor(titleText, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.setTextSizeAndColor(nameText, "text_size_cell_4", "text_color_cell_1");
                ViewStyles.setTextSizeAndColor(phoneText, "text_size_cell_4", "text_color_cell_1");
                ViewStyles.setTextSizeAndColor(addressText, "text_size_cell_6", "text_color_cell_2");
                ViewStyles.setTextSizeAndColor(hintText, "text_size_cell_6", "text_color_cell_2");
                ViewStyles.loadImageInto(context, arrowIcon, "ic_right_arrow");
            }

            private ContactViewHolder(View itemView) {
                super(itemView);

                titleText = itemView.findViewById(R.id.tv_item_title);
                nameText = itemView.findViewById(R.id.tv_item_name);
                phoneText = itemView.findViewById(R.id.tv_item_phone);
                addressText = itemView.findViewById(R.id.tv_item_address);
                hintText = itemView.findViewById(R.id.tv_item_hint);
                arrowIcon = itemView.findViewById(R.id.iv_item_arrow);
            }
        }

        /**
         * Holds the same-as-sender check box; onSameAsSenderClick flips its selected state, which
         * switches between the unselected and selected icons set up in applySkin.
         */
        static class SelectableViewHolder extends RecyclerViewSkinViewHolder {
            private final ImageView checkIcon;

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSelectedStateBackground(context, checkIcon, "icon_checkbox_unselected", "icon_checkbox_selected");
                // The intro text is looked up on each skin pass instead of being kept in a field.
                ViewStyles.setTextSizeAndColor((TextView) itemView.findViewById(R.id.tv_item_intro), "text_size_cell_6", "text_color_cell_1");
            }

            private SelectableViewHolder(View itemView) {
                super(itemView);
                checkIcon = itemView.findViewById(R.id.iv_item_selected);
            }
        }

        /**
         * Plain text row used for the closing service staff notice.
         */
        static class TextViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView textView;

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setTextSizeAndColor(textView, "text_size_label_6", "text_color_label_3");
            }

            private TextViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.tv_item_text);
            }
        }
    }

    /**
     * Standard form with sender, receiver and pick-up slot. The price list row with its spacer is
     * added only when the device feature check passes, the purchase channel row only in warranty,
     * and the order id row is inserted later by updateOptionalItems.
     */
    private class RepairRequestAdapter extends RepairItemAdapter {
        /**
         * Runs inside initRecyclerView, after readIntentExtras has set repairDevice and
         * inWarrantyPeriod. For example an in-warranty device with the feature on starts with 14
         * rows, while an out-of-warranty device with it off starts with 11.
         */
        RepairRequestAdapter() {
            itemTypes = new ArrayList<>();
            itemTypes.add(ITEM_DEVICE_INFO);
            if (AppController.getInstance().getDeviceController().isDeviceFeatureEnabled(repairDevice.getDeviceId())) {
                itemTypes.add(ITEM_SPACE);
                itemTypes.add(ITEM_PRICE_LIST);
            }
            itemTypes.add(ITEM_SPACE);
            itemTypes.add(ITEM_SENDER);
            itemTypes.add(ITEM_SAME_AS_SENDER);
            itemTypes.add(ITEM_RECEIVER);
            itemTypes.add(ITEM_PICK_UP_TIME);
            itemTypes.add(ITEM_SPACE);
            if (inWarrantyPeriod) {
                itemTypes.add(ITEM_PURCHASE_CHANNEL);
            }
            itemTypes.add(ITEM_DEVICE_COLOR);
            itemTypes.add(ITEM_PROBLEM_TYPE);
            itemTypes.add(ITEM_PROBLEM_DESCRIPTION);
            itemTypes.add(ITEM_SERVICE_STAFF_TEXT);
        }

        /**
         * Opens the help web screen with the price list title and the address from
         * buildPriceListUrl.
         */
        private void openPriceList(View v) {
            Intent intent = new Intent(v.getContext(), SettingHelpActivity.class);
            intent.putExtra("title", v.getContext().getString(R.string.repair_price_list));
            intent.putExtra("url", buildPriceListUrl());
            startActivity(intent);
        }

        // 所选购买渠道需要订单编号时，在购买渠道后插入订单编号项，否则移除
        private void updateOptionalItems() {
            // Only a list that already contains the channel row can gain or lose the order id row.
            if (itemTypes.contains(ITEM_PURCHASE_CHANNEL)) {
                if (selectedChannel != null && selectedChannel.isOrderIdRequired()) {
                    if (!itemTypes.contains(ITEM_ORDER_ID)) {
                        // Inserting at the channel index plus one keeps the order id just below
                        // the channel; with the channel at 9, the order id goes to 10 and device
                        // color shifts to 11.
                        itemTypes.add(itemTypes.indexOf(ITEM_PURCHASE_CHANNEL) + 1, ITEM_ORDER_ID);
                    }
                } else {
                    if (itemTypes.contains(ITEM_ORDER_ID)) {
                        // Integer.valueOf makes this a removal by value; remove(int) would read 6
                        // as a position and drop whatever row sits there.
                        itemTypes.remove(Integer.valueOf(ITEM_ORDER_ID));
                    }
                }
            }
        }

        /**
         * Opens the contact editor prefilled with the current sender values and the default region
         * type; the result returns under code 10020.
         */
        private void onSenderClick(View v) {
            Intent intent = new Intent(v.getContext(), RepairContactDetailActivity.class);
            intent.putExtra("modify_key_title", getString(R.string.repair_sender));
            intent.putExtra("INTENT_KEY_NAME", senderName);
            intent.putExtra("phone", senderPhone);
            intent.putExtra("modify_key_address_province", senderProvince);
            intent.putExtra("modify_key_address_city", senderCity);
            intent.putExtra("modify_key_address_county", senderCounty);
            intent.putExtra("modify_key_address_street", senderStreet);
            intent.putExtra("modify_key_address_address", senderAddress);
            intent.putExtra("INTENT_KEY_REGION_TYPE", RepairContactDetailActivity.REGION_TYPE_DEFAULT);
            startActivityForResult(intent, 10020);
        }

        private void onReceiverClick(View v) {
            // Receiver editing is refused until the sender has a name and phone, with a message
            // asking for the sender first.
            if (TextUtils.isEmpty(senderName) || TextUtils.isEmpty(senderPhone)) {
                DialogUtils.showMessage(v.getContext(),
                        getString(R.string.plz_input_repair_sender_info_first));
            } else {
                // Prefills the editor with the current receiver values; the result returns under
                // code 10021.
                Intent intent = new Intent(v.getContext(), RepairContactDetailActivity.class);
                intent.putExtra("modify_key_title", getString(R.string.repair_receiver));
                intent.putExtra("INTENT_KEY_NAME", receiverName);
                intent.putExtra("phone", receiverPhone);
                intent.putExtra("modify_key_address_province", receiverProvince);
                intent.putExtra("modify_key_address_city", receiverCity);
                intent.putExtra("modify_key_address_county", receiverCounty);
                intent.putExtra("modify_key_address_street", receiverStreet);
                intent.putExtra("modify_key_address_address", receiverAddress);
                intent.putExtra("INTENT_KEY_REGION_TYPE", RepairContactDetailActivity.REGION_TYPE_DEFAULT);
                startActivityForResult(intent, 10021);
            }
        }

        private void onPickUpTimeSelected(Calendar time) {
            // Stores the slot chosen in the dialog as is and rebinds the whole list so the pick-up
            // row shows the new day and hours.
            pickUpTime = time;
            notifyDataSetChanged();
        }

        private void onPickUpTimeClick(View v) {
            // The dialog is seeded with the current slot, which the first bind of the pick-up row
            // has already created.
            SelectPickUpTimeDialog dialog = SelectPickUpTimeDialog.newInstance(pickUpTime);
            dialog.setOnTimeSelectedListener(this::onPickUpTimeSelected);
            dialog.show(getSupportFragmentManager(), "selectPickUpTime");
        }

        private void onSameAsSenderClick(SelectableViewHolder vh, View v) {
            // Sender values are copied only when the box is turned on. Turning it off keeps the
            // copied values, and the receiver row becomes tappable again so they can be edited.
            // The check icon is updated through the holder passed in from the bind.
            receiverSameAsSender = !receiverSameAsSender;
            vh.checkIcon.setSelected(receiverSameAsSender);
            if (receiverSameAsSender) {
                receiverName = senderName;
                receiverPhone = senderPhone;
                receiverProvince = senderProvince;
                receiverCity = senderCity;
                receiverCounty = senderCounty;
                receiverStreet = senderStreet;
                receiverAddress = senderAddress;
            }
            adapter.notifyItemChanged(adapter.findPositionOfType(ITEM_RECEIVER));
        }

        private void onChannelClick(View v) {
            ArrayList<ListDialog.NewSimpleAdapter.ItemData> list = new ArrayList<>();
            // One entry per channel in userChannels; each lambda captures its own channel, so the
            // tapped entry decides the selection.
            for (PurchaseChannel channel : userChannels) {
                list.add(new ListDialog.NewSimpleAdapter.ItemData(channel.getName(), (dialog, _v, data) ->
                        updateSelectedChannel(channel, dialog, _v, data)));
            }
            new ListDialog.Builder(v.getContext())
                    .setLayoutManager(new LinearLayoutManager(v.getContext()))
                    .setItemDecoration(new RecyclerViewListDecoration(v.getContext(),
                            RecyclerView.VERTICAL, false, false))
                    .setAdapter(new ListDialog.NewSimpleAdapter(list))
                    .setCancelable(true)
                    .show();
        }

        private void updateSelectedChannel(PurchaseChannel channel, Dialog dialog, View v,
                                           ListDialog.NewSimpleAdapter.ItemData data) {
            // The dialog is dismissed and the channel stored first. updateOptionalItems may then
            // add or remove the order id row, which changes row count and positions, so the whole
            // list is notified rather than one item.
            dialog.dismiss();
            selectedChannel = channel;
            updateOptionalItems();
            notifyDataSetChanged();
        }

        private void onOrderIdClick(View v) {
            // Opens the text editor for the order id with 30 as content length, input type 2, and
            // one rule whose pattern .+ matches only non-empty text, paired with the prompt as its
            // message. The result returns under code 10029.
            Intent intent = new Intent(v.getContext(), InputContentActivity.class);
            intent.putExtra("modify_key_title", getString(R.string.order_id));
            intent.putExtra("modify_key_content", purchaseOrderId);
            intent.putExtra("modify_key_hint",
                    getString(R.string.plz_input_something, getString(R.string.order_id)));
            intent.putExtra("modify_key_below_hint",
                    v.getContext().getString(R.string.check_order_id_from_your_order_detail));
            intent.putExtra("modify_key_content_input_type", 2);
            intent.putExtra("modify_key_content_length", 30);
            ArrayList<InputContentActivity.InputRule> rules = new ArrayList<>();
            rules.add(new InputContentActivity.InputRule(".+",
                    getString(R.string.plz_input_something, getString(R.string.order_id))));
            intent.putExtra("modify_key_rule_list", rules);
            startActivityForResult(intent, 10029);
        }

        private void onColorClick(View v) {
            // Opens the text editor for the device color, prefilled with the current value; the
            // result returns under code 10017.
            Intent intent = new Intent(v.getContext(), InputContentActivity.class);
            intent.putExtra("modify_key_title", v.getContext().getString(R.string.device_color));
            intent.putExtra("modify_key_content", deviceColor);
            intent.putExtra("modify_key_hint",
                    v.getContext().getString(R.string.plz_input) + v.getContext().getString(R.string.device_color));
            startActivityForResult(intent, 10017);
        }

        private void onProblemTypeClick(View v) {
            // Opens the problem selector seeded with both current ranges; the result returns under
            // code 10018.
            Intent intent = new Intent(v.getContext(), DeviceProblemSelectActivity.class);
            intent.putExtra("problem_type_big_range", problemBigRange);
            intent.putExtra("problem_type_small_range", problemSmallRange);
            startActivityForResult(intent, 10018);
        }

        private void onProblemDescriptionClick(View v) {
            // Opens the text editor for the description with 500 as content length and 10 lines;
            // the result returns under code 10019.
            Intent intent = new Intent(v.getContext(), InputContentActivity.class);
            intent.putExtra("modify_key_title", v.getContext().getString(R.string.problem_description));
            intent.putExtra("modify_key_content", problemDescription);
            intent.putExtra("modify_key_hint",
                    v.getContext().getString(R.string.plz_input_problem_details_about_device));
            intent.putExtra("modify_key_content_length", 500);
            intent.putExtra("modify_key_content_lines", 10);
            intent.putExtra("modify_key_below_hint",
                    v.getContext().getString(R.string.describe_problem_accurate));
            startActivityForResult(intent, 10019);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewSkinViewHolder holder, int position) {
            // The skin is applied first, then the row is filled by item id. Every branch sets its
            // own listener and text, because holders are recycled between rows that share a view
            // type.
            holder.updateSkin();
            switch (itemTypes.get(position)) {
                case ITEM_DEVICE_INFO:
                    DeviceInfoViewHolder deviceInfoViewHolder = (DeviceInfoViewHolder) holder;
                    deviceInfoViewHolder.nameText.setText(repairDevice.getBindNickname());
                    deviceInfoViewHolder.idText.setText(repairDevice.getDeviceId());
                    deviceInfoViewHolder.warrantyText.setText(getString(R.string.warranty_is, repairDevice.getValidityPeriod()));
                    // The service type is read again from the launching intent on each bind,
                    // overwriting the field with the same extra.
                    serviceType = getIntent().getStringExtra("INTENT_KEY_SERVICE_TYPE");
                    deviceInfoViewHolder.serviceTypeText.setText(getString(R.string.after_sales_service_type_is, serviceType));

                    // 显示设备图片
                    Glide.with(deviceInfoViewHolder.itemView.getContext())
                            .asBitmap()
                            .load(repairDevice.getDeviceIdForDisplay())
                            .placeholder(R.drawable.common_ic_device_placeholder)
                            .transform(new CircleCrop())
                            .into(deviceInfoViewHolder.iconView);
                    break;
                case ITEM_SENDER:
                case ITEM_RECEIVER:
                    // Sender and receiver share this branch; the item id at this position decides
                    // which fields are shown.
                    ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
                    if (itemTypes.get(position) == ITEM_SENDER) {
                        contactViewHolder.titleText.setText(R.string.repair_sender);
                        // Null parts become empty strings before joining, for example province
                        // "P", city null, county "C", street "S" and address "12" give "PCS12".
                        // The hint replaces the details when name, phone or this joined address is
                        // empty.
                        String address = (senderProvince == null ? "" : senderProvince) +
                                (senderCity == null ? "" : senderCity) +
                                (senderCounty == null ? "" : senderCounty) +
                                (senderStreet == null ? "" : senderStreet) +
                                (senderAddress == null ? "" : senderAddress);
                        if (TextUtils.isEmpty(senderName) ||
                                TextUtils.isEmpty(senderPhone) ||
                                TextUtils.isEmpty(address)) {
                            contactViewHolder.nameText.setVisibility(View.GONE);
                            contactViewHolder.phoneText.setVisibility(View.GONE);
                            contactViewHolder.addressText.setVisibility(View.GONE);
                            contactViewHolder.hintText.setVisibility(View.VISIBLE);
                            contactViewHolder.hintText.setText(R.string.plz_input_repair_sender_info);
                        } else {
                            contactViewHolder.nameText.setVisibility(View.VISIBLE);
                            contactViewHolder.phoneText.setVisibility(View.VISIBLE);
                            contactViewHolder.addressText.setVisibility(View.VISIBLE);
                            contactViewHolder.hintText.setVisibility(View.GONE);
                            contactViewHolder.nameText.setText(senderName);
                            contactViewHolder.phoneText.setText(senderPhone);
                            contactViewHolder.addressText.setText(address);
                        }
                        // Tapping the sender row opens the contact editor prefilled with the
                        // current sender values.
                        contactViewHolder.itemView.setOnClickListener(v -> onSenderClick(v));
                    } else {
                        contactViewHolder.titleText.setText(R.string.repair_receiver);
                        // Joined the same way as the sender address, with null parts left out.
                        String address = (receiverProvince == null ? "" : receiverProvince) +
                                (receiverCity == null ? "" : receiverCity) +
                                (receiverCounty == null ? "" : receiverCounty) +
                                (receiverStreet == null ? "" : receiverStreet) +
                                (receiverAddress == null ? "" : receiverAddress);
                        if (TextUtils.isEmpty(receiverName) ||
                                TextUtils.isEmpty(receiverPhone) ||
                                TextUtils.isEmpty(address)) {
                            contactViewHolder.nameText.setVisibility(View.GONE);
                            contactViewHolder.phoneText.setVisibility(View.GONE);
                            contactViewHolder.addressText.setVisibility(View.GONE);
                            contactViewHolder.hintText.setVisibility(View.VISIBLE);
                            contactViewHolder.hintText.setText(R.string.plz_input_repair_receiver_info);
                        } else {
                            contactViewHolder.nameText.setVisibility(View.VISIBLE);
                            contactViewHolder.phoneText.setVisibility(View.VISIBLE);
                            contactViewHolder.addressText.setVisibility(View.VISIBLE);
                            contactViewHolder.hintText.setVisibility(View.GONE);
                            contactViewHolder.nameText.setText(receiverName);
                            contactViewHolder.phoneText.setText(receiverPhone);
                            contactViewHolder.addressText.setText(address);
                        }
                        // While same-as-sender is checked, the receiver text uses the greyed color
                        // key and the row is made unclickable, so a listener left from an earlier
                        // bind does not react to taps.
                        if (receiverSameAsSender) {
                            ViewStyles.setTextSizeAndColor(contactViewHolder.nameText, "text_size_cell_4", "text_color_cell_7");
                            ViewStyles.setTextSizeAndColor(contactViewHolder.phoneText, "text_size_cell_4", "text_color_cell_7");
                            ViewStyles.setTextSizeAndColor(contactViewHolder.addressText, "text_size_cell_6", "text_color_cell_7");
                            contactViewHolder.itemView.setClickable(false);
                        } else {
                            ViewStyles.setTextSizeAndColor(contactViewHolder.nameText, "text_size_cell_4", "text_color_cell_1");
                            ViewStyles.setTextSizeAndColor(contactViewHolder.phoneText, "text_size_cell_4", "text_color_cell_1");
                            ViewStyles.setTextSizeAndColor(contactViewHolder.addressText, "text_size_cell_6", "text_color_cell_2");
                            // Clickable is restored before the listener is set, so a row greyed in
                            // an earlier bind becomes tappable again.
                            contactViewHolder.itemView.setClickable(true);
                            contactViewHolder.itemView.setOnClickListener(v -> onReceiverClick(v));
                        }
                    }
                    break;
                case ITEM_SAME_AS_SENDER:
                    // The instanceof check guards the cast before the listener is attached.
                    if (holder instanceof SelectableViewHolder) {
                        SelectableViewHolder selectableViewHolder = (SelectableViewHolder) holder;
                        holder.itemView.setOnClickListener(v -> onSameAsSenderClick(selectableViewHolder, v));
                    }
                    break;
                case ITEM_PURCHASE_CHANNEL:
                case ITEM_DEVICE_COLOR:
                case ITEM_ORDER_ID:
                case ITEM_PROBLEM_TYPE:
                case ITEM_PROBLEM_DESCRIPTION:
                case ITEM_PRICE_LIST:
                case ITEM_PICK_UP_TIME:
                    // Seven fields share InfoViewHolder, and the inner switch tells them apart.
                    // Each case sets its own line mode, because a recycled holder may have shown
                    // the two-line description before.
                    if (holder instanceof InfoViewHolder) {
                        InfoViewHolder infoViewHolder = (InfoViewHolder) holder;
                        switch (itemTypes.get(position)) {
                            case ITEM_PURCHASE_CHANNEL:
                                infoViewHolder.title.setText(R.string.purchase_channel);
                                infoViewHolder.content.setSingleLine(true);
                                infoViewHolder.content.setLines(1);
                                if (selectedChannel == null) {
                                    infoViewHolder.content.setText(R.string.plz_choose_purchase_channel);
                                } else {
                                    infoViewHolder.content.setText(selectedChannel.getName());
                                }
                                infoViewHolder.arrow.setVisibility(View.VISIBLE);
                                infoViewHolder.itemView.setOnClickListener(v -> onChannelClick(v));
                                break;
                            case ITEM_ORDER_ID:
                                infoViewHolder.title.setText(R.string.purchase_order_id);
                                infoViewHolder.content.setSingleLine(true);
                                infoViewHolder.content.setLines(1);
                                // An empty order id shows the input prompt for the order id field
                                // in the content view.
                                if (TextUtils.isEmpty(purchaseOrderId)) {
                                    infoViewHolder.content.setText(getString(R.string.plz_input_something, getString(R.string.order_id)));
                                } else {
                                    infoViewHolder.content.setText(purchaseOrderId);
                                }
                                infoViewHolder.arrow.setVisibility(View.VISIBLE);
                                infoViewHolder.itemView.setOnClickListener(v -> onOrderIdClick(v));
                                break;
                            case ITEM_DEVICE_COLOR:
                                infoViewHolder.title.setText(R.string.device_color);
                                infoViewHolder.content.setSingleLine(true);
                                infoViewHolder.content.setLines(1);
                                if (TextUtils.isEmpty(deviceColor)) {
                                    infoViewHolder.content.setText(R.string.plz_input);
                                } else {
                                    infoViewHolder.content.setText(deviceColor);
                                }
                                infoViewHolder.arrow.setVisibility(View.VISIBLE);
                                infoViewHolder.itemView.setOnClickListener(v -> onColorClick(v));
                                break;
                            case ITEM_PROBLEM_TYPE:
                                infoViewHolder.title.setText(R.string.problem_type);
                                infoViewHolder.content.setSingleLine(true);
                                infoViewHolder.content.setLines(1);
                                if (TextUtils.isEmpty(problemSmallRange)) {
                                    infoViewHolder.content.setText(R.string.plz_select);
                                } else {
                                    infoViewHolder.content.setText(problemSmallRange);
                                }
                                infoViewHolder.arrow.setVisibility(View.VISIBLE);
                                infoViewHolder.itemView.setOnClickListener(v -> onProblemTypeClick(v));
                                break;
                            case ITEM_PROBLEM_DESCRIPTION:
                                infoViewHolder.title.setText(R.string.problem_description);
                                infoViewHolder.content.setSingleLine(false);
                                infoViewHolder.content.setMaxLines(2);
                                if (TextUtils.isEmpty(problemDescription)) {
                                    infoViewHolder.content.setText(R.string.add_problem_description);
                                } else {
                                    infoViewHolder.content.setText(problemDescription);
                                }
                                infoViewHolder.arrow.setVisibility(View.VISIBLE);
                                infoViewHolder.itemView.setOnClickListener(v -> onProblemDescriptionClick(v));
                                break;
                            case ITEM_PRICE_LIST:
                                infoViewHolder.title.setText(R.string.repair_price_list);
                                infoViewHolder.content.setSingleLine(true);
                                infoViewHolder.content.setLines(1);
                                // The price list row shows the device model looked up by device id
                                // as its value.
                                infoViewHolder.content.setText(AppController.getInstance().getDeviceController().getDeviceModel(repairDevice.getDeviceId()));
                                infoViewHolder.arrow.setVisibility(View.VISIBLE);
                                infoViewHolder.itemView.setOnClickListener(v -> openPriceList(v));
                                break;
                            case ITEM_PICK_UP_TIME:
                                infoViewHolder.title.setText(R.string.repair_on_site_time);
                                infoViewHolder.content.setSingleLine(true);
                                infoViewHolder.content.setLines(1);
                                // The first bind of the pick-up row creates the default slot
                                // through resetPickUpTime.
                                if (pickUpTime == null) {
                                    resetPickUpTime();
                                }
                                String day;
                                Calendar cal = Calendar.getInstance();
                                // The day label compares only the day of the month against today,
                                // tomorrow and the day after; any other day gets no prefix. For
                                // example, with today on the 15th, a slot on the 16th gets the
                                // tomorrow label.
                                if (cal.get(Calendar.DAY_OF_MONTH) == pickUpTime.get(Calendar.DAY_OF_MONTH)) {
                                    day = getString(R.string.today) + " ";
                                } else {
                                    cal.add(Calendar.DAY_OF_MONTH, 1);
                                    if (cal.get(Calendar.DAY_OF_MONTH) == pickUpTime.get(Calendar.DAY_OF_MONTH)) {
                                        day = getString(R.string.tomorrow) + " ";
                                    } else {
                                        cal.add(Calendar.DAY_OF_MONTH, 1);
                                        if (cal.get(Calendar.DAY_OF_MONTH) == pickUpTime.get(Calendar.DAY_OF_MONTH)) {
                                            day = getString(R.string.the_day_after_tomorrow) + " ";
                                        } else {
                                            day = "";
                                        }
                                    }
                                }
                                int hour = pickUpTime.get(Calendar.HOUR_OF_DAY);
                                // Shows a one-hour window, for example hour 15 gives "15:00-16:00"
                                // and hour 18 gives "18:00-19:00".
                                String hourStr = hour + ":00-" + (hour + 1) + ":00";
                                infoViewHolder.content.setText(day + hourStr);
                                infoViewHolder.arrow.setVisibility(View.VISIBLE);
                                infoViewHolder.itemView.setOnClickListener(v -> onPickUpTimeClick(v));
                                break;
                        }
                    }
                    break;
                case ITEM_SERVICE_STAFF_TEXT:
                    TextViewHolder textViewHolder = (TextViewHolder) holder;
                    // The service phone from the app base config is inserted into the notice text
                    // on each bind.
                    textViewHolder.textView.setText(getString(R.string.service_staff_will_contact_you_after_commit,
                            AppController.getInstance().getDeviceController().loadAppBaseConfig().getServicePhone()));
                    break;
            }
        }
    }

    /**
     * On-site form: one contact block backed by the sender fields, and no receiver, purchase
     * channel, price list or pick-up time rows.
     */
    private class OnSiteRepairAdapter extends RepairItemAdapter {
        /**
         * Always eight rows: device info, spacer, contact, spacer, color, problem type,
         * description and the staff notice.
         */
        OnSiteRepairAdapter() {
            itemTypes = new ArrayList<>();
            itemTypes.add(ITEM_DEVICE_INFO);
            itemTypes.add(ITEM_SPACE);
            itemTypes.add(ITEM_SENDER);
            itemTypes.add(ITEM_SPACE);
            itemTypes.add(ITEM_DEVICE_COLOR);
            itemTypes.add(ITEM_PROBLEM_TYPE);
            itemTypes.add(ITEM_PROBLEM_DESCRIPTION);
            itemTypes.add(ITEM_SERVICE_STAFF_TEXT);
        }

        private void onContactClick(View v) {
            // Edits the sender fields as the on-site contact, with the on-site region type. It
            // reuses code 10020, so the sender case of onActivityResult stores the result.
            Intent intent = new Intent(v.getContext(), RepairContactDetailActivity.class);
            intent.putExtra("modify_key_title", getString(R.string.contact));
            intent.putExtra("INTENT_KEY_NAME", senderName);
            intent.putExtra("phone", senderPhone);
            intent.putExtra("modify_key_address_province", senderProvince);
            intent.putExtra("modify_key_address_city", senderCity);
            intent.putExtra("modify_key_address_county", senderCounty);
            intent.putExtra("modify_key_address_street", senderStreet);
            intent.putExtra("modify_key_address_address", senderAddress);
            intent.putExtra("INTENT_KEY_REGION_TYPE", RepairContactDetailActivity.REGION_TYPE_ON_SITE);
            startActivityForResult(intent, 10020);
        }

        private void onColorClick(View v) {
            // Same editor, extras and request code 10017 as the standard form's color row.
            Intent intent = new Intent(v.getContext(), InputContentActivity.class);
            intent.putExtra("modify_key_title", v.getContext().getString(R.string.device_color));
            intent.putExtra("modify_key_content", deviceColor);
            intent.putExtra("modify_key_hint",
                    v.getContext().getString(R.string.plz_input) + v.getContext().getString(R.string.device_color));
            startActivityForResult(intent, 10017);
        }

        private void onProblemTypeClick(View v) {
            // Same selector and request code 10018 as the standard form.
            Intent intent = new Intent(v.getContext(), DeviceProblemSelectActivity.class);
            intent.putExtra("problem_type_big_range", problemBigRange);
            intent.putExtra("problem_type_small_range", problemSmallRange);
            startActivityForResult(intent, 10018);
        }

        private void onProblemDescriptionClick(View v) {
            // Same description editor, limits and request code 10019 as the standard form.
            Intent intent = new Intent(v.getContext(), InputContentActivity.class);
            intent.putExtra("modify_key_title", v.getContext().getString(R.string.problem_description));
            intent.putExtra("modify_key_content", problemDescription);
            intent.putExtra("modify_key_hint",
                    v.getContext().getString(R.string.plz_input_problem_details_about_device));
            intent.putExtra("modify_key_content_length", 500);
            intent.putExtra("modify_key_content_lines", 10);
            intent.putExtra("modify_key_below_hint",
                    v.getContext().getString(R.string.describe_problem_accurate));
            startActivityForResult(intent, 10019);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewSkinViewHolder holder, int position) {
            // Rows are dispatched by holder class instead of item id. In this list the device
            // info, contact and text holders each back one row, spacers need no binding, and only
            // the info rows switch on the item id.
            holder.updateSkin();
            if (holder instanceof DeviceInfoViewHolder) {
                DeviceInfoViewHolder deviceInfoViewHolder = (DeviceInfoViewHolder) holder;
                deviceInfoViewHolder.nameText.setText(repairDevice.getBindNickname());
                deviceInfoViewHolder.idText.setText(repairDevice.getDeviceId());
                deviceInfoViewHolder.warrantyText.setText(getString(R.string.warranty_is, repairDevice.getValidityPeriod()));
                // The service type is read again from the launching intent, as in the standard
                // form.
                serviceType = getIntent().getStringExtra("INTENT_KEY_SERVICE_TYPE");
                deviceInfoViewHolder.serviceTypeText.setText(getString(R.string.after_sales_service_type_is, serviceType));

                // 显示设备图片
                Glide.with(deviceInfoViewHolder.itemView.getContext())
                        .asBitmap()
                        .load(repairDevice.getDeviceIdForDisplay())
                        .placeholder(R.drawable.common_ic_device_placeholder)
                        .transform(new CircleCrop())
                        .into(deviceInfoViewHolder.iconView);
            } else if (holder instanceof ContactViewHolder) {
                ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
                contactViewHolder.titleText.setText(R.string.contact);
                // Null address parts become empty strings before joining; the contact hint
                // replaces the details when name, phone or the joined address is empty.
                String address = (senderProvince == null ? "" : senderProvince) +
                        (senderCity == null ? "" : senderCity) +
                        (senderCounty == null ? "" : senderCounty) +
                        (senderStreet == null ? "" : senderStreet) +
                        (senderAddress == null ? "" : senderAddress);
                if (TextUtils.isEmpty(senderName) ||
                        TextUtils.isEmpty(senderPhone) ||
                        TextUtils.isEmpty(address)) {
                    contactViewHolder.nameText.setVisibility(View.GONE);
                    contactViewHolder.phoneText.setVisibility(View.GONE);
                    contactViewHolder.addressText.setVisibility(View.GONE);
                    contactViewHolder.hintText.setVisibility(View.VISIBLE);
                    contactViewHolder.hintText.setText(R.string.plz_input_repair_contact_info);
                } else {
                    contactViewHolder.nameText.setVisibility(View.VISIBLE);
                    contactViewHolder.phoneText.setVisibility(View.VISIBLE);
                    contactViewHolder.addressText.setVisibility(View.VISIBLE);
                    contactViewHolder.hintText.setVisibility(View.GONE);
                    contactViewHolder.nameText.setText(senderName);
                    contactViewHolder.phoneText.setText(senderPhone);
                    contactViewHolder.addressText.setText(address);
                }
                // Every bind resets the contact listener to open the editor prefilled with the
                // current sender values.
                holder.itemView.setOnClickListener(this::onContactClick);
            } else if (holder instanceof InfoViewHolder) {
                InfoViewHolder infoViewHolder = (InfoViewHolder) holder;
                // Device color, problem type and description each pick their own line mode, text
                // and listener by item id.
                switch (itemTypes.get(position)) {
                    case ITEM_DEVICE_INFO:
                        infoViewHolder.title.setText(R.string.need_repair_device);
                        infoViewHolder.content.setSingleLine(false);
                        infoViewHolder.content.setMaxLines(2);
                        infoViewHolder.content.setText(String.format("%s\n%s", repairDevice.getBindNickname(), repairDevice.getDeviceId()));
                        infoViewHolder.itemView.setOnClickListener(null);
                        infoViewHolder.arrow.setVisibility(View.GONE);
                        break;
                    case ITEM_DEVICE_COLOR:
                        infoViewHolder.title.setText(R.string.device_color);
                        infoViewHolder.content.setSingleLine(true);
                        infoViewHolder.content.setLines(1);
                        if (TextUtils.isEmpty(deviceColor)) {
                            infoViewHolder.content.setText(R.string.plz_input);
                        } else {
                            infoViewHolder.content.setText(deviceColor);
                        }
                        infoViewHolder.arrow.setVisibility(View.VISIBLE);
                        infoViewHolder.itemView.setOnClickListener(this::onColorClick);
                        break;
                    case ITEM_PROBLEM_TYPE:
                        infoViewHolder.title.setText(R.string.problem_type);
                        infoViewHolder.content.setSingleLine(true);
                        infoViewHolder.content.setLines(1);
                        if (TextUtils.isEmpty(problemSmallRange)) {
                            infoViewHolder.content.setText(R.string.plz_select);
                        } else {
                            infoViewHolder.content.setText(problemSmallRange);
                        }
                        infoViewHolder.arrow.setVisibility(View.VISIBLE);
                        infoViewHolder.itemView.setOnClickListener(this::onProblemTypeClick);
                        break;
                    case ITEM_PROBLEM_DESCRIPTION:
                        infoViewHolder.title.setText(R.string.problem_description);
                        infoViewHolder.content.setSingleLine(false);
                        infoViewHolder.content.setMaxLines(2);
                        if (TextUtils.isEmpty(problemDescription)) {
                            infoViewHolder.content.setText(R.string.add_problem_description);
                        } else {
                            infoViewHolder.content.setText(problemDescription);
                        }
                        infoViewHolder.arrow.setVisibility(View.VISIBLE);
                        infoViewHolder.itemView.setOnClickListener(this::onProblemDescriptionClick);
                        break;
                    default:
                        break;
                }
            } else if (holder instanceof TextViewHolder) {
                TextViewHolder textViewHolder = (TextViewHolder) holder;
                // Same staff notice as the standard form, with the service phone from the app base
                // config.
                textViewHolder.textView.setText(getString(R.string.service_staff_will_contact_you_after_commit,
                        AppController.getInstance().getDeviceController().loadAppBaseConfig().getServicePhone()));
            }
        }
    }
}
