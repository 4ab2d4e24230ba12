/*
 * Binds the activity_user_modify_phone layout to typed fields for an SMS button, two text inputs,
 * a content layout and the root. inflate builds the view tree and passes it to bind, which finds
 * the four children by id in a fixed order and constructs the binding only when every one is
 * present, throwing with the missing view's name otherwise.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ActivityUserModifyPhoneBinding implements ViewBinding {
  /**
   * Exposed through getRoot; the same LinearLayout object as rootContainer.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final Button smsButton;

  @NonNull
  public final EditText phoneNumberInput;

  @NonNull
  public final EditText smsCodeInput;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout rootContainer;

  private ActivityUserModifyPhoneBinding(@NonNull LinearLayout root, @NonNull Button smsButton,
      @NonNull EditText phoneNumberInput, @NonNull EditText smsCodeInput,
      @NonNull LinearLayout contentLayout, @NonNull LinearLayout rootContainer) {
    this.root = root;
    this.smsButton = smsButton;
    this.phoneNumberInput = phoneNumberInput;
    this.smsCodeInput = smsCodeInput;
    this.contentLayout = contentLayout;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityUserModifyPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserModifyPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params for the root; attaching is controlled by attachToParent,
    // and it needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_user_modify_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserModifyPhoneBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // id is set just before each search, so after a break it holds the id of the view that was not
    // found.
    missingId: {
      // With btn_sms and et_sms both missing, the break happens here, so btn_sms is the id
      // reported.
      Button smsButton = ViewBindings.findChildViewById(rootView, id = R.id.btn_sms);
      if (smsButton == null) {
        break missingId;
      }

      EditText phoneNumberInput = ViewBindings.findChildViewById(rootView, id = R.id.et_phone_number);
      if (phoneNumberInput == null) {
        break missingId;
      }

      EditText smsCodeInput = ViewBindings.findChildViewById(rootView, id = R.id.et_sms);
      if (smsCodeInput == null) {
        break missingId;
      }

      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id = R.id.ll_content);
      if (contentLayout == null) {
        break missingId;
      }

      // Cast instead of looked up, since findChildViewById searches only below rootView; a
      // non-LinearLayout root throws ClassCastException here.
      LinearLayout rootContainer = (LinearLayout) rootView;

      return new ActivityUserModifyPhoneBinding((LinearLayout) rootView, smsButton, phoneNumberInput,
          smsCodeInput, contentLayout, rootContainer);
    }
    // Reached only by a break; getResourceName turns id into its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
