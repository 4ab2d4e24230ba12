/*
 * Binds the activity_toy_cloud_device_daily_recommend layout, exposing a material TabLayout and a
 * CustomViewPager under a LinearLayout root. inflate only builds the view tree and delegates to
 * bind. bind looks up both views by id, tab_layout first, and throws a NullPointerException with
 * the resource name of the first one missing. rootContainer and getRoot give the same root view.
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

import com.google.android.material.tabs.TabLayout;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.view.CustomViewPager;

public final class ActivityObsaLinDeviceDailyRecommendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final CustomViewPager viewPager;

  @NonNull
  public final LinearLayout rootContainer;

  private ActivityObsaLinDeviceDailyRecommendBinding(@NonNull LinearLayout rootView,
      @NonNull TabLayout tabLayout, @NonNull CustomViewPager viewPager,
      @NonNull LinearLayout rootContainer) {
    this.rootLayout = rootView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityObsaLinDeviceDailyRecommendBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityObsaLinDeviceDailyRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView below rather than by the inflater, so the returned root
    // is the layout's own. Attaching requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_toy_cloud_device_daily_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityObsaLinDeviceDailyRecommendBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      CustomViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is not found by id, since the lookup only searches its descendants. It is cast
      // directly and stored twice, as rootLayout and as rootContainer.
      LinearLayout rootContainer = (LinearLayout) rootView;

      return new ActivityObsaLinDeviceDailyRecommendBinding((LinearLayout) rootView, tabLayout,
          viewPager, rootContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
