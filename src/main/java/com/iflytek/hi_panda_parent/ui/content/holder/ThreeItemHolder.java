/*
 * A header card with three rows, each holding an image and a title. The constructor binds every
 * image, title and row container by numbered id. On a theme change the header is styled first,
 * then all three titles get one label size and color, and all three rows get the header's
 * background key.
 */
package com.iflytek.hi_panda_parent.ui.content.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

public class ThreeItemHolder extends HeaderHolder {

  public final ImageView imageOne;
  public final ImageView imageTwo;
  public final ImageView imageThree;

  public final TextView titleOne;
  public final TextView titleTwo;
  public final TextView titleThree;

  public final LinearLayout rowOne;
  public final LinearLayout rowTwo;
  public final LinearLayout rowThree;

  /**
   * Fields pair with ids in order: imageOne with image_1, titleOne with title_1, rowOne with
   * row_1, and so on up to three. A layout that lacks one of these ids leaves that field null when
   * it is later styled.
   */
  public ThreeItemHolder(View itemView) {
    super(itemView);
    imageOne = (ImageView) itemView.findViewById(R.id.image_1);
    imageTwo = (ImageView) itemView.findViewById(R.id.image_2);
    imageThree = (ImageView) itemView.findViewById(R.id.image_3);
    titleOne = (TextView) itemView.findViewById(R.id.title_1);
    titleTwo = (TextView) itemView.findViewById(R.id.title_2);
    titleThree = (TextView) itemView.findViewById(R.id.title_3);
    rowOne = (LinearLayout) itemView.findViewById(R.id.row_1);
    rowTwo = (LinearLayout) itemView.findViewById(R.id.row_2);
    rowThree = (LinearLayout) itemView.findViewById(R.id.row_3);
  }

  @Override
  protected void applyTheme(Context context) {
    // The header and item background are styled before the rows. The rows reuse the header's
    // color_bg_1 key, so a theme change recolors them all together.
    super.applyTheme(context);
    ViewStyler.styleText(titleOne, "text_size_label_5", "text_color_label_2");
    ViewStyler.styleText(titleTwo, "text_size_label_5", "text_color_label_2");
    ViewStyler.styleText(titleThree, "text_size_label_5", "text_color_label_2");

    ViewStyler.applyBackground(rowOne, "color_bg_1");
    ViewStyler.applyBackground(rowTwo, "color_bg_1");
    ViewStyler.applyBackground(rowThree, "color_bg_1");
  }
}
