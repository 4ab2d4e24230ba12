/*
 * Binds the item_group_banner layout. For each of the names create_group, join_group and
 * request_invalidate, it holds a LinearLayout, an ImageView and a TextView, plus one more
 * ImageView, ivRequestInvalidateNotification. Both inflate forms feed bind, which performs ten
 * lookups in a fixed order. bind returns one instance holding every reference, or throws at the
 * first id not found. The fields are independent, so any grouping of them is up to the caller.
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

public final class ItemGroupBannerBinding implements ViewBinding {
  /**
   * Exposed through getRoot as the LinearLayout at the top of the layout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCreateGroup;

  @NonNull
  public final ImageView ivJoinGroup;

  @NonNull
  public final ImageView ivRequestInvalidate;

  /**
   * The only view with no matching LinearLayout or TextView. bind still requires it, so a layout
   * without it cannot be bound.
   */
  @NonNull
  public final ImageView ivRequestInvalidateNotification;

  @NonNull
  public final LinearLayout llCreateGroup;

  @NonNull
  public final LinearLayout llJoinGroup;

  @NonNull
  public final LinearLayout llRequestInvalidate;

  @NonNull
  public final TextView tvCreateGroup;

  @NonNull
  public final TextView tvJoinGroup;

  @NonNull
  public final TextView tvRequestInvalidate;

  /**
   * Arguments follow the order of the call in bind. Several of them share a type, so swapping two
   * ImageViews or TextViews would still compile but point fields at the wrong views.
   */
  private ItemGroupBannerBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCreateGroup,
      @NonNull ImageView ivJoinGroup, @NonNull ImageView ivRequestInvalidate,
      @NonNull ImageView ivRequestInvalidateNotification, @NonNull LinearLayout llCreateGroup,
      @NonNull LinearLayout llJoinGroup, @NonNull LinearLayout llRequestInvalidate,
      @NonNull TextView tvCreateGroup, @NonNull TextView tvJoinGroup,
      @NonNull TextView tvRequestInvalidate) {
    this.rootView = rootView;
    this.ivCreateGroup = ivCreateGroup;
    this.ivJoinGroup = ivJoinGroup;
    this.ivRequestInvalidate = ivRequestInvalidate;
    this.ivRequestInvalidateNotification = ivRequestInvalidateNotification;
    this.llCreateGroup = llCreateGroup;
    this.llJoinGroup = llJoinGroup;
    this.llRequestInvalidate = llRequestInvalidate;
    this.tvCreateGroup = tvCreateGroup;
    this.tvJoinGroup = tvJoinGroup;
    this.tvRequestInvalidate = tvRequestInvalidate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root has no container layout params and is not
    // yet in any hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false at inflation. The parent, if given, is used only for layout params,
    // and the addView below is the sole attach step, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_group_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is reassigned before every lookup so a break carries the failing id out of the block.
      // Checks stop at the first miss.
      id = R.id.iv_create_group;
      ImageView ivCreateGroup = ViewBindings.findChildViewById(rootView, id);
      if (ivCreateGroup == null) {
        break missingId;
      }

      id = R.id.iv_join_group;
      ImageView ivJoinGroup = ViewBindings.findChildViewById(rootView, id);
      if (ivJoinGroup == null) {
        break missingId;
      }

      id = R.id.iv_request_invalidate;
      ImageView ivRequestInvalidate = ViewBindings.findChildViewById(rootView, id);
      if (ivRequestInvalidate == null) {
        break missingId;
      }

      // Checked fourth. If both this view and ll_create_group are missing, only this one is
      // reported, because the break happens here first.
      id = R.id.iv_request_invalidate_notification;
      ImageView ivRequestInvalidateNotification = ViewBindings.findChildViewById(rootView, id);
      if (ivRequestInvalidateNotification == null) {
        break missingId;
      }

      id = R.id.ll_create_group;
      LinearLayout llCreateGroup = ViewBindings.findChildViewById(rootView, id);
      if (llCreateGroup == null) {
        break missingId;
      }

      id = R.id.ll_join_group;
      LinearLayout llJoinGroup = ViewBindings.findChildViewById(rootView, id);
      if (llJoinGroup == null) {
        break missingId;
      }

      id = R.id.ll_request_invalidate;
      LinearLayout llRequestInvalidate = ViewBindings.findChildViewById(rootView, id);
      if (llRequestInvalidate == null) {
        break missingId;
      }

      // The three TextViews are checked last, so any missing image or layout entry is reported
      // before them.
      id = R.id.tv_create_group;
      TextView tvCreateGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateGroup == null) {
        break missingId;
      }

      id = R.id.tv_join_group;
      TextView tvJoinGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinGroup == null) {
        break missingId;
      }

      id = R.id.tv_request_invalidate;
      TextView tvRequestInvalidate = ViewBindings.findChildViewById(rootView, id);
      if (tvRequestInvalidate == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed. The cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new ItemGroupBannerBinding((LinearLayout) rootView, ivCreateGroup, ivJoinGroup,
          ivRequestInvalidate, ivRequestInvalidateNotification, llCreateGroup, llJoinGroup,
          llRequestInvalidate, tvCreateGroup, tvJoinGroup, tvRequestInvalidate);
    }
    // Example: if only tv_join_group is absent, id is R.id.tv_join_group and the message ends with
    // that resource's package:id/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
