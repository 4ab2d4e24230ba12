/*
 * Shows a device's clock settings, a sync switch plus a manually chosen date and time, and sends
 * changes to the device. onCreate binds the views, applies the skin, then restores the last sync
 * flag and time from preferences. Picking a date or time builds a new Date from the current one
 * and sends it, with the current sync flag, through the device controller. Toggling the switch
 * sends the inverted flag with the current time. The screen and the stored values change only when
 * a request finishes with errorCode 0, so syncEnabled and deviceTime always hold the last restored
 * or accepted values.
 */
package com.iflytek.hi_panda_parent.ui.device.time;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.DateSelectDialog;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.TimeSelectDialog;
import com.iflytek.hi_panda_parent.ui.view.WheelView.Adapters.NumericWheelAdapter;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.Date;

import ZallaTix.prefs.PrefsHelper;

public class DeviceTimeActivity extends BaseActivity {

    private LinearLayout dateLayout;
    private LinearLayout timeLayout;
    private TextView dateText;
    private TextView timeText;
    private ImageView switchImage;

    /**
     * Mirrors the stored sync flag; setDeviceTime sends it unchanged and the switch click sends
     * its inverse.
     */
    private boolean syncEnabled;
    /**
     * Null until loadSavedState runs; both pickers and setSyncTime read it, so they depend on
     * onCreate having restored it first.
     */
    private Date deviceTime;

