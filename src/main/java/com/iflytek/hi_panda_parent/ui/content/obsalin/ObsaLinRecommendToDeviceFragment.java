/*
 * Shows one day's recommendations as a vertical chain of bubbles, fetched from the content
 * controller for the day offset passed in the fragment's arguments. requestData attaches a state
 * callback to a request. The callback drives the pull-to-refresh spinner, stores the returned
 * groups in recommendGroups, redraws the outer list and has the host activity retitle its tab. The
 * outer RecommendListAdapter shows a top row, one left or right bubble per group and a bottom row.
 * Each bubble owns an inner RecommendItemAdapter that reads the same shared recommendGroups
 * through its selected index to list that group's tracks. The background scroll view follows the
 * list's scroll deltas.
 */
package com.iflytek.hi_panda_parent.ui.content.obsalin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.content.AlbumTrack;
import com.iflytek.hi_panda_parent.controller.content.RecommendGroup;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.content.CountFormatter;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;
import java.util.Date;

/**
 * 类描述: 每日推荐到设备
 */

public class ObsaLinRecommendToDeviceFragment extends BaseFragment {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ScrollView backgroundScroll;
    private ImageView backgroundImage;

    /**
     * Stays 0 unless onCreate reads a value from the arguments; it is sent to
     * requestDailyRecommend and to the host's updateTabTitle.
     */
    private int dayOffset = 0;

    /**
     * Key shared by newInstance, which writes the offset, and onCreate, which reads it back.
     */
    private static final String DAY_OFFSET_KEY = "day_offset";

    /**
     * Null until the first successful request. The outer adapter shows no rows while it is null or
     * empty, and every inner adapter indexes into this same list.
     */
    private ArrayList<RecommendGroup> recommendGroups;

    public ObsaLinRecommendToDeviceFragment() {
        // Required empty public constructor
    }

