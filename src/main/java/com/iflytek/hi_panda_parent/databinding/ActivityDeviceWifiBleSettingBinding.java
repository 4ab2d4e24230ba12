/*
 * Holds typed references to the BLE Wi-Fi setting screen, whose root is a RelativeLayout: retry
 * and success buttons, a loading view and two text views. The inflate overloads create the layout
 * and pass its root to bind. bind checks each required id in order and either builds the instance
 * or throws for the first one it cannot find. The root is exposed both through getRoot and through
 * the public rootLayout field.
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

public final class ActivityDeviceWifiBleSettingBinding implements ViewBinding {
  /**
   * Backs getRoot; bind sets it to the same object as rootLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnRetry;

  @NonNull
  public final Button btnSuccess;

  /**
   * Typed as the app's CircleLoadingView, so the view under circle_loading_view is cast to that
   * class when bind assigns it.
   */
  @NonNull
  public final CircleLoadingView circleLoadingView;

  @NonNull
  public final TextView tvIntro;

  @NonNull
  public final TextView tvState;

  /**
   * Same instance as rootView, taken from the root itself rather than from a child lookup.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  private ActivityDeviceWifiBleSettingBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnRetry, @NonNull Button btnSuccess,
      @NonNull CircleLoadingView circleLoadingView, @NonNull TextView tvIntro,
      @NonNull TextView tvState, @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.btnSuccess = btnSuccess;
    this.circleLoadingView = circleLoadingView;
    this.tvIntro = tvIntro;
    this.tvState = tvState;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceWifiBleSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceWifiBleSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent for LayoutParams only; it attaches through addView when asked,
    // which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_device_wifi_ble_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceWifiBleSettingBinding bind(@NonNull View rootView) {
    // Set before each lookup so the message after the block names the id whose lookup came back
    // null.
    int id;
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

      id = R.id.circle_loading_view;
      // The match is cast to CircleLoadingView; a plain View under this id would fail the cast
      // rather than yield null.
      CircleLoadingView circleLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (circleLoadingView == null) {
        break missingId;
      }

      id = R.id.tv_intro;
      TextView tvIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvIntro == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      // The root itself is cast to RelativeLayout; any other root type throws ClassCastException
      // here.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      return new ActivityDeviceWifiBleSettingBinding((RelativeLayout) rootView, btnRetry,
          btnSuccess, circleLoadingView, tvIntro, tvState, rootLayout);
    }
    // For example, if btn_success is absent but btn_retry is present, the reported name ends in
    // id/btn_success.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
