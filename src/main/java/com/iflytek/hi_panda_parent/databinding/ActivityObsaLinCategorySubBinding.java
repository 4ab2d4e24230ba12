/*
 * Binds the activity_toy_cloud_category_sub layout: a FlowLayout, a content LinearLayout, a
 * category RecyclerView and a SwipeRefreshLayout, all under a LinearLayout root. inflate creates
 * the hierarchy and passes it to bind. bind resolves the four children in the order flow_layout,
 * ll_content, rv_category, srl_category and builds the binding only if every one is present. A
 * missing child ends in a NullPointerException carrying that child's resource name, so an
 * incomplete layout fails at bind time rather than on first use of a field.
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
import com.iflytek.hi_panda_parent.ui.view.FlowLayout;

public final class ActivityObsaLinCategorySubBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final FlowLayout flowLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RecyclerView categoryList;

  @NonNull
  public final SwipeRefreshLayout categoryRefreshLayout;

  /**
   * Same object that getRoot returns, exposed as a public field.
   */
  @NonNull
  public final LinearLayout rootContainer;

  private ActivityObsaLinCategorySubBinding(@NonNull LinearLayout rootView,
      @NonNull FlowLayout flowLayout, @NonNull LinearLayout contentLayout,
      @NonNull RecyclerView categoryList, @NonNull SwipeRefreshLayout categoryRefreshLayout,
      @NonNull LinearLayout rootContainer) {
    this.rootLayout = rootView;
    this.flowLayout = flowLayout;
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
  public static ActivityObsaLinCategorySubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityObsaLinCategorySubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the view separately, so the view passed to bind is always this
    // layout's root. When parent is given, it only shapes the layout params.
    View root = inflater.inflate(R.layout.activity_toy_cloud_category_sub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityObsaLinCategorySubBinding bind(@NonNull View rootView) {
    int id;
    // The label lets any null lookup skip the return, and id then holds the id being checked. For
    // example, it is R.id.rv_category when the list is missing but flow_layout and ll_content were
    // found.
    missingId: {
      id = R.id.flow_layout;
      FlowLayout flowLayout = ViewBindings.findChildViewById(rootView, id);
      if (flowLayout == null) {
        break missingId;
      }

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

      LinearLayout rootContainer = (LinearLayout) rootView;

      return new ActivityObsaLinCategorySubBinding((LinearLayout) rootView, flowLayout,
          contentLayout, categoryList, categoryRefreshLayout, rootContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
