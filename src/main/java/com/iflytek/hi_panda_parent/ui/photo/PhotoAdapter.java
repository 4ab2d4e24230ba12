/*
 * Turns a flat list of photo records into a grid that groups photos under day headers. setPhotos
 * builds two parallel lists: items, a mix of date strings and records, and columnIndexes, which
 * holds one grid column per entry. getItemViewType, the span lookup and PhotoItemDecoration all
 * read both lists by the same position. When the adapter is attached to a RecyclerView with a
 * GridLayoutManager, headers fill a whole row and photos take one cell each. setPhotos does not
 * notify the RecyclerView, so callers refresh the view themselves after calling it.
 */
package com.iflytek.hi_panda_parent.ui.photo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.photo.PhotoSyncRecord;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.OnItemChildClickListener;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.OnItemLongClickListener2;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PhotoSyncRecord> photos;
    /**
     * Holds String headers and PhotoSyncRecord entries in display order. getItems returns this
     * live list, and the positions reported by the click listeners index into it, header rows
     * included.
     */
    private List<Object> items = new ArrayList<>();
    private boolean initialized = false;

    private OnItemChildClickListener clickListener;
    private OnItemLongClickListener2 longClickListener;

    public final static int TYPE_DATE = 0;
    public final static int TYPE_PHOTO = 1;

    /**
     * The column count setPhotos assumes when it fills columnIndexes. It must equal the
     * GridLayoutManager's span count, or the decoration's row checks will not match the grid that
     * is drawn.
     */
    public final static int SPAN_COUNT = 3;

    /**
     * Parallel to items, one entry per item: 0 for each header, and for each photo the grid
     * column, 0 to SPAN_COUNT-1, that it lands in.
     */
    private List<Integer> columnIndexes = new ArrayList<>();

    private PhotoItemDecoration photoItemDecoration;

    private Context context;


    /**
     * Day header text. Photos whose times format to the same text share one header.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy年MM月dd日");

    public PhotoAdapter(Context context, List<PhotoSyncRecord> photos) {
        this.context = context;
        setPhotos(photos);
    }

    /**
     * Returning true consumes the long press, so the plain click listener does not fire as well.
     * The position is read when the event fires, and RecyclerView gives NO_POSITION (-1) for a
     * holder that is being removed.
     */
    private boolean dispatchLongClick(RecyclerView.ViewHolder holder, View v) {
        OnItemLongClickListener2 r = longClickListener;
        if (r != null) {
            r.onItemLongClick(v, holder.getAdapterPosition());
            return true;
        }
        return false;
    }

    private void dispatchClick(RecyclerView.ViewHolder holder, View v) {
        OnItemChildClickListener r = clickListener;
        if (r != null) {
            r.onItemChildClick(v, holder.getAdapterPosition());
        }
    }

    public List<Object> getItems() {
        return items;
    }

    /**
     * Rebuilds both lists from scratch each time. Null or empty input leaves them empty, so
     * getItemCount returns 0.
     */
    public void setPhotos(List<PhotoSyncRecord> photos) {
        this.photos = photos;
        items = new ArrayList<>();
        columnIndexes = new ArrayList<>();
        if (photos == null || photos.isEmpty()) {
            return;
        }
        // Example with SPAN_COUNT 3: four photos on day one and one on day two give items [day1,
        // A, B, C, D, day2, E] and columnIndexes [0, 0, 1, 2, 0, 0, 0], so D starts a second row
        // and E starts the row under the second header.
        for (PhotoSyncRecord photo : photos) {
            // Record times are parsed with the pattern shown, then reformatted as the day header
            // text.
            Date date = DateUtil.parse(photo.getTime(), "yyyy-MM-dd'T'HH:mm:ss");
            String dateText = DateUtil.formatMillis(date.getTime(), DATE_FORMAT);
            // A header is added only the first time its day text is seen, with column 0 recorded
            // for the header itself.
            if (!items.contains(dateText)) {
                items.add(dateText);
                columnIndexes.add(0);
            }
            // A photo that follows a header starts at column 0. Any other photo takes the previous
            // photo's column plus one, wrapping at SPAN_COUNT.
            if (!columnIndexes.isEmpty() && !(items.get(items.size() - 1) instanceof  String)) {
                int lastColumnIndex = columnIndexes.get(columnIndexes.size() -1 );
                columnIndexes.add((lastColumnIndex + 1) % SPAN_COUNT);
            } else if (!columnIndexes.isEmpty() && items.get(items.size() - 1) instanceof  String) {
                columnIndexes.add(0);
            }
            items.add(photo);
        }

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end fall back to TYPE_PHOTO, because the decoration probes position +
        // 1 and position + 2, which can run past the last item.
        if (position < items.size()) {
            if (items.get(position) instanceof String) {
                return TYPE_DATE;
            }
            if (items.get(position) instanceof PhotoSyncRecord) {
                return TYPE_PHOTO;
            }
        }
        return TYPE_PHOTO;
    }

    public void setOnItemClickListener(OnItemChildClickListener l) {
        clickListener = l;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener2 l) {
        longClickListener = l;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The decoration is created once and reused. Removing it on detach stops repeated attaches
        // from stacking extra offsets.
        if (photoItemDecoration == null) {
            photoItemDecoration = new PhotoItemDecoration(0, context.getResources().getDimensionPixelSize(R.dimen.size_10));
        }
        recyclerView.addItemDecoration(photoItemDecoration);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Without a GridLayoutManager no span lookup is set, and headers take a single cell like
        // photos.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers fill the whole row, so each day starts a new row at column 0, which
                    // is what columnIndexes assumes.
                    int viewType = getItemViewType(position);
                    if (viewType != TYPE_DATE) {
                        return 1;
                    }
                    return gridLayoutManager.getSpanCount();
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeItemDecoration(photoItemDecoration);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DateViewHolder) {
            DateViewHolder dateViewHolder = (DateViewHolder) holder;
            // The header style is applied on every bind, so it follows the current skin.
            ViewStyles.setTextSizeAndColor(dateViewHolder.dateText, "text_size_label_4", "text_color_label_2");
            String date = (String) items.get(position);
            dateViewHolder.dateText.setText(date);
        } else if (holder instanceof PhotoViewHolder) {
            PhotoSyncRecord photoInfo = (PhotoSyncRecord) items.get(position);

            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;

            View card = photoViewHolder.itemView.findViewById(R.id.rl_content);
            ViewStyles.setStrokedBackground(card, "color_cell_1", "radius_pop_view_2");
            // extraInfo holds the image source. Glide center-crops it and rounds the corners with
            // the skin radius, showing the skin placeholder while it loads. With no source the
            // placeholder is set directly, so a recycled view does not keep its previous photo.
            if (!TextUtils.isEmpty(photoInfo.getExtraInfo())) {
                Glide.with(context)
                        .load(photoInfo.getExtraInfo())
                        .placeholder(AppController.getInstance().getSkinManager().getDrawableId("photo_placeholder"))
                        .transform(new CenterCrop(), new RoundedCorners(AppController.getInstance().getSkinManager().getDimension("radius_pop_view_2")))
                        .into(photoViewHolder.photoImage);
            } else {
                photoViewHolder.photoImage.setImageResource(AppController.getInstance().getSkinManager().getDrawableId("photo_placeholder"));
            }

            // The listeners are reset on each bind but look up the position only when fired.
            // Header holders never get listeners.
            holder.itemView.setOnLongClickListener(v -> dispatchLongClick(holder, v));
            holder.itemView.setOnClickListener(v -> dispatchClick(holder, v));

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes only from getItemViewType, which returns TYPE_DATE or TYPE_PHOTO, so one
        // case always matches.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_DATE:
                viewHolder = new DateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_record_date, parent, false));
                break;
            case TYPE_PHOTO:
                viewHolder = new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false));
                break;
        }
        return viewHolder;
    }

    protected class DateViewHolder extends RecyclerView.ViewHolder {

        private TextView dateText;

        public DateViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_date);
        }

    }

    protected class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoImage;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            photoImage = itemView.findViewById(R.id.iv_photo);
        }

    }

    /**
     * 瀑布流样式分隔线
     */
    public class PhotoItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Right offset for every item; the adapter passes 0.
         */
        private int horizontalSpacing;
        /**
         * Bottom gap placed under photos, taken from the size_10 dimension.
         */
        private int verticalSpacing;

        public PhotoItemDecoration(int horizontalSpacing, int verticalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }

        /**
         * Only right and bottom offsets are set. Headers and the photo directly before a header
         * get no bottom gap, while every other photo gets verticalSpacing.
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
            // 日期标题及其前一行的照片不留底部间距
            if (parent.getAdapter().getItemViewType(itemPosition) == TYPE_DATE) {
                outRect.set(0, 0, horizontalSpacing, 0);
            } else if (parent.getAdapter().getItemViewType(itemPosition + 1) == TYPE_DATE) {
                outRect.set(0, 0, horizontalSpacing, 0);
            } else if (parent.getAdapter().getItemViewType(itemPosition + 2) == TYPE_DATE) {
                // The item two places before a header: with items [day1, A, B, day2], A sits at
                // column 0 and shares the last row with B, so it gets no bottom gap. At any other
                // column it gets the full gap.
                if (columnIndexes.get(itemPosition) == 0) {
                    outRect.set(0, 0, horizontalSpacing, 0);
                } else {
                    outRect.set(0, 0, horizontalSpacing, verticalSpacing);
                }
            } else {
                outRect.set(0, 0, horizontalSpacing, verticalSpacing);
            }
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }
    }
}
