/*
 * Binds the activity_device_wish_schedule_set layout, which needs a single child RecyclerView
 * under a LinearLayout root. inflate creates the views and bind looks up that list by id. If the
 * list is found, bind wraps it and the root in an instance. Otherwise it throws a
 * NullPointerException naming the id.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ActivityDeviceWishScheduleSetBinding implements ViewBinding {
  /**
   * Returned by getRoot and identical to rootLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvScheduleDetail;

  @NonNull
  public final LinearLayout rootLayout;

  private ActivityDeviceWishScheduleSetBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvScheduleDetail, @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.rvScheduleDetail = rvScheduleDetail;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceWishScheduleSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceWishScheduleSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here; adding happens below when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_device_wish_schedule_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceWishScheduleSetBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup, a break from this block always means rv_schedule_detail was absent, and the
    // throw below names it.
    missingId: {
      id = R.id.rv_schedule_detail;
      RecyclerView rvScheduleDetail = ViewBindings.findChildViewById(rootView, id);
      if (rvScheduleDetail == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here after the list was found.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new ActivityDeviceWishScheduleSetBinding((LinearLayout) rootView, rvScheduleDetail,
          rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
