/*
 * Row holder that hosts a horizontal strip of wish schedule themes. The constructor gives the
 * strip a horizontal layout manager, a spacing decoration coloured from the skin key color_bg_1,
 * and an empty WishScheduleThemeAdapter. Code in this package fills the strip through themeList's
 * adapter.
 */
package com.iflytek.hi_panda_parent.ui.device.schedule;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class WishScheduleThemeViewHolder extends RecyclerViewSkinViewHolder {
    /**
     * Layout to inflate for this holder. It must contain a view with id rv_themes, which the
     * constructor looks up.
     */
    public static final int LAYOUT_ID = R.layout.item_wish_schedule_theme_list;
    /**
     * Package-private, so code in this package can reach the strip and its
     * WishScheduleThemeAdapter.
     */
    RecyclerView themeList;

    public WishScheduleThemeViewHolder(View itemView) {
        super(itemView);
        themeList = itemView.findViewById(R.id.rv_themes);
        themeList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
        RecyclerViewListDecoration listDecoration =
                new RecyclerViewListDecoration.Builder(itemView.getContext())
                        .setSizeRes(R.dimen.size_10)
                        .setDrawFirst()
                        .setDrawLast()
                        .setColorKey("color_bg_1")
                        .setOrientation(0)
                        .build();

        themeList.addItemDecoration(listDecoration);
        themeList.setAdapter(new WishScheduleThemeAdapter());
    }

    @Override
    protected void applySkin(Context context) {
        ViewStyles.setSolidBackground(itemView, "color_cell_1");
    }
}
