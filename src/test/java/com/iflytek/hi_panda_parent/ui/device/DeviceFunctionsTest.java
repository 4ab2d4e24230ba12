/*
 * Drives a phone watch's features through the UI. Each test signs a parent in with a device on the
 * test server, opens the main screen and clicks a grid cell by its title. It then walks the
 * screens that cell starts. It checks both what those screens show and what the server then holds
 * under the device's data keys. The openCell helpers keep the built main screen's controller in a
 * field, and the @After step tears it down. Screens that return a result are handed back through
 * returnResult, since no system delivers them here.
 */
package com.iflytek.hi_panda_parent.ui.device;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.Region;
import com.iflytek.hi_panda_parent.controller.device.ScheduleInfo;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.device.contacts.DeviceContactBatchImportActivity;
import com.iflytek.hi_panda_parent.ui.device.contacts.DeviceContactBatchImportSelectedActivity;
import com.iflytek.hi_panda_parent.ui.device.contacts.DeviceContactDetailActivity;
import com.iflytek.hi_panda_parent.ui.device.contacts.DeviceContactsActivity;
import com.iflytek.hi_panda_parent.ui.device.contacts.DeviceContactsSettingActivity;
import com.iflytek.hi_panda_parent.ui.device.contacts.DeviceNewContactActivity;
import com.iflytek.hi_panda_parent.ui.device.contacts.DevicePhoneNumberActivity;
import com.iflytek.hi_panda_parent.ui.device.short_agent.DeviceBalanceQueryActivity;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.device.schedule.DeviceScheduleActivity;
import com.iflytek.hi_panda_parent.ui.device.schedule.DeviceScheduleSetActivity;
import com.iflytek.hi_panda_parent.ui.device.schedule.DeviceWishScheduleActivity;
import com.iflytek.hi_panda_parent.ui.device.schedule.DeviceWishScheduleSetActivity;
import com.iflytek.hi_panda_parent.ui.device.schedule.DeviceWishScheduleSetMusicActivity;
import com.iflytek.hi_panda_parent.ui.device.setting.DeviceSettingPasswordActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.InputContentActivity;
import com.iflytek.hi_panda_parent.ui.device.short_agent.DeviceSmsDetailActivity;
import com.iflytek.hi_panda_parent.ui.device.short_agent.DeviceSmsListActivity;
import com.iflytek.hi_panda_parent.ui.device.state.DeviceStateActivity;
import com.iflytek.hi_panda_parent.ui.device.state.DeviceStateOtherSettingActivity;
import com.iflytek.hi_panda_parent.ui.device.state.LifeSceneLockScreenActivity;
import com.iflytek.hi_panda_parent.ui.device.state.RealTimeStateActivity;
import com.iflytek.hi_panda_parent.ui.device.state.SendHintActivity;
import com.iflytek.hi_panda_parent.ui.device.warning.DeviceAddressActivity;
import com.iflytek.hi_panda_parent.ui.device.warning.WarningHistoryActivity;
import com.iflytek.hi_panda_parent.ui.device.warning.WarningTimeActivity;
import com.iflytek.hi_panda_parent.ui.view.WheelView.WheelView;
import com.iflytek.hi_panda_parent.ui.home.DeviceAdapter;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device functions of a phone watch (type 1077), each opened from its cell of the main screen's feature grid. */
public class DeviceFunctionsTest extends AppTestBase {

    private static final String PHONE = "13800006601";
    /**
     * Its first four digits, 1077, are the type the class is about.
     */
    private static final String DEVICE = "1077000000006601";

    /**
     * JUnit builds a new test object for each test, so this starts null. It is set only by tests
     * that build the main screen.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> screen;

    @After
    public void closeScreen() {
        // Pauses, stops and destroys the screen in that order, and skips tests that never built
        // one.
        if (screen != null) screen.pause().stop().destroy();
    }

    /** Signed in with the watch, the main screen open: clicks the grid cell titled with the string and returns the screen it starts. */
    private <T extends Activity> T openCell(int title, Class<T> type) {
        return openCell(DEVICE, title, type);
    }

