/*
 * Gives typed access to one ImageView and four TextViews of the activity_device_connect_wifi_mode
 * layout, whose root must be a LinearLayout. The inflate overloads create the tree and defer to
 * bind, which checks for each id below the root and only then calls the private constructor, so
 * every field of an instance is non-null. rootLayout refers to the same view that getRoot returns.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ActivityDeviceConnectWifiModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDevice;

  @NonNull
  public final TextView tvEnter;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvStep1;

  @NonNull
  public final TextView tvStep2;

  @NonNull
  public final LinearLayout rootLayout;

  private ActivityDeviceConnectWifiModeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivDevice, @NonNull TextView tvEnter, @NonNull TextView tvNext,
      @NonNull TextView tvStep1, @NonNull TextView tvStep2, @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.ivDevice = ivDevice;
    this.tvEnter = tvEnter;
    this.tvNext = tvNext;
    this.tvStep1 = tvStep1;
    this.tvStep2 = tvStep2;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceConnectWifiModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceConnectWifiModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is left to the step below, so the view is
    // never added twice.
    View root = inflater.inflate(R.layout.activity_device_connect_wifi_mode, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceConnectWifiModeBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // The order of lookups decides which id is reported: with iv_device and tv_step_2 both
      // absent, the break comes here and only iv_device is named.
      id = R.id.iv_device;
      ImageView ivDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivDevice == null) {
        break missingId;
      }

      id = R.id.tv_enter;
      TextView tvEnter = ViewBindings.findChildViewById(rootView, id);
      if (tvEnter == null) {
        break missingId;
      }

      id = R.id.tv_next;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tv_step_1;
      TextView tvStep1 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep1 == null) {
        break missingId;
      }

      id = R.id.tv_step_2;
      TextView tvStep2 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep2 == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a root that is not a LinearLayout throws
      // ClassCastException instead of the missing-view error.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new ActivityDeviceConnectWifiModeBinding((LinearLayout) rootView, ivDevice, tvEnter,
          tvNext, tvStep1, tvStep2, rootLayout);
    }
    // Only reached by a break, with id still set to the view that was not found; the resource name
    // makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
