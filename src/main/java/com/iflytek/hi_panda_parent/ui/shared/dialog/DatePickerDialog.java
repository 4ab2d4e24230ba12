/*
 * Shows a full-screen, skin-styled dialog with year, month and day number wheels limited to a date
 * range, and reports the picked date to a listener. Callers fill a Params object through Builder.
 * onCreate repairs the range and the starting date, then builds the year wheel, then the month
 * wheel, then the day wheel, because each later wheel parses the text shown by the earlier ones to
 * work out its own bounds. Scroll listeners rebuild the dependent wheels when the year or month
 * changes. The confirm button writes the three wheel values into the shared selectedDate Calendar
 * before calling the listener.
 */
package com.iflytek.hi_panda_parent.ui.shared.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.view.WheelView.OnWheelScrollListener;
import com.iflytek.hi_panda_parent.ui.view.WheelView.WheelView;
import com.iflytek.hi_panda_parent.ui.view.WheelView.Adapters.NumericWheelAdapter;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择框
 */
public class DatePickerDialog extends Dialog {

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    private TextView titleView;
    private ImageView titleIcon;
    private Button confirmButton;

    /**
     * Holds every setting from the Builder; onCreate may replace its bounds and clamp its
     * selectedDate, and the confirm button later mutates that same selectedDate.
     */
    private DatePickerDialog.Params params;


    /**
     * Only Builder.build calls this, and it applies the cancel settings right after construction.
     */
    private DatePickerDialog(DatePickerDialog.Params params) {
        super(params.context, R.style.ActionSheetDialogStyle);
        this.params = params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_date_picker);

