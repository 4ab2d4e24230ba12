/*
 * Full-screen dialog for choosing an hourly pick-up slot over today, tomorrow and the day after.
 * The preselected time comes in through the newInstance arguments. The day list and the slot list
 * share pickedDay, today, earliestHour and hours, and tapping a day replaces pickedDay and rebinds
 * both lists. Tapping a selectable slot builds a Calendar on the picked day at that hour, hands it
 * to the listener and dismisses. setOnTimeSelectedListener must be called before a slot is tapped,
 * since onTimeItemClicked calls the listener directly.
 */
package com.iflytek.hi_panda_parent.ui.setting.repair;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.PopDialogUtils;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 选择上门取件时间弹窗
 */
public class SelectPickUpTimeDialog extends DialogFragment {
    /**
     * Key under which newInstance stores the preselected Calendar and onCreate reads it back.
     */
    private static final String ARG_SELECTED_TIME_KEY = "ARG_SELECTED_TIME";

    private RecyclerView dayList;
    private RecyclerView timeList;

    private DayAdapter dayAdapter;
    private TimeAdapter timeAdapter;

    /**
     * Built in onCreateView as three Calendars from Calendar.getInstance(), shifted by 0, 1 and 2
     * days, in the order the day list shows them.
     */
    private ArrayList<Calendar> days;
    private ArrayList<Integer> hours;

    /**
     * The day whose slots are listed. It is always a clone, so highlighting or clicking never
     * changes selectedTime or the entries of days.
     */
    private Calendar pickedDay;

    /**
     * 默认选中的时间
     */
    private Calendar selectedTime;

    /**
     * 当日
     */
    private Calendar today;

    /**
     * 当前时间的最早可选时段
     */
    private int earliestHour;

    /**
     * Receives the chosen time; set through setOnTimeSelectedListener.
     */
    private OnTimeSelectedListener listener;

    // 初始化小时列表
    private void initHours() {
        // Fills hours with 9 through 18, ten slots. Each hour h is shown as h:00-(h+1):00, so 18
        // is the 18:00-19:00 slot. onDayClicked rebuilds the same list.
        hours = new ArrayList<>();
        //默认时间区域为9:00-19:00
        for (int i = 9; i < 19; i++) {
            hours.add(i);
        }
    }

