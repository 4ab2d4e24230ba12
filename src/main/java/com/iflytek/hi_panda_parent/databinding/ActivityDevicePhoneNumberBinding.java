/*
 * Binds the activity_device_phone_number layout. inflate builds the layout and hands its root to
 * bind. bind looks up the phone field, two LinearLayout rows and a text view by id and stores them
 * in the binding. It throws as soon as one id is missing, so a returned binding has all five
 * public fields set, and rootContainer is the root itself.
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

public final class ActivityDevicePhoneNumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final LinearLayout llAuto;

  @NonNull
  public final LinearLayout llPhone;

  @NonNull
  public final TextView tvAuto;

  /**
   * Same object as rootView, so the root is reachable both here and through getRoot.
   */
  @NonNull
  public final LinearLayout rootContainer;

  private ActivityDevicePhoneNumberBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etPhone, @NonNull LinearLayout llAuto, @NonNull LinearLayout llPhone,
      @NonNull TextView tvAuto, @NonNull LinearLayout rootContainer) {
    this.rootView = rootView;
    this.etPhone = etPhone;
    this.llAuto = llAuto;
    this.llPhone = llPhone;
    this.tvAuto = tvAuto;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDevicePhoneNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDevicePhoneNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflater returns the layout's root rather than parent.
    // Attaching, if asked for, is done by hand just below.
    View root = inflater.inflate(R.layout.activity_device_phone_number, parent, false);
    // parent must not be null when attachToParent is true, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDevicePhoneNumberBinding bind(@NonNull View rootView) {
    // Stops at the first missing view, leaving its id in id.
    int id;
    missingId: {
      id = R.id.et_phone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.ll_auto;
      LinearLayout llAuto = ViewBindings.findChildViewById(rootView, id);
      if (llAuto == null) {
        break missingId;
      }

      id = R.id.ll_phone;
      LinearLayout llPhone = ViewBindings.findChildViewById(rootView, id);
      if (llPhone == null) {
        break missingId;
      }

      id = R.id.tv_auto;
      TextView tvAuto = ViewBindings.findChildViewById(rootView, id);
      if (tvAuto == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a LinearLayout.
      LinearLayout rootContainer = (LinearLayout) rootView;

      return new ActivityDevicePhoneNumberBinding((LinearLayout) rootView, etPhone, llAuto, llPhone,
          tvAuto, rootContainer);
    }
    // For example, if et_phone is found but ll_auto is not, id is R.id.ll_auto and the exception
    // message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
