/*
 * Binds a LinearLayout row with an arrow image, an icon, an icon decoration image and a title
 * text, all found by ID under the root. Both inflate overloads funnel into bind, which checks the
 * four children in order. It returns a binding only if all exist, and otherwise throws a
 * NullPointerException naming the first missing ID.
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

public final class ItemParentIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView iconDecoration;

  @NonNull
  public final TextView title;

  private ItemParentIconBinding(@NonNull LinearLayout root, @NonNull ImageView arrow,
      @NonNull ImageView icon, @NonNull ImageView iconDecoration, @NonNull TextView title) {
    this.root = root;
    this.arrow = arrow;
    this.icon = icon;
    this.iconDecoration = iconDecoration;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemParentIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemParentIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_parent_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemParentIconBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup so the shared failure path knows which view was absent.
    int id;
    missingId: {
      id = R.id.iv_item_arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.iv_item_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // For example, if iv_item_arrow and iv_item_icon are found but this view is not, the block
      // exits here and the message reports the resource name of iv_item_icon_decoration;
      // tv_item_title is never checked.
      id = R.id.iv_item_icon_decoration;
      ImageView iconDecoration = ViewBindings.findChildViewById(rootView, id);
      if (iconDecoration == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after all four children are found.
      return new ItemParentIconBinding((LinearLayout) rootView, arrow, icon, iconDecoration, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
