/*
 * Binds the activity_device_wifi_scan layout, whose root is a FrameLayout. inflate builds the view
 * tree and hands it to bind. bind looks up eleven child views in a fixed order and builds the
 * binding only when none is missing. The button, two images, two LinearLayouts, the RecyclerView
 * and five intro texts are all final, non-null fields. flRoot and the private root are the same
 * FrameLayout, set by a cast rather than a lookup.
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

public final class ActivityDeviceWifiScanBinding implements ViewBinding {
  /**
   * Returned by getRoot, and it is the view that was passed to bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnScan;

  @NonNull
  public final ImageView ivDeviceWifi;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final LinearLayout llNoDevice;

  @NonNull
  public final LinearLayout llScanning;

  @NonNull
  public final RecyclerView rvDevice;

  @NonNull
  public final TextView tvIntro1;

  @NonNull
  public final TextView tvIntro2;

  @NonNull
  public final TextView tvIntro3;

  @NonNull
  public final TextView tvIntro4;

  @NonNull
  public final TextView tvIntro5;

  /**
   * Same object as rootView, so it can't be missing from the layout.
   */
  @NonNull
  public final FrameLayout flRoot;

  /**
   * Private, so bind is the only creator, and it passes every view only after all eleven lookups
   * have returned non-null.
   */
  private ActivityDeviceWifiScanBinding(@NonNull FrameLayout rootView, @NonNull Button btnScan,
      @NonNull ImageView ivDeviceWifi, @NonNull ImageView ivLoading,
      @NonNull LinearLayout llNoDevice, @NonNull LinearLayout llScanning,
      @NonNull RecyclerView rvDevice, @NonNull TextView tvIntro1, @NonNull TextView tvIntro2,
      @NonNull TextView tvIntro3, @NonNull TextView tvIntro4, @NonNull TextView tvIntro5,
      @NonNull FrameLayout flRoot) {
    this.rootView = rootView;
    this.btnScan = btnScan;
    this.ivDeviceWifi = ivDeviceWifi;
    this.ivLoading = ivLoading;
    this.llNoDevice = llNoDevice;
    this.llScanning = llScanning;
    this.rvDevice = rvDevice;
    this.tvIntro1 = tvIntro1;
    this.tvIntro2 = tvIntro2;
    this.tvIntro3 = tvIntro3;
    this.tvIntro4 = tvIntro4;
    this.tvIntro5 = tvIntro5;
    this.flRoot = flRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceWifiScanBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root gets no container layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceWifiScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so only layout params come from parent. Attaching happens below when
    // requested, and then parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_device_wifi_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceWifiScanBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its resource name.
    int id;
    missingId: {
      // id is set before each lookup, so a break leaves it at the failed view. For example, if
      // btn_scan through ll_scanning are found but rv_device is not, the error names rv_device.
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

      id = R.id.iv_loading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      // The result is cast to the declared type, so a view with this id of another type throws
      // ClassCastException instead of reaching the null check.
      id = R.id.ll_no_device;
      LinearLayout llNoDevice = ViewBindings.findChildViewById(rootView, id);
      if (llNoDevice == null) {
        break missingId;
      }

      id = R.id.ll_scanning;
      LinearLayout llScanning = ViewBindings.findChildViewById(rootView, id);
      if (llScanning == null) {
        break missingId;
      }

      id = R.id.rv_device;
      RecyclerView rvDevice = ViewBindings.findChildViewById(rootView, id);
      if (rvDevice == null) {
        break missingId;
      }

      // The five intro texts are checked in numeric order, so if several are absent, the
      // lowest-numbered one is reported.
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

      id = R.id.tv_intro_3;
      TextView tvIntro3 = ViewBindings.findChildViewById(rootView, id);
      if (tvIntro3 == null) {
        break missingId;
      }

      id = R.id.tv_intro_4;
      TextView tvIntro4 = ViewBindings.findChildViewById(rootView, id);
      if (tvIntro4 == null) {
        break missingId;
      }

      id = R.id.tv_intro_5;
      TextView tvIntro5 = ViewBindings.findChildViewById(rootView, id);
      if (tvIntro5 == null) {
        break missingId;
      }

      // Runs after all eleven lookups succeed. The cast throws ClassCastException if the root is
      // not a FrameLayout.
      FrameLayout flRoot = (FrameLayout) rootView;

      return new ActivityDeviceWifiScanBinding((FrameLayout) rootView, btnScan, ivDeviceWifi,
          ivLoading, llNoDevice, llScanning, rvDevice, tvIntro1, tvIntro2, tvIntro3, tvIntro4,
          tvIntro5, flRoot);
    }
    // Only a break reaches this point, with id holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
