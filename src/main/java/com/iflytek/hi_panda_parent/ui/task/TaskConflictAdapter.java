package com.iflytek.hi_panda_parent.ui.task;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

/**
 * 任务时间设置冲突对话框的Adapter
 */

public class TaskConflictAdapter extends ListDialog.Adapter<RecyclerViewSkinViewHolder> {

    /**
     * The values only need to differ: one type for the message row, one for the option rows.
     */
    private static final int VIEW_TYPE_MESSAGE = 2;
    private static final int VIEW_TYPE_SELECTABLE = 3;

    private String message;
    private ConflictActionListener listener;

    public TaskConflictAdapter(String message, ConflictActionListener listener) {
        this.message = message;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerViewSkinViewHolder holder, int position) {
        // Skin is applied before the row text and listeners are set.
        holder.updateSkin();
        if (holder instanceof MessageViewHolder) {
            MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
            messageViewHolder.messageView.setText(message);
        } else if (holder instanceof SelectableViewHolder) {
            // Row 0 is the message. Rows 1 to 3 are reset time, remove and add, and cancel.
            // getItemCount fixes the total at 4.
            switch (position) {
                case 1:
                    SelectableViewHolder selectableViewHolder = (SelectableViewHolder) holder;
                    selectableViewHolder.titleView.setText(R.string.reset_time);
                    selectableViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null listener leaves the rows inert. The hosting dialog is passed
                            // so the callee can dismiss it.
                            if (listener != null)
                                listener.onResetTime(getDialog());
                        }
                    });
                    break;
                case 2:
                    // Reuses the variable declared in case 1, which stays in scope for the whole
                    // switch.
                    selectableViewHolder = (SelectableViewHolder) holder;
                    selectableViewHolder.titleView.setText(R.string.remove_and_add);
                    selectableViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.onRemoveAndAdd(getDialog());
                        }
                    });
                    break;
                case 3:
                    selectableViewHolder = (SelectableViewHolder) holder;
                    selectableViewHolder.titleView.setText(R.string.cancel_set);
                    selectableViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.onCancelSet(getDialog());
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public RecyclerViewSkinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_MESSAGE) {
            return new MessageViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_task_conflict_message, parent, false));
        } else {
            return new SelectableViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_task_conflict_selectable, parent, false));
        }
    }

    @Override
    public int getItemCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the message. Every other position is an option row.
        return position == 0 ? VIEW_TYPE_MESSAGE : VIEW_TYPE_SELECTABLE;
    }

    private class MessageViewHolder extends RecyclerViewSkinViewHolder {
        private final TextView titleView;
        private final TextView messageView;

        @Override
        protected void applySkin(Context context) {
            // Only the message text is set at bind time. titleView keeps its text from the layout
            // and is styled here.
            ViewStyles.setTextStyle(titleView, "text_size_label_6", "text_color_label_3");
            ViewStyles.setTextStyle(messageView, "text_size_label_5", "text_color_label_2");
        }

        private MessageViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
            messageView = (TextView) itemView.findViewById(R.id.tv_item_message);
        }
    }

    private static final class SelectableViewHolder extends RecyclerViewSkinViewHolder {
        private final TextView titleView;

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setTextStyle(titleView, "text_size_cell_3", "text_color_cell_3");
            ViewStyles.setBackgroundColor(itemView, "color_cell_1");
        }

        private SelectableViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
        }
    }

    /**
     * Each callback receives the hosting dialog and must dismiss it itself. The adapter never
     * closes it.
     */
    public interface ConflictActionListener {
        void onRemoveAndAdd(Dialog dialog);
        void onCancelSet(Dialog dialog);
        void onResetTime(Dialog dialog);
    }
}
