/*
 * Shows a list of EmptyViewConfig entries as setting rows in a RecyclerView, each with the entry's
 * title and message, and runs the entry's action when the row is tapped. The framework callbacks
 * only hand off to createCell and bindCell, which do the inflating and binding. Each holder
 * refreshes its theme before its texts are set.
 */
package com.iflytek.hi_panda_parent.ui.device;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.EmptyViewConfig;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;

public class CellAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference, so later changes to the caller's list show up after a notify; a null list
     * gives zero rows.
     */
    private ArrayList<EmptyViewConfig> items;

    public CellAdapter(ArrayList<EmptyViewConfig> items) {
        this.items = items;
    }

    /**
     * onCreateViewHolder
     **/
    public CellViewHolder createCell(ViewGroup parent, int viewType) {
        return new CellViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_setting, parent, false));
    }

    /**
     * onBindViewHolder
     **/
    public void bindCell(CellViewHolder holder, int position) {
        // Holders are recycled, so the theme is refreshed on every bind, not only when the holder
        // is created.
        holder.refreshTheme();

        EmptyViewConfig item = items.get(position);
        holder.titleText.setText(item.getTitle());
        holder.subtitleText.setText(item.getMessage());

        // Replacing the listener on each bind keeps a recycled row from firing the previous
        // entry's action.
        holder.itemView.setOnClickListener(item.getAction());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CellViewHolder.
        bindCell((CellViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses the same cell_setting layout.
        return createCell(parent, viewType);
    }

    class CellViewHolder extends BaseThemeHolder {

        private final TextView titleText;
        private final TextView subtitleText;
        private final ImageView arrowIcon;

        public CellViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            subtitleText = (TextView) itemView.findViewById(R.id.tv_sub_title);

            // The arrow gets only a themed background in applyTheme and no content of its own.
            arrowIcon = (ImageView) itemView.findViewById(R.id.iv_more);
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.styleText(titleText, "text_size_cell_3", "text_color_cell_1");
            ViewStyler.styleText(subtitleText, "text_size_cell_5", "text_color_cell_2");

            ViewStyler.loadBackgroundImage(context, arrowIcon, "ic_right_arrow");
        }
    }
}
