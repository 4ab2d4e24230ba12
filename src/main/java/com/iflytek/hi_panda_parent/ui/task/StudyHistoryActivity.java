/*
 * Shows the child's study history as one scrolling list split into "studying" and "not studying"
 * groups, each preceded by a header row. On create, the views and adapter are built, the skin is
 * applied, and the history is requested from the task controller; a pull-to-refresh repeats the
 * same request. When the request finishes, loadHistory sorts the returned courses by isStudying()
 * and hands both groups to StudyHistoryAdapter, which flattens them into a single list of header
 * strings and course rows. Tapping a course opens its album page and passes along the
 * "start_activity" class this screen received.
 */
package com.iflytek.hi_panda_parent.ui.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.content.CourseInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinAlbumActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.view.CircleProgressView;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import java.util.ArrayList;

public class StudyHistoryActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Also reached through recyclerView.getAdapter() when the list is refreshed; both refer to the
     * same instance.
     */
    private StudyHistoryAdapter historyAdapter;
    private RecyclerViewListDecoration listDecoration;

    /**
     * Must run before refreshSkin and loadHistory, because both use refreshLayout, recyclerView
     * and listDecoration, which are only assigned here.
     */
    private void initViews() {
        setToolbarTitleRes(R.string.history_record);

        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHistory();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listDecoration = new RecyclerViewListDecoration(this, 1, false, true);
        recyclerView.addItemDecoration(listDecoration);
        // The caller's activity class is not used by this screen itself; it is stored in the
        // adapter and passed on to each album page it opens.
        Class startActivityClass = (Class) getIntent().getSerializableExtra("start_activity");
        historyAdapter = new StudyHistoryAdapter(this, startActivityClass);
        recyclerView.setAdapter(historyAdapter);
    }

    /**
     * The completion task reads the request's state and errorCode, so those checks let the same
     * task handle both the in-progress and the finished request.
     */
    private void loadHistory() {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @SuppressWarnings("unchecked")
            @Override
            public void execute() {
                // Stops UI work once the activity is closing, so no views or dialogs are touched
                // on a finishing screen.
                if (isFinishing()) {
                    return;
                }

                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    refreshLayout.setRefreshing(true);
                }
                // While the request is still running, only the refresh spinner is updated; the
                // result is read only after it finishes.
                if (!productRequest.isFinished()) {
                    return;
                }

                refreshLayout.setRefreshing(false);
                // The request carries its result code in errorCode. 0 means success; any other
                // value is shown as a hint dialog.
                int errorCode = productRequest.errorCode;
                if (errorCode == 0) {
                    ArrayList<CourseInfo> studyInfoList = (ArrayList<CourseInfo>)
                            productRequest.extras.get("RESP_MAP_KEY_STUDY_COMPLETE_INFO_LIST");

                    // The partition keeps the server order inside each group; for example
                    // A(studying), B, C(studying) becomes studying [A, C] and not studying [B].
                    ArrayList<CourseInfo> studyingList = new ArrayList<>();
                    ArrayList<CourseInfo> notStudyingList = new ArrayList<>();
                    for (CourseInfo courseInfo : studyInfoList) {
                        if (courseInfo.isStudying()) {
                            studyingList.add(courseInfo);
                        } else {
                            notStudyingList.add(courseInfo);
                        }
                    }

                    // setData only rebuilds the adapter's item list, so the explicit
                    // notifyDataSetChanged call is what redraws the rows.
                    historyAdapter.setData(studyingList, notStudyingList);
                    recyclerView.getAdapter().notifyDataSetChanged();
                } else {
                    DialogUtils.showHintDialog(StudyHistoryActivity.this, errorCode);
                }
            }
        });
        AppController.getInstance().getTaskController().fetchStudyCompleteInfo(productRequest);
    }

    /**
     * Reapplies skin resources and rebinds every row, since onBindViewHolder ends with updateSkin
     * on each holder.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg),
                "bg_main");
        ViewStyles.setSwipeRefreshColor(refreshLayout);
        listDecoration.refreshDivider();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout must be set before initViews looks up views, and
        // initViews must create the decoration and adapter that refreshSkin uses.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_history);
        initViews();
        refreshSkin();
        loadHistory();
    }

    /**
     * Holds a flat mixed list where a String is a group header and a CourseInfo is a course row;
     * getItemViewType picks the row kind from the runtime type of each element.
     */
    private static class StudyHistoryAdapter extends RecyclerView.Adapter<RecyclerViewSkinViewHolder> {
        private static final int TYPE_TITLE = 0;
        private static final int TYPE_ITEM = 1;
        private String studyingTitle;
        private String notStudyingTitle;
        /**
         * Contains only Strings and CourseInfo objects; anything else makes getItemViewType throw
         * an AssertionError.
         */
        private ArrayList<Object> items = new ArrayList<>();
        private Class<?> startActivityClass;

        /**
         * Replaces all existing rows. A group that is null or empty gets no header; for example 2
         * studying courses and 0 not-studying ones give [studyingTitle, c1, c2].
         */
        private void setData(ArrayList<CourseInfo> studying, ArrayList<CourseInfo> notStudying) {
            items.clear();

            if (studying != null && !studying.isEmpty()) {
                items.add(studyingTitle);
                items.addAll(studying);
            }

            if (notStudying != null && !notStudying.isEmpty()) {
                items.add(notStudyingTitle);
                items.addAll(notStudying);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerViewSkinViewHolder skinViewHolder, int position) {
            Object object = items.get(position);

            // Both the holder type and the element type are checked, so a holder whose kind does
            // not match the element is left unbound apart from the skin update.
            if (skinViewHolder instanceof TitleViewHolder
                    && object instanceof String) {
                final TitleViewHolder holder = (TitleViewHolder) skinViewHolder;
                holder.titleView.setText((String) object);
            } else if (skinViewHolder instanceof ItemViewHolder
                    && object instanceof CourseInfo) {
                final CourseInfo course = (CourseInfo) object;
                final ItemViewHolder holder = (ItemViewHolder) skinViewHolder;
                // Loads the cover as a bitmap, showing the skin's placeholder drawable until it
                // arrives, and center-crops it into the square image view.
                Glide.with(holder.itemView.getContext())
                        .asBitmap()
                        .load(course.getCoverUrl())
                        .placeholder(AppController.getInstance().getSkin().
                                getDrawable("ic_content_placeholder"))
                        .centerCrop()
                        .into(holder.coverView);
                holder.titleView.setText(course.getName());
                holder.subtitleView.setText(String.format(holder.itemView.getContext().getString(R.string.count_is),
                        course.getTotalCount()));
                // The raw text shows finished over total, for example "3/8", next to the rounded
                // percentage.
                holder.percentRawView.setText(course.getFinishedCount() + "/" + course.getTotalCount());
                int percent = 0;
                try {
                    // Adding 0.5 before the int cast rounds to the nearest percent: 1 of 3 gives
                    // 33.33 + 0.5 = 33.83, so 33; 2 of 3 gives 66.67 + 0.5 = 67.17, so 67.
                    percent = (int) ((float) course.getFinishedCount() * 100 / course.getTotalCount() + 0.5);
                } catch (Exception e) {
                    DebugLog.info("study plan", "total count = 0.");
                }
                holder.percentView.setText(percent + "%");
                holder.progressView.setProgress(percent);
                // A new listener is set on every bind, so a recycled row always opens the course
                // currently shown in it.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), ObsaLinAlbumActivity.class);
                        intent.putExtra("album_id", course.getId());
                        // Forwards the class this screen was started with, so the album page knows
                        // which screen started the flow.
                        intent.putExtra("start_activity", startActivityClass);
                        v.getContext().startActivity(intent);
                    }
                });
            }

            // Runs for every bound row, so recycled holders always take on the current skin.
            skinViewHolder.updateSkin();
        }

        @Override
        public RecyclerViewSkinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerViewSkinViewHolder skinViewHolder;

            switch (viewType) {
                case TYPE_TITLE:
                    View titleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_info_title, parent, false);
                    skinViewHolder = new TitleViewHolder(titleView);
                    break;

                case TYPE_ITEM:
                // An unknown view type falls through to the course-row layout.
                default:
                    View itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_obsalin_study_history, parent, false);
                    skinViewHolder = new ItemViewHolder(itemView);
                    break;
            }

            return skinViewHolder;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Throws rather than guessing a row kind, so an unexpected element in items fails
         * immediately instead of being drawn wrongly.
         */
        @Override
        public int getItemViewType(int position) {
            Object object = items.get(position);
            int viewType;

            if (object instanceof String) {
                viewType = TYPE_TITLE;
            } else if (object instanceof CourseInfo) {
                viewType = TYPE_ITEM;
            } else {
                throw new AssertionError("study history list contains unexpected object.");
            }

            return viewType;
        }

        /**
         * Both header strings are resolved once from the context, so setData can insert them
         * without a context.
         */
        private StudyHistoryAdapter(Context context, Class<?> startActivityClass) {
            this.studyingTitle = context.getString(R.string.studying);
            this.notStudyingTitle = context.getString(R.string.not_studying);
            this.startActivityClass = startActivityClass;
        }

        private static class ItemViewHolder extends RecyclerViewSkinViewHolder {
            private final ImageView coverView;
            private final TextView titleView;
            private final TextView subtitleView;
            private final CircleProgressView progressView;
            private final TextView percentView;
            private final TextView percentRawView;

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
                ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.setTextSizeAndColor(subtitleView, "text_size_cell_5", "text_color_cell_2");
                ViewStyles.setTextSizeAndColor(percentRawView, "text_size_cell_5", "text_color_cell_2");
                ViewStyles.setTextSizeAndColor(percentView, "text_size_cell_5", "text_color_cell_3");
                progressView.applyColors();
            }

            private ItemViewHolder(View itemView) {
                super(itemView);
                this.coverView = itemView.findViewById(R.id.iv_item_icon);
                this.titleView = itemView.findViewById(R.id.tv_item_title);
                this.subtitleView = itemView.findViewById(R.id.tv_item_subtitle);
                this.percentRawView = itemView.findViewById(R.id.tv_item_percent_raw);
                this.percentView = itemView.findViewById(R.id.tv_item_percent);
                this.progressView = itemView.findViewById(R.id.pb_item_percent);
                // The progress ring's colours are given as skin keys; applyColors in applySkin
                // resolves them when the skin is applied.
                this.progressView.setColorKeys("color_line_2", "color_line_3",
                        null);
            }
        }

        /**
         * Header rows use a solid background rather than a pressable one and have no click
         * handler.
         */
        private static class TitleViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView titleView;

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSolidBackground(itemView, "color_cell_1");
                ViewStyles.setTextSizeAndColor(titleView,
                        "text_size_section_2", "text_color_section_3");
            }

            private TitleViewHolder(View itemView) {
                super(itemView);
                this.titleView = itemView.findViewById(R.id.tv_item_title);
            }
        }
    }
}
