/*
 * Builds the shutdown-timer choices shown in a ListDialog and turns a tap on one into a device
 * request. The constructor fills the options in a fixed order: an optional clear entry (-1
 * seconds), an optional power-off-now entry (0 seconds), then six presets from 10 to 120 minutes.
 * onBindViewHolder sets each row's label and picks the click path from selectMode. MODE_DIRECT
 * hands the option to TimerClickListener, and any other mode dismisses the dialog and calls
 * sendShutdownTimer. Both send methods attach one task to a new OurRequest that shows loading
 * while it is Getting, then hides loading and reports an error or an offline device once it has
 * finished.
 */
package com.iflytek.hi_panda_parent.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * 设备定时关机对话框的列表适配器
 */

public class DeviceTimerDialogAdapter extends ListDialog.Adapter<DeviceTimerDialogAdapter.ViewHolder> {
    /**
     * Holds the int constants that onBindViewHolder compares selectMode against; with SOURCE
     * retention it leaves nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectMode {
        /**
         * Items open TimerClickListener, which may ask for confirmation and then calls
         * setCountdown.
         */
        int MODE_DIRECT = 0;
        /**
         * Items close the dialog and call startAudioTimer at once, with no confirmation. Any
         * value other than MODE_DIRECT takes this path.
         */
        int MODE_DIALOG = 1;
    }
    /**
     * One row of the dialog: the label shown and the delay passed to the device. A delay of -1
     * marks clear, 0 marks power off now, and any other value is the minute count times 60.
     */
    class TimerOption {
        TimerOption(String label, int seconds) {
            this.label = label;
            this.seconds = seconds;
        }

        String label;
        int seconds;
    }

    /**
     * Filled only in the constructor; the list order is the display order, and an adapter position
     * indexes it directly.
     */
    private ArrayList<TimerOption> options;
    /**
     * May be null; then options stays empty and both send tasks return early. TimerClickListener
     * also reads it to load the hint string.
     */
    BaseActivity activity;
    /**
     * Read by TimerClickListener; it only matters for the option whose seconds is exactly 0.
     */
    boolean disturbHintEnabled;
    private int selectMode;

    /**
     * 简化构造方法，不含立即关机选项，不启用勿扰提醒
     *
     * @param activity 活动
     */
    public DeviceTimerDialogAdapter(BaseActivity activity, boolean haveCloseOption, int selectMode) {
        // Forwards haveCloseOption and selectMode unchanged and turns both the power-off row and
        // the disturb hint off.
        this(activity, haveCloseOption, false, false, selectMode);
    }

    /**
     * 完全构造方法
     *
     * @param activity             活动
     * @param haveCloseOption      是否有清除选项
     * @param havePowerOffOption   是否有立刻关机选项
     * @param disturbHintEnabled   是否勿扰提醒启用
     */
    public DeviceTimerDialogAdapter(final BaseActivity activity,
                                    boolean haveCloseOption, boolean havePowerOffOption, boolean disturbHintEnabled, int selectMode) {
        this.activity = activity;
        this.disturbHintEnabled = disturbHintEnabled;
        this.selectMode = selectMode;
        // Created before the null check, so getItemCount and onBindViewHolder see an empty list
        // rather than null when activity is null.
        options = new ArrayList<>();
        // activity为空，只执行初始化操作，不具备实际功能
        if (activity == null) {
            return;
        }

        // 清除选项
        if (haveCloseOption) {
            // The clear entry is placed first, and its -1 is sent to the device call unchanged.
            options.add(new TimerOption(activity.getString(R.string.clock_clear), -1));
        }
        // 立即关机选项
        if (havePowerOffOption) {
            // TimerClickListener treats exactly 0 as power off now when it decides whether to ask
            // for confirmation.
            options.add(new TimerOption(activity.getString(R.string.turn_off_now), 0));
        }

        // Each preset fills this format with its minute count and stores that count times 60 as
        // seconds; for example, 90 gives a 90-minute label and 5400 seconds.
        String timerFormat = activity.getString(R.string.format_minute);

        options.add(new TimerOption(String.format(timerFormat, 10), 10 * 60));
        options.add(new TimerOption(String.format(timerFormat, 20), 20 * 60));
        options.add(new TimerOption(String.format(timerFormat, 30), 30 * 60));
        options.add(new TimerOption(String.format(timerFormat, 60), 60 * 60));
        options.add(new TimerOption(String.format(timerFormat, 90), 90 * 60));
        options.add(new TimerOption(String.format(timerFormat, 120), 120 * 60));
    }

    /**
     * 发送定时关机
     *
     * @param seconds 延时秒数
     */
    private void sendShutdownTimer(int seconds) {
        // A new request is built for each send. execute branches on the request's state, so the
        // same task handles both the loading phase and the finished phase.
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The request can finish after the screen has closed, so all UI work is skipped
                // once the activity is dead.
                if (activity == null || activity.isActivityDead()) {
                    return;
                }

                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoading();
                } else if (productRequest.isFinished()) {
                    activity.hideLoading();
                    // When errorCode is 0, a hint is shown only if the device is offline. Any other
                    // value goes to showHintDialog.
                    if (0 == productRequest.errorCode) {
                        if (!AppController.getInstance().getDeviceController().isDeviceOnline()) {
                            DialogUtils.showDialogWithMessage(activity, productRequest.errorCode,
                                    activity.getString(R.string.device_wifi_unconnected_hint));
                        }
                    } else {
                        DialogUtils.showHintDialog(activity, productRequest.errorCode);
                    }
                }
            }
        });
        // Same handling as sendShutdownTimerConfirmed, but this one calls startAudioTimer instead
        // of setCountdown.
        AppController.getInstance().getDeviceController().startAudioTimer(productRequest, seconds);
    }

    /**
     * 真正发送定时关机，供监听器调用
     *
     * @param seconds 延时秒数
     */
    void sendShutdownTimerConfirmed(int seconds) {
        // Same request and callback pattern as sendShutdownTimer. It is package-private so
        // TimerClickListener and PowerOffConfirmListener can call it after their checks.
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (activity == null || activity.isActivityDead()) {
                    return;
                }

                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoading();
                } else if (productRequest.isFinished()) {
                    activity.hideLoading();
                    if (0 == productRequest.errorCode) {
                        if (!AppController.getInstance().getDeviceController().isDeviceOnline()) {
                            DialogUtils.showDialogWithMessage(activity, productRequest.errorCode,
                                    activity.getString(R.string.device_wifi_unconnected_hint));
                        }
                    } else {
                        DialogUtils.showHintDialog(activity, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().setCountdown(productRequest, seconds);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // 刷新皮肤
        holder.updateSkin();

        // There is no header row, so position maps straight to options.
        final TimerOption option = options.get(position);
        holder.titleView.setText(option.label);
        // A listener is set on every bind because recycled holders would otherwise keep the
        // listener of the option they showed before.
        if (selectMode == SelectMode.MODE_DIRECT) {
            holder.itemView.setOnClickListener(new TimerClickListener(this, option));
        }
        else {
            // The anonymous listener captures the bound option, so a click always sends that row's
            // seconds.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 退出对话框
                    getDialog().dismiss();
                    // 发送定时关机
                    sendShutdownTimer(option.seconds);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Both constructors create options, so this returns its size, which is 0 when activity was
        // null.
        return options == null ? 0 : options.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView adds the view to the
        // parent itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()) .inflate(R.layout.item_device_shut_down_timer, parent, false));
    }

    /**
     * Holds the row's title view; applySkin styles it with the cell text size and color skin keys.
     */
    protected class ViewHolder extends RecyclerViewSkinViewHolder {
        private final TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_1");
        }
    }
}
