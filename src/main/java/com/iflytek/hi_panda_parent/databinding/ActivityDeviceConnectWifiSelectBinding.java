/*
 * Turns the inflated Wi-Fi selection layout into an object exposing its password input, arrow and
 * divider images, three row layouts and eight text views. The inflate overloads create the tree
 * and pass its root to bind. bind resolves all fifteen children by id before constructing
 * anything, and the first absent one ends the method with an exception naming it. Field names
 * differ from the layout ids, so the lookups in bind are the reference for which id each field
 * holds. The root LinearLayout is kept both as the private rootView returned by getRoot and as the
 * public rootLayout.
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

/**
 * ViewBinding wrapper for the
 * {@code activity_device_connect_wifi_select} layout. This class links each
 * view defined in the XML layout to a strongly typed field, making it easy to
 * reference views without using {@code findViewById}.
 */
public final class ActivityDeviceConnectWifiSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText pwdInput;

  @NonNull
  public final ImageView arrowIcon;

  /**
   * Holds the view with id iv_divider_0.
   */
  @NonNull
  public final ImageView topDivider;

  /**
   * Holds the view with id iv_divider_1.
   */
  @NonNull
  public final ImageView middleDivider;

  @NonNull
  public final LinearLayout apLayout;

  @NonNull
  public final LinearLayout wifiPwdLayout;

  @NonNull
  public final LinearLayout wifiSsidLayout;

  @NonNull
  public final TextView apText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView inputWifiText;

  @NonNull
  public final TextView nextText;

  @NonNull
  public final TextView pwdNameText;

  /**
   * Holds tv_ssid, while ssidNameText holds tv_ssid_name; the two are separate views.
   */
  @NonNull
  public final TextView ssidText;

  @NonNull
  public final TextView ssidNameText;

  @NonNull
  public final TextView switchText;

  /**
   * Same object as rootView, exposed because rootView is private.
   */
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Private, so instances exist only through bind, which passes only views it has already checked
   * for null.
   */
  private ActivityDeviceConnectWifiSelectBinding(@NonNull LinearLayout rootView,
      @NonNull EditText pwdInput, @NonNull ImageView arrowIcon, @NonNull ImageView topDivider,
      @NonNull ImageView middleDivider, @NonNull LinearLayout apLayout,
      @NonNull LinearLayout wifiPwdLayout, @NonNull LinearLayout wifiSsidLayout,
      @NonNull TextView apText, @NonNull TextView hintText, @NonNull TextView inputWifiText,
      @NonNull TextView nextText, @NonNull TextView pwdNameText, @NonNull TextView ssidText,
      @NonNull TextView ssidNameText, @NonNull TextView switchText,
      @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.pwdInput = pwdInput;
    this.arrowIcon = arrowIcon;
    this.topDivider = topDivider;
    this.middleDivider = middleDivider;
    this.apLayout = apLayout;
    this.wifiPwdLayout = wifiPwdLayout;
    this.wifiSsidLayout = wifiSsidLayout;
    this.apText = apText;
    this.hintText = hintText;
    this.inputWifiText = inputWifiText;
    this.nextText = nextText;
    this.pwdNameText = pwdNameText;
    this.ssidText = ssidText;
    this.ssidNameText = ssidNameText;
    this.switchText = switchText;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceConnectWifiSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root stays detached and receives no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceConnectWifiSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only so it can create matching layout params; attaching is deferred
    // to addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_device_connect_wifi_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceConnectWifiSelectBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below with its id.
    int id;
    missingId: {
      // Lookups run in id-name order (et_, iv_, ll_, tv_), so when several views are absent the
      // exception reports the one earliest in that order; for example, with both et_pwd and
      // tv_next missing it names et_pwd.
      id = R.id.et_pwd;
      EditText pwdInput = ViewBindings.findChildViewById(rootView, id);
      if (pwdInput == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.iv_divider_0;
      ImageView topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.iv_divider_1;
      ImageView middleDivider = ViewBindings.findChildViewById(rootView, id);
      if (middleDivider == null) {
        break missingId;
      }

      // ll_ap, ll_wifi_pwd and ll_wifi_ssid are containers; their own children such as tv_ssid are
      // still found directly from the root, since findChildViewById searches the whole subtree.
      id = R.id.ll_ap;
      LinearLayout apLayout = ViewBindings.findChildViewById(rootView, id);
      if (apLayout == null) {
        break missingId;
      }

      id = R.id.ll_wifi_pwd;
      LinearLayout wifiPwdLayout = ViewBindings.findChildViewById(rootView, id);
      if (wifiPwdLayout == null) {
        break missingId;
      }

      id = R.id.ll_wifi_ssid;
      LinearLayout wifiSsidLayout = ViewBindings.findChildViewById(rootView, id);
      if (wifiSsidLayout == null) {
        break missingId;
      }

      id = R.id.tv_ap;
      TextView apText = ViewBindings.findChildViewById(rootView, id);
      if (apText == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.tv_input_wifi;
      TextView inputWifiText = ViewBindings.findChildViewById(rootView, id);
      if (inputWifiText == null) {
        break missingId;
      }

      id = R.id.tv_next;
      TextView nextText = ViewBindings.findChildViewById(rootView, id);
      if (nextText == null) {
        break missingId;
      }

      id = R.id.tv_pwd_name;
      TextView pwdNameText = ViewBindings.findChildViewById(rootView, id);
      if (pwdNameText == null) {
        break missingId;
      }

      id = R.id.tv_ssid;
      TextView ssidText = ViewBindings.findChildViewById(rootView, id);
      if (ssidText == null) {
        break missingId;
      }

      id = R.id.tv_ssid_name;
      TextView ssidNameText = ViewBindings.findChildViewById(rootView, id);
      if (ssidNameText == null) {
        break missingId;
      }

      id = R.id.tv_switch;
      TextView switchText = ViewBindings.findChildViewById(rootView, id);
      if (switchText == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root view is not a LinearLayout; by this point every
      // child id has been found.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new ActivityDeviceConnectWifiSelectBinding((LinearLayout) rootView, pwdInput,
          arrowIcon, topDivider, middleDivider, apLayout, wifiPwdLayout, wifiSsidLayout, apText,
          hintText, inputWifiText, nextText, pwdNameText, ssidText, ssidNameText, switchText,
          rootLayout);
    }
    // The id left over from the failed step is turned into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
