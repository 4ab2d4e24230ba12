/*
 * Positive-button handler for the power-off confirmation: it closes the dialog, then sends the
 * option's seconds through the adapter's sendShutdownTimerConfirmed, reaching both through the
 * TimerClickListener it holds.
 */
package com.iflytek.hi_panda_parent.ui.home;

import android.content.DialogInterface;

class PowerOffConfirmListener implements DialogInterface.OnClickListener {
    final TimerClickListener timerListener;
    PowerOffConfirmListener(final TimerClickListener timerListener) {
        this.timerListener = timerListener;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        timerListener.adapter.sendShutdownTimerConfirmed(timerListener.option.seconds);
    }
}
