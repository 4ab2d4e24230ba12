/*
 * Shows one daily-recommendation tab. loadData asks getXimalayaController for the day at
 * dayOffset, stores the returned DailyRecommendInfo days in dayList and reports the response date
 * to the host activity. An outer RecyclerView stacks a top bubble, one page per day and a bottom
 * bubble, and each day page holds its own inner DailyDayAdapter with that day's header and tracks.
 * Both adapters read the shared dayList directly, so replacing it and notifying the outer adapter
 * rebuilds every page. The outer list's scroll offsets are copied onto a ScrollView that holds the
 * background image.
 */
package com.iflytek.hi_panda_parent.ui.content.obsalin;

import ZallaTix.OurRequestManager.OurRequest;
import ZallaTix.OurRequestManager.RequestListener;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.album.DailyRecommendInfo;
import com.iflytek.hi_panda_parent.controller.content.AlbumTrack;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.content.CountFormatter;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;
import java.util.Date;

public class RecommendFragment extends BaseFragment {
    /**
     * Sent with every request and reported back to the host together with the response date.
     */
    private int dayOffset;
    /**
     * Shared by both adapters; it is null or empty before the first successful load, which leaves
     * the outer list with no rows.
     */
    private ArrayList<DailyRecommendInfo> dayList;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView backgroundImage;
    private ScrollView scrollView;

    public static RecommendFragment newInstance(int dayOffset) {
        RecommendFragment fragment = new RecommendFragment();
        Bundle args = new Bundle();
        args.putInt("day_offset", dayOffset);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the offset stays 0.
            dayOffset = getArguments().getInt("day_offset");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_recommend, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are already bound by onCreateView at this point; onSkinChanged styles them and
        // loadData starts the first request.
        onSkinChanged();
        loadData();
    }

    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();

        // Every view field is bound only in bindViews, so with no view there is nothing to
        // restyle.
        if (getView() == null) {
            return;
        }

        // Rebinding makes every holder call refreshTheme with the new skin.
        recyclerView.getAdapter().notifyDataSetChanged();

        ViewStyler.applyRefreshColors(refreshLayout);

