/*
 * Shows a settings screen listing device functions as rows with an on/off switch, each row present
 * only when the device controller reports that function enabled. On creation it builds the list,
 * registers a local broadcast receiver and fires two requests to the device controller, each
 * carrying a task that toggles the loading view and reports non-zero error codes. When a
 * device-state broadcast arrives, the list is rebuilt from the controller and the adapter rebinds
 * every row. Tapping a row's switch flips it locally and sends the matching set request, whose
 * outcome is shown in a dialog.
 */
package com.iflytek.hi_panda_parent.ui.device.state;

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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;
import java.util.List;

public class DeviceStateOtherSettingActivity extends BaseActivity {
    /**
     * Rows to show, in display order. The adapter reads this field on every call, so replacing the
     * whole list in refreshFunctionList is seen by the next bind.
     */
    private ArrayList<DeviceController.Function> functions = new ArrayList<>();
    private RecyclerView functionList;
    private RecyclerViewListDecoration listDecoration;

    /**
     * Rebuilds the rows on each device-state broadcast and ignores the intent's extras; the rebind
     * reads fresh values from the device controller.
     */
    private BroadcastReceiver deviceStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            refreshFunctionList();
        }
    };

    /**
     * Asks the device controller for the selected device's state under a single key. This method
     * only drives the loading view and error dialog; the state itself is handled by the
     * controller.
     */
    private void requestDeviceStates() {
        final OurRequest productRequest = new OurRequest();
        ArrayList<String> keys = new ArrayList<>();
        keys.add("3501");
        // The task runs on each state change of the request. Getting shows the loading view; when
        // finished the view is hidden and a non-zero errorCode value goes to showHintDialog, while
        // zero shows nothing.
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    int errorCode = productRequest.errorCode;
                    if (errorCode != 0) {
                        DialogUtils.showHintDialog(DeviceStateOtherSettingActivity.this, errorCode);
                    }
                }
            }
        });
        // The task is added before the request is handed over, so any state change made during
        // this call already finds it.
        AppController.getInstance().getDeviceController().requestSelectDeviceState(productRequest, keys);
    }

    /**
     * Requests the device flags with the same loading and error handling as requestDeviceStates;
     * no key list is passed here.
     */
    private void requestFunctionStates() {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    int errorCode = productRequest.errorCode;
                    if (errorCode != 0) {
                        DialogUtils.showHintDialog(DeviceStateOtherSettingActivity.this, errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().requestDeviceFlags(productRequest);
    }

    /**
     * Sends the child mode value chosen by the row switch. isOpen is captured by the task, so the
     * success message matches the value that was sent, not whatever the switch shows by the time
     * the request finishes.
     */
    private void setChildMode(final boolean isOpen) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    int errorCode = productRequest.errorCode;
                    // Zero errorCode counts as success here, and a message matching the requested
                    // state is shown; any other value gets the generic hint dialog.
                    if (errorCode == 0) {
                        if (isOpen) {
                            DialogUtils.showDialogWithMessage(DeviceStateOtherSettingActivity.this, errorCode, getString(R.string.child_mode_on));
                        } else {
                            DialogUtils.showDialogWithMessage(DeviceStateOtherSettingActivity.this, errorCode, getString(R.string.child_mode_off));
                        }
                    } else {
                        DialogUtils.showHintDialog(DeviceStateOtherSettingActivity.this, errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().setSmartMode(productRequest, isOpen);
    }

    /**
     * Mirrors setChildMode for the arithmetic helper: a zero errorCode shows the on or off message
     * for the sent isOpen, and any other value shows the hint dialog.
     */
    private void setArithmeticHelper(final boolean isOpen) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    int errorCode = productRequest.errorCode;
                    if (errorCode == 0) {
                        if (isOpen) {
                            DialogUtils.showDialogWithMessage(DeviceStateOtherSettingActivity.this, errorCode, getString(R.string.arithmetic_helper_on));
                        } else {
                            DialogUtils.showDialogWithMessage(DeviceStateOtherSettingActivity.this, errorCode, getString(R.string.arithmetic_helper_off));
                        }
                    } else {
                        DialogUtils.showHintDialog(DeviceStateOtherSettingActivity.this, errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().setArithmeticHelperMode(productRequest, isOpen);
    }

    /**
     * Registers with the process-local broadcast manager for the device state action only; it must
     * be paired with unregisterDeviceStateReceiver so the receiver does not outlive the activity.
     */
    private void registerDeviceStateReceiver() {
        IntentFilter intentFilter = new IntentFilter("BROADCAST_ACTION_DEVICE_STATE");
        LocalBroadcastManager.getInstance(this).registerReceiver(deviceStateReceiver, intentFilter);
    }

    private void unregisterDeviceStateReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deviceStateReceiver);
    }

    /**
     * Rebuilds the rows from scratch in a fixed order, child mode first. Example: if only
     * ArithmeticHelper is enabled the list is [ArithmeticHelper], getItemCount returns 1 and
     * position 0 binds the arithmetic row; if neither is enabled the list is empty and no rows
     * show. Needs initViews to have set the adapter first.
     */
    private void refreshFunctionList() {
        functions = new ArrayList<>();

        if (AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.ChildMode)) {
            functions.add(DeviceController.Function.ChildMode);
        }
        if (AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.ArithmeticHelper)) {
            functions.add(DeviceController.Function.ArithmeticHelper);
        }
        // A full data-set change rebinds every row, so each switch state is read again from the
        // controller.
        functionList.getAdapter().notifyDataSetChanged();
    }

    private void initViews() {
        setToolbarTitleRes(R.string.other);
        functionList = (RecyclerView) findViewById(R.id.rv_functions);
        functionList.setLayoutManager(new LinearLayoutManager(this));
        // The decoration is kept in a field so refreshSkin can restyle its divider after a skin
        // change.
        functionList.addItemDecoration(listDecoration = new RecyclerViewListDecoration(this, LinearLayoutManager.VERTICAL, false, true));
        // Returning true from both overloads lets change animations reuse the existing holder, so
        // notifyDataSetChanged updates rows in place instead of swapping in a second view holder
        // for each changed row.
        functionList.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
                return true;
            }

            @Override
            public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
                return true;
            }
        });
        functionList.setAdapter(new DeviceFunctionAdapter());
    }

    @Override
    protected void refreshSkin() {
        // Depends on listDecoration, so it can only run after initViews has created it.
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        listDecoration.refreshDivider();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters here: initViews creates the adapter and decoration that refreshSkin and
        // refreshFunctionList use, and the receiver is registered before the requests start, so a
        // device-state broadcast sent while they run reaches this activity.
        setContentView(R.layout.activity_device_state_other_setting);
        initViews();
        refreshSkin();
        refreshFunctionList();
        registerDeviceStateReceiver();
        requestDeviceStates();
        requestFunctionStates();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate, so no later broadcast tries to refresh
        // this list.
        unregisterDeviceStateReceiver();
    }

    /**
     * Binds one row per entry of the outer functions list; every row uses the same layout and view
     * holder type.
     */
    private class DeviceFunctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public DeviceFunctionAdapter() {
        }

        @Override
        public int getItemCount() {
            return functions.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates FunctionViewHolder.
            final FunctionViewHolder viewHolder = (FunctionViewHolder)holder;
            viewHolder.updateSkin();
            // Position indexes the current functions list; the switch below picks icon, texts and
            // click action from the function found there.
            DeviceController.Function function = functions.get(position);
            switch (function) {
                case ChildMode:
                    ViewStyles.loadImageInto(viewHolder.itemView.getContext(), viewHolder.icon, "ic_children_mode");
                    viewHolder.title.setText(R.string.child_mode);
                    viewHolder.subtitle.setText(R.string.child_mode_description);
                    viewHolder.setSwitchOn(AppController.getInstance().getDeviceController().isSilent());
                    // The listener is replaced on every bind, so a recycled holder never keeps the
                    // previous row's action. The switch shows the new state at once, before the
                    // request finishes; the next device-state broadcast rebinds it from the
                    // controller.
                    viewHolder.switchView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean isOn = !viewHolder.isSwitchOn();
                            viewHolder.setSwitchOn(isOn);
                            setChildMode(isOn);
                        }
                    });
                    break;
                case ArithmeticHelper:
                    ViewStyles.loadImageInto(viewHolder.itemView.getContext(), viewHolder.icon, "ic_arithmetic_helper_on");
                    viewHolder.title.setText(R.string.arithmetic_helper);
                    viewHolder.subtitle.setText(R.string.arithmetic_helper_description);
                    viewHolder.setSwitchOn(AppController.getInstance().getDeviceController().isPaused());
                    // Same pattern as the child mode row: flip the local switch state first, then
                    // send the request with that new value.
                    viewHolder.switchView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean isOn = !viewHolder.isSwitchOn();
                            viewHolder.setSwitchOn(isOn);
                            setArithmeticHelper(isOn);
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Inflated against the parent without attaching, so RecyclerView attaches it itself
            // while the parent's layout params still apply.
            return new FunctionViewHolder(LayoutInflater.from(DeviceStateOtherSettingActivity.this).inflate(R.layout.item_switch_with_icon_subtitle, viewGroup, false));
        }
    }

    /**
     * Holds one row's views plus the switch's current on/off state, which the switch image alone
     * does not expose to the click handlers.
     */
    private class FunctionViewHolder extends RecyclerViewSkinViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView subtitle;
        private ImageView switchView;
        /**
         * Local copy of the shown switch state; click handlers negate this value to get the state
         * to send.
         */
        private boolean switchOn = false;

        public FunctionViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            title = view.findViewById(R.id.tv_title);
            subtitle = view.findViewById(R.id.tv_subtitle);
            switchView = view.findViewById(R.id.iv_switch);
        }

        @Override
        protected void applySkin(Context context) {
            // Styles the row background and the two text views by skin resource name, so a skin
            // change only needs this method run again.
            ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
            ViewStyles.setTextSizeAndColor(title, "text_size_cell_3", "text_color_cell_1");
            ViewStyles.setTextSizeAndColor(subtitle, "text_size_cell_5", "text_color_cell_2");
        }

        public boolean isSwitchOn() {
            return switchOn;
        }

        /**
         * Keeps the flag and the switch image in step; callers go through here rather than setting
         * switchOn alone, so the image never shows a state other than the one the next tap will
         * negate.
         */
        public void setSwitchOn(boolean switchOn) {
            this.switchOn = switchOn;
            if (switchOn) {
                ViewStyles.setBackgroundImageByName(itemView.getContext(), switchView, "ic_switch_on");
            } else {
                ViewStyles.setBackgroundImageByName(itemView.getContext(), switchView, "ic_switch_off");
            }
        }
    }
}
