/*
 * Binds the activity_device_wish_schedule layout. inflate builds the view tree from the resource
 * and bind checks ten required children under the root. These include the app's CalendarLayout,
 * CalendarView, CalendarSwipeRefreshLayout and LoadMoreRecyclerView, plus two FrameLayouts, an add
 * button and an image, layout and text used for the empty state. bind stores them in final public
 * fields through the private constructor. The first id whose lookup comes back null stops bind
 * with a NullPointerException naming that resource. A binding therefore exists only when all ten
 * views were present.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;
import com.iflytek.hi_panda_parent.ui.view.CalendarView.CalendarLayout;
import com.iflytek.hi_panda_parent.ui.view.CalendarView.CalendarSwipeRefreshLayout;
import com.iflytek.hi_panda_parent.ui.view.CalendarView.CalendarView;

public final class ActivityDeviceWishScheduleBinding implements ViewBinding {
  /**
   * The inflated root, given out by getRoot; rootLayout holds this same LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAddSchedule;

  @NonNull
  public final CalendarLayout calendarLayout;

  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final FrameLayout flList;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final LoadMoreRecyclerView rvSchedule;

  @NonNull
  public final CalendarSwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Private and called only by bind, which passes only views that survived their null checks.
   */
  private ActivityDeviceWishScheduleBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnAddSchedule, @NonNull CalendarLayout calendarLayout,
      @NonNull CalendarView calendarView, @NonNull FrameLayout flContent,
      @NonNull FrameLayout flList, @NonNull ImageView ivEmpty, @NonNull LinearLayout llEmpty,
      @NonNull LoadMoreRecyclerView rvSchedule,
      @NonNull CalendarSwipeRefreshLayout swipeRefreshLayout, @NonNull TextView tvEmpty,
      @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.btnAddSchedule = btnAddSchedule;
    this.calendarLayout = calendarLayout;
    this.calendarView = calendarView;
    this.flContent = flContent;
    this.flList = flList;
    this.ivEmpty = ivEmpty;
    this.llEmpty = llEmpty;
    this.rvSchedule = rvSchedule;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvEmpty = tvEmpty;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceWishScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceWishScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching gives the root layout params that match it. The
    // parent is then added to only when attachToParent is true, and must be non-null in that case.
    View root = inflater.inflate(R.layout.activity_device_wish_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceWishScheduleBinding bind(@NonNull View rootView) {
    int id;
    // Ten lookups run in a fixed order, each storing its id first. A null breaks past the return
    // to the throw, so the error always names the first absent id in this order.
    missingId: {
      id = R.id.btn_add_schedule;
      Button btnAddSchedule = ViewBindings.findChildViewById(rootView, id);
      if (btnAddSchedule == null) {
        break missingId;
      }

      id = R.id.calendarLayout;
      // The lookup is typed by the assignment target, so a view with this id of another class
      // throws ClassCastException here instead of breaking to the error path.
      CalendarLayout calendarLayout = ViewBindings.findChildViewById(rootView, id);
      if (calendarLayout == null) {
        break missingId;
      }

      id = R.id.calendarView;
      CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.fl_content;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.fl_list;
      FrameLayout flList = ViewBindings.findChildViewById(rootView, id);
      if (flList == null) {
        break missingId;
      }

      id = R.id.iv_empty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.rv_schedule;
      LoadMoreRecyclerView rvSchedule = ViewBindings.findChildViewById(rootView, id);
      if (rvSchedule == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      // R.id.swipe_refresh_layout is also used by another binding as a plain SwipeRefreshLayout.
      // The type of the view stored here depends on this layout, and a mismatch surfaces as
      // ClassCastException at this assignment.
      CalendarSwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // Casting the root rather than looking it up means a non-LinearLayout root throws
      // ClassCastException once all ten children were found.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new ActivityDeviceWishScheduleBinding((LinearLayout) rootView, btnAddSchedule,
          calendarLayout, calendarView, flContent, flList, ivEmpty, llEmpty, rvSchedule,
          swipeRefreshLayout, tvEmpty, rootLayout);
    }
    // Resolves the failing id to a readable name, for example
    // com.iflytek.hi_panda_parent:id/tv_empty when the last lookup was the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
