/*
 * Fills the home screen's function grid from a list of DeviceFeature entries, choosing a plain
 * navigation cell, a power-off countdown cell or an on/off switch cell from each feature's name.
 * getItemViewType picks the type, createItemViewHolder wraps one shared layout in the matching
 * holder, and bindItem sets title, icon, badge and click action by name, reading current values
 * from AppController's controllers at bind time. Tapping a switch cell flips its icon at once and
 * then sends an OurRequest whose task shows loading, messages or errors on the hosting
 * BaseActivity. Each switch-cell sender calls notifyDataSetChanged on a nonzero error code, so
 * rows are rebound from controller state. The countdown cell owns a CountDownTimer that is
 * cancelled on every rebind and when its row is detached, and is recreated when the row is
 * attached again.
 */
package com.iflytek.hi_panda_parent.ui.home;

import com.obsalin.android.common.request.OurRequest;
import com.obsalin.android.common.request.CancellableTask;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.SwitchItem;
import com.iflytek.hi_panda_parent.controller.device.DeviceFeature;
import com.iflytek.hi_panda_parent.controller.device.ScheduleInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.controller.call.CallController;
import com.iflytek.hi_panda_parent.ui.call.VideoRecordActivity;
import com.iflytek.hi_panda_parent.ui.device.DeviceControlActivity;
import com.iflytek.hi_panda_parent.ui.device.DeviceInterestActivity;
import com.iflytek.hi_panda_parent.ui.device.chat.DeviceChatActivity;
import com.iflytek.hi_panda_parent.ui.device.contacts.DeviceContactsActivity;
import com.iflytek.hi_panda_parent.ui.device.electronics_control.DeviceElectronicsListActivity;
import com.iflytek.hi_panda_parent.ui.device.schedule.DeviceScheduleActivity;
import com.iflytek.hi_panda_parent.ui.device.warning.WarningHistoryActivity;
import com.iflytek.hi_panda_parent.ui.device.warning.WarningTimeActivity;
import com.iflytek.hi_panda_parent.ui.device.wifi.DeviceWifiConnectActivity;
import com.iflytek.hi_panda_parent.ui.group.GroupChatActivity;
import com.iflytek.hi_panda_parent.ui.photo.PhotoActivity;
import com.iflytek.hi_panda_parent.ui.shared.dialog.ConfirmDialog;
import com.iflytek.hi_panda_parent.ui.shared.dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.modify.ModifyStringActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.DividerItemDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.SwitchHolder;
import com.iflytek.hi_panda_parent.ui.task.TaskTableActivity;
import com.iflytek.hi_panda_parent.ui.user.UserMusicCollectionActivity;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.NetworkUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Home-screen function grid driven by a list of DeviceFeature keyed by name. A name has to be listed
 * under the right view type in getItemViewType, and handled in the matching branch of bindItem. A
 * name handled in one branch but typed for another binds with no title, icon or click action.
 */
