/*
 * Binds the activity_device_wifi_select layout to typed fields. inflate builds the view tree from
 * the layout resource and hands its root to bind. bind looks up eight required child views by id
 * and passes them, with the root, to the private constructor, which stores each in a final field.
 * If any id cannot be found, bind throws a NullPointerException naming that id, so an instance
 * only exists with every field non-null. Callers take the top-level view from getRoot and reach
 * the button, password field, images and texts through the public fields.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ActivityDeviceWifiSelectBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; it is the same object as rootLayout, since
   * bind passes the one view it was given for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final ImageView ivBanner;

  @NonNull
  public final ImageView ivPasswordVisibilityChange;

  @NonNull
  public final ImageView ivSsidMore;

  @NonNull
  public final TextView tvInputWifiHint;

  @NonNull
  public final TextView tvNotSupport;

  @NonNull
  public final TextView tvSsid;

  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Private, so bind is the only way to get an instance, and bind passes only views it has already
   * checked for null.
   */
  private ActivityDeviceWifiSelectBinding(@NonNull LinearLayout rootView, @NonNull Button btnNext,
      @NonNull EditText etPassword, @NonNull ImageView ivBanner,
      @NonNull ImageView ivPasswordVisibilityChange, @NonNull ImageView ivSsidMore,
      @NonNull TextView tvInputWifiHint, @NonNull TextView tvNotSupport, @NonNull TextView tvSsid,
      @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.etPassword = etPassword;
    this.ivBanner = ivBanner;
    this.ivPasswordVisibilityChange = ivPasswordVisibilityChange;
    this.ivSsidMore = ivSsidMore;
    this.tvInputWifiHint = tvInputWifiHint;
    this.tvNotSupport = tvNotSupport;
    this.tvSsid = tvSsid;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceWifiSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceWifiSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that suit it; attaching is
    // done separately below. With attachToParent true, the parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.activity_device_wifi_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceWifiSelectBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id in id before the lookup, and a null result breaks out of this
    // labelled block past the return, so the throw below reports exactly the id that failed.
    // Lookups run in a fixed order, so when several are absent only the first is named: btn_next
    // is reported ahead of et_password, and so on.
    missingId: {
      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.iv_banner;
      ImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      id = R.id.iv_password_visibility_change;
      ImageView ivPasswordVisibilityChange = ViewBindings.findChildViewById(rootView, id);
      if (ivPasswordVisibilityChange == null) {
        break missingId;
      }

      id = R.id.iv_ssid_more;
      ImageView ivSsidMore = ViewBindings.findChildViewById(rootView, id);
      if (ivSsidMore == null) {
        break missingId;
      }

      id = R.id.tv_input_wifi_hint;
      TextView tvInputWifiHint = ViewBindings.findChildViewById(rootView, id);
      if (tvInputWifiHint == null) {
        break missingId;
      }

      id = R.id.tv_not_support;
      TextView tvNotSupport = ViewBindings.findChildViewById(rootView, id);
      if (tvNotSupport == null) {
        break missingId;
      }

      id = R.id.tv_ssid;
      TextView tvSsid = ViewBindings.findChildViewById(rootView, id);
      if (tvSsid == null) {
        break missingId;
      }

      // The root is cast, not looked up. A root that is not a LinearLayout throws
      // ClassCastException here, and only after all eight children were found.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new ActivityDeviceWifiSelectBinding((LinearLayout) rootView, btnNext, etPassword,
          ivBanner, ivPasswordVisibilityChange, ivSsidMore, tvInputWifiHint, tvNotSupport, tvSsid,
          rootLayout);
    }
    // getResourceName yields the full package:type/entry form, for example
    // com.iflytek.hi_panda_parent:id/tv_ssid when the tv_ssid lookup was the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