    private <T extends Activity> T openCell(String deviceId, int title, Class<T> type) {
        // Signing in again here lets a test use another device, such as the 1078 watch without
        // wish schedules.
        signInWithDevice(PHONE, deviceId);
        return openSignedInCell(title, type);
    }

    /** As openCell, for a parent already signed in with the device. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T openSignedInCell(int title, Class<T> type) {
        // setup runs create, start and resume, so the grid is live.
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        String text = main.getString(title);
        // The grid fills in after the device's config arrives, so it is laid out again until the
        // cell exists.
        waitFor(() -> {
            layout(root(main));
            return gridCell(main, text) != null;
        });
        gridCell(main, text).performClick();
        // A null type means the cell opens no new screen, such as one that only shows a dialog,
        // and the main screen itself is returned. This cast is the unchecked one.
        return type == null ? (T) main : next(main, type);
    }

    /** Hands the finished screen's result to the one that started it, as the system would. */
    private static void returnResult(Activity from, Activity started) {
        // The started screen must have called finish already, or its result code and data may not
        // be final.
        assertTrue(started.isFinishing());
        // Robolectric finds the request code by matching this intent against the one the screen
        // was started with, so it has to name the same component class.
        shadowOf(from).receiveResult(new android.content.Intent(from, started.getClass()),
                shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        waitFor(() -> true);
    }

    @Test
    public void stateCentreSendsHintToDevice() {
        DeviceStateActivity state = openCell(R.string.device_state, DeviceStateActivity.class);
        // the row sums up what the state page holds: real-time state and operation record, lock screen and hints
        clickText(state, state.getString(R.string.real_time_atate) + state.getString(R.string.and) + state.getString(R.string.operation_record));
        RealTimeStateActivity realTime = next(state, RealTimeStateActivity.class);
        clickText(realTime, realTime.getString(R.string.send_hint));
        SendHintActivity send = next(realTime, SendHintActivity.class);
        ((EditText) send.findViewById(R.id.et_hint)).setText("Time for bed");
        send.findViewById(R.id.btn_send).performClick();
        waitFor(() -> dialogWith(send.getString(R.string.send_hint_success)) != null);
        // The hint is stored as a JSON string, with its quotes.
        assertEquals("\"Time for bed\"", server.deviceData(DEVICE, "1001"));
    }

    @Test
    public void stateCentreShowsWhatTheDevicePlaysAndLocksItsScreenForAScene() {
        // The device reports that it is playing a track named 小星星. The real-time page builds its
        // status line from this.
        server.reportData(DEVICE, "105", "{\"is_playing\":1,\"name\":\"小星星\",\"time\":10,\"src\":1,\"id\":\"R100101\"}");
        DeviceStateActivity state = openCell(R.string.device_state, DeviceStateActivity.class);
        state.findViewById(R.id.cl_real_time_state).performClick();
        RealTimeStateActivity realTime = next(state, RealTimeStateActivity.class);
        // log/getcurrentfunction tells what the device does now
        waitText(realTime, "正在播放小星星");
        clickText(realTime, realTime.getString(R.string.life_scene_lock_screen));
        LifeSceneLockScreenActivity lock = next(realTime, LifeSceneLockScreenActivity.class);
        TextView tip = lock.findViewById(R.id.tv_set_screen_lock);
        // The tip names the first scene, whose key is study.
        assertEquals(lock.getString(R.string.set_lock_screen, "学习"), tip.getText().toString());
        // the device is busy playing: the app asks before it locks the screen for the first scene, 20 minutes
        lock.findViewById(R.id.btn_lock_screen).performClick();
        assertTrue(dialogWith(lock.getString(R.string.device_lock_screen_disturb_hint, "正在播放小星星")) != null);
        clickInDialog(lock.getString(R.string.confirm));
        waitFor(() -> server.deviceData(DEVICE, "3401") != null);
        // 20 minutes is 20 × 60 = 1200 seconds, sent as timeout with the scene key.
        assertTrue(server.deviceData(DEVICE, "3401"), server.deviceData(DEVICE, "3401").contains("\"timeout\":1200,\"key\":\"study\""));
        // A new real-time page reads the lock back from the server rather than from the old page.
        RealTimeStateActivity again = Robolectric.buildActivity(RealTimeStateActivity.class).setup().get();
        waitText(again, "锁屏：学习");
    }

    @Test
    public void stateCentreOtherSettingsSwitchChildModeAndArithmeticHelper() {
        DeviceStateActivity state = openCell(R.string.device_state, DeviceStateActivity.class);
        state.findViewById(R.id.cl_other_setting).performClick();
        DeviceStateOtherSettingActivity other = next(state, DeviceStateOtherSettingActivity.class);
        layout(root(other));
        RecyclerView rows = other.findViewById(R.id.rv_functions);
        // Two rows: child mode first, then the arithmetic helper.
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(0).findViewById(R.id.iv_switch).performClick();
        // Child mode is written as "1" under key 3501, and a dialog confirms it.
        waitFor(() -> "1".equals(server.deviceData(DEVICE, "3501")));
        waitFor(() -> dialogWith(other.getString(R.string.child_mode_on)) != null);
        // Closes that dialog so the next click and dialog wait don't meet it.
        dismissDialogs();
        rows.getChildAt(1).findViewById(R.id.iv_switch).performClick();
        // the helper is the device's service setting 201, as on the main screen's card; 1201 is auto-play of chat messages
        waitFor(() -> "1".equals(server.deviceServiceConfig(DEVICE, "201")));
        waitFor(() -> dialogWith(other.getString(R.string.arithmetic_helper_on)) != null);
        assertNull(server.deviceData(DEVICE, "1201"));
    }

    @Test
    public void warningsTheDeviceRaisedAreListed() {
        // Two warnings of different kinds; the list must show both texts.
        server.addWarning(DEVICE, 1, "Left the safe area");
        server.addWarning(DEVICE, 8, "Low battery while away");
        WarningHistoryActivity warnings = openCell(R.string.warning_info, WarningHistoryActivity.class);
        waitText(warnings, "Left the safe area");
        waitText(warnings, "Low battery while away");
    }

    @Test
    public void devicePasswordIsSetAndReadBack() {
        // a device with a state centre has its password there, not in the grid
        DeviceStateActivity state = openCell(R.string.device_state, DeviceStateActivity.class);
        state.findViewById(R.id.cl_device_password).performClick();
        DeviceSettingPasswordActivity password = next(state, DeviceSettingPasswordActivity.class);
        // none set yet: the page asks for one
        waitFor(() -> dialogWith(password.getString(R.string.please_set_device_password)) != null);
        dismissDialogs();
        ((EditText) password.findViewById(R.id.et_password)).setText("2468");
        // The toolbar's end button saves the password and closes the page.
        password.findViewById(R.id.tv_toolbar_end).performClick();
        waitFor(password::isFinishing);

        // A new page must load the saved password from the server and fill it in.
        DeviceSettingPasswordActivity again = Robolectric.buildActivity(DeviceSettingPasswordActivity.class).setup().get();
        EditText input = again.findViewById(R.id.et_password);
        waitFor(() -> "2468".equals(input.getText().toString()));
    }

    @Test
    public void trafficLimitIsSwitchedOnAndSet() {
        DeviceTrafficControlActivity traffic = openCell(R.string.traffic_control, DeviceTrafficControlActivity.class);
        // Switching the limit on is what makes the maximum row clickable, so the test waits for
        // that first.
        traffic.findViewById(R.id.iv_switch).performClick();
        waitFor(() -> traffic.findViewById(R.id.ll_max).isClickable());
        traffic.findViewById(R.id.ll_max).performClick();
        InputContentActivity input = next(traffic, InputContentActivity.class);
        ((EditText) input.findViewById(R.id.et_content)).setText("300");
        input.findViewById(R.id.tv_toolbar_end).performClick();
        // The input screen finishes itself on save, so its result can be handed back.
        assertTrue(input.isFinishing());
        returnResult(traffic, input);
        TextView max = traffic.findViewById(R.id.tv_max_value);
        // The value appears only after returnResult, formatted from the entered 300.
        waitFor(() -> max.getText().toString().equals(traffic.getString(R.string.month_traffic_max, 300)));
    }

    @Test
    public void alarmIsAddedToTheDevice() {
        // a watch without wish schedules shows the plain alarm cell
        DeviceScheduleActivity alarms = openCell("1078000000006602", R.string.schedule, DeviceScheduleActivity.class);
        alarms.findViewById(R.id.btn_add_schedule).performClick();
        DeviceScheduleSetActivity set = next(alarms, DeviceScheduleSetActivity.class);
        layout(root(set));
        RecyclerView rows = set.findViewById(R.id.rv_schedule_detail);
        View contentRow = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Picks the row by its view holder's class name. If several match, the last one wins.
            // If none match, contentRow stays null, the click throws and the test fails.
            if (rows.getChildViewHolder(rows.getChildAt(i)).getClass().getSimpleName().equals("ScheduleContentViewHolder")) contentRow = rows.getChildAt(i);
        }
        contentRow.performClick();
        InputContentActivity input = next(set, InputContentActivity.class);
        ((EditText) input.findViewById(R.id.et_content)).setText("Brush teeth");
        input.findViewById(R.id.tv_toolbar_end).performClick();
        // Two results are chained: the text goes back to the schedule screen, and later the
        // schedule goes back to the list.
        returnResult(set, input);
        set.findViewById(R.id.tv_toolbar_end).performClick();
        waitFor(set::isFinishing);
        returnResult(alarms, set);
        waitText(alarms, "Brush teeth");
        // The alarm list is stored under key 401 on that 1078 device.
        assertTrue(server.deviceData("1078000000006602", "401").contains("Brush teeth"));
    }

