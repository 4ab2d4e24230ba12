/*
 * Lets the user create or edit a custom notification task: name, spoken notification text, start
 * date and start time. loadTask builds the task from the intent (a new NotificationTask or a
 * parcelled IntervalNotificationTask) and stamps the start date from "start_time"; TaskAdapter
 * shows the four fields as fixed rows and edits the task in place. Name and text edits come back
 * through onActivityResult under request codes 10001 and 10006, while date and time are picked in
 * dialogs. submitTask validates and sends the task, then, depending on the result code, returns to
 * the starting screen, offers the time-conflict choices, or shows an error.
 */
package com.iflytek.hi_panda_parent.ui.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.task.IntervalNotificationTask;
import com.iflytek.hi_panda_parent.controller.task.NotificationTask;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.app_const.ErrorMessageHelper;
import com.iflytek.hi_panda_parent.ui.shared.modify.InputContentActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.DateSelectDialog;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.TimeSelectDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.view.WheelView.Adapters.NumericWheelAdapter;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * 定制任务设置Activity
 */
public class TaskAddCustomActivity extends TaskAddBaseActivity {
    private RecyclerView recyclerView;
    private Button createButton;
    private Button deleteButton;
    private RecyclerViewListDecoration listDecoration;

    /**
     * Shared with TaskAdapter, which edits this same object; submitTask sends whatever state it
     * holds at that moment.
     */
    private NotificationTask task;

    /**
     * The create button calls this with false; choosing remove-and-add in the conflict dialog
     * calls it again with true, and that flag goes both to the controller and to the loading and
     * result handling.
     */
    private void submitTask(final boolean addTask) {
        // Both checks run before any request is made, so an empty name or notification text only
        // shows a message and sends nothing.
        if (TextUtils.isEmpty(task.getName())) {
            DialogUtils.showMessage(this, getString(R.string.error_empty_task_name));
            return;
        }

        if (TextUtils.isEmpty(task.getNotification())) {
            DialogUtils.showMessage(this, getString(R.string.error_empty_task_tts));
            return;
        }

        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (TaskAddCustomActivity.this.isFinishing()) {
                    return;
                }

                // While the request is in flight, only the loading indicator is shown; the result
                // handling below runs after it finishes.
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                    return;
                }

                if (!productRequest.isFinished()) {
                    return;
                }

                hideLoading();

