/*
 * Binds the activity_user_login layout to typed fields: two text inputs, three images, two nested
 * linear layouts and five text views, plus the root. inflate builds the view tree and passes it to
 * bind, which resolves each child by id in a fixed order. The binding is constructed only when all
 * twelve lookups succeed, so callers never receive a partial binding. It only holds references and
 * sets no listeners, text or state, so behaviour is wired onto these fields after construction.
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

public final class ActivityUserLoginBinding implements ViewBinding {
  /**
   * Exposed through getRoot; it is the same LinearLayout object as rootContainer, so changes made
   * through either field affect one view.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final ImageView passwordVisibilityToggle;

  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final ImageView selectedIcon;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout forgetPasswordLayout;

  @NonNull
  public final TextView agreeText;

  @NonNull
  public final TextView andText;

  @NonNull
  public final TextView forgetPasswordText;

  @NonNull
  public final TextView privacyPolicyText;

  @NonNull
  public final TextView userProtocolText;

  @NonNull
  public final LinearLayout rootContainer;

  /**
   * Private, so instances come only from bind, which has checked every argument for null before
   * calling it.
   */
  private ActivityUserLoginBinding(@NonNull LinearLayout root, @NonNull EditText passwordInput,
      @NonNull EditText phoneInput, @NonNull ImageView passwordVisibilityToggle,
      @NonNull ImageView rightArrow, @NonNull ImageView selectedIcon,
      @NonNull LinearLayout contentLayout, @NonNull LinearLayout forgetPasswordLayout,
      @NonNull TextView agreeText, @NonNull TextView andText, @NonNull TextView forgetPasswordText,
      @NonNull TextView privacyPolicyText, @NonNull TextView userProtocolText,
      @NonNull LinearLayout rootContainer) {
    this.root = root;
    this.passwordInput = passwordInput;
    this.phoneInput = phoneInput;
    this.passwordVisibilityToggle = passwordVisibilityToggle;
    this.rightArrow = rightArrow;
    this.selectedIcon = selectedIcon;
    this.contentLayout = contentLayout;
    this.forgetPasswordLayout = forgetPasswordLayout;
    this.agreeText = agreeText;
    this.andText = andText;
    this.forgetPasswordText = forgetPasswordText;
    this.privacyPolicyText = privacyPolicyText;
    this.userProtocolText = userProtocolText;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityUserLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only to generate layout params for the root; attaching is
    // done separately on the next lines.
    View root = inflater.inflate(R.layout.activity_user_login, parent, false);
    // When attaching, parent must be non-null; the view is added before bind runs, so bind sees
    // the same tree either way.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserLoginBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // A failed lookup breaks out of this labeled block, and because each lookup assigns id just
    // before searching, id still names the view that was not found.
    missingId: {
      // Lookup order decides which id is reported when several are missing: if both et_password
      // and et_phone are absent, the break happens here and et_password is the one named.
      EditText passwordInput = ViewBindings.findChildViewById(rootView, id = R.id.et_password);
      if (passwordInput == null) {
        break missingId;
      }

      EditText phoneInput = ViewBindings.findChildViewById(rootView, id = R.id.et_phone);
      if (phoneInput == null) {
        break missingId;
      }

      ImageView passwordVisibilityToggle = ViewBindings.findChildViewById(rootView, id = R.id.iv_password_visibility_change);
      if (passwordVisibilityToggle == null) {
        break missingId;
      }

      ImageView rightArrow = ViewBindings.findChildViewById(rootView, id = R.id.iv_right_arrow);
      if (rightArrow == null) {
        break missingId;
      }

      ImageView selectedIcon = ViewBindings.findChildViewById(rootView, id = R.id.iv_selected);
      if (selectedIcon == null) {
        break missingId;
      }

      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id = R.id.ll_content);
      if (contentLayout == null) {
        break missingId;
      }

      LinearLayout forgetPasswordLayout = ViewBindings.findChildViewById(rootView, id = R.id.ll_forget_password);
      if (forgetPasswordLayout == null) {
        break missingId;
      }

      TextView agreeText = ViewBindings.findChildViewById(rootView, id = R.id.tv_agree);
      if (agreeText == null) {
        break missingId;
      }

      TextView andText = ViewBindings.findChildViewById(rootView, id = R.id.tv_and);
      if (andText == null) {
        break missingId;
      }

      TextView forgetPasswordText = ViewBindings.findChildViewById(rootView, id = R.id.tv_forget_password);
      if (forgetPasswordText == null) {
        break missingId;
      }

      TextView privacyPolicyText = ViewBindings.findChildViewById(rootView, id = R.id.tv_privacy_policy);
      if (privacyPolicyText == null) {
        break missingId;
      }

      TextView userProtocolText = ViewBindings.findChildViewById(rootView, id = R.id.tv_user_protocol);
      if (userProtocolText == null) {
        break missingId;
      }

      // The root is cast rather than searched for by id, so a layout whose root is not a
      // LinearLayout fails here with a ClassCastException instead of the missing-view message.
      LinearLayout rootContainer = (LinearLayout) rootView;

      return new ActivityUserLoginBinding((LinearLayout) rootView, passwordInput, phoneInput,
          passwordVisibilityToggle, rightArrow, selectedIcon, contentLayout, forgetPasswordLayout,
          agreeText, andText, forgetPasswordText, privacyPolicyText, userProtocolText,
          rootContainer);
    }
    // Reached only through a break; getResourceName turns the integer id into its
    // package:type/entry name, so the message points at the exact view in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