    @Test
    public void contactIsAddedEditedAndDeleted() {
        DeviceContactsActivity contacts = openCell(R.string.read_contacts, DeviceContactsActivity.class);
        contacts.findViewById(R.id.btn_add_contacts).performClick();
        clickInDialog(contacts.getString(R.string.new_contact));
        DeviceNewContactActivity add = next(contacts, DeviceNewContactActivity.class);
        ((EditText) add.findViewById(R.id.id_group_name)).setText("妈妈");
        ((EditText) add.findViewById(R.id.id_phone2)).setText("13912345678");
        add.findViewById(R.id.tv_toolbar_end).performClick();
        waitFor(add::isFinishing);
        // The contact list goes to the device under key 1604.
        assertTrue(server.deviceData(DEVICE, "1604").contains("13912345678"));
        waitText(contacts, "妈妈");

        clickText(contacts, "妈妈");
        DeviceContactDetailActivity detail = next(contacts, DeviceContactDetailActivity.class);
        ((EditText) detail.findViewById(R.id.et_phone_one)).setText("13987654321");
        detail.findViewById(R.id.tv_toolbar_end).performClick();
        waitFor(detail::isFinishing);
        // Editing replaces the number in the stored list rather than adding a second one.
        assertTrue(server.deviceData(DEVICE, "1604").contains("13987654321"));

        clickText(contacts, "妈妈");
        DeviceContactDetailActivity again = next(contacts, DeviceContactDetailActivity.class);
        again.findViewById(R.id.tv_delete).performClick();
        clickInDialog(again.getString(R.string.confirm));
        waitFor(again::isFinishing);
        // After the delete, the stored list no longer holds the number.
        assertFalse(server.deviceData(DEVICE, "1604").contains("13987654321"));
        // The list drops the row only after a fresh layout rebinds it.
        waitFor(() -> {
            layout(root(contacts));
            return findText(root(contacts), "妈妈") == null;
        });
    }

