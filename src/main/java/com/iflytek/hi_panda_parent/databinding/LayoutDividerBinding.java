/*
 * Wraps the layout_divider layout, a single ImageView that is both the root and the divider field.
 * inflate creates it detached and adds it to parent only when asked. bind does no id lookup, so it
 * fails only on a null view or on one that is not an ImageView.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iflytek.hi_panda_parent.R;

public final class LayoutDividerBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView divider;

  private LayoutDividerBinding(@NonNull ImageView rootView, @NonNull ImageView divider) {
    this.rootView = rootView;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflate so the parent only supplies layout params. With attachToParent true, parent
    // must not be null.
    View root = inflater.inflate(R.layout.layout_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDividerBinding bind(@NonNull View rootView) {
    // Casting null would pass silently and store null in both fields, so null is rejected here
    // with the parameter named.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The divider is the root view itself. A non-ImageView root throws ClassCastException here.
    ImageView divider = (ImageView) rootView;

    return new LayoutDividerBinding((ImageView) rootView, divider);
  }
}
