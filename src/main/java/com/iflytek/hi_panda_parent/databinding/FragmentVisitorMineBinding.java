/*
 * Gives typed access to fragment_visitor_mine, whose FrameLayout root has these descendants:
 * toolbar views (a layout, title text and arrow, more and notification images), user icon views
 * with a decoration, the user name, a banner image and a settings RecyclerView. inflate creates
 * the tree, and bind resolves thirteen descendants by id in alphabetical order of resource name.
 * bind then adds the root itself as rootLayout. The binding is built only when all thirteen
 * lookups succeed; otherwise bind throws, naming the first id in that order that is absent.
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

public final class FragmentVisitorMineBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Resolved from fl_toolbar_title_text, while the TextView toolbarTitle comes from the separate
   * id tv_toolbar_title.
   */
  @NonNull
  public final FrameLayout toolbarTitleLayout;

  @NonNull
  public final FrameLayout userIconLayout;

  @NonNull
  public final ImageView bannerImage;

  @NonNull
  public final ImageView toolbarArrow;

  @NonNull
  public final ImageView toolbarMore;

  @NonNull
  public final ImageView toolbarNotification;

  @NonNull
  public final ImageView userIcon;

  @NonNull
  public final ImageView userIconDecoration;

  @NonNull
  public final RelativeLayout iconLayout;

  @NonNull
  public final RelativeLayout toolbarLayout;

  @NonNull
  public final RecyclerView settingRecyclerView;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView userName;

  /**
   * Public counterpart of rootView: both hold the same FrameLayout, so callers can use this field
   * or getRoot.
   */
  @NonNull
  public final FrameLayout rootLayout;

  private FragmentVisitorMineBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout toolbarTitleLayout, @NonNull FrameLayout userIconLayout,
      @NonNull ImageView bannerImage, @NonNull ImageView toolbarArrow,
      @NonNull ImageView toolbarMore, @NonNull ImageView toolbarNotification,
      @NonNull ImageView userIcon, @NonNull ImageView userIconDecoration,
      @NonNull RelativeLayout iconLayout, @NonNull RelativeLayout toolbarLayout,
      @NonNull RecyclerView settingRecyclerView, @NonNull TextView toolbarTitle,
      @NonNull TextView userName, @NonNull FrameLayout rootLayout) {
    this.rootView = rootView;
    this.toolbarTitleLayout = toolbarTitleLayout;
    this.userIconLayout = userIconLayout;
    this.bannerImage = bannerImage;
    this.toolbarArrow = toolbarArrow;
    this.toolbarMore = toolbarMore;
    this.toolbarNotification = toolbarNotification;
    this.userIcon = userIcon;
    this.userIconDecoration = userIconDecoration;
    this.iconLayout = iconLayout;
    this.toolbarLayout = toolbarLayout;
    this.settingRecyclerView = settingRecyclerView;
    this.toolbarTitle = toolbarTitle;
    this.userName = userName;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVisitorMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVisitorMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params; attaching is done by addView below, when
    // requested.
    View root = inflater.inflate(R.layout.fragment_visitor_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVisitorMineBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // There are thirteen lookups, and each overwrites id before it runs, so the code after this
    // block reports whichever lookup failed first.
    missingId: {
      id = R.id.fl_toolbar_title_text;
      FrameLayout toolbarTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleLayout == null) {
        break missingId;
      }

      id = R.id.fl_user_icon;
      FrameLayout userIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (userIconLayout == null) {
        break missingId;
      }

      id = R.id.iv_banner;
      ImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = R.id.iv_toolbar_arrow;
      ImageView toolbarArrow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarArrow == null) {
        break missingId;
      }

      id = R.id.iv_toolbar_more;
      ImageView toolbarMore = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMore == null) {
        break missingId;
      }

      id = R.id.iv_toolbar_notification;
      ImageView toolbarNotification = ViewBindings.findChildViewById(rootView, id);
      if (toolbarNotification == null) {
        break missingId;
      }

      id = R.id.iv_user_icon;
      ImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.iv_user_icon_decoration;
      // iv_user_icon_decoration is a separate id from iv_user_icon. Both must be present, and the
      // lookup for one does not match the other.
      ImageView userIconDecoration = ViewBindings.findChildViewById(rootView, id);
      if (userIconDecoration == null) {
        break missingId;
      }

      id = R.id.rl_icon;
      RelativeLayout iconLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }

      id = R.id.rl_toolbar;
      RelativeLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.rv_setting;
      // Typed as a plain RecyclerView, unlike the LoadMoreRecyclerView fields of the music
      // collection bindings, so only the standard RecyclerView API is available through it.
      RecyclerView settingRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (settingRecyclerView == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Unlike the other fields this needs no lookup, so it cannot trigger the missing-view
      // exception. A root that is not a FrameLayout throws ClassCastException here.
      FrameLayout rootLayout = (FrameLayout) rootView;

      // Arguments must match the constructor's parameter order exactly. Several neighbours share a
      // type, so a swapped pair would still compile.
      return new FragmentVisitorMineBinding((FrameLayout) rootView, toolbarTitleLayout,
          userIconLayout, bannerImage, toolbarArrow, toolbarMore, toolbarNotification, userIcon,
          userIconDecoration, iconLayout, toolbarLayout, settingRecyclerView, toolbarTitle,
          userName, rootLayout);
    }
    // For example, if the layout lacks rl_icon but every id before it is present, id is
    // R.id.rl_icon here and the message ends with id/rl_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
