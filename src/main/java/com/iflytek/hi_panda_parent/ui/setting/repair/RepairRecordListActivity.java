/*
 * Shows the user's repair orders in a pull-to-refresh list and lets them start a new repair
 * request. The "phone" intent extra picks the mode. When it is empty, all orders are loaded and
 * the query header and the repair button may show. When it is set, orders are looked up by that
 * phone number and the header is hidden. Orders reload on every resume and on each pull. The
 * request callback fills the shared orders list in place and calls updateList, and the adapter
 * reads that same list. Tapping a row opens its web detail page, and the repair button runs an
 * eligibility check that leads to a dialog or to device selection.
 */
package com.iflytek.hi_panda_parent.ui.setting.repair;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.user.RepairOrder;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingHelpActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class RepairRecordListActivity extends BaseActivity {
    private SwipeRefreshLayout refreshLayout;
    private View topBgView;
    private RecyclerView recyclerView;
    private RecordAdapter adapter;
    private TextView repairButton;
    private TextView emptyText;
    private ImageView emptyImage;

    /**
     * Null or empty means all-orders mode; any other value is sent as the lookup key and also
     * hides the query header and the repair button.
     */
    private String phone;
    /**
     * The adapter and both loaders share this list; the loaders clear and refill it in place, so
     * the adapter always reads the same object.
     */
    private ArrayList<RepairOrder> orders = new ArrayList<RepairOrder>();


    /**
     * Binds each RepairOrder in orders to one item_repair_order row, with blank server fields
     * replaced by placeholder strings.
     */
    class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.OrderViewHolder> {

        class OrderViewHolder extends RecyclerViewSkinViewHolder {
            TextView billNoLabel;
            TextView billNoValue;
            TextView submitTimeLabel;
            TextView submitTimeValue;
            TextView checkResultLabel;
            TextView checkResultValue;
            TextView repairCostLabel;
            TextView repairCostValue;
            TextView progressLabel;
            TextView progressValue;
            TextView moreView;

            OrderViewHolder(View view) {
                super(view);
                billNoLabel = view.findViewById(R.id.tv_item_bill_no);
                billNoValue = view.findViewById(R.id.tv_item_bill_no_value);
                submitTimeLabel = view.findViewById(R.id.tv_item_submit_time);
                submitTimeValue = view.findViewById(R.id.tv_item_submit_time_value);
                checkResultLabel = view.findViewById(R.id.tv_item_check_result);
                checkResultValue = view.findViewById(R.id.tv_item_check_result_value);
                repairCostLabel = view.findViewById(R.id.tv_item_repair_cost);
                repairCostValue = view.findViewById(R.id.tv_item_repair_cost_value);
                progressLabel = view.findViewById(R.id.tv_item_progress);
                progressValue = view.findViewById(R.id.tv_item_progress_value);
                moreView = view.findViewById(R.id.tv_item_more);
            }

            /**
             * Every label gets text_color_label_2 and most values get label_3; progressValue is
             * left out because onBindViewHolder colours it per order status.
             */
            @Override
            protected void applySkin(Context context) {
                ViewStyles.setTextSizeAndColor(billNoLabel, "text_size_label_4", "text_color_label_2");
                ViewStyles.setTextSizeAndColor(billNoValue, "text_size_label_4", "text_color_label_2");
                ViewStyles.setTextSizeAndColor(submitTimeLabel, "text_size_label_4", "text_color_label_2");
                ViewStyles.setTextSizeAndColor(submitTimeValue, "text_size_label_4", "text_color_label_3");
                ViewStyles.setTextSizeAndColor(checkResultLabel, "text_size_label_4", "text_color_label_2");
                ViewStyles.setTextSizeAndColor(checkResultValue, "text_size_label_4", "text_color_label_3");
                ViewStyles.setTextSizeAndColor(repairCostLabel, "text_size_label_4", "text_color_label_2");
                ViewStyles.setTextSizeAndColor(repairCostValue, "text_size_label_4", "text_color_label_3");
                ViewStyles.setTextSizeAndColor(progressLabel, "text_size_label_4", "text_color_label_2");
                ViewStyles.setTextEndDrawable(moreView, "text_size_label_4", "text_color_label_3",
                        "ic_right_arrow", R.dimen.size_8, R.dimen.size_15, R.dimen.size_6);
            }
        }

        /**
         * The detail page is a web view in SettingHelpActivity, with its URL built by the user
         * controller from the order's bill number, started from the clicked view's context.
         */
        private void openDetail(RepairOrder order, View view) {
            Intent intent = new Intent(RepairRecordListActivity.this, SettingHelpActivity.class);
            intent.putExtra("title", getString(R.string.after_sales_repair));
            intent.putExtra("url", AppController.getInstance().getUserController().getRepairOrderUrl(order.getBillNo()));
            view.getContext().startActivity(intent);
        }

        @Override
        public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
            // Skin styles are reapplied on every bind, so a recycled holder takes on the current
            // skin before its text is set.
            holder.updateSkin();
            RepairOrder item = orders.get(position);
            holder.billNoValue.setText(item.getBillNo());
            // An empty submit time shows as blank; otherwise the format is detected while parsing
            // and the value is rewritten with unpadded month and day and 24-hour HH:mm time.
            if (TextUtils.isEmpty(item.getSubmitTime())) {
                holder.submitTimeValue.setText("");
            } else {
                Date time = DateUtil.parseAutoFormat(item.getSubmitTime());
                holder.submitTimeValue.setText(DateUtil.format(time, "yyyy年M月d日 HH:mm"));
            }
            // A missing check result shows the wait_check text, and a missing repair cost shows
            // wait_confirm, so neither cell is left blank.
            if (TextUtils.isEmpty(item.getCheckResult())) {
                holder.checkResultValue.setText(getString(R.string.wait_check));
            } else {
                holder.checkResultValue.setText(item.getCheckResult());
            }
            if (TextUtils.isEmpty(item.getRepairCost())) {
                holder.repairCostValue.setText(getString(R.string.wait_confirm));
            } else {
                holder.repairCostValue.setText(item.getRepairCost());
            }
            holder.progressValue.setText(item.getProgress());
            // The progress colour follows the order status through textColorFor, overriding the
            // holder's skin defaults for this one view.
            ViewStyles.setTextSizeAndColor(holder.progressValue, "text_size_label_4",
                    textColorFor(item.getStatus()));
            // The listener is set again on every bind so the captured item always matches the
            // row's current position.
            holder.itemView.setOnClickListener(view -> openDetail(item, view));
        }

        @NonNull
        @Override
        public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new OrderViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_repair_order, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return orders == null ? 0 : orders.size();
        }

        /**
         * Maps status to a skin colour key: 2 gives text_color_label_8, 7 or 9 gives
         * text_color_label_2, and any other value, 0 included, gives text_color_label_1.
         */
        private String textColorFor(int status) {
            switch (status) {
            case 2:
                return "text_color_label_8";
            case 9:
            case 7:
                return "text_color_label_2";
            default:
                return "text_color_label_1";
            }
        }
    }

    /**
     * Adds a bottom gap under each row; the last row gets either no gap or a larger one, based on
     * the same device-flag check initViews uses for the repair button.
     */
    private class OrderItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Both sizes are read from resources when the decoration is constructed, so it must be
         * created after the activity exists, as it is in initViews.
         */
        private int spacing = getResources().getDimensionPixelSize(R.dimen.size_10);
        private int lastSpacing = getResources().getDimensionPixelSize(R.dimen.size_35);


        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (parent.getAdapter() == null) {
                return;
            }

            RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
            // While a row is animating out, its adapter position is NO_POSITION, so the old
            // position is used to keep its offset steady.
            int position = holder.getAdapterPosition() == RecyclerView.NO_POSITION ?
                    holder.getOldPosition() : holder.getAdapterPosition();

            // For example, with three orders, rows 0 and 1 get size_10 below them, and row 2 gets
            // size_35 if the current device's flag is on and 0 if it is off.
            if (position == parent.getAdapter().getItemCount() - 1) {
                if (AppController.getInstance().getDeviceController().isDeviceFlagEnabled(
                        AppController.getInstance().getDeviceController().getCurrentDeviceId())) {
                    outRect.set(0, 0, 0, lastSpacing);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            } else {
                outRect.set(0, 0, 0, spacing);
            }
        }
    }


    /**
     * Expects phone to be set already, since the title, the header and the button visibility all
     * depend on it.
     */
    private void initViews() {
        if (TextUtils.isEmpty(phone)) {
            setToolbarTitleRes(R.string.after_sales_repair);
        } else {
            setToolbarTitleRes(R.string.after_sales_query);
        }

        refreshLayout = findViewById(R.id.srl_orders);
        topBgView = findViewById(R.id.view_top_bg);
        recyclerView = findViewById(R.id.rv_order);
        repairButton = findViewById(R.id.tv_request_repair);
        emptyText = findViewById(R.id.tv_no_order);
        emptyImage = findViewById(R.id.iv_no_order);

        // A pull reloads through the same mode switch as onResume; the loaders stop the spinner
        // when the request finishes.
        refreshLayout.setOnRefreshListener(this::refreshOrders);

        topBgView.setOnClickListener(this::onRepairQueryClick);

        if (!TextUtils.isEmpty(phone)) {
            topBgView.setVisibility(View.GONE);
        } else {
            topBgView.setVisibility(View.VISIBLE);
        }

        // The repair button shows only when the current device's flag is enabled and the screen is
        // in all-orders mode.
        if (AppController.getInstance().getDeviceController().isDeviceFlagEnabled(
                AppController.getInstance().getDeviceController().getCurrentDeviceId()) && TextUtils.isEmpty(phone)) {
            repairButton.setVisibility(View.VISIBLE);
            repairButton.setOnClickListener(this::onRequestRepairClick);
        } else {
            repairButton.setVisibility(View.GONE);
        }

        // The adapter is kept in a field so that updateList can notify it after a reload.
        recyclerView.setAdapter(adapter = new RecordAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new OrderItemDecoration());
    }

    private void refreshOrders() {
        if (TextUtils.isEmpty(phone)) {
            loadAllOrders();
        } else {
            loadOrdersByPhone(phone);
        }
    }

    private void onRepairQueryClick(View view) {
        startActivityForResult(new Intent(this, RepairQueryActivity.class), 10038);
    }

    private void onRequestRepairClick(View view) {
        checkRepairEligibility();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * This is the continue dialog's positive action; it closes the dialog before opening device
     * selection.
     */
    private void openSelectDevice(DialogInterface dialog, int which) {
        dialog.dismiss();
        startActivity(new Intent(this, SelectRepairDeviceActivity.class));
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    // 刷新UI
    private void updateList() {
        // With no orders, the list is hidden and the empty image and text are shown instead; the
        // adapter is notified only when there are rows to display.
        if (orders.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            emptyImage.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches a task to the request, then issues it through the user controller, and the task
     * runs on each request state change. While the state is Getting it shows the loading UI. Once
     * the request finishes, it hides loading, stops the refresh spinner and, on success, replaces
     * orders with the collection stored under "RESP_MAP_KEY_LIST" in the request extras.
     */
    private void loadOrdersByPhone(String phone) {
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    // An error code of 0 means success; any other code shows a hint dialog, but
                    // only while the activity is still alive.
                    if (productRequest.errorCode == 0) {
                        orders.clear();
                        Collection<RepairOrder> orderList =
                                (Collection<RepairOrder>) productRequest.extras.get("RESP_MAP_KEY_LIST");
                        orders.addAll(orderList);
                        updateList();
                    } else if (!isActivityDead()) {
                        DialogUtils.showHintDialog(RepairRecordListActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getUserController().requestRepairOrdersByPhone(productRequest, phone);
    }

    /**
     * Works like loadOrdersByPhone, except that on success the orders are copied from the user
     * controller's stored repair orders instead of from the request extras.
     */
    private void loadAllOrders() {
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    if (productRequest.errorCode == 0) {
                        orders.clear();
                        orders.addAll(AppController.getInstance().getUserController().getRepairOrders());
                        updateList();
                    } else if (!isActivityDead()) {
                        DialogUtils.showHintDialog(RepairRecordListActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getUserController().requestRepairOrders(productRequest);
    }

    /**
     * After the repair-check request succeeds, reads the current device's eligibility and its push
     * repair status and phone, then routes on them. Eligibility 0 defers to the push status: 1
     * shows a notice, and 2 goes straight to device selection when there is no push phone or shows
     * the continue dialog when there is one. Eligibility 1 shows a notice with the global submit
     * phone, and 2 takes the same path as push status 2 but with that phone. Any other combination
     * does nothing.
     */
    private void checkRepairEligibility() {
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {

            @Override
            public void execute() {
                // Unlike the two list loaders, this returns at once when the activity is dead, so
                // no loading UI or dialog appears on a destroyed screen.
                if (isActivityDead()) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        String currentDeviceFromSP = AppController.getInstance().getDeviceController().getCurrentDeviceId();
                        String currentDeviceRepairSubmitPhone =
                                AppController.getInstance().getDeviceController().getRepairSubmitPhone(currentDeviceFromSP);
                        int repairEligibility = AppController.getInstance().getDeviceController().getRepairCheckResult()
                                .getEligibility(currentDeviceRepairSubmitPhone);
                        String globalDeviceRepairSubmitPhone =
                                AppController.getInstance().getDeviceController().getRepairCheckResult().getSubmitPhone();

                        int pushRepairStatus =
                                AppController.getInstance().getDeviceController().getPushRepairStatus(currentDeviceFromSP);
                        String pushRepairPhone =
                                AppController.getInstance().getDeviceController().getPushRepairPhone(currentDeviceFromSP);

                        if (repairEligibility == 0) {
                            if (pushRepairStatus == 1) {
                                showNoticeDialog(pushRepairPhone);
                            } else if (pushRepairStatus == 2) {
                                if (TextUtils.isEmpty(pushRepairPhone)) {
                                    Intent intent = new Intent(RepairRecordListActivity.this, SelectRepairDeviceActivity.class);
                                    startActivity(intent);
                                } else {
                                    showContinueDialog(pushRepairPhone);
                                }
                            }
                        } else if (repairEligibility == 1) {
                            showNoticeDialog(globalDeviceRepairSubmitPhone);
                        } else if (repairEligibility == 2) {
                            if (TextUtils.isEmpty(globalDeviceRepairSubmitPhone)) {
                                Intent intent = new Intent(RepairRecordListActivity.this, SelectRepairDeviceActivity.class);
                                startActivity(intent);
                            } else {
                                showContinueDialog(globalDeviceRepairSubmitPhone);
                            }
                        }
                    } else {
                        DialogUtils.showHintDialog(RepairRecordListActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().requestRepairCheck(productRequest);
    }

    /**
     * Notice dialog whose only button closes it, with the given text as the message.
     */
    private void showNoticeDialog(String deviceTid) {
        new ConfirmDialog2.ConfirmDialogBuilder(this)
                .setTitle(R.string.hint)
                .setMessage(deviceTid)
                .setPositiveButton(R.string.i_got_it, RepairRecordListActivity::dismissDialog)
                .show();
    }

    /**
     * Its positive button closes the dialog and opens device selection, and its negative button
     * only closes it.
     */
    private void showContinueDialog(String deviceTid) {
        new ConfirmDialog2.ConfirmDialogBuilder(this)
                .setTitle(R.string.hint)
                .setMessage(deviceTid)
                .setPositiveButton(R.string.continue_apply, this::openSelectDevice)
                .setNegativeButton(R.string.cancel, RepairRecordListActivity::cancelDialog)
                .show();
    }

    /**
     * Styles the views that the adapter does not own; it uses refreshLayout, repairButton and the
     * empty views, so initViews must run first.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setSwipeRefreshColor(refreshLayout);
        TextView queryHistoryView = findViewById(R.id.tv_query_record_old);
        ViewStyles.setTextSizeAndColor(queryHistoryView, "text_size_section_2", "text_color_section_1");
        ImageView arrowView = findViewById(R.id.iv_arrow);
        ViewStyles.loadImageInto(this, arrowView, "ic_right_arrow");
        ViewStyles.setTextStyleAndBackground(this, repairButton, "text_size_button_1",
                "text_color_button_2", "ic_btn_bg_corner1_4");
        ViewStyles.setTextSizeAndColor(emptyText, "text_size_label_4", "text_color_label_2");
        ViewStyles.loadImageInto(this, emptyImage, "ic_without_playlist");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_repair_record_list);
        // The phone extra has to be read before initViews, which uses it for the title and view
        // visibility.
        phone = getIntent().getStringExtra("phone");
        initViews();
        refreshSkin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume updates the list after the user returns from the detail, query
        // or device selection screens.
        if (TextUtils.isEmpty(phone)) {
            loadAllOrders();
        } else {
            loadOrdersByPhone(phone);
        }
    }
}
