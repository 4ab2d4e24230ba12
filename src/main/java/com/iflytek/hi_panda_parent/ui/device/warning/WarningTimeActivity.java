/*
 * Lets the user view and change a device's warning time window, shown as a start hour and an end
 * hour. The window is fetched once on creation, and until it arrives taps on either row do
 * nothing. Tapping a row opens a wheel picker built for the numbers 0 to 24, with its index set to
 * the current hour. The chosen hour is checked against the other bound before a new range is sent.
 * The held range and its text change only after the device controller reports success; a failure
 * shows a hint dialog instead.
 */
package com.iflytek.hi_panda_parent.ui.device.warning;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.TimeRange;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.NumberSelectDialog;
import com.iflytek.hi_panda_parent.ui.view.WheelView.Adapters.NumericWheelAdapter;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

public class WarningTimeActivity extends BaseActivity {

    /**
     * Null until loadTimeInfo succeeds. The click handlers check for this, and the update methods
     * read it, so they must only run after the load.
     */
    private TimeRange timeInfo;
    private TextView startTimeText;
    private TextView endTimeText;
    private LinearLayout startLayout;
    private LinearLayout endLayout;

    private void initViews() {
        setToolbarTitleRes(R.string.warning_time_set);
        startTimeText = (TextView) findViewById(R.id.tv_start_time_value);
        endTimeText = (TextView) findViewById(R.id.tv_end_time_value);
        startLayout = (LinearLayout) findViewById(R.id.ll_start);
        endLayout = (LinearLayout) findViewById(R.id.ll_end);
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps until the window has loaded, because the picker needs the current
                // hour.
                if (timeInfo == null) {
                    return;
                }
                showStartTimePicker(v.getContext(), timeInfo.getStart());
            }
        });
        endLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeInfo == null) {
                    return;
                }
                showEndTimePicker(v.getContext(), timeInfo.getEnd());
            }
        });
    }

    private void loadTimeInfo() {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Shows the loading indicator while the request is being fetched and hides it once
                // the request is finished, whatever the outcome.
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        // Both hours are shown as plain numbers, with no formatting.
                        timeInfo = (TimeRange) productRequest.extras.get("RESP_MAP_KEY_WARNING_TIME_INFO");
                        startTimeText.setText(String.valueOf(timeInfo.getStart()));
                        endTimeText.setText(String.valueOf(timeInfo.getEnd()));
                    } else {
                        DialogUtils.showHintDialog(WarningTimeActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().requestWarningTime(productRequest);
    }

    private void updateEndTime(final int endTime) {
        // Choosing the current end hour sends nothing.
        if (timeInfo.getEnd() == endTime) {
            return;
        }
        // An end equal to the start is allowed. For a window of 8 to 20, choosing 6 as the end
        // shows a message, while choosing 8 is sent.
        if (timeInfo.getStart() > endTime) {
            DialogUtils.showMessage(this, getString(R.string.end_time_cannot_less_than_start_time));
            return;
        }
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        // The held range and its text change only on success, so a failed request
                        // leaves the old end in place.
                        timeInfo.setEnd(endTime);
                        endTimeText.setText(String.valueOf(endTime));
                    } else {
                        DialogUtils.showHintDialog(WarningTimeActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        // A new range carries the unchanged start, so timeInfo stays as it was until the reply
        // arrives.
        TimeRange timeRange = new TimeRange();
        timeRange.setStart(timeInfo.getStart());
        timeRange.setEnd(endTime);
        AppController.getInstance().getDeviceController().setWarningTime(productRequest, timeRange);
    }

    private void updateStartTime(final int startTime) {
        if (timeInfo.getStart() == startTime) {
            return;
        }
        // For a window of 8 to 20, choosing 21 as the start shows a message, while choosing 20 is
        // sent.
        if (startTime > timeInfo.getEnd()) {
            DialogUtils.showMessage(this, getString(R.string.start_time_cannot_greater_than_end_time));
            return;
        }
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        // As with the end hour, the held range and its text are updated only after
                        // the device controller reports success.
                        timeInfo.setStart(startTime);
                        startTimeText.setText(String.valueOf(startTime));
                    } else {
                        DialogUtils.showHintDialog(WarningTimeActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        // A new range carries the unchanged end, so a failed request leaves timeInfo untouched.
        TimeRange timeRange = new TimeRange();
        timeRange.setStart(startTime);
        timeRange.setEnd(timeInfo.getEnd());
        AppController.getInstance().getDeviceController().setWarningTime(productRequest, timeRange);
    }

    private void showEndTimePicker(Context context, int current) {
        NumberSelectDialog.NumberSelectBuilder builder = new NumberSelectDialog.NumberSelectBuilder(context);
        // The wheel is built from 0 to 24 and styled with the skin's cell color and text size.
        NumericWheelAdapter adapter = new NumericWheelAdapter(context, 0, 24, AppController.getInstance().getSkinManager().getColor("text_color_cell_2"),
                AppController.getInstance().getSkinManager().getTextSize("text_size_cell_3"));
        builder.setAdapter(adapter);
        builder.setUnitRes(R.string.end_time).setTitleRes(R.string.point).setIndex(current);
        builder.setConfirmText(R.string.confirm, new NumberSelectDialog.NumberSelectListener() {
            @Override
            public void onConfirm(DialogInterface dialog, String choice) {
                dialog.dismiss();
                // The chosen label is parsed as an integer; checking it and sending it happen in
                // updateEndTime.
                updateEndTime(Integer.valueOf(choice));
            }
        });
        builder.show();
    }

    private void showStartTimePicker(Context context, int current) {
        NumberSelectDialog.NumberSelectBuilder builder = new NumberSelectDialog.NumberSelectBuilder(context);
        NumericWheelAdapter adapter = new NumericWheelAdapter(context, 0, 24, AppController.getInstance().getSkinManager().getColor("text_color_cell_2"),
                AppController.getInstance().getSkinManager().getTextSize("text_size_cell_3"));
        builder.setAdapter(adapter);
        builder.setUnitRes(R.string.start_time).setTitleRes(R.string.point).setIndex(current);
        builder.setConfirmText(R.string.confirm, new NumberSelectDialog.NumberSelectListener() {
            @Override
            public void onConfirm(DialogInterface dialog, String choice) {
                dialog.dismiss();
                // The chosen label is parsed as an integer; checking it and sending it happen in
                // updateStartTime.
                updateStartTime(Integer.valueOf(choice));
            }
        });
        builder.show();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_intro), "text_size_label_4", "text_color_label_3");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_start_time), "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_end_time), "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setTextSizeAndColor(startTimeText, "text_size_cell_5", "text_color_cell_2");
        ViewStyles.setTextSizeAndColor(endTimeText, "text_size_cell_5", "text_color_cell_2");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_start_point), "text_size_cell_5", "text_color_cell_2");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_end_point), "text_size_cell_5", "text_color_cell_2");
        ViewStyles.loadImageInto(this, (ImageView) findViewById(R.id.iv_start_arrow), "ic_right_arrow");
        ViewStyles.loadImageInto(this, (ImageView) findViewById(R.id.iv_end_arrow), "ic_right_arrow");
        ViewStyles.setSimplePressableBackground(startLayout, "color_cell_1");
        ViewStyles.setSimplePressableBackground(endLayout, "color_cell_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_1), "color_line_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_2), "color_line_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_3), "color_line_1");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning_time);
        // The views are looked up before refreshSkin styles them and before the load writes into
        // the time text fields.
        initViews();
        refreshSkin();
        loadTimeInfo();
    }
}
