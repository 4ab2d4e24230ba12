/*
 * Holds typed references to five text views of the item_user_info_policy layout, whose root is a
 * ConstraintLayout. Callers get an instance either from inflate, which inflates the layout and
 * then calls bind, or from bind on a view they already have. bind resolves the five ids one after
 * another and stops at the first one that is absent. Because of this, a holder is built only when
 * every child exists. Otherwise the caller gets a NullPointerException that names that id.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ItemUserInfoPolicyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvItemIcp;

  @NonNull
  public final TextView tvItemModelName;

  @NonNull
  public final TextView tvItemModelNo;

  @NonNull
  public final TextView tvItemPrivacyPolicy;

  @NonNull
  public final TextView tvItemUserServiceProtocal;

  private ItemUserInfoPolicyBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvItemIcp, @NonNull TextView tvItemModelName,
      @NonNull TextView tvItemModelNo, @NonNull TextView tvItemPrivacyPolicy,
      @NonNull TextView tvItemUserServiceProtocal) {
    this.rootView = rootView;
    this.tvItemIcp = tvItemIcp;
    this.tvItemModelName = tvItemModelName;
    this.tvItemModelNo = tvItemModelNo;
    this.tvItemPrivacyPolicy = tvItemPrivacyPolicy;
    this.tvItemUserServiceProtocal = tvItemUserServiceProtocal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserInfoPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the same as calling the full form with no parent. The root is neither attached to
    // anything nor given container LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserInfoPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout root and not the parent.
    // This is why bind can cast it to ConstraintLayout. The parent still decides the LayoutParams
    // type.
    View root = inflater.inflate(R.layout.item_user_info_policy, parent, false);
    // When attaching is requested, the root is added to parent after inflation. The binding that
    // comes back still wraps the child, not the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserInfoPolicyBinding bind(@NonNull View rootView) {
    // id holds the first required view that is missing when the block is left early.
    int id;
    // Five lookups run in the order icp, model name, model number, privacy policy, service text.
    // If tv_item_model_no and tv_item_privacy_policy are both missing, the first two succeed and
    // the message names tv_item_model_no.
    missingId: {
      id = R.id.tv_item_icp;
      TextView tvItemIcp = ViewBindings.findChildViewById(rootView, id);
      if (tvItemIcp == null) {
        break missingId;
      }

      id = R.id.tv_item_model_name;
      TextView tvItemModelName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemModelName == null) {
        break missingId;
      }

      id = R.id.tv_item_model_no;
      TextView tvItemModelNo = ViewBindings.findChildViewById(rootView, id);
      if (tvItemModelNo == null) {
        break missingId;
      }

      id = R.id.tv_item_privacy_policy;
      TextView tvItemPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tv_item_user_service_protocal;
      TextView tvItemUserServiceProtocal = ViewBindings.findChildViewById(rootView, id);
      if (tvItemUserServiceProtocal == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. A root of another type passes every id check and then
      // throws a ClassCastException on this cast.
      return new ItemUserInfoPolicyBinding((ConstraintLayout) rootView, tvItemIcp, tvItemModelName,
          tvItemModelNo, tvItemPrivacyPolicy, tvItemUserServiceProtocal);
    }
    // This runs only after a break. getResourceName maps the integer in id back to its
    // package:type/entry name, so the message shows a readable id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
