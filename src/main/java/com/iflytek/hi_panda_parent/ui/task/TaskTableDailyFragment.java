/*
 * Shows one day's tasks from the hosting TaskTableActivity as a list and offers actions for each
 * task. newInstance stores the day index in the arguments; initRecyclerView reads the shared day
 * list and today's index from the activity and builds TaskTableAdapter from them. Tapping a task
 * on today's or a later tab routes by task type to a dialog whose items start, complete, delete or
 * modify the task. Start, complete and delete each send an OurRequest through the task controller
 * and report progress through a callback on the request; delete first passes through
 * ConfirmDeleteListener, which calls back into deleteTask.
 */
package com.iflytek.hi_panda_parent.ui.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.content.AlbumTrack;
import com.iflytek.hi_panda_parent.controller.task.AlbumTask;
import com.iflytek.hi_panda_parent.controller.task.DefaultTask;
import com.iflytek.hi_panda_parent.controller.task.NotificationTask;
import com.iflytek.hi_panda_parent.controller.task.TaskInfo;
import com.iflytek.hi_panda_parent.controller.task.TaskStore;
import com.iflytek.hi_panda_parent.controller.task.TemplateTask;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import java.util.ArrayList;
import java.util.Date;

public class TaskTableDailyFragment extends BaseFragment {

    /**
     * Argument key for this tab's day index; isCurrentTab and initRecyclerView both read it, so
     * instances must be created with newInstance or no arguments are set and those reads fail.
     */
    private static final String INDEX_KEY = "index";

    private RecyclerView recyclerView;

    /**
     * True only when this tab's index equals today's index from TaskTableActivity; with any other
     * host todayIndex falls back to -1, so only a tab created with index -1 would match.
     */
    private boolean isCurrentTab() {
        int todayIndex = (getActivity() instanceof TaskTableActivity) ? ((TaskTableActivity) getActivity()).getTodayIndex() : -1;
        return todayIndex == getArguments().getInt(INDEX_KEY);
    }

    /**
     * Puts the day index into the arguments, which the framework restores when it recreates the
     * fragment, unlike a constructor parameter.
     */
    public static TaskTableDailyFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt(INDEX_KEY, index);
        TaskTableDailyFragment fragment = new TaskTableDailyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Actions for a NotificationTask: start only on today's tab, delete always, modify while not
     * completed, and complete only when the task is not completed and the tab is today's. For
     * example, a completed task on a future tab offers only delete.
     */
    private void showRecessDialog(Context context, NotificationTask notificationTask, boolean isCurrentTab, Date startTimeLowerLimit, Date startTimeUpperLimit) {
        ArrayList<ListDialog.SimpleAdapter.ItemData> items = new ArrayList<>();
        if (isCurrentTab) {
            items.add(createStartItem(notificationTask));
        }
        items.add(createDeleteItem(notificationTask));
        if (!notificationTask.isCompleted()) {
            items.add(createModifyItem(notificationTask, startTimeLowerLimit, startTimeUpperLimit));
        }
        if (!notificationTask.isCompleted() && isCurrentTab) {
            items.add(createCompleteItem(notificationTask));
        }

        new ListDialog.Builder(context)
                .setLayoutManager(new LinearLayoutManager(context))
                .setItemDecoration(new RecyclerViewListDecoration(context,
                        LinearLayoutManager.VERTICAL,
                        false, false))
                .setAdapter(new ListDialog.SimpleAdapter(items))
                .show();
    }

    /**
     * Actions for a DefaultTask: start on today's tab, and delete; no modify or complete entry is
     * offered, whatever the completion state.
     */
    private void showSleepDialog(Context context, DefaultTask defaultTask, boolean isCurrentTab) {

        ArrayList<ListDialog.SimpleAdapter.ItemData> items = new ArrayList<>();
        if (isCurrentTab) {
            items.add(createStartItem(defaultTask));
        }
        items.add(createDeleteItem(defaultTask));
        new ListDialog.Builder(context)
                .setLayoutManager(new LinearLayoutManager(context))
                .setItemDecoration(new RecyclerViewListDecoration(context,
                        LinearLayoutManager.VERTICAL,
                        false, false))
                .setAdapter(new ListDialog.SimpleAdapter(items))
                .show();
    }

