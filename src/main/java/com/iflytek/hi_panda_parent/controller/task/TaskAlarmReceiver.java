/*
 * Turns task alarm broadcasts into an on-screen prompt from the Parcelable task_info extra, but
 * only while the app is in the foreground and a top activity exists. The reminder text comes from
 * a TemplateTask description or a NotificationTask notification, which includes its interval
 * subclass. One action shows a non-cancelable reminder dialog with the task's date and time; the
 * other asks the top activity, if it is a BaseActivity, to show its task list.
 */
package com.iflytek.hi_panda_parent.controller.task;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.ActivityStack;
import com.iflytek.hi_panda_parent.framework.AppApplication;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.RemindDialog;

/**
 * 提醒广播接收器
 */
public class TaskAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppApplication.isForeground()) {
            final Activity activity = ActivityStack.getTopActivity();
            final TaskInfo taskInfo = intent.getParcelableExtra("task_info");
            String action = intent.getAction();
            // Stays null for other task types, such as AlbumTask or DefaultTask, so the emptiness
            // check below drops them.
            String reminderStr = null;
            if (taskInfo instanceof TemplateTask) {
                reminderStr = ((TemplateTask) taskInfo).getDescription();
            } else if (taskInfo instanceof NotificationTask) {
                reminderStr = ((NotificationTask) taskInfo).getNotification();
            }
            // Both actions need non-empty reminder text, even the one that only opens the task
            // list; any other action string is ignored.
            if (activity != null && taskInfo != null && action != null && !TextUtils.isEmpty(reminderStr)) {
                if (action.equals("BROADCAST_ACTION_ALARM_REMIND_COMPLETE_TASK")) {
                    new RemindDialog.RemindBuilder(activity).setTitle(R.string.task_reminder).setMessage(reminderStr).setDateTime(taskInfo.getDateTime()).setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).show();
                } else if (action.equals("BROADCAST_ACTION_ALARM_ASK_IF_TASK_IS_COMPLETE")) {
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).showTasks();
                    }
                }
            }
        }
    }
}
