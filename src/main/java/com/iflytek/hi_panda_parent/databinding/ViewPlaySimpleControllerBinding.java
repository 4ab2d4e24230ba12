/*
 * Gives typed access to the view_play_simple_controller layout: a device icon, a divider,
 * play-list and play/pause icons, a music-name container, a default name text, a scrolling
 * MarqueeTextView name and a subtitle, under a LinearLayout root. Both inflate overloads inflate
 * the layout and pass the root to bind. bind runs eight id lookups in a fixed order. It returns a
 * binding only when every one succeeds, and throws with the first missing id otherwise.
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
import com.iflytek.hi_panda_parent.ui.view.MarqueeTextView;

public final class ViewPlaySimpleControllerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView deviceIcon;

  @NonNull
  public final ImageView divider;

  @NonNull
  public final ImageView playListIcon;

  @NonNull
  public final ImageView playPauseIcon;

  @NonNull
  public final LinearLayout musicNameLayout;

  @NonNull
  public final TextView defaultMusicNameText;

  @NonNull
  public final MarqueeTextView musicNameText;

  @NonNull
  public final TextView subtitleText;

  private ViewPlaySimpleControllerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView deviceIcon, @NonNull ImageView divider, @NonNull ImageView playListIcon,
      @NonNull ImageView playPauseIcon, @NonNull LinearLayout musicNameLayout,
      @NonNull TextView defaultMusicNameText, @NonNull MarqueeTextView musicNameText,
      @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.deviceIcon = deviceIcon;
    this.divider = divider;
    this.playListIcon = playListIcon;
    this.playPauseIcon = playPauseIcon;
    this.musicNameLayout = musicNameLayout;
    this.defaultMusicNameText = defaultMusicNameText;
    this.musicNameText = musicNameText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPlaySimpleControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPlaySimpleControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached by the inflater itself; a given parent only affects layout
    // parameters.
    View root = inflater.inflate(R.layout.view_play_simple_controller, parent, false);
    // Calling with attachToParent true and a null parent fails here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPlaySimpleControllerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The error reports only the first failure in this order. For example, if both the divider and
    // the subtitle are missing, the message names R.id.iv_play_controller_divider, and the later
    // lookups never run.
    missingId: {
      id = R.id.iv_play_controller_device_icon;
      ImageView deviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceIcon == null) {
        break missingId;
      }

      id = R.id.iv_play_controller_divider;
      ImageView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_play_controller_play_list;
      ImageView playListIcon = ViewBindings.findChildViewById(rootView, id);
      if (playListIcon == null) {
        break missingId;
      }

      id = R.id.iv_play_controller_play_pause;
      ImageView playPauseIcon = ViewBindings.findChildViewById(rootView, id);
      if (playPauseIcon == null) {
        break missingId;
      }

      id = R.id.ll_play_controller_music_name;
      LinearLayout musicNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (musicNameLayout == null) {
        break missingId;
      }

      id = R.id.tv_play_controller_default_music_name;
      TextView defaultMusicNameText = ViewBindings.findChildViewById(rootView, id);
      if (defaultMusicNameText == null) {
        break missingId;
      }

      id = R.id.tv_play_controller_music_name;
      // findChildViewById returns a type inferred from the assignment. The view with this id must
      // therefore be a MarqueeTextView, or this line throws ClassCastException rather than taking
      // the missing-view path.
      MarqueeTextView musicNameText = ViewBindings.findChildViewById(rootView, id);
      if (musicNameText == null) {
        break missingId;
      }

      id = R.id.tv_play_controller_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed. All eight references are then
      // fixed for the life of the binding.
      return new ViewPlaySimpleControllerBinding((LinearLayout) rootView, deviceIcon, divider,
          playListIcon, playPauseIcon, musicNameLayout, defaultMusicNameText, musicNameText,
          subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
