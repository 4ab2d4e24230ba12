/*
 * Binds the activity_modify_name layout: inflate creates the tree and calls bind, which requires
 * et_nickname and ll_content below the LinearLayout root and throws a NullPointerException naming
 * the first one absent.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ActivityModifyNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etNickname;

  @NonNull
  public final LinearLayout llContent;

  /**
   * Points at the same view as rootView, so this field and getRoot are interchangeable.
   */
  @NonNull
  public final LinearLayout rootContainer;

  private ActivityModifyNameBinding(@NonNull LinearLayout rootView, @NonNull EditText etNickname,
      @NonNull LinearLayout llContent, @NonNull LinearLayout rootContainer) {
    this.rootView = rootView;
    this.etNickname = etNickname;
    this.llContent = llContent;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added to parent by hand below, so bind receives the layout root rather than the
    // parent; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_modify_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyNameBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id left in `id`.
    int id;
    missingId: {
      id = R.id.et_nickname;
      // et_nickname is tried before ll_content, so when both are missing the message names only
      // et_nickname.
      EditText etNickname = ViewBindings.findChildViewById(rootView, id);
      if (etNickname == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      // A root of any other type throws ClassCastException here rather than the missing-view
      // error.
      LinearLayout rootContainer = (LinearLayout) rootView;

      return new ActivityModifyNameBinding((LinearLayout) rootView, etNickname, llContent,
          rootContainer);
    }
    // The name comes from the root's resources, so the id must resolve there or getResourceName
    // throws.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
