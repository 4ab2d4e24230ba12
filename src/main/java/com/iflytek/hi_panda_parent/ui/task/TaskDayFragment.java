/*
 * Shows one day column of a task table as a list of task rows, optionally followed by an "add"
 * row, and turns row clicks into per-type action menus. The host TaskTableActivity supplies the
 * shared list of day columns and the index of today, while the fragment's own column index comes
 * from its arguments, so a column is past, current or future relative to today. Menu actions
 * either open another activity or send an OurRequest through the task controller, whose callback
 * shows loading and error dialogs. TaskAdapter keeps the column's rows, the date limits passed on
 * to editing screens, and the styling rules for past versus current rows.
 */
package com.iflytek.hi_panda_parent.ui.task;

import com.obsalin.android.common.request.CancellableTask;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.content.AlbumTrack;
import com.iflytek.hi_panda_parent.controller.task.AlbumCourseTask;
import com.iflytek.hi_panda_parent.controller.task.NotificationTask;
import com.iflytek.hi_panda_parent.controller.task.StatusTask;
import com.iflytek.hi_panda_parent.controller.task.TaskInfo;
import com.iflytek.hi_panda_parent.controller.task.TaskStore;
import com.iflytek.hi_panda_parent.controller.task.TemplateTask;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.shared.dialog.ConfirmDialog;
import com.iflytek.hi_panda_parent.ui.shared.dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.DividerItemDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.TimeFormatter;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;
import java.util.Date;

/**
 * 任务表天
 */

public class TaskDayFragment extends BaseFragment {
    /**
     * Set in initViews during onCreateView; onSkinChanged reads its adapter, so it must not run
     * before the view is created.
     */
    private RecyclerView recyclerView; //列表