public class FunctionListAdapter extends RecyclerView.Adapter {
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds for every holder RecyclerView passes in, since createItemViewHolder only
        // ever returns CellViewHolder or one of its subclasses, TimerViewHolder and
        // SwitchViewHolder.
        bindItem((CellViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Delegates to createItemViewHolder, which turns the viewType from getItemViewType into a
        // holder class; the two methods must agree on the numbers 1, 2 and 3.
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // A countdown stops itself once its row leaves the window; binding again restarts it.
        int position = holder.getAdapterPosition();
        // Each condition has a job: only TimerViewHolder carries a countdown, a non-null timer
        // means one is still running and must not be started twice, and NO_POSITION means the
        // holder no longer maps to an index in items, so bindItem could not look up its feature.
        if (holder instanceof TimerViewHolder && ((TimerViewHolder) holder).timer == null && position != RecyclerView.NO_POSITION) {
            bindItem((TimerViewHolder) holder, position);
        }
    }

    /**
     * Held by reference, not copied, so changes the owner makes show up only after a notify call;
     * getItemCount treats null as empty, while getItemViewType and bindItem index into the list
     * directly.
     */
    private ArrayList<DeviceFeature> items;
    /**
     * Held weakly so this adapter and the listeners it installs do not keep the fragment alive;
     * the volume and tts_speed click handlers call get() and do nothing once the fragment has been
     * cleared.
     */
    private WeakReference<HomeFragment2> fragmentRef;

    /**
     * Package-private, so only code in this package builds the adapter; both arguments are stored
     * as given, with no null check.
     */
    FunctionListAdapter(ArrayList<DeviceFeature> items, HomeFragment2 fragment) {
        this.items = items;
        this.fragmentRef = new WeakReference<HomeFragment2>(fragment);
    }

    @NonNull
    public CellViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {

        // All three branches inflate the same layout; the view type only decides which holder
        // class wraps it. Type 1 gives a plain CellViewHolder, type 2 a TimerViewHolder, and any
        // other value, including the 3 returned for switch features, a SwitchViewHolder.
        switch (viewType) {
            case 1:
            {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(2131362068, parent, false);
                return new CellViewHolder(view);
            }

            case 2:
            {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(2131362068, parent, false);
                return new TimerViewHolder(view);
            }
            default:
            {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(2131362068, parent, false);
                return new SwitchViewHolder(view);
            }
        }

    }

    /**
     * Dispatches first on the holder's class and then on the feature name: TimerViewHolder handles
     * only poweroff, SwitchViewHolder the on/off features, and a plain CellViewHolder the
     * navigation features. A name with no case in its branch leaves a recycled holder with the
     * title, icon and listener it last showed, because nothing here clears them.
     */
    public void bindItem(@NonNull CellViewHolder holder, int position) {
        // Hidden on every bind because holders are recycled across positions; only the collection
        // and group cases can turn it back on, so no other row inherits a badge from an earlier
        // feature.
        holder.badge.setVisibility(View.GONE);
        if (holder instanceof TimerViewHolder) {
            TimerViewHolder timerViewHolder = (TimerViewHolder) holder;
            DeviceFeature item = items.get(position);
            switch (item.getName()) {
                case "poweroff": {
                    // Cancelling the previous countdown before creating a new one stops two timers
                    // from writing the same title after a rebind, for example after
                    // notifyDataSetChanged rebinds every row.
                    if (timerViewHolder.timer != null) {
                        timerViewHolder.timer.cancel();
                        timerViewHolder.timer = null;
                    }
                    // Icon names have to be stored before setSwitchOn runs, because setSwitchOn
                    // loads the icon from these names straight away.
                    timerViewHolder.setIconNames("ic_close_timer_on", "ic_close_timer_off");
                    // A remaining time of zero or less means no power-off is scheduled; the cell
                    // then shows the idle title and the off icon with no timer running.
                    long powerOffTimeMillis = AppController.getInstance().getDeviceController().getPowerOffRemainingTime();
                    if (powerOffTimeMillis > 0) {
                        timerViewHolder.setSwitchOn(true);
                        // Counts down from the remaining time read at bind, ticking every 1000 ms;
                        // the time shown comes from this timer alone until the row is bound again
                        // and the controller is asked afresh.
                        timerViewHolder.timer = new CountDownTimer(powerOffTimeMillis, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // A detached row stops its own timer and clears the field only
                                // when the field still points at this timer, so a newer timer
                                // installed by a later bind is never cleared by an older one.
                                if (!ViewCompat.isAttachedToWindow(timerViewHolder.itemView)) {
                                    cancel();
                                    if (timerViewHolder.timer == this) {
                                        timerViewHolder.timer = null;
                                    }
                                    return;
                                }
                                // Splits the remaining milliseconds into whole minutes and
                                // leftover seconds, dropping any fraction of a second. For example
                                // 754,300 ms gives 754 seconds, that is 12 minutes and 34 seconds,
                                // passed to the format as 12, 34 and an empty suffix.
                                int sec = (int) (millisUntilFinished / 1000);
                                int min = sec / 60;
                                sec = sec % 60;
                                String title = "";
                                // Remaining times of two hours or more are shown as "120:00+"
                                if (min >= 120) {
                                    // For 7,385,000 ms the split gives 123 minutes and 5 seconds,
                                    // which this branch replaces with the fixed arguments 120, 0
                                    // and "+".
                                    title = String.format(timerViewHolder.itemView.getContext().getString(2131624408), 120, 0, "+");
                                } else {
                                    title = String.format(timerViewHolder.itemView.getContext().getString(2131624408), min, sec, "");
                                }
                                timerViewHolder.title.setText(title);
                            }

                            @Override
                            public void onFinish() {
                                // At zero the cell returns to the same idle state used when no
                                // power-off is scheduled, without asking the controller again; the
                                // timer field keeps pointing at the finished timer until the next
                                // bind replaces it.
                                timerViewHolder.setSwitchOn(false);
                                timerViewHolder.title.setText(2131624756);
                            }
                        }.start();
                    } else {
                        timerViewHolder.setSwitchOn(false);
                        timerViewHolder.title.setText(2131624756);
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The remaining time is read again at tap time instead of taken from
                            // the running timer, so the dialog's adapter learns from the
                            // controller whether a power-off is currently scheduled; findActivity
                            // may hand it null when no BaseActivity wraps the context.
                            long remainingTime = AppController.getInstance().getDeviceController().getPowerOffRemainingTime();
                            ListDialog.Builder builder = new ListDialog.Builder(v.getContext())
                                    .setCancelable(true)
                                    .setLayoutManager(new LinearLayoutManager(v.getContext()))
                                    .addItemDecoration(new DividerItemDecoration(v.getContext(), 1, false, false))
                                    .setAdapter(new SleepTimerAdapter(findActivity(v.getContext()), remainingTime > 0, 0));
                            builder.showDialog();
                        }
                    });
                    break;
                }
            }
        } else if (holder instanceof SwitchViewHolder) {
            // Switch rows share one pattern: the tap flips the holder's own flag and icon before
            // anything is sent, then a sender method reports progress and outcome on the activity.
            // The value shown after a bind always comes from a DeviceController getter, not from
            // the holder.
            SwitchViewHolder switchViewHolder = (SwitchViewHolder) holder;
            DeviceFeature item = items.get(position);
            switch (item.getName()) {
                case "lamp_indicator": {
                    switchViewHolder.title.setText(2131624228);
                    switchViewHolder.setIconNames("ic_lamp_on", "ic_lamp_off");
                    // Taps are sent through setPowerOff; when that request fails, the rebind sets
                    // this row from isWarningEnabled, the getter read just below.
                    switchViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean enabled = !switchViewHolder.isSwitchOn();
                            switchViewHolder.setSwitchOn(enabled);
                            setPowerOff(findActivity(v.getContext()), enabled);
                        }
                    });
                    // Runs after setIconNames and the listener, so the icon drawn matches the
                    // controller value even on a recycled holder whose flag was left over from
                    // another feature.
                    switchViewHolder.setSwitchOn(AppController.getInstance().getDeviceController().isWarningEnabled());
                    break;
                }

                // Unlike the other switch rows, a tap here does not flip the cell; it opens a
                // dialog listing each lamp indicator item, and each item is toggled there on its
                // own.
                case "lamp_indicator_list": {
                    holder.title.setText(2131624228);
                    switchViewHolder.setIconNames("ic_lamp_on", "ic_lamp_off");
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            new ListDialog.Builder(v.getContext())
                                    .setTitleRes(2131624228)
                                    .setLayoutManager(new LinearLayoutManager(v.getContext()))
                                    .addItemDecoration(new DividerItemDecoration(v.getContext(), 1, false, false))
                                    .setAdapter(new DeviceSelectAdapter())
                                    .showDialog();
                        }
                    });

                    // The cell reads as on when at least one item is on, and off for an empty list
                    // or when every item is off; three items with only the second on show the on
                    // icon.
                    ArrayList<SwitchItem> settings = AppController.getInstance().getDeviceController().getLampIndicatorList();
                    boolean isDefaultOn = false;
                    for (SwitchItem s : settings) {
                        if (s.isOn()) {
                            isDefaultOn = true;
                            break;
                        }
                    }
                    switchViewHolder.setSwitchOn(isDefaultOn);
                    break;
                }

                case "child_lock": {
                    holder.title.setText(2131624105);
                    switchViewHolder.setIconNames("ic_lock_on", "ic_lock_off");
                    // Taps go through setChildLock; after a failed request the rebind sets this
                    // row from isAutoUpdateEnabled.
                    switchViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean enabled = !switchViewHolder.isSwitchOn();
                            switchViewHolder.setSwitchOn(enabled);
                            setChildLock(findActivity(v.getContext()), enabled);
                        }
                    });
                    switchViewHolder.setSwitchOn(AppController.getInstance().getDeviceController().isAutoUpdateEnabled());
                    break;
                }

                case "wake_sensitivity": {
                    holder.title.setText(2131624994);
                    switchViewHolder.setIconNames("ic_wake_sensitivity_on", "ic_wake_sensitivity_off");
                    // Taps go through setWakeSensitivity; the state comes from isAutoMode, the
                    // same getter continue_play reads, so both rows show the same stored value
                    // after a bind.
                    switchViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean enabled = !switchViewHolder.isSwitchOn();
                            switchViewHolder.setSwitchOn(enabled);
                            setWakeSensitivity(findActivity(v.getContext()), enabled);
                        }
                    });

                    switchViewHolder.setSwitchOn(AppController.getInstance().getDeviceController().isAutoMode());

                    break;
                }

                case "auto_play_chat_msg": {
                    // The label is fetched from the device controller at bind time instead of a
                    // fixed string resource, so it follows whatever that controller returns for
                    // AutoPlayChatMsg.
                    holder.title.setText(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.AutoPlayChatMsg));
                    switchViewHolder.setIconNames("ic_group_auto_play_on", "ic_group_auto_play_off");
                    // Taps go through setAutoPlayChatMsg; after a failed request the rebind sets
                    // this row from isMuted.
                    switchViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean enabled = !switchViewHolder.isSwitchOn();
                            switchViewHolder.setSwitchOn(enabled);
                            setAutoPlayChatMsg(findActivity(v.getContext()), enabled);
                        }
                    });
                    switchViewHolder.setSwitchOn(AppController.getInstance().getDeviceController().isMuted());
                    break;
                }

                case "arithmetic": {
                    holder.title.setText(2131624013);
                    switchViewHolder.setIconNames("ic_arithmetic_on", "ic_arithmetic_off");
                    // Taps go through setArithmetic; after a failed request the rebind sets this
                    // row from isLoaded.
                    switchViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean enabled = !switchViewHolder.isSwitchOn();
                            switchViewHolder.setSwitchOn(enabled);
                            setArithmetic(findActivity(v.getContext()), enabled);
                        }
                    });
                    switchViewHolder.setSwitchOn(AppController.getInstance().getDeviceController().isLoaded());
                    break;
                }

                case "continue_play": {
                    holder.title.setText(2131624163);
                    switchViewHolder.setIconNames("ic_continue_play_on", "ic_continue_play_off");
                    // Taps go through setContinuePlay; after a failed request the rebind sets this
                    // row from isAutoMode.
                    switchViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean enabled = !switchViewHolder.isSwitchOn();
                            switchViewHolder.setSwitchOn(enabled);
                            setContinuePlay(findActivity(v.getContext()), enabled);
                        }
                    });
                    switchViewHolder.setSwitchOn(AppController.getInstance().getDeviceController().isAutoMode());
                    break;
                }

                case "arithmetic_server": {
                    holder.title.setText(2131624014);
                    switchViewHolder.setIconNames("ic_arithmetic_helper_on", "ic_arithmetic_helper_off");
                    // Taps go through setArithmeticHelper; after a failed request the rebind sets
                    // this row from isPaused.
                    switchViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean enabled = !switchViewHolder.isSwitchOn();
                            switchViewHolder.setSwitchOn(enabled);
                            setArithmeticHelper(findActivity(v.getContext()), enabled);
                        }
                    });
                    switchViewHolder.setSwitchOn(AppController.getInstance().getDeviceController().isPaused());
                    break;
                }

                case "slience_shutdown": {
                    holder.title.setText(2131624870);
                    switchViewHolder.setIconNames("ic_shutdown_mute_on", "ic_shutdown_mute_off");
                    // Taps go through setShutdownMute; after a failed request the rebind sets this
                    // row from isSilentShutdown.
                    switchViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean enabled = !switchViewHolder.isSwitchOn();
                            switchViewHolder.setSwitchOn(enabled);
                            setShutdownMute(findActivity(v.getContext()), enabled);
                        }
                    });
                    switchViewHolder.setSwitchOn(AppController.getInstance().getDeviceController().isSilentShutdown());
                    break;
                }

            }
        } else {
            // Navigation rows: each case sets a title and an icon, and its tap starts an activity,
            // opens a dialog or dials; none of these listeners sends an OurRequest.
            DeviceFeature item = items.get(position);
            switch (item.getName()) {
                case "electronics_control":{
                    holder.title.setText(2131624261);
                    // Icons here are applied by drawable name through ViewStyler, the same lookup
                    // SwitchViewHolder uses, rather than by resource id.
                    ViewStyler.applyBackgroundImageByName(holder.itemView.getContext(), holder.icon, "ic_electronics_control");
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), DeviceElectronicsListActivity.class);
                            v.getContext().startActivity(intent);
                        }
                    });
                    break;
                }

                case "device_chat": {
                    ViewStyler.applyBackgroundImageByName(holder.itemView.getContext(), holder.icon, "ic_saying");
                    holder.title.setText(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.DeviceChat));
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), DeviceChatActivity.class);
                            v.getContext().startActivity(intent);
                        }
                    });
                    break;
                }

                case "collection": {
                    ViewStyler.applyBackgroundImageByName(holder.itemView.getContext(), holder.icon, "ic_collection");
                    holder.title.setText(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.UserCollection));
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), UserMusicCollectionActivity.class);
                            v.getContext().startActivity(intent);
                        }
                    });
                    // The badge follows the user controller's update flag as it stands at bind
                    // time and changes only when this row is bound again.
                    if (AppController.getInstance().getUserController().hasCollectionUpdate()) {
                        holder.badge.setVisibility(View.VISIBLE);
                    } else {
                        holder.badge.setVisibility(View.GONE);
                    }
                    break;
                }

                case "group": {
                    ViewStyler.applyBackgroundImageByName(holder.itemView.getContext(), holder.icon, "ic_chat");
                    holder.title.setText(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.FamilyChat));
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a current device the tap is ignored with no message;
                            // findCurrentDevice is then called a second time to read the family
                            // id.
                            if (AppController.getInstance().getDeviceController().findCurrentDevice() == null) {
                                return;
                            }
                            Intent intent = new Intent(v.getContext(), GroupChatActivity.class);
                            intent.putExtra("INTENT_KEY_FAMILY_ID", AppController.getInstance().getDeviceController().findCurrentDevice().getBindFamilyId());
                            v.getContext().startActivity(intent);
                        }
                    });

                    // A missing device or an empty device id hides the badge and leaves the case
                    // early, before the group controller is asked for anything.
                    DeviceInfo2 boundDevice = AppController.getInstance().getDeviceController().findCurrentDevice();
                    if (boundDevice == null || TextUtils.isEmpty(boundDevice.getDeviceId())) {
                        holder.badge.setVisibility(View.GONE);
                        break;
                    }
                    // Unread messages are counted under the group id that the group controller
                    // maps from the device's bound family id, not under the family id itself; a
                    // count above zero shows the badge, and zero or less hides it.
                    String familyKey = AppController.getInstance().getGroupController().getGroupId(boundDevice.getBindFamilyId());
                    int unReadCount = AppController.getInstance().getGroupController().getUnreadCount(familyKey);
                    if (unReadCount > 0) {
                        holder.badge.setVisibility(View.VISIBLE);
                    } else {
                        holder.badge.setVisibility(View.GONE);
                    }
                    break;
                }

                case "clock": {
                    ViewStyler.applyBackgroundImageByName(holder.itemView.getContext(), holder.icon, "ic_clock");
                    holder.title.setText(2131624827);
                    // Counts enabled schedules, treating a null list as zero. With three schedules
                    // of which two are enabled, the title becomes the formatted string with 2;
                    // with none enabled it stays the plain title.
                    ArrayList<ScheduleInfo> schedules = AppController.getInstance().getDeviceController().getAllSchedules();
                    int enableCount = 0;
                    if (schedules != null) {
                        for (ScheduleInfo scheduleInfo : schedules) {
                            if (scheduleInfo.isEnabled()) {
                                enableCount++;
                            }
                        }
                    }
                    if (enableCount > 0) {
                        String title = String.format(holder.itemView.getContext().getString(2131624865), enableCount);
                        holder.title.setText(title);
                    } else {
                        holder.title.setText(2131624827);
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), DeviceScheduleActivity.class);
                            v.getContext().startActivity(intent);
                        }
                    });
                    break;
                }

                case "volume": {
                    holder.title.setText(2131624991);
                    ViewStyler.applyBackgroundImageByName(holder.itemView.getContext(), holder.icon, "ic_volume");
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The fragment may already be collected, or may have no volume dialog
                            // yet; in either case the tap does nothing.
                            HomeFragment2 fragment = fragmentRef.get();
                            if(fragment != null) {
                                if(fragment.getVolumeDialog() != null) {
                                    fragment.getVolumeDialog().show();
                                }
                            }
                        }
                    });
                    break;
                }

                case "interest_tag": {
                    holder.title.setText(2131624489);
                    ViewStyler.applyBackgroundImageByName(holder.itemView.getContext(), holder.icon, "ic_interest");
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Context context = v.getContext();
                            Intent intent = new Intent(context, DeviceInterestActivity.class);
                            context.startActivity(intent);
                        }
                    });
                    break;
                }

                case "study_plan": {
                    holder.title.setText(2131624421);
                    ViewStyler.applyBackgroundImageByName(holder.itemView.getContext(), holder.icon, "ic_study_plan");
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Context context = v.getContext();
                            Intent intent = new Intent(context, TaskTableActivity.class);
                            context.startActivity(intent);
                        }
                    });
                    break;
                }

                case "warning": {
                    holder.title.setText(2131624995);
                    ViewStyler.applyBackgroundImageByName(holder.itemView.getContext(), holder.icon, "ic_warning");
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Context context = v.getContext();
                            Intent intent = new Intent(context, WarningHistoryActivity.class);
                            context.startActivity(intent);
                        }
                    });
                    break;
                }

                case "warning_time": {
                    holder.title.setText(2131624996);
                    ViewStyler.applyBackgroundImageByName(holder.itemView.getContext(), holder.icon, "ic_warning_time");
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), WarningTimeActivity.class);
                            v.getContext().startActivity(intent);
                        }
                    });
                    break;
                }

                case "tts_speed": {
                    holder.title.setText(2131624990);
                    ViewStyler.applyBackgroundImageByName(holder.itemView.getContext(), holder.icon, "ic_tts_speed");
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HomeFragment2 fragment = fragmentRef.get();
                            if (fragment != null) {
                                // The fragment tag passed to show is this click listener's own
                                // toString(), because the call sits inside the anonymous listener.
                                VoicePickerDialog.newInstance().show(fragment.getChildFragmentManager(), toString());
                            }
                        }
                    });
                    break;
                }

                case "call_device": {
                    ViewStyler.applyBackgroundImageByName(holder.itemView.getContext(), holder.icon, "ic_contact");
                    holder.title.setText(2131624050);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no call account yet, the user is asked whether to set one, and
                            // the positive button opens ModifyStringActivity with type 0. The
                            // dialog can't be cancelled by tapping outside. When an account
                            // exists, it is dialed.
                            String callAccount = AppController.getInstance().getDeviceController().getDevicePhoneNumber();
                            if (TextUtils.isEmpty(callAccount)) {
                                new ConfirmDialog.ConfirmDialogBuilder(v.getContext())
                                        .setMessage(v.getContext().getString(2131624137))
                                        .setPositiveButton(2131624130, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(v.getContext(), ModifyStringActivity.class);
                                                intent.putExtra("modify_string_type", 0);
                                                v.getContext().startActivity(intent);
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton(2131624094, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .setCancelable(false)
                                        .show();
                                return;
                            }
                            // Reached only with a non-empty account; the stored value is handed to
                            // AppUtils.dialPhone as the number to dial.
                            AppUtils.dialPhone(v.getContext(), callAccount);
                        }
                    });
                    break;
                }

                case "contact": {
                    ViewStyler.applyBackgroundImageByName(holder.itemView.getContext(), holder.icon, "ic_contact_address");
                    holder.title.setText(2131624781);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), DeviceContactsActivity.class);
                            v.getContext().startActivity(intent);
                        }
                    });
                    break;
                }

                case "wifi_remote": {
                    holder.title.setText(2131625014);
                    ViewStyler.applyBackgroundImageByName(holder.itemView.getContext(), holder.icon, "ic_volume");
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), DeviceWifiConnectActivity.class);
                            v.getContext().startActivity(intent);
                        }
                    });
                    break;
                }

                case "move_control": {
                    ViewStyler.applyBackgroundImageByName(holder.itemView.getContext(), holder.icon, "ic_move_control");
                    holder.title.setText(2131624624);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), DeviceControlActivity.class);
                            v.getContext().startActivity(intent);
                        }
                    });
                    break;
                }

                case "video_call_justalk": {
                    holder.title.setText(2131624983);
                    ViewStyler.applyBackgroundImageByName(holder.itemView.getContext(), holder.icon, "ic_video_call");
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Three outcomes: with no connected network only a message dialog
                            // appears; with a connected network for which isNetworkAvailable is
                            // true, showConfirmDialog asks first; with a connected network for
                            // which it is false, the call starts at once.
                            if (NetworkUtil.isAnyNetworkConnected(v.getContext())) {
                                if (NetworkUtil.isNetworkAvailable(v.getContext())) {
                                    showConfirmDialog(v.getContext());
                                } else {
                                    startVideoCall(v.getContext());
                                }
                            } else {
                                DialogHelper.showSimpleDialog(v.getContext(), v.getContext().getString(2131624336));
                            }
                        }
                    });
                    break;
                }

                case "video_monitor_justalk": {

                    holder.title.setText(2131624984);
                    ViewStyler.applyBackgroundImageByName(holder.itemView.getContext(), holder.icon, "ic_video_monitor");
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), VideoRecordActivity.class);
                            v.getContext().startActivity(intent);
                        }
                    });
                    break;
                }

                case "device_album": {
                    holder.title.setText(2131624947);
                    ViewStyler.applyBackgroundImageByName(holder.itemView.getContext(), holder.icon, "icon_album");
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), PhotoActivity.class);
                            v.getContext().startActivity(intent);
                        }
                    });
                    break;
                }

            }
        }
        // Called last for every holder, after the name branch has stored any icon names, so a
        // theme pass that reaches SwitchViewHolder.applyTheme finds the names it redraws from.
        holder.refreshTheme();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView asks for no position and the items.get
        // calls in getItemViewType and bindItem are never reached.
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The returned numbers must match createItemViewHolder: 1 for plain cells, 2 for the
        // countdown cell, 3 for switch cells. clock and volume are listed but return the same 1 as
        // the default branch.
        DeviceFeature item = items.get(position);
        switch (item.getName()) {
            case "clock":
            case "volume":{
                return 1;
            }
            // Only poweroff gets the timer type, and the timer branch of bindItem handles only
            // this name.
            case "poweroff": {
                return 2;
            }

            case "lamp_indicator":
            case "lamp_indicator_list":
            case "child_lock":
            case "wake_sensitivity":
            case "auto_play_chat_msg":
            case "arithmetic":
            case "continue_play":
            case "arithmetic_server":
            case "slience_shutdown": {
                return 3;
            }

            default: {
                return 1;
            }
        }
    }

    /**
     * Sender for the lamp_indicator row. Its task is added before the request is handed to the
     * controller, so it is in place for the first state reported. Each run checks the state:
     * Getting shows loading; a finished request hides it, then shows an offline message if the
     * call succeeded while the device is offline, or an error dialog and a full rebind on a
     * nonzero error code.
     */
    private void setPowerOff(final BaseActivity activity, final boolean enabled) {
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // findActivity returns null when no BaseActivity wraps the view's context, and the
                // activity may be destroyed before the reply; either way the task leaves the UI
                // alone, rebind included.
                if (activity == null || activity.isActivityDead()) {
                    return;
                }
                if (request.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoading();
                } else if (request.isFinished()) {
                    activity.hideLoading();
                    if (request.errorCode == 0) {
                        if (AppController.getInstance().getDeviceController().isOnline()) {
                            return;
                        }
                        DialogHelper.showDialogWithMessage(activity, request.errorCode, activity.getString(2131624246));
                    } else {
                        DialogHelper.showDialog(activity, request.errorCode);
                        // Rebinding every row resets the flipped switch to the value its getter
                        // returns, and also recreates the power-off countdown, because bindItem
                        // cancels and rebuilds it.
                        notifyDataSetChanged();
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().sendPowerState(request, enabled);
    }

    /**
     * Sender for child_lock; same flow and outcome handling as setPowerOff, with the request
     * handed to sendAlarmState.
     */
    private void setChildLock(final BaseActivity activity, final boolean enabled) {
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (activity == null || activity.isActivityDead()) {
                    return;
                }
                if (request.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoading();
                } else if (request.isFinished()) {
                    activity.hideLoading();
                    if (request.errorCode == 0) {
                        if (AppController.getInstance().getDeviceController().isOnline()) {
                            return;
                        }
                        DialogHelper.showDialogWithMessage(activity, request.errorCode, activity.getString(2131624246));
                    } else {
                        DialogHelper.showDialog(activity, request.errorCode);
                        notifyDataSetChanged();
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().sendAlarmState(request, enabled);
    }

    /**
     * Sender for wake_sensitivity; same outcome handling as setPowerOff, written as one negated
     * online check instead of an early return.
     */
    private void setWakeSensitivity(final BaseActivity activity, final boolean enabled) {
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (activity == null || activity.isActivityDead()) {
                    return;
                }
                if (request.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoading();
                } else if (request.isFinished()) {
                    activity.hideLoading();
                    if (request.errorCode == 0) {
                        if (!AppController.getInstance().getDeviceController().isOnline()) {
                            DialogHelper.showDialogWithMessage(activity, request.errorCode, activity.getString(2131624246));
                        }
                    } else {
                        DialogHelper.showDialog(activity, request.errorCode);
                        notifyDataSetChanged();
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().setSwitchOn(request, enabled);
    }

    /**
     * Sender for auto_play_chat_msg. Beyond the plain flow, a success while online also shows a
     * message built by formatting one of two string resources, picked by the new value, with the
     * controller's HomeTabGroup name.
     */
    private void setAutoPlayChatMsg(final BaseActivity activity, final boolean enabled) {
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (activity == null || activity.isActivityDead()) {
                    return;
                }
                if (request.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoading();
                } else if (request.isFinished()) {
                    activity.hideLoading();
                    if (request.errorCode == 0) {
                        if (!AppController.getInstance().getDeviceController().isOnline()) {
                            DialogHelper.showDialogWithMessage(activity, request.errorCode, activity.getString(2131624246));
                        } else {
                            if (enabled) {
                                String msgTitle = String.format(activity.getString(2131624023),
                                        AppController.getInstance()
                                        .getDeviceController()
                                                .getFlexibleName(DeviceController.FlexibleName.HomeTabGroup));
                                DialogHelper.showDialogWithMessage(activity, request.errorCode, msgTitle);
                            } else {
                                String msgTitle = String.format(activity.getString(2131624022),
                                        AppController.getInstance()
                                                .getDeviceController()
                                                .getFlexibleName(DeviceController.FlexibleName.HomeTabGroup));
                                DialogHelper.showDialogWithMessage(activity, request.errorCode, msgTitle);
                            }
                        }
                    } else {
                        DialogHelper.showDialog(activity, request.errorCode);
                        notifyDataSetChanged();
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().setArithmeticHelper(request, enabled);
    }

    /**
     * Sender for arithmetic; same flow and outcome handling as setPowerOff, with the request
     * handed to setEnabled.
     */
    private void setArithmetic(final BaseActivity activity, final boolean enabled) {
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (activity == null || activity.isActivityDead()) {
                    return;
                }
                if (request.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoading();
                } else if (request.isFinished()) {
                    activity.hideLoading();
                    if (request.errorCode == 0) {
                        if (AppController.getInstance().getDeviceController().isOnline()) {
                            return;
                        }
                        DialogHelper.showDialogWithMessage(activity, request.errorCode, activity.getString(2131624246));
                    } else {
                        DialogHelper.showDialog(activity, request.errorCode);
                        notifyDataSetChanged();
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().setEnabled(request, enabled);
    }

    /**
     * Sender for continue_play; a success while online shows one of two messages picked by the new
     * value, and a success while offline shows the offline message instead.
     */
    private void setContinuePlay(final BaseActivity activity, final boolean enabled) {
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (activity == null || activity.isActivityDead()) {
                    return;
                }
                if (request.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoading();
                } else if (request.isFinished()) {
                    activity.hideLoading();
                    if (request.errorCode == 0) {
                        if (!AppController.getInstance().getDeviceController().isOnline()) {
                            DialogHelper.showDialogWithMessage(activity, request.errorCode, activity.getString(2131624246));
                        } else {
                            if (enabled) {
                                DialogHelper.showDialogWithMessage(activity, request.errorCode, activity.getString(2131624715));
                            } else {
                                DialogHelper.showDialogWithMessage(activity, request.errorCode, activity.getString(2131624714));
                            }
                        }
                    } else {
                        DialogHelper.showDialog(activity, request.errorCode);
                        notifyDataSetChanged();
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().setPowerStateLamp(request, enabled);
    }

    /**
     * Sender for arithmetic_server. There is no online check: every success shows one of two
     * messages picked by the new value, and a failure shows the error and rebinds.
     */
    private void setArithmeticHelper(final BaseActivity activity, final boolean enabled) {

        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (activity == null || activity.isActivityDead()) {
                    return;
                }
                if (request.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoading();
                } else if (request.isFinished()) {
                    activity.hideLoading();
                    if (request.errorCode == 0) {
                        if (enabled) {
                            DialogHelper.showDialogWithMessage(activity, request.errorCode, activity.getString(2131624016));
                        } else {
                            DialogHelper.showDialogWithMessage(activity, request.errorCode, activity.getString(2131624015));
                        }
                    } else {
                        DialogHelper.showDialog(activity, request.errorCode);
                        notifyDataSetChanged();
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().setSyncing(request, enabled);
    }

    /**
     * Sender for slience_shutdown; like setContinuePlay, a success while online shows a message
     * picked by the new value, and a success while offline shows the offline message.
     */
    private void setShutdownMute(final BaseActivity activity, final boolean enabled) {
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (activity == null || activity.isActivityDead()) {
                    return;
                }
                if (request.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoading();
                } else if (request.isFinished()) {
                    activity.hideLoading();
                    if (request.errorCode == 0) {
                        if (!AppController.getInstance()
                                .getDeviceController()
                                .isOnline()) {
                            DialogHelper.showDialogWithMessage(activity, request.errorCode, activity.getString(2131624246));
                        } else {
                            if (enabled) {
                                DialogHelper.showDialogWithMessage(activity, request.errorCode, activity.getString(2131624872));
                            } else {
                                DialogHelper.showDialogWithMessage(activity, request.errorCode, activity.getString(2131624871));
                            }
                        }
                    } else {
                        DialogHelper.showDialog(activity, request.errorCode);
                        notifyDataSetChanged();
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().setSilentShutdown(request, enabled);
    }

    // Unwraps ContextWrapper layers until the hosting activity is found
    private BaseActivity findActivity(Context context) {
        if (context instanceof BaseActivity) {
            return (BaseActivity) context;
        }
        if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        // Reached when the chain ends in a context that is neither a BaseActivity nor a
        // ContextWrapper; callers pass the null on, and the sender tasks then return without
        // touching the UI.
        return null;
    }

    /**
     * Switch cell holder. The flag lives only here and starts false; isSwitchOn reports the last
     * value set on this holder, which just after a tap may not yet match the device controller.
     */
    private class SwitchViewHolder extends CellViewHolder {
        private SwitchViewHolder(View itemView) {
            super(itemView);
        }

        private String onText, offText;
        private boolean switchOn = false;

        /**
         * Stores drawable names only; nothing is redrawn until setSwitchOn or applyTheme runs.
         */
        protected void setIconNames(String on, String off) {
            onText = on;
            offText = off;
        }

        private boolean isSwitchOn() {
            return switchOn;
        }

        protected void setSwitchOn(boolean isOn) {
            switchOn = isOn;
            loadIcon(itemView.getContext());
        }

        /**
         * Overridden so a theme pass, which in the base only restyles title and background, also
         * redraws the icon for the current flag.
         */
        @Override
        protected void applyTheme(Context context) {
            super.applyTheme(context);
            loadIcon(context);
        }

        /**
         * Chooses between the two names stored by setIconNames; bindItem always stores both names
         * before it calls setSwitchOn.
         */
        private void loadIcon(Context context) {
            if (switchOn) {
                ViewStyler.applyBackgroundImageByName(context, icon, onText);
            } else {
                ViewStyler.applyBackgroundImageByName(context, icon, offText);
            }
        }
    }

    /**
     * Dialog list opened from the lamp_indicator_list row, one row per lamp indicator item, each
     * with its own switch.
     */
    private class DeviceSelectAdapter extends ListDialog.ListDialogAdapter {
        /**
         * Read once when the adapter is created, which happens on each tap that opens the dialog,
         * so an open dialog keeps that list object for its whole lifetime.
         */
        private ArrayList<SwitchItem> devices = AppController.getInstance().getDeviceController().getLampIndicatorList();

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((SwitchHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @NonNull
        public SwitchHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(2131362137, parent, false);
            return new SwitchHolder(view);
        }

        /**
         * Themes first, before title and checked state are set, whereas the outer adapter themes
         * last; only the icon view takes clicks, not the whole row.
         */
        public void bindItem(@NonNull SwitchHolder holder, int position) {
            holder.refreshTheme();
            final SwitchItem setting = devices.get(position);
            holder.title.setText(setting.getName());
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item itself is sent, carrying the on value it has now; this adapter does
                    // not flip the checked state before the reply arrives.
                    setDeviceRequest(findActivity(v.getContext()), setting);
                }
            });
            holder.setChecked(setting.isOn());
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows, so bindItem never indexes into it.
            return devices == null ? 0 : devices.size();
        }

        /**
         * Unlike the cell senders, the refresh runs after a success, even when the offline message
         * is shown, and not after an error, so rows are rebound from the items' isOn values only
         * once the controller reports success.
         */
        private void setDeviceRequest(final BaseActivity activity, final SwitchItem setting) {
            final OurRequest request = new OurRequest();
            request.tasks.add(new CancellableTask() {
                @Override
                public void execute() {
                    if (activity == null || activity.isActivityDead()) {
                        return;
                    }
                    if (request.state == OurRequest.ResRequestState.Getting) {
                        activity.showLoading();
                    } else if (request.isFinished()) {
                        activity.hideLoading();
                        if (request.errorCode == 0) {
                            if (!AppController.getInstance().getDeviceController().isOnline()) {
                                DialogHelper.showDialogWithMessage(activity, request.errorCode, activity.getString(2131624246));
                            }
                            notifyDataSetChanged();
                        } else {
                            DialogHelper.showDialog(activity, request.errorCode);
                        }
                    }
                }
            });
            AppController.getInstance().getDeviceController().toggleSwitch(request, setting);
        }
    }

    /**
     * Countdown cell holder; timer is null whenever this holder has no running countdown, and
     * onViewAttachedToWindow uses that null to decide whether to rebind.
     */
    private class TimerViewHolder extends SwitchViewHolder {
        private CountDownTimer timer;

        private TimerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Base holder for every row; all view types inflate the same layout, so icon, badge and title
     * are found by id for each of them, and the badge exists even on switch and timer rows.
     */
    protected class CellViewHolder extends BaseThemeHolder {
        final ImageView icon;
        final ImageView badge;
        protected final TextView title;

        private CellViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            badge = itemView.findViewById(R.id.badge);
            title = itemView.findViewById(R.id.title);
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.styleText(title, "text_size_label_5", "text_color_label_2");
            ViewStyler.applyBackground(itemView, "color_cell_1");
        }
    }

    /**
     * Confirmation step before a video call: the positive button starts the call and then
     * dismisses the dialog, while the negative button only dismisses.
     */
    private void showConfirmDialog(final Context context) {
        new ConfirmDialog.ConfirmDialogBuilder(context)
                .setTitle(2131624431)
                .setMessage(2131624250)
                .setPositiveButton(2131623971, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startVideoCall(context);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(2131623972, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The checks run in this order: an ongoing call blocks a new one; otherwise, if logged in, the
     * call target is the current device id with the call prefix. When not logged in, a login
     * is started and the user is told to try again.
     */
    private void startVideoCall(Context context) {
        if (AppController.getInstance().getCallController().isPhoneCalling()) {
            DialogHelper.showSimpleDialog(context, context.getString(2131624256));
        } else if (AppController.getInstance().getCallController().refreshLoginState()) {
            // The call target is the current device id with the call controller's prefix added;
            // nickname and display id are read from findCurrentDevice and passed to the call
            // screen alongside it.
            String account = AppController.getInstance()
                    .getCallController()
                    .addWidPrefix(AppController.getInstance().getDeviceController().getCurrentDeviceId());
            String nickname = AppController.getInstance().getDeviceController().findCurrentDevice().getBindNickname();
            String deviceName = AppController.getInstance().getDeviceController().findCurrentDevice().getDeviceIdForDisplay();
            // An empty account shows a message dialog instead of opening the call screen.
            if (!TextUtils.isEmpty(account)) {
                CallController.startCallActivity(account, nickname, deviceName, true, true);
            } else {
                DialogHelper.showSimpleDialog(context, context.getString(2131624968));
            }
        } else {
            // Login is started and the message is shown at once, without waiting for the login to
            // finish.
            AppController.getInstance().getCallController().tryLogin();
            DialogHelper.showSimpleDialog(context, context.getString(2131624953));
        }
    }
}
