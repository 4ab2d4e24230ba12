/*
 * Inflates or binds the fragment_content layout and holds typed references to its toolbar, banner,
 * device container, refreshable content list and three ViewStub placeholders. Both inflate
 * overloads end in bind. bind looks up every required child by id in a fixed order. It then either
 * builds the holder through the private constructor or throws, naming the first id it could not
 * find. Callers read the public final fields directly, and getRoot returns the FrameLayout that
 * bind received.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.view.VerticalRecyclerView;
import com.iflytek.hi_panda_parent.ui.view.VerticalSwipeRefreshLayout;

public final class FragmentContentBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy; bind casts the passed view to FrameLayout, so a layout whose root
   * is another type fails with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flDevice;

  @NonNull
  public final FrameLayout flToolbarTitleText;

  @NonNull
  public final ImageView ivBanner;

  @NonNull
  public final ImageView ivToolbarArrow;

  @NonNull
  public final ImageView ivToolbarMore;

  @NonNull
  public final ImageView ivToolbarNotification;

  @NonNull
  public final RelativeLayout rlToolbar;

  @NonNull
  public final VerticalRecyclerView rvContent;

  @NonNull
  public final VerticalSwipeRefreshLayout srlMainContent;

  @NonNull
  public final TextView tvToolbarTitle;

  /**
   * The three stubs are found by their own ids, so bind has to run before any of them is inflated.
   * ViewStub.inflate removes the stub from its parent, and a later bind on the same root would
   * then throw. These fields keep pointing at the stub objects, not at the views they inflate
   * into.
   */
  @NonNull
  public final ViewStub vsDeviceNoConfig;

  @NonNull
  public final ViewStub vsDeviceNoContent;

  @NonNull
  public final ViewStub vsNoDevice;

  private FragmentContentBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flDevice,
      @NonNull FrameLayout flToolbarTitleText, @NonNull ImageView ivBanner,
      @NonNull ImageView ivToolbarArrow, @NonNull ImageView ivToolbarMore,
      @NonNull ImageView ivToolbarNotification, @NonNull RelativeLayout rlToolbar,
      @NonNull VerticalRecyclerView rvContent,
      @NonNull VerticalSwipeRefreshLayout srlMainContent, @NonNull TextView tvToolbarTitle,
      @NonNull ViewStub vsDeviceNoConfig, @NonNull ViewStub vsDeviceNoContent,
      @NonNull ViewStub vsNoDevice) {
    this.rootView = rootView;
    this.flDevice = flDevice;
    this.flToolbarTitleText = flToolbarTitleText;
    this.ivBanner = ivBanner;
    this.ivToolbarArrow = ivToolbarArrow;
    this.ivToolbarMore = ivToolbarMore;
    this.ivToolbarNotification = ivToolbarNotification;
    this.rlToolbar = rlToolbar;
    this.rvContent = rvContent;
    this.srlMainContent = srlMainContent;
    this.tvToolbarTitle = tvToolbarTitle;
    this.vsDeviceNoConfig = vsDeviceNoConfig;
    this.vsDeviceNoContent = vsDeviceNoContent;
    this.vsNoDevice = vsNoDevice;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot create layout params for the root, and the view comes
    // back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so parent only supplies layout params and the addView below
    // does any attaching. Passing attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // id is overwritten before each lookup, so on a break it still holds the id that failed. If
    // iv_banner and rv_content were both absent, the third lookup breaks out and only iv_banner is
    // reported.
    missingId: {
      id = R.id.fl_device;
      FrameLayout flDevice = ViewBindings.findChildViewById(rootView, id);
      if (flDevice == null) {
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

      id = R.id.rl_toolbar;
      RelativeLayout rlToolbar = ViewBindings.findChildViewById(rootView, id);
      if (rlToolbar == null) {
        break missingId;
      }

      id = R.id.rv_content;
      VerticalRecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.srl_main_content;
      VerticalSwipeRefreshLayout srlMainContent = ViewBindings.findChildViewById(rootView, id);
      if (srlMainContent == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_title;
      TextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      id = R.id.vs_device_no_config;
      ViewStub vsDeviceNoConfig = ViewBindings.findChildViewById(rootView, id);
      if (vsDeviceNoConfig == null) {
        break missingId;
      }

      id = R.id.vs_device_no_content;
      ViewStub vsDeviceNoContent = ViewBindings.findChildViewById(rootView, id);
      if (vsDeviceNoContent == null) {
        break missingId;
      }

      id = R.id.vs_no_device;
      ViewStub vsNoDevice = ViewBindings.findChildViewById(rootView, id);
      if (vsNoDevice == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned a view; the cast of the root happens here,
      // after the child checks.
      return new FragmentContentBinding((FrameLayout) rootView, flDevice, flToolbarTitleText,
          ivBanner, ivToolbarArrow, ivToolbarMore, ivToolbarNotification, rlToolbar, rvContent,
          srlMainContent, tvToolbarTitle, vsDeviceNoConfig, vsDeviceNoContent, vsNoDevice);
    }
    // getResourceName turns the numeric id into its package:type/entry name, such as
    // ...:id/iv_banner. Throwing instead of returning means no binding with null fields can exist.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
