/*
 * Binds the fragment_group layout to typed fields for its child views. inflate passes the inflated
 * root to bind, which looks up thirteen children one at a time in a fixed order, setting id before
 * each lookup, and stops at the first one that is absent. Only when all thirteen are found does
 * bind call the private constructor, so every public field of a built binding is non-null. The
 * root FrameLayout is stored twice, as rootView and as rootFrame.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class FragmentGroupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as a plain View, so callers get only View methods here without a cast.
   */
  @NonNull
  public final View fill;

  @NonNull
  public final FrameLayout flToolbarTitleText;

  @NonNull
  public final ImageView ivBanner;

  @NonNull
  public final ImageView ivCreateGroupIntro;

  @NonNull
  public final ImageView ivToolbarArrow;

  @NonNull
  public final ImageView ivToolbarMore;

  @NonNull
  public final ImageView ivToolbarNotification;

  /**
   * Typed as RelativeLayout here; if the layout element's class changes, this type must change
   * with it, or bind throws ClassCastException at the assignment.
   */
  @NonNull
  public final RelativeLayout llNoGroup;

  @NonNull
  public final RelativeLayout rlToolbar;

  @NonNull
  public final RecyclerView rvGroup;

  @NonNull
  public final SwipeRefreshLayout srlMainGroup;

  @NonNull
  public final TextView tvCreateGroupIntro;

  @NonNull
  public final TextView tvToolbarTitle;

  /**
   * The same object as rootView, exposed as a public field in addition to getRoot().
   */
  @NonNull
  public final FrameLayout rootFrame;

  /**
   * Reached only from bind, after each child has passed its null check. Parameters are positional
   * and several share a type, so swapping two ImageViews in the call would still compile but bind
   * the wrong views.
   */
  private FragmentGroupBinding(@NonNull FrameLayout rootView, @NonNull View fill,
      @NonNull FrameLayout flToolbarTitleText, @NonNull ImageView ivBanner,
      @NonNull ImageView ivCreateGroupIntro, @NonNull ImageView ivToolbarArrow,
      @NonNull ImageView ivToolbarMore, @NonNull ImageView ivToolbarNotification,
      @NonNull RelativeLayout llNoGroup, @NonNull RelativeLayout rlToolbar,
      @NonNull RecyclerView rvGroup, @NonNull SwipeRefreshLayout srlMainGroup,
      @NonNull TextView tvCreateGroupIntro, @NonNull TextView tvToolbarTitle,
      @NonNull FrameLayout rootFrame) {
    this.rootView = rootView;
    this.fill = fill;
    this.flToolbarTitleText = flToolbarTitleText;
    this.ivBanner = ivBanner;
    this.ivCreateGroupIntro = ivCreateGroupIntro;
    this.ivToolbarArrow = ivToolbarArrow;
    this.ivToolbarMore = ivToolbarMore;
    this.ivToolbarNotification = ivToolbarNotification;
    this.llNoGroup = llNoGroup;
    this.rlToolbar = rlToolbar;
    this.rvGroup = rvGroup;
    this.srlMainGroup = srlMainGroup;
    this.tvCreateGroupIntro = tvCreateGroupIntro;
    this.tvToolbarTitle = tvToolbarTitle;
    this.rootFrame = rootFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the next lines; parent is still passed so the root's layout parameters
    // come from it.
    View root = inflater.inflate(R.layout.fragment_group, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block and is reported by its id.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are absent only the first is reported;
      // for example, if iv_banner and rv_group are both missing, the exception names iv_banner.
      id = R.id.fill;
      View fill = ViewBindings.findChildViewById(rootView, id);
      if (fill == null) {
        break missingId;
      }

      id = R.id.fl_toolbar_title_text;
      FrameLayout flToolbarTitleText = ViewBindings.findChildViewById(rootView, id);
      if (flToolbarTitleText == null) {
        break missingId;
      }

      id = R.id.iv_banner;
      ImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      id = R.id.iv_create_group_intro;
      ImageView ivCreateGroupIntro = ViewBindings.findChildViewById(rootView, id);
      if (ivCreateGroupIntro == null) {
        break missingId;
      }

      id = R.id.iv_toolbar_arrow;
      ImageView ivToolbarArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivToolbarArrow == null) {
        break missingId;
      }

      id = R.id.iv_toolbar_more;
      ImageView ivToolbarMore = ViewBindings.findChildViewById(rootView, id);
      if (ivToolbarMore == null) {
        break missingId;
      }

      id = R.id.iv_toolbar_notification;
      ImageView ivToolbarNotification = ViewBindings.findChildViewById(rootView, id);
      if (ivToolbarNotification == null) {
        break missingId;
      }

      id = R.id.ll_no_group;
      RelativeLayout llNoGroup = ViewBindings.findChildViewById(rootView, id);
      if (llNoGroup == null) {
        break missingId;
      }

      id = R.id.rl_toolbar;
      RelativeLayout rlToolbar = ViewBindings.findChildViewById(rootView, id);
      if (rlToolbar == null) {
        break missingId;
      }

      id = R.id.rv_group;
      RecyclerView rvGroup = ViewBindings.findChildViewById(rootView, id);
      if (rvGroup == null) {
        break missingId;
      }

      id = R.id.srl_main_group;
      SwipeRefreshLayout srlMainGroup = ViewBindings.findChildViewById(rootView, id);
      if (srlMainGroup == null) {
        break missingId;
      }

      id = R.id.tv_create_group_intro;
      TextView tvCreateGroupIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateGroupIntro == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_title;
      TextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout root is a FrameLayout; the
      // constructor call below casts rootView the same way.
      FrameLayout rootFrame = (FrameLayout) rootView;

      return new FragmentGroupBinding((FrameLayout) rootView, fill, flToolbarTitleText, ivBanner,
          ivCreateGroupIntro, ivToolbarArrow, ivToolbarMore, ivToolbarNotification, llNoGroup,
          rlToolbar, rvGroup, srlMainGroup, tvCreateGroupIntro, tvToolbarTitle, rootFrame);
    }
    // Reached only through a break, with id holding the lookup that returned null; getResourceName
    // expands it to the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
