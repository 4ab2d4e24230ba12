/*
 * Binds the activity_modify_icon layout to typed fields. inflate builds the view tree and passes
 * its root to bind, which finds each required child by id, wraps the two row views in
 * ItemModifyIconBinding, and calls the private constructor. A missing child aborts with a
 * NullPointerException naming its id.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ActivityModifyIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDivider1;

  @NonNull
  public final ImageView ivDivider2;

  @NonNull
  public final ImageView ivDivider3;

  /**
   * Holds a nested binding rather than the raw row view, so that row's own children are reached
   * through it.
   */
  @NonNull
  public final ItemModifyIconBinding llChooseFromAlbum;

  @NonNull
  public final ItemModifyIconBinding llTakePicture;

  @NonNull
  public final RecyclerView rvIconList;

  /**
   * Same object as rootView; bind fills both from one cast of the root.
   */
  @NonNull
  public final LinearLayout rootContainer;

  /**
   * Reached only from bind, after each lookup has passed its null check, so no public field here
   * is ever null.
   */
  private ActivityModifyIconBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDivider1,
      @NonNull ImageView ivDivider2, @NonNull ImageView ivDivider3,
      @NonNull ItemModifyIconBinding llChooseFromAlbum, @NonNull ItemModifyIconBinding llTakePicture,
      @NonNull RecyclerView rvIconList, @NonNull LinearLayout rootContainer) {
    this.rootView = rootView;
    this.ivDivider1 = ivDivider1;
    this.ivDivider2 = ivDivider2;
    this.ivDivider3 = ivDivider3;
    this.llChooseFromAlbum = llChooseFromAlbum;
    this.llTakePicture = llTakePicture;
    this.rvIconList = rvIconList;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root, which bind needs, while a non-null parent still
    // supplies layout params. With attachToParent true the parent must be non-null, because
    // addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_modify_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyIconBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id left in `id`.
    int id;
    missingId: {
      id = R.id.iv_divider_1;
      // Lookups run in field order and the first failure wins. If dividers 1 and 2 are present but
      // iv_divider_3 is absent, the message names iv_divider_3 and the later lookups never run.
      ImageView ivDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (ivDivider1 == null) {
        break missingId;
      }

      id = R.id.iv_divider_2;
      ImageView ivDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (ivDivider2 == null) {
        break missingId;
      }

      id = R.id.iv_divider_3;
      ImageView ivDivider3 = ViewBindings.findChildViewById(rootView, id);
      if (ivDivider3 == null) {
        break missingId;
      }

      id = R.id.ll_choose_from_album;
      View llChooseFromAlbum = ViewBindings.findChildViewById(rootView, id);
      if (llChooseFromAlbum == null) {
        break missingId;
      }
      ItemModifyIconBinding binding_llChooseFromAlbum = ItemModifyIconBinding.bind(llChooseFromAlbum);

      id = R.id.ll_take_picture;
      View llTakePicture = ViewBindings.findChildViewById(rootView, id);
      if (llTakePicture == null) {
        break missingId;
      }
      ItemModifyIconBinding binding_llTakePicture = ItemModifyIconBinding.bind(llTakePicture);

      id = R.id.rv_icon_list;
      RecyclerView rvIconList = ViewBindings.findChildViewById(rootView, id);
      if (rvIconList == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all six lookups
      // have passed.
      LinearLayout rootContainer = (LinearLayout) rootView;

      return new ActivityModifyIconBinding((LinearLayout) rootView, ivDivider1, ivDivider2,
          ivDivider3, binding_llChooseFromAlbum, binding_llTakePicture, rvIconList,
          rootContainer);
    }
    // Converts the numeric id to its resource name for the message; an id with no name throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
