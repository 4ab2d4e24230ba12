/*
 * Shows a task calendar made of a row of day headers, a column of hour labels from 06:00 to 22:00,
 * and a grid with one column per day and one cell per hour. refreshTaskList reads the day list and
 * today's index from the task controller, feeds both adapters the same pair and scrolls today into
 * view. It runs once at creation and again whenever the local daily-task broadcast arrives.
 * Clicking a cell from today onward opens a menu for the task's type or the add-task screen.
 * Start, complete and delete go through OurRequest callbacks that toggle loading and show errors,
 * while the day header and grid mirror each other's scrolling.
 */
package com.iflytek.hi_panda_parent.ui.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewGridDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TaskCalendarActivity extends BaseActivity {
    /**
     * Cells per day column and span count of both grids; since labels start at hour 6, rows run
     * from 06:00 to 22:00 (6 + 16). Grid position = day * HOURS_PER_DAY + row, and updateData,
     * isTodayColumn, getItemViewType and the scroll in refreshTaskList all rely on this.
     */
    private static final int HOURS_PER_DAY = 17;
    /**
     * Its spinner is driven only by the callback in refreshTasks.
     */
    private SwipeRefreshLayout refreshLayout;

    private RecyclerView dateHeaderList;
    private RecyclerView taskList;
    private RecyclerView timeHeaderList;

    /**
     * Kept as a field so refreshTaskList can call updateData without casting taskList's adapter.
     */
    private TaskGridAdapter taskAdapter;

    /**
     * Both decorations are fields so refreshSkin can recolor them after a skin change.
     */
    private RecyclerViewGridDecoration taskDecoration;
    private RecyclerViewGridDecoration headerDecoration;

    /**
     * Offered only for unfinished Notification and Template tasks in today's column; completeTask
     * ignores other types.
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
     * Delete goes through DeleteTaskClickListener, so deleteTask only runs after the user confirms
     * the dialog.
     */
    private ListDialog.SimpleAdapter.ItemData createDeleteItem(final TaskInfo taskInfo) {
        return new ListDialog.SimpleAdapter.ItemData(getString(R.string.delete_task),
                new DeleteTaskClickListener(this, taskInfo));
    }

    /**
     * Returns null for any type other than TemplateTask or NotificationTask; the two menus that
     * call it pass only those types, so no null item reaches their lists. The limits are today's
     * date and the last loaded day's date, handed on to TaskModifyStartTimeActivity.
     */
    private ListDialog.SimpleAdapter.ItemData createModifyTimeItem(final TaskInfo taskInfo, final Date lowerLimit, final Date upperLimit) {
        if (taskInfo instanceof TemplateTask || taskInfo instanceof NotificationTask) {
            return new ListDialog.SimpleAdapter.ItemData(getString(R.string.modify_task), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), TaskModifyStartTimeActivity.class);
                    intent.putExtra("task_info", taskInfo);
                    intent.putExtra("start_time_lower_limit", lowerLimit);
                    intent.putExtra("start_time_upper_limit", upperLimit);
                    v.getContext().startActivity(intent);
                }
            });
        } else {
            return null;
        }
    }

    private ListDialog.SimpleAdapter.ItemData createStartItem(final TaskInfo taskInfo) {
        String startTaskStr = null;
        // Only a completed AlbumTask gets the study-again label; completed tasks of other types
        // still show start, and both labels call startTask.
        if (taskInfo instanceof AlbumTask && taskInfo.isCompleted()) {
            startTaskStr = getString(R.string.study_again);
        } else {
            startTaskStr = getString(R.string.start_task);
        }
        return new ListDialog.SimpleAdapter.ItemData(startTaskStr,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startTask(taskInfo);
                    }
                });
    }

    /**
     * Album tasks are edited on TaskAddOrModifyStudyActivity with only the task as an extra,
     * without the time limits that createModifyTimeItem passes.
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
     * Must run before refreshTaskList and refreshSkin, which use the adapters, decorations and
     * refresh layout created here.
     */
    private void initViews() {
        setToolbarTitleRes(R.string.calendar);

        refreshLayout = findViewById(R.id.srl_task_calendar);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull only re-requests the daily list; the grid itself is redrawn only when
                // taskUpdateReceiver calls refreshTaskList.
                refreshTasks();
            }
        });

        // RowHeader
        dateHeaderList = findViewById(R.id.rv_row_header);
        dateHeaderList.setHasFixedSize(true);
        final LinearLayoutManager rowHeaderLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        dateHeaderList.setLayoutManager(rowHeaderLayoutManager);
        dateHeaderList.setAdapter(new DateHeaderAdapter());
        // Its scroll deltas are replayed on taskList; see dateScrollListener.
        dateHeaderList.addOnScrollListener(dateScrollListener);

        // ColumnHeader
        timeHeaderList = findViewById(R.id.rv_column_header);
        timeHeaderList.setHasFixedSize(true);
        // A horizontal grid with HOURS_PER_DAY spans and exactly HOURS_PER_DAY items fills a
        // single column, so the hour labels stack vertically beside the task rows.
        timeHeaderList.setLayoutManager(new GridLayoutManager(this, HOURS_PER_DAY, RecyclerView.HORIZONTAL, false));
        headerDecoration = new RecyclerViewGridDecoration();
        timeHeaderList.addItemDecoration(headerDecoration);
        timeHeaderList.setAdapter(new TimeHeaderAdapter());

        // Grid
        taskList = findViewById(R.id.rv_task);
        taskList.setHasFixedSize(true);
        // Horizontal with HOURS_PER_DAY spans, positions fill one column top to bottom before
        // moving right, so each column is one day and each row one hour.
        taskList.setLayoutManager(new GridLayoutManager(this, HOURS_PER_DAY, RecyclerView.HORIZONTAL, false));
        taskDecoration = new RecyclerViewGridDecoration();
        taskList.addItemDecoration(taskDecoration);
        // canStart is true only for cells in today's column; the task's class picks the menu, and
        // a task of none of the four types opens nothing.
        taskAdapter = new TaskGridAdapter(new TaskGridAdapter.CellClickListener() {
            @Override
            public void onCellClick(Context context, TaskInfo taskInfo, Date lowerLimit, Date upperLimit, boolean canStart) {
                if (taskInfo instanceof AlbumTask) {
                    showStudyTaskMenu(context, (AlbumTask) taskInfo, canStart);
                } else if (taskInfo instanceof TemplateTask) {
                    showScheduledTaskMenu(context, (TemplateTask) taskInfo, canStart, lowerLimit, upperLimit);
                } else if (taskInfo instanceof NotificationTask) {
                    showRoutineTaskMenu(context, (NotificationTask) taskInfo, canStart, lowerLimit, upperLimit);
                } else if (taskInfo instanceof DefaultTask) {
                    showReviewTaskMenu(context, (DefaultTask) taskInfo, canStart);
                }
            }
        });
        taskList.setAdapter(taskAdapter);
        taskList.addOnScrollListener(taskScrollListener);
    }

    /**
     * Items in order: start (today only), delete, modify time (unfinished only), complete
     * (unfinished and today only). showScheduledTaskMenu builds the same list for TemplateTask.
     */
    private void showRoutineTaskMenu(Context context, final NotificationTask notificationTask, boolean canStart,
                                     final Date lowerLimit, final Date upperLimit) {
        ArrayList<ListDialog.SimpleAdapter.ItemData> items = new ArrayList<>();
        if (canStart) {
            items.add(createStartItem(notificationTask));
        }
        items.add(createDeleteItem(notificationTask));// 删除任务
        if (!notificationTask.isCompleted()) {// 未完成
            items.add(createModifyTimeItem(notificationTask, lowerLimit, upperLimit)); // 修改任务
        }
        if (!notificationTask.isCompleted() && canStart) {
            items.add(createCompleteItem(notificationTask));// 完成当前任务
        }

        new ListDialog.Builder(context)
                .setLayoutManager(new LinearLayoutManager(context))
                .setItemDecoration(new RecyclerViewListDecoration(context, DividerItemDecoration.VERTICAL, false, false))
                .setAdapter(new ListDialog.SimpleAdapter(items))
                .show();
    }

    /**
     * Review tasks get only start (today only) and delete, with no modify or complete entries.
     */
    private void showReviewTaskMenu(Context context, final DefaultTask defaultTask, boolean canStart) {
        ArrayList<ListDialog.SimpleAdapter.ItemData> items = new ArrayList<>();
        if (canStart) {
            items.add(createStartItem(defaultTask));
        }
        items.add(createDeleteItem(defaultTask));// 删除任务

        new ListDialog.Builder(context)
                .setLayoutManager(new LinearLayoutManager(context))
                .setItemDecoration(new RecyclerViewListDecoration(context, DividerItemDecoration.VERTICAL, false, false))
                .setAdapter(new ListDialog.SimpleAdapter(items))
                .show();
    }

    /**
     * Same item rules as showRoutineTaskMenu, with TemplateTask in place of NotificationTask.
     */
    private void showScheduledTaskMenu(Context context, final TemplateTask taskInfo, boolean canStart,
                                       final Date lowerLimit, final Date upperLimit) {
        ArrayList<ListDialog.SimpleAdapter.ItemData> items = new ArrayList<>();
        if (canStart) {
            items.add(createStartItem(taskInfo));
        }
        items.add(createDeleteItem(taskInfo));// 删除任务
        if (!taskInfo.isCompleted()) {// 未完成
            items.add(createModifyTimeItem(taskInfo, lowerLimit, upperLimit)); // 修改任务
        }
        if (!taskInfo.isCompleted() && canStart) {
            items.add(createCompleteItem(taskInfo));// 完成当前任务
        }

        new ListDialog.Builder(context)
                .setLayoutManager(new LinearLayoutManager(context))
                .setItemDecoration(new RecyclerViewListDecoration(context, DividerItemDecoration.VERTICAL, false, false))
                .setAdapter(new ListDialog.SimpleAdapter(items))
                .show();
    }

    // 研学
    private void showStudyTaskMenu(Context context, final AlbumTask albumTask, boolean canStart) {
        ArrayList<ListDialog.SimpleAdapter.ItemData> items = new ArrayList<>();
        if (canStart) {
            items.add(createStartItem(albumTask));
        }
        items.add(createDeleteItem(albumTask));// 删除任务
        // Unfinished album tasks can be edited on any shown day from today on; there is no
        // complete entry for them, and completeTask would ignore them anyway.
        if (!albumTask.isCompleted()) {// 未完成
            items.add(createModifyStudyItem(albumTask)); // 修改任务
        }

        new ListDialog.Builder(context)
                .setLayoutManager(new LinearLayoutManager(context))
                .setItemDecoration(new RecyclerViewListDecoration(context, DividerItemDecoration.VERTICAL, false, false))
                .setAdapter(new ListDialog.SimpleAdapter(items))
                .show();
    }

    private RecyclerView.OnScrollListener dateScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The grid's listeners are removed before it is moved, so its own taskScrollListener
            // does not send the same delta back to the header, and are re-added right after.
            taskList.clearOnScrollListeners();
            taskList.scrollBy(dx, dy);
            taskList.addOnScrollListener(taskScrollListener);
        }
    };

    private RecyclerView.OnScrollListener taskScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The same pattern in reverse: without detaching dateScrollListener, each scrollBy
            // would trigger the other listener again and again.
            dateHeaderList.clearOnScrollListeners();
            dateHeaderList.scrollBy(dx, dy);
            dateHeaderList.addOnScrollListener(dateScrollListener);
        }
    };

    /**
     * Registered through LocalBroadcastManager for this single action; on it, the headers and grid
     * are rebuilt from the task controller's current list.
     */
    private BroadcastReceiver taskUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "BROADCAST_ACTION_DAILY_TASK_INFO_LIST":
                    refreshTaskList();
                    break;
            }
        }
    };

    private void completeTask(final TaskInfo taskInfo) {
        // Only NotificationTask and TemplateTask are sent; any other type returns with no request
        // and no feedback.
        if (taskInfo instanceof NotificationTask || taskInfo instanceof TemplateTask) {
            final OurRequest productRequest = new OurRequest();
            productRequest.tasks.add(new CancellableTask() {
                @Override
                public void execute() {
                    // Getting shows the loading overlay; once the request is finished it is hidden
                    // and the error handling below runs.
                    if (productRequest.state == OurRequest.ResRequestState.Getting) {
                        showLoading();
                    } else if (productRequest.isFinished()) {
                        hideLoading();

                        // Zero errorCode with the device's Wi-Fi reported down shows the Wi-Fi
                        // hint. Any non-zero value goes to the hint dialog. Zero with Wi-Fi up
                        // shows nothing.
                        if (productRequest.errorCode == 0 && !AppController.getInstance().getDeviceController().isDeviceWifiConnected()) {
                            DialogUtils.showDialogWithMessage(TaskCalendarActivity.this, productRequest.errorCode, getString(R.string.device_wifi_unconnected_hint));
                        } else {
                            if (productRequest.errorCode != 0) {
                                DialogUtils.showHintDialog(TaskCalendarActivity.this, productRequest.errorCode);
                            }
                        }
                    }
                }
            });
            // Only the id is sent; the grid's completed icon only changes when refreshTaskList
            // runs again.
            AppController.getInstance().getTaskController().completeTask(productRequest, taskInfo.getId());
        }
    }

    /**
     * Called by DeleteConfirmListener after the user confirms. Loading and hint handling match
     * completeTask.
     */
    final void deleteTask(final TaskInfo taskInfo) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0 && !AppController.getInstance().getDeviceController().isDeviceWifiConnected()) {
                        DialogUtils.showDialogWithMessage(TaskCalendarActivity.this, productRequest.errorCode, getString(R.string.device_wifi_unconnected_hint));
                    } else {
                        if (productRequest.errorCode != 0) {
                            DialogUtils.showHintDialog(TaskCalendarActivity.this, productRequest.errorCode);
                        }
                    }
                }
            }
        });
        // Only the id is sent; the grid keeps showing the task until refreshTaskList runs again.
        AppController.getInstance().getTaskController().deleteTask(productRequest, taskInfo.getId());
    }

    private void refreshTasks() {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Skips all UI work once the activity is finishing, so the spinner and dialogs of
                // a closing screen are left alone.
                if (isFinishing()) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    refreshLayout.setRefreshing(true);
                } else if (productRequest.isFinished()) {
                    refreshLayout.setRefreshing(false);
                    // Unlike the task actions, a zero code here never shows the device Wi-Fi hint.
                    if (productRequest.errorCode != 0) {
                        DialogUtils.showHintDialog(TaskCalendarActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getTaskController().requestDailyTaskInfoList(productRequest);
    }

    /**
     * Same loading and hint handling as completeTask; the whole TaskInfo is passed, not just its
     * id.
     */
    private void startTask(final TaskInfo taskInfo) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0 && !AppController.getInstance().getDeviceController().isDeviceWifiConnected()) {
                        DialogUtils.showDialogWithMessage(TaskCalendarActivity.this, productRequest.errorCode, getString(R.string.device_wifi_unconnected_hint));
                    } else {
                        if (productRequest.errorCode != 0) {
                            DialogUtils.showHintDialog(TaskCalendarActivity.this, productRequest.errorCode);
                        }
                    }
                }
            }
        });
        AppController.getInstance().getTaskController().startTask(productRequest, taskInfo);
    }

    /**
     * Created during construction on the main thread with no explicit Looper; refreshTaskList
     * posts its delayed scroll through it.
     */
    private Handler handler = new Handler();

    // 刷新
    private void refreshTaskList() {
        // days and todayIndex are read together and given to both adapters, because header
        // positions and grid columns are both indexed by day.
        ArrayList<TaskStore> days = AppController.getInstance().getTaskController().getDailyTaskList();
        final int todayIndex = AppController.getInstance().getTaskController().getTodayIndex();

        DateHeaderAdapter dateHeaderAdapter = (DateHeaderAdapter) dateHeaderList.getAdapter();
        // updateDays reports the change before it stores the new values; only then is the view
        // re-scrolled, so refreshes with the same day count and today index keep the user's scroll
        // position.
        boolean shouldMove = dateHeaderAdapter.updateDays(todayIndex, days);
        dateHeaderList.getAdapter().notifyDataSetChanged();

        taskAdapter.updateData(todayIndex, days);
        taskAdapter.notifyDataSetChanged();
        if (shouldMove) {
            // Runs 200 ms after both adapters are notified, putting today's header at the left
            // edge and the grid at today's first cell; for example, todayIndex 3 gives grid
            // position 3 * 17 = 51.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((LinearLayoutManager) dateHeaderList.getLayoutManager()).scrollToPositionWithOffset(todayIndex, 0);
                    ((GridLayoutManager) taskList.getLayoutManager()).scrollToPositionWithOffset(todayIndex * HOURS_PER_DAY, 0);
                }
            }, 200);
        }
    }

    /**
     * Registers the task list receiver locally; paired with unregisterTaskUpdateReceiver in onDestroy.
     */
    private void registerTaskUpdateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ACTION_DAILY_TASK_INFO_LIST");
        LocalBroadcastManager.getInstance(this).registerReceiver(taskUpdateReceiver, intentFilter);
    }

    private void unregisterTaskUpdateReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(taskUpdateReceiver);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.loadImageInto(this, (ImageView) findViewById(R.id.iv_previous), "ic_previous");
        ViewStyles.loadImageInto(this, (ImageView) findViewById(R.id.iv_next), "ic_next");
        ViewStyles.loadImageInto(this, (ImageView) findViewById(R.id.iv_date_time), "ic_date_time");

        // Uses refreshLayout and both decorations, so it only works after initViews.
        ViewStyles.setSwipeRefreshColor(refreshLayout);
        taskDecoration.updateColor();
        headerDecoration.updateColor();
        // Rebinding every adapter makes each holder run updateSkin again with the new skin.
        taskList.getAdapter().notifyDataSetChanged();
        dateHeaderList.getAdapter().notifyDataSetChanged();
        timeHeaderList.getAdapter().notifyDataSetChanged();
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_1), "color_line_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_2), "color_line_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_3), "color_line_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_4), "color_line_1");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_calendar);
        // Views and adapters come first, then refreshTaskList fills them from what the controller
        // already holds, the receiver is registered for later updates, and refreshSkin styles it
        // all last. No network request is sent here, because refreshTasks runs only on
        // pull-to-refresh.
        initViews();
        refreshTaskList();
        registerTaskUpdateReceiver();
        refreshSkin();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerTaskUpdateReceiver in onCreate.
        unregisterTaskUpdateReceiver();
        super.onDestroy();
    }

    /**
     * Hour labels: position p shows hour 6 + p, formatted HH:mm, so position 0 is 06:00 and
     * position 16 is 22:00.
     */
    private static class TimeHeaderAdapter extends RecyclerView.Adapter<TimeHeaderAdapter.TimeHeaderViewHolder> {

        @Override
        public void onBindViewHolder(TimeHeaderViewHolder holder, int position) {
            holder.updateSkin();
            Calendar calendar = Calendar.getInstance();
            // Only hour and minute are set; the date and seconds stay from the current time, and
            // the HH:mm format hides them.
            calendar.set(Calendar.HOUR_OF_DAY, 6 + position);
            calendar.set(Calendar.MINUTE, 0);
            Date date = calendar.getTime();
            holder.titleView.setText(DateUtil.format(date, "HH:mm"));
        }

        @Override
        public TimeHeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TimeHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_grid_column_header, parent, false));
        }

        @Override
        public int getItemCount() {
            return HOURS_PER_DAY;
        }

        static class TimeHeaderViewHolder extends RecyclerViewSkinViewHolder {
            private TextView titleView;

            public TimeHeaderViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_item_title);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSolidBackground(itemView, "color_cell_1");
                ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_5", "text_color_cell_1");
            }
        }
    }

    /**
     * Day headers: past days show their weekday in one color, today shows the today string in
     * another, later days show the weekday in a third, and every item also shows its MM-dd date.
     */
    private static class DateHeaderAdapter extends RecyclerView.Adapter<DateHeaderAdapter.DateHeaderViewHolder> {
        private ArrayList<TaskStore> days;
        private int todayIndex;

        /**
         * Decides whether refreshTaskList re-scrolls. Only todayIndex and list size are compared,
         * not contents: with the same index, two 7-day lists give false, an old null list with a
         * new empty one gives false, and a non-null old list with a null new one gives true.
         */
        private boolean isDataChanged(int todayIndex, ArrayList<TaskStore> days) {
            if (this.todayIndex != todayIndex) {
                return true;
            }
            if (this.days == null && days == null) {
                return false;
            } else if (this.days == null && days != null) {
                if (days.isEmpty()) {
                    return false;
                } else {
                    return true;
                }
            } else if (this.days != null && days != null && this.days.size() == days.size()) {
                return false;
            } else {
                return true;
            }
        }

        private boolean updateDays(int todayIndex, ArrayList<TaskStore> days) {
            boolean changed = isDataChanged(todayIndex, days);
            // Stored even when nothing changed, so binding always reads the latest list.
            this.todayIndex = todayIndex;
            this.days = days;
            return changed;
        }

        @Override
        public void onBindViewHolder(DateHeaderViewHolder holder, int position) {
            holder.updateSkin();
            // days is non-null here, because getItemCount returns 0 when it is null and no
            // position is bound.
            Date date = days.get(position).getDate();
            // Positions before todayIndex are past days, so the today string appears on exactly
            // one item.
            if (position < todayIndex) {
                String weekdayName = DateUtil.getWeekdayName(date);
                holder.titleView.setText(weekdayName);
                ViewStyles.setTextSizeAndColor(holder.titleView, "text_size_section_2", "text_color_section_2");
                ViewStyles.setTextSizeAndColor(holder.dateView, "text_size_section_2", "text_color_section_2");
            } else if (position == todayIndex) {
                holder.titleView.setText(R.string.today);
                ViewStyles.setTextSizeAndColor(holder.titleView, "text_size_section_2", "text_color_section_1");
                ViewStyles.setTextSizeAndColor(holder.dateView, "text_size_section_2", "text_color_section_1");
            } else {
                String weekdayName = DateUtil.getWeekdayName(date);
                holder.titleView.setText(weekdayName);
                ViewStyles.setTextSizeAndColor(holder.titleView, "text_size_section_2", "text_color_section_4");
                ViewStyles.setTextSizeAndColor(holder.dateView, "text_size_section_2", "text_color_section_4");
            }
            String dateStr = DateUtil.format(date, "MM-dd");
            holder.dateView.setText(dateStr);
        }

        @Override
        public DateHeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DateHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_grid_row_header, parent, false));
        }

        @Override
        public int getItemCount() {
            return days == null ? 0 : days.size();
        }

        static class DateHeaderViewHolder extends RecyclerViewSkinViewHolder {
            TextView titleView;
            TextView dateView;

            public DateHeaderViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_item_title);
                dateView = itemView.findViewById(R.id.tv_item_date);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSolidBackground(itemView, "color_cell_1");
            }
        }
    }

    /**
     * A day-by-hour grid. updateData flattens each day's tasks into cellTasks keyed by grid
     * position. Columns before today use PastTaskViewHolder and ignore clicks; the rest open a
     * task menu or the add-task screen.
     */
    private static class TaskGridAdapter extends RecyclerView.Adapter<TaskGridAdapter.GridCellViewHolder> {
        private static final int VIEW_TYPE_PAST = 1;
        private static final int VIEW_TYPE_FUTURE = 2;
        /**
         * Maps position to task, and empty cells have no entry. A second task with the same day
         * and hour replaces the first, so each cell shows at most one task.
         */
        private SparseArray<TaskInfo> cellTasks = new SparseArray<>();
        private int todayIndex;
        private ArrayList<TaskStore> days;
        /**
         * days.size() * HOURS_PER_DAY, or 0 when days is null, so getItemCount never touches days.
         */
        private int itemCount;
        private CellClickListener cellClickListener;

        /**
         * True only for today's column; with todayIndex 2 that is positions 34 through 50.
         */
        private boolean isTodayColumn(int index) {
            return index >= todayIndex * HOURS_PER_DAY && index < (todayIndex + 1) * HOURS_PER_DAY;
        }

        private void updateData(int todayIndex, ArrayList<TaskStore> days) {
            this.todayIndex = todayIndex;
            this.days = days;
            // Cleared first, so tasks from an earlier list never linger in cells that are now
            // empty.
            this.cellTasks.clear();

            if (days == null) {
                itemCount = 0;
            } else {
                itemCount = days.size() * HOURS_PER_DAY;

                for (int i = 0; i < days.size(); i++) {
                    TaskStore taskStore = days.get(i);
                    // Days with a null task list and tasks with no start time just leave their
                    // cells empty.
                    if (taskStore.getTaskList() != null) {
                        for (TaskInfo taskInfo : taskStore.getTaskList()) {
                            if (taskInfo.getStartTime() == null) {
                                continue;
                            }

                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(taskInfo.getStartTime());
                            int hour = calendar.get(Calendar.HOUR_OF_DAY);

                            // Only the hour counts and minutes are dropped; 14:30 lands in cell 8.
                            // Hours before 06:00 or after the last hourly cell are skipped.
                            int cell = hour - 6;
                            if (cell < 0 || cell >= HOURS_PER_DAY) {
                                continue;
                            }
                            // For example, day 2 and cell 8 give position 2 * 17 + 8 = 42.
                            int index = i * HOURS_PER_DAY + cell;
                            cellTasks.put(index, taskInfo);
                        }
                    }
                }
            }
        }

        @Override
        public void onBindViewHolder(final GridCellViewHolder holder, int position) {
            holder.updateSkin();
            // Holders are reused between task and empty positions of the same view type, so each
            // branch resets visibility and click handling itself.
            final TaskInfo taskInfo = cellTasks.get(position);
            if (taskInfo != null) {// 任务

                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(taskInfo.getName());
                if (taskInfo instanceof AlbumTask) { // 研学
                    ArrayList<AlbumTrack> albumTracks = ((AlbumTask) taskInfo).getResList();
                    String courseStr = null;
                    if (albumTracks != null) {
                        // One track shows its index, and several show first-last, for example
                        // tracks 3, 4 and 5 give 3-5 in the course_num format. A null or empty
                        // list leaves courseStr null, so the text is empty.
                        int size = albumTracks.size();
                        String format = holder.itemView.getContext().getString(R.string.course_num);
                        if (size == 1) {
                            courseStr = String.format(format, Integer.toString(albumTracks.get(0).getIndex()));
                        } else if (size > 1) {
                            courseStr = String.format(format, String.format("%1$s-%2$s", albumTracks.get(0).getIndex(), albumTracks.get(size - 1).getIndex()));
                        }
                    }
                    holder.descriptionView.setVisibility(View.VISIBLE);
                    holder.descriptionView.setText(courseStr);
                } else {
                    // Only album tasks have a description line.
                    holder.descriptionView.setVisibility(View.GONE);
                }
                if (taskInfo.isCompleted()) {// 已完成
                    holder.completedIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.completedIcon.setVisibility(View.GONE);
                }
                // Past cells are not clickable, and their gray background comes from
                // PastTaskViewHolder's skin rather than a type color.
                if (holder instanceof PastTaskViewHolder) {
                    holder.itemView.setOnClickListener(null);
                } else {
                    // The background color marks the task type; any other type, DefaultTask
                    // included, gets the plain cell color.
                    if (taskInfo instanceof AlbumTask) { // 研学
                        ViewStyles.setSimplePressableBackground(holder.itemView, "color_button_8");
                    } else if (taskInfo instanceof TemplateTask) {
                        ViewStyles.setSimplePressableBackground(holder.itemView, "color_button_9");
                    } else if (taskInfo instanceof NotificationTask) {
                        ViewStyles.setSimplePressableBackground(holder.itemView, "color_button_10");
                    } else {
                        ViewStyles.setSimplePressableBackground(holder.itemView, "color_cell_1");
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (cellClickListener != null) {
                                // Limits are read at click time from the current days list:
                                // today's date is the lower bound and the last day's date the
                                // upper. canStart uses the holder's current position, so it stays
                                // correct after rebinding.
                                Date lowerLimit = days.get(todayIndex).getDate();
                                Date upperLimit = days.get(days.size() - 1).getDate();
                                cellClickListener.onCellClick(v.getContext(), taskInfo, lowerLimit, upperLimit, isTodayColumn(holder.getAdapterPosition()));
                            }
                        }
                    });
                }
            } else {// 空白
                // All task views are hidden so a reused holder shows no leftover name, description
                // or icon.
                holder.titleView.setVisibility(View.GONE);
                holder.descriptionView.setVisibility(View.GONE);
                holder.completedIcon.setVisibility(View.GONE);
                if (holder instanceof PastTaskViewHolder) {
                    holder.itemView.setOnClickListener(null);
                } else {
                    ViewStyles.setSimplePressableBackground(holder.itemView, "color_cell_1");
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int adapterPosition = holder.getAdapterPosition();
                            // The time comes from the clicked position: position 40 is day 40 / 17
                            // = 2 at hour 6 + 40 % 17 = 12, so 12:00.
                            int dayIndex = adapterPosition / HOURS_PER_DAY;
                            Date date = days.get(dayIndex).getDate();
                            // A copy of the day's date is changed, so the TaskStore's own Date
                            // stays untouched.
                            Date startTime = new Date(date.getTime());
                            startTime.setHours(6 + adapterPosition % HOURS_PER_DAY);
                            startTime.setMinutes(0);
                            Date lowerLimit = days.get(todayIndex).getDate();
                            Date upperLimit = days.get(days.size() - 1).getDate();
                            Intent intent = new Intent(v.getContext(), TaskAddMainActivity.class);
                            intent.putExtra("INTENT_KEY_IS_ONLY_SHOW_CAN_STUDY", true);
                            // start_time is the clicked slot, and the limits are the same ones the
                            // task menus pass.
                            intent.putExtra("start_time", startTime);
                            intent.putExtra("start_time_lower_limit", lowerLimit);
                            intent.putExtra("start_time_upper_limit", upperLimit);
                            intent.putExtra("start_activity", TaskCalendarActivity.class);
                            v.getContext().startActivity(intent);
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public int getItemViewType(int position) {
            // Everything left of today's column is past; with todayIndex 2 that is positions 0 to
            // 33.
            if (position < todayIndex * HOURS_PER_DAY) {
                return VIEW_TYPE_PAST;
            } else {
                return VIEW_TYPE_FUTURE;
            }
        }

        @Override
        public GridCellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                // Unknown types fall through to the future holder. Both types inflate the same
                // layout and differ only in skin and click handling.
                default:
                case VIEW_TYPE_FUTURE:
                    return new TaskViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_grid_task, parent, false));
                case VIEW_TYPE_PAST:
                    return new PastTaskViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_grid_task, parent, false));
            }
        }

        private TaskGridAdapter(CellClickListener cellClickListener) {
            this.cellClickListener = cellClickListener;
        }

        /**
         * Implemented in initViews, where the task's class picks which menu opens.
         */
        private interface CellClickListener {
            void onCellClick(Context context, TaskInfo taskInfo, Date lowerLimit, Date upperLimit, boolean canStart);
        }

        /**
         * applySkin is empty here; the two subclasses supply the icon, text styles and, for past
         * cells, the background.
         */
        static class GridCellViewHolder extends RecyclerViewSkinViewHolder {
            protected TextView titleView;
            protected TextView descriptionView;
            protected ImageView completedIcon;

            public GridCellViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_item_name);
                descriptionView = itemView.findViewById(R.id.tv_item_description);
                completedIcon = itemView.findViewById(R.id.iv_item_completed);
            }

            @Override
            protected void applySkin(Context context) {

            }
        }

        private static class TaskViewHolder extends GridCellViewHolder {

            private TaskViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void applySkin(Context context) {
                super.applySkin(context);
                // Future cells use the colored completed icon and text color, while
                // PastTaskViewHolder uses the grey variants.
                ViewStyles.loadImageInto(context, completedIcon, "ic_complete");
                ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_7", "text_color_cell_1");
                ViewStyles.setTextSizeAndColor(descriptionView, "text_size_cell_7", "text_color_cell_1");
            }
        }

        private static class PastTaskViewHolder extends GridCellViewHolder {

            private PastTaskViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void applySkin(Context context) {
                super.applySkin(context);
                ViewStyles.loadImageInto(context, completedIcon, "ic_complete_grey");
                ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_7", "text_color_cell_2");
                ViewStyles.setTextSizeAndColor(descriptionView, "text_size_cell_7", "text_color_cell_2");
                // Past cells get their background only here, because onBindViewHolder sets
                // backgrounds only for the other holder type.
                ViewStyles.setSimplePressableBackground(itemView, "color_cell_2");
            }
        }
    }
}
