/*
 * Binds the item_bind_family layout, a LinearLayout root whose five children (three ImageViews and
 * two TextViews) are exposed as final fields. inflate builds the view tree and delegates to bind.
 * bind looks up each child by ID in a fixed order and either returns a fully populated binding or
 * throws a NullPointerException naming the first missing ID. The icon, decoration and title IDs
 * match those used by ItemBindAddBinding.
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

public final class ItemBindFamilyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView iconDecoration;

  /**
   * selectedIcon is required like the others, so a layout without iv_item_selected cannot be
   * bound.
   */
  @NonNull
  public final ImageView selectedIcon;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * Private; bind is the only caller and passes views it has already null-checked.
   */
  private ItemBindFamilyBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull ImageView iconDecoration, @NonNull ImageView selectedIcon,
      @NonNull TextView subtitleText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.icon = icon;
    this.iconDecoration = iconDecoration;
    this.selectedIcon = selectedIcon;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBindFamilyBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent to supply LayoutParams and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBindFamilyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_bind_family, parent, false);
    // Attaching by hand keeps the inflater's result as the item root; parent must not be null when
    // this branch runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind is applied to the inflated root in both cases, so attaching does not change which views
    // are found.
    return bind(root);
  }

  @NonNull
  public static ItemBindFamilyBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    missingId: {
      // Five lookups follow. For example, if only the subtitle is missing, the first three succeed
      // and id holds R.id.tv_item_subtitle at the break.
      id = R.id.iv_item_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iv_item_icon_decoration;
      ImageView iconDecoration = ViewBindings.findChildViewById(rootView, id);
      if (iconDecoration == null) {
        break missingId;
      }

      id = R.id.iv_item_selected;
      ImageView selectedIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectedIcon == null) {
        break missingId;
      }

      id = R.id.tv_item_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ItemBindFamilyBinding((LinearLayout) rootView, icon, iconDecoration, selectedIcon,
          subtitleText, titleText);
    }
    // Only reached through a break, with id holding the child ID that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
