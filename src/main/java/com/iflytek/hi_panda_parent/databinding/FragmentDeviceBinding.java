/*
 * Inflates or binds the fragment_device layout. It exposes the toolbar, banner, device list with
 * swipe-to-refresh, and the containers named for the no-device, no-config, getting-config and
 * retry cases as public final fields. inflate always loads the layout detached, adds it to the
 * parent only on request, and then calls bind. bind resolves twenty-two children by id in a fixed
 * sequence and takes the root itself as frameLayout. It then either constructs the holder or
 * throws, naming the first id not found. The class itself sets no visibility or content on any
 * view.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.view.VerticalRecyclerView;

public final class FragmentDeviceBinding implements ViewBinding {
  /**
   * Same object as frameLayout: bind passes the cast root for both, so the two fields always refer
   * to one view.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnRetry;

  @NonNull
  public final FrameLayout flDevice;

  @NonNull
  public final FrameLayout flDeviceNoConfig;

  @NonNull
  public final FrameLayout flGettingConfig;

  @NonNull
  public final FrameLayout flNoDevice;

  @NonNull
  public final FrameLayout flRetry;

  @NonNull
  public final FrameLayout flToolbarTitleText;

  /**
   * Holds the root rather than a child; no lookup is made for it, so it can never be the id
   * reported as missing.
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView ivAddDevice;

  @NonNull
  public final ImageView ivBanner;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final ImageView ivToolbarArrow;

  @NonNull
  public final ImageView ivToolbarMore;

  @NonNull
  public final ImageView ivToolbarNotification;

  @NonNull
  public final ImageView ivToolbarQrcode;

  /**
   * bind assigns findChildViewById results straight into these declared types, so each view's
   * class in the layout must match. Otherwise the assignment throws ClassCastException instead of
   * the missing-view error.
   */
  @NonNull
  public final VerticalRecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rlToolbar;

  /**
   * Declared as the plain library SwipeRefreshLayout, unlike the list, so the layout may use that
   * class or a subclass.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView tvAddDevice;

  @NonNull
  public final TextView tvAddDeviceHint;

  @NonNull
  public final TextView tvLoadingHint;

  @NonNull
  public final TextView tvRetry;

  @NonNull
  public final TextView tvToolbarTitle;

  private FragmentDeviceBinding(@NonNull FrameLayout rootView, @NonNull Button btnRetry,
      @NonNull FrameLayout flDevice, @NonNull FrameLayout flDeviceNoConfig,
      @NonNull FrameLayout flGettingConfig, @NonNull FrameLayout flNoDevice,
      @NonNull FrameLayout flRetry, @NonNull FrameLayout flToolbarTitleText,
      @NonNull FrameLayout frameLayout, @NonNull ImageView ivAddDevice,
      @NonNull ImageView ivBanner, @NonNull ImageView ivLoading, @NonNull ImageView ivToolbarArrow,
      @NonNull ImageView ivToolbarMore, @NonNull ImageView ivToolbarNotification,
      @NonNull ImageView ivToolbarQrcode, @NonNull VerticalRecyclerView recyclerView,
      @NonNull RelativeLayout rlToolbar, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull TextView tvAddDevice, @NonNull TextView tvAddDeviceHint,
      @NonNull TextView tvLoadingHint, @NonNull TextView tvRetry,
      @NonNull TextView tvToolbarTitle) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.flDevice = flDevice;
    this.flDeviceNoConfig = flDeviceNoConfig;
    this.flGettingConfig = flGettingConfig;
    this.flNoDevice = flNoDevice;
    this.flRetry = flRetry;
    this.flToolbarTitleText = flToolbarTitleText;
    this.frameLayout = frameLayout;
    this.ivAddDevice = ivAddDevice;
    this.ivBanner = ivBanner;
    this.ivLoading = ivLoading;
    this.ivToolbarArrow = ivToolbarArrow;
    this.ivToolbarMore = ivToolbarMore;
    this.ivToolbarNotification = ivToolbarNotification;
    this.ivToolbarQrcode = ivToolbarQrcode;
    this.recyclerView = recyclerView;
    this.rlToolbar = rlToolbar;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvAddDevice = tvAddDevice;
    this.tvAddDeviceHint = tvAddDeviceHint;
    this.tvLoadingHint = tvLoadingHint;
    this.tvRetry = tvRetry;
    this.tvToolbarTitle = tvToolbarTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach; the root then has no container-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater, and parent only shapes layout params.
    // addView below does the attaching, so passing true with a null parent fails on that call.
    View root = inflater.inflate(R.layout.fragment_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Order decides the message. With both iv_loading and tv_retry absent, the loop breaks at
    // iv_loading, the tenth lookup, and tv_retry is never checked.
    missingId: {
      id = R.id.btn_retry;
      Button btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.fl_device;
      FrameLayout flDevice = ViewBindings.findChildViewById(rootView, id);
      if (flDevice == null) {
        break missingId;
      }

      id = R.id.fl_device_no_config;
      FrameLayout flDeviceNoConfig = ViewBindings.findChildViewById(rootView, id);
      if (flDeviceNoConfig == null) {
        break missingId;
      }

      id = R.id.fl_getting_config;
      FrameLayout flGettingConfig = ViewBindings.findChildViewById(rootView, id);
      if (flGettingConfig == null) {
        break missingId;
      }

      id = R.id.fl_no_device;
      FrameLayout flNoDevice = ViewBindings.findChildViewById(rootView, id);
      if (flNoDevice == null) {
        break missingId;
      }

      id = R.id.fl_retry;
      FrameLayout flRetry = ViewBindings.findChildViewById(rootView, id);
      if (flRetry == null) {
        break missingId;
      }

      id = R.id.fl_toolbar_title_text;
      FrameLayout flToolbarTitleText = ViewBindings.findChildViewById(rootView, id);
      if (flToolbarTitleText == null) {
        break missingId;
      }

      // The root is taken by cast rather than searched for, since the child lookup only looks
      // below the root. A non-FrameLayout root throws ClassCastException here, after the first
      // seven children were already found.
      FrameLayout frameLayout = (FrameLayout) rootView;

      id = R.id.iv_add_device;
      ImageView ivAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivAddDevice == null) {
        break missingId;
      }

      id = R.id.iv_banner;
      ImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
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

      id = R.id.iv_toolbar_qrcode;
      ImageView ivToolbarQrcode = ViewBindings.findChildViewById(rootView, id);
      if (ivToolbarQrcode == null) {
        break missingId;
      }

      // recycler_view is looked up after the toolbar ids, so a missing toolbar view is reported
      // ahead of a missing list.
      id = R.id.recycler_view;
      VerticalRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.tv_add_device;
      TextView tvAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvAddDevice == null) {
        break missingId;
      }

      id = R.id.tv_add_device_hint;
      TextView tvAddDeviceHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAddDeviceHint == null) {
        break missingId;
      }

      id = R.id.tv_loading_hint;
      TextView tvLoadingHint = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingHint == null) {
        break missingId;
      }

      id = R.id.tv_retry;
      TextView tvRetry = ViewBindings.findChildViewById(rootView, id);
      if (tvRetry == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_title;
      TextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      // All twenty-two lookups succeeded. The root is passed twice, once as rootView and once as
      // frameLayout.
      return new FragmentDeviceBinding((FrameLayout) rootView, btnRetry, flDevice,
          flDeviceNoConfig, flGettingConfig, flNoDevice, flRetry, flToolbarTitleText, frameLayout,
          ivAddDevice, ivBanner, ivLoading, ivToolbarArrow, ivToolbarMore, ivToolbarNotification,
          ivToolbarQrcode, recyclerView, rlToolbar, swipeRefreshLayout, tvAddDevice, tvAddDeviceHint,
          tvLoadingHint, tvRetry, tvToolbarTitle);
    }
    // Converts the last id tried into its package:type/entry resource name for the message, such
    // as ...:id/iv_loading in the case above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
