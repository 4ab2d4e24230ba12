/*
 * Edits one entry of a schedule list passed in through the intent, shown as a vertical list of
 * rows: theme picker, content text, date, time, repeat rule, music and, for an existing entry, a
 * delete row. onCreate reads the list, the index and the new-entry flag, and parses the entry's
 * time into startTime. It loads themes and builds the options and views only when those values
 * pass its guard. Row handlers and dialog callbacks change scheduleList.get(scheduleIndex) in
 * place. The toolbar confirm button checks the text and sends the whole list, while delete sends a
 * copy without the entry; both close the screen with RESULT_OK when the error code is 0.
 */
package com.iflytek.hi_panda_parent.ui.device.schedule;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.controller.device.ModeInfo;
import com.iflytek.hi_panda_parent.controller.device.ScheduleInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.BottomSelectDialogFragment;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.DateSelectDialog;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.TimeSelectDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.OnItemChildClickListener;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.InfoViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.NegativeOpViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.view.WheelView.Adapters.NumericWheelAdapter;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 机器人计划设置
 */
public class DeviceWishScheduleSetActivity extends BaseActivity implements BottomSelectDialogFragment.OnItemSelectedListener, BottomSelectDialogFragment.OnItemListSelectedListener {
    /**
     * The repeat and weekday choices are kept as fields because the dialog callbacks find out
     * which choice was made by comparing the returned item with these instances using equals.
     */
    private BottomSelectDialogFragment.SelectItem notRepeatItem;
    private BottomSelectDialogFragment.SelectItem weekdaysItem;
    private BottomSelectDialogFragment.SelectItem everydayItem;
    private BottomSelectDialogFragment.SelectItem customizeItem;
    private BottomSelectDialogFragment.SelectItem sundayItem;
    private BottomSelectDialogFragment.SelectItem mondayItem;
    private BottomSelectDialogFragment.SelectItem tuesdayItem;
    private BottomSelectDialogFragment.SelectItem wednesdayItem;
    private BottomSelectDialogFragment.SelectItem thursdayItem;
    private BottomSelectDialogFragment.SelectItem fridayItem;
    private BottomSelectDialogFragment.SelectItem saturdayItem;
    /**
     * The full list from the intent; only the entry at scheduleIndex is edited, but save sends
     * every entry back.
     */
    private ArrayList<ScheduleInfo> scheduleList; //日程列表
    /**
     * Position of the entry being edited; onCreate's guard requires it to be within [0, size)
     * before any view is set up.
     */
    private int scheduleIndex; //当前索引
    private RecyclerView recyclerView;
    private DeviceWishScheduleSetDecoration decoration;
    /**
     * Holds the entry's time, parsed from "HH:mm:ss"; the time dialog opens on it and writes hour
     * and minute into it, and saveSchedule formats it back into the entry.
     */
    private Date startTime;
    /**
     * Single-choice list shown by showRepeatPicker, in the order no repeat, Monday to Friday,
     * every day, customize.
     */
    private ArrayList<BottomSelectDialogFragment.SelectItem> repeatOptions;
    /**
     * Multi-choice list, Sunday first, matching the weekday bits used throughout: Sunday 1, Monday
     * 2, Tuesday 4, Wednesday 8, Thursday 16, Friday 32, Saturday 64.
     */
    private ArrayList<BottomSelectDialogFragment.SelectItem> weekdayOptions;
    /**
     * Starts empty and is replaced in onCreate; the theme row and its click handler index into it
     * by position.
     */
    private List<ModeInfo> themes = new ArrayList<>();
    /**
     * Replaced in onCreate by the theme that matches the entry's key; its key is saved and passed
     * to the music screen, and its message becomes the content hint.
     */
    private ModeInfo selectedTheme = new ModeInfo();
    /**
     * Chooses the toolbar title and the row count: a new entry gets 6 rows with no delete row, an
     * existing one gets 7.
     */
    private boolean isNewSchedule = false;

