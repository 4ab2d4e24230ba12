/*
 * Handles a tap on a timer row when the adapter is in MODE_DIRECT. It always dismisses the timer
 * dialog first. It then sends the option's seconds through sendShutdownTimerConfirmed, unless
 * three conditions all hold: the option is power off now, the adapter's disturb hint is on, and
 * the device's AppInfo asks for it. In that case it shows a ConfirmDialog2, whose cancel and
 * confirm buttons use PowerOffCancelListener and PowerOffConfirmListener. The confirm listener
 * reads adapter and option back from this object.
 */
package com.iflytek.hi_panda_parent.ui.home;

import android.view.View;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.AppInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;

class TimerClickListener implements View.OnClickListener {
    final DeviceTimerDialogAdapter adapter;
    final DeviceTimerDialogAdapter.TimerOption option;
    TimerClickListener(final DeviceTimerDialogAdapter adapter, final DeviceTimerDialogAdapter.TimerOption option) {
        this.adapter = adapter;
        this.option = option;
    }

    @Override
    public void onClick(View v) {
        // 退出对话框
        adapter.getDialog().dismiss();

        // 如果选择的是立刻关机 并且拥有勿扰提醒，需要再确认一次
        AppInfo desc = AppController.getInstance().getDeviceController().getAppInfo();
        // All three checks must pass. A 600-second option sends directly even with the hint on,
        // and because && short-circuits, isNeedDisturbHint is only called when seconds is 0 and
        // the hint is enabled.
        if (option.seconds == 0 && adapter.disturbHintEnabled && desc.isNeedDisturbHint()) {
            // The hint message is filled with the device's description from AppInfo.
            final String message = String.format(adapter.activity.getString(R.string.device_poweroff_disturb_hint), desc.getDescribe());
            new ConfirmDialog2.ConfirmDialogBuilder(v.getContext()).setMessage(message)
                    .setNegativeButton(R.string.cancel, new PowerOffCancelListener(this))
                    .setPositiveButton(R.string.confirm, new PowerOffConfirmListener(this)).show();
        } else {
            // 发送定时关机
            adapter.sendShutdownTimerConfirmed(option.seconds);
        }
    }
}
