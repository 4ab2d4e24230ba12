/*
 * Binds the activity_device_wish_schedule_set_music layout. inflate builds the view tree and bind
 * requires two children under a LinearLayout root: a RecyclerView and an androidx
 * SwipeRefreshLayout. bind stores both in final fields through the private constructor. If either
 * lookup returns null, bind throws a NullPointerException carrying that id's resource name.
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

public final class ActivityDeviceWishScheduleSetMusicBinding implements ViewBinding {
  /**
   * Same view as rootLayout, and the one getRoot returns.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvMusic;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final LinearLayout rootLayout;

  private ActivityDeviceWishScheduleSetMusicBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvMusic, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.rvMusic = rvMusic;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceWishScheduleSetMusicBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceWishScheduleSetMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. The parent, when given, only supplies layout params, and
    // addView runs below only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_device_wish_schedule_set_music, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceWishScheduleSetMusicBinding bind(@NonNull View rootView) {
    int id;
    // rv_music is checked before swipe_refresh_layout, so when both are absent the error names
    // rv_music.
    missingId: {
      id = R.id.rv_music;
      RecyclerView rvMusic = ViewBindings.findChildViewById(rootView, id);
      if (rvMusic == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      // Typed by the assignment, so a view with this id that is not a SwipeRefreshLayout throws
      // ClassCastException here rather than reaching the error path.
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      LinearLayout rootLayout = (LinearLayout) rootView;

      return new ActivityDeviceWishScheduleSetMusicBinding((LinearLayout) rootView, rvMusic,
          swipeRefreshLayout, rootLayout);
    }
    // Reached only by a break, with id set to whichever of the two lookups failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