    /**
     * 创建新的实例
     *
     * @param index 时间列号
     * @return 实例
     */
    public static TaskDayFragment newInstance(int index) {
        // The index is kept in the arguments so it survives fragment recreation; isSelectedTab and
        // initViews read it back under the same "index" key.
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        TaskDayFragment fragment = new TaskDayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run here, before onViewCreated, because onSkinChanged expects the adapter
        // to be attached already.
        View root = inflater.inflate(R.layout.task_day_fragment, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Called before super so the column background and the rows are styled as soon as the view
        // exists, without waiting for a later skin change.
        onSkinChanged();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 皮肤改变时回调
     */
    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();
        // The cast holds because initViews always installs a TaskAdapter; past columns get the
        // second cell colour and today or later columns the first, matching the pressed
        // backgrounds chosen in the holders' applyTheme.
        TaskAdapter adapter = (TaskAdapter) recyclerView.getAdapter();
        if (adapter.isPastColumn()) {
            ViewStyler.applyBackground(recyclerView, "color_cell_2");
        } else {
            ViewStyler.applyBackground(recyclerView, "color_cell_1");
        }
        // Rebinding every row makes bindHolder run again for each one, including its closing
        // refreshTheme call.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void initViews(View root) {
        recyclerView = (RecyclerView) root.findViewById(R.id.fragment_task_day_recycler_view);
        // Fixed size tells RecyclerView that adapter changes do not alter the list's own
        // dimensions, so it can skip a full layout pass.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // When the host is not a TaskTableActivity the list stays null, the adapter gets no rows,
        // and the column shows empty.
        ArrayList<TaskStore> list = null;
        int selectedIndex = 0;
        if (getActivity() instanceof TaskTableActivity) {
            TaskTableActivity taskTableActivity = (TaskTableActivity) getActivity();
            list = taskTableActivity.getTaskList();
            selectedIndex = taskTableActivity.getTodayIndex();
        }
        // The listener checks isSelectedTab at click time rather than capturing it here, so it
        // reflects the host's today index when the row is tapped.
        TaskAdapter adapter = new TaskAdapter(list, getArguments().getInt("index"), selectedIndex, new TaskAdapter.OnTaskClickListener() {
            @Override
            public void onItemClick(Context context, TaskInfo task, Date startTimeLimit, Date endTimeLimit) {
                // 任务Item菜单点击
                if (task instanceof AlbumCourseTask) {
                    showStudyMenu(context, (AlbumCourseTask) task, isSelectedTab());
                } else if (task instanceof TemplateTask) {
                    showLeaveMenu(context, (TemplateTask) task, isSelectedTab(), startTimeLimit, endTimeLimit);
                } else if (task instanceof NotificationTask) {
                    showTimeMenu(context, (NotificationTask) task, isSelectedTab(), startTimeLimit, endTimeLimit);
                } else if (task instanceof StatusTask) {
                    showRestMenu(context, (StatusTask) task, isSelectedTab());
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    //任务Item点击时的功能列表(学习任务)
    private void showStudyMenu(Context context, AlbumCourseTask task, boolean selectedTab) {
        // Study tasks get submit only in today's column, delete always, and edit only while not
        // done; there is no start-time or reset entry for this type.
        ArrayList<ListDialog.DialogItemAdapter.DialogItem> dialogItemList = new ArrayList<>();
        if (selectedTab) {
            dialogItemList.add(createSubmitItem(task));
        }
        dialogItemList.add(createDeleteItem(task));
        if (!task.isDone()) {
            dialogItemList.add(createEditItem(task));
        }

        // The dialog shows the items in the order they were added, so the list order above is the
        // order the user sees.
        new ListDialog.Builder(context)
                .setLayoutManager(new LinearLayoutManager(context))
                .addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL,
                        false, false))
                .setAdapter(new ListDialog.DialogItemAdapter(dialogItemList))
                .showDialog();
    }

    /**
     * Template tasks get submit in today's column, delete always, a start-time change bounded by
     * the given limits while not done, and reset only when both not done and in today's column.
     */
    private void showLeaveMenu(Context context, TemplateTask task, boolean selectedTab, Date startTimeLimit, Date endTimeLimit) {
        ArrayList<ListDialog.DialogItemAdapter.DialogItem> dialogItemList = new ArrayList<>();
        if (selectedTab) {
            dialogItemList.add(createSubmitItem(task));
        }
        dialogItemList.add(createDeleteItem(task));
        if (!task.isDone()) {
            dialogItemList.add(createModifyStartTimeItem(task, startTimeLimit, endTimeLimit));
        }

        // Reset requires both conditions; a done task or a future column never offers it.
        if (!task.isDone() && selectedTab) {
            dialogItemList.add(createResetItem(task));
        }
        new ListDialog.Builder(context)
                .setLayoutManager(new LinearLayoutManager(context))
                .addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL,
                        false, false))
                .setAdapter(new ListDialog.DialogItemAdapter(dialogItemList))
                .showDialog();
    }

    /**
     * Notification tasks use the same menu rules as template tasks; the limits passed in are the
     * adapter's selectedDate and endDate.
     */
    private void showTimeMenu(Context context, NotificationTask task, boolean selectedTab, Date startTimeLimit, Date endTimeLimit) {
        ArrayList<ListDialog.DialogItemAdapter.DialogItem> dialogItemList = new ArrayList<>();
        if (selectedTab) {
            dialogItemList.add(createSubmitItem(task));
        }
        dialogItemList.add(createDeleteItem(task));
        if (!task.isDone()) {
            dialogItemList.add(createModifyStartTimeItem(task, startTimeLimit, endTimeLimit));
        }
        if (!task.isDone() && selectedTab) {
            dialogItemList.add(createResetItem(task));
        }
        new ListDialog.Builder(context)
                .setLayoutManager(new LinearLayoutManager(context))
                .addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL,
                        false, false))
                .setAdapter(new ListDialog.DialogItemAdapter(dialogItemList))
                .showDialog();
    }