    /**
     * Sends the chosen date and time to the device.
     */
    private void setDeviceTime(final Date deviceTime) {
        // The task's execute runs as the request changes state: Getting shows the loading view,
        // and a finished state hides it and handles the result.
        OurRequest cmdRequest = new OurRequest();
        cmdRequest.tasks.add(new CancellableTask() {

            @Override
            public void execute() {
                if (cmdRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (cmdRequest.isFinished()) {
                    hideLoading();
                    // An errorCode value of zero is handled as success. Any other value is passed
                    // to the hint dialog, and the displayed time stays unchanged.
                    if (cmdRequest.errorCode == 0) {
                        // A missing device Wi-Fi connection only adds a message; the new time is
                        // still shown and stored.
                        if(!AppController.getInstance().getDeviceController().isDeviceWifiConnected()){
                            DialogUtils.showMessage(DeviceTimeActivity.this,getString(R.string.device_wifi_unconnected_hint));
                        }
                        showDeviceTime(deviceTime);
                    } else {
                        DialogUtils.showHintDialog(DeviceTimeActivity.this, cmdRequest.errorCode);
                    }
                }
            }
        });
        // Passes the current syncEnabled, so changing the time never changes the sync flag.
        AppController.getInstance().getDeviceController().setDeviceTime(cmdRequest, syncEnabled, deviceTime);
    }

    /**
     * Turns syncing of the device clock on or off.
     */
    private void setSyncTime(final boolean syncTimeEnabled) {
        // Mirrors setDeviceTime, but the request carries the new flag with the unchanged
        // deviceTime, and success goes through applySyncState instead of showDeviceTime.
        OurRequest cmdRequest = new OurRequest();
        cmdRequest.tasks.add(new CancellableTask() {

            @Override
            public void execute() {
                if (cmdRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (cmdRequest.isFinished()) {
                    hideLoading();
                    if (cmdRequest.errorCode == 0) {
                        if(!AppController.getInstance().getDeviceController().isDeviceWifiConnected()){
                            DialogUtils.showMessage(DeviceTimeActivity.this,getString(R.string.device_wifi_unconnected_hint));
                        }
                        applySyncState(syncTimeEnabled);
                    } else {
                        DialogUtils.showHintDialog(DeviceTimeActivity.this, cmdRequest.errorCode);
                    }
                }
            }
        });
        // The controller call takes both the flag and the time, so the current deviceTime is
        // resent along with the toggled flag.
        AppController.getInstance().getDeviceController().setDeviceTime(cmdRequest, syncTimeEnabled, deviceTime);
    }

    /**
     * Restores the last stored sync flag and device time.
     */
    private void loadSavedState() {
        // A missing key defaults to 1, so sync starts switched on; any stored value other than 1
        // means off.
        boolean syncTimeEnabled = PrefsHelper.getInt("APP_SP_KEY_DEVICE_TIME_SYNC_TIME", 1)
                == 1;
        Date deviceTime = DateUtil.parse(
                PrefsHelper.getString("APP_SP_KEY_DEVICE_TIME_DEVICE_TIME", ""),
                "yyyy-MM-dd HH:mm:ss");
        // Clears the seconds in place, so a stored 08:30:45 is shown and saved again as 08:30:00.
        deviceTime.setSeconds(0);
        // Both calls also write their values back to preferences, so this step rewrites the stored
        // sync flag and the stored time.
        applySyncState(syncTimeEnabled);
        showDeviceTime(deviceTime);
    }

    private void initViews() {
        setToolbarTitleRes(R.string.device_time_set);
        dateLayout = findViewById(R.id.ll_date);
        timeLayout = findViewById(R.id.ll_time);
        dateText = findViewById(R.id.tv_date_value);
        timeText = findViewById(R.id.tv_time_value);
        switchImage = findViewById(R.id.iv_switch);
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker();
            }
        });
        switchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSyncTime(!syncEnabled);
            }
        });
    }

    /**
     * This is the only place deviceTime is assigned. It stores the full date and time with
     * seconds, while the screen shows only minutes.
     */
    private void showDeviceTime(Date deviceTime) {
        this.deviceTime = deviceTime;
        dateText.setText(DateUtil.format(deviceTime, "yyyy-MM-dd"));
        timeText.setText(DateUtil.format(deviceTime, "HH:mm"));
        PrefsHelper.setString("APP_SP_KEY_DEVICE_TIME_DEVICE_TIME",
                DateUtil.format(deviceTime, "yyyy-MM-dd HH:mm:ss"));

    }

    /**
     * With sync on, the labels and values use text_color_cell_7; with sync off, the labels use
     * cell_1 and the values use cell_2. refreshSkin also calls this, so a skin change keeps the
     * state's colours.
     */
    private void refreshSwitchViews() {
        if (syncEnabled) { // 开时候
            ViewStyles.setBackgroundImageByName(this, switchImage, "ic_switch_on");
            ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_date), "text_size_cell_3", "text_color_cell_7");
            ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_time), "text_size_cell_3", "text_color_cell_7");
            ViewStyles.setTextSizeAndColor(dateText, "text_size_cell_5", "text_color_cell_7");
            ViewStyles.setTextSizeAndColor(timeText, "text_size_cell_5", "text_color_cell_7");
        } else {
            ViewStyles.setBackgroundImageByName(this, switchImage, "ic_switch_off");
            ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_date), "text_size_cell_3", "text_color_cell_1");
            ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_time), "text_size_cell_3", "text_color_cell_1");
            ViewStyles.setTextSizeAndColor(dateText, "text_size_cell_5", "text_color_cell_2");
            ViewStyles.setTextSizeAndColor(timeText, "text_size_cell_5", "text_color_cell_2");
        }
    }

    /**
     * Writes 1 or 0 to match the default read in loadSavedState. The date and time rows become
     * unclickable while sync is on, so the pickers can't open.
     */
    private void applySyncState(boolean syncTimeEnabled) {
        syncEnabled = syncTimeEnabled;
        PrefsHelper.setInt("APP_SP_KEY_DEVICE_TIME_SYNC_TIME", syncTimeEnabled ? 1 : 0);
        dateLayout.setClickable(!syncTimeEnabled);
        timeLayout.setClickable(!syncTimeEnabled);
        refreshSwitchViews();
    }

    /**
     * The dialog opens on the current deviceTime; confirming sends a new value, and the screen
     * changes only after the device accepts it.
     */
    private void showDatePicker() {
        new DateSelectDialog.DateDialogBuilder(this)
                .setTitle(R.string.date)
                .setCancelable(true)
                .setSelectedDate(deviceTime)
                .setConfirmButton(R.string.confirm,
                        new DateSelectDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DialogInterface dialog, Date date) {
                                dialog.dismiss();
                                // Joins the picked day with the current clock part through text,
                                // for example the picked yyyy-MM-dd plus " 08:30:00", then parses
                                // the result back into a Date.
                                Date newDateTime = DateUtil.parse(
                                        DateUtil.format(date, "yyyy-MM-dd") + " " + DateUtil.format(deviceTime, "HH:mm:ss"),
                                        "yyyy-MM-dd HH:mm:ss");
                                setDeviceTime(newDateTime);
                            }
                        })
                .show();
    }

    private void showTimePicker() {
        int textSizeId = AppController.getInstance().getSkinController()
                .getTextSize("text_size_cell_3");
        int textColorId = AppController.getInstance().getSkinController()
                .getColor("text_color_cell_2");

        // Both wheels start at 0, so a wheel index equals the hour or minute value itself; hour 14
        // is index 14.
        new TimeSelectDialog
                .TimeSelectBuilder(this)
                .setTitleRes(R.string.time)
                .setHourAdapter(new NumericWheelAdapter(this, 0, 23, textColorId, textSizeId))
                .setHourIndex(deviceTime.getHours())
                .setMinuteAdapter(new NumericWheelAdapter(this, 0, 59, textColorId, textSizeId))
                .setMinuteIndex(deviceTime.getMinutes())
                .setConfirmText(R.string.confirm,
                        new TimeSelectDialog.TimeSelectListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog, int hour, int minute) {
                                dialog.dismiss();
                                // Copies deviceTime before changing it, so the shown value stays
                                // untouched if the request fails.
                                Date newDateTime = new Date(DeviceTimeActivity.this.deviceTime.getTime());
                                newDateTime.setHours(hour);
                                newDateTime.setMinutes(minute);
                                setDeviceTime(newDateTime);
                            }
                        }).show();
    }

    /**
     * Besides the theme images and colours, this reapplies the switch styling through
     * refreshSwitchViews.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setSolidBackground(findViewById(R.id.cl_content), "color_bg_1");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_title), "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_subtitle), "text_size_cell_5", "text_color_cell_2");
        refreshSwitchViews();
        ViewStyles.loadImageInto(this, (ImageView) findViewById(R.id.iv_date_arrow), "ic_right_arrow");
        ViewStyles.loadImageInto(this, (ImageView) findViewById(R.id.iv_time_arrow), "ic_right_arrow");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_0), "color_line_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_1), "color_line_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_2), "color_line_1");
        ViewStyles.setSimplePressableBackground(dateLayout, "color_cell_1");
        ViewStyles.setSimplePressableBackground(timeLayout, "color_cell_1");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_time);
        // initViews must run before refreshSkin and loadSavedState, because both use the layouts,
        // text views and switch that it looks up.
        initViews();
        refreshSkin();
        loadSavedState();
    }
}