    /**
     * Same item rules as showRecessDialog, applied to a TemplateTask: start on today's tab, delete
     * always, modify while not completed and complete while not completed on today's tab.
     */
    private void showTimedDialog(Context context, TemplateTask templateTask, boolean isCurrentTab, Date startTimeLowerLimit, Date startTimeUpperLimit) {
        ArrayList<ListDialog.SimpleAdapter.ItemData> items = new ArrayList<>();
        if (isCurrentTab) {
            items.add(createStartItem(templateTask));
        }
        items.add(createDeleteItem(templateTask));
        if (!templateTask.isCompleted()) {
            items.add(createModifyItem(templateTask, startTimeLowerLimit, startTimeUpperLimit));
        }
        if (!templateTask.isCompleted() && isCurrentTab) {
            items.add(createCompleteItem(templateTask));
        }

        new ListDialog.Builder(context)
                .setLayoutManager(new LinearLayoutManager(context))
                .setItemDecoration(new RecyclerViewListDecoration(context,
                        LinearLayoutManager.VERTICAL,
                        false, false))
                .setAdapter(new ListDialog.SimpleAdapter(items))
                .show();
    }

    /**
     * Actions for an AlbumTask: start on today's tab (titled study_again once completed, see
     * createStartItem), delete always, and the study editor while not completed; this type gets no
     * complete entry.
     */
    private void showStudyDialog(Context context, AlbumTask albumTask, boolean isCurrentTab) {
        ArrayList<ListDialog.SimpleAdapter.ItemData> items = new ArrayList<>();
        if (isCurrentTab) {
            items.add(createStartItem(albumTask));
        }
        items.add(createDeleteItem(albumTask));
        if (!albumTask.isCompleted()) {
            items.add(createModifyStudyItem(albumTask));
        }

        new ListDialog.Builder(context)
                .setLayoutManager(new LinearLayoutManager(context))
                .setItemDecoration(new RecyclerViewListDecoration(context,
                        LinearLayoutManager.VERTICAL,
                        false, false))
                .setAdapter(new ListDialog.SimpleAdapter(items))
                .show();
    }

    /**
     * Completes a task through the task controller; only NotificationTask and TemplateTask are
     * handled, and any other type returns without sending a request.
     */
    private void completeTask(final TaskInfo taskInfo) {

        if (taskInfo instanceof NotificationTask || taskInfo instanceof TemplateTask) {
            final OurRequest productRequest = new OurRequest();

            // The callback reads the request's state each time it runs: loading is shown while the
            // state is Getting and hidden once the request is finished, before any result dialog.
            productRequest.tasks.add(new CancellableTask() {
                @Override
                public void execute() {
                    // The fragment may be detached or its activity finishing by the time the
                    // request reports, so nothing is shown then; the cast requires the host to be
                    // a BaseActivity.
                    BaseActivity activity = (BaseActivity) getActivity();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    if (productRequest.state == OurRequest.ResRequestState.Getting) {
                        showLoading();
                    } else if (productRequest.isFinished()) {
                        hideLoading();

                        // Zero errorCode with the device off Wi-Fi shows the device Wi-Fi hint. Any
                        // non-zero errorCode value goes to showHintDialog. Zero with Wi-Fi
                        // connected shows nothing.
                        if (productRequest.errorCode == 0 && !AppController.getInstance().getDeviceController().isDeviceWifiConnected()) {
                            DialogUtils.showDialogWithMessage(activity, productRequest.errorCode, activity.getString(R.string.device_wifi_unconnected_hint));
                        } else if (productRequest.errorCode != 0) {
                            DialogUtils.showHintDialog(activity, productRequest.errorCode);
                        }
                    }
                }
            });

            // Only the task id is sent here, while startTask passes the whole TaskInfo.
            AppController.getInstance().getTaskController().completeTask(productRequest, taskInfo.getId());
        }
    }

