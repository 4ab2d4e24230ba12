/*
 * Holds typed references to the views of one item_video_record cell: three image views, two text
 * views, and the root, whose type is SquareRelativeLayout. inflate produces the root and passes it
 * to bind. bind resolves the children by id in a fixed order and casts the root in the middle of
 * that sequence. The root is reachable twice, through getRoot() and through the public layout
 * field, and both refer to the same object. A missing child ends in a NullPointerException that
 * names the id.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.view.SquareRelativeLayout;

public final class ItemVideoRecordBinding implements ViewBinding {
  @NonNull
  private final SquareRelativeLayout rootView;

  @NonNull
  public final ImageView cbSelect;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivVideoPreview;

  /**
   * This is the root itself, not a child found by id. bind assigns it by casting rootView, so it
   * always equals getRoot().
   */
  @NonNull
  public final SquareRelativeLayout layout;

  @NonNull
  public final TextView tvVideoDate;

  @NonNull
  public final TextView tvVideoLength;

  private ItemVideoRecordBinding(@NonNull SquareRelativeLayout rootView,
      @NonNull ImageView cbSelect, @NonNull ImageView ivCover, @NonNull ImageView ivVideoPreview,
      @NonNull SquareRelativeLayout layout, @NonNull TextView tvVideoDate,
      @NonNull TextView tvVideoLength) {
    this.rootView = rootView;
    this.cbSelect = cbSelect;
    this.ivCover = ivCover;
    this.ivVideoPreview = ivVideoPreview;
    this.layout = layout;
    this.tvVideoDate = tvVideoDate;
    this.tvVideoLength = tvVideoLength;
  }

  @Override
  @NonNull
  public SquareRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container LayoutParams and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the SquareRelativeLayout root, which is what bind casts.
    // Passing parent still sets the kind of LayoutParams the root receives.
    View root = inflater.inflate(R.layout.item_video_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoRecordBinding bind(@NonNull View rootView) {
    // id holds the first required view that is missing when the block is left early.
    int id;
    // Lookups go cb_select, iv_cover, iv_video_preview, then tv_video_date and tv_video_length. If
    // iv_cover and tv_video_length are both missing, only iv_cover is reported.
    missingId: {
      id = R.id.cb_select;
      ImageView cbSelect = ViewBindings.findChildViewById(rootView, id);
      if (cbSelect == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_video_preview;
      ImageView ivVideoPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoPreview == null) {
        break missingId;
      }

      // The root is cast between lookups. A root that is not a SquareRelativeLayout therefore
      // throws a ClassCastException here, before tv_video_date is searched. It does not end in the
      // missing-view exception.
      SquareRelativeLayout layout = (SquareRelativeLayout) rootView;

      id = R.id.tv_video_date;
      TextView tvVideoDate = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoDate == null) {
        break missingId;
      }

      id = R.id.tv_video_length;
      TextView tvVideoLength = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoLength == null) {
        break missingId;
      }

      // This second cast is on the same object as layout, so the constructor receives one view in
      // two parameter slots.
      return new ItemVideoRecordBinding((SquareRelativeLayout) rootView, cbSelect, ivCover,
          ivVideoPreview, layout, tvVideoDate, tvVideoLength);
    }
    // This runs only after a break. id holds the last id tried, which is the one that was not
    // found, and getResourceName renders it as package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
