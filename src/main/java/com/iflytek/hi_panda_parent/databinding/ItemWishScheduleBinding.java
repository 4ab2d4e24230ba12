/*
 * Holds typed references to the eight child views of the item_wish_schedule layout, whose root is
 * a ConstraintLayout: three image views and five text views. inflate inflates the layout and
 * passes the root to bind. bind can also be called on a row view that already exists. bind checks
 * the eight ids one by one and builds the holder only if all are present. Otherwise it throws a
 * NullPointerException that names the first missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ItemWishScheduleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivItemSwitch;

  @NonNull
  public final ImageView ivMusic;

  @NonNull
  public final ImageView ivScheduleTheme;

  @NonNull
  public final TextView tvDeviceSchedule;

  @NonNull
  public final TextView tvItemContent;

  @NonNull
  public final TextView tvItemDate;

  @NonNull
  public final TextView tvItemTime;

  @NonNull
  public final TextView tvMusic;

  private ItemWishScheduleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivItemSwitch, @NonNull ImageView ivMusic,
      @NonNull ImageView ivScheduleTheme, @NonNull TextView tvDeviceSchedule,
      @NonNull TextView tvItemContent, @NonNull TextView tvItemDate, @NonNull TextView tvItemTime,
      @NonNull TextView tvMusic) {
    this.rootView = rootView;
    this.ivItemSwitch = ivItemSwitch;
    this.ivMusic = ivMusic;
    this.ivScheduleTheme = ivScheduleTheme;
    this.tvDeviceSchedule = tvDeviceSchedule;
    this.tvItemContent = tvItemContent;
    this.tvItemDate = tvItemDate;
    this.tvItemTime = tvItemTime;
    this.tvMusic = tvMusic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWishScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    // This delegates with no parent and no attaching, so the root has no container LayoutParams
    // until a caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWishScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the returned view is the ConstraintLayout root that bind
    // casts. parent only shapes the LayoutParams.
    View root = inflater.inflate(R.layout.item_wish_schedule, parent, false);
    // When attaching is requested, the child is added to parent here, and the binding still wraps
    // the child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWishScheduleBinding bind(@NonNull View rootView) {
    // id holds the first required view that is missing when the block is left early.
    int id;
    // Eight lookups run in this order: switch, music icon, theme, device schedule, content, date,
    // time, music text. If only tv_music is missing, seven lookups succeed before the break, and
    // the message names tv_music.
    missingId: {
      id = R.id.iv_item_switch;
      ImageView ivItemSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivItemSwitch == null) {
        break missingId;
      }

      id = R.id.iv_music;
      ImageView ivMusic = ViewBindings.findChildViewById(rootView, id);
      if (ivMusic == null) {
        break missingId;
      }

      id = R.id.iv_schedule_theme;
      ImageView ivScheduleTheme = ViewBindings.findChildViewById(rootView, id);
      if (ivScheduleTheme == null) {
        break missingId;
      }

      id = R.id.tv_device_schedule;
      TextView tvDeviceSchedule = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceSchedule == null) {
        break missingId;
      }

      id = R.id.tv_item_content;
      TextView tvItemContent = ViewBindings.findChildViewById(rootView, id);
      if (tvItemContent == null) {
        break missingId;
      }

      id = R.id.tv_item_date;
      TextView tvItemDate = ViewBindings.findChildViewById(rootView, id);
      if (tvItemDate == null) {
        break missingId;
      }

      id = R.id.tv_item_time;
      TextView tvItemTime = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTime == null) {
        break missingId;
      }

      id = R.id.tv_music;
      TextView tvMusic = ViewBindings.findChildViewById(rootView, id);
      if (tvMusic == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. Another root type throws a ClassCastException here,
      // even after all eight children were found.
      return new ItemWishScheduleBinding((ConstraintLayout) rootView, ivItemSwitch, ivMusic,
          ivScheduleTheme, tvDeviceSchedule, tvItemContent, tvItemDate, tvItemTime, tvMusic);
    }
    // This is reached only through a break. id still holds the id that failed, and getResourceName
    // renders it as package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
