/*
 * Wraps the item_recommend_to_device_bottom layout, holding its top line image, mark image and
 * title text as final fields over a LinearLayout root. Inflation runs through bind, which resolves
 * the three children in order under the given root. It returns the holder only when every child is
 * found, and otherwise throws a NullPointerException naming the first missing ID.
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

public final class ItemRecommendToDeviceBottomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivItemLineTop;

  @NonNull
  public final ImageView ivItemMark;

  @NonNull
  public final TextView tvItemTitle;

  private ItemRecommendToDeviceBottomBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivItemLineTop, @NonNull ImageView ivItemMark,
      @NonNull TextView tvItemTitle) {
    this.rootView = rootView;
    this.ivItemLineTop = ivItemLineTop;
    this.ivItemMark = ivItemMark;
    this.tvItemTitle = tvItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root view's layout_ attributes from the XML are not applied until some
   * container adds it.
   */
  @NonNull
  public static ItemRecommendToDeviceBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendToDeviceBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always declined at inflation and done by addView instead, so the method can
    // return the new root in both cases.
    View root = inflater.inflate(R.layout.item_recommend_to_device_bottom, parent, false);
    // A true flag with a null parent reaches addView and throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendToDeviceBottomBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out to the missing-ID error.
    int id;
    // Lookups follow field order: iv_item_line_top, iv_item_mark, then tv_item_title, and the
    // first one missing is the one reported.
    missingId: {
      id = R.id.iv_item_line_top;
      ImageView ivItemLineTop = ViewBindings.findChildViewById(rootView, id);
      if (ivItemLineTop == null) {
        break missingId;
      }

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

      return new ItemRecommendToDeviceBottomBinding((LinearLayout) rootView, ivItemLineTop,
          ivItemMark, tvItemTitle);
    }
    // id still holds the failed lookup, since each step assigns it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
