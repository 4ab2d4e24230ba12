/*
 * Binds a LinearLayout item with an end image, a solution text and a title text, each located by
 * ID beneath the root. A binding is created through the inflate overloads or through bind on an
 * existing view, and either way bind checks every child before any binding exists.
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

public final class ItemNetworkDetectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView endImage;

  @NonNull
  public final TextView solution;

  @NonNull
  public final TextView title;

  private ItemNetworkDetectBinding(@NonNull LinearLayout root, @NonNull ImageView endImage,
      @NonNull TextView solution, @NonNull TextView title) {
    this.root = root;
    this.endImage = endImage;
    this.solution = solution;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemNetworkDetectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNetworkDetectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view by itself; the explicit addView keeps the two steps
    // separate. The one-argument inflate passes a null parent and false.
    View root = inflater.inflate(R.layout.item_network_detect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNetworkDetectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups go end image, then solution, then title, and the first null result stops the
      // search so the rest are not checked.
      id = R.id.iv_item_end_image;
      ImageView endImage = ViewBindings.findChildViewById(rootView, id);
      if (endImage == null) {
        break missingId;
      }

      id = R.id.tv_item_solution;
      TextView solution = ViewBindings.findChildViewById(rootView, id);
      if (solution == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast happens last, so a wrong root type surfaces as a ClassCastException only
      // after all children are found.
      return new ItemNetworkDetectBinding((LinearLayout) rootView, endImage, solution, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
