/*
 * Binds the item_bottom_list_selectable layout, a LinearLayout row with a selected-state image and
 * a title text. inflate creates the row and calls bind. bind looks up both children by id and
 * either returns a binding whose fields are all non-null or throws.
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

public final class ItemBottomListSelectableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound to iv_item_selected, which is the first id bind looks up.
   */
  @NonNull
  public final ImageView selectedIcon;

  @NonNull
  public final TextView titleText;

  private ItemBottomListSelectableBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView selectedIcon, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.selectedIcon = selectedIcon;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBottomListSelectableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBottomListSelectableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, supplies layout params, but the view is attached to it only by the
    // addView below. attachToParent set to true with a null parent throws there.
    View root = inflater.inflate(R.layout.item_bottom_list_selectable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBottomListSelectableBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // When iv_item_selected is missing, tv_item_title is never looked up, so one call reports at
    // most one missing id.
    missingId: {
      id = R.id.iv_item_selected;
      ImageView selectedIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectedIcon == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ItemBottomListSelectableBinding((LinearLayout) rootView, selectedIcon, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