    @Test
    public void smsTheDeviceReceivedIsListed() {
        // The test server stores a text the watch received, with sender and body.
        server.receiveSms(DEVICE, "10086", "Your balance is 42.00");
        DeviceSmsListActivity sms = openCell(R.string.take_sms, DeviceSmsListActivity.class);
        waitText(sms, "10086");
        // Clicking a message's body opens its detail page.
        clickText(sms, "Your balance is 42.00");
        DeviceSmsDetailActivity detail = next(sms, DeviceSmsDetailActivity.class);
        waitText(detail, "Your balance is 42.00");
    }

    @Test
    public void autoGetPhoneNumberEndsWhenTheWatchReportsItsNumber() {
        signInWithDevice(PHONE, DEVICE);
        AppController.getInstance().getDeviceController().onAutoGetPhoneNumberRequested();
        // Waits until the request is running, so the number reported next is what ends it.
        waitFor(() -> AppController.getInstance().getDeviceController().isGettingPhoneNumber());
        // the watch reads its SIM card and stores the number itself: the next poll sees it and ends, with no overtime to come
        server.reportData(DEVICE, "1603", "\"13700002222\"");
        waitFor(() -> {
            // Each check moves the main looper's clock on by one second, so the timed poll gets to
            // run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return !AppController.getInstance().getDeviceController().isGettingPhoneNumber();
        });
        assertEquals("13700002222", AppController.getInstance().getDeviceController().getDevicePhoneNumber());
    }

