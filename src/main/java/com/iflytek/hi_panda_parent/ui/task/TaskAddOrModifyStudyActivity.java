/*
 * Lets the user create or edit a study plan built on an album, backed by one AlbumTask that the
 * screen and its list adapter edit together. A passed-in task puts the screen in edit mode.
 * Otherwise a new task is built from the album id and start-time extras, and when no start or
 * window is given the server time is fetched first to choose a default start and a seven-day date
 * window. Album details then load to fill the header, cap the courses-per-day wheel and show a
 * coloured plan summary. Confirming submits through the task controller, and follow-up dialogs
 * cover a device without wifi, nearby tasks and time conflicts.
 */
package com.iflytek.hi_panda_parent.ui.task;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.album.AlbumInfo2;
import com.iflytek.hi_panda_parent.controller.task.AlbumTask;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.app_const.ErrorMessageHelper;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.DateSelectDialog;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.NumberSelectDialog;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.TimeSelectDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.view.WheelView.Adapters.NumericWheelAdapter;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import java.util.ArrayList;
import java.util.Date;

/**
 * Holds the task under edit and its allowed date window as state shared by the request callbacks,
 * the plan summary and the inner list adapter.
 */
public class TaskAddOrModifyStudyActivity extends TaskAddBaseActivity {
    /**
     * True when no task_info extra arrived. It picks the toolbar and button text, the submit path,
     * which rows are editable and whether the plan summary is shown.
     */
    private boolean isNew;

    private ImageView iconView;
    private ImageView iconDecorationView;
    private TextView albumTitleView;
    private TextView announcerView;
    private TextView playCountView;
    private RecyclerViewListDecoration listDecoration;

    private TextView planTitleView;
    private TextView planDetailView;
    private TextView confirmButton;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Bounds for a new task's start date, either from the intent or from fetchStartDateTime. They
     * stay null in edit mode, where the date row cannot be clicked, so they are never used there.
     */
    private Date startTimeLowerLimit;
    private Date startTimeUpperLimit;
    private AlbumTask taskInfo;
    /**
     * Number of tracks in the album, used by the plan summary. It is only set for new tasks after
     * the album details load, and stays zero until then.
     */
    private int courseCount;

    /**
     * Builds taskInfo from the intent before any view exists, because initViews and refreshData
     * both read isNew and taskInfo. A new task starts at one course per day and one repeat day.
     */
    private void initTaskInfo() {
        AlbumTask givenTask = getIntent().getParcelableExtra("task_info");
        isNew = (givenTask == null);
        if (givenTask == null) {
            this.taskInfo = new AlbumTask();
            String albumId = getIntent().getStringExtra("album_id");
            Date startDate = (Date) getIntent().getSerializableExtra("start_time");
            startTimeLowerLimit = (Date) getIntent().getSerializableExtra("start_time_lower_limit");
            startTimeUpperLimit = (Date) getIntent().getSerializableExtra("start_time_upper_limit");
            this.taskInfo.setAlbumId(albumId);
            this.taskInfo.setStartDate(startDate);
            this.taskInfo.setCourseCountPerDay(1);
            this.taskInfo.setRepeatDaysPerRes(1);
        } else {
            this.taskInfo = givenTask;
        }

        // Without an album id nothing can be loaded. finish() only schedules the close, so the
        // rest of onCreate still runs after it.
        if (TextUtils.isEmpty(taskInfo.getAlbumId())) {
            finish();
        }
    }