    /**
     * Creates the item instances that showRepeatPicker, showWeekdayPicker and both selection
     * callbacks compare against, so onCreate runs it before any dialog can open.
     */
    private void initOptions() {
        notRepeatItem = new BottomSelectDialogFragment.SelectItem(getString(R.string.not_repeat));
        weekdaysItem = new BottomSelectDialogFragment.SelectItem(getString(R.string.monday_to_friday));
        everydayItem = new BottomSelectDialogFragment.SelectItem(getString(R.string.everyday));
        customizeItem = new BottomSelectDialogFragment.SelectItem(getString(R.string.customize));
        sundayItem = new BottomSelectDialogFragment.SelectItem(getString(R.string.sunday));
        mondayItem = new BottomSelectDialogFragment.SelectItem(getString(R.string.monday));
        tuesdayItem = new BottomSelectDialogFragment.SelectItem(getString(R.string.tuesday));
        wednesdayItem = new BottomSelectDialogFragment.SelectItem(getString(R.string.wednesday));
        thursdayItem = new BottomSelectDialogFragment.SelectItem(getString(R.string.thursday));
        fridayItem = new BottomSelectDialogFragment.SelectItem(getString(R.string.friday));
        saturdayItem = new BottomSelectDialogFragment.SelectItem(getString(R.string.saturday));
        // Order only affects how the choices appear; each choice is recognised by instance, not by
        // position.
        repeatOptions = new ArrayList<>();
        repeatOptions.add(notRepeatItem);
        repeatOptions.add(weekdaysItem);
        repeatOptions.add(everydayItem);
        repeatOptions.add(customizeItem);
        weekdayOptions = new ArrayList<>();
        // Sunday comes first here, in the same order as the bit checks from 1 to 64 in the pickers
        // and the repeat row.
        weekdayOptions.add(sundayItem);
        weekdayOptions.add(mondayItem);
        weekdayOptions.add(tuesdayItem);
        weekdayOptions.add(wednesdayItem);
        weekdayOptions.add(thursdayItem);
        weekdayOptions.add(fridayItem);
        weekdayOptions.add(saturdayItem);
    }

