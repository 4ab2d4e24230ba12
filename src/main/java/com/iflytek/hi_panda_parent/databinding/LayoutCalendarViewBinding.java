/*
 * Binds the layout_calendar_view layout, whose views are always inflated into a caller-supplied
 * parent. inflate attaches them to that parent and then runs bind on the parent, so rootView is
 * the parent itself and the nine named fields are found beneath it. bind checks the children in a
 * fixed order, divider through week_bar, and throws naming the first one not found. A binding that
 * bind returns therefore holds all nine views.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.view.CalendarView.MonthViewPager;
import com.iflytek.hi_panda_parent.ui.view.CalendarView.WeekBar;
import com.iflytek.hi_panda_parent.ui.view.CalendarView.WeekViewPager;

public final class LayoutCalendarViewBinding implements ViewBinding {
  /**
   * Typed only as View because it is whatever view was passed to bind, which for inflate is the
   * caller's parent. No cast is applied to it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ConstraintLayout frameContent;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivPrevious;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final MonthViewPager vpMonth;

  @NonNull
  public final WeekViewPager vpWeek;

  @NonNull
  public final WeekBar weekBar;

  private LayoutCalendarViewBinding(@NonNull View rootView, @NonNull View divider,
      @NonNull ConstraintLayout frameContent, @NonNull ImageView ivNext,
      @NonNull ImageView ivPrevious, @NonNull RelativeLayout rlTitle, @NonNull TextView tvTitle,
      @NonNull MonthViewPager vpMonth, @NonNull WeekViewPager vpWeek, @NonNull WeekBar weekBar) {
    this.rootView = rootView;
    this.divider = divider;
    this.frameContent = frameContent;
    this.ivNext = ivNext;
    this.ivPrevious = ivPrevious;
    this.rlTitle = rlTitle;
    this.tvTitle = tvTitle;
    this.vpMonth = vpMonth;
    this.vpWeek = vpWeek;
    this.weekBar = weekBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no detached variant here because the views are always attached to parent. A null
   * parent is rejected before anything is inflated, with an exception naming it.
   */
  @NonNull
  public static LayoutCalendarViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // With a non-null root and no flag, this inflate overload attaches the views to parent. Its
    // return value is ignored because bind starts from parent.
    inflater.inflate(R.layout.layout_calendar_view, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutCalendarViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Order matters only for the error message. If vp_month and week_bar are both missing,
    // vp_month is the one reported, since it is checked first.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.frameContent;
      ConstraintLayout frameContent = ViewBindings.findChildViewById(rootView, id);
      if (frameContent == null) {
        break missingId;
      }

      id = R.id.iv_next;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.iv_previous;
      ImageView ivPrevious = ViewBindings.findChildViewById(rootView, id);
      if (ivPrevious == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vp_month;
      MonthViewPager vpMonth = ViewBindings.findChildViewById(rootView, id);
      if (vpMonth == null) {
        break missingId;
      }

      id = R.id.vp_week;
      WeekViewPager vpWeek = ViewBindings.findChildViewById(rootView, id);
      if (vpWeek == null) {
        break missingId;
      }

      id = R.id.week_bar;
      WeekBar weekBar = ViewBindings.findChildViewById(rootView, id);
      if (weekBar == null) {
        break missingId;
      }

      // Unlike the other bindings, rootView is passed without a cast. bind accepts a root of any
      // View type as long as all nine children are found.
      return new LayoutCalendarViewBinding(rootView, divider, frameContent, ivNext, ivPrevious,
          rlTitle, tvTitle, vpMonth, vpWeek, weekBar);
    }
    // getResourceName converts the id saved at the failing step into its full name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
