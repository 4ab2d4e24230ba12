/*
 * Binds the activity_modify_string layout: inflate builds it and calls bind, which needs
 * et_postscript and ll_content under a LinearLayout root and otherwise throws a
 * NullPointerException naming the first missing id.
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

public final class ActivityModifyStringBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etPostscript;

  @NonNull
  public final LinearLayout llContent;

  /**
   * Same instance as the private rootView, exposed as a public field.
   */
  @NonNull
  public final LinearLayout rootContainer;

  /**
   * Private, so instances only come from bind with both children already found.
   */
  private ActivityModifyStringBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etPostscript, @NonNull LinearLayout llContent,
      @NonNull LinearLayout rootContainer) {
    this.rootView = rootView;
    this.etPostscript = etPostscript;
    this.llContent = llContent;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyStringBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyStringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout root itself for bind; attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_modify_string, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyStringBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id left in `id`.
    int id;
    missingId: {
      id = R.id.et_postscript;
      // If et_postscript is absent, ll_content is never searched and the error names
      // et_postscript.
      EditText etPostscript = ViewBindings.findChildViewById(rootView, id);
      if (etPostscript == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      LinearLayout rootContainer = (LinearLayout) rootView;

      return new ActivityModifyStringBinding((LinearLayout) rootView, etPostscript, llContent,
          rootContainer);
    }
    // getResourceName throws Resources.NotFoundException for an id unknown to the root's
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
