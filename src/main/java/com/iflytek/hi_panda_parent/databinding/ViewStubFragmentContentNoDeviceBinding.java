/*
 * Wraps the no-device content layout. inflate builds the view tree from
 * R.layout.view_stub_fragment_content_no_device and hands its root to bind. bind looks up the icon
 * and the two text views by ID and keeps them in public final fields for direct use. A binding is
 * created only when all three children are found.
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

public final class ViewStubFragmentContentNoDeviceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView noDeviceIcon;

  @NonNull
  public final TextView noDeviceText;

  @NonNull
  public final TextView noDeviceHint;

  private ViewStubFragmentContentNoDeviceBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView noDeviceIcon, @NonNull TextView noDeviceText,
      @NonNull TextView noDeviceHint) {
    this.rootView = rootView;
    this.noDeviceIcon = noDeviceIcon;
    this.noDeviceText = noDeviceText;
    this.noDeviceHint = noDeviceHint;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStubFragmentContentNoDeviceBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStubFragmentContentNoDeviceBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and adds the view itself afterwards, so the value
    // passed on to bind is the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.view_stub_fragment_content_no_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStubFragmentContentNoDeviceBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error. id keeps the last ID
    // tried, so the message names the first child that was not found.
    missingId: {
      id = R.id.iv_no_device;
      ImageView noDeviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (noDeviceIcon == null) {
        break missingId;
      }

      id = R.id.tv_no_device;
      TextView noDeviceText = ViewBindings.findChildViewById(rootView, id);
      if (noDeviceText == null) {
        break missingId;
      }

      id = R.id.tv_no_device_hint;
      TextView noDeviceHint = ViewBindings.findChildViewById(rootView, id);
      if (noDeviceHint == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type makes this cast throw.
      return new ViewStubFragmentContentNoDeviceBinding((FrameLayout) rootView, noDeviceIcon,
          noDeviceText, noDeviceHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
