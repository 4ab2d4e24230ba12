/*
 * Column card with two fixed album slots, each with a cover, a name and a description; the views
 * are looked up once and their text is restyled whenever the skin is applied.
 */
package com.iflytek.hi_panda_parent.ui.content.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class ColumnTwoAlbumsViewHolder extends ColumnViewHolder {
	/**
	 * Layout these views come from; every id looked up in the constructor must exist in it.
	 */
	public static final int layoutId = R.layout.item_content_recommend_two_albums;
	public final ImageView icon1;
	public final ImageView icon2;
	public final TextView name1;
	public final TextView name2;
	public final TextView description1;
	public final TextView description2;
	public final LinearLayout container1;
	public final LinearLayout container2;
	public ColumnTwoAlbumsViewHolder(View itemView) {
		super(itemView);
		icon1 = (ImageView)itemView.findViewById(R.id.iv_item_icon_1);
		icon2 = (ImageView)itemView.findViewById(R.id.iv_item_icon_2);
		name1 = (TextView)itemView.findViewById(R.id.tv_item_name_1);
		name2 = (TextView)itemView.findViewById(R.id.tv_item_name_2);
		description1 = (TextView)itemView.findViewById(R.id.tv_item_description_1);
		description2 = (TextView)itemView.findViewById(R.id.tv_item_description_2);
		container1 = (LinearLayout)itemView.findViewById(R.id.ll_item_1);
		container2 = (LinearLayout)itemView.findViewById(R.id.ll_item_2);
	}

	@Override
	protected void applySkin(Context context) {
		// After the base styling, names take size key 4 with colour key 2 and descriptions size
		// key 6 with colour key 3; unlike the three-album card, the slot containers get no
		// background here.
		super.applySkin(context);
		ViewStyles.setTextSizeAndColor(name1, "text_size_label_4", "text_color_label_2");
		ViewStyles.setTextSizeAndColor(name2, "text_size_label_4", "text_color_label_2");
		ViewStyles.setTextSizeAndColor(description1, "text_size_label_6", "text_color_label_3");
		ViewStyles.setTextSizeAndColor(description2, "text_size_label_6", "text_color_label_3");
	}
}
