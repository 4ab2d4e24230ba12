/*
 * Handles the cancel button of the quit-family confirmation dialog by only dismissing it, so no
 * quit request is sent.
 */
package com.iflytek.hi_panda_parent.ui.family;

import android.content.DialogInterface;

class QuitCancelListener implements DialogInterface.OnClickListener {
    final QuitFamilyClickListener quitFamilyClickListener;

    QuitCancelListener(QuitFamilyClickListener quitFamilyClickListener) {
        this.quitFamilyClickListener = quitFamilyClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
