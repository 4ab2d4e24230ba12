/*
 * Gives typed access to eleven views of the activity_device_connect_wifi_result layout, including
 * a CircleLoadingView, under a RelativeLayout root. Each inflate overload creates the tree and
 * hands its root to bind, which searches for every required id below the root in a fixed order. It
 * builds the instance through the private constructor only when none is absent. Every public field
 * of an instance is therefore non-null, and rootLayout is the same RelativeLayout that getRoot
 * returns.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.view.CircleLoadingView;

public final class ActivityDeviceConnectWifiResultBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnDown;

  @NonNull
  public final Button btnOpenAp;

  @NonNull
  public final Button btnUp;

  /**
   * The view found under circle_loading_view must be a CircleLoadingView or a subclass; otherwise
   * the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CircleLoadingView circleLoadingView;

  @NonNull
  public final ImageView ivOpenAp;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final RelativeLayout rlLoading;

  @NonNull
  public final TextView tvHelp;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final TextView tvState;

  @NonNull
  public final TextView tvSubtitle;

  /**
   * Alias of rootView, set from the same cast in bind.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  private ActivityDeviceConnectWifiResultBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnDown, @NonNull Button btnOpenAp, @NonNull Button btnUp,
      @NonNull CircleLoadingView circleLoadingView, @NonNull ImageView ivOpenAp,
      @NonNull LinearLayout llBottom, @NonNull RelativeLayout rlLoading, @NonNull TextView tvHelp,
      @NonNull TextView tvResult, @NonNull TextView tvState, @NonNull TextView tvSubtitle,
      @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.btnDown = btnDown;
    this.btnOpenAp = btnOpenAp;
    this.btnUp = btnUp;
    this.circleLoadingView = circleLoadingView;
    this.ivOpenAp = ivOpenAp;
    this.llBottom = llBottom;
    this.rlLoading = rlLoading;
    this.tvHelp = tvHelp;
    this.tvResult = tvResult;
    this.tvState = tvState;
    this.tvSubtitle = tvSubtitle;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceConnectWifiResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the XML root's layout_ attributes are not applied as layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceConnectWifiResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachment off and adding below keeps one path for both cases; parent still
    // decides the layout params class.
    View root = inflater.inflate(R.layout.activity_device_connect_wifi_result, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceConnectWifiResultBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // Lookups follow the alphabetical order of the id names, so the reported id is the
      // alphabetically first missing one; e.g. with btn_up and tv_help both absent, the break
      // comes at btn_up and tv_help is never searched.
      id = R.id.btn_down;
      Button btnDown = ViewBindings.findChildViewById(rootView, id);
      if (btnDown == null) {
        break missingId;
      }

      id = R.id.btn_open_ap;
      Button btnOpenAp = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenAp == null) {
        break missingId;
      }

      id = R.id.btn_up;
      Button btnUp = ViewBindings.findChildViewById(rootView, id);
      if (btnUp == null) {
        break missingId;
      }

      id = R.id.circle_loading_view;
      CircleLoadingView circleLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (circleLoadingView == null) {
        break missingId;
      }

      id = R.id.iv_open_ap;
      ImageView ivOpenAp = ViewBindings.findChildViewById(rootView, id);
      if (ivOpenAp == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.rl_loading;
      RelativeLayout rlLoading = ViewBindings.findChildViewById(rootView, id);
      if (rlLoading == null) {
        break missingId;
      }

      id = R.id.tv_help;
      TextView tvHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvHelp == null) {
        break missingId;
      }

      id = R.id.tv_result;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      // A root other than a RelativeLayout fails with ClassCastException here, not with the
      // missing-view error.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      return new ActivityDeviceConnectWifiResultBinding((RelativeLayout) rootView, btnDown,
          btnOpenAp, btnUp, circleLoadingView, ivOpenAp, llBottom, rlLoading, tvHelp, tvResult,
          tvState, tvSubtitle, rootLayout);
    }
    // Only reached via a break; getResourceName gives a package:id/name form, such as one ending
    // in id/tv_state, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
