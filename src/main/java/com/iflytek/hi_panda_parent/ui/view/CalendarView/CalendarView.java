/*
 * Keeps the selected day as the one value the month pager, the week pager, the title and every
 * page view derive from. select is the only path that changes it: taps come through onDayClick,
 * and swipes or arrow buttons come through onMonthPageSelected and onWeekPageSelected. Each change
 * re-syncs both pagers, rewrites the title, redraws and notifies the listener. syncPages moves the
 * pagers under the syncing flag so the page callbacks it triggers do not select again. Page views
 * read sizes and colors through the package getters on every draw; refreshSkin replaces those
 * values and redraws.
 */
package com.iflytek.hi_panda_parent.ui.view.CalendarView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.iflytek.hi_panda_parent.databinding.LayoutCalendarViewBinding;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.Calendar;
import java.util.Locale;

import ui.skin.SkinController;

/**
 * 日历控件：标题(年月，左右翻页)、星期栏，月视图/周视图两种显示，由CalendarLayout上下拖动切换。
 * 默认选中今天；点击某天或翻页都会改变选中日并通知OnDaySelectedListener，
 * 每天是否画日程标记由OnCheckHasScheduleInterface决定。
 */
public class CalendarView extends LinearLayout {
    /**
     * Both pagers count their pages from MIN_YEAR up to MAX_YEAR, and select ignores days outside
     * this range.
     */
    static final int MIN_YEAR = 2000;
    static final int MAX_YEAR = 2099;

    private LayoutCalendarViewBinding binding;
    private CalendarDay selectDay = CalendarDay.today();
    /**
     * True while the month pager is shown; the week pager starts GONE to match.
     */
    private boolean monthView = true;
    /**
     * 代码同步两个ViewPager的页码时置true，忽略由此触发的翻页回调
     */
    private boolean syncing = false;
    /**
     * Row height of 44dp; a month page is 6 rows and a week page is 1.
     */
    private int itemHeight;

    private int dayTextSize;
    private int dayTextColor = Color.BLACK;
    private int otherMonthTextColor = Color.LTGRAY;
    private int selectedTextColor = Color.WHITE;
    private int accentColor = Color.RED;

