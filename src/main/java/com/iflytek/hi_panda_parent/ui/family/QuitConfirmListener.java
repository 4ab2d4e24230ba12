/*
 * Closes the quit-family confirmation dialog when it is confirmed, then asks the adapter held by
 * the click listener that built the dialog to remove the user from the family.
 */
package com.iflytek.hi_panda_parent.ui.family;

import android.content.DialogInterface;

import com.iflytek.hi_panda_parent.ui.base.BaseActivity;

class QuitConfirmListener implements DialogInterface.OnClickListener {
    final QuitFamilyClickListener quitFamilyClickListener;

    QuitConfirmListener(QuitFamilyClickListener quitFamilyClickListener) {
        this.quitFamilyClickListener = quitFamilyClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The context stored by the click listener must be a BaseActivity, or this cast throws.
        quitFamilyClickListener.adapter.quitFamily((BaseActivity) quitFamilyClickListener.context);
    }
}