    @Test
    public void devicePhoneNumberIsSetAndTheBalancePageQueriesIt() {
        // with no number yet, the call cell offers the number page
        MainActivity main = openCell(R.string.call_device, null);
        // Confirms the dialog that offers the number page.
        clickInDialog(main.getString(R.string.confirm));
        DevicePhoneNumberActivity number = next(main, DevicePhoneNumberActivity.class);
        ((EditText) number.findViewById(R.id.et_phone)).setText("13700001111");
        number.findViewById(R.id.tv_toolbar_end).performClick();
        waitFor(number::isFinishing);
        // The number is kept by the device controller, and the balance page reads it from there.
        assertEquals("13700001111", AppController.getInstance().getDeviceController().getDevicePhoneNumber());

        // The grid is laid out again before the balance cell is looked up.
        layout(root(main));
        gridCell(main, main.getString(R.string.balance_query)).performClick();
        DeviceBalanceQueryActivity balance = next(main, DeviceBalanceQueryActivity.class);
        TextView phone = balance.findViewById(R.id.tv_phone);
        waitFor(() -> phone.getText().toString().contains("13700001111"));

        // the watch is online and reports a 4G card, so the page lets the query through
        assertTrue(AppController.getInstance().getDeviceController().isDeviceOnline());
        assertTrue(AppController.getInstance().getDeviceController().hasSimCard());
        // a China Mobile number: the device texts the operator's query, and the operator's reply comes back to the page
        balance.findViewById(R.id.tv_bill).performClick();
        waitFor(() -> server.deviceData(DEVICE, "2903") != null);
        // The query goes to the device under key 2903 as the operator's number and the command
        // text.
        assertEquals("{\"phone\":\"10086\",\"content\":\"CXHF\"}", server.deviceData(DEVICE, "2903"));
        waitFor(() -> {
            layout(root(balance));
            // The sent command shows on the page before any reply comes.
            return findTextContaining(root(balance), "CXHF") != null;
        });
        // The test server sends the operator's reply to the query.
        server.operatorAnswers();
        waitFor(() -> {
            layout(root(balance));
            // The reply names the number by its last four digits, 1111 from 13700001111.
            return findTextContaining(root(balance), "尾号1111用户：您的话费余额49.90元，本月已用0.10元。") != null;
        });

        // a custom query before the SMS list was ever opened: the command row is added
        balance.findViewById(R.id.iv_custom_command).performClick();
        com.iflytek.hi_panda_parent.ui.device.short_agent.DeviceBalanceQueryCustomCommandActivity custom =
                next(balance, com.iflytek.hi_panda_parent.ui.device.short_agent.DeviceBalanceQueryCustomCommandActivity.class);
        ((EditText) custom.findViewById(R.id.et_receiver)).setText("10086");
        ((EditText) custom.findViewById(R.id.et_command)).setText("CXYE");
        custom.findViewById(R.id.tv_send).performClick();
        // The custom screen's result carries the receiver and command back, and the page adds them
        // as a row.
        returnResult(balance, custom);
        waitFor(() -> {
            layout(root(balance));
            return findTextContaining(root(balance), "CXYE") != null;
        });
    }

