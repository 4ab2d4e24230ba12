/*
 * Lists the user's recently created custom tasks below an add row. TaskAddCustomActivity opens
 * blank from the add row, or prefilled from a tapped history entry. The adapter loads the history
 * synchronously from the task controller when it is built, and reloads it whenever a local
 * broadcast with the history action arrives. The receiver is registered in onViewCreated and
 * removed in onDestroyView, so it only reaches recyclerView while the view exists. The start time,
 * its limits and the activity to return to come from the hosting activity's intent and are passed
 * on with every launch.
 */
package com.iflytek.hi_panda_parent.ui.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.task.IntervalNotificationTask;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;
import java.util.Date;

public class TaskHistoryFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ListDividerDecoration itemDecoration;

    /**
     * On the history action, reloads the adapter's list from the controller and redraws it; other
     * actions are ignored.
     */
    private BroadcastReceiver historyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "BROADCAST_ACTION_CUSTOM_TASK_INFO_HISTORY": {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    // The instanceof check guards the cast to HistoryAdapter.
                    if (adapter instanceof HistoryAdapter) {
                        ((HistoryAdapter) adapter).loadTasks();
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The arguments bundle is empty; inputs come from the activity's intent.
     */
    public static TaskHistoryFragment newInstance() {
        TaskHistoryFragment fragment = new TaskHistoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_task_add_list, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs after initViews, so the adapter and decoration that onSkinChanged uses already
        // exist; the receiver is registered only once the views are in place.
        onSkinChanged();
        registerHistoryReceiver();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated; without it, later broadcasts would still
        // reach this fragment after its view is destroyed.
        unregisterHistoryReceiver();
        super.onDestroyView();
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        itemDecoration = new ListDividerDecoration(getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);

        // Read once and handed to the adapter, which forwards them to TaskAddCustomActivity from
        // both the add row and the history rows.
        Date startTime = (Date) getActivity().getIntent().getSerializableExtra("start_time");
        Date lowerLimit = (Date) getActivity().getIntent().getSerializableExtra("start_time_lower_limit");
        Date upperLimit = (Date) getActivity().getIntent().getSerializableExtra("start_time_upper_limit");
        Class<?> startActivityClass = (Class<?>) getActivity().getIntent().getSerializableExtra("start_activity");
        recyclerView.setAdapter(new HistoryAdapter(startTime, lowerLimit, upperLimit, startActivityClass));
    }

    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();

        // Rebinding every row calls refreshTheme on each holder, so the new skin takes effect.
        recyclerView.getAdapter().notifyDataSetChanged();
        itemDecoration.updateColor();
    }

    private void registerHistoryReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ACTION_CUSTOM_TASK_INFO_HISTORY");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(historyReceiver, intentFilter);
    }

    private void unregisterHistoryReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(historyReceiver);
    }

    /**
     * Rows follow a fixed layout: position 0 is the add row, position 1 the section header, and
     * positions from 2 on are history tasks, offset by 2 into tasks.
     */
    protected static class HistoryAdapter extends RecyclerView.Adapter<BaseThemeHolder> {
        private ArrayList<IntervalNotificationTask> tasks;
        private Date startTime;
        private Date lowerLimit;
        private Date upperLimit;
        private Class<?> startActivityClass;

        private HistoryAdapter(Date startTime, Date lowerLimit, Date upperLimit,
                               Class<?> startActivityClass) {
            this.startTime = startTime;
            this.lowerLimit = lowerLimit;
            this.upperLimit = upperLimit;
            this.startActivityClass = startActivityClass;
            // Loads synchronously, so the list is ready before the first layout.
            loadTasks();
        }

        private void loadTasks() {
            tasks = AppController.getInstance().getTaskController().getCustomTaskHistoryList();
        }

        @Override
        public BaseThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseThemeHolder result;
            switch (viewType) {
                case 0:
                    result = new AddItemViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_task_add_list, parent, false), startTime, lowerLimit,
                            upperLimit, startActivityClass);
                    break;
                case 1:
                    result = new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_task_history_header, parent, false));
                    break;
                default:
                    result = new TaskItemViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_task_info, parent, false));
                    break;
            }
            return result;
        }

        @Override
        public void onBindViewHolder(BaseThemeHolder holder, int position) {
            if (holder instanceof TaskItemViewHolder) {
                TaskItemViewHolder taskHolder = (TaskItemViewHolder) holder;
                // History rows start at position 2, so position 4 shows tasks.get(2).
                final IntervalNotificationTask history = tasks.get(position - 2);
                taskHolder.titleView.setText(history.getTitle());
                taskHolder.subtitleView.setText(history.getNotification());
                // The whole row is the click target, and a new listener on each bind keeps a
                // recycled row pointing at its current entry.
                taskHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), TaskAddCustomActivity.class);
                        intent.putExtra("custom_task_history_info", history);
                        intent.putExtra("start_time", startTime);
                        intent.putExtra("start_time_lower_limit", lowerLimit);
                        intent.putExtra("start_time_upper_limit", upperLimit);
                        intent.putExtra("start_activity", startActivityClass);
                        v.getContext().startActivity(intent);
                    }
                });
            }
            holder.refreshTheme();
        }

        @Override
        public int getItemCount() {
            // With no history only the add row is shown; otherwise it is the add row, the header
            // and every task, so 3 tasks give 5 rows.
            return tasks == null || tasks.isEmpty() ? 1 : tasks.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int result;
            // Types follow position alone; the header (type 1) appears only when getItemCount
            // counts it, which needs at least one task.
            switch (position) {
                case 0:
                    result = 0;
                    break;
                case 1:
                    result = 1;
                    break;
                default:
                    result = 2;
            }
            return result;
        }

        private static class AddItemViewHolder extends BaseThemeHolder {
            private ImageView iconView;
            private TextView addLabelView;

            /**
             * The launch values are captured in the click listener at creation, since this row has
             * no per-bind data.
             */
            private AddItemViewHolder(View itemView, final Date startTime, final Date lowerLimit,
                                      final Date upperLimit, final Class<?> startActivityClass) {
                super(itemView);
                iconView = itemView.findViewById(R.id.iconView);
                addLabelView = itemView.findViewById(R.id.labelView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        Intent intent = new Intent(context, TaskAddCustomActivity.class);
                        intent.putExtra("start_time", startTime);
                        intent.putExtra("start_time_lower_limit", lowerLimit);
                        intent.putExtra("start_time_upper_limit", upperLimit);
                        intent.putExtra("start_activity", startActivityClass);
                        context.startActivity(intent);
                    }
                });
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.applyPressedBackground(itemView, "color_cell_1");
                ViewStyler.loadImageResource(context, iconView, "ic_small_add");
                ViewStyler.styleText(addLabelView, "text_size_cell_3", "text_color_cell_3");
            }
        }

        /**
         * Protected so ListDividerDecoration can recognise it and leave no divider below the
         * header.
         */
        protected static class HeaderViewHolder extends BaseThemeHolder {
            private TextView labelView;

            private HeaderViewHolder(View itemView) {
                super(itemView);
                labelView = itemView.findViewById(R.id.labelView);
                // The header text never changes, so it is set once here instead of on each bind.
                labelView.setText(R.string.task_recent_created);
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.applyBackground(itemView, "color_cell_1");
                ViewStyler.styleText(labelView, "text_size_section_2", "text_color_section_3");
            }
        }

        private static class TaskItemViewHolder extends BaseThemeHolder {
            private TextView titleView;
            private TextView subtitleView;
            private TextView actionView;

            private TaskItemViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.titleView);
                subtitleView = itemView.findViewById(R.id.subtitleView);
                actionView = itemView.findViewById(R.id.actionView);
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.applyBackground(itemView, "color_cell_1");
                ViewStyler.styleText(titleView, "text_size_cell_3", "text_color_cell_1");
                ViewStyler.styleText(subtitleView, "text_size_cell_5", "text_color_cell_2");
                ViewStyler.styleTextWithBackground(context, actionView, "text_size_button_3", "text_color_button_1",
                        "ic_btn_bg_corner2_2");
            }
        }
    }
}
