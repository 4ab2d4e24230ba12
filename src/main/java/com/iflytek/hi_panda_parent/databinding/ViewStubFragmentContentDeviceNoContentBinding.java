/*
 * Gives typed access to the view_stub_fragment_content_device_no_content layout: a product icon, a
 * light icon, a PressAnimView and an intro text under a FrameLayout root. Both inflate overloads
 * end in bind. bind checks the four children in order and returns the binding, or throws with the
 * resource name of the first id that was not found.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.view.PressAnimView;

public final class ViewStubFragmentContentDeviceNoContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView productIcon;

  @NonNull
  public final ImageView lightIcon;

  @NonNull
  public final PressAnimView pressAnimView;

  @NonNull
  public final TextView introText;

  private ViewStubFragmentContentDeviceNoContentBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView productIcon, @NonNull ImageView lightIcon,
      @NonNull PressAnimView pressAnimView, @NonNull TextView introText) {
    this.rootView = rootView;
    this.productIcon = productIcon;
    this.lightIcon = lightIcon;
    this.pressAnimView = pressAnimView;
    this.introText = introText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStubFragmentContentDeviceNoContentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStubFragmentContentDeviceNoContentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when present, only shapes layout parameters; the inflater never attaches the
    // view itself.
    View root = inflater.inflate(R.layout.view_stub_fragment_content_device_no_content, parent, false);
    // Attaching requires a non-null parent, since addView is called on it unguarded.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStubFragmentContentDeviceNoContentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups stop at the first null. For example, if the light icon is missing, id is
    // R.id.iv_light on exit, and press_anim_view and tv_no_content_intro are not checked.
    missingId: {
      id = R.id.iv_device_product;
      ImageView productIcon = ViewBindings.findChildViewById(rootView, id);
      if (productIcon == null) {
        break missingId;
      }

      id = R.id.iv_light;
      ImageView lightIcon = ViewBindings.findChildViewById(rootView, id);
      if (lightIcon == null) {
        break missingId;
      }

      id = R.id.press_anim_view;
      // The view with this id must be a PressAnimView. A view of another type throws
      // ClassCastException here instead of being reported as missing.
      PressAnimView pressAnimView = ViewBindings.findChildViewById(rootView, id);
      if (pressAnimView == null) {
        break missingId;
      }

      id = R.id.tv_no_content_intro;
      TextView introText = ViewBindings.findChildViewById(rootView, id);
      if (introText == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new ViewStubFragmentContentDeviceNoContentBinding((FrameLayout) rootView, productIcon,
          lightIcon, pressAnimView, introText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
