/*
 * Holds typed references to the device Wi-Fi edit screen, whose root is a LinearLayout: SSID and
 * password inputs, a content container and three text views. Either inflate overload inflates the
 * layout and passes it to bind. bind finds each required child below the root in a fixed order. It
 * either builds the instance or throws naming the first id that could not be found. All fields are
 * final and non-null once construction finishes.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ActivityDeviceWifiEditBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as the public rootLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the EditText is held; reading, validating or clearing its text is left to the caller.
   */
  @NonNull
  public final EditText etWifiPassword;

  @NonNull
  public final EditText etWifiSsid;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final TextView tvClear;

  @NonNull
  public final TextView tvIntro;

  @NonNull
  public final TextView tvSetting;

  /**
   * Filled from the root view itself, so it and rootView are one instance.
   */
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Only bind calls this, with every argument already checked for null.
   */
  private ActivityDeviceWifiEditBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etWifiPassword, @NonNull EditText etWifiSsid,
      @NonNull LinearLayout llContent, @NonNull TextView tvClear, @NonNull TextView tvIntro,
      @NonNull TextView tvSetting, @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.etWifiPassword = etWifiPassword;
    this.etWifiSsid = etWifiSsid;
    this.llContent = llContent;
    this.tvClear = tvClear;
    this.tvIntro = tvIntro;
    this.tvSetting = tvSetting;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceWifiEditBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's XML layout attributes have nothing to resolve against and are
    // dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceWifiEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies LayoutParams only; attaching happens below through addView, which fails if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_device_wifi_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceWifiEditBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so that, after a break, the error names that view.
    int id;
    missingId: {
      id = R.id.et_wifi_password;
      EditText etWifiPassword = ViewBindings.findChildViewById(rootView, id);
      if (etWifiPassword == null) {
        break missingId;
      }

      id = R.id.et_wifi_ssid;
      EditText etWifiSsid = ViewBindings.findChildViewById(rootView, id);
      if (etWifiSsid == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.tv_clear;
      TextView tvClear = ViewBindings.findChildViewById(rootView, id);
      if (tvClear == null) {
        break missingId;
      }

      // tv_intro is one app-wide id also used by other layouts; the search stays inside rootView's
      // subtree, so only this screen's view is found.
      id = R.id.tv_intro;
      TextView tvIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvIntro == null) {
        break missingId;
      }

      id = R.id.tv_setting;
      TextView tvSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvSetting == null) {
        break missingId;
      }

      // Cast from the root view, so a root of another type throws ClassCastException instead of
      // reaching the constructor.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new ActivityDeviceWifiEditBinding((LinearLayout) rootView, etWifiPassword, etWifiSsid,
          llContent, tvClear, tvIntro, tvSetting, rootLayout);
    }
    // Converts the failed numeric id into its package:type/entry name, for example one ending in
    // id/et_wifi_ssid when only the SSID field is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Stops at the first absent view, so later missing ids go unreported until that one is
    // present.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
