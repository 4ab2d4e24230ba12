/*
 * Binds the speech-speed list item, a RelativeLayout holding a title, a selection image, a
 * ConstraintLayout listen area, a voice image and a listen label. Inflation through either
 * overload ends in bind, which resolves the five children in a fixed order. The binding is
 * constructed only after all five are found, so every field is populated on a returned instance.
 * The first absent child stops the search and is reported by resource name.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ItemDeviceTtsSpeedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final ConstraintLayout clItemListen;

  @NonNull
  public final ImageView ivItemSelected;

  @NonNull
  public final ImageView ivItemVoice;

  @NonNull
  public final TextView tvItemListen;

  @NonNull
  public final TextView tvItemTitle;

  private ItemDeviceTtsSpeedBinding(@NonNull RelativeLayout root,
      @NonNull ConstraintLayout clItemListen, @NonNull ImageView ivItemSelected,
      @NonNull ImageView ivItemVoice, @NonNull TextView tvItemListen,
      @NonNull TextView tvItemTitle) {
    this.root = root;
    this.clItemListen = clItemListen;
    this.ivItemSelected = ivItemSelected;
    this.ivItemVoice = ivItemVoice;
    this.tvItemListen = tvItemListen;
    this.tvItemTitle = tvItemTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemDeviceTtsSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceTtsSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attachment
    // happens in the next step and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_device_tts_speed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceTtsSpeedBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Lookups run in the order the constructor takes its arguments, so the reported id is the
    // earliest missing one. For example, if both iv_item_voice and tv_item_title are absent, the
    // message names iv_item_voice.
    missingId: {
      id = R.id.cl_item_listen;
      ConstraintLayout clItemListen = ViewBindings.findChildViewById(rootView, id);
      if (clItemListen == null) {
        break missingId;
      }

      id = R.id.iv_item_selected;
      ImageView ivItemSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivItemSelected == null) {
        break missingId;
      }

      id = R.id.iv_item_voice;
      ImageView ivItemVoice = ViewBindings.findChildViewById(rootView, id);
      if (ivItemVoice == null) {
        break missingId;
      }

      id = R.id.tv_item_listen;
      TextView tvItemListen = ViewBindings.findChildViewById(rootView, id);
      if (tvItemListen == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a RelativeLayout.
      return new ItemDeviceTtsSpeedBinding((RelativeLayout) rootView, clItemListen, ivItemSelected,
          ivItemVoice, tvItemListen, tvItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
