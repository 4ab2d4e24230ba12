/*
 * Binds the activity_device_program layout: a header row, two divider images, a swipe-refresh
 * container, a TabLayout, a CustomViewPager and three text views, all under a root LinearLayout.
 * Both inflate overloads end in bind. bind checks nine ids in the order shown and fails fast,
 * naming the first one missing. tabLayout and vpProgram are only stored here, so any link between
 * them must be made by the caller.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.view.CustomViewPager;
import com.iflytek.hi_panda_parent.ui.view.VerticalSwipeRefreshLayout;

/**
 * Fields are final and filled only by bind through the private constructor. A returned instance
 * therefore always has all nine child references set.
 */
public final class ActivityDeviceProgramBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDivider0;

  @NonNull
  public final ImageView ivDivider1;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final VerticalSwipeRefreshLayout srlDeviceProgram;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvConcern;

  @NonNull
  public final TextView tvProgramName;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final CustomViewPager vpProgram;

  private ActivityDeviceProgramBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivDivider0, @NonNull ImageView ivDivider1,
      @NonNull LinearLayout llHeader,
      @NonNull VerticalSwipeRefreshLayout srlDeviceProgram, @NonNull TabLayout tabLayout,
      @NonNull TextView tvConcern, @NonNull TextView tvProgramName, @NonNull TextView tvTime,
      @NonNull CustomViewPager vpProgram) {
    this.rootView = rootView;
    this.ivDivider0 = ivDivider0;
    this.ivDivider1 = ivDivider1;
    this.llHeader = llHeader;
    this.srlDeviceProgram = srlDeviceProgram;
    this.tabLayout = tabLayout;
    this.tvConcern = tvConcern;
    this.tvProgramName = tvProgramName;
    this.tvTime = tvTime;
    this.vpProgram = vpProgram;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root for bind. The parent, if
    // any, only supplies layout params until the optional addView below.
    View root = inflater.inflate(R.layout.activity_device_program, parent, false);
    // Requires a non-null parent when attachToParent is true. Otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceProgramBinding bind(@NonNull View rootView) {
    // Stops at the first missing view, leaving its id in id.
    int id;
    missingId: {
      // Both dividers in this layout are plain ImageViews, unlike the new-contact binding, which
      // wraps its dividers in nested bindings.
      id = R.id.iv_divider_0;
      ImageView ivDivider0 = ViewBindings.findChildViewById(rootView, id);
      if (ivDivider0 == null) {
        break missingId;
      }

      id = R.id.iv_divider_1;
      ImageView ivDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (ivDivider1 == null) {
        break missingId;
      }

      id = R.id.ll_header;
      LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.srl_device_program;
      VerticalSwipeRefreshLayout srlDeviceProgram = ViewBindings.findChildViewById(rootView, id);
      if (srlDeviceProgram == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_concern;
      TextView tvConcern = ViewBindings.findChildViewById(rootView, id);
      if (tvConcern == null) {
        break missingId;
      }

      id = R.id.tv_program_name;
      TextView tvProgramName = ViewBindings.findChildViewById(rootView, id);
      if (tvProgramName == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.vp_program;
      CustomViewPager vpProgram = ViewBindings.findChildViewById(rootView, id);
      if (vpProgram == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout. Unlike some sibling
      // bindings, this one keeps no rootContainer alias.
      return new ActivityDeviceProgramBinding((LinearLayout) rootView, ivDivider0, ivDivider1,
          llHeader, srlDeviceProgram, tabLayout, tvConcern, tvProgramName, tvTime, vpProgram);
    }
    // For example, if every lookup up to tv_time succeeds and vp_program is absent, id is
    // R.id.vp_program, and the exception message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
