/*
 * Wraps the item_wish_schedule_theme_list layout, whose only view is a RecyclerView root. The root
 * and the recyclerView field are the same object, so bind does no child lookup. bind can fail only
 * on a null view or on a view that is not a RecyclerView.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.iflytek.hi_panda_parent.R;

public final class ItemWishScheduleThemeListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private ItemWishScheduleThemeListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWishScheduleThemeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWishScheduleThemeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with parent used only for layout params. Attaching below needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_wish_schedule_theme_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWishScheduleThemeListBinding bind(@NonNull View rootView) {
    // Casting null would succeed and leave both fields null, so null is rejected here with the
    // parameter named.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The single view is the root itself, so this cast stands in for a lookup. Any other view type
    // throws ClassCastException.
    RecyclerView recyclerView = (RecyclerView) rootView;

    return new ItemWishScheduleThemeListBinding((RecyclerView) rootView, recyclerView);
  }
}
