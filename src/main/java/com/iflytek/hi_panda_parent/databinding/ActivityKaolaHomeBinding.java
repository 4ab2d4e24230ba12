/*
 * Holds typed references to the views of the activity_kaola_home layout, so callers reach them
 * without repeated lookups. Either inflate overload builds the layout and hands its root to bind.
 * bind finds the three required children, or throws a NullPointerException naming the first one
 * absent. On success it builds the binding through the private constructor. The root fills two
 * slots, getRoot's value and llRoot, so both refer to the same LinearLayout.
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

/**
 * 考拉主页面布局绑定
 */
public final class ActivityKaolaHomeBinding implements ViewBinding {
  /**
   * Same instance as llRoot. getRoot returns it typed as LinearLayout, narrower than the View that
   * ViewBinding declares.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final RecyclerView rvKaola;

  @NonNull
  public final SwipeRefreshLayout srlCategory;

  @NonNull
  public final LinearLayout llRoot;

  private ActivityKaolaHomeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llContent,
      @NonNull RecyclerView rvKaola, @NonNull SwipeRefreshLayout srlCategory,
      @NonNull LinearLayout llRoot) {
    this.rootView = rootView;
    this.llContent = llContent;
    this.rvKaola = rvKaola;
    this.srlCategory = srlCategory;
    this.llRoot = llRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKaolaHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKaolaHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater take the root's layout parameters
    // from parent without adding it. Adding happens below only when asked, and then parent must
    // not be null.
    View root = inflater.inflate(R.layout.activity_kaola_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKaolaHomeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.rv_kaola;
      RecyclerView rvKaola = ViewBindings.findChildViewById(rootView, id);
      if (rvKaola == null) {
        break missingId;
      }

      id = R.id.srl_category;
      SwipeRefreshLayout srlCategory = ViewBindings.findChildViewById(rootView, id);
      if (srlCategory == null) {
        break missingId;
      }

      // The root gets no lookup; it is cast instead. A root that is not a LinearLayout fails with
      // ClassCastException, and only after all three children were found.
      LinearLayout llRoot = (LinearLayout) rootView;
      return new ActivityKaolaHomeBinding(llRoot, llContent, rvKaola,
          srlCategory, llRoot);
    }
    // id still holds the lookup that failed. For example, if ll_content and rv_kaola exist but
    // srl_category does not, the message ends with the package-qualified name id/srl_category.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
