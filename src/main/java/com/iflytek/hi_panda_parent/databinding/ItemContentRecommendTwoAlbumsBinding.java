/*
 * Binds a ConstraintLayout-rooted section with two album slots, each a LinearLayout item with a
 * RatioImageView icon, a name TextView and a description TextView, along with a title, a more icon
 * and left, middle and right Space views. bind resolves all thirteen child views in a fixed order
 * and builds the binding only if every lookup succeeds. Otherwise it throws a NullPointerException
 * naming the first id found missing. The two inflate overloads share one path: inflate, optionally
 * attach, then bind.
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

public final class ItemContentRecommendTwoAlbumsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RatioImageView icon1;

  @NonNull
  public final RatioImageView icon2;

  @NonNull
  public final ImageView moreIcon;

  @NonNull
  public final LinearLayout item1;

  @NonNull
  public final LinearLayout item2;

  /**
   * The three Space views map to space_item_left, space_item_middle and space_item_right; unlike
   * the three-album layout, they are named by position rather than numbered.
   */
  @NonNull
  public final Space leftSpace;

  @NonNull
  public final Space middleSpace;

  @NonNull
  public final Space rightSpace;

  @NonNull
  public final TextView description1;

  @NonNull
  public final TextView description2;

  @NonNull
  public final TextView name1;

  @NonNull
  public final TextView name2;

  @NonNull
  public final TextView title;

  /**
   * Private: instances come only from bind, reached directly or through inflate, which passes
   * every argument only after checking it is non-null.
   */
  private ItemContentRecommendTwoAlbumsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RatioImageView icon1, @NonNull RatioImageView icon2, @NonNull ImageView moreIcon,
      @NonNull LinearLayout item1, @NonNull LinearLayout item2, @NonNull Space leftSpace,
      @NonNull Space middleSpace, @NonNull Space rightSpace, @NonNull TextView description1,
      @NonNull TextView description2, @NonNull TextView name1, @NonNull TextView name2,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.icon1 = icon1;
    this.icon2 = icon2;
    this.moreIcon = moreIcon;
    this.item1 = item1;
    this.item2 = item2;
    this.leftSpace = leftSpace;
    this.middleSpace = middleSpace;
    this.rightSpace = rightSpace;
    this.description1 = description1;
    this.description2 = description2;
    this.name1 = name1;
    this.name2 = name2;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root passed to bind, typed as ConstraintLayout rather than View.
    return rootView;
  }

  @NonNull
  public static ItemContentRecommendTwoAlbumsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root has no parent and no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContentRecommendTwoAlbumsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; the addView below attaches instead, so passing
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_content_recommend_two_albums, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContentRecommendTwoAlbumsBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the error.
    int id;
    missingId: {
      // Each step sets id before the lookup, so a break leaves id on the failing view; the order
      // here, not the order in the layout, decides which missing view is reported.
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

      id = R.id.space_item_left;
      Space leftSpace = ViewBindings.findChildViewById(rootView, id);
      if (leftSpace == null) {
        break missingId;
      }

      id = R.id.space_item_middle;
      Space middleSpace = ViewBindings.findChildViewById(rootView, id);
      if (middleSpace == null) {
        break missingId;
      }

      id = R.id.space_item_right;
      Space rightSpace = ViewBindings.findChildViewById(rootView, id);
      if (rightSpace == null) {
        break missingId;
      }

      // Example: with both descriptions absent, the break fires here on
      // R.id.tv_item_description_1, and tv_item_description_2 is never checked.
      id = R.id.tv_item_description_1;
      TextView description1 = ViewBindings.findChildViewById(rootView, id);
      if (description1 == null) {
        break missingId;
      }

      id = R.id.tv_item_description_2;
      TextView description2 = ViewBindings.findChildViewById(rootView, id);
      if (description2 == null) {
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

      id = R.id.tv_item_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException if the layout root is another type;
      // the arguments follow the constructor's parameter order.
      return new ItemContentRecommendTwoAlbumsBinding((ConstraintLayout) rootView, icon1, icon2,
          moreIcon, item1, item2, leftSpace, middleSpace, rightSpace, description1, description2,
          name1, name2, title);
    }
    // getResourceName gives the id as package:type/entry, which ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
