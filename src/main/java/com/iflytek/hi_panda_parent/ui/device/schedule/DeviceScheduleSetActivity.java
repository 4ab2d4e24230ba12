/*
 * Edits one entry of a device schedule list passed in through the launching intent, shown as fixed
 * rows for time, repeat and text, plus a delete row when an existing entry is being edited. The
 * wheels, the repeat dialogs and the text editor change the selected ScheduleInfo (or the shared
 * time Date) in place, and then rebind the affected row to show the new state. Confirm writes the
 * time back, checks the text and sends the whole list through the device controller, while delete
 * sends a copy of the list without the entry. A request with error code 0 sets RESULT_OK and
 * finishes the activity; any other code is shown in an error dialog.
 */
package com.iflytek.hi_panda_parent.ui.device.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.ScheduleInfo;
import com.iflytek.hi_panda_parent.controller.shared.ShareController;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.InputContentActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.BottomSelectDialogFragment;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.InfoViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.ModifyTimeViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.NegativeOpViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.view.WheelView.OnWheelChangedListener;
import com.iflytek.hi_panda_parent.ui.view.WheelView.WheelView;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.obsalin.android.common.request.OurRequest;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 功能：定时操作设置
 */

public class DeviceScheduleSetActivity extends BaseActivity
        implements BottomSelectDialogFragment.OnItemSelectedListener, BottomSelectDialogFragment.OnItemListSelectedListener{
    private final ShareController sharedController = AppController.getInstance().getSharedController();

    /**
     * Full schedule list from the intent; the entry at index is edited in place, and saveSchedule
     * sends this same list, so the edits travel with it.
     */
    private ArrayList<ScheduleInfo> scheduleInfoList;

    /**
     * 修改的定时信息索引
     */
    private int index;

    private RecyclerView recyclerView;
    /**
     * Draws the dividers and the gap above the delete row by reading Adapter view types, so row
     * types and this decoration have to change together.
     */
    private DeviceScheduleSetDecoration decoration;

    /**
     * 修改的定时时间
     */
    private Date time;
    /**
     * 活动中使用的是新的定时
     * true：新定时
     * false：修改定时
     */
    private boolean isNewSchedule = false;

    // 底部对话框数据
    private ArrayList<BottomSelectDialogFragment.SelectItem> repeatItems;
    /**
     * Weekday options in Sunday-to-Saturday order, so list position p corresponds to the weekday
     * bit 1 << p used throughout this class.
     */
    private ArrayList<BottomSelectDialogFragment.SelectItem> weekdayItems;
    /**
     * The items are kept as fields because selections are recognised by equals and contains
     * against these exact instances.
     */
    private BottomSelectDialogFragment.SelectItem notRepeatItem;
    private BottomSelectDialogFragment.SelectItem workdaysItem;
    private BottomSelectDialogFragment.SelectItem everydayItem;
    private BottomSelectDialogFragment.SelectItem customizeItem;
    /**
     * Sunday maps to bit 1, Monday 2, Tuesday 4, Wednesday 8, Thursday 16, Friday 32 and Saturday
     * 64.
     */
    private BottomSelectDialogFragment.SelectItem sundayItem;
    private BottomSelectDialogFragment.SelectItem mondayItem;
    private BottomSelectDialogFragment.SelectItem tuesdayItem;
    private BottomSelectDialogFragment.SelectItem wednesdayItem;
    private BottomSelectDialogFragment.SelectItem thursdayItem;
    private BottomSelectDialogFragment.SelectItem fridayItem;
    private BottomSelectDialogFragment.SelectItem saturdayItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_schedule_set);

        scheduleInfoList = getIntent().getParcelableArrayListExtra("INTENT_KEY_SCHEDULE_INFO_LIST");
        // Without the extras, the index defaults to 0 and the mode defaults to editing an existing
        // entry.
        index = getIntent().getIntExtra("INTENT_KEY_INDEX", 0);
        isNewSchedule = getIntent().getBooleanExtra("INTENT_KEY_IS_NEW_SCHEDULE", false);

        // The range check guards get(index) before the stored time is parsed with the same
        // HH:mm:ss pattern that saveSchedule later formats it back with.
        time = scheduleInfoList == null || index >= scheduleInfoList.size() || index < 0
                ? null : DateUtil.parse(scheduleInfoList.get(index).getTime(), "HH:mm:ss");

        // With no list, an index outside 0..size-1, or a time that DateUtil.parse returns null
        // for, setup stops here and the rows are never created.
        if (scheduleInfoList == null || index >= scheduleInfoList.size() || index < 0 || time == null) {
            return;
        }

        // The select items must exist before the adapter binds, and initView must run before
        // refreshSkin, which uses recyclerView and decoration.
        initSelectItems();
        initView();

        refreshSkin();
    }

    /**
     * desc 初始化底部对话框数据
     */
    private void initSelectItems() {
        notRepeatItem = new BottomSelectDialogFragment.SelectItem(getString(R.string.not_repeat));
        workdaysItem = new BottomSelectDialogFragment.SelectItem(getString(R.string.monday_to_friday));
        everydayItem = new BottomSelectDialogFragment.SelectItem(getString(R.string.everyday));
        customizeItem = new BottomSelectDialogFragment.SelectItem(getString(R.string.customize));
        sundayItem = new BottomSelectDialogFragment.SelectItem(getString(R.string.sunday));
        mondayItem = new BottomSelectDialogFragment.SelectItem(getString(R.string.monday));
        tuesdayItem = new BottomSelectDialogFragment.SelectItem(getString(R.string.tuesday));
        wednesdayItem = new BottomSelectDialogFragment.SelectItem(getString(R.string.wednesday));
        thursdayItem = new BottomSelectDialogFragment.SelectItem(getString(R.string.thursday));
        fridayItem = new BottomSelectDialogFragment.SelectItem(getString(R.string.friday));
        saturdayItem = new BottomSelectDialogFragment.SelectItem(getString(R.string.saturday));

        // This order is the order shown in the single-choice repeat dialog.
        repeatItems = new ArrayList<>();
        repeatItems.add(notRepeatItem);
        repeatItems.add(workdaysItem);
        repeatItems.add(everydayItem);
        repeatItems.add(customizeItem);

        weekdayItems = new ArrayList<>();
        weekdayItems.add(sundayItem);
        weekdayItems.add(mondayItem);
        weekdayItems.add(tuesdayItem);
        weekdayItems.add(wednesdayItem);
        weekdayItems.add(thursdayItem);
        weekdayItems.add(fridayItem);
        weekdayItems.add(saturdayItem);
    }

    /**
     * Receives the multi-choice weekday result. A null or empty selection turns repeating off with
     * setOnce(false) and enables the entry only when isActiveWithinDay holds. Otherwise each of
     * the seven bits is added or removed so the stored weekdays match the selection exactly, then
     * setOnce(true) is set. For example, choosing Monday and Friday leaves bits 2 and 32 set.
     */
    @Override
    public void onItemListSelected(ArrayList<BottomSelectDialogFragment.SelectItem> dataArray) {
        if (dataArray == null || dataArray.isEmpty()) {
            if (scheduleInfoList.get(index).isActiveWithinDay()) {
                scheduleInfoList.get(index).setEnabled(true);
            }
            scheduleInfoList.get(index).setOnce(false);
        } else {
            if (dataArray.contains(sundayItem)) {
                scheduleInfoList.get(index).addWeekday(1);
            } else {
                scheduleInfoList.get(index).removeWeekday(1);
            }
            if (dataArray.contains(mondayItem)) {
                scheduleInfoList.get(index).addWeekday(2);
            } else {
                scheduleInfoList.get(index).removeWeekday(2);
            }
            if (dataArray.contains(tuesdayItem)) {
                scheduleInfoList.get(index).addWeekday(4);
            } else {
                scheduleInfoList.get(index).removeWeekday(4);
            }
            if (dataArray.contains(wednesdayItem)) {
                scheduleInfoList.get(index).addWeekday(8);
            } else {
                scheduleInfoList.get(index).removeWeekday(8);
            }
            if (dataArray.contains(thursdayItem)) {
                scheduleInfoList.get(index).addWeekday(16);
            } else {
                scheduleInfoList.get(index).removeWeekday(16);
            }
            if (dataArray.contains(fridayItem)) {
                scheduleInfoList.get(index).addWeekday(32);
            } else {
                scheduleInfoList.get(index).removeWeekday(32);
            }
            if (dataArray.contains(saturdayItem)) {
                scheduleInfoList.get(index).addWeekday(64);
            } else {
                scheduleInfoList.get(index).removeWeekday(64);
            }
            scheduleInfoList.get(index).setOnce(true);
        }
        // Position 1 is the repeat row, whose summary is rebuilt from the new bits.
        recyclerView.getAdapter().notifyItemChanged(1);
    }

    /**
     * Customize opens the weekday picker instead of changing data. Not repeat clears repeating the
     * same way an empty custom selection does. Workdays stores 62 (2+4+8+16+32, Monday to Friday)
     * and everyday stores 127 (all seven bits). An item matching none of the four changes nothing
     * but still rebinds row 1.
     */
    @Override
    public void onItemSelected(BottomSelectDialogFragment.SelectItem item) {
        if (customizeItem.equals(item)) {
            showCustomizeDialog();
        } else {
            if (notRepeatItem.equals(item)) {
                if(scheduleInfoList.get(index).isActiveWithinDay()) {
                    scheduleInfoList.get(index).setEnabled(true);
                }
                scheduleInfoList.get(index).setOnce(false);
            } else if (workdaysItem.equals(item)) {
                scheduleInfoList.get(index).setOnce(true);
                scheduleInfoList.get(index).setRepeatWeekday(62);
            } else if (everydayItem.equals(item)) {
                scheduleInfoList.get(index).setOnce(true);
                scheduleInfoList.get(index).setRepeatWeekday(127);
            }
            recyclerView.getAdapter().notifyItemChanged(1);
        }
    }

    @Override
    protected void refreshSkin() {
        // The window background is reset, all rows are rebound so each holder's updateSkin runs,
        // and the decoration's line paint is recoloured.
        super.refreshSkin();

        ViewStyles.setBackground(this, findViewById(R.id.window_bg), "bg_main");
        recyclerView.getAdapter().notifyDataSetChanged();
        decoration.applySkin(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10006 is the request code the content row uses to launch InputContentActivity. The
        // edited text returns under the same key it was sent with and is stored without checks,
        // because saveSchedule checks its length.
        if (Activity.RESULT_OK == resultCode && 10006 == requestCode) {
            String content = data.getStringExtra("modify_key_content");
            scheduleInfoList.get(index).setText(content);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * desc 初始化数据
     */
    private void initView() {
        // 配置页头
        if (isNewSchedule) {
            setToolbarTitleRes(R.string.new_schedule);
        } else {
            setToolbarTitleRes(R.string.edit_schedule);
        }
        // The toolbar confirm button is the only caller of saveSchedule.
        setToolbarEndText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSchedule();
            }
        }, R.string.confirm);

        // 配置 RecyclerView
        recyclerView = (RecyclerView) findViewById(R.id.rv_schedule_detail);
        // 垂直列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        decoration = new DeviceScheduleSetDecoration(this);
        recyclerView.addItemDecoration(decoration);
        // The adapter reads scheduleInfoList, index and time straight from the activity instead of
        // holding its own copy.
        recyclerView.setAdapter(new Adapter());
    }

    /**
     * desc 删除定时
     */
    private void deleteSchedule() {
        final OurRequest request = new OurRequest();
        // The task runs as the request changes state: it shows loading while Getting, and once
        // finished it hides the loader and treats error code 0 as success.
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    int err = request.errorCode;
                    if (err == 0) {
                        onOperationSuccess();
                    } else {
                        DialogUtils.showErrorCode(DeviceScheduleSetActivity.this, err);
                    }
                }
            }
        });

        // Removing the entry from a copy keeps it in scheduleInfoList, so the screen still holds
        // it if the request fails.
        ArrayList<ScheduleInfo> copy = new ArrayList<>(scheduleInfoList);
        copy.remove(index);
        AppController.getInstance().getDeviceController().setScheduleList(request, copy, false);
    }

    /**
     * desc 发送定时修改的命令
     */
    private void saveSchedule() {
        // The wheel-edited time is written back first, so the entry changes even when the text
        // checks below stop the save.
        scheduleInfoList.get(index).setTime((DateUtil.format(time, "HH:mm:ss")));
        String content = scheduleInfoList.get(index).getText();
        if (TextUtils.isEmpty(content)) {
            DialogUtils.showText(this, getString(R.string.content_empty_hint));
            return;
        } else if (content.length() > 32) {
            DialogUtils.showText(this, String.format(getString(R.string.content_over_length_limit), 32));
            return;
        }

        if (!scheduleInfoList.get(index).isActiveWithinDay()) {
            scheduleInfoList.get(index).setEnabled(true);
        }

        final OurRequest request = new OurRequest();
        // Progress and result handling match deleteSchedule.
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    int err = request.errorCode;
                    if (err == 0) {
                        onOperationSuccess();
                    } else {
                        DialogUtils.showErrorCode(DeviceScheduleSetActivity.this, err);
                    }
                }
            }
        });

        // The whole list, with the entry at index changed in place, goes out in one
        // setScheduleList call, with the same false flag as deleteSchedule.
        AppController.getInstance().getDeviceController().setScheduleList(request, scheduleInfoList, false);
    }

    /**
     * desc 操作成功
     */
    private void onOperationSuccess() {
        // No data is attached, so the caller receives only RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * desc 自定义重复日期
     */
    private void showCustomizeDialog() {
        // Weekdays are pre-checked from the entry's bits only when isOnceRepeat holds; otherwise
        // the picker opens with nothing checked.
        ArrayList<BottomSelectDialogFragment.SelectItem> checkedList = new ArrayList<>();
        ScheduleInfo scheduleInfo = scheduleInfoList.get(index);
        if (scheduleInfo.isOnceRepeat()) {
            // 开启重复
            if (scheduleInfo.hasWeekday(1)) {
                checkedList.add(sundayItem);
            }
            if (scheduleInfo.hasWeekday(2)) {
                checkedList.add(mondayItem);
            }
            if (scheduleInfo.hasWeekday(4)) {
                checkedList.add(tuesdayItem);
            }
            if (scheduleInfo.hasWeekday(8)) {
                checkedList.add(wednesdayItem);
            }
            if (scheduleInfo.hasWeekday(16)) {
                checkedList.add(thursdayItem);
            }
            if (scheduleInfo.hasWeekday(32)) {
                checkedList.add(fridayItem);
            }
            if (scheduleInfo.hasWeekday(64)) {
                checkedList.add(saturdayItem);
            }
        }

        // The picked weekdays come back through onItemListSelected, which this activity
        // implements.
        BottomSelectDialogFragment.showMulti(getSupportFragmentManager(),
                getString(R.string.customize), weekdayItems, checkedList, true, true);
    }

    /**
     * desc 周重复选择
     */
    private void showRepeatDialog() {
        // Chooses which option to pre-check. An entry that neither repeats nor passes
        // isActiveWithinDay gets not repeat. A non-repeating entry that passes isActiveWithinDay,
        // shown as a date on row 1, gets nothing checked. A repeating entry gets workdays,
        // everyday or customize, the last for any other bit mix such as 65 (Sunday plus Saturday).
        BottomSelectDialogFragment.SelectItem checked;
        ScheduleInfo scheduleInfo = scheduleInfoList.get(index);
        if (!scheduleInfo.isOnceRepeat()) {
            // 关闭重复，检查是否是单次
            if (!scheduleInfo.isActiveWithinDay()) {
                // 关闭重复，不是单次
                checked = notRepeatItem;
            } else {
                // 关闭重复，是单次
                checked = null;
            }
        } else {
            // 开启重复
            if (scheduleInfo.isWorkdays()) {
                checked = workdaysItem;
            } else if (scheduleInfo.isEveryday()) {
                checked = everydayItem;
            } else {
                checked = customizeItem;
            }
        }
        // The chosen option comes back through onItemSelected.
        BottomSelectDialogFragment.showSingle(getSupportFragmentManager(),
                getString(R.string.repeat), repeatItems, checked);
    }

    /**
     * Rows are fixed by position, not by data: 0 is time, 1 is repeat, 2 is content, and 3 is
     * delete in edit mode.
     */
    protected class Adapter extends RecyclerView.Adapter<RecyclerViewSkinViewHolder> {
        /**
         * The type values equal the row positions, and DeviceScheduleSetDecoration compares
         * against these constants to pick offsets and lines.
         */
        protected static final int TYPE_TIME = 0, TYPE_REPEAT = 1, TYPE_CONTENT = 2, TYPE_OPERATION = 3;

        @Override
        public int getItemViewType(int position) {
            // Every position above 2 maps to the operation type; getItemCount returns at most 4
            // rows.
            switch (position) {
                case 0:
                    return TYPE_TIME;
                case 1:
                    return TYPE_REPEAT;
                case 2:
                    return TYPE_CONTENT;
                default:
                    return TYPE_OPERATION;
            }
        }

        @NonNull
        @Override
        public RecyclerViewSkinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The repeat type has no branch of its own and falls through to the InfoViewHolder at
            // the end.
            if (TYPE_TIME == viewType) {
                ModifyTimeViewHolder holder = new ModifyTimeViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_modify_time, parent, false));
                // Both wheels write straight into the shared time Date, taking the item index as
                // the hour or minute; this matches onBindViewHolder, which selects items by
                // HOUR_OF_DAY and MINUTE.
                holder.hourWheel.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        time.setHours(newValue);
                    }
                });
                holder.minuteWheel.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        time.setMinutes(newValue);
                    }
                });
                return holder;
            } else if (TYPE_CONTENT == viewType) {
                // 定时内容
                return new ScheduleContentViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_schedule_content, parent, false));
            } else if (TYPE_OPERATION == viewType) {
                return new NegativeOpViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_operation, parent, false));
            }
            InfoViewHolder holder = new InfoViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_info, parent, false));
            // Caps the repeat summary width at size_240.
            holder.content.setMaxWidth(parent.getContext().getResources().getDimensionPixelSize(R.dimen.size_240));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewSkinViewHolder holder, int position) {
            // Skin is applied on every bind, which is why refreshSkin only needs
            // notifyDataSetChanged.
            holder.updateSkin();
            if (holder instanceof ModifyTimeViewHolder) {
                ModifyTimeViewHolder h = (ModifyTimeViewHolder)holder;
                // Positions the wheels from the shared Date; for example, a stored 07:30:00
                // selects hour item 7 and minute item 30.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(time);
                h.hourWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
                h.minuteWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
            } else if (holder instanceof InfoViewHolder) {
                InfoViewHolder h = (InfoViewHolder) holder;
                h.title.setText(R.string.repeat);
                // Everyday is tested before workdays. Any other mix lists the set days from Sunday
                // to Saturday, adding pause_mark only when text is already present; for example,
                // bits 1, 4 and 64 give Sunday, mark, Tuesday, mark, Saturday.
                if (scheduleInfoList.get(index).isOnceRepeat()) {
                    StringBuilder sb = new StringBuilder();
                    if (scheduleInfoList.get(index).isEveryday()) {
                        sb.append(getString(R.string.everyday));
                    } else if (scheduleInfoList.get(index).isWorkdays()) {
                        sb.append(getString(R.string.monday_to_friday));
                    } else {
                        if (scheduleInfoList.get(index).hasWeekday(1)) {
                            sb.append(getString(R.string.sunday));
                        }
                        if (scheduleInfoList.get(index).hasWeekday(2)) {
                            if (!sb.toString().isEmpty()) {
                                sb.append(getString(R.string.pause_mark));
                            }
                            sb.append(getString(R.string.monday));
                        }
                        if (scheduleInfoList.get(index).hasWeekday(4)) {
                            if (!sb.toString().isEmpty()) {
                                sb.append(getString(R.string.pause_mark));
                            }
                            sb.append(getString(R.string.tuesday));
                        }
                        if (scheduleInfoList.get(index).hasWeekday(8)) {
                            if (!sb.toString().isEmpty()) {
                                sb.append(getString(R.string.pause_mark));
                            }
                            sb.append(getString(R.string.wednesday));
                        }
                        if (scheduleInfoList.get(index).hasWeekday(16)) {
                            if (!sb.toString().isEmpty()) {
                                sb.append(getString(R.string.pause_mark));
                            }
                            sb.append(getString(R.string.thursday));
                        }
                        if (scheduleInfoList.get(index).hasWeekday(32)) {
                            if (!sb.toString().isEmpty()) {
                                sb.append(getString(R.string.pause_mark));
                            }
                            sb.append(getString(R.string.friday));
                        }
                        if (scheduleInfoList.get(index).hasWeekday(64)) {
                            if (!sb.toString().isEmpty()) {
                                sb.append(getString(R.string.pause_mark));
                            }
                            sb.append(getString(R.string.saturday));
                        }
                    }
                    h.content.setText(sb.toString());
                } else if (scheduleInfoList.get(index).isActiveWithinDay()) {
                    // 不重复，但是单次提醒
                    h.content.setText(scheduleInfoList.get(index).getDate());
                } else {
                    // 不重复
                    h.content.setText(R.string.not_repeat);
                }
                // Tapping the repeat row opens the single-choice repeat dialog.
                h.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 重复选择
                        showRepeatDialog();
                    }
                });
            } else if (holder instanceof ScheduleContentViewHolder) {
                ScheduleContentViewHolder h = (ScheduleContentViewHolder) holder;
                h.contentView.setText(scheduleInfoList.get(index).getText());
                h.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The editor gets the current text, a 32-character limit and 4 lines, and
                        // its result returns to onActivityResult under request code 10006.
                        Intent intent = new Intent(DeviceScheduleSetActivity.this, InputContentActivity.class);
                        intent.putExtra("modify_key_content", scheduleInfoList.get(index).getText());
                        intent.putExtra("modify_key_content_length", 32);
                        intent.putExtra("modify_key_content_lines", 4);
                        startActivityForResult(intent, 10006);
                    }
                });
            } else if (holder instanceof NegativeOpViewHolder) {
                NegativeOpViewHolder h = (NegativeOpViewHolder) holder;
                // Only row 3 gets the delete action, and that row exists only in edit mode.
                if (position == 3) {
                    h.operation.setText(R.string.delete);
                    h.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletion starts only from the confirm button; cancel just closes the
                            // dialog.
                            new ConfirmDialog2.ConfirmDialogBuilder(h.itemView.getContext())
                                    .setMessage(getString(R.string.confirm_do_something, getString(R.string.delete)))
                                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // 删除
                                            deleteSchedule();
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            // This count must stay in step with the fixed positions in getItemViewType and the
            // position check in onBindViewHolder.
            if (isNewSchedule) {
                return 3;
            } else {
                // 编辑模式，多添加一个删除按钮
                return 4;
            }
        }

        /**
         * 文字输入
         * */
        private class ScheduleContentViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView titleView;
            private final TextView contentView;
            private final ImageView arrowView;

            private ScheduleContentViewHolder(View itemView) {
                super(itemView);

                titleView = itemView.findViewById(R.id.tv_item_title);
                contentView = itemView.findViewById(R.id.tv_item_content);
                arrowView = itemView.findViewById(R.id.iv_item_arrow);
            }

            @Override
            protected void applySkin(Context context) {
                // The background, both texts and the arrow icon take their styles from named skin
                // keys.
                ViewStyles.setBackgroundColor(itemView, "color_cell_1");
                ViewStyles.setTextStyle(titleView, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.setTextStyle(contentView, "text_size_cell_5", "text_color_cell_2");
                ViewStyles.setImageDrawable(context, arrowView, "ic_right_arrow");
            }
        }
    }
}
