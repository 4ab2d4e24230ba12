/*
 * Binds the activity_task_table layout, a FrameLayout root holding a banner, a toolbar, a scroll
 * view, a refresh layout, a tab layout, a view pager, and several text and spacer views. The
 * banner has a circular progress view and percent text; the toolbar has a back button, a
 * background, a title and end text. inflate builds the tree and hands the root to bind. bind casts
 * the root to FrameLayout first and then resolves nineteen children by id in a fixed order. The
 * first missing child stops the lookups and raises a NullPointerException with its resource name;
 * otherwise every field is non-null, and rootFrame is the same object getRoot returns.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.task.TaskTabLayout;
import com.iflytek.hi_panda_parent.ui.task.TaskTableScrollView;
import com.iflytek.hi_panda_parent.ui.view.CircleProgressView;
import com.iflytek.hi_panda_parent.ui.view.CustomViewPager;
import com.iflytek.hi_panda_parent.ui.view.VerticalSwipeRefreshLayout;

/**
 * The constructor is private, so instances exist only through bind, and each one holds a full set
 * of resolved views.
 */
public final class ActivityTaskTableBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootLayout;

  /**
   * Not a child: bind sets it to the cast root, so it and rootLayout are the same FrameLayout.
   */
  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final ConstraintLayout clBanner;

  @NonNull
  public final CircleProgressView percentView;

  @NonNull
  public final ImageView bannerImage;

  @NonNull
  public final ImageView toolbarBack;

  @NonNull
  public final ImageView toolbarBackground;

  @NonNull
  public final RelativeLayout toolbarLayout;

  @NonNull
  public final TaskTableScrollView scrollView;

  /**
   * space and spaceTop are typed only as View, so any view class declared under these ids
   * satisfies the lookup.
   */
  @NonNull
  public final View space;

  @NonNull
  public final View spaceTop;

  @NonNull
  public final VerticalSwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TaskTabLayout tabLayout;

  @NonNull
  public final TextView autoPlayText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView percentText;

  @NonNull
  public final TextView tableText;

  @NonNull
  public final TextView todayText;

  @NonNull
  public final TextView toolbarEndText;

  @NonNull
  public final TextView toolbarTitleText;

  @NonNull
  public final CustomViewPager viewPager;

  /**
   * Takes the root and then every child in the order bind looks them up. The argument order must
   * match this list: several parameters share a type, such as the seven TextViews, and a swap
   * would still compile.
   */
  private ActivityTaskTableBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout rootFrame,
      @NonNull ConstraintLayout clBanner, @NonNull CircleProgressView percentView,
      @NonNull ImageView bannerImage, @NonNull ImageView toolbarBack,
      @NonNull ImageView toolbarBackground, @NonNull RelativeLayout toolbarLayout,
      @NonNull TaskTableScrollView scrollView, @NonNull View space, @NonNull View spaceTop,
      @NonNull VerticalSwipeRefreshLayout swipeRefreshLayout, @NonNull TaskTabLayout tabLayout,
      @NonNull TextView autoPlayText, @NonNull TextView messageText, @NonNull TextView percentText,
      @NonNull TextView tableText, @NonNull TextView todayText, @NonNull TextView toolbarEndText,
      @NonNull TextView toolbarTitleText, @NonNull CustomViewPager viewPager) {
    this.rootLayout = rootView;
    this.rootFrame = rootFrame;
    this.clBanner = clBanner;
    this.percentView = percentView;
    this.bannerImage = bannerImage;
    this.toolbarBack = toolbarBack;
    this.toolbarBackground = toolbarBackground;
    this.toolbarLayout = toolbarLayout;
    this.scrollView = scrollView;
    this.space = space;
    this.spaceTop = spaceTop;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tabLayout = tabLayout;
    this.autoPlayText = autoPlayText;
    this.messageText = messageText;
    this.percentText = percentText;
    this.tableText = tableText;
    this.todayText = todayText;
    this.toolbarEndText = toolbarEndText;
    this.toolbarTitleText = toolbarTitleText;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityTaskTableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTaskTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can create layout params for the FrameLayout root.
    // Attaching is done by addView, so bind always receives the root itself. attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_task_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTaskTableBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup jumps past the return to the error path, with id still set to the failed
    // view's id.
    missingId: {
      // The root is cast before any lookup, so a root that is not a FrameLayout throws
      // ClassCastException ahead of any missing-view error.
      FrameLayout rootFrame = (FrameLayout) rootView;

      id = R.id.cl_banner;
      ConstraintLayout clBanner = ViewBindings.findChildViewById(rootView, id);
      if (clBanner == null) {
        break missingId;
      }

      id = R.id.cpv_percent;
      CircleProgressView percentView = ViewBindings.findChildViewById(rootView, id);
      if (percentView == null) {
        break missingId;
      }

      id = R.id.iv_banner;
      ImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = R.id.iv_toolbar_back;
      ImageView toolbarBack = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBack == null) {
        break missingId;
      }

      id = R.id.iv_toolbar_background;
      ImageView toolbarBackground = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackground == null) {
        break missingId;
      }

      id = R.id.rl_toolbar;
      RelativeLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // This id is the camel-cased scrollView, unlike the snake_case ids around it. Renaming it in
      // the layout to match the others would break this lookup.
      id = R.id.scrollView;
      TaskTableScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.space;
      View space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.space_top;
      View spaceTop = ViewBindings.findChildViewById(rootView, id);
      if (spaceTop == null) {
        break missingId;
      }

      // The refresh layout is typed as VerticalSwipeRefreshLayout. If the layout declares another
      // class under this id, the assignment from the generic lookup fails with ClassCastException
      // rather than taking the null path.
      id = R.id.swipe_refresh_layout;
      VerticalSwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TaskTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_auto_play;
      TextView autoPlayText = ViewBindings.findChildViewById(rootView, id);
      if (autoPlayText == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.tv_percent;
      TextView percentText = ViewBindings.findChildViewById(rootView, id);
      if (percentText == null) {
        break missingId;
      }

      id = R.id.tv_table;
      TextView tableText = ViewBindings.findChildViewById(rootView, id);
      if (tableText == null) {
        break missingId;
      }

      id = R.id.tv_today;
      TextView todayText = ViewBindings.findChildViewById(rootView, id);
      if (todayText == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_end;
      TextView toolbarEndText = ViewBindings.findChildViewById(rootView, id);
      if (toolbarEndText == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_title;
      TextView toolbarTitleText = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleText == null) {
        break missingId;
      }

      // view_pager is checked last, so when several views are missing the message names the
      // earliest one in this order, for example cl_banner before view_pager.
      id = R.id.view_pager;
      CustomViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityTaskTableBinding((FrameLayout) rootView, rootFrame, clBanner, percentView,
          bannerImage, toolbarBack, toolbarBackground, toolbarLayout, scrollView, space, spaceTop,
          swipeRefreshLayout, tabLayout, autoPlayText, messageText, percentText, tableText,
          todayText, toolbarEndText, toolbarTitleText, viewPager);
    }
    // Turns the id left by the failed lookup into its package:type/entry resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