    /**
     * Sets up the toolbar and the list; onCreate calls it after initOptions and before
     * refreshSkin, which needs recyclerView and decoration to exist.
     */
    private void initViews() {
        if (isNewSchedule) {
            setToolbarTitleRes(R.string.new_schedule);
        } else {
            setToolbarTitleRes(R.string.wish_schedule_set);
        }
        // The end-of-toolbar confirm button is the only path that calls saveSchedule.
        setToolbarEndText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSchedule();
            }
        }, R.string.confirm);
        recyclerView = findViewById(R.id.rv_schedule_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Kept in a field so refreshSkin can call initPaints on it again when the skin changes.
        decoration = new DeviceWishScheduleSetDecoration(this);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(new Adapter());
    }

    /**
     * Sends the schedule list without the current entry and, on success, closes the screen with
     * RESULT_OK.
     */
    private void deleteSchedule() {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The task's execute method reads the request state: while it is Getting a loader
                // is shown; once it is finished the loader is hidden and the error code decides
                // the outcome.
                if (productRequest.state == OurRequest.ResRequestState.Getting) { //显示加载框
                    showLoading();
                } else if (productRequest.isFinished()) { //隐藏加载框
                    hideLoading(); //显示请求错误信息
                    int code = productRequest.errorCode;
                    // Code 0 counts as success; any other code goes to a hint dialog, and the
                    // screen stays open.
                    if (code == 0) {
                        finishWithResult();
                    } else {
                        DialogUtils.showHintDialog(DeviceWishScheduleSetActivity.this, code);
                    }
                }
            }
        }); //后台发送新日程列表
        // A copy is trimmed rather than scheduleList itself, so the screen's own list still holds
        // the entry if the request fails. remove(int) drops by position, so the entry at
        // scheduleIndex is removed.
        ArrayList<ScheduleInfo> newScheduleInfo = new ArrayList<>(scheduleList);
        newScheduleInfo.remove(scheduleIndex);
        AppController.getInstance().getDeviceController().setScheduleList(productRequest, newScheduleInfo);
    }

    /**
     * Writes the chosen theme and time into the entry, checks the text, stamps the set time and
     * sends the whole list. The theme and time are written before the checks, so even a rejected
     * save leaves them in the in-memory entry.
     */
    private void saveSchedule() {
        scheduleList.get(scheduleIndex).setTheme(selectedTheme.getKey());
        scheduleList.get(scheduleIndex).setTime(DateUtil.format(startTime, "HH:mm:ss"));
        String content = scheduleList.get(scheduleIndex).getText();
        // Text made only of whitespace is rejected, e.g. "   " trims to empty and the
        // empty-content message is shown.
        if (TextUtils.isEmpty(content.trim())) {
            DialogUtils.showMessage(this, getString(R.string.content_empty_hint));
            return;
        }
        // The limit is counted on the untrimmed text, so surrounding spaces count: 33 characters
        // are rejected, and 32 are accepted.
        if (content.length() > 32) {
            DialogUtils.showMessage(this, String.format(getString(R.string.content_over_length_limit), 32));
            return;
        }
        // An entry for which isActiveWithinDay returns false is switched on with setEnabled(true)
        // before it is sent; an entry already reporting true keeps its enabled flag as it was.
        if (!scheduleList.get(scheduleIndex).isActiveWithinDay()) {
            scheduleList.get(scheduleIndex).setEnabled(true);
        }
        // The set time comes from the device clock at the moment of saving, in "yyyy-MM-dd
        // HH:mm:ss".
        Date now = new Date(System.currentTimeMillis());
        scheduleList.get(scheduleIndex).setSetTime(DateUtil.format(now, "yyyy-MM-dd HH:mm:ss"));
        final OurRequest productRequest = new OurRequest();
        // Same state handling as in deleteSchedule: loader while Getting, then close on code 0 or
        // show a hint dialog with the code.
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) { //显示加载框
                    showLoading();
                } else if (productRequest.isFinished()) { //隐藏加载框
                    hideLoading(); //显示请求错误信息
                    int code = productRequest.errorCode;
                    if (code == 0) {
                        finishWithResult();
                    } else {
                        DialogUtils.showHintDialog(DeviceWishScheduleSetActivity.this, code);
                    }
                }
            }
        });
        // Sends the full list, edited entry included, rather than the single entry.
        AppController.getInstance().getDeviceController().setScheduleList(productRequest, scheduleList);
    }

    /**
     * Both save and delete reach this only after error code 0, so the launching screen gets
     * RESULT_OK only on success.
     */
    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Opens the multi-choice weekday dialog with the entry's current days preselected. Days are
     * read only when isOnceRepeat is true; otherwise the dialog opens with nothing selected. The
     * result comes back through onItemListSelected.
     */
    private void showWeekdayPicker() {
        ArrayList<BottomSelectDialogFragment.SelectItem> selectedWeekdays = new ArrayList<>();
        final ScheduleInfo scheduleInfo = scheduleList.get(scheduleIndex);
        if (scheduleInfo.isOnceRepeat()) {
            // Each bit check adds the matching day item: 1 Sunday, 2 Monday, 4 Tuesday, and so on
            // up to 64 Saturday.
            if (scheduleInfo.hasWeekday(1)) {
                selectedWeekdays.add(sundayItem);
            }
            if (scheduleInfo.hasWeekday(2)) {
                selectedWeekdays.add(mondayItem);
            }
            if (scheduleInfo.hasWeekday(4)) {
                selectedWeekdays.add(tuesdayItem);
            }
            if (scheduleInfo.hasWeekday(8)) {
                selectedWeekdays.add(wednesdayItem);
            }
            if (scheduleInfo.hasWeekday(16)) {
                selectedWeekdays.add(thursdayItem);
            }
            if (scheduleInfo.hasWeekday(32)) {
                selectedWeekdays.add(fridayItem);
            }
            if (scheduleInfo.hasWeekday(64)) {
                selectedWeekdays.add(saturdayItem);
            }
        } //多项选择对话框
        BottomSelectDialogFragment.showMulti(getSupportFragmentManager(), getString(R.string.customize), weekdayOptions, selectedWeekdays, true, true);
    }

    /**
     * Works out which single choice to highlight. isOnceRepeat false maps to "no repeat".
     * Otherwise isWorkdays is tried before isEveryday, and anything else maps to "customize".
     */
    private void showRepeatPicker() {
        BottomSelectDialogFragment.SelectItem selectedItem;
        final ScheduleInfo scheduleInfo = scheduleList.get(scheduleIndex);
        if (!scheduleInfo.isOnceRepeat()) {
            selectedItem = notRepeatItem;
        } else if (scheduleInfo.isWorkdays()) {
            selectedItem = weekdaysItem;
        } else if (scheduleInfo.isEveryday()) {
            selectedItem = everydayItem;
        } else {
            selectedItem = customizeItem;
        }
        BottomSelectDialogFragment.showSingle(getSupportFragmentManager(), getString(R.string.repeat), repeatOptions, selectedItem);
    }

    /**
     * Result of the single-choice repeat dialog. "Customize" changes nothing yet and opens the
     * weekday dialog; the other choices write the repeat rule directly.
     */
    @Override
    public void onItemSelected(BottomSelectDialogFragment.SelectItem selectItem) {
        if (customizeItem.equals(selectItem)) {
            showWeekdayPicker();
        } else {
            if (notRepeatItem.equals(selectItem)) {
                // "No repeat" only clears the flag with setOnce(false); the weekday bits are left
                // as they were.
                scheduleList.get(scheduleIndex).setOnce(false);
            } else if (weekdaysItem.equals(selectItem)) {
                scheduleList.get(scheduleIndex).setOnce(true);
                // 62 = 2+4+8+16+32, which is Monday to Friday under the weekday bits used here.
                scheduleList.get(scheduleIndex).setRepeatWeekday(62);
            } else if (everydayItem.equals(selectItem)) {
                scheduleList.get(scheduleIndex).setOnce(true);
                // 127 = 1+2+4+8+16+32+64, which is all seven days.
                scheduleList.get(scheduleIndex).setRepeatWeekday(127);
            }
            // Position 4 is the repeat row, so only its text is rebuilt. The customize branch
            // skips this because the weekday callback refreshes the row itself.
            recyclerView.getAdapter().notifyItemChanged(4);
        }
    }

    /**
     * Reapplies the background and rebinds every row so each holder's updateSkin runs again, then
     * rebuilds the decoration's paints. It needs initViews to have run first.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        recyclerView.getAdapter().notifyDataSetChanged();
        decoration.initPaints(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled music screen leaves the entry unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 10022 is the request code used by the music row when it starts the music screen.
                case 10022:
                    // The chosen music comes back under "modify_key_schedule_music" and replaces
                    // the entry's music; all rows are rebound so the music row shows the new name.
                    ResourceInfo musicInfo = data.getParcelableExtra("modify_key_schedule_music");
                    scheduleList.get(scheduleIndex).setMusic(musicInfo);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Reads the list, the index and the new-entry flag from the intent, then sets up the screen
     * only if the guard passes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_schedule_set);
        scheduleList = getIntent().getParcelableArrayListExtra("INTENT_KEY_SCHEDULE_INFO_LIST");
        scheduleIndex = getIntent().getIntExtra("INTENT_KEY_INDEX", 0);
        isNewSchedule = getIntent().getBooleanExtra("INTENT_KEY_IS_NEW_SCHEDULE", false);
        // The entry's time is parsed before the guard, which also requires the parse to succeed.
        startTime = DateUtil.parse(scheduleList.get(scheduleIndex).getTime(), "HH:mm:ss");
        // When the guard fails, no options, adapter or skin are set up, so the layout stays empty
        // and no row handler can run.
        if (scheduleList != null && scheduleIndex < scheduleList.size() && scheduleIndex >= 0 && startTime != null) { //获取主题列表
            // The theme list and the selected theme come from the device controller; the selection
            // is looked up by the key stored on the entry.
            themes = AppController.getInstance().getDeviceController().getModeInfoList(); //获取选中的主题
            selectedTheme = AppController.getInstance().getDeviceController().findNoticeByType(scheduleList.get(scheduleIndex).getTheme());
            initOptions();
            initViews();
            refreshSkin();
        }
    }

    /**
     * Result of the weekday dialog. An empty or null selection makes the entry non-repeating;
     * otherwise every one of the seven day bits is added or removed to match the selection, and
     * the entry is marked repeating.
     */
    @Override
    public void onItemListSelected(ArrayList<BottomSelectDialogFragment.SelectItem> selectItemList) {
        if (selectItemList == null || selectItemList.isEmpty()) {
            scheduleList.get(scheduleIndex).setOnce(false);
        } else {
            // Each day is set in both directions, so days that were set before but are now
            // unselected are cleared. For example, choosing Monday and Wednesday adds bits 2 and 8
            // and removes the other five.
            if (selectItemList.contains(sundayItem)) {
                scheduleList.get(scheduleIndex).addWeekday(1);
            } else {
                scheduleList.get(scheduleIndex).removeWeekday(1);
            }
            if (selectItemList.contains(mondayItem)) {
                scheduleList.get(scheduleIndex).addWeekday(2);
            } else {
                scheduleList.get(scheduleIndex).removeWeekday(2);
            }
            if (selectItemList.contains(tuesdayItem)) {
                scheduleList.get(scheduleIndex).addWeekday(4);
            } else {
                scheduleList.get(scheduleIndex).removeWeekday(4);
            }
            if (selectItemList.contains(wednesdayItem)) {
                scheduleList.get(scheduleIndex).addWeekday(8);
            } else {
                scheduleList.get(scheduleIndex).removeWeekday(8);
            }
            if (selectItemList.contains(thursdayItem)) {
                scheduleList.get(scheduleIndex).addWeekday(16);
            } else {
                scheduleList.get(scheduleIndex).removeWeekday(16);
            }
            if (selectItemList.contains(fridayItem)) {
                scheduleList.get(scheduleIndex).addWeekday(32);
            } else {
                scheduleList.get(scheduleIndex).removeWeekday(32);
            }
            if (selectItemList.contains(saturdayItem)) {
                scheduleList.get(scheduleIndex).addWeekday(64);
            } else {
                scheduleList.get(scheduleIndex).removeWeekday(64);
            }
            // setOnce(true) comes after the bits are written, so the repeat row, refreshed next,
            // sees the final mask.
            scheduleList.get(scheduleIndex).setOnce(true);
        }
        recyclerView.getAdapter().notifyItemChanged(4);
    }

    /**
     * Fixed rows: 0 theme, 1 content, 2 date, 3 time, 4 repeat, 5 music, 6 delete. The
     * notifyItemChanged calls elsewhere in the activity rely on these positions.
     */
    protected class Adapter extends RecyclerView.Adapter<RecyclerViewSkinViewHolder> {
        protected static final int viewTypeTheme = 0;
        protected static final int viewTypeInfo = 1;
        protected static final int viewTypeContent = 2;
        protected static final int viewTypeOperation = 3;

        @Override
        public int getItemCount() {
            // A new entry has nothing to delete, so the count stops before the delete row at
            // position 6.
            if (isNewSchedule) {
                return 6;
            }
            return 7;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 2 to 5 share the info layout, and onBindViewHolder tells them apart by
            // position; the default covers position 6.
            switch (position) {
                case 0:
                    return viewTypeTheme;
                case 1:
                    return viewTypeContent;
                case 2:
                case 3:
                case 4:
                case 5:
                    return viewTypeInfo;
                default:
                    return viewTypeOperation;
            }
        }

        @Override
        @NonNull
        public RecyclerViewSkinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Info rows and any unknown type share one branch. Each info row's value text is
            // capped at the size_240 width.
            switch (viewType) {
                case viewTypeTheme:
                    return new WishScheduleThemeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wish_schedule_theme_list, parent, false));
                case viewTypeInfo:
                default:
                    InfoViewHolder infoViewHolder = new InfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_info, parent, false));
                    infoViewHolder.content.setMaxWidth(parent.getContext().getResources().getDimensionPixelSize(R.dimen.size_240));
                    return infoViewHolder;
                case viewTypeContent:
                    return new WishScheduleContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wish_schedule_content, parent, false));
                case viewTypeOperation:
                    return new NegativeOpViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_operation, parent, false));
            }
        }

        /**
         * updateSkin runs first on every bind, so recycled rows pick up the current skin before
         * their content is set.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerViewSkinViewHolder holder, final int position) {
            holder.updateSkin();
            if (holder instanceof WishScheduleThemeViewHolder) {
                // The nested theme list gets the current themes, the current selection and a fresh
                // click listener on every bind.
                final WishScheduleThemeViewHolder themeViewHolder = (WishScheduleThemeViewHolder) holder;
                ((WishScheduleThemeAdapter) themeViewHolder.themeList.getAdapter()).setThemes(themes);
                ((WishScheduleThemeAdapter) themeViewHolder.themeList.getAdapter()).setSelectedTheme(selectedTheme);
                ((WishScheduleThemeAdapter) themeViewHolder.themeList.getAdapter()).setOnItemClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(View view, int position) {
                        themeViewHolder.themeList.requestFocus();
                        // The clicked position indexes into themes, which is the same list passed
                        // to the nested adapter. The nested highlight is updated before the
                        // content row is refreshed.
                        selectedTheme = themes.get(position);
                        ((WishScheduleThemeAdapter) themeViewHolder.themeList.getAdapter()).setSelectedTheme(selectedTheme);
                        // Row 1 is refreshed because its input hint comes from
                        // selectedTheme.getMsg().
                        recyclerView.getAdapter().notifyItemChanged(1);
                    }
                }); //如果是info ViewHolder，需要单独设置标题
            } else if (holder instanceof InfoViewHolder) {
                final InfoViewHolder infoViewHolder = (InfoViewHolder) holder;
                switch (position) {
                    case 2: //日期
                        infoViewHolder.title.setText(R.string.date);
                        // The stored date is shown in Chinese date format; the dialog opens on the
                        // stored date, parsed with parseAutoFormat.
                        infoViewHolder.content.setText(DateUtil.formatChineseDate(scheduleList.get(scheduleIndex).getDate()));
                        infoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new DateSelectDialog.DateDialogBuilder(v.getContext()).setTitle(R.string.select_date).setCancelable(true).setSelectedDate(DateUtil.parseAutoFormat(scheduleList.get(scheduleIndex).getDate())).setConfirmButton(R.string.confirm, new DateSelectDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DialogInterface dialog, Date date) {
                                        dialog.dismiss();
                                        // The picked date is stored as "yyyy-MM-dd", and only row
                                        // 2 is rebound.
                                        scheduleList.get(scheduleIndex).setDate(DateUtil.format(date, "yyyy-MM-dd"));
                                        notifyItemChanged(2);
                                    }
                                }).show();
                            }
                        });
                        break;
                    case 3: //时间
                        infoViewHolder.title.setText(R.string.time);
                        infoViewHolder.content.setText(scheduleList.get(scheduleIndex).getTimeShort());
                        infoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int textColor = AppController.getInstance().getSkinController().getColor("text_color_label_3");
                                int textSize = AppController.getInstance().getSkinController().getTextSize("text_size_label_3");
                                // The wheels open on startTime. Both wheels start at 0, so the
                                // index equals the value: 07:30 opens at hour index 7 and minute
                                // index 30.
                                Calendar calendarStartTime = Calendar.getInstance();
                                calendarStartTime.setTime(startTime);
                                new TimeSelectDialog.TimeSelectBuilder(v.getContext()).setTitleRes(R.string.select_start_time).setHourAdapter(new NumericWheelAdapter(v.getContext(), 0, 23, textColor, textSize)).setHourIndex(calendarStartTime.get(Calendar.HOUR_OF_DAY)).setMinuteAdapter(new NumericWheelAdapter(v.getContext(), 0, 59, textColor, textSize)).setMinuteIndex(calendarStartTime.get(Calendar.MINUTE)).setConfirmText(R.string.confirm, new TimeSelectDialog.TimeSelectListener() {
                                    @Override
                                    public void onConfirm(DialogInterface dialog, int hour, int minute) {
                                        dialog.dismiss();
                                        // startTime itself is changed, so the next time the dialog
                                        // opens, and saveSchedule, use the new hour and minute;
                                        // the seconds keep whatever the parse gave.
                                        startTime.setHours(hour);
                                        startTime.setMinutes(minute);
                                        // The entry's time is updated straight away, so row 3
                                        // shows it through getTimeShort when it is rebound.
                                        scheduleList.get(scheduleIndex).setTime(DateUtil.format(startTime, "HH:mm:ss"));
                                        notifyItemChanged(3);
                                    }
                                }).show();
                            }
                        });
                        break;
                    case 4: //重复周期
                        infoViewHolder.title.setText(R.string.repeat); //设置星期信息
                        // A non-repeating entry shows "no repeat". Here isEveryday is tried before
                        // isWorkdays, the reverse of the order in showRepeatPicker.
                        if (scheduleList.get(scheduleIndex).isOnceRepeat()) {
                            StringBuilder stringBuilder = new StringBuilder();
                            if (scheduleList.get(scheduleIndex).isEveryday()) {
                                stringBuilder.append(getString(R.string.everyday));
                            } else if (scheduleList.get(scheduleIndex).isWorkdays()) {
                                stringBuilder.append(getString(R.string.monday_to_friday));
                            } else { //拼接字符串
                                // Day names are added from Sunday to Saturday; the separator is
                                // added only when the text is not empty, so no separator leads.
                                // For example, bits 2 and 32 give Monday, separator, Friday.
                                if (scheduleList.get(scheduleIndex).hasWeekday(1)) {
                                    stringBuilder.append(getString(R.string.sunday));
                                }
                                if (scheduleList.get(scheduleIndex).hasWeekday(2)) {
                                    if (!stringBuilder.toString().isEmpty()) {
                                        stringBuilder.append(getString(R.string.pause_mark));
                                    }
                                    stringBuilder.append(getString(R.string.monday));
                                }
                                if (scheduleList.get(scheduleIndex).hasWeekday(4)) {
                                    if (!stringBuilder.toString().isEmpty()) {
                                        stringBuilder.append(getString(R.string.pause_mark));
                                    }
                                    stringBuilder.append(getString(R.string.tuesday));
                                }
                                if (scheduleList.get(scheduleIndex).hasWeekday(8)) {
                                    if (!stringBuilder.toString().isEmpty()) {
                                        stringBuilder.append(getString(R.string.pause_mark));
                                    }
                                    stringBuilder.append(getString(R.string.wednesday));
                                }
                                if (scheduleList.get(scheduleIndex).hasWeekday(16)) {
                                    if (!stringBuilder.toString().isEmpty()) {
                                        stringBuilder.append(getString(R.string.pause_mark));
                                    }
                                    stringBuilder.append(getString(R.string.thursday));
                                }
                                if (scheduleList.get(scheduleIndex).hasWeekday(32)) {
                                    if (!stringBuilder.toString().isEmpty()) {
                                        stringBuilder.append(getString(R.string.pause_mark));
                                    }
                                    stringBuilder.append(getString(R.string.friday));
                                }
                                if (scheduleList.get(scheduleIndex).hasWeekday(64)) {
                                    if (!stringBuilder.toString().isEmpty()) {
                                        stringBuilder.append(getString(R.string.pause_mark));
                                    }
                                    stringBuilder.append(getString(R.string.saturday));
                                }
                            }
                            infoViewHolder.content.setText(stringBuilder.toString());
                        } else {
                            infoViewHolder.content.setText(R.string.not_repeat);
                        }
                        // Opens the single-choice dialog; the answer comes back through
                        // onItemSelected.
                        infoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showRepeatPicker();
                            }
                        });
                        break;
                    case 5: //机器人发出的音乐
                        infoViewHolder.title.setText(R.string.wish_schedule_music);
                        ResourceInfo musicInfo = scheduleList.get(scheduleIndex).getMusic();
                        // A missing music entry and a music entry with an empty name both show the
                        // "empty" text.
                        if (musicInfo == null || TextUtils.isEmpty(musicInfo.getName())) {
                            infoViewHolder.content.setText(R.string.empty);
                        } else {
                            infoViewHolder.content.setText(musicInfo.getName());
                        }
                        infoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The music screen gets the selected theme's key and the current
                                // music; its answer comes back in onActivityResult with code
                                // 10022.
                                Intent intent = new Intent(DeviceWishScheduleSetActivity.this, DeviceWishScheduleSetMusicActivity.class);
                                intent.putExtra("INTENT_KEY_WISH_SCHEDULE_THEME", selectedTheme.getKey());
                                intent.putExtra("INTENT_KEY_WISH_SCHEDULE_MUSIC_INFO", scheduleList.get(scheduleIndex).getMusic());
                                startActivityForResult(intent, 10022);
                            }
                        });
                        break;
                }
            } else if (holder instanceof WishScheduleContentViewHolder) {
                final WishScheduleContentViewHolder contentViewHolder = (WishScheduleContentViewHolder) holder;
                // The hint follows the selected theme, which is why a theme click rebinds this
                // row.
                contentViewHolder.contentEdit.setHint(selectedTheme.getMsg());
                // The text is set before this bind's watcher is attached, so that setText does not
                // pass through the new watcher.
                contentViewHolder.contentEdit.setText(scheduleList.get(scheduleIndex).getText());
                contentViewHolder.contentEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Every edit is written into the entry at once, and saveSchedule reads the
                        // latest text back through getText.
                        scheduleList.get(scheduleIndex).setText(s.toString());
                    }
                });
            } else if (holder instanceof NegativeOpViewHolder) { //删除日程
                final NegativeOpViewHolder opViewHolder = (NegativeOpViewHolder) holder;
                // Only position 6 gets a label and a handler; no other position binds to this
                // holder type.
                switch (position) {
                    case 6: //删除日程
                        opViewHolder.operation.setText(R.string.delete);
                        opViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletion runs only after the confirm dialog's positive button;
                                // the negative button just dismisses the dialog.
                                new ConfirmDialog2.ConfirmDialogBuilder(opViewHolder.itemView.getContext()).setMessage(getString(R.string.confirm_do_something, getString(R.string.delete))).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // deleteSchedule starts the request before the dialog is
                                        // dismissed; the request's own task then shows and hides
                                        // the loader.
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
                        break;
                }
            }
        } //愿望日程内容输入框的ViewHolder
        /**
         * Holds the multi-line input for the entry's text; its skin keys set the input's text
         * size, colours, background, corner radius and line colour.
         */
        private class WishScheduleContentViewHolder extends RecyclerViewSkinViewHolder {
            private final EditText contentEdit;

            private WishScheduleContentViewHolder(View itemView) {
                super(itemView);
                contentEdit = (EditText) itemView.findViewById(R.id.et_content);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
                ViewStyles.setTextStyle(contentEdit, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
            }
        }
    }
}
