/*
 * Exposes the device icon, its decoration image and the state text of the item_real_time_state
 * layout as final fields over a ConstraintLayout root. inflate builds the tree and hands it to
 * bind. bind checks the three children in a fixed order and either constructs the holder or turns
 * the first unresolved ID into a NullPointerException naming it. The root and every child field
 * are fixed once built.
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

public final class ItemRealTimeStateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDeviceIcon;

  @NonNull
  public final ImageView ivDeviceIconDecoration;

  @NonNull
  public final TextView tvRealTimeState;

  /**
   * Stores the references without further checks; bind has already confirmed each one is non-null.
   */
  private ItemRealTimeStateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivDeviceIcon, @NonNull ImageView ivDeviceIconDecoration,
      @NonNull TextView tvRealTimeState) {
    this.rootView = rootView;
    this.ivDeviceIcon = ivDeviceIcon;
    this.ivDeviceIconDecoration = ivDeviceIconDecoration;
    this.tvRealTimeState = tvRealTimeState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRealTimeStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRealTimeStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done separately below, so the root returned by the inflater is always the new
    // view itself.
    View root = inflater.inflate(R.layout.item_real_time_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRealTimeStateBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out to the missing-ID error.
    int id;
    // Each lookup overwrites id before searching, so after a break id identifies exactly the view
    // that was not found.
    missingId: {
      id = R.id.iv_device_icon;
      ImageView ivDeviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceIcon == null) {
        break missingId;
      }

      id = R.id.iv_device_icon_decoration;
      ImageView ivDeviceIconDecoration = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceIconDecoration == null) {
        break missingId;
      }

      id = R.id.tv_real_time_state;
      TextView tvRealTimeState = ViewBindings.findChildViewById(rootView, id);
      if (tvRealTimeState == null) {
        break missingId;
      }

      // The root is cast, not searched, so a layout whose top element is a different class throws
      // ClassCastException here.
      return new ItemRealTimeStateBinding((ConstraintLayout) rootView, ivDeviceIcon,
          ivDeviceIconDecoration, tvRealTimeState);
    }
    // getResourceName gives the package:id/name form, for example ending in
    // id/iv_device_icon_decoration when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
