/*
 * Binds the activity_device_wifi_enable_ap layout to typed fields. inflate builds the view tree
 * and hands it to bind, which looks up each of the six required child views by id and calls the
 * private constructor only after every lookup succeeds. Every field is final and set once, so a
 * binding either holds a full set of non-null views or is never created. The root must be a
 * LinearLayout, because bind casts it to one.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ActivityDeviceWifiEnableApBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, and it is the same view object that was passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnApEnabled;

  @NonNull
  public final Button btnEnableAp;

  @NonNull
  public final ImageView ivBanner;

  @NonNull
  public final TextView tvHint0;

  @NonNull
  public final TextView tvHint1;

  @NonNull
  public final TextView tvHint2;

  /**
   * Private, so bind is the only way to get an instance, and bind calls it only after every lookup
   * has returned a view.
   */
  private ActivityDeviceWifiEnableApBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnApEnabled, @NonNull Button btnEnableAp, @NonNull ImageView ivBanner,
      @NonNull TextView tvHint0, @NonNull TextView tvHint1, @NonNull TextView tvHint2) {
    this.rootView = rootView;
    this.btnApEnabled = btnApEnabled;
    this.btnEnableAp = btnEnableAp;
    this.ivBanner = ivBanner;
    this.tvHint0 = tvHint0;
    this.tvHint1 = tvHint1;
    this.tvHint2 = tvHint2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceWifiEnableApBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is never
    // attached to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceWifiEnableApBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater size the root from parent's layout
    // params without adding it. The add happens below, and only on request. If attachToParent is
    // true, parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.activity_device_wifi_enable_ap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceWifiEnableApBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its resource name.
    int id;
    missingId: {
      // id is overwritten before each lookup, so when a break leaves the block it still holds the
      // id that failed. For example, if btn_ap_enabled is found but btn_enable_ap is not, the
      // message names btn_enable_ap.
      id = R.id.btn_ap_enabled;
      Button btnApEnabled = ViewBindings.findChildViewById(rootView, id);
      if (btnApEnabled == null) {
        break missingId;
      }

      id = R.id.btn_enable_ap;
      Button btnEnableAp = ViewBindings.findChildViewById(rootView, id);
      if (btnEnableAp == null) {
        break missingId;
      }

      id = R.id.iv_banner;
      ImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      id = R.id.tv_hint0;
      TextView tvHint0 = ViewBindings.findChildViewById(rootView, id);
      if (tvHint0 == null) {
        break missingId;
      }

      id = R.id.tv_hint1;
      TextView tvHint1 = ViewBindings.findChildViewById(rootView, id);
      if (tvHint1 == null) {
        break missingId;
      }

      id = R.id.tv_hint2;
      TextView tvHint2 = ViewBindings.findChildViewById(rootView, id);
      if (tvHint2 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a LinearLayout.
      return new ActivityDeviceWifiEnableApBinding((LinearLayout) rootView, btnApEnabled,
          btnEnableAp, ivBanner, tvHint0, tvHint1, tvHint2);
    }
    // getResourceName gives the package:type/entry form of the id, so the exception text names the
    // missing view as it is declared in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