    /** Signed in with the device, which already holds one schedule with the text. */
    private void signInWithSchedule(String deviceId, String text) {
        signInWithDevice(PHONE, deviceId);
        ScheduleInfo schedule = new ScheduleInfo();
        schedule.setText(text);
        OurRequest set = new OurRequest();
        // The schedule list is written before the main screen is built, so the list page finds it
        // when it first loads.
        AppController.getInstance().getDeviceController().setScheduleList(set, new java.util.ArrayList<>(java.util.Collections.singletonList(schedule)), false);
        done(set);
    }

    @Test
    public void alarmListShowsNoEmptyHintOverItsAlarms() {
        signInWithSchedule("1078000000006604", "Brush teeth");
        DeviceScheduleActivity alarms = openSignedInCell(R.string.schedule, DeviceScheduleActivity.class);
        waitText(alarms, "Brush teeth");
        // With an alarm present, the empty hint is gone, but the entry for a new alarm still
        // shows.
        assertNull(findText(root(alarms), alarms.getString(R.string.no_schedule)));
        assertNotNull(findText(root(alarms), alarms.getString(R.string.new_schedule)));
    }

    @Test
    public void wishListShowsNoEmptyHintOverItsWishes() {
        signInWithSchedule(DEVICE, "Read a story");
        DeviceWishScheduleActivity wishes = openSignedInCell(R.string.wish_schedule, DeviceWishScheduleActivity.class);
        waitText(wishes, "Read a story");
        assertNull(findText(root(wishes), wishes.getString(R.string.no_schedule)));
    }

    @Test
    public void wishWithoutADateIsListedAndItsDateCanBePicked() {
        signInWithDevice(PHONE, DEVICE);
        ScheduleInfo wish = new ScheduleInfo();
        wish.setText("Read a story");
        // An empty date, not a missing one; the wish must still be listed and open for editing.
        wish.setDate("");
        OurRequest set = new OurRequest();
        AppController.getInstance().getDeviceController().setScheduleList(set, new java.util.ArrayList<>(java.util.Collections.singletonList(wish)), false);
        done(set);
        DeviceWishScheduleActivity wishes = openSignedInCell(R.string.wish_schedule, DeviceWishScheduleActivity.class);
        clickText(wishes, "Read a story");
        DeviceWishScheduleSetActivity edit = next(wishes, DeviceWishScheduleSetActivity.class);
        clickText(edit, edit.getString(R.string.date));
        // The date row opens the picker even though the stored date is empty.
        assertTrue(dialogWith(edit.getString(R.string.select_date)) != null);
    }

