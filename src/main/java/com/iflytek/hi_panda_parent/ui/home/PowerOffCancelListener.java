/*
 * Negative-button handler for the power-off confirmation: it only closes the dialog, so no
 * shutdown request is sent.
 */
package com.iflytek.hi_panda_parent.ui.home;

import android.content.DialogInterface;

class PowerOffCancelListener implements DialogInterface.OnClickListener {
    final TimerClickListener timerListener;
    PowerOffCancelListener(final TimerClickListener timerListener) {
        this.timerListener = timerListener;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
