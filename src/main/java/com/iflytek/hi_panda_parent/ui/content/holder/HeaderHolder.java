/*
 * A list item holder for a card header. It looks up the title text and arrow icon by id, and its
 * applyTheme sets the item background, the title's size and color, and the arrow image by theme
 * key names. The subclasses that override applyTheme call this version first.
 */
package com.iflytek.hi_panda_parent.ui.content.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

public class HeaderHolder extends BaseThemeHolder {

  public final TextView titleView;
  public final ImageView arrowIcon;

  /**
   * A missing title or arrow_icon id leaves its field null.
   */
  protected HeaderHolder(View itemView) {
    super(itemView);
    titleView = (TextView) itemView.findViewById(R.id.title);
    arrowIcon = (ImageView) itemView.findViewById(R.id.arrow_icon);
  }


  @Override
  protected void applyTheme(final Context context) {
    ViewStyler.applyBackground(itemView, "color_bg_1");
    ViewStyler.styleText(titleView, "text_size_section_1", "text_color_section_4");
      ViewStyler.loadImageResource(context, arrowIcon, "ic_more_arrow");
  }
}
