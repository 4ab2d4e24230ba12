/*
 * Supplies the rows of a list dialog that offers timer lengths, and sends the chosen one to the
 * device controller. The constructor builds a fixed list of labelled durations, led by an off
 * entry when asked. Each bound row dismisses the owning dialog on tap and passes its value to
 * either the countdown call or the audio timer call, depending on the mode given at construction.
 * Both calls attach a task to a request; the task shows a loading indicator while the request is
 * in progress and shows an error or sync notice once it finishes.
 */
package com.iflytek.hi_panda_parent.ui.home;

import com.obsalin.android.common.request.OurRequest;
import com.obsalin.android.common.request.CancellableTask;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;

//定时器时长选项
public class SleepTimerAdapter extends ListDialog.ListDialogAdapter<SleepTimerAdapter.DurationViewHolder>{
    /**
     * Host used for strings, the loading indicator and result dialogs; when it is null the list
     * stays empty and request tasks return at once.
     */
    private BaseActivity activity;
    private ArrayList<DurationItem> items;
    /**
     * Selects the action on tap: 0 sends the value through setCountdown, and any other value sends
     * it through startAudioTimer.
     */
    private int mode;

    public SleepTimerAdapter(BaseActivity activity, boolean includeOff, int mode) {
        this.activity = activity;
        this.mode = mode;

        items = new ArrayList<>();

        // Without an activity no strings can be loaded, so the adapter is left with zero rows.
        if (activity == null) return;

        if (includeOff) {
            // The off entry carries -1 instead of a duration.
            items.add(new DurationItem(activity.getString(R.string.home_timer_off), -1));
        }

        // Each label formats the minute count into the string resource, while the stored value is
        // that count times 60; the 10 entry, for example, carries 600.
        String durationText = activity.getString(R.string.home_timer_minute);
        items.add(new DurationItem(String.format(durationText, 10), 60 * 10));
        items.add(new DurationItem(String.format(durationText, 20), 60 * 20));
        items.add(new DurationItem(String.format(durationText, 30), 60 * 30));
        items.add(new DurationItem(String.format(durationText, 60), 60 * 60));
        items.add(new DurationItem(String.format(durationText, 90), 60 * 90));
        items.add(new DurationItem(String.format(durationText, 120), 60 * 120));
    }

    @Override
    public DurationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DurationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pure_text_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(DurationViewHolder holder, final int position) {
        holder.refreshTheme();

        final DurationItem item = items.get(position);

        holder.label.setText(item.text);
        // The mode is fixed at construction, so every row of one adapter uses the same timer call.
        if (mode == 0) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getOwner().dismiss();
                    setTimer(item.minutes);
                }
            });
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getOwner().dismiss();
                    setTimerAfterSwitch(item.minutes);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // items is assigned only in the constructor, so this returns the row count, which is zero
        // when no activity was given.
        return items == null ? 0 : items.size();
    }

    /**
     * Holds the single text label of a row; onBindViewHolder calls refreshTheme on each bind
     * before setting the text, and applyTheme styles the label from skin keys.
     */
    protected class DurationViewHolder extends BaseThemeHolder {
        private final TextView label;

        public DurationViewHolder(View itemView) {
            super(itemView);

            label = (TextView) itemView.findViewById(R.id.label_text);
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.styleText(label, "text_size_cell_3", "text_color_cell_1");
        }
    }

    /**
     * The task reads the request state each time it executes: while Getting it shows the loading
     * indicator, and once finished it hides the indicator and reports the outcome.
     */
    private void setTimer(final int minutes) {
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Returns early when the screen is gone, so no dialog is shown on a dead activity.
                if (activity == null || activity.isActivityDead()) return;

                if (request.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoading();
                } else if (request.isFinished()) {
                    activity.hideLoading();

                    // Success while the device is offline shows a notice that the setting will
                    // sync later, success while online shows nothing, and any non-zero code goes
                    // to the generic error dialog.
                    if (request.errorCode == 0) {
                        if (!AppController.getInstance().getDeviceController().isDeviceOnline()) {
                            DialogHelper.showDialogWithMessage(
                                    activity, request.errorCode, activity.getString(R.string.set_wait_to_sync));
                        }
                    } else {
                        DialogHelper.showDialog(activity, request.errorCode);
                    }
                }
            }
        });

        AppController.getInstance().getDeviceController().setCountdown(request, minutes);
    }

    /**
     * Same flow as setTimer, but the value goes to startAudioTimer; rows use it when mode is not
     * 0.
     */
    private void setTimerAfterSwitch(final int minutes) {
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (activity == null || activity.isActivityDead()) return;

                if (request.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoading();
                } else if (request.isFinished()) {
                    activity.hideLoading();

                    if (request.errorCode == 0) {
                        if (!AppController.getInstance().getDeviceController().isDeviceOnline()) {
                            DialogHelper.showDialogWithMessage(
                                    activity, request.errorCode, activity.getString(R.string.set_wait_to_sync));
                        }
                    } else {
                        DialogHelper.showDialog(activity, request.errorCode);
                    }
                }
            }
        });

        AppController.getInstance().getDeviceController().startAudioTimer(request, minutes);
    }

    /**
     * Row model pairing a display label with the value sent to the controller: -1 for off,
     * otherwise the minute count times 60.
     */
    private class DurationItem {
        String text;
        int minutes;

        public DurationItem(String text, int minutes) {
            this.text = text;
            this.minutes = minutes;
        }
    }
}
