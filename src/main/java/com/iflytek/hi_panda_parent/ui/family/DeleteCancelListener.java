/*
 * Handles the cancel button of the delete-family confirmation dialog by only dismissing it, so no
 * delete request is sent.
 */
package com.iflytek.hi_panda_parent.ui.family;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final DeleteFamilyClickListener deleteFamilyClickListener;

    DeleteCancelListener(DeleteFamilyClickListener deleteFamilyClickListener) {
        this.deleteFamilyClickListener = deleteFamilyClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
