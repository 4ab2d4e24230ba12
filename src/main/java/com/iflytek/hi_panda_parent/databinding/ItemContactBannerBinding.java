/*
 * Binds the item_contact_banner layout, exposing its ConstraintLayout root and seven children: a
 * nested ConstraintLayout, three ImageViews, a Space and two TextViews. Both inflate overloads
 * create the view and then delegate to bind. bind resolves the children in a fixed order, so the
 * reported missing ID is always the earliest absent one in that order. No field changes after
 * construction.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

@SuppressWarnings("ALL")
public final class ItemContactBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by a lookup inside the root rather than being the root itself, so it is a separate view
   * from rootView.
   */
  @NonNull
  public final ConstraintLayout clItemCall;

  @NonNull
  public final ImageView ivItemBanner;

  @NonNull
  public final ImageView ivItemDevice;

  @NonNull
  public final ImageView ivItemSetting;

  /**
   * Required like every other field: if the layout drops space_item_middle, bind throws even
   * though a Space draws nothing.
   */
  @NonNull
  public final Space spaceItemMiddle;

  @NonNull
  public final TextView tvItemCall;

  @NonNull
  public final TextView tvItemEdit;

  private ItemContactBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clItemCall, @NonNull ImageView ivItemBanner,
      @NonNull ImageView ivItemDevice, @NonNull ImageView ivItemSetting,
      @NonNull Space spaceItemMiddle, @NonNull TextView tvItemCall, @NonNull TextView tvItemEdit) {
    this.rootView = rootView;
    this.clItemCall = clItemCall;
    this.ivItemBanner = ivItemBanner;
    this.ivItemDevice = ivItemDevice;
    this.ivItemSetting = ivItemSetting;
    this.spaceItemMiddle = spaceItemMiddle;
    this.tvItemCall = tvItemCall;
    this.tvItemEdit = tvItemEdit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContactBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the layout root; parent only
    // supplies layout params. When attachToParent is true, parent must be non-null for the addView
    // below.
    View root = inflater.inflate(R.layout.item_contact_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContactBannerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // A failed lookup breaks out with id holding that child's ID; e.g. with iv_item_device absent,
    // cl_item_call and iv_item_banner resolve, the third lookup breaks, and the message names
    // iv_item_device.
    missingId: {
      id = R.id.cl_item_call;
      ConstraintLayout clItemCall = ViewBindings.findChildViewById(rootView, id);
      if (clItemCall == null) {
        break missingId;
      }

      id = R.id.iv_item_banner;
      ImageView ivItemBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivItemBanner == null) {
        break missingId;
      }

      id = R.id.iv_item_device;
      ImageView ivItemDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivItemDevice == null) {
        break missingId;
      }

      id = R.id.iv_item_setting;
      ImageView ivItemSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivItemSetting == null) {
        break missingId;
      }

      id = R.id.space_item_middle;
      Space spaceItemMiddle = ViewBindings.findChildViewById(rootView, id);
      if (spaceItemMiddle == null) {
        break missingId;
      }

      id = R.id.tv_item_call;
      TextView tvItemCall = ViewBindings.findChildViewById(rootView, id);
      if (tvItemCall == null) {
        break missingId;
      }

      id = R.id.tv_item_edit;
      TextView tvItemEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvItemEdit == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null; the root cast throws
      // ClassCastException if the layout's top-level view is not a ConstraintLayout.
      return new ItemContactBannerBinding((ConstraintLayout) rootView, clItemCall, ivItemBanner,
          ivItemDevice, ivItemSetting, spaceItemMiddle, tvItemCall, tvItemEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