    /**
     * Called from onCreateView, so these fields are set before onViewCreated runs onSkinChanged
     * and requestData, which both use them.
     */
    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull re-requests the same dayOffset; the spinner is then turned on and off by
                // the request callback, not here.
                requestData();
            }
        });
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(new RecommendListAdapter());

        backgroundImage = view.findViewById(R.id.iv_background);
        backgroundScroll = view.findViewById(R.id.sv_background);

        // Forwards each scroll delta to the background ScrollView so the background image moves
        // with the list, e.g. scrolling the list down by 30 px asks the background to scroll 30 px
        // as well.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                backgroundScroll.scrollBy(dx, dy);
            }
        });
    }

    /**
     * Stores the offset in the arguments Bundle, which Android keeps when it recreates the
     * fragment, rather than in a constructor parameter.
     */
    public static ObsaLinRecommendToDeviceFragment newInstance(int dayOffset) {
        ObsaLinRecommendToDeviceFragment fragment = new ObsaLinRecommendToDeviceFragment();
        Bundle args = new Bundle();
        args.putInt(DAY_OFFSET_KEY, dayOffset);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // The task runs on each request state change. Getting shows the spinner. On finish,
        // errorCode == 0 means success. Any other value goes to the hint dialog as a result code.
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The callback can arrive after the activity is gone or finishing; returning early
                // keeps it from touching views or casting a dead host.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    refreshLayout.setRefreshing(true);
                } else if (productRequest.isFinished()) {
                    refreshLayout.setRefreshing(false);
                    if (productRequest.errorCode == 0) {
                        // Replaces the shared list reference, then redraws the outer list, whose
                        // count becomes the group count plus 2.
                        recommendGroups = (ArrayList<RecommendGroup>) productRequest.extras.get("RESP_MAP_KEY_LIST");
                        recyclerView.getAdapter().notifyDataSetChanged();
                        // The date and dayOffset go to the host's tab title, which requires the
                        // host to be an ObsaLinRecommendToDeviceActivity.
                        Date date = (Date) productRequest.extras.get("RESP_MAP_KEY_DATE");
                        ((ObsaLinRecommendToDeviceActivity) getActivity()).updateTabTitle(date, dayOffset);
                    } else {
                        // A nonzero errorCode leaves recommendGroups as it was, so the previous
                        // content stays on screen.
                        DialogUtils.showHintDialog((BaseActivity) getActivity(), productRequest.errorCode);
                    }

                }
            }
        });
        // The task is added before the request is handed to the controller, so the callback is
        // already attached when the request is worked on.
        AppController.getInstance().getContentController().requestDailyRecommend(productRequest, dayOffset);
    }

    /**
     * Also run from onViewCreated. The getView check skips the work before onCreateView has set
     * the view fields. Redrawing the list makes every holder run updateSkin again.
     */
    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();
        if (getView() == null) {
            return;
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        ViewStyles.setSwipeRefreshColor(refreshLayout);
        backgroundImage.setImageResource(AppController.getInstance().getSkinController().getDrawableId("bg_daily_recommend"));
    }
    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle -- 生命周期
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the empty constructor instead of
        // newInstance; dayOffset then stays 0.
        if (getArguments() != null) {
            dayOffset = getArguments().getInt(DAY_OFFSET_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_toy_cloud_recommend_to_device, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 在调用皮肤的时候，调用此方法
        onSkinChanged();
        // Initial load, run once the views exist and the skin has been applied.
        requestData();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Adapter
    ///////////////////////////////////////////////////////////////////////////

    private class RecommendListAdapter extends RecyclerView.Adapter<RecyclerViewSkinViewHolder> {

        /**
         * Row kinds used only by this adapter; getItemViewType returns only these four values.
         */
        private static final int TYPE_TOP = 1;
        private static final int TYPE_LEFT = 2;
        private static final int TYPE_RIGHT = 3;
        private static final int TYPE_BOTTOM = 4;

        @NonNull
        @Override
        public RecyclerViewSkinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The default branch falls back to a right bubble; with the current getItemViewType it
            // is not reached.
            switch (viewType) {
                case TYPE_TOP:
                    return new TopTitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_to_device_top, parent, false));
                case TYPE_LEFT:
                    return new LeftBubbleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_to_device_left, parent, false));
                case TYPE_RIGHT:
                    return new RightBubbleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_to_device_right, parent, false));
                case TYPE_BOTTOM:
                    return new BottomBubbleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_to_device_bottom, parent, false));
                default:
                    return new RightBubbleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_to_device_right, parent, false));

            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewSkinViewHolder holder, int position) {
            // Skin is reapplied on every bind, so a recycled holder takes the current skin.
            holder.updateSkin();
            // Only left and right bubbles are BubbleHolders; the top and bottom rows get skin
            // styling only.
            if (holder instanceof BubbleHolder) {
                // Row 0 is the top row, so bubble row n shows group n - 1, e.g. position 3 makes
                // the inner list show recommendGroups.get(2).
                BubbleHolder bubbleHolder = (BubbleHolder) holder;
                ((RecommendItemAdapter) bubbleHolder.innerRecycler.getAdapter()).setSelectedIndex(position - 1);

                // bubble background by position
                if (position == 1) {
                    // Positions 1 to 5 each get their own bubble drawable. Later rows alternate,
                    // with even positions using 02 and odd using 03, e.g. position 6 gets 02 and
                    // position 7 gets 03.
                    bubbleHolder.showBubble("daily_recommend_bubble_01");
                } else if (position == 2) {
                    bubbleHolder.showBubble("daily_recommend_bubble_02");
                } else if (position == 3) {
                    bubbleHolder.showBubble("daily_recommend_bubble_03");
                } else if (position == 4) {
                    bubbleHolder.showBubble("daily_recommend_bubble_04");
                } else if (position == 5) {
                    bubbleHolder.showBubble("daily_recommend_bubble_05");
                } else {
                    if (position % 2 == 0) {
                        bubbleHolder.showBubble("daily_recommend_bubble_02");
                    } else {
                        bubbleHolder.showBubble("daily_recommend_bubble_03");
                    }
                }

                // A bubble is never the last row, so position + 1 is always valid. A following
                // bubble gets a negative bottom margin of size_60 so the bubbles overlap; before
                // the bottom row the margin goes back to 0. The reset is needed because a recycled
                // holder would keep an earlier negative margin.
                int nextType = getItemViewType(position + 1);
                if (nextType == TYPE_LEFT || nextType == TYPE_RIGHT) {
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) bubbleHolder.itemView.getLayoutParams();
                    lp.setMargins(0, 0, 0, -AppController.getInstance().getContext().getResources()
                            .getDimensionPixelSize(R.dimen.size_60));
                } else {
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) bubbleHolder.itemView.getLayoutParams();
                    lp.setMargins(0, 0, 0, 0);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Row 0 is the top, the last row is the bottom, and rows between alternate by parity.
            // With 3 groups the count is 5: 0 top, 1 left, 2 right, 3 left, 4 bottom.
            if (position == 0) {
                return TYPE_TOP;
            } else if (position == getItemCount() - 1) {
                return TYPE_BOTTOM;
            } else {
                if (position % 2 == 0) {
                    return TYPE_RIGHT;
                } else {
                    return TYPE_LEFT;
                }
            }
        }

        @Override
        public int getItemCount() {
            // With no groups, even the top and bottom rows are hidden.
            if (recommendGroups == null || recommendGroups.isEmpty()) {
                return 0;
            }
            // The 2 extra rows are the top title row and the bottom row.
            return recommendGroups.size() + 2;
        }

        /**
         * Holds only styling; binding sets no text here.
         */
        private class TopTitleHolder extends RecyclerViewSkinViewHolder {
            private final TextView titleText;

            private TopTitleHolder(View itemView) {
                super(itemView);
                this.titleText = itemView.findViewById(R.id.tv_item_title);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setTextSizeAndColor(this.titleText, "text_size_label_5", "text_color_label_7");
                ViewStyles.setPressedBackgroundTint(context, this.titleText, "daily_recommend_top_bubble");
            }
        }

        /**
         * Each bubble builds its inner list and adapter once, when the holder is created. Later
         * binds change only the adapter's selected index.
         */
        private class BubbleHolder extends RecyclerViewSkinViewHolder {
            protected final RecyclerView innerRecycler;
            private final ImageView markImage;
            private FrameLayout container;

            private BubbleHolder(View itemView) {
                super(itemView);
                innerRecycler = itemView.findViewById(R.id.rv_item);
                innerRecycler.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
                // Tells the inner RecyclerView that changes to its contents do not change its own
                // size.
                innerRecycler.setHasFixedSize(true);
                innerRecycler.setAdapter(new RecommendItemAdapter());
                this.markImage = itemView.findViewById(R.id.iv_item_mark);

                container = (FrameLayout) itemView.findViewById(R.id.fl_item_container);
            }

            /**
             * Resolves a drawable id from the skin key. Any exception from the lookup or from
             * setting the background is swallowed, leaving the previous background in place.
             */
            private void showBubble(String key) {
                try {
                    int resId = AppController.getInstance().getSkinController()
                            .getDrawableId(key);
                    container.setBackgroundResource(resId);
                } catch (Exception e) {
                }
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.loadImageInto(context, this.markImage, "concentric_circles");
            }
        }

        /**
         * Differs from RightBubbleHolder only in the layout it is created with; its skinning is
         * the base BubbleHolder's.
         */
        private class LeftBubbleHolder extends BubbleHolder {

            private LeftBubbleHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void applySkin(Context context) {
                super.applySkin(context);
            }
        }

        /**
         * Created for even middle positions and, through the default branch, for unknown view
         * types.
         */
        private class RightBubbleHolder extends BubbleHolder {

            private RightBubbleHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void applySkin(Context context) {
                super.applySkin(context);
            }
        }

        /**
         * Not a BubbleHolder, so it has no inner list and onBindViewHolder skips its bubble and
         * margin logic.
         */
        private class BottomBubbleHolder extends RecyclerViewSkinViewHolder {
            private final TextView titleText;
            private final ImageView markImage;

            private BottomBubbleHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.tv_item_title);
                markImage = itemView.findViewById(R.id.iv_item_mark);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setTextSizeAndColor(this.titleText, "text_size_label_5", "text_color_label_7");
                ViewStyles.setPressedBackgroundTint(context, this.titleText, "daily_recommend_bottom_bubble");
                ViewStyles.loadImageInto(context, markImage, "concentric_circles");
            }
        }
    }

    /**
     * Lists one group: row 0 is the group title and rows 1 to n are its tracks. The group is
     * recommendGroups.get(selectedIndex).
     */
    private class RecommendItemAdapter extends RecyclerView.Adapter<RecyclerViewSkinViewHolder> {

        private static final int TYPE_TITLE = 0;
        private static final int TYPE_ITEM = 1;

        @NonNull
        @Override
        public RecyclerViewSkinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_TITLE:
                    return new InnerTitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_to_device_inner_title, parent, false));
                default:
                    return new InnerItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_to_device_inner_item, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewSkinViewHolder holder, int position) {
            holder.updateSkin();
            if (holder instanceof InnerTitleHolder) {
                InnerTitleHolder titleHolder = (InnerTitleHolder) holder;
                // selectedIndex must already point at a valid group; the outer adapter sets it
                // before this adapter is redrawn.
                String title = recommendGroups.get(selectedIndex).getTitle();
                titleHolder.titleText.setText(title);

                // The mark image is shown only for started groups.
                if (recommendGroups.get(selectedIndex).isStarted()) {
                    titleHolder.markImage.setVisibility(View.VISIBLE);
                } else {
                    titleHolder.markImage.setVisibility(View.GONE);
                }
            } else if (holder instanceof InnerItemHolder) {
                InnerItemHolder itemHolder = (InnerItemHolder) holder;
                ArrayList<AlbumTrack> tracks = recommendGroups.get(selectedIndex).getTracks();
                // Track row n shows track n - 1 but displays n, so numbering starts at 1, e.g. row
                // 1 shows "1" and the first track.
                AlbumTrack track = tracks.get(position - 1);
                itemHolder.indexText.setText(String.valueOf(position));
                itemHolder.titleText.setText(track.getName());
                itemHolder.timeText.setText(track.getDuration());
                itemHolder.playCountText.setText(CountFormatter.formatCount(track.getPlayCount()));

                if (recommendGroups.get(selectedIndex).isStarted()) {
                    // Built at bind time from the track's name, url, a fixed 1 and its resId, and
                    // captured by the click listener below.
                    ResourceInfo resourceInfo = new ResourceInfo(recommendGroups.get(selectedIndex)
                            .getTracks().get(position - 1).getName(),
                            recommendGroups.get(selectedIndex)
                                    .getTracks().get(position - 1).getUrl(),
                            1,
                            recommendGroups.get(selectedIndex)
                                    .getTracks().get(position - 1).getResId());
                    // The listener is replaced on every bind, because a recycled row can move
                    // between started and not-started groups.
                    itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The menu is opened only when the host is
                            // ObsaLinRecommendToDeviceActivity. Any other host ignores the click.
                            if (ObsaLinRecommendToDeviceFragment.this.getActivity() instanceof ObsaLinRecommendToDeviceActivity) {
                                ((ObsaLinRecommendToDeviceActivity) getActivity()).showItemMenu(resourceInfo);
                            }
                        }
                    });
                } else {
                    // Tracks in a group that has not started show a message instead of the item
                    // menu.
                    itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.showMessage(ObsaLinRecommendToDeviceFragment.this.getActivity(), ObsaLinRecommendToDeviceFragment.this.getString(R.string.not_started));
                        }
                    });
                }
                // Makes the row pressable on a transparent base color.
                ViewStyles.setPressableColorBackground(itemHolder.itemView, getContext().getResources().getColor(R.color.transparent));
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_TITLE;
            } else {
                return TYPE_ITEM;
            }
        }

        @Override
        public int getItemCount() {
            int count;
            // A null group gives 0 rows, a group with null tracks gives only the title row, and
            // otherwise the count is 1 plus the track count, e.g. 4 tracks give 5 rows.
            if (recommendGroups.get(selectedIndex) != null) {
                count = 1;
                if (recommendGroups.get(selectedIndex).getTracks() != null) {
                    count = 1 + recommendGroups.get(selectedIndex).getTracks().size();
                }
            } else {
                count = 0;
            }
            return count;
        }

        /**
         * Defaults to 0 and is set by the outer adapter to the bubble position minus 1.
         */
        private int selectedIndex;

        /**
         * Redraws every row, since both the title and the tracks depend on the selected group.
         */
        private void setSelectedIndex(int index) {
            this.selectedIndex = index;
            notifyDataSetChanged();
        }

        /**
         * Holds only styling; its text and mark visibility are set in onBindViewHolder.
         */
        class InnerTitleHolder extends RecyclerViewSkinViewHolder {
            private final TextView titleText;
            private final ImageView markImage;

            public InnerTitleHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.tv_item_title);
                markImage = itemView.findViewById(R.id.iv_item_mark);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setTextSizeAndColor(this.titleText, "text_size_cell_6", "text_color_cell_3");
                ViewStyles.loadImageInto(context, this.markImage, "small_headphone");

            }
        }

        /**
         * Holds only styling; index, title, duration and play count are set in onBindViewHolder.
         */
        class InnerItemHolder extends RecyclerViewSkinViewHolder {
            private final TextView indexText;
            private final TextView titleText;
            private final TextView timeText;
            private final TextView playCountText;
            private final ImageView timeIcon;
            private final ImageView playCountIcon;

            public InnerItemHolder(View itemView) {
                super(itemView);

                this.indexText = itemView.findViewById(R.id.tv_item_index);
                this.titleText = itemView.findViewById(R.id.tv_item_title);
                this.timeText = itemView.findViewById(R.id.tv_item_time_length);
                this.playCountText = itemView.findViewById(R.id.tv_item_play_count);
                this.timeIcon = itemView.findViewById(R.id.iv_item_time_length);
                this.playCountIcon = itemView.findViewById(R.id.iv_item_play_count);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setTextSizeAndColor(this.indexText, "text_size_cell_6", "text_color_cell_1");
                ViewStyles.setTextSizeAndColor(this.titleText, "text_size_cell_6", "text_color_cell_1");
                ViewStyles.setTextSizeAndColor(this.timeText, "text_size_cell_8", "text_color_cell_2");
                ViewStyles.setTextSizeAndColor(this.playCountText, "text_size_cell_8", "text_color_cell_2");

                ViewStyles.loadImageInto(context, this.timeIcon, "ic_album_clock");
                ViewStyles.loadImageInto(context, this.playCountIcon, "ic_headphone");
            }
        }
    }

}
