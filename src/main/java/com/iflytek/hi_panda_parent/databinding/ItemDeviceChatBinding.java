/*
 * Binds the item_device_chat layout, a LinearLayout root holding six ImageViews and five
 * TextViews, to typed fields. Callers either go through an inflate overload or pass an existing
 * view to bind. Either way, bind performs eleven id lookups in a fixed order and only then calls
 * the private constructor. The first lookup that returns null ends the search and raises a
 * NullPointerException naming that id, so the binding is never built with a partial set of
 * children. The fields are public and final, so callers read the views directly and the set stays
 * fixed for the binding's lifetime.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ItemDeviceChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivItemDeviceIcon;

  @NonNull
  public final ImageView ivItemDeviceIconDecoration;

  @NonNull
  public final ImageView ivItemDownloadState;

  @NonNull
  public final ImageView ivItemUserIcon;

  @NonNull
  public final ImageView ivItemUserIconDecoration;

  @NonNull
  public final ImageView ivItemVoice;

  @NonNull
  public final TextView tvItemAnswer;

  @NonNull
  public final TextView tvItemDeviceName;

  @NonNull
  public final TextView tvItemQuestion;

  @NonNull
  public final TextView tvItemTime;

  @NonNull
  public final TextView tvItemUserName;

  /**
   * Private, so every instance passes through bind's checks. Several parameters share a type, so
   * swapping two ImageViews or two TextViews here would still compile yet wire the wrong views.
   */
  private ItemDeviceChatBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivItemDeviceIcon, @NonNull ImageView ivItemDeviceIconDecoration,
      @NonNull ImageView ivItemDownloadState, @NonNull ImageView ivItemUserIcon,
      @NonNull ImageView ivItemUserIconDecoration, @NonNull ImageView ivItemVoice,
      @NonNull TextView tvItemAnswer, @NonNull TextView tvItemDeviceName,
      @NonNull TextView tvItemQuestion, @NonNull TextView tvItemTime,
      @NonNull TextView tvItemUserName) {
    this.rootView = rootView;
    this.ivItemDeviceIcon = ivItemDeviceIcon;
    this.ivItemDeviceIconDecoration = ivItemDeviceIconDecoration;
    this.ivItemDownloadState = ivItemDownloadState;
    this.ivItemUserIcon = ivItemUserIcon;
    this.ivItemUserIconDecoration = ivItemUserIconDecoration;
    this.ivItemVoice = ivItemVoice;
    this.tvItemAnswer = tvItemAnswer;
    this.tvItemDeviceName = tvItemDeviceName;
    this.tvItemQuestion = tvItemQuestion;
    this.tvItemTime = tvItemTime;
    this.tvItemUserName = tvItemUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching, for callers that add the root themselves or
    // use it standalone.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the LinearLayout itself, not the parent, and
    // that is what bind must receive. Attaching is done by addView when asked, and a true flag
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_device_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceChatBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is reassigned before each lookup so that, on failure, it holds the id just tried. For
      // example, if ivItemVoice is missing after five successful lookups, id equals
      // R.id.iv_item_voice and the message names it.
      id = R.id.iv_item_device_icon;
      ImageView ivItemDeviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivItemDeviceIcon == null) {
        break missingId;
      }

      id = R.id.iv_item_device_icon_decoration;
      ImageView ivItemDeviceIconDecoration = ViewBindings.findChildViewById(rootView, id);
      if (ivItemDeviceIconDecoration == null) {
        break missingId;
      }

      id = R.id.iv_item_download_state;
      ImageView ivItemDownloadState = ViewBindings.findChildViewById(rootView, id);
      if (ivItemDownloadState == null) {
        break missingId;
      }

      id = R.id.iv_item_user_icon;
      ImageView ivItemUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivItemUserIcon == null) {
        break missingId;
      }

      id = R.id.iv_item_user_icon_decoration;
      ImageView ivItemUserIconDecoration = ViewBindings.findChildViewById(rootView, id);
      if (ivItemUserIconDecoration == null) {
        break missingId;
      }

      id = R.id.iv_item_voice;
      ImageView ivItemVoice = ViewBindings.findChildViewById(rootView, id);
      if (ivItemVoice == null) {
        break missingId;
      }

      id = R.id.tv_item_answer;
      TextView tvItemAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tvItemAnswer == null) {
        break missingId;
      }

      id = R.id.tv_item_device_name;
      TextView tvItemDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_item_question;
      TextView tvItemQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvItemQuestion == null) {
        break missingId;
      }

      id = R.id.tv_item_time;
      TextView tvItemTime = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTime == null) {
        break missingId;
      }

      id = R.id.tv_item_user_name;
      TextView tvItemUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemUserName == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeeded; the cast assumes the layout root is a
      // LinearLayout.
      return new ItemDeviceChatBinding((LinearLayout) rootView, ivItemDeviceIcon,
          ivItemDeviceIconDecoration, ivItemDownloadState, ivItemUserIcon, ivItemUserIconDecoration,
          ivItemVoice, tvItemAnswer, tvItemDeviceName, tvItemQuestion, tvItemTime, tvItemUserName);
    }
    // getResourceName turns the numeric id into its package:type/entry name, giving a readable
    // error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
