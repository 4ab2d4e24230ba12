/*
 * Lets the user pick an hour and a minute on two cyclic wheels and returns them as a Date.
 * onCreate reads the starting time from the intent, and if it is missing the activity finishes
 * without building its views. initViews sets each wheel to the starting time, and refreshSkin then
 * installs skin-styled adapters on both wheels. Confirming builds a Date for the current day at
 * the chosen hour and minute, and returns it under the same extra key it was read from.
 */
package com.iflytek.hi_panda_parent.ui.device.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.view.WheelView.WheelView;
import com.iflytek.hi_panda_parent.ui.view.WheelView.Adapters.NumericWheelAdapter;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.Calendar;
import java.util.Date;

public class DeviceScheduleModifyTimeActivity extends BaseActivity {
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private Date selectedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_schedule_modify_time);

        loadTimeFromIntent();
        if (selectedTime == null) {
            // finish() does not stop onCreate, so this return is needed: initViews would otherwise
            // pass a null Date to Calendar.setTime and throw.
            return;
        }
        initViews();
        // Must follow initViews, which assigns hourWheel and minuteWheel, both of which
        // refreshSkin uses.
        refreshSkin();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyler.loadBackgroundImage(this, findViewById(R.id.root_view), "bg_main");
        ViewStyler.applyBackground(findViewById(R.id.header), "color_bg_1");
        ViewStyler.styleText((TextView) findViewById(R.id.hour_text), "text_size_label_3", "text_color_label_1");
        ViewStyler.styleText((TextView) findViewById(R.id.minute_text), "text_size_label_3", "text_color_label_1");
        ViewStyler.applyBackground(findViewById(R.id.line1), "color_line_1");
        ViewStyler.applyBackground(findViewById(R.id.line2), "color_line_1");

        int textColor = AppController.getInstance().getSkinController().getTextColor("text_color_label_3");
        int textSize = AppController.getInstance().getSkinController().getTextSize("text_size_label_3");
        // Because the ranges start at 0, an item's index equals its value, so getCurrentItem gives
        // the hour or minute directly.
        hourWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 23, textColor, textSize));
        minuteWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 59, textColor, textSize));

        int bgColor = AppController.getInstance().getSkinController().getColor("color_bg_1");
        int selectedTextColor = AppController.getInstance().getSkinController().getTextColor("text_color_label_1");
        int selectedTextSize = AppController.getInstance().getSkinController().getTextSize("text_size_label_3");
        hourWheel.setWheelStyle(bgColor, selectedTextColor, selectedTextSize);
        minuteWheel.setWheelStyle(bgColor, selectedTextColor, selectedTextSize);
        hourWheel.invalidate();
        minuteWheel.invalidate();
    }

    private void loadTimeFromIntent() {
        selectedTime = (Date) getIntent().getSerializableExtra("INTENT_KEY_TIME");
        // The caller has to check selectedTime after this, because finishing here does not end the
        // caller.
        if (selectedTime == null) {
            this.finish();
        }
    }

    private void initViews() {
        setToolbarTitleRes(R.string.device_schedule_modify_time_activity_03ef);
        setToolbarEndText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.getInstance() starts from now, so the date is today's and the
                // milliseconds are kept; only the seconds are cleared. For example, choosing 7 and
                // 30 gives today at 07:30:00 plus the current milliseconds, and the date of the
                // original time is dropped.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hourWheel.getCurrentItem());
                calendar.set(Calendar.MINUTE, minuteWheel.getCurrentItem());
                calendar.set(Calendar.SECOND, 0);
                selectedTime = calendar.getTime();
                returnResult(selectedTime);
            }
        }, R.string.call_activity_00c2);

        hourWheel = findViewById(R.id.hour_wheel);
        minuteWheel = findViewById(R.id.minute_wheel);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedTime);
        hourWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 23));
        // Index equals value, so a starting time of 14:05 puts the hour wheel on item 14 and the
        // minute wheel on item 5.
        hourWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        hourWheel.setVisibleItems(5);
        // When cyclic, scrolling past 23 wraps back to 0, and the minute wheel likewise wraps
        // after 59.
        hourWheel.setCyclic(true);
        minuteWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 59));
        minuteWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
        minuteWheel.setVisibleItems(5);
        minuteWheel.setCyclic(true);
    }

    private void returnResult(Date date) {
        Intent data = new Intent();
        data.putExtra("INTENT_KEY_TIME", date);
        setResult(RESULT_OK, data);
        finish();
    }
}
