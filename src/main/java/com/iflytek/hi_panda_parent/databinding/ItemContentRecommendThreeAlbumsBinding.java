/*
 * Binds a ConstraintLayout-rooted section with three numbered album slots, each made of a
 * LinearLayout item, a RatioImageView icon and a name TextView, plus a title, a more icon and four
 * Space views. bind checks all fifteen child views in a fixed order, grouped by view type rather
 * than by slot, and builds the binding only when every one is found. The first missing id in that
 * order is the one reported, so a layout missing both icon 3 and the title names icon 3 only.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.view.RatioImageView;

public final class ItemContentRecommendThreeAlbumsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The numbered fields line up with the numbered ids: icon1 is iv_item_icon_1, item1 is ll_item_1
   * and name1 is tv_item_name_1, and likewise for 2 and 3.
   */
  @NonNull
  public final RatioImageView icon1;

  @NonNull
  public final RatioImageView icon2;

  @NonNull
  public final RatioImageView icon3;

  @NonNull
  public final ImageView moreIcon;

  @NonNull
  public final LinearLayout item1;

  @NonNull
  public final LinearLayout item2;

  @NonNull
  public final LinearLayout item3;

  /**
   * The four Space views come from space_item_placeholder_1 to space_item_placeholder_4; bind
   * requires each of them to exist, just as it does the visible views.
   */
  @NonNull
  public final Space placeholder1;

  @NonNull
  public final Space placeholder2;

  @NonNull
  public final Space placeholder3;

  @NonNull
  public final Space placeholder4;

  @NonNull
  public final TextView name1;

  @NonNull
  public final TextView name2;

  @NonNull
  public final TextView name3;

  @NonNull
  public final TextView title;

  /**
   * The constructor is private, so instances come only from bind after every view was found
   * non-null.
   */
  private ItemContentRecommendThreeAlbumsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RatioImageView icon1, @NonNull RatioImageView icon2,
      @NonNull RatioImageView icon3, @NonNull ImageView moreIcon, @NonNull LinearLayout item1,
      @NonNull LinearLayout item2, @NonNull LinearLayout item3, @NonNull Space placeholder1,
      @NonNull Space placeholder2, @NonNull Space placeholder3, @NonNull Space placeholder4,
      @NonNull TextView name1, @NonNull TextView name2, @NonNull TextView name3,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.icon1 = icon1;
    this.icon2 = icon2;
    this.icon3 = icon3;
    this.moreIcon = moreIcon;
    this.item1 = item1;
    this.item2 = item2;
    this.item3 = item3;
    this.placeholder1 = placeholder1;
    this.placeholder2 = placeholder2;
    this.placeholder3 = placeholder3;
    this.placeholder4 = placeholder4;
    this.name1 = name1;
    this.name2 = name2;
    this.name3 = name3;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view that bind received, typed as ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static ItemContentRecommendThreeAlbumsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContentRecommendThreeAlbumsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attachment happens through addView below, so
    // attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.item_content_recommend_three_albums, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContentRecommendThreeAlbumsBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the error.
    int id;
    missingId: {
      // Lookup order is icons, more icon, items, placeholders, names, title; changing it changes
      // which id is reported when several views are missing.
      id = R.id.iv_item_icon_1;
      RatioImageView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = R.id.iv_item_icon_2;
      RatioImageView icon2 = ViewBindings.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      id = R.id.iv_item_icon_3;
      RatioImageView icon3 = ViewBindings.findChildViewById(rootView, id);
      if (icon3 == null) {
        break missingId;
      }

      id = R.id.iv_item_more;
      ImageView moreIcon = ViewBindings.findChildViewById(rootView, id);
      if (moreIcon == null) {
        break missingId;
      }

      id = R.id.ll_item_1;
      LinearLayout item1 = ViewBindings.findChildViewById(rootView, id);
      if (item1 == null) {
        break missingId;
      }

      id = R.id.ll_item_2;
      LinearLayout item2 = ViewBindings.findChildViewById(rootView, id);
      if (item2 == null) {
        break missingId;
      }

      id = R.id.ll_item_3;
      LinearLayout item3 = ViewBindings.findChildViewById(rootView, id);
      if (item3 == null) {
        break missingId;
      }

      // Example: if placeholder 2 is absent, id is R.id.space_item_placeholder_2 when the break
      // fires, and the names and title are never looked up.
      id = R.id.space_item_placeholder_1;
      Space placeholder1 = ViewBindings.findChildViewById(rootView, id);
      if (placeholder1 == null) {
        break missingId;
      }

      id = R.id.space_item_placeholder_2;
      Space placeholder2 = ViewBindings.findChildViewById(rootView, id);
      if (placeholder2 == null) {
        break missingId;
      }

      id = R.id.space_item_placeholder_3;
      Space placeholder3 = ViewBindings.findChildViewById(rootView, id);
      if (placeholder3 == null) {
        break missingId;
      }

      id = R.id.space_item_placeholder_4;
      Space placeholder4 = ViewBindings.findChildViewById(rootView, id);
      if (placeholder4 == null) {
        break missingId;
      }

      id = R.id.tv_item_name_1;
      TextView name1 = ViewBindings.findChildViewById(rootView, id);
      if (name1 == null) {
        break missingId;
      }

      id = R.id.tv_item_name_2;
      TextView name2 = ViewBindings.findChildViewById(rootView, id);
      if (name2 == null) {
        break missingId;
      }

      id = R.id.tv_item_name_3;
      TextView name3 = ViewBindings.findChildViewById(rootView, id);
      if (name3 == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Argument order must match the constructor parameters exactly; swapping two views of the
      // same type, such as name1 and name2, would still compile.
      return new ItemContentRecommendThreeAlbumsBinding((ConstraintLayout) rootView, icon1, icon2,
          icon3, moreIcon, item1, item2, item3, placeholder1, placeholder2, placeholder3,
          placeholder4, name1, name2, name3, title);
    }
    // Only reached through a break, so id holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
