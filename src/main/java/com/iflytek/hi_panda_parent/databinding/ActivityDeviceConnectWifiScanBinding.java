/*
 * Turns the inflated Wi-Fi scan screen layout into an object whose fields hold its loading icon,
 * scanning row, device list and two text views. Either inflate overload builds the view tree and
 * hands its root to bind. bind looks up each required child by id in a fixed order and stops at
 * the first one it cannot find, throwing with that id's resource name. The root is stored twice,
 * privately for getRoot and publicly as rootFrame, and both fields refer to the same FrameLayout.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * ViewBinding wrapper for the
 * {@code activity_device_connect_wifi_scan} layout. This class links each
 * view defined in the XML layout to a strongly typed field, making it easy to
 * reference views without using {@code findViewById}.
 */
public final class ActivityDeviceConnectWifiScanBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView loadingIcon;

  @NonNull
  public final LinearLayout scanningLayout;

  @NonNull
  public final RecyclerView deviceList;

  @NonNull
  public final TextView scanningText;

  @NonNull
  public final TextView selectText;

  /**
   * Public handle on the root, needed because rootView is private; bind fills both fields from the
   * same cast of one view.
   */
  @NonNull
  public final FrameLayout rootFrame;

  /**
   * Private, so the only way to get an instance is bind, which reaches this constructor only after
   * every child lookup has succeeded.
   */
  private ActivityDeviceConnectWifiScanBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView loadingIcon, @NonNull LinearLayout scanningLayout,
      @NonNull RecyclerView deviceList, @NonNull TextView scanningText,
      @NonNull TextView selectText, @NonNull FrameLayout rootFrame) {
    this.rootView = rootView;
    this.loadingIcon = loadingIcon;
    this.scanningLayout = scanningLayout;
    this.deviceList = deviceList;
    this.scanningText = scanningText;
    this.selectText = selectText;
    this.rootFrame = rootFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceConnectWifiScanBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is left unattached and has no container from which the inflater
    // could derive its layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceConnectWifiScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params suited to parent without
    // attaching, so attachment happens exactly once below; parent must be non-null whenever
    // attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.activity_device_connect_wifi_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceConnectWifiScanBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below with its id.
    int id;
    missingId: {
      // id is reassigned before each lookup so that after a break it still holds the view that was
      // absent; for example, if iv_loading is found but ll_scanning is not, the exception names
      // ll_scanning.
      id = R.id.iv_loading;
      ImageView loadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (loadingIcon == null) {
        break missingId;
      }

      id = R.id.ll_scanning;
      LinearLayout scanningLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanningLayout == null) {
        break missingId;
      }

      id = R.id.rv_device;
      RecyclerView deviceList = ViewBindings.findChildViewById(rootView, id);
      if (deviceList == null) {
        break missingId;
      }

      id = R.id.tv_scanning;
      TextView scanningText = ViewBindings.findChildViewById(rootView, id);
      if (scanningText == null) {
        break missingId;
      }

      id = R.id.tv_select;
      TextView selectText = ViewBindings.findChildViewById(rootView, id);
      if (selectText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout; this cast runs only after all
      // five children were found.
      FrameLayout rootFrame = (FrameLayout) rootView;

      return new ActivityDeviceConnectWifiScanBinding((FrameLayout) rootView, loadingIcon,
          scanningLayout, deviceList, scanningText, selectText, rootFrame);
    }
    // getResourceName gives the id in package:type/entry form, so the message ends with something
    // like id/rv_device after the package name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
