/*
 * Binds an item whose root is a SquareRelativeLayout containing one photo ImageView, looked up by
 * ID; the inflate overloads create the view and delegate to bind.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.view.SquareRelativeLayout;

public final class ItemPhotoBinding implements ViewBinding {
  @NonNull
  private final SquareRelativeLayout root;

  @NonNull
  public final ImageView photo;

  private ItemPhotoBinding(@NonNull SquareRelativeLayout root, @NonNull ImageView photo) {
    this.root = root;
    this.photo = photo;
  }

  @Override
  @NonNull
  public SquareRelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so attachToParent is handled by the explicit addView, and a true
    // flag needs a non-null parent.
    View root = inflater.inflate(R.layout.item_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_photo;
      ImageView photo = ViewBindings.findChildViewById(rootView, id);
      // A missing iv_photo leaves the block with id still set to R.id.iv_photo, which is the only
      // name the error below can report.
      if (photo == null) {
        break missingId;
      }

      // The root has to be a SquareRelativeLayout or this cast throws a ClassCastException.
      return new ItemPhotoBinding((SquareRelativeLayout) rootView, photo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
