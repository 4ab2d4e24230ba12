/*
 * Gives typed access to the item_content_search_single layout: a FrameLayout root with eight
 * children, four ImageViews and four TextViews. The inflate overloads inflate the layout and send
 * its root to bind. bind looks up each child by id in a fixed order and either returns a binding
 * holding them all or throws, naming the first missing id. Compared with the search album binding,
 * it has time-length views in place of the tag container and tag views.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ItemContentSearchSingleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivItemIcon;

  @NonNull
  public final ImageView ivItemPlayCount;

  @NonNull
  public final ImageView ivItemSubtitle;

  @NonNull
  public final ImageView ivItemTimeLength;

  @NonNull
  public final TextView tvItemPlayCount;

  @NonNull
  public final TextView tvItemTimeLength;

  @NonNull
  public final TextView tvItemTitle;

  @NonNull
  public final TextView tvItemType;

  /**
   * Private, so an instance exists only after bind has found all eight children. Four parameters
   * share ImageView and four share TextView, so the argument order in bind must match or views are
   * swapped without any error.
   */
  private ItemContentSearchSingleBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivItemIcon, @NonNull ImageView ivItemPlayCount,
      @NonNull ImageView ivItemSubtitle, @NonNull ImageView ivItemTimeLength,
      @NonNull TextView tvItemPlayCount, @NonNull TextView tvItemTimeLength,
      @NonNull TextView tvItemTitle, @NonNull TextView tvItemType) {
    this.rootView = rootView;
    this.ivItemIcon = ivItemIcon;
    this.ivItemPlayCount = ivItemPlayCount;
    this.ivItemSubtitle = ivItemSubtitle;
    this.ivItemTimeLength = ivItemTimeLength;
    this.tvItemPlayCount = tvItemPlayCount;
    this.tvItemTimeLength = tvItemTimeLength;
    this.tvItemTitle = tvItemTitle;
    this.tvItemType = tvItemType;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContentSearchSingleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContentSearchSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root, not parent, is returned and bound.
    // attachToParent true requires a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_content_search_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContentSearchSingleBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // Lookups stop at the first miss: if iv_item_time_length is absent, the text views after it
    // are never searched and the message names iv_item_time_length.
    missingId: {
      id = R.id.iv_item_icon;
      ImageView ivItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivItemIcon == null) {
        break missingId;
      }

      id = R.id.iv_item_play_count;
      ImageView ivItemPlayCount = ViewBindings.findChildViewById(rootView, id);
      if (ivItemPlayCount == null) {
        break missingId;
      }

      id = R.id.iv_item_subtitle;
      ImageView ivItemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (ivItemSubtitle == null) {
        break missingId;
      }

      id = R.id.iv_item_time_length;
      ImageView ivItemTimeLength = ViewBindings.findChildViewById(rootView, id);
      if (ivItemTimeLength == null) {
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

      id = R.id.tv_item_type;
      TextView tvItemType = ViewBindings.findChildViewById(rootView, id);
      if (tvItemType == null) {
        break missingId;
      }

      // Throws ClassCastException when the layout root is not a FrameLayout.
      return new ItemContentSearchSingleBinding((FrameLayout) rootView, ivItemIcon, ivItemPlayCount,
          ivItemSubtitle, ivItemTimeLength, tvItemPlayCount, tvItemTimeLength, tvItemTitle,
          tvItemType);
    }
    // The message carries the full resource name of the failed id, in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
