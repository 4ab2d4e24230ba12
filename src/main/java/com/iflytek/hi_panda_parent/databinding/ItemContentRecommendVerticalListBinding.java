/*
 * Gives typed access to the views of the item_content_recommend_vertical_list layout: its
 * ConstraintLayout root plus an ImageView, a RecyclerView and a TextView. Either inflate overload
 * inflates the layout and hands the root to bind. bind looks each child up by id and either builds
 * the binding or throws, naming the first id it could not find. A binding holds only these final
 * view references.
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

public final class ItemContentRecommendVerticalListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivItemMore;

  @NonNull
  public final RecyclerView rvItemAlbums;

  @NonNull
  public final TextView tvItemTitle;

  /**
   * Private, so instances only come from bind after all three children have been found.
   */
  private ItemContentRecommendVerticalListBinding(@NonNull ConstraintLayout rootView,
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
  public static ItemContentRecommendVerticalListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContentRecommendVerticalListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the inflated root rather than parent, which is
    // what bind needs; parent, if given, still supplies layout params. With attachToParent true
    // and a null parent, the next addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_content_recommend_vertical_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContentRecommendVerticalListBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // Because id is set before each lookup, a break leaves it on the view that was missing: if
    // iv_item_more is found but rv_item_albums is not, the message names rv_item_albums.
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

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ItemContentRecommendVerticalListBinding((ConstraintLayout) rootView, ivItemMore,
          rvItemAlbums, tvItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