        Dialog dialog = this;
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // A full-screen window lets fl_container cover the whole screen, so taps outside the
            // content card land on it; the 0 passed to setWindowAnimations turns window animations
            // off.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(0);
        }

        // Tints the status bar with the same skin key that colors the fl_container backdrop below.
        DialogStyler.applyStatusBarStyle(dialog, "color_pop_view_2");

        FrameLayout containerView = (FrameLayout) findViewById(R.id.fl_container);
        LinearLayout contentContainer = (LinearLayout) this.findViewById(R.id.ll_dialog);
        titleView = (TextView) this.findViewById(R.id.tv_title);
        titleIcon = (ImageView) this.findViewById(R.id.iv_title_icon);

        this.yearWheel = (WheelView) this.findViewById(R.id.wv_year);
        this.monthWheel = (WheelView) this.findViewById(R.id.wv_month);
        this.dayWheel = (WheelView) this.findViewById(R.id.wv_day);

        this.confirmButton = (Button) this.findViewById(R.id.btn_confirm);

        ViewStyler.applyBackground(containerView, "color_pop_view_2");
        ViewStyler.applyBackgroundWithRadius(contentContainer, "color_pop_view_1", "radius_pop_view_1");
        ViewStyler.styleText(titleView, "text_size_title_2", "text_color_title_2");
        ViewStyler.styleText((TextView) this.findViewById(R.id.tv_year), "text_size_cell_3", "text_color_cell_3");
        ViewStyler.styleText((TextView) this.findViewById(R.id.tv_month), "text_size_cell_3", "text_color_cell_3");
        ViewStyler.styleText((TextView) this.findViewById(R.id.tv_day), "text_size_cell_3", "text_color_cell_3");
        ViewStyler.applyBackground(titleIcon, "color_line_1");
        ViewStyler.applyBackground(this.findViewById(R.id.iv_time_wheel_1), "color_line_1");
        ViewStyler.styleTextBoxCorners(getContext(), this.confirmButton, "text_size_button_1", "text_color_button_3", "color_pop_view_1", null, "radius_pop_view_1", false, false, true, true);


        // Colors and sizes are looked up by skin key name. The select values go to each wheel's
        // setItemStyle and the standard values to every adapter the setup methods build; both
        // sizes read the same key.
        int popViewBgColor = AppController.getInstance().getSkinController().getColor("color_pop_view_1");
        int selectTextColor = AppController.getInstance().getSkinController().getTextColor("text_color_cell_3");
        int selectTextSize = AppController.getInstance().getSkinController().getTextSize("text_size_cell_3");

        int standardTextColor = AppController.getInstance().getSkinController().getTextColor("text_color_cell_2");
        int standardTextSize = AppController.getInstance().getSkinController().getTextSize("text_size_cell_3");

        // Each wheel shows five rows and starts cyclic, and each setup method turns cycling off
        // when its range is short.
        yearWheel.setVisibleItems(5);
        yearWheel.setCyclic(true);
        yearWheel.setItemStyle(popViewBgColor, selectTextColor, selectTextSize);

        monthWheel.setVisibleItems(5);
        monthWheel.setCyclic(true);
        monthWheel.setItemStyle(popViewBgColor, selectTextColor, selectTextSize);

        dayWheel.setVisibleItems(5);
        dayWheel.setCyclic(true);
        dayWheel.setItemStyle(popViewBgColor, selectTextColor, selectTextSize);

        // Both bounds are replaced with now minus and plus five years when either is missing or
        // max falls on an earlier day than min, so a single bound passed alone is discarded too.
        // compareDays ignores time of day, so min and max on the same day are kept.
        if (this.params.minDate == null || this.params.maxDate == null || compareDays(this.params.maxDate, this.params.minDate) == -1) {
            Calendar minDate = Calendar.getInstance();
            minDate.add(Calendar.YEAR, -5);

            this.params.minDate = minDate;
            Calendar maxDate = Calendar.getInstance();
            maxDate.add(Calendar.YEAR, 5);

            this.params.maxDate = maxDate;
        }

        if (this.params.selectedDate == null) {
            // With no selection the wheels start at minDate. The clone keeps selectedDate a
            // separate object, because the confirm button mutates selectedDate and would otherwise
            // move minDate.
            this.params.selectedDate = (Calendar) this.params.minDate.clone();
        } else {
            // An out-of-range selection is pulled to the nearest bound's year, month and day,
            // while its own time of day is kept.
            if (compareDays(this.params.selectedDate, this.params.minDate) == -1) {
                this.params.selectedDate.set(this.params.minDate.get(Calendar.YEAR), this.params.minDate.get(Calendar.MONTH), this.params.minDate.get(Calendar.DATE));
            } else if (compareDays(this.params.maxDate, this.params.selectedDate) == -1) {
                this.params.selectedDate.set(this.params.maxDate.get(Calendar.YEAR), this.params.maxDate.get(Calendar.MONTH), this.params.maxDate.get(Calendar.DATE));
            }
        }

        setTitleText(this.params.title);

        // Calendar.MONTH is zero-based, so one is added to show months 1 to 12. The year, month,
        // day order is required because setupMonthWheel and setupDayWheel parse the current text
        // of the earlier wheels.
        setupYearWheel(this.params.selectedDate.get(Calendar.YEAR), standardTextColor, standardTextSize);
        setupMonthWheel(this.params.selectedDate.get(Calendar.MONTH) + 1, standardTextColor, standardTextSize);
        setupDayWheel(this.params.selectedDate.get(Calendar.DATE), standardTextColor, standardTextSize);

        setConfirmButton(this.params.confirmText, this.params.listener);

        yearWheel.addScrollListener(new OnWheelScrollListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // A year change can make the month range partial (first or last year) or full
                // again, so the month wheel is rebuilt, keeping the shown month when it is still
                // in range. The day wheel is rebuilt only afterwards, because it reads the rebuilt
                // month wheel; this also covers February changing length between years.
                int selectMonth = Integer.parseInt(monthWheel.getViewAdapter().getItemText(monthWheel.getCurrentItem()).toString());
                setupMonthWheel(selectMonth, standardTextColor, standardTextSize);

                int selectDay = Integer.parseInt(dayWheel.getViewAdapter().getItemText(dayWheel.getCurrentItem()).toString());
                setupDayWheel(selectDay, standardTextColor, standardTextSize);
            }
        });

        monthWheel.addScrollListener(new OnWheelScrollListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // A month change only affects the day count or the partial first and last months,
                // so only the day wheel is rebuilt. A shown day past the new limit is clamped,
                // e.g. day 31 becomes 30 in a 30-day month.
                int selectDay = Integer.parseInt(dayWheel.getViewAdapter().getItemText(dayWheel.getCurrentItem()).toString());
                setupDayWheel(selectDay, standardTextColor, standardTextSize);
            }
        });

        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The backdrop dismisses only when cancelable; otherwise taps on it are swallowed.
                if (params.cancelable) {
                    dismiss();
                }
            }
        });

        // On Android, setting even a null click listener makes the view clickable, so taps inside
        // the card are consumed and never reach the backdrop's dismiss handler.
        contentContainer.setOnClickListener(null);
    }

    /**
     * 按年份和一年中的第几天比较两个日期
     */
    private int compareDays(Calendar time1, Calendar time2) {
        // Returns 1, -1 or 0 by comparing the year first and then the day of year, so hour and
        // minute never matter; e.g. the same day at 08:00 and 20:00 gives 0.
        if (time1.get(Calendar.YEAR) > time2.get(Calendar.YEAR)) {
            return 1;
        } else if (time1.get(Calendar.YEAR) < time2.get(Calendar.YEAR)) {
            return -1;
        } else {
            if (time1.get(Calendar.DAY_OF_YEAR) > time2.get(Calendar.DAY_OF_YEAR)) {
                return 1;
            } else if (time1.get(Calendar.DAY_OF_YEAR) < time2.get(Calendar.DAY_OF_YEAR)) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    // 设置标题
    private void setTitleText(CharSequence title) {
        // An empty or null title hides both the text and its icon rather than leaving a blank row.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            titleIcon.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            titleIcon.setVisibility(View.VISIBLE);
        }
    }

    // 初始化年滚轮
    private void setupYearWheel(int selectYear, int style, int textSize) {
        int minYear = this.params.minDate.get(Calendar.YEAR);
        int maxYear = this.params.maxDate.get(Calendar.YEAR);
        // The adapter lists every year from minYear to maxYear, so count is the last item index.
        // Cycling is turned off below six years, e.g. a 3-year range gives count 3.
        int count = maxYear - minYear;
        if (count < 5) {
            yearWheel.setCyclic(false);
        }
        yearWheel.setViewAdapter(new NumericWheelAdapter(this.params.context, minYear, maxYear, style, textSize));
        // The item index is the year minus minYear, clamped into 0..count; e.g. with the default
        // range starting five years back, the current year gives index 5.
        int diff = selectYear - minYear;
        if (diff < 0) {
            diff = 0;
        } else if (diff > count) {
            diff = count;
        }
        yearWheel.setCurrentItem(diff);
        yearWheel.invalidate();
    }

    // 初始化月滚轮
    private void setupMonthWheel(int selectMonth, int selectStyle, int selectTextSize) {
        // The year comes from the year wheel's current text, so the year wheel must already have
        // its adapter and position set.
        int selectYear = Integer.parseInt(yearWheel.getViewAdapter().getItemText(yearWheel.getCurrentItem()).toString());

        int minYear = this.params.minDate.get(Calendar.YEAR);
        int maxYear = this.params.maxDate.get(Calendar.YEAR);

        // Only the first and last years of the range are partial. In the minimum year months start
        // at minDate's month, in the maximum year they end at maxDate's month, and otherwise they
        // run from 1 to 12; e.g. a minDate in month 3 gives 3 to 12 in that year.
        int minMonth;
        if (selectYear == minYear) {
            minMonth = this.params.minDate.get(Calendar.MONTH) + 1;
        } else {
            minMonth = 1;
        }

        int maxMonth;
        if (selectYear == maxYear) {
            maxMonth = this.params.maxDate.get(Calendar.MONTH) + 1;
        } else {
            maxMonth = 12;
        }
        int count = maxMonth - minMonth;
        if (count < 5) {
            monthWheel.setCyclic(false);
        }
        monthWheel.setViewAdapter(new NumericWheelAdapter(this.params.context, minMonth, maxMonth, selectStyle, selectTextSize));
        // The requested month becomes an index from minMonth and is clamped, so a month no longer
        // offered snaps to the nearest end; e.g. month 1 with minMonth 3 gives index 0, which
        // shows 3.
        int diff = selectMonth - minMonth;
        if (diff < 0) {
            diff = 0;
        } else if (diff > count) {
            diff = count;
        }
        monthWheel.setCurrentItem(diff);
        monthWheel.invalidate();
    }

    // 初始化日滚轮
    private void setupDayWheel(int selectDay, int selectStyle, int selectTextSize) {
        // Both the year and the month are parsed from the wheels, so this must run after the month
        // wheel is set up.
        int selectYear = Integer.parseInt(yearWheel.getViewAdapter().getItemText(yearWheel.getCurrentItem()).toString());
        int selectMonth = Integer.parseInt(monthWheel.getViewAdapter().getItemText(monthWheel.getCurrentItem()).toString());

        int minYear = this.params.minDate.get(Calendar.YEAR);
        int maxYear = this.params.maxDate.get(Calendar.YEAR);

        // These are the bound months whatever the year; the year checks below make them apply only
        // in the first or last month of the range.
        int minMonth = this.params.minDate.get(Calendar.MONTH) + 1;
        int maxMonth = this.params.maxDate.get(Calendar.MONTH) + 1;

        Calendar instance = Calendar.getInstance();
        // The day is set to 1 before the month and year, so today's day cannot roll the Calendar
        // into the next month. For example, today being the 31st with February selected would
        // otherwise overflow. getActualMaximum then gives 28 to 31 for the chosen month.
        instance.set(Calendar.DATE, 1);
        instance.set(Calendar.MONTH, selectMonth - 1);
        instance.set(Calendar.YEAR, selectYear);

        int days = instance.getActualMaximum(Calendar.DAY_OF_MONTH);

        int minDay;
        if (selectYear == minYear && selectMonth == minMonth) {
            minDay = this.params.minDate.get(Calendar.DATE);
        } else {
            minDay = 1;
        }

        int maxDay;
        if (selectYear == maxYear && selectMonth == maxMonth) {
            maxDay = this.params.maxDate.get(Calendar.DATE);
        } else {
            maxDay = days;
        }
        // Same index handling as the month wheel: cycling is turned off below six days, and the
        // requested day is clamped into minDay..maxDay.
        int count = maxDay - minDay;
        if (count < 5) {
            dayWheel.setCyclic(false);
        }
        dayWheel.setViewAdapter(new NumericWheelAdapter(this.params.context, minDay, maxDay, selectStyle, selectTextSize));
        int diff = selectDay - minDay;
        if (diff < 0) {
            diff = 0;
        } else if (diff > count) {
            diff = count;
        }
        dayWheel.setCurrentItem(diff);
        dayWheel.invalidate();
    }

    private void setConfirmButton(CharSequence confirmText, final OnDateSetListener listener) {
        // The handler reads all three wheels at click time and does nothing when there is no
        // listener. It does not dismiss, so the listener gets the dialog to close it.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Writes into params.selectedDate itself, so the Calendar built in
                    // setSelectedDate is changed and its time of day is carried into the reported
                    // Date. The month text is turned back into a zero-based value.
                    Calendar selectedTime = params.selectedDate;
                    selectedTime.set(Calendar.YEAR, Integer.parseInt(yearWheel.getViewAdapter().getItemText(yearWheel.getCurrentItem()).toString()));
                    selectedTime.set(Calendar.MONTH, Integer.parseInt(monthWheel.getViewAdapter().getItemText(monthWheel.getCurrentItem()).toString()) - 1);
                    selectedTime.set(Calendar.DATE, Integer.parseInt(dayWheel.getViewAdapter().getItemText(dayWheel.getCurrentItem()).toString()));
                    listener.onDateSet(DatePickerDialog.this, selectedTime.getTime());
                }
            }
        });
        // Falls back to the shared confirm string when no text was given.
        if (TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(R.string.dialog_confirm);
        } else {
            confirmButton.setText(confirmText);
        }
    }

    /**
     * Collects settings into a fresh Params, and every setter returns the builder for chaining.
     */
    public static class Builder {
        private DatePickerDialog.Params params;

        public Builder(Context context) {
            params = new DatePickerDialog.Params();
            params.context = context;
        }

        public DatePickerDialog.Builder setTitleRes(int textId) {
            // The string resource is resolved at once through the stored context.
            params.title = params.context.getText(textId);
            return this;
        }

        public DatePickerDialog.Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public DatePickerDialog.Builder setSelectedDate(Date selectedDate) {
            // Copies the Date into a Calendar in the default time zone; the dialog may later clamp
            // and overwrite this Calendar.
            Calendar datetime = Calendar.getInstance();
            datetime.setTime(selectedDate);
            params.selectedDate = datetime;
            return this;
        }

        /**
         * A null argument leaves the earlier bound in place, and onCreate replaces both bounds if
         * either is still null or they are inverted.
         */
        public DatePickerDialog.Builder setDateRange(Date minDate, Date maxDate) {
            if (minDate != null) {
                Calendar minCalendar = Calendar.getInstance();
                minCalendar.setTime(minDate);
                params.minDate = minCalendar;
            }
            if (maxDate != null) {
                Calendar maxCalendar = Calendar.getInstance();
                maxCalendar.setTime(maxDate);
                params.maxDate = maxCalendar;
            }
            return this;
        }

        public DatePickerDialog.Builder setConfirmListener(int confirmTextId, OnDateSetListener listener) {
            // The text id is resolved at once; the listener is invoked only from the confirm
            // button.
            params.confirmText = params.context.getText(confirmTextId);
            params.listener = listener;
            return this;
        }

        public DatePickerDialog build() {
            DatePickerDialog dialog = new DatePickerDialog(params);
            // Being cancelable also enables cancel on touch outside. When it is false the dialog
            // ignores back presses and the backdrop click listener does nothing.
            dialog.setCancelable(params.cancelable);
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            return dialog;
        }

        public DatePickerDialog showDialog() {
            // Builds and shows in one step and returns the dialog so the caller can dismiss it
            // later.
            DatePickerDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    /**
     * Defaults: not cancelable, no title or listener, and null dates that onCreate fills in.
     */
    private static class Params {
        private Context context = null;
        private CharSequence title = null;
        private CharSequence confirmText = null;
        private OnDateSetListener listener = null;
        private Calendar minDate = null;
        private Calendar maxDate = null;
        private Calendar selectedDate = null;
        private boolean cancelable = false;
    }

    /**
     * Called with the dialog and the chosen date each time confirm is tapped while a listener is
     * set.
     */
    public interface OnDateSetListener {
        void onDateSet(DialogInterface dialog, Date selectedDate);
    }
}