    /**
     * The Calendar is stored as a Serializable argument so it comes back when the fragment is
     * recreated.
     */
    public static SelectPickUpTimeDialog newInstance(Calendar selectedTime) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_SELECTED_TIME_KEY, selectedTime);

        SelectPickUpTimeDialog fragment = new SelectPickUpTimeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so it applies before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.fullscreen_dialog);
        if (getArguments() != null) {
            selectedTime = (Calendar) getArguments().getSerializable(ARG_SELECTED_TIME_KEY);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_select_pick_up_time, container, false);

        // Stretches the dialog window to the full screen and turns off its window animations.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setWindowAnimations(0);

        ImageView closeBtn = root.findViewById(R.id.iv_close);
        ViewStyles.loadImageInto(root.getContext(), closeBtn, "ic_popupwindow_close");
        ViewStyles.setTextSizeAndColor(((TextView) root.findViewById(R.id.tv_title)), "text_size_label_3",
                "text_color_label_2");
        ViewStyles.setRoundedColorBackground((ConstraintLayout) root.findViewById(R.id.cl_content), -1, R.dimen.size_10, true, true, false, false, R.dimen.size_0, AppController.getInstance().getContext().getResources().getColor(R.color.transparent));
        closeBtn.setOnClickListener(v -> onCloseClick(v));

        today = Calendar.getInstance();
        // earliestHour is the first whole hour not yet started: at 14:00 exactly it is 14, and at
        // 14:05 it is 15. From 18:01 on it is 19 or more, past every slot.
        if (today.get(Calendar.MINUTE) == 0) {
            earliestHour = today.get(Calendar.HOUR_OF_DAY);
        } else {
            earliestHour = today.get(Calendar.HOUR_OF_DAY) + 1;
        }
        days = new ArrayList<>();
        days.add(today);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        days.add(tomorrow);
        Calendar dayAfterTomorrow = Calendar.getInstance();
        dayAfterTomorrow.add(Calendar.DATE, 2);
        days.add(dayAfterTomorrow);

        // Starts on the preselected day; selectedTime, read from the arguments in onCreate, must
        // be non-null here.
        pickedDay = (Calendar) selectedTime.clone();

        initHours();

        dayList = root.findViewById(R.id.rv_day);
        dayList.setLayoutManager(new LinearLayoutManager(root.getContext()));
        dayAdapter = new DayAdapter();
        dayList.setAdapter(dayAdapter);
        dayAdapter.notifyDataSetChanged();
        ViewStyles.setSolidBackground(dayList, "color_bg_6");

        // The slot list opens scrolled to the preselected hour's position in hours.
        timeList = root.findViewById(R.id.rv_time);
        timeList.setLayoutManager(new LinearLayoutManager(root.getContext()));
        timeAdapter = new TimeAdapter();
        timeList.setAdapter(timeAdapter);
        timeAdapter.notifyDataSetChanged();
        // 滚动至当前选中的时间
        timeList.smoothScrollToPosition(hours.indexOf(selectedTime.get(Calendar.HOUR_OF_DAY)));

        PopDialogUtils.applyStatusBarTheme(getDialog(), "color_pop_view_2");

        return root;
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Commits with commitAllowingStateLoss so the dialog can be shown even after the host has
     * saved its state; a plain commit would throw IllegalStateException there.
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(Calendar selectedTime);
    }

    private class DayAdapter extends RecyclerView.Adapter<DayAdapter.DayViewHolder> {

        @NonNull
        @Override
        public DayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new DayViewHolder(inflater.inflate(R.layout.item_pick_up_day, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DayViewHolder holder, int position) {
            Calendar day = days.get(position);
            int todayDate = today.get(Calendar.DATE);
            // Labels come from position alone: 0, 1 and 2 map to today, tomorrow and the day
            // after, matching the order of days.
            if (position == 0) {
                holder.contentText.setText(R.string.today);
            } else if (position == 1) {
                holder.contentText.setText(R.string.tomorrow);
            } else if (position == 2) {
                holder.contentText.setText(R.string.the_day_after_tomorrow);
            }

            // Days are matched by day of month; the picked day gets the highlighted background.
            if (day.get(Calendar.DATE) == pickedDay.get(Calendar.DATE)) {
                ViewStyles.setSimplePressableBackground(holder.itemView, "color_bg_5");
            } else {
                ViewStyles.setSimplePressableBackground(holder.itemView, "color_bg_6");
            }

            // When today has no slot left (earliestHour at least 19), today's label is drawn in
            // the muted color; its click handler stays attached.
            if (day.get(Calendar.DATE) == todayDate &&
                    earliestHour >= 19) {
                //当前日期且当天剩余时段无法选择
                ViewStyles.setTextSizeAndColor(holder.contentText, "text_size_label_3",
                        "text_color_label_6");
            } else {
                ViewStyles.setTextSizeAndColor(holder.contentText, "text_size_label_3",
                        "text_color_label_2");
            }

            holder.itemView.setOnClickListener(v -> onDayClicked(day, v));
        }

        @Override
        public int getItemCount() {
            // Returns zero before onCreateView has built the list.
            return days == null ? 0 : days.size();
        }

        private void onDayClicked(Calendar day, View v) {
            // Clones the day so later changes to pickedDay leave the days entry alone, then
            // rebinds both lists. The slot list scrolls back to the preselected hour when the
            // picked day is the preselected day, and to the top otherwise.
            pickedDay = (Calendar) day.clone();
            dayAdapter.notifyDataSetChanged();
            initHours();
            timeAdapter.notifyDataSetChanged();
            if (pickedDay.get(Calendar.DATE) == selectedTime.get(Calendar.DATE)) {
                timeList.smoothScrollToPosition(hours.indexOf(selectedTime.get(Calendar.HOUR_OF_DAY)));
            } else {
                timeList.scrollToPosition(0);
            }
        }

        private class DayViewHolder extends RecyclerViewSkinViewHolder {
            private TextView contentText;

            public DayViewHolder(View itemView) {
                super(itemView);
                contentText = itemView.findViewById(R.id.tv_item_content);
            }

            @Override
            protected void applySkin(Context context) {
            }
        }
    }

    private class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.TimeViewHolder> {

        @NonNull
        @Override
        public TimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new TimeViewHolder(inflater.inflate(R.layout.item_pick_up_time, parent,
                    false));
        }

        @Override
        public void onBindViewHolder(@NonNull TimeViewHolder holder, int position) {
            int hour = hours.get(position);
            holder.contentText.setText(hour + ":00" + "-" + (hour + 1) + ":00");

            // A slot counts as past only on today, when its hour is below earliestHour. At 14:05
            // that makes 9 through 14 past, while 15 through 18 can be chosen.
            if (pickedDay.get(Calendar.DATE) == today.get(Calendar.DATE) &&
                    hour < earliestHour) {
                //选中时间过期，不可选择
                ViewStyles.setTextSizeAndColor(holder.contentText, "text_size_label_4",
                        "text_color_label_6");
                ViewStyles.setTextSizeAndColor(holder.expiredText, "text_size_label_4",
                        "text_color_label_6");
                holder.expiredText.setVisibility(View.VISIBLE);
                // Both branches set the expired label's visibility and the click listener, because
                // recycled holders would otherwise keep the previous row's state.
                holder.itemView.setOnClickListener(null);
            } else {
                if (pickedDay.get(Calendar.DATE) == selectedTime.get(Calendar.DATE)
                        && hour == selectedTime.get(Calendar.HOUR_OF_DAY)) {
                    //选中时间
                    ViewStyles.setTextSizeAndColor(holder.contentText, "text_size_label_4",
                            "text_color_label_1");
                } else {
                    //其他时间
                    ViewStyles.setTextSizeAndColor(holder.contentText, "text_size_label_4",
                            "text_color_label_2");
                }
                holder.expiredText.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(v -> onTimeItemClicked(hour, v));
            }
        }

        @Override
        public int getItemCount() {
            return hours == null ? 0 : hours.size();
        }

        private void onTimeItemClicked(int hour, View v) {
            // Cloning keeps the set calls below from altering pickedDay. Minutes, seconds and
            // milliseconds are zeroed so the result is exactly the slot's start hour.
            Calendar pickedTime = (Calendar) pickedDay.clone();
            pickedTime.set(Calendar.HOUR_OF_DAY, hour);
            pickedTime.set(Calendar.MINUTE, 0);
            pickedTime.set(Calendar.SECOND, 0);
            pickedTime.set(Calendar.MILLISECOND, 0);
            listener.onTimeSelected(pickedTime);
            dismiss();
        }

        private class TimeViewHolder extends RecyclerViewSkinViewHolder {
            private TextView contentText;
            private TextView expiredText;

            public TimeViewHolder(View itemView) {
                super(itemView);
                contentText = itemView.findViewById(R.id.tv_item_content);
                expiredText = itemView.findViewById(R.id.tv_item_expired);
            }

            @Override
            protected void applySkin(Context context) {
                // The pressable background is applied through the skin hook. DayViewHolder leaves
                // its hook empty because onBindViewHolder sets each day's background.
                ViewStyles.setSimplePressableBackground(itemView, "color_bg_5");
            }
        }
    }
}
