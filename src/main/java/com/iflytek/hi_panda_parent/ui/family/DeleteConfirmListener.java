/*
 * Closes the delete-family confirmation dialog when it is confirmed, then asks the adapter held by
 * the click listener that built the dialog to delete the family.
 */
package com.iflytek.hi_panda_parent.ui.family;

import android.content.DialogInterface;

import com.iflytek.hi_panda_parent.ui.base.BaseActivity;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteFamilyClickListener deleteFamilyClickListener;

    DeleteConfirmListener(DeleteFamilyClickListener deleteFamilyClickListener) {
        this.deleteFamilyClickListener = deleteFamilyClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The context stored by the click listener must be a BaseActivity, or this cast throws.
        deleteFamilyClickListener.adapter.deleteFamily((BaseActivity) deleteFamilyClickListener.context);
    }
}
