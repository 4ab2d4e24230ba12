/*
 * Binds the activity_device_wifi_fast_bind layout. inflate builds the tree, and bind resolves the
 * RecyclerView and the two TextViews by id before it constructs the binding. The root LinearLayout
 * is stored twice: as the private root returned by getRoot and as the public llRoot field. Both
 * hold the same object.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ActivityDeviceWifiFastBindBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvBindInfo;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvJoinGroup;

  /**
   * Set by casting the root, not by a lookup, so it always equals the view getRoot returns.
   */
  @NonNull
  public final LinearLayout llRoot;

  private ActivityDeviceWifiFastBindBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvBindInfo, @NonNull TextView tvConfirm, @NonNull TextView tvJoinGroup,
      @NonNull LinearLayout llRoot) {
    this.rootView = rootView;
    this.rvBindInfo = rvBindInfo;
    this.tvConfirm = tvConfirm;
    this.tvJoinGroup = tvJoinGroup;
    this.llRoot = llRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceWifiFastBindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceWifiFastBindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params. Attaching happens on the next line when
    // asked for, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_device_wifi_fast_bind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceWifiFastBindBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its resource name.
    int id;
    missingId: {
      // Lookups run in field order. If both rv_bind_info and tv_confirm are missing, only
      // rv_bind_info is reported, because the first break ends the search.
      id = R.id.rv_bind_info;
      RecyclerView rvBindInfo = ViewBindings.findChildViewById(rootView, id);
      if (rvBindInfo == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_join_group;
      TextView tvJoinGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinGroup == null) {
        break missingId;
      }

      // llRoot needs no lookup because it is the root view itself, so it can never be missing. The
      // cast still fails with ClassCastException if the root is not a LinearLayout.
      LinearLayout llRoot = (LinearLayout) rootView;

      return new ActivityDeviceWifiFastBindBinding((LinearLayout) rootView, rvBindInfo, tvConfirm,
          tvJoinGroup, llRoot);
    }
    // Reached only through a break, with id holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
