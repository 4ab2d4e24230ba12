/*
 * A full-screen date picker with year, month and day wheels. A builder stores the title, an
 * optional date range, a start date and a confirm callback. onCreate replaces a missing or
 * inverted range with a span from five years back to five years ahead, clamps the start date into
 * the range, and fills the wheels in order year, month, day, since each wheel's items depend on
 * what the earlier wheels show. Listeners on the year and month wheels rebuild the wheels after
 * them. The confirm button writes the three wheel labels into params.selectedDate and hands its
 * Date to the callback without dismissing the dialog.
 */
package com.iflytek.hi_panda_parent.ui.shared.pop_dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.view.WheelView.Adapters.NumericWheelAdapter;
import com.iflytek.hi_panda_parent.ui.view.WheelView.OnWheelChangedListener;
import com.iflytek.hi_panda_parent.ui.view.WheelView.WheelView;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.Calendar;
import java.util.Date;

public class DateSelectDialog extends Dialog {

    /**
     * Shared by the builder and the dialog. onCreate overwrites minDate, maxDate and selectedDate
     * with their resolved values, and the confirm button mutates selectedDate.
     */
    private static class DateParams {
        private boolean cancelable = false;
        private Context context = null;
        private CharSequence title = null;
        private Calendar minDate = null;
        private Calendar maxDate = null;
        private Calendar selectedDate = null;
        private CharSequence confirmText = null;
        private OnDateSetListener listener = null;

        private DateParams() {
        }
    }

    /**
     * Setters only store values; the range and the start date are checked and corrected in the
     * dialog's onCreate.
     */
    public static class DateDialogBuilder {
        private DateParams params = new DateParams();

        public DateDialogBuilder(Context context) {
            params.context = context;
        }

        /**
         * Unlike the confirm dialog's builder, no cancel, dismiss or key listeners are wired here.
         */
        public DateSelectDialog create() {
            DateSelectDialog dialog = new DateSelectDialog(params);
            dialog.setCancelable(params.cancelable);
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            return dialog;
        }

        public DateDialogBuilder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        /**
         * Copies the instant into a new Calendar in the default time zone; the time of day is
         * kept. A null date leaves none given.
         */
        public DateDialogBuilder setSelectedDate(Date date) {
            if (date != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                params.selectedDate = calendar;
            }
            return this;
        }

        /**
         * Each bound is set on its own, and a null bound leaves any earlier value. If either bound
         * is still null at onCreate, both are replaced by the default range.
         */
        public DateDialogBuilder setDateRange(Date minDate, Date maxDate) {
            if (minDate != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(minDate);
                params.minDate = calendar;
            }
            if (maxDate != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(maxDate);
                params.maxDate = calendar;
            }
            return this;
        }

        /**
         * An empty text falls back to R.string.confirm when the button is set up.
         */
        public DateDialogBuilder setConfirmButton(int resId, OnDateSetListener listener) {
            params.confirmText = params.context.getText(resId);
            params.listener = listener;
            return this;
        }

        public DateDialogBuilder setConfirmButton(CharSequence text, OnDateSetListener listener) {
            params.confirmText = text;
            params.listener = listener;
            return this;
        }

        public DateDialogBuilder setTitle(int resId) {
            params.title = params.context.getText(resId);
            return this;
        }

        public DateDialogBuilder setTitle(String title) {
            params.title = title;
            return this;
        }

