/*
 * Shows a list for creating custom tasks: row 0 opens TaskAddCustomActivity for a new task, row 1
 * is a section title, and the remaining rows are history entries from the task controller, each
 * reopening that activity prefilled with its entry. The start time, its lower and upper limits and
 * a start-activity class are read from the host activity's intent in initViews and forwarded
 * unchanged with every launch. A local broadcast reloads the history and redraws the list; the
 * receiver is registered in onViewCreated and unregistered in onDestroyView, so it listens only
 * while the view exists.
 */
package com.iflytek.hi_panda_parent.ui.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.task.IntervalNotificationTask;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;
import java.util.Date;

public class CustomTaskFragment extends BaseFragment {
    private RecyclerView recyclerView;

    private TaskListDecoration decoration;
    /**
     * When the history broadcast arrives, reloads the adapter's history from the task controller
     * and redraws the list; other actions fall through the switch and are ignored.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "BROADCAST_ACTION_CUSTOM_TASK_INFO_HISTORY":
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    // The instanceof check also skips the case where no adapter has been set yet.
                    if (adapter instanceof Adapter) {
                        ((Adapter)recyclerView.getAdapter()).loadHistories();
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * Row kind depends only on position: 0 is the add row, 1 is the title, and any n of 2 or more
     * maps to histories.get(n - 2).
     */
    protected static class Adapter
            extends RecyclerView.Adapter<RecyclerViewSkinViewHolder> {
        private static final int TYPE_ADD = 0;
        private static final int TYPE_TITLE = 1;
        private static final int TYPE_ITEM = 2;

        /**
         * These four values come from the host activity's intent and are copied into every intent
         * that the rows start.
         */
        private Date startTime;
        private Date lowerLimit;
        private Date upperLimit;
        private Class<?> startActivityClass;

        /**
         * Replaced as a whole by loadHistories; it may be null or empty, and getItemCount treats
         * both cases the same way.
         */
        private ArrayList<IntervalNotificationTask> histories;

        private void loadHistories() {
            histories = AppController.getInstance().getTaskController().getCustomTaskHistoryList();
        }

        private Adapter(Date startTime, Date lowerLimit, Date upperLimit,
                       Class<?> startActivityClass) {
            this.startTime = startTime;
            this.lowerLimit = lowerLimit;
            this.upperLimit = upperLimit;
            this.startActivityClass = startActivityClass;
            // Loaded at construction so the first layout already shows the history.
            loadHistories();
        }

        @Override
        public RecyclerViewSkinViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_ADD:
                    return new CustomAddViewHolder(LayoutInflater.from(
                            parent.getContext()).inflate(R.layout.item_task_custom_add,
                            parent, false), startTime, lowerLimit, upperLimit, startActivityClass);
                case TYPE_TITLE:
                    return new SectionTitleViewHolder(LayoutInflater.from(
                            parent.getContext()).inflate(R.layout.item_family_info_title,
                            parent, false));
                default:
                    return new CustomTaskViewHolder(LayoutInflater.from(
                            parent.getContext()).inflate(R.layout.item_task_available,
                            parent, false));
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Position alone decides the type; with no history, getItemCount returns 1, so only
            // position 0, the add row, is ever requested.
            switch (position) {
                case 0:
                    return TYPE_ADD;
                case 1:
                    return TYPE_TITLE;
                default:
                    return TYPE_ITEM;
            }
        }

