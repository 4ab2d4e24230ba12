/*
 * Holds typed references to the views of the item_bluetooth_control_device layout, a LinearLayout
 * row with two images and three texts. Both inflate overloads create the layout and pass its root
 * to bind, which finds each child by id and builds the instance through the private constructor.
 * bind can also be called directly on a view that was inflated elsewhere. The fields are final,
 * and every one of them refers to a view inside the same root.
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

public final class ItemBluetoothControlDeviceBinding implements ViewBinding {
  /**
   * This is the layout root that getRoot returns. bind casts the view it is given to LinearLayout,
   * so a root of any other type throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView stateIcon;

  @NonNull
  public final ImageView switchIcon;

  @NonNull
  public final TextView indexText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView stateText;

  private ItemBluetoothControlDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView stateIcon, @NonNull ImageView switchIcon, @NonNull TextView indexText,
      @NonNull TextView nameText, @NonNull TextView stateText) {
    this.rootView = rootView;
    this.stateIcon = stateIcon;
    this.switchIcon = switchIcon;
    this.indexText = indexText;
    this.nameText = nameText;
    this.stateText = stateText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBluetoothControlDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root's own
    // layout attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBluetoothControlDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done by hand below. The parent
    // is still passed so the root gets layout params from it. If attachToParent is true and parent
    // is null, the call fails at addView.
    View root = inflater.inflate(R.layout.item_bluetooth_control_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBluetoothControlDeviceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Lookups run in field order. If iv_item_state is found but iv_item_switch is not, the block
    // exits with id holding iv_item_switch, and the ids after it are never checked.
    missingId: {
      id = R.id.iv_item_state;
      ImageView stateIcon = ViewBindings.findChildViewById(rootView, id);
      if (stateIcon == null) {
        break missingId;
      }

      id = R.id.iv_item_switch;
      ImageView switchIcon = ViewBindings.findChildViewById(rootView, id);
      if (switchIcon == null) {
        break missingId;
      }

      id = R.id.tv_item_index;
      TextView indexText = ViewBindings.findChildViewById(rootView, id);
      if (indexText == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tv_item_state;
      TextView stateText = ViewBindings.findChildViewById(rootView, id);
      if (stateText == null) {
        break missingId;
      }

      return new ItemBluetoothControlDeviceBinding((LinearLayout) rootView, stateIcon, switchIcon,
          indexText, nameText, stateText);
    }
    // getResourceName turns the int id into its full resource name for the message. The failure is
    // reported as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