        public DateSelectDialog show() {
            DateSelectDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    private DateParams params;

    private TextView titleView;
    private ImageView dividerView;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private Button confirmButton;

    /**
     * Upper bound of the 1-based month wheel when the range does not end in the selected year.
     */
    private static final int MONTHS_IN_YEAR = 12;

    /**
     * A wheel is made non-cyclic when its span, max minus min (item count minus one), is below
     * this. So five items stop cycling and six keep cycling. Nothing sets cycling back on after
     * onCreate, so a wheel that once showed a short span stays non-cyclic.
     */
    private static final int CYCLIC_THRESHOLD = 5;

    /**
     * Equals 1. Adding it turns Calendar's 0-based MONTH into the wheel's 1-based label, and
     * subtracting it turns a label back.
     */
    private static final int MIN_MONTH = Calendar.JANUARY + 1;

    private static final int MIN_DAY = 1;

    public interface OnDateSetListener {
        /**
         * Receives the dialog and the chosen date; the time of day is whatever selectedDate
         * already held.
         */
        void onDateSet(DialogInterface dialog, Date date);
    }

    private DateSelectDialog(DateParams params) {
        super(params.context, R.style.fullscreen_dialog);
        this.params = params;
    }

    // Compares two calendars by day only, ignoring the time of day.
    private int compareDates(Calendar left, Calendar right) {
        // Compares year, then day of year, and returns only -1, 0 or 1, which callers test with ==
        // -1. For example, March 1 against February 28 of the same year returns 1.
        if (left.get(Calendar.YEAR) > right.get(Calendar.YEAR)) {
            return 1;
        } else if (left.get(Calendar.YEAR) < right.get(Calendar.YEAR)) {
            return -1;
        } else if (left.get(Calendar.DAY_OF_YEAR) > right.get(Calendar.DAY_OF_YEAR)) {
            return 1;
        } else if (left.get(Calendar.DAY_OF_YEAR) < right.get(Calendar.DAY_OF_YEAR)) {
            return -1;
        } else {
            return 0;
        }
    }

    private void setConfirmButton(CharSequence text, OnDateSetListener listener) {
        // The wheels are read by label, not by index, because each adapter starts at its own
        // minimum. A month wheel starting at 3 with item 2 selected shows "5", which becomes
        // Calendar.MONTH 4. The same selectedDate instance is updated on every click.
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    Calendar calendar = params.selectedDate;
                    calendar.set(Calendar.YEAR,
                            Integer.parseInt(yearWheel.getViewAdapter().getItemText(yearWheel.getCurrentItem()).toString()));
                    calendar.set(Calendar.MONTH,
                            Integer.parseInt(monthWheel.getViewAdapter().getItemText(monthWheel.getCurrentItem()).toString()) - MIN_MONTH);
                    calendar.set(Calendar.DAY_OF_MONTH,
                            Integer.parseInt(dayWheel.getViewAdapter().getItemText(dayWheel.getCurrentItem()).toString()));
                    listener.onDateSet(DateSelectDialog.this, calendar.getTime());
                }
            }
        });
        // Null or empty falls back to the built-in confirm string.
        if (TextUtils.isEmpty(text)) {
            confirmButton.setText(R.string.confirm);
        } else {
            confirmButton.setText(text);
        }
    }

    private void setTitleText(CharSequence title) {
        // The title and the divider under it are shown or hidden together.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    private void updateDayWheel(int defaultDay, int numberTextColor, int numberTextSize) {
        // Reads the year and month from the other wheels' labels, so those wheels must already
        // hold the current selection.
        int selectedYear = Integer.parseInt(yearWheel.getViewAdapter().getItemText(yearWheel.getCurrentItem()).toString());
        int selectedMonth = Integer.parseInt(monthWheel.getViewAdapter().getItemText(monthWheel.getCurrentItem()).toString());
        int specialYear = params.minDate.get(Calendar.YEAR);
        int maximumYear = params.maxDate.get(Calendar.YEAR);
        int minimumMonth = params.minDate.get(Calendar.MONTH) + MIN_MONTH;
        int maximumMonth = params.maxDate.get(Calendar.MONTH) + MIN_MONTH;
        Calendar calendar = Calendar.getInstance();
        // Day 1 is set so that a current day such as 31 cannot roll February into March before
        // getActualMaximum reads the month's length.
        calendar.set(Calendar.DAY_OF_MONTH, MIN_DAY);
        calendar.set(Calendar.MONTH, selectedMonth - MIN_MONTH);
        calendar.set(Calendar.YEAR, selectedYear);
        int minimumDay = MIN_DAY;
        int maximumDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The lower day bound applies only in the range's first year and month. With minDate on
        // the 15th of March in year Y, choosing Y/3 offers 15 to 31.
        if (selectedYear == specialYear && selectedMonth == minimumMonth) {
            minimumDay = params.minDate.get(Calendar.DAY_OF_MONTH);
        }
        if (selectedYear == maximumYear && selectedMonth == maximumMonth) {
            maximumDay = params.maxDate.get(Calendar.DAY_OF_MONTH);
        }
        // Item count minus one; it is both the cyclic test and the highest valid index.
        int days = maximumDay - minimumDay;
        if (days < CYCLIC_THRESHOLD) {
            dayWheel.setCyclic(false);
        }
        dayWheel.setViewAdapter(
                new NumericWheelAdapter(params.context, minimumDay, maximumDay, numberTextColor,
                        numberTextSize));
        // Turns the wanted day into an index clamped into the list. For example, default 31 in a
        // 29-day February gives delta 30, clamped to 28, which shows "29".
        int delta = defaultDay - minimumDay;
        if (delta < 0) {
            delta = 0;
        } else if (delta > days) {
            delta = days;
        }
        dayWheel.setCurrentItem(delta);
        dayWheel.invalidate();
    }

    private void updateMonthWheel(int defaultMonth, int numberTextColor, int numberTextSize) {
        // The months run from 1 to 12, except that the first and last years of the range are
        // trimmed to minDate's and maxDate's months. When both fall in the same year, both trims
        // apply.
        int selectedYear = Integer.parseInt(yearWheel.getViewAdapter().getItemText(yearWheel.getCurrentItem()).toString());
        int specialYear = params.minDate.get(Calendar.YEAR);
        int maximumYear = params.maxDate.get(Calendar.YEAR);
        int minimumMonth = MIN_MONTH;
        int maximumMonth = MONTHS_IN_YEAR;
        if (selectedYear == specialYear) {
            minimumMonth = params.minDate.get(Calendar.MONTH) + MIN_MONTH;
        }
        if (selectedYear == maximumYear) {
            maximumMonth = params.maxDate.get(Calendar.MONTH) + MIN_MONTH;
        }
        int months = maximumMonth - minimumMonth;
        if (months < CYCLIC_THRESHOLD) {
            monthWheel.setCyclic(false);
        }
        monthWheel.setViewAdapter(
                new NumericWheelAdapter(params.context, minimumMonth, maximumMonth,
                        numberTextColor, numberTextSize));
        // Same clamping as the day wheel. A default month 2 with the list starting at 4 gives
        // delta -2, clamped to 0, which selects month 4.
        int delta = defaultMonth - minimumMonth;
        if (delta < 0) {
            delta = 0;
        } else if (delta > months) {
            delta = months;
        }
        monthWheel.setCurrentItem(delta);
        monthWheel.invalidate();
    }

    private void updateYearWheel(int defaultYear, int numberTextColor, int numberTextSize) {
        // Spans every year from minDate to maxDate inclusive. The default range gives 10 years of
        // span, so the wheel stays cyclic.
        int specialYear = params.minDate.get(Calendar.YEAR);
        int maximumYear = params.maxDate.get(Calendar.YEAR);
        int years = maximumYear - specialYear;
        if (years < CYCLIC_THRESHOLD) {
            yearWheel.setCyclic(false);
        }
        yearWheel.setViewAdapter(
                new NumericWheelAdapter(params.context, specialYear, maximumYear, numberTextColor,
                        numberTextSize));
        // Clamps the wanted year to the first or last item when it lies outside the range.
        int delta = defaultYear - specialYear;
        if (delta < 0) {
            delta = 0;
        } else if (delta > years) {
            delta = years;
        }
        yearWheel.setCurrentItem(delta);
        yearWheel.invalidate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_select);

        final Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(windowParams);
        }
        if (window != null) {
            window.setWindowAnimations(0);
        }

        PopDialogUtils.applyStatusBarTheme(this, "color_pop_view_2");

        final FrameLayout backgroundLayout = (FrameLayout) findViewById(R.id.fl_content);
        final LinearLayout dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);
        titleView = (TextView) findViewById(R.id.tv_title);
        dividerView = (ImageView) findViewById(R.id.iv_divider_0);
        yearWheel = (WheelView) findViewById(R.id.wv_year);
        monthWheel = (WheelView) findViewById(R.id.wv_month);
        dayWheel = (WheelView) findViewById(R.id.wv_day);
        confirmButton = (Button) findViewById(R.id.btn_positive);

        ViewStyles.applyBackgroundColor(backgroundLayout, "color_pop_view_2");
        ViewStyles.applyRoundedBackground(dialogLayout, "color_pop_view_1", "radius_pop_view_1");
        ViewStyles.applyTextStyle(titleView, "text_size_title_2", "text_color_title_2");
        ViewStyles.applyTextStyle((TextView) findViewById(R.id.tv_year),
                "text_size_cell_3", "text_color_cell_3");
        ViewStyles.applyTextStyle((TextView) findViewById(R.id.tv_month),
                "text_size_cell_3", "text_color_cell_3");
        ViewStyles.applyTextStyle((TextView) findViewById(R.id.tv_day),
                "text_size_cell_3", "text_color_cell_3");
        ViewStyles.applyBackgroundColor(dividerView, "color_line_1");
        ViewStyles.applyBackgroundColor(findViewById(R.id.iv_divider_1), "color_line_1");
        ViewStyles.applyButtonStyle(getContext(), confirmButton,
                "text_size_button_1", "text_color_button_3",
                "color_pop_view_1", null, "radius_pop_view_1",
                false, false, true, true);

        // The adapters get labelTextColor and labelTextSize through the update calls below, while
        // setItemStyle gets the selected background color with numberTextColor and numberTextSize.
        final int selectedNumberBackgroundColor =
                AppController.getInstance().getThemeConfig().getColor("color_pop_view_1");
        final int numberTextColor = AppController.getInstance().getThemeConfig().getTextColor("text_color_cell_3");
        final int numberTextSize = AppController.getInstance().getThemeConfig().getTextSize("text_size_cell_3");
        final int labelTextColor = AppController.getInstance().getThemeConfig().getTextColor("text_color_cell_2");
        final int labelTextSize = AppController.getInstance().getThemeConfig().getTextSize("text_size_cell_3");

        yearWheel.setVisibleItems(5);
        // Cycling starts on for every wheel; each update method may switch it off for a short
        // span.
        yearWheel.setCyclic(true);
        yearWheel.setItemStyle(
                selectedNumberBackgroundColor, numberTextColor, numberTextSize);

        monthWheel.setVisibleItems(5);
        monthWheel.setCyclic(true);
        monthWheel.setItemStyle(
                selectedNumberBackgroundColor, numberTextColor, numberTextSize);

        dayWheel.setVisibleItems(5);
        dayWheel.setCyclic(true);
        dayWheel.setItemStyle(
                selectedNumberBackgroundColor, numberTextColor, numberTextSize);

        // Used when either bound is missing or max falls before min; equal bounds are kept. For a
        // current year Y it yields January 1 of Y-5 to December 31 of Y+5, keeping the current
        // time of day.
        if (params.minDate == null ||
                params.maxDate == null ||
                compareDates(params.maxDate, params.minDate) == -1) {
            Calendar minimumDate = Calendar.getInstance();
            minimumDate.add(Calendar.YEAR, -5);
            minimumDate.set(Calendar.MONTH, Calendar.JANUARY);
            minimumDate.set(Calendar.DAY_OF_MONTH, MIN_DAY);
            params.minDate = minimumDate;
            Calendar maximumDate = Calendar.getInstance();
            maximumDate.add(Calendar.YEAR, 5);
            maximumDate.set(Calendar.MONTH, Calendar.DECEMBER);
            maximumDate.set(Calendar.DAY_OF_MONTH, 31);
            params.maxDate = maximumDate;
        }

        // Clamps the start date into the range. With no date given, selectedDate becomes a copy
        // of minDate. set(y, m, d) keeps the time of day.
        if (params.selectedDate == null) {
            params.selectedDate = (Calendar) params.minDate.clone();
        } else if (compareDates(params.selectedDate, params.minDate) == -1) {
            // Only one branch of this chain runs, so a date before the range moves to minDate's
            // day and a date after it moves to maxDate's day.
            params.selectedDate.set(
                    params.minDate.get(Calendar.YEAR),
                    params.minDate.get(Calendar.MONTH),
                    params.minDate.get(Calendar.DAY_OF_MONTH));
        } else if (compareDates(params.maxDate, params.selectedDate) == -1) {
            params.selectedDate.set(
                    params.maxDate.get(Calendar.YEAR),
                    params.maxDate.get(Calendar.MONTH),
                    params.maxDate.get(Calendar.DAY_OF_MONTH));
        }

        // The year wheel must be filled first, because updateMonthWheel reads its label and
        // updateDayWheel reads both the year and the month labels.
        setTitleText(params.title);
        updateYearWheel(
                params.selectedDate.get(Calendar.YEAR), labelTextColor, labelTextSize);
        // Calendar's 0-based month plus one gives the label the month wheel expects.
        updateMonthWheel(
                params.selectedDate.get(Calendar.MONTH) + MIN_MONTH, labelTextColor, labelTextSize);
        updateDayWheel(
                params.selectedDate.get(Calendar.DAY_OF_MONTH), labelTextColor, labelTextSize);
        setConfirmButton(params.confirmText, params.listener);

        // These listeners are added after the initial fill, so the setup calls above cannot fire
        // them. On a year change the month wheel is rebuilt before the day wheel, which reads the
        // new month. Each wheel passes its current label as the default, so a selection still in
        // range is kept and one out of range is clamped.
        yearWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateMonthWheel(Integer.parseInt(monthWheel.getViewAdapter().getItemText(monthWheel.getCurrentItem()).toString()), labelTextColor, labelTextSize);
                updateDayWheel(Integer.parseInt(dayWheel.getViewAdapter().getItemText(dayWheel.getCurrentItem()).toString()), labelTextColor, labelTextSize);
            }
        });
        // A month change affects only the valid days, so only the day wheel is rebuilt.
        monthWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDayWheel(Integer.parseInt(dayWheel.getViewAdapter().getItemText(dayWheel.getCurrentItem()).toString()), labelTextColor, labelTextSize);
            }
        });

        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only when cancelable; this is dismiss(), so no cancel callback is
                // involved.
                if (params.cancelable) {
                    dismiss();
                }
            }
        });

        // Setting a listener, even null, makes the panel clickable, so taps on the wheels' area do
        // not fall through to the background.
        dialogLayout.setOnClickListener(null);
    }
}
