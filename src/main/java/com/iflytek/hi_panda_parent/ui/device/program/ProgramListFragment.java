/*
 * Shows one day's programs from the host DeviceProgramActivity as a list sorted by time, one
 * fragment per tab index. The adapter fetches the activity's schedule list each time getItemCount
 * runs, takes the entry at tabIndex, sorts it in place and binds rows from that list. Tapping a
 * row opens the detail screen, and tapping its status button asks the activity to toggle the
 * subscription. The host must be a DeviceProgramActivity, since getItemCount and the row click
 * cast to it without a check.
 */
package com.iflytek.hi_panda_parent.ui.device.program;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.ProgramInfo;
import com.iflytek.hi_panda_parent.controller.device.ProgramSchedule;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.TimeFormatter;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ProgramListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    /**
     * Position of this fragment's day in the activity's schedule list, read back from the
     * arguments in onCreate.
     */
    private int tabIndex = 0;

    /**
     * Keeping the index in the arguments bundle, not a field, lets it survive when the system
     * recreates the fragment.
     */
    public static ProgramListFragment newInstance(int index) {
        Bundle arguments = new Bundle();
        arguments.putInt("index", index);
        ProgramListFragment fragment = new ProgramListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Relies on the fragment having been built through newInstance, which is what sets this
        // bundle.
        tabIndex = arguments.getInt("index");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_daily_program, container, false);
        initRecycler(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // getView() already returns the inflated root here, so the skin background is applied
        // before the first frame is drawn.
        onSkinChanged();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();
        ViewStyler.applyBackground(getView(), "color_bg_1");
    }

    private void initRecycler(final View root) {
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler);
        //recyclerView的适配器不改变，使其性能提高
        recyclerView.setHasFixedSize(true);
        //设置RecyclerView的布局管理为线性管理
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(new ProgramAdapter());
    }

    protected class ProgramAdapter
            extends RecyclerView.Adapter {

        /**
         * Not owned by the adapter: it is the activity's own list for this day, reassigned on
         * every getItemCount call, which RecyclerView makes before binding any row.
         */
        private ArrayList<ProgramInfo> programs;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((ProgramViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public ProgramViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View itemView =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_program,
                            parent,
                            false);
            return new ProgramViewHolder(itemView);
        }

        //为创建的ViewHolder加载数据
        public void bindItemHolder(ProgramViewHolder holder, int position) {
            // Theming runs first because applyTheme restyles the status button from a possibly
            // stale selected flag of a recycled holder; the updateSelectState call below then sets
            // the correct state.
            holder.refreshTheme();
            final ProgramInfo program = programs.get(position);
            holder.titleText.setText(program.getProgramName());
            // Shows a 24-hour clock, so a program at 7:05 pm reads "19:05".
            holder.timeText.setText(TimeFormatter.formatDate(program.getProgramTime(), "HH:mm"));
            updateSelectState(holder.statusText, program.isSubscribed());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DeviceProgramDetailActivity.class);
                    intent.putExtra("INTENT_KEY_DAILY_PROGRAM_LIST_INFO_LIST",
                            ((DeviceProgramActivity) getActivity()).getDailyPrograms());
                    intent.putExtra("INTENT_KEY_PROGRAM_INFO", program);
                    // Started from the activity, so the result with request code 3 goes to the
                    // activity's onActivityResult, not to this fragment.
                    getActivity().startActivityForResult(intent, 3);
                }
            });
            holder.statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    // The activity can be null once the fragment is detached, so the click is
                    // ignored then.
                    if (activity != null && activity instanceof DeviceProgramActivity) {
                        ((DeviceProgramActivity) activity).toggleSubscribe(program);
                    }
                }
            });

        }

        //获取到recyclerView中数据集合的个数
        @Override
        public int getItemCount() {
            ArrayList<ProgramSchedule> programDays =
                    ((DeviceProgramActivity) getActivity()).getDailyPrograms();
            // get(tabIndex) needs tabIndex within the schedule list's range, and sorting this list
            // reorders the activity's data as well.
            programs = programDays.get(tabIndex).getProgramList();
            // Runs on every count request, so rows always follow the latest activity data in time
            // order without a separate notify step for ordering.
            Collections.sort(programs, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByTime((ProgramInfo) o1, (ProgramInfo) o2);
                }

                public int compareByTime(ProgramInfo a, ProgramInfo b) {
                    // Earlier times sort first: 08:00 against 09:30 gives -1; equal times give 0,
                    // and Collections.sort is stable, so such programs keep their existing order.
                    if (a.getProgramTime().before(b.getProgramTime())) {
                        return -1;
                    } else if (a.getProgramTime().after(b.getProgramTime())) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            return programs == null ? 0 : programs.size();
        }

        /**
         * The selected flag doubles as stored state: subscribed rows get the cancel label with
         * button style 4, others the subscribe label with style 2, and applyTheme reads the flag
         * back later.
         */
        private void updateSelectState(TextView TextView, boolean isSelect) {
            TextView.setSelected(isSelect);
            if (isSelect) {
                TextView.setText(R.string.btn_cancel);
                ViewStyler.styleTextWithBackground(TextView.getContext(),
                        TextView,
                        "text_size_button_6",
                        "text_color_button_4",
                        "ic_btn_bg_corner2_4");
            } else {
                TextView.setText(R.string.btn_subscribe);
                ViewStyler.styleTextWithBackground(TextView.getContext(),
                        TextView,
                        "text_size_button_6",
                        "text_color_button_1",
                        "ic_btn_bg_corner2_2");
            }
        }

        protected class ProgramViewHolder extends BaseThemeHolder

        {

            private final TextView titleText;
            private final TextView timeText;
            private final TextView statusText;

            public ProgramViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.title);
                timeText = (TextView) itemView.findViewById(R.id.programTime);
                statusText = (TextView) itemView.findViewById(R.id.programStatus);
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.applyPressedBackground(itemView, "color_bg_1");
                ViewStyler.styleText(titleText,
                        "text_size_cell_4",
                        "text_color_cell_1");
                ViewStyler.styleText(timeText,
                        "text_size_cell_4",
                        "text_color_cell_2");
                // Reapplies the status style from the button's own selected flag, so a skin change
                // keeps each row's subscribed or unsubscribed look without needing its program.
                updateSelectState(statusText, statusText.isSelected());
            }

        }

    }
}
