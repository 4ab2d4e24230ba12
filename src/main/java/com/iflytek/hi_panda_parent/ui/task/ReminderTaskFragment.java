/*
 * Shows a pull-to-refresh list of reminder templates fetched from the task controller, grouped
 * under coloured category headers. Tapping a template's action button opens
 * TaskAddReminderActivity. onCreateView builds the views and an empty adapter from the hosting
 * activity's intent extras; onViewCreated then applies the skin and starts the first fetch, and
 * each swipe refresh repeats that fetch. The result arrives through a callback task attached to
 * the request, which hands the list to ReminderAdapter.setItems. The adapter interleaves header
 * markers with tasks in one list, and ListDividerDecoration recognises those header rows and
 * leaves them without a bottom divider.
 */
package com.iflytek.hi_panda_parent.ui.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.task.TemplateTask;
import com.obsalin.android.common.request.OurRequest;
import com.obsalin.android.common.request.CancellableTask;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;
import java.util.Date;

public class ReminderTaskFragment extends BaseFragment {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ListDividerDecoration itemDecoration;

    /**
     * The arguments bundle is empty; the fragment takes its inputs from the activity's intent
     * instead.
     */
    public static ReminderTaskFragment newInstance() {
        ReminderTaskFragment fragment = new ReminderTaskFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_task_reminder_list, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so initViews has already set the adapter and decoration that
        // onSkinChanged touches.
        onSkinChanged();
        // This starts the first load of reminders. Until it completes, the adapter has no
        // items and shows nothing.
        loadReminders();
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Each swipe starts a new fetch; the fetch callback stops the spinner once the request
        // finishes, whether it succeeded or failed.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadReminders();
            }
        });

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        itemDecoration = new ListDividerDecoration(getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);

        // Read once and captured by the adapter, which forwards them to TaskAddReminderActivity
        // and also stamps startTime on the chosen template; a missing extra gives null.
        Date startTime = (Date) getActivity().getIntent().getSerializableExtra("start_time");
        Date lowerLimit = (Date) getActivity().getIntent().getSerializableExtra("start_time_lower_limit");
        Date upperLimit = (Date) getActivity().getIntent().getSerializableExtra("start_time_upper_limit");
        Class<?> startActivityClass = (Class<?>) getActivity().getIntent().getSerializableExtra("start_activity");
        recyclerView.setAdapter(new ReminderAdapter(startTime, lowerLimit, upperLimit, startActivityClass));
    }

    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();

        // notifyDataSetChanged rebinds every row, and each bind calls refreshTheme, so visible
        // rows pick up the new skin.
        ViewStyler.applyRefreshColors(refreshLayout);
        recyclerView.getAdapter().notifyDataSetChanged();
        itemDecoration.updateColor();
    }

    /**
     * The callback is added to the request's task list before fetchTaskTemplates receives the
     * request.
     */
    private void loadReminders() {
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Does nothing until the request reports finished; only then is the spinner
                // cleared and the result handled.
                if (request.isFinished()) {
                    refreshLayout.setRefreshing(false);
                    if (request.errorCode == 0) {
                        // On success the list comes from the request extras; a null list gives an
                        // empty display, since setItems treats null as no tasks.
                        ArrayList<TemplateTask> tasks = (ArrayList<TemplateTask>)
                                request.extras.get("RESP_MAP_KEY_TASK_INFO_LIST");
                        ReminderAdapter adapter = (ReminderAdapter) recyclerView.getAdapter();
                        adapter.setItems(tasks);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A non-zero error code leaves the current items in place and shows a
                        // dialog chosen by that code.
                        DialogHelper.showDialog((BaseActivity) getActivity(), request.errorCode);
                    }
                }
            }
        });

        AppController.getInstance().getTaskController().fetchTaskTemplates(request);
    }


    protected static class ReminderAdapter extends RecyclerView.Adapter<BaseThemeHolder> {
        /**
         * Header markers and TemplateTask entries mixed in display order; null until the first
         * successful fetch.
         */
        private ArrayList<Object> items;
        private Date startTime;
        private Date lowerLimit;
        private Date upperLimit;
        private Class<?> startActivityClass;

        public ReminderAdapter(Date startTime, Date lowerLimit, Date upperLimit,
                               Class<?> startActivityClass) {
            this.startTime = startTime;
            this.lowerLimit = lowerLimit;
            this.upperLimit = upperLimit;
            this.startActivityClass = startActivityClass;
        }

        /**
         * Builds a new list and inserts a header whenever a task's category differs from the
         * previous task's. Categories A, A, B, A give header A (colour 0), task, task, header B
         * (colour 1), task, header A (colour 2), task, so a category appears under more than one
         * header if the input is not ordered by it.
         */
        private void setItems(ArrayList<TemplateTask> listItems) {
            ArrayList<Object> items = new ArrayList<>();
            if (listItems != null) {
                // Working marker that tracks the previous category and colour; it starts at index
                // -1 so the first real header gets 0, and it is never added to the list itself.
                DateGroupHeader header = new DateGroupHeader("", -1);
                for (TemplateTask item : listItems) {
                    String text = item.getCategory();
                    if (!header.text.equals(text)) {
                        header.text = text;
                        // Colours cycle through 0 to 4, so the sixth header reuses colour 0.
                        header.colorIndex = (header.colorIndex + 1) % 5;
                        items.add(new DateGroupHeader(text, header.colorIndex));
                    }
                    items.add(item);
                }
            }

            this.items = items;
        }

        @Override
        public BaseThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseThemeHolder result;
            switch (viewType) {
                case 0:
                    result = new ReminderHeaderViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_task_reminder_header, parent, false));
                    break;
                default:
                    result = new ReminderTaskViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_task_info, parent, false));
            }
            return result;
        }

        @Override
        public void onBindViewHolder(BaseThemeHolder genericHolder, int position) {
            Object item = items.get(position);
            // Both holder and item types are checked; on a mismatch the row gets only its theme.
            if (genericHolder instanceof ReminderHeaderViewHolder && item instanceof DateGroupHeader) {
                ReminderHeaderViewHolder headerHolder = (ReminderHeaderViewHolder) genericHolder;
                headerHolder.labelView.setText(((DateGroupHeader) item).text);
                // Indices 0 to 3 select button colours 1 to 4; index 4 and any other value fall to
                // colour 5.
                switch (((DateGroupHeader) item).colorIndex) {
                    case 0:
                        ViewStyler.applyBackgroundWithRadius(headerHolder.labelView, "color_button_1", "radius_button_2");
                        break;
                    case 1:
                        ViewStyler.applyBackgroundWithRadius(headerHolder.labelView, "color_button_2", "radius_button_2");
                        break;
                    case 2:
                        ViewStyler.applyBackgroundWithRadius(headerHolder.labelView, "color_button_3", "radius_button_2");
                        break;
                    case 3:
                        ViewStyler.applyBackgroundWithRadius(headerHolder.labelView, "color_button_4", "radius_button_2");
                        break;
                    default:
                        ViewStyler.applyBackgroundWithRadius(headerHolder.labelView, "color_button_5", "radius_button_2");
                }
            } else if (genericHolder instanceof ReminderTaskViewHolder && item instanceof TemplateTask) {
                ReminderTaskViewHolder taskHolder = (ReminderTaskViewHolder) genericHolder;
                final TemplateTask templateTask = (TemplateTask) item;
                taskHolder.titleView.setText(templateTask.getTitle());
                String subtitle = templateTask.getSubtitle();
                taskHolder.subtitleView.setText(subtitle);
                // A new listener is set on every bind so a recycled row opens the template it now
                // shows.
                taskHolder.actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), TaskAddReminderActivity.class);
                        // Mutates the TemplateTask held in items before it goes into the intent,
                        // so the object in the list carries this start time afterwards as well.
                        templateTask.setStartTime(startTime);
                        intent.putExtra("task_info", templateTask);
                        intent.putExtra("start_time_lower_limit", lowerLimit);
                        intent.putExtra("start_time_upper_limit", upperLimit);
                        intent.putExtra("start_activity", startActivityClass);
                        v.getContext().startActivity(intent);
                    }
                });
            }
            genericHolder.refreshTheme();
        }

        @Override
        public int getItemCount() {
            // Zero before the first successful fetch, while items is still null.
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // setItems only ever puts headers and tasks into items; any other object breaks that
            // rule and raises an AssertionError.
            Object item = items.get(position);
            if (item instanceof DateGroupHeader) {
                return 0;
            } else if (item instanceof TemplateTask) {
                return 1;
            } else {
                throw new AssertionError("list item type error.");
            }
        }

        private static class ReminderTaskViewHolder extends BaseThemeHolder {
            private TextView titleView;
            private TextView subtitleView;
            private TextView actionView;

            private ReminderTaskViewHolder(View itemView) {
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

        /**
         * Protected so ListDividerDecoration can recognise header rows and omit their bottom
         * divider.
         */
        protected static class ReminderHeaderViewHolder extends BaseThemeHolder {
            private TextView labelView;

            private ReminderHeaderViewHolder(View itemView) {
                super(itemView);
                labelView = itemView.findViewById(R.id.labelView);
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.applyBackground(itemView, "color_cell_1");
                ViewStyler.styleText(labelView, "text_size_label_10", "text_color_label_9");
            }
        }

        /**
         * Row marker for one run of equal categories; colorIndex picks one of five header
         * background colours.
         */
        private class DateGroupHeader {
            String text;
            int colorIndex;

            private DateGroupHeader(String text, int colorIndex) {
                this.text = text;
                this.colorIndex = colorIndex;
            }
        }
    }
}
