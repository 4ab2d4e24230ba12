/*
 * Shows server-provided task templates grouped under colored category headers, with a button on
 * each template that opens TaskAddReminderActivity. requestTaskList sends an OurRequest through
 * the task controller once when the view is created and again on each pull-to-refresh. Its
 * callback flattens the returned list into headers and templates and redraws the list. The start
 * time, its limits and a start-activity class are read from the host activity's intent in
 * initViews; the start time is written onto the chosen template, and the rest travel as extras.
 */
package com.iflytek.hi_panda_parent.ui.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.task.TemplateTask;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;
import java.util.Date;

public class ServerTaskFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private TaskListDecoration decoration;

    protected static class Adapter extends
            RecyclerView.Adapter<RecyclerViewSkinViewHolder> {

        /**
         * getItemViewType picks these from the item's class, not from its position.
         */
        private static final int TYPE_TITLE = 0;
        private static final int TYPE_ITEM = 1;

        /**
         * Header colors cycle through this many styles; onBindViewHolder maps indices 0 to 4 onto
         * color_button_1 through color_button_5.
         */
        private static final int COLOR_COUNT = 5;

        /**
         * These come from the host activity's intent and are forwarded with every template that is
         * launched.
         */
        private Date startTime;
        private Date lowerLimit;
        private Date upperLimit;
        private Class<?> startActivityClass;

        public Adapter(Date startTime, Date lowerLimit, Date upperLimit,
                       Class<?> startActivityClass) {
            this.startTime = startTime;
            this.lowerLimit = lowerLimit;
            this.upperLimit = upperLimit;
            this.startActivityClass = startActivityClass;
        }

        /**
         * Serves both as the list entry for a header and, inside setItems, as a running record of
         * the previous category.
         */
        private class SectionHeader {
            String title;
            int colorIndex;

            private SectionHeader(String title, int colorIndex) {
                this.title = title;
                this.colorIndex = colorIndex;
            }
        }

        /**
         * A mixed list of SectionHeader and TemplateTask objects in display order; it stays null
         * until the first successful response.
         */
        private ArrayList<Object> items;

        /**
         * Inserts a header whenever a task's category differs from the one before it, so grouping
         * follows the server's order: categories A, A, B, A give header A (color 0), two tasks,
         * header B (color 1), one task, then header A (color 2) and one task.
         */
        private void setItems(ArrayList<TemplateTask> taskInfoList) {
            ArrayList<Object> objects = new ArrayList<>();
            if (taskInfoList != null) {
                // The tracker starts at "" and -1 so that the first header gets color index 0;
                // tasks at the start whose category is "" get no header.
                SectionHeader sectionHeader = new SectionHeader("", -1);
                for (TemplateTask taskInfo : taskInfoList) {
                    String category = taskInfo.getCategory();
                    if (sectionHeader.title.equals(category) == false) {
                        sectionHeader.title = category;
                        sectionHeader.colorIndex = (sectionHeader.colorIndex + 1) % COLOR_COUNT;
                        // A new object is added rather than the tracker itself, because the
                        // tracker keeps changing as the loop goes on.
                        objects.add(new SectionHeader(category,
                                sectionHeader.colorIndex));
                    }
                    objects.add(taskInfo);
                }
            }
            // A null list becomes an empty list, so the adapter shows nothing.
            items = objects;
        }

        @Override
        public RecyclerViewSkinViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_TITLE:
                    return new SectionTitleViewHolder(LayoutInflater.from(
                            parent.getContext()).inflate(R.layout.item_server_task_title,
                            parent, false));
                default:
                    return new TaskViewHolder(LayoutInflater.from(
                            parent.getContext()).inflate(R.layout.item_task_available,
                            parent, false));
            }

        }

        @Override
        public int getItemViewType(int position) {
            // setItems only ever adds these two types, so reaching the AssertionError means that
            // rule has been broken.
            Object item = items.get(position);
            if (item instanceof SectionHeader) {
                return TYPE_TITLE;
            } else if (item instanceof TemplateTask) {
                return TYPE_ITEM;
            } else {
                throw new AssertionError("list item type error.");
            }
        }

        @Override
        public void onBindViewHolder(
                RecyclerViewSkinViewHolder holder, int position) {
            final Object item = items.get(position);
            // Checking both the holder and the item means a mismatched pair binds nothing, though
            // it still gets the skin applied below.
            if (holder instanceof SectionTitleViewHolder
                    && item instanceof SectionHeader) {
                SectionTitleViewHolder viewHolder = (SectionTitleViewHolder)holder;
                viewHolder.titleView.setText(((SectionHeader) item).title);
                // colorIndex is always 0 to 4 after the modulo in setItems; the value 4 falls to
                // the default branch.
                switch (((SectionHeader) item).colorIndex) {
                    case 0:
                        ViewStyles.setRoundBackground(viewHolder.titleView, "color_button_1", "radius_button_2");
                        break;
                    case 1:
                        ViewStyles.setRoundBackground(viewHolder.titleView, "color_button_2", "radius_button_2");
                        break;
                    case 2:
                        ViewStyles.setRoundBackground(viewHolder.titleView, "color_button_3", "radius_button_2");
                        break;
                    case 3:
                        ViewStyles.setRoundBackground(viewHolder.titleView, "color_button_4", "radius_button_2");
                        break;
                    default:
                        ViewStyles.setRoundBackground(viewHolder.titleView, "color_button_5", "radius_button_2");
                        break;
                }
            } else if (holder instanceof TaskViewHolder
                    && item instanceof TemplateTask) {
                TaskViewHolder viewHolder = (TaskViewHolder)holder;
                final TemplateTask task = (TemplateTask)item;
                viewHolder.nameView.setText(task.getName());
                String description = task.getDescription();
                viewHolder.descriptionView.setText(description);
                // Only the add button opens the activity, not the whole row.
                viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(),
                                TaskAddReminderActivity.class);
                        // This sets the start time on the TemplateTask object held in items, not
                        // on a copy, before it goes into the intent.
                        task.setStartTime(startTime);
                        intent.putExtra("task_info", task);
                        intent.putExtra("start_time_lower_limit", lowerLimit);
                        intent.putExtra("start_time_upper_limit", upperLimit);
                        intent.putExtra("start_activity", startActivityClass);
                        v.getContext().startActivity(intent);
                    }
                });
            }
            holder.updateSkin();
        }

        @Override
        public int getItemCount() {
            // Gives zero rows until the first successful fetch.
            return items == null ? 0 : items.size();
        }

        protected static class SectionTitleViewHolder extends
                RecyclerViewSkinViewHolder {
            private TextView titleView;

            private SectionTitleViewHolder(View view) {
                super(view);
                this.titleView = (TextView)view.findViewById(R.id.tv_item_title);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setBackgroundColor(itemView, "color_cell_1");
                ViewStyles.setTextStyle(titleView, "text_size_label_10",
                        "text_color_label_9");
            }
        }

        private static class TaskViewHolder extends
                RecyclerViewSkinViewHolder {
            private TextView nameView;
            private TextView descriptionView;
            private TextView addButton;

            private TaskViewHolder(View view) {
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
     * Wires pull-to-refresh to requestTaskList; this must run before onSkinChanged, which uses
     * refreshLayout, recyclerView and decoration.
     */
    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout)view
                .findViewById(R.id.swipe_refresh_layout);
        refreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        requestTaskList();
                    }
                });

        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        decoration = new TaskListDecoration(getContext(), LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(decoration);
        // Extras missing from the intent are passed on as null.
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

    public ServerTaskFragment() {
    }

    /**
     * Arguments stay empty; the fragment's inputs come from the host activity's intent.
     */
    public static ServerTaskFragment newInstance() {
        ServerTaskFragment fragment = new ServerTaskFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();
        // Recolors the refresh spinner, rebinds all rows and repaints the decoration for the new
        // skin.
        ViewStyles.setSwipeRefreshColor(refreshLayout);
        recyclerView.getAdapter().notifyDataSetChanged();
        decoration.updatePaintColor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_server_task, container, false);

        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The views exist after onCreateView, so the skin can be applied and the first fetch
        // started.
        onSkinChanged();
        initData();
        super.onViewCreated(view, savedInstanceState);
    }

    private void initData() {
        requestTaskList();
    }

    /**
     * Each call builds a new request and hands it, with the callback attached, to
     * fetchTaskTemplates; the first load and every pull-to-refresh come through here.
     */
    private void requestTaskList() {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Returns early while the request is unfinished, so the rest of the callback
                // handles only a finished request.
                if (productRequest.isFinished() == false) {
                    return;
                }
                // The spinner is stopped on both success and failure.
                refreshLayout.setRefreshing(false);
                // Error code 0 takes the success path, which reads the task list from extras under
                // RESP_MAP_KEY_TASK_INFO_LIST.
                if (productRequest.errorCode == 0) {
                    ArrayList<TemplateTask> taskInfoList = (ArrayList<TemplateTask>)productRequest.extras
                            .get("RESP_MAP_KEY_TASK_INFO_LIST");
                    Adapter adapter = (Adapter)recyclerView
                            .getAdapter();
                    adapter.setItems(taskInfoList);
                    adapter.notifyDataSetChanged();
                } else {
                    // Any other code shows a hint dialog for that code and leaves the current list
                    // in place.
                    DialogUtils.showHintDialog((BaseActivity)getActivity(), productRequest.errorCode);
                }
            }
        });
        AppController.getInstance().getTaskController().fetchTaskTemplates(productRequest);
    }

}
