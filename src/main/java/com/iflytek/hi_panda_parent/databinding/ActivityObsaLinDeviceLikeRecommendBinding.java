/*
 * Binds the activity_toy_cloud_device_like_recommend layout, whose one required child is a
 * LoadMoreRecyclerView under a LinearLayout root. Both inflate overloads funnel into bind. bind
 * finds recycler_view by id and either returns the binding or throws a NullPointerException naming
 * that id. rootContainer refers to the same view as getRoot.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;

public final class ActivityObsaLinDeviceLikeRecommendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final LoadMoreRecyclerView recyclerView;

  @NonNull
  public final LinearLayout rootContainer;

  private ActivityObsaLinDeviceLikeRecommendBinding(@NonNull LinearLayout rootView,
      @NonNull LoadMoreRecyclerView recyclerView, @NonNull LinearLayout rootContainer) {
    this.rootLayout = rootView;
    this.recyclerView = recyclerView;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityObsaLinDeviceLikeRecommendBinding inflate(@NonNull LayoutInflater inflater
      ) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityObsaLinDeviceLikeRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent only provides layout params. addView below attaches
    // the view when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_toy_cloud_device_like_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityObsaLinDeviceLikeRecommendBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the error path can only report recycler_view. The cast on the root is
    // reached only after that view is found.
    missingId: {
      id = R.id.recycler_view;
      LoadMoreRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      LinearLayout rootContainer = (LinearLayout) rootView;

      return new ActivityObsaLinDeviceLikeRecommendBinding((LinearLayout) rootView, recyclerView,
          rootContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
