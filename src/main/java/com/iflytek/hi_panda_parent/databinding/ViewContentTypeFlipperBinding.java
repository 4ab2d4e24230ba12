/*
 * Gives typed access to the view_content_type_flipper layout: a ConstraintLayout root with a
 * "more" icon, a type label and a ViewPager. bind checks three children by id in order and throws
 * with the resource name of the first one missing. The content_layout field is not a child. It is
 * the root view itself, so it and getRoot always return the same object.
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
import androidx.viewpager.widget.ViewPager;

import com.iflytek.hi_panda_parent.R;

public final class ViewContentTypeFlipperBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView moreIcon;

  @NonNull
  public final ConstraintLayout content_layout;

  @NonNull
  public final TextView typeText;

  @NonNull
  public final ViewPager viewPager;

  private ViewContentTypeFlipperBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView moreIcon, @NonNull ConstraintLayout content_layout,
      @NonNull TextView typeText, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.moreIcon = moreIcon;
    this.content_layout = content_layout;
    this.typeText = typeText;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewContentTypeFlipperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewContentTypeFlipperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only provides layout parameters during inflation; it is not attached
    // at this step.
    View root = inflater.inflate(R.layout.view_content_type_flipper, parent, false);
    // Attaching requires parent to be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewContentTypeFlipperBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Only three ids can end up in the error message. For example, if the ViewPager is missing
    // after the first two are found, id is R.id.view_pager when the block is left.
    missingId: {
      id = R.id.iv_item_more;
      ImageView moreIcon = ViewBindings.findChildViewById(rootView, id);
      if (moreIcon == null) {
        break missingId;
      }

      // This is the root taken by cast rather than looked up, so it can never be the missing view.
      // A root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout content_layout = (ConstraintLayout) rootView;

      id = R.id.tv_item_type;
      TextView typeText = ViewBindings.findChildViewById(rootView, id);
      if (typeText == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ViewContentTypeFlipperBinding((ConstraintLayout) rootView, moreIcon,
          content_layout, typeText, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