    /**
     * Package-private so ConfirmDeleteAction can call it after the user confirms. It sends the
     * delete with the task id for any task type, using the same loading and result rules as
     * completeTask.
     */
    final void deleteTask(final TaskInfo taskInfo) {
        final OurRequest productRequest = new OurRequest();

        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();

                    if (productRequest.errorCode == 0 && !AppController.getInstance().getDeviceController().isDeviceWifiConnected()) {
                        DialogUtils.showDialogWithMessage(activity, productRequest.errorCode, activity.getString(R.string.device_wifi_unconnected_hint));
                    } else if (productRequest.errorCode != 0) {
                        DialogUtils.showHintDialog(activity, productRequest.errorCode);
                    }
                }
            }
        });

        AppController.getInstance().getTaskController().deleteTask(productRequest, taskInfo.getId());
    }

    /**
     * Starts the task through the task controller with the whole TaskInfo; loading and result
     * handling match completeTask. It is reached only from createStartItem, whose entry the
     * dialogs add only on today's tab.
     */
    private void startTask(final TaskInfo taskInfo) {
        final OurRequest productRequest = new OurRequest();

        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();

                    if (productRequest.errorCode == 0 && !AppController.getInstance().getDeviceController().isDeviceWifiConnected()) {
                        DialogUtils.showDialogWithMessage(activity, productRequest.errorCode, activity.getString(R.string.device_wifi_unconnected_hint));
                    } else if (productRequest.errorCode != 0) {
                        DialogUtils.showHintDialog(activity, productRequest.errorCode);
                    }
                }
            }
        });

        AppController.getInstance().getTaskController().startTask(productRequest, taskInfo);
    }

    /**
     * Entry titled complete_task that calls completeTask with the captured task when tapped.
     */
    private ListDialog.SimpleAdapter.ItemData createCompleteItem(final TaskInfo taskInfo) {
        return new ListDialog.SimpleAdapter.ItemData(getString(R.string.complete_task), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeTask(taskInfo);
            }
        });
    }

    /**
     * The delete entry does not delete directly: ConfirmDeleteListener first shows a confirmation
     * dialog, and only its confirm button reaches deleteTask.
     */
    private ListDialog.SimpleAdapter.ItemData createDeleteItem(final TaskInfo taskInfo) {
        return new ListDialog.SimpleAdapter.ItemData(getString(R.string.delete_task), (new ConfirmDeleteListener(this, taskInfo)));
    }

    /**
     * Builds the entry that opens TaskModifyStartTimeActivity with the task and its allowed
     * start-time window as extras. It returns null for any other task type; both callers pass only
     * a NotificationTask or a TemplateTask, so they get an item.
     */
    private ListDialog.SimpleAdapter.ItemData createModifyItem(final TaskInfo taskInfo, final Date startTimeLowerLimit, final Date startTimeUpperLimit) {
        if (taskInfo instanceof TemplateTask || taskInfo instanceof NotificationTask) {
            return new ListDialog.SimpleAdapter.ItemData(getString(R.string.modify_task), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), TaskModifyStartTimeActivity.class);
                    intent.putExtra("task_info", taskInfo);
                    intent.putExtra("start_time_lower_limit", startTimeLowerLimit);
                    intent.putExtra("start_time_upper_limit", startTimeUpperLimit);
                    v.getContext().startActivity(intent);
                }
            });
        } else {
            return null;
        }
    }

    /**
     * A completed AlbumTask is titled study_again; every other task, including completed tasks of
     * other types, keeps the start_task title. Either way the click calls startTask.
     */
    private ListDialog.SimpleAdapter.ItemData createStartItem(final TaskInfo taskInfo) {
        String title;
        if (taskInfo instanceof AlbumTask && taskInfo.isCompleted()) {
            title = getString(R.string.study_again);
        } else {
            title = getString(R.string.start_task);
        }
        return new ListDialog.SimpleAdapter.ItemData(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTask(taskInfo);
            }
        });
    }

    /**
     * The study editor TaskAddOrModifyStudyActivity receives only the task, without the start-time
     * limits that createModifyItem passes.
     */
    private ListDialog.SimpleAdapter.ItemData createModifyStudyItem(final AlbumTask albumTask) {
        return new ListDialog.SimpleAdapter.ItemData(getString(R.string.modify_task), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), TaskAddOrModifyStudyActivity.class);
                intent.putExtra("task_info", albumTask);
                v.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Wires the list to the day data held by TaskTableActivity. With any other host the store
     * stays null and todayIndex 0, and the adapter then shows no rows.
     */
    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        ArrayList<TaskStore> store = null;
        int todayIndex = 0;
        if (getActivity() instanceof TaskTableActivity) {
            store = ((TaskTableActivity) getActivity()).getTaskList();
            todayIndex = ((TaskTableActivity) getActivity()).getTodayIndex();
        }
        // The tab index becomes the adapter's currentIndex and today's index its selectedIndex.
        // The listener picks a dialog by checking types in this order, so a task matching several
        // checks gets the first one and a task matching none opens nothing; isCurrentTab is
        // evaluated at click time, not here.
        TaskTableAdapter adapter = new TaskTableAdapter(store, getArguments().getInt(INDEX_KEY), todayIndex,
                new TaskTableAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(Context context, TaskInfo taskInfo, Date startTimeLowerLimit, Date startTimeUpperLimit) {
                        if (taskInfo instanceof AlbumTask) {
                            showStudyDialog(context, (AlbumTask) taskInfo, isCurrentTab());
                        } else if (taskInfo instanceof TemplateTask) {
                            showTimedDialog(context, (TemplateTask) taskInfo, isCurrentTab(), startTimeLowerLimit, startTimeUpperLimit);
                        } else if (taskInfo instanceof NotificationTask) {
                            showRecessDialog(context, (NotificationTask) taskInfo, isCurrentTab(), startTimeLowerLimit, startTimeUpperLimit);
                        } else if (taskInfo instanceof DefaultTask) {
                            showSleepDialog(context, (DefaultTask) taskInfo, isCurrentTab());
                        }
                    }
                });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and list setup happen here so that recyclerView and its adapter exist before
        // onViewCreated calls onSkinChanged, which dereferences both.
        View view = inflater.inflate(R.layout.fragment_task_table_daily, container, false);
        initRecyclerView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The skin is applied before the base class handles the view; this relies on onCreateView
        // having already set recyclerView.
        onSkinChanged();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Past tabs get the color_cell_2 list background and today's or later tabs color_cell_1.
     * notifyDataSetChanged rebinds every row, and each bind ends in updateSkin, so rows follow the
     * new skin as well. The cast requires the adapter set in initRecyclerView.
     */
    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();
        if (((TaskTableAdapter) recyclerView.getAdapter()).isPastIndex()) {
            ViewStyles.setSolidBackground(recyclerView, "color_cell_2");
        } else {
            ViewStyles.setSolidBackground(recyclerView, "color_cell_1");
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Rows for one day: the day's tasks, followed on today's or later tabs by an add entry marked
     * in items by the Integer VIEW_TYPE_ADD. currentIndex is the tab's day and selectedIndex
     * today's day. With days 0 to 6 and today at 2, tab 1 is past (read-only, no add row), tab 2
     * is today, and tab 4 is a later day that still allows taps and adding.
     */
    private static class TaskTableAdapter extends RecyclerView.Adapter<RecyclerViewSkinViewHolder> {

        /**
         * Receives the tapped task together with the start-time window a modified task has to stay
         * within.
         */
        private interface ItemClickListener {
            void onItemClick(Context context, TaskInfo taskInfo, Date startTimeLowerLimit, Date startTimeUpperLimit);
        }

        /**
         * Mix of TaskInfo objects and at most one Integer marker; null when no day list was given,
         * which getItemCount reports as zero rows.
         */
        private ArrayList<Object> items;
        private int currentIndex;
        private int selectedIndex;
        private ItemClickListener itemClickListener;

        /**
         * Date of this tab's day; defaultStartTime builds the suggested time on it.
         */
        private Date startTimeLowerLimit;
        /**
         * Date of today's day (selectedIndex); it is passed as the lower bound of the window for
         * new and modified tasks.
         */
        private Date startTimeUpperLimit;
        /**
         * Date of the last day in the list, passed as the upper bound of that window.
         */
        private Date dayEndTime;

        public TaskTableAdapter(ArrayList<TaskStore> tasks, int currentIndex, int selectedIndex, ItemClickListener itemClickListener) {
            this.currentIndex = currentIndex;
            this.selectedIndex = selectedIndex;
            this.itemClickListener = itemClickListener;

            // With no day data the dates and items stay null; getItemCount then returns 0, so no
            // row is bound and nothing reads them.
            if (tasks == null || tasks.isEmpty()) {
                return;
            }

            // Both indices must be valid positions in tasks, otherwise get throws.
            startTimeLowerLimit = tasks.get(currentIndex).getDate();
            startTimeUpperLimit = tasks.get(selectedIndex).getDate();
            dayEndTime = tasks.get(tasks.size() - 1).getDate();

            items = new ArrayList<>();
            ArrayList<TaskInfo> taskInfos = tasks.get(currentIndex).getTaskList();
            if (taskInfos != null) {
                items.addAll(taskInfos);
            }
            // The add entry appears only on today's or later tabs, and not when the day already
            // holds exactly 17 tasks; a day whose task list is null still gets it.
            if (currentIndex >= selectedIndex && (taskInfos == null || taskInfos.size() != 17)) {
                items.add(VIEW_TYPE_ADD);
            }
        }

        /**
         * VIEW_TYPE_ADD is stored in items as a boxed Integer, and getItemViewType returns it
         * unchanged as the view type.
         */
        private static final int VIEW_TYPE_TASK = 1;
        private static final int VIEW_TYPE_ADD = 2;

        /**
         * Suggests the next whole hour on this tab's day, clamped to 06:00–22:00: at 14:05 it
         * gives 15:00, at 03:15 the hour 4 is raised to 6, and at 23:40 the hour 24 is lowered to
         * 22. Minutes and seconds are zeroed; milliseconds stay as in the day's date.
         */
        private Date defaultStartTime() {
            Date date = new Date(startTimeLowerLimit.getTime());
            int hour = new Date().getHours() + 1;
            if (hour < 6) {
                hour = 6;
            } else if (hour > 22) {
                hour = 22;
            }
            date.setHours(hour);
            date.setMinutes(0);
            date.setSeconds(0);
            return date;
        }

        /**
         * Only today's tab highlights a row, and only when the task's start hour equals the
         * current clock hour; minutes are ignored, so a 09:50 task is highlighted from 09:00 to
         * 09:59.
         */
        private boolean isCurrentHour(TaskInfo taskInfo) {
            return currentIndex == selectedIndex && taskInfo.getStartTime().getHours() == new Date().getHours();
        }

        private boolean isPastIndex() {
            return currentIndex < selectedIndex;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Tasks map to VIEW_TYPE_TASK, the Integer marker to its own value, and any other object
         * falls back to the task type.
         */
        @Override
        public int getItemViewType(int position) {
            Object item = items.get(position);
            if (item instanceof TaskInfo) {
                return VIEW_TYPE_TASK;
            }
            if (item instanceof Integer) {
                return (Integer) item;
            }
            return VIEW_TYPE_TASK;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewSkinViewHolder holder, int position) {
            // Every visibility and listener is set in both branches because holders are recycled
            // between rows and would otherwise keep a previous row's state.
            if (holder instanceof TaskItemHolder) {
                TaskItemHolder taskItemHolder = (TaskItemHolder) holder;
                final TaskInfo taskInfo = (TaskInfo) items.get(position);
                // INVISIBLE rather than GONE keeps the icon's space in the layout when the task is
                // not completed.
                if (taskInfo.isCompleted()) {
                    taskItemHolder.completedView.setVisibility(View.VISIBLE);
                } else {
                    taskItemHolder.completedView.setVisibility(View.INVISIBLE);
                }

                taskItemHolder.timeView.setText(DateUtil.format(taskInfo.getStartTime(), "HH:mm"));
                taskItemHolder.nameView.setText(taskInfo.getName());

                // The type checks run in this order, so the first matching type decides the text;
                // the category label is shown only for TemplateTask.
                if (taskInfo instanceof TemplateTask) {
                    taskItemHolder.descriptionView.setText(((TemplateTask) taskInfo).getDescription());
                    taskItemHolder.categoryView.setText(((TemplateTask) taskInfo).getCategory());
                    taskItemHolder.categoryView.setVisibility(View.VISIBLE);
                } else if (taskInfo instanceof NotificationTask) {
                    taskItemHolder.descriptionView.setText(((NotificationTask) taskInfo).getNotification());
                    taskItemHolder.categoryView.setVisibility(View.GONE);
                } else if (taskInfo instanceof AlbumTask) {
                    // Course range from the first and last tracks: a single track with index 3
                    // gives the course_num text filled with 3, tracks indexed 3 to 7 give it
                    // filled with 3-7; a null or empty list leaves des null and the description
                    // cleared.
                    String des = null;

                    ArrayList<AlbumTrack> resList = ((AlbumTask) taskInfo).getResList();
                    if (resList != null) {
                        int size = resList.size();
                        String prefix = holder.itemView.getContext().getString(R.string.course_num);
                        if (size == 1) {
                            des = String.format(prefix, Integer.toString(resList.get(0).getIndex()));
                        } else if (size > 1) {
                            des = String.format(prefix, String.format("%1$s-%2$s", resList.get(0).getIndex(), resList.get(size - 1).getIndex()));
                        }
                    }
                    taskItemHolder.descriptionView.setText(des);

                    taskItemHolder.categoryView.setVisibility(View.GONE);
                } else {
                    taskItemHolder.descriptionView.setText(null);
                    taskItemHolder.categoryView.setVisibility(View.GONE);
                }

                // Only today's and later tabs are tappable; the listener passes today's date and
                // the last day's date as the window, not this tab's own date.
                if (currentIndex >= selectedIndex) {
                    taskItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(v.getContext(), taskInfo, startTimeUpperLimit, dayEndTime);
                            }
                        }
                    });
                    taskItemHolder.bottomLineView.setVisibility(View.VISIBLE);
                    taskItemHolder.moreView.setVisibility(View.VISIBLE);
                } else {
                    // Past tabs clear any listener left from recycling, and their last row hides
                    // its bottom line because no add row follows there.
                    taskItemHolder.itemView.setOnClickListener(null);
                    if (position == getItemCount() - 1) {
                        // 最后一条隐藏底线
                        taskItemHolder.bottomLineView.setVisibility(View.INVISIBLE);
                    } else {
                        taskItemHolder.bottomLineView.setVisibility(View.VISIBLE);
                    }
                    taskItemHolder.moreView.setVisibility(View.INVISIBLE);
                }

                if (position == 0) {
                    // 第一条数据隐藏顶线
                    taskItemHolder.topLineView.setVisibility(View.INVISIBLE);
                } else {
                    taskItemHolder.topLineView.setVisibility(View.VISIBLE);
                }

                // Text size is the same in both branches; only the time color and the clock icon
                // change for the current hour.
                if (isCurrentHour(taskInfo)) {
                    ViewStyles.setTextSizeAndColor(taskItemHolder.timeView, "text_size_cell_2", "text_color_cell_3");
                    ViewStyles.loadImageInto(taskItemHolder.itemView.getContext(), taskItemHolder.iconView, "ic_small_clock_now");
                } else {
                    ViewStyles.setTextSizeAndColor(taskItemHolder.timeView, "text_size_cell_2", "text_color_cell_1");
                    ViewStyles.loadImageInto(taskItemHolder.itemView.getContext(), taskItemHolder.iconView, "ic_small_clock");
                }
            } else if (holder instanceof AddItemHolder) {
                AddItemHolder addItemHolder = (AddItemHolder) holder;
                // Opens the add screen with the start suggested by defaultStartTime and the window
                // from today's date to the last day's date; the start_activity extra names
                // TaskTableActivity.
                addItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        Intent intent = new Intent(context, TaskAddMainActivity.class);
                        intent.putExtra("INTENT_KEY_IS_ONLY_SHOW_CAN_STUDY", true);
                        intent.putExtra("start_time", defaultStartTime());
                        intent.putExtra("start_time_lower_limit", startTimeUpperLimit);
                        intent.putExtra("start_time_upper_limit", dayEndTime);
                        intent.putExtra("start_activity", TaskTableActivity.class);
                        context.startActivity(intent);
                    }
                });
                if (getItemCount() > 1) {
                    // 除了添加入口只有一条数据（第一条）隐藏顶线
                    addItemHolder.topLineView.setVisibility(View.VISIBLE);
                } else {
                    addItemHolder.topLineView.setVisibility(View.INVISIBLE);
                }
            }
            // Called for both holder types on every bind, so the notifyDataSetChanged in
            // onSkinChanged leads to updateSkin on each bound row.
            holder.updateSkin();
        }

        @NonNull
        @Override
        public RecyclerViewSkinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Any view type other than VIEW_TYPE_TASK builds the add row; items only ever yields
            // the two declared values.
            if (viewType != VIEW_TYPE_TASK) {
                return new AddItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_list_add, parent, false));
            }
            return new TaskItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_list_task, parent, false));
        }

        /**
         * Views of a task row; applySkin picks the pressable background by tab, color_cell_1 for
         * today or later and color_cell_2 for past days, matching the list background set in
         * onSkinChanged.
         */
        private class TaskItemHolder extends RecyclerViewSkinViewHolder {
            private final TextView timeView;
            private final TextView nameView;
            private final TextView descriptionView;
            private final TextView categoryView;
            private final ImageView iconView;
            private final ImageView completedView;
            private final ImageView topLineView;
            private final ImageView bottomLineView;
            private final ImageView moreView;

            @Override
            protected void applySkin(Context context) {

                if (currentIndex >= selectedIndex) {
                    ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
                } else {
                    ViewStyles.setSimplePressableBackground(itemView, "color_cell_2");
                }
                ViewStyles.setTextSizeAndColor(nameView, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.setTextSizeAndColor(descriptionView, "text_size_cell_6", "text_color_cell_2");
                ViewStyles.setTextSizeAndColor(categoryView, "text_size_cell_7", "text_color_cell_8");
                ViewStyles.setSolidBackground(categoryView, "color_cell_4");

                ViewStyles.loadImageInto(context, completedView, "ic_big_complete");
                ViewStyles.loadImageInto(context, moreView, "ic_more");

                ViewStyles.setSolidBackground(topLineView, "color_line_2");
                ViewStyles.setSolidBackground(bottomLineView, "color_line_2");
            }

            private TaskItemHolder(View itemView) {
                super(itemView);

                timeView = itemView.findViewById(R.id.tv_item_time);
                nameView = itemView.findViewById(R.id.tv_item_name);
                descriptionView = itemView.findViewById(R.id.tv_item_description);
                categoryView = itemView.findViewById(R.id.tv_item_category);
                iconView = itemView.findViewById(R.id.iv_item_icon);
                completedView = itemView.findViewById(R.id.iv_item_completed);
                topLineView = itemView.findViewById(R.id.iv_item_top_line);
                bottomLineView = itemView.findViewById(R.id.iv_item_bottom_line);
                moreView = itemView.findViewById(R.id.iv_item_more);
            }
        }

        /**
         * Views of the add row, given the same tab-based background as task rows, with the title
         * in text_color_cell_3 and the ic_small_add icon.
         */
        private class AddItemHolder extends RecyclerViewSkinViewHolder {

            private final TextView titleView;
            private final ImageView iconView;
            private final ImageView topLineView;

            @Override
            protected void applySkin(Context context) {

                if (currentIndex >= selectedIndex) {
                    ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
                } else {
                    ViewStyles.setSimplePressableBackground(itemView, "color_cell_2");
                }
                ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_3");

                ViewStyles.setBackgroundImageByName(context, iconView, "ic_small_add");

                ViewStyles.setSolidBackground(topLineView, "color_line_2");
            }

            private AddItemHolder(View itemView) {
                super(itemView);

                titleView = itemView.findViewById(R.id.tv_item_title);
                iconView = itemView.findViewById(R.id.iv_item_icon);
                topLineView = itemView.findViewById(R.id.iv_item_top_line);
            }
        }
    }
}
