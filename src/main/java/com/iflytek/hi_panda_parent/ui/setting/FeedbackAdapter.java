/*
 * Binds a mixed list of feedback messages and placeholder entries to chat rows. getItemViewType
 * picks one of four layouts from each item's sender and content type, onCreateViewHolder inflates
 * that layout, and onBindViewHolder fills the sender icon, name, time and either text or image
 * from the same item. Rows with no image view show text; image rows load a URL or Base64 bytes
 * and, on tap, hand the shown bitmap to the FeedbackView. The list is held by reference and
 * replaced wholesale through setItems.
 */
package com.iflytek.hi_panda_parent.ui.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.PlaceholderMessage;
import com.iflytek.hi_panda_parent.controller.feedback.FeedbackMessage;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

/**
 * 意见与反馈消息列表：用户的消息在右边，客服的回复和自动回复(PlaceholderMessage)在左边
 */
public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.ViewHolder> {

    /**
     * Odd values are right-side (user) rows and even values left-side (service) rows; 2 and 3 are
     * the image layouts.
     */
    private static final int VIEW_TYPE_LEFT_TEXT = 0;
    private static final int VIEW_TYPE_RIGHT_TEXT = 1;
    private static final int VIEW_TYPE_LEFT_IMAGE = 2;
    private static final int VIEW_TYPE_RIGHT_IMAGE = 3;

    /**
     * Entries must be FeedbackMessage or PlaceholderMessage, since binding casts every
     * non-placeholder entry to FeedbackMessage.
     */
    private ArrayList<Object> items;

    private FeedbackView feedbackView;

    public FeedbackAdapter(ArrayList<Object> items, FeedbackView feedbackView) {
        this.items = items;
        this.feedbackView = feedbackView;
    }

    public void setItems(ArrayList<Object> items) {
        this.items = items;
        // Every row is refreshed because the whole list is swapped with no per-item diff.
        notifyDataSetChanged();
    }

    protected static class ViewHolder extends RecyclerViewSkinViewHolder {
        private final ImageView iconView;
        private final ImageView decorationView;
        private final TextView nameView;
        private final TextView timeView;
        // only in text items
        private final TextView messageView;
        // only in image items
        private final ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_item_icon);
            decorationView = (ImageView) itemView.findViewById(R.id.iv_item_icon_decoration);
            nameView = (TextView) itemView.findViewById(R.id.tv_item_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_item_time);
            messageView = (TextView) itemView.findViewById(R.id.tv_item_message);
            imageView = (ImageView) itemView.findViewById(R.id.iv_item_image_message);
            // Only text layouts have a message view; its width is capped at the screen width minus
            // the size_115 dimension so long text wraps instead of spanning the row.
            if (messageView != null) {
                messageView.setMaxWidth(itemView.getContext().getResources().getDisplayMetrics().widthPixels - itemView.getContext().getResources().getDimensionPixelSize(R.dimen.size_115));
            }
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setTextSizeAndColor(timeView, "text_size_chat_2", "text_color_chat_5");
            ViewStyles.setTextSizeAndColor(nameView, "text_size_chat_2", "text_color_chat_6");
            if (messageView != null) {
                ViewStyles.setTextSizeAndColor(messageView, "text_size_chat_1", "text_color_chat_1");
            }
            ViewStyles.loadImageInto(context, decorationView, "ic_icon_decoration");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        switch (viewType) {
            case VIEW_TYPE_RIGHT_TEXT:
                layout = R.layout.item_feedback_right_text;
                break;
            case VIEW_TYPE_LEFT_IMAGE:
                layout = R.layout.item_feedback_left_image;
                break;
            case VIEW_TYPE_RIGHT_IMAGE:
                layout = R.layout.item_feedback_right_image;
                break;
            // Unknown types fall back to the left-text layout, matching getItemViewType's default
            // for items that are not FeedbackMessage.
            default:
                layout = R.layout.item_feedback_left_text;
                break;
        }
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        // Skin is reapplied on every bind because holders are recycled across rows.
        holder.updateSkin();
        int viewType = getItemViewType(position);
        // Side is read back from the view type, so a row's layout and its sender details always
        // agree.
        boolean right = viewType == VIEW_TYPE_RIGHT_TEXT || viewType == VIEW_TYPE_RIGHT_IMAGE;
        if (holder.messageView != null) {
            ViewStyles.setSelectedStateBackground(context, holder.messageView,
                    right ? "bg_bubble_right" : "bg_bubble_left",
                    right ? "bg_bubble_right_selected" : "bg_bubble_left_selected");
        }

        // 发送者
        if (right) {
            // User rows show the signed-in user's avatar cropped to a circle, with a placeholder
            // image while it loads.
            Glide.with(context).asBitmap()
                    .load(AppController.getInstance().getUserController().getUserInfo().getIconUrl())
                    .placeholder(R.drawable.common_ic_headimage_placeholder)
                    .transform(new CircleCrop()).into(holder.iconView);
            holder.nameView.setText(AppController.getInstance().getUserController().getUserInfo().getNickname());
        } else {
            ViewStyles.loadImageInto(context, holder.iconView, "ic_feedback_service");
            holder.nameView.setText(R.string.feedback_service_name);
        }

        Object item = items.get(position);
        // Placeholders get the left-text view type and so a text row; they need only time and text
        // and skip the image logic.
        if (item instanceof PlaceholderMessage) {
            PlaceholderMessage placeholder = (PlaceholderMessage) item;
            holder.timeView.setText(DateUtil.format(placeholder.getTime(), "yyyy-MM-dd HH:mm:ss"));
            holder.messageView.setText(placeholder.getText());
            return;
        }

        FeedbackMessage msg = (FeedbackMessage) item;
        holder.timeView.setText(DateUtil.format(msg.getTime(), "yyyy-MM-dd HH:mm:ss"));
        // A missing image view means a text layout was inflated, which getItemViewType chose for
        // non-image content.
        if (holder.imageView == null) {
            holder.messageView.setText(msg.getContent());
        } else {
            // Sent images are kept as Base64 JPEG; replies may carry an image address.
            Object source = msg.getContent().startsWith("http")
                    ? msg.getContent() : Base64.decode(msg.getContent(), Base64.NO_WRAP);
            // The model is either the URL string or the decoded byte array; a content value not
            // starting with http is decoded as Base64 with NO_WRAP.
            Glide.with(context).asBitmap().load(source).into(holder.imageView);
            // The listener is set again on each bind, replacing the one from the holder's previous
            // row, and reads the drawable at tap time, so a tap while no bitmap drawable is shown
            // does nothing.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Drawable drawable = holder.imageView.getDrawable();
                    if (drawable instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        feedbackView.showFullscreenImage(bitmap);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof FeedbackMessage) {
            FeedbackMessage msg = (FeedbackMessage) item;
            // Only USER_TYPE_USER messages go on the right; every other sender type is shown on
            // the service side.
            boolean right = msg.getUserType() == FeedbackMessage.USER_TYPE_USER;
            if (msg.getContentType() == FeedbackMessage.CONTENT_TYPE_IMAGE) {
                return right ? VIEW_TYPE_RIGHT_IMAGE : VIEW_TYPE_LEFT_IMAGE;
            }
            return right ? VIEW_TYPE_RIGHT_TEXT : VIEW_TYPE_LEFT_TEXT;
        }
        // Items that are not FeedbackMessage, such as PlaceholderMessage, are always left-side
        // text.
        return VIEW_TYPE_LEFT_TEXT;
    }
}
