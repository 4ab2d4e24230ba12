/*
 * Binds a Wi-Fi network row of the Wi-Fi list dialog, a RelativeLayout with a trailing image and a
 * title. bind looks up the image first and then the title, and builds the binding only when both
 * exist. Either inflate overload ends in bind, so inflating and binding an existing view share the
 * same checks and the same failure message.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ItemDeviceWifiListDialogWifiBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final ImageView ivItemEndImage;

  @NonNull
  public final TextView tvItemTitle;

  /**
   * Private; the only caller is bind, after both lookups succeed.
   */
  private ItemDeviceWifiListDialogWifiBinding(@NonNull RelativeLayout root,
      @NonNull ImageView ivItemEndImage, @NonNull TextView tvItemTitle) {
    this.root = root;
    this.ivItemEndImage = ivItemEndImage;
    this.tvItemTitle = tvItemTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemDeviceWifiListDialogWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceWifiListDialogWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_device_wifi_list_dialog_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceWifiListDialogWifiBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Looked up before the title, so if both are absent the error names iv_item_end_image.
      id = R.id.iv_item_end_image;
      ImageView ivItemEndImage = ViewBindings.findChildViewById(rootView, id);
      if (ivItemEndImage == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a RelativeLayout.
      return new ItemDeviceWifiListDialogWifiBinding((RelativeLayout) rootView, ivItemEndImage,
          tvItemTitle);
    }
    // getResourceName turns the failed id back into its package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
