/*
 * Binds the activity_device_wifi_qr_code_setting layout, whose root is a ConstraintLayout. inflate
 * builds the view tree and passes it to bind. bind looks up the QR image and four TextViews by id
 * and constructs the binding only if all five are found. clRoot and the private root field hold
 * the same ConstraintLayout.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ActivityDeviceWifiQrCodeSettingBinding implements ViewBinding {
  /**
   * Returned by getRoot, and it is the same view that was given to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvNextIntro;

  @NonNull
  public final TextView tvWifiInfo;

  /**
   * Filled by casting the root in bind, not by a lookup, so it is never the cause of a
   * missing-view error.
   */
  @NonNull
  public final ConstraintLayout clRoot;

  private ActivityDeviceWifiQrCodeSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivQrCode, @NonNull TextView tvHint, @NonNull TextView tvNext,
      @NonNull TextView tvNextIntro, @NonNull TextView tvWifiInfo,
      @NonNull ConstraintLayout clRoot) {
    this.rootView = rootView;
    this.ivQrCode = ivQrCode;
    this.tvHint = tvHint;
    this.tvNext = tvNext;
    this.tvNextIntro = tvNextIntro;
    this.tvWifiInfo = tvWifiInfo;
    this.clRoot = clRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceWifiQrCodeSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceWifiQrCodeSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false applies parent's layout params without
    // adding the view. If attachToParent is true, the add below needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_device_wifi_qr_code_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceWifiQrCodeSettingBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its resource name.
    int id;
    missingId: {
      // id is reassigned before each lookup. If iv_qr_code is found but tv_hint is not, the break
      // leaves id at tv_hint, and the error names tv_hint.
      id = R.id.iv_qr_code;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_next;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tv_next_intro;
      TextView tvNextIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvNextIntro == null) {
        break missingId;
      }

      id = R.id.tv_wifi_info;
      TextView tvWifiInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiInfo == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      return new ActivityDeviceWifiQrCodeSettingBinding((ConstraintLayout) rootView, ivQrCode,
          tvHint, tvNext, tvNextIntro, tvWifiInfo, clRoot);
    }
    // Only reachable by a break, so id is always the lookup that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