    private OnViewChangeListener onViewChangeListener;
    private OnDaySelectedListener onDaySelectedListener;
    private OnCheckHasScheduleInterface onCheckHasScheduleInterface;

    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }

    public interface OnDaySelectedListener {
        void onDaySelected(CalendarDay day);
    }

    public interface OnCheckHasScheduleInterface {
        boolean hasSchedule(CalendarDay day);
    }

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (44 * density);
        // Uses scaledDensity, so the day text follows the user's font scale.
        dayTextSize = (int) (15 * getResources().getDisplayMetrics().scaledDensity);

        binding = LayoutCalendarViewBinding.inflate(LayoutInflater.from(context), this);
        // Adapters are set before syncPages, because page positions can only be applied once a
        // pager has an adapter.
        binding.vpMonth.setup(this);
        binding.vpWeek.setup(this);
        binding.vpWeek.setVisibility(View.GONE);
        binding.ivPrevious.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                turnPage(-1);
            }
        });
        binding.ivNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                turnPage(1);
            }
        });
        // Puts both pagers on the initially selected day's page and writes the title.
        syncPages();
        refreshTitle();
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        onViewChangeListener = listener;
    }

    public void setOnDaySelectedListener(OnDaySelectedListener listener) {
        onDaySelectedListener = listener;
    }

    public void setOnCheckHasScheduleInterface(OnCheckHasScheduleInterface checkInterface) {
        onCheckHasScheduleInterface = checkInterface;
        // Schedule dots depend on this callback, so the pages are redrawn.
        invalidate();
    }

    public CalendarDay getSelectDay() {
        return selectDay;
    }

    boolean isMonthView() {
        return monthView;
    }

    /**
     * 切换到月视图(整月6行)
     */
    void showMonthView() {
        switchView(true);
    }

    /**
     * 切换到周视图(只显示选中日所在的一周)
     */
    void showWeekView() {
        switchView(false);
    }

    private void switchView(boolean toMonthView) {
        // Asking for the current mode does nothing and does not notify the listener.
        if (monthView == toMonthView) {
            return;
        }
        monthView = toMonthView;
        binding.vpMonth.setVisibility(toMonthView ? View.VISIBLE : View.GONE);
        binding.vpWeek.setVisibility(toMonthView ? View.GONE : View.VISIBLE);
        // Re-syncs so that the pager just shown stands on the selected day's month or week.
        syncPages();
        if (onViewChangeListener != null) {
            onViewChangeListener.onViewChange(toMonthView);
        }
    }

    private void turnPage(int delta) {
        // The arrow buttons move the visible pager by one page, and moves past either end are
        // ignored. The selection then changes through that pager's onPageSelected callback.
        ViewPager pager = monthView ? binding.vpMonth : binding.vpWeek;
        int position = pager.getCurrentItem() + delta;
        if (position >= 0 && position < pager.getAdapter().getCount()) {
            pager.setCurrentItem(position, true);
        }
    }

    void onDayClick(CalendarDay day) {
        select(day);
    }

    /**
     * 月视图翻到新的月份时，选中该月的同一天(超出当月天数取月末)
     */
    void onMonthPageSelected(int year, int month) {
        // Example: with Jan 31 selected, swiping to February 2001 selects Feb 28, because that
        // month's maximum is 28. Callbacks raised by syncPages, and months that already hold the
        // selection, are skipped.
        if (syncing || (selectDay.getYear() == year && selectDay.getMonth() == month)) {
            return;
        }
        Calendar calendar = new CalendarDay(year, month, 1).toCalendar();
        int day = Math.min(selectDay.getDay(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        select(new CalendarDay(year, month, day));
    }

    /**
     * 周视图翻到新的一周时，选中该周的同一星期几
     */
    void onWeekPageSelected(CalendarDay weekStart) {
        if (syncing) {
            return;
        }
        // Keeps the weekday. getWeek is the offset from Sunday, as MonthViewPager also uses it, so
        // a Wednesday (3) selects the new week's Sunday plus 3.
        select(weekStart.addDays(selectDay.getWeek()));
    }

    private void select(CalendarDay day) {
        // Days outside the year range are dropped with no state change and no listener call.
        if (day.getYear() < MIN_YEAR || day.getYear() > MAX_YEAR) {
            return;
        }
        // selectDay is set first, so that syncPages and refreshTitle work from the new day.
        selectDay = day;
        syncPages();
        refreshTitle();
        invalidate();
        // Fires on every select, including a tap on the day that is already selected.
        if (onDaySelectedListener != null) {
            onDaySelectedListener.onDaySelected(day);
        }
    }

    /**
     * 让两个ViewPager都停在选中日所在的页
     */
    private void syncPages() {
        // ViewPager reports onPageSelected during setCurrentItem, so without this flag these moves
        // would come back as new selections.
        syncing = true;
        binding.vpMonth.setCurrentItem(MonthViewPager.getPosition(selectDay), false);
        binding.vpWeek.setCurrentItem(WeekViewPager.getPosition(selectDay), false);
        syncing = false;
    }

    private void refreshTitle() {
        // The title always follows the selected day, not whichever page happens to be visible.
        binding.tvTitle.setText(String.format(Locale.getDefault(), "%d年%d月", selectDay.getYear(), selectDay.getMonth()));
    }

    boolean hasSchedule(CalendarDay day) {
        return onCheckHasScheduleInterface != null && onCheckHasScheduleInterface.hasSchedule(day);
    }

    int getItemHeight() {
        return itemHeight;
    }

    int getDayTextSize() {
        return dayTextSize;
    }

    int getDayTextColor() {
        return dayTextColor;
    }

    int getOtherMonthTextColor() {
        return otherMonthTextColor;
    }

    int getSelectedTextColor() {
        return selectedTextColor;
    }

    int getAccentColor() {
        return accentColor;
    }

    /**
     * 日程标记由外部数据决定，重画时把已创建的各页一起重画
     */
    @Override
    public void invalidate() {
        super.invalidate();
        // binding is assigned only partway through the constructor.
        if (binding != null) {
            binding.vpMonth.refreshPages();
            binding.vpWeek.refreshPages();
        }
    }

    public void refreshSkin() {
        SkinController skin = AppController.getInstance().getSkinController();
        int textSize = skin.getTextSize("text_size_cell_3");
        // A skin text size is used only when positive; otherwise the 15sp default stays. Colors
        // are always taken from the skin.
        if (textSize > 0) {
            dayTextSize = textSize;
        }
        dayTextColor = skin.getTextColor("text_color_cell_1");
        otherMonthTextColor = skin.getTextColor("text_color_cell_3");
        selectedTextColor = skin.getTextColor("text_color_button_1");
        accentColor = skin.getColor("color_refresh_1");

        ViewStyles.setSolidBackground(this, "color_cell_1");
        ViewStyles.setTextSizeAndColor(binding.tvTitle, "text_size_section_1", "text_color_section_1");
        ViewStyles.loadImageInto(getContext(), binding.ivPrevious, "ic_previous");
        ViewStyles.loadImageInto(getContext(), binding.ivNext, "ic_next");
        ViewStyles.setSolidBackground(binding.divider, "color_line_1");
        binding.weekBar.refreshSkin();
        // Redraws last, so the pages pick up the new colors.
        invalidate();
    }
}
