/*
 * Binds the layout_constraint_toolbar layout: a ConstraintLayout root holding back, divider and
 * right-side images plus end and title texts. The toolbar field is the root itself, taken by cast,
 * while the other five views are found by id. Both inflate overloads inflate detached, optionally
 * attach, then call bind. bind throws naming the first absent child, so a binding it returns holds
 * every view.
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

public final class LayoutConstraintToolbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivToolbarBack;

  @NonNull
  public final ImageView ivToolbarDivider;

  @NonNull
  public final ImageView ivToolbarRightSquare1;

  /**
   * Same object as rootView. bind fills it by casting the root rather than searching the children.
   */
  @NonNull
  public final ConstraintLayout toolbar;

  @NonNull
  public final TextView tvToolbarEnd;

  @NonNull
  public final TextView tvToolbarTitle;

  private LayoutConstraintToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivToolbarBack, @NonNull ImageView ivToolbarDivider,
      @NonNull ImageView ivToolbarRightSquare1, @NonNull ConstraintLayout toolbar,
      @NonNull TextView tvToolbarEnd, @NonNull TextView tvToolbarTitle) {
    this.rootView = rootView;
    this.ivToolbarBack = ivToolbarBack;
    this.ivToolbarDivider = ivToolbarDivider;
    this.ivToolbarRightSquare1 = ivToolbarRightSquare1;
    this.toolbar = toolbar;
    this.tvToolbarEnd = tvToolbarEnd;
    this.tvToolbarTitle = tvToolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutConstraintToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutConstraintToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is created detached, taking layout params from parent if one is given. It is added
    // below only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_constraint_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutConstraintToolbarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Children are checked in field order. With both iv_toolbar_back and tv_toolbar_title absent,
    // only iv_toolbar_back is reported.
    missingId: {
      id = R.id.iv_toolbar_back;
      ImageView ivToolbarBack = ViewBindings.findChildViewById(rootView, id);
      if (ivToolbarBack == null) {
        break missingId;
      }

      id = R.id.iv_toolbar_divider;
      ImageView ivToolbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (ivToolbarDivider == null) {
        break missingId;
      }

      id = R.id.iv_toolbar_right_square_1;
      ImageView ivToolbarRightSquare1 = ViewBindings.findChildViewById(rootView, id);
      if (ivToolbarRightSquare1 == null) {
        break missingId;
      }

      // This step has no lookup and no break, because the toolbar is the root. It cannot fail for
      // a missing id, only with ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout toolbar = (ConstraintLayout) rootView;

      id = R.id.tv_toolbar_end;
      TextView tvToolbarEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarEnd == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_title;
      TextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      // The root is cast again for rootView. Both casts are of the same object, so they succeed or
      // fail together.
      return new LayoutConstraintToolbarBinding((ConstraintLayout) rootView, ivToolbarBack,
          ivToolbarDivider, ivToolbarRightSquare1, toolbar, tvToolbarEnd, tvToolbarTitle);
    }
    // The id left by the failing step is turned into its full resource name so the exception
    // identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
