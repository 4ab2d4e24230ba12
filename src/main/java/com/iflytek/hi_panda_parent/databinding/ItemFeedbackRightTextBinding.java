/*
 * Binds the item_feedback_right_text layout: a message TextView plus icon, icon decoration, name
 * and time views, all beneath a LinearLayout root. inflate builds the tree, optionally adds it to
 * a parent, and calls bind. bind confirms each of the five children in order and throws on the
 * first gap, so a returned binding always has every field set.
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

public final class ItemFeedbackRightTextBinding implements ViewBinding {
  /**
   * Private, and returned only through getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivItemIcon;

  @NonNull
  public final ImageView ivItemIconDecoration;

  @NonNull
  public final TextView tvItemMessage;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvItemTime;

  /**
   * Three arguments share the TextView type, so their order must match the call in bind or the
   * fields would point at the wrong views.
   */
  private ItemFeedbackRightTextBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivItemIcon, @NonNull ImageView ivItemIconDecoration,
      @NonNull TextView tvItemMessage, @NonNull TextView tvItemName, @NonNull TextView tvItemTime) {
    this.rootView = rootView;
    this.ivItemIcon = ivItemIcon;
    this.ivItemIconDecoration = ivItemIconDecoration;
    this.tvItemMessage = tvItemMessage;
    this.tvItemName = tvItemName;
    this.tvItemTime = tvItemTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedbackRightTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root has no layout params from a container, and the caller must attach
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedbackRightTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here; the explicit addView below performs any attach, so the returned
    // binding wraps the inflated root.
    View root = inflater.inflate(R.layout.item_feedback_right_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedbackRightTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each step records its id first. When a view is absent, control leaves the block with id
      // still set to that step's id.
      id = R.id.iv_item_icon;
      ImageView ivItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivItemIcon == null) {
        break missingId;
      }

      id = R.id.iv_item_icon_decoration;
      ImageView ivItemIconDecoration = ViewBindings.findChildViewById(rootView, id);
      if (ivItemIconDecoration == null) {
        break missingId;
      }

      id = R.id.tv_item_message;
      TextView tvItemMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvItemMessage == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      id = R.id.tv_item_time;
      TextView tvItemTime = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTime == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. The cast throws if the root is not a
      // LinearLayout.
      return new ItemFeedbackRightTextBinding((LinearLayout) rootView, ivItemIcon,
          ivItemIconDecoration, tvItemMessage, tvItemName, tvItemTime);
    }
    // Example: if tv_item_name is missing, the message names tv_item_name, and tv_item_time is
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
