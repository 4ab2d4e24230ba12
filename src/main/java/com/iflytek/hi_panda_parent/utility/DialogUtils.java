/*
 * Shows toast-style messages, error dialogs, list dialogs and confirm dialogs for the app's
 * activities, and runs the remove-from-collection request behind a confirmation. Most error paths
 * funnel into showDialog. It skips finishing activities and error codes whose dialog is already
 * showing, fills an empty message from ErrorMessageHelper, and registers the dialog with the
 * activity under its error code. Error codes 12, 13 and 2010 get a confirm dialog whose button
 * logs out, finishes every activity and reopens StartActivity; other codes get a ToastDialog. The
 * one-line methods at the end are alternate names that forward to these same methods.
 */
package com.iflytek.hi_panda_parent.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.framework.ActivityStack;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ErrorMessageHelper;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.home.StartActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.CommonMessageDialog;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ToastDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.obsalin.android.common.request.CancellableTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 弹窗工具类
 */
public class DialogUtils {
    /**
     * Passed unchanged into ListDialog.DeleteAdapter by showListDialog.
     */
    public interface DialogCallback {
        void onDialogReady(Dialog dialog);
    }

    /**
     * Sends a delete request for the single resource and reports progress through one task
     * attached to that request. The activity and image view are held weakly, so a request still
     * pending after the screen closes does not keep them alive. The task does nothing once the
     * activity is gone or finishing.
     */
    private static void removeCollectionItem(final BaseActivity activity, final ResourceInfo resourceInfo,
                                             final WeakReference<ImageView> imageViewRef) {
        final WeakReference<BaseActivity> activityRef = new WeakReference<>(activity);
        final ArrayList<ResourceInfo> resourceInfoList = new ArrayList<>();
        resourceInfoList.add(resourceInfo);
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                BaseActivity activity = activityRef.get();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // The task inspects the request's state each time it runs. Getting shows the
                // loading indicator. A finished request hides it and shows the hint dialog for
                // whatever errorCode the request ended with.
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoading();
                } else if (productRequest.isFinished()) {
                    activity.hideLoading();
                    DialogUtils.showHintDialog(activity, productRequest.errorCode);
                    // Only a zero errorCode clears the image view's selected state, so the view
                    // stays selected when the deletion fails.
                    if (productRequest.errorCode == 0) {
                        ImageView imageView = imageViewRef.get();
                        if (imageView != null) {
                            imageView.setSelected(false);
                        }
                    }
                }
            }
        });
        // The task is attached before the request goes to the user controller, so it is in place
        // for the controller's state updates.
        AppController.getInstance().getUserController().deleteUserCollection(productRequest, resourceInfoList);
    }

    public static void showMessage(Context context, CharSequence msg) {
        new ToastDialog.ToastBuilder(context).setMessage(msg).show();
    }

    /**
     * Passes an empty message so that showDialog substitutes ErrorMessageHelper's text for the
     * error code, under the generic hint title.
     */
    public static void showHintDialog(BaseActivity activity, int error) {
        showDialog(activity, error, AppController.getInstance().getContext().getString(R.string.hint), "", null, null);
    }

    /**
     * Title and message resolve through the application context, not the activity, so the lookup
     * works even for a null activity; showDialog then returns early.
     */
    public static void showDialogWithResources(BaseActivity activity, final int error, @StringRes int titleId,
                                               @StringRes int messageId) {
        showDialog(activity, error,
                AppController.getInstance().getContext().getString(titleId),
                AppController.getInstance().getContext().getString(messageId), null, null);
    }

    /**
     * Same as showDialogWithResources, except it uses the hint title and attaches a dismiss
     * listener to whichever dialog type showDialog builds.
     */
    public static void showDialogOnDismiss(final BaseActivity activity, final int error, @StringRes int messageId, DialogInterface.OnDismissListener onDismissListener) {
        String title = AppController.getInstance().getContext().getString(R.string.hint);
        String message = AppController.getInstance().getContext().getString(messageId);
        showDialog(activity, error, title, message, null, onDismissListener);
    }

    public static void showDialogWithMessage(final BaseActivity activity, final int error, CharSequence message) {
        showDialogWithTitle(activity, error, AppController.getInstance().getContext().getString(R.string.hint), message);
    }

    public static void showDialogWithTitle(final BaseActivity activity, final int error, CharSequence title, CharSequence message) {
        showDialog(activity, error, title, message, null, null);
    }

    /**
     * The error code is used three ways: as the key that blocks a second dialog for the same code
     * while one is showing, as the source of the fallback message, and to choose the dialog type.
     * onClickListener is only wired into the confirm dialog; the ToastDialog path does not use it.
     */
    public static void showDialog(final BaseActivity activity, final int error, CharSequence title, CharSequence message,
                                  final DialogInterface.OnClickListener onClickListener, DialogInterface.OnDismissListener onDismissListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Checked before anything is built, so several requests that each fail with the same code,
        // for example 12, produce one dialog.
        if (activity.isDialogShowing(error)) {
            return;
        }
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the error code's
        // message.
        if (TextUtils.isEmpty(message)) {
            message = ErrorMessageHelper.getErrorMessage(activity, error);
        }
        Dialog dialog = null;
        // 这些错误码需要确认后退出并回到启动页
        if (error == 12 ||
                error == 13 ||
                error == 2010) {
            dialog = new ConfirmDialog2.ConfirmDialogBuilder(activity).setTitle(title).setMessage(message)
                    .setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (onClickListener != null) {
                                onClickListener.onClick(dialog, which);
                            }
                            // Order on confirm: the caller's listener runs first, then dismissal,
                            // logout and ActivityStack.finishAll, and finally StartActivity is
                            // launched from the activity that showed the dialog.
                            dialog.dismiss();
                            AppController.getInstance().getUserController().logout();
                            ActivityStack.finishAll();
                            Intent intent = new Intent(activity, StartActivity.class);
                            activity.startActivity(intent);
                        }
                    }).setOnDismissListener(onDismissListener).show();
        } else {
            dialog = new ToastDialog.ToastBuilder(activity).setTitle(title).setMessage(message)
                    .setOnDismissListener(onDismissListener).show();
        }
        // Recorded under the error code so that the isDialogShowing check above can find it for
        // later calls with the same code.
        activity.addDialog(error, dialog);
    }


    public static void showMessageDuration(Context context, CharSequence msg, long duration) {
        new ToastDialog.ToastBuilder(context).setMessage(msg).setDuration(duration).show();
    }

    /**
     * Unlike the other helpers, this goes through a FragmentManager, which is what
     * CommonMessageDialog.showMessage takes.
     */
    public static void showCommonMessage(FragmentManager fragmentManager, CharSequence message) {
        CommonMessageDialog.showMessage(fragmentManager, message);
    }

    /**
     * Builds a cancelable vertical list with a divider decoration; row content and behaviour come
     * from ListDialog.DeleteAdapter, which receives the callback.
     */
    public static void showListDialog(Context context, final DialogCallback callback) {
        new ListDialog.Builder(context)
                .setLayoutManager(new LinearLayoutManager(context))
                .setItemDecoration(new RecyclerViewListDecoration(context, LinearLayoutManager.VERTICAL,
                        false, false))
                .setAdapter(new ListDialog.DeleteAdapter(callback))
                .setCancelable(true).show();
    }

    /**
     * The message is the confirm_delete_from_user_collection format filled with the device
     * controller's flexible name for user collections. Only the confirm button starts
     * removeCollectionItem; cancel just dismisses the dialog.
     */
    public static void confirmRemoveCollectionItem(final BaseActivity activity, final ResourceInfo resourceInfo, final ImageView imageView) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        new ConfirmDialog2.ConfirmDialogBuilder(activity).setTitle(R.string.hint)
                .setMessage(String.format(activity.getResources().getString(R.string.confirm_delete_from_user_collection),
                        AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.UserCollection)))
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The confirm dialog is dismissed before the delete request is sent.
                        removeCollectionItem(activity, resourceInfo, new WeakReference<>(imageView));
                    }
                })
                .show();
    }

    /**
     * 结果提示：成功(0)时显示成功文字，否则按错误码弹窗
     */
    public static void showResult(BaseActivity activity, int error, CharSequence successMessage) {
        // A success only shows a transient message and never registers a dialog with the activity,
        // so it bypasses the duplicate-code check.
        if (error == 0) {
            showMessage(activity, successMessage);
        } else {
            showHintDialog(activity, error);
        }
    }

    // ~ 同一弹窗的其他调用名
    public static void show(Context context, @StringRes int msgId) { showMessage(context, context.getText(msgId)); }
    /**
     * showToast(Context, CharSequence) and showText both forward to showMessage: the same untitled
     * ToastDialog.
     */
    public static void showToast(Context context, CharSequence msg) { showMessage(context, msg); }
    public static void showText(Context context, CharSequence msg) { showMessage(context, msg); }
    public static void showMessageDialog(FragmentManager fragmentManager, CharSequence message) { showCommonMessage(fragmentManager, message); }
    /**
     * This two-argument showDialog overload is showHintDialog under another name, as are
     * showError, showErrorCode, showErrorHint, showErrorToast and showToast(activity, error).
     */
    public static void showDialog(BaseActivity activity, int error) { showHintDialog(activity, error); }
    public static void showError(BaseActivity activity, int error) { showHintDialog(activity, error); }
    public static void showErrorCode(BaseActivity activity, int error) { showHintDialog(activity, error); }
    public static void showErrorHint(BaseActivity activity, int error) { showHintDialog(activity, error); }
    public static void showErrorToast(BaseActivity activity, int error) { showHintDialog(activity, error); }
    public static void showToast(BaseActivity activity, int error) { showHintDialog(activity, error); }
    /**
     * The three-argument showToast and showResultToast both behave as showResult: a success
     * message on 0, the error dialog otherwise.
     */
    public static void showToast(BaseActivity activity, int error, CharSequence successMessage) { showResult(activity, error, successMessage); }
    public static void showResultToast(BaseActivity activity, int error, CharSequence successMessage) { showResult(activity, error, successMessage); }
    /**
     * Both names open the confirmation first, so the item is only removed after the user confirms.
     */
    public static void showCancelCollectionDialog(BaseActivity activity, ResourceInfo resourceInfo, ImageView imageView) { confirmRemoveCollectionItem(activity, resourceInfo, imageView); }
    public static void cancelCollection(BaseActivity activity, ResourceInfo resourceInfo, ImageView imageView) { confirmRemoveCollectionItem(activity, resourceInfo, imageView); }
}
