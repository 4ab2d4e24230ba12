/*
 * Column card with three fixed album slots, each a container holding a cover image and a name; the
 * views are looked up once and restyled whenever the skin is applied.
 */
package com.iflytek.hi_panda_parent.ui.content.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class ColumnThreeAlbumsViewHolder extends ColumnViewHolder {
	/**
	 * Layout this holder's views come from; every id looked up in the constructor must exist in
	 * it, or the matching field is null.
	 */
	public static final int layoutId = R.layout.item_content_recommend_three_albums;
	public final ImageView icon1;
	public final ImageView icon2;
	public final ImageView icon3;
	public final TextView name1;
	public final TextView name2;
	public final TextView name3;
	public final LinearLayout container1;
	public final LinearLayout container2;
	public final LinearLayout container3;
	public ColumnThreeAlbumsViewHolder(View itemView) {
		super(itemView);
		// Fields 1 to 3 each map to the view ids with the same suffix, so one slot's icon, name
		// and container share a number.
		icon1 = (ImageView)itemView.findViewById(R.id.iv_item_icon_1);
		icon2 = (ImageView)itemView.findViewById(R.id.iv_item_icon_2);
		icon3 = (ImageView)itemView.findViewById(R.id.iv_item_icon_3);
		name1 = (TextView)itemView.findViewById(R.id.tv_item_name_1);
		name2 = (TextView)itemView.findViewById(R.id.tv_item_name_2);
		name3 = (TextView)itemView.findViewById(R.id.tv_item_name_3);
		container1 = (LinearLayout)itemView.findViewById(R.id.ll_item_1);
		container2 = (LinearLayout)itemView.findViewById(R.id.ll_item_2);
		container3 = (LinearLayout)itemView.findViewById(R.id.ll_item_3);
	}

	@Override
	protected void applySkin(Context context) {
		// The base styling runs first for the item background, title and arrow; then the three
		// names share one text style and each slot container gets the same background key as the
		// whole item.
		super.applySkin(context);
		ViewStyles.setTextSizeAndColor(name1, "text_size_label_5", "text_color_label_2");
		ViewStyles.setTextSizeAndColor(name2, "text_size_label_5", "text_color_label_2");
		ViewStyles.setTextSizeAndColor(name3, "text_size_label_5", "text_color_label_2");
		ViewStyles.setSolidBackground(container1, "color_bg_1");
		ViewStyles.setSolidBackground(container2, "color_bg_1");
		ViewStyles.setSolidBackground(container3, "color_bg_1");
	}
}
