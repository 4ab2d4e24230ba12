/*
 * Lets the user pick a birthday on three linked wheels for year, month and day, then either hands
 * it straight back to the caller or saves it to the user profile first. The default date comes
 * from the intent and is clamped to lie between 1 Jan 1900 and now. Each change of the year or
 * month wheel rebuilds the wheels that depend on it, so no date after today can be chosen.
 * onCreate has to run loadArguments, initViews and refreshSkin in that order, because each step
 * uses state that the previous one sets.
 */
package com.iflytek.hi_panda_parent.ui.shared.modify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.user.UserInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.view.WheelView.Adapters.NumericWheelAdapter;
import com.iflytek.hi_panda_parent.ui.view.WheelView.OnWheelChangedListener;
import com.iflytek.hi_panda_parent.ui.view.WheelView.WheelView;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.Calendar;
import java.util.Date;

public class ModifyBirthdayActivity extends BaseActivity implements OnWheelChangedListener {
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    /**
     * Starting selection, clamped in loadArguments; it is overwritten with the date from the
     * wheels when Confirm is tapped.
     */
    private Date birthday;
    /**
     * Chooses the path in returnBirthday: Child hands the date back to the caller, and any other
     * value saves it to the server first.
     */
    private UserType userType;
    /**
     * Text style for the number adapters; it stays zero until refreshSkin reads it from the skin,
     * which is why refreshSkin rebuilds the adapters that initViews made.
     */
    private int textColor;
    private int textSize;

    private void loadArguments() {
        userType = (UserType) getIntent().getSerializableExtra("modify_key_user_type");
        birthday = (Date) getIntent().getSerializableExtra("modify_key_default_birthday");
        Calendar now = Calendar.getInstance();
        // Clamps a future default to now, because the upper limits of all three wheels end at
        // today.
        if (birthday.after(now.getTime())) {
            birthday = now.getTime();
        }

        // Reuses the same Calendar for the lower bound, 1 Jan 1900 at the current time of day,
        // which matches the first entry of the year wheel.
        now.set(Calendar.YEAR, 1900);
        now.set(Calendar.MONTH, 0);
        now.set(Calendar.DATE, 1);
        if (birthday.before(now.getTime())) {
            birthday = now.getTime();
        }
    }

