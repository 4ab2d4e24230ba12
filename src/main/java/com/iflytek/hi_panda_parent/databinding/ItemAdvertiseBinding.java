/*
 * Gives typed access to the item_advertise layout, a LinearLayout root with the app's
 * CustomViewFlipper and an inner LinearLayout among its descendants. inflate builds the tree and
 * bind finds both children. bind returns the binding, or throws with the resource name of the
 * first child missing.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.view.CustomViewFlipper;

public final class ItemAdvertiseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under the id custom_view_flipper and cast to CustomViewFlipper on assignment; a view of
   * another class at that id fails with ClassCastException.
   */
  @NonNull
  public final CustomViewFlipper adFlipper;

  @NonNull
  public final LinearLayout adItemLayout;

  private ItemAdvertiseBinding(@NonNull LinearLayout rootView, @NonNull CustomViewFlipper adFlipper,
      @NonNull LinearLayout adItemLayout) {
    this.rootView = rootView;
    this.adFlipper = adFlipper;
    this.adItemLayout = adItemLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdvertiseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdvertiseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView separately keeps the inflated root as the view handed
    // to bind, whether or not it is attached.
    View root = inflater.inflate(R.layout.item_advertise, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdvertiseBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // custom_view_flipper is checked before ll_item_ad, so if both are missing the message names
      // custom_view_flipper.
      id = R.id.custom_view_flipper;
      CustomViewFlipper adFlipper = ViewBindings.findChildViewById(rootView, id);
      if (adFlipper == null) {
        break missingId;
      }

      id = R.id.ll_item_ad;
      LinearLayout adItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (adItemLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so bind works only on a root of that type.
      return new ItemAdvertiseBinding((LinearLayout) rootView, adFlipper, adItemLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
