/*
 * Shared base for recommendation column cards: finds the title text and the "more" arrow, and when
 * the skin is applied paints the item background, the title style and the arrow image from skin
 * keys.
 */
package com.iflytek.hi_panda_parent.ui.content.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class ColumnViewHolder extends RecyclerViewSkinViewHolder {
	public final TextView title;
	public final ImageView moreIcon;
	protected ColumnViewHolder(View itemView) {
		super(itemView);
		title = (TextView)itemView.findViewById(R.id.tv_item_title);
		moreIcon = (ImageView)itemView.findViewById(R.id.iv_item_more);
	}

	/**
	 * Each subclass shown calls this first and then adds its own styling.
	 */
	@Override
	protected void applySkin(Context context) {
		ViewStyles.setSolidBackground(itemView, "color_bg_1");
		ViewStyles.setTextSizeAndColor(title, "text_size_section_1", "text_color_section_4");
		ViewStyles.loadImageInto(context, moreIcon, "ic_more_arrow");
	}
}
