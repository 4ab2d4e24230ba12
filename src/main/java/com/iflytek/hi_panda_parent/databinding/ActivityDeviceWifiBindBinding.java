/*
 * Holds typed references to the views of the device Wi-Fi bind screen, whose root is a
 * LinearLayout. A caller gets an instance from either inflate overload, which inflates the layout
 * and passes its root to bind, or calls bind on a tree already inflated from the same layout. bind
 * looks up each required child by resource id in a fixed order. It then hands them all to the
 * private constructor, or throws naming the first id it could not find. Every field is final and
 * non-null, so an instance stays tied to one view tree for its whole life.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ActivityDeviceWifiBindBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clMethodBind;

  @NonNull
  public final ConstraintLayout clMethodBle;

  @NonNull
  public final ConstraintLayout clMethodQrCode;

  @NonNull
  public final ConstraintLayout clMethodWifi;

  @NonNull
  public final ImageView ivDeviceIcon;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvIntroBind;

  @NonNull
  public final TextView tvIntroBle;

  @NonNull
  public final TextView tvIntroQrCode;

  @NonNull
  public final TextView tvIntroWifi;

  @NonNull
  public final TextView tvTitleBind;

  @NonNull
  public final TextView tvTitleBle;

  @NonNull
  public final TextView tvTitleQrCode;

  @NonNull
  public final TextView tvTitleWifi;

  /**
   * Not looked up by id: bind fills it with the root view itself, so it is the same instance as
   * rootView.
   */
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no argument can be null.
   */
  private ActivityDeviceWifiBindBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clMethodBind, @NonNull ConstraintLayout clMethodBle,
      @NonNull ConstraintLayout clMethodQrCode, @NonNull ConstraintLayout clMethodWifi,
      @NonNull ImageView ivDeviceIcon, @NonNull TextView tvDeviceName,
      @NonNull TextView tvIntroBind, @NonNull TextView tvIntroBle, @NonNull TextView tvIntroQrCode,
      @NonNull TextView tvIntroWifi, @NonNull TextView tvTitleBind, @NonNull TextView tvTitleBle,
      @NonNull TextView tvTitleQrCode, @NonNull TextView tvTitleWifi,
      @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.clMethodBind = clMethodBind;
    this.clMethodBle = clMethodBle;
    this.clMethodQrCode = clMethodQrCode;
    this.clMethodWifi = clMethodWifi;
    this.ivDeviceIcon = ivDeviceIcon;
    this.tvDeviceName = tvDeviceName;
    this.tvIntroBind = tvIntroBind;
    this.tvIntroBle = tvIntroBle;
    this.tvIntroQrCode = tvIntroQrCode;
    this.tvIntroWifi = tvIntroWifi;
    this.tvTitleBind = tvTitleBind;
    this.tvTitleBle = tvTitleBle;
    this.tvTitleQrCode = tvTitleQrCode;
    this.tvTitleWifi = tvTitleWifi;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceWifiBindBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no parent to build the root's LayoutParams from, so the
    // root's layout attributes from XML are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceWifiBindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but false lets the inflater build the root's LayoutParams for the parent's
    // type without attaching; addView then attaches. When attachToParent is true, parent must be
    // non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_device_wifi_bind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is already added to parent before bind runs, so a layout lacking a required id
    // throws after the attach.
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceWifiBindBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so when control leaves the block early, id still holds the
    // view that was not found.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the throw;
    // completing every lookup returns from inside it.
    missingId: {
      id = R.id.cl_method_bind;
      // findChildViewById searches rootView's descendants, returns null when no view carries the
      // id, and casts the match to the declared type.
      ConstraintLayout clMethodBind = ViewBindings.findChildViewById(rootView, id);
      if (clMethodBind == null) {
        break missingId;
      }

      id = R.id.cl_method_ble;
      ConstraintLayout clMethodBle = ViewBindings.findChildViewById(rootView, id);
      if (clMethodBle == null) {
        break missingId;
      }

      id = R.id.cl_method_qr_code;
      ConstraintLayout clMethodQrCode = ViewBindings.findChildViewById(rootView, id);
      if (clMethodQrCode == null) {
        break missingId;
      }

      id = R.id.cl_method_wifi;
      ConstraintLayout clMethodWifi = ViewBindings.findChildViewById(rootView, id);
      if (clMethodWifi == null) {
        break missingId;
      }

      id = R.id.iv_device_icon;
      ImageView ivDeviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceIcon == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_intro_bind;
      TextView tvIntroBind = ViewBindings.findChildViewById(rootView, id);
      if (tvIntroBind == null) {
        break missingId;
      }

      id = R.id.tv_intro_ble;
      TextView tvIntroBle = ViewBindings.findChildViewById(rootView, id);
      if (tvIntroBle == null) {
        break missingId;
      }

      id = R.id.tv_intro_qr_code;
      TextView tvIntroQrCode = ViewBindings.findChildViewById(rootView, id);
      if (tvIntroQrCode == null) {
        break missingId;
      }

      id = R.id.tv_intro_wifi;
      TextView tvIntroWifi = ViewBindings.findChildViewById(rootView, id);
      if (tvIntroWifi == null) {
        break missingId;
      }

      id = R.id.tv_title_bind;
      TextView tvTitleBind = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleBind == null) {
        break missingId;
      }

      id = R.id.tv_title_ble;
      TextView tvTitleBle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleBle == null) {
        break missingId;
      }

      id = R.id.tv_title_qr_code;
      TextView tvTitleQrCode = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleQrCode == null) {
        break missingId;
      }

      id = R.id.tv_title_wifi;
      TextView tvTitleWifi = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleWifi == null) {
        break missingId;
      }

      // The root is cast rather than found by id, so a root of any other type throws
      // ClassCastException here instead of the missing-view error.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new ActivityDeviceWifiBindBinding((LinearLayout) rootView, clMethodBind, clMethodBle,
          clMethodQrCode, clMethodWifi, ivDeviceIcon, tvDeviceName, tvIntroBind, tvIntroBle,
          tvIntroQrCode, tvIntroWifi, tvTitleBind, tvTitleBle, tvTitleQrCode, tvTitleWifi,
          rootLayout);
    }
    // getResourceName gives the full name in package:type/entry form; for example, if only
    // cl_method_ble is absent, the message ends in id/cl_method_ble.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups stop at the first null, so only one id is reported even when several views are
    // absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
