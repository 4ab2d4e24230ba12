/*
 * Gives typed access to the two icons and four text views of the
 * item_recommend_to_device_inner_item layout: index, title, play count and time length. Both
 * inflate overloads create the tree and forward its root to bind. bind resolves the six children
 * one by one, aborting at the first missing ID with an exception that names it, and otherwise
 * builds the holder around the root cast to LinearLayout. Since bind is the only path to the
 * private constructor, a held instance always has all six views.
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

public final class ItemRecommendToDeviceInnerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivItemPlayCount;

  @NonNull
  public final ImageView ivItemTimeLength;

  @NonNull
  public final TextView tvItemIndex;

  @NonNull
  public final TextView tvItemPlayCount;

  @NonNull
  public final TextView tvItemTimeLength;

  @NonNull
  public final TextView tvItemTitle;

  /**
   * Receives views already checked by bind, so no field of a constructed instance is null.
   */
  private ItemRecommendToDeviceInnerItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivItemPlayCount, @NonNull ImageView ivItemTimeLength,
      @NonNull TextView tvItemIndex, @NonNull TextView tvItemPlayCount,
      @NonNull TextView tvItemTimeLength, @NonNull TextView tvItemTitle) {
    this.rootView = rootView;
    this.ivItemPlayCount = ivItemPlayCount;
    this.ivItemTimeLength = ivItemTimeLength;
    this.tvItemIndex = tvItemIndex;
    this.tvItemPlayCount = tvItemPlayCount;
    this.tvItemTimeLength = tvItemTimeLength;
    this.tvItemTitle = tvItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendToDeviceInnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendToDeviceInnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the layout params depend on parent here; the child is attached to it separately when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_recommend_to_device_inner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendToDeviceInnerItemBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out to the missing-ID error.
    int id;
    // Six lookups run in field order, images first, then text views. For example, if the layout
    // has every view except tv_item_play_count, the first three succeed, id is set to
    // tv_item_play_count, the lookup returns null and the last two are never tried.
    missingId: {
      id = R.id.iv_item_play_count;
      ImageView ivItemPlayCount = ViewBindings.findChildViewById(rootView, id);
      if (ivItemPlayCount == null) {
        break missingId;
      }

      id = R.id.iv_item_time_length;
      ImageView ivItemTimeLength = ViewBindings.findChildViewById(rootView, id);
      if (ivItemTimeLength == null) {
        break missingId;
      }

      id = R.id.tv_item_index;
      TextView tvItemIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvItemIndex == null) {
        break missingId;
      }

      id = R.id.tv_item_play_count;
      TextView tvItemPlayCount = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPlayCount == null) {
        break missingId;
      }

      id = R.id.tv_item_time_length;
      TextView tvItemTimeLength = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTimeLength == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root class throws ClassCastException at this
      // cast.
      return new ItemRecommendToDeviceInnerItemBinding((LinearLayout) rootView, ivItemPlayCount,
          ivItemTimeLength, tvItemIndex, tvItemPlayCount, tvItemTimeLength, tvItemTitle);
    }
    // Converts the last assigned id to a readable package:id/name string for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
