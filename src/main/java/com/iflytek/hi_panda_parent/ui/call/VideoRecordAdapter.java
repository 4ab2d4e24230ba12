/*
 * Builds the grid behind VideoRecordActivity. setData flattens the video records into one items
 * list, inserting a date header String before the first record of each day; the grid gives each
 * header the full row and each video one cell. Alongside items, setData fills spanPositions, the
 * column of each item within its row, which ViewRecordItemDecoration reads to choose bottom
 * spacing. Selection is kept as a list of video paths rather than positions, so it does not depend
 * on the flattened indices or on setData. Thumbnails are fetched through a ThumbnailCache created
 * with the adapter, and release cancels them.
 */
package com.iflytek.hi_panda_parent.ui.call;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.call.VideoRecordInfo;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.OnItemChildClickListener;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.OnItemLongClickListener2;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频录像
 */
public class VideoRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int                TYPE_DATE   = 0;
    public static final int                TYPE_VIDEO  = 1;
    public static final int                SPAN_COUNT  = 3;
    /**
     * Day-level key used both as the header text and to decide whether a record starts a new
     * group.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy年MM月dd日");
    private OnItemLongClickListener2 onItemLongClickListener;
    private OnItemChildClickListener  onItemClickListener;
    private List<VideoRecordInfo>       videoRecords;
    /**
     * Mixed list of date header Strings and VideoRecordInfo records; getItemViewType tells them
     * apart by type.
     */
    private List<Object>                items    = new ArrayList<>();
    /**
     * Paths of selected videos; setSelectedIds may set this to null, in which case getSelectedIds
     * recreates an empty list.
     */
    private List<String>                selectedIds;
    /**
     * Parallel to items: 0 for a header, and for each video its column in the current row,
     * counting 0, 1, 2 and wrapping.
     */
    private List<Integer>               spanPositions = new ArrayList<>();
    private ThumbnailCache              thumbnailLoader;
    private ViewRecordItemDecoration    itemDecoration;
    private boolean              selectMode   = false;
    private Context                   context;

    private boolean dispatchLongClick(RecyclerView.ViewHolder holder, View view) {
        if (onItemLongClickListener != null) {
            // The listener's own boolean result is ignored; the long click counts as consumed
            // whenever a listener is set, so the normal click does not also fire.
            onItemLongClickListener.onItemLongClick(view, holder.getAdapterPosition());
            return true;
        }
        return false;
    }

    public void release() {
        if (thumbnailLoader != null) {
            thumbnailLoader.cancelAll();
        }
    }

    public List<Object> getItems() {
        return items;
    }

    public List<String> getSelectedIds() {
        // Created lazily so callers never get null, even after setSelectedIds(null).
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        }
        return selectedIds;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    private void dispatchClick(RecyclerView.ViewHolder holder, View view) {
        if (onItemClickListener != null) {
            // The position is read at click time, so it reflects the holder's current place even
            // if items moved since binding.
            onItemClickListener.onItemChildClick(view, holder.getAdapterPosition());
        }
    }

    public VideoRecordAdapter(Context context, List<VideoRecordInfo> items) {
        this.context = context;
        selectedIds = new ArrayList<>();
        setData(items);
        thumbnailLoader = new ThumbnailCache(context);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end, and any object that is neither a String nor a VideoRecordInfo,
        // count as video; the item decoration relies on this when it looks one or two items beyond
        // the last item.
        if (position < items.size()) {
            if (items.get(position) instanceof String) {
                return TYPE_DATE;
            } else if (items.get(position) instanceof VideoRecordInfo) {
                return TYPE_VIDEO;
            }
        }
        return TYPE_VIDEO;
    }

    public void setData(List<VideoRecordInfo> videoRecords) {
        this.videoRecords = videoRecords;
        // Each call makes a new list instead of clearing the old one, and no notify is sent here;
        // callers must notify afterwards.
        this.items = new ArrayList<>();
        spanPositions.clear();
        if (videoRecords != null && !videoRecords.isEmpty()) {
            for (int i = 0; i < videoRecords.size(); i++) {
                VideoRecordInfo videoRecord =  videoRecords.get(i);
                String dateStr = DateUtil.formatMillis(videoRecord.getTimestamp(), DATE_FORMAT);
                // A header is added only for the first record with a given date; a later record
                // with a date already seen adds no second header and just continues the current
                // row's column count.
                if (!items.contains(dateStr)) {
                    items.add(dateStr);
                    // 日期独占占一行
                    spanPositions.add(TYPE_DATE);
                }

                // Always true here, since the first record adds a header; the check only keeps the
                // get below from reading an empty list.
                if (!spanPositions.isEmpty()) {
                    if (items.get(items.size() - 1) instanceof String) {
                        // 日期独占一行置0
                        spanPositions.add(0);
                    } else {
                        // 日期,开始个数; 日期,视频; 日期,视频,视频; 日期,视频,视频,视频;
                        int startIndex = spanPositions.get(spanPositions.size() - 1);
                        // Worked example: day A with four videos, then day B with one, gives items
                        // A,v1,v2,v3,v4,B,v5 and spanPositions 0,0,1,2,0,0,0, so v4 wraps to
                        // column 0 of a new row.
                        spanPositions.add((startIndex + 1) % SPAN_COUNT);
                    }
                }

                items.add(videoRecord);
            }
        }

        // Builds a debug log line of every record's date text followed by the selected paths; it
        // does not affect items.
        String videoIds = "";
        for (VideoRecordInfo info : videoRecords != null ? videoRecords : new ArrayList<VideoRecordInfo>()) {
            videoIds += " " + info.getDateText();
        }

        for (String id : getSelectedIds()) {
            videoIds += " " + id;
        }
        DebugLog.debug("videoRecordAdapter", "setDataSet: " + videoIds);
    }

    public void setSelectMode(boolean selectMode) {
        // Entering and leaving select mode both clear the selection, so callers add any initial
        // selection after this call.
        this.selectMode = selectMode;
        getSelectedIds().clear();
    }

    public void setOnItemClickListener(OnItemChildClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener2 onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // The decoration is made once and reused, so re-attaching adds the same instance that
        // onDetachedFromRecyclerView removed, not a second one.
        if (itemDecoration == null) {
            // No right spacing; the size_10 dimension is the bottom spacing between rows.
            itemDecoration = new ViewRecordItemDecoration(0, (int) context.getResources()
                    .getDimensionPixelSize(R.dimen.size_10));
        }
        recyclerView.addItemDecoration(itemDecoration);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The span lookup is installed only if a GridLayoutManager is already set when the adapter
        // is attached.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (getItemViewType(position)) {
                        case TYPE_DATE:
                            // Headers take every span so each date sits alone on its row; videos
                            // take one cell each.
                            return gridLayoutManager.getSpanCount();
                        default:
                            return 1;
                    }
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DateViewHolder) {
            DateViewHolder dateHolder = (DateViewHolder) holder;
            ViewStyles.setTextSizeAndColor(dateHolder.dateView, "text_size_label_4", "text_color_label_2");
            dateHolder.dateView.setText((String) items.get(position));
        } else if (holder instanceof VideoRecordViewHolder) {
            VideoRecordInfo item =  (VideoRecordInfo)items.get(position);
            if (item != null) {
                VideoRecordViewHolder videoRecordViewHolder = (VideoRecordViewHolder) holder;
                ViewStyles.setStrokedBackground(videoRecordViewHolder.itemView.findViewById(R.id.rl_content),
                        "color_cell_1",
                        "radius_pop_view_2");
                ViewStyles.setTextSizeAndColor(videoRecordViewHolder.lengthView, "text_size_label_6", "text_color_label_9");
                ViewStyles.setSelectedStateBackground(context, videoRecordViewHolder.checkBox,
                        "icon_round_checkbox_unselected",
                        "icon_round_checkbox_selected");

                // The preview view is tagged with the path of the record it now shows before the
                // thumbnail load starts, since holders are reused for other records.
                videoRecordViewHolder.previewView.setTag(item.getVideoPath());
                thumbnailLoader.loadThumbnail(item.getVideoPath(), videoRecordViewHolder.previewView);
                videoRecordViewHolder.dateView.setText(item.getDateText());
                String duration = DateUtil.formatDurationWrapped((int) item.getDuration());
                videoRecordViewHolder.lengthView.setText(duration);
                if (isSelectMode()) {
                    videoRecordViewHolder.checkBox.setVisibility(View.VISIBLE);
                    videoRecordViewHolder.coverView.setVisibility(View.VISIBLE);
                    // The checkbox state is matched by video path, so it follows the record rather
                    // than its position.
                    if (getSelectedIds().contains(item.getVideoPath())) {
                        videoRecordViewHolder.checkBox.setSelected(true);
                    } else {
                        videoRecordViewHolder.checkBox.setSelected(false);
                    }
                } else {
                    videoRecordViewHolder.checkBox.setVisibility(View.GONE);
                    videoRecordViewHolder.coverView.setVisibility(View.GONE);
                }
            }
            // Listeners are attached only to video holders, so date headers ignore taps and long
            // presses; the listeners capture the holder, not the bound position.
            holder.itemView.setOnLongClickListener(view -> VideoRecordAdapter.this
                    .dispatchLongClick(holder, view));
            holder.itemView.setOnClickListener(view -> VideoRecordAdapter.this
                    .dispatchClick(holder, view));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_VIDEO:
                return new VideoRecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_record, parent, false));
            case TYPE_DATE:
                return new DateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_record_date, parent, false));
        }
        // Not reached for positions in range, since getItemViewType returns only the two types
        // above.
        return null;
    }

    protected class DateViewHolder extends RecyclerView.ViewHolder {
        private TextView dateView;

        public DateViewHolder(View v) {
            super(v);
            dateView = (TextView) v.findViewById(R.id.tv_date);
        }
    }

    protected class VideoRecordViewHolder extends RecyclerView.ViewHolder {
        private ImageView previewView;
        private TextView  dateView;
        private TextView  lengthView;
        private ImageView checkBox;
        private ImageView coverView;

        public VideoRecordViewHolder(View v) {
            super(v);
            previewView = (ImageView) v.findViewById(R.id.iv_video_preview);
            lengthView = (TextView) v.findViewById(R.id.tv_video_length);
            dateView = (TextView) v.findViewById(R.id.tv_video_date);
            checkBox = (ImageView) v.findViewById(R.id.cb_select);
            coverView = (ImageView) v.findViewById(R.id.iv_cover);

        }
    }

    public class ViewRecordItemDecoration extends RecyclerView.ItemDecoration {

        private int rightSpacing;
        private int bottomSpacing;

        public ViewRecordItemDecoration(int rightSpacing, int bottomSpacing) {
            this.rightSpacing = rightSpacing;
            this.bottomSpacing = bottomSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
            if (parent.getAdapter().getItemViewType(position) == VideoRecordAdapter.TYPE_DATE) {
                outRect.set(0, 0, rightSpacing, 0);
            } else if (parent.getAdapter().getItemViewType(position + 1) == VideoRecordAdapter.TYPE_DATE) {
                outRect.set(0, 0, rightSpacing, 0);
            } else if (parent.getAdapter().getItemViewType(position + 2) == VideoRecordAdapter.TYPE_DATE) {
                // 在头部仅末尾设置bottomSpace, 其他位置置rightSpace
                if (spanPositions.get(position) == 0) {
                    outRect.set(0, 0, rightSpacing, 0);
                } else {
                    outRect.set(0, 0, rightSpacing, bottomSpacing);
                }
            } else {
                outRect.set(0, 0, rightSpacing, bottomSpacing);
            }
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(canvas, parent, state);
        }
    }
}
