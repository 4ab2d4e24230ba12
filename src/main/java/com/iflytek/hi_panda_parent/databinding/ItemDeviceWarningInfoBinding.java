/*
 * Binds the device warning info list item, a LinearLayout holding four images and three text
 * views. The images are the device icon, icon decoration, download state and voice; the text views
 * are device name, message and time. Inflation through either overload produces the root view and
 * passes it to bind, which resolves all seven children in declaration order. bind returns a
 * binding only after every lookup succeeds; otherwise it stops at the first absent view and throws
 * with that view's resource name.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ItemDeviceWarningInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView ivItemDeviceIcon;

  @NonNull
  public final ImageView ivItemDeviceIconDecoration;

  @NonNull
  public final ImageView ivItemDownloadState;

  @NonNull
  public final ImageView ivItemVoice;

  @NonNull
  public final TextView tvItemDeviceName;

  @NonNull
  public final TextView tvItemMessage;

  @NonNull
  public final TextView tvItemTime;

  /**
   * Arguments are positional, so swapping two of the same type in bind would silently attach the
   * wrong views to fields.
   */
  private ItemDeviceWarningInfoBinding(@NonNull LinearLayout root,
      @NonNull ImageView ivItemDeviceIcon, @NonNull ImageView ivItemDeviceIconDecoration,
      @NonNull ImageView ivItemDownloadState, @NonNull ImageView ivItemVoice,
      @NonNull TextView tvItemDeviceName, @NonNull TextView tvItemMessage,
      @NonNull TextView tvItemTime) {
    this.root = root;
    this.ivItemDeviceIcon = ivItemDeviceIcon;
    this.ivItemDeviceIconDecoration = ivItemDeviceIconDecoration;
    this.ivItemDownloadState = ivItemDownloadState;
    this.ivItemVoice = ivItemVoice;
    this.tvItemDeviceName = tvItemDeviceName;
    this.tvItemMessage = tvItemMessage;
    this.tvItemTime = tvItemTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemDeviceWarningInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceWarningInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below rather than passed to the inflater. This way inflate
    // returns the item root itself, which bind needs, instead of the parent. A true flag with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.item_device_warning_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceWarningInfoBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // For example, if only iv_item_voice is absent, the three image lookups before it succeed. The
    // break leaves id at R.id.iv_item_voice, and the three text lookups are skipped.
    missingId: {
      id = R.id.iv_item_device_icon;
      ImageView ivItemDeviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivItemDeviceIcon == null) {
        break missingId;
      }

      id = R.id.iv_item_device_icon_decoration;
      ImageView ivItemDeviceIconDecoration = ViewBindings.findChildViewById(rootView, id);
      if (ivItemDeviceIconDecoration == null) {
        break missingId;
      }

      id = R.id.iv_item_download_state;
      ImageView ivItemDownloadState = ViewBindings.findChildViewById(rootView, id);
      if (ivItemDownloadState == null) {
        break missingId;
      }

      id = R.id.iv_item_voice;
      ImageView ivItemVoice = ViewBindings.findChildViewById(rootView, id);
      if (ivItemVoice == null) {
        break missingId;
      }

      id = R.id.tv_item_device_name;
      TextView tvItemDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_item_message;
      TextView tvItemMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvItemMessage == null) {
        break missingId;
      }

      id = R.id.tv_item_time;
      TextView tvItemTime = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTime == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout and throws ClassCastException
      // otherwise.
      return new ItemDeviceWarningInfoBinding((LinearLayout) rootView, ivItemDeviceIcon,
          ivItemDeviceIconDecoration, ivItemDownloadState, ivItemVoice, tvItemDeviceName,
          tvItemMessage, tvItemTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
