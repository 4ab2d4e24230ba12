/*
 * Holds typed references to the BLE device scan screen, whose root is a FrameLayout: a scan
 * button, an image, a no-device panel, a device list and two intro texts. inflate creates the
 * layout and passes it to bind. bind finds each of the six required children or throws naming the
 * first missing id. Unlike several sibling bindings, it keeps no public reference to the root;
 * getRoot is the only way to reach it.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ActivityDeviceWifiBleScanDevicesBinding implements ViewBinding {
  /**
   * The only holder of the root; no public root field exists in this binding.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnScan;

  @NonNull
  public final ImageView ivDeviceWifi;

  @NonNull
  public final LinearLayout llNoDevice;

  /**
   * Only the RecyclerView instance is exposed; the adapter and layout manager are left for the
   * caller to attach.
   */
  @NonNull
  public final RecyclerView rvDevice;

  @NonNull
  public final TextView tvIntro1;

  @NonNull
  public final TextView tvIntro2;

  /**
   * Reached only from bind, after all six lookups have returned non-null views.
   */
  private ActivityDeviceWifiBleScanDevicesBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnScan, @NonNull ImageView ivDeviceWifi, @NonNull LinearLayout llNoDevice,
      @NonNull RecyclerView rvDevice, @NonNull TextView tvIntro1, @NonNull TextView tvIntro2) {
    this.rootView = rootView;
    this.btnScan = btnScan;
    this.ivDeviceWifi = ivDeviceWifi;
    this.llNoDevice = llNoDevice;
    this.rvDevice = rvDevice;
    this.tvIntro1 = tvIntro1;
    this.tvIntro2 = tvIntro2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceWifiBleScanDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached with no parent LayoutParams, for a caller such as setContentView to
    // add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceWifiBleScanDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false lets the root get LayoutParams suited to parent;
    // addView then attaches it only when asked, and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_device_wifi_ble_scan_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceWifiBleScanDevicesBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so the throw below can name the one that returned null.
    int id;
    missingId: {
      id = R.id.btn_scan;
      Button btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.iv_device_wifi;
      ImageView ivDeviceWifi = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceWifi == null) {
        break missingId;
      }

      id = R.id.ll_no_device;
      LinearLayout llNoDevice = ViewBindings.findChildViewById(rootView, id);
      if (llNoDevice == null) {
        break missingId;
      }

      id = R.id.rv_device;
      RecyclerView rvDevice = ViewBindings.findChildViewById(rootView, id);
      if (rvDevice == null) {
        break missingId;
      }

      id = R.id.tv_intro_1;
      TextView tvIntro1 = ViewBindings.findChildViewById(rootView, id);
      if (tvIntro1 == null) {
        break missingId;
      }

      id = R.id.tv_intro_2;
      TextView tvIntro2 = ViewBindings.findChildViewById(rootView, id);
      if (tvIntro2 == null) {
        break missingId;
      }

      // The root is cast here only, so a root that is not a FrameLayout throws ClassCastException
      // at this point after every child lookup has succeeded.
      return new ActivityDeviceWifiBleScanDevicesBinding((FrameLayout) rootView, btnScan,
          ivDeviceWifi, llNoDevice, rvDevice, tvIntro1, tvIntro2);
    }
    // Yields the full package:type/entry name, for example one ending in id/rv_device when only
    // the list view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
