/*
 * Wraps the item_device_bind_info layout, whose root is a single TextView, so the same view serves
 * as both getRoot() and bindInfoText. inflate always inflates detached and attaches with addView
 * only when attachToParent is true. bind then checks for null and casts.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iflytek.hi_panda_parent.R;

public final class ItemDeviceBindInfoBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView bindInfoText;

  private ItemDeviceBindInfoBinding(@NonNull TextView rootView, @NonNull TextView bindInfoText) {
    this.rootView = rootView;
    this.bindInfoText = bindInfoText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceBindInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceBindInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_device_bind_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceBindInfoBinding bind(@NonNull View rootView) {
    // Needed because casting null to TextView would not throw, leaving a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root other than a TextView or one of its subclasses fails this cast.
    TextView bindInfoText = (TextView) rootView;
    return new ItemDeviceBindInfoBinding((TextView) rootView, bindInfoText);
  }
}
