/*
 * Wraps the view_stub_fragment_content_device_no_config layout, a FrameLayout root with six
 * required children. These are a retry button, two FrameLayouts (one for getting config, one for
 * retry), a loading icon, a loading hint text and a retry text. inflate creates the hierarchy and
 * defers to bind. bind looks up the children by id in a fixed order and builds the binding only if
 * all six exist. Otherwise it throws naming the first missing id.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ViewStubFragmentContentDeviceNoConfigBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final FrameLayout gettingConfigLayout;

  @NonNull
  public final FrameLayout retryLayout;

  @NonNull
  public final ImageView loadingIcon;

  @NonNull
  public final TextView loadingHintText;

  @NonNull
  public final TextView retryText;

  private ViewStubFragmentContentDeviceNoConfigBinding(@NonNull FrameLayout rootView,
      @NonNull Button retryButton, @NonNull FrameLayout gettingConfigLayout,
      @NonNull FrameLayout retryLayout, @NonNull ImageView loadingIcon,
      @NonNull TextView loadingHintText, @NonNull TextView retryText) {
    this.rootView = rootView;
    this.retryButton = retryButton;
    this.gettingConfigLayout = gettingConfigLayout;
    this.retryLayout = retryLayout;
    this.loadingIcon = loadingIcon;
    this.loadingHintText = loadingHintText;
    this.retryText = retryText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStubFragmentContentDeviceNoConfigBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStubFragmentContentDeviceNoConfigBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false whatever the caller passes. The parent only lends layout parameters,
    // and attaching is left to the branch below.
    View root = inflater.inflate(R.layout.view_stub_fragment_content_device_no_config, parent, false);
    // A true flag with a null parent throws at addView, so callers attaching must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStubFragmentContentDeviceNoConfigBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The six checks run from the button to the retry text. For example, if fl_retry is absent,
    // the lookups for the loading icon and both texts never happen, and R.id.fl_retry is the name
    // in the message.
    missingId: {
      id = R.id.btn_retry;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.fl_getting_config;
      FrameLayout gettingConfigLayout = ViewBindings.findChildViewById(rootView, id);
      if (gettingConfigLayout == null) {
        break missingId;
      }

      id = R.id.fl_retry;
      FrameLayout retryLayout = ViewBindings.findChildViewById(rootView, id);
      if (retryLayout == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      ImageView loadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (loadingIcon == null) {
        break missingId;
      }

      id = R.id.tv_loading_hint;
      TextView loadingHintText = ViewBindings.findChildViewById(rootView, id);
      if (loadingHintText == null) {
        break missingId;
      }

      id = R.id.tv_retry;
      TextView retryText = ViewBindings.findChildViewById(rootView, id);
      if (retryText == null) {
        break missingId;
      }

      // The layout root has to be a FrameLayout, or this cast throws ClassCastException.
      return new ViewStubFragmentContentDeviceNoConfigBinding((FrameLayout) rootView, retryButton,
          gettingConfigLayout, retryLayout, loadingIcon, loadingHintText, retryText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
