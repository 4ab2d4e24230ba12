/*
 * Binds a ConstraintLayout-rooted list section holding a more icon, a RecyclerView of albums and a
 * title TextView. bind resolves them in the order more icon, RecyclerView, title. It either
 * returns a binding holding all three or throws naming the first missing id. The inflate overloads
 * create the view and then delegate to bind.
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

public final class ItemContentRecommendHorizontalListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView moreIcon;

  /**
   * bind sets no adapter or layout manager on this RecyclerView; it only finds it.
   */
  @NonNull
  public final RecyclerView albums;

  @NonNull
  public final TextView title;

  private ItemContentRecommendHorizontalListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView moreIcon, @NonNull RecyclerView albums, @NonNull TextView title) {
    this.rootView = rootView;
    this.moreIcon = moreIcon;
    this.albums = albums;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContentRecommendHorizontalListBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContentRecommendHorizontalListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root is not attached here even when attachToParent is true; the explicit
    // addView below does that, and it needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_content_recommend_horizontal_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContentRecommendHorizontalListBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.iv_item_more;
      ImageView moreIcon = ViewBindings.findChildViewById(rootView, id);
      if (moreIcon == null) {
        break missingId;
      }

      // id is reassigned before each lookup so that, when a break happens, it still holds the id
      // that failed.
      id = R.id.rv_item_albums;
      RecyclerView albums = ViewBindings.findChildViewById(rootView, id);
      if (albums == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the root cast fails with ClassCastException
      // if the layout root is not a ConstraintLayout.
      return new ItemContentRecommendHorizontalListBinding((ConstraintLayout) rootView, moreIcon,
          albums, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
