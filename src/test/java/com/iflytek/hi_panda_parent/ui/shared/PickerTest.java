/*
 * Drives the app's WheelView pickers with synthetic touch drags and checks that the picked values
 * reach the saved data or the screen's rows: the user's birthday, a task reminder's date and time,
 * and the traffic reset day. drag is shared with UnusedDialogsTest; it lays the wheel out, then
 * sends a down, one move per item and an up, each a second apart so the wheel sees a slow drag.
 * latest fetches the dialog a row click just opened and rowText reads a row back after that dialog
 * is confirmed.
 */
package com.iflytek.hi_panda_parent.ui.shared;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.shared.modify.ModifyBirthdayActivity;
import com.iflytek.hi_panda_parent.ui.user.UserInfoActivity;
import com.iflytek.hi_panda_parent.ui.view.WheelView.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.Date;

import com.iflytek.hi_panda_parent.controller.task.TemplateTask;
import com.iflytek.hi_panda_parent.ui.task.TaskAddReminderActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PickerTest extends AppTestBase {

    /** Drags the wheel slowly by whole items as a finger would: down moves to earlier items. */
    static void drag(WheelView wheel, int items) {
        // measure(0, 0) is an UNSPECIFIED spec, giving the wheel its natural size; without this
        // layout getHeight is zero and every move would be zero pixels long.
        wheel.measure(0, 0);
        wheel.layout(0, 0, wheel.getMeasuredWidth(), wheel.getMeasuredHeight());
        // One item is the wheel height split over its visible rows; for example 300 px over 5
        // visible items gives 60 px per step.
        int itemHeight = wheel.getHeight() / wheel.getVisibleItems();
        long t = SystemClock.uptimeMillis();
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 0; i < Math.abs(items); i++) {
            // A positive count moves the finger down and shows earlier items; a negative count
            // moves up and advances the selection, so drag(wheel, -3) moves three items forward.
            y += Integer.signum(items) * itemHeight;
            // A full second between events keeps the speed at release low, so the wheel stops on
            // the item under the finger.
            t += 1000;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        t += 1000;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void birthdayOnWheelsIsSaved() {
        signIn("13800000013");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        RecyclerView list = info.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 3000);
        // Position 4 of the user info list is the birthday row, as the check on the started
        // activity confirms.
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(ModifyBirthdayActivity.class.getName(), intent.getComponent().getClassName());

        ModifyBirthdayActivity modify = Robolectric.buildActivity(ModifyBirthdayActivity.class, intent).setup().get();
        // The year wheel's index counts from 1900, so index 126 means 2026.
        int startYear = ((WheelView) modify.findViewById(R.id.wv_year)).getCurrentItem() + 1900;
        drag(modify.findViewById(R.id.wv_year), -3);
        drag(modify.findViewById(R.id.wv_month), -2);
        WheelView year = modify.findViewById(R.id.wv_year);
        WheelView month = modify.findViewById(R.id.wv_month);
        WheelView day = modify.findViewById(R.id.wv_day);
        // The month index is used as it is because Calendar months start at zero, while the day
        // index is one less than the day.
        int y = year.getCurrentItem() + 1900, m = month.getCurrentItem(), d = day.getCurrentItem() + 1;
        assertEquals(startYear + 3, y);
        assertEquals(Calendar.MARCH, m);
        // The toolbar end button saves; waiting until the screen finishes keeps the stored
        // birthday from being read too early.
        modify.findViewById(R.id.tv_toolbar_end).performClick();
        waitFor(modify::isFinishing);

        Calendar saved = Calendar.getInstance();
        saved.setTime(AppController.getInstance().getUserController().getUserInfo().getBirthday());
        assertEquals(y, saved.get(Calendar.YEAR));
        assertEquals(m, saved.get(Calendar.MONTH));
        assertEquals(d, saved.get(Calendar.DATE));
    }

    /**
     * The picker opened by a row click is the newest dialog, so the latest shown dialog is the one
     * to drive.
     */
    private static android.app.Dialog latest() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    private static String rowText(RecyclerView list, int position) {
        // Idling the main looper runs the updates the dialog's confirm has posted before the list
        // is laid out again and read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.measure(0, 0);
        // A fixed 480 by 3000 box is tall enough for the rows read here to have view holders, so
        // the lookup does not give null.
        list.layout(0, 0, 480, 3000);
        return ((android.widget.TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.tv_item_content)).getText().toString();
    }

    @Test
    public void reminderDateAndTimeOnWheels() {
        agreeProtocol();
        TemplateTask task = new TemplateTask();
        // The Date constructor counts years from 1900, so 130 is 2030 and the start is 2030-05-10
        // 09:30, within the January to December 2030 limits passed below.
        task.setStartTime(new Date(130, Calendar.MAY, 10, 9, 30));
        Intent intent = new Intent().putExtra("task_info", task)
                .putExtra("start_time_lower_limit", new Date(130, Calendar.JANUARY, 1))
                .putExtra("start_time_upper_limit", new Date(130, Calendar.DECEMBER, 31));
        TaskAddReminderActivity add = Robolectric.buildActivity(TaskAddReminderActivity.class,
                intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), TaskAddReminderActivity.class)).setup().get();
        RecyclerView list = add.findViewById(R.id.recycler_view);
        assertEquals("2030-05-10", rowText(list, 2));

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        android.app.Dialog date = latest();
        // Two days forward from the 10th gives the 12th and one month back from May gives April,
        // hence 2030-04-12.
        drag(date.findViewById(R.id.wv_day), -2);
        drag(date.findViewById(R.id.wv_month), 1);
        date.findViewById(R.id.btn_positive).performClick();
        assertEquals("2030-04-12", rowText(list, 2));

        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        android.app.Dialog time = latest();
        // One hour forward from 9 and five minutes forward from 30 give 10:35.
        drag(time.findViewById(R.id.wv_hour), -1);
        drag(time.findViewById(R.id.wv_minute), -5);
        time.findViewById(R.id.btn_positive).performClick();
        assertEquals("10:35", rowText(list, 3));
    }

    @Test
    public void trafficResetDayOnNumberWheel() {
        signInWithDevice("13800012020", "1077000000012020");
        com.iflytek.hi_panda_parent.ui.device.DeviceTrafficControlActivity traffic = Robolectric.buildActivity(
                com.iflytek.hi_panda_parent.ui.device.DeviceTrafficControlActivity.class).setup().get();
        // Turning the switch on makes the reset day row clickable only after the change has gone
        // through, hence the wait.
        traffic.findViewById(R.id.iv_switch).performClick();
        waitFor(() -> traffic.findViewById(R.id.ll_reset_day).isClickable());
        android.widget.TextView day = traffic.findViewById(R.id.tv_reset_day_value);
        String before = day.getText().toString();
        traffic.findViewById(R.id.ll_reset_day).performClick();
        android.app.Dialog numbers = latest();
        WheelView wheel = numbers.findViewById(R.id.wv_number);
        // The value is the index plus one and four items forward adds four; for example index 0
        // showing 1 ends at 5.
        int chosen = wheel.getCurrentItem() + 1 + 4;
        drag(wheel, -4);
        numbers.findViewById(R.id.btn_positive).performClick();
        waitFor(() -> day.getText().toString().equals(traffic.getString(R.string.month_reset_day, chosen)));
        // The label before the change must show the value four lower, tying the starting text to
        // the wheel's starting item.
        assertEquals(traffic.getString(R.string.month_reset_day, chosen - 4), before);
    }
}
