/*
 * Wraps the item_bluetooth_control_banner layout, whose root is a ConstraintLayout rather than a
 * LinearLayout, and exposes its cross ImageView and two TextViews as final fields. inflate builds
 * the tree and passes it to bind. bind looks up the three children by ID in order and throws a
 * NullPointerException naming the first one missing. The subtitle and title IDs are shared with
 * ItemBindFamilyBinding.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ItemBluetoothControlBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView crossIcon;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  private ItemBluetoothControlBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView crossIcon, @NonNull TextView subtitleText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.crossIcon = crossIcon;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Typed as ConstraintLayout, so callers get that type without casting.
    return rootView;
  }

  @NonNull
  public static ItemBluetoothControlBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBluetoothControlBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attach is false, this returns the banner root rather than the parent; a given parent
    // only shapes LayoutParams.
    View root = inflater.inflate(R.layout.item_bluetooth_control_banner, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever this branch is reached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBluetoothControlBannerBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    missingId: {
      // Checked first, so the cross icon's ID is reported if it and the later children are all
      // absent.
      id = R.id.iv_item_cross;
      ImageView crossIcon = ViewBindings.findChildViewById(rootView, id);
      if (crossIcon == null) {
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

      // The cast requires the inflated root to be a ConstraintLayout; otherwise it throws
      // ClassCastException rather than the missing-view error.
      return new ItemBluetoothControlBannerBinding((ConstraintLayout) rootView, crossIcon,
          subtitleText, titleText);
    }
    // id holds the ID whose lookup returned null, since the break follows its assignment directly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
