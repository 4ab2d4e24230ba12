/*
 * Binds the item_feedback_right_image layout: an icon and its decoration, a BubbleImageView for
 * the image message, and name and time TextViews under a LinearLayout root. Callers go through
 * inflate or bind. bind resolves five children in order and either returns an instance holding
 * every reference or throws, naming the first missing id. The fields are final and set once in the
 * private constructor, so a binding never points at a different tree.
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

public final class ItemFeedbackRightImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivItemIcon;

  @NonNull
  public final ImageView ivItemIconDecoration;

  /**
   * bind assigns the looked-up view to a BubbleImageView variable, so a plain ImageView with this
   * id would throw ClassCastException there.
   */
  @NonNull
  public final BubbleImageView ivItemImageMessage;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvItemTime;

  /**
   * Only bind calls this, after confirming that all five views exist.
   */
  private ItemFeedbackRightImageBinding(@NonNull LinearLayout rootView,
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
  public static ItemFeedbackRightImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedbackRightImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, supplies layout params only. Whether the root joins the parent is
    // decided solely by attachToParent below.
    View root = inflater.inflate(R.layout.item_feedback_right_image, parent, false);
    // When attachToParent is true, parent must not be null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedbackRightImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated before each lookup, so on a break it still names the failed lookup. Views
      // later in the order are never searched once an earlier one is missing.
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

      // The cast requires the layout root to be a LinearLayout.
      return new ItemFeedbackRightImageBinding((LinearLayout) rootView, ivItemIcon,
          ivItemIconDecoration, ivItemImageMessage, tvItemName, tvItemTime);
    }
    // Example: if iv_item_icon_decoration is missing, the break happens at the second check and
    // the message names iv_item_icon_decoration, even if later views are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