    private void initViews() {
        setToolbarTitleRes(R.string.birthday);
        setToolbarEndText(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts from the current time and overwrites year, month and day from the wheel
                // indexes: year index 90 gives 1990, the month index is already zero-based, and
                // day index 0 gives day 1. The time of day stays that of now.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, yearWheel.getCurrentItem() + 1900);
                calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
                calendar.set(Calendar.DATE, dayWheel.getCurrentItem() + 1);
                birthday = calendar.getTime();
                returnBirthday(birthday);

            }
        }, R.string.confirm);

        yearWheel = (WheelView) findViewById(R.id.wv_year);
        monthWheel = (WheelView) findViewById(R.id.wv_month);
        dayWheel = (WheelView) findViewById(R.id.wv_day);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(birthday);
        // The year wheel runs from 1900 to the current year, so a year's index is year - 1900.
        int year = Calendar.getInstance().get(Calendar.YEAR);

        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1900, year, textColor, textSize);
        yearWheel.setViewAdapter(numericWheelAdapter);
        yearWheel.setCurrentItem(calendar.get(Calendar.YEAR) - 1900);
        yearWheel.setVisibleItems(5);
        yearWheel.setCyclic(true);
        yearWheel.addChangingListener(this);

        // updateMonthWheel has to run before setCurrentItem, because it installs the month
        // adapter, whose range depends on the selected year; updateDayWheel likewise depends on
        // the year and month already set.
        updateMonthWheel();
        monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
        monthWheel.setVisibleItems(5);
        monthWheel.setCyclic(true);
        monthWheel.addChangingListener(this);

        updateDayWheel();
        dayWheel.setCurrentItem(calendar.get(Calendar.DATE) - 1);
        dayWheel.setVisibleItems(5);
        // The day wheel gets no changing listener, because its value limits no other wheel.
        dayWheel.setCyclic(true);
    }

    private void returnBirthday(Date birthday) {
        switch (userType) {
            case Child:
                // 孩子的生日直接返回上一界面
                Intent intent = new Intent();
                intent.putExtra("modify_key_default_birthday", birthday);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                submitBirthday(birthday);
                break;
        }

    }

    private void submitBirthday(final Date birthday) {
        // Keeps the current nickname and gender, so only the birthday changes.
        UserInfo userInfo = AppController.getInstance().getUserController().getUserInfo();
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {

            @Override
            public void execute() {
                // Runs on each change of request state. While the request is in progress it shows
                // loading. Once it finishes, errorCode 0 returns the new date under a different
                // extra key than the Child path, and any other code is shown as a hint dialog.
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    final int resultCode = productRequest.errorCode;
                    if (resultCode == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("modify_key_new_birthday", birthday);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        DialogUtils.showHintDialog(ModifyBirthdayActivity.this, resultCode);
                    }

                }
            }
        });
        AppController.getInstance().getUserController().modifyUserInfo(productRequest, userInfo.getNickname(), userInfo.getGender(), birthday);
    }

    /**
     * Rebuilds the day wheel for the selected month, limited to today in the current month.
     */
    private void updateDayWheel() {
        Calendar calendar = Calendar.getInstance();
        // Day is set to 1 before month and year so that a lenient Calendar does not roll over:
        // with today on the 31st, setting February would otherwise move the date into March and
        // give March's maximum.
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
        calendar.set(Calendar.YEAR, yearWheel.getCurrentItem() + 1900);
        int maxDay = calendar.getActualMaximum(Calendar.DATE);

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int currentDate = Calendar.getInstance().get(Calendar.DATE);
        // In the current year and month the limit is today, so on 15 March the wheel shows 1 to
        // 15. The year wheel ends at the current year, so >= can only match on equality.
        if (calendar.get(Calendar.YEAR) >= currentYear) {
            if ((calendar.get(Calendar.MONTH) + 1) >= currentMonth) {
                maxDay = currentDate;
            }
        }
        // Keeps the previous day when it still fits: a selected day of 31 followed by a switch to
        // April gives min(30, 31) = 30, which is index 29.
        int index = Math.min(maxDay, dayWheel.getCurrentItem() + 1);
        NumericWheelAdapter dayAdapter = new NumericWheelAdapter(ModifyBirthdayActivity.this, 1, maxDay, textColor, textSize);
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.setCurrentItem(index - 1);
    }

    /**
     * Rebuilds the month wheel, limited to the current month in the current year.
     */
    private void updateMonthWheel() {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;

        int maxMonth = 12;
        // Example: in May, with the current year selected, the wheel shows 1 to 5, and an earlier
        // December selection (index 11) becomes min(5, 12) = 5, which is index 4.
        if (yearWheel.getCurrentItem() + 1900 >= currentYear) {
            maxMonth = currentMonth;
        }
        int index = Math.min(maxMonth, monthWheel.getCurrentItem() + 1);
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, maxMonth, textColor, textSize);
        monthWheel.setViewAdapter(numericWheelAdapter);
        monthWheel.setCurrentItem(index - 1);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setSolidBackground(findViewById(R.id.ll_date), "color_bg_1");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_year), "text_size_label_3", "text_color_label_1");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_month), "text_size_label_3", "text_color_label_1");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_day), "text_size_label_3", "text_color_label_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_1), "color_line_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_2), "color_line_1");

        // Reads the adapter text style here, then rebuilds all three adapters so they use it; the
        // month and day rebuilds keep the current selections.
        textColor = AppController.getInstance().getSkinController().getTextColor("text_color_label_3");
        textSize = AppController.getInstance().getSkinController().getTextSize("text_size_label_3");
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1900, currentYear, textColor, textSize);
        yearWheel.setViewAdapter(numericWheelAdapter);

        updateMonthWheel();
        updateDayWheel();
        int backColor = AppController.getInstance().getSkinController().getColor("color_bg_1");
        // These locals shadow the fields, so the item style uses text_color_label_1 while the
        // adapters keep text_color_label_3.
        int textColor = AppController.getInstance().getSkinController().getTextColor("text_color_label_1");
        int textSize = AppController.getInstance().getSkinController().getTextSize("text_size_label_3");
        yearWheel.setItemStyle(backColor, textColor, textSize);
        monthWheel.setItemStyle(backColor, textColor, textSize);
        dayWheel.setItemStyle(backColor, textColor, textSize);

        yearWheel.invalidate();
        monthWheel.invalidate();
        dayWheel.invalidate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_birthday);
        loadArguments();
        initViews();
        refreshSkin();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A year change can alter the month range (current year) and the day range (leap years,
        // current month), while a month change only affects days. Only the year and month wheels
        // register this listener.
        if (wheel.equals(yearWheel)) {
            updateMonthWheel();
            updateDayWheel();
        } else {
            updateDayWheel();
        }
    }

}