    /**
     * Binds the layout views and wires the confirm button to the add or modify request, chosen
     * once from isNew.
     */
    private void initViews() {
        if (isNew) {
            setToolbarTitleRes(R.string.add_growth_plan);
        } else {
            setToolbarTitleRes(R.string.modify_task);
        }

        iconView = (ImageView) findViewById(R.id.iv_icon);
        iconDecorationView = (ImageView) findViewById(R.id.iv_icon_decoration);
        albumTitleView = (TextView) findViewById(R.id.tv_title);
        announcerView = (TextView) findViewById(R.id.tv_announcer);
        playCountView = (TextView) findViewById(R.id.tv_play_count);

        planTitleView = (TextView) findViewById(R.id.tv_plan_title);
        planDetailView = (TextView) findViewById(R.id.tv_plan_detail);

        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        if (isNew) {
            confirmButton.setText(R.string.add_growth_plan);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitAddTask(false);
                }
            });
        } else {
            confirmButton.setText(R.string.modify_task);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitModifyTask(false);
                }
            });
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listDecoration = new RecyclerViewListDecoration(this, LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(listDecoration);
        // The adapter shows no rows until updateData hands it a task, because its item count
        // depends on that.
        recyclerView.setAdapter(new StudyItemAdapter(isNew));

    }

    /**
     * Renders the plan sentence from the start time, the bound child nickname, the album's course
     * count, courses per day, repeat days and the total number of days, then colours each inserted
     * value with the skin's cell colour.
     */
    private void updatePlanDetail() {
        if (taskInfo == null || taskInfo.getStartDate() == null) {
            planDetailView.setText("");
        } else {
            String startTime = DateUtil.format(taskInfo.getStartDate(), "HH:mm");
            String childName = "";
            if (AppController.getInstance().getDeviceManager().findCurrentDevice() != null) {
                childName = AppController.getInstance().getDeviceManager().findCurrentDevice().getBindNickname();
            }
            String courseCount = String.valueOf(this.courseCount);
            String courseCountPerDay = String.valueOf(taskInfo.getCourseCountPerDay());
            String repeatDays = String.valueOf(taskInfo.getRepeatDaysPerRes());
            // Total days is the number of study days rounded up, times the repeat count. For
            // example, 10 courses at 3 per day with 2 repeat days gives ceil(3.33) = 4, and 4 × 2
            // = 8 days.
            String totalDays = String.valueOf((int) Math.ceil((double) this.courseCount / taskInfo.getCourseCountPerDay()) * taskInfo.getRepeatDaysPerRes());
            String planDetail = String.format(getString(R.string.plan_state_detail), startTime, childName, courseCount, courseCountPerDay, repeatDays, totalDays);
            SpannableString s = new SpannableString(planDetail);
            // offsets skip the fixed text between the formatted values
            int pos = 2;
            s.setSpan(new ForegroundColorSpan(AppController.getInstance().getSkinManager().getColor("text_color_cell_3")), pos, pos + startTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Each step moves past the value just coloured plus the fixed text before the next
            // value. With startTime "08:00" the first span covers 2..7 and pos becomes 8, where
            // the child name starts.
            pos += startTime.length() + 1;
            s.setSpan(new ForegroundColorSpan(AppController.getInstance().getSkinManager().getColor("text_color_cell_3")), pos, pos + childName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            pos += childName.length() + 14;
            s.setSpan(new ForegroundColorSpan(AppController.getInstance().getSkinManager().getColor("text_color_cell_3")), pos, pos + courseCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            pos += courseCount.length() + 6;
            s.setSpan(new ForegroundColorSpan(AppController.getInstance().getSkinManager().getColor("text_color_cell_3")), pos, pos + courseCountPerDay.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            pos += courseCountPerDay.length() + 6;
            s.setSpan(new ForegroundColorSpan(AppController.getInstance().getSkinManager().getColor("text_color_cell_3")), pos, pos + repeatDays.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            pos += repeatDays.length() + 9;
            s.setSpan(new ForegroundColorSpan(AppController.getInstance().getSkinManager().getColor("text_color_cell_3")), pos, pos + totalDays.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            planDetailView.setText(s);
        }
    }

    /**
     * Sends a new plan to the task controller. shouldForceRemove is false on the first try, and
     * true when the user chooses in the conflict dialog to replace the clashing task.
     */
    private void submitAddTask(final boolean shouldForceRemove) {
        final OurRequest productRequest = new OurRequest();
        CancellableTask cancellableTask = new CancellableTask() {

            @Override
            public void execute() {
                // The callback runs with the request's current state. While Getting it shows the
                // loading overlay; once finished it hides it and branches on the result code.
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    // The result code is read from errorCode; 0 is success and 14008 is a time
                    // conflict with another task.
                    int resCode = productRequest.errorCode;
                    if (resCode == 0) {
                        DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                launchTargetActivity(true);
                            }
                        };
                        // Records whether any dialog was shown. The hand-off then happens from a
                        // dialog's dismiss callback, or directly when no dialog was shown.
                        boolean atLeastOneShown = false;
                        if (AppController.getInstance().getDeviceManager().isWifiConnected() == false) {
                            DialogUtils.showDialogOnDismiss(TaskAddOrModifyStudyActivity.this,
                                    productRequest.errorCode, R.string.device_wifi_unconnected_hint, onDismissListener);
                            atLeastOneShown = true;
                            // Only the first dialog carries the dismiss listener. After the wifi
                            // hint, the conflict hint is shown without one, so
                            // launchTargetActivity(true) still runs once, when the wifi hint
                            // closes.
                            onDismissListener = null;
                        }

                        // The integer extra marks whether the new plan may affect the task before
                        // it (1) or after it (2). Any other value shows no hint.
                        int conflictResult = (int) productRequest.extras.get("RESP_MAP_KEY_INTEGER");
                        if (conflictResult == 1) {
                            DialogUtils.showDialogOnDismiss(TaskAddOrModifyStudyActivity.this,
                                    -90012, R.string.may_influence_previous_task, onDismissListener);
                            atLeastOneShown = true;
                        } else if (conflictResult == 2) {
                            DialogUtils.showDialogOnDismiss(TaskAddOrModifyStudyActivity.this,
                                    -90012, R.string.may_influence_next_task, onDismissListener);
                            atLeastOneShown = true;
                        }
                        // without any dialog there is no dismiss callback to continue
                        if (!atLeastOneShown) {
                            launchTargetActivity(true);
                        }
                    } else if (resCode == ErrorMessageHelper.TASK_TIME_CONFLICT_CODE) {
                        // The conflict dialog names the clashing task and offers three choices:
                        // replace it, cancel, or pick another time.
                        String conflictedName = (String) productRequest.extras.get("RESP_MAP_KEY_STRING");
                        ListDialog.Builder dialogBuilder = new ListDialog.Builder(TaskAddOrModifyStudyActivity.this);
                        dialogBuilder.setTitleResource(R.string.hint);
                        dialogBuilder
                                .setShowDivider(false)
                                .setAdapter(new TaskConflictAdapter(conflictedName, new TaskConflictAdapter.ConflictActionListener() {
                                    // Dismisses the dialog and resubmits the same plan with forced
                                    // removal of the clashing task.
                                    @Override
                                    public void onRemoveAndAdd(Dialog dialog) {
                                        dialog.dismiss();
                                        submitAddTask(true);
                                    }

                                    // Gives up on saving and hands off with false instead of true.
                                    @Override
                                    public void onCancelSet(Dialog dialog) {
                                        dialog.dismiss();
                                        launchTargetActivity(false);
                                    }

                                    // Reopens the adapter's time picker. Skin values stand in for
                                    // a row holder's text style here. Picking a time only updates
                                    // taskInfo, so the user has to press confirm again to
                                    // resubmit.
                                    @Override
                                    public void onResetTime(Dialog dialog) {
                                        dialog.dismiss();
                                        ((StudyItemAdapter) recyclerView.getAdapter()).showTimePicker(TaskAddOrModifyStudyActivity.this,
                                                AppController.getInstance().getSkinManager().getDimension("text_size_cell_3"),
                                                AppController.getInstance().getSkinManager().getColor("text_color_cell_2"));
                                    }
                                }))
                                .setLayoutManager(new LinearLayoutManager(TaskAddOrModifyStudyActivity.this))
                                .setItemDecoration(new RecyclerViewListDecoration(TaskAddOrModifyStudyActivity.this,
                                        LinearLayoutManager.VERTICAL, false, true))
                                .setMaxHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                                .setCancelable(true)
                                .show();
                    } else {
                        DialogUtils.showHintDialog(TaskAddOrModifyStudyActivity.this, resCode);
                    }
                }
            }
        };
        // The callback is registered on the request before the controller is called, so it sees
        // every state change, including the first one.
        productRequest.tasks.add(cancellableTask);
        AppController.getInstance().getTaskController().addTask(productRequest, taskInfo.getStartDate(), taskInfo.getTitle(),
                taskInfo.getAlbumId(), taskInfo.getCourseCountPerDay(), taskInfo.getRepeatDaysPerRes(), shouldForceRemove);
    }

    /**
     * Fetches album details and the track list. On success it fills the header, caps the per-day
     * wheel, shows the list and the confirm button, and for new tasks shows the plan summary.
     */
    private void loadAlbumInfo() {
        final OurRequest productRequest = new OurRequest();
        CancellableTask cancellableTask = new CancellableTask() {

            @Override
            public void execute() {
                // Skips all view work once the activity is closing, because a result can arrive
                // after the user has left.
                if (isFinishing()) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    refreshLayout.setRefreshing(true);
                } else if (productRequest.isFinished()) {
                    refreshLayout.setRefreshing(false);
                    int resCode = productRequest.errorCode;
                    if (resCode == 0) {
                        // The track list is only used for its size, which gives the play count,
                        // the per-day cap and, for new tasks, courseCount.
                        ArrayList singleInfos = (ArrayList) productRequest.extras.get("RESP_MAP_KEY_SINGLE_INFO_LIST");
                        AlbumInfo2 albumInfo = (AlbumInfo2) productRequest.extras.get("RESP_MAP_KEY_ALBUM_INFO");
                        albumTitleView.setText(albumInfo.getName());
                        announcerView.setText(String.format(getString(R.string.author_is), albumInfo.getAuthor()));
                        playCountView.setText(String.format(getString(R.string.count_is), singleInfos.size()));
                        Glide.with(TaskAddOrModifyStudyActivity.this)
                                .asBitmap()
                                .load(albumInfo.getCoverUrl())
                                .placeholder(AppController.getInstance().getSkinManager().getDrawable("ic_content_placeholder"))
                                .into(iconView);

                        ((StudyItemAdapter) recyclerView.getAdapter()).setCourseCount(singleInfos.size());
                        // Rebinding is needed so the course row sees the new maxCount and shows
                        // the current values.
                        recyclerView.getAdapter().notifyDataSetChanged();

                        iconDecorationView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        confirmButton.setVisibility(View.VISIBLE);

                        // A task without a title gets one made from the album name through a fixed
                        // format string. This title is what submitAddTask sends.
                        if (TextUtils.isEmpty(taskInfo.getTitle())) {
                            taskInfo.setTitle(String.format("\u5b66\u4e60\u300a%1$s\u300b", albumInfo.getName()));
                        }

                        // Only new tasks show the summary. courseCount is set before
                        // updatePlanDetail, which would otherwise compute with zero courses.
                        if (isNew) {
                            courseCount = singleInfos.size();
                            planTitleView.setVisibility(View.VISIBLE);
                            planDetailView.setVisibility(View.VISIBLE);
                            updatePlanDetail();
                        }


                    } else {
                        DialogUtils.showHintDialog(TaskAddOrModifyStudyActivity.this, resCode);
                    }
                }
            }
        };
        productRequest.tasks.add(cancellableTask);
        AppController.getInstance().getContentController().getAlbumDetail(productRequest, taskInfo.getAlbumId());
    }

    /**
     * Chooses the load order. A new task missing its start or either bound fetches the server time
     * first, which then calls updateData and loadAlbumInfo itself. Otherwise the adapter gets the
     * task at once and the album loads.
     */
    private void refreshData() {
        if (isNew && (taskInfo.getStartDate() == null
                || startTimeUpperLimit == null
                || startTimeLowerLimit == null)) {
            fetchStartDateTime();
        } else {
            ((StudyItemAdapter) recyclerView.getAdapter()).updateData(taskInfo, startTimeLowerLimit, startTimeUpperLimit);
            loadAlbumInfo();
        }
    }

    /**
     * Asks the share controller for the current date and time. These set the date window and a
     * default start at the next whole hour, kept within the 6 to 22 hour range the time wheel
     * offers.
     */
    private void fetchStartDateTime() {
        final OurRequest productRequest = new OurRequest();
        CancellableTask cancellableTask = new CancellableTask() {

            @Override
            public void execute() {
                if (isFinishing()) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    refreshLayout.setRefreshing(true);
                } else if (productRequest.isFinished()) {
                    // On success refreshing stays on, because loadAlbumInfo follows and clears it
                    // when it finishes. Only the error branch stops it here.
                    int resCode = productRequest.errorCode;
                    if (resCode == 0) {
                        String startDate = (String) productRequest.extras.get("RESP_MAP_KEY_DATE");
                        String startTime = (String) productRequest.extras.get("RESP_MAP_KEY_TIME");
                        startTimeLowerLimit = DateUtil.parse(startDate, "yyyy-MM-dd");
                        Date date = new Date(startTimeLowerLimit.getTime());
                        // The window spans the fetched day plus six more days. The lenient Date
                        // arithmetic carries the value into the next month, so 2020-01-28 gives
                        // 2020-02-03.
                        date.setDate(date.getDate() + 6);
                        startTimeUpperLimit = date;

                        String dateTime = startDate + " " + startTime;
                        date = DateUtil.parse(dateTime, "yyyy-MM-dd HH:mm:ss");
                        // Rounds up to the next hour, then clamps to the picker's hour range. For
                        // example, 21:35 becomes 22:00, 23:10 gives hour 24, clamped to 22:00 on
                        // the same date, and 03:00 becomes 06:00.
                        int hours = date.getHours() + 1;
                        if (hours < 6) {
                            hours = 6;
                        } else if (hours > 22) {
                            hours = 22;
                        }
                        date.setHours(hours);
                        date.setMinutes(0);
                        date.setSeconds(0);
                        taskInfo.setStartDate(date);
                        ((StudyItemAdapter) recyclerView.getAdapter()).updateData(taskInfo, startTimeLowerLimit, startTimeUpperLimit);
                        // Rebinding here makes the rows appear, since the adapter only now holds a
                        // task. updatePlanDetail refreshes the start time shown in the summary.
                        recyclerView.getAdapter().notifyDataSetChanged();
                        updatePlanDetail();
                        // The album request is started through runOnUiThread so it runs on the
                        // main thread, which the view updates in its callback need.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadAlbumInfo();
                            }
                        });
                    } else {
                        refreshLayout.setRefreshing(false);
                        DialogUtils.showHintDialog(TaskAddOrModifyStudyActivity.this, productRequest.errorCode);
                    }
                }
            }
        };
        productRequest.tasks.add(cancellableTask);
        AppController.getInstance().getShareController().requestChinaTime(productRequest);
    }

    /**
     * Same result handling as submitAddTask. The controller only receives the task id, the new
     * start date and the force flag, because time is the only field editable in edit mode.
     */
    private void submitModifyTask(final boolean shouldForceRemove) {
        final OurRequest productRequest = new OurRequest();
        CancellableTask cancellableTask = new CancellableTask() {

            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    int resCode = productRequest.errorCode;
                    if (resCode == 0) {

                        DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                launchTargetActivity(true);
                            }
                        };
                        boolean atLeastOneShown = false;
                        if (AppController.getInstance().getDeviceManager().isWifiConnected() == false) {
                            DialogUtils.showDialogOnDismiss(TaskAddOrModifyStudyActivity.this,
                                    productRequest.errorCode, R.string.device_wifi_unconnected_hint, onDismissListener);
                            atLeastOneShown = true;
                            // Only the first dialog keeps the dismiss listener, so the conflict
                            // hint shown after the wifi hint cannot trigger a second hand-off.
                            onDismissListener = null;
                        }
                        int conflictResult = (int) productRequest.extras.get("RESP_MAP_KEY_INTEGER");
                        if (conflictResult == 1) {
                            DialogUtils.showDialogOnDismiss(TaskAddOrModifyStudyActivity.this,
                                    -90012, R.string.may_influence_previous_task, onDismissListener);
                            atLeastOneShown = true;
                        } else if (conflictResult == 2) {
                            DialogUtils.showDialogOnDismiss(TaskAddOrModifyStudyActivity.this,
                                    -90012, R.string.may_influence_next_task, onDismissListener);
                            atLeastOneShown = true;
                        }
                        // without any dialog there is no dismiss callback to continue
                        if (!atLeastOneShown) {
                            launchTargetActivity(true);
                        }
                    } else if (resCode == ErrorMessageHelper.TASK_TIME_CONFLICT_CODE) {
                        String conflictedName = (String) productRequest.extras.get("RESP_MAP_KEY_STRING");
                        ListDialog.Builder dialogBuilder = new ListDialog.Builder(TaskAddOrModifyStudyActivity.this);
                        dialogBuilder.setTitleResource(R.string.hint);
                        dialogBuilder
                                .setShowDivider(false)
                                .setAdapter(new TaskConflictAdapter(conflictedName, new TaskConflictAdapter.ConflictActionListener() {
                                    // Retries the modification with forced removal of the task it
                                    // clashes with.
                                    @Override
                                    public void onRemoveAndAdd(Dialog dialog) {
                                        dialog.dismiss();
                                        submitModifyTask(true);
                                    }

                                    @Override
                                    public void onCancelSet(Dialog dialog) {
                                        dialog.dismiss();
                                        launchTargetActivity(false);
                                    }

                                    @Override
                                    public void onResetTime(Dialog dialog) {
                                        dialog.dismiss();
                                        ((StudyItemAdapter) recyclerView.getAdapter()).showTimePicker(TaskAddOrModifyStudyActivity.this,
                                                AppController.getInstance().getSkinManager().getDimension("text_size_cell_3"),
                                                AppController.getInstance().getSkinManager().getColor("text_color_cell_2"));
                                    }
                                }))
                                .setLayoutManager(new LinearLayoutManager(TaskAddOrModifyStudyActivity.this))
                                .setItemDecoration(new RecyclerViewListDecoration(TaskAddOrModifyStudyActivity.this,
                                        LinearLayoutManager.VERTICAL, false, true))
                                .setMaxHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                                .setCancelable(true)
                                .show();
                    } else {
                        DialogUtils.showHintDialog(TaskAddOrModifyStudyActivity.this, resCode);
                    }
                }
            }
        };
        productRequest.tasks.add(cancellableTask);
        // The request carries only the id and start date. Courses per day and repeat days are
        // never changed through this path.
        AppController.getInstance().getTaskController().modifyTask(productRequest, taskInfo.getId(), taskInfo.getStartDate(), shouldForceRemove);
    }

    /**
     * Reapplies skin styles to every view. The plan summary is rebuilt because its value colours
     * come from the skin, and the adapter is notified so each row reapplies its skin in
     * onBindViewHolder.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setSolidBackground(findViewById(R.id.window_bg), "bg_main");
        ViewStyles.loadImageInto(this, iconDecorationView, "ic_ximalaya_album_decoration");
        ViewStyles.setTextSizeAndColor(albumTitleView, "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setTextSizeAndColor(announcerView, "text_size_cell_5", "text_color_cell_2");
        ViewStyles.setTextSizeAndColor(playCountView, "text_size_cell_5", "text_color_cell_2");

        ViewStyles.setTextSizeAndColor(planTitleView, "text_size_section_2", "text_color_section_3");
        ViewStyles.setTextSizeAndColor(planDetailView, "text_size_cell_5", "text_color_cell_1");
        updatePlanDetail();

        ViewStyles.setTextStyleAndBackground(this, confirmButton, "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_2");

        ViewStyles.setSwipeRefreshColor(refreshLayout);
        recyclerView.getAdapter().notifyDataSetChanged();
        listDecoration.refreshDivider();
    }

    /**
     * The order matters. initTaskInfo sets isNew and taskInfo for initViews, and initViews creates
     * the adapter and divider that refreshSkin uses before refreshData starts any request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_modify_study_task);
        initTaskInfo();
        initViews();
        refreshSkin();
        refreshData();
    }

    /**
     * Four fixed rows editing the same AlbumTask the activity submits, so a change made in a
     * dialog is what gets sent. The activity's updatePlanDetail is called after each edit that
     * changes the summary.
     */
    private class StudyItemAdapter extends RecyclerView.Adapter<StudyItemAdapter.ItemViewHolder> {
        private AlbumTask taskInfo;
        private Date lowerLimit;
        private Date upperLimit;
        /**
         * Upper bound of the courses-per-day wheel. It starts at 5 and is lowered to the album's
         * track count when that is smaller.
         */
        private int maxCount = 5;
        private boolean isNew;

        /**
         * Keeps the skin text size and colour captured in applySkin, so the wheel dialogs opened
         * from this row match the list styling.
         */
        class ItemViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView titleView;
            private final TextView contentView;
            private final ImageView arrowView;
            private int textSize;
            private int textColor;

            public ItemViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_item_title);
                contentView = itemView.findViewById(R.id.tv_item_content);
                arrowView = itemView.findViewById(R.id.iv_item_arrow);
            }

            /**
             * Besides styling the row, this stores the current cell text colour and size for the
             * number and time wheels.
             */
            @Override
            protected void applySkin(Context context) {
                ViewStyles.setBackgroundColor(itemView, "color_cell_1");
                ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.setTextSizeAndColor(contentView, "text_size_cell_5", "text_color_cell_2");
                ViewStyles.loadImageInto(context, arrowView, "ic_right_arrow");
                this.textColor = AppController.getInstance().getSkinManager().getColor("text_color_cell_2");
                this.textSize = AppController.getInstance().getSkinManager().getDimension("text_size_cell_3");
            }
        }

        private StudyItemAdapter(boolean isNew) {
            this.isNew = isNew;
        }

        /**
         * Shows the start date. Only new tasks get a picker, and it is limited to the fetched or
         * passed-in window.
         */
        private void bindDateItem(final ItemViewHolder holder) {
            holder.titleView.setText(R.string.set_task_date);
            holder.contentView.setText(DateUtil.format(taskInfo.getStartDate(), "yyyy-MM-dd"));
            if (isNew) {
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new DateSelectDialog.DateDialogBuilder(view.getContext())
                                .setTitle(R.string.select_date)
                                .setCancelable(true)
                                .setSelectedDate(taskInfo.getStartDate())
                                .setDateRange(lowerLimit, upperLimit)
                                .setConfirmButton(R.string.confirm, new DateSelectDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DialogInterface dialog, Date date) {
                                        dialog.dismiss();
                                        // Replaces the start Date object with the picked one. The
                                        // plan summary shows only the time, so it is not refreshed
                                        // here.
                                        taskInfo.setStartDate(date);
                                        notifyDataSetChanged();
                                    }
                                })
                                .show();
                    }
                });
            } else {
                holder.arrowView.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(null);
            }
        }

        /**
         * Shows and edits courses per day on a wheel from 1 to maxCount. The initial index is the
         * value minus 1 because the wheel starts at 1, so 3 per day selects index 2.
         */
        private void bindCourseItem(final ItemViewHolder holder) {
            holder.titleView.setText(R.string.repeat_courses_intro);
            String content = String.valueOf(taskInfo.getCourseCountPerDay())
                    + holder.itemView.getContext().getString(R.string.a_course);
            holder.contentView.setText(content);
            if (isNew) {
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context context = view.getContext();
                        new NumberSelectDialog.NumberSelectBuilder(context)
                                .setAdapter(new NumericWheelAdapter(context, 1,
                                        maxCount, holder.textColor, holder.textSize))
                                .setUnitRes(R.string.repeat_courses)
                                .setTitleRes(R.string.a_course)
                                .setIndex(taskInfo.getCourseCountPerDay() - 1)
                                .setCyclic(false)
                                .setConfirmText(R.string.confirm, new NumberSelectDialog.NumberSelectListener() {
                                    @Override
                                    public void onConfirm(DialogInterface dialog, String text) {
                                        dialog.dismiss();
                                        // The wheel hands back its label text, which is parsed
                                        // back into an int. Row 0 is the course row in
                                        // onBindViewHolder's order.
                                        taskInfo.setCourseCountPerDay(Integer.valueOf(text));
                                        notifyItemChanged(0);
                                        updatePlanDetail();
                                    }
                                })
                                .show();
                    }
                });
            } else {
                holder.arrowView.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(null);
            }
        }

        /**
         * Shows and edits repeat days on a fixed wheel from 1 to 5, not tied to the album size.
         * The index is the value minus 1, as in the course row.
         */
        private void bindDayItem(final ItemViewHolder holder) {
            holder.titleView.setText(R.string.repeat_days_intro);
            String content = String.valueOf(taskInfo.getRepeatDaysPerRes())
                    + holder.itemView.getContext().getString(R.string.a_day);
            holder.contentView.setText(content);
            if (isNew) {
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context context = view.getContext();
                        new NumberSelectDialog.NumberSelectBuilder(context)
                                .setAdapter(new NumericWheelAdapter(context, 1, 5,
                                        holder.textColor, holder.textSize))
                                .setUnitRes(R.string.repeat_days)
                                .setTitleRes(R.string.a_day)
                                .setIndex(taskInfo.getRepeatDaysPerRes() - 1)
                                .setCyclic(false)
                                .setConfirmText(R.string.confirm, new NumberSelectDialog.NumberSelectListener() {
                                    @Override
                                    public void onConfirm(DialogInterface dialog, String text) {
                                        dialog.dismiss();
                                        // Row 1 is the repeat-days row, so only that row is
                                        // rebound, then the total days in the summary is
                                        // recomputed.
                                        taskInfo.setRepeatDaysPerRes(Integer.valueOf(text));
                                        notifyItemChanged(1);
                                        updatePlanDetail();
                                    }
                                })
                                .show();
                    }
                });
            } else {
                holder.arrowView.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(null);
            }
        }

        /**
         * The time row is the only one editable in both modes, which is why edit mode can still
         * change the start time.
         */
        private void bindTimeItem(final ItemViewHolder holder) {
            holder.titleView.setText(R.string.set_task_time);
            holder.contentView.setText(DateUtil.format(taskInfo.getStartDate(), "HH:mm"));
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTimePicker(view.getContext(), holder.textSize, holder.textColor);
                }
            });
        }

        /**
         * Hands the adapter the task and date bounds. Until this is called getItemCount is 0;
         * after it, the adapter's taskInfo is the same object as the activity's.
         */
        private void updateData(AlbumTask taskInfo, Date startTimeLowerLimit, Date startTimeUpperLimit) {
            this.taskInfo = taskInfo;
            this.lowerLimit = startTimeLowerLimit;
            this.upperLimit = startTimeUpperLimit;
        }

        /**
         * Counts of zero or less leave the previous cap in place. For example, an album with 3
         * tracks limits the wheel to 1..3, and one with 12 keeps it at 1..5.
         */
        private void setCourseCount(int count) {
            if (count > 0) {
                maxCount = Math.min(count, 5);
            }
        }

        /**
         * Hour wheel runs 6..22, so the index is the hour minus 6, and the minute wheel starts at
         * 0, so its index equals the minute. For example, 08:30 selects hour index 2 and minute
         * index 30.
         */
        private void showTimePicker(Context context, int textSize, int textColor) {
            new TimeSelectDialog.TimeSelectBuilder(context)
                    .setTitleRes(R.string.select_start_time)
                    .setHourAdapter(new NumericWheelAdapter(context, 6, 22,
                            textColor, textSize))
                    .setHourIndex(TaskAddOrModifyStudyActivity.this.taskInfo.getStartDate().getHours() - 6)
                    .setMinuteAdapter(new NumericWheelAdapter(context, 0, 59,
                            textColor, textSize))
                    .setMinuteIndex(TaskAddOrModifyStudyActivity.this.taskInfo.getStartDate().getMinutes())
                    .setConfirmText(R.string.confirm, new TimeSelectDialog.TimeSelectListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, int hour, int minute) {
                            dialog.dismiss();
                            // The hour and minute are set in place on the shared start Date,
                            // keeping its day, so the next submit sends the new time without any
                            // other copy.
                            TaskAddOrModifyStudyActivity.this.taskInfo.getStartDate().setHours(hour);
                            TaskAddOrModifyStudyActivity.this.taskInfo.getStartDate().setMinutes(minute);
                            notifyDataSetChanged();
                            updatePlanDetail();
                        }
                    })
                    .show();
        }

        /**
         * Fixed four rows once a task is present, and none before.
         */
        @Override
        public int getItemCount() {
            return taskInfo == null ? 0 : 4;
        }

        /**
         * Row order is courses per day, repeat days, date, then time. The notifyItemChanged calls
         * in the course and day rows rely on this order. Skin is reapplied after binding, so a
         * skin change restyles rows on rebind.
         */
        @Override
        public void onBindViewHolder(final ItemViewHolder holder, int position) {
            switch (position) {
                case 0:
                    bindCourseItem(holder);
                    break;
                case 1:
                    bindDayItem(holder);
                    break;
                case 2:
                    bindDateItem(holder);
                    break;
                case 3:
                    bindTimeItem(holder);
                    break;
            }
            holder.updateSkin();
        }

        /**
         * Every row uses the same simple title, content and arrow layout, so there is only one
         * view type.
         */
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_task_simple, parent, false));
        }
    }
}