    @Test
    public void wishScheduleIsAddedOnTheCalendarDay() {
        DeviceWishScheduleActivity wishes = openCell(R.string.wish_schedule, DeviceWishScheduleActivity.class);
        // the calendar shows today picked: a new wish starts on that day
        wishes.findViewById(R.id.iv_toolbar_right_square_1).performClick();
        wishes.findViewById(R.id.btn_add_schedule).performClick();
        DeviceWishScheduleSetActivity set = next(wishes, DeviceWishScheduleSetActivity.class);
        layout(root(set));
        ((EditText) set.findViewById(R.id.et_content)).setText("Read a story");
        set.findViewById(R.id.tv_toolbar_end).performClick();
        waitFor(set::isFinishing);
        returnResult(wishes, set);
        assertTrue(server.deviceData(DEVICE, "401").contains("Read a story"));
        // The saved wish carries today's date in yyyy-MM-dd form.
        assertTrue(server.deviceData(DEVICE, "401").contains(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
        waitText(wishes, "Read a story");
    }

    @Test
    public void wishScheduleTakesAThemeAndTheThemesMusic() {
        DeviceWishScheduleActivity wishes = openCell(R.string.wish_schedule, DeviceWishScheduleActivity.class);
        // the themes of content/get_media_theme
        waitFor(() -> !AppController.getInstance().getDeviceController().getModeInfoList().isEmpty());
        wishes.findViewById(R.id.iv_toolbar_right_square_1).performClick();
        wishes.findViewById(R.id.btn_add_schedule).performClick();
        DeviceWishScheduleSetActivity set = next(wishes, DeviceWishScheduleSetActivity.class);
        // Picks the birthday theme, which limits the music page to that theme's tracks.
        clickText(set, "生日");
        clickText(set, set.getString(R.string.wish_schedule_music));
        DeviceWishScheduleSetMusicActivity music = next(set, DeviceWishScheduleSetMusicActivity.class);
        // the birthday theme's music (content/get_media_by_theme)
        waitText(music, "小星星");
        clickText(music, "月亮船");
        // A track from outside the theme is not offered.
        assertTrue(findText(root(music), "摇篮曲") == null);
        music.findViewById(R.id.tv_toolbar_end).performClick();
        // The chosen track goes back to the setting screen as a result, and the screen then shows
        // its name.
        returnResult(set, music);
        waitText(set, "月亮船");
        ((EditText) set.findViewById(R.id.et_content)).setText("Happy birthday");
        set.findViewById(R.id.tv_toolbar_end).performClick();
        waitFor(set::isFinishing);
        // The stored wish carries the theme key, which contains birthday, and the chosen track.
        assertTrue(server.deviceData(DEVICE, "401"), server.deviceData(DEVICE, "401").contains("birthday"));
        assertTrue(server.deviceData(DEVICE, "401").contains("月亮船"));
    }

    @Test
    public void warningTimeStartHourIsPickedOnTheWheel() {
        WarningTimeActivity time = openCell(R.string.warning_time, WarningTimeActivity.class);
        TextView start = time.findViewById(R.id.tv_start_time_value);
        // nothing set yet: the whole day, 0 to 24
        waitFor(() -> "0".equals(start.getText().toString()));
        time.findViewById(R.id.ll_start).performClick();
        // The picker is the dialog titled with the start-time string.
        android.app.Dialog picker = dialogWith(time.getString(R.string.start_time));
        ((WheelView) picker.findViewById(R.id.wv_number)).setCurrentItem(8);
        picker.findViewById(R.id.btn_positive).performClick();
        waitFor(() -> "8".equals(start.getText().toString()));
        // The hour is sent under key 1801 as a full time, 8 becoming 08:00:00.
        assertTrue(server.deviceData(DEVICE, "1801").contains("\"start\":\"08:00:00\""));
    }

    @Test
    public void deviceAddressIsPickedLevelByLevel() {
        // a watch that raises warnings and has no address yet: the main screen asks for one
        signInWithDevice(PHONE, DEVICE);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // The main screen's prompt offers a button to set the address.
        clickInDialog(main.getString(R.string.go_to_set));
        DeviceAddressActivity address = next(main, DeviceAddressActivity.class);
        // Each click opens the next level: province, city, county, then town.
        clickText(address, "安徽省");
        clickText(address, "合肥市");
        clickText(address, "蜀山区");
        clickText(address, "稻香村街道");
        // The page finishes itself once a town is picked.
        waitFor(address::isFinishing);
        Region region = AppController.getInstance().getDeviceController().findCurrentDevice().getAddress();
        // The four levels are joined in order and compared with the picked names.
        assertEquals("安徽省合肥市蜀山区稻香村街道", region.getProvince() + region.getCity() + region.getCounty() + region.getTown());
    }

    @Test
    public void unfamiliarCallsAreInterceptedFromContactsSetting() {
        DeviceContactsActivity contacts = openCell(R.string.read_contacts, DeviceContactsActivity.class);
        contacts.findViewById(R.id.iv_setting).performClick();
        DeviceContactsSettingActivity setting = next(contacts, DeviceContactsSettingActivity.class);
        layout(root(setting));
        // The switch writes "1" under key 1605 on the server. The controller's flag then follows.
        setting.findViewById(R.id.iv_item_switch).performClick();
        waitFor(() -> "1".equals(server.deviceData(DEVICE, "1605")));
        waitFor(() -> AppController.getInstance().getDeviceController().isInterceptUnfamiliarNumberEnabled());
    }

    @Test
    public void contactsAreImportedFromThePhoneBook() {
        // Two phone-book entries. Only the first will be checked, and its number is written with a
        // country code, a space and dashes.
        phoneBook(new String[]{"爷爷", "+86 139-1111-2222"}, new String[]{"奶奶", "13933334444"});
        // Granting the permission lets the import page read the phone book.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        DeviceContactsActivity contacts = openCell(R.string.read_contacts, DeviceContactsActivity.class);
        contacts.findViewById(R.id.btn_add_contacts).performClick();
        clickInDialog(contacts.getString(R.string.batch_import));
        DeviceContactBatchImportActivity book = next(contacts, DeviceContactBatchImportActivity.class);
        waitText(book, "爷爷");
        ((View) findText(root(book), "爷爷").getParent()).findViewById(R.id.cb_image).performClick();
        book.findViewById(R.id.tv_toolbar_end).performClick();
        DeviceContactBatchImportSelectedActivity selected = next(book, DeviceContactBatchImportSelectedActivity.class);
        // The number is normalised: spaces and dashes are dropped and the plus kept, so "+86
        // 139-1111-2222" becomes "+8613911112222".
        waitText(selected, "+8613911112222");
        selected.findViewById(R.id.tv_toolbar_end).performClick();
        waitFor(() -> server.deviceData(DEVICE, "1604") != null);
        assertTrue(server.deviceData(DEVICE, "1604").contains("+8613911112222"));
        // The unchecked contact's number is not uploaded.
        assertFalse(server.deviceData(DEVICE, "1604").contains("13933334444"));
        // After the upload, the selected screen starts the contacts list again.
        waitFor(() -> shadowOf(selected).peekNextStartedActivity() != null);
        assertEquals(DeviceContactsActivity.class.getName(), shadowOf(selected).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneBookListsItsRowsWhenOneHasNoNumber() {
        // The first entry has an empty number.
        phoneBook(new String[]{"爷爷", ""}, new String[]{"奶奶", "13933334444"});
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        DeviceContactsActivity contacts = openCell(R.string.read_contacts, DeviceContactsActivity.class);
        contacts.findViewById(R.id.btn_add_contacts).performClick();
        clickInDialog(contacts.getString(R.string.batch_import));
        DeviceContactBatchImportActivity book = next(contacts, DeviceContactBatchImportActivity.class);
        // The list must still reach the second entry, after the row with no number.
        waitText(book, "奶奶");
    }
}
