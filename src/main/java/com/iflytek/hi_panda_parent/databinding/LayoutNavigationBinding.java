/*
 * Binds layout_navigation: a LinearLayout root holding a FrameLayout, two icon images, a
 * RelativeLayout, a settings RecyclerView and a user name text. The container field is the root
 * itself, taken by cast, while the other six views are found by id. Both inflate overloads inflate
 * detached, optionally attach, then call bind. bind checks the children in field order and throws
 * naming the first absent one, so a binding it returns holds all of them.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class LayoutNavigationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flUserIcon;

  @NonNull
  public final ImageView ivUserIcon;

  @NonNull
  public final ImageView ivUserIconDecoration;

  /**
   * Same object as rootView. bind fills it by casting the root rather than by a lookup.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RelativeLayout rlIcon;

  @NonNull
  public final RecyclerView rvSetting;

  @NonNull
  public final TextView tvUserName;

  private LayoutNavigationBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flUserIcon,
      @NonNull ImageView ivUserIcon, @NonNull ImageView ivUserIconDecoration,
      @NonNull LinearLayout container, @NonNull RelativeLayout rlIcon,
      @NonNull RecyclerView rvSetting, @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.flUserIcon = flUserIcon;
    this.ivUserIcon = ivUserIcon;
    this.ivUserIconDecoration = ivUserIconDecoration;
    this.container = container;
    this.rlIcon = rlIcon;
    this.rvSetting = rvSetting;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and takes layout params from parent when one is given. addView
    // runs only for attachToParent true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNavigationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Order decides which id is reported. If rl_icon and tv_user_name are both absent, rl_icon is
    // named, since it is checked first.
    missingId: {
      id = R.id.fl_user_icon;
      FrameLayout flUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (flUserIcon == null) {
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

      // The root is not searched for. This step cannot break out, and only a non-LinearLayout root
      // makes it throw ClassCastException.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.rl_icon;
      RelativeLayout rlIcon = ViewBindings.findChildViewById(rootView, id);
      if (rlIcon == null) {
        break missingId;
      }

      id = R.id.rv_setting;
      RecyclerView rvSetting = ViewBindings.findChildViewById(rootView, id);
      if (rvSetting == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // rootView is cast again for the root field. Both casts concern the same view and succeed or
      // fail together.
      return new LayoutNavigationBinding((LinearLayout) rootView, flUserIcon, ivUserIcon,
          ivUserIconDecoration, container, rlIcon, rvSetting, tvUserName);
    }
    // Only the break reaches here. getResourceName expands the saved id so the exception names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
