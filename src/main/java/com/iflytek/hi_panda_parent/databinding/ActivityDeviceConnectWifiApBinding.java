/*
 * Gives typed access to eleven child views of the activity_device_connect_wifi_ap layout, two of
 * them EditTexts, under a LinearLayout root. Each inflate overload creates the tree and passes its
 * root to bind, and bind can also wrap a tree built elsewhere. bind finds the children by id in a
 * fixed order and calls the private constructor only when all are present, so no field of an
 * instance is null. The root has no public field of its own and is reachable only through getRoot.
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

public final class ActivityDeviceConnectWifiApBinding implements ViewBinding {
  /**
   * Set once by the constructor from the cast root in bind; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etPwd;

  @NonNull
  public final EditText etSsid;

  @NonNull
  public final ImageView ivDivider0;

  @NonNull
  public final ImageView ivDivider1;

  @NonNull
  public final LinearLayout llWifiPwd;

  @NonNull
  public final LinearLayout llWifiSsid;

  @NonNull
  public final TextView tvInputAp;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvPwdName;

  @NonNull
  public final TextView tvSsidName;

  @NonNull
  public final TextView tvSupportSomeDevice;

  private ActivityDeviceConnectWifiApBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etPwd, @NonNull EditText etSsid, @NonNull ImageView ivDivider0,
      @NonNull ImageView ivDivider1, @NonNull LinearLayout llWifiPwd,
      @NonNull LinearLayout llWifiSsid, @NonNull TextView tvInputAp, @NonNull TextView tvNext,
      @NonNull TextView tvPwdName, @NonNull TextView tvSsidName,
      @NonNull TextView tvSupportSomeDevice) {
    this.rootView = rootView;
    this.etPwd = etPwd;
    this.etSsid = etSsid;
    this.ivDivider0 = ivDivider0;
    this.ivDivider1 = ivDivider1;
    this.llWifiPwd = llWifiPwd;
    this.llWifiSsid = llWifiSsid;
    this.tvInputAp = tvInputAp;
    this.tvNext = tvNext;
    this.tvPwdName = tvPwdName;
    this.tvSsidName = tvSsidName;
    this.tvSupportSomeDevice = tvSupportSomeDevice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceConnectWifiApBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceConnectWifiApBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; attaching is done below only on request, while
    // parent still decides the layout params type.
    View root = inflater.inflate(R.layout.activity_device_connect_wifi_ap, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceConnectWifiApBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // id is reassigned before every lookup, so on a break it holds the first id, in this order,
      // that had no view; et_pwd is checked before et_ssid, so with both absent only et_pwd is
      // reported.
      id = R.id.et_pwd;
      EditText etPwd = ViewBindings.findChildViewById(rootView, id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.et_ssid;
      EditText etSsid = ViewBindings.findChildViewById(rootView, id);
      if (etSsid == null) {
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

      id = R.id.tv_input_ap;
      TextView tvInputAp = ViewBindings.findChildViewById(rootView, id);
      if (tvInputAp == null) {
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

      id = R.id.tv_ssid_name;
      TextView tvSsidName = ViewBindings.findChildViewById(rootView, id);
      if (tvSsidName == null) {
        break missingId;
      }

      id = R.id.tv_support_some_device;
      TextView tvSupportSomeDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvSupportSomeDevice == null) {
        break missingId;
      }

      // The cast is the only check on the root: a root of another type throws ClassCastException,
      // not the missing-view error.
      return new ActivityDeviceConnectWifiApBinding((LinearLayout) rootView, etPwd, etSsid,
          ivDivider0, ivDivider1, llWifiPwd, llWifiSsid, tvInputAp, tvNext, tvPwdName, tvSsidName,
          tvSupportSomeDevice);
    }
    // Reached only through a break; the numeric id becomes a package:id/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
