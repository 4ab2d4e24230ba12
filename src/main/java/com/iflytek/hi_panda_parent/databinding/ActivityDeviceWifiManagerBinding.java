/*
 * Binds the activity_device_wifi_manager layout. inflate creates the tree, and bind checks that
 * the RecyclerView and both TextViews exist before it builds the binding. The root LinearLayout is
 * held both privately for getRoot and publicly as llRoot, and both are the same object.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ActivityDeviceWifiManagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final TextView tvIntro;

  @NonNull
  public final TextView tvListChanged;

  /**
   * Set by casting the root itself, so it can't be missing and always matches getRoot.
   */
  @NonNull
  public final LinearLayout llRoot;

  private ActivityDeviceWifiManagerBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvContent, @NonNull TextView tvIntro, @NonNull TextView tvListChanged,
      @NonNull LinearLayout llRoot) {
    this.rootView = rootView;
    this.rvContent = rvContent;
    this.tvIntro = tvIntro;
    this.tvListChanged = tvListChanged;
    this.llRoot = llRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceWifiManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceWifiManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater only takes layout params from parent. Attaching is
    // done separately below and requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_device_wifi_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceWifiManagerBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its resource name.
    int id;
    missingId: {
      // Checks stop at the first null. When several views are absent, only the earliest in this
      // order is named, starting with rv_content.
      id = R.id.rv_content;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tv_intro;
      TextView tvIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvIntro == null) {
        break missingId;
      }

      id = R.id.tv_list_changed;
      TextView tvListChanged = ViewBindings.findChildViewById(rootView, id);
      if (tvListChanged == null) {
        break missingId;
      }

      // No lookup is needed for the root, but the cast throws ClassCastException if the layout's
      // root is not a LinearLayout.
      LinearLayout llRoot = (LinearLayout) rootView;

      return new ActivityDeviceWifiManagerBinding((LinearLayout) rootView, rvContent, tvIntro,
          tvListChanged, llRoot);
    }
    // id still holds the value set just before the failed lookup, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
