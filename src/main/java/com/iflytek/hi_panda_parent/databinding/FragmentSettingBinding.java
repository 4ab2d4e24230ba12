/*
 * Binds the fragment_setting layout to typed fields for its child views. Every inflate call leads
 * to bind, which looks up fourteen children in a fixed order and stops at the first absent one by
 * breaking out of a labeled block. The binding is built only when all fourteen are present, so its
 * public fields are never null. The FrameLayout root is held twice, as rootView and as rootFrame.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class FragmentSettingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flToolbarTitleText;

  @NonNull
  public final FrameLayout flUserIcon;

  @NonNull
  public final ImageView ivBanner;

  @NonNull
  public final ImageView ivToolbarArrow;

  @NonNull
  public final ImageView ivToolbarMore;

  @NonNull
  public final ImageView ivToolbarNotification;

  @NonNull
  public final ImageView ivUserIcon;

  @NonNull
  public final ImageView ivUserIconDecoration;

  /**
   * Typed as RelativeLayout; the layout element must be of a matching class, or bind throws
   * ClassCastException when it assigns the lookup result.
   */
  @NonNull
  public final RelativeLayout rlIcon;

  @NonNull
  public final RelativeLayout rlToolbar;

  @NonNull
  public final RecyclerView rvSetting;

  @NonNull
  public final TextView tvEnter;

  @NonNull
  public final TextView tvToolbarTitle;

  @NonNull
  public final TextView tvUserName;

  /**
   * The same object as rootView; it gives public access to the root as a FrameLayout field
   * alongside getRoot().
   */
  @NonNull
  public final FrameLayout rootFrame;

  /**
   * Reached only from bind, after each lookup has returned non-null. Parameters are positional and
   * many share a type (six ImageViews, three TextViews), so a swapped pair in the call compiles
   * but binds the wrong views.
   */
  private FragmentSettingBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flToolbarTitleText, @NonNull FrameLayout flUserIcon,
      @NonNull ImageView ivBanner, @NonNull ImageView ivToolbarArrow,
      @NonNull ImageView ivToolbarMore, @NonNull ImageView ivToolbarNotification,
      @NonNull ImageView ivUserIcon, @NonNull ImageView ivUserIconDecoration,
      @NonNull RelativeLayout rlIcon, @NonNull RelativeLayout rlToolbar,
      @NonNull RecyclerView rvSetting, @NonNull TextView tvEnter, @NonNull TextView tvToolbarTitle,
      @NonNull TextView tvUserName, @NonNull FrameLayout rootFrame) {
    this.rootView = rootView;
    this.flToolbarTitleText = flToolbarTitleText;
    this.flUserIcon = flUserIcon;
    this.ivBanner = ivBanner;
    this.ivToolbarArrow = ivToolbarArrow;
    this.ivToolbarMore = ivToolbarMore;
    this.ivToolbarNotification = ivToolbarNotification;
    this.ivUserIcon = ivUserIcon;
    this.ivUserIconDecoration = ivUserIconDecoration;
    this.rlIcon = rlIcon;
    this.rlToolbar = rlToolbar;
    this.rvSetting = rvSetting;
    this.tvEnter = tvEnter;
    this.tvToolbarTitle = tvToolbarTitle;
    this.tvUserName = tvUserName;
    this.rootFrame = rootFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to the next lines; parent is still passed so the root's layout
    // parameters are resolved against it.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block and is reported by its id.
    int id;
    missingId: {
      // This order decides which id the exception names; for example, if fl_toolbar_title_text and
      // tv_user_name are both missing, only fl_toolbar_title_text is reported.
      id = R.id.fl_toolbar_title_text;
      FrameLayout flToolbarTitleText = ViewBindings.findChildViewById(rootView, id);
      if (flToolbarTitleText == null) {
        break missingId;
      }

      id = R.id.fl_user_icon;
      FrameLayout flUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (flUserIcon == null) {
        break missingId;
      }

      id = R.id.iv_banner;
      ImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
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

      id = R.id.iv_user_icon;
      ImageView ivUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivUserIcon == null) {
        break missingId;
      }

      id = R.id.iv_user_icon_decoration;
      ImageView ivUserIconDecoration = ViewBindings.findChildViewById(rootView, id);
      if (ivUserIconDecoration == null) {
        break missingId;
      }

      id = R.id.rl_icon;
      RelativeLayout rlIcon = ViewBindings.findChildViewById(rootView, id);
      if (rlIcon == null) {
        break missingId;
      }

      id = R.id.rl_toolbar;
      RelativeLayout rlToolbar = ViewBindings.findChildViewById(rootView, id);
      if (rlToolbar == null) {
        break missingId;
      }

      id = R.id.rv_setting;
      RecyclerView rvSetting = ViewBindings.findChildViewById(rootView, id);
      if (rvSetting == null) {
        break missingId;
      }

      id = R.id.tv_enter;
      TextView tvEnter = ViewBindings.findChildViewById(rootView, id);
      if (tvEnter == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_title;
      TextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      // This is the last lookup, so reaching the constructor call below means every one of the
      // fourteen checks has passed.
      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout root is a FrameLayout.
      FrameLayout rootFrame = (FrameLayout) rootView;

      return new FragmentSettingBinding((FrameLayout) rootView, flToolbarTitleText, flUserIcon,
          ivBanner, ivToolbarArrow, ivToolbarMore, ivToolbarNotification, ivUserIcon,
          ivUserIconDecoration, rlIcon, rlToolbar, rvSetting, tvEnter, tvToolbarTitle, tvUserName,
          rootFrame);
    }
    // After a break, id holds the failing lookup; for example, a missing rv_setting leaves id as
    // R.id.rv_setting, and getResourceName expands it to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
