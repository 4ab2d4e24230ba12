/*
 * Binds a ConstraintLayout-rooted layout with an icon ImageView and three TextViews for
 * description, name and play count. bind looks the four views up in a fixed order and stops at the
 * first one missing, so the exception names only that id even when several are absent. Both
 * inflate overloads funnel into bind, and attachToParent is honoured by adding the root to parent
 * after inflation.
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

public final class ItemContentRecommendAlbumVerticalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView playCount;

  private ItemContentRecommendAlbumVerticalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icon, @NonNull TextView description, @NonNull TextView nameText,
      @NonNull TextView playCount) {
    this.rootView = rootView;
    this.icon = icon;
    this.description = description;
    this.nameText = nameText;
    this.playCount = playCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // getRoot narrows the ViewBinding return type to ConstraintLayout, matching the cast made in
    // bind.
    return rootView;
  }

  @NonNull
  public static ItemContentRecommendAlbumVerticalBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContentRecommendAlbumVerticalBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never handed to the inflater; parent only supplies layout params, and a
    // true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_content_recommend_album_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContentRecommendAlbumVerticalBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.iv_item_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.tv_item_description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // Example: with icon, description and name present but play count absent, control breaks
      // here with id set to R.id.tv_item_play_count and skips construction.
      id = R.id.tv_item_play_count;
      TextView playCount = ViewBindings.findChildViewById(rootView, id);
      if (playCount == null) {
        break missingId;
      }

      return new ItemContentRecommendAlbumVerticalBinding((ConstraintLayout) rootView, icon,
          description, nameText, playCount);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
