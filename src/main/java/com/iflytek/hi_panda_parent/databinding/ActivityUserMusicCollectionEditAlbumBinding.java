/*
 * Binds this album-edit layout, whose root is a LinearLayout, to typed view references. Either
 * inflate method builds the view tree from the layout resource and hands its root to bind. bind
 * looks up fifteen required children by ID and passes them, with the root, to the private
 * constructor. The constructor is reachable only through bind, so an instance exists only when
 * every child was found. Callers then use the public final fields and get the root through
 * getRoot.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;

/**
 * 我的音乐收藏-删除专辑页面布局 ActivityUserMusicCollectionEditAlbumBinding
 */
public final class ActivityUserMusicCollectionEditAlbumBinding implements ViewBinding {
  /**
   * Root of the inflated tree and the value getRoot returns; the same object is also exposed as
   * rootLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDelete;

  /**
   * Typed as a plain View rather than an ImageView, so bind accepts a view of any class under
   * iv_divider without a cast failure.
   */
  @NonNull
  public final View ivDivider;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final ImageView ivToolbarDivider;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llDelete;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final LoadMoreRecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rlToolbar;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvToolbarEnd;

  @NonNull
  public final TextView tvToolbarSelectAll;

  @NonNull
  public final TextView tvToolbarTitle;

  /**
   * Not a looked-up child: bind sets it to the root view itself, cast to LinearLayout, so it
   * always refers to the same object as rootView.
   */
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null; the values are stored as given.
   */
  private ActivityUserMusicCollectionEditAlbumBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivDelete, @NonNull View ivDivider, @NonNull ImageView ivEmpty,
      @NonNull ImageView ivToolbarDivider, @NonNull LinearLayout llBottom,
      @NonNull LinearLayout llDelete, @NonNull LinearLayout llEmpty,
      @NonNull LoadMoreRecyclerView recyclerView, @NonNull RelativeLayout rlToolbar,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView tvDelete,
      @NonNull TextView tvEmpty, @NonNull TextView tvToolbarEnd,
      @NonNull TextView tvToolbarSelectAll, @NonNull TextView tvToolbarTitle,
      @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.ivDelete = ivDelete;
    this.ivDivider = ivDivider;
    this.ivEmpty = ivEmpty;
    this.ivToolbarDivider = ivToolbarDivider;
    this.llBottom = llBottom;
    this.llDelete = llDelete;
    this.llEmpty = llEmpty;
    this.recyclerView = recyclerView;
    this.rlToolbar = rlToolbar;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvDelete = tvDelete;
    this.tvEmpty = tvEmpty;
    this.tvToolbarEnd = tvToolbarEnd;
    this.tvToolbarSelectAll = tvToolbarSelectAll;
    this.tvToolbarTitle = tvToolbarTitle;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is left
   * unattached; the caller has to place getRoot() itself.
   */
  @NonNull
  public static ActivityUserMusicCollectionEditAlbumBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserMusicCollectionEditAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout parameters. Attaching is
    // refused here and done below, so the inflater returns the layout's own root rather than the
    // parent, and that root is what bind needs.
    View root = inflater.inflate(R.layout.activity_user_music_collection_edit_album, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Children are checked in the fixed order below, so when several are missing only the first in
   * that order is named. For example, with both iv_empty and tv_empty absent, the exception names
   * iv_empty.
   */
  @NonNull
  public static ActivityUserMusicCollectionEditAlbumBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first one missing leaves the block and is reported by name.
    int id;
    missingId: {
      id = R.id.iv_delete;
      // findChildViewById has a generic return type, so a view found under this ID but of an
      // incompatible class throws ClassCastException on assignment instead of being reported as
      // missing.
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_divider;
      View ivDivider = ViewBindings.findChildViewById(rootView, id);
      if (ivDivider == null) {
        break missingId;
      }

      id = R.id.iv_empty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.iv_toolbar_divider;
      ImageView ivToolbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (ivToolbarDivider == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.ll_delete;
      LinearLayout llDelete = ViewBindings.findChildViewById(rootView, id);
      if (llDelete == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      LoadMoreRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rl_toolbar;
      RelativeLayout rlToolbar = ViewBindings.findChildViewById(rootView, id);
      if (rlToolbar == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_end;
      TextView tvToolbarEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarEnd == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_select_all;
      TextView tvToolbarSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarSelectAll == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_title;
      TextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      // This cast runs only after every lookup succeeds; a root that is not a LinearLayout fails
      // here with ClassCastException.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new ActivityUserMusicCollectionEditAlbumBinding((LinearLayout) rootView, ivDelete,
          ivDivider, ivEmpty, ivToolbarDivider, llBottom, llDelete, llEmpty, recyclerView, rlToolbar,
          swipeRefreshLayout, tvDelete, tvEmpty, tvToolbarEnd, tvToolbarSelectAll, tvToolbarTitle,
          rootLayout);
    }
    // id still holds the last ID tried, which is the missing one. getResourceName gives its full
    // package:type/entry name, so a missing tv_delete produces a message ending in "id/tv_delete".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
