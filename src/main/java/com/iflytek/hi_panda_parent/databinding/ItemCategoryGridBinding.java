/*
 * Binds the item_category_grid layout: a LinearLayout root that contains a ContentTypeFlipper.
 * bind makes one id lookup for the flipper and reuses the root itself as container. As a result,
 * getRoot() and container refer to the same view.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.home.ContentTypeFlipper;

public final class ItemCategoryGridBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ContentTypeFlipper contentTypeFlipper;

  @NonNull
  public final LinearLayout container;

  private ItemCategoryGridBinding(@NonNull LinearLayout rootView,
      @NonNull ContentTypeFlipper contentTypeFlipper, @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.contentTypeFlipper = contentTypeFlipper;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the addView below rather than by the inflater. A null parent with
    // attachToParent set to true throws there.
    View root = inflater.inflate(R.layout.item_category_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryGridBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Only content_type_flipper is required. If it is missing, the error names it; otherwise the
    // block cannot exit early.
    missingId: {
      id = R.id.content_type_flipper;
      ContentTypeFlipper contentTypeFlipper = ViewBindings.findChildViewById(rootView, id);
      if (contentTypeFlipper == null) {
        break missingId;
      }

      // The root doubles as the container, so it has no lookup of its own and no id that bind
      // checks.
      LinearLayout container = (LinearLayout) rootView;

      return new ItemCategoryGridBinding((LinearLayout) rootView, contentTypeFlipper, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
