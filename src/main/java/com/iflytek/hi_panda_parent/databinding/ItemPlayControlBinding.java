/*
 * Binds the five image buttons of the item_play_control row (next, play list, play mode,
 * play/pause, previous) to final fields over a LinearLayout root. Callers inflate through either
 * overload or pass an existing root to bind. bind looks up each child in turn, and the first
 * absent one ends the search with an exception naming it. Because the constructor is private, any
 * instance a caller holds has all five views set.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ItemPlayControlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivItemNext;

  @NonNull
  public final ImageView ivItemPlayList;

  @NonNull
  public final ImageView ivItemPlayMode;

  @NonNull
  public final ImageView ivItemPlayPause;

  @NonNull
  public final ImageView ivItemPre;

  /**
   * Private, so bind is the only way to build an instance, and it passes only views it has already
   * checked for null.
   */
  private ItemPlayControlBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivItemNext,
      @NonNull ImageView ivItemPlayList, @NonNull ImageView ivItemPlayMode,
      @NonNull ImageView ivItemPlayPause, @NonNull ImageView ivItemPre) {
    this.rootView = rootView;
    this.ivItemNext = ivItemNext;
    this.ivItemPlayList = ivItemPlayList;
    this.ivItemPlayMode = ivItemPlayMode;
    this.ivItemPlayPause = ivItemPlayPause;
    this.ivItemPre = ivItemPre;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes have nothing to build LayoutParams from, so the
   * container that later adds the view decides its size.
   */
  @NonNull
  public static ItemPlayControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlayControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_play_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlayControlBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out to the missing-ID error.
    int id;
    // Order matters for error reporting: if iv_item_next is present but iv_item_play_list is
    // missing, the break leaves id on iv_item_play_list, and the remaining three lookups are
    // skipped.
    missingId: {
      id = R.id.iv_item_next;
      ImageView ivItemNext = ViewBindings.findChildViewById(rootView, id);
      if (ivItemNext == null) {
        break missingId;
      }

      id = R.id.iv_item_play_list;
      ImageView ivItemPlayList = ViewBindings.findChildViewById(rootView, id);
      if (ivItemPlayList == null) {
        break missingId;
      }

      id = R.id.iv_item_play_mode;
      ImageView ivItemPlayMode = ViewBindings.findChildViewById(rootView, id);
      if (ivItemPlayMode == null) {
        break missingId;
      }

      id = R.id.iv_item_play_pause;
      ImageView ivItemPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (ivItemPlayPause == null) {
        break missingId;
      }

      id = R.id.iv_item_pre;
      ImageView ivItemPre = ViewBindings.findChildViewById(rootView, id);
      if (ivItemPre == null) {
        break missingId;
      }

      // Throws ClassCastException when the layout's root element is not a LinearLayout.
      return new ItemPlayControlBinding((LinearLayout) rootView, ivItemNext, ivItemPlayList,
          ivItemPlayMode, ivItemPlayPause, ivItemPre);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
