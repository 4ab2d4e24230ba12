/*
 * Binds the item_feedback_left_image layout, exposing ivItemIcon, its decoration view, a
 * BubbleImageView for the image message, and the name and time TextViews. inflate creates the
 * LinearLayout tree and delegates to bind. bind checks five children in declaration order and
 * either builds an instance holding all of them or throws, naming the first absent one. The
 * instance holds nothing but these references, so each binding belongs to exactly one inflated
 * tree.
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
import com.iflytek.hi_panda_parent.ui.shared.BubbleImageView;

public final class ItemFeedbackLeftImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivItemIcon;

  @NonNull
  public final ImageView ivItemIconDecoration;

  /**
   * Typed as BubbleImageView, so the element with this id must be that class or a subclass;
   * otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final BubbleImageView ivItemImageMessage;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvItemTime;

  private ItemFeedbackLeftImageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivItemIcon, @NonNull ImageView ivItemIconDecoration,
      @NonNull BubbleImageView ivItemImageMessage, @NonNull TextView tvItemName,
      @NonNull TextView tvItemTime) {
    this.rootView = rootView;
    this.ivItemIcon = ivItemIcon;
    this.ivItemIconDecoration = ivItemIconDecoration;
    this.ivItemImageMessage = ivItemImageMessage;
    this.tvItemName = tvItemName;
    this.tvItemTime = tvItemTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedbackLeftImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form with no parent and no attach, leaving placement and layout params to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedbackLeftImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_feedback_left_image, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedbackLeftImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each id is stored before its lookup, so the failure path after the block can report which
      // lookup broke the chain.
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

      id = R.id.iv_item_image_message;
      BubbleImageView ivItemImageMessage = ViewBindings.findChildViewById(rootView, id);
      if (ivItemImageMessage == null) {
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

      // Reached only after all five lookups succeed, so every constructor argument is non-null.
      // The cast requires the root to be a LinearLayout.
      return new ItemFeedbackLeftImageBinding((LinearLayout) rootView, ivItemIcon,
          ivItemIconDecoration, ivItemImageMessage, tvItemName, tvItemTime);
    }
    // Example: if only tv_item_time is missing, id holds R.id.tv_item_time and the thrown message
    // ends with its entry name, tv_item_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
