/*
 * Binds a LinearLayout item holding an icon, a LoadingButton and a hint text, and exposes the root
 * LinearLayout a second time as container. The inflate overloads inflate the layout and defer to
 * bind, which finds the children by ID in order and throws naming the first missing one.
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
import com.iflytek.hi_panda_parent.ui.view.LoadingButton;

public final class ItemNetworkDetectLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LoadingButton loadingButton;

  @NonNull
  public final TextView hint;

  private ItemNetworkDetectLoadingBinding(@NonNull LinearLayout root, @NonNull ImageView icon,
      @NonNull LinearLayout container, @NonNull LoadingButton loadingButton, @NonNull TextView hint) {
    this.root = root;
    this.icon = icon;
    this.container = container;
    this.loadingButton = loadingButton;
    this.hint = hint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemNetworkDetectLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNetworkDetectLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; if attachToParent is true, addView attaches
    // the root and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_network_detect_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNetworkDetectLoadingBinding bind(@NonNull View rootView) {
    // id records the ID being searched, so after a break the message below names the view that was
    // not found.
    int id;
    missingId: {
      id = R.id.iv_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The root layout itself is also exposed as the container
      LinearLayout container = (LinearLayout) rootView;

      // The container cast above runs before this lookup, so a root that is not a LinearLayout
      // throws a ClassCastException even if later children are missing.
      id = R.id.loading_button;
      LoadingButton loadingButton = ViewBindings.findChildViewById(rootView, id);
      if (loadingButton == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      // container and root refer to the same view object, so changes made through either field
      // affect the same layout.
      return new ItemNetworkDetectLoadingBinding((LinearLayout) rootView, icon, container,
          loadingButton, hint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
