/*
 * Maps the item_bluetooth_device_connect layout to typed fields: a LinearLayout root with cross
 * and switch images plus control and name texts. Callers either inflate the layout through one of
 * the two inflate overloads or pass an existing root to bind. Both paths end in bind, which
 * resolves the four children by id in a fixed order and fails on the first one that is absent.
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

public final class ItemBluetoothDeviceConnectBinding implements ViewBinding {
  /**
   * The root is kept private and exposed through getRoot, which narrows the return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView crossIcon;

  @NonNull
  public final ImageView switchIcon;

  @NonNull
  public final TextView controlText;

  @NonNull
  public final TextView nameText;

  private ItemBluetoothDeviceConnectBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView crossIcon, @NonNull ImageView switchIcon, @NonNull TextView controlText,
      @NonNull TextView nameText) {
    this.rootView = rootView;
    this.crossIcon = crossIcon;
    this.switchIcon = switchIcon;
    this.controlText = controlText;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBluetoothDeviceConnectBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates with no parent and no attach, leaving the caller to add
    // getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBluetoothDeviceConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_bluetooth_device_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBluetoothDeviceConnectBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // The lookup order is crossIcon, switchIcon, controlText, nameText. A layout missing both
    // tv_item_control and tv_item_name reports only tv_item_control.
    missingId: {
      id = R.id.iv_item_cross;
      ImageView crossIcon = ViewBindings.findChildViewById(rootView, id);
      if (crossIcon == null) {
        break missingId;
      }

      id = R.id.iv_item_switch;
      ImageView switchIcon = ViewBindings.findChildViewById(rootView, id);
      if (switchIcon == null) {
        break missingId;
      }

      id = R.id.tv_item_control;
      TextView controlText = ViewBindings.findChildViewById(rootView, id);
      if (controlText == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      return new ItemBluetoothDeviceConnectBinding((LinearLayout) rootView, crossIcon, switchIcon,
          controlText, nameText);
    }
    // This line is reached only through a break, so id holds the last id assigned, which is the
    // missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
