/*
 * Binds the item_device_air_cleaner_banner layout, a ConstraintLayout root with an AirQualityView
 * and two ImageViews, to typed fields. Both inflate overloads end in bind, which finds aqvContent,
 * ivLeft and ivRight in that order and builds the binding only when all three exist. A missing
 * child stops the search and becomes a NullPointerException carrying the resource name of that id.
 * A layout edit that drops or renames one of these views therefore fails at bind time.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.device.air_cleaner.AirQualityView;

public final class ItemDeviceAirCleanerBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AirQualityView aqvContent;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivRight;

  private ItemDeviceAirCleanerBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull AirQualityView aqvContent, @NonNull ImageView ivLeft, @NonNull ImageView ivRight) {
    this.rootView = rootView;
    this.aqvContent = aqvContent;
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceAirCleanerBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceAirCleanerBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false matters here: attachment is done by addView below, so the inflater must not also
    // attach the same view. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_device_air_cleaner_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceAirCleanerBannerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.aqv_content;
      AirQualityView aqvContent = ViewBindings.findChildViewById(rootView, id);
      if (aqvContent == null) {
        break missingId;
      }

      id = R.id.iv_left;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      return new ItemDeviceAirCleanerBannerBinding((ConstraintLayout) rootView, aqvContent, ivLeft,
          ivRight);
    }
    // id still holds the value set just before the failed lookup. For example, if ivLeft is
    // absent, aqvContent was found, id equals R.id.iv_left and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
