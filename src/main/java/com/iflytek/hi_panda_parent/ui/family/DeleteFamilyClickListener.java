/*
 * Opens the delete-family confirmation dialog when the delete row is tapped. The adapter and
 * context it keeps are read later by the confirm listener, which starts the deletion, while the
 * cancel listener only dismisses the dialog.
 */
package com.iflytek.hi_panda_parent.ui.family;

import android.content.Context;
import android.view.View;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;

class DeleteFamilyClickListener implements View.OnClickListener {
    final FamilyInfoAdapter adapter;
    final Context context;

    DeleteFamilyClickListener(FamilyInfoAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The message nests two formats: the group's flexible name fills delete_family, and that
        // phrase then fills confirm_do_something.
        new ConfirmDialog2.ConfirmDialogBuilder(context)
                .setMessage(String.format(context.getString(R.string.confirm_do_something),
                        String.format(context.getString(R.string.delete_family),
                                AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup))))
                .setPositiveButton(R.string.confirm, new DeleteConfirmListener(DeleteFamilyClickListener.this))
                .setNegativeButton(R.string.cancel, new DeleteCancelListener(DeleteFamilyClickListener.this)).show();
    }
}