                // errorCode carries the result code: 0 is success, 14008 opens the conflict
                // choices, and anything else gets a generic hint.
                int errorCode = productRequest.errorCode;
                if (errorCode == 0) {
                    // Exactly one return happens per success: if Wi-Fi is off, it waits for the
                    // Wi-Fi hint to close; otherwise, on a conflict result of 1 or 2, it waits for
                    // that warning to close; otherwise launchListener is non-null and the return
                    // happens at once.
                    DialogInterface.OnDismissListener showSportOrStudyDialog =
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    launchTargetActivity(true);
                                }
                            };
                    DialogInterface.OnDismissListener launchListener = null;
                    // Setting the listener to null after the Wi-Fi hint stops a later conflict
                    // warning from launching a second time, and it also leaves launchListener null
                    // so the direct launch is skipped.
                    if (!AppController.getInstance().getDeviceController().isWifiConnected()) {
                        DialogUtils.showDialogOnDismiss(TaskAddCustomActivity.this,
                                productRequest.errorCode,
                                R.string.device_wifi_unconnected_hint, showSportOrStudyDialog);
                        showSportOrStudyDialog = null;
                    }

                    // A result of 1 or 2 selects which neighbouring-task warning is shown; any
                    // other value needs no warning.
                    Integer conflictResult = (Integer) productRequest.extras.get("RESP_MAP_KEY_INTEGER");
                    if (conflictResult == 1) {
                        DialogUtils.showDialogOnDismiss(TaskAddCustomActivity.this, -90012,
                                R.string.may_influence_previous_task, showSportOrStudyDialog);
                    } else if (conflictResult == 2) {
                        DialogUtils.showDialogOnDismiss(TaskAddCustomActivity.this, -90012,
                                R.string.may_influence_next_task, showSportOrStudyDialog);
                    } else {
                        launchListener = showSportOrStudyDialog;
                    }

                    // 没有弹出需等待关闭的提示框时，直接跳转
                    if (launchListener != null) {
                        // Reached only when no dialog that returns on dismiss has been shown, so
                        // the return to the starting screen is not triggered twice.
                        launchTargetActivity(true);
                    }
                } else if (errorCode == ErrorMessageHelper.TASK_TIME_CONFLICT_CODE) {
                    // The name of the existing task that clashes is shown in the list dialog,
                    // which offers three actions.
                    String conflictTaskName = (String) productRequest.extras.get("RESP_MAP_KEY_STRING");
                    new ListDialog.Builder(TaskAddCustomActivity.this)
                            .setTitleResource(R.string.hint)
                            .setShowDivider(false)
                            .setAdapter(new TaskConflictAdapter(conflictTaskName, new TaskConflictAdapter.ConflictActionListener() {
                                @Override
                                public void onRemoveAndAdd(Dialog dialog) {
                                    dialog.dismiss();
                                    submitTask(true);
                                }

                                @Override
                                public void onCancelSet(Dialog dialog) {
                                    dialog.dismiss();
                                    launchTargetActivity(false);
                                }

                                @Override
                                public void onResetTime(Dialog dialog) {
                                    dialog.dismiss();
                                    TaskAdapter adapter = (TaskAdapter) recyclerView.getAdapter();
                                    adapter.showStartTimePicker(TaskAddCustomActivity.this,
                                            AppController.getInstance().getSkin().
                                                    getDimension("text_size_cell_3"),
                                            AppController.getInstance().getSkin().
                                                    getColor("text_color_cell_2"));
                                }
                            }))
                            .setLayoutManager(new LinearLayoutManager(TaskAddCustomActivity.this))
                            .setItemDecoration(new RecyclerViewListDecoration(TaskAddCustomActivity.this, 1, false, true))
                            .setMaxHeight(-1)
                            .setCancelable(true)
                            .show();
                } else {
                    DialogUtils.showHintDialog(TaskAddCustomActivity.this, errorCode);
                }
            }
        });
        // The request is started only after the completion task has been registered on it.
        AppController.getInstance().getTaskController().submitTask(productRequest, task, addTask);
    }

    /**
     * Runs before initViews, because the toolbar title, delete button and adapter all depend on
     * which task type is loaded here.
     */
    private void loadTask() {
        Date startTime = (Date) getIntent().getSerializableExtra("start_time");
        if (null == startTime) {
            finish();
        }
        // A parcelled IntervalNotificationTask means an existing task is being edited; without it,
        // a blank NotificationTask is created.
        IntervalNotificationTask customTaskInfo = getIntent().getParcelableExtra("custom_task_history_info");

        if (null == customTaskInfo) {
            task = new NotificationTask();
        } else {
            task = customTaskInfo;
        }

        // The start date always comes from the "start_time" extra, even when editing an existing
        // task.
        task.setStartDate(startTime);
    }

    private void initViews() {
        if (task instanceof IntervalNotificationTask) {
            setToolbarTitleRes(R.string.edit_custom_task);
        } else {
            setToolbarTitleRes(R.string.custom_task);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        listDecoration = new RecyclerViewListDecoration(this, 1);
        recyclerView.addItemDecoration(listDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // These limits bound the date picker in row 2; they are passed through unchanged.
        Date lowerLimit = (Date) getIntent().getSerializableExtra("start_time_lower_limit");
        Date upperLimit = (Date) getIntent().getSerializableExtra("start_time_upper_limit");
        recyclerView.setAdapter(new TaskAdapter(this, task, lowerLimit, upperLimit, this));

        createButton = (Button) findViewById(R.id.btn_create);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTask(false);
            }
        });

        deleteButton = (Button) findViewById(R.id.btn_delete);
        // Only an existing task can be deleted; the delete request is sent and the screen closes
        // at once without waiting for a result.
        if (task instanceof IntervalNotificationTask) {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppController.getInstance().getTaskController().deleteCustomTask((IntervalNotificationTask) task);
                    finish();
                }
            });
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.setBackgroundImage(this, findViewById(R.id.activity_add_custom_task),
                "bg_main");
        listDecoration.refreshDivider();
        recyclerView.getAdapter().notifyDataSetChanged();
        ViewStyles.setTextStyleAndBackground(this, createButton,
                "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_2");
        ViewStyles.setTextStyleAndBackground(this, deleteButton,
                "text_size_button_1", "text_color_button_4", "ic_btn_bg_corner1_1");
    }

    /**
     * Only RESULT_OK results are handled, so cancelling the input screen leaves the task
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Each request code matches one adapter row: 10001 updates the name in row 0 and 10006
        // updates the notification text in row 1, and only that row is refreshed.
        switch (requestCode) {
            case 10001: {
                String content = data.getStringExtra("modify_key_content");
                task.setName(content);
                recyclerView.getAdapter().notifyItemChanged(0);
            }
            break;

            case 10006: {
                String content = data.getStringExtra("modify_key_content");
                task.setNotification(content);
                recyclerView.getAdapter().notifyItemChanged(1);
            }
            break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_custom_task);
        loadTask();
        initViews();
        refreshSkin();
    }

    /**
     * Always shows four rows for a non-null task: 0 name, 1 notification text, 2 start date, 3
     * start time. Rows edit the shared task directly and refresh only their own position.
     */
    private static final class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder> {
        private static final int VIEW_TYPE_SIMPLE = 0;
        private static final int VIEW_TYPE_DESCRIPTION = 1;
        private NotificationTask task;
        private Date startDate;
        private Date endDate;
        /**
         * A weak reference, so click handlers first check that the activity still exists and is
         * not finishing before starting an input screen.
         */
        private WeakReference<TaskAddCustomActivity> activityRef;
        private int titleWidth;

        public TaskAdapter(TaskAddCustomActivity activity, NotificationTask task, Date startDate, Date endDate, Context context) {
            this.activityRef = new WeakReference<>(activity);
            this.task = task;
            this.startDate = startDate;
            this.endDate = endDate;

            // Measures the date label with unlimited space in the cell title style; every row's
            // title column is then given that width, so the content columns line up.
            TextView textView = new TextView(context);
            ViewStyles.setTextSizeAndColor(textView, "text_size_cell_3", "text_color_cell_1");
            textView.setText(R.string.set_task_date);
            textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            titleWidth = textView.getMeasuredWidth();
        }

        private void showStartTimePicker(Context context, int textSize, int textColor) {
            // The hour wheel covers 6 to 22, so the index is the hour minus 6; a start of 08:30
            // selects hour index 2 and minute index 30.
            new TimeSelectDialog.TimeSelectBuilder(context)
                    .setTitleRes(R.string.select_start_time)
                    .setHourAdapter(new NumericWheelAdapter(context,
                            6, 22,
                            textColor, textSize))
                    .setHourIndex(task.getStartDate().getHours() - 6)
                    .setMinuteAdapter(new NumericWheelAdapter(context,
                            0, 59,
                            textColor, textSize))
                    .setMinuteIndex(task.getStartDate().getMinutes())
                    .setConfirmText(R.string.confirm, new TimeSelectDialog.TimeSelectListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, int hour, int minute) {
                            dialog.dismiss();
                            // Changes the existing start Date in place, so the date chosen in row
                            // 2 is kept and only the time of day changes.
                            task.getStartDate().setHours(hour);
                            task.getStartDate().setMinutes(minute);
                            notifyItemChanged(3);
                        }
                    })
                    .show();
        }

        @Override
        public void onBindViewHolder(final TaskViewHolder holder, int position) {
            // Rows are chosen by position, not by view type; the same positions are used by
            // onActivityResult and the notifyItemChanged calls.
            switch (position) {
                case 0:
                    holder.titleView.setText(R.string.task_name);
                    holder.contentView.setText(task.getName());
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TaskAddCustomActivity activity = activityRef.get();
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }

                            // 任务名称最大支持16字符
                            Intent intent = new Intent(activity, InputContentActivity.class);
                            intent.putExtra("modify_key_title", activity.getString(R.string.task_name));
                            intent.putExtra("modify_key_content", task.getName());
                            intent.putExtra("modify_key_hint", activity.getString(R.string.plz_input_task_name));
                            // The input screen limits the name to 16 characters; the notification
                            // text below is limited to 50 characters over 5 lines.
                            intent.putExtra("modify_key_content_length", 16);
                            activity.startActivityForResult(intent, 10001);
                        }
                    });
                    break;

                case 1:
                    holder.titleView.setText(R.string.task_description);
                    holder.contentView.setText(task.getNotification());
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TaskAddCustomActivity activity = activityRef.get();
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }

                            Intent intent = new Intent(activity, InputContentActivity.class);
                            intent.putExtra("modify_key_title", activity.getString(R.string.task_description));
                            intent.putExtra("modify_key_content", task.getNotification());
                            intent.putExtra("modify_key_hint", activity.getString(R.string.plz_input_task_tts));
                            // 任务TTS内容最大支持50字符
                            intent.putExtra("modify_key_content_length", 50);
                            intent.putExtra("modify_key_content_lines", 5);
                            activity.startActivityForResult(intent, 10006);
                        }
                    });
                    break;

                case 2:
                    holder.titleView.setText(R.string.set_task_date);
                    holder.contentView.setText(DateUtil.format(task.getStartDate(), "yyyy-MM-dd"));
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The picker starts at the task's current date and only allows dates
                            // between the lower and upper limits from the intent.
                            DateSelectDialog.DateDialogBuilder builder = new DateSelectDialog.DateDialogBuilder(v.getContext());
                            builder.setTitle(R.string.select_date)
                                    .setCancelable(true)
                                    .setSelectedDate(task.getStartDate())
                                    .setDateRange(startDate, endDate)
                                    .setConfirmButton(R.string.confirm,
                                            new DateSelectDialog.OnDateSetListener() {
                                                @Override
                                                public void onDateSet(DialogInterface dialog, Date date) {
                                                    dialog.dismiss();
                                                    // Replaces the start Date object with the picked
                                                    // date, and only row 2 is redrawn.
                                                    task.setStartDate(date);
                                                    notifyItemChanged(2);
                                                }
                                            }).show();
                        }
                    });
                    break;

                case 3:
                    holder.titleView.setText(R.string.set_task_time);
                    holder.contentView.setText(DateUtil.format(task.getStartDate(), "HH:mm"));
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The wheel text size and colour come from the values this holder
                            // captured in applySkin.
                            showStartTimePicker(v.getContext(), holder.textSize,
                                        holder.textColor);
                        }
                    });
                    break;

                default:
                    break;
            }

            holder.updateSkin();
        }

        @Override
        public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same layout, and the title width measured in the constructor is
            // applied to each holder.
            return new TaskViewHolder(LayoutInflater.
                    from(parent.getContext()).
                    inflate(R.layout.item_task_simple_multi_line, parent, false),
                    titleWidth);
        }

        @Override
        public int getItemCount() {
            // The count is four whenever a task exists, matching the four fixed cases in
            // onBindViewHolder.
            return (task == null) ? 0 : 4;
        }

        @Override
        public int getItemViewType(int position) {
            // 任务描述
            if (position == 1) {
                return VIEW_TYPE_DESCRIPTION;
            }

            return VIEW_TYPE_SIMPLE;
        }

        static class TaskViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView titleView;
            private final TextView contentView;
            private final ImageView arrowView;

            /**
             * Filled in applySkin from the current skin and read by the row 3 click handler to
             * style the time-picker wheels.
             */
            private int textSize;
            private int textColor;

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSimplePressableBackground(itemView,
                        "color_cell_1");
                ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3",
                        "text_color_cell_1");
                ViewStyles.setTextSizeAndColor(contentView, "text_size_cell_5",
                        "text_color_cell_2");
                ViewStyles.loadImageInto(context, this.arrowView,
                        "ic_right_arrow");

                textColor = AppController.getInstance().getSkin().getColor("text_color_cell_2");
                textSize = AppController.getInstance().getSkin().getDimension("text_size_cell_3");
            }

            private TaskViewHolder(View itemView, int maxWidth) {
                super(itemView);
                this.titleView = itemView.findViewById(R.id.tv_item_title);
                this.contentView = itemView.findViewById(R.id.tv_item_content);
                this.arrowView = itemView.findViewById(R.id.iv_item_arrow);

                // A fixed width measured once in the adapter keeps every title the same width,
                // whatever the label length.
                titleView.setWidth(maxWidth);
            }
        }
    }
}
