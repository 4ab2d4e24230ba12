/*
 * Shows search-history strings as tappable labels and passes a tapped label to the listener given
 * at construction. addItems creates the backing list on first use, adds each batch at the end or
 * the front, and then redraws the whole list. getItemCount reports zero until the first non-null
 * batch arrives. Every bind reapplies the theme before it sets the row text and click handler.
 */
package com.iflytek.hi_panda_parent.ui.content.search;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;

/**
 * 搜索历史记录适配器
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.HistoryViewHolder> {

    /**
     * 历史记录列表
     */
    private ArrayList<String> mItems;

    /**
     * Receives the tapped label; when it is null, taps are silently ignored.
     */
    private OnHistoryClickListener mListener;
    
    public SearchHistoryAdapter(OnHistoryClickListener listener) {
        mListener = listener;
    }
    
    /**
     * With isAll true the batch goes after the existing entries, otherwise before them in its own
     * order; e.g. existing [a, b] plus [c] gives [a, b, c] or [c, a, b]. A null batch changes
     * nothing and triggers no redraw.
     */
    public void addItems(ArrayList<String> childrenInfos, boolean isAll) {
        if (childrenInfos == null) {
            return;
        }

        // The list is created lazily, so it stays null until the first non-null batch.
        if (null == mItems) {
            mItems = new ArrayList<>();
        }
        if (isAll) {
            mItems.addAll(childrenInfos);
        } else {
            mItems.addAll(0, childrenInfos);
        }
        // A full redraw is used because inserting at index 0 shifts the position of every existing
        // row.
        notifyDataSetChanged();
    }
    
    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.history_cell_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        // Holders are recycled, so the theme is applied again on each bind rather than only on
        // creation.
        holder.refreshTheme();
        // Captured as final so the click reports the label bound here, not whatever a later bind
        // shows.
        final String text = mItems.get(position);
        holder.labelView.setText(text);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onHistoryClick(text);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Guards the null list that exists before the first addItems call.
        return mItems == null ? 0 : mItems.size();
    }
    
    public class HistoryViewHolder extends BaseThemeHolder {

        private final TextView labelView;
        
        public HistoryViewHolder(View itemView) {
            super(itemView);
            labelView = (TextView)itemView.findViewById(R.id.label_view);
        }

        @Override
        protected void applyTheme(Context context) {
            // Applies the label text size, text colour and rounded background by resource name.
            ViewStyler.styleTextWithBackground(context, labelView, "text_size_label_4",
                    "text_color_label_2", "ic_btn_bg_corner2_6");
        }
    }

    public interface OnHistoryClickListener {
        void onHistoryClick(String label);
    }
}
