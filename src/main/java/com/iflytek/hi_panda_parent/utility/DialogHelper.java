/*
 * Shows error and confirmation dialogs for a BaseActivity. The overloads fill in a default title
 * or resolve string resources, then all funnel into showDialogWithActions. That method shows at
 * most one dialog per error code at a time, using the activity's isDialogShowing and addDialog.
 * When the message is empty it resolves one from the code, and it offers a relogin flow for
 * session-type codes. showFavoriteDialog asks for confirmation, then cancelCollect sends an async
 * request and reacts to its state through a task callback.
 */
package com.iflytek.hi_panda_parent.utility;

import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.framework.ActivityStack;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.api.FaultTextResolver;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.home.StartActivity;
import com.iflytek.hi_panda_parent.ui.shared.dialog.ConfirmDialog;
import com.iflytek.hi_panda_parent.ui.shared.dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.dialog.ListDialog.ActionListAdapter;
import com.iflytek.hi_panda_parent.ui.shared.dialog.MessageDialog2;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.DividerItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DialogHelper {
    /**
     * The message passed on is empty, so showDialogWithActions fills it in from errorCode through
     * FaultTextResolver.
     */
    public static void showDialog(BaseActivity activity, int errorCode) {
        showDialogWithTitle(activity, errorCode,
                AppController.getInstance().getAppContext().getString(R.string.tip), "");
    }

    /**
     * A null or empty message still falls back to the text resolved from errorCode.
     */
    public static void showDialogWithMessage(BaseActivity activity, int errorCode, CharSequence message) {
        showDialogWithTitle(activity, errorCode,
                AppController.getInstance().getAppContext().getString(R.string.tip), message);
    }

    public static void showDialogWithTitle(BaseActivity activity, int errorCode
            , CharSequence title, CharSequence message) {

        // No click or dismiss listener is attached to the dialog.
        showDialogWithActions(activity, errorCode, title, message, null, null);
    }

    public static void showDialogWithStringRes(BaseActivity activity, int errorCode, @StringRes int title,
                                               @StringRes int message) {
        // Both resources are resolved through the application context rather than the activity
        // before the call is delegated.
        showDialogWithActions(activity, errorCode,
                AppController.getInstance().getAppContext().getString(title),
                AppController.getInstance().getAppContext().getString(message),
                null, null);
    }

    public static void showDialogWithDismissListener(BaseActivity activity, int errorCode,
                                                     @StringRes int message,
                                                     DialogInterface.OnDismissListener dismissListener) {
        // The dismiss listener is passed through unchanged and fires in both dialog branches.
        showDialogWithActions(activity, errorCode,
                AppController.getInstance().getAppContext().getString(R.string.tip),
                AppController.getInstance().getAppContext().getString(message),
                null, dismissListener);
    }

    /**
     * 根据提供的错误码，显示错误对应的提示框
     *
     * @param activity 提示框所在的Activity
     * @param errCode  错误码
     * @param title    标题
     * @param message  主体消息，如果为空，则按照errCode设置为默认值
     */
    public static void showDialogWithActions(final BaseActivity activity, final int errCode,
                                             CharSequence title, CharSequence message,
                                             final DialogInterface.OnClickListener clickListener,
                                             DialogInterface.OnDismissListener dismissListener) {

        // The isDialogShowing check, together with addDialog at the end, means a repeated failure
        // with the same code does not stack a second dialog.
        if (activity == null || activity.isFinishing() || activity.isDialogShowing(errCode)) {
            return;
        }

        // TextUtils.isEmpty treats null and "" alike, so either one triggers the lookup by code.
        if (TextUtils.isEmpty(message)) {
            message = FaultTextResolver.resolveText(activity, errCode);
        }

        Dialog errDialog;
        // these codes require logging in again
        if (errCode == 12 || errCode == 13 || errCode == 2010) {

            ConfirmDialog.ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(activity);
            confirmDialogBuilder.setTitle(title);
            confirmDialogBuilder.setMessage(message);
            // clickListener is only wired into this relogin branch; the MessageDialog2 branch
            // ignores it. The caller's listener runs first, then the dialog is dismissed, the user
            // is logged out, every activity is finished, and StartActivity is launched from the
            // captured activity.
            confirmDialogBuilder.setPositiveButton(R.string.action_relogin, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (clickListener != null) {
                        clickListener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                    AppController.getInstance().getUserController().logout();
                    ActivityStack.finishAll();
                    Intent intent = new Intent(activity, StartActivity.class);
                    activity.startActivity(intent);
                }
            });
            // dismissListener may be null here and in the other branch.
            confirmDialogBuilder.setOnDismissListener(dismissListener);
            errDialog = confirmDialogBuilder.show();
        } else {

            MessageDialog2.MessageDialogBuilder builder = new MessageDialog2.MessageDialogBuilder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setOnDismissListener(dismissListener);
            errDialog = builder.show();
        }

        // The dialog is recorded under errCode in both branches, which is what the isDialogShowing
        // check above relies on.
        activity.addDialog(errCode, errDialog);
    }


    /**
     * Unlike showDialogWithActions, this method has no null or finishing check, no per-code
     * de-duplication and no title.
     */
    public static void showSimpleDialog(Context context, CharSequence message) {
        MessageDialog2.MessageDialogBuilder builder = new MessageDialog2.MessageDialogBuilder(context);
        builder.setMessage(message);
        builder.show();
    }

    public static void showListDialog(Context context, DialogCallback callback) {
        ListDialog.Builder builder = new ListDialog.Builder(context);
        builder.setLayoutManager(new LinearLayoutManager(context));
        builder.addItemDecoration(new DividerItemDecoration(context
                , 1, false, false));
        // The callback goes to ActionListAdapter, and the dialog is cancelable by back press or by
        // touching outside it.
        builder.setAdapter(new ActionListAdapter((callback)));
        builder.setCancelable(true);
        builder.showDialog();

    }

    /**
     * This is the callback type that showListDialog hands to ActionListAdapter.
     */
    public interface DialogCallback {
        void onDialogCreated(Dialog dialog);
    }

    public static void showFavoriteDialog(final BaseActivity activity, final ResourceInfo resource,
                                          final ImageView imageView) {
        // The method returns silently when there is no live activity to host the dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ConfirmDialog.ConfirmDialogBuilder dialog = new ConfirmDialog.ConfirmDialogBuilder(activity);
        dialog.setTitle(R.string.tip);
        // The message template is filled with the device controller's flexible name for
        // UserCollection.
        dialog.setMessage(String.format(activity.getResources().getString(R.string.friend_information_cancel_message),
                AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.UserCollection)));
        dialog.setNegativeButton(R.string.action_cancel
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.setPositiveButton(R.string.Collection_txt
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The ImageView is wrapped in a WeakReference so the pending request does
                        // not keep the view reachable.
                        cancelCollect(activity, resource, new WeakReference<>(imageView));
                    }
                });
        dialog.show();
    }


    /**
     * 取消收藏
     */
    private static void cancelCollect(BaseActivity activity, final ResourceInfo resource,
                                      final WeakReference<ImageView> imageReference) {
        // The activity is also held weakly. The task re-reads it on each call and stops if it is
        // gone or finishing.
        final WeakReference<BaseActivity> activityWeakReference = new WeakReference<>(activity);
        ArrayList<ResourceInfo> resources = new ArrayList<>();
        resources.add(resource);

        // The task is added before cancelCollections is called, so it is already registered when
        // the request is handed over.
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                final BaseActivity activity = activityWeakReference.get();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // The Getting state shows the loading indicator; any other state that is not
                // finished does nothing.
                if (request.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoading();
                } else if (request.isFinished()) {
                    activity.hideLoading();
                    // showDialog runs for every finished request, including errorCode 0, and the
                    // message comes from FaultTextResolver for that code.
                    showDialog(activity, request.errorCode);
                    // The icon is unselected only on code 0. On any other code it stays
                    // selected.
                    if (request.errorCode == 0) {
                        ImageView imageView = imageReference.get();
                        if (imageView != null) {
                            imageView.setSelected(false);
                        }
                    }
                }
            }
        });
        // The list holds only the one resource being removed.
        AppController.getInstance().getUserController().cancelCollections(request, resources);
    }

}
