/*
 * Wraps the item_content_search_divider layout, whose root is itself the ImageView, so bind needs
 * no child lookup and cannot report a missing id.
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

import java.util.Objects;

public final class ItemContentSearchDividerBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView ivDivider;

  private ItemContentSearchDividerBinding(@NonNull ImageView rootView,
      @NonNull ImageView ivDivider) {
    this.rootView = rootView;
    this.ivDivider = ivDivider;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContentSearchDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContentSearchDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attached by hand after inflating, so root is always the ImageView rather than parent.
    View root = inflater.inflate(R.layout.item_content_search_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContentSearchDividerBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException whose message is rootView.
    Objects.requireNonNull(rootView, "rootView");

    // ivDivider and rootView end up as the same object; this cast throws ClassCastException if the
    // inflated root is not an ImageView.
    ImageView ivDivider = (ImageView) rootView;

    return new ItemContentSearchDividerBinding((ImageView) rootView, ivDivider);
  }
}
