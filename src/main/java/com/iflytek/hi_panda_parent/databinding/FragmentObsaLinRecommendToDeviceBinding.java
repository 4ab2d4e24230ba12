/*
 * Gives typed access to the views of the fragment_toy_cloud_recommend_to_device layout: a
 * background ImageView and ScrollView, a SwipeRefreshLayout and a RecyclerView under a FrameLayout
 * root. Both inflate overloads create the view tree and end in bind, which resolves the four
 * children by id in a fixed order. Either every lookup succeeds and the private constructor stores
 * all five views, or bind throws and names the first id it could not find. A returned binding
 * therefore never holds a null field.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class FragmentObsaLinRecommendToDeviceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ScrollView svBackground;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentObsaLinRecommendToDeviceBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivBackground, @NonNull RecyclerView recyclerView,
      @NonNull ScrollView svBackground, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.ivBackground = ivBackground;
    this.recyclerView = recyclerView;
    this.svBackground = svBackground;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentObsaLinRecommendToDeviceBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params for, so the layout_
    // attributes on the root element are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentObsaLinRecommendToDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, so the inflater uses parent only to
    // build layout params. The attach is done separately, before bind runs.
    View root = inflater.inflate(R.layout.fragment_toy_cloud_recommend_to_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentObsaLinRecommendToDeviceBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // The lookups run in this order, so when several ids are absent the exception names the
    // earliest of them, starting with iv_background.
    missingId: {
      id = R.id.iv_background;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.sv_background;
      ScrollView svBackground = ViewBindings.findChildViewById(rootView, id);
      if (svBackground == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a FrameLayout; any other view type fails
      // here with a ClassCastException.
      return new FragmentObsaLinRecommendToDeviceBinding((FrameLayout) rootView, ivBackground,
          recyclerView, svBackground, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
