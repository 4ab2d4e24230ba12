/*
 * Gives typed access to the views of the activity_device_connect_ble_select layout, whose root
 * must be a LinearLayout. Either inflate overload creates the view tree and passes its root to
 * bind, and bind is also the entry point when the tree already exists. bind looks up twelve child
 * views by id below the root and calls the private constructor only when every one is found, so
 * each public field of an instance is non-null. getRoot returns the same LinearLayout that
 * rootLayout refers to.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ActivityDeviceConnectBleSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etPwd;

  @NonNull
  public final ImageView ivDivider0;

  @NonNull
  public final ImageView ivDivider1;

  @NonNull
  public final LinearLayout llWifiPwd;

  @NonNull
  public final LinearLayout llWifiSsid;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvInputWifi;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvPwdName;

  @NonNull
  public final TextView tvSsid;

  @NonNull
  public final TextView tvSsidName;

  @NonNull
  public final TextView tvSwitch;

  /**
   * Same object as rootView, taken from the cast root in bind, so both references point at one
   * view.
   */
  @NonNull
  public final LinearLayout rootLayout;

  private ActivityDeviceConnectBleSelectBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etPwd, @NonNull ImageView ivDivider0, @NonNull ImageView ivDivider1,
      @NonNull LinearLayout llWifiPwd, @NonNull LinearLayout llWifiSsid, @NonNull TextView tvHint,
      @NonNull TextView tvInputWifi, @NonNull TextView tvNext, @NonNull TextView tvPwdName,
      @NonNull TextView tvSsid, @NonNull TextView tvSsidName, @NonNull TextView tvSwitch,
      @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.etPwd = etPwd;
    this.ivDivider0 = ivDivider0;
    this.ivDivider1 = ivDivider1;
    this.llWifiPwd = llWifiPwd;
    this.llWifiSsid = llWifiSsid;
    this.tvHint = tvHint;
    this.tvInputWifi = tvInputWifi;
    this.tvNext = tvNext;
    this.tvPwdName = tvPwdName;
    this.tvSsid = tvSsid;
    this.tvSsidName = tvSsidName;
    this.tvSwitch = tvSwitch;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceConnectBleSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout_ attributes on the XML root are not turned into layout params; use
    // the three-argument form when a container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceConnectBleSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is forced off here and done below instead, while parent is still passed so the
    // inflater can build layout params from the root's layout attributes.
    View root = inflater.inflate(R.layout.activity_device_connect_ble_select, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceConnectBleSelectBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // id is reassigned before every lookup, so after a break it holds the first id, in this
      // order, whose view was not found.
      id = R.id.et_pwd;
      EditText etPwd = ViewBindings.findChildViewById(rootView, id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.iv_divider_0;
      ImageView ivDivider0 = ViewBindings.findChildViewById(rootView, id);
      if (ivDivider0 == null) {
        break missingId;
      }

      id = R.id.iv_divider_1;
      ImageView ivDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (ivDivider1 == null) {
        break missingId;
      }

      id = R.id.ll_wifi_pwd;
      LinearLayout llWifiPwd = ViewBindings.findChildViewById(rootView, id);
      if (llWifiPwd == null) {
        break missingId;
      }

      id = R.id.ll_wifi_ssid;
      LinearLayout llWifiSsid = ViewBindings.findChildViewById(rootView, id);
      if (llWifiSsid == null) {
        break missingId;
      }

      // Example: if tv_hint and tv_next are both absent, the break happens here with id set to
      // R.id.tv_hint, and tv_next is never searched.
      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_input_wifi;
      TextView tvInputWifi = ViewBindings.findChildViewById(rootView, id);
      if (tvInputWifi == null) {
        break missingId;
      }

      id = R.id.tv_next;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tv_pwd_name;
      TextView tvPwdName = ViewBindings.findChildViewById(rootView, id);
      if (tvPwdName == null) {
        break missingId;
      }

      id = R.id.tv_ssid;
      TextView tvSsid = ViewBindings.findChildViewById(rootView, id);
      if (tvSsid == null) {
        break missingId;
      }

      id = R.id.tv_ssid_name;
      TextView tvSsidName = ViewBindings.findChildViewById(rootView, id);
      if (tvSsidName == null) {
        break missingId;
      }

      id = R.id.tv_switch;
      TextView tvSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitch == null) {
        break missingId;
      }

      // The root is cast rather than looked up by id; a root that is not a LinearLayout throws
      // ClassCastException instead of the missing-view error.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new ActivityDeviceConnectBleSelectBinding((LinearLayout) rootView, etPwd, ivDivider0,
          ivDivider1, llWifiPwd, llWifiSsid, tvHint, tvInputWifi, tvNext, tvPwdName, tvSsid,
          tvSsidName, tvSwitch, rootLayout);
    }
    // Reached only through a break; getResourceName turns the numeric id into a package:id/name
    // string, such as one ending in id/tv_hint, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
