/*
 * Holds typed references to one image view and three text views of the
 * item_user_collected_single_edit layout, whose root is a LinearLayout. The one-argument inflate
 * delegates to the three-argument form, and that form hands the inflated root to bind. bind finds
 * the four children by id in a fixed order, with the icon first. It returns a holder whose fields
 * are final, or throws a NullPointerException that names the first id it could not resolve.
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

public final class ItemUserCollectedSingleEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivItemIcon;

  @NonNull
  public final TextView tvItemIndex;

  @NonNull
  public final TextView tvItemTitle;

  @NonNull
  public final TextView tvItemType;

  private ItemUserCollectedSingleEditBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivItemIcon, @NonNull TextView tvItemIndex, @NonNull TextView tvItemTitle,
      @NonNull TextView tvItemType) {
    this.rootView = rootView;
    this.ivItemIcon = ivItemIcon;
    this.tvItemIndex = tvItemIndex;
    this.tvItemTitle = tvItemTitle;
    this.tvItemType = tvItemType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserCollectedSingleEditBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attaching means the root gets no LayoutParams from a container until a
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserCollectedSingleEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot set to false returns the layout root itself, which bind needs.
    // The parent only shapes the LayoutParams, and attaching happens in the next step if asked.
    View root = inflater.inflate(R.layout.item_user_collected_single_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserCollectedSingleEditBinding bind(@NonNull View rootView) {
    // id holds the first required view that is missing when the block is left early.
    int id;
    // The order of the checks decides which id is reported. If the icon and the title are both
    // absent, the message names iv_item_icon, and no later lookup runs.
    missingId: {
      id = R.id.iv_item_icon;
      ImageView ivItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivItemIcon == null) {
        break missingId;
      }

      id = R.id.tv_item_index;
      TextView tvItemIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvItemIndex == null) {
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

      // The cast needs the layout's root to be a LinearLayout. Any other root type throws a
      // ClassCastException here, after every child lookup has passed.
      return new ItemUserCollectedSingleEditBinding((LinearLayout) rootView, ivItemIcon,
          tvItemIndex, tvItemTitle, tvItemType);
    }
    // Only a break reaches this point. id still holds the failed lookup, and getResourceName turns
    // it into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
