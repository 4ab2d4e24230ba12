/*
 * Displays wish schedule themes as icon-and-name cells and tracks one selected theme. The selected
 * cell loads its "on" icon URL and the others load their "off" URL. A click only forwards the view
 * and its position to the listener; the selection changes only through setSelectedTheme, which
 * rebinds all cells. Call setThemes before setSelectedTheme, because the selection is checked
 * against the current list.
 */
package com.iflytek.hi_panda_parent.ui.device.schedule;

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
import com.iflytek.hi_panda_parent.controller.device.ModeInfo;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.OnItemChildClickListener;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;
import java.util.List;

public class WishScheduleThemeAdapter extends RecyclerView.Adapter<WishScheduleThemeAdapter.ThemeViewHolder> {
    static class ThemeViewHolder extends RecyclerViewSkinViewHolder {
        ImageView iconView;
        TextView nameView;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setTextSizeAndColor(nameView, "text_size_label_5", "text_color_label_3");
        }
    }

    private List<ModeInfo> themes = new ArrayList<>();
    private OnItemChildClickListener listener;
    /**
     * Compared with items using ModeInfo.equals. It may be null, or absent from the list if it was
     * set while the list was empty.
     */
    private ModeInfo selectedTheme;

    /**
     * Uses the holder's current adapter position at click time. Nothing happens when no listener
     * is set.
     */
    private void onItemClick(ThemeViewHolder holder, View v) {
        if (listener != null) {
            listener.onItemChildClick(v, holder.getAdapterPosition());
        }
    }

    public ModeInfo getSelectedTheme() {
        return selectedTheme;
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {
        final ModeInfo modeInfo = themes.get(position);
        if (modeInfo.equals(selectedTheme)) {
            // The placeholder shows while Glide loads either URL.
            Glide.with(holder.itemView.getContext()).load(modeInfo.getIcoUrlOn())
                    .centerCrop().placeholder(R.drawable.common_wish_schedule_theme_placeholder)
                    .into(holder.iconView);
        } else {
            Glide.with(holder.itemView.getContext()).load(modeInfo.getIcoUrlOff())
                    .centerCrop().placeholder(R.drawable.common_wish_schedule_theme_placeholder)
                    .into(holder.iconView);
        }
        holder.nameView.setText(modeInfo.getName());
        holder.itemView.setOnClickListener(v -> onItemClick(holder, v));
    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wish_schedule_theme,
                parent, false);
        return new ThemeViewHolder(view);
    }

    public void setOnItemClickListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedTheme(ModeInfo selectedTheme) {
        if (themes != null) {
            // An unknown theme falls back to the first one: with themes [A, B], selecting C
            // selects A. On an empty or null list the value is stored as given, even null.
            if (!themes.contains(selectedTheme) && themes.size() > 0) {
                this.selectedTheme = themes.get(0);
            } else {
                this.selectedTheme = selectedTheme;
            }
        } else {
            this.selectedTheme = selectedTheme;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return themes == null ? 0 : themes.size();
    }

    /**
     * Does not re-check the selection against the new list, so call setSelectedTheme afterwards to
     * apply the fallback. Null is accepted and shows no rows.
     */
    public void setThemes(List<ModeInfo> themes) {
        this.themes = themes;
        notifyDataSetChanged();
    }
}
