/*
 * Holds the mark image and title text of the item_recommend_to_device_inner_title layout over a
 * LinearLayout root. The inflate overloads create the view tree and delegate to bind, which
 * resolves both children and returns the holder, or throws a NullPointerException naming the first
 * ID it cannot find. getRoot gives back that same root for adding to a container.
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

public final class ItemRecommendToDeviceInnerTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivItemMark;

  @NonNull
  public final TextView tvItemTitle;

  private ItemRecommendToDeviceInnerTitleBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivItemMark, @NonNull TextView tvItemTitle) {
    this.rootView = rootView;
    this.ivItemMark = ivItemMark;
    this.tvItemTitle = tvItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The returned root has no parent, so the caller must add getRoot() to a container to show it.
   */
  @NonNull
  public static ItemRecommendToDeviceInnerTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendToDeviceInnerTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always refused here so the inflater returns the new root rather than the
    // parent.
    View root = inflater.inflate(R.layout.item_recommend_to_device_inner_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendToDeviceInnerTitleBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out to the missing-ID error.
    int id;
    // iv_item_mark is looked up first, so a layout missing both views reports iv_item_mark.
    missingId: {
      id = R.id.iv_item_mark;
      ImageView ivItemMark = ViewBindings.findChildViewById(rootView, id);
      if (ivItemMark == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the XML root element is not a LinearLayout.
      return new ItemRecommendToDeviceInnerTitleBinding((LinearLayout) rootView, ivItemMark,
          tvItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
