/*
 * Binds the activity_device_wifi_start layout, whose root is a RelativeLayout. inflate turns the
 * layout resource into views and bind collects eight required children: three buttons, the app's
 * CircleLoadingView and four text views. bind then stores them through the private constructor
 * into final public fields. A lookup that returns null aborts bind with a NullPointerException
 * carrying the resource name of that id. As a result, no instance is ever built with an absent
 * view.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.view.CircleLoadingView;

public final class ActivityDeviceWifiStartBinding implements ViewBinding {
  /**
   * Top of the tree, handed back by getRoot; rootLayout refers to this same view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnRetry;

  @NonNull
  public final Button btnSuccess;

  @NonNull
  public final Button btnWifi;

  @NonNull
  public final CircleLoadingView circleLoadingView;

  @NonNull
  public final TextView tvIntro;

  @NonNull
  public final TextView tvIntro2;

  @NonNull
  public final TextView tvIntro3;

  @NonNull
  public final TextView tvState;

  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * Only bind calls this, after every argument has passed its null check.
   */
  private ActivityDeviceWifiStartBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnRetry, @NonNull Button btnSuccess, @NonNull Button btnWifi,
      @NonNull CircleLoadingView circleLoadingView, @NonNull TextView tvIntro,
      @NonNull TextView tvIntro2, @NonNull TextView tvIntro3, @NonNull TextView tvState,
      @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.btnSuccess = btnSuccess;
    this.btnWifi = btnWifi;
    this.circleLoadingView = circleLoadingView;
    this.tvIntro = tvIntro;
    this.tvIntro2 = tvIntro2;
    this.tvIntro3 = tvIntro3;
    this.tvState = tvState;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceWifiStartBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the returned root has no container layout params
    // and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceWifiStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the root pick up layout params for that
    // parent. attachToParent then decides whether it is added, and true with a null parent fails
    // on addView.
    View root = inflater.inflate(R.layout.activity_device_wifi_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceWifiStartBinding bind(@NonNull View rootView) {
    int id;
    // The last id assigned before a failed lookup is the one reported below. The check order
    // therefore decides the message: with both btn_retry and tv_state absent, only btn_retry is
    // named.
    missingId: {
      id = R.id.btn_retry;
      Button btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.btn_success;
      Button btnSuccess = ViewBindings.findChildViewById(rootView, id);
      if (btnSuccess == null) {
        break missingId;
      }

      id = R.id.btn_wifi;
      Button btnWifi = ViewBindings.findChildViewById(rootView, id);
      if (btnWifi == null) {
        break missingId;
      }

      id = R.id.circle_loading_view;
      // The lookup is generic over the target type, so a view with this id that is not a
      // CircleLoadingView raises ClassCastException at this assignment rather than returning null.
      CircleLoadingView circleLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (circleLoadingView == null) {
        break missingId;
      }

      id = R.id.tv_intro;
      TextView tvIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvIntro == null) {
        break missingId;
      }

      id = R.id.tv_intro2;
      TextView tvIntro2 = ViewBindings.findChildViewById(rootView, id);
      if (tvIntro2 == null) {
        break missingId;
      }

      id = R.id.tv_intro3;
      TextView tvIntro3 = ViewBindings.findChildViewById(rootView, id);
      if (tvIntro3 == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top element is a RelativeLayout; any other type
      // throws ClassCastException after the child checks have passed.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      return new ActivityDeviceWifiStartBinding((RelativeLayout) rootView, btnRetry, btnSuccess,
          btnWifi, circleLoadingView, tvIntro, tvIntro2, tvIntro3, tvState, rootLayout);
    }
    // Reached only through a break above, so id is always the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
