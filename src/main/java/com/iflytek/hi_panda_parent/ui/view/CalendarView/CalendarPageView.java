/*
 * Draws one page of a seven-column day grid from the list given by MonthViewPager (42 days) or
 * WeekViewPager (7 days). Cell height, text size, colors, the selected day and schedule marks are
 * read from the owning CalendarView on every draw, so changing them there only needs a redraw. Its
 * height is the row count times the item height. Taps are turned into a cell index and passed to
 * CalendarView.onDayClick, which updates the selection and redraws all pages.
 */
package com.iflytek.hi_panda_parent.ui.view.CalendarView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * 月视图或周视图的一页：按7列画出各天，选中日画圆底，有日程的日期下方画圆点，点击选中该天。
 */
@SuppressLint("ViewConstructor")
class CalendarPageView extends View {
    private final CalendarView calendarView;
    private final List<CalendarDay> days;
    /**
     * 本页所属月份(1~12)，非本月日期淡色显示；周视图为0，不区分
     */
    private final int month;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;

    CalendarPageView(Context context, CalendarView calendarView, List<CalendarDay> days, int month) {
        super(context);
        this.calendarView = calendarView;
        this.days = days;
        this.month = month;
        textPaint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Example: width 700 and x 350 give column 3; item height 132 and y 300 give row
                // 2; index 2*7+3 = 17. The column is clamped to 0..6 for x at the right edge, and
                // an index past the list is ignored.
                int column = (int) (e.getX() * 7 / getWidth());
                int row = (int) (e.getY() / calendarView.getItemHeight());
                int index = row * 7 + Math.max(0, Math.min(6, column));
                if (index >= 0 && index < CalendarPageView.this.days.size()) {
                    calendarView.onDayClick(CalendarPageView.this.days.get(index));
                }
                return true;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows are days.size()/7, so 42 days give 6 rows and 7 days give 1; the width is the spec
        // size in every mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                days.size() / 7 * calendarView.getItemHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float cellHeight = calendarView.getItemHeight();
        // The circle is 40% of the smaller cell side so it fits the cell; the schedule dot is an
        // eighth of that.
        float radius = Math.min(cellWidth, cellHeight) * 0.4f;
        float dotRadius = radius / 8;
        CalendarDay selectDay = calendarView.getSelectDay();
        CalendarDay today = CalendarDay.today();
        textPaint.setTextSize(calendarView.getDayTextSize());
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

        for (int i = 0; i < days.size(); i++) {
            CalendarDay day = days.get(i);
            float centerX = cellWidth * (i % 7) + cellWidth / 2;
            float centerY = cellHeight * (i / 7) + cellHeight / 2;
            boolean selected = day.equals(selectDay);

            // Color order: selected beats other-month dimming, which beats the today accent. So a
            // selected day from another month shows the selected color, and today in another month
            // is dimmed.
            if (selected) {
                circlePaint.setColor(calendarView.getAccentColor());
                canvas.drawCircle(centerX, centerY, radius, circlePaint);
                textPaint.setColor(calendarView.getSelectedTextColor());
            } else if (month != 0 && day.getMonth() != month) {
                textPaint.setColor(calendarView.getOtherMonthTextColor());
            } else if (day.equals(today)) {
                textPaint.setColor(calendarView.getAccentColor());
            } else {
                textPaint.setColor(calendarView.getDayTextColor());
            }
            canvas.drawText(String.valueOf(day.getDay()), centerX,
                    centerY - (fontMetrics.ascent + fontMetrics.descent) / 2, textPaint);

            // The dot sits below the number; on the selected day it uses the selected text color
            // so it shows against the accent circle.
            if (calendarView.hasSchedule(day)) {
                circlePaint.setColor(selected ? calendarView.getSelectedTextColor() : calendarView.getAccentColor());
                canvas.drawCircle(centerX, centerY + radius * 0.7f, dotRadius, circlePaint);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes through the detector, which reports only taps.
        return gestureDetector.onTouchEvent(event);
    }
}
