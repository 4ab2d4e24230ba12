/*
 * Binds the activity_modify_sex layout, whose LinearLayout root holds two dividers, an ll_content
 * container and two parallel groups, each made of a LinearLayout, two ImageViews and a TextView.
 * bind looks up all eleven children in declaration order and builds the binding only when every
 * one is found; otherwise it throws a NullPointerException naming the first missing id. inflate
 * wraps bind for new trees, and getRoot returns the root LinearLayout.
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

public final class ActivityModifySexBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field order matches the lookup order in bind, which decides which id a failure reports.
   */
  @NonNull
  public final ImageView ivDivider0;

  @NonNull
  public final ImageView ivDivider1;

  /**
   * ivMan and ivManSelected are distinct views with separate ids; both are required, so a layout
   * dropping either one fails to bind.
   */
  @NonNull
  public final ImageView ivMan;

  @NonNull
  public final ImageView ivManSelected;

  @NonNull
  public final ImageView ivWoman;

  @NonNull
  public final ImageView ivWomanSelected;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llMan;

  @NonNull
  public final LinearLayout llWoman;

  @NonNull
  public final TextView tvMan;

  @NonNull
  public final TextView tvWoman;

  @NonNull
  public final LinearLayout rootContainer;

  /**
   * Only bind calls this, after every view has passed its null check, so every field is non-null
   * and, being final, never changes.
   */
  private ActivityModifySexBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDivider0,
      @NonNull ImageView ivDivider1, @NonNull ImageView ivMan, @NonNull ImageView ivManSelected,
      @NonNull ImageView ivWoman, @NonNull ImageView ivWomanSelected,
      @NonNull LinearLayout llContent, @NonNull LinearLayout llMan, @NonNull LinearLayout llWoman,
      @NonNull TextView tvMan, @NonNull TextView tvWoman, @NonNull LinearLayout rootContainer) {
    this.rootView = rootView;
    this.ivDivider0 = ivDivider0;
    this.ivDivider1 = ivDivider1;
    this.ivMan = ivMan;
    this.ivManSelected = ivManSelected;
    this.ivWoman = ivWoman;
    this.ivWomanSelected = ivWomanSelected;
    this.llContent = llContent;
    this.llMan = llMan;
    this.llWoman = llWoman;
    this.tvMan = tvMan;
    this.tvWoman = tvWoman;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifySexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifySexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the layout root; the manual addView
    // then attaches it when asked, which fails on a null parent.
    View root = inflater.inflate(R.layout.activity_modify_sex, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifySexBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id left in `id`.
    int id;
    missingId: {
      id = R.id.iv_divider_0;
      // For example, with ll_man absent, the seven lookups before it pass, ll_man breaks out, and
      // tv_man and tv_woman are never searched.
      ImageView ivDivider0 = ViewBindings.findChildViewById(rootView, id);
      if (ivDivider0 == null) {
        break missingId;
      }

      id = R.id.iv_divider_1;
      ImageView ivDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (ivDivider1 == null) {
        break missingId;
      }

      id = R.id.iv_man;
      ImageView ivMan = ViewBindings.findChildViewById(rootView, id);
      if (ivMan == null) {
        break missingId;
      }

      id = R.id.iv_man_selected;
      ImageView ivManSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivManSelected == null) {
        break missingId;
      }

      id = R.id.iv_woman;
      ImageView ivWoman = ViewBindings.findChildViewById(rootView, id);
      if (ivWoman == null) {
        break missingId;
      }

      id = R.id.iv_woman_selected;
      ImageView ivWomanSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivWomanSelected == null) {
        break missingId;
      }

      id = R.id.ll_content;
      // ViewBindings.findChildViewById searches below the root, so containers and their nested
      // children are all found by id from the same root.
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_man;
      LinearLayout llMan = ViewBindings.findChildViewById(rootView, id);
      if (llMan == null) {
        break missingId;
      }

      id = R.id.ll_woman;
      LinearLayout llWoman = ViewBindings.findChildViewById(rootView, id);
      if (llWoman == null) {
        break missingId;
      }

      id = R.id.tv_man;
      TextView tvMan = ViewBindings.findChildViewById(rootView, id);
      if (tvMan == null) {
        break missingId;
      }

      id = R.id.tv_woman;
      TextView tvWoman = ViewBindings.findChildViewById(rootView, id);
      if (tvWoman == null) {
        break missingId;
      }

      // Casting a non-LinearLayout root throws ClassCastException here, after all eleven lookups
      // have passed.
      LinearLayout rootContainer = (LinearLayout) rootView;

      return new ActivityModifySexBinding((LinearLayout) rootView, ivDivider0, ivDivider1, ivMan,
          ivManSelected, ivWoman, ivWomanSelected, llContent, llMan, llWoman, tvMan, tvWoman,
          rootContainer);
    }
    // Resolves the id to its resource name for the message; Resources.NotFoundException results if
    // the root's resources lack it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