        // The background image resource is read again from the current skin on each skin change.
        backgroundImage.setImageResource(AppController.getInstance().getSkinController().getDrawableId("bg_daily_recommend"));
    }

    private void bindViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh sends a new request for the same offset and, on success,
                // replaces dayList.
                loadData();
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(new RecommendPageAdapter());

        backgroundImage = (ImageView) view.findViewById(R.id.background_image_view);

        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        // Scroll the background together with the list
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollView.scrollBy(dx, dy);
            }
        });
    }

    private void loadData() {
        final OurRequest request = new OurRequest();
        request.callbacks.add(new RequestListener(){
            @Override
            public void onComplete(){
                // A result that arrives after the host is gone is dropped, because the views and
                // the host cast below need a live activity.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // The same listener sees the in-progress state, which turns the spinner on, and
                // the finished state, which turns it off.
                if (request.state == OurRequest.ResRequestState.Getting) {
                    refreshLayout.setRefreshing(true);
                } else if (request.isDone()) {
                    refreshLayout.setRefreshing(false);

                    if (request.errorCode == 0) {
                        // The list reference is replaced rather than merged, so a refresh shows
                        // only the new days.
                        dayList = (ArrayList<DailyRecommendInfo>) request.extras.get("RESP_MAP_KEY_LIST");
                        recyclerView.getAdapter().notifyDataSetChanged();

                        // The response date and this page's offset go to the host. The cast
                        // requires the host to be ObsaLinRecommendToDeviceActivity.
                        Date date = (Date) request.extras.get("RESP_MAP_KEY_DATE");
                        ((ObsaLinRecommendToDeviceActivity) getActivity()).updateTabTitle(date, dayOffset);
                    } else {
                        DialogHelper.showDialog((BaseActivity) getActivity(), request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getXimalayaController().requestDailyRecommend(request, dayOffset);
    }

    /**
     * Outer adapter: with n days it has n + 2 rows, with the top bubble at 0, day pages at 1..n
     * and the bottom bubble at n + 1.
     */
    private class RecommendPageAdapter extends RecyclerView.Adapter<BaseThemeHolder> {
        @Override
        public BaseThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        /**
         * Type 1 gives the top bubble, 2 the plain day page and 4 the bottom bubble; any other
         * type, which getItemViewType can only make 3, gives the carousel page. Both day page
         * kinds share RecyclerPageViewHolder.
         */
        public BaseThemeHolder createItemViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 1:
                    return new TopBubbleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_top_bubble_page, parent, false));
                case 2:
                    return new PagePlaceholderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_page, parent, false));
                case 4:
                    return new BottomBubbleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_bottom_bubble_page, parent, false));
            }
            return new CarouselPageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_carousel_page, parent, false));
        }

        @Override
        public void onBindViewHolder(BaseThemeHolder holder, int position) {
            bindItemViewHolder(holder, position);
        }

        public void bindItemViewHolder(BaseThemeHolder holder, int position) {
            holder.refreshTheme();
            // Only day pages carry data. Row p shows day p - 1, so with three days row 1 shows day
            // 0 and row 3 shows day 2; setSelectedDay also rebinds the inner list.
            if (holder instanceof RecyclerPageViewHolder) {
                ((DailyDayAdapter) ((RecyclerPageViewHolder) holder).innerList.getAdapter()).setSelectedDay(position - 1);

                final RecyclerPageViewHolder recyclerPageViewHolder = (RecyclerPageViewHolder) holder;

                // Rows 1 to 5 get bubbles 01 to 05 in order; from row 6 on, even rows reuse 02 and
                // odd rows 03, so row 6 gets 02 and row 7 gets 03.
                if (position == 1) {
                    recyclerPageViewHolder.showBubble("daily_recommend_bubble_01");
                } else if (position == 2) {
                    recyclerPageViewHolder.showBubble("daily_recommend_bubble_02");
                } else if (position == 3) {
                    recyclerPageViewHolder.showBubble("daily_recommend_bubble_03");
                } else if (position == 4) {
                    recyclerPageViewHolder.showBubble("daily_recommend_bubble_04");
                } else if (position == 5) {
                    recyclerPageViewHolder.showBubble("daily_recommend_bubble_05");
                } else if (position % 2 == 0) { //position为偶数，背景图为02
                    recyclerPageViewHolder.showBubble("daily_recommend_bubble_02");
                } else { //position为奇数，背景图为03
                    recyclerPageViewHolder.showBubble("daily_recommend_bubble_03");
                }

                // Negative bottom margin when the next item is another day page
                int viewType = getItemViewType(position + 1);
                // The last day page is followed by the bottom bubble, type 4, and keeps a zero
                // margin. position + 1 never passes the last index, because day pages end one row
                // before it. The else branch resets the margin because layout params stay with a
                // recycled holder.
                if (viewType == 2 || viewType == 3) {
                    ((RecyclerView.LayoutParams) recyclerPageViewHolder.itemView.getLayoutParams()).setMargins(0, 0, 0, -AppController.getInstance().getAppContext().getResources().getDimensionPixelSize(R.dimen.vertical_margin_small));
                } else {
                    ((RecyclerView.LayoutParams) recyclerPageViewHolder.itemView.getLayoutParams()).setMargins(0, 0, 0, 0);
                }
            }
        }

        @Override
        public int getItemCount() {
            // A missing or empty list shows no rows at all, not even the bubbles.
            if (dayList == null || dayList.isEmpty()) {
                return 0;
            }

            return 2 + dayList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The last-row check comes before the parity check, so the bottom bubble wins even at
            // an even position. With three days the types are 0→1, 1→2, 2→3, 3→2, 4→4.
            if (position == 0) {
                return 1;
            } else if (position == getItemCount() - 1) {
                return 4;
            } else if (position % 2 == 0) {
                return 3;
            } else {
                return 2;
            }
        }

        /**
         * The top and bottom bubble rows carry no data and are only styled from the skin.
         */
        private class TopBubbleViewHolder extends BaseThemeHolder {
            private final TextView title;

            private TopBubbleViewHolder(View view) {
                super(view);

                title = (TextView) view.findViewById(R.id.title);
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.styleText(title, "text_size_label_5", "text_color_label_7");
                ViewStyler.applyPressedImageBackground(context, title, "daily_recommend_top_bubble");
            }
        }

        private class BottomBubbleViewHolder extends BaseThemeHolder {
            private final TextView title;
            private final ImageView icon;

            private BottomBubbleViewHolder(View view) {
                super(view);

                title = (TextView) view.findViewById(R.id.title);
                icon = (ImageView) view.findViewById(R.id.icon);
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.styleText(title, "text_size_label_5", "text_color_label_7");
                ViewStyler.applyPressedImageBackground(context, title, "daily_recommend_bottom_bubble");

                ViewStyler.loadImageResource(context, icon, "concentric_circles");
            }
        }

        /**
         * Base for both day page kinds: each holder builds its own inner list and DailyDayAdapter
         * once, and binding only changes which day that adapter shows.
         */
        private class RecyclerPageViewHolder extends BaseThemeHolder {
            protected final RecyclerView innerList;
            private FrameLayout frameLayout;
            private final ImageView icon;

            private RecyclerPageViewHolder(View view) {
                super(view);

                innerList = (RecyclerView) view.findViewById(R.id.inner_list);
                innerList.setLayoutManager(new LinearLayoutManager(view.getContext()));
                innerList.setHasFixedSize(true);
                innerList.setAdapter(new DailyDayAdapter());

                icon = (ImageView) view.findViewById(R.id.icon);

                frameLayout = (FrameLayout) view.findViewById(R.id.frame_layout);
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.loadImageResource(context, icon, "concentric_circles");
            }

            /**
             * Any exception from the skin lookup or from setting the background is ignored, and
             * the page keeps its current background.
             */
            private void showBubble(String bubbleName) {
                try {
                    int resource = AppController.getInstance().getSkinController().getDrawableId(bubbleName);
                    frameLayout.setBackgroundResource(resource);
                } catch (Exception e) {
                }
            }
        }

        /**
         * Plain day page used at odd rows; it adds nothing to the base holder.
         */
        private class PagePlaceholderViewHolder extends RecyclerPageViewHolder {
            private PagePlaceholderViewHolder(View view) {
                super(view);
            }

            @Override
            protected void applyTheme(Context context) {
                super.applyTheme(context);
            }
        }

        /**
         * Day page used at even rows, with its own carousel layout and otherwise the base
         * behaviour.
         */
        private class CarouselPageViewHolder extends RecyclerPageViewHolder {
            private CarouselPageViewHolder(View view) {
                super(view);
            }

            @Override
            protected void applyTheme(Context context) {
                super.applyTheme(context);
            }
        }
    }

    /**
     * Inner adapter for one day page: row 0 is the day header and rows 1..k are the day's k
     * tracks, all read from dayList at selectedDay.
     */
    private class DailyDayAdapter extends RecyclerView.Adapter<BaseThemeHolder> {
        /**
         * Index into dayList, 0 by default. Page holders, and with them these adapters, are
         * created only while the outer list has rows, which means dayList is non-empty.
         */
        private int selectedDay;

        @Override
        public BaseThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        private void setSelectedDay(int selectedDay) {
            // Rebinds every inner row, because the header and all tracks depend on the chosen day.
            this.selectedDay = selectedDay;
            notifyDataSetChanged();
        }

        public BaseThemeHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // Type 0 is the header; any other type is a track row.
            if (viewType != 0) {
                return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_song_cell, parent, false));
            } //case 0
            return new DayHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day_header_cell, parent, false));
        }

        @Override
        public void onBindViewHolder(BaseThemeHolder holder, int position) {
            bindItemViewHolder(holder, position);
        }

        public void bindItemViewHolder(BaseThemeHolder holder, final int position) {
            holder.refreshTheme();

            if (holder instanceof DayHeaderViewHolder) {
                DayHeaderViewHolder dayHeaderViewHolder = (DayHeaderViewHolder) holder;

                String date = dayList.get(selectedDay).getTitle();
                //set text to the header
                dayHeaderViewHolder.title.setText(date);

                // The badge is shown only for playable days, which are also the days whose track
                // taps open the item menu below.
                if(dayList.get(selectedDay).isPlayable()){
                    dayHeaderViewHolder.badgeIcon.setVisibility(View.VISIBLE);
                }else {
                    dayHeaderViewHolder.badgeIcon.setVisibility(View.GONE);
                }

            } else if (holder instanceof SongViewHolder) {
                SongViewHolder songViewHolder = (SongViewHolder) holder;

                ArrayList<AlbumTrack> data = dayList.get(selectedDay).getSingles();
                // Row p maps to track p - 1 because row 0 is the header, while the shown index
                // stays p, so numbering starts at 1.
                final AlbumTrack info = data.get(position - 1);

                //设置item内容
                songViewHolder.index.setText(String.valueOf(position));
                songViewHolder.name.setText(info.getName());
                // The author view shows the track duration and the date view shows the formatted
                // play count.
                songViewHolder.author.setText(info.getDuration());
                songViewHolder.date.setText(CountFormatter.formatCount(info.getPlayCount()));

                // Playable days build a ResourceInfo from the track's name, url and resId, with 1
                // as the third argument, and a tap opens the host's item menu, but only when the
                // host is ObsaLinRecommendToDeviceActivity. On other days a tap shows a tip dialog
                // instead.
                if (dayList.get(selectedDay).isPlayable()) {
                    final ResourceInfo resourceInfo = new ResourceInfo(
                            dayList.get(selectedDay).getSingles().get(position - 1).getName(),
                            dayList.get(selectedDay).getSingles().get(position - 1).getUrl(),
                            1,
                            dayList.get(selectedDay).getSingles().get(position - 1).getResId()
                    );

                    //事件绑定
                    songViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getActivity() instanceof ObsaLinRecommendToDeviceActivity) {
                                ((ObsaLinRecommendToDeviceActivity) getActivity()).showItemMenu(resourceInfo);
                            }
                        }
                    });
                } else {
                    songViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogHelper.showSimpleDialog(getActivity(), getString(R.string.try_playing_not_allowed_tip));
                        }
                    });
                }
                // The pressed colour is applied on every bind, whatever the playable state.
                ViewStyler.applyPressedColorValue(songViewHolder.itemView, getContext().getResources().getColor(R.color.cell_pressed_color_black));
            }
        }

        @Override
        public int getItemCount() {
            // A null day gives no rows; a day without singles still shows its header.
            if (dayList.get(selectedDay) == null) {
                return 0;
            } else if (dayList.get(selectedDay).getSingles() == null) {
                return 1; //1为header
            }
            return 1 + dayList.get(selectedDay).getSingles().size(); //1为header
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0; //Header
            }
            return 1; //Song
        }

        /**
         * Header row: the title shows the day's title, and badgeIcon loads the themed
         * small_headphone image.
         */
        class DayHeaderViewHolder extends BaseThemeHolder {

            private final ImageView badgeIcon;

            public DayHeaderViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.title);
                badgeIcon = (ImageView) view.findViewById(R.id.icon);
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.styleText(title, "text_size_cell_6", "text_color_cell_3");
                ViewStyler.loadImageResource(context, badgeIcon, "small_headphone");
            }

            private final TextView title;
        }

        /**
         * Track row with an index, name, duration, play count and two themed icons; the views are
         * looked up once here and restyled on each refreshTheme.
         */
        class SongViewHolder extends BaseThemeHolder {

            public SongViewHolder(View view) {
                super(view);

                index = (TextView) view.findViewById(R.id.index);
                name = (TextView) view.findViewById(R.id.title);
                author = (TextView) itemView.findViewById(R.id.author);
                date = (TextView) itemView.findViewById(R.id.date);
                clockIcon = (ImageView) itemView.findViewById(R.id.clock_icon);
                headphoneIcon = (ImageView) itemView.findViewById(R.id.headphone);

            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.styleText(index, "text_size_cell_6", "text_color_cell_1");
                ViewStyler.styleText(name, "text_size_cell_6", "text_color_cell_1");
                ViewStyler.styleText(author, "text_size_cell_8", "text_color_cell_2");
                ViewStyler.styleText(date, "text_size_cell_8", "text_color_cell_2");

                ViewStyler.loadImageResource(context, clockIcon, "ic_album_clock");
                ViewStyler.loadImageResource(context, headphoneIcon, "ic_headphone");
            }

            private final TextView index;
            private final TextView name;
            private final TextView author;
            private final TextView date;
            private final ImageView clockIcon;
            private final ImageView headphoneIcon;

        }
    }
}
