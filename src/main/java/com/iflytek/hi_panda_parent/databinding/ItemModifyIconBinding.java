/*
 * Binds a LinearLayout row holding an end image, an icon and a title, all looked up by ID under
 * the root. The inflate overloads create the row and delegate to bind, which either returns a
 * binding with every child present or throws naming the first missing ID.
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

public final class ItemModifyIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView endImage;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  private ItemModifyIconBinding(@NonNull LinearLayout root, @NonNull ImageView endImage,
      @NonNull ImageView icon, @NonNull TextView title) {
    this.root = root;
    this.endImage = endImage;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemModifyIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemModifyIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_modify_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemModifyIconBinding bind(@NonNull View rootView) {
    // id always holds the ID of the lookup in progress, so when a lookup breaks out of the block
    // the error below can name that exact view.
    int id;
    missingId: {
      id = R.id.iv_item_end_image;
      ImageView endImage = ViewBindings.findChildViewById(rootView, id);
      if (endImage == null) {
        break missingId;
      }

      id = R.id.iv_item_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after all three children are found, and a root that is not a
      // LinearLayout fails here with a ClassCastException.
      return new ItemModifyIconBinding((LinearLayout) rootView, endImage, icon, title);
    }
    // For example, if iv_item_icon is absent, id still holds R.id.iv_item_icon and its resource
    // name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
