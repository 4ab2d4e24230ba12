/*
 * Inflates or binds fragment_device_music_push_list, pairing a LoadMoreRecyclerView with the
 * ll_empty, iv_empty and tv_empty views. inflate loads the layout detached, adds it to a parent
 * when asked, then calls bind. bind looks up the four children in a fixed order and either builds
 * a holder or throws with the resource name of the first missing id. The holder only exposes
 * views; it sets no visibility, so switching between the list and the empty views is up to the
 * caller.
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
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;

public final class FragmentDeviceMusicPushListBinding implements ViewBinding {
  /**
   * Root of the layout, cast to FrameLayout only after all four children are found.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivEmpty;

  /**
   * ll_empty is checked after iv_empty, so if the whole group is missing from the layout the error
   * names iv_empty, not the container.
   */
  @NonNull
  public final LinearLayout llEmpty;

  /**
   * Assigned straight from findChildViewById, so the view with id rv_music_push_list must be a
   * LoadMoreRecyclerView or the assignment throws ClassCastException.
   */
  @NonNull
  public final LoadMoreRecyclerView rvMusicPushList;

  @NonNull
  public final TextView tvEmpty;

  private FragmentDeviceMusicPushListBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivEmpty, @NonNull LinearLayout llEmpty,
      @NonNull LoadMoreRecyclerView rvMusicPushList, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.ivEmpty = ivEmpty;
    this.llEmpty = llEmpty;
    this.rvMusicPushList = rvMusicPushList;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceMusicPushListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceMusicPushListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and attaches by addView only when attachToParent is true, which
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_device_music_push_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceMusicPushListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.iv_empty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.rv_music_push_list;
      LoadMoreRecyclerView rvMusicPushList = ViewBindings.findChildViewById(rootView, id);
      if (rvMusicPushList == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. The FrameLayout cast of the root can still
      // throw if the layout root is another type.
      return new FragmentDeviceMusicPushListBinding((FrameLayout) rootView, ivEmpty, llEmpty,
          rvMusicPushList, tvEmpty);
    }
    // The message carries the full resource name, such as ...:id/ll_empty, rather than the numeric
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
