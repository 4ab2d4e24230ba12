/*
 * Binds the personal-information export layout, whose root is a ConstraintLayout, to typed view
 * references. The inflate methods build the tree from its layout resource and pass the root to
 * bind. bind fetches fifteen required children, including an EditText, two nested
 * ConstraintLayouts, nine TextViews and a VerifyCodeView. It hands them with the root to the
 * private constructor. A missing child aborts binding with an exception, so a caller holding an
 * instance can use every public field without null checks.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.view.VerifyCodeView;

/**
 * 个人信息导出相关页面布局-基础布局 ActivityUserPersonalInformationExportBinding
 */
public final class ActivityUserPersonalInformationExportBinding implements ViewBinding {
  /**
   * Root returned by getRoot; the same object is also exposed as rootLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivDivider0;

  @NonNull
  public final ImageView ivDivider1;

  /**
   * Looked up as a child, so whatever view carries layout_email (and, below, layout_sms) has to be
   * a ConstraintLayout or a subclass, or bind throws ClassCastException on assignment.
   */
  @NonNull
  public final ConstraintLayout layoutEmail;

  @NonNull
  public final ConstraintLayout layoutSms;

  @NonNull
  public final TextView tvCommit;

  @NonNull
  public final TextView tvEmailAddress;

  @NonNull
  public final TextView tvEmailAddressContent;

  @NonNull
  public final TextView tvExportDescription;

  @NonNull
  public final TextView tvGetVerifyCodeAgain;

  @NonNull
  public final TextView tvInputVerifyCodeTitle;

  @NonNull
  public final TextView tvSmsDescription;

  @NonNull
  public final TextView tvVerifyCodeSendTo;

  /**
   * A project view type: the view under verify_code has to be a VerifyCodeView or a subclass,
   * otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final VerifyCodeView verifyCode;

  /**
   * Set by bind to the root view itself, so it is the same object as rootView rather than a
   * separate child.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Reachable only from bind, which guarantees every argument is non-null before calling;
   * parameters are matched by position, so their order must match the call in bind.
   */
  private ActivityUserPersonalInformationExportBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etEmail, @NonNull ImageView ivDelete, @NonNull ImageView ivDivider0,
      @NonNull ImageView ivDivider1, @NonNull ConstraintLayout layoutEmail,
      @NonNull ConstraintLayout layoutSms, @NonNull TextView tvCommit,
      @NonNull TextView tvEmailAddress, @NonNull TextView tvEmailAddressContent,
      @NonNull TextView tvExportDescription, @NonNull TextView tvGetVerifyCodeAgain,
      @NonNull TextView tvInputVerifyCodeTitle, @NonNull TextView tvSmsDescription,
      @NonNull TextView tvVerifyCodeSendTo, @NonNull VerifyCodeView verifyCode,
      @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.etEmail = etEmail;
    this.ivDelete = ivDelete;
    this.ivDivider0 = ivDivider0;
    this.ivDivider1 = ivDivider1;
    this.layoutEmail = layoutEmail;
    this.layoutSms = layoutSms;
    this.tvCommit = tvCommit;
    this.tvEmailAddress = tvEmailAddress;
    this.tvEmailAddressContent = tvEmailAddressContent;
    this.tvExportDescription = tvExportDescription;
    this.tvGetVerifyCodeAgain = tvGetVerifyCodeAgain;
    this.tvInputVerifyCodeTitle = tvInputVerifyCodeTitle;
    this.tvSmsDescription = tvSmsDescription;
    this.tvVerifyCodeSendTo = tvVerifyCodeSendTo;
    this.verifyCode = verifyCode;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root gets no container layout parameters and is not attached; the
   * caller places getRoot() itself.
   */
  @NonNull
  public static ActivityUserPersonalInformationExportBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserPersonalInformationExportBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. Attaching is left to the step below, so the
    // inflater returns the layout's root rather than the parent, which is what bind expects.
    View root = inflater.inflate(R.layout.activity_user_personal_information_export, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it without
    // a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order below and stop at the first absent ID. If tv_commit and verify_code
   * are both missing, only tv_commit is reported.
   */
  @NonNull
  public static ActivityUserPersonalInformationExportBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first one missing leaves the block and is reported by name.
    int id;
    missingId: {
      id = R.id.et_email;
      // The generic return of findChildViewById is cast at this assignment, so a view of an
      // incompatible class under et_email throws ClassCastException rather than being treated as
      // missing.
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_divider_0;
      ImageView ivDivider0 = ViewBindings.findChildViewById(rootView, id);
      if (ivDivider0 == null) {
        break missingId;
      }

      id = R.id.iv_divider_1;
      ImageView ivDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (ivDivider1 == null) {
        break missingId;
      }

      id = R.id.layout_email;
      ConstraintLayout layoutEmail = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmail == null) {
        break missingId;
      }

      id = R.id.layout_sms;
      ConstraintLayout layoutSms = ViewBindings.findChildViewById(rootView, id);
      if (layoutSms == null) {
        break missingId;
      }

      id = R.id.tv_commit;
      TextView tvCommit = ViewBindings.findChildViewById(rootView, id);
      if (tvCommit == null) {
        break missingId;
      }

      id = R.id.tv_email_address;
      TextView tvEmailAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailAddress == null) {
        break missingId;
      }

      id = R.id.tv_email_address_content;
      TextView tvEmailAddressContent = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailAddressContent == null) {
        break missingId;
      }

      id = R.id.tv_export_description;
      TextView tvExportDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvExportDescription == null) {
        break missingId;
      }

      id = R.id.tv_get_verify_code_again;
      TextView tvGetVerifyCodeAgain = ViewBindings.findChildViewById(rootView, id);
      if (tvGetVerifyCodeAgain == null) {
        break missingId;
      }

      id = R.id.tv_input_verify_code_title;
      TextView tvInputVerifyCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInputVerifyCodeTitle == null) {
        break missingId;
      }

      id = R.id.tv_sms_description;
      TextView tvSmsDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvSmsDescription == null) {
        break missingId;
      }

      id = R.id.tv_verify_code_send_to;
      TextView tvVerifyCodeSendTo = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifyCodeSendTo == null) {
        break missingId;
      }

      id = R.id.verify_code;
      VerifyCodeView verifyCode = ViewBindings.findChildViewById(rootView, id);
      if (verifyCode == null) {
        break missingId;
      }

      // Cast only after all fifteen lookups succeed; a root that is not a ConstraintLayout fails
      // here with ClassCastException.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new ActivityUserPersonalInformationExportBinding((ConstraintLayout) rootView, etEmail,
          ivDelete, ivDivider0, ivDivider1, layoutEmail, layoutSms, tvCommit, tvEmailAddress,
          tvEmailAddressContent, tvExportDescription, tvGetVerifyCodeAgain, tvInputVerifyCodeTitle,
          tvSmsDescription, tvVerifyCodeSendTo, verifyCode, rootLayout);
    }
    // id holds the ID whose lookup failed. getResourceName expands it to package:type/entry, so a
    // missing verify_code yields a message ending in "id/verify_code".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
