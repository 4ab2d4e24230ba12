/*
 * Binds the activity_toy_cloud_category layout to typed fields: a content LinearLayout, a category
 * RecyclerView and a SwipeRefreshLayout under a LinearLayout root. Inflation goes through bind,
 * which checks the three children in order and throws a NullPointerException naming the first id
 * it cannot find. rootContainer and getRoot both refer to the root view itself, so callers can use
 * either.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ActivityObsaLinCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RecyclerView categoryList;

  @NonNull
  public final SwipeRefreshLayout categoryRefreshLayout;

  /**
   * Holds the same LinearLayout object as rootLayout; bind sets it from the cast root view, not
   * from a child lookup.
   */
  @NonNull
  public final LinearLayout rootContainer;

  private ActivityObsaLinCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull RecyclerView categoryList,
      @NonNull SwipeRefreshLayout categoryRefreshLayout, @NonNull LinearLayout rootContainer) {
    this.rootLayout = rootView;
    this.contentLayout = contentLayout;
    this.categoryList = categoryList;
    this.categoryRefreshLayout = categoryRefreshLayout;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityObsaLinCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityObsaLinCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params. Passing false and calling addView afterwards keeps
    // the returned view the layout root. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_toy_cloud_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityObsaLinCategoryBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks here with id still naming that view, so getResourceName below reports
    // it. For example, if only the refresh layout is absent, the message names srl_category.
    missingId: {
      id = R.id.ll_content;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.rv_category;
      RecyclerView categoryList = ViewBindings.findChildViewById(rootView, id);
      if (categoryList == null) {
        break missingId;
      }

      id = R.id.srl_category;
      SwipeRefreshLayout categoryRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (categoryRefreshLayout == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because findChildViewById searches only the
      // descendants of rootView. A root that is not a LinearLayout throws ClassCastException here.
      LinearLayout rootContainer = (LinearLayout) rootView;

      return new ActivityObsaLinCategoryBinding((LinearLayout) rootView, contentLayout,
          categoryList, categoryRefreshLayout, rootContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
