/*
 * Shows a seven-row weekday list that edits the repeat days of a ScheduleInfo passed in through
 * the fragment arguments. newInstance stores the schedule under "schedule_info", onCreate reads it
 * back, and onCreateView builds the list, its divider and the adapter. Each row maps to one
 * weekday value and shows a check icon while the schedule has that day. A tap flips the day and
 * rebinds every row. A theme change re-prepares the divider and rebinds the rows.
 */
package com.iflytek.hi_panda_parent.ui.device.schedule;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.ScheduleInfo;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.DividerItemDecoration;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

/**
 * 日程周期
 */

public class RepeatDaysFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ScheduleInfo scheduleInfo;
    private DividerItemDecoration decoration;

    /**
     * The key written here must match the one read in onCreate; arguments are kept by the
     * framework, so the schedule is restored when the fragment is recreated.
     */
    public static RepeatDaysFragment newInstance(ScheduleInfo scheduleInfo) {
        RepeatDaysFragment f = new RepeatDaysFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("schedule_info", scheduleInfo);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments scheduleInfo stays null, and binding any row calls hasWeekday on
            // it, so the fragment must be built through newInstance.
            scheduleInfo = getArguments().getParcelable("schedule_info");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_repeat_day_list, container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // onSkinChanged uses both the decoration and the adapter, which exist only after bindViews
        // has run in onCreateView, so this call must stay after view creation.
        onSkinChanged();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();
        // The divider is re-prepared first, then every row is rebound so onBindViewHolder calls
        // refreshTheme on each holder again.
        decoration.prepareDivider();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void bindViews(View root) {
        recyclerView = root.findViewById(R.id.rv_repeat_day);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        decoration = new DividerItemDecoration(getContext(),
                1, true, true);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(new DaysAdapter());
    }

    /**
     * Holds no data of its own: it reads and writes the fragment's scheduleInfo directly and
     * always reports seven rows.
     */
    private class DaysAdapter extends RecyclerView.Adapter<DaysAdapter.DayViewHolder> {

        @Override
        public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_radio_2, parent, false);
            return new DayViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DayViewHolder holder, int position) {
            holder.refreshTheme();
            // each weekday is one bit of the repeat mask
            switch (position) {
                // Rows run Monday to Sunday, but Sunday takes the lowest value: position 0 binds
                // Monday with 2, position 5 Saturday with 64, and position 6 Sunday with 1.
                case 0:
                    holder.label.setText(R.string.monday);
                    bindToggle(holder, 2);
                    break;
                case 1:
                    holder.label.setText(R.string.tuesday);
                    bindToggle(holder, 4);
                    break;
                case 2:
                    holder.label.setText(R.string.wednesday);
                    bindToggle(holder, 8);
                    break;
                case 3:
                    holder.label.setText(R.string.thursday);
                    bindToggle(holder, 16);
                    break;
                case 4:
                    holder.label.setText(R.string.friday);
                    bindToggle(holder, 32);
                    break;
                case 5:
                    holder.label.setText(R.string.saturday);
                    bindToggle(holder, 64);
                    break;
                case 6:
                    holder.label.setText(R.string.sunday);
                    bindToggle(holder, 1);
                    break;
            }
        }

        /**
         * Both visibility branches are needed because a recycled holder keeps the icon state of
         * its last row. The listener is replaced on each bind, so a reused holder toggles this
         * row's day, not its previous one.
         */
        private void bindToggle(DayViewHolder holder, final int day) {
            if (RepeatDaysFragment.this.scheduleInfo.hasWeekday(day)) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With Wednesday (8) unset, one tap calls addWeekday(8) and a second tap calls
                    // removeWeekday(8); the change stays in the fragment's scheduleInfo.
                    if (RepeatDaysFragment.this.scheduleInfo.hasWeekday(day)) {
                        RepeatDaysFragment.this.scheduleInfo.removeWeekday(day);
                    } else {
                        RepeatDaysFragment.this.scheduleInfo.addWeekday(day);
                    }
                    // All seven rows are rebound rather than one, so the tapped row's check icon
                    // follows the new state.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return 7;
        }

        protected class DayViewHolder extends BaseThemeHolder {
            private final TextView label;
            private final ImageView checkIcon;

            public DayViewHolder(View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.label);
                checkIcon = itemView.findViewById(R.id.check_icon);
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.styleText(label, "text_size_cell_3", "text_color_cell_1");
                ViewStyler.loadImageResource(context, checkIcon, "ic_select");
                ViewStyler.applyBackground(itemView, "color_cell_1");
            }
        }
    }
}
