/*
 * Wraps the item_pick_up_time layout, exposing its content and expired text views as final fields.
 * Inflation always goes through bind, which looks up both children under the root, stops at the
 * first one absent and reports its resource name, or else builds the holder around the root cast
 * to ConstraintLayout. Instances exist only after both lookups succeed.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ItemPickUpTimeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvItemContent;

  @NonNull
  public final TextView tvItemExpired;

  private ItemPickUpTimeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvItemContent, @NonNull TextView tvItemExpired) {
    this.rootView = rootView;
    this.tvItemContent = tvItemContent;
    this.tvItemExpired = tvItemExpired;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPickUpTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPickUpTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below, so inflate never returns the parent in place of the
    // new root.
    View root = inflater.inflate(R.layout.item_pick_up_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPickUpTimeBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out to the missing-ID error.
    int id;
    // Lookups run in field order, so when both views are absent the error names tv_item_content,
    // never tv_item_expired.
    missingId: {
      id = R.id.tv_item_content;
      TextView tvItemContent = ViewBindings.findChildViewById(rootView, id);
      if (tvItemContent == null) {
        break missingId;
      }

      id = R.id.tv_item_expired;
      TextView tvItemExpired = ViewBindings.findChildViewById(rootView, id);
      if (tvItemExpired == null) {
        break missingId;
      }

      return new ItemPickUpTimeBinding((ConstraintLayout) rootView, tvItemContent, tvItemExpired);
    }
    // id still holds the lookup that failed, and getResourceName turns it into package:id/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
