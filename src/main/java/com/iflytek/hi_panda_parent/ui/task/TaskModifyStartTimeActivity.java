/*
 * Lets the user change the date and start time of an existing task and submit the change. The
 * activity reads the task and the allowed date range from the intent extras, then shows
 * TaskTimeAdapter rows for name, optional detail, date and time. The adapter edits the start time
 * of the same TaskInfo object the activity later submits, so whatever the pickers set is what
 * modifyTask receives. submitTask reacts to the request's outcome with a success hint, a conflict
 * choice dialog (which can resubmit with force or reopen the time picker), or an error hint.
 */
package com.iflytek.hi_panda_parent.ui.task;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.task.NotificationTask;
import com.iflytek.hi_panda_parent.controller.task.TaskInfo;
import com.iflytek.hi_panda_parent.controller.task.TemplateTask;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.app_const.ErrorMessageHelper;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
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

import java.util.Date;

public class TaskModifyStartTimeActivity extends BaseActivity {

    /**
     * Shared with the adapter; the adapter's pickers change its start time in place or replace it.
     */
    private TaskInfo taskInfo;
    private RecyclerViewListDecoration listDecoration;
    private RecyclerView recyclerView;
    private Button confirmButton;
    /**
     * Inclusive bounds passed to the date dialog's range.
     */
    private Date lowerLimit;
    private Date upperLimit;

    /**
     * If any of the three extras is missing, the activity calls finish.
     */
    private void readIntentExtras() {
        taskInfo = getIntent().getParcelableExtra("task_info");
        lowerLimit = (Date) getIntent().getSerializableExtra("start_time_lower_limit");
        upperLimit = (Date) getIntent().getSerializableExtra("start_time_upper_limit");
        if(taskInfo == null || lowerLimit == null || upperLimit == null) {
            finish();
        }
    }