    /**
     * Status tasks offer only submit (today's column) and delete; done state does not change this
     * menu.
     */
    private void showRestMenu(Context context, StatusTask task, boolean selectedTab) {
        ArrayList<ListDialog.DialogItemAdapter.DialogItem> dialogItemList = new ArrayList<>();
        if (selectedTab) {
            dialogItemList.add(createSubmitItem(task));
        }
        dialogItemList.add(createDeleteItem(task));
        new ListDialog.Builder(context)
                .setLayoutManager(new LinearLayoutManager(context))
                .addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL,
                        false, false))
                .setAdapter(new ListDialog.DialogItemAdapter(dialogItemList))
                .showDialog();
    }

    //提交项，已完成的专辑课为重新提交
    private ListDialog.DialogItemAdapter.DialogItem createSubmitItem(final TaskInfo task) {
        String name = "";
        // A done AlbumCourseTask is labelled as resubmit; every other case, including done tasks
        // of other types, uses the plain submit label, though both call submitTask.
        if ((task instanceof AlbumCourseTask) && task.isDone()) {
            name = getString(R.string.task_resubmit);
        } else {
            name = getString(R.string.task_submit);
        }
        return new ListDialog.DialogItemAdapter.DialogItem(name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTask(task);
            }
        });
    }

    //删除项
    private ListDialog.DialogItemAdapter.DialogItem createDeleteItem(final TaskInfo task) {
        return new ListDialog.DialogItemAdapter.DialogItem(getString(R.string.task_delete), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Context context = v.getContext();
                // Deletion is not sent at once; the request only goes out when the user confirms
                // in this dialog, and cancel just dismisses it.
                new ConfirmDialog.ConfirmDialogBuilder(v.getContext())
                        .setMessage(context.getString(R.string.task_delete_confirm_message))
                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The fragment reference is qualified because this code runs
                                // inside two nested anonymous listeners.
                                TaskDayFragment.this.deleteTask(task);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    //编辑项，目前只有专辑课才有
    private ListDialog.DialogItemAdapter.DialogItem createEditItem(final AlbumCourseTask task) {
        return new ListDialog.DialogItemAdapter.DialogItem(getString(R.string.task_edit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing a study task hands the whole task object to the study add-or-modify
                // screen under "task_info"; no date limits are passed for this type.
                Intent intent = new Intent(v.getContext(), TaskAddOrModifyStudyActivity.class);
                intent.putExtra("task_info", task);
                v.getContext().startActivity(intent);
            }
        });
    }

    //修改时间（只有模板任务和提醒任务有）
    private ListDialog.DialogItemAdapter.DialogItem createModifyStartTimeItem(final TaskInfo task, final Date
            startTimeLimit, final Date endTimeLimit) {
        // For any type other than template or notification this returns null; the only callers
        // pass those two types, so null never reaches a dialog list here.
        if (!(task instanceof TemplateTask) && !(task instanceof NotificationTask)) {
            return null;
        }
        // Shares the edit label with createEditItem, but opens the start-time screen and passes
        // the column limits so the new time stays between today's date and the last column's date.
        return new ListDialog.DialogItemAdapter.DialogItem(getString(R.string.task_edit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), TaskModifyStartTimeActivity.class);
                intent.putExtra("task_info", task);
                intent.putExtra("start_time_lower_limit", startTimeLimit);
                intent.putExtra("start_time_upper_limit", endTimeLimit);
                v.getContext().startActivity(intent);
            }
        });
    }

    //重置（只有模板任务和提醒任务有）
    private ListDialog.DialogItemAdapter.DialogItem createResetItem(final TaskInfo task) {
        // The click goes through resetTask, which repeats the type check and ignores other task
        // types.
        return new ListDialog.DialogItemAdapter.DialogItem(getString(R.string.task_reset), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTask(task);
            }
        });
    }

    //是否选中按tab的index判断
    private boolean isSelectedTab() {
        // Starting at -1 makes the method return false whenever the host is not a
        // TaskTableActivity, unless this column's index is itself -1.
        int selectedIndex = -1;
        if (getActivity() instanceof TaskTableActivity) {
            TaskTableActivity taskTableActivity = (TaskTableActivity) getActivity();
            selectedIndex = taskTableActivity.getTodayIndex();
        }
        // The current column is the one whose argument index equals the host's today index; for
        // example today index 2 and fragment index 2 gives true, fragment index 3 gives false.
        if (selectedIndex == getArguments().getInt("index")) {
            return true;
        }
        return false;
    }

    //提交到接口
    private void submitTask(final TaskInfo task) {
        // The callback added here is run by the request machinery as its state changes, so one
        // object drives both the loading indicator and the final error handling.
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The callback can run after the user leaves the screen; returning when there is
                // no activity or it is finishing avoids showing dialogs on a dead window.
                final BaseActivity activity = (BaseActivity) getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // While the request is being fetched the loading view is shown; once it has
                // finished the loading view is hidden and the result is checked.
                if (request.state == OurRequest.ResRequestState.Getting) {
                    TaskDayFragment.this.showLoading();
                } else if (request.isFinished()) {
                    TaskDayFragment.this.hideLoading();
                    // A zero error code is still reported when no device is bound, using a
                    // dedicated message; a nonzero code shows the generic error dialog for that
                    // code, and success with a bound device shows nothing.
                    if (request.errorCode == 0 && !AppController.getInstance().getDeviceController().isDeviceBound()) {
                        //设备未绑定
                        DialogHelper.showDialogWithMessage(activity, request.errorCode, activity.getString(R.string.camera_can_not_find_tip));
                    } else if (request.errorCode != 0) {
                        //接口出错
                        DialogHelper.showDialog(activity, request.errorCode);
                    }
                }
            }
        });
        // Submission passes the whole task object, unlike delete and reset, which send only the
        // task id.
        AppController.getInstance().getTaskController().startTask(request, task);
    }

    //删除任务
    private void deleteTask(final TaskInfo task) {
        // Same request and callback pattern as submitTask, reached only after the confirm dialog's
        // positive button.
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                final BaseActivity activity = (BaseActivity) getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (request.state == OurRequest.ResRequestState.Getting) {
                    TaskDayFragment.this.showLoading();
                } else if (request.isFinished()) {
                    TaskDayFragment.this.hideLoading();
                    if (request.errorCode == 0 && !AppController.getInstance().getDeviceController().isDeviceBound()) {
                        //设备未绑定
                        DialogHelper.showDialogWithMessage(activity, request.errorCode, activity.getString(R.string.camera_can_not_find_tip));
                    } else if (request.errorCode != 0) {
                        //接口出错
                        DialogHelper.showDialog(activity, request.errorCode);
                    }
                }
            }
        });
        // Only the id is sent; the row disappears only when the column data and adapter are
        // rebuilt, which this fragment does not do itself.
        AppController.getInstance().getTaskController().deleteTask(request, task.getTaskId());
    }

    //重置任务（目前只有提醒任务和模板任务）
    private void resetTask(final TaskInfo task) {
        // Guards against other task types even though the menus only add the reset item for these
        // two.
        if (!(task instanceof NotificationTask) && !(task instanceof TemplateTask)) {
            return;
        }
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                final BaseActivity activity = (BaseActivity) getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (request.state == OurRequest.ResRequestState.Getting) {
                    TaskDayFragment.this.showLoading();
                } else if (request.isFinished()) {
                    TaskDayFragment.this.hideLoading();
                    if (request.errorCode == 0 && !AppController.getInstance().getDeviceController().isDeviceBound()) {
                        //设备未绑定
                        DialogHelper.showDialogWithMessage(activity, request.errorCode, activity.getString(R.string.camera_can_not_find_tip));
                    } else if (request.errorCode != 0) {
                        //接口出错
                        DialogHelper.showDialog(activity, request.errorCode);
                    }
                }
            }
        });
        // The reset action is sent through the controller's completeTask call with the task id.
        AppController.getInstance().getTaskController().completeTask(request, task.getTaskId());
    }

    /**
     * 任务天的Adapter
     */
    private static class TaskAdapter extends RecyclerView.Adapter {
        /**
         * Holds TaskInfo rows followed optionally by one Integer marker whose value is the add-row
         * view type; stays null when the column list was null or empty, which getItemCount treats
         * as zero rows.
         */
        private ArrayList<Object> items; // 包含Task和int(加号)
        private OnTaskClickListener listener; //点击Item监听
        private int fragmentIndex; //当前显示的Fragment的索引
        private int currentIndex; //任务表的当前索引
        /**
         * startDate is this column's date and is used as the base day for the add row's default
         * start time.
         */
        private Date startDate; //本列的日期
        /**
         * selectedDate is today's column date; it is the lower bound passed to the add and
         * start-time screens.
         */
        private Date selectedDate; //当前列的日期
        /**
         * endDate is the last column's date and serves as the upper bound for those same screens.
         */
        private Date endDate; //最后一列的日期

        /**
         * Implemented by the fragment; receives the lower and upper time limits along with the
         * clicked task.
         */
        private interface OnTaskClickListener {
            void onItemClick(Context context, TaskInfo task, Date startTimeLimit, Date endTimeLimit);
        }

        public TaskAdapter(ArrayList<TaskStore> taskLists, int fragmentIndex, int currentIndex, OnTaskClickListener listener) {
            this.fragmentIndex = fragmentIndex;
            this.currentIndex = currentIndex;
            this.listener = listener;
            // With no columns the dates and items stay null; this is safe because no rows exist,
            // so neither bindHolder nor defaultStartTime is reached.
            if (taskLists == null || taskLists.isEmpty()) {
                return;
            }
            // Both indexes are used directly as list positions, so fragmentIndex and currentIndex
            // must be valid indexes into taskLists.
            startDate = taskLists.get(fragmentIndex).getDate();
            selectedDate = taskLists.get(currentIndex).getDate();
            endDate = taskLists.get(taskLists.size() - 1).getDate();
            items = new ArrayList<>();
            // A column with a null task list still gets a row list, which may then hold only the
            // add marker.
            ArrayList<TaskInfo> tasks = taskLists.get(fragmentIndex).getTaskList();
            if (tasks != null) {
                items.addAll(tasks);
            }
            // 任务数未满17个时才可添加
            if (fragmentIndex >= currentIndex && (tasks == null || tasks.size() != 17)) {
                // Added only for today or later columns whose task count is not exactly 17 (a null
                // list counts as not full); for example 5 tasks today give 6 rows with the marker
                // last, while a past column never gets one.
                items.add(2); // 添加加号
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BaseThemeHolder) holder, position);
        }

        public BaseThemeHolder createHolder(ViewGroup parent, int viewType) {
            // Any type other than 1 builds the add row; getItemViewType only ever returns 1 or the
            // marker's value 2.
            if (viewType != 1) {
                //创建加号ViewHolder
                return new AddViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.task_day_fragment_item_add, parent, false));
            }
            //创建任务ViewHolder(加号ViewType为2)
            return new TaskViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.task_day_fragment_item_task, parent, false));
        }

        public void bindHolder(BaseThemeHolder holder, int position) {
            if (holder instanceof TaskViewHolder) {
                //绑定任务
                final TaskViewHolder taskViewHolder = (TaskViewHolder) holder;
                // The cast is safe because only positions holding a TaskInfo produce a
                // TaskViewHolder.
                final TaskInfo task = (TaskInfo) items.get(position); //任务ViewHolder对应的项为Task
                if (task.isDone()) {
                    //是否已完成
                    taskViewHolder.completeIcon.setVisibility(View.VISIBLE);
                } else {
                    taskViewHolder.completeIcon.setVisibility(View.INVISIBLE);
                }
                //显示组件处理
                taskViewHolder.timeView.setText(TimeFormatter.formatDate(task.getStartTime(), "HH:mm"));
                taskViewHolder.titleView.setText(task.getTaskName());
                if (task instanceof TemplateTask) {
                    //模板任务
                    TemplateTask templateTask = (TemplateTask) task;
                    taskViewHolder.subtitleView.setText(templateTask.getSubtitle());
                    taskViewHolder.detailView.setText(templateTask.getDescription());
                    taskViewHolder.detailView.setVisibility(View.VISIBLE);
                } else if (task instanceof NotificationTask) {
                    //提醒任务
                    NotificationTask notificationTask = (NotificationTask) task;
                    taskViewHolder.subtitleView.setText(notificationTask.getNotification());
                    taskViewHolder.detailView.setVisibility(View.GONE);
                } else if (task instanceof AlbumCourseTask) {
                    //专辑课
                    AlbumCourseTask albumCourseTask = (AlbumCourseTask) task;
                    // The lessons list drives the subtitle: one lesson shows its index alone,
                    // several show the first and last index joined by a dash, for example indexes
                    // 3, 4, 5 give "3-5" inside the format string.
                    ArrayList<AlbumTrack> lessonInfos = albumCourseTask.isDismissed();
                    String subtitle = null; //描述显示的语句
                    if (lessonInfos != null) {
                        int size = lessonInfos.size();
                        String emptyDate = holder.itemView.getContext().getString(R.string.task_study_lesson_none);
                        // An empty or null list leaves subtitle null, which clears any text left
                        // over from a recycled row.
                        if (size == 1) {
                            subtitle = String.format(emptyDate, Integer.toString(lessonInfos.get(0).getIndex()));
                        } else if (size > 1) {
                            subtitle = String.format(emptyDate, String.format("%1$s-%2$s", lessonInfos.get(0)
                                    .getIndex(), lessonInfos.get(size - 1).getIndex()));
                        }
                    }
                    // Every task-type branch sets the subtitle and detail visibility because
                    // holders are reused across positions and types.
                    taskViewHolder.subtitleView.setText(subtitle);
                    taskViewHolder.detailView.setVisibility(View.GONE);
                } else {
                    taskViewHolder.subtitleView.setText(null);
                    taskViewHolder.detailView.setVisibility(View.GONE);
                }

                //不同的TaskFragment格式化
                if (fragmentIndex >= currentIndex) {
                    //当前Fragment在当前或之后
                    taskViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicks in today or later columns pass selectedDate and endDate as
                            // the allowed time range, not this column's own date.
                            if (listener != null) {
                                listener.onItemClick(v.getContext(), task, selectedDate, endDate);
                            }
                        }
                    });
                    //底部线可见
                    taskViewHolder.bottomLine.setVisibility(View.VISIBLE);
                    //更多图标可见
                    taskViewHolder.moreIcon.setVisibility(View.VISIBLE);
                } else {
                    //当前Fragment在当前之前
                    taskViewHolder.itemView.setOnClickListener(null);
                    // Past columns have no add row, so the last task really is the bottom of the
                    // list and its bottom line is hidden; the listener is also cleared so a
                    // recycled holder cannot keep an earlier click action.
                    if (position == getItemCount() - 1) { //为最后一项
                        taskViewHolder.bottomLine.setVisibility(View.INVISIBLE);
                    } else {
                        taskViewHolder.bottomLine.setVisibility(View.VISIBLE);
                    }
                    //更多图标不可见
                    taskViewHolder.moreIcon.setVisibility(View.INVISIBLE);
                }


                //设置划线是否显示
                if (position == 0) { //第一个Item
                    // The first row hides its top line so the connecting line does not start above
                    // the first item.
                    taskViewHolder.topLine.setVisibility(View.INVISIBLE);
                } else {
                    taskViewHolder.topLine.setVisibility(View.VISIBLE);
                }

                //是否为当前时间段
                if (isCurrentHour(task)) {
                    // Only rows in today's column whose start hour matches the current hour get
                    // the highlighted time colour and the "now" clock icon; all other rows reset
                    // to the normal style.
                    ViewStyler.styleText(taskViewHolder.timeView, "text_size_cell_2", "text_color_cell_3");
                    ViewStyler.loadImageResource(taskViewHolder.itemView.getContext(), taskViewHolder.typeIcon, "ic_small_clock_now");
                } else {
                    ViewStyler.styleText(taskViewHolder.timeView, "text_size_cell_2", "text_color_cell_1");
                    ViewStyler.loadImageResource(taskViewHolder.itemView.getContext(), taskViewHolder.typeIcon, "ic_small_clock");
                }

            } else if (holder instanceof AddViewHolder) {
                //绑定加号
                AddViewHolder addViewHolder = (AddViewHolder) holder;
                // The add screen receives a default start time on this column's date plus the same
                // lower and upper limits used for editing, and is told it was opened from the task
                // table.
                addViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        Intent intent = new Intent(context, TaskAddMainActivity.class);
                        intent.putExtra("INTENT_KEY_IS_ONLY_SHOW_CAN_STUDY", true); //仅显示可学习时间段
                        intent.putExtra("start_time", defaultStartTime()); //传默认开始时间
                        intent.putExtra("start_time_lower_limit", selectedDate);
                        intent.putExtra("start_time_upper_limit", endDate);
                        intent.putExtra("start_activity", TaskTableActivity.class); //从任务表跳转过去的
                        context.startActivity(intent);
                    }
                });
                // The count includes the add row itself, so more than one item means at least one
                // task sits above and the divider should show.
                if (getItemCount() > 1) {
                    //存在任务而显示划线
                    addViewHolder.dividerView.setVisibility(View.VISIBLE);
                } else {
                    addViewHolder.dividerView.setVisibility(View.INVISIBLE);
                }
            }
            // Called for both holder types at the end of every bind, after visibility and text
            // have been set.
            holder.refreshTheme();
        }


        @Override
        public int getItemCount() {
            // A null row list, from an absent or empty column list, reports zero rows instead of
            // failing.
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Integer entries return their own value, so the marker 2 becomes view type 2;
            // anything unrecognised falls back to the task type.
            Object object = items.get(position);
            if (object instanceof TaskInfo) {
                //为任务
                return 1;
            } else if (object instanceof Integer) {
                //返回标志位
                return (int) object;
            }
            //默认返回任务
            return 1;
        }

        //判断任务事件段是否为当前时间段
        private boolean isCurrentHour(TaskInfo task) {
            // Rows in any other column are never highlighted, even when their hour matches the
            // clock.
            if (fragmentIndex != currentIndex) {
                return false;
            }
            // Compares only the hour field in the device's default time zone; for example a 14:30
            // task viewed at 14:05 matches, and so does the same task at 14:59.
            return task.getStartTime().getHours() == new Date().getHours();
        }

        private class TaskViewHolder extends BaseThemeHolder {
            private final TextView timeView; //开始时间
            private final TextView titleView; //标题
            private final TextView subtitleView; //副标题
            private final TextView detailView; //详细描述
            private final ImageView typeIcon; //时钟图标
            private final ImageView completeIcon; //完成标识
            private final ImageView topLine; //上边划线
            private final ImageView bottomLine; //下边划线
            private final ImageView moreIcon; //更多图标

            /**
             * All view lookups happen once here so binding only updates existing views; both
             * holder types look up the same icon id inside their own layouts.
             */
            private TaskViewHolder(View itemView) {
                super(itemView);
                timeView = (TextView) itemView.findViewById(R.id.task_day_fragment_item_task_time);
                titleView = (TextView) itemView.findViewById(R.id.task_day_fragment_item_task_title);
                subtitleView = (TextView) itemView.findViewById(R.id.task_day_fragment_item_task_subtitle);
                detailView = (TextView) itemView.findViewById(R.id.task_day_fragment_item_task_detail);
                typeIcon = (ImageView) itemView.findViewById(R.id.task_day_fragment_item_icon);
                completeIcon = (ImageView) itemView.findViewById(R.id.task_day_fragment_item_task_complete_icon);
                topLine = (ImageView) itemView.findViewById(R.id.task_day_fragment_item_top_line);
                bottomLine = (ImageView) itemView.findViewById(R.id.task_day_fragment_item_task_bottom_line);
                moreIcon = (ImageView) itemView.findViewById(R.id.task_day_fragment_item_task_more_icon);
            }

            @Override
            protected void applyTheme(Context context) {
                // Past columns use the second cell colour for the pressed background, matching the
                // column background set in onSkinChanged.
                if (fragmentIndex >= currentIndex) {
                    ViewStyler.applyPressedBackground(itemView, "color_cell_1");
                } else {
                    ViewStyler.applyPressedBackground(itemView, "color_cell_2");
                }
                ViewStyler.styleText(titleView, "text_size_cell_3", "text_color_cell_1");
                ViewStyler.styleText(subtitleView, "text_size_cell_6", "text_color_cell_2");
                ViewStyler.styleText(detailView, "text_size_cell_7", "text_color_cell_8");
                ViewStyler.applyBackground(detailView, "color_cell_4");
                ViewStyler.loadImageResource(context, completeIcon, "ic_big_complete");
                ViewStyler.loadImageResource(context, moreIcon, "ic_more");
                ViewStyler.applyBackground(topLine, "color_line_2");
                ViewStyler.applyBackground(bottomLine, "color_line_2");
            }
        }

        private class AddViewHolder extends BaseThemeHolder {
            private final TextView titleView; //标题（添加）
            private final ImageView iconView; //加号图标
            private final ImageView dividerView; //上边划线

            private AddViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.task_day_fragment_item_add_title);
                iconView = (ImageView) itemView.findViewById(R.id.task_day_fragment_item_icon);
                dividerView = (ImageView) itemView.findViewById(R.id.task_day_fragment_item_top_line);
            }

            @Override
            protected void applyTheme(Context context) {
                // Uses the same past/current rule as task rows, although an add row only exists in
                // today or later columns.
                if (fragmentIndex >= currentIndex) {
                    ViewStyler.applyPressedBackground(itemView, "color_cell_1");
                } else {
                    ViewStyler.applyPressedBackground(itemView, "color_cell_2");
                }
                ViewStyler.styleText(titleView, "text_size_cell_3", "text_color_cell_3");

                ViewStyler.applyBackgroundImageByName(context, iconView, "ic_small_add");

                ViewStyler.applyBackground(dividerView, "color_line_2");
            }
        }

        //获取默认时间
        private Date defaultStartTime() {
            // Copies startDate so the adapter's own date is not changed by the setters below.
            Date date = new Date(startDate.getTime());
            // Takes the next full hour and clamps it to 6..22; for example at 23:40 the hour
            // becomes 24 and is cut to 22, giving 22:00, and at 03:10 it becomes 4 and is raised
            // to 6, giving 06:00.
            int hour = new Date().getHours() + 1;
            if (hour < 6) {
                //限制在6点到22点之间
                hour = 6;
            } else if (hour > 22) {
                hour = 22;
            }
            // Only the hour, minutes and seconds are set, so the day comes from this column's date
            // rather than from today.
            date.setHours(hour);
            date.setMinutes(0);
            date.setSeconds(0);
            return date;
        }

        private boolean isPastColumn() {
            // A column counts as past only when its index is strictly below today's index; today's
            // own column is not past.
            return fragmentIndex < currentIndex;
        }
    }
}
