/*
 * Shows a device's details as a mixed RecyclerView list, choosing each row's type from the runtime
 * class of its element. A String becomes an image banner loaded from that URL, a
 * DeviceInfoActivity.ButtonItem becomes an operation row, and an EmptyPlaceholder becomes a
 * spacer. Anything else is treated as a DeviceInfoActivity.InfoItem. getItemViewType picks the
 * type, onCreateViewHolder inflates the matching layout, and onBindViewHolder checks the holder's
 * class and casts the element at the same position. The list is kept by reference, so the caller
 * changes it and notifies the adapter.
 */
package com.iflytek.hi_panda_parent.ui.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.EmptyPlaceholder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.NegativeOpViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.SpaceViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

public class DeviceInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes only need to be distinct, because getItemViewType and onCreateViewHolder
     * must agree on them.
     */
    private static final int TYPE_INFO = 0;
    private static final int TYPE_SPACE = 1;
    private static final int TYPE_OPERATION = 2;
    private static final int TYPE_BANNER = 3;

    /**
     * The caller's list, not a copy; element order is row order, and a null list gives an empty
     * view.
     */
    private final ArrayList<Object> items;

    public DeviceInfoAdapter(ArrayList<Object> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so getItemViewType and onBindViewHolder are never
        // called with it.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object object = items.get(position);
        // Anything that is not a String, ButtonItem or EmptyPlaceholder falls to TYPE_INFO, so
        // such elements must be InfoItem for the cast in onBindViewHolder to succeed.
        if (object instanceof String) {
            return TYPE_BANNER;
        }
        else if (object instanceof DeviceInfoActivity.ButtonItem) {
            return TYPE_OPERATION;
        }
        else if (object instanceof EmptyPlaceholder) {
            return TYPE_SPACE;
        }
        else {
            return TYPE_INFO;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        // Binding dispatches on the holder's class; a SpaceViewHolder matches no branch and gets
        // no data.
        if (holder instanceof InfoViewHolder2) {
            InfoViewHolder2 viewHolder = (InfoViewHolder2) holder;
            viewHolder.updateSkin();
            DeviceInfoActivity.InfoItem item = (DeviceInfoActivity.InfoItem) items.get(position);
            viewHolder.titleView.setText(item.getTitle());
            viewHolder.contentView.setText(item.getValue());
            // The arrow appears only when the item has a click listener, marking the row as
            // tappable.
            if (item.getClickListener() == null) {
                viewHolder.arrowView.setVisibility(View.GONE);
            }
            else {
                viewHolder.arrowView.setVisibility(View.VISIBLE);
            }
            // A null listener is also set, which clears any listener left on this holder from an
            // earlier, recycled binding.
            viewHolder.itemView.setOnClickListener(item.getClickListener());
        }
        else if(holder instanceof NegativeOpViewHolder) {
            NegativeOpViewHolder viewHolder = (NegativeOpViewHolder) holder;
            viewHolder.updateSkin();
            DeviceInfoActivity.ButtonItem item = (DeviceInfoActivity.ButtonItem) items.get(position);
            viewHolder.operation.setText(item.getLabel());
            viewHolder.itemView.setOnClickListener(item.getClickListener());
        }
        else if(holder instanceof BannerViewHolder) {
            String url = (String) items.get(position);
            // Glide loads the URL as a bitmap, center-cropped, and shows the skin's placeholder
            // drawable until the image arrives.
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .placeholder(AppController.getInstance().getSkinManager().getDrawable("ic_product_placeholder"))
                    .centerCrop()
                    .into(((BannerViewHolder) holder).bannerView);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The default branch builds the same holder as TYPE_INFO, so an unknown code still gets an
        // info row.
        switch (viewType) {
            case TYPE_INFO:
                return new InfoViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_info, parent, false));
            case TYPE_OPERATION:
                return new NegativeOpViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_operation, parent, false));
            case TYPE_SPACE:
                return new SpaceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_space, parent, false));
            case TYPE_BANNER:
                return new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_banner, parent, false));
            default:
                return new InfoViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_info, parent, false));
        }
    }

    /**
     * Row holder for a title, a value and a trailing arrow; applySkin styles all three and the
     * cell background from skin keys.
     */
    private class InfoViewHolder2 extends RecyclerViewSkinViewHolder {

        private final TextView titleView;
        private final TextView contentView;
        private final ImageView arrowView;

        public InfoViewHolder2(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_item_title);
            contentView = itemView.findViewById(R.id.tv_item_content);
            arrowView = itemView.findViewById(R.id.iv_item_arrow);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setCellBackground(itemView, "color_cell_1");
            ViewStyles.setTextStyle(titleView, "text_size_cell_3", "text_color_cell_1");
            ViewStyles.setTextStyle(contentView, "text_size_cell_5", "text_color_cell_2");
            ViewStyles.setImageDrawable(context, arrowView, "ic_right_arrow");
        }
    }

    /**
     * Holder for the banner image; its applySkin is empty, so skin changes don't restyle this row.
     */
    private class BannerViewHolder extends RecyclerViewSkinViewHolder {

        private final ImageView bannerView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerView = itemView.findViewById(R.id.iv_item_banner);
        }

        @Override
        protected void applySkin(Context context) {

        }
    }
}
