/*
 * A header card with two rows, each with an image, a title and a subtitle. On a theme change the
 * header is styled through super, then the two titles and the two subtitles each get their own
 * size and color keys.
 */
package com.iflytek.hi_panda_parent.ui.content.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

public class TwoItemHolder extends HeaderHolder {

  public final ImageView imageOne;
  public final ImageView imageTwo;

  public final TextView titleOne;
  public final TextView titleTwo;
  /**
   * titleThree and titleFour are bound to subtitle_1 and subtitle_2, not to a third and fourth
   * title.
   */
  public final TextView titleThree;
  public final TextView titleFour;

  public final LinearLayout rowOne;
  public final LinearLayout rowTwo;

  /**
   * rowOne and rowTwo are bound for callers, but applyTheme gives them no background, unlike
   * ThreeItemHolder.
   */
  public TwoItemHolder(View itemView) {
    super(itemView);

    imageOne = (ImageView) itemView.findViewById(R.id.image_1);
    imageTwo = (ImageView) itemView.findViewById(R.id.image_2);

    titleOne = (TextView) itemView.findViewById(R.id.title_1);
    titleTwo = (TextView) itemView.findViewById(R.id.title_2);
    titleThree = (TextView) itemView.findViewById(R.id.subtitle_1);
    titleFour = (TextView) itemView.findViewById(R.id.subtitle_2);

    rowOne = (LinearLayout) itemView.findViewById(R.id.row_1);
    rowTwo = (LinearLayout) itemView.findViewById(R.id.row_2);
  }

  @Override
  protected void applyTheme(Context context) {
    super.applyTheme(context);

    ViewStyler.styleText(titleOne, "text_size_label_4", "text_color_label_2");
    ViewStyler.styleText(titleTwo, "text_size_label_4", "text_color_label_2");
    // The subtitles use the label_6 size and label_3 color, while the titles use label_4 and
    // label_2.
    ViewStyler.styleText(titleThree, "text_size_label_6", "text_color_label_3");
    ViewStyler.styleText(titleFour, "text_size_label_6", "text_color_label_3");
  }
}