        @Override
        public void onBindViewHolder(
                RecyclerViewSkinViewHolder holder, int position) {
            if (holder instanceof CustomTaskViewHolder) {
                CustomTaskViewHolder viewHolder = (CustomTaskViewHolder)holder;
                // Offset by 2 to skip the add and title rows; for example, position 4 shows
                // histories.get(2).
                final IntervalNotificationTask history = histories.get(position - 2);
                viewHolder.nameView.setText(history.getName());
                viewHolder.descriptionView.setText(history.getNotification());
                // The whole row is clickable; the listener captures this entry, which goes into
                // the intent as custom_task_history_info together with the same start-time extras
                // the add row sends.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(),
                                TaskAddCustomActivity.class);
                        intent.putExtra("custom_task_history_info", history);
                        intent.putExtra("start_time", startTime);
                        intent.putExtra("start_time_lower_limit", lowerLimit);
                        intent.putExtra("start_time_upper_limit", upperLimit);
                        intent.putExtra("start_activity", startActivityClass);
                        v.getContext().startActivity(intent);
                    }
                });
            }
            // Runs for every holder type so that each row picks up the current skin, including
            // rows rebound by onSkinChanged.
            holder.updateSkin();
        }

        @Override
        public int getItemCount() {
            // With no history, neither the title nor any item row is shown, only the add row.
            if (histories == null || histories.isEmpty()) {
                return 1;
            }
            // For example, 3 entries give 5 rows: the add row, the title and three items.
            return histories.size() + 2;
        }

        /**
         * Its click listener is fixed at creation, because the extras it sends do not depend on
         * the row's position.
         */
        private static class CustomAddViewHolder extends
                RecyclerViewSkinViewHolder {
            private ImageView icon;
            private TextView title;

            private CustomAddViewHolder(View view, final Date startTime, final Date lowerLimit,
                                        final Date upperLimit, final Class<?> startActivityClass) {
                super(view);
                this.icon = (ImageView)view.findViewById(R.id.iv_item_icon);
                this.title = (TextView)view.findViewById(R.id.tv_item_title);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        Intent intent = new Intent(context,
                                TaskAddCustomActivity.class);
                        intent.putExtra("start_time", startTime);
                        intent.putExtra("start_time_lower_limit", lowerLimit);
                        intent.putExtra("start_time_upper_limit", upperLimit);
                        intent.putExtra("start_activity", startActivityClass);
                        context.startActivity(intent);
                    }
                });
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setBackgroundSelector(itemView, "color_cell_1");
                ViewStyles.setImage(context, icon, "ic_small_add");
                ViewStyles.setTextStyle(title, "text_size_cell_3", "text_color_cell_3");
            }
        }

        /**
         * The title text is set once in the constructor because it never changes; only its style
         * follows the skin.
         */
        protected static class SectionTitleViewHolder extends RecyclerViewSkinViewHolder {
            private TextView titleView;

            private SectionTitleViewHolder(View view) {
                super(view);
                this.titleView = (TextView) view.findViewById(R.id.tv_item_title);
                this.titleView.setText(R.string.custom_task_history);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setBackgroundColor(itemView, "color_cell_1");
                ViewStyles.setTextStyle(titleView, "text_size_section_2",
                        "text_color_section_3");
            }
        }

        /**
         * addButton is only styled here; clicks are handled on the whole itemView in
         * onBindViewHolder.
         */
        private static class CustomTaskViewHolder extends
                RecyclerViewSkinViewHolder {
            private TextView nameView;
            private TextView descriptionView;
            private TextView addButton;

            private CustomTaskViewHolder(View view) {
                super(view);
                nameView = (TextView)view.findViewById(R.id.tv_item_name);
                descriptionView = (TextView)view
                        .findViewById(R.id.tv_item_description);
                addButton = (TextView)view.findViewById(R.id.tv_item_add);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setBackgroundColor(itemView, "color_cell_1");

                ViewStyles.setTextStyle(nameView, "text_size_cell_3",
                        "text_color_cell_1");
                ViewStyles.setTextStyle(descriptionView, "text_size_cell_5",
                        "text_color_cell_2");

                ViewStyles.setButtonStyle(context, addButton,
                        "text_size_button_3",
                        "text_color_button_1",
                        "ic_btn_bg_corner2_2");
            }
        }
    }

    /**
     * LocalBroadcastManager delivers only broadcasts sent within this app's process.
     */
    private void registerHistoryReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ACTION_CUSTOM_TASK_INFO_HISTORY");
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Pairs with registerHistoryReceiver and is called from onDestroyView.
     */
    private void unregisterHistoryReceiver() {
        LocalBroadcastManager.getInstance(getContext())
                .unregisterReceiver(refreshReceiver);
    }

    /**
     * Must run before onSkinChanged, which uses both recyclerView and decoration.
     */
    private void initViews(View view) {
        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        decoration = new TaskListDecoration(getContext(), LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(decoration);

        // Any of these extras may be absent; a missing extra is passed on as null.
        Date startTime = (Date)getActivity().getIntent()
                .getSerializableExtra("start_time");
        Date lowerLimit = (Date)getActivity().getIntent()
                .getSerializableExtra("start_time_lower_limit");
        Date upperLimit = (Date)getActivity().getIntent()
                .getSerializableExtra("start_time_upper_limit");
        Class<?> startActivityClass = (Class<?>)getActivity().getIntent()
                .getSerializableExtra("start_activity");

        recyclerView.setAdapter(new Adapter(startTime, lowerLimit, upperLimit, startActivityClass));
    }

    public CustomTaskFragment() {
    }

    /**
     * The arguments bundle stays empty; the fragment reads its inputs from the host activity's
     * intent instead.
     */
    public static CustomTaskFragment newInstance() {
        CustomTaskFragment fragment = new CustomTaskFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebinding every row makes each holder call updateSkin, and the decoration repaints with the
     * new colors.
     */
    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();
        recyclerView.getAdapter().notifyDataSetChanged();
        decoration.updatePaintColor();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_task, container, false);

        initViews(view);
        return view;
    }

    /**
     * Unregisters before the view is torn down, so a late broadcast cannot reach a RecyclerView
     * that is no longer shown.
     */
    @Override
    public void onDestroyView() {
        unregisterHistoryReceiver();
        super.onDestroyView();
    }

    /**
     * Runs after onCreateView, so the views already exist when the skin is applied and the
     * receiver starts listening.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        onSkinChanged();
        initData();
        registerHistoryReceiver();
        super.onViewCreated(view, savedInstanceState);
    }

    private void initData() {
    }
}
