/*
 * Gives typed access to the item_bluetooth_control_state layout, a LinearLayout root holding a
 * state image and an index text. The inflate overloads create the layout and hand the root to
 * bind. bind finds both children by id and throws if either is absent; the fields never change
 * once the binding is built.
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

public final class ItemBluetoothControlStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView stateIcon;

  @NonNull
  public final TextView indexText;

  private ItemBluetoothControlStateBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView stateIcon, @NonNull TextView indexText) {
    this.rootView = rootView;
    this.stateIcon = stateIcon;
    this.indexText = indexText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBluetoothControlStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBluetoothControlStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView call below, so the binding is built the same way whether or
    // not the view joins parent. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_bluetooth_control_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBluetoothControlStateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // iv_item_state is looked up before tv_item_index, so when both are missing the error names
    // iv_item_state.
    missingId: {
      id = R.id.iv_item_state;
      ImageView stateIcon = ViewBindings.findChildViewById(rootView, id);
      if (stateIcon == null) {
        break missingId;
      }

      id = R.id.tv_item_index;
      TextView indexText = ViewBindings.findChildViewById(rootView, id);
      if (indexText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both lookups succeed, so a missing child is
      // reported before a wrong root type would be.
      return new ItemBluetoothControlStateBinding((LinearLayout) rootView, stateIcon, indexText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
