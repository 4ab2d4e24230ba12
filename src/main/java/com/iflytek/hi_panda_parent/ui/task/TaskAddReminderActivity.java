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

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.task.TemplateTask;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.app_const.ErrorMessageHelper;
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

/**
 * 创建服务器模板的任务（会使用增加任务接口）
 */

public class TaskAddReminderActivity extends TaskAddBaseActivity {

    private TemplateTask task;
    private RecyclerView recyclerView;
    private RecyclerViewListDecoration listDecoration;
    private Button createButton;

    /**
     * finish() does not stop onCreate. The views are still built, and the adapter shows no rows
     * while task is null.
     */
    private void readTaskInfo() {
        task = getIntent().getParcelableExtra("task_info");
        if (task == null) {
            finish();
        }
    }


    private void initViews() {
        setToolbarTitleRes(R.string.system_task);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        listDecoration = new RecyclerViewListDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(listDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // These bounds limit the date picker and are passed through as-is, including null when the
        // extra is absent.
        final Date lowerLimit = (Date) getIntent().getSerializableExtra("start_time_lower_limit");
        final Date upperLimit = (Date) getIntent().getSerializableExtra("start_time_upper_limit");

        recyclerView.setAdapter(new TaskFieldAdapter(task, lowerLimit, upperLimit, this));

        createButton = (Button) findViewById(R.id.btn_create);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTask(false);
            }
        });
    }

    /**
     * isForce is false on the first submit. It is true only when resubmitting after the user picks
     * remove-and-add in the conflict dialog.
     */
    private void submitTask(boolean isForce) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Results can arrive after the screen started closing. No dialogs are shown then.
                if (isFinishing())
                    return;

                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        // This listener is the single "continue" action. Whichever dialog receives
                        // it first owns it, and the local is nulled so launchTargetActivity(true)
                        // runs exactly once. Later dialogs get null and only inform.
                        DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                launchTargetActivity(true);
                            }
                        };

                        if (!AppController.getInstance().getDeviceController().isDeviceWifiConnected()) {
                            DialogUtils.showDialogOnDismiss(TaskAddReminderActivity.this, productRequest.errorCode, R.string.device_wifi_unconnected_hint, onDismissListener);
                            onDismissListener = null;
                        }

                        // Unboxing throws if no integer is stored. The value 1 warns about the
                        // previous task and 2 about the next task. Any other value adds no
                        // warning.
                        int conflictResult = (int) productRequest.extras.get("RESP_MAP_KEY_INTEGER");
                        if (conflictResult == 1) {
                            DialogUtils.showDialogOnDismiss(TaskAddReminderActivity.this, -90012, R.string.may_influence_previous_task, onDismissListener);
                            onDismissListener = null;
                        } else if (conflictResult == 2) {
                            DialogUtils.showDialogOnDismiss(TaskAddReminderActivity.this, -90012, R.string.may_influence_next_task, onDismissListener);
                            onDismissListener = null;
                        }
                        // No dialog took the listener, so continue immediately.
                        if (onDismissListener != null)
                            launchTargetActivity(true);

                    } else if (productRequest.errorCode == ErrorMessageHelper.TASK_TIME_CONFLICT_CODE) {
                        // The chosen time conflicts with another task: let the user decide
                        String conflictTaskName = (String) productRequest.extras.get("RESP_MAP_KEY_STRING");
                        // Offers three choices: pick a new time, force-add with isForce true, or
                        // give up and leave with launchTargetActivity(false).
                        new ListDialog.Builder(TaskAddReminderActivity.this)
                                .setTitleResource(R.string.hint)
                                .setShowDivider(false)
                                .setAdapter(new TaskConflictAdapter(conflictTaskName,
                                        new TaskConflictAdapter.ConflictActionListener() {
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
                                                // Reopens the time picker without a row holder, so
                                                // the skin values are read here. Confirming only
                                                // edits the task; the user must press create again.
                                                dialog.dismiss();
                                                ((TaskFieldAdapter) recyclerView.getAdapter()).showStartTimePicker(TaskAddReminderActivity.this,
                                                        AppController.getInstance().getSkinManager().getTextSize("text_size_cell_3"),
                                                        AppController.getInstance().getSkinManager().getColor("text_color_cell_2"));
                                            }
                                        }))
                                .setLayoutManager(new LinearLayoutManager(TaskAddReminderActivity.this))
                                .setItemDecoration(new RecyclerViewListDecoration(TaskAddReminderActivity.this, 1, false, true))
                                .setMaxHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                                .setCancelable(true)
                                .show();
                    } else {
                        // Any other non-zero result is shown as a plain hint.
                        DialogUtils.showHintDialog(TaskAddReminderActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        // Sends the task's current start time, which the date and time pickers change in place.
        AppController.getInstance().getTaskController().addTask(productRequest,
                task.getStartTime(), task.getTemplateId(), isForce);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackground(this, findViewById(R.id.activity_add_reminder_task), "bg_main");
        listDecoration.refreshDivider();
        // Rebinding every row makes each holder reapply the skin through updateSkin.
        recyclerView.getAdapter().notifyDataSetChanged();
        ViewStyles.setButtonStyle(this, createButton, "text_size_button_1", "text_color_button_1",
                "ic_btn_bg_corner1_2");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_reminder_task);
        // Must come before initViews, which hands task to the adapter.
        readTaskInfo();
        initViews();
        refreshSkin();
    }


    /**
     * Four fixed rows: 0 name, 1 description, 2 date, 3 time. These positions are hard-coded in
     * onBindViewHolder, getItemViewType and the notifyItemChanged calls.
     */
    private static final class TaskFieldAdapter extends RecyclerView.Adapter<TaskFieldAdapter.TaskFieldViewHolder> {
        private final static int VIEW_TYPE_TEXT = 0;
        private final static int VIEW_TYPE_MULTI_LINE = 1;

        private TemplateTask task;
        private Date lowerLimit;
        private Date upperLimit;

        private int titleWidth;

        public TaskFieldAdapter(TemplateTask task, Date lowerLimit, Date upperLimit, Context context) {
            this.task = task;
            this.lowerLimit = lowerLimit;
            this.upperLimit = upperLimit;

            // Measures the date-title label at unbounded size. Every row title gets that width so
            // the titles line up.
            final TextView dumpTextView = new TextView(context);
            ViewStyles.setTextStyle(dumpTextView, "text_size_cell_3", "text_color_cell_1");
            dumpTextView.setText(R.string.set_task_date);
            dumpTextView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            titleWidth = dumpTextView.getMeasuredWidth();
        }

        /**
         * The hour wheel spans 6 to 22, so its index is hour minus 6. For example, 09:30 gives
         * hour index 3 and minute index 30. The minute wheel starts at 0, so its index equals the
         * minute.
         */
        private void showStartTimePicker(Context activityContext, int textSize, int textColor) {
            new TimeSelectDialog.TimeSelectBuilder(activityContext)
                    .setTitleRes(R.string.select_start_time)
                    .setHourAdapter(new NumericWheelAdapter(activityContext, 6, 22, textColor, textSize))
                    .setHourIndex(task.getStartTime().getHours() - 6)
                    .setMinuteAdapter(new NumericWheelAdapter(activityContext, 0, 59, textColor, textSize))
                    .setMinuteIndex(task.getStartTime().getMinutes())
                    .setConfirmText(R.string.confirm, new TimeSelectDialog.TimeSelectListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, int hour, int minute) {
                            dialog.dismiss();
                            // Changes the shared Date in place, so submitTask sees the new time
                            // without copying. Only the time row needs redrawing.
                            task.getStartTime().setHours(hour);
                            task.getStartTime().setMinutes(minute);
                            notifyItemChanged(3);
                        }
                    })
                    .show();
        }

        @Override
        public void onBindViewHolder(final TaskFieldViewHolder holder, int position) {
            switch (position) {
                case 0:
                    holder.titleView.setText(R.string.task_name);
                    holder.contentView.setText(task.getName());
                    holder.arrowView.setVisibility(View.GONE);
                    // Holders are recycled across positions. Read-only rows clear any picker
                    // listener left from a previous binding.
                    holder.itemView.setOnClickListener(null);
                    break;
                case 1:
                    holder.titleView.setText(R.string.task_description);
                    holder.contentView.setText(task.getDescription());
                    holder.arrowView.setVisibility(View.GONE);
                    holder.itemView.setOnClickListener(null);
                    break;
                case 2:
                    holder.titleView.setText(R.string.set_task_date);
                    holder.contentView.setText(DateUtil.format(task.getStartTime(), "yyyy-MM-dd"));
                    holder.arrowView.setVisibility(View.VISIBLE);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new DateSelectDialog.DateDialogBuilder(v.getContext())
                                    .setTitle(R.string.select_date)
                                    .setCancelable(true)
                                    .setSelectedDate(task.getStartTime())
                                    .setDateRange(lowerLimit, upperLimit)
                                    .setConfirmButton(R.string.confirm, new DateSelectDialog.OnDateSetListener() {
                                        @Override
                                        public void onDateSet(DialogInterface dialog, Date date) {
                                            dialog.dismiss();
                                            // Replaces the start-time object with the picked date.
                                            // Only row 2 is redrawn.
                                            task.setStartTime(date);
                                            notifyItemChanged(2);
                                        }
                                    })
                                    .show();
                        }
                    });

                    break;
                case 3:
                    holder.titleView.setText(R.string.set_task_time);
                    holder.contentView.setText(DateUtil.format(task.getStartTime(), "HH:mm"));
                    holder.arrowView.setVisibility(View.VISIBLE);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // textSize and textColor are filled by updateSkin at the end of this
                            // bind, so they are set before any click.
                            showStartTimePicker(v.getContext(), holder.textSize, holder.textColor);
                        }
                    });
                    break;
            }
            holder.updateSkin();
        }

        @Override
        public TaskFieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TaskFieldViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_simple_multi_line, parent, false), titleWidth);
        }

        @Override
        public int getItemCount() {
            // A null task shows no rows instead of failing on task reads during binding.
            return task == null ? 0 : 4;
        }

        @Override
        public int getItemViewType(int position) {
            // Every row inflates the same layout. The type only keeps the multi-line description
            // holder from being recycled into single-line rows.
            switch (position) {
                case 1:
                    return VIEW_TYPE_MULTI_LINE;
                case 0:
                case 2:
                case 3:
                default:
                    return VIEW_TYPE_TEXT;
            }
        }

        static class TaskFieldViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView titleView;
            private final TextView contentView;
            private final ImageView arrowView;

            private int textColor;
            private int textSize;

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setBackgroundColor(itemView, "color_cell_1");
                ViewStyles.setTextStyle(titleView, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.setTextStyle(contentView, "text_size_cell_5", "text_color_cell_2");
                ViewStyles.setImage(context, arrowView, "ic_right_arrow");

                textColor = AppController.getInstance().getSkinManager().getColor("text_color_cell_2");
                textSize = AppController.getInstance().getSkinManager().getTextSize("text_size_cell_3");
            }

            private TaskFieldViewHolder(View itemView, int titleWidth) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
                contentView = (TextView) itemView.findViewById(R.id.tv_item_content);
                arrowView = (ImageView) itemView.findViewById(R.id.iv_item_arrow);
                // The width is shared from the adapter so all titles align.
                titleView.setWidth(titleWidth);
            }
        }
    }
}
