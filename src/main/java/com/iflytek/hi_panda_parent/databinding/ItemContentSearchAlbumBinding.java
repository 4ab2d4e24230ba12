/*
 * Gives typed access to the views of the item_content_search_album layout: a FrameLayout root and
 * ten children, namely three ImageViews, a LinearLayout and six TextViews. The inflate overloads
 * inflate the layout and route the root through bind. bind looks up every child by id in a fixed
 * order and either returns a binding holding all of them or throws, naming the first id that is
 * absent. Instances have no behaviour beyond getRoot.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ItemContentSearchAlbumBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivItemIcon;

  @NonNull
  public final ImageView ivItemPlayCount;

  @NonNull
  public final ImageView ivItemSubtitle;

  @NonNull
  public final LinearLayout llItemTag;

  @NonNull
  public final TextView tvItemPlayCount;

  @NonNull
  public final TextView tvItemTag1;

  @NonNull
  public final TextView tvItemTag2;

  @NonNull
  public final TextView tvItemTag3;

  @NonNull
  public final TextView tvItemTitle;

  @NonNull
  public final TextView tvItemType;

  /**
   * Private and reached only from bind, so every field is non-null once an instance exists. The
   * argument order must match the call in bind: six parameters share the type TextView, so a swap
   * would still compile but bind the wrong views.
   */
  private ItemContentSearchAlbumBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivItemIcon, @NonNull ImageView ivItemPlayCount,
      @NonNull ImageView ivItemSubtitle, @NonNull LinearLayout llItemTag,
      @NonNull TextView tvItemPlayCount, @NonNull TextView tvItemTag1, @NonNull TextView tvItemTag2,
      @NonNull TextView tvItemTag3, @NonNull TextView tvItemTitle, @NonNull TextView tvItemType) {
    this.rootView = rootView;
    this.ivItemIcon = ivItemIcon;
    this.ivItemPlayCount = ivItemPlayCount;
    this.ivItemSubtitle = ivItemSubtitle;
    this.llItemTag = llItemTag;
    this.tvItemPlayCount = tvItemPlayCount;
    this.tvItemTag1 = tvItemTag1;
    this.tvItemTag2 = tvItemTag2;
    this.tvItemTag3 = tvItemTag3;
    this.tvItemTitle = tvItemTitle;
    this.tvItemType = tvItemType;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContentSearchAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContentSearchAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the new root instead of parent; parent, if given, only
    // supplies layout params. attachToParent true with a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_content_search_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContentSearchAlbumBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // The lookups run in the order of the assignments below and stop at the first miss, so only
    // one missing id is ever reported. If both tv_item_tag_2 and tv_item_title are absent, id
    // holds tv_item_tag_2 at the break and the message names it.
    missingId: {
      id = R.id.iv_item_icon;
      ImageView ivItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivItemIcon == null) {
        break missingId;
      }

      id = R.id.iv_item_play_count;
      ImageView ivItemPlayCount = ViewBindings.findChildViewById(rootView, id);
      if (ivItemPlayCount == null) {
        break missingId;
      }

      id = R.id.iv_item_subtitle;
      ImageView ivItemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (ivItemSubtitle == null) {
        break missingId;
      }

      id = R.id.ll_item_tag;
      LinearLayout llItemTag = ViewBindings.findChildViewById(rootView, id);
      if (llItemTag == null) {
        break missingId;
      }

      id = R.id.tv_item_play_count;
      TextView tvItemPlayCount = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPlayCount == null) {
        break missingId;
      }

      id = R.id.tv_item_tag_1;
      TextView tvItemTag1 = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTag1 == null) {
        break missingId;
      }

      id = R.id.tv_item_tag_2;
      TextView tvItemTag2 = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTag2 == null) {
        break missingId;
      }

      id = R.id.tv_item_tag_3;
      TextView tvItemTag3 = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTag3 == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      id = R.id.tv_item_type;
      TextView tvItemType = ViewBindings.findChildViewById(rootView, id);
      if (tvItemType == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a FrameLayout.
      return new ItemContentSearchAlbumBinding((FrameLayout) rootView, ivItemIcon, ivItemPlayCount,
          ivItemSubtitle, llItemTag, tvItemPlayCount, tvItemTag1, tvItemTag2, tvItemTag3,
          tvItemTitle, tvItemType);
    }
    // getResourceName yields the full name of the failed id in package:id/entry form, which ends
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
