/*
 * Binds a LinearLayout-rooted form layout to typed fields for a Button, two EditTexts, a nested
 * LinearLayout and three TextViews. Either inflate method builds the tree and hands its root to
 * bind. bind must find all seven children before the private constructor runs; otherwise it throws
 * with the missing ID's resource name.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

/**
 * 微信新用户注册或绑定界面布局 ActivityUserWeChatRegisterOrBindBinding
 */
public final class ActivityUserWeChatRegisterOrBindBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSms;

  @NonNull
  public final EditText etAccount;

  @NonNull
  public final EditText etSms;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final TextView tvIntro;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvSms;

  /**
   * Set by bind to the root view itself, so it is the same object as the private rootView that
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Private, so instances exist only through bind, which has checked each argument against null.
   */
  private ActivityUserWeChatRegisterOrBindBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnSms, @NonNull EditText etAccount, @NonNull EditText etSms,
      @NonNull LinearLayout llContent, @NonNull TextView tvIntro, @NonNull TextView tvPhone,
      @NonNull TextView tvSms, @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.btnSms = btnSms;
    this.etAccount = etAccount;
    this.etSms = etSms;
    this.llContent = llContent;
    this.tvIntro = tvIntro;
    this.tvPhone = tvPhone;
    this.tvSms = tvSms;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, leaving the root unattached and without container layout parameters.
   */
  @NonNull
  public static ActivityUserWeChatRegisterOrBindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserWeChatRegisterOrBindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters. Attaching is done below, so the inflater returns
    // the layout's root, which bind needs.
    View root = inflater.inflate(R.layout.activity_user_we_chat_register_or_bind, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Stops at the first absent ID in the order below. With et_sms and tv_sms both missing, the
   * message names et_sms.
   */
  @NonNull
  public static ActivityUserWeChatRegisterOrBindBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first one missing leaves the block and is reported by name.
    int id;
    missingId: {
      id = R.id.btn_sms;
      // The generic result is cast on assignment, so a view under btn_sms that is not a Button
      // throws ClassCastException instead of being reported as missing.
      Button btnSms = ViewBindings.findChildViewById(rootView, id);
      if (btnSms == null) {
        break missingId;
      }

      id = R.id.et_account;
      EditText etAccount = ViewBindings.findChildViewById(rootView, id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.et_sms;
      EditText etSms = ViewBindings.findChildViewById(rootView, id);
      if (etSms == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.tv_intro;
      TextView tvIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvIntro == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tv_sms;
      TextView tvSms = ViewBindings.findChildViewById(rootView, id);
      if (tvSms == null) {
        break missingId;
      }

      // Cast only after all seven lookups succeed; a non-LinearLayout root fails here with
      // ClassCastException.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new ActivityUserWeChatRegisterOrBindBinding((LinearLayout) rootView, btnSms, etAccount,
          etSms, llContent, tvIntro, tvPhone, tvSms, rootLayout);
    }
    // getResourceName turns the failed ID into its package:type/entry name, for example a message
    // ending in "id/tv_intro".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
