/*
 * Binds the permission-detail layout, rooted in a ConstraintLayout, to typed references to its
 * four ImageViews, two nested ConstraintLayouts and three TextViews. The inflate methods build the
 * tree and pass its root to bind. bind creates the binding only after every one of these nine
 * children is found, and otherwise throws with the missing ID's name.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

/**
 * 系统权限说明详情页面-基础页面布局 ActivityUserSystemPermissionDetailBinding
 */
public final class ActivityUserSystemPermissionDetailBinding implements ViewBinding {
  /**
   * Root returned by getRoot; the same object is also exposed as rootLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLine1;

  @NonNull
  public final ImageView ivLine2;

  @NonNull
  public final ImageView ivPermissionArrow;

  @NonNull
  public final ImageView ivSymbol;

  @NonNull
  public final ConstraintLayout layoutPermission;

  @NonNull
  public final ConstraintLayout layoutTop;

  /**
   * Filled by bind with the root view itself, not with a child, so it is the same object as
   * rootView.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvPermissionName;

  @NonNull
  public final TextView tvPermissionState;

  /**
   * Only bind calls this, after every lookup succeeded. rootLayout sits between the layout and
   * text arguments, so positional arguments in bind must keep this exact order.
   */
  private ActivityUserSystemPermissionDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivLine1, @NonNull ImageView ivLine2,
      @NonNull ImageView ivPermissionArrow, @NonNull ImageView ivSymbol,
      @NonNull ConstraintLayout layoutPermission, @NonNull ConstraintLayout layoutTop,
      @NonNull ConstraintLayout rootLayout, @NonNull TextView tvMessage,
      @NonNull TextView tvPermissionName, @NonNull TextView tvPermissionState) {
    this.rootView = rootView;
    this.ivLine1 = ivLine1;
    this.ivLine2 = ivLine2;
    this.ivPermissionArrow = ivPermissionArrow;
    this.ivSymbol = ivSymbol;
    this.layoutPermission = layoutPermission;
    this.layoutTop = layoutTop;
    this.rootLayout = rootLayout;
    this.tvMessage = tvMessage;
    this.tvPermissionName = tvPermissionName;
    this.tvPermissionState = tvPermissionState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent, so the root is neither attached nor given container layout parameters; the caller
   * places getRoot() itself.
   */
  @NonNull
  public static ActivityUserSystemPermissionDetailBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserSystemPermissionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters only, keeping the returned view the layout's own
    // root; attaching happens below.
    View root = inflater.inflate(R.layout.activity_user_system_permission_detail, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * IDs are checked in the order below, and the first absent one ends binding. If iv_symbol and
   * tv_message are both missing, only iv_symbol is named.
   */
  @NonNull
  public static ActivityUserSystemPermissionDetailBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first one missing leaves the block and is reported by name.
    int id;
    missingId: {
      id = R.id.iv_line_1;
      // The generic result is cast here, so a view of an incompatible class under iv_line_1 throws
      // ClassCastException instead of being reported as missing.
      ImageView ivLine1 = ViewBindings.findChildViewById(rootView, id);
      if (ivLine1 == null) {
        break missingId;
      }

      id = R.id.iv_line_2;
      ImageView ivLine2 = ViewBindings.findChildViewById(rootView, id);
      if (ivLine2 == null) {
        break missingId;
      }

      id = R.id.iv_permission_arrow;
      ImageView ivPermissionArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivPermissionArrow == null) {
        break missingId;
      }

      id = R.id.iv_symbol;
      ImageView ivSymbol = ViewBindings.findChildViewById(rootView, id);
      if (ivSymbol == null) {
        break missingId;
      }

      id = R.id.layout_permission;
      ConstraintLayout layoutPermission = ViewBindings.findChildViewById(rootView, id);
      if (layoutPermission == null) {
        break missingId;
      }

      id = R.id.layout_top;
      ConstraintLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      // The root is cast between the layout and text lookups. A root of the wrong type therefore
      // throws ClassCastException before tv_message, tv_permission_name and tv_permission_state
      // are checked, and a missing text view is never reported.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_permission_name;
      TextView tvPermissionName = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionName == null) {
        break missingId;
      }

      id = R.id.tv_permission_state;
      TextView tvPermissionState = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionState == null) {
        break missingId;
      }

      // The first argument repeats the cast; it and rootLayout are one object.
      return new ActivityUserSystemPermissionDetailBinding((ConstraintLayout) rootView, ivLine1,
          ivLine2, ivPermissionArrow, ivSymbol, layoutPermission, layoutTop, rootLayout, tvMessage,
          tvPermissionName, tvPermissionState);
    }
    // id holds the ID whose lookup failed. A missing tv_permission_state yields a message ending
    // in "id/tv_permission_state".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
