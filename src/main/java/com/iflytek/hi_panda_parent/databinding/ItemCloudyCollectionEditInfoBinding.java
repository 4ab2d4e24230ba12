/*
 * Binds the item_cloudy_collection_edit_info layout, a LinearLayout row with three images (icon,
 * subtitle, time length) and four texts (hint, index, time length, title). The inflate overloads
 * create the row and pass it to bind. bind needs all seven children before it builds the binding,
 * so any single missing id makes the whole bind fail. Once built, the fields are fixed references
 * into this one row.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ItemCloudyCollectionEditInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final ImageView subtitleIcon;

  /**
   * The time length has both an image field and a text field, which come from separate ids:
   * iv_item_time_length and tv_item_time_length.
   */
  @NonNull
  public final ImageView timeLengthIcon;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView indexText;

  @NonNull
  public final TextView timeLengthText;

  @NonNull
  public final TextView titleText;

  private ItemCloudyCollectionEditInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView iconView, @NonNull ImageView subtitleIcon,
      @NonNull ImageView timeLengthIcon, @NonNull TextView hintText, @NonNull TextView indexText,
      @NonNull TextView timeLengthText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.subtitleIcon = subtitleIcon;
    this.timeLengthIcon = timeLengthIcon;
    this.hintText = hintText;
    this.indexText = indexText;
    this.timeLengthText = timeLengthText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCloudyCollectionEditInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // This inflates without a parent, so the root's own layout attributes are not turned into
    // layout params; the caller adds getRoot() to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCloudyCollectionEditInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so a true attachToParent goes through the addView below. A null
    // parent with attachToParent set to true throws there.
    View root = inflater.inflate(R.layout.item_cloudy_collection_edit_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCloudyCollectionEditInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // There are seven lookups, images before texts. When several views are missing, only the first
    // in this order is reported; for example, if both tv_item_hint and tv_item_title are absent,
    // the message names tv_item_hint.
    missingId: {
      id = R.id.iv_item_icon;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.iv_item_subtitle;
      ImageView subtitleIcon = ViewBindings.findChildViewById(rootView, id);
      if (subtitleIcon == null) {
        break missingId;
      }

      id = R.id.iv_item_time_length;
      ImageView timeLengthIcon = ViewBindings.findChildViewById(rootView, id);
      if (timeLengthIcon == null) {
        break missingId;
      }

      id = R.id.tv_item_hint;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.tv_item_index;
      TextView indexText = ViewBindings.findChildViewById(rootView, id);
      if (indexText == null) {
        break missingId;
      }

      id = R.id.tv_item_time_length;
      TextView timeLengthText = ViewBindings.findChildViewById(rootView, id);
      if (timeLengthText == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // This line is reached only when all seven lookups returned views. The cast to LinearLayout
      // comes last, so a wrong root type shows up only after every child is found.
      return new ItemCloudyCollectionEditInfoBinding((LinearLayout) rootView, iconView, subtitleIcon,
          timeLengthIcon, hintText, indexText, timeLengthText, titleText);
    }
    // id holds the value from the failed lookup, and getResourceName turns it into a readable name
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
