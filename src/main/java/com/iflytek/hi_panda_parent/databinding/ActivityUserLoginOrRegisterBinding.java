/*
 * Binds the activity_user_login_or_register layout, whose root is a DrawerLayout, to typed fields
 * for two buttons, four images, seven text views and a ConstraintLayout background. inflate builds
 * the view tree and passes it to bind, which looks each child up by id in a fixed order. The
 * binding is constructed only when every lookup succeeds, so each field is non-null once a binding
 * exists. Callers add listeners and content through these fields afterwards; the class itself
 * changes nothing in the views.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ActivityUserLoginOrRegisterBinding implements ViewBinding {
  /**
   * Typed as DrawerLayout, so getRoot returns the drawer directly; it is the same object as
   * rootContainer.
   */
  @NonNull
  private final DrawerLayout root;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final Button registerButton;

  /**
   * Same instance as root, taken by casting rootView in bind rather than by an id lookup.
   */
  @NonNull
  public final DrawerLayout rootContainer;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ImageView selectedIcon;

  @NonNull
  public final ImageView settingIcon;

  @NonNull
  public final ImageView weChatLoginIcon;

  @NonNull
  public final TextView agreeText;

  @NonNull
  public final TextView andText;

  @NonNull
  public final TextView forgetPasswordText;

  @NonNull
  public final TextView helpText;

  @NonNull
  public final TextView privacyPolicyText;

  @NonNull
  public final TextView userProtocolText;

  @NonNull
  public final TextView weChatLoginText;

  @NonNull
  public final ConstraintLayout windowBackground;

  /**
   * Private, so instances come only from bind, after every view has been found and checked for
   * null.
   */
  private ActivityUserLoginOrRegisterBinding(@NonNull DrawerLayout root,
      @NonNull Button loginButton, @NonNull Button registerButton,
      @NonNull DrawerLayout rootContainer, @NonNull ImageView logoImage,
      @NonNull ImageView selectedIcon, @NonNull ImageView settingIcon,
      @NonNull ImageView weChatLoginIcon, @NonNull TextView agreeText, @NonNull TextView andText,
      @NonNull TextView forgetPasswordText, @NonNull TextView helpText,
      @NonNull TextView privacyPolicyText, @NonNull TextView userProtocolText,
      @NonNull TextView weChatLoginText, @NonNull ConstraintLayout windowBackground) {
    this.root = root;
    this.loginButton = loginButton;
    this.registerButton = registerButton;
    this.rootContainer = rootContainer;
    this.logoImage = logoImage;
    this.selectedIcon = selectedIcon;
    this.settingIcon = settingIcon;
    this.weChatLoginIcon = weChatLoginIcon;
    this.agreeText = agreeText;
    this.andText = andText;
    this.forgetPasswordText = forgetPasswordText;
    this.helpText = helpText;
    this.privacyPolicyText = privacyPolicyText;
    this.userProtocolText = userProtocolText;
    this.weChatLoginText = weChatLoginText;
    this.windowBackground = windowBackground;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityUserLoginOrRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserLoginOrRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; whether the view is added to it is decided by
    // attachToParent below.
    View root = inflater.inflate(R.layout.activity_user_login_or_register, parent, false);
    // Attaching requires a non-null parent; the add happens before bind, so bind works on the same
    // tree in both cases.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserLoginOrRegisterBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each lookup stores its id in id before searching, so a break out of this block carries the
    // id of the first view that was not found.
    missingId: {
      // Lookups run in this order, so with btn_login and iv_logo both missing, the break happens
      // here and btn_login is the id reported.
      Button loginButton = ViewBindings.findChildViewById(rootView, id = R.id.btn_login);
      if (loginButton == null) {
        break missingId;
      }

      Button registerButton = ViewBindings.findChildViewById(rootView, id = R.id.btn_register);
      if (registerButton == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a DrawerLayout throws
      // ClassCastException before iv_logo and the ids after it are checked.
      DrawerLayout rootContainer = (DrawerLayout) rootView;

      ImageView logoImage = ViewBindings.findChildViewById(rootView, id = R.id.iv_logo);
      if (logoImage == null) {
        break missingId;
      }

      ImageView selectedIcon = ViewBindings.findChildViewById(rootView, id = R.id.iv_selected);
      if (selectedIcon == null) {
        break missingId;
      }

      ImageView settingIcon = ViewBindings.findChildViewById(rootView, id = R.id.iv_setting);
      if (settingIcon == null) {
        break missingId;
      }

      ImageView weChatLoginIcon = ViewBindings.findChildViewById(rootView, id = R.id.iv_we_chat_login);
      if (weChatLoginIcon == null) {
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

      TextView helpText = ViewBindings.findChildViewById(rootView, id = R.id.tv_help);
      if (helpText == null) {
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

      TextView weChatLoginText = ViewBindings.findChildViewById(rootView, id = R.id.tv_we_chat_login);
      if (weChatLoginText == null) {
        break missingId;
      }

      // Last lookup: if only window_bg is missing, all earlier views are found and discarded, and
      // the exception names window_bg.
      ConstraintLayout windowBackground = ViewBindings.findChildViewById(rootView, id = R.id.window_bg);
      if (windowBackground == null) {
        break missingId;
      }

      return new ActivityUserLoginOrRegisterBinding((DrawerLayout) rootView, loginButton,
          registerButton, rootContainer, logoImage, selectedIcon, settingIcon, weChatLoginIcon,
          agreeText, andText, forgetPasswordText, helpText, privacyPolicyText, userProtocolText,
          weChatLoginText, windowBackground);
    }
    // Reached only by a break; getResourceName gives the package:type/entry form of id, naming the
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
