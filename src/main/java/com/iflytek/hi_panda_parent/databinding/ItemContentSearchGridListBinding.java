/*
 * Gives typed access to the item_content_search_grid_list layout: a ConstraintLayout root with an
 * ImageView, a RecyclerView and a TextView. Its ids and fields match the recommend vertical list
 * binding; only the layout it inflates differs. inflate hands the new root to bind, which finds
 * each child by id or throws, naming the first missing one.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ItemContentSearchGridListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivItemMore;

  @NonNull
  public final RecyclerView rvItemAlbums;

  @NonNull
  public final TextView tvItemTitle;

  /**
   * Private, so instances are made only by bind once every child is found.
   */
  private ItemContentSearchGridListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivItemMore, @NonNull RecyclerView rvItemAlbums,
      @NonNull TextView tvItemTitle) {
    this.rootView = rootView;
    this.ivItemMore = ivItemMore;
    this.rvItemAlbums = rvItemAlbums;
    this.tvItemTitle = tvItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContentSearchGridListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContentSearchGridListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the item root, not parent, and attaching is
    // left to the next lines. attachToParent true with no parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.item_content_search_grid_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContentSearchGridListBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // A missing rv_item_albums stops the checks before tv_item_title is looked up, so the message
    // names rv_item_albums even if the title is also absent.
    missingId: {
      id = R.id.iv_item_more;
      ImageView ivItemMore = ViewBindings.findChildViewById(rootView, id);
      if (ivItemMore == null) {
        break missingId;
      }

      id = R.id.rv_item_albums;
      RecyclerView rvItemAlbums = ViewBindings.findChildViewById(rootView, id);
      if (rvItemAlbums == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      return new ItemContentSearchGridListBinding((ConstraintLayout) rootView, ivItemMore,
          rvItemAlbums, tvItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
