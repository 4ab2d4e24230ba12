/*
 * Binds the extend-function management layout to typed views: a root LinearLayout, two plain View
 * dividers, a switch image inside a RelativeLayout row, and title and description texts. inflate
 * creates the views and calls bind, which resolves six children by id in a fixed order and fails
 * with the resource name of the first missing id. layoutRoot and getRoot give the same root
 * object.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

/**
 * Binding for activity_user_extend_function_management: a title, a switch row between two
 * dividers and a description under a LinearLayout root (layout_root).
 */
public final class ActivityUserExtendFunctionManagementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held as a plain View, so any view type in the layout satisfies the lookup; only view-level
   * operations are available without a cast.
   */
  @NonNull
  public final View dividerBottom;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final ImageView ivSwitch;

  /**
   * Same instance as rootView, taken from bind's cast of the root.
   */
  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final RelativeLayout layoutSwitch;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  private ActivityUserExtendFunctionManagementBinding(@NonNull LinearLayout rootView,
      @NonNull View dividerBottom, @NonNull View dividerTop, @NonNull ImageView ivSwitch,
      @NonNull LinearLayout layoutRoot, @NonNull RelativeLayout layoutSwitch,
      @NonNull TextView tvDescription, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.dividerBottom = dividerBottom;
    this.dividerTop = dividerTop;
    this.ivSwitch = ivSwitch;
    this.layoutRoot = layoutRoot;
    this.layoutSwitch = layoutSwitch;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserExtendFunctionManagementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserExtendFunctionManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout parameters; with attachToParent true, a null parent
    // makes addView fail.
    View root = inflater.inflate(R.layout.activity_user_extend_function_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserExtendFunctionManagementBinding bind(@NonNull View rootView) {
    // The first missing child is reported by its resource name.
    int id;
    // The labeled block works as a single exit: any null lookup breaks out with id still set to
    // that view's id. Only when all six views are found does the constructor run, so every public
    // field is non-null.
    missingId: {
      // Lookups run in this order, so if both divider_bottom and tv_title are missing,
      // divider_bottom is the one reported.
      id = R.id.divider_bottom;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      id = R.id.divider_top;
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.iv_switch;
      ImageView ivSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitch == null) {
        break missingId;
      }

      id = R.id.layout_switch;
      RelativeLayout layoutSwitch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSwitch == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is not searched by findChildViewById, so its own id comes from this cast; a root
      // that is not a LinearLayout throws ClassCastException here.
      LinearLayout layoutRoot = (LinearLayout) rootView;

      return new ActivityUserExtendFunctionManagementBinding((LinearLayout) rootView,
          dividerBottom, dividerTop, ivSwitch, layoutRoot, layoutSwitch, tvDescription, tvTitle);
    }
    // getResourceName gives the full name in the form package:id/entry, so the message points at
    // the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