    private void initViews() {
        setToolbarTitleRes(R.string.modify_task);
        recyclerView = findViewById(R.id.recycler_view);
        // Built with first divider off and last divider on, and kept as a field so refreshSkin can
        // recolour it.
        listDecoration = new RecyclerViewListDecoration(this, LinearLayoutManager.VERTICAL, false, true);
        recyclerView.addItemDecoration(listDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        TaskTimeAdapter adapter = new TaskTimeAdapter(taskInfo, lowerLimit, upperLimit, this);
        recyclerView.setAdapter(adapter);

        confirmButton = findViewById(R.id.btn_create);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click submits without force; force is only used after the user picks the
                // remove-and-add option in the conflict dialog.
                submitTask(false);
            }
        });
    }

    /**
     * Builds a request whose callback task reacts to the request state, then hands it to the task
     * controller with the task id, the current start time and the force flag.
     */
    private void submitTask(final boolean force) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Stops any UI work once the activity is finishing, so no dialog opens on a
                // closing screen.
                if (isFinishing()) {
                    return;
                }
                // While the request is in Getting state the loading view is shown; the finished
                // branch hides it before branching on errorCode.
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        // On success, dismissing a hint dialog finishes the activity.
                        DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        };
                        // 设备未连接WiFi时弹出提示
                        if (!AppController.getInstance().getDeviceController().isDeviceWifiConnected()) {
                            // The WiFi hint takes the finishing listener, and the listener is then
                            // set to null so the later dialogs do not finish the activity as well.
                            DialogUtils.showDialogOnDismiss(TaskModifyStartTimeActivity.this,
                                    productRequest.errorCode, R.string.device_wifi_unconnected_hint, listener);
                            listener = null;
                        }
                        // 请求成功还需检测任务是否与前后任务有影响，有影响则提醒用户
                        int respVal = (Integer) productRequest.extras.get("RESP_MAP_KEY_INTEGER");
                        // The integer extra selects the follow-up hint: 1 warns about the previous
                        // task, 2 about the next one, and any other value finishes at once unless
                        // the WiFi hint already owns the finishing.
                        if (respVal == 1) {
                            DialogUtils.showDialogOnDismiss(TaskModifyStartTimeActivity.this,
                                    -90012, R.string.may_influence_previous_task, listener);
                        } else if (respVal == 2) {
                            DialogUtils.showDialogOnDismiss(TaskModifyStartTimeActivity.this,
                                    -90012, R.string.may_influence_next_task, listener);
                        } else if (listener != null) {
                            finish();
                        }
                    } else if (productRequest.errorCode == ErrorMessageHelper.TASK_TIME_CONFLICT_CODE) {
                        String dialogMsg = (String) productRequest.extras.get("RESP_MAP_KEY_STRING");
                        new ListDialog.Builder(TaskModifyStartTimeActivity.this)
                                .setTitleResource(R.string.hint).setShowDivider(false)
                                .setAdapter(new TaskConflictAdapter(dialogMsg, new TaskConflictAdapter.ConflictActionListener() {
                                    @Override
                                    public void onRemoveAndAdd(Dialog dialog) {
                                        dialog.dismiss();
                                        // Resubmits the same task with force set.
                                        submitTask(true);
                                    }

                                    @Override
                                    public void onCancelSet(Dialog dialog) {
                                        dialog.dismiss();
                                        finish();
                                    }

                                    @Override
                                    public void onResetTime(Dialog dialog) {
                                        dialog.dismiss();
                                        // Reopens the time picker on the list's adapter using the
                                        // skin's cell text size and colour, so the user can pick a
                                        // new time and press confirm again.
                                        TaskTimeAdapter adapter = (TaskTimeAdapter) recyclerView.getAdapter();
                                        adapter.showTimePicker(TaskModifyStartTimeActivity.this, AppController.getInstance()
                                                .getSkinManager().getTextSize("text_size_cell_3"),
                                                AppController.getInstance().getSkinManager().getTextColor("text_color_cell_2"));
                                    }
                                })).setLayoutManager(new LinearLayoutManager(TaskModifyStartTimeActivity.this))
                                .setItemDecoration(new RecyclerViewListDecoration(TaskModifyStartTimeActivity.this,
                                        LinearLayoutManager.VERTICAL, false, true))
                                .setMaxHeight(-1).setCancelable(true).show();
                    } else {
                        // Any other error code is shown as a plain hint, and the activity stays
                        // open.
                        DialogUtils.showHintDialog(TaskModifyStartTimeActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        // taskInfo.getStartTime() is read here, at submit time, so it reflects every edit the
        // pickers made.
        AppController.getInstance().getTaskController().modifyTask(productRequest, taskInfo.getId(),
                taskInfo.getStartTime(), force);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        // Needs listDecoration and recyclerView, which is why onCreate calls refreshSkin only
        // after initViews.
        listDecoration.refreshDivider();
        recyclerView.getAdapter().notifyDataSetChanged();
        ViewStyles.setTextStyleAndBackground(this, confirmButton,
                "text_size_button_1",
                "text_color_button_1", "ic_btn_bg_corner1_2");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_task_start_time);
        // Reads the extras before initViews because the adapter is built from taskInfo and the
        // limits.
        readIntentExtras();
        initViews();
        refreshSkin();
    }

    /**
     * Row layout depends on the task type: notification and template tasks show name, detail, date
     * and time, and other tasks show name, date and time. Date and time rows open pickers that
     * write back into the task.
     */
    final static class TaskTimeAdapter extends RecyclerView.Adapter<TaskTimeAdapter.ItemViewHolder> {

        Date lowerLimit;
        Date upperLimit;
        TaskInfo task;
        /**
         * Natural width of the date title text, applied to every row's title so all titles share
         * one column width.
         */
        private int titleWidth;

        public TaskTimeAdapter(TaskInfo task, Date lowerLimit, Date upperLimit, Context context) {
            this.task = task;
            this.lowerLimit = lowerLimit;
            this.upperLimit = upperLimit;
            TextView textView = new TextView(context);
            ViewStyles.setTextSizeAndColor(textView, "text_size_cell_3", "text_color_cell_1");
            textView.setText(R.string.set_task_date);
            // An UNSPECIFIED spec on both axes measures the text at its unconstrained size.
            textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            titleWidth = textView.getMeasuredWidth();
        }

        private void bindDateItem(final ItemViewHolder holder, final int position) {
            holder.titleView.setText(R.string.set_task_date);
            // 设置属性
            holder.contentView.setText(DateUtil.format(task.getStartTime(), "yyyy-MM-dd"));
            holder.arrowView.setVisibility(View.VISIBLE);
            // 监听器
            holder.itemView.setOnClickListener(new DateClickListener(this, position));
        }

        private void bindNameItem(ItemViewHolder holder) {
            holder.titleView.setText(R.string.task_name);
            holder.contentView.setText(task.getName());
            holder.arrowView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
        }

        /**
         * Other task types never reach this method, because getItemCount gives them no detail row.
         */
        private void bindDetailItem(ItemViewHolder holder) {
            if (task instanceof NotificationTask) {
                holder.titleView.setText(R.string.task_reminder);
                holder.contentView.setText(((NotificationTask) task).getNotification());
            } else if (task instanceof TemplateTask) {
                holder.titleView.setText(R.string.task_description);
                holder.contentView.setText(((TemplateTask) task).getDescription());
            }
            holder.arrowView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
        }

        /**
         * The click uses the holder's skin text size and colour, which applySkin fills in on each
         * bind.
         */
        private void bindTimeItem(final ItemViewHolder holder, int position) {
            holder.titleView.setText(R.string.set_task_time);
            holder.contentView.setText(DateUtil.format(task.getStartTime(), "HH:mm"));
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimePicker(v.getContext(), holder.textSize, holder.textColor);
                }
            });
        }

        /**
         * The hour wheel covers 6 to 22, so the index is hours minus 6: a start time of 08:30
         * opens at hour index 2 and minute index 30.
         */
        private void showTimePicker(Context context, int textSize, int textColor) {
            new TimeSelectDialog.TimeSelectBuilder(context)
                    .setTitleRes(R.string.select_start_time)
                    .setHourAdapter(new NumericWheelAdapter(context, 6, 22, textColor, textSize))
                    .setHourIndex(task.getStartTime().getHours() - 6)
                    .setMinuteAdapter(new NumericWheelAdapter(context, 0, 59, textColor, textSize))
                    .setMinuteIndex(task.getStartTime().getMinutes())
                    .setConfirmText(R.string.confirm, new TimeSelectDialog.TimeSelectListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, int hour, int minute) {
                            dialog.dismiss();
                            // Changes the existing Date in place, so the activity's taskInfo sees
                            // the new time without any copy being passed back.
                            task.getStartTime().setHours(hour);
                            task.getStartTime().setMinutes(minute);
                            // Rebinds every row so the time row shows the new HH:mm.
                            notifyDataSetChanged();
                        }
                    }).show();
        }

        @Override
        public int getItemCount() {
            // A null task yields an empty list, so onBindViewHolder never sees one.
            if (task == null) {
                return 0;
            } else if (task instanceof NotificationTask || task instanceof TemplateTask) {
                return 4;
            }
            return 3;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // The type check must match getItemCount: 4 positions for these types, 3 for others.
            if (task instanceof TemplateTask || task instanceof NotificationTask) {
                switch (position) {
                    case 0:
                        bindNameItem(holder);
                        break;
                    case 1:
                        bindDetailItem(holder);
                        break;
                    case 2:
                        // The position is stored in the date click listener so that only this row
                        // is refreshed after a date is picked.
                        bindDateItem(holder, 2);
                        break;
                    case 3:
                        bindTimeItem(holder, 3);
                        break;
                    default:
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        bindNameItem(holder);
                        break;
                    case 1:
                        bindDateItem(holder, 1);
                        break;
                    case 2:
                        bindTimeItem(holder, 2);
                        break;
                    default:
                        break;
                }
            }
            // Applies the skin after binding, which also refreshes the text size and colour the
            // time picker reads.
            holder.updateSkin();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_task_simple_multi_line, parent, false);
            // Every row uses one layout, and only the bind step makes the rows differ.
            return new ItemViewHolder(view, titleWidth);
        }

        static class ItemViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView titleView;
            private final TextView contentView;
            private final ImageView arrowView;
            /**
             * Cached by applySkin for the time picker wheels.
             */
            private int textColor;
            private int textSize;

            private ItemViewHolder(View view, int titleWidth) {
                super(view);
                titleView = view.findViewById(R.id.tv_item_title);
                contentView = view.findViewById(R.id.tv_item_content);
                arrowView = view.findViewById(R.id.iv_item_arrow);
                titleView.setWidth(titleWidth);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
                ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.setTextSizeAndColor(contentView, "text_size_cell_5", "text_color_cell_2");
                ViewStyles.loadImageInto(context, arrowView, "ic_right_arrow");
                textColor = AppController.getInstance().getSkinManager().getTextColor("text_color_cell_2");
                textSize = AppController.getInstance().getSkinManager().getTextSize("text_size_cell_3");
            }
        }

        /**
         * Keeps the adapter and row position so that the nested date listener can update the task
         * and refresh the right row.
         */
        class DateClickListener implements View.OnClickListener {
            final TaskTimeAdapter adapter;
            final int position;

            DateClickListener(TaskTimeAdapter adapter, int position) {
                this.adapter = adapter;
                this.position = position;
            }


            @Override
            public void onClick(View v) {
                // The dialog opens on the task's current start date and limits the choice to the
                // range from the intent.
                new DateSelectDialog.DateDialogBuilder(v.getContext())
                        .setTitle(R.string.select_date)
                        .setCancelable(true)
                        .setSelectedDate(adapter.task.getStartTime())
                        .setDateRange(adapter.lowerLimit, adapter.upperLimit)
                        .setConfirmButton(R.string.confirm, new DateSetListener(this))
                        .show();
            }

            class DateSetListener implements DateSelectDialog.OnDateSetListener {

                final DateClickListener dateClickListener;

                DateSetListener(DateClickListener dateClickListener) {
                    this.dateClickListener = dateClickListener;
                }

                @Override
                public void onDateSet(DialogInterface dialog, Date date) {
                    dialog.dismiss();
                    // Replaces the task's start Date with the chosen one, and the activity's
                    // taskInfo shares this object.
                    dateClickListener.adapter.task.setStartTime(date);
                    // Refreshes only the date row, so the time row keeps its earlier binding until
                    // the next full rebind.
                    dateClickListener.adapter.notifyItemChanged(dateClickListener.position);
                }
            }
        }

    }
}
