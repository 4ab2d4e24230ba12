/*
 * Binds the Wi-Fi list dialog item, a LinearLayout root holding four buttons and two
 * RelativeLayout rows. Both inflate overloads end in bind. bind looks up the buttons, takes the
 * root itself as container, then looks up the two rows, building the binding only when all six
 * lookups succeed. A failed lookup stops the sequence and throws with the missing view's resource
 * name.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ItemDeviceWifiListDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot, and always the same object as container.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnIndoor;

  @NonNull
  public final Button btnOtherWifi;

  @NonNull
  public final Button btnOutdoor;

  @NonNull
  public final Button btnPhoneAp;

  /**
   * Not looked up by id; bind assigns the root view here, so it aliases getRoot.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RelativeLayout rlIndoor;

  @NonNull
  public final RelativeLayout rlOutdoor;

  private ItemDeviceWifiListDialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnIndoor, @NonNull Button btnOtherWifi, @NonNull Button btnOutdoor,
      @NonNull Button btnPhoneAp, @NonNull LinearLayout container,
      @NonNull RelativeLayout rlIndoor, @NonNull RelativeLayout rlOutdoor) {
    this.rootView = rootView;
    this.btnIndoor = btnIndoor;
    this.btnOtherWifi = btnOtherWifi;
    this.btnOutdoor = btnOutdoor;
    this.btnPhoneAp = btnPhoneAp;
    this.container = container;
    this.rlIndoor = rlIndoor;
    this.rlOutdoor = rlOutdoor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceWifiListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceWifiListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. Adding to it is a separate step, so that bind receives
    // the item root, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_device_wifi_list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceWifiListDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.btn_indoor;
      Button btnIndoor = ViewBindings.findChildViewById(rootView, id);
      if (btnIndoor == null) {
        break missingId;
      }

      id = R.id.btn_other_wifi;
      Button btnOtherWifi = ViewBindings.findChildViewById(rootView, id);
      if (btnOtherWifi == null) {
        break missingId;
      }

      id = R.id.btn_outdoor;
      Button btnOutdoor = ViewBindings.findChildViewById(rootView, id);
      if (btnOutdoor == null) {
        break missingId;
      }

      id = R.id.btn_phone_ap;
      Button btnPhoneAp = ViewBindings.findChildViewById(rootView, id);
      if (btnPhoneAp == null) {
        break missingId;
      }

      // The root is reused as container instead of being searched for, so this step cannot raise a
      // missing-view error. The cast throws ClassCastException if the root is not a LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.rl_indoor;
      RelativeLayout rlIndoor = ViewBindings.findChildViewById(rootView, id);
      if (rlIndoor == null) {
        break missingId;
      }

      id = R.id.rl_outdoor;
      RelativeLayout rlOutdoor = ViewBindings.findChildViewById(rootView, id);
      if (rlOutdoor == null) {
        break missingId;
      }

      return new ItemDeviceWifiListDialogBinding((LinearLayout) rootView, btnIndoor, btnOtherWifi,
          btnOutdoor, btnPhoneAp, container, rlIndoor, rlOutdoor);
    }
    // For example, with btn_outdoor absent, btn_indoor and btn_other_wifi are found, id stays at
    // R.id.btn_outdoor, and the remaining lookups are skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
